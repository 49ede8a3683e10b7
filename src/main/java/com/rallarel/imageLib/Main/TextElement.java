package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Holder for one drawn item; CanvasViewText keeps a, b and c in step.
 */
public class TextElement {

	public Matrix c = null;
	public RectF a = null;
	public RectF b = null;
	public Bitmap d = null;
	public float e = 0;
	public float f = 0;
	public String g;
}
