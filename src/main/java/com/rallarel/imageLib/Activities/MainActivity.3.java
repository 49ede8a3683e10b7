package com.rallarel.imageLib.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.animres.StringRes;
import com.rallarel.animres.StyleRes;
import com.rallarel.animres.db.ColorPaletteHelper;
import com.rallarel.animres.db.DesignRecord;
import com.rallarel.animres.db.DesignStore;
import com.rallarel.filters.FilterHelper;
import com.rallarel.singletouch.view.StickerView;
import com.rallarel.sticker_text_control.view.DensityUtils;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.TextDecorationHelper;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextDecoratorActivity;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.rallarel.utils.BitmapUtils;
import com.rallarel.utils.FontUtils;
import com.rallarel.utils.ScreenUtils;
import com.rallarel.utils.TextStyleDefaults;
import com.rallarel.velosyscrop.CropActivityBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends CropActivityBase
        implements View.OnClickListener,
        androidx.core.app.a_2.b_2,
        SeekBar.OnSeekBarChangeListener,
        ResizableStickerView.StickerListener,
        AutofitTextRel.TextListener,
        TextDecorCallback,
        TextChangeListener,
        ColorSeekBar.OnColorChangeListener {

    // Image Resources
    public ArrayList filterThumbnails;
    private String imagePath3;

    private Bitmap originalBitmap3;

    public ImageView backgroundImage;
    public ImageView canvasImage;
    public RelativeLayout canvasLayout;
    RelativeLayout bottomLayout;

    int backgroundIndex;
    private int screenWidth = 0;
    public int screenHeight = 0;
    private int screenOrientation;
    float canvasTopPosition;
    float startTouchY;

    String imagePath;
    String designTypeKey;
    private ColorPaletteHelper designProject;

    String designTag;
    String lastFontPath;
    String cacheFileName;
    private String colorHex;
    private String designCategory;

    boolean saveFlag;
    private boolean cameraPending;

    // Layout Controls
    SeekBar stickerRotateSeekBar;
    RelativeLayout bottomPanel2;

    LinearLayout fontLayout;
    LinearLayout alignmentPanel;
    LinearLayout bottomBarLayout;

    public static String defaultCategory = "general";

    // Variables
    String currentFont;
    String currentFontName;

    // Layout Controls
    private ViewPager fontPager;

    // Text Modules Support
    private TextDecorationHelper textDecorator;

    private Typeface fontTypeface;

    // TextModule
    public static boolean cropSquare;
    /**
     * These static fields are shared by every instance and outlive any single activity.
     */
    public static ResizableStickerView mainStickerView;

    private RelativeLayout controlsOverlay;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private TextView[] headerViews;
    private TextView colorTabLabel;
    private TabLayout categoryTabs;
    private ScrollView optionsScroll;

    private Bitmap cachedBitmap;
    private int gradientRadiusPercent;
    private int screenNow;
    private SeekBar textureAlphaBar;
    private int textureResId;
    private FilterHelper effectsFilter;
    private SeekBar bgAlphaSeekBar;
    private SeekBar rotationSeekBar;
    private long designId;
    private float opacityValue;
    private boolean editingExisting;
    private String cachedPath;
    private String colorHexWithAlpha;


    GradientDrawable.Orientation gradientOrientation;
    public static StickerView activeSticker;
    AutofitTextRel selectedText;
    int[] canvasSize;


    /**
     * Replaces designProject's text and sticker lists with what is currently on canvasLayout, then
     * writes everything through store. It is called from the worker thread started in saveDesign.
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
                // The Z index is the child position. The first child, drawn beneath the later
                // ones, gets 0, so the saved order matches the drawing order.
                parameter.setZIndex(i);
                parameter.setTextType("TEXT");
                designProject.textItems.add(parameter);
            } else if (childAt instanceof ResizableStickerView) {
                restoreStickerState(designId, i, 5002, store);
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
     * The canvas is captured on the calling thread before the worker starts. The worker then
     * writes image files from that bitmap.
     */
    private void saveDesign() {

        if (designProject == null) {
            designProject = new ColorPaletteHelper();

        }

        Bitmap captureView = BitmapUtils.captureView(canvasLayout);

        Typeface tf = FontUtils.getTypeface(this);
        ProgressDialog progressDialog = ProgressDialog.show(this, "", ScreenUtils.getStyledText(this, tf, StringRes.please_wait), true);
        progressDialog.setCancelable(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                DesignStore store = null;

                try {
                    // When cacheFileName is empty, the cached background is first written as a
                    // temp image. Its path becomes imagePath, which goes into the record.
                    if (cacheFileName.equals("")) {
                        imagePath = BitmapUtils.saveTempImage(MainActivity.this, cachedBitmap);
                    }

                    saveBitmapToFile(captureView, true, true);

                    // The thumbnail is bounded by a third of the screen. For example, a 1080x1920
                    // screen gives 360x640.
                    Bitmap scaledBitmap = DensityUtils.resizeToCanvas(captureView, screenWidth / 3, screenHeight / 3);
                    String thumbnailPath = BitmapUtils.saveShareImage(MainActivity.this, scaledBitmap);

                    // The record and its items are written only when the thumbnail path is
                    // non-null. Otherwise store stays null and nothing is persisted.
                    if (thumbnailPath != null) {
                        DesignRecord designRecord = new DesignRecord();
                        designRecord.setThumbnailPath(thumbnailPath);
                        designRecord.setDesignTypeKey(designTypeKey);
                        designRecord.setCacheFileName(cacheFileName);
                        designRecord.setLastFontPath(lastFontPath);
                        designRecord.setSourceType("USER");
                        designRecord.setImagePath(imagePath);
                        designRecord.setDesignCategory(designCategory);
                        designRecord.setColorHex(colorHex);
                        designRecord.setDesignTag(designTag);

                        store = DesignStore.open(getApplicationContext());

                        designProject.record = designRecord;
                        // The current time in milliseconds becomes the design id. The record id
                        // and every item's designId get this same value, which is what links them.
                        designProject.setDesignId(Calendar.getInstance().getTimeInMillis());
                        designProject.record.setId(designProject.getDesignId());

                        collectDesignItems(designProject.getDesignId(), store);
                    }

                    // store is closed on every path: success, Exception and any other Throwable.
                    if (store != null) store.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (store != null) store.close();
                } catch (Throwable t) {
                    if (store != null) store.close();
                }

                // This dismiss is reached after the save attempt even when it failed, because it
                // sits outside the try.
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        }).start();

        // The worker's dismiss comes from another thread, so it is posted to the thread that
        // created the dialog, which is still running this method. The posted dismiss therefore
        // runs after this listener is attached. The listener fires after every save attempt,
        // whether or not the worker threw.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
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
     * When compress is true the bitmap is written as PNG, and when false as JPEG. isExternalDir
     * true selects getFilesDir(), and false selects the cache directory. The written path is kept
     * in imagePath3. Failures are caught and not passed to the caller. The only exception is the
     * toast shown when the folder cannot be created.
     */
    private void saveBitmapToFile(Bitmap bitmap, boolean compress, boolean isExternalDir) {
        try {
            File dir;
            if (isExternalDir) {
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
                // The name is "pic_" plus the current milliseconds, for example pic_<millis>.png.
                String time = "pic_" + System.currentTimeMillis();
                String fileName = compress ? time + ".png" : time + ".jpg";
                if (isExternalDir) {
                    imagePath3 = this.getFilesDir() + File.separator + fileName;

                } else {
                    imagePath3 = this.getCacheDir() + File.separator + fileName;
                }

                try {
                    File bmpFile = new File(imagePath3);
                    if (!bmpFile.exists()) {
                        bmpFile.createNewFile();
                    }

                    FileOutputStream outs = new FileOutputStream(bmpFile);
                    if (compress) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
                    } else {
                        Bitmap bufferBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                                bitmap.getHeight(), bitmap.getConfig());
                        Canvas canvas = new Canvas(bufferBitmap);
                        // JPEG stores no alpha, so the bitmap is drawn over white first. This
                        // makes transparent pixels come out white.
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        bufferBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);

                        // Only the buffer is recycled. The source bitmap stays with the caller.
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


                // This pauses the calling thread for one second after each write.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
        }
    }

    public static void disableHardwareRendering(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Crops src to aspectRatio. An empty ratio keeps src unchanged, and an unrecognised non-empty
     * ratio leaves src null. Only the non-texture branch updates cachedBitmap.
     */
    private void applyBackground(String aspectRatio, String cardType, Bitmap src, String fontName) {
        if (!aspectRatio.equals("")) {
            if (aspectRatio.equals("1:1")) src = BitmapUtils.cropToRatio(src, 1, 1);
            else if (aspectRatio.equals("16:9")) src = BitmapUtils.cropToRatio(src, 16, 9);
            else if (aspectRatio.equals("9:16")) src = BitmapUtils.cropToRatio(src, 9, 16);
            else if (aspectRatio.equals("4:3")) src = BitmapUtils.cropToRatio(src, 4, 3);
            else if (aspectRatio.equals("3:4")) src = BitmapUtils.cropToRatio(src, 3, 4);
            else src = null;
        }

        if (cardType.equals("Texture")) {
            Bitmap result = BitmapUtils.applyTexture(MainActivity.this, textureResId, src, textureAlphaBar);
            backgroundImage.setImageBitmap(result);
            // The canvas is set up from a second applyTexture call rather than from result, and
            // cachedBitmap keeps its previous value.
            setupCanvas(BitmapUtils.applyTexture(MainActivity.this, textureResId, src, textureAlphaBar));
        } else {
            cachedBitmap = null;
            cachedBitmap = src;
            backgroundImage.setImageBitmap(src);
            setupCanvas(src);
        }
    }


    /**
     * Only one sticker is selected at a time. Deselecting the previous one resets the background
     * to alpha 255, which undoes the dimming from updateStickerAlpha.
     */
    private void selectSticker(StickerView sticker) {

        if (activeSticker != null) {
            activeSticker.setSelectedState(false);
            backgroundImage.setImageAlpha(255);
            backgroundImage.invalidate();

        }
        MainActivity.activeSticker = sticker;
        sticker.setSelectedState(true);
    }


    /**
     * Only an image wider than it is tall switches to landscape; a square image counts as
     * portrait. A switch re-inflates the layout and rebinds the views before setupCanvas runs, so
     * the new views get the bitmap. On any exception both image views stay cleared.
     */
    private void reloadImage() {
        backgroundImage.setImageBitmap(null);
        canvasImage.setImageBitmap(null);

        try {
            cachedBitmap = Bitmap.createBitmap((Bitmap) loadCardBitmap(-1, defaultCategory).get());

            int bitmapHeight = this.cachedBitmap.getHeight();
            int bitmapWidth = this.cachedBitmap.getWidth();
            int currentOrientation = getResources().getConfiguration().orientation;

            // Adjust orientation based on image dimensions and current orientation
            if (bitmapHeight <= bitmapWidth && bitmapHeight != bitmapWidth) {
                // Landscape image
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setContentView(LayoutRes.main);
                    setupLayout();
                    screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            } else {
                // Portrait or square image
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(LayoutRes.main);
                    setupLayout();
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
     * Runs only when cropSquare is set. The background dims to alpha 150 of 255 as soon as one
     * unlocked sticker is found. Full opacity is restored in selectSticker, not here.
     */
    private void updateStickerAlpha() {
        if (cropSquare) {
            boolean isVisible = true;

            int childCount = canvasLayout.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = canvasLayout.getChildAt(index);
                if (child != null && child instanceof ResizableStickerView) {
                    // Check if the sticker view is NOT locked
                    if (!((ResizableStickerView) child).isLocked()) {
                        isVisible = false;
                        break;
                    }
                }
            }

            if (!isVisible) {
                backgroundImage.setImageAlpha(150);
            }
        }
    }


    /**
     * The longer side is divided by size and rounded. For example, 4000x3000 with size 1000 gives
     * 4, and 1400 with 1000 gives 1. A longer side below half of size gives 0.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int size) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        float maxRatio = width >= height ? width : height;
        return Math.round(maxRatio / size);
    }


    /**
     * Applies only to text views with a visible border, which marks them as selected.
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
     * Thumbnails are built from an 80x80 scaled copy. When there is no original bitmap,
     * filterThumbnails keeps its previous value, and any exception is ignored.
     */
    private void prepareFilterPreviews() {
        try {
            Bitmap originalBitmap = mainStickerView.getOriginalBitmap();
            originalBitmap3 = originalBitmap;
            if (originalBitmap != null) {
                Bitmap scaledBitmap = BitmapUtils.scaleBitmap(originalBitmap, 80, 80);
                filterThumbnails = effectsFilter.createFilterThumbnails(getApplicationContext(), scaledBitmap);
            }
        } catch (Exception ignored) {
        }
    }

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
                    // toLowerCase() with no argument uses the default locale.
                    textView.setText(text.toLowerCase());
                }
            }
        }
    }


    /**
     * The category is matched ignoring case, but listAssets always receives the fixed
     * capitalisation. Unknown categories list nothing.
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
     * If several text views have a visible border, the last one in child order is taken.
     * editingExisting is set even when none is selected and no editor opens.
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

            // While cameraPending is set, the editor opens with empty text.
            if (cameraPending) {
                bundle.putString(TextStyleDefaults.KEY_TEXT, "");
            } else {
                bundle.putString(TextStyleDefaults.KEY_TEXT, textModuleSettings.getText().toString());
            }

            bundle.putString(TextStyleDefaults.KEY_FONT_NAME, textModuleSettings.getFontName());
            bundle.putInt(TextStyleDefaults.KEY_ALIGN, textModuleSettings.getAlignment());
            bundle.putInt(TextStyleDefaults.KEY_STYLE, textModuleSettings.getStyle());
            bundle.putInt(TextStyleDefaults.KEY_SIZE, textModuleSettings.getTextSize());
            bundle.putInt(TextStyleDefaults.KEY_SPACING, textModuleSettings.getSpacing());
            bundle.putString(TextStyleDefaults.KEY_SHADOW_COLOR, textModuleSettings.getShadowColor());
            bundle.putInt(TextStyleDefaults.KEY_SHADOW_SIZE, textModuleSettings.getShadowSize());
            bundle.putInt(TextStyleDefaults.KEY_SHADOW_OFFSET, textModuleSettings.getShadowOffset());
            bundle.putFloat(TextStyleDefaults.KEY_SCALE, textModuleSettings.getScale());

            intent.putExtras(bundle);
            // Request code 500 identifies this editor's result.
            startActivityForResult(intent, 500);
        }
    }


    private void setSelectedTextFont(String fontName) {
        // currentFont is updated even when no text is selected.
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
     * A cardType of "no" does nothing. getIdentifier returns 0 when no drawable is named
     * thumbnailName.
     */
    private void applyBackgroundOption(String aspectRatio, String thumbnailName, String cardType, String fontName) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(thumbnailName, "drawable", packageName);

        if (!cardType.equals("no")) {
            if (cardType.equals("Background")) {
                bottomPanel2.setVisibility(View.GONE);
                designTypeKey = thumbnailName;
                imagePath = "";
                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inJustDecodeBounds = true;

                // The first pass reads only the bounds. The sample size is then chosen so the real
                // decode fits the shorter screen side.
                BitmapFactory.decodeResource(getResources(), resId, options1);
                BitmapFactory.Options options2 = new BitmapFactory.Options();

                final int textureWidth = options1.outWidth;
                final int textureHeight = options1.outHeight;
                int dimension = screenWidth < screenHeight ? screenWidth : screenHeight;

                options2.inSampleSize = DensityUtils.computeSampleSize(textureWidth, textureHeight, dimension);
                options1.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options2);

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

                // colorHex must be a hex colour without the '#', such as "FF0000" or "80FF0000".
                // Color.parseColor throws IllegalArgumentException on anything else.
                Bitmap bitmap = Bitmap.createBitmap(500, 650, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor("#" + colorValue));

                applyBackground(aspectRatio, cardType, bitmap, fontName);
            } else if (cardType.equals("Gradient")) {
                imagePath = "";
                bottomPanel2.setVisibility(View.GONE);

                // canvasSize supplies the gradient's colour array.
                GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, canvasSize);
                gradientDrawable.mutate();

                // currentFontName decides between a linear and a radial gradient.
                if (currentFontName.equals("LINEAR")) {
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                } else {
                    // The radial radius is a percentage of the shorter side of a 300x300 base
                    // cropped to the ratio and resized to the screen. For example, a 1080-wide
                    // portrait result with gradientRadiusPercent 50 gives 540. An empty or unknown
                    // ratio leaves bitmap null.
                    Bitmap bitmap = null;
                    Bitmap baseBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                    if (aspectRatio.equals("1:1")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 1, 1);
                    else if (aspectRatio.equals("16:9")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 16, 9);
                    else if (aspectRatio.equals("9:16")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 9, 16);
                    else if (aspectRatio.equals("4:3")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 4, 3);
                    else if (aspectRatio.equals("3:4")) bitmap = BitmapUtils.cropToRatio(baseBitmap, 3, 4);

                    Bitmap bitmap2 = DensityUtils.resizeToCanvas(bitmap, screenWidth, screenHeight);
                    gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

                    // All three branches use the shorter side; equal sides take the width.
                    if (bitmap2.getWidth() > bitmap2.getHeight()) {
                        // Integer division truncates before the radius is set.
                        gradientDrawable.setGradientRadius(bitmap2.getHeight() * gradientRadiusPercent / 100);
                    } else if (bitmap2.getWidth() < bitmap2.getHeight()) {
                        gradientDrawable.setGradientRadius(bitmap2.getWidth() * gradientRadiusPercent / 100);
                    } else {
                        gradientDrawable.setGradientRadius(bitmap2.getWidth() * gradientRadiusPercent / 100);
                    }
                }

                applyBackground(aspectRatio, cardType, BitmapUtils.drawGradientBitmap(gradientDrawable, screenWidth, screenHeight), fontName);
            } else if (cardType.equalsIgnoreCase("Temp_Path")) {
                lastFontPath = "Temp_Path";
                if (aspectRatio.equals("")) designTypeKey = "";
                else designTypeKey = thumbnailName;

                File thumbsDir = new File(this.getFilesDir(), "/thumbs");
                if (!thumbsDir.exists() && !thumbsDir.mkdirs()) {
                    Toast.makeText(this, this.getResources().getString(StringRes.err_create_dir), Toast.LENGTH_LONG).show();
                } else if (new File(this.getFilesDir(), "/thumbs").exists()) {
                    File tempImageFile = new File(imagePath);
                    if (tempImageFile.exists()) {
                        try {
                            // The file is loaded with the longer screen side as the size limit.
                            int maxSize = screenWidth > screenHeight ? screenWidth : screenHeight;
                            Bitmap loadedBitmap = DensityUtils.loadBitmapFromUri(Uri.parse(imagePath), this, maxSize);
                            applyBackground(aspectRatio, cardType, loadedBitmap, fontName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!aspectRatio.equals("")) {
                        // A missing file with a non-empty ratio is loaded asynchronously by its
                        // name without ".png".
                        String savedImageName = tempImageFile.getName().replace(".png", "");
                        new DrawableStickerLoader().execute(savedImageName, aspectRatio, cardType, fontName);
                    } else if (saveFlag) {
                        // saveFlag is cleared, so this error dialog shows at most once per set
                        // flag.
                        showRetrieveErrorDialog();
                        saveFlag = false;
                    }
                }
            }
        }
    }


    public static Bitmap flipBitmap(Bitmap source, boolean isHorizontallyFlipped, boolean isVerticallyFlipped) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis. When both flags are false, the identity matrix is used.
        matrix.preScale(isHorizontallyFlipped ? -1f : 1f, isVerticallyFlipped ? -1f : 1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

}
