/*
 * Static helpers that copy bundled asset or raw-resource bytes into files, read a raw resource
 * into memory, hash byte arrays with MD5, SHA-1 or CRC32, format the current time, and check
 * whether a service of the app's own package is running. The copy and read helpers follow one
 * pattern: open the stream, size a single buffer from available(), read once, then close the
 * streams in finally blocks. Failures are logged and turned into a false or null result, or into
 * nothing for the void copy methods. No state is shared, so the methods can be called in any
 * order.
 */
package com.tencent.qqpinyin.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.CRC32;

public final class MiscUtils {

    public static String getCurrentTimestamp() {
    	// Date and time are separated by three spaces, and the date is formatted in the device's
    	// default time zone and locale.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date curDate = new Date();
        return formatter.format(curDate);
    }
    
    /**
     * Copies an asset file to the given path.
     */
    public static void copyAssetToFile(Context context, String assetFileName, String destFileName){
        try {
            // A missing asset makes open throw FileNotFoundException, which the first catch
            // swallows without logging, so no destination file is created.
            InputStream in = context.getAssets().open(assetFileName);
            if(in != null){
                try {
                    FileOutputStream fos = new FileOutputStream(destFileName);
                    try {
                        // The buffer is sized from available() and filled by one read; an empty
                        // asset still leaves an empty destination file, because read of zero bytes
                        // returns 0, not -1.
                        int buffSize = in.available();
                        // A buffer too large for the heap raises OutOfMemoryError, which the last
                        // catch logs instead of letting it propagate.
                        byte[] buff = new byte[buffSize];
                        if(in.read(buff, 0, buffSize) != -1){
                            fos.write(buff);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    in.close();
                }
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Checks whether any service of this app's package is running.
     */
    public static boolean isAppServiceRunning(Context context) {
        boolean isAppServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are examined.
        java.util.List<ActivityManager.RunningServiceInfo> serviceList =
                manager.getRunningServices(100);
        for (int i = 0; i < serviceList.size(); i++) {
            String packageName = serviceList.get(i).service.getPackageName();
            // The comparison is on the service component's package, so a running service from any
            // part of this app makes the result true.
            if(packageName.equals(context.getPackageName())) {
                isAppServiceRunning = true;
                break;
            }
        }
        return isAppServiceRunning;
    }
    
    /**
     * Copies a raw resource to the given path if the file is missing or empty.
     * @return The result of this operation, true for success and false for failure.
     */
    public static boolean copyRawResourceToFile(Context context, int resId, String destFileName){
        boolean succeeded = false;
        try {
            File destFile = new File(destFileName);
            // Copying happens only when the path is absent or is an empty regular file; an
            // existing non-empty file or a directory is left untouched.
            if(!destFile.exists() || (destFile.isFile() && (destFile.length()) == 0 )) {
	            InputStream in = context.getResources().openRawResource(resId);
	            if(in != null){
	                try {
	                    FileOutputStream fos = new FileOutputStream(destFileName);
	                    try {
	                        int buffSize = in.available();
	                        byte[] buff = new byte[buffSize];
	                        if(in.read(buff, 0, buffSize) != -1){
	                            fos.write(buff);
	                        }
	                        fos.flush();
	                    } finally {
	                        fos.close();
	                    }
	                } finally {
	                    in.close();
	                }
	            }
            }
            // Also reached when the copy was skipped, so an already populated destination counts
            // as success.
            succeeded = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return succeeded;
    }
    
    /**
     * Makes sure the directory exists. The directory may be automatically created.
     * @return The result of this operation, true for success and false for failure.
     */
    public static boolean ensureDirectory(String dir){
        File file = new File(dir);
        boolean succeeded = true;
        if(!file.exists()){
            // mkdir creates only the last path element, so a missing parent gives false; a path
            // that already exists, even as a regular file, gives true.
            succeeded = file.mkdir();
        }
        return succeeded;
    }
    
    /**
     * Reads a raw resource into memory.
     */
    public static byte[] readRawResource(Context context, int resId){
        byte[] buff = null;
        try{
            InputStream in = context.getResources().openRawResource(resId);
            if(in != null){
                try {
                    int buffLen = in.available();
                    byte[] data = new byte[buffLen];
                    // buff stays null when read reports end of stream or an exception is caught,
                    // so callers must check for null.
                    if(in.read(data, 0, buffLen) != -1){
                        buff = data;
                    }
                } finally {
                    in.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return buff;
    }
    
    /**
     * Computes MD5 check code of the given byte array. 
     */
    public static byte[] computeMd5(byte[] buff){
        byte[] md5 = null;
        try{
            // A null input yields null instead of an exception; otherwise the digest is 16 bytes.
            if(buff != null){
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(buff);
                md5 = messageDigest.digest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return md5;
    }
    
    /**
     * Computes the CRC32 digest for the given buffer.
     * @return A 32-bit long integer.
     */
    public static long computeCrc32(byte[] buff){
        CRC32 crc = new CRC32();
        // getValue returns the unsigned 32-bit checksum in the low bits of the long, from 0 to
        // 4294967295.
        crc.update(buff);
        return crc.getValue();
    }
    
    /**
     * Copies an asset file into internal storage.
     */
    public static void copyAssetToInternalFile(Context context, String assetFileName, String destFileName){
        try {
            InputStream in = context.getAssets().open(assetFileName);
            if(in != null) {
                try {
                    // openFileOutput places destFileName in the app's private files directory, and
                    // MODE_PRIVATE replaces any existing file of that name.
                    FileOutputStream fos = (FileOutputStream)context.openFileOutput(destFileName, Context.MODE_PRIVATE);
                    try {
                        int buffSize = in.available();
                        byte[] buff = new byte[buffSize];
                        if(in.read(buff, 0, buffSize) != -1){
                            fos.write(buff);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    in.close();
                }
            }

        } catch (FileNotFoundException e) {}
        catch (IOException e) { e.printStackTrace(); } catch (OutOfMemoryError e) { e.printStackTrace(); }     
    }
    
    public static byte[] computeSha1(byte[] buff) {
        byte[] sha1 = null;
        try {
            if (buff != null) {
                // The digest is 20 bytes; null input again yields null.
                MessageDigest messageDigest = MessageDigest.getInstance("sha1");
                messageDigest.update(buff);
                sha1 = messageDigest.digest();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return sha1;
    }
}
