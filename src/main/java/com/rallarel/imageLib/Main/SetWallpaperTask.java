/*
 * Works in three steps across threads. onPreExecute runs on the UI thread: it hides the borders of
 * the selected direct children of the canvas, captures the canvas through
 * MainActivity.captureLayoutBitmap into cardBitmap, and restores the borders. doInBackground hands
 * that bitmap to WallpaperManager off the UI thread. onPostExecute shows the success or failure
 * toast. cardBitmap is the only state passed between steps, and null there means failure.
 */
package com.rallarel.imageLib.Main;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.vcsapps1.birthday_invitation.R;

import java.util.ArrayList;

/**
 * Renders the editor's card (the canvas R.id.relativeLayoutTop, without selection borders) and
 * sets it as the wallpaper; a toast tells how it went.
 */
public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {

	private final MainActivity activity;
	/**
	 * Written on the UI thread in onPreExecute and read in doInBackground; AsyncTask runs these in
	 * that order.
	 */
	private Bitmap cardBitmap;

	public SetWallpaperTask(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Draws the card on the UI thread. Selected texts and stickers lose their border for the
	 * drawing and get it back afterwards.
	 */
	@Override
	protected void onPreExecute() {
		ArrayList<View> bordered = new ArrayList<>();
		try {
			View card = activity.findViewById(R.id.relativeLayoutTop);
			if (card instanceof ViewGroup) {
				ViewGroup canvas = (ViewGroup) card;
				// Only direct children of the canvas are checked; nested views keep their borders
				// in the capture.
				for (int i = 0; i < canvas.getChildCount(); i++) {
					View child = canvas.getChildAt(i);
					if (child instanceof ResizableStickerView && ((ResizableStickerView) child).getBorderVisibility()) {
						((ResizableStickerView) child).setBorderVisibility(false);
						bordered.add(child);
					} else if (child instanceof AutofitTextRel && ((AutofitTextRel) child).getBorderVisibility()) {
						((AutofitTextRel) child).setBorderVisibility(false);
						bordered.add(child);
					}
				}
			}
			// A canvas that is not laid out yet (zero size) is not captured, so cardBitmap stays
			// null and the failure toast follows.
			if (card != null && card.getWidth() > 0 && card.getHeight() > 0) {
				cardBitmap = activity.captureLayoutBitmap(card);
			}
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory during the capture also ends in the failure toast.
			cardBitmap = null;
		}
		// Restoring runs after both catch blocks, so the borders come back even when the capture
		// failed.
		for (View view : bordered) {
			if (view instanceof ResizableStickerView) {
				((ResizableStickerView) view).setBorderVisibility(true);
			} else {
				((AutofitTextRel) view).setBorderVisibility(true);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// No capture means no wallpaper call at all.
		if (cardBitmap == null) {
			return false;
		}
		try {
			WallpaperManager.getInstance(activity.getApplicationContext()).setBitmap(cardBitmap);
			return true;
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		Toast.makeText(activity.getApplicationContext(),
				done ? R.string.wallpaper_set : R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
	}
}
