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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarel.sticker_text_control.view.HandleFrame;

/**
 * A text box on the card. Its text is sized to fill the box (largest size that fits), drawn in
 * the chosen asset font, colour or shader, shadow, background and curve. While selected
 * (getBorderVisibility()) it draws a border with two round handles on the text box's corners:
 * the top-left one turns it, the bottom-right one resizes the box. Dragging elsewhere moves it,
 * and a double tap asks the listener to open the text editor. All values live in a
 * TextModuleSettings, copied in by setTextInfo and out by getTextInfo.
 *
 * <p>Geometry: the text box is inset by half a handle (HANDLE_DP / 2) on every side. The border,
 * handles, position, box size and gestures are a HandleFrame's.
 */
public class AutofitTextRel extends RelativeLayout {

	/** Receives the text's gestures (HandleFrame.Listener's, and a double tap); each call passes this text view. */
	public interface TextGestureListener extends HandleFrame.Listener {
		/** A double tap on the text (not on a handle). */
		void onDoubleTap(View view);
	}

	/** Handle diameter in dp. */
	public static final int HANDLE_DP = HandleFrame.HANDLE_DP;

	private final FitTextView textView;
	private final HandleFrame frame;
	private final float density;
	private final GestureDetector gestureDetector;

	private TextGestureListener listener;
	private TextModuleSettings info = new TextModuleSettings();
	private int parentW, parentH;

	public AutofitTextRel(Context context) {
		this(context, null);
	}

	public AutofitTextRel(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		frame = new HandleFrame(this, new HandleFrame.Host() {
			@Override
			public void moveTo(float x, float y) {
				frame.setPosition(x, y);
			}

			@Override
			public void rotateTo(float degrees) {
				setRotation(degrees);
				info.setZRotateProg(Math.round(180 - degrees));
			}

			@Override
			public void resizeTo(float width, float height) {
				frame.resizeAroundCentre(width, height, parentW, parentH);
			}
		});
		int margin = frame.getMargin();
		textView = new FitTextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(margin, margin, margin, margin);
		addView(textView, lp);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (frame.isMoving() && listener != null) listener.onDoubleTap(AutofitTextRel.this);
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
		return frame.isBorderVisible();
	}

	/** Shows or hides the border and the handles (the handles only work while shown). */
	public void setBorderVisibility(boolean visible) {
		frame.setBorderVisible(visible);
	}

	// ---- settings ----

	/** A copy of all values, with the current position, box size and rotation. */
	public TextModuleSettings getTextInfo() {
		TextModuleSettings s = info.copy();
		s.setXPos(frame.getPosX());
		s.setYPos(frame.getPosY());
		s.setBoxWidth(frame.currentWidth());
		s.setBoxHeight(frame.currentHeight());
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
		float oldX = frame.getPosX(), oldY = frame.getPosY();
		int oldW = frame.currentWidth(), oldH = frame.currentHeight();
		info = settings.copy();
		applyAll();
		setRotationX(45 - info.getXRotateProg());
		setRotationY(45 - info.getYRotateProg());
		float fromProg = HandleFrame.normalize(180 - info.getZRotateProg());
		float exact = HandleFrame.normalize(info.getRotation());
		setRotation(Math.round(exact) == Math.round(fromProg) ? exact : fromProg);
		if (keepGeometry && oldW > 0 && oldH > 0) {
			frame.setSize(oldW, oldH);
			frame.setPosition(oldX, oldY);
		} else {
			int w = info.getBoxWidth() > 0 ? info.getBoxWidth() : Math.round(250 * density);
			int h = info.getBoxHeight() > 0 ? info.getBoxHeight() : Math.round(100 * density);
			frame.setSize(w, h);
			frame.setPosition(info.getPositionX(), info.getPositionY());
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
		int color = info.getTextColor();
		int alpha = Math.max(0, Math.min(255, Math.round(Color.alpha(color) * info.getTextAlpha() / 100f)));
		textView.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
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
		frame.setPosition(frame.getPosX(), frame.getPosY());
		requestLayout();
		refresh();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		frame.onLayout(left, top);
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

	/** The frame's gestures; the double-tap detector sees the down after them and the other steps before. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			gestureDetector.onTouchEvent(event);
		}
		frame.onTouchEvent(event, listener);
		if (action == MotionEvent.ACTION_DOWN) gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * TextView whose text size is the largest that fits its box, and which draws its text along
	 * an arc when curved.
	 */
	private static class FitTextView extends TextView {

		private int curve;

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
				// The ink lies between the arcs of the font's top and bottom lines.
				Paint.FontMetrics metrics = paint.getFontMetrics();
				RectF ink = new RectF(), bottom = new RectF();
				arc(paint, w, h, metrics.top).computeBounds(ink, true);
				arc(paint, w, h, metrics.bottom).computeBounds(bottom, true);
				ink.union(bottom);
				return ink.left >= 0 && ink.top >= 0 && ink.right <= w && ink.bottom <= h;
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

		/** The curve's sweep in degrees, at most a full circle each way. */
		private float sweep() {
			return Math.max(-360f, Math.min(360f, curve * 360f / 250f));
		}

		/**
		 * The arc of the text's baseline in a w x h box, moved by offset (a font metric; negative
		 * is above the baseline). The baseline arc is as long as the text, so the text spans
		 * exactly the sweep. Its middle point (the text's baseline middle) sits a third of a line
		 * below the box's centre.
		 */
		private Path arc(TextPaint paint, int w, int h, float offset) {
			float sweep = sweep();
			float radius = (float) (paint.measureText(singleLine()) / Math.toRadians(Math.abs(sweep)));
			float cx = w / 2f, mid = h / 2f + paint.getFontSpacing() / 3;
			// Arch: the circle lies below, the text runs clockwise over its top and above the
			// baseline is outward. Smile: the circle lies above, the text runs counter-clockwise
			// along its bottom and above the baseline is inward.
			float cy = sweep > 0 ? mid + radius : mid - radius;
			float r = sweep > 0 ? radius - offset : radius + offset;
			float start = sweep > 0 ? 270 - sweep / 2 : 90 - sweep / 2;
			if (r < 0) {
				// A line past the centre lies on the far side of the circle.
				r = -r;
				start += 180;
			}
			Path arc = new Path();
			arc.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, sweep);
			return arc;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			String text = singleLine();
			if (curve == 0 || Math.abs(sweep()) < 1 || text.length() == 0) {
				super.onDraw(canvas);
				return;
			}
			TextPaint paint = getPaint();
			paint.setColor(getCurrentTextColor());
			canvas.drawTextOnPath(text, arc(paint, getWidth(), getHeight(), 0), 0, 0, paint);
		}
	}
}
