/*
 * Native entry points: one takes a Mat address, the other an int pixel buffer with its width and
 * height.
 */
package com.quaroren.opencvcamera.quality;

public class CannyDetect {

    public static native long canny(long matAddr);

    public static native int[] cannyDetect(int[] buf, int w, int h);
}
