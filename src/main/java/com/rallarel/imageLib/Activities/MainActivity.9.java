package com.rallarel.imageLib.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.animres.database.CreationDatabase;
import com.rallarel.animres.database.CreationRecord;
import com.rallarel.components.ComponentInfo;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.filters.FilterHelper;
import com.rallarel.imageLib.Main.ErrorDialog;
import com.rallarel.imageLib.Main.GalleryHelper;
import com.rallarel.imageLib.Main.SavedFilesViewer;
import com.rallarel.imageLib.Main.UndoRedoButtons;
import com.rallarel.imageLib.creations.MyCreationsActivity;
import com.rallarel.imageLib.share.SaveShareCard;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextDecorationHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.velosyscrop.CropActivityBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import dmax.dialog.SpotsDialog;

@SuppressWarnings("deprecation")
public class MainActivity extends CropActivityBase implements
		OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
		android.widget.SeekBar.OnSeekBarChangeListener, ResizableStickerView.StickerGestureListener, AutofitTextRel.TextGestureListener,
		TextDecorCallback, TextChangeListener,
		ColorSeekBar.OnColorChangeListener {

	public static boolean debugEnabled;
	public static boolean primaryImageMode;
	public static ResizableStickerView activeResizableSticker;
	private UndoRedoButtons undoRedoButtons;
	private FilterHelper effectsFilter;
	private Bitmap cachedBitmap;
	public ArrayList<Bitmap> filterThumbnails;
	public Bitmap originalBitmap;
	private boolean isTextBgSet;
	public Button templateButton;
	Integer selectedColor;
	private SeekBar shadowSeekBar;
	public ImageView canvasImage;
	private TextView colorTabLabel;
	private int stackPosition;
	private int shadowColor;
	private String transparentBackgroundName;
	private GalleryHelper galleryHelper;
	int rotationAngle;
	private SeekBar letterSpaceBar;
	float scaleFactor;
	int pendingProgress;
	String latestVersionTag;
	HashMap<Integer, Object> elementsById;
	public RelativeLayout canvasLayout;
	SeekBar contrastSeekBar;
	SeekBar brightnessSeekBar;
	private long designId;
	public SpotsDialog progressDialog2;
	SeekBar rotationSeekBar;
	RelativeLayout bottomPanel;
	SeekBar textureAlphaBar;
	RelativeLayout bottomPanel2;
	private TextDecorationHelper textDecorator;
	LinearLayout bgPalette;
	LinearLayout textColorPalette;
	private SharedPreferences.Editor prefsEditor;
	private float opacityValue;
	private SharedPreferences prefs;
	private ViewPager fontPager;
	private int bitmapWidth;
	private SeekBar lineSpaceBar;
	private int bitmapHeight;
	private RelativeLayout proLayout;
	private SeekBar textColorAlphaSeekBar;
	private RelativeLayout bottomLayout;
	private String imagePath3;
	private ColorSeekBar colorPicker;
	private ColorSeekBar bgColorPicker;
	private Bitmap sourceBitmap;
	private ProgressBar loadingProgress;
	private String cachedPath;
	private ImageButton alignCenterButton;
	public ImageView backgroundImage;
	LinearLayout bottomLinearLayout;
	private int screenWidth = 0;
	public int screenHeight = 0;
	private int screenOrientation;
	private String designCategory;
	private int defaultPadding;
	String currentFont;
	int textShadowProgress;
	String bgDrawableName;
	int bgAlphaValue;
	int backgroundIndex;
	private String colorHex;
	String cacheFileName;
	String lastFontPath;
	String imagePath;
	String designTypeKey;
	int lastOrientation;
	boolean needsRotation;
	boolean saveFlag2;

	public void viewSavedPicturesButtonClickHandler(View view) {
		try {
			final String directory = Environment
					.getExternalStorageDirectory().toString() + File.separator;
			String folder = directory + getSaveFolderName();
			SavedFilesViewer helper = new SavedFilesViewer();
			File file = new File(folder);
			if (file.exists()) {
				// file.list() returns null when the path is not a readable directory. The
				// resulting exception is caught below. An empty folder shows the "No Photo Saved
				// Yet." message.
				String fileArray[] = file.list();
				if(fileArray.length !=0)
					helper.showSavedFiles(MainActivity.this, fileArray);
				else
					new ErrorDialog().showError(MainActivity.this, "No Photo Saved Yet.");
			} else {
				new ErrorDialog()
						.showError(MainActivity.this, "No Photo Saved Yet and/or check the SdCard.");
			}
		} catch (Exception e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	public void viewSavedTemplateButtonClickHandler(View view) {
		try {
			// Orientation is refreshed before it is passed, so MyCreationsActivity receives the
			// current value.
			detectOrientation();
			Intent intent = new Intent(getApplicationContext(), MyCreationsActivity.class);
			intent.putExtra("ORIENTATION", this.screenOrientation);
			startActivity(intent);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				if (debugEnabled) {
					ex.printStackTrace();
				}
			}
		}
	}

	// Asks before switching the screen orientation to fit the new card's shape.
	void showOrientationWarning(final String item, final int position) {
		int h1 = cachedBitmap.getHeight();
		int w2 = cachedBitmap.getWidth();
		final int orientation = getResources().getConfiguration().orientation;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutRes.alert_dialog_header_icon);
		// The dialog cannot be dismissed with back or an outside touch. One of its two buttons
		// must be pressed.
		dialog.setCancelable(false);
		TextView text = dialog.findViewById(IdRes.message);
		text.setText(Html
				.fromHtml("<font color='#000000'>Current changes will be lost due to orientation change, Sure to select new card?</font>"));
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// These are final copies so the anonymous click listener can read the size measured when
		// the dialog was built.
		final int height = h1;
		final int width = w2;
		dialog.findViewById(IdRes.positive_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();

						backgroundImage.setImageBitmap(null);
						canvasImage.setImageBitmap(null);

						// Only a card that is strictly wider than tall takes this branch. A square
						// or taller card falls to the else-if and is switched to portrait when the
						// screen is in landscape.
						if (height <= width && height != width) {

							// The two values are Android's Configuration constants, 1 for portrait
							// and 2 for landscape. setRequestedOrientation(0) asks for landscape
							// and setRequestedOrientation(1) asks for portrait.
							if (orientation == 1) {
								setRequestedOrientation(0);
								// The layout is inflated again and the views are rebound. This way
								// backgroundImage, canvasImage and canvasLayout point at the new
								// hierarchy before setupCanvas draws into it.
								setContentView(LayoutRes.main);
								initViews();
								screenOrientation = 2;
							}

						}
						else if (orientation == 2) {
							setRequestedOrientation(1);
							setContentView(LayoutRes.main);
							initViews();
							screenOrientation = 1;
						}

						setupCanvas(cachedBitmap);
						backgroundImage.setImageBitmap(cachedBitmap);
						updateStickerAlpha();



					}
				});

		dialog.findViewById(IdRes.negative_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Declining keeps the card already on screen. cachedBitmap is reset from
						// the current background so the rejected card is not used later.
						cachedBitmap =((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();


					}
				});

		boolean needsUpdate = false;

		// Here dh is height minus width. Above 100 the card counts as portrait, within 100 either
		// way as square, and otherwise as landscape. For example, 1200x1000 gives 200 (Portrait),
		// 1000x1050 gives -50 (Square), and 1000x1200 gives -200 (Landscape).
		int dh = h1 - w2;
		if (dh > 100) {
			designCategory = "Portrait";
			if (orientation == 2)
				needsUpdate = true;
		} else if (Math.abs(dh) < 100 || (h1 == w2)) {
			designCategory = "Square";
			if (orientation == 2)
				needsUpdate = true;
		} else {
			designCategory = "Landscape";
			if (orientation == 1)
				needsUpdate = true;
		}
		// When the current screen orientation already suits the card, it is applied at once
		// without asking. The dialog appears only when the orientation would have to change.
		if(!needsUpdate){
			backgroundImage.setImageBitmap(null);
			canvasImage.setImageBitmap(null);
			setupCanvas(cachedBitmap);
			backgroundImage.setImageBitmap(cachedBitmap);
			updateStickerAlpha();
		}
		else
			dialog.show();


	}

	/**
	 * Downloads always yield null. Only non-download results are resolved from the intent.
	 */
	public String getPathFromIntent(Intent data, boolean isDownload) {
		if (!isDownload)
			return getImagePathFromIntent(data);
		else
			return null;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onScaleMove(View v) {}

	@Override
	public void onColorSelectionStarted(int position, int color) {}

	@Override
	public void onColorSelectionStopped(int position, int color) {}

	private class DrawableStickerLoader extends
			AsyncTask<String, String, Boolean> {
		private String filterButtonText, thumbnailFileName,
				resultFlename;

		@Override
		protected Boolean doInBackground(String... params) {
			// The parameter order is drawable name, filter button text, thumbnail file name, then
			// result file name. All four must be supplied.
			String drawableName = params[0];
			filterButtonText = params[1];
			thumbnailFileName = params[2];
			resultFlename = params[3];

			try {
				// The drawable is resolved by name at runtime. An unknown name yields no bitmap or
				// an exception, and both end in false.
				Bitmap bitmap = BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(drawableName, "drawable",
								MainActivity.this.getPackageName()));

				if (bitmap != null) {
					return BitmapUtils.saveBitmap(MainActivity.this, bitmap, imagePath);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				// The image is decoded against the longer screen side so it fills either
				// orientation. For example, a 1080x1920 screen gives 1920.
				int width = screenWidth > screenHeight ? screenWidth
						: screenHeight;
				Bitmap newBm;

				try {
					newBm = DensityUtils.decodeScaledBitmap(Uri.parse(imagePath),
							MainActivity.this, width);

					applyBackground(filterButtonText, thumbnailFileName, newBm,
							resultFlename);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Every sticker and text view is removed from the canvas once the new background
				// is applied.
				canvasLayout.removeAllViews();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

    private class CreationLoader extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... id) {
            try {
                // The record is looked up by id with 1 as the second argument. Any failure is
                // swallowed, and true is always returned, so onPostExecute always runs. If no
                // record is found, the fields keep their earlier values.
                CreationRecord record = CreationDatabase.getInstance(
                        MainActivity.this).getRecord(Long.parseLong(id[0]),
                        1);
                if (record != null) {
                    designId = record.getId();
                    designTypeKey = record.getDesignType();
                    imagePath = record.getImagePath();
                    cacheFileName = record.getCacheFileName();
                    lastFontPath = record.getFontPath();
                    designCategory = record.getCategory();
                    // lastFontPath is never null when it is passed to applyBackgroundOption.
                    if(lastFontPath == null)
						lastFontPath = "Temp_Path";
					record.getStatus();
					colorHex = record.getColorHex();

                }
            } catch (Exception e) { }
            return true;
        }

        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Existing stickers and text are removed before the saved ones are restored, so they
            // are not doubled on the canvas.
            removeStickerViews();
            removeTextViews();
            latestVersionTag = designTypeKey;
            applyBackgroundOption(cacheFileName, latestVersionTag, lastFontPath, "created");

            try {
                // Restoring elements starts only after designId has been set from the record.
                // ElementsRestorer reads designId directly, not the string passed here.
                new ElementsRestorer().execute(new String[] { designId + "" });
            } catch (Exception e) { }
        }
    }

    private class ElementsRestorer extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... id) {
            CreationDatabase database = CreationDatabase
                    .getInstance(getApplicationContext());
            ArrayList<TextModuleSettings> textElementsList = database
                    .getTextElements(designId);
            ArrayList<ComponentInfo> stickerList = database
                    .getComponents(designId, "STICKER");
            // The database is closed before returning. Everything needed afterwards is already
            // held in the two lists.
            database.close();
            // Text elements and stickers share one key space. A sticker whose order equals a text
            // element's order replaces it, because stickers are put second. Within one list, a
            // later duplicate order also wins.
            elementsById = new HashMap<>();
            for (TextModuleSettings settings : textElementsList) {
                elementsById.put(settings.getOrder(), settings);
            }
            for (ComponentInfo settings : stickerList) {
                elementsById.put(settings.getOrder(), settings);
            }
            return true;
        }
        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Saved elements are re-added in their saved order.
            List<Integer> keyList = new ArrayList<>(elementsById.keySet());
            Collections.sort(keyList);
            int count = keyList.size();

            for (int i = 0; i < count; i++) {
                int key = keyList.get(i);

                Object object = elementsById.get(key);
                if (object instanceof ComponentInfo) {
                    ResizableStickerView stickerView = null;

                    ComponentInfo imageComponent = (ComponentInfo) object;

                    String filename = imageComponent.getFileName();
                    String componentType = imageComponent.getType();

                    // Both branches build the same ResizableStickerView from the ComponentInfo.
                    // Only the branch taken differs, depending on whether a file name was stored.
                    if (filename.equals("")) {

                        if (componentType.equalsIgnoreCase("STICKER")) {
                            stickerView = new ResizableStickerView(MainActivity.this);
                            canvasLayout.addView(stickerView);
                        } else {
                            stickerView = new ResizableStickerView(MainActivity.this);
                            canvasLayout.addView(stickerView);
                        }
                        stickerView.setScreenSize(screenWidth,screenHeight);
                        // The parent size is read from canvasLayout as it is laid out at this
                        // moment.
                        stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        stickerView.setComponentInfo(imageComponent);
                        stickerView.setId(View.generateViewId());
                        stickerView.setGestureListener(MainActivity.this);
                        stickerView.setBorderVisibility(false);
                        // This counts elements restored so far. The count is compared with
                        // elementsById.size() after the loop.
                        lastOrientation++;
                    } else {
                        String path = getFilesDir()
                                + File.separator
                                + "stickers";

                        if (!path.isEmpty()) {
                            try {
                                if (componentType.equalsIgnoreCase("STICKER")) {
                                    stickerView = new ResizableStickerView(MainActivity.this);
                                    canvasLayout.addView(stickerView);
                                } else {
                                    stickerView = new ResizableStickerView(MainActivity.this);
                                    canvasLayout.addView(stickerView);
                                }
                                stickerView.setScreenSize(screenWidth,screenHeight);
                                stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                                stickerView.setComponentInfo((ComponentInfo) object);
                                stickerView.setId(View.generateViewId());
                                stickerView.setGestureListener(MainActivity.this);
                                stickerView.setBorderVisibility(false);
                                lastOrientation++;
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(
                                    MainActivity.this,
                                    getResources().getString(
                                            StringRes.err_create_dir),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    try {
                        TextModuleSettings textComponent = ((TextModuleSettings) object);
                        final AutofitTextRel textView = new AutofitTextRel(MainActivity.this);
                        canvasLayout.addView(textView);
                        textView.setTextInfo(textComponent, false);
                        textView.setId(View.generateViewId());
                        textView.setGestureListener(MainActivity.this);
                        textView.setParentSize(canvasLayout.getWidth(),canvasLayout.getHeight());
                        textView.refreshLayout();
                        // This runs after the view has been added and posted to its message queue.
                        // The border is shown and then hidden, so it ends hidden.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setBorderVisibility(true);
                                textView.setBorderVisibility(false);
                            }
                        });
                        // These fields are overwritten for every text element. After the loop they
                        // hold the values of the last text element in order.
                        currentFont = ((TextModuleSettings) object).getFontName();
                        stackPosition = ((TextModuleSettings) object).getStackPosition();
                        shadowColor = ((TextModuleSettings) object).getShadowColor();
                        textShadowProgress = ((TextModuleSettings) object).getShadowProgress();
                        rotationAngle = ((TextModuleSettings) object).getRotationAngle();
                        bgDrawableName = ((TextModuleSettings) object).getBgDrawableName();
                        bgAlphaValue = ((TextModuleSettings) object).getBgAlpha();
                        scaleFactor = ((TextModuleSettings) object).getScaleFactor();
                        pendingProgress = ((TextModuleSettings) object).getPendingProgress();
                        transparentBackgroundName = ((TextModuleSettings) object).getTransparentBackgroundName();
                        lastOrientation++;
                    } catch (Exception e) {
                    }
                }
            }

            if (elementsById.size() == lastOrientation) {
                if (needsRotation) {
                } else {
                }
            }

            // The background is raised first, then stickers, then text. Text therefore ends above
            // stickers, and stickers above the background.
            if (primaryImageMode) {
                backgroundImage.bringToFront();
                bringStickersToFront();
                bringStickersToFront();
                bringTextToFront();
                bringTextToFront();
                canvasLayout.invalidate();
            }

            // onElementsLoaded runs only after every saved element has been added to canvasLayout.
            onElementsLoaded();

            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.GONE);
            }

        }
    }

    private class EffectListLoader extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
             prepareFilterPreviews();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.setIndeterminate(true);
            bottomLinearLayout.removeAllViews();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadingProgress.setVisibility(View.GONE);

            try {
                int index = 0;
                // Thumbnails are paired with filterMap keys by iteration position. Keys beyond the
                // number of thumbnails get no item.
                Iterator<String> keys = effectsFilter.filterMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    final Integer effectId = effectsFilter.filterMap.get(key);
                    final View view = MainActivity.this.getLayoutInflater().inflate(LayoutRes.pic_effect_item, null);
                    final ImageView effectImage = (ImageView) view.findViewById(IdRes.image);
                    TextView text = (TextView) view.findViewById(IdRes.txt_view);
                    // The view id carries the effect id. The click handler reads it back from the
                    // view to choose the filter.
                    effectImage.setId(effectId);
                    effectImage.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    Bitmap bm;
                    if (index < filterThumbnails.size()) {
                        bm = filterThumbnails.get(index);
                        text.setText(key);
                         effectImage.setImageBitmap(bm);
                        bottomLinearLayout.addView(view);
                        effectImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 isTextBgSet = true;
                                new EffectApplyTask().execute(new Integer[]{Integer.valueOf(effectImage.getId())});
                                selectedColor = Integer.valueOf(effectImage.getId());
                            }
                        });
                        index++;
                    }
                }
            } catch (Exception e){}
            bottomLinearLayout.setVisibility(View.VISIBLE);
             bottomLinearLayout.invalidate();
        }
    }

    public class EffectApplyTask extends AsyncTask<Integer, Void, Void> {
        Bitmap resultBitmap;
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Integer... params) {
            // A copy of the active sticker's original bitmap is filtered, so the original is left
            // unchanged for later filters.
            resultBitmap = effectsFilter.applyFilter(getApplicationContext(), params[0],
                    activeResizableSticker.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, false));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                int childCount = canvasLayout.getChildCount();
                // The result goes to every sticker whose border is visible, which are the
                // currently selected ones.
                for (int i = 0; i < childCount; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView
                            && ((ResizableStickerView) child).getBorderVisibility()) {
                        ((ResizableStickerView) child).setMainImageBitmap(resultBitmap);
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("Please wait...\nEffect is getting applied");
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

	@SuppressLint("NewApi")
	private class BlurTask extends AsyncTask<Bitmap, String, Bitmap> {
		private Bitmap previousBitmap;
		private ProgressDialog progressDialog;

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			try {
				// The blur result replaces the background in onPostExecute. On failure null is
				// returned, and the background is cleared.
				return BitmapUtils.blur(params[0], 1.0f, 10);
			} catch (Exception e) {
				if (debugEnabled) {
					e.printStackTrace();
				}
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("Applying Blur... Please Wait");
				progressDialog.show();
			} catch (Exception e) {
				if (debugEnabled) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				backgroundImage.setImageBitmap(null);
				backgroundImage.setImageBitmap(result);

				if (previousBitmap != null && !previousBitmap.isRecycled()) {
					previousBitmap.recycle();
					previousBitmap = null;
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}

			} catch (Exception e) {
				if (debugEnabled) {
					e.printStackTrace();
				}

			}

		}

	}



	public class ShareCardSaver extends AsyncTask<Void, Void, Void> {

		MainActivity activity;

		public ShareCardSaver(MainActivity activity2) {
			this.activity = activity2;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The canvas is captured directly. If that yields null, captureLayoutBitmap is
				// tried as a fallback.
				Bitmap finalBitmap = BitmapUtils.getBitmapFromView(MainActivity.this.canvasLayout);

				if (finalBitmap == null)
					finalBitmap = activity.captureLayoutBitmap(MainActivity.this.canvasLayout);

				if (finalBitmap != null) {

					// The orientation category and padding are stored in preferences before the
					// file is written.
					activity.prefsEditor.putString("ORIENTATION",
							activity.designCategory).apply();

					activity.prefsEditor
							.putInt("frametype",
									activity.defaultPadding).apply();

					// The bitmap is handed to SaveShareCard through a static field rather than
					// through the intent.
					SaveShareCard.sharedBitmap = finalBitmap;

					MainActivity.this.saveBitmapToFile(finalBitmap, true, false);

				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {

				activity.progressDialog2.show();
			} catch (Exception ex) {

			}

		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				activity.progressDialog2.dismiss();

			} catch (Exception ex) {

			}
			try {

				// Orientation is detected again so the ORIENTATION extra matches the screen at the
				// time of launch.
				detectOrientation();

				Intent intent = new Intent(activity,
						SaveShareCard.class);

				intent.putExtra("ORIENTATION", MainActivity.this.screenOrientation);

				intent.putExtra("frametype",
						activity.defaultPadding);

				intent.putExtra("filename",
						MainActivity.this.imagePath3);

				// SaveShareCard is started even when capturing or saving failed, because those
				// errors are swallowed in doInBackground.
				activity.startActivity(intent);

			} catch (Exception ex) {

			}

		}
	}

}
