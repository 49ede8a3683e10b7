package com.rallarel.imageLib.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rallarel.animres.DrawableIds;
import com.rallarel.core.gesture.MultiTouchTracker;
import com.rallarel.core.gesture.PointTracker;

import java.util.List;

/**
 * TextView that also draws a list of TextElement items and lets one selected item be dragged,
 * pinch-zoomed, rotated or removed through its cancel handle.
 */
public class CanvasViewText extends TextView {

	private Bitmap cancelBitmap = null;

	private List<TextElement> items = null;

	private Matrix iconMatrix = null;
	private float iconSize = 25;

	private RectF canvasBounds = null;
	private boolean isDragging = false;
	private Paint borderPaint = null;
	private float dragScale = 1;
	private Matrix canvasMatrix = null;
	private RectF dragStartRect = null;
	private PointF dragStartPoint = null;
	private TextElement selectedItem = null;
	private PointTracker panTracker = new PointTracker();
	private float zoomPercent = 1;
	private float rotationAngle = 0;
	private boolean isCentered = false;
	private MultiTouchTracker touchTracker = new MultiTouchTracker(2);

	public CanvasViewText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public CanvasViewText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The bitmap reference is cleared only when it still held an unrecycled bitmap.
	 */
	private void recycleBitmap(TextElement element) {
		if (element.bitmap != null && !element.bitmap.isRecycled()) {
			element.bitmap.recycle();
			element.bitmap = null;
		}
		System.gc();
	}

	/**
	 * Returns a new matrix equal to lhs × rhs, so rhs is applied to points first. Both inputs are
	 * copied and neither argument is changed.
	 */
	private Matrix concatMatrices(Matrix lhs, Matrix rhs) {
		Matrix result = new Matrix();
		result.setConcat(new Matrix(lhs), new Matrix(rhs));
		return result;
	}

	/**
	 * Square of side iconSize centred on the rect's top-left corner. For example, iconSize 50 and
	 * a rect at (100, 200) give (75, 175, 125, 225).
	 */
	private RectF getHandleBounds(final RectF rect) {
		RectF result = new RectF(rect.left, rect.top, rect.left + iconSize,
				rect.top + iconSize);
		result.offset(-iconSize / 2, -iconSize / 2);
		return result;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		borderPaint = new Paint();
		borderPaint.setColor(0xFF00FF00);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);

		iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				iconSize, getResources().getDisplayMetrics());
		cancelBitmap = BitmapFactory.decodeResource(getResources(),
				DrawableIds.cancel);

		iconMatrix = new Matrix();
		float scale = iconSize / cancelBitmap.getWidth();
		iconMatrix.setScale(scale, scale);
		// Items are placed in view coordinates.
		canvasMatrix = new Matrix();
	}

	/**
	 * Sets the items to draw and touch (the list itself is kept and changed by removals); the last
	 * item is the topmost. Each item needs its rect, its text and the bitmap that pinch-zoom
	 * measures it against; angle and zoom start at 0.
	 */
	public void setItems(List<TextElement> items) {
		this.items = items;
		selectedItem = null;
		for (TextElement item : items) {
			updateItemMatrix(item);
		}
		invalidate();
	}

	/** Zoom percentages are measured against the view's bounds. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		canvasBounds = new RectF(0, 0, w, h);
	}

	/**
	 * Builds item.matrix as translate × rotate × scale. Rotation pivots on the local rect's centre
	 * because translation is applied last. item.bounds is a copy of item.rect mapped through canvasMatrix,
	 * and it is used for hit tests and the border. When zoom is 0 the scale is identity and item.bitmap is
	 * not read.
	 */
	private void updateItemMatrix(TextElement item) {
		RectF localRect = new RectF(item.rect);

		Matrix scale = null;
		if (item.zoom != 0) {
			Matrix fitMatrix = new Matrix();
			// Fits the bitmap width to the view width, and zoom is applied on top of that. A 1080 px
			// view and a 540 px bitmap give 2.
			float fitScale = getWidth() / (float) item.bitmap.getWidth();
			fitMatrix.setScale(fitScale, fitScale);

			Matrix zoomMatrix = new Matrix();
			zoomMatrix.setScale(item.zoom, item.zoom);
			scale = concatMatrices(zoomMatrix, fitMatrix);
		} else {
			scale = new Matrix();
		}

		Matrix rotation = new Matrix();
		rotation.setRotate(item.angle, localRect.width() / 2, localRect.height() / 2);

		Matrix local = concatMatrices(rotation, scale);
		Matrix translation = new Matrix();
		translation.setTranslate(localRect.left, localRect.top);

		item.matrix = concatMatrices(translation, local);

		canvasMatrix.mapRect(localRect);
		item.bounds = localRect;
	}

	private void updateZoomPercent() {
		if (selectedItem != null) {
			// Item width as a whole percent of canvas width, truncated. A width of 300 on a 1200
			// canvas gives 25.
			zoomPercent = (int)(100f * selectedItem.rect.width() / canvasBounds.width());
		}
	}

	private float centerX(final RectF rect) {
		return rect.left + rect.width() / 2;
	}

	private float centerY(final RectF rect) {
		return rect.top + rect.height() / 2;
	}

	private void removeSelectedItem() {
		if (selectedItem != null) {
			items.remove(selectedItem);
			recycleBitmap(selectedItem);
			selectedItem = null;
			System.gc();
		}
	}

	private float toDegrees(float angle) {
		return (float) (angle * 180d / Math.PI);
	}

	/**
	 * One pointer only moves panTracker. With two pointers, zoomPercent is multiplied by the ratio
	 * of the current to the previous finger distance; 100 to 120 gives ×1.2. A previous distance
	 * of 0 is skipped to avoid dividing by zero. rotationAngle accumulates in radians.
	 */
	private void handleMultiTouch(final MotionEvent event) {
		touchTracker.update(event);
		if (touchTracker.getPointerCount() == 1) {
			PointTracker point = touchTracker.getPoint(0);
			panTracker.set(point);
		} else if (touchTracker.getPointerCount() == 2) {
			PointTracker currentSpan = touchTracker.getVector(0, 1);
			PointTracker previousSpan = touchTracker.getPreviousVector(0, 1);

			float currentDistance = currentSpan.getLength();
			float previousDistance = previousSpan.getLength();

			if (previousDistance != 0) {
				zoomPercent *= currentDistance / previousDistance;
			}

			float angle = PointTracker.getAngle(currentSpan, previousSpan);
			rotationAngle -= angle;

			if (selectedItem != null) {
				// A pinch ends the drag, so the remaining finger does not undo the zoom.
				isDragging = false;
				selectedItem.angle = toDegrees(rotationAngle);
				setZoom(zoomPercent);
			}
		}
		invalidate();
	}

	/**
	 * Draws the item's text at the left edge and vertical centre of item.rect; the selected item also
	 * gets its mapped border and the cancel icon at the border's top-left corner.
	 */
	protected void drawItem(Canvas canvas, final TextElement item) {
		Matrix matrix = new Matrix();
		matrix.setScale(zoomPercent, zoomPercent);
		matrix.setTranslate(item.rect.left, item.rect.top);
		if (item == selectedItem) {
			canvas.drawRect(item.bounds, borderPaint);
			if (cancelBitmap != null) {
				RectF handleBounds = getHandleBounds(item.bounds);
				Matrix handleTranslation = new Matrix();
				handleTranslation.setTranslate(handleBounds.left, handleBounds.top);
				Matrix handleMatrix = concatMatrices(handleTranslation, iconMatrix);
				canvas.drawBitmap(cancelBitmap, handleMatrix, null);
			}
		}

		Paint paint = new Paint();
		canvas.drawText(item.text, item.rect.left, item.rect.centerY(), paint);

	}

	/**
	 * Clamps to at least 5 percent. For example, an item 540 wide in a 1080 view (fit 0.5) at zoom
	 * 50 gives absZoom 0.5 and relScale 1, so the rect is unchanged. The rect is scaled about its
	 * own centre.
	 */
	public void setZoom(float zoomPercent) {
		if (zoomPercent < 5) {
			zoomPercent = 5;
		}
		if (selectedItem != null) {
			Matrix zoomMatrix = new Matrix();
			float fitCanvasScale = selectedItem.rect.width() / getWidth();
			float absZoom = zoomPercent / 100f;
			selectedItem.zoom = absZoom;
			float relScale = absZoom / fitCanvasScale;
			zoomMatrix.setScale(relScale, relScale, centerX(selectedItem.rect),
					centerY(selectedItem.rect));
			zoomMatrix.mapRect(selectedItem.rect);
			updateItemMatrix(selectedItem);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centres panTracker once, on the first draw, when the view size is known.
		if (!isCentered) {
			int dw = getWidth();
			int dh = getHeight();
			float cx = dw / 2;
			float cy = dh / 2;
			panTracker.setPosition(cx, cy);
			isCentered = true;
		}
		if (items != null) {
			for (TextElement item : items) {
				drawItem(canvas, item);
			}
		}
	}

	/**
	 * Always consumes the event. getAction() is not masked, so pointer down and up events skip the
	 * switch and reach only handleMultiTouch.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		PointF point = new PointF(event.getX(), event.getY());
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (items != null) {
					// A touch on the selected item's cancel handle deletes it before the new
					// selection is picked.
					if (selectedItem != null) {
						RectF deleteRect = getHandleBounds(selectedItem.bounds);
						if (deleteRect.contains(point.x, point.y)) {
							removeSelectedItem();
						}
					}
					selectedItem = null;
					// Pick the topmost item under the touch point.
					final int n = items.size();
					for (int i = n - 1; i >= 0; --i) {
						TextElement item = items.get(i);
						if (item.bounds.contains(point.x, point.y)) {
							selectedItem = item;
							break;
						}
					}
					// Moves are offsets from the start point and start rect, not step by step, so
					// rounding does not build up.
					if (selectedItem != null) {
						isDragging = true;
						dragStartPoint = point;
						dragStartRect = new RectF(selectedItem.rect);
						// A turn starts from this item's own angle, as the zoom does from its size.
						rotationAngle = (float) Math.toRadians(selectedItem.angle);
					}
					updateZoomPercent();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Skipped while two fingers are down, so a pinch does not also drag.
				if (event.getPointerCount() != 2 && isDragging) {
					float dx = point.x - dragStartPoint.x;
					float dy = (point.y - dragStartPoint.y) / dragScale;
					float newXPos = dx / dragScale;
					float newYPos = dy;
					RectF rect = new RectF(dragStartRect);
					rect.offset(newXPos, newYPos);
					selectedItem.rect = rect;
					updateItemMatrix(selectedItem);
				}
				break;

			case MotionEvent.ACTION_UP:
				isDragging = false;
				break;
		}

		handleMultiTouch(event);
		invalidate();
		return true;
	}

}
