package com.rallarel.utils;

import android.graphics.Color;

/**
 * Intent-extra and preference keys for the text style screens, and the default text colours.
 * Every key has its own distinct value, so one Bundle can carry any of them together.
 */
public final class TextStyleDefaults {

    private TextStyleDefaults() {
    }

    // Extras sent to TextDecoratorActivity (MainActivity.openTextDecorator).
    public static final String KEY_LEFT = "text_left";
    public static final String KEY_TOP = "text_top";
    public static final String KEY_TEXT_COLOR = "text_color";
    public static final String KEY_BG_COLOR = "text_bg_color";
    public static final String KEY_TEXT = "text";
    public static final String KEY_FONT_NAME = "text_font_name";
    public static final String KEY_ALIGN = "text_align";
    public static final String KEY_STYLE = "text_style";
    public static final String KEY_SIZE = "text_size";
    public static final String KEY_SPACING = "text_spacing";
    public static final String KEY_SHADOW_COLOR = "text_shadow_color";
    public static final String KEY_SHADOW_SIZE = "text_shadow_size";
    public static final String KEY_SHADOW_OFFSET = "text_shadow_offset";
    public static final String KEY_SCALE = "text_scale";

    // Extras returned by TextDecoratorActivity (request codes 500 and 100).
    public static final String KEY_X_POS = "text_x_pos";
    public static final String KEY_Y_POS = "text_y_pos";
    public static final String KEY_WIDTH = "text_width";
    public static final String KEY_HEIGHT = "text_height";
    public static final String KEY_TEXT_ALPHA = "text_alpha";
    public static final String KEY_SHADOW_PROG = "text_shadow_prog";
    public static final String KEY_BG_DRAWABLE = "text_bg_drawable";
    public static final String KEY_BG_ALPHA = "text_bg_alpha";
    public static final String KEY_ROTATION = "text_rotation";
    public static final String KEY_TEXT_TAG = "text_tag";
    public static final String KEY_GRAVITY = "text_gravity";

    // Extras sent to PickColorFromImageActivity (request code 6).
    public static final String KEY_COLOR_TYPE = "color_type";
    public static final String KEY_TEXT_INDEX = "text_index";
    public static final String KEY_COLOR = "color";
    public static final String KEY_CATEGORY = "category";

    // Extras returned by PickColorFromImageActivity: the picked colour, the colour type and the
    // text index.
    public static final String KEY_PICKED_COLOR = "selected_id";
    public static final String KEY_PICKED_COLOR_TYPE = "selected_name";
    public static final String KEY_PICKED_TEXT_INDEX = "selected_type";

    /**
     * Default-preferences key of the font last chosen or selected (an asset path such as
     * "Script/name.ttf", or "default.ttf").
     */
    public static final String FONT_NAME_KEY = "selected_font_name";

    /** Colour of a new text. */
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    /** Shadow colour of a new text (its shadow starts at progress 0, so it shows once raised). */
    public static final int DEFAULT_SHADOW_COLOR = Color.GRAY;

    /** Same value as DEFAULT_TEXT_COLOR. */
    public static final int defaultTextColor = DEFAULT_TEXT_COLOR;
    /** Same value as DEFAULT_SHADOW_COLOR. */
    public static final int defaultShadowColor = DEFAULT_SHADOW_COLOR;
}
