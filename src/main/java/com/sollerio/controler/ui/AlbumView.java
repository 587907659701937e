/*
 * Draws a turntable-style widget: a circular album cover spinning under a disc image with a thin
 * border, and a needle that swings onto the disc for play and away for pause. Bitmaps are loaded
 * at source size in the constructor, then scaled and placed in onLayout in units of one eighth of
 * the view's smaller side. onDraw stacks them with one matrix per layer. start() and pause() run a
 * 50 ms handler loop that turns the cover, and two 300 ms animators that move the needle.
 * set_update and SetBlur set flags that onDraw reads under the same mutex, to swap in a new cover
 * or the blurred images.
 */
package com.sollerio.controler.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sollerio.controler.R;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.util;

public class AlbumView extends View  implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Delay between rotation ticks. With 0.5 degrees per tick, the cover turns 10 degrees per
     * second, so a full turn takes 36 seconds.
     */
    private static final long TIME_UPDATE = 50L;
    private static final float DISC_ROTATION_INCREASE = 0.5f;
    /**
     * Needle angles are in degrees: 0 rests on the disc and -25 swings the needle aside. The view
     * starts in the paused pose.
     */
    private static final float NEEDLE_ROTATION_PLAY = 0.0f;
    private static final float NEEDLE_ROTATION_PAUSE = -25.0f;

    private Handler msg_handler = new Handler();
    private boolean is_play = false;
    private float album_rotation = 0.0f;
    private float needle_rotation = NEEDLE_ROTATION_PAUSE;
    private Bitmap disc_bitmap;
    private Bitmap disc_blur_bitmap;
    private Bitmap album_bitmap;
    private Bitmap album_blur_bitmap;
    private Bitmap needle_bitmap;
    private Drawable disc_border;

    private Matrix disc_matrix = new Matrix();
    private Matrix album_matrix = new Matrix();
    private Matrix needle_matrix = new Matrix();
    private Point disc_point = new Point();
    private Point album_point = new Point();
    private Point needle_point = new Point();
    private Point disc_center_point = new Point();
    private Point album_center_point = new Point();
    private Point needle_center_point = new Point();
    private int album_width = 0;
    private int album_height = 0;
    private int disc_border_size;
    /**
     * Set by set_update and cleared by onDraw once the cover bitmaps have been rebuilt from the
     * device's current album art.
     */
    private boolean album_update = false;
    /**
     * When true, onDraw paints the blurred cover and the blurred disc in place of the sharp ones.
     */
    private boolean album_blur = false;
    private ValueAnimator play_animator;
    private ValueAnimator pause_animator;
    /**
     * Lock for album_update, album_blur and the cover bitmaps, which set_update, SetBlur and
     * onDraw all touch.
     */
    private Object mutex = new Object();

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attr){
        this(context, attr, 0);
    }

    public AlbumView(Context context, AttributeSet attr, int defstyle){
        super(context, attr, defstyle);
        init_resource();
    }

    /**
     * Sizes and positions depend on the final bounds, so they are recomputed only when the bounds
     * change.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            initOnLayout();
        }
    }

    /**
     * The cover is the device's current album art cropped to a circle. Both animators report to
     * onAnimationUpdate, which turns their value into needle_rotation.
     */
    private void init_resource(){
        Bitmap tmp_bitmap = GlobalData.device_instance.album_bitmap.get_bitmap(false);
        disc_border = getResources().getDrawable(R.drawable.play_page_cover_border_shape);
        disc_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_disc);
        disc_blur_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_disc_blur);
        album_bitmap = createCircleImage(tmp_bitmap);
        needle_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_page_needle);

        disc_border_size = dp2px(1);
        // The play animator runs from -25 to 0 and the pause animator from 0 to -25, each over 300
        // ms.
        play_animator = ValueAnimator.ofFloat(NEEDLE_ROTATION_PAUSE, NEEDLE_ROTATION_PLAY);
        play_animator.setDuration(300);
        play_animator.addUpdateListener(this);
        pause_animator = ValueAnimator.ofFloat(NEEDLE_ROTATION_PLAY, NEEDLE_ROTATION_PAUSE);
        pause_animator.setDuration(300);
        pause_animator.addUpdateListener(this);
    }

    /**
     * Example: an 800x600 view gives a unit of 75, a 450x450 disc, a 300x300 cover and a 150x225
     * needle. The disc is moved down by half the needle height (112), and the cover is centred
     * inside it at y = (450-300)/2+112 = 187.
     */
    private void initOnLayout(){
        int min_size, needle_offset_y;

        // With a zero dimension the unit would be 0, so nothing is scaled or positioned until the
        // view has a real size.
        if ((getWidth() == 0) || (getHeight() == 0)){
            return;
        }

        util.LogInfo(String.format("view:%d:%d", getWidth(), getHeight()));
        min_size = Math.min(getWidth(), getHeight()) / 8;
        album_width = 4 * min_size;
        album_height = 4 * min_size;
        // The bitmap held at the moment is rescaled, and resizeImage hands back the same bitmap
        // when it already has the target size.
        disc_bitmap = resizeImage(disc_bitmap, 6 * min_size, 6 * min_size);
        disc_blur_bitmap = resizeImage(disc_blur_bitmap, 6 * min_size, 6 * min_size);

        album_bitmap = resizeImage(album_bitmap, album_width, album_height);
        gen_album_blur();
        needle_bitmap = resizeImage(needle_bitmap, 2 * min_size, 3 * min_size);

        // Half the needle's height is left above the disc so the needle's pivot end fits over it.
        needle_offset_y = needle_bitmap.getHeight() / 2;
        disc_point.x = (getWidth() - disc_bitmap.getWidth()) / 2;
        disc_point.y = needle_offset_y;
        album_point.x = (getWidth() - album_bitmap.getWidth()) / 2;
        album_point.y = (disc_bitmap.getHeight() - album_bitmap.getHeight()) / 2 + needle_offset_y;
        // The pivot sits one sixth of the needle's width in from its left edge. For a 150-wide
        // needle at an 800-wide view, this puts its top-left at (375, -25) and the pivot at (400,
        // 0).
        needle_point.x = (getWidth() / 2) - (needle_bitmap.getWidth() / 6);
        needle_point.y = - (needle_bitmap.getWidth() / 6);
        disc_center_point.x = getWidth() / 2;
        disc_center_point.y = disc_bitmap.getHeight() / 2 + needle_offset_y;
        album_center_point.x = disc_center_point.x;
        album_center_point.y = disc_center_point.y;
        needle_center_point.x = album_center_point.x;
        needle_center_point.y = 0;
    }

    /**
     * Layers are painted cover, then disc, then border, then needle, so each one is drawn over the
     * ones before it.
     */
    protected void onDraw(Canvas canvas){
        Bitmap cur_album;
        Bitmap cur_disc;

        cur_disc = disc_bitmap;
        synchronized(mutex) {
            // The pending cover is rebuilt and the flags are read inside the lock, so a concurrent
            // set_update or SetBlur can't change them halfway through.
            if(album_update){
                album_bitmap = resizeImage(createCircleImage(GlobalData.device_instance.album_bitmap.get_bitmap(false)),
                        album_width, album_height);
                gen_album_blur();
                album_update = false;
            }
            cur_album = album_bitmap;

            if (album_blur){
                cur_album = album_blur_bitmap;
                cur_disc = disc_blur_bitmap;
            }
        }

        // preTranslate moves the bitmap to its top-left first, and setRotate then turns it about
        // the disc centre in view coordinates, so the cover spins in place.
        album_matrix.setRotate(album_rotation, album_center_point.x, album_center_point.y);
        album_matrix.preTranslate(album_point.x, album_point.y);
        canvas.drawBitmap(cur_album, album_matrix, null);

        // The disc angle is fixed at 0, so the disc is in effect only translated.
        disc_matrix.setRotate(0.0f, disc_center_point.x, disc_center_point.y);
        disc_matrix.preTranslate(disc_point.x, disc_point.y);
        canvas.drawBitmap(cur_disc, disc_matrix, null);

        // The border reaches one dp (disc_border_size) beyond the disc on every side. It uses the
        // sharp disc's size, which the blurred disc shares after onLayout.
        disc_border.setBounds(
                disc_point.x - disc_border_size,
                disc_point.y - disc_border_size,
                disc_point.x + disc_bitmap.getWidth() + disc_border_size,
                disc_point.y + disc_bitmap.getHeight() + disc_border_size
        );
        disc_border.draw(canvas);

        // The needle swings about (view centre x, 0), using the angle set by the animators.
        needle_matrix.setRotate(needle_rotation, needle_center_point.x, needle_center_point.y);
        needle_matrix.preTranslate(needle_point.x, needle_point.y);
        canvas.drawBitmap(needle_bitmap, needle_matrix, null);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        needle_rotation = (Float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    /**
     * Reposts itself every 50 ms. The angle advances only while is_play is true and wraps into [0,
     * 360): for example 359.5 plus 0.5 gives 360, which becomes 0.
     */
    private Runnable rotation_runnable = new Runnable() {
        public void run() {
            if (is_play){
                album_rotation += DISC_ROTATION_INCREASE;
                if (album_rotation >= 360.0f){
                    album_rotation = album_rotation - 360.0f;
                }
                invalidate();
            }
            msg_handler.postDelayed(this, TIME_UPDATE);
        }
    };

    /**
     * Does nothing if already playing. A pause swing still running is cancelled so the play swing
     * can take over the needle.
     */
    public void start(){
        if (is_play){
            return;
        }
        is_play = true;
        msg_handler.post(rotation_runnable);
        if (pause_animator.isRunning()){
            pause_animator.cancel();
        }
        play_animator.start();
    }

    /**
     * Removing the pending runnable stops the rotation loop; the cover keeps its current angle.
     */
    public void pause(){
        if (!is_play){
            return;
        }
        is_play = false;
        msg_handler.removeCallbacks(rotation_runnable);
        if (play_animator.isRunning()){
            play_animator.cancel();
        }
        pause_animator.start();
    }

    /**
     * Only sets the flag; the cover is decoded, cropped, scaled and blurred on the next onDraw.
     */
    public void set_update(){
        synchronized(mutex){
            album_update = true;
            invalidate();
        }
    }

    public void SetBlur(Boolean flag){
        synchronized (mutex){
            album_blur = flag;
            invalidate();
        }
    }

    /**
     * Passes null through, returns the same instance when the size already matches, and otherwise
     * returns a filtered scaled copy.
     */
    public Bitmap resizeImage(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }

        int height = origin.getHeight();
        int width = origin.getWidth();
        if ((width == newWidth) && (height == newHeight)){
            return origin;
        }

        return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
    }

    /**
     * Crops the centred square of the source into a circle. An opaque circle is drawn first, and
     * SRC_IN then keeps source pixels only where the circle is, leaving the ARGB_8888 corners
     * transparent. Example: a 400x300 source gives diameter 300 and the source rect 50..350 by
     * 0..300.
     */
    public Bitmap createCircleImage(Bitmap source){
        if (source == null){
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        int diameter = Math.min(width, height);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap mirror = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mirror);
        float radius = diameter / 2;
        canvas.drawCircle(radius, radius, radius, paint);

        Rect src = new Rect();
        src.top = (height - diameter) >> 1;
        src.bottom = src.top + diameter;
        src.left = (width - diameter) >> 1;
        src.right = src.left + diameter;
        Rect dst = new Rect();
        dst.left = 0;
        dst.top = 0;
        dst.right = diameter;
        dst.bottom = diameter;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, src, dst, paint);
        return mirror;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 1 dp at density 2.625 gives 3.125, which becomes 3.
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The blurred copy is scaled back to the cover's size, so onDraw can swap it in at the same
     * position and pivot. It must run after album_bitmap has its final size.
     */
    private void gen_album_blur(){
        album_blur_bitmap = BitmapBlur.do_blur(album_bitmap, 4, 20);
        album_blur_bitmap = resizeImage(album_blur_bitmap, album_bitmap.getWidth(), album_bitmap.getHeight());
    }
}
