package com.rallarel.textDecorator;

/**
 * Events from the text decoration panels to their host (MainActivity).
 */
public interface TextDecorCallback {

    /**
     * A font was tapped in a font page.
     *
     * @param category the font category, which is also its asset folder (for example "Script")
     * @param font     the font's asset path (for example "Script/name.ttf")
     */
    void onFontSelected(String category, String font);

    /**
     * A decoration panel was closed; the host closes its edit panels.
     */
    void onPanelClosed();
}
