/*
 * Custom view that paints a blurred copy of the album bitmap across its whole area and cross-fades
 * to a new blur when asked. set_update records the request under a lock and invalidates. The next
 * onDraw takes the request, and create_image blurs the album art and keeps the previous blur. A
 * one-second animator running from 0 to 255 then redraws the new blur over the old one with rising
 * alpha.
 */
package com.sollerio.controler.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sollerio.controler.data.GlobalData;

public class BgImageView extends View implements ValueAnimator.AnimatorUpdateListener {

    private Bitmap bg_bitmap = null;
    private Bitmap old_bitmap = null;
    /**
     * Set by set_update and cleared by onDraw under mutex, so several requests before one frame
     * cause a single rebuild.
     */
    private boolean update_image = false;
    private ValueAnimator fade_animator = null;
    private int fade_alpha = 0;
    private final Object mutex = new Object();
    private boolean used_default_image = false;
    public BgImageView(Context context) {
        this(context, null);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fade_animator = ValueAnimator.ofInt(0, 255);
        fade_animator.setDuration(1000);
        fade_animator.addUpdateListener(this);
    }

    public void set_update(boolean have_no_image) {
        synchronized (mutex) {
            used_default_image = have_no_image;
            update_image = true;
            invalidate();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fade_alpha = (int)animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean do_update = false;
        synchronized (mutex) {
            if (update_image) {
                update_image = false;
                do_update = true;
            }
        }
        // A blur is also built on the first draw; if that fails nothing is painted, while a failed
        // rebuild leaves the previous blur in place.
        if (bg_bitmap == null || do_update) {
            create_image();
            if (bg_bitmap == null) {
                return;
            }
        }

        Rect dst_rect = new Rect(0, 0, getWidth(), getHeight());
        int paint_alpha = 255;
        Paint paint = null;
        // Once a fade has started the old blur stays underneath, and the new one is drawn with
        // fade_alpha over it, about 127 halfway through and fully covering it at 255.
        if (old_bitmap != null) {
            Rect old_bitmap_rect = new Rect(0, 0, old_bitmap.getWidth(), old_bitmap.getHeight());
            canvas.drawBitmap(old_bitmap, old_bitmap_rect, dst_rect, null);
            paint = new Paint();
            paint_alpha = fade_alpha;
            paint.setAlpha(paint_alpha);
        }

        Rect new_bitmap_rect = new Rect(0, 0, bg_bitmap.getWidth(), bg_bitmap.getHeight());
        canvas.drawBitmap(bg_bitmap, new_bitmap_rect, dst_rect, paint);
    }

    private void create_image() {
        Bitmap new_bitmap = BitmapBlur.do_blur(GlobalData.device_instance.album_bitmap.get_bitmap(used_default_image), 8, 100);
        if (new_bitmap == null) {
            return;
        }
        old_bitmap = bg_bitmap;
        bg_bitmap = new_bitmap;
        // An update mid-fade cancels the running fade; the half-shown blur becomes the fully drawn
        // old layer and the newest blur fades in from alpha 0.
        if (fade_animator != null && fade_animator.isRunning()) {
            fade_animator.cancel();
        }
        if (old_bitmap != null && bg_bitmap != null) {
            fade_alpha = 0;
            if (fade_animator != null) {
                fade_animator.start();
            }
        }
    }
}
