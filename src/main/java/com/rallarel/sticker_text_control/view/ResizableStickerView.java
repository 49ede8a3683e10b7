package com.rallarel.sticker_text_control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
 * fit inside the view. The border, handles, position, size and gestures are a HandleFrame's.
 */
public class ResizableStickerView extends FrameLayout {

	/** Receives the sticker's gestures (HandleFrame.Listener's); each call passes this sticker view. */
	public interface StickerGestureListener extends HandleFrame.Listener {
	}

	/** Handle diameter in dp. */
	public static final int HANDLE_DP = HandleFrame.HANDLE_DP;

	private final ImageView imageView;
	private final HandleFrame frame;
	/** Half a handle: the inset of the picture and the handle radius, in px. */
	private final int margin;

	private StickerGestureListener listener;
	private boolean layerEnabled = true, locked;
	private Bitmap originalBitmap, mainBitmap;
	private String fileName = "", type = "STICKER", resName = "", colorType = "";
	private boolean fileDirty = true;
	private int order;
	private long designId;
	private int color, alphaProg = 100, hueProg, xRotateProg = 45, yRotateProg = 45, scaleProg = 10;
	/** The size at scale progress 10. */
	private float baseW, baseH;
	/** True while the sticker sits where placeDefault put it (it follows a new parent size). */
	private boolean autoPlaced;
	private int parentW, parentH, screenW, screenH;

	public ResizableStickerView(Context context) {
		this(context, null);
	}

	public ResizableStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame = new HandleFrame(this, new HandleFrame.Host() {
			@Override
			public void moveTo(float x, float y) {
				autoPlaced = false;
				frame.setPosition(x, y);
			}

			@Override
			public void rotateTo(float degrees) {
				setRotation(degrees);
			}

			@Override
			public void resizeTo(float width, float height) {
				autoPlaced = false;
				resizeAroundCentre(width, height);
				updateBase();
			}
		});
		margin = frame.getMargin();
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, margin, margin, margin);
		addView(imageView, lp);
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
		return frame.isBorderVisible();
	}

	/** Shows or hides the border and the handles (the handles only work while shown). */
	public void setBorderVisibility(boolean visible) {
		frame.setBorderVisible(visible);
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
		return Math.round(180 - HandleFrame.normalize(getRotation()));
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
	public int getScaleProg() { return scaleProg; }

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
			frame.setSize(info.getWidth(), info.getHeight());
			frame.setPosition(info.getPosX(), info.getPosY());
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
		info.setPosX(frame.getPosX());
		info.setPosY(frame.getPosY());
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

	private int currentWidth() { return frame.currentWidth(); }
	private int currentHeight() { return frame.currentHeight(); }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		frame.onLayout(left, top);
	}

	/** Sets the size (same shape; at least three handle radii a side, at most the parent) around the same centre. */
	private void resizeAroundCentre(float width, float height) {
		frame.resizeAroundCentre(width, height, parentW, parentH);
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
		frame.setSize(w, h);
		frame.setPosition((pw - w) / 2f, (ph - h) / 2f);
		scaleProg = 10;
		baseW = w;
		baseH = h;
		autoPlaced = true;
	}

	// ---- drawing and touch ----

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		frame.draw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return frame.onTouchEvent(event, listener);
	}
}
