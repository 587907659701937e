/*
 * Produces a blurred, downscaled copy of a bitmap. It shrinks the source by the subsampling factor
 * onto a new ARGB_8888 bitmap and enlarges it if it is too small for the radius. It then hands the
 * result to the native bitmap_blur library, which works on it in place with one thread per
 * available processor.
 */
package com.sollerio.controler.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.sollerio.controler.util.util;

public class BitmapBlur {

    static {
        System.loadLibrary("bitmap_blur");
    }

    public static Bitmap do_blur(Bitmap bitmap, int subsampling, float raddi) {
        // Integer division floors, so a 7-pixel side with subsampling 8 gives 0; a hasZero match
        // on these sizes returns null before createBitmap is called.
        int quarterWidth = bitmap.getWidth() / subsampling;
        int quarterHeight = bitmap.getHeight() / subsampling;

        float test_size = raddi * 2;
        long startBitmapMS = System.currentTimeMillis();
        if (util.hasZero(quarterWidth, quarterHeight)) {
            return null;
        }
        Bitmap dst_bitmap = Bitmap.createBitmap(quarterWidth, quarterHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst_bitmap);
        float scale = 1f / subsampling;
        // Scaling the canvas by 1/8 makes the full-size draw at 0,0 land exactly in the 125 by 75
        // target for a 1000 by 600 source.
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(0, android.graphics.PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        // the native blur needs at least twice the radius in each dimension
        if (quarterWidth < test_size || quarterHeight < test_size) {
            // With radius 100 the minimum is 200, so a 125 by 75 bitmap is stretched to 200 by
            // 200; the smaller one is recycled only if the scaled copy was made.
            int dstWidth = quarterWidth < test_size ? (int) test_size : quarterWidth;
            int dstHeight = quarterHeight < test_size ? (int) test_size : quarterHeight;
            Bitmap resized_bitmap = Bitmap.createScaledBitmap(dst_bitmap, dstWidth, dstHeight, true);
            if (resized_bitmap != null) {
                if (!dst_bitmap.isRecycled()) {
                    dst_bitmap.recycle();
                }
                dst_bitmap = resized_bitmap;
            }
        }
        functionToBlur(dst_bitmap, (int) raddi, Runtime.getRuntime().availableProcessors());
        util.LogInfo("spend:" + (System.currentTimeMillis() - startBitmapMS) + "ms");
        return dst_bitmap;
    }

    private static native void functionToBlur(Bitmap bmp, int radius, int threadCount);
}
