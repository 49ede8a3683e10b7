package com.rallarel.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's own font, "default.ttf" at the root of the assets (the font Invitation_Input and new
 * texts use). It is read once and kept; without the asset the system default is returned.
 */
public class FontUtils {

    public static final String DEFAULT_FONT_ASSET = "default.ttf";

    private static Typeface appTypeface;

    /**
     * The typeface of headings and panel labels.
     */
    public static Typeface getTypeface(Context context) {
        return loadAppTypeface(context);
    }

    /**
     * The typeface of the layer list and the editor's texts and controls.
     */
    public static Typeface getDefaultTypeface(Context context) {
        return loadAppTypeface(context);
    }

    /**
     * The typeface of dialog text (ErrorDialog).
     */
    public static Typeface getRegularTypeface(Context context) {
        return loadAppTypeface(context);
    }

    private static synchronized Typeface loadAppTypeface(Context context) {
        if (appTypeface == null) {
            try {
                appTypeface = Typeface.createFromAsset(context.getAssets(), DEFAULT_FONT_ASSET);
            } catch (Exception e) {
                // A missing or unreadable asset leaves the text in the system font.
                return Typeface.DEFAULT;
            }
        }
        return appTypeface;
    }
}
