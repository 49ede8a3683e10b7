package com.rallarel.imageLib.Activities;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import com.rallarel.animres.IdRes;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.imageLib.Main.CameraHolder;
import com.rallarel.imageLib.Main.LayersFragment;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextDecorationHelper;
import com.rallarel.textDecorator.TextEditorHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.AnimationUtils;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.utils.FontUtils;
import com.rallarel.velosyscrop.CropActivityBase;

/**
 * Editor screen that places text and sticker views on canvasLayout and renders that layout to an
 * image. The activity is its own listener for clicks, seek bars, colour bars and text and sticker
 * gestures, so each of these callbacks has to tell its sources apart.
 */
public class MainActivity extends CropActivityBase
        implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        ResizableStickerView.StickerGestureListener,
        AutofitTextRel.TextGestureListener,
        TextDecorCallback,
        TextChangeListener,SeekBar.OnSeekBarChangeListener, ColorSeekBar.OnColorChangeListener {
    public boolean cameraReady = false;
    private boolean isEditing = false;
    private long designId;
    private int screenOrientation;

    public static StickerView selectedSticker;
    public RelativeLayout canvasLayout;
    private Button actionButton;
    private int orientationIndex;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ImageButton alignCenterButton;
    private RelativeLayout colorPanel;
    private LinearLayout bottomBar;
    LinearLayout bottomBar2;
    LinearLayout multiColorContainer;

    LinearLayout alignmentPanel;
    int bitmapWidth;
    int[] canvasSize;

    RelativeLayout bottomLayout;

    private LinearLayout bottomPanel;


    private TextView colorTabLabel;
    private TextView rotationTabLabel;
    private TextView effectsTabLabel;
    private View colorPanelView;
    private View rotationTabIndicator;
    private View selectedView;
    private LinearLayout opacityPanel;
    private RelativeLayout stickerHueContainer;
    private LinearLayout cropButtonContainer;
    public CameraHolder cameraHolder;

    public static Bitmap originalBitmap2;
    private Bitmap originalBitmap3;
    public ImageView backgroundImage;
    private static boolean adLoaded;
    boolean saveFlag;
    private TextEditorHelper bgAlphaHandler;

    private RelativeLayout effectsTabIndicator;
    private HorizontalScrollView bottomScrollView;
    LinearLayout bottomLinearLayout;
    LinearLayout bottomBarLayout;
    private boolean cameraPending;
    private boolean editingExisting;
    ImageButton stickerUpDownButton;

    ImageButton bottomToggleButton;

    Runnable pendingAction;
    SeekBar outlineSeekBar;
    SeekBar spacingSeekBar2;
    SeekBar curveSeekBar;
    SeekBar stickerRotateSeekBar;
    private RelativeLayout stickerRotateHeaderContainer;
    private SeekBar spacingSeekBar3;
    SeekBar opacitySeekBar;
    SeekBar saturationSeekBar;
    private SeekBar bgAlphaSeekBar;
    private SeekBar rotationSeekBar;
    private SeekBar alphaSeekBar2;
    private SeekBar alphaSeekBar;
    private SeekBar textColorAlphaSeekBar;
    DisplayMetrics displayMetrics;
    LinearLayout fontPanel;
    LinearLayout fontLayout;
    private SeekBar spacingSeekBar;
    LinearLayout shaderPanel;
    private ViewPager textShaderPager;
    private Animation showAnimation;
    private Animation hideAnimation;
    public TextView headerText;
    RelativeLayout textControlPanel;
    private String[] fontNames;
    private Typeface fontTypeface;
    private TextDecorationHelper textDecorator;
    AutofitTextRel selectedText;
    LinearLayout curvePanel;
    private LinearLayout backgroundColorPanel;
    private TextView[] headerViews;
    RelativeLayout[] layoutRows;
    private FrameLayout layersContainer;
    private LayersFragment layersAdapter;
    RelativeLayout bottomLayout1;
    float canvasTopPosition;

    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback rawCallback;
    Camera.PictureCallback jpegCallback;
    private Handler handler;
    private ScrollView optionsScroll;

    boolean needsRotation;
    int lastOrientation;
    String lastFontPath;
    private String fontName;
    private ViewPager fontPager;
    SeekBar brightnessSeekBar;
    SeekBar contrastSeekBar;

    private SeekBar spacingSeekBar1;
    private ColorSeekBar colorPicker;
    private ColorSeekBar textBackgroundColorSeekBar;
    private ColorSeekBar bgColorPicker;
    private boolean permissionPending;
    private String imagePath3;
    public static boolean debugMode;
    String designTypeKey;
    String designTag;
    String cacheFileName;
    String fontDir;
    private LinearLayout seekBarContainer;
    GradientDrawable.Orientation gradientOrientation;
    private int selectedPosition;



    /**
     * Looks up and wires the editor controls. headerViews and layoutRows must already hold at
     * least eight slots each, and canvasLayout should be set before this runs, because it is
     * handed to the layers fragment here.
     */
    private void initControls() {
        bottomLayout = findViewById(IdRes.text_designer_controls_container);
        fontTypeface = FontUtils.getDefaultTypeface(this);


        stickerUpDownButton = findViewById(IdRes.sticker_layout_controller_up_down_btn);


        bottomToggleButton = findViewById(IdRes.text_layout_controller_up_down_btn);

        layersContainer = findViewById(IdRes.layers_container);


        textControlPanel = findViewById(IdRes.text_controls_container_rl);
        this.colorPanel = findViewById(IdRes.sticker_control_container);
        undoButton = findViewById(IdRes.align_text_left);
        undoButton.setOnClickListener(this);
        redoButton = findViewById(IdRes.align_text_right);
        redoButton.setOnClickListener(this);
        alignCenterButton = findViewById(IdRes.align_text_center);
        alignCenterButton.setOnClickListener(this);

        seekBarContainer = findViewById(IdRes.seekbar_container);
        alphaSeekBar2 = findViewById(IdRes.sticker_alpha_seekbar);

        bgAlphaSeekBar = findViewById(IdRes.text_background_color_opacity_seekbar);

        spacingSeekBar = findViewById(IdRes.text_intensity_seekbar);
        rotationSeekBar = findViewById(IdRes.x_angle_seekbar_shadow);
        spacingSeekBar3 = findViewById(IdRes.y_angle_seekbar_shadow);
        colorPicker = findViewById(IdRes.shadow_color_seek_bar);
        colorPicker.setOnSeekBarColorChangedListener(this);
        bgColorPicker = findViewById(IdRes.textColorSeekbar);
        bgColorPicker.setOnSeekBarColorChangedListener(this);
        textBackgroundColorSeekBar = findViewById(IdRes.text_color_bg_seek_bar);
        textBackgroundColorSeekBar.setOnSeekBarColorChangedListener(this);
        alphaSeekBar = findViewById(IdRes.sticker_hue_seekbar);
        alphaSeekBar2.setOnSeekBarChangeListener(this);

        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        spacingSeekBar.setOnSeekBarChangeListener(this);

        rotationSeekBar.setOnSeekBarChangeListener(this);
        spacingSeekBar3.setOnSeekBarChangeListener(this);

        alphaSeekBar.setOnSeekBarChangeListener(this);

        bottomBar = findViewById(IdRes.duplicate_sticker_ll);
        bottomBar.setOnClickListener(this);
        spacingSeekBar.setProgress(0);

        bgAlphaSeekBar.setProgress(0);

        bottomPanel = findViewById(IdRes.text_editor_container_ll);
        showAnimation = AnimationUtils.loadShowAnimation(this);
        hideAnimation = AnimationUtils.loadHideAnimation(this);

        textColorAlphaSeekBar = findViewById(IdRes.text_color_alpha_seekbar);
        textColorAlphaSeekBar.setOnSeekBarChangeListener(this);

        stickerHueContainer = findViewById(IdRes.sticker_hue_rl);
        // Swallows taps so they do not reach the views underneath the editor panel.
        bottomPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        actionButton = findViewById(IdRes.btn_layers_show_hide);
        actionButton.setOnClickListener(this);
        fontPanel = findViewById(IdRes.text_fonts_tab_ll);
        fontLayout = findViewById(IdRes.text_pick_color_ll);
        bottomBar2 = findViewById(IdRes.text_shadow_ll);
        multiColorContainer = findViewById(IdRes.multicolor_ll);
        alignmentPanel = findViewById(IdRes.text_alignement_controls_ll);
        curvePanel = findViewById(IdRes.text_curve_show_ll);
        backgroundColorPanel = findViewById(IdRes.text_background_color_controls_ll);
        shaderPanel = findViewById(IdRes.text_shader_tab_ll);
        textShaderPager = findViewById(IdRes.text_shader_pager);
        // Each tab label in headerViews pairs with the row in layoutRows at the same index, so
        // both arrays must be filled in the same order before selectTab runs.
        headerViews[0] = findViewById(IdRes.text_fonts_tv);
        headerViews[1] = findViewById(IdRes.txt_colors_tv);
        headerViews[2] = findViewById(IdRes.txt_multi_color);
        headerViews[3] = findViewById(IdRes.txt_text_shader);
        headerViews[4] = findViewById(IdRes.text_curve_tv);
        headerViews[5] = findViewById(IdRes.text_shadow_tv);
        headerViews[6] = findViewById(IdRes.text_alignment_tv);
        headerViews[7] = findViewById(IdRes.text_background_color_tab_name);
        layoutRows[0] = findViewById(IdRes.text_fonts_rl);
        layoutRows[1] = findViewById(IdRes.text_colors_rl);
        layoutRows[2] = findViewById(IdRes.lay_multi_color);
        layoutRows[3] = findViewById(IdRes.lay_text_shader);
        layoutRows[4] = findViewById(IdRes.text_curve_rl);
        layoutRows[5] = findViewById(IdRes.text_shadow_rl);
        layoutRows[6] = findViewById(IdRes.text_alignment_rl);
        layoutRows[7] = findViewById(IdRes.text_background_color_rl);
        // Runs only after both arrays are filled, so the initial fonts tab can find its label and
        // its row.
        selectTab(IdRes.text_fonts_tv);
        LinearLayout rightAlignLayout = findViewById(IdRes.text_right_ll);
        LinearLayout centerAlignLayout = findViewById(IdRes.text_center_ll);
        LinearLayout leftAlignLayout = findViewById(IdRes.text_left_ll);
        leftAlignLayout.setOnClickListener(this);
        rightAlignLayout.setOnClickListener(this);
        centerAlignLayout.setOnClickListener(this);
        LinearLayout lowerCaseLayout = findViewById(IdRes.text_lower_ll);
        LinearLayout capitalCaseLayout = findViewById(IdRes.text_capital_ll);
        lowerCaseLayout.setOnClickListener(this);
        capitalCaseLayout.setOnClickListener(this);
        Button lowerCaseButton = findViewById(IdRes.btn_lower_case);
        Button upperCaseButton = findViewById(IdRes.btn_upper_case);
        lowerCaseButton.setOnClickListener(this);
        upperCaseButton.setOnClickListener(this);
        // Takes fontNames as it is at this point, so fontNames must be set before initControls is
        // called.
        bgAlphaHandler = new TextEditorHelper(this, fontNames);
        rotationTabIndicator = findViewById(IdRes.sticker_color_opacity);
        stickerRotateHeaderContainer = findViewById(IdRes.sticker_rotation_header_rl);
        opacityPanel = findViewById(IdRes.sticker_color_opacity_ll);
        cropButtonContainer = findViewById(IdRes.crop_btn_ll);
        colorPanelView = findViewById(IdRes.sticker_rotation_ll);
        effectsTabIndicator = findViewById(IdRes.sticker_effects_rl);
        bottomScrollView = findViewById(IdRes.sticker_effect_layout_hscroll);
        bottomLinearLayout = findViewById(IdRes.effects_images_container_ll);
        bottomBarLayout = findViewById(IdRes.show_align_control_sticker);
        rotationTabIndicator.setOnClickListener(this);
        cropButtonContainer.setOnClickListener(this);
        effectsTabIndicator.setOnClickListener(this);
        stickerRotateHeaderContainer.setOnClickListener(this);
        colorTabLabel = findViewById(IdRes.sticker_color_opacity_tv);
        rotationTabLabel = findViewById(IdRes.sticker_rotation_header_tv);
        effectsTabLabel = findViewById(IdRes.sticker_effects_tv);
        layersAdapter = new LayersFragment();
        // Passes canvasLayout as it is now; a later reassignment of canvasLayout does not reach
        // the fragment.
        layersAdapter.setViews(canvasLayout, layersContainer, actionButton);
        replaceLayersFragment(layersAdapter);

        brightnessSeekBar = findViewById(IdRes.sticker_rotate_seekbar_vertical);
        saturationSeekBar = findViewById(IdRes.sticker_rotate_seekbar_horizontal);
        stickerRotateSeekBar = findViewById(IdRes.sticker_rotate_seekbar);
        outlineSeekBar = findViewById(IdRes.sticker_compress_seekbar);
        contrastSeekBar = findViewById(IdRes.text_rotate_vertical_seekbar);
        opacitySeekBar = findViewById(IdRes.text_rotate_horizontal_seekbar);
        spacingSeekBar2 = findViewById(IdRes.text_curve_bend_seekbar);
        curveSeekBar = findViewById(IdRes.text_curve_bend_seekbar1);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        stickerRotateSeekBar.setOnSeekBarChangeListener(this);
        outlineSeekBar.setOnSeekBarChangeListener(this);
        // The listeners are attached before these defaults are applied, so the onProgressChanged
        // callbacks also run for the initial values.
        brightnessSeekBar.setProgress(45);
        saturationSeekBar.setProgress(45);
        stickerRotateSeekBar.setProgress(180);
        outlineSeekBar.setProgress(10);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        spacingSeekBar2.setOnSeekBarChangeListener(this);
        curveSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setProgress(45);
        opacitySeekBar.setProgress(45);
        spacingSeekBar2.setProgress(180);
        // A curve progress of 250 is the position used for a curve value of 0; see the mapping in
        // addOrUpdateText.
        curveSeekBar.setProgress(250);

        // Created on the calling thread, so pendingAction runs on the UI thread when this is
        // called from onCreate.
        this.handler = new Handler();
        // Repeatedly re-positions the scroll view around the selected view.
        this.pendingAction = new Runnable() {
            @Override
            public void run() {
                MainActivity host = MainActivity.this;
                if (host.optionsScroll != null && host.selectedView != null) {
                    host.stickerRemoveScrollViewPosition(host.selectedView);
                }
                MainActivity.this.handler.postDelayed(this, (long) MainActivity.this.orientationIndex);
            }
        };

    }

    /**
     * Loads a saved design only when the intent carries a positive DESIGN_ID_KEY. A missing key
     * reads as 0 and is ignored. Any exception is swallowed, and the design is then not loaded.
     */
    private void loadDesignFromIntent(Intent intent) {
        try {


            if (intent != null && intent.getExtras() != null) {
                intent.getExtras().getString("DESIGN_TYPE_KEY");
                final long id = intent.getLongExtra("DESIGN_ID_KEY", 0L);
                if (id > 0) {
                    this.designId = id;
                    // Posting to canvasLayout delays the load until the layout has been processed.
                    // Without a layout the loader starts at once.
                    if (this.canvasLayout != null) {
                        this.canvasLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                new CreationLoader().execute(new String[]{id + ""});
                            }
                        });
                    } else {
                        new CreationLoader().execute(new String[]{id + ""});
                    }
                }

            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Re-places the options scroll view first, then hides any visible panel with the hide
     * animation and clears all borders. Panels that are already gone are not animated again.
     */
    private void hideEditPanels() {
        adjustScrollViewPosition();
        if (textControlPanel.getVisibility() == View.VISIBLE) {
            textControlPanel.startAnimation(hideAnimation);
            textControlPanel.setVisibility(View.GONE);
        }
        showControlsPanel();
        if (colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.startAnimation(hideAnimation);
            colorPanel.setVisibility(View.GONE);
        }
        clearAllBorders();
    }

    /**
     * Renders the canvas to a file and opens FinalCardActivity. On API 23 and higher, if write
     * permission is not granted, it only sets permissionPending and shows dialog 15, with no
     * capture.
     */
    private void shareImage() {
        try {
            int handler = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT >= 23 && handler != PackageManager.PERMISSION_GRANTED) {

                permissionPending = true;
                showPermissionDialog(15);

            } else {
                if (cameraReady && cameraHolder != null && cameraHolder.camera != null) {
                    // Cleared before takePicture, so repeated calls skip the camera capture until
                    // something sets cameraReady back to true.
                    cameraReady = false;
                    cameraHolder.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                } else {
                    if (debugMode) {
                        Log.i("", "camera preview not running in sharePicturebuttonClickListener()");
                    }
                }
                // These steps run before the canvas is drawn, so the saved image has the current
                // text state, hidden sticker borders and a fully opaque background (alpha 255).
                isEditing = true;
                applyCustomTextState();
                deselectAllStickers();
                if (selectedSticker != null) {
                    selectedSticker.setShowBorder(false);
                    backgroundImage.setImageAlpha(255);
                    backgroundImage.invalidate();
                }
                Bitmap draw = null;
                try {
                    draw = BitmapUtils.captureBitmap(canvasLayout);

                    if (draw == null) {
                        // Second rendering path, used when captureBitmap returns null.
                        draw = captureLayoutBitmap(canvasLayout);
                    }

                } catch (Exception e) {
                    if (debugMode) {
                        e.printStackTrace();
                    }
                    // If rendering throws, nothing is saved and no activity is started.
                    return;
                }
                try {
                    // A failed save does not stop the flow. The bitmap is still recycled, and the
                    // viewer still opens if imagePath3 is non-null.
                    saveBitmapToFile(draw, true, false);
                } catch (Exception e) {

                    if (debugMode) {
                        e.printStackTrace();
                    }

                }
                try {
                    // Recycled only after the save, because saveBitmapToFile reads it. The bitmap
                    // must not be used after this point.
                    if (draw != null && !draw.isRecycled()) {
                        draw.recycle();
                    }

                    if (imagePath3 != null) {
                        detectOrientation();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.putExtra("imagePath", this.imagePath3);
                        intent.putExtra("ORIENTATION", this.screenOrientation);
                        intent.setClass(getApplicationContext(), FinalCardActivity.class);
                        startActivity(intent);
                    }

                } catch (Exception e) {

                    if (debugMode) {
                        e.printStackTrace();
                    }

                }

            }

        } catch (Exception e) {

            if (debugMode) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Removes every AutofitTextRel from the canvas. The backward pass stops at index 1, so child 0
     * is left to the forward pass. The forward pass keeps the count taken before it, and
     * getChildAt returns null for indices that no longer exist after removals, which the null
     * check handles.
     */
    private void removeTextViews() {
        try {
            int childCount = canvasLayout.getChildCount();

            for (int i = childCount - 1; i > 0; i--) {
                View child = canvasLayout.getChildAt(i);
                if (child != null && child instanceof AutofitTextRel) {
                    canvasLayout.removeView(child);
                }
            }

            childCount = canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child != null && child instanceof AutofitTextRel) {
                    canvasLayout.removeView(child);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same two-pass removal for ResizableStickerView children. Afterwards the static
     * selectedSticker's cached bitmap is recycled and set to null, so nothing draws it again.
     * Exceptions are swallowed.
     */
    private void removeStickerViews() {
        try {
            int childCount = canvasLayout.getChildCount();

            for (int i = childCount - 1; i > 0; i--) {
                View child = canvasLayout.getChildAt(i);
                if (child != null && child instanceof ResizableStickerView) {
                    canvasLayout.removeView(child);
                }
            }

            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child != null && child instanceof ResizableStickerView) {
                    canvasLayout.removeView(child);
                }
            }
            if (selectedSticker != null) {
                if (selectedSticker.cachedBitmap != null
                        && !selectedSticker.cachedBitmap.isRecycled()) {
                    selectedSticker.cachedBitmap.recycle();
                    selectedSticker.cachedBitmap = null;
                }
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Snaps optionsScroll to canvasTopPosition (the offset is 0 dp) when its on-screen Y differs,
     * then centres it in its parent. Any failure, including a null optionsScroll, is ignored.
     */
    private void adjustScrollViewPosition() {
        try {
            int[] location = new int[2];
            optionsScroll.getLocationOnScreen(location);
            float locationY = location[1];
            float offsetY = DensityUtils.dpToPx(this, 0);
            if (locationY != offsetY) {
                optionsScroll.setY(canvasTopPosition - DensityUtils.dpToPx(this, 0));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            optionsScroll.setLayoutParams(params);
            optionsScroll.postInvalidate();
            optionsScroll.requestLayout();

            // Applies the Y again after the requested layout pass, because the new layout params
            // can move the view. It uses the location measured before the change.
            optionsScroll.post(() -> {
                if (locationY != offsetY) {
                    optionsScroll.setY(canvasTopPosition - DensityUtils.dpToPx(this, 0));
                }
            });
        } catch (Exception exception) {

        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees with filtering on. The input bitmap is not
     * recycled here.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation of the file at fontName, treating a missing tag as 1. Values 2
     * and 4 flip originalBitmap2 horizontally or vertically. Values 3, 5/6 and 7/8 rotate
     * originalBitmap3 by 180, 90 and 270 degrees. Any other value, or any Throwable (for example a
     * null bitmap), leaves originalBitmap3 unchanged.
     */
    private void fixImageOrientation() {
        try {
            ExifInterface exif = new ExifInterface(fontName);
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 2:
                    originalBitmap3 = flipBitmap(originalBitmap2, true, false);
                    break;
                case 3:
                    originalBitmap3 = rotateBitmap(originalBitmap3, 180);
                    break;
                case 4:
                    originalBitmap3 = flipBitmap(originalBitmap2, false, true);
                    break;
                case 5:
                    originalBitmap3 = rotateBitmap(originalBitmap3, 90);
                    break;
                case 6:
                    originalBitmap3 = rotateBitmap(originalBitmap3, 90);
                    break;
                case 7:
                    originalBitmap3 = rotateBitmap(originalBitmap3, 270);
                    break;
                case 8:
                    originalBitmap3 = rotateBitmap(originalBitmap3, 270);
                    break;
                default:
                    break;
            }
        } catch (Throwable th) {

        }
    }

    /**
     * Applies the text and settings either to the last child of canvasLayout (when editingExisting
     * is set) or to a new AutofitTextRel. Any exception ends the update silently.
     */
    private void addOrUpdateText(String textValue, TextModuleSettings textProperty) {
        try {
            Context appContext = getApplicationContext();
            getApplicationContext();

            getDisplaySize(((WindowManager) appContext.getSystemService("window")).getDefaultDisplay());
            textProperty.setText(new SpannableString(textValue));
            if (this.cameraPending) {
                this.cameraPending = false;
            }
            if (this.editingExisting) {
                // When editing, the last child of canvasLayout must be an AutofitTextRel.
                // Otherwise the cast throws, the outer catch ends the method, and editingExisting
                // stays set.
                textProperty.setXRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getXRotateProg());
                textProperty.setYRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getYRotateProg());
                textProperty.setZRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getZRotateProg());
                textProperty.setCurveRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getCurveRotateProg());
                this.contrastSeekBar.setProgress(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getXRotateProg());
                this.opacitySeekBar.setProgress(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getYRotateProg());
                this.spacingSeekBar2.setProgress(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getZRotateProg());
                try {
                    // The curve bar shows 250 minus the stored curve value, except that a stored
                    // value of 250 is shown as 250. For example, a curve of 100 sets progress 150
                    // and a curve of 0 sets progress 250. This step reads selectedView rather than
                    // the last child, and a failure here is caught without stopping the edit.
                    if(((AutofitTextRel) this.selectedView).getCurveRotateProg()==250){
                        this.curveSeekBar.setProgress(250);
                    }else{
                        this.curveSeekBar.setProgress(250-((AutofitTextRel) this.selectedView).getCurveRotateProg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((AutofitTextRel) canvasLayout.getChildAt(canvasLayout.getChildCount() - 1)).setTextInfo(textProperty, false);
                int childCount = this.canvasLayout.getChildCount();
                if (childCount != 0) {
                    View view = this.canvasLayout.getChildAt(childCount - 1);
                    if (view instanceof AutofitTextRel) {
                        ((AutofitTextRel) view).setBorderVisibility(false);
                        if (!((AutofitTextRel) view).getBorderVisibility()) {
                            ((AutofitTextRel) view).setBorderVisibility(true);
                            this.selectedText = (AutofitTextRel) view;
                        }
                    }
                }
                // Cleared only on success, so the next call adds a new text unless the flag is set
                // again.
                this.editingExisting = false;
            } else {
                // Defaults for a new text: X and Y rotation 45, Z rotation 180, curve 0, which the
                // curve bar shows as 250. These match the initial seek bar values in initControls.
                textProperty.setXRotateProg(45);
                textProperty.setYRotateProg(45);
                textProperty.setZRotateProg(180);
                textProperty.setCurveRotateProg(0);
                this.contrastSeekBar.setProgress(45);
                this.opacitySeekBar.setProgress(45);
                this.spacingSeekBar2.setProgress(180);
                this.curveSeekBar.setProgress(250);
                this.spacingSeekBar.setProgress(0);
                AutofitTextRel textView = new AutofitTextRel(this);
                // The view is added before setTextInfo, and each new text gets a generated id so
                // that several texts on the canvas can be told apart.
                this.canvasLayout.addView(textView);
                textView.setTextInfo(textProperty, false);
                textView.setId(View.generateViewId());
                textView.setOnTouchCallbackListener(this);
                textView.setBorderVisibility(false);
            }
            // Shown and animated only from GONE, so an already visible panel does not replay the
            // animation.
            if (this.textControlPanel.getVisibility() == View.GONE) {
                this.textControlPanel.setVisibility(View.VISIBLE);
                this.textControlPanel.startAnimation(showAnimation);
                updateTextPanel();
            }
        } catch (Exception ignored) {
            if (debugMode) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Writes false to the update flag in WISH_GREETING_CARD_PREF. apply() writes in the
     * background, so a read right after this sees the new value in memory even if the write to
     * disk has not finished.
     */
    private void clearUpdateFlag() {
        try {
            SharedPreferences preferences = getSharedPreferences("WISH_GREETING_CARD_PREF", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);
            editor.apply();
        } catch (Exception exception) {
            if (debugMode) {
                exception.printStackTrace();
            }
        }
    }


}
