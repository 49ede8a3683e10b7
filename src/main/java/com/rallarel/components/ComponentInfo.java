package com.rallarel.components;

import android.graphics.Bitmap;

/**
 * Saved state of one image sticker (ResizableStickerView): stacking order, image file, type,
 * position, size, rotation, colour, opacity and hue. The image itself is a PNG under
 * files/stickers named by fileName ("" while it has not been written yet). The two bitmaps are
 * held only in memory, so a copy of a sticker on screen needs no file.
 */
public class ComponentInfo {

	private long designId;
	private int order;
	private String fileName = "";
	private String type = "STICKER";
	/** The resource/colour tag the sticker was created with (for example "0"). */
	private String resName = "";
	private float posX, posY;
	/** Size of the whole sticker view; 0 means "not placed yet" (default size, centred). */
	private int width, height;
	/** Z rotation in degrees. */
	private float rotation;
	/** 3-D rotation bar progress, centred at 45. */
	private int xRotateProg = 45, yRotateProg = 45;
	/** Scale bar progress; 10 is the size the sticker was placed with. */
	private int scaleProg = 10;
	/** Tint colour, 0 for none. */
	private int color;
	/** "non_hue" hides the hue controls. */
	private String colorType = "";
	/** Opacity in percent, 0..100. */
	private int alphaProg = 100;
	/** Hue rotation in degrees, 0..360. */
	private int hueProg;
	private transient Bitmap bitmap, originalBitmap;

	public long getDesignId() { return designId; }
	public void setDesignId(long designId) { this.designId = designId; }
	public int getOrder() { return order; }
	public void setOrder(int order) { this.order = order; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName == null ? "" : fileName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type == null ? "STICKER" : type; }
	public String getResName() { return resName; }
	public void setResName(String resName) { this.resName = resName == null ? "" : resName; }
	public float getPosX() { return posX; }
	public void setPosX(float posX) { this.posX = posX; }
	public float getPosY() { return posY; }
	public void setPosY(float posY) { this.posY = posY; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public float getRotation() { return rotation; }
	public void setRotation(float rotation) { this.rotation = rotation; }
	public int getXRotateProg() { return xRotateProg; }
	public void setXRotateProg(int xRotateProg) { this.xRotateProg = xRotateProg; }
	public int getYRotateProg() { return yRotateProg; }
	public void setYRotateProg(int yRotateProg) { this.yRotateProg = yRotateProg; }
	public int getScaleProg() { return scaleProg; }
	public void setScaleProg(int scaleProg) { this.scaleProg = scaleProg; }
	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }
	public String getColorType() { return colorType; }
	public void setColorType(String colorType) { this.colorType = colorType == null ? "" : colorType; }
	public int getAlphaProg() { return alphaProg; }
	public void setAlphaProg(int alphaProg) { this.alphaProg = alphaProg; }
	public int getHueProg() { return hueProg; }
	public void setHueProg(int hueProg) { this.hueProg = hueProg; }

	/** The image shown (after effects or crop). When null, setComponentInfo reads fileName. */
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
	/** The unfiltered source; defaults to the shown image. */
	public Bitmap getOriginalBitmap() { return originalBitmap; }
	public void setOriginalBitmap(Bitmap originalBitmap) { this.originalBitmap = originalBitmap; }
}
