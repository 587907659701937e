/* JNI side of com.sollerio.controler.ui.BitmapBlur: in-place box blur (two separable passes)
 * through Bitmap.getPixels/setPixels. Alpha is kept as it is; threadCount is not used. */
#include <jni.h>
#include <stdlib.h>

/* blurs the RGB of n pixels spaced step apart from src into dst, edges clamped */
static void blur_line(const jint *src, jint *dst, int n, int step, int r)
{
    int i, k, sr = 0, sg = 0, sb = 0, d = 2 * r + 1;
    unsigned int p;
    for (k = -r; k <= r; k++) {
        p = (unsigned int)src[(k < 0 ? 0 : k >= n ? n - 1 : k) * step];
        sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
    }
    for (i = 0; i < n; i++) {
        int in = i + r + 1, out = i - r;
        unsigned int a = (unsigned int)src[i * step] & 0xff000000u;
        dst[i * step] = (jint)(a | (unsigned int)(sr / d) << 16 | (unsigned int)(sg / d) << 8 | (unsigned int)(sb / d));
        p = (unsigned int)src[(in >= n ? n - 1 : in) * step];
        sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
        p = (unsigned int)src[(out < 0 ? 0 : out) * step];
        sr -= (p >> 16) & 0xff; sg -= (p >> 8) & 0xff; sb -= p & 0xff;
    }
}

JNIEXPORT void JNICALL Java_com_sollerio_controler_ui_BitmapBlur_functionToBlur(JNIEnv *env, jclass cls,
        jobject bmp, jint radius, jint threadCount)
{
    jclass bc;
    jmethodID get_w, get_h, get_px, set_px;
    jint w, h, x, y, pass;
    jintArray arr;
    jint *pix, *tmp;

    if (!bmp || radius < 1) return;
    bc = (*env)->GetObjectClass(env, bmp);
    get_w = (*env)->GetMethodID(env, bc, "getWidth", "()I");
    get_h = (*env)->GetMethodID(env, bc, "getHeight", "()I");
    get_px = (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V");
    set_px = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
    if (!get_w || !get_h || !get_px || !set_px) return;
    w = (*env)->CallIntMethod(env, bmp, get_w);
    if ((*env)->ExceptionCheck(env)) return;
    h = (*env)->CallIntMethod(env, bmp, get_h);
    if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0 || !(arr = (*env)->NewIntArray(env, w * h))) return;
    (*env)->CallVoidMethod(env, bmp, get_px, arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return;
    pix = malloc(sizeof(jint) * w * h);
    tmp = malloc(sizeof(jint) * w * h);
    if (pix && tmp) {
        (*env)->GetIntArrayRegion(env, arr, 0, w * h, pix);
        for (pass = 0; pass < 2; pass++) {
            for (y = 0; y < h; y++) blur_line(pix + y * w, tmp + y * w, w, 1, radius);
            for (x = 0; x < w; x++) blur_line(tmp + x, pix + x, h, w, radius);
        }
        (*env)->SetIntArrayRegion(env, arr, 0, w * h, pix);
        (*env)->CallVoidMethod(env, bmp, set_px, arr, 0, w, 0, 0, w, h);
    }
    free(pix);
    free(tmp);
}
