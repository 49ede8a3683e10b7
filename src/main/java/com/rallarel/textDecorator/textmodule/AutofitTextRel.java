package com.rallarel.textDecorator.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A text box on the card. Its text is sized to fill the box (largest size that fits), drawn in
 * the chosen asset font, colour or shader, shadow, background and curve. While selected
 * (getBorderVisibility()) it draws a border with two round handles on the text box's corners:
 * the top-left one turns it, the bottom-right one resizes the box. Dragging elsewhere moves it,
 * and a double tap asks the listener to open the text editor. All values live in a
 * TextModuleSettings, copied in by setTextInfo and out by getTextInfo.
 *
 * <p>Geometry: the text box is inset by half a handle (HANDLE_DP / 2) on every side. The position
 * is getX()/getY() in the parent; the box size is the layout size. Gestures work on raw touch
 * coordinates, so the view may move under the finger.
 */
public class AutofitTextRel extends RelativeLayout {

	/** Receives the text's gestures; each call passes this text view. */
	public interface TextGestureListener {
		void onTouchDown(View view);
		void onTouchMove(View view);
		void onTouchUp(View view);
		void onRotateDown(View view);
		void onRotateMove(View view);
		void onRotateUp(View view);
		void onScaleDown(View view);
		void onScaleMove(View view);
		void onScaleUp(View view);
		/** A double tap on the text (not on a handle). */
		void onDoubleTap(View view);
	}

	/** Handle diameter in dp. */
	public static final int HANDLE_DP = 28;
	private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_ROTATE = 2, MODE_SCALE = 3;

	private final FitTextView textView;
	private final int margin;
	private final float density;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;

	private TextGestureListener listener;
	private TextModuleSettings info = new TextModuleSettings();
	private boolean borderVisible;
	private float posX, posY;
	private int parentW, parentH;

	private int mode = MODE_NONE;
	private float downRawX, downRawY, centerRawX, centerRawY;
	private float startPosX, startPosY, startAngle, startRotation, startDist, startW, startH;

	public AutofitTextRel(Context context) {
		this(context, null);
	}

	public AutofitTextRel(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		margin = Math.round(HANDLE_DP * density / 2);
		textView = new FitTextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, margin, margin, margin);
		addView(textView, lp);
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
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mode == MODE_MOVE && listener != null) listener.onDoubleTap(AutofitTextRel.this);
				return true;
			}
		});
		applyAll();
	}

	// ---- listeners ----

	public void setGestureListener(TextGestureListener listener) {
		this.listener = listener;
	}

	/** Same as setGestureListener. */
	public void setOnTouchCallbackListener(TextGestureListener listener) {
		setGestureListener(listener);
	}

	// ---- selection ----

	public boolean getBorderVisibility() {
		return borderVisible;
	}

	/** Shows or hides the border and the handles (the handles only work while shown). */
	public void setBorderVisibility(boolean visible) {
		borderVisible = visible;
		invalidate();
	}

	// ---- settings ----

	/** A copy of all values, with the current position, box size and rotation. */
	public TextModuleSettings getTextInfo() {
		TextModuleSettings s = info.copy();
		s.setXPos(posX);
		s.setYPos(posY);
		s.setBoxWidth(currentWidth());
		s.setBoxHeight(currentHeight());
		s.setRotation(getRotation());
		return s;
	}

	/**
	 * Applies a copy of settings: text, font, gravity, colours, opacity, shadow, background,
	 * rotations, curve, and (unless keepGeometry) position and box size. A box size of 0 means
	 * 250 x 100 dp. The Z rotation comes from the Z bar's progress (180 - progress), using the
	 * exact stored angle when it agrees.
	 */
	public void setTextInfo(TextModuleSettings settings, boolean keepGeometry) {
		float oldX = posX, oldY = posY;
		int oldW = currentWidth(), oldH = currentHeight();
		info = settings.copy();
		applyAll();
		setRotationX(45 - info.getXRotateProg());
		setRotationY(45 - info.getYRotateProg());
		float fromProg = normalize(180 - info.getZRotateProg());
		float exact = normalize(info.getRotation());
		setRotation(Math.round(exact) == Math.round(fromProg) ? exact : fromProg);
		if (keepGeometry && oldW > 0 && oldH > 0) {
			setSize(oldW, oldH);
			setPosition(oldX, oldY);
		} else {
			int w = info.getBoxWidth() > 0 ? info.getBoxWidth() : Math.round(250 * density);
			int h = info.getBoxHeight() > 0 ? info.getBoxHeight() : Math.round(100 * density);
			setSize(w, h);
			setPosition(info.getPositionX(), info.getPositionY());
		}
	}

	/** Re-applies every value to the text view. */
	private void applyAll() {
		textView.setText(info.getText());
		textView.setTypeface(loadTypeface(info.getFontName()), info.getStyle());
		textView.setGravity(gravityOf(info.getGravity()) | Gravity.CENTER_VERTICAL);
		textView.setLineSpacing(info.getLineSpacing(), 1f);
		textView.setCurve(info.getCurveRotateProg());
		applyTextColor();
		applyShadow();
		applyBackground();
		textView.fit();
	}

	// ---- rotation and curve ----

	public int getXRotateProg() { return info.getXRotateProg(); }
	public int getYRotateProg() { return info.getYRotateProg(); }
	public int getZRotateProg() { return info.getZRotateProg(); }
	/** The curve amount (250 minus the curve bar's progress); 0 is straight. */
	public int getCurveRotateProg() { return info.getCurveRotateProg(); }

	/** Sets the rotation angles (degrees about X, Y, Z), remembers the three bars' progress and sets the curve. */
	public void applyRotation(int xAngle, int yAngle, int zAngle, int xProg, int yProg, int zProg, int curve) {
		info.setXRotateProg(xProg);
		info.setYRotateProg(yProg);
		info.setZRotateProg(zProg);
		setRotationX(xAngle);
		setRotationY(yAngle);
		setRotation(zAngle);
		setTextCurveRotateProg(curve);
	}

	/** Bends the text along an arc: positive arches it up, negative down; about 250 is a full circle. */
	public void setTextCurveRotateProg(int curve) {
		info.setCurveRotateProg(curve);
		textView.setCurve(curve);
		textView.fit();
	}

	// ---- text, gravity, font ----

	public String getText() {
		return info.getText().toString();
	}

	public void setText(String text) {
		info.setText(text);
		textView.setText(info.getText());
		textView.fit();
	}

	/** "L", "C" or "R". */
	public void setTextGravity(String gravity) {
		info.setGravity(gravity);
		textView.setGravity(gravityOf(gravity) | Gravity.CENTER_VERTICAL);
	}

	public String getTextGravity() {
		return info.getGravity();
	}

	private static int gravityOf(String g) {
		if ("L".equalsIgnoreCase(g)) return Gravity.LEFT;
		if ("R".equalsIgnoreCase(g)) return Gravity.RIGHT;
		return Gravity.CENTER_HORIZONTAL;
	}

	/** Loads the font from the assets path (for example "default.ttf"); a missing font leaves the default face. */
	public void setTextFont(String assetFont) {
		info.setFontName(assetFont);
		textView.setTypeface(loadTypeface(assetFont), info.getStyle());
		textView.fit();
	}

	public String getFontName() {
		return info.getFontName();
	}

	private Typeface loadTypeface(String assetFont) {
		if (assetFont == null || assetFont.length() == 0) return Typeface.DEFAULT;
		try {
			return Typeface.createFromAsset(getContext().getAssets(), assetFont);
		} catch (RuntimeException e) {
			return Typeface.DEFAULT;
		}
	}

	// ---- colour, shader, opacity ----

	public int getTextColor() { return info.getTextColor(); }

	public void setTextColor(int color) {
		info.setTextColor(color);
		applyTextColor();
	}

	/** Text opacity in percent, 0..100. */
	public int getTextAlpha() { return info.getTextAlpha(); }

	public void setTextAlpha(int alpha) {
		info.setTextAlpha(alpha);
		applyTextColor();
	}

	private void applyTextColor() {
		int c = info.getTextColor();
		int a = Math.max(0, Math.min(255, Math.round(Color.alpha(c) * info.getTextAlpha() / 100f)));
		textView.setTextColor(Color.argb(a, Color.red(c), Color.green(c), Color.blue(c)));
	}

	/** Paints the text with shader; null goes back to the plain colour. */
	public void setTextShader(Shader shader) {
		textView.getPaint().setShader(shader);
		textView.invalidate();
	}

	// ---- shadow ----

	public int getTextShadowColor() { return info.getShadowColor(); }

	public void setTextShadowColor(int color) {
		info.setShadowColor(color);
		applyShadow();
	}

	/** Shadow intensity: the blur radius is progress / 4 dp. */
	public int getTextShadowProg() { return info.getShadowProgress(); }

	public void setTextShadowProg(int prog) {
		info.setShadowProg(prog);
		applyShadow();
	}

	/** Shadow offset in dp along X (the shadow angle bar gives -11..10). */
	public void setTextShadowAngleX(int offset) {
		info.setShadowOffsetX(offset);
		applyShadow();
	}

	public void setTextShadowAngleY(int offset) {
		info.setShadowOffsetY(offset);
		applyShadow();
	}

	/** Sets the shadow from pixel values (offsets dx, dy, blur radius) and its colour. */
	public void setTextShadow(float dx, float dy, float radius, int color) {
		info.setShadowOffsetX(Math.round(dx / density));
		info.setShadowOffsetY(Math.round(dy / density));
		info.setShadowProg(Math.round(radius * 4 / density));
		info.setShadowColor(color);
		applyShadow();
	}

	private void applyShadow() {
		float radius = info.getShadowProgress() * density / 4f;
		float dx = info.getShadowOffsetX() * density, dy = info.getShadowOffsetY() * density;
		if (radius <= 0 && dx == 0 && dy == 0) {
			textView.setShadowLayer(0, 0, 0, 0);
		} else {
			// A radius of 0 would remove the layer, so an offset-only shadow gets a hard edge.
			textView.setShadowLayer(Math.max(radius, 0.1f), dx, dy, info.getShadowColor());
		}
	}

	// ---- background ----

	/** "0" for a plain colour, or a drawable name such as "btxt3". */
	public String getBgDrawable() { return info.getBgDrawable(); }

	public int getBgColor() { return info.getBgColor(); }

	/** A plain background colour (0 = none); it replaces a background drawable. */
	public void setBgColor(int color) {
		info.setBgColor(color);
		info.setBgDrawable("0");
		applyBackground();
	}

	/** Background opacity, 0..255. */
	public int getBgAlpha() { return info.getBgAlpha(); }

	public void setBgAlpha(int alpha) {
		info.setBgAlpha(alpha);
		applyBackground();
	}

	@SuppressWarnings("deprecation")
	private void applyBackground() {
		Drawable d = null;
		String name = info.getBgDrawable();
		if (name.length() > 0 && !"0".equals(name)) {
			int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
			if (id != 0) {
				d = getResources().getDrawable(id).mutate();
				if (d instanceof BitmapDrawable) {
					((BitmapDrawable) d).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
			}
		}
		if (d == null) d = new ColorDrawable(info.getBgColor());
		d.setAlpha(Math.max(0, Math.min(255, info.getBgAlpha())));
		textView.setBackgroundDrawable(d);
	}

	// ---- sizes and refresh ----

	public void setParentSize(int width, int height) {
		parentW = width;
		parentH = height;
	}

	/** Same as setParentSize. */
	public void setContainerSize(int width, int height) {
		setParentSize(width, height);
	}

	/** Re-applies every value and fits the text again. */
	public void refresh() {
		applyAll();
		invalidate();
	}

	/** Lays the view out again at its position and size, then refreshes it. */
	public void refreshLayout() {
		setPosition(posX, posY);
		requestLayout();
		refresh();
	}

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

	private void setPosition(float x, float y) {
		posX = x;
		posY = y;
		setTranslationX(x - getLeft());
		setTranslationY(y - getTop());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setTranslationX(posX - left);
		setTranslationY(posY - top);
	}

	/** Sets the box size (same shape; at least three handle radii a side, at most the parent) around the same centre. */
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
					// The listener clears every selection first; then this text shows its border.
					if (listener != null) listener.onTouchDown(this);
					setBorderVisibility(true);
				}
				gestureDetector.onTouchEvent(event);
				return true;
			}
			case MotionEvent.ACTION_MOVE:
				gestureDetector.onTouchEvent(event);
				if (mode == MODE_MOVE) {
					setPosition(startPosX + rawX - downRawX, startPosY + rawY - downRawY);
					if (listener != null) listener.onTouchMove(this);
				} else if (mode == MODE_ROTATE) {
					float r = normalize(startRotation + angleTo(rawX, rawY) - startAngle);
					setRotation(r);
					info.setZRotateProg(Math.round(180 - r));
					if (listener != null) listener.onRotateMove(this);
				} else if (mode == MODE_SCALE) {
					float dist = (float) Math.hypot(rawX - centerRawX, rawY - centerRawY);
					if (startDist > 0 && startW > 0 && startH > 0) {
						resizeAroundCentre(startW * dist / startDist, startH * dist / startDist);
					}
					if (listener != null) listener.onScaleMove(this);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				gestureDetector.onTouchEvent(event);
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

	/** Angle in degrees of the raw point seen from the view's centre (clockwise on screen). */
	private float angleTo(float rawX, float rawY) {
		return (float) Math.toDegrees(Math.atan2(rawY - centerRawY, rawX - centerRawX));
	}

	/**
	 * TextView whose text size is the largest that fits its box, and which draws its text along
	 * an arc when curved.
	 */
	private static class FitTextView extends TextView {

		private int curve;
		private final Path arc = new Path();

		FitTextView(Context context) {
			super(context);
			setIncludeFontPadding(false);
			setPadding(0, 0, 0, 0);
		}

		void setCurve(int curve) {
			this.curve = curve;
			invalidate();
		}

		private String singleLine() {
			return getText().toString().replace('\n', ' ');
		}

		/** Sets the largest text size (binary search, in px) that fits the current box. */
		void fit() {
			int w = getWidth(), h = getHeight();
			if (w <= 0 || h <= 0 || getText().length() == 0) return;
			float lo = 1, hi = h;
			for (int i = 0; i < 14; i++) {
				float mid = (lo + hi) / 2;
				if (fits(mid, w, h)) lo = mid; else hi = mid;
			}
			if (Math.abs(getTextSize() - lo) > 0.25f) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
			}
		}

		@SuppressWarnings("deprecation")
		private boolean fits(float size, int w, int h) {
			TextPaint paint = new TextPaint(getPaint());
			paint.setTextSize(size);
			if (curve != 0) {
				return paint.measureText(singleLine()) <= w && paint.getFontSpacing() <= h;
			}
			for (String word : getText().toString().split("\\s+")) {
				if (paint.measureText(word) > w) return false;
			}
			StaticLayout layout = new StaticLayout(getText(), paint, w, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), false);
			return layout.getHeight() <= h;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Posted: setting the size from inside a layout pass would be ignored until the next.
			post(new Runnable() {
				@Override
				public void run() {
					fit();
				}
			});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			String text = singleLine();
			float sweep = Math.max(-360f, Math.min(360f, curve * 360f / 250f));
			if (curve == 0 || Math.abs(sweep) < 1 || text.length() == 0) {
				super.onDraw(canvas);
				return;
			}
			TextPaint paint = getPaint();
			paint.setColor(getCurrentTextColor());
			// The arc is as long as the text, so the text spans exactly the sweep. Its middle
			// point (the text's baseline middle) sits a third of a line below the box's centre.
			float radius = (float) (paint.measureText(text) / Math.toRadians(Math.abs(sweep)));
			float cx = getWidth() / 2f, mid = getHeight() / 2f + paint.getFontSpacing() / 3;
			arc.reset();
			if (sweep > 0) {
				// Arch: the circle lies below, the text runs clockwise over its top.
				arc.addArc(new RectF(cx - radius, mid, cx + radius, mid + 2 * radius), 270 - sweep / 2, sweep);
			} else {
				// Smile: the circle lies above, the text runs counter-clockwise along its bottom.
				arc.addArc(new RectF(cx - radius, mid - 2 * radius, cx + radius, mid), 90 - sweep / 2, sweep);
			}
			canvas.drawTextOnPath(text, arc, 0, 0, paint);
		}
	}
}
