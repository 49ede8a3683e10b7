package com.rallarel.textDecorator;

import android.graphics.Shader;

/**
 * Style changes that the shader and design pages ask the host (MainActivity) to apply to the
 * selected text.
 */
public interface TextChangeListener {

    /**
     * Paints the selected text with the shader; null removes the shader.
     */
    void applyTextShader(Shader shader);

    /**
     * Gives the selected text a shadow with the offset, blur radius and colour.
     */
    void applyTextShadow(float dx, float dy, float radius, int color);
}
