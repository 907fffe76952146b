package com.norrenia.core.network.datarequest;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Keeps the last first page of each key in one file under the app's files dir.
 */
public abstract class DataFileCacheManager<T> extends DataRequest<T> {
    private String key;
    private File file;

    public DataFileCacheManager(Context context, String key, String fileName) {
        super(context);
        this.key = key;
        this.file = new File(context.getFilesDir(), fileName);
    }

    public DataRequest<T> getData(HttpParams p, boolean isAppend) {
        return getData(p, isAppend, true);
    }

    @Override
    protected String readCache() {
        return read().get(key);
    }

    @Override
    protected void saveCache(String body) {
        synchronized (DataFileCacheManager.class) {
            HashMap<String, String> pages = read();
            pages.put(key, body);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(pages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> read() {
        synchronized (DataFileCacheManager.class) {
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    return (HashMap<String, String>) in.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new HashMap<>();
        }
    }
}
