package com.rallarel.imageLib.Main;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Shows and hides the editor's button bar and its show/hide button with a fade.
 */
public class AnimationHelper {

	private final Context context;

	public AnimationHelper(Context context) {
		this.context = context;
	}

	/**
	 * Fades the view out. It is GONE at once; its parent keeps drawing it while the fade runs.
	 */
	public void hideWithAnimation(View view) {
		if (view == null) {
			return;
		}
		try {
			if (view.getVisibility() == View.VISIBLE) {
				Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
				view.startAnimation(fadeOut);
			}
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}
		view.setVisibility(View.GONE);
	}

	/**
	 * Makes the view VISIBLE and fades it in.
	 */
	public void showView(View view) {
		if (view == null) {
			return;
		}
		boolean wasVisible = view.getVisibility() == View.VISIBLE;
		view.setVisibility(View.VISIBLE);
		try {
			if (!wasVisible) {
				Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
				view.startAnimation(fadeIn);
			}
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}
	}
}
