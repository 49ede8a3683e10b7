package com.rallarel.singletouch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Single-touch sticker: draws cachedBitmap fitted into the view and, while in edit, a border
 * around it. The five setters named below are the same "in edit" switch.
 */
public class StickerView extends View {

	/** The sticker image; the owner may recycle it and set it to null. */
	public Bitmap cachedBitmap;

	private boolean inEdit;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** Shows (true) or hides the edit border. */
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setShowBorder(boolean show) { setInEdit(show); }
	public void setSelectedState(boolean selected) { setInEdit(selected); }
	public void setEditing(boolean editing) { setInEdit(editing); }
	public void setEditMode(boolean editMode) { setInEdit(editMode); }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = cachedBitmap;
		if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Fit the bitmap into the view, centred, keeping its aspect ratio.
		float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
		if (inEdit) {
			canvas.drawRect(dst, borderPaint);
		}
	}
}
