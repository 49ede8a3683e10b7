/*
 * Shows a finished card and lets the user save or share it as a PNG. onCreate picks the picture:
 * it decodes the file named by the "filename" extra, otherwise falls back to the static
 * sharedBitmap. If neither gives a usable bitmap, it hides the image, shows a message and disables
 * both buttons. Save and Share both encode cardBitmap through writePng: Save writes a new
 * timestamped file into a folder named after the app on external storage, while Share rewrites one
 * fixed file in app storage and hands it out through a FileProvider content URI.
 */
package com.rallarel.imageLib.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rallarel.imageLib.Main.BitmapSampler;
import com.rallarel.utils.ScreenUtils;
import com.vcsapps1.birthday_invitation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Save and share screen for the rendered card. It shows the picture at extra "filename", or
 * sharedBitmap when there is none; Save writes it to <external storage>/<app_name>/, Share sends
 * it with an ACTION_SEND chooser through the app's FileProvider.
 */
public class SaveShareCard extends AppCompatActivity {

    private static final String TAG = "SaveShareCard";

    /** The current card background, set by the editor. */
    public static Bitmap previewBitmap;
    /** The rendered card, set by the editor before it opens this screen. */
    public static Bitmap sharedBitmap;

    /**
     * Can be the same object as sharedBitmap. The button listeners are attached only when this is
     * non-null, so saveCard and shareCard rely on it being set.
     */
    private Bitmap cardBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyOrientationExtra(this);
        setContentView(R.layout.activity_save_share_card);

        String filename = getIntent().getStringExtra("filename");
        try {
            // isFile skips a missing path or a directory, and a decode failure is caught and
            // logged, so the sharedBitmap fallback below still runs.
            if (filename != null && new File(filename).isFile()) {
                cardBitmap = BitmapFactory.decodeFile(filename, BitmapSampler.getSampledOptions(filename, 4096, 4096));
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot read " + filename, e);
        }
        // A recycled bitmap can no longer be drawn or compressed, so a static that points at one
        // is not used.
        if (cardBitmap == null && sharedBitmap != null && !sharedBitmap.isRecycled()) {
            cardBitmap = sharedBitmap;
        }

        ImageView image = findViewById(R.id.save_share_image);
        View saveButton = findViewById(R.id.save_share_save);
        View shareButton = findViewById(R.id.save_share_share);
        // Returning here leaves both buttons without listeners.
        if (cardBitmap == null) {
            image.setVisibility(View.GONE);
            findViewById(R.id.save_share_message).setVisibility(View.VISIBLE);
            saveButton.setEnabled(false);
            shareButton.setEnabled(false);
            return;
        }
        image.setImageBitmap(cardBitmap);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });
    }

    /** Writes the card as a PNG into the pictures folder; returns the file, or null on failure. */
    File saveCard() {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            // isDirectory is checked first because mkdirs returns false for a folder that already
            // exists; only a real failure throws.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            // Milliseconds keep two saves within the same second from sharing a name, and
            // Locale.US keeps the digits ASCII.
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            File file = new File(folder, "card_" + stamp + ".png");
            writePng(file);
            // Asks the media scanner to index the new PNG so gallery apps can list it; no
            // completion callback is needed.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()},
                    new String[]{"image/png"}, null);
            Toast.makeText(getApplicationContext(), getString(R.string.saveshare_saved, file.getAbsolutePath()),
                    Toast.LENGTH_LONG).show();
            return file;
        } catch (Exception e) {
            Log.w(TAG, "Save failed", e);
            Toast.makeText(getApplicationContext(), R.string.saveshare_save_failed, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /** Writes the card to the app's files and offers it to other apps through a chooser. */
    void shareCard() {
        // Any failure, including a missing FileProvider for this authority, ends in the toast
        // below rather than a crash.
        try {
            File dir = getExternalFilesDir("");
            // getExternalFilesDir returns null when external storage is unavailable, so the cache
            // directory is used instead.
            if (dir == null) dir = getCacheDir();
            // The name is fixed, so each share overwrites the previous file.
            File file = new File(dir, "shared_card.png");
            writePng(file);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app could not open the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.saveshare_chooser_title)));
        } catch (Exception e) {
            Log.w(TAG, "Share failed", e);
            Toast.makeText(getApplicationContext(), R.string.saveshare_share_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A false return from compress becomes an IOException, so both callers report the failure;
     * finally closes the stream either way.
     */
    private void writePng(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!cardBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        } finally {
            out.close();
        }
    }
}
