// Stand-in for CameraX's androidx.camera.core.ImageProxy: one camera frame. Frames here are
// RGBA_8888 (as ImageAnalysis gives them with OUTPUT_IMAGE_FORMAT_RGBA_8888): one plane of
// 4 bytes a pixel, rows without padding.
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * A class without close(), unlike CameraX's AutoCloseable ImageProxy interface.
 */
public class ImageProxy {
    private final int width;
    private final int height;
    private final PlaneProxy[] planes;

    public ImageProxy(int width, int height, ByteBuffer rgba) {
        this.width = width;
        this.height = height;
        this.planes = new PlaneProxy[]{new PlaneProxy(rgba, 4, width * 4)};
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PlaneProxy[] getPlanes() {
        return planes;
    }

    public static class PlaneProxy {
        private final ByteBuffer buffer;
        private final int pixelStride;
        private final int rowStride;

        PlaneProxy(ByteBuffer buffer, int pixelStride, int rowStride) {
            this.buffer = buffer;
            this.pixelStride = pixelStride;
            this.rowStride = rowStride;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getPixelStride() {
            return pixelStride;
        }

        public int getRowStride() {
            return rowStride;
        }
    }
}
