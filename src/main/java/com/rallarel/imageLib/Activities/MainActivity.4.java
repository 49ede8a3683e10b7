package com.rallarel.imageLib.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;
import com.rallarel.animres.DrawableIds;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.animres.StyleRes;
import com.rallarel.animres.palette.ColorPaletteHelper;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.imageLib.Main.GalleryHelper;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextDecorationHelper;
import com.rallarel.textDecorator.TextEditorHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.utils.TextStyleDefaults;
import com.rallarel.velosyscrop.CropActivityBase;
import com.rallarel.velosyscrop.ImageCropper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends CropActivityBase implements View.OnClickListener, androidx.core.app.a_2.b_2, SeekBar.OnSeekBarChangeListener,
		ResizableStickerView.StickerGestureListener, AutofitTextRel.TextGestureListener, TextDecorCallback, TextChangeListener, ColorSeekBar.OnColorChangeListener {

	private Bitmap cachedBitmap;
	private int bitmapWidth;
	private int bitmapHeight;
	private int latestVersionCode;
	private ViewPager mViewPager;
	private GalleryHelper animationHelper;
	public static boolean debugMode;
	private String colorHex;
	private boolean permissionPending;
	private static boolean isAdLoaded;
	String fontName;

	public RelativeLayout canvasLayout;

	private Button actionButton;
	private View colorPanelView;
	private View selectedView;
	private View secondaryView;
	public static ResizableStickerView mainStickerView;
	private SharedPreferences.Editor prefsEditor;
	private FrameLayout layersContainer;

	private ColorSeekBar colorPicker;
	ImageButton stickerUpDownButton;
	private RelativeLayout colorPanel;
	private LinearLayout seekBarContainer;
	SeekBar contrastSeekBar;
	SeekBar opacitySeekBar;
	SeekBar spacingSeekBar2;
	private HorizontalScrollView bottomScrollView;
	public ScrollView mainScrollView;
	private RelativeLayout bottomPanel2;
	RelativeLayout containerLayout;
	LinearLayout bottomBarLayout;
	private LinearLayout bottomPanel;
	LinearLayout bottomLinearLayout;
	public Button controlsButton;
	private ImageButton undoButton;
	private ImageButton redoButton;

	SeekBar brightnessSeekBar;
	SeekBar saturationSeekBar;
	private Animation hideAnimation;
	private Animation showAnimation;
	ImageButton bottomToggleButton;
	SeekBar stickerRotateSeekBar;
	private SeekBar rotationSeekBar;
	private SeekBar spacingSeekBar;
	private SeekBar spacingSeekBar3;
	SeekBar curveSeekBar;
	private SeekBar bgAlphaSeekBar;
	private SeekBar alphaSeekBar;
	private SeekBar alphaSeekBar2;
	SeekBar outlineSeekBar;

	RelativeLayout textControlPanel;
	private ColorSeekBar bgColorPicker;

	private ColorPaletteHelper designProject;
	private TextEditorHelper bgAlphaHandler;
	/**
	 * Selected element font
	 */
	String currentFont;
	/**
	 * Selected element text color
	 */
	int backgroundIndex;
	/**
	 * Selected element text shadow color
	 */
	private int shadowColor;
	/**
	 * Selected element text shadow progress
	 */
	int textShadowProgress;
	/**
	 * Selected element text background drawable
	 */
	String bgDrawableName;
	/**
	 * Selected element text background alpha
	 */
	int bgAlphaValue;

	private TextDecorationHelper textDecorator;

	int[] canvasSize;
	float canvasTopPosition;
	/**
	 * Whether a crop is in progress
	 */
	public boolean cropInProgress;
	DisplayMetrics displayMetrics;

	String lastFontPath;
	String textValue;
	String categoryName;
	private String capturedImagePath;
	public static boolean cropSquare;
	private static String designName;
	private int screenOrientation;

	RelativeLayout[] createdViews;
	private TextView effectsTabLabel;

	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		// Display.getSize exists from API 13; older devices read width and height directly.
		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Only bordered texts, i.e. the current selection, are changed.
	 */
	private void uppercaseBorderedTexts() {
		int count = canvasLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = canvasLayout.getChildAt(i);
			if (child instanceof AutofitTextRel) {
				AutofitTextRel autofitTextRel = (AutofitTextRel) child;
				if (autofitTextRel.getBorderVisibility()) {
					autofitTextRel.setText(autofitTextRel.getText().toUpperCase());
				}
			}
		}
	}

	/**
	 * Returns false when the key is missing or the preferences cannot be read.
	 */
	private boolean isAppUpdateAvailable() {
		boolean isAppUpdateAvailable = false;
		SharedPreferences prefs = null;
		try {
			prefs = getApplicationContext().getSharedPreferences("WISH_GREETING_CARD_PREF", Context.MODE_PRIVATE);
			isAppUpdateAvailable = prefs.getBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);
		} catch (Exception e) {
			if (debugMode) {
				e.printStackTrace();
			}
		}
		return isAppUpdateAvailable;
	}

	/**
	 * Scales the bitmap size to fit within the given view bounds.
	 */
	private int[] fitSizeToBounds(int viewWidth, int viewHeight) {
		int newWidth = viewWidth;
		int newHeight = viewHeight;
		float scale;
		// Bitmaps taller than wide, or wider by less than 100 px, are fitted by height when too
		// tall and by width otherwise. Example: bitmap 800x1200 in view 1080x1000 gives scale
		// 0.833 and size 666x1000.
		if (bitmapHeight >= bitmapWidth || (bitmapWidth - bitmapHeight) < 100 || bitmapHeight == bitmapWidth) {
			if (bitmapHeight > viewHeight) {
				scale = (float) viewHeight / bitmapHeight;
				newHeight = viewHeight;
				newWidth = (int) (bitmapWidth * scale);
			} else {
				// Width fit keeps newWidth at viewWidth and only scales the height, which may
				// exceed viewHeight. Example: bitmap 600x900 in 1080x1000 gives 1080x1620.
				scale = (float) viewWidth / bitmapWidth;
				newHeight = (int) (bitmapHeight * scale);
			}
		} else {
			// Wide bitmaps shorter than the view fill the height only if the scaled width still
			// fits. Example: bitmap 2000x1000 in view 1080x1500 would be 3000 wide at height fit,
			// so width fit gives 1080x540.
			if (bitmapHeight < viewHeight) {
				if (bitmapWidth * ((float) viewHeight / bitmapHeight) < viewWidth) {
					scale = (float) viewHeight / bitmapHeight;
					newHeight = viewHeight;
					newWidth = (int) (bitmapWidth * scale);
				} else {
					scale = (float) viewWidth / bitmapWidth;
					newHeight = (int) (bitmapHeight * scale);
				}
			} else {
				scale = (float) viewWidth / bitmapWidth;
				newHeight = (int) (bitmapHeight * scale);
			}
		}
		return new int[] { newWidth, newHeight };
	}

	private Uri createCaptureImageUri() {
		Uri captureUri;
		File path = getExternalFilesDir("");
		if (path != null) {
			String imageName = "IMG_" + System.currentTimeMillis() + ".png";
			// Camera apps receive only the content URI, so the plain file path is kept in a field
			// alongside it.
			capturedImagePath = new File(path.getPath(), imageName).getPath();
			// The authority must match a FileProvider declared for this package, or getUriForFile
			// throws.
			captureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(path.getPath(), imageName));
		} else {
			captureUri = null;
		}
		return captureUri;
	}

	private void replaceLayersFragment(Fragment elementsFragment) {
		try {
			m transaction = t().a();
			transaction.o(IdRes.layers_container, elementsFragment, "elements_layer");
			transaction.h();
		} catch (Exception ex) {
		}
	}

	private void detectOrientation() {
		try {
			int height = cachedBitmap.getHeight();
			int width = cachedBitmap.getWidth();
			// Uses the same 100 px margin as fitSizeToBounds, so nearly square images count as
			// portrait. A null bitmap also lands in the catch as portrait.
			if (width - height > 100) {
				screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
			} else {
				screenOrientation = Configuration.ORIENTATION_PORTRAIT;
			}
		} catch (Exception ex) {
			screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
	}

	private void showControlsPanel() {
		controlsButton.setVisibility(View.VISIBLE);
		controlsButton.setTag("show");
		animationHelper.showView(controlsButton);
		animationHelper.showView(mainScrollView);
		controlsButton.setTag("show");
		animationHelper.showView(controlsButton);
		animationHelper.showView(mainScrollView);
	}

	/**
	 * Returns an empty array when listing fails.
	 */
	private String[] listAssets(String path) {
		String[] list = new String[0];
		try {
			list = getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A drawable index of -1 picks a random card from the folder.
	 */
	private WeakReference<Bitmap> loadCardBitmap(int draweableID, String domainPath) throws IOException {
		// A drawableID of -1 picks a random card; any failure, including an empty or unlistable
		// folder, makes the method return null rather than throw.
		String[] drawableList = null;
		InputStream open = null;
		try {
			try {
				// An empty domainPath skips listing, so drawableList stays null and the lookup
				// below fails into the catch, returning null.
				if (domainPath == null || !domainPath.equalsIgnoreCase("")) {
					drawableList = getAssets().list("cards" + File.separator + domainPath);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (draweableID == -1) {
				int drawableCount = (drawableList != null) ? drawableList.length : 0;
				int startIndex = 0;
				// nextInt(n - 1) yields 0 to n - 2, so with 5 cards the index is 0 to 3 and the
				// last listed card is never chosen at random. With fewer than two cards the bound
				// is below one, nextInt throws, and the catch returns null.
				draweableID = startIndex + new Random().nextInt(drawableCount - 1 - startIndex);
			}
			open = getAssets().open("cards" + File.separator + domainPath + File.separator + drawableList[draweableID]);
			WeakReference<Bitmap> weakReference = new WeakReference<>(BitmapFactory.decodeStream(open));
			return weakReference;
		} catch (Exception ex) {
			if (debugMode) {
				ex.printStackTrace();
			}
		} finally {
			if (open != null) {
				open.close();
			}
		}
		return null;
	}

	private void expandTopPanel() {
		stickerUpDownButton.animate().setDuration(500).start();
		stickerUpDownButton.setBackgroundResource(DrawableIds.layout_controller_down_btn);
		seekBarContainer.setVisibility(View.VISIBLE);
		colorPanel.startAnimation(showAnimation);
		colorPanel.requestLayout();
		colorPanel.postInvalidate();
		// Posted so the scroll runs after the layout requested above, when the panel's size is
		// known.
		colorPanel.post(new Runnable() {
			@Override
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	private void expandBottomPanel() {
		bottomToggleButton.animate().setDuration(500).start();
		bottomToggleButton.setBackgroundResource(DrawableIds.layout_controller_down_btn);
		bottomPanel.setVisibility(View.VISIBLE);
		textControlPanel.startAnimation(showAnimation);
		textControlPanel.requestLayout();
		textControlPanel.postInvalidate();
		// Posted so the scroll runs after the layout requested above, when the panel's size is
		// known.
		textControlPanel.post(new Runnable() {
			@Override
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	private Intent createImageSourceChooser(boolean camera, boolean gallery) {
		Uri captureUri = createCaptureImageUri();
		List<Intent> cameraIntents = new ArrayList<Intent>();
		final PackageManager packageManager = getPackageManager();
		if (camera) {
			final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
			for (final ResolveInfo res : listCam) {
				final Intent intent = new Intent(captureIntent);
				intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				intent.setPackage(res.activityInfo.packageName);
				// With no external files dir the URI is null and camera apps get no EXTRA_OUTPUT
				// target.
				if (captureUri != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				}
				cameraIntents.add(intent);
			}
		}
		if (gallery) {
			final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			final List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
			for (final ResolveInfo res : listGallery) {
				final Intent intent = new Intent(galleryIntent);
				intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				intent.setPackage(res.activityInfo.packageName);
				cameraIntents.add(intent);
			}
		}
		// Needs at least one resolved activity; with both flags false or nothing installed the
		// list is empty and get(-1) throws.
		Intent galleryIntent = cameraIntents.get(cameraIntents.size() - 1);
		for (Intent intent : cameraIntents) {
			// The system documents picker, when present, becomes the chooser's main intent;
			// otherwise the last added intent is.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
				galleryIntent = intent;
				break;
			}
		}
		// Removed so the main intent is not listed a second time among the initial intents.
		cameraIntents.remove(galleryIntent);
		final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		return chooserIntent;
	}

	private void selectView(View selectedView, String f) {
		this.selectedView = selectedView;
		// f must not be null. Only "hide_border" clears existing borders before the new selection
		// is loaded.
		if (f.equalsIgnoreCase("hide_border")) {
			clearAllBorders();
		}

		if (selectedView instanceof ResizableStickerView) {
			final ResizableStickerView rcView = (ResizableStickerView) selectedView;
			mainStickerView = (ResizableStickerView) selectedView;
			rcView.setContainerSize(canvasLayout.getWidth(), canvasLayout.getHeight());
			colorPanel.setVisibility(View.GONE);
			rcView.getColor();
			alphaSeekBar2.setProgress(rcView.getAlphaProg());
			alphaSeekBar.setProgress(rcView.getHueProg());
			brightnessSeekBar.setProgress(rcView.getXRotateProg());
			saturationSeekBar.setProgress(rcView.getYRotateProg());
			stickerRotateSeekBar.setProgress(rcView.getZRotateProg());
			outlineSeekBar.setProgress(rcView.getOutlineProg());
			showStickerControls();
		}

		if (selectedView instanceof AutofitTextRel) {
			AutofitTextRel rcView = (AutofitTextRel) selectedView;
			rcView.setContainerSize(canvasLayout.getWidth(), canvasLayout.getHeight());
			colorPanel.setVisibility(View.GONE);
			textControlPanel.setVisibility(View.GONE);
			backgroundIndex = rcView.getTextColor();
			currentFont = rcView.getFontName();
			rcView.getTextColor();
			shadowColor = rcView.getTextShadowColor();
			textShadowProgress = rcView.getTextShadowProg();
			rcView.getTextAlpha();
			bgDrawableName = rcView.getBgDrawable();
			bgAlphaValue = rcView.getBgAlpha();
			selectedView.getRotation();
			rcView.getBgColor();
			rcView.getTextGravity();
			// Stores the selected text's font so the font pager can mark it after
			// notifyDataSetChanged below.
			prefsEditor.putString(TextStyleDefaults.FONT_NAME_KEY, currentFont);
			prefsEditor.commit();
			mViewPager.getAdapter().notifyDataSetChanged();
			// A drawable of "0" (plain color background) or zero alpha selects background 500;
			// otherwise the name is expected as "btxt" plus a number, e.g. "btxt12" selects 12.
			// Any other format makes parseInt throw.
			if (bgDrawableName.equals("0") || bgAlphaValue == 0) {
				bgAlphaHandler.setSelectedBackground(500);
			} else {
				int value = Integer.parseInt(bgDrawableName.replace("btxt", ""));
				bgAlphaHandler.setSelectedBackground(value);
			}
			spacingSeekBar.setProgress(textShadowProgress);
			bgAlphaSeekBar.setProgress(bgAlphaValue);
			contrastSeekBar.setProgress(rcView.getXRotateProg());
			opacitySeekBar.setProgress(rcView.getYRotateProg());
			spacingSeekBar2.setProgress(rcView.getZRotateProg());
			if (rcView.getCurveRotateProg() >= 0) {
				// The curve seek bar is offset by 250: curve 0 shows 250, curve 100 shows 150,
				// curve -100 shows 350.
				curveSeekBar.setProgress(250 - rcView.getCurveRotateProg());
			} else {
				curveSeekBar.setProgress(250 - rcView.getCurveRotateProg());
			}
		}
	}

	/**
	 * Returns the index of the last bordered text child, since later matches overwrite sel; 0 when
	 * none is bordered.
	 */
	public int findFirstBorderedTextIndex() {
		int sel = 0;
		int count = canvasLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = canvasLayout.getChildAt(i);
			if (child instanceof AutofitTextRel) {
				AutofitTextRel autofitTextRel = (AutofitTextRel) child;
				if (autofitTextRel.getBorderVisibility()) {
					sel = i;
				}
			}
		}
		return sel;
	}

	public void deselectAllStickers() {
		try {
			for (int i = 0; i < canvasLayout.getChildCount(); ++i) {
				final View child = canvasLayout.getChildAt(i);
				if (child != null) {
					if (child instanceof StickerView) {
						((StickerView) child).setEditMode(false);
					}
				}
			}
			// Redraw once after all stickers leave edit mode.
			canvasLayout.invalidate();
		} catch (Exception ex) {

		}
	}

	public void clearAllBorders() {
		int count = canvasLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = canvasLayout.getChildAt(i);
			if (child instanceof AutofitTextRel) {
				((AutofitTextRel) child).setBorderVisibility(false);
			}
			if (child instanceof ResizableStickerView) {
				((ResizableStickerView) child).setBorderVisibility(false);
			}
		}

		count = canvasLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = canvasLayout.getChildAt(i);
			if (child instanceof ResizableStickerView) {
				((ResizableStickerView) child).setBorderVisibility(false);
			}
		}
	}

	void applyCustomTextState() {
		try {
			for (int i = 0; i < canvasLayout.getChildCount(); ++i) {
				final View child = canvasLayout.getChildAt(i);
				if (child != null) {
					if (child instanceof CustomTextView) {
						((CustomTextView) child).setSelectionState(true);
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	public void startCrop(Bitmap bitmap) {
		try {
			// Only one crop at a time; this method never resets the flag, so it stays set after
			// the cropper starts.
			if (!cropInProgress) {
				cropInProgress = true;
				ViewGroup p = (ViewGroup) findViewById(IdRes.crop_layout);
				p.setVisibility(View.VISIBLE);
				// The cropper gets a mutable copy, leaving the caller's bitmap unchanged.
				new ImageCropper(this, this, bitmap.copy(bitmap.getConfig(), true), cropSquare);
			} else {
				Toast.makeText(getApplicationContext(), "Work in progress", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			if (debugMode) {
				ex.printStackTrace();
			}
		}
	}

	public void applyColorToSelection(int color, String cType, int sel) {
		// A color of 0 is not applied; it closes the open text and color panels instead.
		if (color != 0) {
			final int count = canvasLayout.getChildCount();
			if (cType.equals("txtShadow")) {
				for (int i = 0; i < count; ++i) {
					final View child = canvasLayout.getChildAt(i);
					if (child instanceof AutofitTextRel) {
						((AutofitTextRel) canvasLayout.getChildAt(sel)).setBorderVisibility(true);
						AutofitTextRel rcView = (AutofitTextRel) child;
						if (rcView.getBorderVisibility()) {
							shadowColor = color;
							// The shader is cleared so the solid color is what gets drawn.
							rcView.setTextShader(null);
							rcView.setTextShadowColor(color);
						}
					}
				}
			} else if (cType.equals("txtBg")) {
				for (int i = 0; i < count; ++i) {
					final View child = canvasLayout.getChildAt(i);
					if (child instanceof AutofitTextRel) {
						((AutofitTextRel) canvasLayout.getChildAt(sel)).setBorderVisibility(true);
						AutofitTextRel rcView = (AutofitTextRel) child;
						if (rcView.getBorderVisibility()) {
							// Switching to a plain color resets the drawable name to "0", which
							// selectView maps to background 500.
							bgDrawableName = "0";
							rcView.setBgColor(color);
							rcView.setBgAlpha(bgAlphaSeekBar.getProgress());
						}
					}
				}
			} else {
				final View child = canvasLayout.getChildAt(sel);
				// In this branch sel may point at either a text or a sticker; each type is checked
				// before its cast.
				if (child instanceof AutofitTextRel) {
					((AutofitTextRel) canvasLayout.getChildAt(sel)).setBorderVisibility(true);
					((AutofitTextRel) canvasLayout.getChildAt(sel)).setGestureListener(this);
					AutofitTextRel rcView = (AutofitTextRel) child;
					if (rcView.getBorderVisibility()) {
						backgroundIndex = color;
						rcView.setTextShader(null);
						rcView.setTextColor(color);
					}
				}

				if (child instanceof ResizableStickerView) {
					((ResizableStickerView) canvasLayout.getChildAt(sel)).setBorderVisibility(true);
					((ResizableStickerView) canvasLayout.getChildAt(sel)).setGestureListener(this);
					ResizableStickerView rcView = (ResizableStickerView) child;
					if (rcView.getBorderVisibility()) {
						rcView.setColor(color);
					}
				}
			}
		} else {
			adjustScrollViewPosition();
			if (textControlPanel.getVisibility() == View.VISIBLE) {
				textControlPanel.startAnimation(hideAnimation);
				textControlPanel.setVisibility(View.GONE);
				showControlsPanel();
			}
			if (colorPanel.getVisibility() == View.VISIBLE) {
				colorPanel.startAnimation(hideAnimation);
				colorPanel.setVisibility(View.GONE);
			}
		}
	}

	public void showPermissionDialog(final int permissionCode) {
		final Dialog dialog = new Dialog(MainActivity.this, StyleRes.dialog_theme_no_actionbar);
		dialog.setContentView(LayoutRes.permissions_dialog);
		Resources res = getResources();
		String text = String.format(res.getString(StringRes.permission_sys), res.getString(StringRes.app_name));
		dialog.setTitle(getResources().getString(StringRes.permission).toString());
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(IdRes.permission_des1)).setText(text);
		((Button) dialog.findViewById(IdRes.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below API 23 nothing is requested and the dialog just closes.
				if (Build.VERSION.SDK_INT >= 23) {
					try {
						// The request code is passed through unchanged so the result callback can
						// tell which action asked. Codes other than 10, 11, 13, 14 and 15 request
						// nothing.
						if (permissionCode == 10) {
							requestPermissions(new String[] { android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 10);
						} else if (permissionCode == 11) {
							requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, 11);
						} else if (permissionCode == 13) {
							requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 13);
						} else if (permissionCode == 14) {
							requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 14);
						} else if (permissionCode == 15) {
							requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 15);
						}
					} catch (Exception ex) {

					}
				}
				dialog.dismiss();
			}
		});
		// The settings shortcut is offered only while permissionPending is set, opening this app's
		// details page with request code 80.
		if (permissionPending) {
			Button settings = (Button) dialog.findViewById(IdRes.settings);
			settings.setVisibility(View.VISIBLE);
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(intent, 80);
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Only bordered texts are refreshed.
	 */
	public void refreshBorderedTexts() {
		int count = canvasLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			final View child = canvasLayout.getChildAt(i);
			if (child instanceof AutofitTextRel) {
				AutofitTextRel autofitTextRel = (AutofitTextRel) child;
				if (autofitTextRel.getBorderVisibility()) {
					autofitTextRel.refresh();
				}
			}

		}
	}
}
