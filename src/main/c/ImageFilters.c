/*
 * Pixel filters for com.rallarel.filters.FilterHelper (library "ImageFilters").
 * Each function works in place on a Java int[] of ARGB colours (Android Color ints, not
 * premultiplied) and keeps the alpha byte of every pixel.
 */
#include <jni.h>

static int clamp255(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static jint pack(jint argb, int r, int g, int b) {
    return (jint) (((unsigned int) argb & 0xFF000000u)
            | ((unsigned int) clamp255(r) << 16)
            | ((unsigned int) clamp255(g) << 8)
            | (unsigned int) clamp255(b));
}

#define RED(p)   (((unsigned int) (p) >> 16) & 0xFF)
#define GREEN(p) (((unsigned int) (p) >> 8) & 0xFF)
#define BLUE(p)  ((unsigned int) (p) & 0xFF)

/* Runs filter on every pixel of the Java array, in place; arg carries the filter's amount. */
static void each_pixel(JNIEnv *env, jintArray array, jint (*filter)(jint, float), float arg) {
    jsize n, i;
    jint *px;
    if (array == NULL) return;
    n = (*env)->GetArrayLength(env, array);
    px = (*env)->GetIntArrayElements(env, array, NULL);
    if (px == NULL) return;
    for (i = 0; i < n; i++) {
        px[i] = filter(px[i], arg);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

/* Grey by luminance: 0.299 R + 0.587 G + 0.114 B, in 1/1000 steps, rounded. */
static jint grey(jint p, float unused) {
    int y = (int) ((299 * RED(p) + 587 * GREEN(p) + 114 * BLUE(p) + 500) / 1000);
    return pack(p, y, y, y);
}

JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_greyscale(JNIEnv *env, jclass cls, jintArray array) {
    each_pixel(env, array, grey, 0);
}

/* Sepia: R' = .393R+.769G+.189B, G' = .349R+.686G+.168B, B' = .272R+.534G+.131B. */
static jint sepia(jint p, float unused) {
    int r = (int) RED(p), g = (int) GREEN(p), b = (int) BLUE(p);
    return pack(p, (393 * r + 769 * g + 189 * b + 500) / 1000,
            (349 * r + 686 * g + 168 * b + 500) / 1000,
            (272 * r + 534 * g + 131 * b + 500) / 1000);
}

JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_sepia(JNIEnv *env, jclass cls, jintArray array) {
    each_pixel(env, array, sepia, 0);
}

/* Each colour channel becomes 255 minus itself. */
static jint invert(jint p, float unused) {
    return (jint) ((unsigned int) p ^ 0x00FFFFFFu);
}

JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_invert(JNIEnv *env, jclass cls, jintArray array) {
    each_pixel(env, array, invert, 0);
}

/* Adds amount to each colour channel (negative darkens). */
static jint brighten(jint p, float amount) {
    int step = (int) amount;
    return pack(p, (int) RED(p) + step, (int) GREEN(p) + step, (int) BLUE(p) + step);
}

JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_brightness(JNIEnv *env, jclass cls, jintArray array, jint amount) {
    each_pixel(env, array, brighten, (float) amount);
}

/* Scales each colour channel's distance from 128 by factor, rounded to the nearest value. */
static int stretch(int c, float factor) {
    float v = (c - 128) * factor + 128.0f;
    if (v <= 0.0f) return 0;
    if (v >= 255.0f) return 255;
    return (int) (v + 0.5f);
}

static jint contrast(jint p, float factor) {
    return pack(p, stretch((int) RED(p), factor), stretch((int) GREEN(p), factor),
            stretch((int) BLUE(p), factor));
}

JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_contrast(JNIEnv *env, jclass cls, jintArray array, jfloat factor) {
    each_pixel(env, array, contrast, factor);
}
