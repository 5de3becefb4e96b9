/*
 * Reports whether external storage is mounted, returns its root path only when it is, and creates
 * a directory chain by recursing on each missing parent before the child.
 */
package com.tencent.qqpinyin.util;

import android.os.Environment;

import java.io.File;

/**
 * External storage operation Utilities.
 *
 */
public final class StorageUtils {

    public static boolean isExternalStorageMounted() {
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return mounted;
    }
    
    public static boolean ensureDirectories(String path) {
        boolean maked = true;
        
        File file = new File(path);
        if(!file.exists()) {
            // Recursion strips the last segment first; for "/a/b/c" with "/a" present, "/a/b" is
            // made, then "/a/b/c".
            int lastSep = path.lastIndexOf(File.separator);
            if(lastSep != -1) { 
                if(ensureDirectories(path.substring(0, lastSep))) {
                    // A failed mkdir is still accepted when the directory exists by then.
                    if(!file.mkdir() && !file.isDirectory()) {
                        maked = false;
                    }
                } else {
                    maked = false;
                }
            } else {
                if(!file.mkdir() || !file.isDirectory()) 
                    maked = false;
            }
        }
        return maked;
    }
    
    public static String getExternalStoragePath() {
        if(isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            // Callers must handle null whenever storage is not mounted.
            return null;
        }
    }
}
