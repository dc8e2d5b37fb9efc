package jp.co.alridor.smartGBOOK.navi.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers that copy a rectangle of pixels into a new ARGB_8888 bitmap.
 */
public class ImageManager {

    //--------------------------------------------------
    // 定数定義
    //--------------------------------------------------
    private static final int ALPHA_COLOR_VALUE = 0x000F0000;
    private static final int COLOR_VALUE = 0x00080000;

    //--------------------------------------------------
    // インターフェース設計（パブリックアクセスレベル）
    //--------------------------------------------------
    /**
     * 
     * @param res
     * @param id
     * @return
     */
    public Bitmap getBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * 
     * @param bmp
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    public Bitmap getAlphaImage(Bitmap bmp, int x, int y, int width, int height) {


        // Stride equals width so the pixels pack row by row; the rectangle must lie inside bmp.
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0 /*offset*/, width /*stride*/,
                x, y, width, height);

        for (int i = 0; i < pixels.length; i++) {
            // For a pixel whose bits 16 to 19 equal 0x8, all other bits are cleared, leaving only
            // those bits with alpha 0; e.g. 0xFF88AABB becomes 0x00080000.
            if ((pixels[i] & ALPHA_COLOR_VALUE) == COLOR_VALUE) {
                pixels[i] = pixels[i] & ALPHA_COLOR_VALUE;
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 
     * @param bmp
     * @param x
     * @param y
     * @param width
     * @param height
     * @param density
     * @return
     */
    public Bitmap getAlphaImage(Bitmap bmp, int x, int y, int width, int height, int density) {
        Bitmap retBmp = this.getAlphaImage(bmp, x, y, width, height);
        retBmp.setDensity(density);

        return retBmp;
    }

    /**
     * 
     * @param bmp
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    public Bitmap getImage(Bitmap bmp, int x, int y, int width, int height) {

        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0 /*offset*/, width /*stride*/,
                x, y, width, height);

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 
     * @param pixels
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getImage(int[] pixels, int width, int height) {

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

}
