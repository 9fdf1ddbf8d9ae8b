/*
 * Stand-in for in.galaxyofandroid.spinerdialog.SpinnerDialog of the SpinnerDialog library (not
 * served): a titled list dialog of the items that reports the picked item to its listener.
 */
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Shows the items in a plain titled AlertDialog list and passes the tapped item and its index to
 * any bound listener; unlike the library's dialog, this stub has no search field for filtering
 * items.
 */
public class SpinnerDialog {

    private final Activity mActivity;
    private final ArrayList<String> mItems;
    private final String mTitle;
    private OnSpinerItemClick mOnSpinerItemClick;
    private boolean mShowKeyboard;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title) {
        mActivity = activity;
        mItems = items;
        mTitle = title;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        mOnSpinerItemClick = onSpinerItemClick;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        mShowKeyboard = showKeyboard;
    }

    public void showSpinerDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setItems(mItems.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (mOnSpinerItemClick != null) {
                            mOnSpinerItemClick.onClick(mItems.get(which), which);
                        }
                    }
                })
                .create();
        dialog.getWindow().setSoftInputMode(mShowKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }
}
