/*
 * Opens a visible MainActivity through the launch path (StartActivity, the input screen, Done)
 * before every test, then drives its sticker layer as a user would. This covers the picker's
 * activity result, touches on stickers and their handles, the sticker panel's bars and buttons,
 * cropping, filters, gallery and camera pictures, and the tool buttons. Helpers feed results back
 * with receiveResult, send raw MotionEvents and idle the main looper after each step so posted
 * work finishes before the assertions. All sizes rest on a 720×1280 pixel screen.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.rallarel.Activities.Invitation_Input;
import com.rallarel.Activities.StartActivity;
import com.rallarel.filters.FilterHelper;
import com.rallarel.imageLib.imageCategories.ImageCategoriesActivity;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.vcsapps1.birthday_invitation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stickers and pictures on the card, each job run from the start (StartActivity, the
 * input screen, Next) into the editor. Pixels are read back, so bitmaps are real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorStickersTest {

    private ActivityController<MainActivity> controller;
    private MainActivity editor;
    /**
     * The card's layout; stickers are added to it as children.
     */
    private ViewGroup canvas;

    @Before
    public void openEditor() {
        // AsyncTasks run their background part at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Invitation_Input input = Robolectric.buildActivity(Invitation_Input.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        input.findViewById(R.id.button_done).performClick();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(input).getNextStartedActivity())
                .setup().visible();
        editor = controller.get();
        // Starts recorded so far (the editor itself) are dropped, so only the editor's own requests follow.
        shadowOf(editor).clearNextStartedActivities();
        canvas = editor.findViewById(R.id.relativeLayoutTop);
        // Lets work the editor posted while starting finish before any test begins.
        ShadowLooper.idleMainLooper();
    }

    /** Picks image index of tab category in the sticker picker the stickers button opens. */
    private ResizableStickerView addSticker(int category, int index) {
        editor.findViewById(R.id.buttonObjects).performClick();
        // The picker is built from the exact intent the Objects button asked a result for.
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(98, request.requestCode);
        ImageCategoriesActivity picker = Robolectric.buildActivity(ImageCategoriesActivity.class, request.intent)
                .setup().visible().get();
        ((TabLayout) picker.findViewById(R.id.image_categories_tabs)).getTabAt(category).select();
        GridView grid = picker.findViewById(R.id.image_categories_grid);
        // No item view is passed; the position and the id both equal index.
        grid.performItemClick(null, index, index);
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's result to the editor as the system would.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The newest sticker is the last ResizableStickerView child.
        return stickers().get(stickers().size() - 1);
    }

    private List<ResizableStickerView> stickers() {
        List<ResizableStickerView> list = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof ResizableStickerView) {
                list.add((ResizableStickerView) canvas.getChildAt(i));
            }
        }
        return list;
    }

    private Bitmap asset(String path) throws Exception {
        try (InputStream in = editor.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** One touch gesture on a view: down at the first point, moves through the others, up. */
    private void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Events go straight to the view, so coordinates are relative to it. With a single point
        // the gesture is a tap, down and up in the same place. xy must hold an even count of at
        // least two values.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // Each move gets a later event time, so the sequence stays ordered.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        ShadowLooper.idleMainLooper();
    }

    private void tapCentre(ResizableStickerView sticker) {
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    private int progress(int id) {
        return ((SeekBar) editor.findViewById(id)).getProgress();
    }

    private void setProgress(int id, int progress) {
        ((SeekBar) editor.findViewById(id)).setProgress(progress);
    }

    @Test
    public void editorOpensOnGeneralCardFittedToCanvas() throws Exception {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewFrames)).getDrawable()).getBitmap();
        boolean isCard = false;
        for (String name : editor.getAssets().list("cards/general")) {
            // The card may be any file in cards/general; it only has to equal one of them pixel
            // for pixel.
            isCard |= shown.sameAs(asset("cards/general/" + name));
        }
        assertTrue(isCard);
        // A 240x320 card on a 720x1280 screen is fitted to the width: 720x960.
        assertEquals(720, canvas.getLayoutParams().width);
        assertEquals(960, canvas.getLayoutParams().height);
        assertEquals(720, canvas.getWidth());
        assertEquals(960, canvas.getHeight());
    }

    @Test
    public void chosenStampBecomesSelectedStickerAndBackAddsNothing() throws Exception {
        ResizableStickerView first = addSticker(0, 1);
        String[] birthday = editor.getAssets().list("stamps/birthday");
        // Tab 0 shows stamps/birthday and tab 1 shows stamps/love, in the order the assets are
        // listed.
        assertTrue(first.getMainImageBitmap().sameAs(asset("stamps/birthday/" + birthday[1])));
        ResizableStickerView second = addSticker(1, 0);
        String[] love = editor.getAssets().list("stamps/love");
        assertTrue(second.getMainImageBitmap().sameAs(asset("stamps/love/" + love[0])));
        assertEquals(2, stickers().size());
        assertTrue(second.getBorderVisibility());
        // Adding a sticker selects it and clears the border of the one selected before.
        assertFalse(first.getBorderVisibility());
        // Placed in the middle of the card at half its shorter side (plus the handles' inset).
        assertEquals(360 + 56, second.getLayoutParams().width);
        // A 416-pixel sticker on the 720-pixel card sits (720 − 416) / 2 = 152 from the left.
        assertEquals((720 - 416) / 2f, second.getX(), 0.5f);

        editor.findViewById(R.id.buttonObjects).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        ActivityController<ImageCategoriesActivity> picker = Robolectric.buildActivity(
                ImageCategoriesActivity.class, request.intent).setup();
        // The picker's first tab holds three stamps.
        assertEquals(3, ((GridView) picker.get().findViewById(R.id.image_categories_grid)).getCount());
        // Back leaves the picker with RESULT_CANCELED, and delivering that result adds no sticker.
        picker.get().onBackPressed();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
        assertEquals(2, stickers().size());
    }

    @Test
    public void touchSelectsAndHandlesMoveResizeAndTurn() {
        ResizableStickerView first = addSticker(0, 0);
        ResizableStickerView second = addSticker(0, 2);
        // The bar acts on the selected sticker, which is the newest.
        setProgress(R.id.sticker_alpha_seekbar, 40);
        assertEquals(40, second.getAlphaProg());

        tapCentre(first);
        assertTrue(first.getBorderVisibility());
        assertFalse(second.getBorderVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.sticker_control_container));
        // The panel reloads the selected sticker's own values; first was never changed, so it
        // reads 100.
        assertEquals(100, progress(R.id.sticker_alpha_seekbar));
        tapCentre(second);
        assertEquals(40, progress(R.id.sticker_alpha_seekbar));

        float x = second.getX(), y = second.getY();
        // The drag starts at the centre of the 416-pixel sticker and moves it by (50, 20).
        drag(second, 208, 208, 258, 228);
        assertEquals(x + 50, second.getX(), 0.5f);
        assertEquals(y + 20, second.getY(), 0.5f);

        // The resize handle (bottom right) dragged 1.5 times as far from the centre.
        float cx = second.getX() + 208, cy = second.getY() + 208;
        // The handle at (388, 388) lies 180 px from the centre on each axis. Dragged to 270 px,
        // the width grows to 416 × 1.5 = 624 while the centre stays fixed, so getX + 312 equals
        // the old centre.
        drag(second, 388, 388, 208 + 270, 208 + 270);
        assertEquals(624, second.getLayoutParams().width);
        assertEquals(624, second.getWidth());
        assertEquals(cx, second.getX() + 312, 0.5f);
        assertEquals(cy, second.getY() + 312, 0.5f);

        // The turn handle (top left, at -135 degrees from the centre) dragged to 0 degrees.
        drag(second, 28, 28, 312 + 200, 312);
        // The handle at (28, 28) sits up and to the left of the new centre (312, 312), at −135°.
        // The drag ends at (512, 312) on the 0° axis, so the sticker turns by +135°.
        assertEquals(135f, second.getRotation(), 0.01f);
        assertTrue(second.getBorderVisibility());
        tapCentre(first);
        tapCentre(second);
        // The rotate bar reads 180 minus the angle, as 90 → 90° and 180 → 0° in the next test also
        // show.
        assertEquals(180 - 135, progress(R.id.sticker_rotate_seekbar));

        // A tap on the card outside the stickers.
        editor.findViewById(R.id.imageViewFrames).performClick();
        // A click on the card clears the selection and hides the panel.
        assertFalse(second.getBorderVisibility());
        assertEquals(View.GONE, visibility(R.id.sticker_control_container));
    }

    @Test
    public void panelSetsOpacityHueRotationAndScaleAndDuplicates() {
        ResizableStickerView plain = addSticker(1, 1);
        ResizableStickerView noHue = addSticker(0, 1);
        // non_hue makes the panel hide its hue row while this sticker is selected.
        noHue.setColorType("non_hue");
        tapCentre(noHue);
        assertEquals(View.GONE, visibility(R.id.sticker_hue_rl));
        tapCentre(plain);
        assertEquals(View.VISIBLE, visibility(R.id.sticker_hue_rl));

        setProgress(R.id.sticker_alpha_seekbar, 30);
        setProgress(R.id.sticker_hue_seekbar, 90);
        assertEquals(30, plain.getAlphaProg());
        assertEquals(90, plain.getHueProg());
        // Bars change only the selected sticker.
        assertEquals(100, noHue.getAlphaProg());

        setProgress(R.id.sticker_rotate_seekbar_vertical, 30);
        setProgress(R.id.sticker_rotate_seekbar_horizontal, 70);
        setProgress(R.id.sticker_rotate_seekbar, 90);
        // Both tilt bars give 45 minus the progress: 45 − 30 = 15 and 45 − 70 = −25.
        assertEquals(15f, plain.getRotationX(), 0.01f);
        assertEquals(-25f, plain.getRotationY(), 0.01f);
        assertEquals(90f, plain.getRotation(), 0.01f);
        // Inside the snap bands the bars jump to their centre and the angle to 0.
        setProgress(R.id.sticker_rotate_seekbar_vertical, 43);
        setProgress(R.id.sticker_rotate_seekbar, 184);
        // 43 lies in the vertical bar's snap band, so the bar jumps to 45; 184 snaps the rotate
        // bar to 180.
        assertEquals(45, progress(R.id.sticker_rotate_seekbar_vertical));
        assertEquals(180, progress(R.id.sticker_rotate_seekbar));
        assertEquals(0f, plain.getRotationX(), 0.01f);
        assertEquals(-25f, plain.getRotationY(), 0.01f);
        assertEquals(0f, plain.getRotation(), 0.01f);
        assertEquals(0f, noHue.getRotationY(), 0.01f);

        setProgress(R.id.sticker_compress_seekbar, 15);
        // The widths fit 416 × progress / 10: 15 gives 624 and 5 gives 208.
        assertEquals(624, plain.getLayoutParams().width);
        setProgress(R.id.sticker_compress_seekbar, 5);
        assertEquals(208, plain.getLayoutParams().width);

        editor.findViewById(R.id.duplicate_sticker_ll).performClick();
        // The copy is appended after the two stickers, at index 2.
        ResizableStickerView copy = stickers().get(2);
        assertNotSame(plain, copy);
        assertTrue(copy.getBorderVisibility());
        assertFalse(plain.getBorderVisibility());
        assertEquals(plain.getLayoutParams().width, copy.getLayoutParams().width);
        assertEquals(plain.getX(), copy.getX(), 0.01f);
        assertEquals(30, copy.getAlphaProg());
        assertEquals(90, copy.getHueProg());
        assertEquals(-25f, copy.getRotationY(), 0.01f);
        assertTrue(copy.getMainImageBitmap().sameAs(plain.getMainImageBitmap()));
    }

    @Test
    public void cropCancelLeavesStickerAndSecondCropApplies() {
        addSticker(1, 0);
        ResizableStickerView sticker = addSticker(0, 0);
        // The crop arithmetic below takes this picture as 96×96 pixels.
        Bitmap original = sticker.getMainImageBitmap();
        tapCentre(sticker);
        ViewGroup cropLayout = editor.findViewById(R.id.crop_layout);

        editor.findViewById(R.id.crop_btn_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, cropLayout.getVisibility());
        assertTrue(editor.cropInProgress);
        // Cancel hides the crop layout, ends cropInProgress and keeps the very same bitmap object.
        cropLayout.findViewById(R.id.cropper_cancel).performClick();
        assertEquals(View.GONE, cropLayout.getVisibility());
        assertFalse(editor.cropInProgress);
        assertSame(original, sticker.getMainImageBitmap());
        // The cropper's views are gone after a cancel, so its Done button is no longer found.
        assertNull(cropLayout.findViewById(R.id.cropper_done));

        // A second crop builds the cropper again in the same layout.
        editor.findViewById(R.id.crop_btn_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, cropLayout.getVisibility());
        // Drag the crop rectangle's top-left corner to the picture's centre: the bottom-right quarter stays.
        View cropView = cropLayout.findViewById(R.id.cropper_crop_view);
        // The picture is fitted inside the view minus 32 px of padding on each side and centred;
        // left and top locate its top-left corner.
        float pad = 32, scale = Math.min((cropView.getWidth() - 2 * pad) / 96f, (cropView.getHeight() - 2 * pad) / 96f);
        float left = (cropView.getWidth() - 96 * scale) / 2f, top = (cropView.getHeight() - 96 * scale) / 2f;
        drag(cropView, left, top, left + 48 * scale, top + 48 * scale);
        cropLayout.findViewById(R.id.cropper_done).performClick();
        assertEquals(View.GONE, cropLayout.getVisibility());
        Bitmap cropped = sticker.getMainImageBitmap();
        // Moving the corner by half the scaled size, 48 source pixels, keeps the square from 48 to
        // 96 on both axes.
        assertTrue(cropped.sameAs(Bitmap.createBitmap(original, 48, 48, 48, 48)));
        // The uncropped bitmap is still kept as the original.
        assertSame(original, sticker.getOriginalBitmap());
    }

    @Test
    public void filtersComputePixelsInNativeLibrary() {
        FilterHelper helper = new FilterHelper(editor);
        Bitmap source = Bitmap.createBitmap(new int[] { Color.rgb(100, 150, 200), Color.rgb(10, 250, 128) },
                2, 1, Bitmap.Config.ARGB_8888);
        // Grey fits 0.299r + 0.587g + 0.114b, e.g. 29.9 + 88.05 + 22.8 ≈ 141. Bright and Dark add
        // and take away 50, clamped to 0..255. Contrast fits 128 + 1.5 × (c − 128), e.g. 100 → 86
        // and 250 → 255.
        int[][] expected = {
                { Color.rgb(100, 150, 200), Color.rgb(10, 250, 128) },  // Original
                { Color.rgb(141, 141, 141), Color.rgb(164, 164, 164) }, // Grey
                { Color.rgb(192, 171, 134), Color.rgb(220, 196, 153) }, // Sepia
                { Color.rgb(155, 105, 55), Color.rgb(245, 5, 127) },    // Invert
                { Color.rgb(150, 200, 250), Color.rgb(60, 255, 178) },  // Bright
                { Color.rgb(50, 100, 150), Color.rgb(0, 200, 78) },     // Dark
                { Color.rgb(86, 161, 236), Color.rgb(0, 255, 128) } };  // Contrast
        int i = 0;
        // The i-th value of filterMap is paired with filters.get(i) and expected[i], so the map's
        // iteration order must match both the list and the table.
        for (int effect : helper.filterMap.values()) {
            Bitmap out = helper.applyFilter(editor, effect, source);
            assertEquals(helper.filters.get(i), expected[i][0], out.getPixel(0, 0));
            assertEquals(helper.filters.get(i), expected[i][1], out.getPixel(1, 0));
            i++;
        }
        assertEquals(7, i);
        // The source pixel is unchanged after all seven filters.
        assertEquals(Color.rgb(100, 150, 200), source.getPixel(0, 0));
    }

    @Test
    public void effectThumbnailAppliesItsFilterToSelectedSticker() {
        addSticker(0, 0);
        ResizableStickerView sticker = addSticker(1, 1);
        tapCentre(sticker);
        editor.findViewById(R.id.sticker_effects_rl).performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout list = editor.findViewById(R.id.effects_images_container_ll);
        FilterHelper helper = new FilterHelper(editor);
        // The effects list has one child per filter, in the list's order, each labelled with the
        // filter's name.
        assertEquals(helper.filters.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(helper.filters.get(i), ((TextView) list.getChildAt(i).findViewById(R.id.txt_view)).getText().toString());
        }
        int invert = helper.filterMap.get("Invert");
        // Each thumbnail's ImageView uses the filter's effect value as its view id.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) list.findViewById(invert)).getDrawable()).getBitmap();
        assertEquals(80, thumb.getWidth());

        Bitmap original = sticker.getOriginalBitmap();
        list.findViewById(invert).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap shown = sticker.getMainImageBitmap();
        // The filter runs on the original bitmap and its result becomes the shown one; for Invert,
        // each channel at the centre becomes 255 minus itself.
        assertTrue(shown.sameAs(helper.applyFilter(editor, invert, original)));
        int p = original.getPixel(48, 48);
        assertEquals(Color.rgb(255 - Color.red(p), 255 - Color.green(p), 255 - Color.blue(p)), shown.getPixel(48, 48));
        assertSame(original, sticker.getOriginalBitmap());
    }

    /**
     * Presses the button, presses OK in the permission dialog it opens and answers the request (which must
     * have the code) as the system does, all granted or all refused.
     */
    private void answerPermissionRequest(int button, int code, int grant, String... permissions) {
        editor.findViewById(button).performClick();
        // The app shows its own dialog first, and its OK button makes the runtime request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Robolectric records the runtime permission request as an activity started for a result,
        // under the request code.
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application as well makes later permission checks pass.
            shadowOf(editor.getApplication()).grantPermissions(permissions);
        }
        // These extras are the platform's names for permission results, so the editor receives the
        // permissions and their grant codes.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    /**
     * Registered for an intent, this default entry gives the editor an app that handles pick or
     * capture.
     */
    private static ResolveInfo app(String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example";
        info.activityInfo.name = className;
        info.isDefault = true;
        return info;
    }

    private static void writePng(File file, Bitmap picture) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickedPhotoBecomesStickerSampledToScreen() throws Exception {
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), app("com.example.Pick"));
        addSticker(0, 0);

        // Photo asks for read storage first. Refused: nothing is started.
        answerPermissionRequest(R.id.btn_photo, 11, PackageManager.PERMISSION_DENIED, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Gallery requires Read Permission...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        answerPermissionRequest(R.id.btn_photo, 11, PackageManager.PERMISSION_GRANTED, Manifest.permission.READ_EXTERNAL_STORAGE);
        IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 0 carries a chooser that wraps ACTION_PICK.
        assertEquals(0, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // No choice made: no new sticker.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // The picked picture is added when the window regains focus; after a cancelled result,
        // focus adds nothing.
        controller.windowFocusChanged(true);
        assertEquals(1, stickers().size());

        File photo = new File(editor.getCacheDir(), "photo.png");
        Bitmap big = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.rgb(20, 120, 220));
        writePng(photo, big);
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        controller.windowFocusChanged(true);
        assertEquals(2, stickers().size());
        ResizableStickerView sticker = stickers().get(1);
        Bitmap shown = sticker.getMainImageBitmap();
        // Half of 1000 would be below the screen width 720, so it is decoded whole.
        assertEquals(1000, shown.getWidth());
        assertEquals(600, shown.getHeight());
        assertEquals(Color.rgb(20, 120, 220), shown.getPixel(500, 300));
        assertTrue(sticker.getBorderVisibility());
        // A second focus change adds nothing.
        controller.windowFocusChanged(true);
        assertEquals(2, stickers().size());
        // Now that read storage is held, Photo opens the chooser at once.
        editor.findViewById(R.id.btn_photo).performClick();
        // With the permission held, no dialog comes first.
        assertEquals(0, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cameraPhotoBecomesStickerOnceCameraAndStorageAreAllowed() throws Exception {
        // FileProvider keeps each authority's folders for the life of the process, but every test has new ones.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                app("com.example.Camera"));
        answerPermissionRequest(R.id.btn_camera, 10, PackageManager.PERMISSION_GRANTED, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        // The permission answer leads straight to the capture request, code 2.
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The camera app writes its picture into the file handed to it, then answers OK.
        Bitmap taken = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.rgb(200, 40, 90));
        // cameraPhotoPath is the static path the editor set for the capture file before starting
        // the camera.
        writePng(new File(MainActivity.cameraPhotoPath), taken);
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Decoding runs in an AsyncTask; the executor runs it at once, and idling delivers its
        // result.
        ShadowLooper.idleMainLooper();
        assertEquals(1, stickers().size());
        Bitmap shown = stickers().get(0).getMainImageBitmap();
        // The centre pixel keeps the taken colour whatever scaling is applied.
        assertEquals(Color.rgb(200, 40, 90), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void cameraPictureTurnsByItsExifOrientationAndAFailedOneClosesThePreview() throws Exception {
        File jpeg = new File(editor.getCacheDir(), "taken.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        byte[] untagged = Files.readAllBytes(jpeg.toPath());
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
        // Saving rewrites the file, so the bytes read before and after give an untagged and a
        // tagged JPEG of the same 40×20 picture.
        exif.saveAttributes();
        byte[] upsideDown = Files.readAllBytes(jpeg.toPath());

        // The camera hands its JPEG bytes to the picture callback.
        editor.jpegCallback.onPictureTaken(upsideDown, null);   // turned 180 degrees: still wide
        editor.jpegCallback.onPictureTaken(untagged, null);     // undefined: the front camera in portrait turns 90
        assertEquals(2, stickers().size());
        Bitmap turned = stickers().get(0).getMainImageBitmap();
        assertTrue(turned.getWidth() > turned.getHeight());
        Bitmap upright = stickers().get(1).getMainImageBitmap();
        assertTrue(upright.getWidth() < upright.getHeight());

        // Bytes that are no picture: the preview closes and the Objects button works again.
        editor.cameraPreview.setVisibility(View.VISIBLE);
        // Disabled here so the failure path can be seen enabling it again.
        editor.findViewById(R.id.buttonObjects).setEnabled(false);
        editor.jpegCallback.onPictureTaken(new byte[]{1, 2, 3}, null);
        assertEquals(View.GONE, editor.cameraPreview.getVisibility());
        assertTrue(editor.findViewById(R.id.buttonObjects).isEnabled());
        assertEquals(2, stickers().size());
    }

    @Test
    public void toolsHidesAndShowsTheButtonColumnAndStaysReachable() {
        // The editor opens with a text selected; a tap on the bare canvas brings the button column and Tools.
        editor.findViewById(R.id.relativeLayoutTransparent).performClick();
        View tools = editor.findViewById(R.id.buttonHideAndShowScrollViewButtonsAnimation);
        assertEquals(View.VISIBLE, visibility(R.id.scrollViewButtons));
        // Each Tools click toggles the column, and Tools itself stays visible.
        tools.performClick();
        assertEquals(View.GONE, visibility(R.id.scrollViewButtons));
        assertEquals(View.VISIBLE, tools.getVisibility());
        tools.performClick();
        assertEquals(View.VISIBLE, visibility(R.id.scrollViewButtons));
        tools.performClick();
        assertEquals(View.GONE, visibility(R.id.scrollViewButtons));
    }

    @Test
    public void upDownButtonHidesAndShowsStickerControls() {
        addSticker(0, 0);
        ResizableStickerView sticker = addSticker(1, 0);
        tapCentre(sticker);
        assertEquals(View.VISIBLE, visibility(R.id.seekbar_container));
        View button = editor.findViewById(R.id.sticker_layout_controller_up_down_btn);
        // The button hides the bars row but leaves the control container shown.
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, visibility(R.id.seekbar_container));
        assertEquals(View.VISIBLE, visibility(R.id.sticker_control_container));
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, visibility(R.id.seekbar_container));
        // The sticker stays selected through both clicks.
        assertTrue(sticker.getBorderVisibility());
    }
}
