/*
 * Shows a modal error dialog with no title bar, a bold title, the given message and a positive
 * button that dismisses it. Any exception is caught and printed only in debug mode, and then no
 * dialog may appear.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarel.animres.AnimationIds;
import com.rallarel.animres.ColorIds;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.utils.FontUtils;
import com.rallarel.utils.ScreenUtils;

public class ErrorDialog {

	public void showError(final Context context,String message) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(LayoutRes.dialog_error_alert);
			TextView titleText = (TextView) dialog
					.findViewById(IdRes.dialog_alert);
			TextView messageText = (TextView) dialog
					.findViewById(IdRes.alert_message);
			Typeface type = FontUtils.getRegularTypeface(context);
			titleText.setTextSize(20);
			titleText.setTypeface(type, Typeface.BOLD);
			titleText.setText(context.getResources().getString(
					StringRes.alert_error));
			messageText.setTypeface(type);
			messageText.setText(message);
			LinearLayout llPositiveButton = (LinearLayout) dialog
					.findViewById(IdRes.alert_positive);
			llPositiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Animation anim = AnimationUtils.loadAnimation(context.getApplicationContext(), AnimationIds.anim_zoom); 
					v.setAnimation(anim);
					dialog.dismiss();
				}
			});

			// Starting from the window's current attributes means only the width and height
			// computed below differ.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(dialog.getWindow().getAttributes());
			ScreenUtils screen = new ScreenUtils();
			// The cast throws for a context that is not an Activity, and because show comes later
			// the catch then leaves the dialog unshown.
			int[] screenSize = screen.getScreenSize((Activity) context);
			// Width keeps five sixths of the screen width and height is a quarter of the screen
			// height, so a 1080 × 1920 screen gives 900 × 480.
			layoutParams.width = screenSize[0] - (screenSize[0] / 6);
			layoutParams.height = screenSize[1] / 4;

			// The background and the computed size go onto the window only once the dialog is
			// shown.
			dialog.show();
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(context.getResources().getColor(
							ColorIds.white_semi_transparent_color)));
			dialog.getWindow().setAttributes(layoutParams);
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}
	}
}
