package com.rallarel.imageLib.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.tabs.TabLayout;
import com.rallarel.animres.ColorIds;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.imageLib.share.SaveShareCard;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextDecorationHelper;
import com.rallarel.textDecorator.TextShaderAdapter;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.utils.TextStyleDefaults;
import com.rallarel.velosyscrop.CropActivityBase;

/**
 * Editor screen: stickers and text views are children of canvasLayout, and most toolbar and picker
 * results funnel through onActivityResult below.
 */
public class MainActivity extends CropActivityBase implements
		View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener,
		ResizableStickerView.StickerGestureListener, AutofitTextRel.TextGestureListener, TextDecorCallback,
		TextChangeListener, ColorSeekBar.OnColorChangeListener {

	public static int selectedItemId;
	public static String defaultCategory = "general";
	public static int maxImageSize = 720;
	public static boolean debugMode;
	public static boolean appReady = true;
	private static String imagePath2;
	public static ResizableStickerView mainStickerView;
	public Bitmap originalBitmap;
	private Bitmap cachedBitmap;
	RelativeLayout textControlPanel;
	private SeekBar spacingSeekBar;
	private RelativeLayout colorPanel;
	private SeekBar alphaSeekBar;
	private Animation showAnimation;
	private TextView colorTabLabel;
	private TextView effectsTabLabel;
	SeekBar curveSeekBar;
	private int shadowColor;
	SeekBar stickerRotateSeekBar;
	public RelativeLayout canvasLayout;
	SeekBar backgroundTextSizeSeekBar;
	SeekBar contrastSeekBar;
	SeekBar opacitySeekBar;
	SeekBar rotationSeekBar;
	RelativeLayout bottomPanel;
	SeekBar spacingSeekBar2;
	private TabLayout categoryTabs;
	private TextDecorationHelper textDecorator;
	LinearLayout fontLayout;
	private TextShaderAdapter shaderAdapter;
	LinearLayout bottomBarLayout;
	private ScrollView optionsScroll;
	private SeekBar bgAlphaSeekBar;
	float startTouchY;
	private float opacityValue;
	int selectedIndex;
	private View selectedView;
	private int bitmapHeight;
	private boolean cameraPending;
	private int bitmapWidth;
	private boolean editingExisting;
	private SeekBar bgOpacitySeekBar;
	DisplayMetrics displayMetrics;
	AutofitTextRel selectedText;
	private String fontName;
	private Bitmap originalBitmap3;
	private ProgressBar loadingProgress;
	private String cachedPath;
	private ImageButton alignCenterButton;
	private ImageButton redoButton;
	public ImageView backgroundImage;
	public SurfaceView cameraPreview = null;
	public boolean cameraReady = false;
	private boolean hasEdits = false;
	private int screenWidth = 0;
	public int screenHeight = 0;
	private String pickedImageUri = "";
	private String designCategory;
	String currentFont;
	int textShadowProgress;
	String bgDrawableName;
	int bgAlphaValue;
	float canvasTopPosition;
	private String lastFontPath;
	String colorHex;
	boolean isTouching;
	private TextView[] headerViews;
	RelativeLayout[] layoutRows;

	/**
	 * Hands the crop screen a copy so cropping never touches the sticker's own bitmap. A null or
	 * recycled bitmap means nothing happens, and errors are printed only in debugMode.
	 */
	public void reloadOriginalBitmap() {
		try {
			originalBitmap3 = mainStickerView.getOriginalBitmap();
			if (originalBitmap3 != null && !originalBitmap3.isRecycled()) {
				startCrop(originalBitmap3.copy(Bitmap.Config.ARGB_8888, false));
			}
		} catch (Exception e) {
			if (debugMode) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sizes canvasLayout to the box from fitSizeToBounds, centred in its parent. With a null
	 * bitmap the height read throws, the exception is swallowed, and the layout is left unchanged.
	 */
	public void setupCanvas(Bitmap bitmap) {
		try {
			if (bitmap != null) {
				SaveShareCard.previewBitmap = bitmap;
			}

			bitmapHeight = bitmap.getHeight();
			bitmapWidth = bitmap.getWidth();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			displayMetrics = dm;
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			int[] bounds = fitSizeToBounds(dm.widthPixels, dm.heightPixels);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds[0], bounds[1]);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			canvasLayout.setLayoutParams(layoutParams);
			canvasLayout.postInvalidate();
			canvasLayout.requestLayout();

			// Posted so it runs after the new layout params are applied. For "Square" designs the
			// top is the on-screen Y of optionsScroll. Every other category uses 0.
			canvasLayout.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (designCategory.equalsIgnoreCase("Square")) {
							optionsScroll.post(new Runnable() {
								@Override
								public void run() {
									if (optionsScroll != null) {
										int[] location = new int[2];
										optionsScroll.getLocationOnScreen(location);
										opacityValue = location[1];
										canvasTopPosition = opacityValue;
									} else {
										recoverOptionsScroll();
										int[] location = new int[2];
										optionsScroll.getLocationOnScreen(location);
										opacityValue = location[1];
										canvasTopPosition = opacityValue;
									}
								}
							});
						} else {
							opacityValue = 0.0f;
							canvasTopPosition = 0.0f;
						}
					} catch (Exception ignored) {
					}
				}
			});
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onFontSelected(String s, String f) {
		setSelectedTextFont(f);
		selectFontCategory(s);
	}

	/**
	 * headerViews and layoutRows are parallel arrays, so layoutRows must be at least as long as
	 * headerViews.
	 */
	public void selectTab(int selectedId) {
		for (int i = 0; i < headerViews.length; i++) {
			if (headerViews[i].getId() == selectedId) {
				// Selected: accent text on a transparent row
				headerViews[i].setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
				layoutRows[i].setBackgroundColor(Color.TRANSPARENT);
			} else {
				// Others: white text on an accent row
				headerViews[i].setTextColor(Color.WHITE);
				layoutRows[i].setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
			}
		}
	}

	@Override
	public void onPanelClosed() {
		closePanels();
	}

	/**
	 * Only text views with a visible border (the selected ones) get the shader. Stickers and other
	 * children are skipped.
	 */
	public void applyTextShader(Shader shader) {
		int count = canvasLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = canvasLayout.getChildAt(i);
			if (child instanceof AutofitTextRel) {
				AutofitTextRel t = (AutofitTextRel) child;
				if (t.getBorderVisibility()) {
					t.setTextShader(shader);

				}
			}
		}
	}

	/**
	 * Same selection rule as applyTextShader: only bordered text views are changed.
	 */
	public void applyTextShadow(float dx, float dy, float radius, int color) {
		int count = canvasLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = canvasLayout.getChildAt(i);
			if (child instanceof AutofitTextRel) {
				AutofitTextRel t = (AutofitTextRel) child;
				if (t.getBorderVisibility()) {
					t.setTextShadow(dx, dy, radius, color);
				}
			}
		}
	}

	// to handle the conditions after getting result from activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try {

			Bitmap bitmap;

		  // resultCode -1 is Activity.RESULT_OK. The old originalBitmap is recycled before
		  // anything else, and pickedImageUri only changes when a path was resolved.
		  if (requestCode == 0 && resultCode == -1 && data != null) {
					String path = getPathFromIntent(data, false);

					if (originalBitmap != null && !originalBitmap.isRecycled()) {
						originalBitmap.recycle();
						originalBitmap = null;
					}
					if (debugMode) {

						Log.v("", "m_imageViewForeground screen width = " + screenWidth + " height = " + screenHeight);
					}
					if (cameraPreview != null) {
						cameraPreview.setVisibility(View.GONE);
					}
					cameraReady = false;
					if (path != null) {
						hasEdits = true;
						pickedImageUri = path;
					}


				}

			else if (requestCode == 6 && resultCode == -1)
			{
				Bundle extras = data.getExtras();
				applyColorToSelection(extras.getInt(TextStyleDefaults.KEY_SELECTED_ID),
						extras.getString(TextStyleDefaults.KEY_SELECTED_NAME),
						extras.getInt(TextStyleDefaults.KEY_SELECTED_TYPE));


			}


// When user creates new text
			else if (requestCode == 90 && resultCode == -1 && data != null) {
				String text = data.getExtras().getString("greetings_text");
				try {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(), "Double click to Edit!!" , 0).show();

					SpannableString ss = new SpannableString(text);
					TextModuleSettings settings = new TextModuleSettings();
					// A new greeting starts at a third of the screen width, on the top edge.
					settings.setXPos(screenWidth / 3);
					settings.setYPos(0.0f);
					settings.setBoxWidth(DensityUtils.dpToPx(this, 250));
					settings.setBoxHeight(DensityUtils.dpToPx(this, 100));
					settings.setText(ss);
					settings.setFontName("default.ttf");
					settings.setTextColor(TextStyleDefaults.DEFAULT_TEXT_COLOR);
					settings.setTextAlpha(100);
					settings.setShadowColor(TextStyleDefaults.DEFAULT_SHADOW_COLOR);
					settings.setShadowProg(0);
					settings.setBgColor(0);
					settings.setBgDrawable("0");
					settings.setBgAlpha(255);
					settings.setRotation(0.0f);
					settings.setTextTag("");


					if (cameraPending) {
						 cameraPending = false;

					}
					// Default rotations are 45/45/180 with no curve. The seek bars are synced to
					// match, and curve 0 shows as 250 on curveSeekBar.
					settings.setXRotateProg(45);
					settings.setYRotateProg(45);
					settings.setZRotateProg(180);
					settings.setCurveRotateProg(0);
					contrastSeekBar.setProgress(45);
					opacitySeekBar.setProgress(45);
					spacingSeekBar2.setProgress(180);
					curveSeekBar.setProgress(250);
					spacingSeekBar.setProgress(0);
					bgAlphaSeekBar.setProgress(0);
				AutofitTextRel text2 = new AutofitTextRel(this);
					// The view is added before setTextInfo. Here the parent size is the canvas
					// plus 50 px each way, while the editor path uses the exact canvas size.
					canvasLayout.addView(text2);
					text2.setTextInfo(settings, false);
					text2.setId(View.generateViewId());
					text2.setOnTouchCallbackListener(this);
					text2.setBorderVisibility(false);
					text2.setParentSize(canvasLayout.getWidth() + 50, canvasLayout.getHeight() + 50);
					// The view just added is the last child and its border was just hidden, so
					// this always selects the new text and shows its border.
					int count = canvasLayout.getChildCount();
					if (count != 0) {
						View last = canvasLayout.getChildAt(count - 1);
						if (last instanceof AutofitTextRel && !((AutofitTextRel) last).getBorderVisibility()) {
							((AutofitTextRel) last).setBorderVisibility(true);
							selectedText = (AutofitTextRel) last;
						}
					}
					// Show panel if hidden
					if (textControlPanel.getVisibility() == View.GONE) {
						textControlPanel.setVisibility(View.VISIBLE);
						textControlPanel.startAnimation(showAnimation);
						showTextControlPanel();
					}

				} catch (Exception ignored) {
				}

			}
			else if (requestCode == 1 && resultCode == -1 && data != null) {
				hasEdits = true;
			}

			/* ---------------- BACKGROUND IMAGE SELECTED ---------------- */
			else if (requestCode == 99 && resultCode == -1 && data != null) {
				Bundle extras = data.getExtras();
				int imageId = extras.getInt("id");
				// The chained assignment also overwrites the static defaultCategory, which then
				// carries into later picks.
				String category = defaultCategory = extras.getString("category");
				// Before the app is ready, only id 0 has an effect (it clears the background).
				// Other ids are ignored.
				if (!appReady) {
					if (imageId == 0) {
						backgroundImage.setImageBitmap(null);
					}
				} else {


					selectedItemId = imageId;
					cachedBitmap = Bitmap.createBitmap(loadCardBitmap(imageId, category).get());

					try {
						showOrientationWarning("", 0);

					} catch (Exception ignored) {
					}

				}
			} else if (requestCode == 98 && resultCode == -1 && data != null) {
				Bundle extras = data.getExtras();
				int stickerId = extras.getInt("id");
				String category = extras.getString("category");

				// Negative sticker ids are ignored.
				if (stickerId >= 0) {
					try {
						addImageSticker("0", "", loadStickerBitmap(stickerId, category).get(), true);
					} catch (Exception  ignored) {

					}
				}
			} else if (requestCode == 2 && resultCode == -1) {
					try {
						// imagePath2 is static, so the path survives the trip to the other
						// activity.
						if (imagePath2 != null) {
							fontName = imagePath2;
							cachedPath = imagePath2;

							// Decode with inJustDecodeBounds=false first
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
							// This full decode fills options.outWidth/outHeight, which
							// calculateSampleSize works from. The sampled decode below then
							// replaces this bitmap. fontName and cachedPath hold the same path.
							originalBitmap3 = BitmapFactory.decodeFile(cachedPath, options);

							options.inJustDecodeBounds = true;
							options.inSampleSize = calculateSampleSize(options, maxImageSize);
							options.inJustDecodeBounds = false;

							originalBitmap3 = BitmapFactory.decodeFile(fontName, options);
							// Orientation is corrected before the bitmap becomes a sticker.
							fixImageOrientation();


							addBitmapSticker(originalBitmap3, false, false);
						} else {
							// Duration 1 is Toast.LENGTH_LONG.
							Toast.makeText(getApplicationContext(), "Please try again!!", 1).show();

						}
					} catch (Exception ignored) {
					}


				}

			else if (requestCode == 91 && resultCode == -1 && data != null) {


				Uri selectedImage = data.getData();
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
				try {

					// Gallery images larger than 720 px on either side are resized to fit 720x720
					// before becoming a sticker.
					if (bitmap.getWidth() > 720 || bitmap.getHeight() > 720) {
						bitmap = (Bitmap) BitmapUtils.resizeBitmap(bitmap, 720, 720).get();
					}

					addImageSticker("0", "", bitmap, true);

				} catch (Exception ignored) {
				}

			}

			// Text added or edited in the text editor
			else if ((requestCode == 500 || requestCode == 100) && resultCode == -1 && data != null) {
				try {
					Bundle extras = data.getExtras();
					TextModuleSettings settings = new TextModuleSettings();
					settings.setXPos(extras.getFloat(TextStyleDefaults.KEY_X_POS, 0.0f));
					settings.setYPos(extras.getFloat(TextStyleDefaults.KEY_Y_POS, 0.0f));
					settings.setBoxWidth(extras.getInt(TextStyleDefaults.KEY_WIDTH, DensityUtils.dpToPx(this, 250)));
					settings.setBoxHeight(extras.getInt(TextStyleDefaults.KEY_HEIGHT, DensityUtils.dpToPx(this, 100)));
					settings.setText(new SpannableString(extras.getString(TextStyleDefaults.KEY_TEXT, "")));
					settings.setFontName(extras.getString(TextStyleDefaults.KEY_FONT_NAME, ""));
					settings.setTextColor(extras.getInt(TextStyleDefaults.KEY_TEXT_COLOR, TextStyleDefaults.DEFAULT_TEXT_COLOR));
					settings.setTextAlpha(extras.getInt(TextStyleDefaults.KEY_TEXT_ALPHA, 100));
					settings.setShadowColor(extras.getInt(TextStyleDefaults.KEY_SHADOW_COLOR, TextStyleDefaults.DEFAULT_SHADOW_COLOR));
					settings.setShadowProg(extras.getInt(TextStyleDefaults.KEY_SHADOW_PROG, 0));
					settings.setBgColor(extras.getInt(TextStyleDefaults.KEY_BG_COLOR, 0));
					settings.setBgDrawable(extras.getString(TextStyleDefaults.KEY_BG_DRAWABLE, "0"));
					settings.setBgAlpha(extras.getInt(TextStyleDefaults.KEY_BG_ALPHA, 255));
					settings.setRotation(extras.getFloat(TextStyleDefaults.KEY_ROTATION, 0.0f));
					settings.setTextTag(extras.getString(TextStyleDefaults.KEY_TEXT_TAG, ""));
					// These fields keep the last editor values for the style controls.
					currentFont = extras.getString(TextStyleDefaults.KEY_FONT_NAME, "");
					extras.getInt(TextStyleDefaults.KEY_TEXT_COLOR, TextStyleDefaults.DEFAULT_TEXT_COLOR);
					shadowColor = extras.getInt(TextStyleDefaults.KEY_SHADOW_COLOR, TextStyleDefaults.DEFAULT_SHADOW_COLOR);
					textShadowProgress = extras.getInt(TextStyleDefaults.KEY_SHADOW_PROG, 0);
					extras.getInt(TextStyleDefaults.KEY_TEXT_ALPHA, 100);
					bgDrawableName = extras.getString(TextStyleDefaults.KEY_BG_DRAWABLE, "0");
					bgAlphaValue = extras.getInt(TextStyleDefaults.KEY_BG_ALPHA, 255);
					extras.getFloat(TextStyleDefaults.KEY_ROTATION, 0.0f);
					extras.getInt(TextStyleDefaults.KEY_BG_COLOR, 0);
					extras.getString(TextStyleDefaults.KEY_GRAVITY, "C");

					if (cameraPending) {
						cameraPending = false;
					}
					// Editing keeps the existing text's rotations instead of resetting them to the
					// defaults.
					if (editingExisting && selectedText != null) {
						// Update the text being edited, keeping its rotation
						settings.setXRotateProg(selectedText.getXRotateProg());
						settings.setYRotateProg(selectedText.getYRotateProg());
						settings.setZRotateProg(selectedText.getZRotateProg());
						settings.setCurveRotateProg(selectedText.getCurveRotateProg());
						contrastSeekBar.setProgress(selectedText.getXRotateProg());
						opacitySeekBar.setProgress(selectedText.getYRotateProg());
						spacingSeekBar2.setProgress(selectedText.getZRotateProg());
						// The curve bar shows 250 minus the curve value: a curve of 50 gives 200,
						// and a curve of 0 gives 250. A value of exactly 250 also shows 250. This
						// has its own catch, so a failed cast on selectedView does not skip the
						// update below.
						try {
							if (((AutofitTextRel) selectedView).getCurveRotateProg() == 250) {
								curveSeekBar.setProgress(250);
							} else {
								curveSeekBar.setProgress(250 - ((AutofitTextRel) selectedView).getCurveRotateProg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						selectedText.setTextInfo(settings, false);
						selectedText.setBorderVisibility(false);
						if (!selectedText.getBorderVisibility()) {
							selectedText.setBorderVisibility(true);
						}
						// Cleared so the next editor result adds a new text instead of overwriting
						// this one.
						editingExisting = false;
					} else {
						settings.setXRotateProg(45);
						settings.setYRotateProg(45);
						settings.setZRotateProg(180);
						settings.setCurveRotateProg(0);
						contrastSeekBar.setProgress(45);
						opacitySeekBar.setProgress(45);
						spacingSeekBar2.setProgress(180);
						curveSeekBar.setProgress(250);
						spacingSeekBar.setProgress(0);
						bgAlphaSeekBar.setProgress(0);
						AutofitTextRel text2 = new AutofitTextRel(this);
						canvasLayout.addView(text2);
						text2.setTextInfo(settings, false);
						text2.setId(View.generateViewId());
						text2.setOnTouchCallbackListener(this);
						text2.setBorderVisibility(false);
						text2.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
						int count = canvasLayout.getChildCount();
						if (count != 0) {
							View last = canvasLayout.getChildAt(count - 1);
							if (last instanceof AutofitTextRel && !((AutofitTextRel) last).getBorderVisibility()) {
								((AutofitTextRel) last).setBorderVisibility(true);
								selectedText = (AutofitTextRel) last;
							}
						}
					}
					// Show panel if hidden
					if (textControlPanel.getVisibility() == View.GONE) {
						textControlPanel.setVisibility(View.VISIBLE);
						textControlPanel.startAnimation(showAnimation);
						showTextControlPanel();
					}
				} catch (Exception ignored) {
				}
			}


			// Ask again if any permission is still missing
			if (requestCode == 80) {
				if (Build.VERSION.SDK_INT >= 23) {
					int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
					int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					int hasCamPermission = checkSelfPermission(Manifest.permission.CAMERA);
					if (hasCamPermission != PackageManager.PERMISSION_GRANTED
							|| hasReadPermission != PackageManager.PERMISSION_GRANTED
							|| hasWritePermission != PackageManager.PERMISSION_GRANTED) {
						showPermissionDialog(10);
					}
				}
			}
		}catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}

	}


			@Override
			public void onBackPressed () {
				confirmExit();
			}


}
