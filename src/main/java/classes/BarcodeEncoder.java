/*
 * Paints a ZXing BitMatrix into an ARGB_8888 bitmap, one pixel per module: set modules take the
 * foreground color and the rest the background color.
 */
package classes;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public class BarcodeEncoder {

    private int bgColor = 0xFFFFFFFF;
    private int fgColor = 0xFF000000;

    public void setBackgroundColor(int bgColor){
        this.bgColor = bgColor;
    }

    public void setForegroundColor(int fgColor){
        this.fgColor = fgColor;
    }

    public Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so (x, y) sits at y * width + x, which matches the
            // stride passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? fgColor : bgColor;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
