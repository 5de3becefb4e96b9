/*
 * Builds four directory paths by prefixing the external storage root to string resources, checks
 * whether all exist, and creates the missing ones. Both checks return false when external storage
 * is not mounted.
 */
package com.tencent.qqpinyin.userdata;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.StorageUtils;

import java.io.File;

/**
 * 该类用来检测sdcard目录对还是否存在，不存在则创建
 * 
 *
 */
public final class SdcardDirChecker {
    private Context context;
    private String[] dirPaths;

    public SdcardDirChecker(Context context) {
        this.context = context;
        // Paths are fixed at construction using the root as it was at that time.
        String root = StorageUtils.getExternalStoragePath();
        dirPaths = new String[] {
            root + this.context.getResources().getString(R.string.sdcard_dic_path),
            root + this.context.getResources().getString(R.string.sdcard_temp_path),
            root + this.context.getResources().getString(R.string.sdcard_skin_path),
            root + this.context.getResources().getString(R.string.sdcard_package_path),
        };
    }

    /**
     * 判断各个目录是否存在
     * 
     * @return 存在返回true否则返回false 如果sdcard不可用返回false
     */
    public boolean allDirsExist() {
        boolean result = false;
        if(StorageUtils.isExternalStorageMounted()) {
            result = true;
            // Stops at the first missing directory.
            for(int i = 0; i < dirPaths.length; i++) {
                if(!new File(dirPaths[i]).exists()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 创建缺失目录
     * 
     * @return 创建成功返回true否则返回false 如果sdcard不可用返回false
     */
    public boolean createMissingDirs() {
        boolean result = false;
        if(StorageUtils.isExternalStorageMounted()) {
            result = true;
            for(int i = 0; i < dirPaths.length; i++) {
                File temp = new File(dirPaths[i]);
                if(!temp.exists()) {
                    // The parent is the path up to its last slash, so "a/b/c" gives "a/b". The
                    // parent is created first, then only the last level with mkdir. A failure
                    // makes the result false, but the loop goes on with the other directories.
                    String upper = dirPaths[i].substring(0, dirPaths[i].lastIndexOf("/"));
                    if(StorageUtils.ensureDirectories(upper)) {// 先创建文件夹的上一层目录
                        // 再创建指定一层目录
                        result &= temp.mkdir() && temp.isDirectory();
                    } else {
                        result = false;
                    }
                }
            }
        }

        return result;
    }
}
