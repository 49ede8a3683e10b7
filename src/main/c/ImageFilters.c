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

/* Grey by luminance: 0.299 R + 0.587 G + 0.114 B, in 1/1000 steps, rounded. */
JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_greyscale(JNIEnv *env, jclass cls, jintArray array) {
    jsize n, i;
    jint *px;
    if (array == NULL) return;
    n = (*env)->GetArrayLength(env, array);
    px = (*env)->GetIntArrayElements(env, array, NULL);
    if (px == NULL) return;
    for (i = 0; i < n; i++) {
        int y = (int) ((299 * RED(px[i]) + 587 * GREEN(px[i]) + 114 * BLUE(px[i]) + 500) / 1000);
        px[i] = pack(px[i], y, y, y);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

/* Sepia: R' = .393R+.769G+.189B, G' = .349R+.686G+.168B, B' = .272R+.534G+.131B. */
JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_sepia(JNIEnv *env, jclass cls, jintArray array) {
    jsize n, i;
    jint *px;
    if (array == NULL) return;
    n = (*env)->GetArrayLength(env, array);
    px = (*env)->GetIntArrayElements(env, array, NULL);
    if (px == NULL) return;
    for (i = 0; i < n; i++) {
        int r = (int) RED(px[i]), g = (int) GREEN(px[i]), b = (int) BLUE(px[i]);
        int nr = (393 * r + 769 * g + 189 * b + 500) / 1000;
        int ng = (349 * r + 686 * g + 168 * b + 500) / 1000;
        int nb = (272 * r + 534 * g + 131 * b + 500) / 1000;
        px[i] = pack(px[i], nr, ng, nb);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

/* Each colour channel becomes 255 minus itself. */
JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_invert(JNIEnv *env, jclass cls, jintArray array) {
    jsize n, i;
    jint *px;
    if (array == NULL) return;
    n = (*env)->GetArrayLength(env, array);
    px = (*env)->GetIntArrayElements(env, array, NULL);
    if (px == NULL) return;
    for (i = 0; i < n; i++) {
        px[i] = (jint) ((unsigned int) px[i] ^ 0x00FFFFFFu);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

/* Adds amount to each colour channel (negative darkens). */
JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_brightness(JNIEnv *env, jclass cls, jintArray array, jint amount) {
    jsize n, i;
    jint *px;
    if (array == NULL) return;
    n = (*env)->GetArrayLength(env, array);
    px = (*env)->GetIntArrayElements(env, array, NULL);
    if (px == NULL) return;
    for (i = 0; i < n; i++) {
        px[i] = pack(px[i], (int) RED(px[i]) + amount, (int) GREEN(px[i]) + amount,
                (int) BLUE(px[i]) + amount);
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}

/* Scales each colour channel's distance from 128 by factor, rounded to the nearest value. */
static int stretch(int c, float factor) {
    float v = (c - 128) * factor + 128.0f;
    if (v <= 0.0f) return 0;
    if (v >= 255.0f) return 255;
    return (int) (v + 0.5f);
}

JNIEXPORT void JNICALL
Java_com_rallarel_filters_FilterHelper_contrast(JNIEnv *env, jclass cls, jintArray array, jfloat factor) {
    jsize n, i;
    jint *px;
    if (array == NULL) return;
    n = (*env)->GetArrayLength(env, array);
    px = (*env)->GetIntArrayElements(env, array, NULL);
    if (px == NULL) return;
    for (i = 0; i < n; i++) {
        px[i] = pack(px[i], stretch((int) RED(px[i]), factor), stretch((int) GREEN(px[i]), factor),
                stretch((int) BLUE(px[i]), factor));
    }
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
}
