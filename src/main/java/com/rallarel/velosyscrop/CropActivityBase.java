package com.rallarel.velosyscrop;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.utils.BitmapUtils;
import com.vcsapps1.birthday_invitation.R;

/**
 * Base class for screens that host the in-layout cropper (ImageCropper) in their R.id.crop_layout
 * container. The cropper reports to onCropFinished, which puts the cropped picture on the selected
 * sticker of the canvas R.id.relativeLayoutTop.
 */
public class CropActivityBase extends AppCompatActivity {

    private static final String TAG = "CropActivityBase";

    /** Set by the host while a cropper is showing, so that a second one is refused. */
    public boolean cropInProgress;

    /** The cropper now showing, or null. */
    ImageCropper activeCropper;

    /**
     * Puts the showing cropper's selection back to where it started. When no cropper is showing
     * (starting one failed), the flag is cleared so that a later crop can start.
     */
    public void resetCropState() {
        if (activeCropper != null) {
            activeCropper.resetSelection();
        } else {
            cropInProgress = false;
        }
    }

    /** Draws the view into a bitmap of its size; null for a missing or not yet measured view. */
    public Bitmap captureLayoutBitmap(View view) {
        return BitmapUtils.captureView(view);
    }

    /**
     * Called by ImageCropper when the user is done (cropped bitmap) or cancelled (null): hides the
     * crop UI, ends the crop and applies the cropped bitmap.
     */
    public void onCropFinished(Bitmap croppedOrNull) {
        try {
            View cropLayout = findViewById(R.id.crop_layout);
            if (cropLayout != null) {
                cropLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.w(TAG, "hiding the crop layout failed", e);
        }
        activeCropper = null;
        cropInProgress = false;
        if (croppedOrNull != null) {
            applyCroppedBitmap(croppedOrNull);
        }
    }

    /** Puts the bitmap on the selected sticker (the one showing its border) of the canvas. */
    protected void applyCroppedBitmap(Bitmap bitmap) {
        try {
            View canvas = findViewById(R.id.relativeLayoutTop);
            if (!(canvas instanceof ViewGroup)) {
                return;
            }
            ViewGroup canvasLayout = (ViewGroup) canvas;
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                View child = canvasLayout.getChildAt(i);
                if (child instanceof ResizableStickerView && ((ResizableStickerView) child).getBorderVisibility()) {
                    ((ResizableStickerView) child).setMainImageBitmap(bitmap);
                    return;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "applyCroppedBitmap failed", e);
        }
    }
}
