/* Stand-in for xUtils 2's BitmapGlobalConfig (not served by any registry): the settings, memory cache and
   thread pool that BitmapUtils uses. The pool and the memory cache are made at their first use. */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one process-wide set of bitmap settings behind synchronized accessors, and getInstance
 * ignores the context and any later path. The byte-sized memory cache and the fixed thread pool
 * are built from the settings current at first use, so setMemoryCacheSize resizes an existing
 * cache but setThreadPoolSize leaves an existing pool unchanged.
 */
public class BitmapGlobalConfig {
    private static BitmapGlobalConfig instance;

    private final String diskCachePath;
    private long defaultCacheExpiry = 1000L * 60 * 60 * 24 * 30;
    private MD5FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
    private int threadPoolSize = 3;
    private int memoryCacheSize = 4 * 1024 * 1024;
    private int diskCacheSize = 50 * 1024 * 1024;
    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor;

    private BitmapGlobalConfig(String diskCachePath) {
        this.diskCachePath = diskCachePath;
    }

    /** The one config of the process: the first call creates it under its path, later calls get it. */
    public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
        if (instance == null) {
            instance = new BitmapGlobalConfig(diskCachePath);
        }
        return instance;
    }

    public String getDiskCachePath() {
        return diskCachePath;
    }

    public synchronized long getDefaultCacheExpiry() {
        return defaultCacheExpiry;
    }

    public synchronized void setDefaultCacheExpiry(long ms) {
        defaultCacheExpiry = ms;
    }

    public synchronized MD5FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }

    public synchronized void setFileNameGenerator(MD5FileNameGenerator generator) {
        fileNameGenerator = generator;
    }

    public synchronized int getThreadPoolSize() {
        return threadPoolSize;
    }

    public synchronized void setThreadPoolSize(int size) {
        threadPoolSize = size;
    }

    public synchronized int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    public synchronized void setMemoryCacheSize(int bytes) {
        memoryCacheSize = bytes;
        if (memoryCache != null) {
            memoryCache.resize(bytes);
        }
    }

    public synchronized int getDiskCacheSize() {
        return diskCacheSize;
    }

    public synchronized void setDiskCacheSize(int bytes) {
        diskCacheSize = bytes;
    }

    public synchronized LruCache<String, Bitmap> getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        return memoryCache;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        return executor;
    }
}
