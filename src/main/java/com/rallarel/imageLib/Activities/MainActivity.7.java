package com.rallarel.imageLib.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.rallarel.animres.IdRes;
import com.rallarel.animres.media.AdManager;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.filters.FilterHelper;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.TextChangeListener;
import com.rallarel.textDecorator.TextDecorCallback;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.velosyscrop.CropActivityBase;

import java.io.File;
import java.util.ArrayList;

/**
 * Main editing screen. It routes seek-bar changes and touch, rotate and scale gestures to the
 * stickers and text items on canvasLayout. Most changes apply only to items whose border is
 * visible, which is how the current selection is marked.
 */
public class MainActivity extends CropActivityBase implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, SeekBar.OnSeekBarChangeListener, ResizableStickerView.StickerGestureListener, AutofitTextRel.TextGestureListener, TextDecorCallback, TextChangeListener, ColorSeekBar.OnColorChangeListener  {

    /**
     * When true, some swallowed exceptions print their stack traces.
     */
    public static boolean debugMode = false;

	/**
	 * Static, so the path is shared across instances of this activity. It is also saved and
	 * restored under "IMAGE_PATH".
	 */
	private static String imagePath2;
    private Handler handler;
    Runnable pendingAction;
    boolean textTouchPending;
    public RelativeLayout canvasLayout;
    private RelativeLayout controlsOverlay;
    private View cameraButtonView;
    private boolean cameraPending;
    private AdManager cameraCapture;
    private Button actionButton;

    /**
     * Last mapped shadow offsets, from -11 to 10 for progress 0 to 20, kept after the text item is
     * deselected.
     */
    private int shadowOffsetX;
    private int shadowOffsetY;

    public ArrayList filterThumbnails;

    LinearLayout bottomBarLayout, bottomLinearLayout;
    RelativeLayout bottomLayout, bottomPanel2;
    SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar, curveSeekBar;

    /**
     * Last background opacity applied. It changes only if a selected text item existed at the
     * time.
     */
    int bgAlphaValue;



    GradientDrawable.Orientation gradientOrientation;
    SeekBar opacitySeekBar;
    private RelativeLayout colorPanel;
    SeekBar spacingSeekBar2;
    /**
     * Last shadow intensity applied. It changes only when at least one text item is selected.
     */
    int textShadowProgress;


    SeekBar stickerRotateSeekBar;
    private FilterHelper effectsFilter;

    /**
     * Every branch walks all canvas children and updates only the selected ones. With nothing
     * selected the progress has no effect, except for the fields set before a loop.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

        // Alpha and hue are passed to selected stickers without any range mapping.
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

            // Progress 0 is ignored here, so selected stickers keep their last rotation when the
            // bar reaches its minimum.
            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;

                            // Progress from 42 to 48 snaps this bar to 45 and sends a rotation of
                            // 0 on this axis. Outside that band the angle is 45 minus progress, so
                            // progress 30 gives 15 and 60 gives -15.
                            if (progress >= 42 && progress <= 48) {
                                brightnessSeekBar.setProgress(45);
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                // The first three arguments are angles, each derived from a bar's
                                // progress relative to its centre. The last three are the raw
                                // progress values of the same bars.
                                stickerView.applyRotation(0, 45 - contrast, 180 - saturation, brightness, contrast, saturation);
                            } else {
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - progress, 45 - contrast, 180 - saturation, brightness, contrast, saturation);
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
                                brightnessSeekBar.setProgress(45);
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(0, 45 - contrast, 180 - saturation, brightness, contrast, saturation);
                            } else {
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - progress, 45 - contrast, 180 - saturation, brightness, contrast, saturation);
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
                            // snaps contrastSeekBar to 45 and sends 0 for this axis. Otherwise the
                            // angle is 45 minus progress.
                            if (progress >= 42 && progress <= 48) {
                                contrastSeekBar.setProgress(45);
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 0, 180 - saturation, brightness, contrast, saturation);
                            } else {
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 45 - progress, 180 - saturation, brightness, contrast, saturation);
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
                                contrastSeekBar.setProgress(45);
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 0, 180 - saturation, brightness, contrast, saturation);
                            } else {
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int saturation = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 45 - progress, 180 - saturation, brightness, contrast, saturation);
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
                            // Progress from 175 to 185 snaps the bar to 180 and sends a rotation
                            // of 0. Otherwise the angle is 180 minus progress, so 90 gives 90 and
                            // 270 gives -90.
                            if (progress >= 175 && progress <= 185) {
                                stickerRotateSeekBar.setProgress(180);
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();

                                int angle = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 45 - contrast, 0, brightness, contrast, angle);
                            } else {
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int angle = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 45 - contrast, 180 - progress, brightness, contrast, angle);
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
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();

                                int angle = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 45 - contrast, 0, brightness, contrast, angle);
                            } else {
                                int brightness = brightnessSeekBar.getProgress();
                                int contrast = contrastSeekBar.getProgress();
                                int angle = stickerRotateSeekBar.getProgress();
                                stickerView.applyRotation(45 - brightness, 45 - contrast, 180 - progress, brightness, contrast, angle);
                            }
                        }
                    }
                }

            }
        }
        else if (seekBar.getId() == IdRes.sticker_compress_seekbar) {

            // Progress 0 is ignored, so scaling stops at the last non-zero value.
            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof ResizableStickerView) {
                        if (((ResizableStickerView) child).getBorderVisibility() == true) {
                            ResizableStickerView stickerView = (ResizableStickerView) child;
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
				// The text alpha progress is stored in latestVersionCode before it is applied,
				// even when no text is selected.
				latestVersionCode = progress;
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
                        // Recorded inside the loop, so with several selected items it is written
                        // once for each, all with the same value.
                        textShadowProgress = progress;
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.x_angle_seekbar_shadow) {

            // Progress 10 is the zero point of the shadow offset. For example, 15 gives 5, 20
            // gives 10, 5 gives -6 and 0 gives -11. Any progress value not listed below, such as
            // one above 20, is passed through unchanged as the offset.
            int count = canvasLayout.getChildCount();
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
            // Same mapping as the X shadow offset. Progress 10 gives 0, 13 gives 3, 7 gives -4 and
            // 0 gives -11. Values not listed pass through unchanged.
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
                        // Like the shadow intensity, this is stored only when a selected text item
                        // exists.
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
                            // Text rotation follows the same 45-centred rule as the sticker
                            // rotation. It also passes the curve amount, which is 250 minus the
                            // curve bar's progress: 250 gives 0 and 200 gives 50.
                            if (progress >= 42 && progress <= 48) {
                                opacitySeekBar.setProgress(45);
                                int hue = opacitySeekBar.getProgress();
                                int intensity = saturationSeekBar.getProgress();
                                int bgAlpha = spacingSeekBar2.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(0, 45 - intensity, 180 - bgAlpha, hue, intensity, bgAlpha, textCurve);
                            } else {
                                int hue = opacitySeekBar.getProgress();
                                int intensity = saturationSeekBar.getProgress();
                                int bgAlpha = spacingSeekBar2.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - progress, 45 - intensity, 180 - bgAlpha, hue, intensity, bgAlpha, textCurve);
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
                                saturationSeekBar.setProgress(45);
                                int hue = opacitySeekBar.getProgress();
                                int intensity = saturationSeekBar.getProgress();
                                int bgAlpha = spacingSeekBar2.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - hue, 0, 180 - bgAlpha, hue, intensity, bgAlpha, textCurve);
                            } else {
                                int hue = opacitySeekBar.getProgress();
                                int intensity = saturationSeekBar.getProgress();
                                int bgAlpha = spacingSeekBar2.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - hue, 45 - progress, 180 - bgAlpha, hue, intensity, bgAlpha, textCurve);
                            }
                        }
                    }
                }
            }
        }
        else if (seekBar.getId() == IdRes.text_curve_bend_seekbar) {

            if (progress != 0) {
                int count = canvasLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = canvasLayout.getChildAt(i);
                    if (child instanceof AutofitTextRel) {
                        if (((AutofitTextRel) child).getBorderVisibility() == true) {
                            AutofitTextRel textView = (AutofitTextRel) child;
                            // Progress from 175 to 185 snaps the bar to 180 and sends 0 for this
                            // angle. Otherwise the angle is 180 minus progress.
                            if (progress >= 175 && progress <= 185) {
                                spacingSeekBar2.setProgress(180);
                                int hue = opacitySeekBar.getProgress();
                                int intensity = saturationSeekBar.getProgress();
                                int bgAlpha = spacingSeekBar2.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - hue, 45 - intensity, 0, hue, intensity, bgAlpha, textCurve);
                            } else {
                                int hue = opacitySeekBar.getProgress();
                                int intensity = saturationSeekBar.getProgress();
                                int bgAlpha = spacingSeekBar2.getProgress();
                                int textCurve = 250 - curveSeekBar.getProgress();
                                textView.applyRotation(45 - hue, 45 - intensity, 180 - progress, hue, intensity, bgAlpha, textCurve);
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
                            // The curve is centred at 250. Progress from 245 to 255 snaps the bar
                            // to 250 and clears the curve. Otherwise the curve is 250 minus
                            // progress, so 300 gives -50. Progress 0 is skipped.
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
     * Handles the result of a runtime permission request. The early block may return before any
     * request code is looked at. Each case catches its own exceptions, so one failing action only
     * loses that action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		try{
		// If the first result is granted, this block can return before the request code is looked
		// at. Below API 23 it returns at once. From API 23 on, it returns when camera, read and
		// write storage are all already held, and none of the cases below runs. Exceptions here
		// are dropped so the switch still gets a chance.
		if(grantResults.length!=0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
		if(Build.VERSION.SDK_INT < 23)return;
		if(checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
		&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
		&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
		return;
		}}}catch (Exception e){}

        switch (requestCode) {

			
				// Request 10: camera together with storage, needed for taking a photo.
				case 10: {
				try{
					if (Build.VERSION.SDK_INT < 23) { return; }

					// This case checks the permissions currently held rather than the result
					// array. Both camera and write storage must be granted before the camera
					// opens.
					if (grantResults.length > 0 && checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
						// The camera opens only when a camera button view has been recorded.
						// Otherwise the grant is silently ignored.
						if(cameraButtonView!=null){cameraCapture.prepare();cameraCapture.imagePicker.openCamera(cameraButtonView);}
			
					}
					else {
				
						Toast.makeText(getApplicationContext(), "App requires Camera and Storage Permission for Taking Photo with Camera...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				// Request 11: read access for the gallery. On grant, an image-source chooser is
				// started with request code 0.
				case 11: {
				try{
					if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
						startActivityForResult(createImageSourceChooser(false, true), 0);
			
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Gallery requires Read Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				// Request 12: camera only.
				case 12: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
						if(cameraButtonView!=null){cameraCapture.prepare();cameraCapture.imagePicker.openCamera(cameraButtonView);}
			
					}
					else {
				
						Toast.makeText(getApplicationContext(), "App requires Camera Permission for Taking Photo with Camera...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				// Request 13: storage for saving. On grant the user is asked to confirm before
				// anything is saved.
				case 13: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {

						showConfirmDialog("Sure to save Creation?", 3);
						
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Save requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				// Request 14: storage for sharing.
				case 14: {
				try{
					if (grantResults.length > 0  && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
							prepareShare();
						
					}
					else {
				
						Toast.makeText(getApplicationContext(), "Share requires Storage Read/Write Permission...", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){}
			
					break;
				}
				
				// Request 15: storage for preview. It calls shareImage, not prepareShare.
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
     * Brings back the static image path saved in onSaveInstanceState. Reading errors are swallowed
     * and leave the previous value.
     */
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
		try{
			imagePath2 = savedInstanceState.getString("IMAGE_PATH");}catch (Exception e){}
		}

    }

	private boolean  isEditing=false;

	@Override
	public void onResume() {
		super.onResume();

		try{
			// The temporary file in the app's private files directory is removed only when
			// returning from an edit. The flag is cleared first, so a failure in deleting does not
			// make the next resume try again.
			if (isEditing) {

				isEditing =false;

				//..get file and delete it..
				File file = getFileStreamPath("temp.jpg");
				if(file!=null && file.exists())file.delete();
			}
	}catch(Exception e){if (debugMode) e.printStackTrace();}}

    /**
     * Pressing the rotate handle selects the view with its border shown. Moving and releasing
     * reuse the same drag and drop handlers as scaling and touch.
     */
    @Override
	public void onRotateDown(View view) {

		selectView(view, "show_border");
    }

    @Override
	public void onRotateMove(View view) {

		handleStickerDrag(view);
    }

    @Override
	public void onRotateUp(View view) {

		handleStickerDrop(view);
    }

    /**
     * Stores the static image path so it survives the activity being recreated.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try{
			outState.putString("IMAGE_PATH", MainActivity.imagePath2);}catch (Exception e){}

    }

    /**
     * Starting a scale uses the drag handler, not a selection step, unlike rotate and touch down.
     */
    @Override
	public void onScaleDown(View view) {

		handleStickerDrag(view);
    }

    @Override
	public void onScaleUp(View view) {

		handleStickerDrop(view);
    }

    /**
     * Touch down selects the view with its border hidden, then schedules pendingAction once.
     */
    @Override
	public void onTouchDown(View view) {

            selectView(view, "hide_border");

			// The flag limits this to one posting of pendingAction while it is false. Posting to
			// colorPanel delays the flag and the hand-off to the handler until the view's queue
			// runs, after the current touch has been handled.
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

    @Override
	public void onTouchMove(View view) {

			// Sticker alpha is refreshed before the drag is handled on each move.
			updateStickerAlpha();
            handleStickerDrag(view);
    }

    /**
     * Written only from the text alpha bar in this class.
     */
    private int latestVersionCode;

}
