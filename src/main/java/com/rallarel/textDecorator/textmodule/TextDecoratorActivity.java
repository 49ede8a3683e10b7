/*
 * Shows the incoming text in an EditText styled with its colour, background and asset font, then
 * hands it back on Done. onCreate reads the extras into fields once, and done() writes those same
 * fields back beside the edited text, so only the text can change here. The position read from
 * KEY_LEFT and KEY_TOP comes back under KEY_X_POS and KEY_Y_POS. Cancel finishes with
 * RESULT_CANCELED and no data.
 */
package com.rallarel.textDecorator.textmodule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallarel.utils.TextStyleDefaults;
import com.vcsapps1.birthday_invitation.R;

/**
 * Full-screen text editor for a text of the card. It receives the text's values (KEY_LEFT,
 * KEY_TOP, KEY_TEXT, KEY_FONT_NAME, colours, shadow, ...), lets the user edit the text, and on
 * Done returns the edited text with the position, font, colours and shadow it came with, under the
 * keys the editor reads (KEY_X_POS, KEY_Y_POS, KEY_TEXT, ...). Cancel and Back return nothing.
 */
public class TextDecoratorActivity extends AppCompatActivity {

    private EditText textInput;
    /**
     * Read from KEY_LEFT and KEY_TOP and returned unchanged as KEY_X_POS and KEY_Y_POS.
     */
    private float left, top;
    private String fontName;
    private int textColor, bgColor, shadowColor, shadowSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_decorator);

        Bundle in = getIntent().getExtras();
        // Without extras an empty bundle is used, so every read below falls back to its default.
        if (in == null) in = new Bundle();
        left = in.getFloat(TextStyleDefaults.KEY_LEFT, 0f);
        top = in.getFloat(TextStyleDefaults.KEY_TOP, 0f);
        fontName = in.getString(TextStyleDefaults.KEY_FONT_NAME, "");
        textColor = in.getInt(TextStyleDefaults.KEY_TEXT_COLOR, TextStyleDefaults.DEFAULT_TEXT_COLOR);
        bgColor = in.getInt(TextStyleDefaults.KEY_BG_COLOR, 0);
        // The shadow colour may arrive as an Integer or as another type; anything else is turned
        // into a string and parsed, with DEFAULT_SHADOW_COLOR when it is absent or does not parse.
        Object shadow = in.get(TextStyleDefaults.KEY_SHADOW_COLOR);
        shadowColor = shadow instanceof Integer ? (Integer) shadow
                : parseColor(shadow != null ? shadow.toString() : null, TextStyleDefaults.DEFAULT_SHADOW_COLOR);
        shadowSize = in.getInt(TextStyleDefaults.KEY_SHADOW_SIZE, 0);

        textInput = findViewById(R.id.text_decorator_input);
        textInput.setText(in.getString(TextStyleDefaults.KEY_TEXT, ""));
        // Puts the cursor at the end so typing continues the existing text.
        textInput.setSelection(textInput.getText().length());
        textInput.setTextColor(textColor);
        // A background with alpha 0, including the default 0, leaves the layout's own background
        // in place.
        if (Color.alpha(bgColor) != 0) {
            textInput.setBackgroundColor(bgColor);
        }
        Typeface typeface = loadFont(fontName);
        if (typeface != null) {
            textInput.setTypeface(typeface);
        }

        findViewById(R.id.text_decorator_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.text_decorator_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void done() {
        String text = textInput.getText().toString();
        // Text that is empty or only whitespace is refused with a toast, and the activity stays
        // open.
        if (text.trim().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.textdecorator_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle out = new Bundle();
        out.putFloat(TextStyleDefaults.KEY_X_POS, left);
        out.putFloat(TextStyleDefaults.KEY_Y_POS, top);
        out.putString(TextStyleDefaults.KEY_TEXT, text);
        out.putString(TextStyleDefaults.KEY_FONT_NAME, fontName);
        out.putInt(TextStyleDefaults.KEY_TEXT_COLOR, textColor);
        out.putInt(TextStyleDefaults.KEY_BG_COLOR, bgColor);
        out.putInt(TextStyleDefaults.KEY_SHADOW_COLOR, shadowColor);
        // The size read from KEY_SHADOW_SIZE is returned under KEY_SHADOW_PROG.
        out.putInt(TextStyleDefaults.KEY_SHADOW_PROG, shadowSize);
        Intent result = new Intent();
        result.putExtras(out);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A colour given as a String: a decimal int, or hex "#AARRGGBB"/"RRGGBB". */
    private static int parseColor(String value, int fallback) {
        if (value == null || value.trim().length() == 0) return fallback;
        String v = value.trim();
        try {
            // Decimal is tried first, and the long is cast down to its low 32 bits, so
            // "4278190080" gives 0xFF000000, opaque black. An all-digit string such as "123456" is
            // therefore always read as decimal, never as hex.
            return (int) Long.parseLong(v);
        } catch (NumberFormatException notDecimal) {
            try {
                // Otherwise the value is read as hex, and a missing '#' is added, so "FF0000"
                // becomes "#FF0000", opaque red. A value that does not parse gives the fallback.
                return Color.parseColor(v.startsWith("#") ? v : "#" + v);
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    /** The asset font of the text, or null when it cannot be loaded. */
    private Typeface loadFont(String name) {
        // An empty name or any load failure gives null, and the caller then keeps the EditText's
        // default face.
        if (name == null || name.length() == 0) return null;
        try {
            return Typeface.createFromAsset(getAssets(), name);
        } catch (Exception e) {
            return null;
        }
    }
}
