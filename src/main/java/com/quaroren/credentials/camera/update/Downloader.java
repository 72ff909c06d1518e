/*
 * Streams one HTTP GET response into a file in 1024-byte chunks, reporting whole-percent progress
 * through an optional callback. start returns false without downloading for an empty URL, a null
 * file or a non-200 status. It returns true after the stream ends and lets connection and I/O
 * exceptions propagate to the caller.
 */
package com.quaroren.credentials.camera.update;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class Downloader {

    private static final String TAG = Downloader.class.getName();
    
    private final int BUFFER_SIZE = 1024;
    private String url;
    private File file;
    private IProgress iProgress;
    
    public Downloader(String url, File file) {
        this.url = url;
        this.file = file;
    }
    
    public Downloader(String url, File file,IProgress iProgress) {
        this.url = url;
        this.file = file;
        this.iProgress = iProgress;
    }
    
    /**
     * Runs on the calling thread and blocks until the whole body has been read.
     */
    public boolean start() throws MalformedURLException, FileNotFoundException, Exception {
        boolean result = false;
        
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url cannot be null");
            return result;
        }
        
        if (file == null) {
            Log.e(TAG, "file cannot be null");
            return result;
        }
        
        URL u = new URL(url);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        
        c.connect();
        
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, new StringBuffer().append("down failure, http status:").append(c.getResponseCode()).toString());
            c.disconnect();
            return result;
        }
        
        // The declared body length is the divisor for every progress value.
        int length = c.getContentLength();
        Map<String,List<String>> headerFields =c.getHeaderFields();
        
        Log.i(TAG,new StringBuffer().append("down url:").append(u).toString());
        for(String key:headerFields.keySet()){
        	Log.i(TAG, new StringBuffer().append("header info:").append(key).append(":").append(headerFields.get(key)).toString());
        }
        
        InputStream is = c.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        
        byte[] buf = new byte[BUFFER_SIZE];
        int numread = 0;
        int count = 0;
        
        int lastRate = 0;
        int progress = 0;
        
        while (numread != -1) {
            numread = is.read(buf);
            
            count += numread;
            // Progress is count over length times 100, truncated: with a length of 4096, the first
            // 1024-byte read makes count 1024 and progress 25.
            progress = (int) (((float) count / length) * 100);
            
            // The callback fires only when progress has risen by at least one point since the last
            // report, so reads too small to move the whole percent produce no call.
            if (progress >= lastRate + 1) {
                lastRate = progress;
                if (iProgress != null) {
                    iProgress.onProgress(lastRate);
                }
            }
            
            // Only positive read counts are written, so the final -1 that ends the loop adds
            // nothing to the file.
            if (numread > 0) {
                fos.write(buf, 0, numread);
            }
        }
        
        fos.close();
        is.close();
        
        c.disconnect();
        
        return true;
    }
    
    public interface IProgress {
        void onProgress(int progress);
    }
}
