/*
 * Stand-in for fr.ganfra.materialspinner.MaterialSpinner of the material-spinner library (the
 * served one is built on the pre-AndroidX support library): a plain AppCompatSpinner, declared in
 * layouts by this class name. The app uses only the spinner's own members, and no hint, so item
 * positions are the adapter's.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
