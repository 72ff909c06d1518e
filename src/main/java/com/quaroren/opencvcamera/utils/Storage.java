/*
 * Saves captured JPEG bytes to one fixed file in the app data directory, overwriting the previous
 * picture each time. It returns the file Uri, or null if writing fails. getAvailableSpace
 * separately reports free bytes under the public DCIM/Camera directory, or a negative code when
 * that space cannot be measured.
 */
package com.quaroren.opencvcamera.utils;

import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.prileria.android.net.os.JoyeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class Storage {
	private static final String TAG = "Storage";
    /**
     * Resolved once at class load from the public DCIM directory.
     */
    private static final String DCIM =
            Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString();
    private static final String DIRECTORY = DCIM + "/Camera";

    public static File picFilePath(){
    	File file = new File(JoyeEnvironment.Instance.appDataDir(".credcam"),"takenfile.jpg");
    	// Creates the parent directories so that the output stream can create the file.
    	file.getParentFile().mkdirs();
    	return file;
    }
    
    public static Uri addImage(
    		long date, Location location,boolean mirror,
            int orientation, byte[] jpeg,int width, int height) {
    	File file = picFilePath();
        FileOutputStream out=null;
        try {
            out = new FileOutputStream(picFilePath());
            out.write(jpeg);
        } catch(Exception e) {
            Log.e(TAG, "Failed to write image", e);
            return null;
        }finally{
        	try{
        		out.close();
        	}catch(Exception e){}
        }
        return Uri.fromFile(file);
    }
    public static Uri addImage(byte[] jpeg,int width, int height) {
        File file = picFilePath();
        FileOutputStream out=null;
        try {
            out = new FileOutputStream(picFilePath());
            out.write(jpeg);
        } catch(Exception e) {
            Log.e(TAG, "Failed to write image", e);
            return null;
        }finally{
        	try{
        		out.close();
        	}catch(Exception e){}
        }
        return Uri.fromFile(file);
    }

    /**
     * Negative codes that getAvailableSpace returns instead of a byte count, so callers can tell
     * them apart from a real size.
     */
    private static final long UNAVAILABLE = -1L;
    private static final long PREPARING = -2L;
    private static final long UNKNOWN_SIZE = -3L;

    public static long getAvailableSpace() {
        String state = Environment.getExternalStorageState();
        Log.d(TAG, "External storage state=" + state);
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return UNAVAILABLE;
        }

        File dir = new File(DIRECTORY);
        // Makes sure the Camera folder exists before the directory and writability check.
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return UNAVAILABLE;
        }

        try {
            StatFs stat = new StatFs(DIRECTORY);
            // The long cast makes the product use 64-bit math: 1,000,000 blocks of 4096 bytes is
            // 4,096,000,000, which is above the int maximum.
            return stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            Log.i(TAG, "Fail to access external storage", e);
        }
        return UNKNOWN_SIZE;
    }

}
