/*
 * Puts a crop editor over the host activity. The constructor inflates it into the crop_layout
 * container, gives the bitmap to the nested CropView, and wires Done and Cancel to one finish
 * path. That path reports to the callback at most once and clears the callback's activeCropper.
 * CropView keeps the selection in bitmap pixels and maps it into view pixels through one scale and
 * offset (imageRect) for drawing and hit testing. It maps each touch back to clamped bitmap pixels
 * before moving or resizing. Until the view has a size, scale is 0, and the view neither draws nor
 * takes touches.
 */
package com.rallarel.velosyscrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vcsapps1.birthday_invitation.R;

/**
 * In-layout cropper: shows the picture with a draggable crop rectangle (square when cropSquare)
 * and Done and Cancel buttons inside the host's R.id.crop_layout container. Done reports the
 * cropped picture and Cancel reports null to callback.onCropFinished; either removes the cropper.
 */
public class ImageCropper {

    private static final String TAG = "ImageCropper";

    /**
     * Receives the result, and holds activeCropper, which points at this cropper only while it is
     * on screen.
     */
    private final CropActivityBase callback;
    private ViewGroup container;
    private View cropperView;
    private CropView cropView;
    /**
     * Set by the first finish call, so later calls, such as a second tap on Done, do nothing.
     */
    private boolean finished;

    public ImageCropper(Activity host, CropActivityBase callback, Bitmap bmp, boolean cropSquare) {
        this.callback = callback;
        try {
            container = host.findViewById(R.id.crop_layout);
            // With no container or no bitmap, the cropper reports null at once and never shows
            // anything.
            if (container == null || bmp == null) {
                finish(null);
                return;
            }
            container.setVisibility(View.VISIBLE);
            // Inflated against the container without attaching, so the container's layout params
            // apply, and then added explicitly.
            cropperView = LayoutInflater.from(host).inflate(R.layout.view_image_cropper, container, false);
            container.addView(cropperView);
            // Raises the cropper above views already in the container, so it is drawn and touched
            // on top.
            cropperView.bringToFront();
            cropView = cropperView.findViewById(R.id.cropper_crop_view);
            cropView.setImage(bmp, cropSquare);

            cropperView.findViewById(R.id.cropper_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null from getCroppedBitmap (empty selection or recycled bitmap) reaches
                    // the callback the same way as Cancel.
                    finish(cropView.getCroppedBitmap());
                }
            });
            cropperView.findViewById(R.id.cropper_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(null);
                }
            });
            // Set last, so an exception in any step above leaves activeCropper untouched and goes
            // to finish(null).
            callback.activeCropper = this;
        } catch (Exception e) {
            // Any failure while building the view ends the crop as cancelled, so the callback
            // still gets one answer.
            Log.w(TAG, "Cannot show the cropper", e);
            finish(null);
        }
    }

    /** Puts the crop rectangle back to where it started. */
    void resetSelection() {
        if (cropView != null) {
            cropView.resetSelection();
        }
    }

    private void finish(Bitmap result) {
        if (finished) return;
        finished = true;
        // The view is removed before the callback runs, so the callback sees the container without
        // the cropper.
        if (container != null && cropperView != null) {
            container.removeView(cropperView);
        }
        // Cleared only while it still points here, so a newer cropper registered on the same
        // callback is kept.
        if (callback.activeCropper == this) {
            callback.activeCropper = null;
        }
        callback.onCropFinished(result);
    }

    /**
     * Shows a bitmap fitted into the view with a crop rectangle over it. Dragging inside the
     * rectangle moves it, dragging a corner resizes it; with square set it stays square. The
     * rectangle is kept in bitmap pixels.
     */
    public static class CropView extends View {

        /**
         * Drag modes: hitTest picks one on ACTION_DOWN, and it holds until the finger lifts.
         */
        private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;

        private Bitmap bitmap;
        private boolean square;
        /**
         * Selection in bitmap pixels, kept inside 0..width and 0..height by the touch handling.
         */
        private final RectF crop = new RectF();
        private final RectF imageRect = new RectF();
        /**
         * View pixels per bitmap pixel. 0 means no bitmap or no usable size, which turns off
         * drawing and touches.
         */
        private float scale;
        private int dragMode = NONE;
        /**
         * Last touch in bitmap pixels, so each MOVE applies only the step since the previous
         * event.
         */
        private float lastX, lastY;

        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(0x99000000);
            borderPaint.setColor(0xFFFFFFFF);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * density);
            handlePaint.setColor(0xFFFFFFFF);
        }

        void setImage(Bitmap bitmap, boolean square) {
            this.bitmap = bitmap;
            this.square = square;
            // The selection does not depend on scale, so it can be reset first. If the view has no
            // size yet, scale stays 0 until onSizeChanged.
            resetSelection();
            updateImageRect();
        }

        /** The whole picture, or its largest centred square. */
        void resetSelection() {
            if (bitmap == null) return;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (square) {
                // Example: a 400x200 bitmap gives s = 200 and crop (100, 0, 300, 200).
                float s = Math.min(w, h);
                crop.set((w - s) / 2f, (h - s) / 2f, (w + s) / 2f, (h + s) / 2f);
            } else {
                crop.set(0, 0, w, h);
            }
            invalidate();
        }

        /** The part of the bitmap inside the crop rectangle, or null. */
        Bitmap getCroppedBitmap() {
            if (bitmap == null || bitmap.isRecycled()) return null;
            // Float edges are rounded to whole pixels and clamped to the bitmap, so a selection of
            // 10.4..99.6 becomes columns 10 to 100.
            int left = Math.max(0, Math.round(crop.left));
            int top = Math.max(0, Math.round(crop.top));
            int right = Math.min(bitmap.getWidth(), Math.round(crop.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(crop.bottom));
            Rect r = new Rect(left, top, right, bottom);
            // A selection that is empty after rounding or clamping returns null, because
            // Bitmap.createBitmap rejects a zero width or height.
            if (r.width() <= 0 || r.height() <= 0) return null;
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateImageRect();
        }

        private void updateImageRect() {
            // Keeps a 16 dp margin on every side of the fitted picture.
            float pad = 16 * density;
            float vw = getWidth() - 2 * pad, vh = getHeight() - 2 * pad;
            if (bitmap == null || vw <= 0 || vh <= 0) {
                scale = 0;
                return;
            }
            // Takes the smaller ratio so the whole bitmap fits. Example at density 1: a 1000x600
            // view leaves 968x568, and a 400x200 bitmap gets scale min(2.42, 2.84) = 2.42. It is
            // drawn 968x484, centred at left 16, top 58.
            scale = Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            float left = (getWidth() - dw) / 2f, top = (getHeight() - dh) / 2f;
            imageRect.set(left, top, left + dw, top + dh);
        }

        /**
         * view coordinate = imageRect origin + bitmap coordinate * scale. Builds a new rect on
         * each call.
         */
        private RectF cropInView() {
            return new RectF(imageRect.left + crop.left * scale, imageRect.top + crop.top * scale,
                    imageRect.left + crop.right * scale, imageRect.top + crop.bottom * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null || bitmap.isRecycled() || scale <= 0) return;
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            RectF v = cropInView();
            // Four strips dim the picture around the selection: full width above and below it,
            // then left and right only between its top and bottom, so no area is darkened twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, v.top, dimPaint);
            canvas.drawRect(imageRect.left, v.bottom, imageRect.right, imageRect.bottom, dimPaint);
            canvas.drawRect(imageRect.left, v.top, v.left, v.bottom, dimPaint);
            canvas.drawRect(v.right, v.top, imageRect.right, v.bottom, dimPaint);
            canvas.drawRect(v, borderPaint);
            float r = 6 * density;
            canvas.drawCircle(v.left, v.top, r, handlePaint);
            canvas.drawCircle(v.right, v.top, r, handlePaint);
            canvas.drawCircle(v.left, v.bottom, r, handlePaint);
            canvas.drawCircle(v.right, v.bottom, r, handlePaint);
        }

        /**
         * Corners are tested before the inside, so a touch within 24 dp of a corner resizes even
         * from inside. When the selection is smaller than that reach, the first match in top-left,
         * top-right, bottom-left, bottom-right order wins.
         */
        private int hitTest(float x, float y) {
            RectF v = cropInView();
            float reach = 24 * density;
            if (Math.hypot(x - v.left, y - v.top) <= reach) return TOP_LEFT;
            if (Math.hypot(x - v.right, y - v.top) <= reach) return TOP_RIGHT;
            if (Math.hypot(x - v.left, y - v.bottom) <= reach) return BOTTOM_LEFT;
            if (Math.hypot(x - v.right, y - v.bottom) <= reach) return BOTTOM_RIGHT;
            if (v.contains(x, y)) return MOVE;
            return NONE;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false lets the touch reach other views while there is no bitmap or no
            // layout.
            if (bitmap == null || scale <= 0) return false;
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // Touch point in bitmap pixels, clamped to the bitmap, so a drag beyond the picture
            // pins at its edge.
            float bx = Math.max(0, Math.min(bw, (event.getX() - imageRect.left) / scale));
            float by = Math.max(0, Math.min(bh, (event.getY() - imageRect.top) / scale));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // hitTest works in view pixels, so it takes the raw event coordinates, not bx
                    // and by.
                    dragMode = hitTest(event.getX(), event.getY());
                    lastX = bx;
                    lastY = by;
                    // Keeps parent views from taking over the gesture, for example to scroll,
                    // while the selection is dragged.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragMode == MOVE) {
                        // The step is clamped so the selection stops at the edges without changing
                        // size. Example: with left 10 and right 390 on a 400-wide bitmap, a step
                        // of +30 becomes +10.
                        float dx = Math.max(-crop.left, Math.min(bw - crop.right, bx - lastX));
                        float dy = Math.max(-crop.top, Math.min(bh - crop.bottom, by - lastY));
                        crop.offset(dx, dy);
                    } else if (dragMode != NONE) {
                        resizeCorner(bx, by, bw, bh);
                    }
                    lastX = bx;
                    lastY = by;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragMode = NONE;
                    return true;
            }
            // Other actions, such as extra pointers, are still consumed.
            return true;
        }

        /** Moves the dragged corner to (px, py) with the opposite corner fixed. */
        private void resizeCorner(float px, float py, float bw, float bh) {
            boolean left = dragMode == TOP_LEFT || dragMode == BOTTOM_LEFT;
            boolean top = dragMode == TOP_LEFT || dragMode == TOP_RIGHT;
            // The anchor is the corner opposite the dragged one, and it stays fixed.
            float ax = left ? crop.right : crop.left;
            float ay = top ? crop.bottom : crop.top;
            float dirX = left ? -1 : 1, dirY = top ? -1 : 1;
            // Room from the anchor to the bitmap edge on the dragged side.
            float maxW = left ? ax : bw - ax;
            float maxH = top ? ay : bh - ay;
            // The smallest side is an eighth of the bitmap's shorter side, at least 1 px. The
            // Math.min below lowers it to the room left when that is smaller.
            float minSize = Math.max(1f, Math.min(bw, bh) / 8f);
            // Example: dragging bottom-right of (100, 0, 300, 200) on a 400x200 bitmap gives
            // anchor (100, 0), maxW 300 and minSize 25. A touch at x = 50 gives -50, so w =
            // max(25, -50) = 25, and the corner cannot cross the anchor.
            float w = Math.max(Math.min(minSize, maxW), Math.min(maxW, (px - ax) * dirX));
            float h = Math.max(Math.min(minSize, maxH), Math.min(maxH, (py - ay) * dirY));
            if (square) {
                // The larger side wins, capped by the smaller room, so the square stays inside the
                // bitmap.
                float s = Math.min(Math.max(w, h), Math.min(maxW, maxH));
                w = s;
                h = s;
            }
            float x1 = ax + dirX * w, y1 = ay + dirY * h;
            // Min and max put the edges back in order, whichever side the anchor is on.
            crop.set(Math.min(ax, x1), Math.min(ay, y1), Math.max(ax, x1), Math.max(ay, y1));
        }
    }
}
