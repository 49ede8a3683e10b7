/*
 * Turns a seek bar into a color picker. init() sets the range to 0..1791 and registers the bar as
 * its own change listener. progressToColor maps each position onto seven 256-step bands: black,
 * blue, green, cyan, red, magenta, yellow, white. onSizeChanged paints a matching pill-shaped
 * gradient track. Touch callbacks store the computed color in currentColor and forward it to an
 * optional OnColorChangeListener.
 */
package com.rallarel.customViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class ColorSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    int progress;
    private OnColorChangeListener listener;
    private int currentColor;

    public ColorSeekBar( Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }



    public ColorSeekBar( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Each band is 256 wide, and p % 256 gives the position inside it. For example, p = 300 falls
     * in the second band: g = 44 and b = 211, giving (0, 44, 211). Band ends meet: at 255 and 256
     * both give pure blue. A p of 1792 or more would return black, but the max set in init()
     * prevents that.
     */
    private int progressToColor(int p) {
        int r = 0;
        int g = 0;
        int b = 0;
        if (p < 256) {//from black to blue
            b = p;
        } else if (p < 512) {//from blue to green
            g = p % 256;
            b = 255 - g;
        } else if (p < 768) {//from green to cyan
            r = 0;
            g = 255;
            b = p % 256;
        } else if (p < 1024) {//from cyan to red
            r = p % 256;
            g = 255 - r;
            b = 255 - r;
        } else if (p < 1280) {//from red to magenta
            r = 255;
            g = 0;
            b = p % 256;
        } else if (p < 1536) {//from magenta to yellow
            r = 255;
            g = p % 256;
            b = 255 - g;
        } else if (p < 1792) {//from yellow to white
            r = 255;
            g = 255;
            b = p % 256;
        }

        return Color.argb(0XFF, r, g, b);
    }

    private void setGradientBackground(int w, int h) {

        // A radius of h / 2 on all four corners makes the track a pill. For example, h = 40 gives
        // a radius of 20. Integer division drops the half for odd heights.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(
                new float[]{h / 2, h / 2, h / 2, h / 2, h / 2, h / 2, h / 2, h / 2}
                , null, null));

        // With null positions, the eight stops spread evenly, one every w/7. That lines up with
        // the band boundaries at multiples of 256 out of 1791.
        Shader gradient = new LinearGradient(0, 0, w, 0,
                new int[]{
                        0xff000000, 0xff0000ff, 0xff00ff00, 0xff00ffff,
                        0xffff0000, 0xffff00ff, 0xffffff00, 0xffffffff
                },
                null, Shader.TileMode.CLAMP);
        shapeDrawable.getPaint().setShader(gradient);
        setProgressDrawable(shapeDrawable);
    }


    private void init() {
        // Gives 7 bands of 256 steps, so the top value 1791 maps to white.
        setMax((256 * 7) - 1);
        // The bar is its own listener. An outside call to setOnSeekBarChangeListener would replace
        // it and stop all color callbacks, so callers must use setOnSeekBarColorChangedListener.
        setOnSeekBarChangeListener(this);
    }
    public int getCurrentColor(){
        return currentColor;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves update currentColor. A programmatic setProgress leaves it, and the
        // listener, unchanged. Until the first touch, getCurrentColor returns 0.
        if(fromUser){
            currentColor=progressToColor(progress);
            if (listener != null)
                listener.onColorChanged(seekBar, currentColor, progress);
        }
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the current width, so the track is rebuilt on every size change to
        // keep the colors under the thumb.
        setGradientBackground(w, h);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Reads the position before any drag movement, so the start callback reports the color the
        // thumb already sat on.
        currentColor=progressToColor(seekBar.getProgress());
        if (listener != null)
            listener.onColorSelectionStarted(currentColor, seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentColor=progressToColor(seekBar.getProgress());
        if (listener != null)
            listener.onColorSelectionStopped(currentColor, seekBar.getProgress());
    }

    public void setOnSeekBarColorChangedListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangeListener {
        void onColorSelectionStarted(int color, int progress);

        void onColorSelectionStopped(int color, int progress);
        void onColorChanged(SeekBar seekBar, int color, int progress);
    }
}
