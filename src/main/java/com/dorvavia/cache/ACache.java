package com.dorvavia.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small file cache: each key's value (a string or any Serializable) is kept in a file of the
 * cache's folder, with an optional time to live in seconds; an expired value reads as null.
 */
public class ACache {

    private static final String DEFAULT_NAME = "ACache";
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The app's default cache. */
    public static ACache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    /** The cache of the given name (its own folder); an empty name is the default cache. */
    public static synchronized ACache get(Context context, String name) {
        if (name == null || name.length() == 0) {
            name = DEFAULT_NAME;
        }
        File dir = new File(context.getCacheDir(), name);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, (Serializable) value, 0);
    }

    public void put(String key, String value, int saveTime) {
        put(key, (Serializable) value, saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * @param saveTime seconds the value stays readable; 0 keeps it until removed
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        dir.mkdirs();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeLong(saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0);
                ObjectOutputStream objects = new ObjectOutputStream(out);
                objects.writeObject(value);
                objects.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    /** The value stored under key, or null when there is none, it expired or it cannot be read. */
    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                long expiry = in.readLong();
                if (expiry != 0 && System.currentTimeMillis() > expiry) {
                    file.delete();
                    return null;
                }
                return new ObjectInputStream(in).readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            file.delete();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    /** Removes every value of this cache. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
