package com.rallarel.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The editor's panel animations: a panel slides up from its own bottom edge while fading in, and
 * slides back down while fading out. Built in code, so they need no anim resource.
 */
public class AnimationUtils {

    private static final long PANEL_DURATION_MS = 300;

    public static Animation loadShowAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(PANEL_DURATION_MS);
        return set;
    }

    public static Animation loadHideAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(PANEL_DURATION_MS);
        return set;
    }
}
