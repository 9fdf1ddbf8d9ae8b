/*
 * Reads a named asset into one String, decoding it as UTF-8 and joining its lines with single '\n'
 * characters. It returns null and logs an error when opening or reading fails.
 */
package com.jalrilio.openbleam.services.common.utils;

import android.content.Context;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * See provides some utils for assets.
 */
public class AssetsUtils {
    private static final Logger LOG = Adele.getLogger(AssetsUtils.class.getName());

    /**
     * Load asset text as String.
     *
     * @param context   context.
     * @param assetName name of asset to load.
     * @return content of asset, or null if an error occurred.
     */
    public static String loadAssetTextAsString(Context context, String assetName) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(assetName);
            in =
                    new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

            String str;
            // A '\n' goes only before each line after the first, so "a\r\nb\n" comes back as
            // "a\nb". readLine strips both kinds of line ending, and the trailing break is lost.
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            LOG.e("Error opening asset " + assetName);
        } finally {
            // in stays null if open throws, so only a reader that was actually built is closed.
            // Closing it also closes the asset stream under it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.e("Error closing asset " + assetName);
                }
            }
        }
        // Reached only after an IOException. A failed close after a good read still returns the
        // text, because the finally block does not return.
        return null;
    }
}
