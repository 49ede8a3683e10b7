package com.rallarel.filters;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Photo effects for stickers. The pixel work is done by the native library "ImageFilters"
 * (src/main/c/ImageFilters.c) on the bitmap's ARGB pixels; alpha is kept.
 */
public class FilterHelper {

    static {
        // MainActivity loads the library too; a second load from the same class loader is a no-op.
        System.loadLibrary("ImageFilters");
    }

    /** Effect ids, also used as the ids of the effect thumbnails' views (so all are positive). */
    public static final int EFFECT_ORIGINAL = 1;
    public static final int EFFECT_GREY = 2;
    public static final int EFFECT_SEPIA = 3;
    public static final int EFFECT_INVERT = 4;
    public static final int EFFECT_BRIGHT = 5;
    public static final int EFFECT_DARK = 6;
    public static final int EFFECT_CONTRAST = 7;

    /** Brightness change of EFFECT_BRIGHT and EFFECT_DARK, added to each colour channel. */
    public static final int BRIGHTNESS_STEP = 50;
    /** Contrast factor of EFFECT_CONTRAST. */
    public static final float CONTRAST_FACTOR = 1.5f;

    /** Effect name to effect id, in display order. */
    public final LinkedHashMap<String, Integer> filterMap = new LinkedHashMap<>();
    /** The effect names in display order. */
    public final List<String> filters;

    public FilterHelper(Context context) {
        filterMap.put("Original", EFFECT_ORIGINAL);
        filterMap.put("Grey", EFFECT_GREY);
        filterMap.put("Sepia", EFFECT_SEPIA);
        filterMap.put("Invert", EFFECT_INVERT);
        filterMap.put("Bright", EFFECT_BRIGHT);
        filterMap.put("Dark", EFFECT_DARK);
        filterMap.put("Contrast", EFFECT_CONTRAST);
        filters = Collections.unmodifiableList(new ArrayList<>(filterMap.keySet()));
    }

    /**
     * One thumbnail per effect, in filterMap order, each the effect applied to the bitmap.
     * Empty for a null bitmap.
     */
    public ArrayList<Bitmap> createFilterThumbnails(Context context, Bitmap bitmap) {
        ArrayList<Bitmap> thumbnails = new ArrayList<>();
        if (bitmap == null) {
            return thumbnails;
        }
        for (Integer effectId : filterMap.values()) {
            thumbnails.add(applyFilter(context, effectId, bitmap));
        }
        return thumbnails;
    }

    /**
     * A new ARGB_8888 bitmap: the source with the effect applied. The source is not changed. An
     * unknown effect id (or EFFECT_ORIGINAL) gives an unchanged copy.
     */
    public Bitmap applyFilter(Context context, int effectId, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        switch (effectId) {
            case EFFECT_GREY:
                greyscale(pixels);
                break;
            case EFFECT_SEPIA:
                sepia(pixels);
                break;
            case EFFECT_INVERT:
                invert(pixels);
                break;
            case EFFECT_BRIGHT:
                brightness(pixels, BRIGHTNESS_STEP);
                break;
            case EFFECT_DARK:
                brightness(pixels, -BRIGHTNESS_STEP);
                break;
            case EFFECT_CONTRAST:
                contrast(pixels, CONTRAST_FACTOR);
                break;
            default:
                break;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Native pixel work on ARGB ints, in place; the alpha byte is kept.

    /** Grey by luminance (0.299 R + 0.587 G + 0.114 B). */
    public static native void greyscale(int[] pixels);

    /** The classic sepia matrix, clamped to 255. */
    public static native void sepia(int[] pixels);

    /** Each colour channel becomes 255 minus itself. */
    public static native void invert(int[] pixels);

    /** Adds amount (negative darkens) to each colour channel, clamped to 0..255. */
    public static native void brightness(int[] pixels, int amount);

    /** Scales each colour channel's distance from 128 by factor, clamped to 0..255. */
    public static native void contrast(int[] pixels, float factor);
}
