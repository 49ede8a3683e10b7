/*
 * Robolectric tests that walk from the launcher through the input screen into the editor, then
 * check the layers panel and undo/redo against the views on the canvas. openEditor fills the
 * shared fields main and canvas, and every other helper reads them, so each test calls it first.
 * layersOnCanvas and listedLayers both give layers topmost first, so the canvas and the panel can
 * be compared directly. dragRow sends timed touch events to the panel's drag list. clickUndo and
 * clickRedo press the buttons without idling the looper, because the tests check the result at
 * once.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.rallarel.Activities.Invitation_Input;
import com.rallarel.Activities.StartActivity;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.vcsapps1.birthday_invitation.R;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The layers panel and undo/redo on the editor's canvas, each run from the start
 * (StartActivity, the input screen, Next) with the texts from the input screen and stickers
 * picked through the stickers button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LayersUndoTest {

    /**
     * Editor activity reached through the input screen; set anew by openEditor in every test.
     */
    private MainActivity main;
    /**
     * The card's layout (relativeLayoutTop): child 0 is the background, and the texts and stickers
     * are added after it.
     */
    private ViewGroup canvas;

    /** Opens the editor with these message, place and RSVP texts (no date), then adds stickers. */
    private void openEditor(String message, String place, String rsvp, int stickers) {
        // A launcher intent makes StartActivity start the input screen, and Robolectric records
        // that intent as the next started activity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Invitation_Input input = Robolectric.buildActivity(Invitation_Input.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((TextView) input.findViewById(R.id.id_message_text)).setText(message);
        ((TextView) input.findViewById(R.id.id_place)).setText(place);
        ((TextView) input.findViewById(R.id.id_rsvp)).setText(rsvp);
        ((TextView) input.findViewById(R.id.date_Time)).setText("");
        // Next starts MainActivity, and that intent is read back from the input screen's shadow
        // instead of being delivered for real.
        input.findViewById(R.id.button_done).performClick();
        // visible() attaches the window so the views get real positions, which dragRow reads to
        // place its touches.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(input).getNextStartedActivity())
                .setup().visible().get();
        // Runs work the editor posted while opening, so the texts are on the canvas before any
        // sticker is added.
        ShadowLooper.idleMainLooper();
        canvas = main.findViewById(R.id.relativeLayoutTop);
        // Stickers come after the texts and end up above them; three texts and two stickers give
        // the five layers the tests expect.
        for (int i = 0; i < stickers; i++) {
            addSticker(i);
        }
    }

    /** The stickers button, then sticker number id of the birthday category chosen in the picker. */
    private void addSticker(int id) {
        // The button starts the sticker picker for a result, and the test answers with the
        // picker's result intent without running the picker.
        main.findViewById(R.id.buttonObjects).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("category", "birthday"));
        // Lets the editor add the sticker view, which it does from posted work.
        ShadowLooper.idleMainLooper();
    }

    /** The canvas's stickers and texts, topmost first. */
    private List<View> layersOnCanvas() {
        List<View> layers = new ArrayList<>();
        // Later children draw above earlier ones, so walking backwards gives topmost first; the
        // instanceof filter leaves out the background at index 0.
        for (int i = canvas.getChildCount() - 1; i >= 0; i--) {
            View child = canvas.getChildAt(i);
            if (child instanceof ResizableStickerView || child instanceof AutofitTextRel) layers.add(child);
        }
        return layers;
    }

    private void clickLayersButton() {
        main.findViewById(R.id.btn_layers_show_hide).performClick();
        // Moves the looper clock 300 ms, so delayed work from the click has run before visibility
        // is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private DragListView layerList() {
        return main.findViewById(R.id.drag_list_view);
    }

    @SuppressWarnings("unchecked")
    private List<View> listedLayers() {
        List<View> views = new ArrayList<>();
        // Each adapter item is a Pair of an id and the layer's canvas view; only the view is kept,
        // so the list compares directly with layersOnCanvas.
        for (Object entry : layerList().getAdapter().getItemList()) views.add(((Pair<Long, View>) entry).second);
        return views;
    }

    /** Presses the row at index from, moves the finger to the lower part of row to and lifts it. */
    private void dragRow(int from, int to) {
        RecyclerView rows = layerList().getRecyclerView();
        // from and to index the RecyclerView's laid-out rows; these equal list positions here
        // because all five rows are laid out (asserted in the first test).
        View start = rows.getChildAt(from);
        View target = rows.getChildAt(to);
        float x = start.getLeft() + start.getWidth() / 2f;
        float y0 = start.getTop() + start.getHeight() / 2f;
        // The drop point sits 90% down the target row when moving down and 10% down when moving
        // up, beyond its centre in the direction of travel; for a row with top 200 and height 100,
        // a downward drag ends at y 290.
        float y1 = target.getTop() + target.getHeight() * (to > from ? 0.9f : to < from ? 0.1f : 0.5f);
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, so the list sees them as one gesture.
        layerList().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Ten moves, 50 ms apart on the looper clock, reach y1 in equal steps; the up at t + 600
        // comes after the last move at t + 500.
        for (int i = 1; i <= 10; i++) {
            layerList().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
                    x, y0 + (y1 - y0) * i / 10f, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        layerList().dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y1, 0));
        // A full second on the looper lets the drop settle and the reorder reach the canvas before
        // the caller checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void clickUndo() {
        main.findViewById(R.id.undoButton).performClick();
    }

    private void clickRedo() {
        main.findViewById(R.id.redoButton).performClick();
    }

    @Test
    public void layersPanelListsStickersAndTextsTopmostFirstWithTheirPictures() {
        openEditor("Party time", "Town Hall", "Call Ann", 2);
        List<View> onCanvas = layersOnCanvas();
        // Three texts plus two stickers.
        assertEquals(5, onCanvas.size());

        clickLayersButton();

        // Opening the panel hides its own button, and with layers present it hides the empty-state
        // text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layers_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_layers_show_hide).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.text_rl).getVisibility());
        // Same views in the same order: the panel lists the canvas layers topmost first.
        assertEquals(onCanvas, listedLayers());
        RecyclerView rows = layerList().getRecyclerView();
        assertEquals(5, rows.getChildCount());
        // Every row's preview is a BitmapDrawable with a bitmap, not an empty image.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView picture = rows.getChildAt(i).findViewById(R.id.layer_background_iv);
            assertTrue(picture.getDrawable() instanceof BitmapDrawable);
            assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        }
    }

    @Test
    public void layersPanelShowsEmptyTextWithNothingOnTheCanvasAndHidesItOnceThereIs() {
        // Empty texts add no text layers, so the canvas holds only its background.
        openEditor("", "", "", 0);
        assertEquals(0, layersOnCanvas().size());

        clickLayersButton();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_rl).getVisibility());
        assertEquals(0, layerList().getAdapter().getItemCount());

        // A tap on the panel's background closes it; reopening after the sticker is added must
        // rebuild the list.
        main.findViewById(R.id.layer_items_list_main_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        addSticker(0);
        clickLayersButton();
        assertEquals(View.GONE, main.findViewById(R.id.text_rl).getVisibility());
        assertEquals(layersOnCanvas(), listedLayers());
    }

    @Test
    public void layersPanelClosesByItsButtonAndByATapOnItsBackground() {
        openEditor("Party time", "Town Hall", "Call Ann", 1);
        View panel = main.findViewById(R.id.layers_container);
        View button = main.findViewById(R.id.btn_layers_show_hide);

        clickLayersButton();
        assertEquals(View.VISIBLE, panel.getVisibility());
        clickLayersButton();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());

        clickLayersButton();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.layer_items_list_main_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void draggingARowRestacksTheCanvasAndDroppingInPlaceChangesNothing() {
        openEditor("Party time", "Town Hall", "Call Ann", 2);
        List<View> before = layersOnCanvas();
        View background = canvas.getChildAt(0);
        clickLayersButton();

        // Moving the top row two places down turns A B C D E into B C A D E, on the panel and on
        // the canvas, with the background still child 0.
        dragRow(0, 2);

        List<View> moved = Arrays.asList(before.get(1), before.get(2), before.get(0), before.get(3), before.get(4));
        assertEquals(moved, listedLayers());
        assertEquals(moved, layersOnCanvas());
        assertSame(background, canvas.getChildAt(0));

        // Dropping a row back onto itself leaves both orders as they were.
        dragRow(3, 3);

        assertEquals(moved, listedLayers());
        assertEquals(moved, layersOnCanvas());
        assertSame(background, canvas.getChildAt(0));
    }

    @Test
    public void undoTakesBackTheLastCanvasEditsAndRedoPutsThemBack() {
        openEditor("Party time", "Town Hall", "Call Ann", 2);
        List<View> all = layersOnCanvas();
        View undo = main.findViewById(R.id.undoButton);
        View redo = main.findViewById(R.id.redoButton);
        // Adding the stickers already counts as an edit, so undo shows and redo is hidden.
        assertEquals(View.VISIBLE, undo.getVisibility());
        assertEquals(View.GONE, redo.getVisibility());

        // Each undo takes back the newest sticker; two leave the three texts, which are the last
        // three entries of the topmost-first list.
        clickUndo();
        clickUndo();
        assertEquals(all.subList(2, 5), layersOnCanvas());
        assertEquals(View.VISIBLE, redo.getVisibility());

        // Redo restores in the order of the original edits: first the lower sticker (all[1]), then
        // the top one, and redo hides again once nothing is left.
        clickRedo();
        assertEquals(all.subList(1, 5), layersOnCanvas());
        clickRedo();
        assertEquals(all, layersOnCanvas());
        assertEquals(View.GONE, redo.getVisibility());
        assertEquals(View.VISIBLE, undo.getVisibility());
    }

    @Test
    public void undoWithNothingToUndoIsHarmlessAndButtonsFollowWhatIsLeft() {
        // With no texts and no stickers there is nothing to undo, so both buttons start hidden and
        // pressing them must change nothing.
        openEditor("", "", "", 0);
        View undo = main.findViewById(R.id.undoButton);
        View redo = main.findViewById(R.id.redoButton);
        assertEquals(View.GONE, undo.getVisibility());
        assertEquals(View.GONE, redo.getVisibility());
        clickUndo();
        clickRedo();
        assertEquals(1, canvas.getChildCount());

        addSticker(0);
        addSticker(1);
        List<View> stickers = layersOnCanvas();
        // Two undos remove both stickers, leaving no undo but one redo; a third undo must neither
        // fail nor touch the background.
        clickUndo();
        clickUndo();
        assertEquals(View.GONE, undo.getVisibility());
        assertEquals(View.VISIBLE, redo.getVisibility());
        clickUndo();
        assertEquals(0, layersOnCanvas().size());
        assertEquals(1, canvas.getChildCount());

        // The first redo brings back the first sticker added, which is the lower entry,
        // stickers.get(1).
        clickRedo();
        assertEquals(stickers.subList(1, 2), layersOnCanvas());
        // A new edit after an undo drops what could have been redone.
        addSticker(2);
        assertEquals(View.GONE, redo.getVisibility());
        assertEquals(View.VISIBLE, undo.getVisibility());
        // With the redo history dropped, redo changes nothing: only the first and third stickers
        // remain.
        clickRedo();
        assertEquals(2, layersOnCanvas().size());
    }
}
