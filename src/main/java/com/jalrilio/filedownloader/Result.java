/*
 * Describes a finished download: its name, target directory, whether it was an update and whether
 * the content changed. getFile moves the downloaded copy from the app cache into the target
 * directory when the case calls for it, then returns the File under that directory.
 */
package com.jalrilio.filedownloader;

import android.content.Context;

import java.io.File;

public class Result {

    private Context context;

    private String name;
    private String path;
    private boolean hasChanged;
    private boolean isUpdate;

    private boolean hasMoved = false;

    public Result(Context context, String name, String path, boolean isUpdate, boolean hasChanged) {
        this.context = context;
        this.name = name;
        this.path = path;
        this.isUpdate = isUpdate;
        this.hasChanged = hasChanged;
    }

    public File getFile() {
        // Fresh download: moved only on the first call, since hasMoved then turns true. Update
        // with hasChanged: the move is attempted on every call. Unchanged update: no move, the
        // file already in path is returned.
        if ((!hasMoved && !isUpdate) || (isUpdate && hasChanged)) {
            Logger.d("Moving file: " + name + " from cache to folder: " + path);
            StorageHelper.move(context, name, path);
            hasMoved = true;
        }
        return StorageHelper.getFile(name, path);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "(name:" + name + ", isUpdate:" + isUpdate + ", hasChanged:" + hasChanged + ")";
    }

}
