/*
 * Makes one JSON object with content, size and position keys for a receipt line; for example
 * setStringContent("Total", 2, 4) yields a large, centred line.
 */
package com.dallanex.payplugin.handle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one line of a receipt for the plug-in's "spos" array.
 */
public class PrintUtils {

    /**
     * @param content  the text of the line
     * @param size     font size: 1 normal, 2 large
     * @param position alignment: 1 left, 2 left with margin, 4 centre
     */
    public static JSONObject setStringContent(String content, int size, int position) throws JSONException {
        JSONObject line = new JSONObject();
        line.put("content", content);
        line.put("size", size);
        line.put("position", position);
        return line;
    }
}
