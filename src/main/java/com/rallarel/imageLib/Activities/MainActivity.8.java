package com.rallarel.imageLib.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.facebook.ads.InterstitialAd;
import com.rallarel.animres.AnimationIds;
import com.rallarel.animres.AutoTextIds;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.core.ads.AdHolder;
import com.rallarel.core.history.HistoryManager;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.imageLib.Main.BitmapSampler;
import com.rallarel.imageLib.Main.CameraHolder;
import com.rallarel.imageLib.Main.ImageEditor;
import com.rallarel.imageLib.Main.ImageProcessor;
import com.rallarel.imageLib.Main.LayersFragment;
import com.rallarel.imageLib.Main.SetWallpaperTask;
import com.rallarel.imageLib.imageCategories.ImageCategoriesActivity;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextDecorationHelper;
import com.rallarel.textDecorator.TextEditorHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.utils.FontUtils;
import com.rallarel.utils.ScreenUtils;
import com.rallarel.utils.TextStyleDefaults;
import com.rallarel.velosyscrop.CropActivityBase;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends CropActivityBase implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        SeekBar.OnSeekBarChangeListener, ResizableStickerView.StickerGestureListener,
        AutofitTextRel.TextGestureListener, TextDecorCallback, TextChangeListener,
        ColorSeekBar.OnColorChangeListener {
    public static AdHolder updateChecker;
    public static boolean debugMode;
    public static boolean interstitialShown;
    public static int frameAdCount;
    public static boolean cropSquare;
    public static boolean showFacebookAd;
    private static boolean adLoaded;
    private static String imagePath2;
    public static StickerView selectedSticker;
    public static ResizableStickerView mainStickerView;
    public Bitmap originalBitmap;
    private Typeface fontTypeface;
    private LayersFragment layersAdapter;
    private Bitmap cachedBitmap;
    RelativeLayout textControlPanel;
    private FrameLayout canvasFrame;
    public ArrayList filterThumbnails;
    public Bitmap previewBitmap;
    private SeekBar bgAlphaSeekBar;
    private RelativeLayout colorPanel;
    public Button captureButton;
    private LinearLayout seekBarContainer;
    private SeekBar alphaSeekBar;
    private Animation hideAnimation;
    private SeekBar alphaSeekBar2;
    public Button framesButton;
    private Animation showAnimation;
    private LinearLayout seekBarContainer2;
    public ImageView canvasImage;
    private RelativeLayout colorControlsLayout;
    private RelativeLayout controlsOverlay;
    public CameraHolder cameraHolder;
    private String[] fontNames;
    private LinearLayout multiColorContainer;
    private TextDecorationHelper textDecorator;
    private View selectedView;
    private View activeController;
    Runnable pendingAction;
    private Handler handler;
    private Dialog progressDialog;
    SeekBar curveSeekBar;
    private LinearLayout bottomBar;
    private HistoryManager historyManager;
    private FrameLayout layersContainer;
    private ImageEditor imageEditor;
    private ImageProcessor imageProcessor;
    public ScrollView mainScrollView;
    SeekBar outlineSeekBar;
    HashMap<Integer, Object> elementsById;
    public RelativeLayout canvasLayout;
    SeekBar spacingSeekBar2;
    SeekBar contrastSeekBar;
    SeekBar saturationSeekBar;
    SeekBar opacitySeekBar;
    SeekBar stickerRotateSeekBar;
    RelativeLayout bottomPanel2;
    SeekBar spacingSeekBar;
    String currentFontName;
    LinearLayout opacityPanel;
    private TextEditorHelper textEditorHelper;
    LinearLayout shaderPanel;
    private InterstitialAd interstitialAd;
    LinearLayout bottomBar2;
    private ScrollView optionsScroll;
    private SeekBar textColorAlphaSeekBar;
    float startTouchY;
    private float opacityValue;
    /**
     * Overlap offset set in stickerScrollView; stickerRemoveScrollViewPosition subtracts it from
     * view positions and can reset it to 0.
     */
    int pageIndex;
    private SharedPreferences prefs;
    private View colorPanelView;
    private SeekBar rotationSeekBar;
    private boolean cameraPending;
    private boolean editingExisting;
    private SeekBar colorWeightSeekBar;
    private RelativeLayout colorControlsLayout2;
    AutofitTextRel selectedText;
    private ColorSeekBar colorPicker;
    private String fontName;
    LinearLayout fontLayout;
    private Bitmap originalBitmap3;
    LinearLayout bottomBarLayout;
    private String cachedPath;
    LinearLayout bottomPanel;
    private ImageButton redoButton;
    private FrameLayout paintContainer;
    public ImageView backgroundImage;
    LinearLayout curvePanel;
    LinearLayout alignmentPanel;
    private Button actionButton;
    public SurfaceView cameraPreview = null;
    public boolean cameraReady = false;
    private boolean isEditing = false;
    private boolean hasEdits = false;
    private boolean isPaintMode = false;
    private int screenWidth = 0;
    public int screenHeight = 0;
    private String pickedImageUri = "";
    private int screenOrientation;
    private boolean permissionPending;
    String lastFontPath;
    boolean textTouchPending;
    int backgroundIndex;
    private int orientationIndex;
    String watermarkText;
    private View rotationTabIndicator;
    private String pkgName;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback rawCallback;
    Camera.PictureCallback jpegCallback;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only once per pending image: hasEdits is cleared first, so later focus changes skip
        // the reload. Any failure is swallowed and printed only in debugMode.
        try {
            if (hasEdits) {
                hasEdits = false;

                if (cropSquare) {
                    // Decodes a version sampled to the screen size first, then caps it at 1280 x
                    // 1280, so a large picked image is never held at full resolution.
                    originalBitmap3 = BitmapSampler.decodeSampledBitmap(pickedImageUri, screenWidth, screenHeight);
                    if (screenOrientation == 1) {
                        originalBitmap3 = (Bitmap) BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    } else {
                        originalBitmap3 = (Bitmap) BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    }
                    // The new image sticker is added before the layers container is brought to the
                    // front, so the layers stay above it.
                    addImageSticker("0", "", originalBitmap3);
                } else {
                    originalBitmap3 = BitmapSampler.decodeSampledBitmap(pickedImageUri, screenWidth, screenHeight);

                    if (screenOrientation == 1) {
                        originalBitmap3 = (Bitmap) BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    } else {
                        originalBitmap3 = (Bitmap) BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    }
                    addImageSticker("0", "", originalBitmap3);
                }

                if (layersContainer != null)
                    layersContainer.bringToFront();


                // The picture now comes from the picked image, so the live preview is hidden and
                // cameraReady is cleared; captureAndShare then skips takePicture.
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.GONE);
                }
                cameraReady = false;


                framesButton.setEnabled(true);

            }
            mainScrollView.setVisibility(View.VISIBLE);
            detectOrientation();
            detectOrientation();
            canvasLayout.invalidate();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Drops the references to views, animations, helpers and the typeface so they can be
     * collected. Call it only when the screen is going away: afterwards these fields are null and
     * handlers that use them will throw.
     */
    public void releaseViews() {
        try {
            com.bumptech.glide.b_2.c(this).b();
            canvasLayout = null;
            colorControlsLayout = null;
            textControlPanel = null;
            colorPanel = null;
            showAnimation = null;
            hideAnimation = null;
            spacingSeekBar2 = null;
            saturationSeekBar = null;
            stickerRotateSeekBar = null;
            outlineSeekBar = null;
            contrastSeekBar = null;
            opacitySeekBar = null;
            spacingSeekBar = null;
            curveSeekBar = null;
            alphaSeekBar2 = null;
            alphaSeekBar = null;
            bgAlphaSeekBar = null;
            seekBarContainer2 = null;
            fontTypeface = null;
            colorPanelView = null;
            rotationTabIndicator = null;
            fontNames = null;
            fontLayout = null;
            bottomBar2 = null;
            bottomBarLayout = null;
            curvePanel = null;
            alignmentPanel = null;
            opacityPanel = null;
            multiColorContainer = null;
            selectedView = null;
            shaderPanel = null;
            activeController = null;
            controlsOverlay = null;
            bottomPanel = null;
            bottomBar = null;
            textDecorator = null;
            canvasFrame = null;
            actionButton = null;
            layersAdapter = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls only ask the runtime to collect; neither forces it.
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Returns null when the label cannot be read, so callers must handle null. When the manifest
     * label is a plain string, labelRes is 0 and getString throws, which also yields null.
     */
    @SuppressLint("NewApi")
    public String getAppLabel() {

        try {
            return getString(getApplicationInfo().labelRes);
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
            return null;

        }
    }

    @Override
    public void onTouchUp(View view) {
        // The pending runnable is removed before the touch is released, so a delayed action
        // started by the press cannot fire after the finger lifts.
        textTouchPending = false;
        handler.removeCallbacks(pendingAction);
        releaseTouch(view);
    }

    public void redoCanvasButtonClickHandler(View v) {
        try {
            historyManager.redo();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    public void undoCanvasButtonClickHandler(View v) {
        try {
            historyManager.undo();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * The order matters: the canvas is prepared and every sticker deselected before saving, so
     * borders and handles are left out of the saved image. The background alpha is reset to fully
     * opaque for the same reason.
     */
    public void captureAndShare() {
        try {
            prepareCanvasForCapture();
            deselectAllStickers();
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
                backgroundImage.setImageAlpha(255);
                backgroundImage.invalidate();
            }
            try {
                // takePicture needs a running preview and a camera. cameraReady is cleared before
                // the call, so a second tap cannot start another capture.
                if (cameraReady && cameraHolder != null && cameraHolder.camera != null) {
                    cameraReady = false;
                    cameraHolder.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                } else {
                    if (debugMode)
                        Log.i("", "camera preview not running in sharePicturebuttonClickListener()");
                }
                isEditing = true;
            } catch (Exception e) {
            }

            // The save runs whatever happened with the camera; a camera failure is swallowed by
            // the inner catch.
            new ShareCardSaver(MainActivity.this).execute();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * At most one interstitial per session once interstitialShown is set. After a show, the next
     * one is requested at once, and frameAdCount counts the shows that callers compare with 10.
     */
    public void showInterstitial() {
        try {
            if (interstitialShown) {
                return;
            } else if (updateChecker != null && updateChecker.interstitialHelper != null
                    && updateChecker.interstitialHelper.interstitialAd.isLoaded()) {
                updateChecker.interstitialHelper.interstitialAd.show();
                updateChecker.interstitialHelper.requestNewInterstitial();
                frameAdCount++;
            } else if (updateChecker.interstitialHelper.interstitialAd.isLoaded()) {
                loadInterstitialAd();
            } else
                updateChecker.interstitialHelper.requestNewInterstitial();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside it. Only its two buttons close
     * it, and both null progressDialog afterwards.
     */
    public void textButtonClickListener(final View view) {
        try {
            progressDialog = new Dialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(LayoutRes.enter_text_dialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final AutoCompleteTextView autoCompleteText = (AutoCompleteTextView) progressDialog
                    .findViewById(IdRes.textview_auto_text);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(),
                    LayoutRes.single_textview,
                    getResources().getStringArray(AutoTextIds.auto_text_suggestions));

            autoCompleteText.setAdapter(adapter2);
            autoCompleteText.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        autoCompleteText.showDropDown();
                    } catch (Exception e) {
                        if (debugMode)
                            e.printStackTrace();
                    }
                    // Returning false lets the normal touch handling, such as focus and the
                    // cursor, carry on after the drop-down is shown.
                    return false;
                }
            });
            autoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    try {
                        autoCompleteText.dismissDropDown();
                    } catch (Exception e) {
                        if (debugMode)
                            e.printStackTrace();
                    }
                }
            });

            final Button positiveButton = (Button) progressDialog.findViewById(IdRes.ok_but);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Empty input adds no text, but the dialog is still dismissed below.
                        if (!(autoCompleteText.getText().length() == 0)) {
                            Toast.makeText(getApplicationContext(), "Double click to Edit!!", Toast.LENGTH_SHORT)
                                    .show();

                            String selectedString = autoCompleteText.getText().toString();
                            try {
                                SpannableString text = new SpannableString(selectedString);

                                TextModuleSettings textSettings = new TextModuleSettings();

                                // Default box: a third of the screen width, for example 1080 / 3 =
                                // 360 px, placed 250 dp from the left and 100 dp from the top,
                                // converted to pixels for this device.
                                int rectWidth = screenWidth / 3;
                                textSettings.setWidth(rectWidth);
                                textSettings.setRotation(0.0F);
                                int rectLeft = DensityUtils.dpToPx(MainActivity.this, 250);
                                textSettings.setXPos(rectLeft);
                                int rectTop = DensityUtils.dpToPx(MainActivity.this, 100);
                                textSettings.setYPos(rectTop);
                                textSettings.setText(text);
                                String fontName = "default.ttf";
                                textSettings.setFontName(fontName);
                                textSettings.setTextColor(TextStyleDefaults.defaultTextColor);
                                textSettings.setTextAlpha(100);

                                textSettings.setShadowColor(TextStyleDefaults.defaultShadowColor);
                                textSettings.setShadowProgress(0);
                                textSettings.setBgColor(0);
                                textSettings.setBgDrawable("0");
                                textSettings.setBgAlpha(255);
                                textSettings.setLineSpacing(0.0F);
                                textSettings.setTemplatePath("");

                                if (cameraPending) {
                                    cameraPending = false;
                                }

                                // The seek bars are set to the same defaults as the new text, so
                                // the control panel matches it when it opens.
                                int defTextSize = 45;
                                textSettings.setTextSize(defTextSize);
                                int defStrokeSize = 45;
                                textSettings.setStrokeSize(defStrokeSize);
                                int defRadiusSize = 180;
                                textSettings.setRadius(defRadiusSize);
                                int defAlpha = 0;
                                textSettings.setTextureAlpha(defAlpha);
                                contrastSeekBar.setProgress(defTextSize);
                                opacitySeekBar.setProgress(defStrokeSize);
                                spacingSeekBar.setProgress(defRadiusSize);
                                int defCurveVal = 250;
                                curveSeekBar.setProgress(defCurveVal);
                                bgAlphaSeekBar.setProgress(defAlpha);
                                textColorAlphaSeekBar.setProgress(0);

                                AutofitTextRel textView = new AutofitTextRel(MainActivity.this);
                                canvasLayout.addView(textView);
                                textView.setTextInfo(textSettings, false);
                                textView.setId(View.generateViewId());
                                textView.setOnTouchCallbackListener(MainActivity.this);
                                textView.setBorderVisibility(false);
                                // The parent size is 50 px larger than the canvas in each
                                // direction.
                                textView.setParentSize(canvasLayout.getWidth() + 50, canvasLayout.getHeight() + 50);
                                int clildCnt = (int) canvasLayout.getChildCount();

                                // Select the most recently added text view
                                if (!(clildCnt == 0)) {
                                    View childView = (View) canvasLayout.getChildAt(clildCnt - 1);
                                    if (childView instanceof AutofitTextRel) {
                                        if (!((AutofitTextRel) childView).getBorderVisibility()) {
                                            ((AutofitTextRel) childView).setBorderVisibility(true);
                                            selectedText = ((AutofitTextRel) childView);
                                        }
                                    }
                                }

                                // The panel is animated in and reset only when it is hidden, so
                                // adding more text while it is open does not restart the
                                // animation.
                                if (textControlPanel.getVisibility() == View.GONE) {
                                    textControlPanel.setVisibility(View.VISIBLE);
                                    textControlPanel.startAnimation(showAnimation);
                                    resetTextControls();
                                }

                            } catch (Exception e) {

                            }
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                    } catch (Exception e) {
                        if (debugMode)
                            e.printStackTrace();
                    }
                }

            });
            final Button negativeButton = (Button) progressDialog.findViewById(IdRes.cancel_but);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        if (debugMode)
                            e.printStackTrace();
                    }

                }

            });
            progressDialog.show();
        } catch (Exception e) {

            if (debugMode)
                e.printStackTrace();
        }

    }

    public void stickersButtonClickListener(final View view) {
        try {
            closeOpenPanels();

            Intent startFrameIntent = new Intent(getApplicationContext(), ImageCategoriesActivity.class);
            // The "code" extra and the request code are both 98, so the result can be matched to
            // this launch.
            startFrameIntent.putExtra("code", 98);
            startFrameIntent.putExtra("category", 0);
            startFrameIntent.putExtra("ORIENTATION", screenOrientation);
            try {

                // Ads stop after 10 shows. An ad failure is swallowed so the picker still opens.
                if (!interstitialShown && frameAdCount < 10) {
                    showInterstitial();
                }
            } catch (Exception e) {

            }
            startActivityForResult(startFrameIntent, 98);
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }

    }

    public void loadInterstitialAd() {
        try {
            if (interstitialShown) {
                return;
            }
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
            return;
        }
        try {
            if (frameAdCount < 10) {
                // If no ad is loaded, a load is started. If one is loaded, adLoaded is cleared
                // before show(), so each loaded ad is shown only once.
                if (showFacebookAd && !adLoaded)
                    interstitialAd.loadAd();
                if (showFacebookAd && adLoaded) {
                    adLoaded = false;
                    interstitialAd.show();
                }
            }
        } catch (Exception e) {

        }
    }

    public void sharePicturebuttonClickListener(final View view) {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Below API 23 the permission is granted at
            // install, so the check is skipped.
            int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (Build.VERSION.SDK_INT >= 23 && permissionCheck != 0) {
                permissionPending = true;
                // Request code 14 marks a pending share; savePicturebuttonClickListener uses 13
                // for a pending save.
                showPermissionDialog(14);
            } else {
                captureAndShare();
            }
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    public void savePicturebuttonClickListener(final View view) {
        int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (Build.VERSION.SDK_INT >= 23 && permissionCheck != 0) {
            permissionPending = true;
            showPermissionDialog(13);
        } else {
            showConfirmDialog("Sure to Save Creation?", 3);
        }
    }

    /**
     * id selects the action on confirm: 0 applies changes, 1 sets the wallpaper, 2 closes the
     * screen, 3 captures, 4 blurs the background. Any other id only dismisses.
     */
    void showConfirmDialog(String msg, final int id) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.alert_dialog_header_icon);
        dialog.setCancelable(false);
        TextView title_tv = (TextView) dialog.findViewById(IdRes.title);
        TextView msg_tv = (TextView) dialog.findViewById(IdRes.message);
        Typeface typeface = FontUtils.getTypeface(MainActivity.this);
        title_tv.setTextSize(20);
        title_tv.setTypeface(typeface, Typeface.BOLD);
        title_tv.setText(getResources().getString(StringRes.alert));
        msg_tv.setTypeface(typeface);
        msg_tv.setText(msg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(IdRes.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), AnimationIds.anim_zoom));
                dialog.dismiss();
                if (id == 0) {
                    applyChanges();
                } else if (id == 1) {
                    new SetWallpaperTask(MainActivity.this).execute();
                } else if (id == 2) {
                    finish();
                    overridePendingTransition(AnimationIds.fadein, AnimationIds.zoomout_activity);

                } else if (id == 3)
                    capturePhoto();
                else if (id == 4) {
                    // Requires the background to hold a BitmapDrawable; any other drawable makes
                    // this cast throw, and nothing catches it in this listener.
                    Bitmap bitmap = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
                    new BlurTask().execute(bitmap);
                }
            }
        });

        dialog.findViewById(IdRes.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        ScreenUtils screenUtils = new ScreenUtils();
        int[] screenDimensions = screenUtils.getScreenSize(this);
        // Width is the screen width less a fifth, for example 1080 - 216 = 864. For id 0 the
        // height is also based on the width, 1080 - 180 = 900; ids 1 to 4 use the screen height /
        // 2.5, for example 1920 / 2.5 = 768.
        lp.width = screenDimensions[0] - screenDimensions[0] / 5;
        if (id != 1 && id != 2 && id != 3 && id != 4)
            lp.height = screenDimensions[0] - screenDimensions[0] / 6;
        else
            lp.height = (int) (screenDimensions[1] / 2.5);
        dialog.show();
        Window window = dialog.getWindow();
        // The size is applied to the window after show().
        window.setAttributes(lp);

    }

    public void setWallpaperButtonClickListener(View view) {
        try {
            showConfirmDialog("Sure to set Current Card as Wallpaper?", 1);
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    // Scrolls the options back when the touched view no longer sits under the control panel
    public void stickerRemoveScrollViewPosition(View v) {
        try {
            // Builds the view's box on screen, shifted back by the pageIndex offset applied
            // earlier, rotated about its centre. mapRect returns the bounding box of the rotated
            // corners.
            int a[] = new int[2];
            optionsScroll.getLocationOnScreen(a);
            float rawY = a[1];
            float rectWidth = v.getWidth();

            float rectHeight = v.getHeight();
            float rectLeft = v.getX();
            float rectX = v.getY() + rawY - pageIndex;
            float angle = 0;
            if (v instanceof ResizableStickerView) {
                angle = ((ResizableStickerView) v).getRotation();
            } else
                angle = ((AutofitTextRel) v).getRotation();
            Matrix matrix = new Matrix();
            RectF rect = new RectF(rectLeft, rectX, rectLeft + rectWidth, rectX + rectHeight);
            matrix.postRotate(angle, rectWidth / 2 + rectLeft, rectHeight / 2 + rectX);
            matrix.mapRect(rect);
            float rectTop = Math.min(rect.top, rect.bottom);
            // Acts only when the box top rises above the scroll view's top and the options are
            // scrolled. Each call moves back a quarter of the overlap: an overlap of 200 px
            // scrolls up 50 and grows the height by 50.
            if (rawY > rectTop) {
                int value = (int) (rawY - rectTop);
                try {
                    float pagePosition = optionsScroll.getScrollY();
                    if (pagePosition > 0) {
                        // The integer cast comes before the division, so the step is truncated: an
                        // overlap of 7 moves by 1.
                        pagePosition -= (int) (value) / 4;
                        if (pagePosition >= 0) {
                            optionsScroll.smoothScrollTo(0, (int) (pagePosition));
                            optionsScroll.getLayoutParams().height = (int) (optionsScroll.getHeight() + value / 4.0F);
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                        } else {

                            // When the step would go below zero, the offset is reset and the
                            // scroll view returns to a centred, wrap-content layout.
                            pageIndex = 0;
                            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            optionsScroll.setLayoutParams(layoutParams);
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Scrolls the options so the touched view stays visible above its control panel
    public void stickerScrollView(View v) {
        if (v != null) {
            try {
                int a[] = new int[2];
                v.getLocationOnScreen(a);
                // rectLeft holds the view's width and rectRight its height, despite the names.
                float rectLeft = v.getWidth();
                float rectRight = v.getHeight();
                float rotationAngle = 0;
                if (v instanceof ResizableStickerView) {
                    rotationAngle = ((ResizableStickerView) v).getRotation();
                } else
                    rotationAngle = ((AutofitTextRel) v).getRotation();
                if (optionsScroll != null) {
                    int aa[] = new int[2];
                    optionsScroll.getLocationOnScreen(aa);
                    opacityValue = aa[1];
                    float rectTop = v.getX();
                    float rawY = v.getY();
                    // The box is built in screen coordinates using the scroll view's on-screen top
                    // (opacityValue), rotated about its centre. Its lower edge, less the current
                    // scroll, is compared with the top of the matching seek bar container.
                    float panelTop = rawY + opacityValue;
                    startTouchY = opacityValue - DensityUtils.dpToPx(MainActivity.this, 0);
                    Matrix mMatrix = new Matrix();
                    RectF mRect = new RectF(rectTop, panelTop, rectTop + rectLeft, panelTop + rectRight);
                    mMatrix.postRotate(rotationAngle, rectLeft / 2 + rectTop, rectRight / 2 + panelTop);
                    mMatrix.mapRect(mRect);
                    int screenY = a[1];
                    float ViewBottomY = Math.max(mRect.top, mRect.bottom);
                    float scrollY = optionsScroll.getScrollY();
                    if (scrollY > 0) {
                        ViewBottomY -= scrollY;
                    }
                    int[] check = new int[2];
                    // Stickers are checked against seekBarContainer2 and text against
                    // seekBarContainer, since each kind has its own control panel.
                    if (v instanceof ResizableStickerView) {
                        seekBarContainer2.getLocationOnScreen(check);
                    } else {
                        seekBarContainer.getLocationOnScreen(check);
                    }
                    float _seekSettings = check[1];
                    float scrollViewbottom = opacityValue + optionsScroll.getHeight();
                    // The bottom is capped at the scroll view's bottom, so an oversized view
                    // cannot ask for more than the visible height.
                    if (scrollViewbottom < ViewBottomY) {
                        ViewBottomY = opacityValue + optionsScroll.getHeight();
                    }
                    if (ViewBottomY > _seekSettings) {
                        // pageIndex is the overlap in pixels: a bottom at 1500 with the seek bar
                        // top at 1300 gives 200. If that is less than the scroll view's top
                        // offset, say 300, the whole scroll view moves up to y = 100.
                        pageIndex = (int) (ViewBottomY - _seekSettings);
                        if (pageIndex < startTouchY) {
                            optionsScroll.setY(opacityValue - DensityUtils.dpToPx(MainActivity.this, 0) - (pageIndex));
                        } else {
                            // Otherwise the scroll view shrinks by the remaining overlap, and
                            // pageIndex becomes the scroll position to reach.
                            int pagePosition = optionsScroll.getScrollY();
                            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            optionsScroll.setLayoutParams(layoutParams);
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                            int mCurListY;
                            mCurListY = (int) (ViewBottomY - startTouchY - _seekSettings);

                            final int mListHeight = optionsScroll.getHeight() - mCurListY;
                            pageIndex = pagePosition + mCurListY;
                            optionsScroll.getLayoutParams().height = mListHeight;
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                        }

                        // Posted so the scroll runs after the layout change requested above has
                        // been applied.
                        optionsScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                optionsScroll.smoothScrollTo(0, pageIndex);
                            }
                        });
                    }

                }
            } catch (Exception e) {
            }
        }

    }
}
