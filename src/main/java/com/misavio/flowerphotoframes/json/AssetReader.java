package com.misavio.flowerphotoframes.json;

import android.content.Context;

/**
 * Reads the bundled lists in assets.
 */
public class AssetReader {

    /**
     * The asset's text as UTF-8, or "" when it can't be read, so that parsing it throws
     * JSONException.
     */
    public static String readAsset(Context context, String name) {
        try {
            // readAll closes the stream whether reading succeeds or throws.
            return JsonFetcher.readAll(context.getAssets().open(name));
        } catch (Exception e) {
            return "";
        }
    }
}
