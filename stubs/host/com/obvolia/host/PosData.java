/*
 * Stand-in data of the business server behind librzypos-2.3 and the HTTP business server: businesses,
 * stations with their terminal serials, cashiers, members, coupon cards, products and categories, read
 * from stubs/host/data/pos.json. What the calls change (balances, points, cards, orders) is kept for the
 * run; reset() reads the file again.
 */
package com.obvolia.host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class PosData {
    public static final File DEVICE_DIR = new File("target/device");
    private static final String FILE = "stubs/host/data/pos.json";
    private static JSONObject root;

    private PosData() {
    }

    public static synchronized JSONObject root() {
        if (root == null) {
            try {
                root = new JSONObject(new String(Files.readAllBytes(new File(FILE).toPath()), StandardCharsets.UTF_8));
                root.put("orders", new JSONArray());
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
        }
        return root;
    }

    public static synchronized void reset() {
        root = null;
    }

    /** The first row of the list whose fields have the given values (key, value, key, value...). */
    public static synchronized JSONObject find(String list, String... keyValues) {
        JSONArray rows = root().optJSONArray(list);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            boolean match = true;
            for (int k = 0; k < keyValues.length; k += 2) {
                if (!keyValues[k + 1].equals(row.optString(keyValues[k]))) {
                    match = false;
                    break;
                }
            }
            if (match) return row;
        }
        return null;
    }

    public static synchronized List<JSONObject> all(String list) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray array = root().optJSONArray(list);
        for (int i = 0; array != null && i < array.length(); i++) rows.add(array.optJSONObject(i));
        return rows;
    }

    public static synchronized void add(String list, JSONObject row) {
        root().optJSONArray(list).put(row);
    }

    /** Appends a line to a device file under target/device (printer paper, SMS outbox, ...). */
    public static synchronized void appendDeviceFile(String name, String text) {
        DEVICE_DIR.mkdirs();
        try (FileWriter w = new FileWriter(new File(DEVICE_DIR, name), StandardCharsets.UTF_8, true)) {
            w.write(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
