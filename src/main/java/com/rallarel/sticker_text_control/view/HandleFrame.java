package com.rallarel.sticker_text_control.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The frame the sticker and the text views share. The view's content is inset by half a handle
 * (HANDLE_DP / 2) on every side; while selected the frame draws a border with two round handles on
 * the content's corners: the top-left one turns the view, the bottom-right one resizes it.
 * Dragging anywhere else moves it. Every gesture is reported to a Listener.
 *
 * <p>The position (the view's top-left corner in the parent) is kept as translation from wherever
 * the parent lays the view out; the size is the layout size. Gestures work on raw touch
 * coordinates, so the view may move under the finger.
 */
public class HandleFrame {

	/** Receives the gestures; each call passes the view. */
	public interface Listener {
		void onTouchDown(View view);
		void onTouchMove(View view);
		void onTouchUp(View view);
		void onRotateDown(View view);
		void onRotateMove(View view);
		void onRotateUp(View view);
		void onScaleDown(View view);
		void onScaleMove(View view);
		void onScaleUp(View view);
	}

	/** The view's own part of each gesture step. */
	public interface Host {
		/** A drag step: put the view's top-left corner at (x, y) in the parent. */
		void moveTo(float x, float y);
		/** A rotate step: turn the view to degrees, in (-180, 180]. */
		void rotateTo(float degrees);
		/** A scale step: give the view this size (same shape) around its centre. */
		void resizeTo(float width, float height);
	}

	/** Handle diameter in dp. */
	public static final int HANDLE_DP = 28;
	private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_ROTATE = 2, MODE_SCALE = 3;

	private final View view;
	private final Host host;
	/** Half a handle: the inset of the content and the handle radius, in px. */
	private final int margin;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean borderVisible;
	private float posX, posY;

	private int mode = MODE_NONE;
	private float downRawX, downRawY, centerRawX, centerRawY;
	private float startPosX, startPosY, startAngle, startRotation, startDist, startW, startH;

	public HandleFrame(View view, Host host) {
		this.view = view;
		this.host = host;
		float density = view.getResources().getDisplayMetrics().density;
		margin = Math.round(HANDLE_DP * density / 2);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(1.5f * density);
		shadePaint.setStyle(Paint.Style.STROKE);
		shadePaint.setColor(0x99000000);
		shadePaint.setStrokeWidth(3f * density);
		handlePaint.setColor(0xFF1E88E5);
		glyphPaint.setStyle(Paint.Style.STROKE);
		glyphPaint.setColor(Color.WHITE);
		glyphPaint.setStrokeWidth(2f * density);
		glyphPaint.setStrokeCap(Paint.Cap.ROUND);
		view.setCameraDistance(8000 * density);
	}

	/** Half a handle in px: the content's inset on every side. */
	public int getMargin() { return margin; }

	// ---- selection ----

	public boolean isBorderVisible() {
		return borderVisible;
	}

	/** Shows or hides the border and the handles (the handles only work while shown). */
	public void setBorderVisible(boolean visible) {
		borderVisible = visible;
		view.invalidate();
	}

	// ---- position and size ----

	public float getPosX() { return posX; }
	public float getPosY() { return posY; }

	public int currentWidth() {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		return lp != null && lp.width > 0 ? lp.width : view.getWidth();
	}

	public int currentHeight() {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		return lp != null && lp.height > 0 ? lp.height : view.getHeight();
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	/** Moves the view so its top-left corner is at (x, y) in the parent. */
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
		view.setTranslationX(x - view.getLeft());
		view.setTranslationY(y - view.getTop());
	}

	/** Call from the view's onLayout: the position is kept as translation from where the parent lays it out. */
	public void onLayout(int left, int top) {
		view.setTranslationX(posX - left);
		view.setTranslationY(posY - top);
	}

	/**
	 * Sets the size (same shape; at least three handle radii a side, at most the parent's size
	 * when that is known, i.e. above 0) around the same centre.
	 */
	public void resizeAroundCentre(float width, float height, int parentW, int parentH) {
		float shorter = Math.min(width, height), min = 3f * margin;
		if (shorter > 0 && shorter < min) {
			width *= min / shorter;
			height *= min / shorter;
		}
		// The parent would squeeze a larger view out of shape, so it is capped at the parent's size.
		if (parentW > 0 && parentH > 0 && (width > parentW || height > parentH)) {
			float k = Math.min(parentW / width, parentH / height);
			width *= k;
			height *= k;
		}
		float cx = posX + currentWidth() / 2f, cy = posY + currentHeight() / 2f;
		int w = Math.round(width), h = Math.round(height);
		setSize(w, h);
		setPosition(cx - w / 2f, cy - h / 2f);
	}

	/** The angle in (-180, 180]. */
	public static float normalize(float degrees) {
		float d = degrees % 360;
		if (d > 180) d -= 360;
		if (d <= -180) d += 360;
		return d;
	}

	// ---- drawing ----

	/** Draws the border and the handles while selected; call after the view's children are drawn. */
	public void draw(Canvas canvas) {
		if (!borderVisible) return;
		float l = margin, t = margin, r = view.getWidth() - margin, b = view.getHeight() - margin;
		canvas.drawRect(l, t, r, b, shadePaint);
		canvas.drawRect(l, t, r, b, borderPaint);
		float g = margin * 0.45f;
		canvas.drawCircle(l, t, margin, handlePaint);
		canvas.drawArc(new RectF(l - g, t - g, l + g, t + g), -60, 280, false, glyphPaint);
		canvas.drawCircle(r, b, margin, handlePaint);
		canvas.drawLine(r - g, b - g, r + g, b + g, glyphPaint);
		canvas.drawLine(r + g, b + g, r + g, b, glyphPaint);
		canvas.drawLine(r + g, b + g, r, b + g, glyphPaint);
	}

	// ---- touch ----

	/** True while a drag (not a handle) is under way. */
	public boolean isMoving() {
		return mode == MODE_MOVE;
	}

	private boolean onHandle(float x, float y, float hx, float hy) {
		float reach = margin * 1.5f;
		return (x - hx) * (x - hx) + (y - hy) * (y - hy) <= reach * reach;
	}

	/** Handles the view's touch event: moves, turns or resizes it and tells listener (may be null). */
	public boolean onTouchEvent(MotionEvent event, Listener listener) {
		float rawX = event.getRawX(), rawY = event.getRawY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
				float x = event.getX(), y = event.getY();
				downRawX = rawX;
				downRawY = rawY;
				// The centre in raw coordinates: the touch point less its rotated offset from the
				// view's centre.
				double a = Math.toRadians(view.getRotation());
				float dx = x - view.getWidth() / 2f, dy = y - view.getHeight() / 2f;
				centerRawX = rawX - (float) (dx * Math.cos(a) - dy * Math.sin(a));
				centerRawY = rawY - (float) (dx * Math.sin(a) + dy * Math.cos(a));
				if (borderVisible && onHandle(x, y, margin, margin)) {
					mode = MODE_ROTATE;
					startAngle = angleTo(rawX, rawY);
					startRotation = view.getRotation();
					if (listener != null) listener.onRotateDown(view);
				} else if (borderVisible && onHandle(x, y, view.getWidth() - margin, view.getHeight() - margin)) {
					mode = MODE_SCALE;
					startDist = (float) Math.hypot(rawX - centerRawX, rawY - centerRawY);
					startW = currentWidth();
					startH = currentHeight();
					if (listener != null) listener.onScaleDown(view);
				} else {
					mode = MODE_MOVE;
					startPosX = posX;
					startPosY = posY;
					// The listener clears every selection first; then this view shows its border.
					if (listener != null) listener.onTouchDown(view);
					setBorderVisible(true);
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_MOVE) {
					host.moveTo(startPosX + rawX - downRawX, startPosY + rawY - downRawY);
					if (listener != null) listener.onTouchMove(view);
				} else if (mode == MODE_ROTATE) {
					host.rotateTo(normalize(startRotation + angleTo(rawX, rawY) - startAngle));
					if (listener != null) listener.onRotateMove(view);
				} else if (mode == MODE_SCALE) {
					float dist = (float) Math.hypot(rawX - centerRawX, rawY - centerRawY);
					if (startDist > 0 && startW > 0 && startH > 0) {
						host.resizeTo(startW * dist / startDist, startH * dist / startDist);
					}
					if (listener != null) listener.onScaleMove(view);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				int ended = mode;
				mode = MODE_NONE;
				if (listener != null) {
					if (ended == MODE_MOVE) listener.onTouchUp(view);
					else if (ended == MODE_ROTATE) listener.onRotateUp(view);
					else if (ended == MODE_SCALE) listener.onScaleUp(view);
				}
				return true;
			}
		}
		return true;
	}

	/** Angle in degrees of the raw point seen from the view's centre (clockwise on screen). */
	private float angleTo(float rawX, float rawY) {
		return (float) Math.toDegrees(Math.atan2(rawY - centerRawY, rawX - centerRawX));
	}
}
