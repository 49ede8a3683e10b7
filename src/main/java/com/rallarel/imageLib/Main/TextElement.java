package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Holder for one drawn item; CanvasViewText keeps rect, bounds and matrix in step.
 */
public class TextElement {

	public Matrix matrix = null;
	public RectF rect = null;
	public RectF bounds = null;
	public Bitmap bitmap = null;
	public float angle = 0;
	public float zoom = 0;
	public String text;
}
