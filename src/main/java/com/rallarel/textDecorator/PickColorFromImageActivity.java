/*
 * Lets the user sample a colour from the shared preview bitmap and hands it back to the caller
 * through setResult. onCreate reads the colour type (defaulting to "txtColor"), the text index and
 * the starting colour from the intent, shows that colour, and installs a touch listener only when
 * the bitmap exists and is not recycled. Each down, move and up event goes to pickAt, which maps
 * the touch through the inverted image matrix to a bitmap pixel and updates pickedColor and the
 * swatch. Every exit goes through returnColor, which echoes the type and index back.
 */
package com.rallarel.textDecorator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallarel.imageLib.share.SaveShareCard;
import com.rallarel.utils.ScreenUtils;
import com.rallarel.utils.TextStyleDefaults;
import com.vcsapps1.birthday_invitation.R;

/**
 * Eyedropper over the card image (SaveShareCard.previewBitmap, set by the editor). Touching the
 * picture takes the colour under the finger; OK returns it as KEY_PICKED_COLOR with the colour type
 * (KEY_COLOR_TYPE in) as KEY_PICKED_COLOR_TYPE and the text index (KEY_TEXT_INDEX in) as
 * KEY_PICKED_TEXT_INDEX. Cancel, Back or OK without a pick return colour 0, which the editor reads as
 * "closed without a pick".
 */
public class PickColorFromImageActivity extends AppCompatActivity {

    private Bitmap cardBitmap;
    private ImageView image;
    private View swatch;
    private TextView value;
    /**
     * Stays 0 until pickAt succeeds; the initial colour from the intent is only displayed and is
     * never copied here.
     */
    private int pickedColor;
    private String colorType;
    private int textIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyOrientationExtra(this);
        setContentView(R.layout.activity_pick_color_from_image);

        colorType = getIntent().getStringExtra(TextStyleDefaults.KEY_COLOR_TYPE);
        if (colorType == null) colorType = "txtColor";
        textIndex = getIntent().getIntExtra(TextStyleDefaults.KEY_TEXT_INDEX, 0);
        image = findViewById(R.id.pick_color_image);
        swatch = findViewById(R.id.pick_color_swatch);
        value = findViewById(R.id.pick_color_value);
        showColor(getIntent().getIntExtra(TextStyleDefaults.KEY_COLOR, 0));

        // A static shared field, so it may already be recycled; getPixel on a recycled bitmap
        // throws, hence this check and the one in pickAt.
        cardBitmap = SaveShareCard.previewBitmap;
        if (cardBitmap != null && !cardBitmap.isRecycled()) {
            image.setImageBitmap(cardBitmap);
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                            || action == MotionEvent.ACTION_UP) {
                        pickAt(event.getX(), event.getY());
                    }
                    // Consuming ACTION_DOWN is what keeps the following MOVE and UP events coming,
                    // so the pick follows a dragging finger.
                    return true;
                }
            });
        } else {
            // Setting null makes pickAt's guard reject any call, including when the bitmap was
            // present but recycled.
            cardBitmap = null;
            ((TextView) findViewById(R.id.pick_color_hint)).setText(R.string.pickcolor_no_picture);
        }

        findViewById(R.id.pick_color_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnColor(pickedColor);
            }
        });
        findViewById(R.id.pick_color_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnColor(0);
            }
        });
    }

    /** Takes the colour of the bitmap pixel under the view point (x, y), made opaque. */
    private void pickAt(float x, float y) {
        if (cardBitmap == null || cardBitmap.isRecycled()) return;
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap coordinates into the view's content area; for example, with
        // fitCenter at scale 0.5 and left padding 10, a touch at x = 210 becomes 200, then bitmap
        // x 400. A matrix that cannot be inverted leaves the pick unchanged.
        if (!image.getImageMatrix().invert(inverse)) return;
        float[] point = {x - image.getPaddingLeft(), y - image.getPaddingTop()};
        inverse.mapPoints(point);
        int px = (int) point[0], py = (int) point[1];
        // Touches on the empty area around a fitted image map outside the bitmap and are ignored,
        // keeping the last pick.
        if (px < 0 || py < 0 || px >= cardBitmap.getWidth() || py >= cardBitmap.getHeight()) return;
        // Forcing full alpha keeps a real pick nonzero: a fully transparent black pixel 0x00000000
        // becomes 0xFF000000, not the 0 that means no pick.
        pickedColor = cardBitmap.getPixel(px, py) | 0xFF000000;
        showColor(pickedColor);
    }

    private void showColor(int color) {
        swatch.setBackgroundColor(color);
        // Alpha is masked off so exactly six hex digits show, e.g. 0xFF123456 is shown as #123456.
        value.setText(String.format("#%06X", color & 0xFFFFFF));
    }

    private void returnColor(int color) {
        Intent result = new Intent();
        result.putExtra(TextStyleDefaults.KEY_PICKED_COLOR, color);
        result.putExtra(TextStyleDefaults.KEY_PICKED_COLOR_TYPE, colorType);
        result.putExtra(TextStyleDefaults.KEY_PICKED_TEXT_INDEX, textIndex);
        // Cancel and Back also report RESULT_OK, so callers must read the colour rather than the
        // result code.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; returnColor both sets the result and finishes.
        returnColor(0);
    }
}
