package com.rallarel.sticker_text_control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rallarel.components.ComponentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An image sticker on the card. It holds the sticker picture, and while selected
 * (getBorderVisibility()) draws a border with two round handles on the picture's corners: the
 * top-left one turns the sticker, the bottom-right one resizes it. Dragging anywhere else moves
 * it. Every gesture is reported to the StickerGestureListener.
 *
 * <p>Geometry: the picture is inset by half a handle (HANDLE_DP / 2) on every side so the handles
 * fit inside the view. The position is getX()/getY() in the parent; the size is the layout size.
 * Gestures work on raw touch coordinates, so the view may move under the finger.
 */
public class ResizableStickerView extends FrameLayout {

	/** Receives the sticker's gestures; each call passes this sticker view. */
	public interface StickerGestureListener {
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

	/** Handle diameter in dp. */
	public static final int HANDLE_DP = 28;
	private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_ROTATE = 2, MODE_SCALE = 3;

	private final ImageView imageView;
	/** Half a handle: the inset of the picture and the handle radius, in px. */
	private final int margin;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private StickerGestureListener listener;
	private boolean borderVisible, layerEnabled = true, locked;
	private Bitmap originalBitmap, mainBitmap;
	private String fileName = "", type = "STICKER", resName = "", colorType = "";
	private boolean fileDirty = true;
	private int order;
	private long designId;
	private int color, alphaProg = 100, hueProg, xRotateProg = 45, yRotateProg = 45, scaleProg = 10;
	private float posX, posY;
	/** The size at scale progress 10. */
	private float baseW, baseH;
	/** True while the sticker sits where placeDefault put it (it follows a new parent size). */
	private boolean autoPlaced;
	private int parentW, parentH, screenW, screenH;

	private int mode = MODE_NONE;
	private float downRawX, downRawY, centerRawX, centerRawY;
	private float startPosX, startPosY, startAngle, startRotation, startDist, startW, startH;

	public ResizableStickerView(Context context) {
		this(context, null);
	}

	public ResizableStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		margin = Math.round(HANDLE_DP * density / 2);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, margin, margin, margin);
		addView(imageView, lp);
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
		setCameraDistance(8000 * density);
	}

	// ---- listeners ----

	public void setGestureListener(StickerGestureListener listener) {
		this.listener = listener;
	}

	/** Same as setGestureListener. */
	public void setListener(StickerGestureListener listener) {
		setGestureListener(listener);
	}

	// ---- selection and flags ----

	public boolean getBorderVisibility() {
		return borderVisible;
	}

	/** Shows or hides the border and the handles (the handles only work while shown). */
	public void setBorderVisibility(boolean visible) {
		borderVisible = visible;
		invalidate();
	}

	public boolean isLayerEnabled() { return layerEnabled; }
	public boolean isLocked() { return locked; }

	// ---- colour, opacity, hue ----

	/** Tint colour multiplied into the picture; 0 removes the tint. */
	public void setColor(int color) {
		this.color = color;
		applyColorFilter();
	}

	public int getColor() { return color; }

	/** "non_hue" marks a sticker whose hue must not be changed. */
	public String getColorType() { return colorType; }
	public void setColorType(String colorType) { this.colorType = colorType == null ? "" : colorType; }

	public int getAlphaProg() { return alphaProg; }

	/** Opacity in percent (0..100) of the picture; the border and handles stay opaque. */
	public void setAlphaProg(int prog) {
		alphaProg = prog;
		imageView.setImageAlpha(Math.max(0, Math.min(255, Math.round(prog * 2.55f))));
	}

	public int getHueProg() { return hueProg; }

	/** Turns the picture's hue by prog degrees (0..360) with a ColorMatrix. */
	public void setHueProg(int prog) {
		hueProg = prog;
		applyColorFilter();
	}

	private void applyColorFilter() {
		boolean hue = hueProg % 360 != 0;
		if (color == 0 && !hue) {
			imageView.clearColorFilter();
			return;
		}
		ColorMatrix matrix = new ColorMatrix();
		if (color != 0) {
			matrix.setScale(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
		}
		if (hue) {
			matrix.postConcat(hueMatrix(hueProg));
		}
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/** The usual luminance-keeping hue rotation matrix. */
	static ColorMatrix hueMatrix(float degrees) {
		double a = Math.toRadians(degrees);
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		float lr = 0.213f, lg = 0.715f, lb = 0.072f;
		return new ColorMatrix(new float[] {
				lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
				lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
				lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
				0, 0, 0, 1, 0 });
	}

	// ---- rotation and scale ----

	public int getXRotateProg() { return xRotateProg; }
	public int getYRotateProg() { return yRotateProg; }

	/** The Z bar's progress for the current rotation: 180 minus the angle in (-180, 180]. */
	public int getZRotateProg() {
		return Math.round(180 - normalize(getRotation()));
	}

	/**
	 * Sets the three rotation angles (degrees about X, Y and Z) and remembers the X and Y bars'
	 * progress. The Z progress follows from the Z angle.
	 */
	public void applyRotation(int xAngle, int yAngle, int zAngle, int xProg, int yProg, int zProg) {
		xRotateProg = xProg;
		yRotateProg = yProg;
		setRotationX(xAngle);
		setRotationY(yAngle);
		setRotation(zAngle);
	}

	/** The scale bar's progress (10 = the placed size). */
	public int getOutlineProg() { return scaleProg; }

	/** Resizes the sticker to prog / 10 of its placed size, keeping its centre; 0 or less is ignored. */
	public void setScaleViewProg(int prog) {
		if (prog <= 0) return;
		scaleProg = prog;
		autoPlaced = false;
		if (baseW > 0 && baseH > 0) {
			resizeAroundCentre(baseW * prog / 10f, baseH * prog / 10f);
		}
	}

	// ---- bitmaps ----

	/** The unfiltered picture, the source for effects and cropping. */
	public Bitmap getOriginalBitmap() { return originalBitmap; }

	/** The picture shown (after an effect or a crop). */
	public Bitmap getMainImageBitmap() { return mainBitmap; }

	/**
	 * Shows bitmap instead of the current picture; the original stays. When its shape differs,
	 * the sticker's height follows the new aspect ratio around the same centre.
	 */
	public void setMainImageBitmap(Bitmap bitmap) {
		mainBitmap = bitmap;
		fileDirty = true;
		imageView.setImageBitmap(bitmap);
		if (bitmap != null && currentWidth() > 2 * margin) {
			float contentW = currentWidth() - 2 * margin;
			float contentH = contentW * bitmap.getHeight() / bitmap.getWidth();
			if (Math.abs(contentH + 2 * margin - currentHeight()) >= 1) {
				resizeAroundCentre(currentWidth(), contentH + 2 * margin);
				updateBase();
			}
		}
	}

	// ---- sizes ----

	/** The parent's size, for the first placement and as the largest size. */
	public void setParentSize(int width, int height) {
		boolean changed = width != parentW || height != parentH;
		parentW = width;
		parentH = height;
		if (autoPlaced && changed) placeDefault();
	}

	/** Same as setParentSize. */
	public void setContainerSize(int width, int height) {
		setParentSize(width, height);
	}

	/** Used for the first placement while the parent size is unknown. */
	public void setScreenSize(int width, int height) {
		screenW = width;
		screenH = height;
	}

	// ---- state ----

	/**
	 * Rebuilds the sticker from info: picture (info's bitmap, else the file
	 * files/stickers/&lt;fileName&gt;), position, size, rotations, colour, opacity and hue. A zero
	 * size places it at a default size in the middle of the parent.
	 */
	public void setComponentInfo(ComponentInfo info) {
		order = info.getOrder();
		designId = info.getDesignId();
		type = info.getType();
		resName = info.getResName();
		fileName = info.getFileName();
		setColorType(info.getColorType());
		Bitmap shown = info.getBitmap();
		if (shown == null && fileName.length() > 0) {
			shown = BitmapFactory.decodeFile(stickerFile(getContext(), fileName).getPath());
		}
		fileDirty = fileName.length() == 0;
		mainBitmap = shown;
		originalBitmap = info.getOriginalBitmap() != null ? info.getOriginalBitmap() : shown;
		imageView.setImageBitmap(shown);
		color = info.getColor();
		hueProg = info.getHueProg();
		applyColorFilter();
		setAlphaProg(info.getAlphaProg());
		scaleProg = info.getScaleProg() > 0 ? info.getScaleProg() : 10;
		xRotateProg = info.getXRotateProg();
		yRotateProg = info.getYRotateProg();
		setRotationX(45 - xRotateProg);
		setRotationY(45 - yRotateProg);
		setRotation(info.getRotation());
		if (info.getWidth() > 0 && info.getHeight() > 0) {
			autoPlaced = false;
			setSize(info.getWidth(), info.getHeight());
			setPosition(info.getPosX(), info.getPosY());
			updateBase();
		} else {
			placeDefault();
		}
	}

	/**
	 * The sticker's current state. The shown picture is written to files/stickers (once per
	 * picture) so the record can be saved; both bitmaps are also handed over in memory.
	 */
	public ComponentInfo getComponentInfo(Context context) {
		if (mainBitmap != null && (fileDirty || fileName.length() == 0 || !stickerFile(context, fileName).exists())) {
			String name = writeStickerFile(context, mainBitmap);
			if (name != null) {
				fileName = name;
				fileDirty = false;
			}
		}
		ComponentInfo info = new ComponentInfo();
		info.setOrder(order);
		info.setDesignId(designId);
		info.setType(type);
		info.setResName(resName);
		info.setFileName(fileName);
		info.setPosX(posX);
		info.setPosY(posY);
		info.setWidth(currentWidth());
		info.setHeight(currentHeight());
		info.setRotation(getRotation());
		info.setXRotateProg(xRotateProg);
		info.setYRotateProg(yRotateProg);
		info.setScaleProg(scaleProg);
		info.setColor(color);
		info.setColorType(colorType);
		info.setAlphaProg(alphaProg);
		info.setHueProg(hueProg);
		info.setBitmap(mainBitmap);
		info.setOriginalBitmap(originalBitmap);
		return info;
	}

	private static File stickerFile(Context context, String name) {
		return name.startsWith("/") ? new File(name) : new File(new File(context.getFilesDir(), "stickers"), name);
	}

	/** Writes a PNG under files/stickers and returns its name, or null when that fails. */
	private static String writeStickerFile(Context context, Bitmap bitmap) {
		File dir = new File(context.getFilesDir(), "stickers");
		if (!dir.isDirectory() && !dir.mkdirs()) return null;
		String name = "sticker_" + System.currentTimeMillis() + "_" + Integer.toHexString(System.identityHashCode(bitmap)) + ".png";
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? name : null;
		} catch (IOException e) {
			return null;
		}
	}

	// ---- geometry helpers ----

	private int currentWidth() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return lp != null && lp.width > 0 ? lp.width : getWidth();
	}

	private int currentHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return lp != null && lp.height > 0 ? lp.height : getHeight();
	}

	private void setSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		setLayoutParams(lp);
	}

	/** Moves the sticker so its top-left corner is at (x, y) in the parent. */
	private void setPosition(float x, float y) {
		posX = x;
		posY = y;
		setTranslationX(x - getLeft());
		setTranslationY(y - getTop());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The position is kept as translation from wherever the parent lays the view out.
		setTranslationX(posX - left);
		setTranslationY(posY - top);
	}

	/** Sets the size (same shape; at least three handle radii a side, at most the parent) around the same centre. */
	private void resizeAroundCentre(float width, float height) {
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

	private void updateBase() {
		baseW = currentWidth() * 10f / scaleProg;
		baseH = currentHeight() * 10f / scaleProg;
	}

	/** Half the shorter side of the parent (or screen), fitted to the picture, in the middle. */
	private void placeDefault() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int pw = parentW > 0 ? parentW : screenW > 0 ? screenW : dm.widthPixels;
		int ph = parentH > 0 ? parentH : screenH > 0 ? screenH : dm.heightPixels;
		float side = Math.max(Math.min(pw, ph) / 2f, 4 * margin);
		float cw = side, ch = side;
		if (mainBitmap != null && mainBitmap.getWidth() > 0 && mainBitmap.getHeight() > 0) {
			float ratio = mainBitmap.getWidth() / (float) mainBitmap.getHeight();
			if (ratio >= 1) ch = side / ratio; else cw = side * ratio;
		}
		int w = Math.round(cw) + 2 * margin, h = Math.round(ch) + 2 * margin;
		setSize(w, h);
		setPosition((pw - w) / 2f, (ph - h) / 2f);
		scaleProg = 10;
		baseW = w;
		baseH = h;
		autoPlaced = true;
	}

	private static float normalize(float degrees) {
		float d = degrees % 360;
		if (d > 180) d -= 360;
		if (d <= -180) d += 360;
		return d;
	}

	// ---- drawing ----

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!borderVisible) return;
		float l = margin, t = margin, r = getWidth() - margin, b = getHeight() - margin;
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

	private boolean onHandle(float x, float y, float hx, float hy) {
		float reach = margin * 1.5f;
		return (x - hx) * (x - hx) + (y - hy) * (y - hy) <= reach * reach;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rawX = event.getRawX(), rawY = event.getRawY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				float x = event.getX(), y = event.getY();
				downRawX = rawX;
				downRawY = rawY;
				// The centre in raw coordinates: the touch point less its rotated offset from the
				// view's centre.
				double a = Math.toRadians(getRotation());
				float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
				centerRawX = rawX - (float) (dx * Math.cos(a) - dy * Math.sin(a));
				centerRawY = rawY - (float) (dx * Math.sin(a) + dy * Math.cos(a));
				if (borderVisible && onHandle(x, y, margin, margin)) {
					mode = MODE_ROTATE;
					startAngle = angleTo(rawX, rawY);
					startRotation = getRotation();
					if (listener != null) listener.onRotateDown(this);
				} else if (borderVisible && onHandle(x, y, getWidth() - margin, getHeight() - margin)) {
					mode = MODE_SCALE;
					startDist = (float) Math.hypot(rawX - centerRawX, rawY - centerRawY);
					startW = currentWidth();
					startH = currentHeight();
					if (listener != null) listener.onScaleDown(this);
				} else {
					mode = MODE_MOVE;
					startPosX = posX;
					startPosY = posY;
					// The listener clears every selection first; then this sticker shows its border.
					if (listener != null) listener.onTouchDown(this);
					setBorderVisibility(true);
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_MOVE) {
					autoPlaced = false;
					setPosition(startPosX + rawX - downRawX, startPosY + rawY - downRawY);
					if (listener != null) listener.onTouchMove(this);
				} else if (mode == MODE_ROTATE) {
					setRotation(normalize(startRotation + angleTo(rawX, rawY) - startAngle));
					if (listener != null) listener.onRotateMove(this);
				} else if (mode == MODE_SCALE) {
					autoPlaced = false;
					float dist = (float) Math.hypot(rawX - centerRawX, rawY - centerRawY);
					if (startDist > 0 && startW > 0 && startH > 0) {
						resizeAroundCentre(startW * dist / startDist, startH * dist / startDist);
						updateBase();
					}
					if (listener != null) listener.onScaleMove(this);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				int ended = mode;
				mode = MODE_NONE;
				if (listener != null) {
					if (ended == MODE_MOVE) listener.onTouchUp(this);
					else if (ended == MODE_ROTATE) listener.onRotateUp(this);
					else if (ended == MODE_SCALE) listener.onScaleUp(this);
				}
				return true;
			}
		}
		return true;
	}

	/** Angle in degrees of the raw point seen from the sticker's centre (clockwise on screen). */
	private float angleTo(float rawX, float rawY) {
		return (float) Math.toDegrees(Math.atan2(rawY - centerRawY, rawX - centerRawX));
	}
}
