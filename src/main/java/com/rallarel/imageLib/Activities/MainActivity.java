package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.StringRes;
import com.rallarel.animres.StyleRes;
import com.rallarel.animres.DrawableIds;
import com.rallarel.imageLib.Main.UndoRedoButtons;
import com.rallarel.imageLib.Main.LayersFragment;
import com.rallarel.imageLib.Main.CameraHolder;
import com.rallarel.imageLib.Main.GalleryHelper;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.DesignPagerAdapter;
import com.rallarel.textDecorator.FontsPagerAdapter;
import com.rallarel.textDecorator.ShadersPagerAdapter;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextEditorHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.utils.ImageUtils;
import com.rallarel.velosyscrop.CropActivityBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import dmax.dialog.SpotsDialog;

/**
 * Editing screen. Stickers and text are children of canvasLayout, and the panels act on those
 * whose border is visible. Static fields outlive the instance and are shared by every instance of
 * this activity.
 */
public class MainActivity extends CropActivityBase implements
        View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener,
        ResizableStickerView.StickerGestureListener,
        AutofitTextRel.TextGestureListener, TextDecorCallback ,TextChangeListener, ColorSeekBar.OnColorChangeListener{

    public static Bitmap originalBitmap2;
    public static int selectedItemId;
    public static String defaultCategory = "general";
    public static int maxImageSize = 720;
    public static int currentColor = Color.RED;
    public static com.rallarel.animres.ads.AdHolder analyticsHelper;
    public static Activity currentActivity;
    public static boolean debugEnabled;
    public static boolean isFirstLaunch;
    public static boolean isActive = true;
    public static int currentMode;
    public static boolean primaryImageMode;
    public static boolean showFacebookAd;
    public static int refreshIntervalSeconds = 60;
    private static boolean adLoaded;
    private static String cachedAppLabel;
    /**
     * Defaults to 1, the CAMERA_FACING_FRONT value. jpegCallback chooses rotations from it.
     */
    public static int cameraFacing = 1;
    public static StickerView selectedSticker;
    public static ResizableStickerView mainStickerView;
    private static int lastSelectedSticker;

    static {
        // Runs once, when the class is first initialized. If the ImageFilters native library is
        // absent, this throws UnsatisfiedLinkError and the activity cannot be created.
        System.loadLibrary("ImageFilters");
    }

    public Bitmap originalBitmap;
    private Typeface fontTypeface;
    private LayersFragment layersAdapter;
    private com.rallarel.filters.ImageFilter effectsFilter;
    private Bitmap cachedBitmap;
    RelativeLayout textControlPanel;
    private FrameLayout layersContainer;
    public ArrayList filterThumbnails;
    public Bitmap previewBitmap;
    private SeekBar rotationSeekBar;
    private RelativeLayout colorControlsLayout;
    private boolean editingExisting;
    public Button framesButton;
    private LinearLayout bottomPanel;
    private SeekBar alphaSeekBar;
    Integer selectedColorIndex;
    public Button objectsButton;
    private Animation hideAnimation;
    private SeekBar alphaSeekBar2;
    private RelativeLayout rotationLayout;
    public Button backgroundButton;
    private Animation showAnimation;
    private LinearLayout seekBarContainer;
    private LinearLayout bottomPanelLinear;
    public ImageView canvasImage;
    private RelativeLayout stickerHueContainer;
    private RelativeLayout bottomPanel2;
    private LinearLayout opacityPanel;
    public CameraHolder cameraHolder;
    private String[] fontNames;
    private LinearLayout alignmentPanel;
    private ColorSeekBar textBackgroundColorSeekBar;
    private TextEditorHelper textEditorHelper;
    private View transparentTabView;
    ImageButton stickerUpDownButton;
    private View rotationTabView;
    ImageButton bottomToggleButton;
    Runnable pendingAction;
    private TextView subtitleTextView;
    private ViewPager textShaderPager;
    private Handler handler;
    private TextView captionTextView;
    private TabLayout textShadersTabs;
    private int pendingProgress;
    private TextView headerTextView;
    private String lastImagePath;
    private Dialog cameraDialog;
    SeekBar textOpacitySeekBar;
    private LinearLayout bottomLinearLayout;
    private int shadowColor;
    private com.rallarel.animres.history.HistoryManager historyManager;
    private ViewPager viewPager;
    GradientDrawable.Orientation gradientOrientation;
    private FrameLayout overlayFrame;
    private String currentFontName;
    private UndoRedoButtons paintController;
    private GalleryHelper animationHelper;
    int textureResId;
    private SeekBar textSizeSeekBar;
    public ScrollView mainScrollView;
    public Button controlsButton;
    public ListView optionsListView;
    float opacityValue;
    private com.rallarel.animres.manager.AdManager adManagerInstance;
    int lastOrientation;
    String colorHex;
    public Button backgroundChangeButton;
    SeekBar textSpacingSeekBar;
    HashMap<Integer, Object> viewStateMap;
    public RelativeLayout canvasLayout;
    SeekBar textLineHeightSeekBar;
    private Gallery filterGallery;
    SeekBar textFontWeightSeekBar;
    private long designId;
    public TextView brightnessLabel;
    SeekBar textFontWeightSeekBar2;
    public SpotsDialog progressDialog;
    SeekBar stickerRotateSeekBar;
    private int gradientRadiusPercent;
    private ArrayList<View> stickerViews;
    SeekBar stickerColorTuneAlphaSeekBar;
    RelativeLayout transparentTabIndicator;
    public boolean isTextMode;
    SeekBar stickerAlphaSeekBar;
    String selectedFontPath;
    private AlertDialog alertDialog;
    RelativeLayout rotationTabIndicator;
    private Context context;
    private TabLayout categoryTabs;
    LinearLayout colorSeekBarContainer;
    private FontsPagerAdapter textDecorator;
    LinearLayout bottomBarLayout;
    private InterstitialAd interstitialAd;
    private ShadersPagerAdapter stylePicker;
    LinearLayout backgroundColorPanel;
    private ScrollView optionsScroll;
    private SeekBar backgroundAlphaSeekBar;
    float startTouchY;
    private SharedPreferences.Editor prefsEditor;
    private float textSizeValue;
    int pageIndex;
    private SharedPreferences prefs;
    private ViewPager fontPager;
    private View selectedView;
    private int canvasWidth;
    private SeekBar textColorAlphaSeekBar;
    private boolean isTextBgSet;
    private int canvasHeight;
    private int latestVersionCode;
    private boolean hasPendingChanges;
    private RelativeLayout canvasOverlay;
    private SeekBar shadowSeekBar;
    private RelativeLayout controlsOverlay;
    private String designCategoryName;
    private SeekBar curveSeekBar;
    DisplayMetrics displayMetrics;
    AutofitTextRel selectedText;
    private ColorSeekBar colorSeekBarBottom;
    private String fontName;
    LinearLayout layoutBottom;
    private ColorSeekBar textColorSeekBar;
    private Bitmap bitmap;
    LinearLayout tabContentLayout;
    private ImageButton alignLeftButton;
    private ProgressBar progressBar;
    private String currentFontNameCopy;
    LinearLayout bottomRect;
    private ImageButton alignRightButton;
    private FrameLayout canvasFrame;
    LinearLayout multiColorContainer;
    private ImageButton alignCenter;
    private HorizontalScrollView bottomScrollView;
    public ImageView backgroundImage;
    LinearLayout hueSeekBarLayout;
    private Button actionButton;
    LinearLayout optionsContainer;
    public SurfaceView cameraPreview = null;
    public boolean cameraReady = false;
    private boolean isEditing = false;
    private boolean hasEdits = false;
    private boolean isPaintMode = false;
    private int stackPosition = 0;
    public int screenHeight = 0;
    private String pickedImageUri = "";
    private View cameraButtonView = null;
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    private String designCategory = "Portrait";
    private boolean permissionPending = false;
    private int defaultPadding = 0;
    String textPath = "";
    boolean textTouchPending = false;
    private int shadowOffsetX = 2;
    private int shadowOffsetY = 2;
    int textShadowProgress = 0;
    String bgDrawableName = "0";   // "0" once a plain background color is applied
    int bgAlphaProgress = 0;
    int backgroundIndex = Color.parseColor("#ffffff");
    float canvasTopPosition = -1.0F;
    private int orientationIndex = 50;
    private String fontStyleName = "";
    String textFontPath = "";
    String tempPathKey = "Temp_Path";
    String shaderName = "";
    String shaderPath = "";
    String textureName = "";
    int gradientRadiusPercentCount = 0;
    boolean cameraPending = true;
    private int selectedTabIndex = 0;
    boolean firstDraw = true;
    private TextView[] headerViews = new TextView[8];
    RelativeLayout[] layoutRows = new RelativeLayout[8];
    private View activeController = null;
    private String watermarkText = "hue_color";
    int[] bitmapDimention = null;
    private com.rallarel.animres.palette.ColorPaletteHelper designProject = null;

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        }
    };

    /**
     * Receives the captured JPEG bytes, saves an oriented full-size copy in the cache directory,
     * then adds a copy scaled with 1280, 1280 limits to the canvas as a sticker.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            try {
                // The name has one-second resolution, so two captures within the same second share
                // a path. Any older file at that path is deleted before writing.
                String date = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
                // cachedAppLabel is static, so it keeps the path of the latest capture beyond this
                // instance.
                cachedAppLabel = getCacheDir() + File.separator + date + ".jpeg";
                File filecache = new File(cachedAppLabel);
                if (filecache.exists()) {
                    filecache.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filecache);
                    Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);

                    FileInputStream in = null;
                    ExifInterface exif = null;
                    try {
                        // ExifInterface(InputStream) exists only from API 24 (N). Older releases
                        // read the tags by file path.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            exif = new ExifInterface(filecache.toString());
                        } else {
                            in = new FileInputStream(filecache);
                            exif = new ExifInterface(in);
                            Log.d("exif", "sdk 24");
                        }
                    } catch (Exception ex) {
                    }
                    // Rotate (and flip) the picture according to its EXIF orientation and the camera in use
                    Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                    // EXIF orientation 6 means the picture must turn 90 degrees clockwise to stand
                    // upright. A cameraFacing of 1 matches Camera.CameraInfo.CAMERA_FACING_FRONT,
                    // and that case is turned 270 degrees instead of 90.
                    if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("6")) {
                        if (cameraFacing == 1) {
                            realImage = ImageUtils.rotate(realImage, 270);
                        } else {
                            realImage = ImageUtils.rotate(realImage, 90);
                        }
                    } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("8")) {
                        // Orientation 8 gets a 270 degree turn whichever camera took the picture.
                        realImage = ImageUtils.rotate(realImage, 270);
                    } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("3")) {
                        // Orientation 3 is upside down, so the picture is turned 180 degrees.
                        realImage = ImageUtils.rotate(realImage, 180);
                    } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION).equalsIgnoreCase("0")) {
                        // Orientation 0 is undefined, so the turn depends on the camera. For the
                        // front camera it also depends on the screen: only portrait is turned, and
                        // landscape is left as is.
                        if (cameraFacing == 1) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                realImage = ImageUtils.rotate(realImage, 90);
                            }
                        } else {
                            // The back camera image is turned 270 degrees, then passed through
                            // ImageUtils.flip with mode 2.
                            realImage = ImageUtils.flip(ImageUtils.rotate(realImage, 270), 2);
                        }
                    }


                    // The cache file gets the oriented full-size image at JPEG quality 100, the
                    // highest setting. Only the scaled copy goes onto the canvas.
                    realImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // get() is called at once, so this callback waits here for the scaled bitmap.
                    Bitmap finalbitmap = (Bitmap) ImageUtils.scaleAsync(realImage, 1280, 1280).get();
                    out.close();

                    // in is opened only on API 24 and later. On older releases it stays null.
                    if (in != null) {
                        in.close();
                    }

                    // primaryImageMode is set from the is_frame string in initViews. It decides
                    // the first flag passed to addBitmapSticker.
                    if (primaryImageMode) {
                        addBitmapSticker(finalbitmap, true, false);
                    } else {
                        addBitmapSticker(finalbitmap, false, false);
                    }

                } catch (FileNotFoundException e) {
                    Log.d("Info", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("TAG", "Error accessing file: " + e.getMessage());
                }
                // These lines also run after a FileNotFoundException or IOException, hiding the
                // preview and re-enabling objectsButton. Any other exception goes to the outer
                // catch and skips them.
                cameraPreview.setVisibility(View.GONE);
                objectsButton.setEnabled(true);
            } catch (Exception e) {
                // Outside debug mode, a failed capture leaves no log at all.
                if (debugEnabled) {
                    e.printStackTrace();
                }
            }

        }
    };

    public MainActivity() {
        new Handler();
        Color.parseColor("#ffffff");
    }

    /**
     * Prefers the URI carried by the intent. With a null intent or no data it falls back to
     * lastImagePath, which may itself be null.
     */
    private String resolveImagePath(Intent intent) {
        return intent == null || intent.getData() == null ? lastImagePath
                : ImageUtils.getPathFromUri(this, intent.getData());
    }

    /**
     * Syncs the sticker seek bars: alphaSeekBar2 receives the alpha progress and alphaSeekBar the
     * hue progress. Whatever the view type, colorControlsLayout ends hidden. textControlPanel is
     * hidden only for stickers and text.
     */
    private void updateStickerPanel(View stickerView) {
        boolean isSticker = stickerView instanceof ResizableStickerView;
        if (isSticker) {
            alphaSeekBar2.setProgress(((ResizableStickerView) stickerView).getAlphaProg());
            alphaSeekBar.setProgress(((ResizableStickerView) stickerView).getHueProg());
        } else {
            colorControlsLayout.setVisibility(View.GONE);
        }

        if (isSticker) {
            textControlPanel.setVisibility(View.GONE);
            colorControlsLayout.setVisibility(View.GONE);
        }

        if (stickerView instanceof AutofitTextRel) {
            textControlPanel.setVisibility(View.GONE);
            colorControlsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text panel for AutofitTextRel and the color panel for ResizableStickerView. The
     * bottom panels are made visible only when activeController differs from selectedView.
     */
    private void showStickerControls(final View stickerView) {
        if (activeController != selectedView) {
            seekBarContainer.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
        }

        if (stickerView instanceof AutofitTextRel) {
            // Only a hidden panel is shown and animated, so selecting again does not restart the
            // animation.
            if (textControlPanel.getVisibility() == View.GONE) {
                textControlPanel.setVisibility(View.VISIBLE);
                textControlPanel.startAnimation(showAnimation);
                hideTextControls();
                // Posted so the scroll runs after the panel has been laid out with its new
                // visibility.
                textControlPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(stickerView);
                    }
                });
            }
            // Zero counts as unset and leaves textColorAlphaSeekBar unchanged.
            if (latestVersionCode != 0) {
                textColorAlphaSeekBar.setProgress(latestVersionCode);
            }
        }

        if (stickerView instanceof ResizableStickerView) {
            // Stickers whose color type is "non_hue", compared ignoring case, get no hue controls.
            if (((ResizableStickerView) stickerView).getColorType().equalsIgnoreCase("non_hue")) {
                stickerHueContainer.setVisibility(View.GONE);
            } else {
                stickerHueContainer.setVisibility(View.VISIBLE);
            }
            if (colorControlsLayout.getVisibility() == View.GONE) {
                colorControlsLayout.setVisibility(View.VISIBLE);
                colorControlsLayout.startAnimation(showAnimation);
                colorControlsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(stickerView);
                    }
                });
            }
        }
    }

    /**
     * Loads the stamp at index position in the asset folder stamps/<categoryName>, in the order
     * AssetManager.list returns. An IOException yields null, while a position out of range throws.
     * The bitmap is only weakly held, so a caller must call get() at once and check for null.
     * decodeStream also gives null for undecodable data.
     */
    private WeakReference<Bitmap> loadStampBitmap(int position, String categoryName) {

        try {
            String[] stampFiles;
            if(categoryName!=null && categoryName.equalsIgnoreCase("")){
                stampFiles = null;
            }else{
                stampFiles = this.getAssets().list("stamps" + File.separator + categoryName);
            }

            InputStream stream = this.getAssets().open("stamps" + File.separator + categoryName + File.separator + stampFiles[position]);
            WeakReference ref = new WeakReference<>(BitmapFactory.decodeStream(stream));
            return ref;
        } catch (IOException e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Applies to every text view whose border is visible, taking the alpha from
     * backgroundAlphaSeekBar.
     */
    private void applyBorderBgColor(int bgColor) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = this.canvasLayout.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) v;
                if (textView.getBorderVisibility()) {
                    textView.setBgAlpha(backgroundAlphaSeekBar.getProgress());
                    textView.setBgColor(bgColor);
                    this.bgDrawableName = "0";
                }
            }
        }
    }

    /**
     * Colors every bordered text and sticker. backgroundIndex keeps the last text color applied.
     */
    private void applyTextColor(int selectedTextColor) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = canvasLayout.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel rect = (AutofitTextRel) v;
                if (rect.getBorderVisibility()) {
                    // The shader is cleared before the color is set, so only the plain color
                    // remains on the text.
                    rect.setTextShader(null);
                    rect.setTextColor(selectedTextColor);
                    backgroundIndex = selectedTextColor;
                }
            }
            if (v instanceof ResizableStickerView) {
                ResizableStickerView svv = (ResizableStickerView) v;
                if (svv.getBorderVisibility()) {
                    svv.setColor(selectedTextColor);
                }
            }
        }
    }

    /**
     * The tag of controlsButton, "show" or "hide", tracks the panel state and must be set before
     * this runs. The button ends GONE either way.
     */
    private void hideTextControls() {

        if (controlsButton.getTag().equals("show")) {
            controlsButton.setTag("hide");
            animationHelper.hideWithAnimation(mainScrollView);
            animationHelper.hideWithAnimation(controlsButton);
        }

        controlsButton.setVisibility(View.GONE);
    }

    /**
     * shadowColor changes only when at least one bordered text exists.
     */
    private void applyShadowColor(int newColor) {
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = canvasLayout.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) v;
                if (textView.getBorderVisibility()) {
                    textView.setTextShadowColor(newColor);
                    shadowColor = newColor;
                }
            }
        }
    }

    /**
     * Collapses the sticker controls and sets the layout_controller_up_btn background. The scroll
     * is posted so it uses the layout without seekBarContainer.
     */
    private void collapseStickerPanel() {
        stickerUpDownButton.animate().setDuration(500).start();
        stickerUpDownButton.setBackgroundResource(DrawableIds.layout_controller_up_btn);
        colorControlsLayout.startAnimation(hideAnimation);
        seekBarContainer.setVisibility(View.GONE);
        colorControlsLayout.requestLayout();
        colorControlsLayout.postInvalidate();
        colorControlsLayout.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Collapses the text controls the same way. The posted scroll sees the layout without
     * bottomPanel.
     */
    private void collapseTextPanel() {
        bottomToggleButton.animate().setDuration(500).start();
        bottomToggleButton.setBackgroundResource(DrawableIds.layout_controller_up_btn);
        textControlPanel.startAnimation(hideAnimation);
        bottomPanel.setVisibility(View.GONE);
        textControlPanel.requestLayout();
        textControlPanel.postInvalidate();
        textControlPanel.post(new Runnable() {
            @Override
            public void run() {
                stickerScrollView(selectedView);
            }
        });
    }

    /**
     * Builds the font, shader and design pagers. Each adapter's load() runs before setAdapter and
     * before the tab loop. The loop adds one tab per page, titled by getPageTitle.
     */
    private void initTextTabs() {
        //texttab initialization
        categoryTabs = (TabLayout) findViewById(IdRes.text_fonts_tab_tl);
        viewPager = (ViewPager) findViewById(IdRes.text_fonts_tab_viewpager);

        textDecorator = new FontsPagerAdapter(this, getSupportFragmentManager());
        textDecorator.load();
        viewPager.setAdapter(textDecorator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Update the tab indicator when the ViewPager page scrolls
                categoryTabs.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageSelected(int i) {}

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        for (int index = 0; index < textDecorator.getCount(); index++) {
            categoryTabs.addTab(categoryTabs.newTab().setText(textDecorator.getPageTitle(index)));
        }

        // Tab selection smooth-scrolls the pager, while page scrolls move the indicator, so the
        // two stay in step.
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (viewPager != null) {
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        textShadersTabs = (TabLayout) findViewById(IdRes.text_shaders_tab_tl);
        textShaderPager = (ViewPager) findViewById(IdRes.text_shader_pager);

        stylePicker = new ShadersPagerAdapter(this, getSupportFragmentManager());
        stylePicker.load();
        textShaderPager.setAdapter(stylePicker);

        textShaderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Update the tab indicator when the ViewPager page scrolls
                textShadersTabs.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        for (int index = 0; index < stylePicker.getCount(); index++) {
            textShadersTabs.addTab(textShadersTabs.newTab().setText(stylePicker.getPageTitle(index)));
        }

        textShadersTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (textShaderPager != null) {
                    textShaderPager.setCurrentItem(tab.getPosition(), true);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // optionsScroll must already be assigned, which initViews does before calling this. The
        // scroll view is centred, fills the width and stretches its content to the viewport.
        optionsScroll.setLayoutParams(lp);
        optionsScroll.setFillViewport(true);
        optionsScroll.postInvalidate();
        optionsScroll.requestLayout();

        fontPager = (ViewPager) findViewById(IdRes.text_design_view_pager);
        DesignPagerAdapter designPagerAdapter = new DesignPagerAdapter(getSupportFragmentManager(), 1);
        fontPager.setAdapter(designPagerAdapter);
    }

    private void initViews() {
        optionsScroll = findViewById(IdRes.main_scrollview);
        progressBar = findViewById(IdRes.progressbar);
        canvasFrame = findViewById(IdRes.frameLayoutForeground);
        backgroundImage = findViewById(IdRes.imageViewFrames);
        framesButton = findViewById(IdRes.buttonFrames);
        objectsButton = findViewById(IdRes.buttonObjects);
        backgroundButton = findViewById(IdRes.buttonSetBackground);
        backgroundChangeButton = findViewById(IdRes.buttonGreetingsText);
        mainScrollView = (ScrollView) findViewById(IdRes.scrollViewButtons);
        controlsButton = (Button) findViewById(IdRes.buttonHideAndShowScrollViewButtonsAnimation);
        canvasLayout = (RelativeLayout) findViewById(IdRes.relativeLayoutTop);
        filterGallery = (Gallery) findViewById(IdRes.galleryShare);
        cameraPreview = (SurfaceView) findViewById(IdRes.surfaceView);

        // A canvasImage that is already set is kept and not looked up again.
        if (canvasImage == null) {
            canvasImage = (ImageView) findViewById(IdRes.imageViewBackground);
            canvasImage.setVisibility(View.VISIBLE);
        }

        // The is_frame string, compared ignoring case, selects frame mode. In that mode, failures
        // looking up the overlays are ignored and backgroundImage gets no click listener.
        if (getResources().getString(StringRes.is_frame).equalsIgnoreCase("yes")) {
            primaryImageMode = true;
            try {
                canvasOverlay = (RelativeLayout) findViewById(IdRes.relativeLayoutTransparent);
                canvasOverlay.setOnClickListener(this);
                controlsOverlay = (RelativeLayout) findViewById(IdRes.main_canvas_rl);
                controlsOverlay.setOnClickListener(this);
            } catch (Exception e) {
            }

        } else {
            primaryImageMode = false;
            backgroundImage.setOnClickListener(this);
            canvasOverlay = (RelativeLayout) findViewById(IdRes.relativeLayoutTransparent);
            canvasOverlay.setOnClickListener(this);
            controlsOverlay = (RelativeLayout) findViewById(IdRes.main_canvas_rl);
            controlsOverlay.setOnClickListener(this);

        }

        paintController = new UndoRedoButtons(this);


        backgroundButton.setEnabled(true);
        // animationHelper must exist before anything calls hideTextControls.
        animationHelper = new GalleryHelper(getApplicationContext());
        adManagerInstance = new com.rallarel.animres.manager.AdManager(this);
        progressDialog = new SpotsDialog(this, StyleRes.DialogCustom);
        initControls();
        // initTextTabs relies on optionsScroll, assigned at the start of this method.
        initTextTabs();
    }

}
