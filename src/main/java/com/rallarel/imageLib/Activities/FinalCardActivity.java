/*
 * Reads the card path from the launching intent, decodes the file sampled down towards 2048 by
 * 2048 pixels, and shows it in the image view. The orientation extra is applied before the layout
 * is set. When the path is missing, names no regular file, or decoding returns null or throws, the
 * image view is removed and the message view is shown instead.
 */
package com.rallarel.imageLib.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallarel.imageLib.Main.BitmapSampler;
import com.rallarel.utils.ScreenUtils;
import com.vcsapps1.birthday_invitation.R;

import java.io.File;

/**
 * Shows the rendered card: the PNG at extra "imagePath", in the orientation of extra
 * "ORIENTATION" (a Configuration.ORIENTATION_* value).
 */
public class FinalCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyOrientationExtra(this);
        setContentView(R.layout.activity_final_card);

        ImageView cardImage = findViewById(R.id.final_card_image);
        String imagePath = getIntent().getStringExtra("imagePath");
        Bitmap card = null;
        try {
            if (imagePath != null && new File(imagePath).isFile()) {
                // BitmapFactory.decodeFile returns null for a file it cannot decode, which leads
                // to the message branch below.
                card = BitmapFactory.decodeFile(imagePath, BitmapSampler.getSampledOptions(imagePath, 2048, 2048));
            }
        } catch (Exception e) {
            // Any exception from sampling or decoding is handled like an undecodable file.
            card = null;
        }
        if (card != null) {
            cardImage.setImageBitmap(card);
        } else {
            cardImage.setVisibility(View.GONE);
            findViewById(R.id.final_card_message).setVisibility(View.VISIBLE);
        }
    }
}
