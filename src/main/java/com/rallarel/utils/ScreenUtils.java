package com.rallarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The activity's display size in pixels: {width, height}, as the screen is turned now.
     */
    public int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Locks the activity to the orientation its intent's "ORIENTATION" extra names (a
     * Configuration.ORIENTATION_* value); any other value leaves it free.
     */
    public static void applyOrientationExtra(Activity activity) {
        int orientation = activity.getIntent().getIntExtra("ORIENTATION", Configuration.ORIENTATION_UNDEFINED);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The string resource stringRes drawn in typeface (used for progress dialog messages).
     */
    public static CharSequence getStyledText(Context context, Typeface typeface, int stringRes) {
        String text = context.getString(stringRes);
        if (typeface == null) {
            return text;
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new TypefaceSpanCompat(typeface), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /**
     * android.text.style.TypefaceSpan takes a Typeface only from API 28, so the typeface is set
     * on the paint here.
     */
    private static class TypefaceSpanCompat extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpanCompat(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();
            // Keep a bold or italic request that the new typeface cannot draw by itself.
            int fake = oldStyle & ~typeface.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.setTypeface(typeface);
        }
    }
}
