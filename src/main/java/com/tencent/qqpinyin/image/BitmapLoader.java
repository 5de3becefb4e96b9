/*
 * Three-level image cache keyed by URL or path: a synchronized map of soft references in memory,
 * PNG files on disk, and a download over HTTP. loadBitmap checks memory and then disk, and returns
 * a hit at once. On a miss it queues a LoadRunnable on a two-thread pool and returns null; the
 * result later reaches the caller's BitmapCallback through LoadHandler. downloadBitmap fills both
 * memory and disk. The disk folder is nomediaDir while external storage is mounted, otherwise
 * cacheDir, a public field this class never assigns.
 */
package com.tencent.qqpinyin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.tencent.qqpinyin.task.BaseTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader extends BaseTask {
    public static String cacheDir = null;
    /**
     * Soft references let the VM reclaim cached bitmaps under memory pressure; a cleared entry
     * reads as a miss in loadBitmap.
     */
    private static Map memoryCache = Collections.synchronizedMap(new HashMap());
    public static final String nomediaDir = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/qqpinyin/imageCache/.nomedia/";
    /**
     * Two worker threads, so at most two downloads run at once and further requests wait in the
     * executor's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Runs on a pool thread. Returns the decoded bitmap, or null when decoding yields nothing or
     * the connection throws; in both cases nothing is cached.
     */
    protected static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap;
            try {
                // Connect timeout of 10,000 ms.
                conn.setConnectTimeout(10000);
                conn.connect();
                InputStream in = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            if (bitmap == null) {
                return bitmap;
            }
            memoryCache.put(url, new SoftReference(bitmap));
            if (bitmap != null && url != null && !"".equals(url)) {
                String fileName;
                File file;
                // cache on external storage when mounted, otherwise under cacheDir
                if (isExternalStorageMounted()) {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    file = new File(nomediaDir + fileName);
                    // An existing file is kept, so two URLs ending in the same name share one
                    // file, and the first one written stays.
                    if (!file.exists()) {
                        try {
                            // mkdirs creates the cache folder on first use.
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            // A failed compress would leave an unusable file, so it is deleted;
                            // the next load then misses on disk and downloads again.
                            if (!written) {
                                file.delete();
                            }
                        } catch (Exception e2) {
                            file.delete();
                        }
                    }
                } else {
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    file = new File(cacheDir + fileName);
                    if (!file.exists()) {
                        try {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            if (!written) {
                                file.delete();
                            }
                        } catch (Exception e3) {
                            file.delete();
                            Log.e("", e3.toString());
                        }
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Called from adapters on the UI thread. Returns a cached bitmap at once, or null after
     * queuing a download whose result reaches callback. Each miss queues its own download, even
     * when one for the same key is already queued.
     */
    public static Bitmap loadBitmap(String pkgName, BitmapCallback callback) {
        Bitmap bitmap;
        SoftReference softRef = (SoftReference) memoryCache.get(pkgName);
        if (softRef != null) {
            bitmap = (Bitmap) softRef.get();
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (isExternalStorageMounted()) {
            // The disk lookup makes the same folder choice as downloadBitmap, so files written
            // under cacheDir while storage was unmounted are not looked for once it is mounted.
            bitmap = loadFromDisk(nomediaDir, pkgName);
            if (bitmap != null) {
                // A disk hit is promoted into memory, so the next call skips the file read.
                memoryCache.put(pkgName, new SoftReference(bitmap));
                return bitmap;
            }
        } else {
            bitmap = loadFromDisk(cacheDir, pkgName);
            if (bitmap != null) {
                memoryCache.put(pkgName, new SoftReference(bitmap));
                return bitmap;
            }
        }
        // LoadHandler is created here, on the calling thread, so its callback runs on that
        // thread's Looper.
        executor.execute(new LoadRunnable(pkgName, new LoadHandler(callback, pkgName)));
        return null;
    }

    private static Bitmap loadFromDisk(String pre, String pkgName) {
        // Uses only the part after the last slash, matching the name downloadBitmap writes; a key
        // with no slash is used whole, because lastIndexOf gives -1.
        File f = new File(pre + pkgName.substring(pkgName.lastIndexOf("/") + 1));
        if (!f.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(f.getPath());
    }

    /**
     * Empties only the memory level; files on disk stay.
     */
    public static void clearCache() {
        memoryCache.clear();
        System.gc();
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Every field and method is static, so the constructor only satisfies BaseTask.
     */
    protected BitmapLoader() {
        super(null, null);
    }
}
