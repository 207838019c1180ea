package com.misavio.flowerphotoframes.json;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the text of an address over HTTP.
 */
public class JsonFetcher {

    /**
     * The body of a GET as UTF-8 text, or "" when the request fails, so that parsing it throws
     * JSONException.
     */
    public static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200 gives "", the same as a network error, so callers can't tell
                // the two apart.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                return readAll(connection.getInputStream());
            } finally {
                // Runs after readAll returns too, since the whole body is in memory by then.
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered first and decoded once at the end, so a UTF-8 character split
            // across two reads stays whole.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // The caller hands the stream over: it is closed here even when reading throws.
            in.close();
        }
    }
}
