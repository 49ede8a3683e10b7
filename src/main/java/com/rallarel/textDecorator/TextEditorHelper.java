package com.rallarel.textDecorator;

import android.content.Context;

/**
 * Keeps the state of the text-background picker: which background the selected text has. A
 * background drawable "btxt&lt;N&gt;" is number N; NO_BACKGROUND (500) means none, a plain colour.
 */
public class TextEditorHelper {

    /** The number MainActivity uses for "no background drawable". */
    public static final int NO_BACKGROUND = 500;

    private int selectedBackground = NO_BACKGROUND;

    /**
     * @param fontNames the font names offered with the editor; not kept
     */
    public TextEditorHelper(Context context, String[] fontNames) {
    }

    /**
     * Marks background number N ("btxt&lt;N&gt;") as the selected text's; NO_BACKGROUND for none.
     */
    public void setSelectedBackground(int background) {
        selectedBackground = background;
    }
}
