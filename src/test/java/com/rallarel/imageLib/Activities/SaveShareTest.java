/*
 * Robolectric tests with native graphics, so the files the app writes can be decoded back into
 * real bitmaps and compared pixel for pixel. Each test first sets AsyncTasks to run inline, then
 * openEditor fills the shared fields editor, main and canvas: three texts from the input screen
 * plus two stickers, five layers in all. Helpers press the editor's buttons and answer their
 * dialogs and pickers. saveCreation polls for the saved dialog because saving finishes away from
 * the main looper, then reads the stored designs through DesignStore. WallpaperShadow stands in
 * for WallpaperManager.setBitmap and keeps the bitmap so the wallpaper test can check its size.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarel.Activities.Invitation_Input;
import com.rallarel.Activities.StartActivity;
import com.rallarel.animres.db.DesignRecord;
import com.rallarel.animres.db.DesignStore;
import com.rallarel.components.ComponentInfo;
import com.rallarel.imageLib.creations.MyCreationsActivity;
import com.rallarel.imageLib.imageCategories.ImageCategoriesActivity;
import com.rallarel.imageLib.share.SaveShareCard;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextModuleSettings;
import com.vcsapps1.birthday_invitation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Save the design, My Creations, share, saved pictures, wallpaper, orientation and exit,
 * each run from the start (StartActivity, the input screen, Next) on a card with texts and
 * stickers. Files are decoded back, so bitmaps are real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveShareTest {

    /**
     * Both storage permissions, in the order the tests' grant-result arrays follow.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The controller is kept so a test can deliver a new intent to this same editor instance with
     * newIntent.
     */
    private ActivityController<MainActivity> editor;
    private MainActivity main;
    private ViewGroup canvas;

    @Before
    public void runAsyncTasksAtOnce() {
        // AsyncTasks run their background part at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the editor on the three texts of the input screen and adds two stickers. */
    private void openEditor() {
        // Same launch path as a real start: the launcher intent, then the input screen that
        // StartActivity opens.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Invitation_Input input = Robolectric.buildActivity(Invitation_Input.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((TextView) input.findViewById(R.id.id_message_text)).setText("Party time");
        ((TextView) input.findViewById(R.id.id_place)).setText("Town Hall");
        ((TextView) input.findViewById(R.id.id_rsvp)).setText("Call Ann");
        input.findViewById(R.id.button_done).performClick();
        // visible() gives the canvas a real size, which the saved pictures and the wallpaper are
        // measured against.
        editor = Robolectric.buildActivity(MainActivity.class, shadowOf(input).getNextStartedActivity())
                .setup().visible();
        main = editor.get();
        ShadowLooper.idleMainLooper();
        canvas = main.findViewById(R.id.relativeLayoutTop);
        // Stickers from two categories, added after the texts, so they are the last two entries of
        // layers(canvas).
        addSticker(0, "birthday");
        addSticker(1, "love");
    }

    private void addSticker(int id, String category) {
        main.findViewById(R.id.buttonObjects).performClick();
        // Answers the sticker picker's request with its own intent, without running the picker
        // activity.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("category", category));
        ShadowLooper.idleMainLooper();
    }

    /** Presses Background and picks card index in the card picker it opens (request 99). */
    private void pickCard(int index) {
        // Runs the real card picker from the editor's request: a grid click sets the picker's
        // result, and that code and intent go back to the editor.
        main.findViewById(R.id.buttonSetBackground).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Fails the test if Background stops using request code 99.
        assertEquals(99, request.requestCode);
        ImageCategoriesActivity picker = Robolectric.buildActivity(ImageCategoriesActivity.class, request.intent)
                .setup().get();
        ((GridView) picker.findViewById(R.id.image_categories_grid)).performItemClick(null, index, index);
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void grantStorage() {
        // Grants both storage permissions at the application level, so later permission checks
        // pass.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
    }

    private static String text(Dialog dialog, int id) {
        // The view must exist in the dialog and be a TextView, or the call throws and the test
        // fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the newest dialog holds the view id (saveDesign works on its own thread). */
    private static Dialog awaitDialogWith(int id) throws InterruptedException {
        // Up to 200 rounds with 50 ms sleeps, about ten seconds of real time, then an
        // AssertionError; each round first runs the looper so results posted from the saving
        // thread are handled.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            // The dialog must be showing and hold the view, so a leftover confirm dialog is not
            // taken for the result.
            if (latest != null && latest.isShowing() && latest.findViewById(id) != null) return latest;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with view " + id);
    }

    /** Save, confirm, and wait for the saved dialog; returns the new design's id. */
    private long saveCreation() throws InterruptedException {
        main.findViewById(R.id.btn_save).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text is pinned exactly, including its capital S.
        assertEquals("Sure to Save Creation?", text(confirm, R.id.message));
        confirm.findViewById(R.id.positive_button).performClick();
        Dialog saved = awaitDialogWith(R.id.design_saved_txt);
        saved.findViewById(R.id.ok_btn).performClick();
        // Takes the first stored record as the new design; with two saves, the My Creations test
        // depends on the second save's id coming back here.
        return records().get(0).getId();
    }

    private List<DesignRecord> records() {
        // Opened per call and closed in finally, so a failing query still releases the store.
        DesignStore store = DesignStore.open(main);
        try {
            return store.getAllRecords();
        } finally {
            store.close();
        }
    }

    private Bitmap cardOnScreen() {
        // The card is an ImageView holding a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageViewFrames)).getDrawable()).getBitmap();
    }

    /**
     * Unlike the layers test, this keeps child order, bottom first, so index 4 of five layers is
     * the topmost.
     */
    private List<View> layers(ViewGroup group) {
        List<View> layers = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ResizableStickerView || child instanceof AutofitTextRel) layers.add(child);
        }
        return layers;
    }

    /**
     * One line per layer with its class, its text for text layers, its rounded x,y and its layout
     * size; it lets a reloaded canvas, whose views are new objects, be compared by content.
     */
    private static String describe(List<View> layers) {
        StringBuilder sb = new StringBuilder();
        for (View v : layers) {
            sb.append(v.getClass().getSimpleName()).append(' ')
                    .append(v instanceof AutofitTextRel ? ((AutofitTextRel) v).getText() : "")
                    .append(" @").append(Math.round(v.getX())).append(',').append(Math.round(v.getY()))
                    .append(' ').append(v.getLayoutParams().width).append('x').append(v.getLayoutParams().height)
                    .append('\n');
        }
        return sb.toString();
    }

    @Test
    public void saveCreationWritesCardPictureThumbnailAndDesignRows() throws Exception {
        openEditor();
        grantStorage();
        // The id must not be earlier than this time, so it has to be taken from the clock during
        // the save.
        long before = System.currentTimeMillis();

        long id = saveCreation();

        List<DesignRecord> saved = records();
        assertEquals(1, saved.size());
        assertTrue(id >= before);
        // The thumbnail fits a third of the 720 x 1280 screen; the 720 x 960 card becomes 240 x 320.
        Bitmap thumb = BitmapFactory.decodeFile(saved.get(0).getThumbnailPath());
        assertEquals(240, thumb.getWidth());
        assertEquals(320, thumb.getHeight());
        // The stored card image matches the card on screen pixel for pixel.
        assertTrue(BitmapFactory.decodeFile(saved.get(0).getImagePath()).sameAs(cardOnScreen()));
        // The picture of the whole canvas is the only file in the files folder whose name starts
        // with pic_, and it has the canvas's size.
        File[] pictures = main.getFilesDir().listFiles((dir, name) -> name.startsWith("pic_"));
        assertEquals(1, pictures.length);
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(canvas.getWidth(), picture.getWidth());
        assertEquals(canvas.getHeight(), picture.getHeight());

        DesignStore store = DesignStore.open(main);
        List<TextModuleSettings> texts = store.getTextElements(id);
        List<ComponentInfo> stickers = store.getComponents(id, "STICKER");
        store.close();
        // Texts come back as message, RSVP and then place; the place text starts with the place
        // and a newline, with more after it.
        assertEquals(3, texts.size());
        assertEquals("Party time", texts.get(0).getText().toString());
        assertEquals("Call Ann", texts.get(1).getText().toString());
        assertTrue(texts.get(2).getText().toString().startsWith("Town Hall\n"));
        assertEquals(2, stickers.size());
        for (ComponentInfo sticker : stickers) {
            assertEquals(id, sticker.getDesignId());
            assertTrue(new File(new File(main.getFilesDir(), "stickers"), sticker.getFileName()).isFile());
        }
        // The two stickers are stored with orders 4 and 5.
        assertEquals(4, stickers.get(0).getOrder());
        assertEquals(5, stickers.get(1).getOrder());
    }

    @Test
    public void aFailedSaveShowsAnErrorInsteadOfTheSavedDialog() throws Exception {
        openEditor();
        grantStorage();
        // A plain file named thumbs means no folder of that name can be made there, so writing the
        // thumbnail fails.
        assertTrue(new File(main.getFilesDir(), "thumbs").createNewFile());   // no folder for the thumbnail
        main.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The failure shows an alert and not the saved dialog, and no design row is written.
        assertEquals("The design could not be saved.", text(awaitDialogWith(R.id.alert_message), R.id.alert_message));
        assertTrue(records().isEmpty());
    }

    @Test
    public void storagePermissionIsAskedForSaveAndShareAndARefusalShowsItsToast() {
        openEditor();

        // Without storage permission, Save first shows a dialog with an ok button; ok requests
        // storage with code 13.
        main.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(13, shadowOf(main).getLastRequestedPermission().requestCode);
        // A denial comes back through onRequestPermissionsResult and only shows a toast.
        main.onRequestPermissionsResult(13, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Save requires Storage Read/Write Permission...", ShadowToast.getTextOfLatestToast());

        // Share uses the same flow with code 14 and its own toast.
        main.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(14, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(14, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Share requires Storage Read/Write Permission...", ShadowToast.getTextOfLatestToast());
        // Drains every started activity and checks none is the share screen, so a denied share
        // never goes on.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("SaveShareCard"));
        }

        grantStorage();
        // A later grant delivered under code 13 resumes the save at its confirm dialog, whose text
        // has a lowercase s, unlike the one saveCreation checks.
        main.onRequestPermissionsResult(13, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Sure to save Creation?", text(confirm, R.id.message));
        // No closes the dialog and nothing is stored.
        confirm.findViewById(R.id.negative_button).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(records().isEmpty());
    }

    @Test
    public void shareGoesOnOnceStorageIsAllowedWhileTheCameraAlreadyWas() {
        openEditor();
        // Camera is granted but storage is not, so only the storage request is made.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The permission request is recorded as an activity started for result with code 14.
        assertEquals(14, shadowOf(main).getNextStartedActivityForResult().requestCode);
        grantStorage();
        main.onRequestPermissionsResult(14, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the grant the share goes on: posted work renders the card and starts
        // SaveShareCard.
        ShadowLooper.idleMainLooper();
        assertEquals(SaveShareCard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationsListsDesignsNewestFirstAndOpensTheChosenOne() throws Exception {
        openEditor();
        grantStorage();
        // Before any save, My Creations shows its empty view.
        main.findViewById(R.id.btn_my_creations).performClick();
        MyCreationsActivity none = Robolectric.buildActivity(MyCreationsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.my_creations_empty).getVisibility());

        long first = saveCreation();
        // Snapshot of design one's layers and card, compared after it is reopened.
        String firstLayers = describe(layers(canvas));
        Bitmap firstCard = cardOnScreen();
        addSticker(2, "birthday");
        long second = saveCreation();
        // Another card than the random one the editor opened on (index 1 where that is index 2)
        // and three stickers now differ from design one.
        Bitmap lastCard = BitmapFactory.decodeStream(main.getAssets().open("cards/general/" + main.getAssets().list("cards/general")[2]));
        // Picks a card unlike the one on screen; with three texts and three stickers, the canvas
        // now differs from design one in both card and layers.
        pickCard(firstCard.sameAs(lastCard) ? 1 : 2);
        assertFalse(cardOnScreen().sameAs(firstCard));
        assertEquals(6, layers(canvas).size());

        main.findViewById(R.id.btn_my_creations).performClick();
        // visible() lays out the list so its rows exist as children.
        MyCreationsActivity creations = Robolectric.buildActivity(MyCreationsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        ListView list = creations.findViewById(R.id.my_creations_list);
        ShadowLooper.idleMainLooper();
        // Item ids are design ids, newest first.
        assertEquals(2, list.getCount());
        assertEquals(second, list.getItemIdAtPosition(0));
        assertEquals(first, list.getItemIdAtPosition(1));
        for (int i = 0; i < 2; i++) {
            ImageView thumb = list.getChildAt(i).findViewById(R.id.my_creation_thumb);
            assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        }

        // The second row is design one; choosing it starts the editor with that id and a design
        // type.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(creations).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getLongExtra("DESIGN_ID_KEY", 0));
        assertTrue(open.hasExtra("DESIGN_TYPE_KEY"));
        // The editor below My Creations gets the design (singleTop): its canvas is replaced.
        editor.newIntent(open);
        ShadowLooper.idleMainLooper();
        // The reloaded layers match design one by description, because they are new views, and the
        // card is design one's card again.
        assertEquals(firstLayers, describe(layers(canvas)));
        assertTrue(cardOnScreen().sameAs(firstCard));
    }

    @Test
    public void anUnknownDesignIdShowsTheRetrieveError() {
        openEditor();
        List<View> before = layers(canvas);
        // No design was saved in this test, so this id has no record.
        Intent open = new Intent(main, MainActivity.class).putExtra("DESIGN_ID_KEY", 424242L)
                .putExtra("DESIGN_TYPE_KEY", "");
        editor.newIntent(open);
        ShadowLooper.idleMainLooper();

        // The error dialog's continue button only closes it; the canvas keeps its layers and its
        // card.
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("This design could not be opened.", text(error, R.id.txt));
        error.findViewById(R.id.continue_btn).performClick();
        assertFalse(error.isShowing());
        assertEquals(before, layers(canvas));
        assertNotNull(((ImageView) main.findViewById(R.id.imageViewFrames)).getDrawable());
    }

    @Test
    public void shareRendersTheCardAndSaveShareCardSavesAndSharesIt() throws Exception {
        openEditor();
        grantStorage();
        // The last sticker added is the topmost layer and starts selected, with its border
        // showing.
        ResizableStickerView selected = (ResizableStickerView) layers(canvas).get(4);
        assertTrue(selected.getBorderVisibility());

        // Share renders the canvas to a file and starts SaveShareCard with its path as the
        // filename extra; the selected sticker's border is hidden for the render and is still
        // hidden afterwards.
        main.findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();

        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveShareCard.class.getName(), shown.getComponent().getClassName());
        Bitmap rendered = BitmapFactory.decodeFile(shown.getStringExtra("filename"));
        assertEquals(canvas.getWidth(), rendered.getWidth());
        assertFalse(selected.getBorderVisibility());
        // The share screen, built from that same intent, shows exactly the rendered bitmap.
        SaveShareCard card = Robolectric.buildActivity(SaveShareCard.class, shown).setup().get();
        assertTrue(((BitmapDrawable) ((ImageView) card.findViewById(R.id.save_share_image)).getDrawable())
                .getBitmap().sameAs(rendered));

        // Save on the share screen writes one file into the external folder named by
        // getSaveFolderName, and it decodes to the render.
        card.findViewById(R.id.save_share_save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), main.getSaveFolderName());
        File[] pictures = folder.listFiles();
        assertEquals(1, pictures.length);
        assertTrue(BitmapFactory.decodeFile(pictures[0].getPath()).sameAs(rendered));

        // Share starts a chooser around an ACTION_SEND whose stream is a content URI from the
        // app's fileprovider authority.
        card.findViewById(R.id.save_share_share).performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(main.getPackageName() + ".fileprovider", uri.getAuthority());
    }

    @Test
    public void savedPicturesSaysNoneThenListsTheFolderAndShowsOne() throws Exception {
        openEditor();
        grantStorage();
        // Missing folder and empty folder give two different messages; the first also mentions the
        // SdCard.
        main.findViewById(R.id.btn_saved_pictures).performClick();
        assertEquals("No Photo Saved Yet and/or check the SdCard.", text(ShadowDialog.getLatestDialog(), R.id.alert_message));
        File folder = new File(Environment.getExternalStorageDirectory(), main.getSaveFolderName());
        assertTrue(folder.mkdirs());
        main.findViewById(R.id.btn_saved_pictures).performClick();
        assertEquals("No Photo Saved Yet.", text(ShadowDialog.getLatestDialog(), R.id.alert_message));

        main.findViewById(R.id.btn_share).performClick();
        ShadowLooper.idleMainLooper();
        SaveShareCard card = Robolectric.buildActivity(SaveShareCard.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        card.findViewById(R.id.save_share_save).performClick();
        // Lets the clock move between the two saves; the test expects two separate files.
        Thread.sleep(5);
        card.findViewById(R.id.save_share_save).performClick();
        String[] names = folder.list();
        assertEquals(2, names.length);
        // Sorted ascending, so names[1] is the name the grid shows first and names[0] is the
        // second item.
        Arrays.sort(names);

        main.findViewById(R.id.btn_saved_pictures).performClick();
        Dialog saved = ShadowDialog.getLatestDialog();
        GridView grid = saved.findViewById(R.id.saved_files_grid);
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getCount());
        assertEquals(names[1], ((TextView) grid.getChildAt(0).findViewById(R.id.saved_file_name)).getText().toString());
        shadowOf(grid).performItemClick(1);
        Dialog picture = ShadowDialog.getLatestDialog();
        assertNotSame(saved, picture);
        // The picture dialog's content holds an ImageView whose content description is the file
        // name.
        ImageView shown = (ImageView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(names[0], shown.getContentDescription());
        Bitmap shownPicture = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        Bitmap file = BitmapFactory.decodeFile(new File(folder, names[0]).getPath());
        // Cross-multiplying checks that the aspect ratio is kept without division: a 720 x 960
        // file shown at 360 x 480 gives 345600 on both sides.
        assertEquals(file.getWidth() * shownPicture.getHeight(), file.getHeight() * shownPicture.getWidth());
        // A tap on the picture closes its dialog.
        shown.performClick();
        assertFalse(picture.isShowing());
    }

    @Test
    @Config(shadows = SaveShareTest.WallpaperShadow.class)
    public void wallpaperAsksFirstAndOnlyYesRunsTheWallpaperTask() {
        openEditor();
        main.findViewById(R.id.btn_wallpaper).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Sure to set Current Card as Wallpaper?", text(confirm, R.id.message));
        // No dismisses without running the task, so no toast appears.
        confirm.findViewById(R.id.negative_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        ResizableStickerView selected = (ResizableStickerView) layers(canvas).get(4);
        main.findViewById(R.id.btn_wallpaper).performClick();
        // Yes runs the wallpaper task; its toast, the canvas-sized bitmap, and the selected border
        // showing again afterwards are all checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertEquals(canvas.getWidth(), WallpaperShadow.wallpaper.getWidth());
        assertEquals(canvas.getHeight(), WallpaperShadow.wallpaper.getHeight());
        assertTrue(selected.getBorderVisibility());
    }

    /**
     * Robolectric's own WallpaperManager shadow needs a class that SDK 35's android-all lacks; this
     * one keeps the bitmap the app sets.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * The last bitmap passed to setBitmap, read by the wallpaper test.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void anotherShapeOfCardAsksAndSwitchesOrientationKeepingTextsAndStickers() throws Exception {
        // The card is a portrait one on a landscape screen: the editor switched to portrait while
        // opening and kept the texts of the input screen.
        openEditor();
        // A portrait card on this landscape screen made the editor request portrait while opening.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        List<View> before = layers(canvas);
        assertEquals(5, before.size());
        Bitmap oldCard = cardOnScreen();

        // A new card (the background picker's result) asks first; no keeps the card on screen.
        pickCard(1);
        // A card picked while the requested orientation is not portrait brings a warning, and no
        // keeps the same canvas and the same card bitmap object.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(text(warning, R.id.message).contains("orientation change"));
        warning.findViewById(R.id.negative_button).performClick();
        assertSame(canvas, main.findViewById(R.id.relativeLayoutTop));
        assertSame(oldCard, cardOnScreen());

        // The screen is still in landscape (the test does not rotate it); yes switches to portrait.
        main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        pickCard(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();

        // Yes requests portrait and lays out a new canvas, and the same text and sticker views
        // move into it in the same order, with the picked card shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        ViewGroup relaidOut = main.findViewById(R.id.relativeLayoutTop);
        assertNotSame(canvas, relaidOut);
        assertEquals(before, layers(relaidOut));
        Bitmap newCard = BitmapFactory.decodeStream(main.getAssets().open("cards/general/" + main.getAssets().list("cards/general")[1]));
        assertTrue(cardOnScreen().sameAs(newCard));
    }

    @Test
    public void backAsksToExitAndOnlyYesCloses() {
        openEditor();
        // Back goes through key events, down then up, and brings up the exit prompt instead of
        // closing at once.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Sure to exit?", text(ask, R.id.message));
        // No leaves the editor open; yes finishes it with the fade-in enter animation.
        ask.findViewById(R.id.negative_button).performClick();
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(main.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }
}
