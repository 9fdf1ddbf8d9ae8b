/*
 * Callback interface through which a decoded ZXing Result is delivered to onTagRead.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

import com.google.zxing.Result;

public interface TagListener {
    void onTagRead(Result result);
}
