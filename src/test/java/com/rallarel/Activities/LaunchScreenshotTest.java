/*
 * Launches StartActivity with the launcher's main intent and checks that the activity it asks for
 * next is Invitation_Input. It then builds that screen from the recorded intent and checks that
 * three of its input views exist. Finally it lays the window's decor view out at a fixed pixel
 * size, draws it into a bitmap with native graphics and writes the result as a PNG.
 */
package com.rallarel.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vcsapps1.birthday_invitation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: launches StartActivity as the launcher does, follows it to the input screen and
 * writes target/screenshots/launcher.png of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreenshotTest {

    @Test
    public void launcherReachesInputScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Robolectric only records the intent passed to startActivity, so the test builds the next
        // screen itself from that intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Invitation_Input.class.getName(), next.getComponent().getClassName());

        Invitation_Input input = Robolectric.buildActivity(Invitation_Input.class, next).setup().visible().get();
        assertNotNull(input.findViewById(R.id.id_message_text));
        assertNotNull(input.findViewById(R.id.id_place));
        assertNotNull(input.findViewById(R.id.id_rsvp));

        View root = input.getWindow().getDecorView();
        // 720×1280 pixels is the 360×640 dp qualifier at xhdpi, which is 2 px per dp. EXACTLY
        // forces that size whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshots/launcher.png");
        // On a first run the screenshots folder does not exist yet, and FileOutputStream would
        // fail with FileNotFoundException without mkdirs.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
