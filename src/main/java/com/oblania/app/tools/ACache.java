/*
 * Stores values as one file per key in an ACache folder under the app cache directory. Strings and
 * JSON are written as UTF-8 text and read back by getAsString or getAsJSONArray; Serializable
 * values use Java serialization and are read back by getAsObject. A missing key reads as null or
 * as an empty array, and I/O errors are printed, not thrown.
 */
package com.oblania.app.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存：字符串、JSON 和 Serializable 对象，按 key 存成应用缓存目录下的文件
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The key is used as the file name as is, so it must be a valid single file name.
        return new File(cacheDir, key);
    }

    public void put(String key, String value) {
        try {
            // Files.write creates or truncates, so a put replaces the key's earlier value.
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * An argument whose static type is String binds to the text overload instead.
     */
    public void put(String key, Serializable value) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file(key)));
            oos.writeObject(value);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有缓存时返回空数组
     */
    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        try {
            return new JSONArray(json == null ? "[]" : json);
        } catch (JSONException e) {
            // Text that is not a JSON array also yields an empty array.
            e.printStackTrace();
            return new JSONArray();
        }
    }

    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
            Object value = ois.readObject();
            ois.close();
            return value;
        } catch (Exception e) {
            // The broad catch also covers a missing class and corrupt data, each giving null.
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // False when no file existed or it could not be deleted.
        return file(key).delete();
    }
}
