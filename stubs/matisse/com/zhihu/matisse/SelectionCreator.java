/*
 * Stand-in for com.zhihu.matisse.SelectionCreator of the Matisse image picker (not served): sets up
 * and starts the system's image picker. The theme, thumbnail scale, orientation, capture and image
 * engine settings belong to Matisse's own picker screen, which the system picker replaces.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {

    private final Activity mActivity;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        String[] mimeTypes = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType mimeType : mMimeTypes) {
            mimeTypes[i++] = mimeType.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        Matisse.sMaxSelectable = mMaxSelectable;
        mActivity.startActivityForResult(intent, requestCode);
    }
}
