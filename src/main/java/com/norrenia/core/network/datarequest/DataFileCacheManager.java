/*
 * Adds a disk cache to DataRequest: each key's first page is stored as one entry of a properties
 * file and read back before the network answer arrives. Each save rereads the whole file, sets its
 * key and rewrites the file under a lock on the class, so managers sharing a file name keep each
 * other's entries.
 */
package com.norrenia.core.network.datarequest;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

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

    /**
     * Shortcut that always asks for the cache, which DataRequest only reads for a first page.
     */
    public DataRequest<T> getData(HttpParams p, boolean isAppend) {
        return getData(p, isAppend, true);
    }

    @Override
    protected String readCache() {
        // Null when the file or the key is missing, which DataRequest treats as no cache.
        return read().getProperty(key);
    }

    @Override
    protected void saveCache(String body) {
        synchronized (DataFileCacheManager.class) {
            Properties pages = read();
            pages.setProperty(key, body);
            try (FileOutputStream out = new FileOutputStream(file)) {
                pages.store(out, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Properties read() {
        Properties pages = new Properties();
        // A missing or unreadable file yields an empty set, so the first save creates the file.
        synchronized (DataFileCacheManager.class) {
            try (FileInputStream in = new FileInputStream(file)) {
                pages.load(in);
            } catch (Exception e) {
                // no cache yet
            }
        }
        return pages;
    }
}
