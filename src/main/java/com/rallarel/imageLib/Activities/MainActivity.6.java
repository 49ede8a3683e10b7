package com.rallarel.imageLib.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rallarel.animres.ColorIds;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.animres.ads.AdHolder;
import com.rallarel.animres.history.HistoryManager;
import com.rallarel.animres.palette.ColorPaletteHelper;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.filters.FilterHelper;
import com.rallarel.imageLib.Main.CameraHolder;
import com.rallarel.imageLib.Main.LayersFragment;
import com.rallarel.imageLib.Main.UpdateNotifier;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.PickColorFromImageActivity;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextShaderAdapter;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.TextStyleDefaults;
import com.rallarel.velosyscrop.CropActivityBase;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The main editing screen. It handles clicks, seek bars, sticker and text gestures and colour
 * changes for the canvas. The static fields are shared by every instance in the process.
 */
public class MainActivity extends CropActivityBase implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener,
        ResizableStickerView.StickerGestureListener, AutofitTextRel.TextGestureListener,
        TextDecorCallback, TextChangeListener, ColorSeekBar.OnColorChangeListener {

    public static String defaultCategory = "general";
    public static AdHolder updateChecker;
    public static Activity currentActivity;
    public static boolean debugEnabled;
    public static boolean isFirstLaunch;
    public static boolean isActive = true;
    public static boolean isFrameMode;
    public static boolean adsEnabled;
    private static boolean adPendingShow;
    public static StickerView activeSticker;
    private static int adClickCount;

    public Bitmap previewBitmap;
    private LayersFragment layersAdapter;
    private FilterHelper effectsFilter;
    private Bitmap cachedBitmap;
    RelativeLayout textControlPanel;
    private FrameLayout layersContainer;
    public ArrayList filterThumbnails;
    public Bitmap originalBitmap;
    private RelativeLayout colorPanel;
    private LinearLayout bottomPanel;
    private Animation hideAnimation;
    private SeekBar alphaSeekBar2;
    private RelativeLayout effectsTabIndicator;
    private LinearLayout seekBarContainer;
    public ImageView canvasImage;
    private RelativeLayout colorControlsLayout;
    private LinearLayout backgroundColorPanel;
    public CameraHolder cameraHolder;
    private LinearLayout opacityPanel;
    private View colorPanelView;
    private View rotationTabIndicator;
    private TextView colorTabLabel;
    private TextView rotationTabLabel;
    private TextView effectsTabLabel;
    private Dialog progressDialog;
    private LinearLayout bottomBar;
    private int shadowColor;
    private HistoryManager historyManager;
    int pendingProgress;
    String latestVersionTag;
    public RelativeLayout canvasLayout;
    private Gallery filterGallery;
    SeekBar alphaSeekBar;
    String cachedPath;
    private AlertDialog updateDialog;
    private Context activityContext;
    LinearLayout alignmentPanel;
    LinearLayout bottomBarLayout;
    private InterstitialAd interstitialAd;
    private TextShaderAdapter stylePicker;
    LinearLayout fontLayout;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private View selectedView;
    private int orientationIndex;
    private boolean editingExisting;
    private RelativeLayout controlsOverlay;
    private RelativeLayout layersHandle;
    DisplayMetrics displayMetrics;
    AutofitTextRel selectedText;
    private ColorSeekBar colorPicker;
    private String cacheFileName;
    LinearLayout fontPanel;
    private ColorSeekBar bgColorPicker;
    private Bitmap sourceBitmap;
    LinearLayout bottomBar2;
    private String designTag;
    LinearLayout curvePanel;
    private FrameLayout frameContainer;
    LinearLayout multiColorContainer;
    private HorizontalScrollView bottomScrollView;
    public ImageView backgroundImage;
    LinearLayout shaderPanel;
    private Button actionButton;
    public SurfaceView cameraPreview = null;
    public boolean cameraReady = false;
    private boolean isEditing = false;
    private boolean hasEdits = false;
    private int screenWidth = 0;
    public int screenHeight = 0;
    private int screenOrientation;
    int backgroundIndex;
    private int latestVersionCode;
    String fontName;
    String currentFontName;
    private TextView[] tabLabels;
    RelativeLayout[] layoutRows;
    private View activeController;
    int[] canvasSize;
    private ColorPaletteHelper designProject;

    @Override
    public void onClick(View v) {

        // A tap on the bare canvas acts as deselect. The background goes back to full opacity
        // (255) and every edit panel closes.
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
            // In frame mode the frames button does nothing.
            if (isFrameMode) {
                return;
            }
            if (activeSticker != null) {
                activeSticker.setEditing(false);
            }
            colorPanel.setVisibility(View.GONE);
            hideEditPanels();

        } else if (v.getId() == IdRes.sticker_layout_controller_up_down_btn) {
            activeController = selectedView;
            adjustScrollViewPosition();
            colorPanel.requestLayout();
            colorPanel.postInvalidate();
            // The same button toggles the panel: it collapses if the seek bars are showing and
            // expands otherwise.
            if (seekBarContainer.getVisibility() == View.VISIBLE) {
                hideStickerOptions();
            } else {
                expandTopPanel();
            }

        } else if (v.getId() == IdRes.text_layout_controller_up_down_btn) {
            activeController = selectedView;
            adjustScrollViewPosition();
            textControlPanel.requestLayout();
            textControlPanel.postInvalidate();
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                hideTextOptions();
            } else {
                expandBottomPanel();
            }

        } else if (v.getId() == IdRes.btn_layers_show_hide) {
            adjustScrollViewPosition();
            clearAllBorders();
            // Closing the text controls also brings the controls panel back.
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
                actionButton.setVisibility(View.GONE);
                layersAdapter.refreshLayers();
                layersContainer.setVisibility(View.VISIBLE);
                // This 200 ms duration must match the postDelayed delay below. If the delay is
                // shorter, the panel is hidden before the slide ends.
                layersContainer.animate().translationX(layersContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                // The panel is made visible before sliding out so the slide is seen. Moving it by
                // minus its right edge places it fully past the parent's left edge.
                layersContainer.setVisibility(View.VISIBLE);
                layersContainer.animate().translationX(-layersContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                // Hide the layers panel once the slide-out animation has finished
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layersContainer.setVisibility(View.GONE);
                        // The action button is hidden while the layers panel is open and comes
                        // back only after the panel is gone.
                        actionButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

        } else if (v.getId() == IdRes.sticker_color_opacity) {
            opacityPanel.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
            colorPanelView.setVisibility(View.GONE);
            bottomScrollView.setVisibility(View.GONE);

            effectsTabLabel.setTextColor(Color.WHITE);
            colorTabLabel.setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            rotationTabLabel.setTextColor(Color.WHITE);
            rotationTabIndicator.setBackgroundColor(Color.TRANSPARENT);
            colorControlsLayout.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            effectsTabIndicator.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));

        } else if (v.getId() == IdRes.sticker_rotation_header_rl) {
            opacityPanel.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            bottomScrollView.setVisibility(View.GONE);
            colorPanelView.setVisibility(View.VISIBLE);

            effectsTabLabel.setTextColor(Color.WHITE);
            colorTabLabel.setTextColor(Color.WHITE);
            rotationTabLabel.setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            rotationTabIndicator.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            effectsTabIndicator.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            colorControlsLayout.setBackgroundColor(Color.TRANSPARENT);

        } else if (v.getId() == IdRes.duplicate_sticker_ll) {
            // The count is read once before the loop, and addView appends at the end, so new
            // copies sit at indexes the loop never reaches and are never copied again in the same
            // pass.
            int len = canvasLayout.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView) {
                    ResizableStickerView sticker = (ResizableStickerView) child;
                    if (sticker.getBorderVisibility()) {

                        ResizableStickerView sticker1 = new ResizableStickerView(this);
                        canvasLayout.addView(sticker1);
                        sticker1.setComponentInfo(sticker.getComponentInfo(this));
                        sticker1.setId(View.generateViewId());
                        sticker1.setParentSize(canvasLayout.getWidth(), canvasLayout.getHeight());
                        // The copy gets its border only after clearAllBorders runs, so the copy
                        // ends up as the selected sticker. setParentSize comes after addView and
                        // uses the canvas's current width and height.
                        clearAllBorders();
                        sticker1.setListener(this);
                        sticker1.setBorderVisibility(true);
                    }
                }
            }
        } else if (v.getId() == IdRes.sticker_effects_rl) {
            opacityPanel.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);
            effectsTabIndicator.setVisibility(View.VISIBLE);
            colorPanelView.setVisibility(View.GONE);
            bottomScrollView.setVisibility(View.VISIBLE);

            colorTabLabel.setTextColor(Color.WHITE);
            effectsTabLabel.setTextColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            rotationTabIndicator.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));
            effectsTabIndicator.setBackgroundColor(Color.TRANSPARENT);
            rotationTabLabel.setTextColor(Color.WHITE);
            colorControlsLayout.setBackgroundColor(ContextCompat.getColor(this, ColorIds.colorAccent));

            // The filter helper is built once and reused. If it has no filters list,
            // filterThumbnails keeps its earlier value.
            if (effectsFilter == null)
                effectsFilter = new FilterHelper(getApplicationContext());

            if (effectsFilter.filters != null)
                filterThumbnails = new ArrayList(effectsFilter.filters.size());

            // The effect list is loaded again every time this tab is opened.
            new EffectListLoader().execute();

        } else if (v.getId() == IdRes.crop_btn_ll) {
            // The original bitmap is reloaded before the crop state resets, so cropping starts
            // from the unedited image.
            reloadOriginalBitmap();
            resetCropState();
        } else if (v.getId() == IdRes.text_alignment_rl) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.VISIBLE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_alignment_tv);
        } else if (v.getId() == IdRes.text_fonts_rl) {
            fontPanel.setVisibility(View.VISIBLE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_fonts_tv);
        } else if (v.getId() == IdRes.text_colors_rl) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.VISIBLE);
            bottomBar2.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.txt_colors_tv);
        } else if (v.getId() == IdRes.lay_text_shader) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.VISIBLE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.txt_text_shader);
        } else if (v.getId() == IdRes.text_shadow_rl) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_shadow_tv);
        } else if (v.getId() == IdRes.lay_multi_color) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.VISIBLE);
            shaderPanel.setVisibility(View.GONE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.GONE);
            selectTab(IdRes.txt_multi_color);
        } else if (v.getId() == IdRes.text_background_color_rl) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
            backgroundColorPanel.setVisibility(View.VISIBLE);
            alignmentPanel.setVisibility(View.GONE);
            curvePanel.setVisibility(View.GONE);
            multiColorContainer.setVisibility(View.GONE);
            shaderPanel.setVisibility(View.GONE);
            selectTab(IdRes.text_background_color_tab_name);
        } else if (v.getId() == IdRes.text_curve_rl) {
            fontPanel.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.GONE);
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
            // The index is taken before clearAllBorders runs, so it is read while the current
            // selection still holds.
            int index = findFirstBorderedTextIndex();
            clearAllBorders();
            detectOrientation();
            Intent intent = new Intent(this, PickColorFromImageActivity.class).putExtra(TextStyleDefaults.KEY_COLOR_TYPE,
                    "txtColor").putExtra(TextStyleDefaults.KEY_TEXT_INDEX, index)
                    .putExtra(TextStyleDefaults.KEY_COLOR, backgroundIndex)
                    .putExtra(TextStyleDefaults.KEY_CATEGORY, defaultCategory)
                    .putExtra("ORIENTATION", screenOrientation);
            // Text colour and shadow colour share request code 6. The KEY_COLOR_TYPE extra,
            // "txtColor" or "txtShadow", tells the results apart. This request also sends the
            // category.
            startActivityForResult(intent, 6);
        } else if (v.getId() == IdRes.text_shadow_pick_color_ib) {
            int index = findFirstBorderedTextIndex();
            clearAllBorders();
            detectOrientation();
            Intent intent = new Intent(this, PickColorFromImageActivity.class)
                    .putExtra(TextStyleDefaults.KEY_COLOR_TYPE, "txtShadow")
                    .putExtra(TextStyleDefaults.KEY_TEXT_INDEX, index)
                    .putExtra(TextStyleDefaults.KEY_COLOR, shadowColor)
                    .putExtra("ORIENTATION", screenOrientation);
            // Same request code as the text-colour pick. This request sends no category extra.
            startActivityForResult(intent, 6);

        } else if (v.getId() == IdRes.text_choose_color_ib) {
            // The dialog opens on shadowColor. OK passes the chosen colour to applyTextColor, and
            // cancel changes nothing.
            final AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(
                    MainActivity.this, shadowColor,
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

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every step in this block shares one catch. An exception stops the remaining setup and is
        // printed only when debugEnabled is set. The frame-mode flag, reloadImage and
        // loadDesignFromIntent below still run either way.
        try {
            String plrstr = null;
            String p2 = null;
            String p3 = null;
            // Extras are read only on a fresh start. After a restore they are skipped, so the
            // texts they create are not added a second time.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    plrstr = extras.getString("Message");
                    p2 = extras.getString("RSVP");
                    p3 = extras.getString("Place");
                    String p4 = extras.getString("Date");
                    // Date is joined to Place on a new line when Place is longer than one
                    // character, so "Hall" and "Sat" become "Hall\nSat". Otherwise Date replaces
                    // Place.
                    if (p4 != null) {
                        if (p3.length() > 1) {
                            p3 = p3 + "\n" + p4;
                        } else {
                            p3 = p4;
                        }
                    }
                }
            }

            // The layout must be set before initViews, which works on its views.
            setContentView(LayoutRes.main);

            initViews();

            displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            currentActivity = this;

            // Ads are on only when the resource string equals "yes", in any letter case.
            if (getResources().getString(StringRes.show_facebook_ad).equalsIgnoreCase("yes")) {
                adsEnabled = true;
            } else {
                adsEnabled = false;
            }
            // Ad and update-holder setup is skipped entirely while isFirstLaunch is set.
            if (!isFirstLaunch) {
                // The holder is static, so it is created and loaded once per process. Later
                // instances refresh the one already loaded.
                if (updateChecker == null) {
                    updateChecker = new AdHolder(this);
                    updateChecker.load(true);
                } else {
                    refreshAdHolder();
                }

                if (adsEnabled) {

                    String placementId = getResources().getString(StringRes.facebook_app_unit);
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
                            // This only marks the ad as ready. Nothing in this class shows it.
                            adPendingShow = true;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // The counter is static, so clicks add up across every instance in the
                            // process. After the third click adsEnabled is cleared, but the next
                            // onCreate sets it again from the string resource.
                            ++adClickCount;
                            if (adClickCount >= 3) {
                                adsEnabled = false;  // Don't show ads more than 3 times
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });

                    interstitialAd.loadAd();
                }
            }

            if (isAppUpdateAvailable()) {

                if (debugEnabled) {
                    Log.e("", "APPLICATION UPDATE IS AVAILABLE.");
                }

                // The flag is cleared before the dialog is shown, so one update flag produces only
                // one prompt.
                clearUpdateFlag();
                String message;
                String installerPackage = null;
                try {
                    final PackageManager packageManager = getPackageManager();
                    installerPackage = packageManager.getInstallerPackageName(getPackageName());

                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                }
                // A null installer, from a sideloaded install or a failed lookup, also gets the
                // uninstall-first message.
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

            // One settings object is changed and reused for all three texts. The values set for
            // one text carry into the next, so the order of these blocks matters.
            if (plrstr != null && plrstr.length() > 0) {
                defaultSettings.setPosX(100.0f);
                defaultSettings.setPosY(0.0f);
                addOrUpdateText(plrstr, defaultSettings);
            }
            if (p2 != null && p2.length() > 0) {
                defaultSettings.setPosX(100.0f);
                defaultSettings.setPosY(900.0f);
                addOrUpdateText(p2, defaultSettings);
            }
            // Place needs more than two characters, while the other texts need just one. Its box
            // is raised to 160 dp tall, and that height stays on the object from here on.
            if (p3 != null && p3.length() > 2) {
                defaultSettings.setHeight(DensityUtils.dpToPx(this, 160));
                defaultSettings.setPosX(100.0f);
                defaultSettings.setPosY(500.0f);
                addOrUpdateText(p3, defaultSettings);
            }

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            prefsEditor = prefs.edit();

            d.a.a.a_2 dialogBuilder = new d.a.a.a_2(this);
            dialogBuilder.j(1);
            dialogBuilder.m(5);

            updateDialog = dialogBuilder.n();
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }

        // This is read outside the try, so frame mode is set even when the earlier setup failed.
        if (getResources().getString(StringRes.is_frame).equalsIgnoreCase("yes")) {
            isFrameMode = true;
        } else {
            isFrameMode = false;
        }
        isActive = true;
        reloadImage();

        loadDesignFromIntent(getIntent());

        activityContext = this;
    }

    /**
     * One catch covers all cleanup, so super.onDestroy always runs. An exception from
     * cameraHolder.release skips releaseResources.
     */
    @Override
    protected void onDestroy() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            cameraHolder.release();
            releaseResources();
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    /**
     * A new intent loads its design into this instance. The text extras read in onCreate are not
     * read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDesignFromIntent(intent);
    }
}
