/*
 * Rotates NV21 YUV 4:2:0 semi-planar frames by 90 degrees in either direction, and one variant
 * also mirrors the result. Each rotation copies the full-resolution Y plane first, then the
 * half-resolution plane of interleaved chroma pairs, keeping each two-byte pair in source order.
 * Each returns a new array of width*height*3/2 bytes that is height wide and width high, and only
 * reads its input.
 */
package com.quaroren.opencvcamera;

import java.lang.reflect.Array;

public class YUV420Utils {

    public static native long saveNv21ToJpeg(byte[] yuData, int width, int height);
    public static native long jpegToMat(String fileName);
    /**
     * 90逆时针改为顺时针
     */
    public static byte[] rotateYUV420SPDegree90(byte[] nv21Data, int width, int height) {
        // Each output row is a source column read from bottom to top. With width 4 and height 2,
        // yuv[0] is nv21Data[4], the bottom-left pixel, and yuv[1] is nv21Data[0].
        byte[] yuv = new byte[width * height * 3 / 2];
        int i = 0;
        for (int w = 0; w < width; w++) {
            for (int h = height - 1; h >= 0; h--) {
                yuv[i] = nv21Data[h * width + w];
                i++;
            }
        }
        // Chroma is filled from the last byte backwards, taking source column pairs from the
        // right; the byte at odd column w lands above the one at w-1, so pair order is kept.
        i = width * height * 3 / 2 - 1;
        // With even width, stepping by 2 while w > 0 ends with the pair at columns 1 and 0.
        for (int w = width - 1; w > 0; w -= 2) {
            for (int h = 0; h < height / 2; h++) {
                yuv[i] = nv21Data[width * height + h * width + w];
                i--;
                yuv[i] = nv21Data[width * height + h * width + (w - 1)];
                i--;
            }
        }
        return yuv;
    }
    /**
     * 逆时针旋转的图片处理
     * @param src 待旋转的图片数组
     * @param width  原始图片宽度
     * @param height 原始图片高度
     * @return 旋转后的图片
     */
    public static byte[] rotateYUV240SP_AntiClockwise(byte[] src, int width, int height){
        byte [] yuv = new byte[width*height*3/2];
        // Rotate the Y luma
        int k = 0;
        int wh = width*height;
        for(int i=0;i<width;i++)        //x
        {
            for(int j=0;j<height;j++)   //y
            {
                // Source column width-1-i, read top to bottom, becomes output row i, which turns
                // the image counter-clockwise.
                yuv[k] = src[width*j+width-i-1];
                k++;
            }
        }
        // Rotate the U and V color components
        for(int i=0;i<width;i+=2)        //x
        {
            for(int j=0;j<height/2;j++)   //y
            {
                // k continues from width*height after the Y loop; the even-column byte goes to k
                // and the odd-column byte to k+1, keeping pair order.
                yuv[k+1] = src[width*j+wh+width-i-1];
                yuv[k] = src[width*j+wh+width-(i+1)-1];
                k+=2;
            }
        }
        return yuv;
    }

    /**
     * 顺时针旋转   YUV旋转操作
     */
    public static byte[] rotateYUV240SP_Clockwise(byte[] src, int width, int height){
        int wh = width * height;
        byte[] yuv=new byte[width * height *3/2];
        int k=0;
        for(int i=0;i<width;i++)
        {
            for(int j=0;j<height;j++)
            {
                // Output row i is source column i read from the bottom row up.
                yuv[k]=src[(height-j-1)*width+i];
                k++;
            }
        }
        for(int i=0;i<width;i+=2)        //x
        {
            for(int j=0;j<height/2;j++)   //y
            {
                // Chroma rows are read bottom to top as well, height/2 of them for each column
                // pair.
                yuv[k] = src[(height/2-j-1)*width+wh+i];
                yuv[k+1] = src[(height/2-j-1)*width+wh+i+1];
                k+=2;
            }
        }

        return yuv;
    }
    //nCase为0时顺时针旋转，否则逆时针旋转
    public static byte[] rotateYuvData(byte[] rotatedData, int width, int height, int nCase) {
        if (nCase == 0) {
            rotatedData = rotateYUV240SP_Clockwise(rotatedData,width,height);
        } else {
            rotatedData = rotateYUV240SP_AntiClockwise(rotatedData,width,height);
        }
        return rotatedData;
    }

    /**
     * YUV420旋转90度(逆90)
     */
    public static byte[] rotateYUV420SPDegree90Anti(byte[] data, int width, int height) {
        // Splits the buffer into height*3/2 rows of width bytes: the first height rows are Y and
        // the rest are chroma, so data needs at least width*height*3/2 bytes.
        byte[][] mYuvBytes = new byte[height*3/2][width];
        int count=0;
        for (int i = 0; i < height * 3/2; i++) {
            for (int j = 0; j < width; j++) {
                mYuvBytes[i][j] = data[count];
                count++;
            }
        }

        byte[] returnArray = new byte[width * height * 3 / 2];// 将data旋转90度逆时针后的数据
        int index = 0;
        //y
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                returnArray[index] = mYuvBytes[j][i];
                index++;
            }
        }

        //uv
        for (int i = width - 1; i >= 0; i-=2) {
            for (int j = height; j < height*3/2; j++) {
                returnArray[index] = mYuvBytes[j][i-1];
                index++;
                returnArray[index] = mYuvBytes[j][i];
                index++;
            }
        }
        return returnArray;
    }

    /**
     * YUV420旋转90度(逆90)  再mirror
     */
    public static byte[] rotateYUV420SPDegree90AntiMirror(byte[] data, int width, int height) {
        byte[][] mYuvBytes = new byte[height*3/2][width];
        int count=0;
        for (int i = 0; i < height * 3/2; i++) {
            for (int j = 0; j < width; j++) {
                mYuvBytes[i][j] = data[count];
                count++;
            }
        }

        byte[] returnArray = new byte[width * height * 3 / 2];// 将data旋转90度逆时针后的数据
        int index = 0;
        //y
        for (int i = width - 1; i >= 0; i--) {
            // Rows are read bottom to top here, unlike rotateYUV420SPDegree90Anti, which reverses
            // every output row and so mirrors the counter-clockwise result.
            for (int j = height - 1; j >= 0; j--) {
                returnArray[index] = mYuvBytes[j][i];
                index++;
            }
        }

        //uv
        for (int i = width - 1; i >= 0; i-=2) {
            // Chroma rows are reversed the same way, keeping colour aligned with the mirrored
            // luma.
            for (int j = height*3/2 - 1; j >= height; j--) {
                returnArray[index] = mYuvBytes[j][i-1];
                index++;
                returnArray[index] = mYuvBytes[j][i];
                index++;
            }
        }
        return returnArray;
    }
}
