package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.utils.AppLinks;
import com.vcsapps1.birthday_invitation.R;

/**
 * The "new version available" dialog: its Update button opens the app's store page, Later
 * closes it.
 */
public class UpdateNotifier {

	/**
	 * Shows the dialog with the message and returns it (null when it could not be shown).
	 */
	public AlertDialog showUpdateDialog(final Activity activity, String message) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.update_title)
					.setMessage(message)
					.setCancelable(true)
					.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AppLinks.rateApp(activity);
						}
					})
					.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
			dialog.show();
			return dialog;
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
