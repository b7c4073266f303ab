/*
 * Reports and clears Glide's caches. getCacheSize walks the photo cache folder recursively and
 * formats the byte total. clearImageAllCache clears memory first, then disk, running each Glide
 * call on the thread that call accepts.
 */
package com.britedex.function.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of Glide's image caches (settings screen).
 */
public class GlideCatchUtil {

    private static GlideCatchUtil mInstance;

    public static GlideCatchUtil getInstance() {
        if (mInstance == null) {
            synchronized (GlideCatchUtil.class) {
                if (mInstance == null) {
                    mInstance = new GlideCatchUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Size of Glide's disk cache folder, e.g. "1.25MB".
     */
    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        // A null folder counts as zero bytes and is shown as 0KB.
        return formatSize(dir == null ? 0 : getFolderSize(dir));
    }

    /**
     * Clears the memory cache (main thread) and the disk cache (worker thread, waited for, so the
     * size read next is the size left).
     */
    public void clearImageAllCache(Context context) {
        clearImageMemoryCache(context);
        clearImageDiskCache(context);
    }

    private void clearImageMemoryCache(final Context context) {
        // Glide only clears its memory cache on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            // Off the main thread the clear is only posted, so it may run after this method and
            // the disk clear have returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
    }

    private void clearImageDiskCache(final Context context) {
        // The worker gets the application context when there is one, not the caller's context.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Glide refuses to clear the disk cache on the main thread
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearDiskCache();
                }
            });
            worker.start();
            try {
                // The main thread waits here until the disk clear ends.
                worker.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the clear may still be running when the method
                // returns.
                Thread.currentThread().interrupt();
            }
        } else {
            Glide.get(appContext).clearDiskCache();
        }
    }

    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder; a plain file then
        // counts by its length, anything else as 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            // Subfolders are summed recursively; files add their length.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String formatSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value is below 1024, e.g.
        // 1310720 bytes gives 1280 KB, then 1.25 MB, shown as 1.25MB.
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, including 0, shows as 0KB.
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return round(gigaByte) + "GB";
        }
        return round(teraBytes) + "TB";
    }

    private static String round(double value) {
        // new BigDecimal(double) keeps the exact binary value, which HALF_UP then rounds; the text
        // always has two decimals, e.g. 1.5 gives 1.50.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
