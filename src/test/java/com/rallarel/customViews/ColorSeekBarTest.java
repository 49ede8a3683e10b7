/*
 * Calls ColorSeekBar's own SeekBar callbacks by hand to show which changes pick a colour. A change
 * flagged as coming from the user picks a colour and reaches the OnColorChangeListener; a progress
 * set from code does neither. The listener appends each callback to a list, so the order start,
 * change, stop can be compared as one string.
 */
package com.rallarel.customViews;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorSeekBarTest {

    @Test
    public void userDragPicksBandColourAndCodeProgressDoesNot() {
        ColorSeekBar bar = new ColorSeekBar(RuntimeEnvironment.getApplication(), null);
        final List<String> heard = new ArrayList<>();
        bar.setOnSeekBarColorChangedListener(new ColorSeekBar.OnColorChangeListener() {
            public void onColorSelectionStarted(int color, int progress) { heard.add("start"); }
            public void onColorSelectionStopped(int color, int progress) { heard.add("stop " + Integer.toHexString(color) + " at " + progress); }
            public void onColorChanged(SeekBar seekBar, int color, int progress) { heard.add("change " + Integer.toHexString(color)); }
        });
        assertEquals(1791, bar.getMax());

        bar.onStartTrackingTouch(bar);
        // The bar is moved to 300 as a drag would move it, and the stop callback then reports 300.
        bar.setProgress(300);
        bar.onProgressChanged(bar, 300, true);   // band two: blue to green
        bar.onStopTrackingTouch(bar);
        assertEquals(Color.rgb(0, 44, 211), bar.getCurrentColor());
        assertEquals("[start, change ff002cd3, stop ff002cd3 at 300]", heard.toString());

        bar.setProgress(1791);                    // from code: no colour change, no callback
        assertEquals(Color.rgb(0, 44, 211), bar.getCurrentColor());
        // Three entries means the code-driven setProgress reached no callback.
        assertEquals(3, heard.size());

        bar.onProgressChanged(bar, 1791, true);   // the last step is white
        assertEquals(Color.WHITE, bar.getCurrentColor());
    }
}
