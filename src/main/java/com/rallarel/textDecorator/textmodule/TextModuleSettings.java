package com.rallarel.textDecorator.textmodule;

import android.text.SpannableString;
import android.view.Gravity;

/**
 * Plain record of one text element on the card: position, box size, text, font (an asset path
 * such as "default.ttf"), colours, shadow, background, rotations, curve and stacking order.
 * AutofitTextRel copies it in and out; DesignStore persists it. Several callers use different
 * names for the same value, so those names are aliases of one field.
 */
public class TextModuleSettings implements Cloneable {

	private CharSequence text = "";
	private long designId;
	/** Stacking order on the canvas (child index at save time). */
	private int zIndex;
	private String textType = "TEXT";
	private float xPos, yPos;
	private int boxWidth, boxHeight;
	private String fontName = "default.ttf";
	private int textColor = 0xFF000000;
	/** Text opacity in percent, 0..100. */
	private int textAlpha = 100;
	private int shadowColor = 0xFF000000;
	/** Shadow intensity (blur) progress. */
	private int shadowProg;
	/** Shadow offsets as the shadow angle bars give them (-11..10). */
	private int shadowOffsetX, shadowOffsetY;
	private int bgColor;
	/** "0" for a plain colour background, otherwise a drawable name such as "btxt3". */
	private String bgDrawable = "0";
	/** Background opacity, 0..255. */
	private int bgAlpha = 255;
	private float rotation;
	/** Rotation bar progress: X and Y are centred at 45, Z at 180. */
	private int xRotateProg = 45, yRotateProg = 45, zRotateProg = 180;
	/** Curve amount (250 minus the curve bar's progress); 0 is straight. */
	private int curveRotateProg;
	private String textTag = "";
	/** "L", "C" or "R". */
	private String gravity = "C";
	private float lineSpacing;
	private String templatePath = "";
	private int textSize, strokeSize, radius, textureAlpha;
	private int style;
	private float scale = 1f;

	/** Returns an independent copy (all fields are values or immutable in practice). */
	public TextModuleSettings copy() {
		try {
			return (TextModuleSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public CharSequence getText() { return text; }
	public void setText(CharSequence text) { this.text = text == null ? "" : text; }
	public void setText(SpannableString text) { setText((CharSequence) text); }

	public void setDesignId(long designId) { this.designId = designId; }

	public int getZIndex() { return zIndex; }
	public void setZIndex(int zIndex) { this.zIndex = zIndex; }
	public int getOrder() { return zIndex; }
	public int getStackPosition() { return zIndex; }

	public String getTextType() { return textType; }
	public void setTextType(String textType) { this.textType = textType; }

	public float getPositionX() { return xPos; }
	public float getPositionY() { return yPos; }
	public void setXPos(float x) { xPos = x; }
	public void setYPos(float y) { yPos = y; }
	public void setPosX(float x) { xPos = x; }
	public void setPosY(float y) { yPos = y; }

	public int getBoxWidth() { return boxWidth; }
	public int getBoxHeight() { return boxHeight; }
	public void setBoxWidth(int w) { boxWidth = w; }
	public void setBoxHeight(int h) { boxHeight = h; }
	public void setWidth(int w) { boxWidth = w; }
	public void setHeight(int h) { boxHeight = h; }

	public String getFontName() { return fontName; }
	public void setFontName(String fontName) { this.fontName = fontName; }

	public int getTextColor() { return textColor; }
	public void setTextColor(int textColor) { this.textColor = textColor; }

	public int getTextAlpha() { return textAlpha; }
	public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; }

	public int getShadowColor() { return shadowColor; }
	public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }

	public int getShadowProgress() { return shadowProg; }
	public void setShadowProg(int p) { shadowProg = p; }
	public void setShadowProp(int p) { shadowProg = p; }
	public void setShadowProgress(int p) { shadowProg = p; }
	/** The shadow size is its intensity progress. */
	public int getShadowSize() { return shadowProg; }

	public int getShadowOffsetX() { return shadowOffsetX; }
	public int getShadowOffsetY() { return shadowOffsetY; }
	public void setShadowOffsetX(int x) { shadowOffsetX = x; }
	public void setShadowOffsetY(int y) { shadowOffsetY = y; }
	/** A single offset for callers that take one value: the X offset. */
	public int getShadowOffset() { return shadowOffsetX; }

	public int getBackgroundColor() { return bgColor; }
	public int getBgColor() { return bgColor; }
	public void setBgColor(int bgColor) { this.bgColor = bgColor; }

	public String getBgDrawable() { return bgDrawable; }
	public String getBgDrawableName() { return bgDrawable; }
	public void setBgDrawable(String bgDrawable) { this.bgDrawable = bgDrawable == null ? "0" : bgDrawable; }

	public int getBgAlpha() { return bgAlpha; }
	public void setBgAlpha(int bgAlpha) { this.bgAlpha = bgAlpha; }

	public float getRotation() { return rotation; }
	public void setRotation(float rotation) { this.rotation = rotation; }
	public int getRotationAngle() { return Math.round(rotation); }

	public int getXRotateProg() { return xRotateProg; }
	public int getYRotateProg() { return yRotateProg; }
	public int getZRotateProg() { return zRotateProg; }
	public int getCurveRotateProg() { return curveRotateProg; }
	public void setXRotateProg(int p) { xRotateProg = p; }
	public void setYRotateProg(int p) { yRotateProg = p; }
	public void setZRotateProg(int p) { zRotateProg = p; }
	public void setCurveRotateProg(int p) { curveRotateProg = p; }

	public String getTextTag() { return textTag; }
	public void setTextTag(String tag) { textTag = tag; }
	public void setLabel(String tag) { textTag = tag; }

	public String getGravity() { return gravity; }
	public void setGravity(String gravity) { this.gravity = gravity; }
	/** The alignment as an android.view.Gravity horizontal constant. */
	public int getAlignment() {
		if ("L".equalsIgnoreCase(gravity)) return Gravity.LEFT;
		if ("R".equalsIgnoreCase(gravity)) return Gravity.RIGHT;
		return Gravity.CENTER_HORIZONTAL;
	}

	public float getLineSpacing() { return lineSpacing; }
	public void setLineSpacing(float lineSpacing) { this.lineSpacing = lineSpacing; }
	public int getSpacing() { return Math.round(lineSpacing); }

	public String getTemplatePath() { return templatePath; }
	public void setTemplatePath(String templatePath) { this.templatePath = templatePath; }

	public int getTextSize() { return textSize; }
	public void setTextSize(int textSize) { this.textSize = textSize; }
	public int getStrokeSize() { return strokeSize; }
	public void setStrokeSize(int strokeSize) { this.strokeSize = strokeSize; }
	public int getRadius() { return radius; }
	public void setRadius(int radius) { this.radius = radius; }
	public int getTextureAlpha() { return textureAlpha; }
	public void setTextureAlpha(int textureAlpha) { this.textureAlpha = textureAlpha; }

	/** Typeface style (Typeface.NORMAL, BOLD, ...). */
	public int getStyle() { return style; }
	public void setStyle(int style) { this.style = style; }

	public float getScale() { return scale; }
	public float getScaleFactor() { return scale; }
	public void setScale(float scale) { this.scale = scale; }
}
