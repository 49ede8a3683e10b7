/*
 * Exercises the imageLib/Main helpers under Robolectric with native graphics, so drawing into a
 * bitmap yields real pixels the tests can read back. Private helpers build text items, lay out a
 * 1000 x 1000 text canvas, render it, count inked pixels and send synthetic touches straight to
 * onTouchEvent. The canvas tests chain these as build, draw, touch, then check item rectangles and
 * drawn pixels. The other tests each make their own subject from the shared application context: a
 * layout with a close cross, an error dialog, a connectivity checker over shadowed network info, a
 * bitmap sampler on a PNG written to the cache directory, and undo/redo buttons looked up in an
 * activity.
 */
package com.rallarel.imageLib.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rallarel.imageLib.Activities.MainActivity;
import com.vcsapps1.birthday_invitation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The helper controls and dialogs of imageLib/Main, each through its own public calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperControlsTest {

    /**
     * The Robolectric application serves as the Context for every view, system service and cache
     * file below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each item gets its own 20 x 10 bitmap, so the removal test can see that this one item's
     * bitmap is cleared.
     */
    private static TextElement element(String text, float left, float top, float right, float bottom) {
        TextElement e = new TextElement();
        e.rect = new RectF(left, top, right, bottom);
        e.bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        e.text = text;
        return e;
    }

    /** A 1000 x 1000 CanvasViewText holding the items (the last one on top). */
    private CanvasViewText canvas(TextElement... items) {
        // The attribute set is null, so the view is built from defaults only.
        CanvasViewText view = new CanvasViewText(app, null);
        view.setItems(new ArrayList<>(Arrays.asList(items)));
        // Measuring and laying out with exact specs gives the view a 1000 x 1000 size before any
        // draw or touch; the 50 px minimum width in the pinch test matches 5 % of this width.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        return view;
    }

    private static Bitmap draw(View view) {
        // A fresh ARGB_8888 bitmap starts fully transparent, so any pixel with non-zero alpha was
        // painted by the view.
        Bitmap shot = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Inked pixels in the 60 x 14 box at left, top: where a text at that left edge is drawn. */
    private static int inked(Bitmap shot, int left, int top) {
        int inked = 0;
        // The box is 60 x 14 from left, top. In the first test a 100 x 100 item centred at y 150
        // is probed from y 138 to 151, which straddles that centre line.
        for (int x = left; x < left + 60; x++) {
            for (int y = top; y < top + 14; y++) {
                inked += Color.alpha(shot.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return inked;
    }

    /** Sends one touch event; xy holds x, y of each finger down. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in pairs, so four floats make a two-finger event and two make a
        // one-finger event; an odd trailing value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so the second finger is always id 1 and matches the
            // index encoded in SECOND_DOWN and SECOND_UP.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event skips dispatchTouchEvent and uses one timestamp for down and event time; the
        // trailing zeros are meta state, button state, device id, edge flags, source and flags,
        // with x and y precision 1.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Encodes pointer index 1 into the action bits, so the canvas sees the second finger going
     * down rather than the first.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void canvasTextSelectsTopmostItemDrawsItAndDragsIt() {
        TextElement under = element("Under", 100, 100, 300, 200);
        TextElement top = element("Party", 200, 150, 500, 350);
        CanvasViewText view = canvas(under, top);
        Bitmap unselected = draw(view);
        // The opaque green value is the colour the selection border is expected to have; x 500
        // lies on the right edge of the top item.
        assertNotEquals(0xFF00FF00, unselected.getPixel(500, 250));      // nothing selected: no border
        assertTrue(inked(unselected, 100, 138) > 20);                    // but each text shows

        // The point (250, 175) lies inside both rectangles, and the later item in the list is
        // expected to win.
        touch(view, MotionEvent.ACTION_DOWN, 250, 175);                  // inside both: the top one
        Bitmap shot = draw(view);
        assertEquals(0xFF00FF00, shot.getPixel(500, 250));               // its border
        // Pixel (300, 170) sits on the right edge of the item beneath, which must stay unbordered.
        assertNotEquals(0xFF00FF00, shot.getPixel(300, 170));            // not the one beneath
        // Pixel (192, 145) is 8 px up and left of the selected item's corner at (200, 150), where
        // the cancel handle is drawn.
        assertTrue(Color.alpha(shot.getPixel(192, 145)) > 0);            // the cancel handle at its corner
        assertTrue(inked(shot, 200, 238) > 20);                          // its text, left and centred

        touch(view, MotionEvent.ACTION_MOVE, 300, 225);
        touch(view, MotionEvent.ACTION_UP, 300, 225);
        // The move from (250, 175) to (300, 225) is +50, +50, so (200, 150, 500, 350) becomes
        // (250, 200, 550, 400); the item beneath keeps its place.
        assertEquals(new RectF(250, 200, 550, 400), top.rect);
        assertEquals(top.rect, top.bounds);
        assertEquals(new RectF(100, 100, 300, 200), under.rect);

        // A down on empty space must neither drag the previous selection nor keep its border; x
        // 550 is the moved item's right edge.
        touch(view, MotionEvent.ACTION_DOWN, 900, 900);                  // a touch on no item
        touch(view, MotionEvent.ACTION_MOVE, 950, 950);
        touch(view, MotionEvent.ACTION_UP, 950, 950);
        assertEquals(new RectF(250, 200, 550, 400), top.rect);
        assertNotEquals(0xFF00FF00, draw(view).getPixel(550, 300));
    }

    @Test
    public void canvasTextPinchZoomsRotatesAndCancelHandleRemoves() {
        TextElement other = element("RSVP", 100, 600, 300, 700);
        TextElement card = element("Party", 250, 200, 550, 400);       // 30 % of the width
        List<TextElement> items = new ArrayList<>(Arrays.asList(other, card));
        // Items are set after layout here, which checks that setItems works on a view already
        // sized.
        CanvasViewText view = canvas();
        view.setItems(items);

        touch(view, MotionEvent.ACTION_DOWN, 400, 300);
        // Both fingers start 100 px apart horizontally, which becomes the reference distance and
        // angle for the pinch.
        touch(view, SECOND_DOWN, 400, 300, 500, 300);
        // The fingers move to 200 px apart, a factor of 2, so width 300 becomes 600 while the
        // centre x stays 400.
        touch(view, MotionEvent.ACTION_MOVE, 400, 300, 600, 300);       // fingers twice as far apart
        assertEquals(600, card.rect.width(), 0.01);
        assertEquals(400, card.rect.centerX(), 0.01);
        // The finger vector turns from (200, 0) to (0, 200); with y growing downward that is +90
        // degrees, a clockwise quarter turn.
        touch(view, MotionEvent.ACTION_MOVE, 400, 300, 400, 500);       // a quarter turn clockwise
        assertEquals(90, card.angle, 0.01);
        touch(view, SECOND_UP, 400, 300, 400, 500);
        // After the second finger lifts, the remaining finger's move must not shift the item.
        touch(view, MotionEvent.ACTION_MOVE, 450, 350);                 // the finger left does not drag
        touch(view, MotionEvent.ACTION_UP, 450, 350);
        // The rectangle is the doubled 600 x 400 box still centred on (400, 300): (100, 100, 700,
        // 500).
        assertEquals(new RectF(100, 100, 700, 500), card.rect);

        touch(view, MotionEvent.ACTION_DOWN, 400, 300);
        touch(view, SECOND_DOWN, 400, 300, 600, 300);
        // The finger gap shrinks from 200 to 1, a factor of 0.005 that would give width 3; the
        // width is expected to stop at 50, and the angle stays at 90 because the finger vector
        // still points right.
        touch(view, MotionEvent.ACTION_MOVE, 400, 300, 401, 300);       // pinched far below 5 %
        touch(view, MotionEvent.ACTION_UP, 400, 300);
        assertEquals(50, card.rect.width(), 0.01);
        assertEquals(90, card.angle, 0.01);

        touch(view, MotionEvent.ACTION_DOWN, 150, 650);                 // the other item: its own angle
        touch(view, SECOND_DOWN, 150, 650, 250, 650);
        // The gap grows from 100 to 150, so width 200 becomes 300; the angle stays 0, showing each
        // item keeps its own rotation.
        touch(view, MotionEvent.ACTION_MOVE, 150, 650, 300, 650);
        touch(view, MotionEvent.ACTION_UP, 150, 650);
        assertEquals(0, other.angle, 0.01);
        assertEquals(300, other.rect.width(), 0.01);

        // A touch at the item's bounds top-left corner hits its cancel handle; the item must leave
        // the shared list, drop its bitmap and leave no border on the remaining card.
        touch(view, MotionEvent.ACTION_DOWN, other.bounds.left, other.bounds.top);   // its cancel handle
        touch(view, MotionEvent.ACTION_UP, other.bounds.left, other.bounds.top);
        assertEquals(Arrays.asList(card), items);
        assertNull(other.bitmap);
        assertNotEquals(0xFF00FF00, draw(view).getPixel((int) card.bounds.right, (int) card.bounds.centerY()));
    }

    @Test
    public void customRelativeLayoutCrossHidesAndSetTextViewShowsHello() {
        // Constructing the layout is expected to inflate its children, so the greeting view and
        // cross are found by id right away.
        CustomRelativeLayout layout = new CustomRelativeLayout(app, null);
        TextView greeting = layout.findViewById(R.id.greetingsTextView);
        assertSame(layout, greeting.getParent());
        // A click on the cross hides the whole layout with GONE.
        layout.findViewById(R.id.cross_imageview).performClick();
        assertEquals(View.GONE, layout.getVisibility());

        // setTextView shows the layout again and writes "Hello" into the given view.
        layout.setTextView(greeting);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Hello", greeting.getText().toString());
        TextView elsewhere = new TextView(app);
        elsewhere.setTextColor(Color.RED);
        layout.findViewById(R.id.cross_imageview).performClick();
        // With a TextView from outside the layout, the text is still set and a red colour is reset
        // to black.
        layout.setTextView(elsewhere);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("Hello", elsewhere.getText().toString());
        assertEquals(Color.BLACK, elsewhere.getCurrentTextColor());
    }

    @Test
    public void errorDialogShowsTitledMessageSizedToScreenAndOkCloses() {
        // setup() runs the activity through create, start and resume, so it has a window the
        // dialog can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ErrorDialog().showError(activity, "No saved pictures yet");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.alert_error),
                ((TextView) dialog.findViewById(R.id.dialog_alert)).getText().toString());
        assertEquals("No saved pictures yet", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        DisplayMetrics screen = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
        // Width should be five sixths of the screen width, allowing 1 px for rounding; height is a
        // quarter of the screen height.
        assertEquals(screen.widthPixels * 5 / 6, dialog.getWindow().getAttributes().width, 1);
        assertEquals(screen.heightPixels / 4, dialog.getWindow().getAttributes().height);
        dialog.findViewById(R.id.alert_positive).performClick();
        assertFalse(dialog.isShowing());

        // Clearing the recorded dialogs makes the null check below see only what the next call
        // shows.
        ShadowDialog.reset();
        // An Application context is not an Activity, and the call is expected to show nothing and
        // not throw.
        new ErrorDialog().showError(app, "not an activity");              // refused quietly
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Builds info of the given type, subtype 0 and available, with state and detailed state
        // both following the connected flag.
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void connectivityCheckerAnswersPerNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityChecker checker = new ConnectivityChecker();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        // Type 0 is expected true when either network is connected, 1 to follow Wi-Fi and 2 to
        // follow mobile.
        assertTrue(checker.isNetworkConnected(app, 0));
        assertTrue(checker.isNetworkConnected(app, 1));
        assertFalse(checker.isNetworkConnected(app, 2));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(checker.isNetworkConnected(app, 0));
        assertFalse(checker.isNetworkConnected(app, 1));
        assertTrue(checker.isNetworkConnected(app, 2));

        // With the mobile entry null and Wi-Fi down, both type 0 and type 2 are expected to give
        // false rather than fail.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);   // no mobile network at all
        assertFalse(checker.isNetworkConnected(app, 0));
        assertFalse(checker.isNetworkConnected(app, 2));
    }

    @Test
    public void bitmapSamplerPicksSampleSizeAndCapsDecodedPictureAt1280() throws Exception {
        // 4000 x 3000 into 1000 x 1000 expects 3, the smaller of the ratios 4 and 3 here; a
        // picture already below the target gives 1.
        assertEquals(3, BitmapSampler.computeSampleSize(4000, 3000, 1000, 1000));
        assertEquals(1, BitmapSampler.computeSampleSize(500, 400, 1000, 1000));

        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // For 3000 x 2000 into 2000 x 2000 the sample size is 1, so the full picture is decoded.
        assertEquals(1, BitmapSampler.getSampledOptions(file.getPath(), 2000, 2000).inSampleSize);
        Bitmap big = BitmapSampler.decodeSampledBitmap(file.getPath(), 2000, 2000);   // 3000 x 2000 decoded
        // 3000 x 2000 scaled to width 1280 keeps the aspect ratio: 2000 x 1280 / 3000 = 853.3,
        // truncated to 853.
        assertEquals(1280, big.getWidth());
        assertEquals(853, big.getHeight());
        Bitmap small = BitmapSampler.decodeSampledBitmap(file.getPath(), 300, 300);      // sample size 4
        // Sample size 4 gives 3000 / 4 = 750 and 2000 / 4 = 500, both under 1280, so no further
        // scaling applies.
        assertEquals(750, small.getWidth());
        assertEquals(500, small.getHeight());
        // A path with no file is expected to give null rather than throw.
        assertNull(BitmapSampler.decodeSampledBitmap(new File(app.getCacheDir(), "none.png").getPath(), 1000, 1000));
    }

    @Test
    public void undoRedoButtonsShowHideAndKeepFlagsInStep() {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buttons are looked up in the editor activity, whose layout holds the undo, redo and
        // colour buttons.
        UndoRedoButtons buttons = new UndoRedoButtons(editor);
        buttons.showUndoButton();
        buttons.showRedoButton();
        buttons.hideColorButton();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.undoButton).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.redoButton).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.colorChangeButton).getVisibility());
        // The canUndo and canRedo flags follow the show and hide calls.
        assertTrue(buttons.canUndo && buttons.canRedo);

        buttons.hideUndoButton();
        buttons.showColorButton();
        assertEquals(View.GONE, editor.findViewById(R.id.undoButton).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.colorChangeButton).getVisibility());
        assertFalse(buttons.canUndo);
        assertTrue(buttons.canRedo);
        buttons.hideRedoButton();
        assertFalse(buttons.canRedo);

        // A plain Activity has none of these buttons, so showing one changes no visibility and
        // leaves its flag false.
        UndoRedoButtons elsewhere = new UndoRedoButtons(Robolectric.buildActivity(Activity.class).setup().get());
        elsewhere.showUndoButton();                                      // no such button: flag unchanged
        assertFalse(elsewhere.canUndo);
    }
}
