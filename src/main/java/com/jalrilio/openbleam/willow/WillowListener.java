/*
 * Callbacks for run completion, title changes and back button visibility.
 */
package com.jalrilio.openbleam.willow;

import android.text.Spanned;

public interface WillowListener {

    void onDone(WillowContext context);

    void onTitleChange(Spanned title);

    void backButtonVisibility(boolean visible);

}
