package com.tencent.qqpinyin.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * File operation helper class.
 *
 */
public final class FileHelper {
    
    /**
     * Judges the existence of the file.
     * @return True if the file exists and is not an empty file, and false for not.
     */
    public static boolean isExistingFile(String fileName) {
        boolean isExistingFile = false;
        if(fileName != null && fileName.length() > 0){
            File file = new File(fileName);
            // A directory always counts as existing. Only a regular file of zero length is treated
            // as missing. A null or empty name gives false.
            if(file.exists() && !(file.isFile() && file.length() == 0)) {
                isExistingFile = true;
            }
        }       
        return isExistingFile;
    }
    
    /**
     * Saves the bitmap into a JPEG file at the given path.
     * @param fileName JPEG file name, complete with the file extension.
     * @param bm Bitmap to save.
     * @return True for success, and false for failure.
     */
    public static boolean saveBitmapAsJpeg(String fileName, Bitmap bm) {
        boolean saved = false;
        // Any existing file at this path is overwritten.
        File  file  =  new  File(fileName);
        try {
            BufferedOutputStream bfos  =  new  BufferedOutputStream(new  FileOutputStream(file));
            // 100 is the top of the 0 to 100 JPEG quality scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bfos);
            bfos.flush();
            bfos.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return saved;
    }
    
    /**
     * Renames a file. 
     * @param oldPath Full path of the old file.
     * @param newPath Full path of the new file.
     * @return True for success, and false for failure.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        boolean renamed = false;
        
        if (oldPath == null || newPath == null || oldPath.length() <= 0 || newPath.length() <= 0) {
            return renamed;
        }
        
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        // renameTo does not copy, so it returns false when the two paths are on different file
        // systems.
        renamed = oldFile.renameTo(newFile);
        return renamed;
    }
    
    /**
     * Copies the files of the second directory into the first one, skipping names in the exception list.
     * @return True for success, and false for failure.
     */
    public static boolean copyDirectory(String srcDir, String destDir, ArrayList except) {
        boolean copied = false;
        if(srcDir == null || destDir == null || srcDir.length() <= 0 || destDir.length() <= 0)
            return copied;
        
        // Equal path strings return true without touching the disk. Different strings naming the
        // same directory are not recognised here.
        if(srcDir.equals(destDir)) {
            copied = true;
            return copied;
        }
        
        // The first argument is the target. mkdir needs its parent to exist; its result is not
        // checked, and an existing directory is kept.
        File dest = new File(srcDir);
        dest.mkdir();
        
        File src = new File(destDir);
        // Files are read from the second argument. If it is missing or not a directory, the result
        // is false.
        if(src.exists() && src.isDirectory()) {
            File[] subFiles = src.listFiles();
            if(subFiles != null) {
                int i = 0;
                for(i  =  0;  i  <  subFiles.length;  i++)  {
                    String curSubFileName = subFiles[i].getName();
                    // Entries are skipped when their plain name, not their path, is in except.
                    if (except != null && except.contains(curSubFileName)) {
                        continue;
                    }
                    // A subdirectory entry makes copyFile return false, which ends the loop with a
                    // false result.
                    if (copyFile(srcDir + File.separator + subFiles[i].getName(), subFiles[i].getPath())) {
                        continue;
                    } else {
                        // The first failure stops the loop. Files already copied stay in the
                        // target.
                        break;
                    }
                }
                
                // i reaches the array length only when no break happened. Skipped entries still
                // count as success.
                if (i == subFiles.length) {
                    copied = true;
                }
            }
        }
        
        return copied;
        
    }
    
    /**
     * Clears everything in a directory.
     * @param dirName Full name of the directory.
     * @param hasSubDir Whether the deletion will go into the sub-directories or not.
     * @return True for success, and false for failure.
     */
    public static boolean clearDirectory(String dirName, boolean hasSubDir){
        boolean cleared = false;
        if(dirName == null || dirName.length() <= 0)
            return cleared;
        
        File dir = new File(dirName);
        // Only contents are deleted; the directory itself stays. With hasSubDir, nested
        // directories are emptied of files but remain.
        if(dir.isDirectory()){
            File[] subFiles = dir.listFiles();
            if(subFiles != null){
                for(int res  =  0;  res  <  subFiles.length;  res++)  {
                    if(subFiles[res].isFile()){
                        subFiles[res].delete();
                    }
                    else if(subFiles[res].isDirectory()){
                        if(hasSubDir){
                            clearDirectory(subFiles[res].getPath(), hasSubDir);
                        }
                    }
                }
                // Delete results are ignored, so true means the listing succeeded, not that every
                // file is gone.
                cleared = true;
            }
        }
        
       return cleared;      
    }
    
    /**
     * Deletes a file.
     * @param fileName Full name of the file.
     * @return True for success, and false for failure.
     */
    public static boolean deleteFile(String fileName){
        boolean deleted = false;
        if(fileName == null || fileName.length() <= 0)
            return deleted;
        
        File file = new File(fileName);
        // File.delete removes a directory only when it is empty.
        deleted = file.delete();
        
        return deleted;
    }
    /**
     * Copies a file.
     * @return True for success, and false for failure.
     */
    public static boolean copyFile(String destFile, String srcFile) {
        boolean copied = false;
        if(destFile == null || srcFile == null)
            return copied;
        else if(destFile.length() <= 0 || srcFile.length() <= 0)
            return copied;
        else if(destFile.equals(srcFile))
            return true;
        
        File dest = new File(destFile);
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            File src = new File(srcFile);
            if(src.exists() && !src.isDirectory()) {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dest);
                // The whole source is held in memory at once.
                int srcFileLen = fis.available();
                byte[] buff = new byte[srcFileLen];
                fis.read(buff);
                fos.write(buff);
                fos.flush();
                fos.close();
                fos = null;
                copied = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return copied;
    }
    
    /**
     * Makes all the sub-directories in the path.
     * @param path Full path to make.
     * @return True for success, and false for failure.
     */
    public static boolean makeDirectories(String path) {
        boolean maked = true;
        if(path == null || path.length() <= 0)
            return false;
        
        File file = new File(path);
        if(!file.exists()) {
            // Recurses on the part before the last separator, creating ancestors from the top
            // down. Example: with /a present, "/a/b/c" creates /a/b, then c.
            int lastSep = path.lastIndexOf(File.separator);
            if(lastSep != -1) { 
                if(makeDirectories(path.substring(0, lastSep))) {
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
    
    /**
     * Reads the bytes from the file.
     * @param path Full path of the file to read.
     * @return Bytes in the file.
     */
    public static byte[] readFileBytes(String path) {
        // A null path throws NullPointerException from File. Read failures return null.
        File file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Reads the whole file into a single-row byte array.
     * @param path Full path of the file to read.
     * @return Array whose only row holds the file's bytes.
     */
    public static byte[][] readFileIntoRows(String path) {
        File file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            // There is always exactly one row, which holds the file's bytes.
            byte[][] bytes = new byte[1][fis.available()];
            fis.read(bytes[0]);
            fis.close();
            
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
}
