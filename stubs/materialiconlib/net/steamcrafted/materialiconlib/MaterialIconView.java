/*
 * Stand-in for net.steamcrafted.materialiconlib.MaterialIconView of the Material icon library (not
 * served): an ImageView showing the drawable MaterialDrawableBuilder builds for an icon and colour.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    private MaterialDrawableBuilder.IconValue mIcon;
    private int mColor = Color.BLACK;

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        mIcon = icon;
        updateDrawable();
    }

    public void setColor(int color) {
        mColor = color;
        updateDrawable();
    }

    private void updateDrawable() {
        if (mIcon != null) {
            setImageDrawable(MaterialDrawableBuilder.with(getContext()).setIcon(mIcon).setColor(mColor).build());
        }
    }
}
