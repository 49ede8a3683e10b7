/*
 * Runs the card editor. A background card fills canvasLayout, and the stickers and texts added on
 * top can be moved, recoloured, rotated, bent and filtered. Button handlers, seek-bar callbacks
 * and gesture callbacks all meet in this activity, and onActivityResult routes pictures, colours,
 * texts, cards and stickers back by request code. Saving renders canvasLayout and writes a
 * DesignStore record plus each child's settings in stacking order; CreationLoader and
 * ElementsRestorer read one back and rebuild the children. Sharing and previewing render the
 * canvas to a file and hand its path to another screen.
 */
package com.rallarel.imageLib.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;
import com.rallarel.animres.AnimationIds;
import com.rallarel.animres.AutoTextIds;
import com.rallarel.animres.ColorIds;
import com.rallarel.animres.DrawableIds;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.animres.StyleRes;
import com.rallarel.animres.db.DesignProject;
import com.rallarel.animres.db.DesignRecord;
import com.rallarel.animres.db.DesignStore;
import com.rallarel.animres.media.CameraCapture;
import com.rallarel.animres.media.ImagePicker;
import com.rallarel.components.ComponentInfo;
import com.rallarel.core.ads.AdHolder;
import com.rallarel.core.history.HistoryManager;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.filters.FilterHelper;
import com.rallarel.imageLib.Main.BitmapSampler;
import com.rallarel.imageLib.Main.CameraHolder;
import com.rallarel.imageLib.Main.ErrorDialog;
import com.rallarel.imageLib.Main.AnimationHelper;
import com.rallarel.imageLib.Main.ImageEditor;
import com.rallarel.imageLib.Main.ImageProcessor;
import com.rallarel.imageLib.Main.LayersFragment;
import com.rallarel.imageLib.Main.SavedFilesViewer;
import com.rallarel.imageLib.Main.SetWallpaperTask;
import com.rallarel.imageLib.Main.UndoRedoButtons;
import com.rallarel.imageLib.Main.UpdateNotifier;
import com.rallarel.imageLib.creations.MyCreationsActivity;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.imageCategories.ImageCategoriesActivity;
import com.rallarel.imageLib.share.SaveShareCard;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.DesignPagerAdapter;
import com.rallarel.textDecorator.FontsPagerAdapter;
import com.rallarel.textDecorator.PickColorFromImageActivity;
import com.rallarel.textDecorator.ShadersPagerAdapter;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextEditorHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextDecoratorActivity;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.AnimationUtils;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.utils.FontUtils;
import com.rallarel.utils.ImageUtils;
import com.rallarel.utils.ScreenUtils;
import com.rallarel.utils.TextStyleDefaults;
import com.rallarel.velosyscrop.CropActivityBase;
import com.rallarel.velosyscrop.ImageCropper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import dmax.dialog.SpotsDialog;
import im.delight.apprater.AppRater;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Editing screen. Stickers and text are children of canvasLayout, and the panels act on those
 * whose border is visible. Static fields outlive the instance and are shared by every instance of
 * this activity.
 * <p>
 * Editor screen that places text and sticker views on canvasLayout and renders that layout to an
 * image. The activity is its own listener for clicks, seek bars, colour bars and text and sticker
 * gestures, so each of these callbacks has to tell its sources apart.
 * <p>
 * Editor screen: stickers and text views are children of canvasLayout, and most toolbar and picker
 * results funnel through onActivityResult below.
 * <p>
 * The main editing screen. It handles clicks, seek bars, sticker and text gestures and colour
 * changes for the canvas. The static fields are shared by every instance in the process.
 * <p>
 * Main editing screen. It routes seek-bar changes and touch, rotate and scale gestures to the
 * stickers and text items on canvasLayout. Most changes apply only to items whose border is
 * visible, which is how the current selection is marked.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends CropActivityBase
        implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        SeekBar.OnSeekBarChangeListener,
        ResizableStickerView.StickerGestureListener,
        AutofitTextRel.TextGestureListener,
        TextDecorCallback,
        TextChangeListener,
        ColorSeekBar.OnColorChangeListener {

    public static Bitmap originalBitmap2;
    /**
     * Index of the last card picked through request 99, its position in that category's cards
     * folder. Being static, it outlives this activity instance.
     */
    public static int selectedItemId;
    /**
     * Asset folder under cards/ that loadCardBitmap reads. reloadImage draws a random card from
     * it, request 99 replaces it with the picked category, and the image colour picker receives it
     * as KEY_CATEGORY.
     */
    public static String defaultCategory = "general";
    /**
     * Longest-side target for camera photos: calculateSampleSize divides the photo's longer side
     * by this value to choose the decode sample size.
     */
    public static int maxImageSize = 720;
    public static int currentColor = Color.RED;
    /**
     * Holder that another screen may already have created and loaded. onCreate adopts it as
     * editorAdHolder while that is still null, so one holder serves the whole process.
     */
    public static AdHolder adHolder;
    /**
     * Set by the input screen from the stored IS_PRO preference. Nothing in this class sets it.
     */
    public static boolean isPro;
    /**
     * The newest editor instance. onDestroy clears it only while it still points at the instance
     * being destroyed, so a newer editor keeps its entry.
     */
    public static Activity currentActivity;
    /**
     * Gates stack traces, ad error toasts and version log lines in onCreate, the camera callback
     * and several dialogs; debugMode further down gates the remaining ones.
     */
    public static boolean debugEnabled;
    /**
     * When true, onCreate skips the whole ad setup, leaving editorAdHolder and interstitialAd as
     * they were.
     */
    public static boolean isFirstLaunch;
    public static boolean isActive = true;
    public static int currentMode;
    /**
     * Set by initViews from the is_frame string. When true, a camera picture is added through
     * addBitmapSticker with frame stacking, and a restored design stacks the frame image, then the
     * stickers, then the texts.
     */
    public static boolean primaryImageMode;
    /**
     * Copy of adsEnabled that loadInterstitialAd reads; the click counter in onCreate lowers both
     * together.
     */
    public static boolean showFacebookAd;
    public static int refreshIntervalSeconds = 60;
    /**
     * Set by the interstitial's onAdLoaded and consumed by loadInterstitialAd, which shows the ad
     * once and clears the flag again.
     */
    private static boolean adLoaded;
    private static String cameraCapturePath;
    /**
     * Starts at 1 and is only read. In jpegCallback it picks 270 degrees over 90 for EXIF
     * orientation 6, and a plain 90-degree turn over a rotate-and-flip for an undefined
     * orientation.
     */
    public static int cameraFacing = 1;
    /**
     * Set by selectSticker. Before a render, shareImage and captureAndShare take it out of edit
     * mode and restore the background to full opacity; removeStickerViews recycles its cached
     * bitmap.
     */
    public static StickerView selectedSticker;
    /**
     * Last ResizableStickerView chosen through selectView. Cropping and the filter previews read
     * its original bitmap, so a sticker must have been selected before the crop or effects tab is
     * used.
     */
    public static ResizableStickerView mainStickerView;
    private static int lastSelectedSticker;

    static {
        // Runs when the class is first loaded. If the native ImageFilters library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError, and the class, and with it this screen, fails
        // to initialise.
        System.loadLibrary("ImageFilters");
    }

    /**
     * Recycled and cleared when a gallery pick returns with request 0, before the new picture is
     * decoded.
     */
    public Bitmap originalBitmap;
    private Typeface fontTypeface;
    private LayersFragment layersFragment;
    /**
     * The current card or background bitmap. setupCanvas sizes canvasLayout from it,
     * detectOrientation and showOrientationWarning read its shape, and saveDesign writes it as a
     * temp image when the design has no aspect ratio.
     */
    private Bitmap cachedBitmap;
    RelativeLayout textControlPanel;
    private FrameLayout layersContainer;
    public Bitmap previewBitmap;
    private SeekBar shadowOffsetXSeekBar;
    private RelativeLayout colorControlsLayout;
    /**
     * Set by openTextDecorator. When the editor returns with request 500, it makes the result
     * update selectedText instead of adding a new text, and it is cleared once used.
     */
    private boolean editingExisting;
    public Button framesButton;
    private LinearLayout bottomPanel;
    private SeekBar stickerHueSeekBar;
    Integer selectedColorIndex;
    public Button objectsButton;
    private Animation hideAnimation;
    private SeekBar stickerOpacitySeekBar;
    private RelativeLayout rotationLayout;
    public Button backgroundButton;
    private Animation showAnimation;
    private LinearLayout seekBarContainer;
    private LinearLayout bottomPanelLinear;
    public ImageView canvasImage;
    private RelativeLayout stickerHueContainer;
    private LinearLayout opacityPanel;
    public CameraHolder cameraHolder;
    private String[] fontNames;
    private ColorSeekBar textBackgroundColorSeekBar;
    private TextEditorHelper textEditorHelper;
    private View transparentTabView;
    ImageButton stickerUpDownButton;
    private View rotationTabView;
    ImageButton bottomToggleButton;
    /**
     * Created in initControls. onTouchDown posts it; it then reposts itself every scrollDelay
     * milliseconds until onTouchUp removes it, keeping the options scroll aligned while a finger
     * is down.
     */
    Runnable pendingAction;
    private TextView subtitleTextView;
    private ViewPager textShaderPager;
    private Handler handler;
    private TextView captionTextView;
    private TabLayout textShadersTabs;
    private int restoredTextAlpha;
    private TextView headerTextView;
    /**
     * Fallback image path for resolveImagePath when a result intent carries no data URI.
     * createCaptureImageUri sets it to the file the camera app was asked to fill.
     */
    private String lastImagePath;
    private Dialog cameraDialog;
    SeekBar textOpacitySeekBar;
    private ViewPager fontsPager;
    GradientDrawable.Orientation gradientOrientation;
    private FrameLayout overlayFrame;
    private UndoRedoButtons historyButtons;
    private AnimationHelper animationHelper;
    /**
     * Drawable resource id of the chosen texture card, kept so that applyBackground can draw the
     * texture again.
     */
    int textureResId;
    private SeekBar textSizeSeekBar;
    public ScrollView buttonsScrollView;
    public Button controlsButton;
    public ListView optionsListView;
    /**
     * Number of stickers and texts that ElementsRestorer re-added; it is compared with the number
     * of saved elements once the restore ends.
     */
    int restoredElementCount;
    public Button backgroundChangeButton;
    SeekBar textSpacingSeekBar;
    HashMap<Integer, Object> viewStateMap;
    public RelativeLayout canvasLayout;
    SeekBar textLineHeightSeekBar;
    private Gallery filterGallery;
    SeekBar textFontWeightSeekBar;
    /**
     * Id of the design being loaded. loadDesignFromIntent sets it from DESIGN_ID_KEY,
     * CreationLoader from the record, and ElementsRestorer queries the design's elements by it.
     */
    private long designId;
    public TextView brightnessLabel;
    SeekBar textFontWeightSeekBar2;
    SeekBar stickerRotateSeekBar;
    private int gradientRadiusPercent;
    private ArrayList<View> stickerViews;
    SeekBar stickerColorTuneAlphaSeekBar;
    RelativeLayout transparentTabIndicator;
    public boolean isTextMode;
    SeekBar stickerAlphaSeekBar;
    String selectedFontPath;
    private AlertDialog alertDialog;
    private Context context;
    private TabLayout fontTabs;
    LinearLayout colorSeekBarContainer;
    private FontsPagerAdapter fontsAdapter;
    LinearLayout bottomBarLayout;
    private InterstitialAd interstitialAd;
    private ShadersPagerAdapter shadersAdapter;
    private ScrollView optionsScroll;
    private SeekBar backgroundAlphaSeekBar;
    /**
     * Screen top of optionsScroll as measured by stickerScrollView. An overlap smaller than this
     * lets the whole scroll view move up instead of shrinking.
     */
    float scrollShiftLimit;
    private SharedPreferences.Editor prefsEditor;
    private float textSizeValue;
    /**
     * Pixels by which the options scroll was shifted or scrolled to keep the selected view above
     * its panel. stickerRemoveScrollViewPosition subtracts it when mapping the view back onto the
     * screen.
     */
    int scrollOffset;
    private SharedPreferences prefs;
    private ViewPager designPager;
    /**
     * The view most recently passed to selectView. pendingAction and the panel toggles keep it in
     * sight through stickerScrollView and stickerRemoveScrollViewPosition.
     */
    private View selectedView;
    private int canvasWidth;
    private SeekBar textColorAlphaSeekBar;
    private boolean isTextBgSet;
    private int canvasHeight;
    /**
     * Last value of the text opacity bar. showStickerControls writes it back into the bar when a
     * text's panel opens, unless it is 0.
     */
    private int textAlphaProgress;
    private boolean hasPendingChanges;
    private RelativeLayout canvasOverlay;
    private SeekBar shadowSeekBar;
    private RelativeLayout controlsOverlay;
    private String designCategoryName;
    DisplayMetrics displayMetrics;
    AutofitTextRel selectedText;
    private ColorSeekBar colorSeekBarBottom;
    private String photoPath;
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
    private HorizontalScrollView effectsScrollView;
    public ImageView backgroundImage;
    LinearLayout hueSeekBarLayout;
    private Button layersButton;
    LinearLayout optionsContainer;
    public SurfaceView cameraPreview = null;
    public boolean cameraReady = false;
    private boolean isEditing = false;
    /**
     * Set by the gallery (request 0) and request 1 results. onWindowFocusChanged checks it when
     * the window regains focus, decodes pickedImageUri and clears it.
     */
    private boolean imagePending = false;
    private boolean isPaintMode = false;
    private int stackPosition = 0;
    public int screenHeight = 0;
    /**
     * Path of the last picked picture; onWindowFocusChanged decodes it later.
     */
    private String pickedImageUri = "";
    /**
     * The camera button view, kept so that the permission callback for requests 10 and 12 can open
     * the camera with it once permission is given.
     */
    private View cameraButtonView = null;
    /**
     * Orientation handed to other screens as the ORIENTATION extra. detectOrientation recomputes
     * it from cachedBitmap before each hand-off.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Portrait, Square or Landscape, taken from the card's shape in showOrientationWarning or from
     * a restored record. Square makes setupCanvas record the options scroll's screen top in
     * canvasTopPosition.
     */
    private String designCategory = "Portrait";
    /**
     * Written to preferences and passed to the share screen as frametype; nothing here changes it
     * from 0.
     */
    private int frameType = 0;
    String textPath = "";
    /**
     * Shadow offsets last sent to the bordered texts, mapped from the shadow angle bars in
     * onProgressChanged.
     */
    private int shadowOffsetX = 2;
    private int shadowOffsetY = 2;
    /**
     * Selected element text background drawable
     */
    String bgDrawableName = "0";   // "0" once a plain background color is applied
    int bgAlphaProgress = 0;
    /**
     * Selected element text color
     */
    int lastTextColor = Color.parseColor("#ffffff");
    /**
     * Screen top that adjustScrollViewPosition moves optionsScroll back to. It is -1 until
     * setupCanvas's posted runnable sets it: the scroll view's top for Square designs, 0
     * otherwise.
     */
    float canvasTopPosition = -1.0F;
    /**
     * Milliseconds between runs of pendingAction while a touch is held.
     */
    private int scrollDelay = 50;
    private String fontStyleName = "";
    String textFontPath = "";
    String tempPathKey = "Temp_Path";
    String shaderName = "";
    String shaderPath = "";
    String textureName = "";
    int gradientRadiusPercentCount = 0;
    /**
     * While true, openTextDecorator passes empty text to the editor. Any text that is added or
     * edited sets it false.
     */
    boolean noTextAddedYet = true;
    private int selectedTabIndex = 0;
    boolean firstDraw = true;
    /**
     * headerViews and layoutRows are parallel arrays: entry i of each belongs to the same text
     * tab, which selectTab relies on when it colours the selected tab.
     */
    private TextView[] headerViews = new TextView[8];
    RelativeLayout[] layoutRows = new RelativeLayout[8];
    private String watermarkText = "hue_color";
    int[] bitmapDimention = null;

    /**
     * takePicture needs these callbacks. The shutter and raw ones do nothing, and only
     * jpegCallback uses the picture.
     */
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
     * Receives the JPEG from takePicture. It writes the JPEG to the cache folder, reads its EXIF
     * orientation and turns the picture upright. It then overwrites the file with that version and
     * adds a copy scaled through scaleAsync as a sticker. Finally it hides the preview and
     * re-enables objectsButton.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            try {
                // The name has one-second precision, so two captures in the same second share a
                // name; any existing file of that name is deleted before writing.
                String date = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date());
                // cameraCapturePath is static, so it keeps the path of the latest capture beyond this
                // instance.
                cameraCapturePath = getCacheDir() + File.separator + date + ".jpeg";
                File captureFile = new File(cameraCapturePath);
                if (captureFile.exists()) {
                    captureFile.delete();
                }
                FileOutputStream out = null;
                FileInputStream in = null;
                try {
                    out = new FileOutputStream(captureFile);
                    // Decoded before the file is written, so realImage holds the picture as the
                    // camera delivered it.
                    Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The captured bytes go into the file first, so its EXIF tags can be read.
                    out.write(data);
                    out.close();

                    ExifInterface exif = null;
                    try {
                        // Below API 24 ExifInterface is opened by path. From API 24 the
                        // InputStream constructor is used, and that stream is closed after the
                        // JPEG is written back.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            exif = new ExifInterface(captureFile.toString());
                        } else {
                            in = new FileInputStream(captureFile);
                            exif = new ExifInterface(in);
                            Log.d("exif", "sdk 24");
                        }
                    } catch (Exception ex) {
                    }
                    // The file is emptied again for the oriented copy.
                    out = new FileOutputStream(captureFile);
                    // A reader that failed or a missing tag counts as orientation 0, undefined.
                    String orientation = exif == null ? "0" : String.valueOf(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
                    // Rotate (and flip) the picture according to its EXIF orientation and the camera in use
                    Log.d("EXIF value", orientation);
                    // The orientation is compared as a string. 6 turns the picture by 270 degrees
                    // with cameraFacing 1 and by 90 otherwise, 8 turns it by 270 and 3 by 180 with
                    // either camera. 0 with cameraFacing 1 turns it by 90 only in portrait; with
                    // the other camera it turns by 270 and flips with mode 2. Values 1, 2, 4, 5
                    // and 7 keep the picture as decoded.
                    if (orientation.equalsIgnoreCase("6")) {
                        if (cameraFacing == 1) {
                            realImage = ImageUtils.rotate(realImage, 270);
                        } else {
                            realImage = ImageUtils.rotate(realImage, 90);
                        }
                    } else if (orientation.equalsIgnoreCase("8")) {
                        realImage = ImageUtils.rotate(realImage, 270);
                    } else if (orientation.equalsIgnoreCase("3")) {
                        realImage = ImageUtils.rotate(realImage, 180);
                    } else if (orientation.equalsIgnoreCase("0")) {
                        if (cameraFacing == 1) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                realImage = ImageUtils.rotate(realImage, 90);
                            }
                        } else {
                            realImage = ImageUtils.flip(ImageUtils.rotate(realImage, 270), 2);
                        }
                    }


                    // The upright picture replaces the raw bytes in the file at quality 100, and
                    // get() on scaleAsync blocks until the copy bounded by 1280 by 1280 is ready.
                    realImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    Bitmap scaledBitmap = ImageUtils.scaleAsync(realImage, 1280, 1280).get();
                    out.close();

                    if (in != null) {
                        in.close();
                    }

                    // primaryImageMode becomes frameMode, which restacks the canvas. In both cases
                    // the new sticker is added without a border.
                    if (primaryImageMode) {
                        addBitmapSticker(scaledBitmap, true, false);
                    } else {
                        addBitmapSticker(scaledBitmap, false, false);
                    }

                } catch (FileNotFoundException e) {
                    Log.d("Info", "File not found: " + e.getMessage());
                } catch (Exception e) {
                    Log.d("TAG", "Error accessing file: " + e.getMessage());
                } finally {
                    try {
                        if (out != null) out.close();
                        if (in != null) in.close();
                    } catch (IOException e) {
                    }
                }
                // These lines also run after a failure in the block above, hiding the preview and
                // re-enabling objectsButton.
                cameraPreview.setVisibility(View.GONE);
                objectsButton.setEnabled(true);
            } catch (Exception e) {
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
     * The result intent's data URI is turned into a file path. With no intent or no data,
     * lastImagePath is returned instead, which is null if no capture URI was ever made.
     */
    private String resolveImagePath(Intent intent) {
        return intent == null || intent.getData() == null ? lastImagePath
                : ImageUtils.getPathFromUri(this, intent.getData());
    }

    /**
     * Syncs the sticker seek bars: stickerOpacitySeekBar receives the alpha progress and stickerHueSeekBar the
     * hue progress. Whatever the view type, colorControlsLayout ends hidden. textControlPanel is
     * hidden only for stickers and text.
     */
    private void updateStickerPanel(View stickerView) {
        // Called during rotate moves, scale starts and touch moves, so the sticker bars follow the
        // gesture while the panels stay hidden.
        boolean isSticker = stickerView instanceof ResizableStickerView;
        if (isSticker) {
            stickerOpacitySeekBar.setProgress(((ResizableStickerView) stickerView).getAlphaProg());
            stickerHueSeekBar.setProgress(((ResizableStickerView) stickerView).getHueProg());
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
     * Opens the panel for the kind of view. A text opens textControlPanel and hides the Tools
     * column; a sticker opens colorPanel and shows the hue row unless its colour type is non_hue.
     * Once the panel is laid out, stickerScrollView moves the options so the view stays above it.
     * It runs from selectView and at the end of rotate, scale and touch gestures.
     */
    private void showStickerControls(final View stickerView) {
        // activeController is the view that was selected when a panel's up/down toggle was last
        // pressed. While that view stays selected, the collapsed state chosen for it is kept;
        // selecting any other view reopens both seek-bar containers.
        if (activeController != selectedView) {
            seekBarContainer.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
        }

        if (stickerView instanceof AutofitTextRel) {
            if (textControlPanel.getVisibility() == View.GONE) {
                textControlPanel.setVisibility(View.VISIBLE);
                textControlPanel.startAnimation(showAnimation);
                hideControlsPanel();
                textControlPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerScrollView(stickerView);
                    }
                });
            }
            // 0 is both the start value and a value the user can pick; in either case the bar
            // keeps its current position.
            if (textAlphaProgress != 0) {
                textColorAlphaSeekBar.setProgress(textAlphaProgress);
            }
        }

        if (stickerView instanceof ResizableStickerView) {
            // A non_hue sticker has no hue to shift, so the hue row is hidden; the check ignores
            // letter case.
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
     * Reads entry position of assets/stamps/<categoryName>, in the order AssetManager.list
     * returns, and decodes it. The WeakReference does not keep the bitmap alive, so callers call
     * get() straight away. An IOException from listing or opening is printed and null is returned.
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
            stream.close();
            return ref;
        } catch (IOException e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Called from the text background colour bar. Opacity is taken from backgroundAlphaSeekBar, so
     * a colour change keeps the chosen opacity. bgDrawableName "0" tells selectView that no
     * drawable background is in use.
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
     * Colors every bordered text and sticker. lastTextColor keeps the last text color applied.
     */
    private void applyTextColor(int selectedTextColor) {
        // The shader is cleared first, so each bordered text shows the plain colour rather than a
        // shader. Stickers are recoloured too, but they do not change lastTextColor.
        int childCount = canvasLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = canvasLayout.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) v;
                if (textView.getBorderVisibility()) {
                    textView.setTextShader(null);
                    textView.setTextColor(selectedTextColor);
                    lastTextColor = selectedTextColor;
                }
            }
            if (v instanceof ResizableStickerView) {
                ResizableStickerView sticker = (ResizableStickerView) v;
                if (sticker.getBorderVisibility()) {
                    sticker.setColor(selectedTextColor);
                }
            }
        }
    }

    /**
     * The tag on controlsButton records whether the Tools column is out ("show") or hidden
     * ("hide"). The column animates away only if it was out, and the button itself is hidden in
     * every case. showControlsPanel reverses this.
     */
    private void hideControlsPanel() {

        if (controlsButton.getTag().equals("show")) {
            controlsButton.setTag("hide");
            animationHelper.hideWithAnimation(buttonsScrollView);
            animationHelper.hideWithAnimation(controlsButton);
        }

        controlsButton.setVisibility(View.GONE);
    }

    /**
     * The colour goes to each bordered text and into shadowColor, which the shadow colour picker
     * then opens with.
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
     * Collapses the sticker panel to its header: the toggle gets the up arrow and seekBarContainer
     * is hidden. The panel's height changes, so stickerScrollView runs again once it has been laid
     * out. expandTopPanel is the reverse.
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
     * Text-panel counterpart of collapseStickerPanel: bottomPanel is hidden and the selected view
     * is re-aligned after layout. expandBottomPanel reverses it.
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
     * Builds the font and shader tab bars with their pagers. Each pager's scrolling moves its tab
     * indicator and each tab tap moves its pager, so the two stay in step in both directions. The
     * design pager is created last and has no tabs.
     */
    private void initTextTabs() {
        //texttab initialization
        fontTabs = (TabLayout) findViewById(IdRes.text_fonts_tab_tl);
        fontsPager = (ViewPager) findViewById(IdRes.text_fonts_tab_viewpager);
        // selectView notifies this alias after a font change, so the font pages redraw their
        // selection.
        mViewPager = fontsPager;

        fontsAdapter = new FontsPagerAdapter(this, getSupportFragmentManager());
        // load must run before the tabs are built, because the tab loop takes its count and its
        // titles from the adapter.
        fontsAdapter.load();
        fontsPager.setAdapter(fontsAdapter);

        fontsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Update the tab indicator when the ViewPager page scrolls
                fontTabs.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageSelected(int i) {}

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        for (int index = 0; index < fontsAdapter.getCount(); index++) {
            fontTabs.addTab(fontTabs.newTab().setText(fontsAdapter.getPageTitle(index)));
        }

        fontTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (fontsPager != null) {
                    fontsPager.setCurrentItem(tab.getPosition(), true);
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

        shadersAdapter = new ShadersPagerAdapter(this, getSupportFragmentManager());
        shadersAdapter.load();
        textShaderPager.setAdapter(shadersAdapter);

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

        for (int index = 0; index < shadersAdapter.getCount(); index++) {
            textShadersTabs.addTab(textShadersTabs.newTab().setText(shadersAdapter.getPageTitle(index)));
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

        // Centred, full width and wrap-content height is the baseline layout;
        // adjustScrollViewPosition and stickerRemoveScrollViewPosition restore the same params
        // after they shift the scroll view.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        optionsScroll.setLayoutParams(lp);
        optionsScroll.setFillViewport(true);
        optionsScroll.postInvalidate();
        optionsScroll.requestLayout();

        designPager = (ViewPager) findViewById(IdRes.text_design_view_pager);
        DesignPagerAdapter designPagerAdapter = new DesignPagerAdapter(getSupportFragmentManager(), 1);
        designPager.setAdapter(designPagerAdapter);
    }

    /**
     * Looks up the views of the current content view and wires the shared helpers. It runs in
     * onCreate and again after every setContentView made by an orientation switch, so every view
     * field then refers to the new layout.
     */
    private void initViews() {
        optionsScroll = findViewById(IdRes.main_scrollview);
        progressBar = findViewById(IdRes.progressbar);
        loadingProgress = progressBar;
        canvasFrame = findViewById(IdRes.frameLayoutForeground);
        backgroundImage = findViewById(IdRes.imageViewFrames);
        framesButton = findViewById(IdRes.buttonFrames);
        objectsButton = findViewById(IdRes.buttonObjects);
        backgroundButton = findViewById(IdRes.buttonSetBackground);
        backgroundChangeButton = findViewById(IdRes.buttonGreetingsText);
        buttonsScrollView = (ScrollView) findViewById(IdRes.scrollViewButtons);
        controlsButton = (Button) findViewById(IdRes.buttonHideAndShowScrollViewButtonsAnimation);
        RelativeLayout previousCanvas = canvasLayout;
        canvasLayout = (RelativeLayout) findViewById(IdRes.relativeLayoutTop);
        // After a new setContentView (an orientation switch) the canvas is a new, empty one: the
        // texts and stickers of the old canvas move onto it in their stacking order.
        for (int i = 0; previousCanvas != null && previousCanvas != canvasLayout
                && i < previousCanvas.getChildCount(); ) {
            View layer = previousCanvas.getChildAt(i);
            if (layer instanceof ResizableStickerView || layer instanceof AutofitTextRel) {
                previousCanvas.removeViewAt(i);
                canvasLayout.addView(layer);
            } else {
                i++;
            }
        }
        filterGallery = (Gallery) findViewById(IdRes.galleryShare);
        cameraPreview = (SurfaceView) findViewById(IdRes.surfaceView);

        // Looked up only on the first call; later calls keep that first reference.
        if (canvasImage == null) {
            canvasImage = (ImageView) findViewById(IdRes.imageViewBackground);
            canvasImage.setVisibility(View.VISIBLE);
        }

        // is_frame "yes" selects frame mode. backgroundImage then gets no click listener, and the
        // overlay lookups sit in a try so that a layout without them does not stop the setup.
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

        // HistoryManager is tied to this canvasLayout, so undo and redo act on the canvas of the
        // current layout.
        historyButtons = new UndoRedoButtons(this);
        historyManager = new HistoryManager(canvasLayout, historyButtons);


        backgroundButton.setEnabled(true);
        // animationHelper must exist before anything calls hideControlsPanel.
        animationHelper = new AnimationHelper(getApplicationContext());
        cameraCapture = new CameraCapture(this);
        // progressDialog and savingDialog start as the same SpotsDialog. textButtonClickListener
        // later replaces progressDialog with its own dialog, while ShareCardSaver keeps using
        // savingDialog.
        progressDialog = new SpotsDialog(this, StyleRes.DialogCustom);
        savingDialog = (SpotsDialog) progressDialog;
        // initControls runs before initTextTabs, which needs the optionsScroll found above and the
        // textShaderPager found in initControls.
        initControls();
        initTextTabs();
    }


    private ImageButton alignTextLeftButton;
    private ImageButton alignTextRightButton;
    private RelativeLayout colorPanel;
    private LinearLayout duplicateStickerButton;
    LinearLayout textShadowLayout;

    LinearLayout alignmentPanel;
    int[] gradientColors;

    RelativeLayout bottomLayout;



    private TextView colorTabLabel;
    private TextView rotationTabLabel;
    private TextView effectsTabLabel;
    private View stickerRotationLayout;
    private View colorOpacityTab;
    private LinearLayout cropButtonContainer;

    /**
     * Working bitmap for camera photos, picked pictures, crops and filter previews; each of those
     * flows overwrites it.
     */
    private Bitmap originalBitmap3;
    /**
     * When true, a saved picture that cannot be found shows the retrieve error once, and the flag
     * is cleared.
     */
    boolean saveFlag;
    private TextEditorHelper textBackgroundPicker;

    private RelativeLayout effectsTab;


    SeekBar stickerScaleSeekBar;
    SeekBar textZRotateSeekBar;
    SeekBar curveSeekBar;
    private RelativeLayout stickerRotateHeaderContainer;
    private SeekBar shadowOffsetYSeekBar;
    SeekBar textXRotateSeekBar;
    SeekBar textYRotateSeekBar;
    private SeekBar bgAlphaSeekBar;
    LinearLayout fontPanel;
    LinearLayout textColorLayout;
    LinearLayout shaderPanel;
    public TextView headerText;
    LinearLayout curvePanel;
    private LinearLayout backgroundColorPanel;
    RelativeLayout bottomLayout1;


    boolean needsRotation;
    /**
     * Card type of the loaded design, such as Background, Texture, Color, Gradient or Temp_Path;
     * saveDesign stores it in the record.
     */
    String designCardType;

    private SeekBar spacingSeekBar1;
    private ColorSeekBar shadowColorBar;
    private ColorSeekBar textColorBar;
    private boolean permissionPending;
    /**
     * Path of the last file saveBitmapToFile wrote; the preview and share screens receive it.
     */
    private String savedImagePath;
    public static boolean debugMode;
    /**
     * Drawable name of the card, or empty for a picture card; saveDesign stores it as the record's
     * design type.
     */
    String designTypeKey;
    String designTag;
    /**
     * Ratio such as 1:1 or 16:9 that the background is cropped to. An empty value keeps the
     * picture's own shape and makes saveDesign store the picture itself.
     */
    String designAspectRatio;
    String fontDir;
    private int selectedPosition;



    /**
     * Finds the text and sticker panel views and makes this activity the listener of their seek
     * bars, colour bars and buttons. onProgressChanged, onColorChanged and onClick therefore tell
     * sources apart by view id. It also sets the bars' start values, builds the layers fragment
     * and creates pendingAction.
     */
    private void initControls() {
        bottomLayout = findViewById(IdRes.text_designer_controls_container);
        fontTypeface = FontUtils.getDefaultTypeface(this);


        stickerUpDownButton = findViewById(IdRes.sticker_layout_controller_up_down_btn);


        bottomToggleButton = findViewById(IdRes.text_layout_controller_up_down_btn);

        layersContainer = findViewById(IdRes.layers_container);


        textControlPanel = findViewById(IdRes.text_controls_container_rl);
        this.colorPanel = findViewById(IdRes.sticker_control_container);
        // colorControlsLayout and colorPanel are the same view, as are seekBarContainer and
        // seekBarContainer2, and bgAlphaSeekBar and backgroundAlphaSeekBar.
        colorControlsLayout = colorPanel;
        alignTextLeftButton = findViewById(IdRes.align_text_left);
        alignTextLeftButton.setOnClickListener(this);
        alignTextRightButton = findViewById(IdRes.align_text_right);
        alignTextRightButton.setOnClickListener(this);
        alignCenterButton = findViewById(IdRes.align_text_center);
        alignCenterButton.setOnClickListener(this);

        seekBarContainer = findViewById(IdRes.seekbar_container);
        seekBarContainer2 = seekBarContainer;
        stickerOpacitySeekBar = findViewById(IdRes.sticker_alpha_seekbar);

        bgAlphaSeekBar = findViewById(IdRes.text_background_color_opacity_seekbar);
        backgroundAlphaSeekBar = bgAlphaSeekBar;

        textShadowSeekBar = findViewById(IdRes.text_intensity_seekbar);
        shadowOffsetXSeekBar = findViewById(IdRes.x_angle_seekbar_shadow);
        shadowOffsetYSeekBar = findViewById(IdRes.y_angle_seekbar_shadow);
        shadowColorBar = findViewById(IdRes.shadow_color_seek_bar);
        shadowColorBar.setOnSeekBarColorChangedListener(this);
        textColorBar = findViewById(IdRes.textColorSeekbar);
        textColorBar.setOnSeekBarColorChangedListener(this);
        textBackgroundColorSeekBar = findViewById(IdRes.text_color_bg_seek_bar);
        textBackgroundColorSeekBar.setOnSeekBarColorChangedListener(this);
        stickerHueSeekBar = findViewById(IdRes.sticker_hue_seekbar);
        stickerOpacitySeekBar.setOnSeekBarChangeListener(this);

        bgAlphaSeekBar.setOnSeekBarChangeListener(this);
        textShadowSeekBar.setOnSeekBarChangeListener(this);

        shadowOffsetXSeekBar.setOnSeekBarChangeListener(this);
        shadowOffsetYSeekBar.setOnSeekBarChangeListener(this);

        stickerHueSeekBar.setOnSeekBarChangeListener(this);

        duplicateStickerButton = findViewById(IdRes.duplicate_sticker_ll);
        duplicateStickerButton.setOnClickListener(this);
        textShadowSeekBar.setProgress(0);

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
        layersButton = findViewById(IdRes.btn_layers_show_hide);
        layersButton.setOnClickListener(this);
        fontPanel = findViewById(IdRes.text_fonts_tab_ll);
        textColorLayout = findViewById(IdRes.text_pick_color_ll);
        textShadowLayout = findViewById(IdRes.text_shadow_ll);
        multiColorContainer = findViewById(IdRes.multicolor_ll);
        alignmentPanel = findViewById(IdRes.text_alignement_controls_ll);
        curvePanel = findViewById(IdRes.text_curve_show_ll);
        backgroundColorPanel = findViewById(IdRes.text_background_color_controls_ll);
        shaderPanel = findViewById(IdRes.text_shader_tab_ll);
        textShaderPager = findViewById(IdRes.text_shader_pager);
        // The same index in headerViews and layoutRows must name the same tab, from text_fonts
        // first to text_background_color last.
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
        // The font tab starts coloured as the selected one.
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
        textBackgroundPicker = new TextEditorHelper(this, fontNames);
        colorOpacityTab = findViewById(IdRes.sticker_color_opacity);
        stickerRotateHeaderContainer = findViewById(IdRes.sticker_rotation_header_rl);
        opacityPanel = findViewById(IdRes.sticker_color_opacity_ll);
        cropButtonContainer = findViewById(IdRes.crop_btn_ll);
        stickerRotationLayout = findViewById(IdRes.sticker_rotation_ll);
        effectsTab = findViewById(IdRes.sticker_effects_rl);
        effectsScrollView = findViewById(IdRes.sticker_effect_layout_hscroll);
        effectsContainer = findViewById(IdRes.effects_images_container_ll);
        bottomBarLayout = findViewById(IdRes.show_align_control_sticker);
        colorOpacityTab.setOnClickListener(this);
        cropButtonContainer.setOnClickListener(this);
        effectsTab.setOnClickListener(this);
        stickerRotateHeaderContainer.setOnClickListener(this);
        colorTabLabel = findViewById(IdRes.sticker_color_opacity_tv);
        rotationTabLabel = findViewById(IdRes.sticker_rotation_header_tv);
        effectsTabLabel = findViewById(IdRes.sticker_effects_tv);
        // The fragment is given canvasLayout, its container and the layers button, then placed in
        // layers_container under the tag elements_layer, replacing whatever was there.
        layersFragment = new LayersFragment();
        layersFragment.setViews(canvasLayout, layersContainer, layersButton);
        replaceLayersFragment(layersFragment);

        stickerXRotateSeekBar = findViewById(IdRes.sticker_rotate_seekbar_vertical);
        stickerYRotateSeekBar = findViewById(IdRes.sticker_rotate_seekbar_horizontal);
        stickerRotateSeekBar = findViewById(IdRes.sticker_rotate_seekbar);
        stickerScaleSeekBar = findViewById(IdRes.sticker_compress_seekbar);
        textXRotateSeekBar = findViewById(IdRes.text_rotate_vertical_seekbar);
        textYRotateSeekBar = findViewById(IdRes.text_rotate_horizontal_seekbar);
        textZRotateSeekBar = findViewById(IdRes.text_curve_bend_seekbar);
        curveSeekBar = findViewById(IdRes.text_curve_bend_seekbar1);
        stickerXRotateSeekBar.setOnSeekBarChangeListener(this);
        textYRotateSeekBar.setOnSeekBarChangeListener(this);
        stickerRotateSeekBar.setOnSeekBarChangeListener(this);
        stickerScaleSeekBar.setOnSeekBarChangeListener(this);
        // The listeners are attached before these values are set, so the calls can reach
        // onProgressChanged, which changes only bordered items. 45 on the X and Y bars, 180 on Z
        // and 250 on the curve bar are the points that onProgressChanged maps to no rotation and
        // no bend.
        stickerXRotateSeekBar.setProgress(45);
        textYRotateSeekBar.setProgress(45);
        stickerRotateSeekBar.setProgress(180);
        stickerScaleSeekBar.setProgress(10);
        stickerYRotateSeekBar.setOnSeekBarChangeListener(this);
        textXRotateSeekBar.setOnSeekBarChangeListener(this);
        textZRotateSeekBar.setOnSeekBarChangeListener(this);
        curveSeekBar.setOnSeekBarChangeListener(this);
        stickerYRotateSeekBar.setProgress(45);
        textXRotateSeekBar.setProgress(45);
        textZRotateSeekBar.setProgress(180);
        curveSeekBar.setProgress(250);

        this.handler = new Handler();
        // Repeatedly re-positions the scroll view around the selected view.
        this.pendingAction = new Runnable() {
            @Override
            public void run() {
                MainActivity host = MainActivity.this;
                // stickerRemoveScrollViewPosition scrolls the options back once the touched view
                // no longer overlaps the panel.
                if (host.optionsScroll != null && host.selectedView != null) {
                    host.stickerRemoveScrollViewPosition(host.selectedView);
                }
                // Posting itself again keeps the check running about every 50 ms until onTouchUp
                // removes the callback. The handler was made on the main thread, so the check runs
                // there.
                MainActivity.this.handler.postDelayed(this, (long) MainActivity.this.scrollDelay);
            }
        };

    }

    /**
     * A DESIGN_ID_KEY above 0 starts CreationLoader for that design. The load is posted to
     * canvasLayout's queue, so it starts after the pending layout pass has given the canvas a
     * size. Any exception, such as a malformed extra, is ignored and the current card stays.
     */
    private void loadDesignFromIntent(Intent intent) {
        try {


            if (intent != null && intent.getExtras() != null) {
                intent.getExtras().getString("DESIGN_TYPE_KEY");
                // A missing DESIGN_ID_KEY reads as 0, which loads nothing.
                final long id = intent.getLongExtra("DESIGN_ID_KEY", 0L);
                if (id > 0) {
                    this.designId = id;
                    if (this.canvasLayout != null) {
                        this.canvasLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // The id travels as a string, and CreationLoader parses it back
                                // with Long.parseLong.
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
     * Ends the current selection. The options scroll goes back to its place, any open text or
     * sticker panel slides away, the Tools column returns and every border is cleared. No later
     * bar movement applies until something is selected again.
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
     * Preview path, reached directly or through permission request 15. It takes a pending camera
     * picture, removes the selection marks and renders canvasLayout. It then writes the render as
     * PNG to the cache folder and opens FinalCardActivity with the path and orientation.
     */
    private void shareImage() {
        try {
            int writePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT >= 23 && writePermission != PackageManager.PERMISSION_GRANTED) {

                // permissionPending makes showPermissionDialog add a button that opens the app's
                // settings screen.
                permissionPending = true;
                showPermissionDialog(15);

            } else {
                // takePicture delivers the picture later, to jpegCallback, so the render below
                // does not include it.
                if (cameraReady && cameraHolder != null && cameraHolder.camera != null) {
                    cameraReady = false;
                    cameraHolder.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                } else {
                    if (debugMode) {
                        Log.i("", "camera preview not running in sharePicturebuttonClickListener()");
                    }
                }
                // isEditing makes onResume delete temp.jpg when the user comes back from the next
                // screen.
                isEditing = true;
                applyCustomTextState();
                deselectAllStickers();
                if (selectedSticker != null) {
                    selectedSticker.setShowBorder(false);
                    backgroundImage.setImageAlpha(255);
                    backgroundImage.invalidate();
                }
                Bitmap canvasBitmap = null;
                try {
                    // captureBitmap is tried first, and captureLayoutBitmap only when it returns
                    // null; an exception from either stops the preview.
                    canvasBitmap = BitmapUtils.captureBitmap(canvasLayout);

                    if (canvasBitmap == null) {
                        canvasBitmap = captureLayoutBitmap(canvasLayout);
                    }

                } catch (Exception e) {
                    if (debugMode) {
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    // A failed save does not stop the flow. The bitmap is still recycled, and the
                    // viewer still opens if savedImagePath is non-null.
                    saveBitmapToFile(canvasBitmap, true, false);
                } catch (Exception e) {

                    if (debugMode) {
                        e.printStackTrace();
                    }

                }
                try {
                    // The render is recycled once written; the viewer works from the file, not
                    // from this bitmap.
                    if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
                        canvasBitmap.recycle();
                    }

                    if (savedImagePath != null) {
                        // detectOrientation sets screenOrientation from the card's shape just
                        // before it is passed on.
                        detectOrientation();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.putExtra("imagePath", this.savedImagePath);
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
     * Removes every AutofitTextRel from canvasLayout. The backward pass runs from the last child
     * down to index 1, so removals do not shift children that are still to be visited. The forward
     * pass then checks the children that are left, including index 0. Errors are printed and the
     * rest is skipped.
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
     * Removes every ResizableStickerView in the same two passes as removeTextViews, then recycles
     * the cached bitmap of selectedSticker. Any exception is ignored.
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
     * Returns optionsScroll to its resting place. When its screen top is not 0, it is moved to
     * canvasTopPosition. The layout params are then reset to the centred baseline, and the move is
     * repeated after the next layout, because the new params can move the view again.
     */
    private void adjustScrollViewPosition() {
        try {
            int[] location = new int[2];
            optionsScroll.getLocationOnScreen(location);
            float locationY = location[1];
            float offsetY = DensityUtils.dpToPx(this, 0);
            // dpToPx of 0 dp is 0, so the test is whether the scroll view's top already sits at
            // the top of the screen.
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

            optionsScroll.post(() -> {
                if (locationY != offsetY) {
                    optionsScroll.setY(canvasTopPosition - DensityUtils.dpToPx(this, 0));
                }
            });
        } catch (Exception exception) {

        }
    }

    /**
     * postRotate with a positive angle turns the picture clockwise. createBitmap returns a new
     * bitmap whose width and height swap for 90 and 270, and filter true smooths the result. The
     * source bitmap is not recycled.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation of the file at photoPath, treating a missing tag as 1. Values 2
     * and 4 flip originalBitmap2 horizontally or vertically. Values 3, 5/6 and 7/8 rotate
     * originalBitmap3 by 180, 90 and 270 degrees. Any other value, or any Throwable (for example a
     * null bitmap), leaves originalBitmap3 unchanged.
     */
    private void fixImageOrientation() {
        try {
            ExifInterface exif = new ExifInterface(photoPath);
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
     * Places text on the canvas from onCreate's intent extras. With editingExisting set, it keeps
     * the last child's rotation and curve and updates that child, which must be an AutofitTextRel.
     * Otherwise it adds a new text with centred rotation and no curve. Either way the text panel
     * opens, and any exception ends the call quietly.
     */
    private void addOrUpdateText(String textValue, TextModuleSettings textProperty) {
        try {
            Context appContext = getApplicationContext();
            getApplicationContext();

            getDisplaySize(((WindowManager) appContext.getSystemService("window")).getDefaultDisplay());
            textProperty.setText(new SpannableString(textValue));
            if (this.noTextAddedYet) {
                this.noTextAddedYet = false;
            }
            if (this.editingExisting) {
                // The rotation and curve values come from the last child of canvasLayout; a
                // sticker in that place makes the cast fail, and the outer catch drops the update.
                textProperty.setXRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getXRotateProg());
                textProperty.setYRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getYRotateProg());
                textProperty.setZRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getZRotateProg());
                textProperty.setCurveRotateProg(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getCurveRotateProg());
                this.textXRotateSeekBar.setProgress(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getXRotateProg());
                this.textYRotateSeekBar.setProgress(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getYRotateProg());
                this.textZRotateSeekBar.setProgress(((AutofitTextRel) this.canvasLayout.getChildAt(this.canvasLayout.getChildCount() - 1)).getZRotateProg());
                try {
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
                        // The border was just cleared and is set again here, so the last child
                        // ends up bordered and recorded as selectedText.
                        if (!((AutofitTextRel) view).getBorderVisibility()) {
                            ((AutofitTextRel) view).setBorderVisibility(true);
                            this.selectedText = (AutofitTextRel) view;
                        }
                    }
                }
                this.editingExisting = false;
            } else {
                // 45, 45 and 180 are the centre values of the X, Y and Z rotate bars, and the
                // curve bar at 250 means no bend, matching a curve of 0.
                textProperty.setXRotateProg(45);
                textProperty.setYRotateProg(45);
                textProperty.setZRotateProg(180);
                textProperty.setCurveRotateProg(0);
                this.textYRotateSeekBar.setProgress(45);
                this.textXRotateSeekBar.setProgress(45);
                this.textZRotateSeekBar.setProgress(180);
                this.curveSeekBar.setProgress(250);
                this.textShadowSeekBar.setProgress(0);
                AutofitTextRel textView = new AutofitTextRel(this);
                this.canvasLayout.addView(textView);
                textView.setTextInfo(textProperty, false);
                textView.setId(View.generateViewId());
                textView.setOnTouchCallbackListener(this);
                // Unlike the other add paths, a text added here stays without a border.
                textView.setBorderVisibility(false);
            }
            if (this.textControlPanel.getVisibility() == View.GONE) {
                this.textControlPanel.setVisibility(View.VISIBLE);
                this.textControlPanel.startAnimation(showAnimation);
                hideControlsPanel();
            }
        } catch (Exception ignored) {
            if (debugMode) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Clears IS_APPLICATION_UPDATE_AVAILABLE in WISH_GREETING_CARD_PREF, so the update dialog
     * appears once each time the flag is set. apply writes the change in the background.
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



    // Image Resources



    private int screenWidth = 0;

    /**
     * Path of the design's background picture: the record's path on restore, the temp image on
     * save, and empty for drawable, texture, colour and gradient cards.
     */
    String imagePath;
    /**
     * Created on the first save; collectDesignItems refills its lists on every save.
     */
    private DesignProject designProject;



    // Layout Controls
    RelativeLayout bottomPanel2;



    // Variables
    String gradientType;

    // Layout Controls

    // Text Modules Support


    // TextModule
    public static boolean cropSquare;


    private int screenNow;
    private SeekBar textureAlphaBar;
    /**
     * Created the first time the effects tab opens, then reused.
     */
    private FilterHelper effectsFilter;
    /**
     * Screen top of optionsScroll, measured by setupCanvas for Square designs and by
     * stickerScrollView.
     */
    private float optionsScrollTop;
    private String cachedPath;
    private String colorHexWithAlpha;


    public static StickerView activeSticker;


    /**
     * Rebuilds designProject's text and sticker lists from canvasLayout in child order, so each
     * element's index records its stacking position. It then writes the whole project through
     * store.saveAll. Texts get designId, their index as z-index and the type TEXT; stickers go
     * through addStickerToDesign.
     */
    private void collectDesignItems(long designId, DesignStore store) {
        int childCount = canvasLayout.getChildCount();

        // Clear any existing items first
        designProject.textItems.clear();
        designProject.stickerItems.clear();

        for (int i = 0; i < childCount; i++) {
            View childAt = canvasLayout.getChildAt(i);
            if (childAt instanceof AutofitTextRel) {
                TextModuleSettings parameter = ((AutofitTextRel) childAt).getTextInfo();
                parameter.setDesignId(designId);
                parameter.setZIndex(i);
                parameter.setTextType("TEXT");
                designProject.textItems.add(parameter);
            } else if (childAt instanceof ResizableStickerView) {
                addStickerToDesign(designId, i, 5002, store);
            }
        }

        int childCount4 = canvasLayout.getChildCount();
        for (int i4 = 0; i4 < childCount4; i4++) {
            View childAt = canvasLayout.getChildAt(i4);
            if (childAt != null) {
                if (childAt instanceof AppCompatImageView) {
                }
            }
        }

        store.saveAll(designProject);
    }

    /**
     * Saves the canvas as a new design. The view is rendered on the main thread, where views are
     * drawn, and a worker thread writes the files and database rows while a modal progress dialog
     * is up. Dismissing that dialog shows a success dialog or an error, depending on saved[0].
     */
    private void saveDesign() {

        if (designProject == null) {
            designProject = new DesignProject();

        }

        Bitmap captureView = BitmapUtils.captureView(canvasLayout);

        Typeface tf = FontUtils.getTypeface(this);
        ProgressDialog progressDialog = ProgressDialog.show(this, "", ScreenUtils.getStyledText(this, tf, StringRes.please_wait), true);
        progressDialog.setCancelable(false);
        // Set by the worker once the record and its items are written.
        final boolean[] saved = { false };

        new Thread(new Runnable() {
            @Override
            public void run() {
                DesignStore store = null;

                try {
                    // When designAspectRatio is empty, the cached background is first written as a
                    // temp image. Its path becomes imagePath, which goes into the record.
                    if (designAspectRatio.equals("")) {
                        imagePath = BitmapUtils.saveTempImage(MainActivity.this, cachedBitmap);
                    }

                    // The full render is also written as PNG into the files folder. savedImagePath
                    // receives its path, but the record does not store it.
                    saveBitmapToFile(captureView, true, true);

                    // The thumbnail is bounded by a third of the screen width and height, 360 and
                    // 640 on a 1080 by 1920 screen.
                    Bitmap scaledBitmap = DensityUtils.resizeToCanvas(captureView, screenWidth / 3, screenHeight / 3);
                    String thumbnailPath = BitmapUtils.saveThumbnailImage(MainActivity.this, scaledBitmap);

                    // Without a thumbnail path no record is written and saved[0] stays false, so
                    // the dismiss listener shows the error.
                    if (thumbnailPath != null) {
                        DesignRecord designRecord = new DesignRecord();
                        designRecord.setThumbnailPath(thumbnailPath);
                        designRecord.setDesignType(designTypeKey);
                        designRecord.setAspectRatio(designAspectRatio);
                        designRecord.setCardType(designCardType);
                        designRecord.setSourceType("USER");
                        designRecord.setImagePath(imagePath);
                        designRecord.setCategory(designCategory);
                        designRecord.setColorHex(colorHex);
                        designRecord.setDesignTag(designTag);

                        store = DesignStore.open(getApplicationContext());

                        designProject.record = designRecord;
                        // The id is the current time in milliseconds, so every save creates a new
                        // record; the same value becomes the id of the record and of its elements.
                        designProject.setDesignId(Calendar.getInstance().getTimeInMillis());
                        designProject.record.setId(designProject.getDesignId());

                        collectDesignItems(designProject.getDesignId(), store);
                        saved[0] = true;
                    }

                    // The store is closed on success and in both catch blocks. The Throwable
                    // branch covers errors such as OutOfMemoryError, and saved[0] then stays
                    // false.
                    if (store != null) store.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (store != null) store.close();
                } catch (Throwable t) {
                    if (store != null) store.close();
                }

                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        }).start();

        // The worker's dismiss comes from another thread, so it is posted to the thread that
        // created the dialog, which is still running this method. The posted dismiss therefore
        // runs after this listener is attached. The listener fires after every save attempt, and
        // a failed one shows an error instead of the success dialog.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!saved[0]) {
                    new ErrorDialog().showError(MainActivity.this, "The design could not be saved.");
                    return;
                }
                final Dialog saved_dialog = new Dialog(MainActivity.this);
                saved_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                saved_dialog.setCancelable(true);
                saved_dialog.setContentView(LayoutRes.design_saved_success_dialog);
                saved_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView heading = (TextView) saved_dialog.findViewById(IdRes.header_txt);
                heading.setTypeface(FontUtils.getTypeface(MainActivity.this));
                TextView msg = (TextView) saved_dialog.findViewById(IdRes.design_saved_txt);
                msg.setTypeface(fontTypeface);

                Button ok = (Button) saved_dialog.findViewById(IdRes.ok_btn);
                ok.setTypeface(fontTypeface, Typeface.BOLD);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saved_dialog.dismiss();
                    }
                });
                saved_dialog.show();
            }
        });
    }

    /**
     * When asPng is true the bitmap is written as PNG, and when false as JPEG. inFilesDir
     * true selects getFilesDir(), and false selects the cache directory. The written path is kept
     * in savedImagePath. Failures are caught and not passed to the caller. The only exception is the
     * toast shown when the folder cannot be created.
     */
    private void saveBitmapToFile(Bitmap bitmap, boolean asPng, boolean inFilesDir) {
        try {
            File dir;
            if (inFilesDir) {
                dir = new File(this.getFilesDir(), "");
            } else {
                dir = getCacheDir();
            }
            //Make a new folder to save in
            if (!dir.exists() && !dir.mkdirs()) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(StringRes.err_create_dir), Toast.LENGTH_LONG)
                        .show();
            } else //Make a new file name
            {
                // The name is pic_ followed by System.currentTimeMillis(), with .png or .jpg
                // depending on asPng.
                String time = "pic_" + System.currentTimeMillis();
                String fileName = asPng ? time + ".png" : time + ".jpg";
                if (inFilesDir) {
                    savedImagePath = this.getFilesDir() + File.separator + fileName;

                } else {
                    savedImagePath = this.getCacheDir() + File.separator + fileName;
                }

                try {
                    File bmpFile = new File(savedImagePath);
                    if (!bmpFile.exists()) {
                        bmpFile.createNewFile();
                    }

                    FileOutputStream outs = new FileOutputStream(bmpFile);
                    if (asPng) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
                    } else {
                        // JPEG has no alpha channel, so the bitmap is drawn over white first, and
                        // transparent areas come out white in the file.
                        Bitmap bufferBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(bufferBitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        bufferBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);

                        bufferBitmap.recycle();
                    }
                    outs.flush();
                    outs.close();

                    //Notify Gallery about the new file
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(bmpFile)));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }


                // The one-second pause runs on the calling thread: the main thread when shareImage
                // calls it, a background thread for saveDesign and ShareCardSaver.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A software layer makes the view draw without hardware acceleration.
     */
    public static void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Crops src to the design's aspect ratio, shows it on backgroundImage and sizes the canvas to
     * it. A Texture card draws the texture over src with the current texture opacity bar. Other
     * types keep src itself as cachedBitmap.
     */
    private void applyBackground(String aspectRatio, String cardType, Bitmap src, String fontName) {
        // An empty ratio leaves the picture uncropped; a non-empty ratio other than the five
        // listed leaves src null.
        if (!aspectRatio.equals("")) {
            if (aspectRatio.equals("1:1")) src = BitmapUtils.cropToRatio(src, 1, 1);
            else if (aspectRatio.equals("16:9")) src = BitmapUtils.cropToRatio(src, 16, 9);
            else if (aspectRatio.equals("9:16")) src = BitmapUtils.cropToRatio(src, 9, 16);
            else if (aspectRatio.equals("4:3")) src = BitmapUtils.cropToRatio(src, 4, 3);
            else if (aspectRatio.equals("3:4")) src = BitmapUtils.cropToRatio(src, 3, 4);
            else src = null;
        }

        if (cardType.equals("Texture")) {
            // applyTexture runs twice, once for the shown image and once for setupCanvas, so the
            // texture is rendered two times.
            Bitmap result = BitmapUtils.applyTexture(MainActivity.this, textureResId, src, textureAlphaBar);
            backgroundImage.setImageBitmap(result);
            setupCanvas(BitmapUtils.applyTexture(MainActivity.this, textureResId, src, textureAlphaBar));
        } else {
            cachedBitmap = null;
            cachedBitmap = src;
            backgroundImage.setImageBitmap(src);
            setupCanvas(src);
        }
    }


    /**
     * Only one StickerView is selected at a time. The previous one is released and the background
     * returns to full opacity before the new one is marked.
     */
    private void selectSticker(StickerView sticker) {

        if (activeSticker != null) {
            activeSticker.setSelectedState(false);
            backgroundImage.setImageAlpha(255);
            backgroundImage.invalidate();

        }
        MainActivity.activeSticker = sticker;
        selectedSticker = sticker;
        sticker.setSelectedState(true);
    }


    /**
     * Clears both image views, picks a random card from defaultCategory and switches the screen
     * orientation to fit it. A card wider than tall forces landscape and any other card forces
     * portrait, each only when the current orientation differs. The views are rebuilt by
     * setContentView and initViews before the canvas is sized, and any failure leaves the views
     * empty.
     */
    private void reloadImage() {
        backgroundImage.setImageBitmap(null);
        canvasImage.setImageBitmap(null);

        try {
            // The bitmap is copied into cachedBitmap at once, since the WeakReference alone would
            // not keep it alive.
            cachedBitmap = Bitmap.createBitmap(loadCardBitmap(-1, defaultCategory).get());

            int bitmapHeight = this.cachedBitmap.getHeight();
            int bitmapWidth = this.cachedBitmap.getWidth();
            // Any excess of width over height counts as landscape here, while detectOrientation
            // needs more than 100 pixels. A 1000 by 950 card is therefore landscape here but
            // portrait there.
            int currentOrientation = getResources().getConfiguration().orientation;

            // Adjust orientation based on image dimensions and current orientation
            if (bitmapHeight <= bitmapWidth && bitmapHeight != bitmapWidth) {
                // Landscape image
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setContentView(LayoutRes.main);
                    initViews();
                    screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            } else {
                // Portrait or square image
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(LayoutRes.main);
                    initViews();
                    screenOrientation = Configuration.ORIENTATION_PORTRAIT;
                }
            }

            // Set default canvas and display the image
            setupCanvas(cachedBitmap);
            backgroundImage.setImageBitmap(cachedBitmap);

        } catch (Exception ignored) {
        }
    }


    /**
     * With cropSquare set, fades the background to 150 of 255 while any sticker is unlocked, so
     * the stickers stand out. Nothing here raises it back; onClick and selectSticker restore 255.
     */
    private void updateStickerAlpha() {
        if (cropSquare) {
            boolean allLocked = true;

            int childCount = canvasLayout.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = canvasLayout.getChildAt(index);
                if (child != null && child instanceof ResizableStickerView) {
                    // Check if the sticker view is NOT locked
                    if (!((ResizableStickerView) child).isLocked()) {
                        allLocked = false;
                        break;
                    }
                }
            }

            if (!allLocked) {
                backgroundImage.setImageAlpha(150);
            }
        }
    }


    /**
     * The longer side divided by size, rounded. 4000 by 3000 with size 720 gives 5.56, so 6, and
     * an image under half of size gives 0.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int size) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        float longerSide = width >= height ? width : height;
        return Math.round(longerSide / size);
    }


    /**
     * gravity is L, C or R from the alignment buttons and goes to every bordered text.
     */
    private void setTextGravityAll(String gravity) {
        int childCount = canvasLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = canvasLayout.getChildAt(index);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) child;
                if (textView.getBorderVisibility()) {
                    textView.setTextGravity(gravity);
                }
            }
        }
    }


    /**
     * Runs on EffectListLoader's background thread. It takes the selected sticker's original
     * bitmap, scales it to 80 by 80 and asks FilterHelper for one thumbnail per filter. Any
     * failure leaves filterThumbnails as the empty list that onClick created.
     */
    private void prepareFilterPreviews() {
        try {
            Bitmap stickerBitmap = mainStickerView.getOriginalBitmap();
            originalBitmap3 = stickerBitmap;
            if (stickerBitmap != null) {
                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(stickerBitmap, 80, 80).get();
                filterThumbnails = effectsFilter.createFilterThumbnails(getApplicationContext(), scaledBitmap);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shown when a saved design cannot be read back: CreationLoader found no record, or the
     * design's picture file is gone and the design has no aspect ratio to rebuild it by. The
     * continue button closes the dialog, and the current canvas stays.
     */
    private void showRetrieveErrorDialog() {
        final Dialog err_dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        err_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        err_dialog.setCancelable(true);
        err_dialog.setContentView(LayoutRes.dialog_design_retrieve_error);
        err_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the custom dialog components - text and buttons
        TextView heading = (TextView) err_dialog.findViewById(IdRes.header_textview);
        heading.setTypeface(FontUtils.getTypeface(MainActivity.this));
        TextView msg = (TextView) err_dialog.findViewById(IdRes.txt);
        msg.setTypeface(fontTypeface);
        Button retrieve = (Button) err_dialog.findViewById(IdRes.ok_btn);
        retrieve.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        Button start_new = (Button) err_dialog.findViewById(IdRes.continue_btn);
        start_new.setTypeface(fontTypeface);
        start_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                err_dialog.dismiss();
            }
        });

        err_dialog.getWindow().getAttributes().windowAnimations = StyleRes.DialogAnimation_;
        err_dialog.show();
    }

    private void lowerCaseSelectedText() {
        int childCount = canvasLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = canvasLayout.getChildAt(index);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) child;
                if (textView.getBorderVisibility()) {
                    String text = textView.getText();
                    textView.setText(text.toLowerCase());
                }
            }
        }
    }


    /**
     * Only these seven category names reach listAssets; any other name does nothing.
     */
    private void selectFontCategory(String category) {
        if (category.equalsIgnoreCase("Script")) {
            listAssets("Script");
        } else if (category.equalsIgnoreCase("Calligraphic")) {
            listAssets("Calligraphic");
        } else if (category.equalsIgnoreCase("Misc")) {
            listAssets("Misc");
        } else if (category.equalsIgnoreCase("Decorative")) {
            listAssets("Decorative");
        } else if (category.equalsIgnoreCase("Modern")) {
            listAssets("Modern");
        } else if (category.equalsIgnoreCase("Vintage")) {
            listAssets("Vintage");
        } else if (category.equalsIgnoreCase("Hindi")) {
            listAssets("Hindi");
        }
    }


    /**
     * Opens the text editor on the last bordered text, sending its position, colours, text, font,
     * layout and shadow values; the result comes back as request 500. With no bordered text
     * nothing opens, but editingExisting stays set.
     */
    private void openTextDecorator() {
        editingExisting = true;
        int childCount = canvasLayout.getChildCount();
        TextModuleSettings textModuleSettings = null;

        // Find the currently selected text view (if any)
        for (int index = 0; index < childCount; index++) {
            View child = canvasLayout.getChildAt(index);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) child;
                if (textView.getBorderVisibility()) {
                    textModuleSettings = textView.getTextInfo();
                    selectedText = textView;
                }
            }
        }

        // Open the text editor for the selected text
        if (textModuleSettings != null) {
            Intent intent = new Intent(MainActivity.this, TextDecoratorActivity.class);
            Bundle bundle = new Bundle();

            // Pass current text settings to the decorator activity
            bundle.putFloat(TextStyleDefaults.KEY_LEFT, textModuleSettings.getPositionX());
            bundle.putFloat(TextStyleDefaults.KEY_TOP, textModuleSettings.getPositionY());
            bundle.putInt(TextStyleDefaults.KEY_TEXT_COLOR, textModuleSettings.getTextColor());
            bundle.putInt(TextStyleDefaults.KEY_BG_COLOR, textModuleSettings.getBackgroundColor());

            // While noTextAddedYet is set, the editor opens with empty text.
            if (noTextAddedYet) {
                bundle.putString(TextStyleDefaults.KEY_TEXT, "");
            } else {
                bundle.putString(TextStyleDefaults.KEY_TEXT, textModuleSettings.getText().toString());
            }

            bundle.putString(TextStyleDefaults.KEY_FONT_NAME, textModuleSettings.getFontName());
            bundle.putInt(TextStyleDefaults.KEY_ALIGN, textModuleSettings.getAlignment());
            bundle.putInt(TextStyleDefaults.KEY_STYLE, textModuleSettings.getStyle());
            bundle.putInt(TextStyleDefaults.KEY_SIZE, textModuleSettings.getTextSize());
            bundle.putInt(TextStyleDefaults.KEY_SPACING, textModuleSettings.getSpacing());
            bundle.putInt(TextStyleDefaults.KEY_SHADOW_COLOR, textModuleSettings.getShadowColor());
            bundle.putInt(TextStyleDefaults.KEY_SHADOW_SIZE, textModuleSettings.getShadowSize());
            bundle.putInt(TextStyleDefaults.KEY_SHADOW_OFFSET, textModuleSettings.getShadowOffset());
            bundle.putFloat(TextStyleDefaults.KEY_SCALE, textModuleSettings.getScale());

            intent.putExtras(bundle);
            startActivityForResult(intent, 500);
        }
    }


    /**
     * The font name is kept in currentFont and applied to every bordered text.
     */
    private void setSelectedTextFont(String fontName) {
        currentFont = fontName;
        int childCount = canvasLayout.getChildCount();
        for (int type = 0; type < childCount; type++) {
            View child = canvasLayout.getChildAt(type);
            if (child instanceof AutofitTextRel) {
                AutofitTextRel textView = (AutofitTextRel) child;
                if (textView.getBorderVisibility()) {
                    textView.setTextFont(fontName);
                }
            }
        }
    }


    /**
     * Rebuilds a design's background from its card type: a drawable Background, a Texture, a solid
     * Color, a Gradient, or Temp_Path for a saved picture file. "no" and unknown types change
     * nothing. Most branches end in applyBackground, which crops to aspectRatio.
     */
    private void applyBackgroundOption(String aspectRatio, String thumbnailName, String cardType, String fontName) {
        String packageName = getPackageName();
        // getIdentifier returns 0 when no drawable has that name, and decoding id 0 then yields
        // null.
        int resId = getResources().getIdentifier(thumbnailName, "drawable", packageName);

        // Card types are compared with exact case, except Temp_Path, which ignores case.
        if (!cardType.equals("no")) {
            if (cardType.equals("Background")) {
                bottomPanel2.setVisibility(View.GONE);
                designTypeKey = thumbnailName;
                imagePath = "";
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                boundsOptions.inJustDecodeBounds = true;

                // The first decode only reads the size; the second decodes with a sample size
                // chosen for the shorter screen side.
                BitmapFactory.decodeResource(getResources(), resId, boundsOptions);
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();

                final int textureWidth = boundsOptions.outWidth;
                final int textureHeight = boundsOptions.outHeight;
                // The shorter screen side, 1080 on a 1080 by 1920 screen.
                int dimension = screenWidth < screenHeight ? screenWidth : screenHeight;

                sampleOptions.inSampleSize = DensityUtils.computeSampleSize(textureWidth, textureHeight, dimension);
                boundsOptions.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, sampleOptions);

                applyBackground(aspectRatio, cardType, bitmap, fontName);
            } else if (cardType.equals("Texture")) {
                this.designTypeKey = thumbnailName;
                this.imagePath = "";
                this.textureResId = resId;
                this.bottomPanel2.setVisibility(View.VISIBLE);

                applyBackground(aspectRatio, cardType, DensityUtils.loadTextureBitmap(this, textureResId, screenWidth, screenHeight), fontName);
            } else if (cardType.equals("Color")) {
                bottomPanel2.setVisibility(View.GONE);
                imagePath = "";
                String colorValue = colorHex;

                Bitmap bitmap = Bitmap.createBitmap(500, 650, Bitmap.Config.ARGB_8888);
                // colorHex must hold six or eight hex digits without a leading '#': "ff0000"
                // becomes #ff0000, red. Any other form makes parseColor throw
                // IllegalArgumentException.
                bitmap.eraseColor(Color.parseColor("#" + colorValue));

                applyBackground(aspectRatio, cardType, bitmap, fontName);
            } else if (cardType.equals("Gradient")) {
                imagePath = "";
                bottomPanel2.setVisibility(View.GONE);

                // gradientColors supplies the gradient's colour array.
                GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, gradientColors);
                // mutate gives this drawable its own state, so the type and radius set below
                // affect no other drawable. Any gradientType other than LINEAR, not only a radial
                // one, takes the radial path.
                gradientDrawable.mutate();

                // gradientType decides between a linear and a radial gradient.
                if (gradientType.equals("LINEAR")) {
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                } else {
                    // The radial radius is a percentage of the shorter side of a 300x300 base
                    // cropped to the ratio and resized to the screen. For example, a 1080-wide
                    // portrait result with gradientRadiusPercent 50 gives 540. An empty or unknown
                    // ratio keeps the square base.
                    Bitmap bitmap = null;
                    Bitmap baseBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                    if (aspectRatio.equals("1:1")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 1, 1);
                    else if (aspectRatio.equals("16:9")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 16, 9);
                    else if (aspectRatio.equals("9:16")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 9, 16);
                    else if (aspectRatio.equals("4:3")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 4, 3);
                    else if (aspectRatio.equals("3:4")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 3, 4);

                    Bitmap canvasSizedBitmap = DensityUtils.resizeToCanvas(bitmap != null ? bitmap : baseBitmap, screenWidth, screenHeight);
                    gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

                    if (canvasSizedBitmap.getWidth() > canvasSizedBitmap.getHeight()) {
                        gradientDrawable.setGradientRadius(canvasSizedBitmap.getHeight() * gradientRadiusPercent / 100);
                    } else if (canvasSizedBitmap.getWidth() < canvasSizedBitmap.getHeight()) {
                        gradientDrawable.setGradientRadius(canvasSizedBitmap.getWidth() * gradientRadiusPercent / 100);
                    } else {
                        gradientDrawable.setGradientRadius(canvasSizedBitmap.getWidth() * gradientRadiusPercent / 100);
                    }
                }

                applyBackground(aspectRatio, cardType, BitmapUtils.drawGradientBitmap(gradientDrawable, screenWidth, screenHeight), fontName);
            } else if (cardType.equalsIgnoreCase("Temp_Path")) {
                designCardType = "Temp_Path";
                if (aspectRatio.equals("")) designTypeKey = "";
                else designTypeKey = thumbnailName;

                // The thumbs folder under the files folder must exist or be creatable before the
                // saved picture is looked up.
                File thumbsDir = new File(this.getFilesDir(), "/thumbs");
                if (!thumbsDir.exists() && !thumbsDir.mkdirs()) {
                    Toast.makeText(this, this.getResources().getString(StringRes.err_create_dir), Toast.LENGTH_LONG).show();
                } else if (new File(this.getFilesDir(), "/thumbs").exists()) {
                    // imagePath comes from the design record. An existing file is decoded with its
                    // longer side fitted to the longer screen side. A missing one is rebuilt from
                    // the drawable named like the file when the design has a ratio; otherwise,
                    // with saveFlag set, the error dialog shows.
                    File tempImageFile = new File(imagePath);
                    if (tempImageFile.exists()) {
                        try {
                            int maxSize = screenWidth > screenHeight ? screenWidth : screenHeight;
                            Bitmap loadedBitmap = DensityUtils.loadBitmapFromUri(Uri.parse(imagePath), this, maxSize);
                            applyBackground(aspectRatio, cardType, loadedBitmap, fontName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!aspectRatio.equals("")) {
                        // A file thumbs/card7.png gives the drawable name card7.
                        String savedImageName = tempImageFile.getName().replace(".png", "");
                        new BackgroundDrawableLoader().execute(savedImageName, aspectRatio, cardType, fontName);
                    } else if (saveFlag) {
                        showRetrieveErrorDialog();
                        saveFlag = false;
                    }
                }
            }
        }
    }


    /**
     * preScale with -1 mirrors an axis: horizontal true flips left to right, and vertical true
     * flips top to bottom. A new bitmap is returned and the source is kept.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean isHorizontallyFlipped, boolean isVerticallyFlipped) {
        Matrix matrix = new Matrix();
        matrix.preScale(isHorizontallyFlipped ? -1f : 1f, isVerticallyFlipped ? -1f : 1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }


	/**
	 * Size of the bitmap last passed to setupCanvas; fitSizeToBounds scales from these values.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private ViewPager mViewPager;
	/**
	 * Hex colour of a Color card without '#', taken from the record and stored again with each
	 * saved design.
	 */
	private String colorHex;
	private static boolean isAdLoaded;


	private View secondaryView;

	SeekBar stickerYRotateSeekBar;
	RelativeLayout containerLayout;
	LinearLayout effectsContainer;

	SeekBar stickerXRotateSeekBar;
	private SeekBar textShadowSeekBar;


	/**
	 * Selected element font
	 */
	String currentFont;
	/**
	 * Selected element text shadow color
	 */
	private int shadowColor;
	/**
	 * Selected element text shadow progress
	 * Last shadow intensity applied. It changes only when at least one text item is selected.
	 */
	int textShadowProgress;
	/**
	 * Selected element text background alpha
	 * Last background opacity applied. It changes only if a selected text item existed at the
	 * time.
	 */
	int bgAlphaValue;



	String textValue;
	String categoryName;
	private String capturedImagePath;
	private static String designName;

	RelativeLayout[] createdViews;

	/**
	 * Display.getSize exists from API 13; older versions read the width and height separately.
	 */
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * toUpperCase uses the device's default locale, as in lowerCaseSelectedText.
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
	 * Reads IS_APPLICATION_UPDATE_AVAILABLE from WISH_GREETING_CARD_PREF; a missing key or any
	 * error gives false.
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
		// Cards taller than wide, or less than 100 pixels wider, use this branch. A bitmap taller
		// than the view is fitted to the view height; any other is scaled to the view width.
		// Example: 1000 by 1500 in a 1080 by 1920 view gives scale 1.08 and 1080 by 1620.
		if (bitmapHeight >= bitmapWidth || (bitmapWidth - bitmapHeight) < 100 || bitmapHeight == bitmapWidth) {
			if (bitmapHeight > viewHeight) {
				scale = (float) viewHeight / bitmapHeight;
				newHeight = viewHeight;
				newWidth = (int) (bitmapWidth * scale);
			} else {
				scale = (float) viewWidth / bitmapWidth;
				newHeight = (int) (bitmapHeight * scale);
			}
		} else {
			// Wider cards: if scaling to the view height keeps the width inside the view, the
			// height is fitted, otherwise the width. Example: 1600 by 900 in 1920 by 1080 scales
			// by 1.2 to 1920, which is not less than 1920, so the width is fitted and 1920 by 1080
			// results.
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

	/**
	 * Names IMG_ plus the current millis .png in the app's external files folder and returns a
	 * FileProvider URI for it with the authority <package>.fileprovider. The path goes into
	 * capturedImagePath and lastImagePath, so a camera result without data still finds the file.
	 * Without an external folder it returns null, and the camera intents get no output URI.
	 */
	private Uri createCaptureImageUri() {
		Uri captureUri;
		File path = getExternalFilesDir("");
		if (path != null) {
			String imageName = "IMG_" + System.currentTimeMillis() + ".png";
			capturedImagePath = new File(path.getPath(), imageName).getPath();
			lastImagePath = capturedImagePath;
			captureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(path.getPath(), imageName));
		} else {
			captureUri = null;
		}
		return captureUri;
	}

	/**
	 * commit can throw once the state has been saved; the exception is ignored and the layers
	 * panel is then not replaced.
	 */
	private void replaceLayersFragment(Fragment elementsFragment) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(IdRes.layers_container, elementsFragment, "elements_layer");
			transaction.commit();
		} catch (Exception ex) {
		}
	}

	/**
	 * A card more than 100 pixels wider than tall is landscape: 1200 by 1000 gives 200 and
	 * landscape, 1050 by 1000 gives 50 and portrait. A missing cachedBitmap gives portrait.
	 */
	private void detectOrientation() {
		try {
			int height = cachedBitmap.getHeight();
			int width = cachedBitmap.getWidth();
			if (width - height > 100) {
				screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
			} else {
				screenOrientation = Configuration.ORIENTATION_PORTRAIT;
			}
		} catch (Exception ex) {
			screenOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
	}

	/**
	 * Brings the Tools button and its column back and marks the tag show, the state that
	 * hideControlsPanel checks.
	 */
	private void showControlsPanel() {
		controlsButton.setVisibility(View.VISIBLE);
		controlsButton.setTag("show");
		animationHelper.showView(controlsButton);
		animationHelper.showView(buttonsScrollView);
		controlsButton.setTag("show");
		animationHelper.showView(controlsButton);
		animationHelper.showView(buttonsScrollView);
	}

	/**
	 * Returns the entries of an asset folder, or an empty array on an IOException.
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
	private WeakReference<Bitmap> loadCardBitmap(int cardIndex, String category) throws IOException {
		String[] drawableList = null;
		InputStream open = null;
		try {
			try {
				// An empty category skips listing, so drawableList stays null and the lookup
				// below fails into the catch, returning null.
				if (category == null || !category.equalsIgnoreCase("")) {
					drawableList = getAssets().list("cards" + File.separator + category);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (cardIndex == -1) {
				int drawableCount = (drawableList != null) ? drawableList.length : 0;
				int startIndex = 0;
				// nextInt(n) yields 0 to n - 1, so any listed card may be chosen. With no cards the
				// bound is zero, nextInt throws, and the catch returns null.
				cardIndex = startIndex + new Random().nextInt(drawableCount - startIndex);
			}
			open = getAssets().open("cards" + File.separator + category + File.separator + drawableList[cardIndex]);
			WeakReference<Bitmap> weakReference = new WeakReference<>(BitmapFactory.decodeStream(open));
			return weakReference;
		} catch (Exception ex) {
			if (debugMode) {
				ex.printStackTrace();
			}
		} finally {
			// open is closed even when decoding fails. An IOException from close leaves this
			// method, which is why it declares throws IOException.
			if (open != null) {
				open.close();
			}
		}
		return null;
	}

	/**
	 * Expands the sticker panel: down arrow, seek bars visible, show animation. The selected view
	 * is then re-aligned once the taller panel is laid out.
	 */
	private void expandTopPanel() {
		stickerUpDownButton.animate().setDuration(500).start();
		stickerUpDownButton.setBackgroundResource(DrawableIds.layout_controller_down_btn);
		seekBarContainer.setVisibility(View.VISIBLE);
		colorPanel.startAnimation(showAnimation);
		colorPanel.requestLayout();
		colorPanel.postInvalidate();
		colorPanel.post(new Runnable() {
			@Override
			public void run() {
				stickerScrollView(selectedView);
			}
		});
	}

	/**
	 * Expands the text panel in the same way, showing bottomPanel.
	 */
	private void expandBottomPanel() {
		bottomToggleButton.animate().setDuration(500).start();
		bottomToggleButton.setBackgroundResource(DrawableIds.layout_controller_down_btn);
		bottomPanel.setVisibility(View.VISIBLE);
		textControlPanel.startAnimation(showAnimation);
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
	 * Builds a chooser with one intent for each app that can take a picture and one for each app
	 * that can pick one; camera intents carry the output URI. createCaptureImageUri runs even when
	 * camera is false, so lastImagePath gets a new path on every call. With both flags false, or
	 * no matching app, get below throws IndexOutOfBoundsException, which the callers catch.
	 */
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
		// The last intent added becomes the chooser's main one unless a DocumentsActivity intent
		// exists; the rest become initial intents. Camera app A and gallery apps B and C give C as
		// the main intent and A and B as extras.
		Intent galleryIntent = cameraIntents.get(cameraIntents.size() - 1);
		for (Intent intent : cameraIntents) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
				galleryIntent = intent;
				break;
			}
		}
		cameraIntents.remove(galleryIntent);
		final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		return chooserIntent;
	}

	/**
	 * Makes selectedView the given view and loads its values into the bars. For a sticker that is
	 * its alpha, hue, rotations and scale; for a text, its colour, font, shadow, background and
	 * rotations. A sticker also gets its panel through showStickerControls; for a text the panels
	 * are only hidden here and open on touch end.
	 */
	private void selectView(View selectedView, String borderMode) {
		this.selectedView = selectedView;
		// borderMode must not be null. Only "hide_border" clears existing borders before the new selection
		// is loaded.
		if (borderMode.equalsIgnoreCase("hide_border")) {
			clearAllBorders();
		}

		if (selectedView instanceof ResizableStickerView) {
			final ResizableStickerView rcView = (ResizableStickerView) selectedView;
			mainStickerView = (ResizableStickerView) selectedView;
			// activeResizableSticker is the sticker whose bitmap EffectApplyTask filters.
			activeResizableSticker = mainStickerView;
			rcView.setContainerSize(canvasLayout.getWidth(), canvasLayout.getHeight());
			colorPanel.setVisibility(View.GONE);
			rcView.getColor();
			stickerOpacitySeekBar.setProgress(rcView.getAlphaProg());
			stickerHueSeekBar.setProgress(rcView.getHueProg());
			stickerXRotateSeekBar.setProgress(rcView.getXRotateProg());
			stickerYRotateSeekBar.setProgress(rcView.getYRotateProg());
			stickerRotateSeekBar.setProgress(rcView.getZRotateProg());
			stickerScaleSeekBar.setProgress(rcView.getScaleProg());
			showStickerControls(selectedView);
		}

		if (selectedView instanceof AutofitTextRel) {
			AutofitTextRel rcView = (AutofitTextRel) selectedView;
			rcView.setContainerSize(canvasLayout.getWidth(), canvasLayout.getHeight());
			colorPanel.setVisibility(View.GONE);
			textControlPanel.setVisibility(View.GONE);
			lastTextColor = rcView.getTextColor();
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
			// commit writes the font preference synchronously on the main thread before the font
			// pager is redrawn.
			prefsEditor.putString(TextStyleDefaults.FONT_NAME_KEY, currentFont);
			prefsEditor.commit();
			mViewPager.getAdapter().notifyDataSetChanged();
			// No drawable, or zero opacity, selects 500 in the background picker; otherwise a name
			// like btxt7 selects 7. A name in any other form makes parseInt throw here.
			if (bgDrawableName.equals("0") || bgAlphaValue == 0) {
				textBackgroundPicker.setSelectedBackground(500);
			} else {
				int value = Integer.parseInt(bgDrawableName.replace("btxt", ""));
				textBackgroundPicker.setSelectedBackground(value);
			}
			textShadowSeekBar.setProgress(textShadowProgress);
			bgAlphaSeekBar.setProgress(bgAlphaValue);
			textXRotateSeekBar.setProgress(rcView.getXRotateProg());
			textYRotateSeekBar.setProgress(rcView.getYRotateProg());
			textZRotateSeekBar.setProgress(rcView.getZRotateProg());
			// The curve bar shows 250 minus the curve on both sides of zero, so a curve of -30
			// sets the bar to 280.
			if (rcView.getCurveRotateProg() >= 0) {
				curveSeekBar.setProgress(250 - rcView.getCurveRotateProg());
			} else {
				curveSeekBar.setProgress(250 - rcView.getCurveRotateProg());
			}
		}
	}

	/**
	 * Index of the last bordered text in canvasLayout, or 0 when none is bordered, the same as for
	 * a bordered text at index 0.
	 */
	public int findLastBorderedTextIndex() {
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

	/**
	 * Takes every StickerView child out of edit mode before a render, then redraws the canvas;
	 * errors are ignored.
	 */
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
			canvasLayout.invalidate();
		} catch (Exception ex) {

		}
	}

	/**
	 * Clears the border of every text and sticker, which is how the selection is dropped.
	 */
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

	/**
	 * Calls setSelectionState(true) on every CustomTextView child before a render; errors are
	 * ignored.
	 */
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

	/**
	 * cropInProgress allows one crop at a time, and a second request only shows a toast. The
	 * cropper gets a mutable copy, so the sticker's bitmap is left untouched, and cropSquare is
	 * passed along.
	 */
	public void startCrop(Bitmap bitmap) {
		try {
			if (!cropInProgress) {
				cropInProgress = true;
				ViewGroup p = (ViewGroup) findViewById(IdRes.crop_layout);
				p.setVisibility(View.VISIBLE);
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

	/**
	 * Applies a colour picked from the image (request 6). A colour of 0 means nothing was picked
	 * and closes the open panels instead. txtShadow and txtBg colour the text at childIndex and
	 * any other bordered text. Any other type, such as txtColor, colours only the child at
	 * childIndex, text or sticker.
	 */
	public void applyColorToSelection(int color, String cType, int childIndex) {
		if (color != 0) {
			final int count = canvasLayout.getChildCount();
			if (cType.equals("txtShadow")) {
				for (int i = 0; i < count; ++i) {
					final View child = canvasLayout.getChildAt(i);
					// The picker was opened after clearAllBorders, so the next line gives the
					// border back to the text at childIndex that was selected then.
					if (child instanceof AutofitTextRel) {
						((AutofitTextRel) canvasLayout.getChildAt(childIndex)).setBorderVisibility(true);
						AutofitTextRel rcView = (AutofitTextRel) child;
						if (rcView.getBorderVisibility()) {
							shadowColor = color;
							rcView.setTextShader(null);
							rcView.setTextShadowColor(color);
						}
					}
				}
			} else if (cType.equals("txtBg")) {
				for (int i = 0; i < count; ++i) {
					final View child = canvasLayout.getChildAt(i);
					if (child instanceof AutofitTextRel) {
						((AutofitTextRel) canvasLayout.getChildAt(childIndex)).setBorderVisibility(true);
						AutofitTextRel rcView = (AutofitTextRel) child;
						if (rcView.getBorderVisibility()) {
							bgDrawableName = "0";
							// bgDrawableName "0" records that a plain colour, not a drawable, is
							// now the background.
							rcView.setBgColor(color);
							rcView.setBgAlpha(bgAlphaSeekBar.getProgress());
						}
					}
				}
			} else {
				final View child = canvasLayout.getChildAt(childIndex);
				// In this branch childIndex may point at either a text or a sticker; each type is checked
				// before its cast.
				if (child instanceof AutofitTextRel) {
					((AutofitTextRel) canvasLayout.getChildAt(childIndex)).setBorderVisibility(true);
					((AutofitTextRel) canvasLayout.getChildAt(childIndex)).setGestureListener(this);
					AutofitTextRel rcView = (AutofitTextRel) child;
					if (rcView.getBorderVisibility()) {
						lastTextColor = color;
						rcView.setTextShader(null);
						rcView.setTextColor(color);
					}
				}

				if (child instanceof ResizableStickerView) {
					((ResizableStickerView) canvasLayout.getChildAt(childIndex)).setBorderVisibility(true);
					((ResizableStickerView) canvasLayout.getChildAt(childIndex)).setGestureListener(this);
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

	/**
	 * Explains why permissions are needed and, on OK, asks for the set that matches
	 * permissionCode: 10 camera and storage, 11 read, 13 to 15 read and write. The answer comes
	 * back under the same code. With permissionPending set, a settings button opens the app's
	 * settings as request 80.
	 */
	public void showPermissionDialog(final int permissionCode) {
		final Dialog dialog = new Dialog(MainActivity.this, StyleRes.dialog_theme_no_actionbar);
		dialog.setContentView(LayoutRes.permissions_dialog);
		Resources res = getResources();
		// permission_sys is a format string that receives the app name.
		String text = String.format(res.getString(StringRes.permission_sys), res.getString(StringRes.app_name));
		dialog.setTitle(getResources().getString(StringRes.permission).toString());
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(IdRes.permission_des1)).setText(text);
		((Button) dialog.findViewById(IdRes.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 23) {
					try {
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
				// The dialog closes after the request is made; below API 23, OK only closes it.
				dialog.dismiss();
			}
		});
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
	 * Calls refresh on every bordered text.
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

	/**
	 * While false, a card picked through request 99 is not loaded; an id of 0 then only clears the
	 * background.
	 */
	public static boolean appReady = true;
	/**
	 * Path of the photo the camera app writes for REQUEST_CAMERA; onSaveInstanceState stores it
	 * under IMAGE_PATH.
	 */
	public static String cameraPhotoPath;
	SeekBar backgroundTextSizeSeekBar;
	int selectedIndex;
	private SeekBar bgOpacitySeekBar;
	private ProgressBar loadingProgress;
	private ImageButton alignCenterButton;
	boolean isTouching;

	/**
	 * Copies the selected sticker's original bitmap and crops the copy; a missing or recycled
	 * bitmap does nothing.
	 */
	public void cropSelectedSticker() {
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
	 * Sizes canvasLayout to the bitmap with fitSizeToBounds, centred, and refreshes the screen
	 * size fields. After the layout pass, a Square design stores the options scroll's screen top
	 * in canvasTopPosition, and other designs store 0. The bitmap is also published as
	 * SaveShareCard.previewBitmap.
	 */
	public void setupCanvas(Bitmap bitmap) {
		try {
			if (bitmap != null) {
				SaveShareCard.previewBitmap = bitmap;
			}

			// A null bitmap throws here, and the catch leaves the canvas at its old size.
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

			canvasLayout.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (designCategory.equalsIgnoreCase("Square")) {
							// When optionsScroll is null, it is looked up again before its
							// position is read.
							optionsScroll.post(new Runnable() {
								@Override
								public void run() {
									if (optionsScroll != null) {
										int[] location = new int[2];
										optionsScroll.getLocationOnScreen(location);
										optionsScrollTop = location[1];
										canvasTopPosition = optionsScrollTop;
									} else {
										optionsScroll = findViewById(IdRes.main_scrollview);
										int[] location = new int[2];
										optionsScroll.getLocationOnScreen(location);
										optionsScrollTop = location[1];
										canvasTopPosition = optionsScrollTop;
									}
								}
							});
						} else {
							optionsScrollTop = 0.0f;
							canvasTopPosition = 0.0f;
						}
					} catch (Exception ignored) {
					}
				}
			});
		} catch (Exception ignored) {
		}
	}

	/**
	 * Called by the font pages with a category and a font file name; the font goes to every
	 * bordered text.
	 */
	@Override
	public void onFontSelected(String category, String font) {
		setSelectedTextFont(font);
		selectFontCategory(category);
	}

	/**
	 * Colours the header whose id equals selectedId as selected and every other header as
	 * unselected; an id not in headerViews leaves all of them unselected.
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

	/**
	 * The text panel's close control ends the selection, as a tap on empty canvas does.
	 */
	@Override
	public void onPanelClosed() {
		hideEditPanels();
	}

	/**
	 * A later plain colour clears the shader again through setTextShader(null).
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
	 * Sets the shadow's offset, blur radius and colour on every bordered text.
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
		// Request codes: 0 gallery chooser, 1 and the picker's REQUEST_CAMERA and REQUEST_GALLERY
		// for photos, 6 colour picked from the image, 90 new text, 98 sticker, 99 card, 100 and
		// 500 text editor, 80 settings. One catch covers every branch, so a failure in one result
		// is dropped.
		try {

			Bitmap bitmap;

		  // The path is only recorded here; onWindowFocusChanged decodes it when the window
		  // regains focus.
		  if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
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
						imagePending = true;
						pickedImageUri = path;
					}


				}

			else if (requestCode == 6 && resultCode == RESULT_OK)
			{
				// This branch does not check data, so a null result throws and the outer catch
				// ignores it.
				Bundle extras = data.getExtras();
				applyColorToSelection(extras.getInt(TextStyleDefaults.KEY_PICKED_COLOR),
						extras.getString(TextStyleDefaults.KEY_PICKED_COLOR_TYPE),
						extras.getInt(TextStyleDefaults.KEY_PICKED_TEXT_INDEX));


			}


// When user creates new text
			else if (requestCode == 90 && resultCode == RESULT_OK && data != null) {
				// A text from request 90 starts a third of the screen width from the left, at the
				// top, in a 250 by 100 dp box, with the default colour, shadow and font.
				String text = data.getExtras().getString("greetings_text");
				try {
					Toast.makeText(getApplicationContext(), "Double click to Edit!!" , 0).show();

					SpannableString ss = new SpannableString(text);
					TextModuleSettings settings = new TextModuleSettings();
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


					if (noTextAddedYet) {
						 noTextAddedYet = false;

					}
					settings.setXRotateProg(45);
					settings.setYRotateProg(45);
					settings.setZRotateProg(180);
					settings.setCurveRotateProg(0);
					textYRotateSeekBar.setProgress(45);
					textXRotateSeekBar.setProgress(45);
					textZRotateSeekBar.setProgress(180);
					curveSeekBar.setProgress(250);
					textShadowSeekBar.setProgress(0);
					bgAlphaSeekBar.setProgress(0);
				AutofitTextRel newText = new AutofitTextRel(this);
					// The view is added before setTextInfo. The parent size is the canvas size, as
					// on the editor path.
					canvasLayout.addView(newText);
					newText.setTextInfo(settings, false);
					newText.setId(View.generateViewId());
					newText.setOnTouchCallbackListener(this);
					newText.setBorderVisibility(false);
					newText.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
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
						hideControlsPanel();
					}

				} catch (Exception ignored) {
				}

			}
			else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
				// Only the flag is set, so onWindowFocusChanged decodes the pickedImageUri already
				// stored.
				imagePending = true;
			}

			/* ---------------- BACKGROUND IMAGE SELECTED ---------------- */
			else if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				int imageId = extras.getInt("id");
				// The picked category also becomes defaultCategory, which later random cards and
				// the colour picker use.
				String category = defaultCategory = extras.getString("category");
				if (!appReady) {
					if (imageId == 0) {
						backgroundImage.setImageBitmap(null);
					}
				} else {


					selectedItemId = imageId;
					// showOrientationWarning decides whether the new card needs an orientation
					// switch and asks first when it does.
					cachedBitmap = Bitmap.createBitmap(loadCardBitmap(imageId, category).get());

					try {
						showOrientationWarning("", 0);

					} catch (Exception ignored) {
					}

				}
			} else if (requestCode == 98 && resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				int stickerId = extras.getInt("id");
				String category = extras.getString("category");

				if (stickerId >= 0) {
					try {
						// The sticker is the stickerId-th file in assets/stamps/<category>, added
						// with its border shown.
						addImageSticker("0", "", loadStampBitmap(stickerId, category).get(), true);
					} catch (Exception  ignored) {

					}
				}
			} else if (requestCode == ImagePicker.REQUEST_CAMERA && resultCode == RESULT_OK) {
					try {
						// cameraPhotoPath is static, so the path survives the trip to the other
						// activity.
						if (cameraPhotoPath != null) {
							// photoPath and cachedPath both receive the captured file's path.
							photoPath = cameraPhotoPath;
							cachedPath = cameraPhotoPath;

							// Decode with inJustDecodeBounds=false first
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = false;
							// This full decode fills options.outWidth/outHeight, which
							// calculateSampleSize works from. The sampled decode below then
							// replaces this bitmap. photoPath and cachedPath hold the same path.
							originalBitmap3 = BitmapFactory.decodeFile(cachedPath, options);

							options.inJustDecodeBounds = true;
							options.inSampleSize = calculateSampleSize(options, maxImageSize);
							options.inJustDecodeBounds = false;

							originalBitmap3 = BitmapFactory.decodeFile(photoPath, options);
							fixImageOrientation();


							addBitmapSticker(originalBitmap3, false, false);
						} else {
							Toast.makeText(getApplicationContext(), "Please try again!!", 1).show();

						}
					} catch (Exception ignored) {
					}


				}

			else if (requestCode == ImagePicker.REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {


				Uri selectedImage = data.getData();
				// Gallery pictures larger than 720 pixels in either direction are resized within
				// 720 by 720 before they become a sticker.
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
				try {

					if (bitmap.getWidth() > 720 || bitmap.getHeight() > 720) {
						bitmap = BitmapUtils.resizeBitmap(bitmap, 720, 720).get();
					}

					addImageSticker("0", "", bitmap, true);

				} catch (Exception ignored) {
				}

			}

			// Text added or edited in the text editor
			else if ((requestCode == 500 || requestCode == 100) && resultCode == RESULT_OK && data != null) {
				try {
					Bundle extras = data.getExtras();
					TextModuleSettings settings = new TextModuleSettings();
					// Each value has a default for a missing key: a missing width gives 250 dp, a
					// missing text colour TextStyleDefaults.DEFAULT_TEXT_COLOR.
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

					if (noTextAddedYet) {
						noTextAddedYet = false;
					}
					// editingExisting is set only by openTextDecorator, so a result from a
					// new-text request adds a view instead.
					if (editingExisting && selectedText != null) {
						// Update the text being edited, keeping its rotation
						settings.setXRotateProg(selectedText.getXRotateProg());
						settings.setYRotateProg(selectedText.getYRotateProg());
						settings.setZRotateProg(selectedText.getZRotateProg());
						settings.setCurveRotateProg(selectedText.getCurveRotateProg());
						textXRotateSeekBar.setProgress(selectedText.getXRotateProg());
						textYRotateSeekBar.setProgress(selectedText.getYRotateProg());
						textZRotateSeekBar.setProgress(selectedText.getZRotateProg());
						// The curve bar shows 250 minus the curve value: a curve of 50 gives 200,
						// and a curve of 0 gives 250. A value of exactly 250 also shows 250. This
						// has its own catch, so a failure here does not skip the update below.
						try {
							if (selectedText.getCurveRotateProg() == 250) {
								curveSeekBar.setProgress(250);
							} else {
								curveSeekBar.setProgress(250 - selectedText.getCurveRotateProg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						selectedText.setTextInfo(settings, false);
						selectedText.setBorderVisibility(false);
						if (!selectedText.getBorderVisibility()) {
							selectedText.setBorderVisibility(true);
						}
						editingExisting = false;
					} else {
						settings.setXRotateProg(45);
						settings.setYRotateProg(45);
						settings.setZRotateProg(180);
						settings.setCurveRotateProg(0);
						textYRotateSeekBar.setProgress(45);
						textXRotateSeekBar.setProgress(45);
						textZRotateSeekBar.setProgress(180);
						curveSeekBar.setProgress(250);
						textShadowSeekBar.setProgress(0);
						bgAlphaSeekBar.setProgress(0);
						AutofitTextRel newText = new AutofitTextRel(this);
						canvasLayout.addView(newText);
						newText.setTextInfo(settings, false);
						newText.setId(View.generateViewId());
						newText.setOnTouchCallbackListener(this);
						newText.setBorderVisibility(false);
						newText.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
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
						hideControlsPanel();
					}
				} catch (Exception ignored) {
				}
			}


			// Ask again if any permission is still missing
			if (requestCode == 80) {
				// Checked whatever the resultCode, since what matters is the permissions' state
				// after the settings screen; anything still missing shows request 10's dialog
				// again.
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


			/**
			 * Back asks for confirmation, and OK finishes with a fade-in and zoom-out transition.
			 */
			@Override
			public void onBackPressed () {
				showConfirmDialog("Sure to exit?", 2);
			}



    public static AdHolder editorAdHolder;
    public static boolean isFrameMode;
    public static boolean adsEnabled;
    private static boolean adPendingShow;
    private static int adClickCount;

    private Dialog progressDialog;
    private HistoryManager historyManager;
    String restoredThumbnailName;
    private AlertDialog rateDialog;
    private Context activityContext;
    private RelativeLayout layersHandle;
    private Bitmap sourceBitmap;
    private FrameLayout frameContainer;
    private TextView[] tabLabels;
    private View activeController;

    /**
     * Click dispatch by view id: canvas, panel toggles, Tools and layers buttons, sticker tabs,
     * duplication, crop, the eight text tabs, alignment, letter case and the colour pickers.
     */
    @Override
    public void onClick(View v) {

        // A tap on empty canvas ends the selection and puts the background back at full opacity.
        if (v.getId() == IdRes.relativeLayoutTransparent ||
                v.getId() == IdRes.main_canvas_rl) {
            if (isFrameMode) {
                if (activeSticker != null) {
                    activeSticker.setEditing(false);
                }
            }
            backgroundImage.setImageAlpha(255);
            colorPanel.setVisibility(View.GONE);
            hideEditPanels();

        } else if (v.getId() == IdRes.imageViewFrames) {
            // In frame mode a tap on the frame image is ignored.
            if (isFrameMode) {
                return;
            }
            if (activeSticker != null) {
                activeSticker.setEditing(false);
            }
            colorPanel.setVisibility(View.GONE);
            hideEditPanels();

        } else if (v.getId() == IdRes.sticker_layout_controller_up_down_btn) {
            // Remembering the selected view here makes showStickerControls keep this panel's
            // collapsed or expanded state while that view stays selected.
            activeController = selectedView;
            adjustScrollViewPosition();
            colorPanel.requestLayout();
            colorPanel.postInvalidate();
            if (seekBarContainer.getVisibility() == View.VISIBLE) {
                collapseStickerPanel();
            } else {
                expandTopPanel();
            }

        } else if (v.getId() == IdRes.text_layout_controller_up_down_btn) {
            activeController = selectedView;
            adjustScrollViewPosition();
            textControlPanel.requestLayout();
            textControlPanel.postInvalidate();
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                collapseTextPanel();
            } else {
                expandBottomPanel();
            }

        } else if (v.getId() == IdRes.buttonHideAndShowScrollViewButtonsAnimation) {
            // Tools hides the button column while it is out ("show") and brings it back otherwise;
            // the Tools button itself stays.
            if (controlsButton.getTag().equals("show")) {
                controlsButton.setTag("hide");
                animationHelper.hideWithAnimation(buttonsScrollView);
            } else {
                showControlsPanel();
            }

        } else if (v.getId() == IdRes.btn_layers_show_hide) {
            // The layers panel slides in over 200 ms when closed. When open, it slides out, is
            // hidden after the same 200 ms, and the layers button returns. The selection and the
            // text and sticker panels are closed first.
            adjustScrollViewPosition();
            clearAllBorders();
            if (textControlPanel.getVisibility() == View.VISIBLE) {
                textControlPanel.startAnimation(hideAnimation);
                textControlPanel.setVisibility(View.GONE);
                showControlsPanel();
            }
            if (colorPanel.getVisibility() == View.VISIBLE) {
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            }
            if (layersContainer.getVisibility() == View.GONE) {
                layersButton.setVisibility(View.GONE);
                layersFragment.refreshLayers();
                layersContainer.setVisibility(View.VISIBLE);
                layersContainer.animate().translationX(layersContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                layersContainer.setVisibility(View.VISIBLE);
                layersContainer.animate().translationX(-layersContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                // Hide the layers panel once the slide-out animation has finished
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layersContainer.setVisibility(View.GONE);
                        layersButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

        } else if (v.getId() == IdRes.sticker_color_opacity) {
            // Sticker tabs: one of the opacity, rotation and effects panels is shown. The active
            // tab gets accent text on a transparent background, the others white text on accent.
            opacityPanel.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
            stickerRotationLayout.setVisibility(View.GONE);
            effectsScrollView.setVisibility(View.GONE);

            effectsTabLabel.setTextColor(Color.WHITE);
            colorTabLabel.setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            rotationTabLabel.setTextColor(Color.WHITE);
            colorOpacityTab.setBackgroundColor(Color.TRANSPARENT);
            stickerRotateHeaderContainer.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            effectsTab.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));

        } else if (v.getId() == IdRes.sticker_rotation_header_rl) {
            opacityPanel.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            effectsScrollView.setVisibility(View.GONE);
            stickerRotationLayout.setVisibility(View.VISIBLE);

            effectsTabLabel.setTextColor(Color.WHITE);
            colorTabLabel.setTextColor(Color.WHITE);
            rotationTabLabel.setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            colorOpacityTab.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            effectsTab.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            stickerRotateHeaderContainer.setBackgroundColor(Color.TRANSPARENT);

        } else if (v.getId() == IdRes.duplicate_sticker_ll) {
            // len is read before any copy is added, so the copies are not visited. clearAllBorders
            // runs after the first copy, so later originals lose their border and only the first
            // bordered sticker is duplicated.
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView) {
                    ResizableStickerView sticker = (ResizableStickerView) child;
                    if (sticker.getBorderVisibility()) {

                        ResizableStickerView copy = new ResizableStickerView(this);
                        canvasLayout.addView(copy);
                        copy.setComponentInfo(sticker.getComponentInfo(this));
                        copy.setId(View.generateViewId());
                        copy.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        clearAllBorders();
                        copy.setListener(this);
                        copy.setBorderVisibility(true);
                    }
                }
            }
        } else if (v.getId() == IdRes.sticker_effects_rl) {
            opacityPanel.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            effectsTab.setVisibility(View.VISIBLE);
            stickerRotationLayout.setVisibility(View.GONE);
            effectsScrollView.setVisibility(View.VISIBLE);

            colorTabLabel.setTextColor(Color.WHITE);
            effectsTabLabel.setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            colorOpacityTab.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            effectsTab.setBackgroundColor(Color.TRANSPARENT);
            rotationTabLabel.setTextColor(Color.WHITE);
            stickerRotateHeaderContainer.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));

            // FilterHelper is created on first use and reused; EffectListLoader fills the
            // thumbnail list in the background.
            if (effectsFilter == null)
                effectsFilter = new FilterHelper(getApplicationContext());

            if (effectsFilter.filters != null)
                filterThumbnails = new ArrayList(effectsFilter.filters.size());

            new EffectListLoader().execute();

        } else if (v.getId() == IdRes.crop_btn_ll) {
            cropSelectedSticker();
            resetCropState();
        } else if (v.getId() == IdRes.text_alignment_rl) {
            // Text tabs: each shows one of the eight panels, hides the rest, and selectTab colours
            // its header.
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.VISIBLE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_alignment_tv);
        } else if (v.getId() == IdRes.text_fonts_rl) {
            fontPanel.setVisibility(View.VISIBLE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_fonts_tv);
        } else if (v.getId() == IdRes.text_colors_rl) {
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.VISIBLE);
            textShadowLayout.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.txt_colors_tv);
        } else if (v.getId() == IdRes.lay_text_shader) {
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.VISIBLE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.txt_text_shader);
        } else if (v.getId() == IdRes.text_shadow_rl) {
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.VISIBLE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_shadow_tv);
        } else if (v.getId() == IdRes.lay_multi_color) {
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.VISIBLE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.txt_multi_color);
        } else if (v.getId() == IdRes.text_background_color_rl) {
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.VISIBLE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_background_color_tab_name);
        } else if (v.getId() == IdRes.text_curve_rl) {
            fontPanel.setVisibility(View.GONE);
            textColorLayout.setVisibility(View.GONE);
            textShadowLayout.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.VISIBLE);
            selectTab(IdRes.text_curve_tv);
        } else if (v.getId() == IdRes.text_left_ll || v.getId() == IdRes.align_text_left) {
            setTextGravityAll("L");
        } else if (v.getId() == IdRes.text_center_ll || v.getId() == IdRes.align_text_center) {
            setTextGravityAll("C");
        } else if (v.getId() == IdRes.text_right_ll || v.getId() == IdRes.align_text_right) {
            setTextGravityAll("R");
        } else if (v.getId() == IdRes.text_lower_ll || v.getId() == IdRes.btn_lower_case) {
            lowerCaseSelectedText();
        } else if (v.getId() == IdRes.text_capital_ll || v.getId() == IdRes.btn_upper_case) {
            uppercaseBorderedTexts();
        } else if (v.getId() == IdRes.text_pick_color_ib) {
            // The index of the bordered text and the current colour go to the picker. Borders are
            // cleared before it opens, and applyColorToSelection restores the border from the
            // index.
            int index = findLastBorderedTextIndex();
            clearAllBorders();
            detectOrientation();
            Intent intent = new Intent(this, PickColorFromImageActivity.class).putExtra(TextStyleDefaults.KEY_COLOR_TYPE,
                    "txtColor").putExtra(TextStyleDefaults.KEY_TEXT_INDEX, index)
                    .putExtra(TextStyleDefaults.KEY_COLOR, lastTextColor)
                    .putExtra(TextStyleDefaults.KEY_CATEGORY, defaultCategory)
                    .putExtra("ORIENTATION", screenOrientation);
            startActivityForResult(intent, 6);
        } else if (v.getId() == IdRes.text_shadow_pick_color_ib) {
            int index = findLastBorderedTextIndex();
            clearAllBorders();
            detectOrientation();
            Intent intent = new Intent(this, PickColorFromImageActivity.class)
                    .putExtra(TextStyleDefaults.KEY_COLOR_TYPE, "txtShadow")
                    .putExtra(TextStyleDefaults.KEY_TEXT_INDEX, index)
                    .putExtra(TextStyleDefaults.KEY_COLOR, shadowColor)
                    .putExtra("ORIENTATION", screenOrientation);
            startActivityForResult(intent, 6);

        } else if (v.getId() == IdRes.text_choose_color_ib) {
            // The dialog opens on the last text colour. OK passes the chosen colour to
            // applyTextColor, and cancel changes nothing.
            final AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(
                    MainActivity.this, lastTextColor,
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            applyTextColor(color);
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                            // cancel was selected by user
                        }
                    });
            ambilWarnaDialog.show();
        }

    }

    /**
     * Builds the editor. It reads the Message, RSVP, Place and Date extras, inflates and wires the
     * views, sets up ads and the update notice, places the extras as texts, then loads a random
     * card and, given a design id, the saved design.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String messageText = null;
            String rsvpText = null;
            String placeText = null;
            // Extras are read only on first creation, so a recreated instance does not add the
            // texts again.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    messageText = extras.getString("Message");
                    rsvpText = extras.getString("RSVP");
                    placeText = extras.getString("Place");
                    String dateText = extras.getString("Date");
                    // Date is joined to Place on a new line when Place is longer than one
                    // character, so "Hall" and "Sat" become "Hall\nSat". Otherwise, or with no
                    // Place, Date replaces Place.
                    if (dateText != null) {
                        if (placeText != null && placeText.length() > 1) {
                            placeText = placeText + "\n" + dateText;
                        } else {
                            placeText = dateText;
                        }
                    }
                }
            }

            setContentView(LayoutRes.main);

            initViews();

            displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            currentActivity = this;

            // Ads are on only when the resource string equals "yes", in any letter case, and
            // fewer than three ads were clicked in this process.
            if (getResources().getString(StringRes.show_facebook_ad).equalsIgnoreCase("yes") && adClickCount < 3) {
                adsEnabled = true;
            } else {
                adsEnabled = false;
            }
            showFacebookAd = adsEnabled;
            if (!isFirstLaunch) {
                // The holder is static, so it is created and loaded once per process. Later
                // instances refresh the one already loaded.
                // The input screen may have created and loaded it already.
                if (editorAdHolder == null) editorAdHolder = adHolder;
                if (editorAdHolder == null) {
                    editorAdHolder = new AdHolder(this);
                    editorAdHolder.load(true);
                } else {
                    refreshAdHolder();
                }

                if (adsEnabled) {

                    String placementId = getResources().getString(StringRes.facebook_app_unit);
                    // The placement id comes from the facebook_app_unit string.
                    interstitialAd = new InterstitialAd(this, placementId);

                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            if (debugEnabled) {
                                Toast.makeText(MainActivity.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // This only marks the ad as ready; loadInterstitialAd shows it.
                            adPendingShow = true;
                            adLoaded = true;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // The counter is static, so clicks add up across every instance in the
                            // process. After the third click adsEnabled is cleared, and later
                            // instances leave it off.
                            ++adClickCount;
                            if (adClickCount >= 3) {
                                adsEnabled = false;  // Don't show ads more than 3 times
                                showFacebookAd = adsEnabled;
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });

                    interstitialAd.loadAd();
                }
            }

            // The update notice appears once per flag, since clearUpdateFlag resets the flag
            // before the dialog.
            if (isAppUpdateAvailable()) {

                if (debugEnabled) {
                    Log.e("", "APPLICATION UPDATE IS AVAILABLE.");
                }

                clearUpdateFlag();
                String message;
                String installerPackage = null;
                try {
                    final PackageManager packageManager = getPackageManager();
                    // The installer package name can be null; a null or unknown installer gets the
                    // longer message that asks for a reinstall from the store.
                    installerPackage = packageManager.getInstallerPackageName(getPackageName());

                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                }
                if (!"com.android.vending".equals(installerPackage) && !"com.google.android.feedback".equals(installerPackage)) {
                    message = "New version of App is available in Google Play Store, please update. To update it, please uninstall first and download from Google play store.";
                } else {
                    message = "New version is available in Google Play Store, please update.";
                }
                new UpdateNotifier().showUpdateDialog(this, message);
            } else {
                if (debugEnabled) {
                    Log.i("", "This is the latest version of the application.");
                }
            }

            Context context = getApplicationContext();
            getDisplaySize(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());

            // Default style for the texts created from the intent extras
            TextModuleSettings defaultSettings = new TextModuleSettings();

            defaultSettings.setWidth(DensityUtils.dpToPx(this, 250));
            defaultSettings.setHeight(DensityUtils.dpToPx(this, 100));
            defaultSettings.setFontName("default.ttf");
            defaultSettings.setTextColor(TextStyleDefaults.DEFAULT_TEXT_COLOR);
            defaultSettings.setTextAlpha(100);
            defaultSettings.setShadowColor(TextStyleDefaults.DEFAULT_SHADOW_COLOR);
            defaultSettings.setShadowProp(0);
            defaultSettings.setBgColor(0);
            defaultSettings.setBgDrawable("0");
            defaultSettings.setBgAlpha(255);
            defaultSettings.setRotation(0F);
            defaultSettings.setLabel("");

            // Each text reuses defaultSettings with a new position: Message at (100, 0), RSVP at
            // (100, 900), Place at (100, 500) with a 160 dp box. Place needs more than two
            // characters, the others at least one.
            if (messageText != null && messageText.length() > 0) {
                defaultSettings.setPosX(100.0f);
                defaultSettings.setPosY(0.0f);
                addOrUpdateText(messageText, defaultSettings);
            }
            if (rsvpText != null && rsvpText.length() > 0) {
                defaultSettings.setPosX(100.0f);
                defaultSettings.setPosY(900.0f);
                addOrUpdateText(rsvpText, defaultSettings);
            }
            if (placeText != null && placeText.length() > 2) {
                defaultSettings.setHeight(DensityUtils.dpToPx(this, 160));
                defaultSettings.setPosX(100.0f);
                defaultSettings.setPosY(500.0f);
                addOrUpdateText(placeText, defaultSettings);
            }

            // prefsEditor is created only here, after the texts above; selectView writes the font
            // through it.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();

            // The rating prompt may appear once one day and five launches have passed.
            AppRater appRater = new AppRater(this);
            appRater.setDaysBeforePrompt(1);
            appRater.setLaunchesBeforePrompt(5);

            rateDialog = appRater.show();
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }

        if (getResources().getString(StringRes.is_frame).equalsIgnoreCase("yes")) {
            isFrameMode = true;
        } else {
            isFrameMode = false;
        }
        isActive = true;
        // A new card has no aspect ratio to be cut to and no background resource name, so
        // saveDesign stores the card picture itself and opening the design reads it back.
        designAspectRatio = "";
        designTypeKey = "";
        // A random card is loaded first, and loadDesignFromIntent replaces it when the intent
        // carries a design id.
        reloadImage();

        loadDesignFromIntent(getIntent());

        activityContext = this;
    }

    /**
     * One catch covers all cleanup, so super.onDestroy always runs. An exception from
     * cameraHolder.release skips releaseViews. A null cameraHolder is skipped.
     */
    @Override
    protected void onDestroy() {
        try {
            if (currentActivity == this) currentActivity = null;
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (cameraHolder != null) cameraHolder.release();
            releaseViews();
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    /**
     * A new intent delivered to a running editor can load another saved design.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDesignFromIntent(intent);
    }


    boolean textTouchPending;
    private CameraCapture cameraCapture;










    /**
     * Each branch changes only bordered items. Rotation bars ignore 0 and snap near their centre:
     * 42 to 48 becomes 45 on X and Y, 175 to 185 becomes 180 on Z, 245 to 255 becomes 250 on the
     * curve bar. setProgress on a snapped bar calls back here with the centre value. The angle
     * sent is the centre minus progress, so X at 60 gives -15 and Z at 200 gives -20.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

        if (seekBar.getId() == IdRes.sticker_alpha_seekbar)
        {

            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView) {
                    if (((ResizableStickerView) child).getBorderVisibility() == true) {
                        ResizableStickerView stickerView = (ResizableStickerView) child;
                        stickerView.setAlphaProg(progress);
                    }
                }
            }
            count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView) {
                    if (((ResizableStickerView) child).getBorderVisibility() == true) {
                        ResizableStickerView stickerView = (ResizableStickerView) child;
                        stickerView.setAlphaProg(progress);
                    }
                }
            }

        }

        else if (seekBar.getId() == IdRes.sticker_hue_seekbar) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView) {
                    if (((ResizableStickerView) child).getBorderVisibility() == true) {
                        ResizableStickerView stickerView = (ResizableStickerView) child;
                        stickerView.setHueProg(progress);
                    }
                }
            }
            count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView) {
                    if (((ResizableStickerView) child).getBorderVisibility() == true) {
                        ResizableStickerView stickerView = (ResizableStickerView) child;
                        stickerView.setHueProg(progress);
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.sticker_rotate_seekbar_vertical) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;

                            // A snapped X bar sends 0 for X. The other angles come from their
                            // bars, and the three raw bar values are passed along as well.
                            if (progress >= 42 && progress <= 48) {
                                stickerXRotateSeekBar.setProgress(45);
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(0, 45 - yProg, 180 - zProg, xProg, yProg, zProg);
                            } else {
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - progress, 45 - yProg, 180 - zProg, xProg, yProg, zProg);
                            }
                        }
                    }
                }
                count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            if (progress >= 42 && progress <= 48) {
                                stickerXRotateSeekBar.setProgress(45);
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(0, 45 - yProg, 180 - zProg, xProg, yProg, zProg);
                            } else {
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - progress, 45 - yProg, 180 - zProg, xProg, yProg, zProg);
                            }
                        }
                    }
                }

            }
        }
        else if (seekBar.getId() == IdRes.sticker_rotate_seekbar_horizontal) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            // Horizontal counterpart of the vertical case. Progress from 42 to 48
                            // snaps stickerYRotateSeekBar to 45 and sends 0 for this axis. Otherwise the
                            // angle is 45 minus progress.
                            if (progress >= 42 && progress <= 48) {
                                stickerYRotateSeekBar.setProgress(45);
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 0, 180 - zProg, xProg, yProg, zProg);
                            } else {
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 45 - progress, 180 - zProg, xProg, yProg, zProg);
                            }
                        }
                    }
                }
                count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            if (progress >= 42 && progress <= 48) {
                                stickerYRotateSeekBar.setProgress(45);
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 0, 180 - zProg, xProg, yProg, zProg);
                            } else {
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 45 - progress, 180 - zProg, xProg, yProg, zProg);
                            }
                        }
                    }
                }

            }
        }
        else if (seekBar.getId() == IdRes.sticker_rotate_seekbar) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            if (progress >= 175 && progress <= 185) {
                                stickerRotateSeekBar.setProgress(180);
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();

                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 45 - yProg, 0, xProg, yProg, zProg);
                            } else {
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 45 - yProg, 180 - progress, xProg, yProg, zProg);
                            }
                        }
                    }
                }
                count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            if (progress >= 175 && progress <= 185) {
                                stickerRotateSeekBar.setProgress(180);
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();

                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 45 - yProg, 0, xProg, yProg, zProg);
                            } else {
                                int xProg = stickerXRotateSeekBar.getProgress();
                                int yProg = stickerYRotateSeekBar.getProgress();
                                int zProg = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - xProg, 45 - yProg, 180 - progress, xProg, yProg, zProg);
                            }
                        }
                    }
                }

            }
        }
        else if (seekBar.getId() == IdRes.sticker_compress_seekbar) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            // Progress 0 is ignored.
                            stickerView.setScaleViewProg(progress);

                        }
                    }
                }
                count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
                            stickerView.setScaleViewProg(progress);

                        }
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_color_alpha_seekbar) {
				// The text alpha progress is stored in textAlphaProgress before it is applied,
				// even when no text is selected.
				textAlphaProgress = progress;
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof AutofitTextRel) {
                    if (((AutofitTextRel) child).getBorderVisibility() == true) {
                        AutofitTextRel textView = (AutofitTextRel) child;
                        textView.setTextAlpha(progress);
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_intensity_seekbar) {

            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof AutofitTextRel) {
                    if (((AutofitTextRel) child).getBorderVisibility() == true) {
                        AutofitTextRel textView = (AutofitTextRel) child;

                        textView.setTextShadowProg(progress);
                        textShadowProgress = progress;
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.x_angle_seekbar_shadow) {

            int count = canvasLayout.getChildCount();
            // The bar value maps to an offset: 10 gives 0, 11 to 20 give 1 to 10, 9 down to 1 give
            // -2 to -10, and 0 gives -11. Any value above 20 is used as it is. For example, 15
            // gives 5 and 7 gives -4.
            shadowOffsetX = progress;
            if(progress == 10)
            {
                shadowOffsetX = 0;
            }
            else if(progress == 11)
            {
                shadowOffsetX = 1;
            }
            else if(progress == 12)
            {
                shadowOffsetX = 2;
            }
            else if(progress == 13)
            {
                shadowOffsetX = 3;
            }
            else if(progress == 14)
            {
                shadowOffsetX = 4;
            }
            else if(progress == 15)
            {
                shadowOffsetX = 5;
            }
            else if(progress == 16)
            {
                shadowOffsetX = 6;
            }
            else if(progress == 17)
            {
                shadowOffsetX = 7;
            }
            else if(progress == 18)
            {
                shadowOffsetX = 8;
            }
            else if(progress == 19)
            {
                shadowOffsetX = 9;
            }
            else if(progress == 20)
            {
                shadowOffsetX = 10;
            }
            else if(progress == 9)
            {
                shadowOffsetX = -2;
            }
            else if(progress == 8)
            {
                shadowOffsetX = -3;
            }
            else if(progress == 7)
            {
                shadowOffsetX = -4;
            }
            else if(progress == 6)
            {
                shadowOffsetX = -5;
            }
            else if(progress == 5)
            {
                shadowOffsetX = -6;
            }
            else if(progress == 4)
            {
                shadowOffsetX = -7;
            }
            else if(progress == 3)
            {
                shadowOffsetX = -8;
            }
            else if(progress == 2)
            {
                shadowOffsetX = -9;
            }
            else if(progress == 1)
            {
                shadowOffsetX = -10;
            }
            else if(progress == 0)
            {
                shadowOffsetX = -11;
            }
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof AutofitTextRel) {
                    if (((AutofitTextRel) child).getBorderVisibility() == true) {
                        AutofitTextRel textView = (AutofitTextRel) child;
                        textView.setTextShadowAngleX(shadowOffsetX);
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.y_angle_seekbar_shadow) {
            // Same mapping as the X bar: 13 gives 3 and 4 gives -7.
            shadowOffsetY = progress;
            if(progress == 10)
            {
                shadowOffsetY = 0;
            }
            else if(progress == 11)
            {
                shadowOffsetY = 1;
            }
            else if(progress == 12)
            {
                shadowOffsetY = 2;
            }
            else if(progress == 13)
            {
                shadowOffsetY = 3;
            }
            else if(progress == 14)
            {
                shadowOffsetY = 4;
            }
            else if(progress == 15)
            {
                shadowOffsetY = 5;
            }
            else if(progress == 16)
            {
                shadowOffsetY = 6;
            }
            else if(progress == 17)
            {
                shadowOffsetY = 7;
            }
            else if(progress == 18)
            {
                shadowOffsetY = 8;
            }
            else if(progress == 19)
            {
                shadowOffsetY = 9;
            }
            else if(progress == 20)
            {
                shadowOffsetY = 10;
            }
            else if(progress == 9)
            {
                shadowOffsetY = -2;
            }
            else if(progress == 8)
            {
                shadowOffsetY = -3;
            }
            else if(progress == 7)
            {
                shadowOffsetY = -4;
            }
            else if(progress == 6)
            {
                shadowOffsetY = -5;
            }
            else if(progress == 5)
            {
                shadowOffsetY = -6;
            }
            else if(progress == 4)
            {
                shadowOffsetY = -7;
            }
            else if(progress == 3)
            {
                shadowOffsetY = -8;
            }
            else if(progress == 2)
            {
                shadowOffsetY = -9;
            }
            else if(progress == 1)
            {
                shadowOffsetY = -10;
            }
            else if(progress == 0)
            {
                shadowOffsetY = -11;
            }

            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof AutofitTextRel) {
                    if (((AutofitTextRel) child).getBorderVisibility() == true) {
                        AutofitTextRel textView = (AutofitTextRel) child;
                        textView.setTextShadowAngleY(shadowOffsetY);
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_background_color_opacity_seekbar) {
            int count = canvasLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof AutofitTextRel) {
                    if (((AutofitTextRel) child).getBorderVisibility() == true) {
                        AutofitTextRel textView = (AutofitTextRel) child;
                        textView.setBgAlpha(progress);
                        bgAlphaValue = progress;
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_rotate_vertical_seekbar) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof AutofitTextRel) {
                        if (((AutofitTextRel) child).getBorderVisibility() == true) {
                            AutofitTextRel textView = (AutofitTextRel) child;
                            if (progress >= 42 && progress <= 48) {
                                textXRotateSeekBar.setProgress(45);
                                int xProg = textXRotateSeekBar.getProgress();
                                int yProg = textYRotateSeekBar.getProgress();
                                int zProg = textZRotateSeekBar.getProgress();
                                // The bend is 250 minus the curve bar, so 200 gives 50. It is
                                // passed along so that rotating keeps the text's current bend.
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(0, 45 - yProg, 180 - zProg, xProg, yProg, zProg, textCurve);
                            } else {
                                int xProg = textXRotateSeekBar.getProgress();
                                int yProg = textYRotateSeekBar.getProgress();
                                int zProg = textZRotateSeekBar.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - progress, 45 - yProg, 180 - zProg, xProg, yProg, zProg, textCurve);
                            }
                        }
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_rotate_horizontal_seekbar) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof AutofitTextRel) {
                        if (((AutofitTextRel) child).getBorderVisibility() == true) {
                            AutofitTextRel textView = (AutofitTextRel) child;
                            if (progress >= 42 && progress <= 48) {
                                textYRotateSeekBar.setProgress(45);
                                int xProg = textXRotateSeekBar.getProgress();
                                int yProg = textYRotateSeekBar.getProgress();
                                int zProg = textZRotateSeekBar.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - xProg, 0, 180 - zProg, xProg, yProg, zProg, textCurve);
                            } else {
                                int xProg = textXRotateSeekBar.getProgress();
                                int yProg = textYRotateSeekBar.getProgress();
                                int zProg = textZRotateSeekBar.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - xProg, 45 - progress, 180 - zProg, xProg, yProg, zProg, textCurve);
                            }
                        }
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_curve_bend_seekbar) {

            // This id belongs to textZRotateSeekBar, the Z rotation; the bend bar is
            // text_curve_bend_seekbar1 below.
            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof AutofitTextRel) {
                        if (((AutofitTextRel) child).getBorderVisibility() == true) {
                            AutofitTextRel textView = (AutofitTextRel) child;
                            if (progress >= 175 && progress <= 185) {
                                textZRotateSeekBar.setProgress(180);
                                int xProg = textXRotateSeekBar.getProgress();
                                int yProg = textYRotateSeekBar.getProgress();
                                int zProg = textZRotateSeekBar.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - xProg, 45 - yProg, 0, xProg, yProg, zProg, textCurve);
                            } else {
                                int xProg = textXRotateSeekBar.getProgress();
                                int yProg = textYRotateSeekBar.getProgress();
                                int zProg = textZRotateSeekBar.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - xProg, 45 - yProg, 180 - progress, xProg, yProg, zProg, textCurve);
                            }
                        }
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_curve_bend_seekbar1) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof AutofitTextRel) {
                        if (((AutofitTextRel) child).getBorderVisibility() == true) {
                            AutofitTextRel textView = (AutofitTextRel) child;
                            // 245 to 255 snaps the bar to 250 and sets no bend. Otherwise the bend
                            // is 250 minus progress, so 100 gives 150 and 300 gives -50.
                            if (progress >= 245 && progress <= 255) {
                                curveSeekBar.setProgress(250);
                                textView.setTextCurveRotateProg(0);
                            } else {
                                textView.setTextCurveRotateProg(250 - progress);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Handles the result of a runtime permission request. Each case catches its own exceptions, so
     * one failing action only loses that action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

			
				case 10: {
				try{
					// Below API 23 permissions are granted at install, and this case just returns.
					if (Build.VERSION.SDK_INT < 23) { return; }

					// The permissions themselves are checked rather than every grantResults entry.
					// Request 10 asks for three, but only camera and write storage are needed
					// here.
					if (grantResults.length > 0 && checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
						if(cameraButtonView!=null){cameraCapture.prepare();cameraCapture.imagePicker.openCamera(cameraButtonView);}
			
					}
					else {
				
						Toast.makeText(getApplicationContext(), "App requires Camera and Storage Permission for Taking Photo with Camera...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				case 11: {
				try{
					if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
						// Read access for the gallery opens the gallery-only chooser as request 0.
						startActivityForResult(createImageSourceChooser(false, true), 0);
			
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Gallery requires Read Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				case 12: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
						// Request 12 needs only its first result granted and then opens the camera
						// as request 10 does.
						if(cameraButtonView!=null){cameraCapture.prepare();cameraCapture.imagePicker.openCamera(cameraButtonView);}
			
					}
					else {
				
						Toast.makeText(getApplicationContext(), "App requires Camera Permission for Taking Photo with Camera...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				case 13: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {

						// Storage allowed for saving leads to the save confirmation, action 3,
						// which runs saveDesign.
						showConfirmDialog("Sure to save Creation?", 3);
						
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Save requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				case 14: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
							// Storage allowed for sharing renders and shares at once through
							// captureAndShare.
							captureAndShare();
						
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Share requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				// Request 15: storage for preview. It calls shareImage, not captureAndShare.
				case 15: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
							shareImage();
						
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Preview requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				

        }
    }

    /**
     * cameraPhotoPath is static, so it is lost if the process ends while the camera app is open;
     * the saved IMAGE_PATH brings it back.
     */
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
		try{
			cameraPhotoPath = savedInstanceState.getString("IMAGE_PATH");}catch (Exception e){}
		}

    }


	/**
	 * After a preview or share, isEditing makes the return delete temp.jpg from the files folder.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try{
			if (isEditing) {

				isEditing =false;

				//..get file and delete it..
				File file = getFileStreamPath("temp.jpg");
				if(file!=null && file.exists())file.delete();
			}
	}catch(Exception e){if (debugMode) e.printStackTrace();}}

    /**
     * A rotate start selects the view with show_border, so other borders are not cleared.
     */
    @Override
	public void onRotateDown(View view) {

		selectView(view, "show_border");
    }

    @Override
	public void onRotateMove(View view) {

		updateStickerPanel(view);
    }

    @Override
	public void onRotateUp(View view) {

		showStickerControls(view);
    }

    /**
     * Saves cameraPhotoPath under IMAGE_PATH for onRestoreInstanceState.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try{
			outState.putString("IMAGE_PATH", MainActivity.cameraPhotoPath);}catch (Exception e){}

    }

    /**
     * Scaling only refreshes the bars; the panel opens in onScaleUp.
     */
    @Override
	public void onScaleDown(View view) {

		updateStickerPanel(view);
    }

    @Override
	public void onScaleUp(View view) {

		showStickerControls(view);
    }

    /**
     * A touch selects the view alone, then, once colorPanel is laid out, starts the pendingAction
     * loop. textTouchPending stops a second loop from starting before onTouchUp resets it.
     */
    @Override
	public void onTouchDown(View view) {

            selectView(view, "hide_border");

			if(!textTouchPending) {
				colorPanel.post(new Runnable() {
					@Override
					public void run() {
						textTouchPending = true;
						handler.post(pendingAction);
					}
				});
			}
    }

    /**
     * Moving fades the background when needed and keeps the bars current.
     */
    @Override
	public void onTouchMove(View view) {

			updateStickerAlpha();
            updateStickerPanel(view);
    }


    public static boolean interstitialShown;
    public static int interstitialShowCount;
    public Button captureButton;
    private LinearLayout seekBarContainer2;
    private ImageEditor imageEditor;
    private ImageProcessor imageProcessor;
    HashMap<Integer, Object> elementsById;
    private SeekBar colorWeightSeekBar;
    private RelativeLayout colorControlsLayout2;
    private FrameLayout paintContainer;
    private String pkgName;

    /**
     * On the first focus after a picture was picked, decodes it with the screen size passed to
     * BitmapSampler, resizes it within 1280 by 1280 and adds it as a selected sticker. The layers
     * panel stays on top and any camera preview stays hidden. On every focus change the Tools
     * column is shown and the orientation recomputed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only once per pending image: imagePending is cleared first, so later focus changes skip
        // the reload. Any failure is swallowed and printed only in debugMode.
        try {
            if (imagePending) {
                imagePending = false;

                if (cropSquare) {
                    originalBitmap3 = BitmapSampler.decodeSampledBitmap(pickedImageUri, screenWidth, screenHeight);
                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        originalBitmap3 = BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    } else {
                        originalBitmap3 = BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    }
                    addImageSticker("0", "", originalBitmap3);
                } else {
                    originalBitmap3 = BitmapSampler.decodeSampledBitmap(pickedImageUri, screenWidth, screenHeight);

                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        originalBitmap3 = BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    } else {
                        originalBitmap3 = BitmapUtils.resizeBitmap(originalBitmap3, 1280, 1280).get();
                    }
                    addImageSticker("0", "", originalBitmap3);
                }

                if (layersContainer != null)
                    layersContainer.bringToFront();


                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.GONE);
                }
                cameraReady = false;


                framesButton.setEnabled(true);

            }
            buttonsScrollView.setVisibility(View.VISIBLE);
            detectOrientation();
            detectOrientation();
            canvasLayout.invalidate();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Called from onDestroy. It clears Glide's memory cache, drops the view and panel fields and
     * asks for garbage collection.
     */
    public void releaseViews() {
        try {
            com.bumptech.glide.Glide.get(this).clearMemory();
            canvasLayout = null;
            colorControlsLayout = null;
            textControlPanel = null;
            colorPanel = null;
            showAnimation = null;
            hideAnimation = null;
            textZRotateSeekBar = null;
            textYRotateSeekBar = null;
            stickerRotateSeekBar = null;
            stickerScaleSeekBar = null;
            stickerYRotateSeekBar = null;
            textXRotateSeekBar = null;
            textShadowSeekBar = null;
            curveSeekBar = null;
            stickerOpacitySeekBar = null;
            stickerHueSeekBar = null;
            bgAlphaSeekBar = null;
            seekBarContainer2 = null;
            fontTypeface = null;
            stickerRotationLayout = null;
            colorOpacityTab = null;
            fontNames = null;
            textColorLayout = null;
            textShadowLayout = null;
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
            duplicateStickerButton = null;
            fontsAdapter = null;
            canvasFrame = null;
            layersButton = null;
            layersFragment = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * labelRes is 0 when the manifest label is a plain string; getString(0) then throws and null
     * is returned.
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

    /**
     * Ends the scroll-follow loop started by onTouchDown and opens the view's panel.
     */
    @Override
    public void onTouchUp(View view) {
        textTouchPending = false;
        handler.removeCallbacks(pendingAction);
        showStickerControls(view);
    }

    /**
     * Steps forward one change through the HistoryManager built for the current canvas; errors are
     * printed only in debugMode.
     */
    public void redoCanvasButtonClickHandler(View v) {
        try {
            historyManager.redo();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Steps back one change through the same HistoryManager.
     */
    public void undoCanvasButtonClickHandler(View v) {
        try {
            historyManager.undo();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Share path: removes the selection marks and takes a pending camera picture. ShareCardSaver
     * then renders and saves the canvas in the background and opens the share screen.
     */
    public void captureAndShare() {
        try {
            applyCustomTextState();
            deselectAllStickers();
            // The editor's texts and stickers (AutofitTextRel, ResizableStickerView) lose their
            // borders too.
            clearAllBorders();
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
                backgroundImage.setImageAlpha(255);
                backgroundImage.invalidate();
            }
            try {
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

            // The task renders the canvas after the selection marks above are gone.
            new ShareCardSaver(MainActivity.this).execute();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * At most one interstitial per session once interstitialShown is set. After a show, the next
     * one is requested at once, and interstitialShowCount counts the shows that callers compare with 10.
     */
    public void showInterstitial() {
        try {
            // With no holder or no helper, the interstitial loaded in onCreate is tried through
            // loadInterstitialAd. A holder whose ad is not ready only requests one.
            if (interstitialShown) {
                return;
            } else if (editorAdHolder != null && editorAdHolder.interstitialHelper != null
                    && editorAdHolder.interstitialHelper.interstitialAd.isLoaded()) {
                editorAdHolder.interstitialHelper.interstitialAd.show();
                editorAdHolder.interstitialHelper.requestNewInterstitial();
                interstitialShowCount++;
            } else if (editorAdHolder == null || editorAdHolder.interstitialHelper == null) {
                loadInterstitialAd();
            } else
                editorAdHolder.interstitialHelper.requestNewInterstitial();
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Opens a dialog with a suggestion dropdown. OK with text adds a new selected AutofitTextRel
     * and opens the text panel; OK with empty text, or Cancel, only closes it.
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

            ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    LayoutRes.single_textview,
                    getResources().getStringArray(AutoTextIds.auto_text_suggestions));

            autoCompleteText.setAdapter(suggestionAdapter);
            // Each touch shows the full suggestion list, and returning false lets the field still
            // take focus and place the cursor.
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
                        if (!(autoCompleteText.getText().length() == 0)) {
                            Toast.makeText(getApplicationContext(), "Double click to Edit!!", Toast.LENGTH_SHORT)
                                    .show();

                            String selectedString = autoCompleteText.getText().toString();
                            try {
                                SpannableString text = new SpannableString(selectedString);

                                TextModuleSettings textSettings = new TextModuleSettings();

                                // The box is a third of the screen wide, placed 250 dp from the
                                // left and 100 dp from the top, 750 and 300 pixels at density 3.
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

                                if (noTextAddedYet) {
                                    noTextAddedYet = false;
                                }
                                // The bars below apply to bordered texts, so the old selection is
                                // cleared first; opacity 0 would otherwise blank the old text.
                                clearAllBorders();

                                // 45, 45 and 180 are the text's starting values and also the
                                // centre points of the Y, X and Z rotate bars; the curve bar at
                                // 250 means no bend.
                                int defTextSize = 45;
                                textSettings.setTextSize(defTextSize);
                                int defStrokeSize = 45;
                                textSettings.setStrokeSize(defStrokeSize);
                                int defRadiusSize = 180;
                                textSettings.setRadius(defRadiusSize);
                                int defAlpha = 0;
                                textSettings.setTextureAlpha(defAlpha);
                                textYRotateSeekBar.setProgress(defTextSize);
                                textXRotateSeekBar.setProgress(defStrokeSize);
                                textZRotateSeekBar.setProgress(defRadiusSize);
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
                                textView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                                int clildCnt = (int) canvasLayout.getChildCount();

                                // Select the most recently added text view
                                if (!(clildCnt == 0)) {
                                    // The view just added is the last child, so it becomes the
                                    // bordered selectedText.
                                    View childView = (View) canvasLayout.getChildAt(clildCnt - 1);
                                    if (childView instanceof AutofitTextRel) {
                                        if (!((AutofitTextRel) childView).getBorderVisibility()) {
                                            ((AutofitTextRel) childView).setBorderVisibility(true);
                                            selectedText = ((AutofitTextRel) childView);
                                        }
                                    }
                                }

                                if (textControlPanel.getVisibility() == View.GONE) {
                                    textControlPanel.setVisibility(View.VISIBLE);
                                    textControlPanel.startAnimation(showAnimation);
                                    hideControlsPanel();
                                }

                            } catch (Exception e) {
                                // The dialog stays open with the entered text.
                                Toast.makeText(getApplicationContext(), "The text could not be added.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The field is cleared after dismissing, so the next dialog starts fresh.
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

    /**
     * Closes the panels, may show an interstitial while fewer than 10 were shown, then opens the
     * sticker picker; the pick returns as request 98.
     */
    public void stickersButtonClickListener(final View view) {
        try {
            hideEditPanels();

            Intent stickerPickerIntent = new Intent(getApplicationContext(), ImageCategoriesActivity.class);
            stickerPickerIntent.putExtra("code", 98);
            stickerPickerIntent.putExtra("category", 0);
            stickerPickerIntent.putExtra("ORIENTATION", screenOrientation);
            try {

                if (!interstitialShown && interstitialShowCount < 10) {
                    showInterstitial();
                }
            } catch (Exception e) {

            }
            startActivityForResult(stickerPickerIntent, 98);
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }

    }

    /** Opens the card picker; the picked card comes back as request 99. */
    public void backgroundButtonClickListener(final View view) {
        hideEditPanels();
        startActivityForResult(new Intent(getApplicationContext(), ImageCategoriesActivity.class).putExtra("code", 99), 99);
    }

    /** A photo from the gallery (request 0), once read storage is allowed (request 11). */
    public void photoButtonClickListener(final View view) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog(11);
            } else {
                startActivityForResult(createImageSourceChooser(false, true), 0);
            }
        } catch (Exception e) {
            if (debugMode)
                e.printStackTrace();
        }
    }

    /** A photo from the camera, once the camera and storage are allowed (request 10). */
    public void cameraButtonClickListener(final View view) {
        // The view is kept so that the permission callback can open the camera with it.
        cameraButtonView = view;
        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog(10);
        } else {
            cameraCapture.prepare();
            cameraCapture.imagePicker.openCamera(cameraButtonView);
        }
    }

    /**
     * A first call starts loading the interstitial made in onCreate. Once onAdLoaded marks it
     * ready, the next call shows it and clears the mark. Nothing happens once interstitialShown is
     * set or 10 were shown.
     */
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
            if (interstitialShowCount < 10) {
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
            int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (Build.VERSION.SDK_INT >= 23 && permissionCheck != 0) {
                permissionPending = true;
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
     * Shows a yes/no dialog, and yes runs the action id: 0 applyChanges, 1 sets the card as
     * wallpaper, 2 leaves the editor, 3 runs saveDesign, 4 blurs the background image. No only
     * closes it.
     */
    void showConfirmDialog(String msg, final int action) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.alert_dialog_header_icon);
        dialog.setCancelable(false);
        TextView titleView = (TextView) dialog.findViewById(IdRes.title);
        TextView messageView = (TextView) dialog.findViewById(IdRes.message);
        Typeface typeface = FontUtils.getTypeface(MainActivity.this);
        titleView.setTextSize(20);
        titleView.setTypeface(typeface, Typeface.BOLD);
        titleView.setText(getResources().getString(StringRes.alert));
        messageView.setTypeface(typeface);
        messageView.setText(msg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(IdRes.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setAnimation(android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), AnimationIds.anim_zoom));
                dialog.dismiss();
                if (action == 0) {
                    applyChanges();
                } else if (action == 1) {
                    new SetWallpaperTask(MainActivity.this).execute();
                } else if (action == 2) {
                    finish();
                    overridePendingTransition(AnimationIds.fadein, AnimationIds.zoomout_activity);

                } else if (action == 3)
                    saveDesign();
                else if (action == 4) {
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
        // Width is the screen width less a fifth, for example 1080 - 216 = 864. For action 0 the
        // height is also based on the width, 1080 - 180 = 900; ids 1 to 4 use the screen height /
        // 2.5, for example 1920 / 2.5 = 768.
        lp.width = screenDimensions[0] - screenDimensions[0] / 5;
        if (action != 1 && action != 2 && action != 3 && action != 4)
            lp.height = screenDimensions[0] - screenDimensions[0] / 6;
        else
            lp.height = (int) (screenDimensions[1] / 2.5);
        dialog.show();
        Window window = dialog.getWindow();
        window.setAttributes(lp);

    }

    /**
     * The wallpaper is set by SetWallpaperTask after confirmation, through action 1.
     */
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
            // Builds the view's box on screen, shifted back by the scrollOffset applied
            // earlier, rotated about its centre. mapRect returns the bounding box of the rotated
            // corners.
            int scrollLocation[] = new int[2];
            optionsScroll.getLocationOnScreen(scrollLocation);
            float scrollTop = scrollLocation[1];
            float rectWidth = v.getWidth();

            float rectHeight = v.getHeight();
            float rectLeft = v.getX();
            float viewTop = v.getY() + scrollTop - scrollOffset;
            float angle = 0;
            // A view that is neither sticker nor text fails the cast, and the outer catch ends the
            // call.
            if (v instanceof ResizableStickerView) {
                angle = ((ResizableStickerView) v).getRotation();
            } else
                angle = ((AutofitTextRel) v).getRotation();
            Matrix matrix = new Matrix();
            RectF rect = new RectF(rectLeft, viewTop, rectLeft + rectWidth, viewTop + rectHeight);
            matrix.postRotate(angle, rectWidth / 2 + rectLeft, rectHeight / 2 + viewTop);
            matrix.mapRect(rect);
            float rectTop = Math.min(rect.top, rect.bottom);
            // Acts only when the rotated box's top is above the scroll view's top and the options
            // are scrolled. They then scroll back by a quarter of the overlap and grow by the same
            // amount: an overlap of 200 at scroll 300 gives 250.
            if (scrollTop > rectTop) {
                int overlap = (int) (scrollTop - rectTop);
                try {
                    float pagePosition = optionsScroll.getScrollY();
                    if (pagePosition > 0) {
                        pagePosition -= (int) (overlap) / 4;
                        if (pagePosition >= 0) {
                            optionsScroll.smoothScrollTo(0, (int) (pagePosition));
                            optionsScroll.getLayoutParams().height = (int) (optionsScroll.getHeight() + overlap / 4.0F);
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                        } else {

                            // Scrolling back past zero instead resets scrollOffset and restores
                            // the baseline layout.
                            scrollOffset = 0;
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
        // A null view, as before any selection, does nothing.
        if (v != null) {
            try {
                int a[] = new int[2];
                v.getLocationOnScreen(a);
                float viewWidth = v.getWidth();
                float viewHeight = v.getHeight();
                float rotationAngle = 0;
                if (v instanceof ResizableStickerView) {
                    rotationAngle = ((ResizableStickerView) v).getRotation();
                } else
                    rotationAngle = ((AutofitTextRel) v).getRotation();
                if (optionsScroll != null) {
                    int scrollLocation[] = new int[2];
                    optionsScroll.getLocationOnScreen(scrollLocation);
                    optionsScrollTop = scrollLocation[1];
                    float viewLeft = v.getX();
                    float viewY = v.getY();
                    // The box is built in screen coordinates using the scroll view's on-screen top
                    // (optionsScrollTop), rotated about its centre. Its lower edge, less the current
                    // scroll, is compared with the top of the matching seek bar container.
                    float viewTop = viewY + optionsScrollTop;
                    scrollShiftLimit = optionsScrollTop - DensityUtils.dpToPx(MainActivity.this, 0);
                    Matrix mMatrix = new Matrix();
                    RectF mRect = new RectF(viewLeft, viewTop, viewLeft + viewWidth, viewTop + viewHeight);
                    mMatrix.postRotate(rotationAngle, viewWidth / 2 + viewLeft, viewHeight / 2 + viewTop);
                    mMatrix.mapRect(mRect);
                    int screenY = a[1];
                    float viewBottomY = Math.max(mRect.top, mRect.bottom);
                    float scrollY = optionsScroll.getScrollY();
                    if (scrollY > 0) {
                        viewBottomY -= scrollY;
                    }
                    int[] panelLocation = new int[2];
                    // Stickers are checked against seekBarContainer2 and text against
                    // bottomPanel, since each kind has its own control panel.
                    if (v instanceof ResizableStickerView) {
                        seekBarContainer2.getLocationOnScreen(panelLocation);
                    } else {
                        bottomPanel.getLocationOnScreen(panelLocation);
                    }
                    float controlsTop = panelLocation[1];
                    float scrollViewbottom = optionsScrollTop + optionsScroll.getHeight();
                    // The view's bottom is capped at the scroll view's bottom, so a view reaching
                    // below the options never asks for more than their height.
                    if (scrollViewbottom < viewBottomY) {
                        viewBottomY = optionsScrollTop + optionsScroll.getHeight();
                    }
                    if (viewBottomY > controlsTop) {
                        // scrollOffset is the overlap in pixels: a bottom at 1500 with the seek bar
                        // top at 1300 gives 200. If that is less than the scroll view's top
                        // offset, say 300, the whole scroll view moves up to y = 100.
                        scrollOffset = (int) (viewBottomY - controlsTop);
                        if (scrollOffset < scrollShiftLimit) {
                            optionsScroll.setY(optionsScrollTop - DensityUtils.dpToPx(MainActivity.this, 0) - (scrollOffset));
                        } else {
                            // Otherwise the scroll view shrinks by the remaining overlap, and
                            // scrollOffset becomes the scroll position to reach.
                            int pagePosition = optionsScroll.getScrollY();
                            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            optionsScroll.setLayoutParams(layoutParams);
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                            int remainingOverlap;
                            remainingOverlap = (int) (viewBottomY - scrollShiftLimit - controlsTop);

                            final int newScrollHeight = optionsScroll.getHeight() - remainingOverlap;
                            scrollOffset = pagePosition + remainingOverlap;
                            optionsScroll.getLayoutParams().height = newScrollHeight;
                            optionsScroll.postInvalidate();
                            optionsScroll.requestLayout();
                        }

                        // The scroll is posted so that it runs after the layout changes above.
                        optionsScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                optionsScroll.smoothScrollTo(0, scrollOffset);
                            }
                        });
                    }

                }
            } catch (Exception e) {
            }
        }

    }

	/**
	 * Same sticker as mainStickerView, set in selectView; EffectApplyTask filters its original
	 * bitmap.
	 */
	public static ResizableStickerView activeResizableSticker;
	private UndoRedoButtons undoRedoButtons;
	/**
	 * Thumbnails made by prepareFilterPreviews; EffectListLoader pairs entry i with the i-th
	 * filter key.
	 */
	public ArrayList<Bitmap> filterThumbnails;
	public Button templateButton;
	Integer selectedEffectId;
	private String restoredTemplatePath;
	private AnimationHelper galleryHelper;
	int rotationAngle;
	private SeekBar letterSpaceBar;
	float scaleFactor;
	public SpotsDialog savingDialog;
	LinearLayout bgPalette;
	LinearLayout textColorPalette;
	private SeekBar lineSpaceBar;
	private RelativeLayout proLayout;
	boolean saveFlag2;

	/**
	 * Lists the files in the folder named by getSaveFolderName at the external storage root and
	 * shows them, or a message when the folder is empty or missing.
	 */
	public void viewSavedPicturesButtonClickHandler(View view) {
		try {
			final String directory = Environment
					.getExternalStorageDirectory().toString() + File.separator;
			String folder = directory + getSaveFolderName();
			SavedFilesViewer helper = new SavedFilesViewer();
			File file = new File(folder);
			if (file.exists()) {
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

	/**
	 * Opens the saved designs list with the current orientation.
	 */
	public void viewSavedTemplateButtonClickHandler(View view) {
		try {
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
		// cachedBitmap must already hold the new card.
		int cardHeight = cachedBitmap.getHeight();
		int cardWidth = cachedBitmap.getWidth();
		final int orientation = getResources().getConfiguration().orientation;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(LayoutRes.alert_dialog_header_icon);
		dialog.setCancelable(false);
		TextView text = dialog.findViewById(IdRes.message);
		text.setText(Html
				.fromHtml("<font color='#000000'>Current changes will be lost due to orientation change, Sure to select new card?</font>"));
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		final int height = cardHeight;
		final int width = cardWidth;
		dialog.findViewById(IdRes.positive_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Accepting switches orientation if the card's shape needs it, rebuilding
						// the views with initViews, then applies the card.
						dialog.cancel();

						backgroundImage.setImageBitmap(null);
						canvasImage.setImageBitmap(null);

						// Only a card more than 100 px wider than tall (Landscape) takes this
						// branch. A square or taller card falls to the else-if and is switched to
						// portrait when the screen is in landscape.
						if (width - height > 100) {

							if (orientation == Configuration.ORIENTATION_PORTRAIT) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								setContentView(LayoutRes.main);
								initViews();
								screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
							}

						}
						else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							setContentView(LayoutRes.main);
							initViews();
							screenOrientation = Configuration.ORIENTATION_PORTRAIT;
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
						// Declining puts the card still on screen back into cachedBitmap, so the
						// new card is dropped.
						cachedBitmap =((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();


					}
				});

		boolean needsUpdate = false;

		// Here dh is height minus width. Above 100 the card counts as portrait, up to 100 either
		// way as square, and otherwise as landscape. For example, 1200x1000 gives 200 (Portrait),
		// 1000x1050 gives -50 (Square), and 1000x1200 gives -200 (Landscape).
		int dh = cardHeight - cardWidth;
		if (dh > 100) {
			designCategory = "Portrait";
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				needsUpdate = true;
		} else if (Math.abs(dh) <= 100 || (cardHeight == cardWidth)) {
			designCategory = "Square";
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				needsUpdate = true;
		} else {
			designCategory = "Landscape";
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				needsUpdate = true;
		}
		// When the card fits the current orientation it is applied at once; otherwise the dialog
		// asks first.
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
	 * Only the non-download case resolves a path; isDownload true returns null.
	 */
	public String getPathFromIntent(Intent data, boolean isDownload) {
		if (!isDownload)
			return resolveImagePath(data);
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

	/**
	 * Rebuilds a saved background picture from its drawable. In the background, the drawable named
	 * params[0] is decoded and written to imagePath. On the main thread the file is decoded again,
	 * scaled to the longer screen side, and applied, after which every child of canvasLayout is
	 * removed.
	 */
	private class BackgroundDrawableLoader extends
			AsyncTask<String, String, Boolean> {
		private String aspectRatio, cardType,
				cardFontName;

		@Override
		protected Boolean doInBackground(String... params) {
			// The parameter order is drawable name, aspect ratio, card type, then card font name.
			// All four must be supplied.
			String drawableName = params[0];
			aspectRatio = params[1];
			cardType = params[2];
			cardFontName = params[3];

			try {
				Bitmap bitmap = BitmapFactory.decodeResource(
						getResources(),
						getResources().getIdentifier(drawableName, "drawable",
								MainActivity.this.getPackageName()));

				if (bitmap != null) {
					// The result of saveBitmap decides whether onPostExecute applies anything; a
					// missing drawable returns false.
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
				// The longer screen side, 1920 on a 1080 by 1920 screen.
				int width = screenWidth > screenHeight ? screenWidth
						: screenHeight;
				Bitmap newBm;

				try {
					newBm = DensityUtils.decodeScaledBitmap(Uri.parse(imagePath),
							MainActivity.this, width);

					applyBackground(aspectRatio, cardType, newBm,
							cardFontName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				canvasLayout.removeAllViews();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

    /**
     * Reads a design record on a background thread into the activity's design fields. On the main
     * thread it clears the canvas's stickers and texts, rebuilds the background with
     * applyBackgroundOption and starts ElementsRestorer; a missing record shows the retrieve
     * error.
     */
    private class CreationLoader extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... id) {
            try {
                // The record is looked up by id with 1 as the second argument. Any failure is
                // swallowed, and true is returned, so onPostExecute always runs. If no record is
                // found, false is returned and onPostExecute shows the retrieve error.
                DesignRecord record = DesignStore.getInstance(
                        MainActivity.this).getRecord(Long.parseLong(id[0]),
                        1);
                if (record != null) {
                    designId = record.getId();
                    designTypeKey = record.getDesignType();
                    imagePath = record.getImagePath();
                    designAspectRatio = record.getAspectRatio();
                    designCardType = record.getCardType();
                    designCategory = record.getCategory();
                    // designCardType is never null when it is passed to applyBackgroundOption.
                    if(designCardType == null)
						designCardType = "Temp_Path";
					record.getStatus();
					colorHex = record.getColorHex();

                } else {
                    return false;
                }
            } catch (Exception e) { }
            return true;
        }

        @Override
        protected void onPreExecute() { super.onPreExecute(); }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                showRetrieveErrorDialog();
                return;
            }
            removeStickerViews();
            removeTextViews();
            restoredThumbnailName = designTypeKey;
            applyBackgroundOption(designAspectRatio, restoredThumbnailName, designCardType, "created");

            try {
                new ElementsRestorer().execute(new String[] { designId + "" });
            } catch (Exception e) { }
        }
    }

    /**
     * Loads the design's texts and STICKER components keyed by their saved order, then, on the
     * main thread, adds them back in ascending order so the stacking matches. A sticker and a text
     * with the same order share one key, and the sticker, put in later, replaces the text.
     */
    private class ElementsRestorer extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... id) {
            DesignStore database = DesignStore
                    .getInstance(getApplicationContext());
            ArrayList<TextModuleSettings> textElementsList = database
                    .getTextElements(designId);
            ArrayList<ComponentInfo> stickerList = database
                    .getComponents(designId, "STICKER");
            database.close();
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

                    if (filename.equals("")) {

                        if (componentType.equalsIgnoreCase("STICKER")) {
                            stickerView = new ResizableStickerView(MainActivity.this);
                            canvasLayout.addView(stickerView);
                        } else {
                            stickerView = new ResizableStickerView(MainActivity.this);
                            canvasLayout.addView(stickerView);
                        }
                        // Each sticker gets screen and canvas sizes before its ComponentInfo, as
                        // in addImageSticker, and starts without a border.
                        stickerView.setScreenSize(screenWidth,screenHeight);
                        stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        stickerView.setComponentInfo(imageComponent);
                        stickerView.setId(View.generateViewId());
                        stickerView.setGestureListener(MainActivity.this);
                        stickerView.setBorderVisibility(false);
                        restoredElementCount++;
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
                                restoredElementCount++;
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
                        // After its first layout the text's border is shown and hidden again,
                        // leaving it unselected.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setBorderVisibility(true);
                                textView.setBorderVisibility(false);
                            }
                        });
                        // The last restored text's values become the current font, shadow,
                        // background, rotation and scale fields.
                        currentFont = ((TextModuleSettings) object).getFontName();
                        stackPosition = ((TextModuleSettings) object).getStackPosition();
                        shadowColor = ((TextModuleSettings) object).getShadowColor();
                        textShadowProgress = ((TextModuleSettings) object).getShadowProgress();
                        rotationAngle = ((TextModuleSettings) object).getRotationAngle();
                        bgDrawableName = ((TextModuleSettings) object).getBgDrawableName();
                        bgAlphaValue = ((TextModuleSettings) object).getBgAlpha();
                        scaleFactor = ((TextModuleSettings) object).getScaleFactor();
                        restoredTextAlpha = ((TextModuleSettings) object).getTextAlpha();
                        restoredTemplatePath = ((TextModuleSettings) object).getTemplatePath();
                        restoredElementCount++;
                    } catch (Exception e) {
                    }
                }
            }

            if (elementsById.size() == restoredElementCount) {
                if (needsRotation) {
                } else {
                }
            }

            // In frame mode the frame image is raised first, then the stickers, then the texts, so
            // texts end on top.
            if (primaryImageMode) {
                backgroundImage.bringToFront();
                bringStickersToFront();
                bringStickersToFront();
                bringTextToFront();
                bringTextToFront();
                canvasLayout.invalidate();
            }

            onElementsLoaded();

            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds the effect strip. onPreExecute shows the spinner and empties the strip, the
     * background step makes the thumbnails, and onPostExecute adds one tappable item per filter in
     * filterMap's iteration order.
     */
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
            effectsContainer.removeAllViews();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadingProgress.setVisibility(View.GONE);

            try {
                int index = 0;
                Iterator<String> keys = effectsFilter.filterMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    final Integer effectId = effectsFilter.filterMap.get(key);
                    final View view = MainActivity.this.getLayoutInflater().inflate(LayoutRes.pic_effect_item, null);
                    final ImageView effectImage = (ImageView) view.findViewById(IdRes.image);
                    TextView text = (TextView) view.findViewById(IdRes.txt_view);
                    // The image view takes the filter id as its view id, which the click handler
                    // reads back.
                    effectImage.setId(effectId);
                    effectImage.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                    Bitmap bm;
                    // Filters beyond the number of thumbnails are skipped.
                    if (index < filterThumbnails.size()) {
                        bm = filterThumbnails.get(index);
                        text.setText(key);
                         effectImage.setImageBitmap(bm);
                        effectsContainer.addView(view);
                        effectImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 isTextBgSet = true;
                                // Each tap filters a copy of the sticker's original bitmap.
                                new EffectApplyTask().execute(new Integer[]{Integer.valueOf(effectImage.getId())});
                                selectedEffectId = Integer.valueOf(effectImage.getId());
                            }
                        });
                        index++;
                    }
                }
            } catch (Exception e){}
            effectsContainer.setVisibility(View.VISIBLE);
             effectsContainer.invalidate();
        }
    }

    /**
     * Filters a copy of activeResizableSticker's original bitmap in the background, with a spinner
     * shown, and sets the result on every bordered sticker.
     */
    public class EffectApplyTask extends AsyncTask<Integer, Void, Void> {
        Bitmap resultBitmap;
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Integer... params) {
            resultBitmap = effectsFilter.applyFilter(getApplicationContext(), params[0],
                    activeResizableSticker.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, false));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                int childCount = canvasLayout.getChildCount();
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

	/**
	 * Blurs the background bitmap in the background with a progress dialog shown. A failed blur
	 * returns null, and the background is then left empty.
	 */
	@SuppressLint("NewApi")
	private class BlurTask extends AsyncTask<Bitmap, String, Bitmap> {
		private Bitmap previousBitmap;
		private ProgressDialog progressDialog;

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			try {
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



	/**
	 * Renders canvasLayout, records the design shape and frame type in preferences, publishes the
	 * render as SaveShareCard.sharedBitmap and writes it as PNG to the cache folder. onPostExecute
	 * closes the saving dialog and opens SaveShareCard with the file name and orientation.
	 */
	public class ShareCardSaver extends AsyncTask<Void, Void, Void> {

		MainActivity activity;

		public ShareCardSaver(MainActivity activity) {
			this.activity = activity;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Bitmap finalBitmap = BitmapUtils.getBitmapFromView(MainActivity.this.canvasLayout);

				if (finalBitmap == null)
					finalBitmap = activity.captureLayoutBitmap(MainActivity.this.canvasLayout);

				if (finalBitmap != null) {

					// The ORIENTATION preference holds the design category string, while the
					// ORIENTATION extra later holds the screen orientation number.
					activity.prefsEditor.putString("ORIENTATION",
							activity.designCategory).apply();

					activity.prefsEditor
							.putInt("frametype",
									activity.frameType).apply();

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

				activity.savingDialog.show();
			} catch (Exception ex) {

			}

		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				activity.savingDialog.dismiss();

			} catch (Exception ex) {

			}
			try {

				detectOrientation();

				Intent intent = new Intent(activity,
						SaveShareCard.class);

				intent.putExtra("ORIENTATION", MainActivity.this.screenOrientation);

				intent.putExtra("frametype",
						activity.frameType);

				// savedImagePath is the file written in doInBackground, or an earlier path if that
				// write did not happen.
				intent.putExtra("filename",
						MainActivity.this.savedImagePath);

				activity.startActivity(intent);

			} catch (Exception ex) {

			}

		}
	}


    /**
     * The three ColorSeekBars of initControls report here: the shadow colour bar, the text colour
     * bar and the text background colour bar. Each applies to the bordered items.
     */
    @Override
    public void onColorChanged(SeekBar seekBar, int color, int progress) {
        int id = seekBar.getId();
        if (id == IdRes.shadow_color_seek_bar) {
            applyShadowColor(color);
        } else if (id == IdRes.textColorSeekbar) {
            applyTextColor(color);
        } else if (id == IdRes.text_color_bg_seek_bar) {
            applyBorderBgColor(color);
        }
    }

    /**
     * A double tap on a text opens it in the text editor (request 500), as the "Double click to
     * Edit!!" hint says. The tapped text becomes the only bordered one, which openTextDecorator
     * edits.
     */
    @Override
    public void onDoubleTap(View view) {
        if (view instanceof AutofitTextRel) {
            clearAllBorders();
            ((AutofitTextRel) view).setBorderVisibility(true);
            openTextDecorator();
        }
    }

    /**
     * Adds bitmap as a new sticker through addImageSticker. In frame mode (the callers pass
     * primaryImageMode) the canvas is stacked as a restored frame design is: the frame image,
     * then the stickers, then the texts on top.
     */
    private void addBitmapSticker(Bitmap bitmap, boolean frameMode, boolean select) {
        addImageSticker("0", "", bitmap, select);
        if (frameMode) {
            backgroundImage.bringToFront();
            bringStickersToFront();
            bringTextToFront();
            canvasLayout.invalidate();
        }
    }

    /**
     * Adds bitmap as a new selected sticker.
     */
    private void addImageSticker(String resourceTag, String fileName, Bitmap bitmap) {
        addImageSticker(resourceTag, fileName, bitmap, true);
    }

    /**
     * Puts bitmap on canvasLayout as a new ResizableStickerView, built from a ComponentInfo as a
     * restored sticker is. resourceTag and fileName go into that ComponentInfo; the callers pass
     * "0" and "", a picture with no saved file yet. With select, every other border is cleared
     * and the new sticker shows its border, as a duplicated sticker does. A null bitmap (a failed
     * decode or a cleared weak reference) adds nothing.
     */
    private void addImageSticker(String resourceTag, String fileName, Bitmap bitmap, boolean select) {
        if (bitmap == null) {
            return;
        }
        ComponentInfo info = new ComponentInfo();
        info.setResName(resourceTag);
        info.setFileName(fileName);
        info.setBitmap(bitmap);
        ResizableStickerView stickerView = new ResizableStickerView(this);
        // The view joins canvasLayout and gets the screen and canvas sizes before its
        // ComponentInfo, the same order ElementsRestorer uses.
        canvasLayout.addView(stickerView);
        stickerView.setScreenSize(screenWidth, screenHeight);
        stickerView.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
        stickerView.setComponentInfo(info);
        stickerView.setId(View.generateViewId());
        stickerView.setGestureListener(this);
        if (select) {
            clearAllBorders();
        }
        stickerView.setBorderVisibility(select);
    }

    /**
     * Used while saving: the sticker at child index order of canvasLayout goes
     * into designProject.stickerItems as its ComponentInfo, tagged with designId and order, so
     * that store.saveAll writes it with the design. componentType is the callers' sticker code
     * (5002); the saved type is the one the sticker's ComponentInfo carries.
     */
    private void addStickerToDesign(long designId, int order, int componentType, DesignStore store) {
        View child = canvasLayout.getChildAt(order);
        if (child instanceof ResizableStickerView) {
            ComponentInfo info = ((ResizableStickerView) child).getComponentInfo(this);
            info.setDesignId(designId);
            info.setOrder(order);
            designProject.stickerItems.add(info);
        }
    }

    /**
     * Raises every sticker above the other children of canvasLayout, keeping their order.
     */
    private void bringStickersToFront() {
        bringChildrenToFront(ResizableStickerView.class);
    }

    /**
     * Raises every text above the other children of canvasLayout, keeping their order.
     */
    private void bringTextToFront() {
        bringChildrenToFront(AutofitTextRel.class);
    }

    /**
     * bringToFront moves a child to the end of the child list, so the matching children are
     * collected first and then raised in their current order.
     */
    private void bringChildrenToFront(Class<? extends View> type) {
        ArrayList<View> matching = new ArrayList<>();
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            View child = canvasLayout.getChildAt(i);
            if (type.isInstance(child)) {
                matching.add(child);
            }
        }
        for (View child : matching) {
            child.bringToFront();
        }
    }

    /**
     * Runs once a saved design is back on canvasLayout: an open layers panel lists the restored
     * views. A closed panel is refreshed when it opens.
     */
    private void onElementsLoaded() {
        if (layersFragment != null && layersContainer != null
                && layersContainer.getVisibility() == View.VISIBLE) {
            layersFragment.refreshLayers();
        }
    }

    /**
     * A later editor reuses the process-wide holder: load(true) asks for an interstitial unless
     * one is already loaded, so that showInterstitial finds one.
     */
    private void refreshAdHolder() {
        try {
            editorAdHolder.load(true);
        } catch (Exception e) {
            if (debugMode) e.printStackTrace();
        }
    }

    /**
     * Confirm-dialog action for id 0. No caller asks for id 0, so there is nothing to apply.
     */
    private void applyChanges() {
    }

    /**
     * Name of the folder under external storage that holds the saved pictures: the app label, or
     * the app_name string when the manifest label is not a string resource.
     */
    public String getSaveFolderName() {
        String label = getAppLabel();
        if (label == null || label.trim().isEmpty()) {
            label = getString(StringRes.app_name);
        }
        // The label is trimmed so that surrounding spaces do not become part of the folder path.
        return label.trim();
    }
}
