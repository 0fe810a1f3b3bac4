package com.garritro.qframeprocessor;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * Copies an RGBA_8888 frame (one plane, 4 bytes a pixel) into a Bitmap. Rows padded beyond the
     * frame's width give extra columns, which are cut off.
     */
    public static Bitmap getBitmap(ImageProxy image) {
        ImageProxy.PlaneProxy plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Reads from the start, wherever earlier readers left the position.
        buffer.rewind();
        // E.g. a row stride of 4352 bytes at 4 bytes a pixel gives 1088 columns for a frame 1080
        // wide.
        int rowWidth = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(rowWidth, image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        if (rowWidth == image.getWidth()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
    }
}
