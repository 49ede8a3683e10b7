/*
 * Builds a dialog with a grid over a sorted copy of the given file names. The grid adapter decodes
 * each picture once into a thumbnail, cached by name for as long as the dialog's adapter lives. A
 * tap on a cell passes the file to showPicture, which decodes it near screen size into a
 * full-screen dialog. Both paths decode through decode, which samples via BitmapSampler and yields
 * null on failure. getSavedFolder resolves the folder from MainActivity's save folder name, or
 * else from the app label.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarel.imageLib.Activities.MainActivity;
import com.vcsapps1.birthday_invitation.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shows the pictures saved in the pictures folder (&lt;external storage&gt;/&lt;save folder&gt;) in a
 * dialog; tapping one shows it in full, and a tap on the full picture closes it.
 */
public class SavedFilesViewer {

	/**
	 * Requested thumbnail width and height in pixels, handed to decode and BitmapSampler.
	 */
	private static final int THUMB_SIZE = 128;

	/**
	 * @param fileNames names of the files in the pictures folder, as File.list() gives them;
	 *                  they are listed newest name first
	 */
	public void showSavedFiles(final Activity activity, String[] fileNames) {
		// Any exception while building the dialog, a null fileNames array included, is logged in
		// debug mode, and then no dialog is shown.
		try {
			final File folder = getSavedFolder(activity);
			// Sorting a clone leaves the caller's array in its own order.
			final String[] names = fileNames.clone();
			// Reverse string order compares character by character: "img_2" comes before "img_10"
			// because '2' is greater than '1'.
			Arrays.sort(names, Collections.reverseOrder());
			// Failed decodes are stored as null, so a picture that cannot be read is not decoded
			// again on every scroll.
			final HashMap<String, Bitmap> thumbnails = new HashMap<>();

			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.saved_files_dialog);
			GridView grid = dialog.findViewById(R.id.saved_files_grid);
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return names.length;
				}

				@Override
				public Object getItem(int position) {
					return new File(folder, names[position]);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Recycled cells are reused; only the image and the name are reset.
					View item = convertView != null ? convertView
							: activity.getLayoutInflater().inflate(R.layout.saved_file_item, parent, false);
					String name = names[position];
					// containsKey rather than a null check, so cached null results count as done.
					if (!thumbnails.containsKey(name)) {
						thumbnails.put(name, decode(new File(folder, name), THUMB_SIZE, THUMB_SIZE));
					}
					((ImageView) item.findViewById(R.id.saved_file_image)).setImageBitmap(thumbnails.get(name));
					((TextView) item.findViewById(R.id.saved_file_name)).setText(name);
					return item;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// names is the same sorted array the adapter shows, so the position maps to
					// the tapped cell.
					showPicture(activity, new File(folder, names[position]));
				}
			});
			// The width is changed after show(): the dialog's window is widened to the full screen
			// width, and the other window attributes are copied unchanged.
			dialog.show();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows one picture over the screen; a tap closes it. Returns the dialog.
	 */
	public Dialog showPicture(Activity activity, File file) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setBackgroundColor(Color.BLACK);
		// Decoded near the display's pixel size; a null result leaves only the black background.
		image.setImageBitmap(decode(file, metrics.widthPixels, metrics.heightPixels));
		image.setContentDescription(file.getName());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		// The window background is also black, so no theme colour shows around the fitted picture.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		dialog.show();
		return dialog;
	}

	/**
	 * The folder the editor saves pictures in: &lt;external storage&gt;/&lt;MainActivity's save folder&gt;.
	 */
	static File getSavedFolder(Activity activity) {
		String folderName = null;
		// Only MainActivity supplies a folder name; for any other activity, or a null name, the
		// app's label is used.
		if (activity instanceof MainActivity) {
			folderName = ((MainActivity) activity).getSaveFolderName();
		}
		if (folderName == null) {
			folderName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		}
		// The folder is under the root of external storage, not an app-specific directory.
		return new File(Environment.getExternalStorageDirectory(), folderName);
	}

	/**
	 * The picture sampled down towards the size; null when it cannot be decoded.
	 */
	private static Bitmap decode(File file, int width, int height) {
		try {
			String path = file.getAbsolutePath();
			BitmapFactory.Options options = BitmapSampler.getSampledOptions(path,
					Math.max(1, width), Math.max(1, height));
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
