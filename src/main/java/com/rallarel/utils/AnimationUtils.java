package com.rallarel.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * The editor's panel animations: a panel slides up from its own bottom edge while fading in, and
 * slides back down while fading out. Built in code, so they need no anim resource.
 */
public class AnimationUtils {

    private static final long PANEL_DURATION_MS = 300;

    public static Animation loadShowAnimation(Context context) {
        return panelAnimation(1f, 0f, new DecelerateInterpolator());
    }

    public static Animation loadHideAnimation(Context context) {
        return panelAnimation(0f, 1f, new AccelerateInterpolator());
    }

    /** Slides the panel from fromY to toY of its own height; it is opaque at 0 and clear at 1. */
    private static Animation panelAnimation(float fromY, float toY, Interpolator interpolator) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(1f - fromY, 1f - toY));
        set.setInterpolator(interpolator);
        set.setDuration(PANEL_DURATION_MS);
        return set;
    }
}
