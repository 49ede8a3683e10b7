package com.rallarel.imageLib.customTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text placed on the canvas. While it is being edited it draws a thin outline around itself;
 * setSelectionState(true) finalises it (as before a capture), which hides the outline.
 */
public class CustomTextView extends TextView {

	private boolean finalised;
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(0xFF808080);
		outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	/** true: the text is final and drawn without its edit outline; false: outline shown. */
	public void setSelectionState(boolean finalised) {
		this.finalised = finalised;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!finalised) {
			float half = outlinePaint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, outlinePaint);
		}
	}
}
