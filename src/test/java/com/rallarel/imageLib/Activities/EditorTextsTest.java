/*
 * Drives the birthday-invitation editor end to end under Robolectric with native graphics on a
 * 360×640 dp, 2× density screen, so 1 dp is 2 px and the screen is 720 px wide. openEditor walks
 * the launcher and input screens to the editor and stores the editor, its card layout, the intent
 * that opened it and a touch clock in fields that every test and helper then uses. Helpers find
 * the text boxes among the card's children, turn view-local points into screen points, and send
 * finger events through the window or straight into seek bars. Other helpers run the looper and
 * draw frames so posted work and animations finish. Each test then checks position, style or
 * pixels of the selected text and of the texts left untouched.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rallarel.Activities.Invitation_Input;
import com.rallarel.Activities.StartActivity;
import com.rallarel.customViews.ColorSeekBar;
import com.rallarel.textDecorator.PickColorFromImageActivity;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.textDecorator.textmodule.TextDecoratorActivity;
import com.rallarel.utils.TextStyleDefaults;
import com.vcsapps1.birthday_invitation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Texts on the card in the editor. Every test starts at the launcher, types the invitation on the
 * input screen, presses Next and works on the editor that intent opens, with touches dispatched to its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTextsTest {

    /**
     * The intent that opened the editor, kept so tests can read the "Date" extra that the input
     * screen put on it.
     */
    private Intent editorIntent;
    private MainActivity editor;
    /**
     * The card layout whose direct children include the text boxes, and whose on-screen location
     * anchors bare-card touches.
     */
    private ViewGroup canvas;
    /**
     * Event clock for touch(): seeded from uptime in openEditor and moved on 50 ms per event, so
     * gestures get increasing timestamps that the editor's gesture timing can measure.
     */
    private long eventTime;

    /** Launcher -> input screen (the three fields typed) -> Next -> the editor, laid out. */
    private void openEditor(String message, String rsvp, String place) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the StartActivity lifecycle, and the activity it then starts is read from
        // its shadow to build the input screen with that exact intent.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Invitation_Input input = Robolectric.buildActivity(Invitation_Input.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.id_message_text)).setText(message);
        ((EditText) input.findViewById(R.id.id_rsvp)).setText(rsvp);
        ((EditText) input.findViewById(R.id.id_place)).setText(place);
        // Pressing Next records the editor's start intent on the input screen's shadow instead of
        // launching anything.
        input.findViewById(R.id.button_done).performClick();
        editorIntent = shadowOf(input).getNextStartedActivity();
        // visible() attaches the editor to a window so its views get a size and screen location,
        // which touch dispatch and onScreen need.
        editor = Robolectric.buildActivity(MainActivity.class, editorIntent).setup().visible().get();
        // Runs work the editor posted while starting, so the card's children are in place before
        // the layout is read.
        ShadowLooper.idleMainLooper();
        canvas = editor.findViewById(R.id.relativeLayoutTop);
        // Restarts the touch clock at the current uptime for this editor.
        eventTime = SystemClock.uptimeMillis();
        // Forget the screens started on the way here.
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
        }
    }

    /**
     * Collects only direct children of the card that are text boxes, in child order. The index of
     * a text therefore depends on which input fields were non-empty: with an empty RSVP, index 1
     * is the place text.
     */
    private List<AutofitTextRel> texts() {
        List<AutofitTextRel> list = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof AutofitTextRel) list.add((AutofitTextRel) canvas.getChildAt(i));
        }
        return list;
    }

    /**
     * Returns the first text whose text equals the value exactly, or null. The place text carries
     * a newline and the date, so tests reach it through texts() instead.
     */
    private AutofitTextRel text(String value) {
        for (AutofitTextRel t : texts()) if (t.getText().equals(value)) return t;
        return null;
    }

    /**
     * The drawn TextView is taken as child 0 of the text box, and colour, shadow, paint and
     * gravity checks read it there.
     */
    private static TextView inner(AutofitTextRel t) {
        return (TextView) t.getChildAt(0);
    }

    /** Screen point of a point given in the (unrotated) view's own coordinates. */
    private static float[] onScreen(View v, float x, float y) {
        // getLocationOnScreen fills the array with the view's left and top. For example, a view at
        // (0, 48) gives (250, 148) for the local point (250, 100).
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    /**
     * Each event uses the same time for down time and event time and is sent through the decor
     * view, so the editor's own touch routing decides which view gets it.
     */
    private void touch(int action, float[] p) {
        MotionEvent e = MotionEvent.obtain(eventTime, eventTime, action, p[0], p[1], 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
        eventTime += 50;
    }

    /** A finger put down on the middle of the text and lifted again. */
    private void tap(View v) {
        // Both halves of the tap land on the view's centre, so a drag threshold is never crossed.
        float[] p = onScreen(v, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // Runs the clicks and selection changes the editor posts in answer to the tap.
        ShadowLooper.idleMainLooper();
    }

    /** A finger put on a seek bar at the place of the given progress (the bar reports it as from the user). */
    private static void slide(SeekBar bar, int progress) {
        // Maps progress onto the track between the paddings. For example, padding 10 on each side,
        // width 220, max 100 and progress 50 give 10 + 200 × 50 / 100 = 110. The float divisor
        // keeps the fraction.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        // Down, move and up all land on the same x, so the bar sets that progress as a user change
        // and its listener fires.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Coordinates are local to the bar because the events go straight to it, not through
            // the window.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Two taps 50 ms apart, quicker than the double-tap timeout. */
    private void doubleTap(float[] p) {
        // With touch() moving the clock on 50 ms per event, the first up and the second down are
        // 50 ms apart.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, p);
            touch(MotionEvent.ACTION_UP, p);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets a second pass by and draws a frame, so that smooth scrolls and animations reach their end. */
    private void settle() {
        // Moves the main looper's clock on by one second so delayed runnables and animations come
        // due, then draws the whole window so scrollers compute their positions, then runs what
        // that draw posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawn(editor.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
    }

    /** A tap on the card at a point where no text lies (left of the texts, which start at x = 100). */
    private void tapBareCard() {
        // The point (50, 300) in card coordinates lies left of the text boxes.
        float[] p = onScreen(canvas, 50, 300);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        ShadowLooper.idleMainLooper();
    }

    private void openTab(int tabId) {
        // The tab's click handler runs at once, and the idle lets it finish whatever it posted,
        // such as showing the panel's rows.
        editor.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private SeekBar bar(int id) {
        return editor.findViewById(id);
    }

    /**
     * The text button shows the add-text dialog. The latest dialog the shadow recorded is taken
     * and must be showing before it is returned.
     */
    private Dialog openAddTextDialog() {
        editor.findViewById(R.id.buttonGreetingsText).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void inputTextsAppearWhereOnCreatePlacesThemInDefaultStyle() {
        // The tests that follow reach the texts through texts() and text() rather than by view id.
        openEditor("Happy Birthday", "Call Ann", "Town Hall");
        List<AutofitTextRel> texts = texts();
        assertEquals(3, texts.size());
        AutofitTextRel message = texts.get(0), rsvp = texts.get(1), place = texts.get(2);
        assertEquals("Happy Birthday", message.getText());
        assertEquals("Call Ann", rsvp.getText());
        // The place text is the place, a newline and the date that the input screen passed in the
        // "Date" extra.
        assertEquals("Town Hall\n" + editorIntent.getStringExtra("Date"), place.getText());
        // Positions are in px: 100 px is 50 dp at this density.
        assertEquals(100f, message.getX(), 0.5f);
        assertEquals(0f, message.getY(), 0.5f);
        assertEquals(900f, rsvp.getY(), 0.5f);
        assertEquals(500f, place.getY(), 0.5f);
        assertEquals(500, message.getWidth());     // 250 dp
        assertEquals(200, message.getHeight());    // 100 dp
        // The place box is taller than the message box so that both of its lines fit.
        assertEquals(320, place.getHeight());      // 160 dp, for the place and date lines
        for (AutofitTextRel t : texts) {
            assertEquals("default.ttf", t.getFontName());
            assertEquals(TextStyleDefaults.DEFAULT_TEXT_COLOR, inner(t).getCurrentTextColor());
            assertEquals(TextStyleDefaults.DEFAULT_SHADOW_COLOR, t.getTextShadowColor());
            assertFalse(t.getBorderVisibility());
            // Every text gets a positive auto-fitted size.
            assertTrue(inner(t).getTextSize() > 0);
        }
    }

    @Test
    public void shortPlaceGivesWayToDateAndEmptyFieldsAddNoText() {
        openEditor("", "", "H");
        List<AutofitTextRel> texts = texts();
        assertEquals(1, texts.size());
        // With the place only one character long, the single text shown holds the date alone, at
        // the place's height of 500 px.
        assertEquals(editorIntent.getStringExtra("Date"), texts.get(0).getText());
        assertEquals(500f, texts.get(0).getY(), 0.5f);

        // A launch with a date and no place at all: the date stands alone.
        editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Date", "01-Jan-2027 07:00 PM"))
                .setup().get();
        canvas = editor.findViewById(R.id.relativeLayoutTop);
        assertEquals("01-Jan-2027 07:00 PM", texts().get(0).getText());
    }

    @Test
    public void textButtonDialogShowsSuggestionsAndOkAddsTheTextSelected() {
        openEditor("Happy Birthday", "Call Ann", "Town Hall");
        Dialog dialog = openAddTextDialog();
        AutoCompleteTextView entry = dialog.findViewById(R.id.textview_auto_text);
        float[] p = {entry.getWidth() / 2f, entry.getHeight() / 2f};
        // A down on the entry field is enough to open its suggestion list.
        entry.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        assertTrue(entry.isPopupShowing());
        String[] suggestions = editor.getResources().getStringArray(R.array.auto_text_suggestions);
        // The suggestion adapter holds exactly the resource array's entries, in the same order.
        assertEquals(suggestions.length, entry.getAdapter().getCount());
        assertEquals(suggestions[3], entry.getAdapter().getItem(3));

        entry.setText("Party at 5");
        // OK adds the typed text. The idle then runs the editor's posted work, including the
        // toast.
        dialog.findViewById(R.id.ok_but).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals("Double click to Edit!!", ShadowToast.getTextOfLatestToast());
        List<AutofitTextRel> texts = texts();
        assertEquals(4, texts.size());
        AutofitTextRel added = texts.get(3);
        assertEquals("Party at 5", added.getText());
        assertEquals("default.ttf", added.getFontName());
        assertEquals(TextStyleDefaults.DEFAULT_TEXT_COLOR, inner(added).getCurrentTextColor());
        assertEquals(500f, added.getX(), 0.5f);      // 250 dp
        assertEquals(200f, added.getY(), 0.5f);      // 100 dp
        // Integer division: 720 / 3 = 240 px.
        assertEquals(720 / 3, added.getWidth());     // a third of the screen width
        // Only the new text is selected, so only its border shows.
        for (AutofitTextRel t : texts) assertEquals(t == added, t.getBorderVisibility());
        // Adding a text also opens the text control panel.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_controls_container_rl).getVisibility());
    }

    @Test
    public void emptyEntryAndCancelAddNoText() {
        openEditor("Happy Birthday", "Call Ann", "Town Hall");
        Dialog dialog = openAddTextDialog();
        // OK with the entry left empty closes the dialog without adding a text, so no toast is
        // recorded.
        dialog.findViewById(R.id.ok_but).performClick();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        dialog = openAddTextDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.textview_auto_text)).setText("Never mind");
        // Cancel throws away the typed text, so the card still holds only the three input texts.
        dialog.findViewById(R.id.cancel_but).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(3, texts().size());
        assertNull(text("Never mind"));
    }

    /** The new text's default bars (opacity 0, background opacity 0) must not reach the text selected before. */
    @Test
    public void addingTextLeavesThePreviouslySelectedTextAsItWas() {
        openEditor("Happy Birthday", "Call Ann", "Town Hall");
        AutofitTextRel message = text("Happy Birthday");
        // The message must be selected first so that the background opacity bar acts on it.
        tap(message);
        assertTrue(message.getBorderVisibility());
        openTab(R.id.text_background_color_rl);
        // Sets the background opacity that must survive the new text.
        slide(bar(R.id.text_background_color_opacity_seekbar), 200);
        assertEquals(200, message.getBgAlpha());

        Dialog dialog = openAddTextDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.textview_auto_text)).setText("Party at 5");
        dialog.findViewById(R.id.ok_but).performClick();
        ShadowLooper.idleMainLooper();

        // After the add, the old text keeps its full text opacity, full alpha in its drawn colour
        // and its background alpha of 200. Its border is now off while the new text's is on.
        assertEquals(100, message.getTextAlpha());
        assertEquals(0xFF, Color.alpha(inner(message).getCurrentTextColor()));
        assertEquals(200, message.getBgAlpha());
        assertFalse(message.getBorderVisibility());
        assertTrue(text("Party at 5").getBorderVisibility());
    }

    @Test
    public void touchSelectsTextShowsPanelWithItsValuesAndBareCanvasDeselects() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday");
        // With the RSVP empty, the place text sits at index 1.
        AutofitTextRel place = texts().get(1);
        View panel = editor.findViewById(R.id.text_controls_container_rl);

        tap(message);
        assertTrue(message.getBorderVisibility());
        assertFalse(place.getBorderVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        openTab(R.id.text_shadow_rl);
        // Non-default values are set on the message so the panel can later be checked for showing
        // them again.
        slide(bar(R.id.text_intensity_seekbar), 20);
        openTab(R.id.text_curve_rl);
        slide(bar(R.id.text_curve_bend_seekbar1), 300);
        // The curve value is 250 minus the bar's progress, so 300 gives -50.
        assertEquals(-50, message.getCurveRotateProg());

        // A touch on the card where no text lies deselects and closes the panel, which uncovers the place text.
        tapBareCard();
        for (AutofitTextRel t : texts()) assertFalse(t.getBorderVisibility());
        assertEquals(View.GONE, panel.getVisibility());

        // The place was never styled, so its bars show defaults: intensity 0, curve 250 (straight)
        // and background opacity 255.
        tap(place);
        assertTrue(place.getBorderVisibility());
        assertFalse(message.getBorderVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, bar(R.id.text_intensity_seekbar).getProgress());
        assertEquals(250, bar(R.id.text_curve_bend_seekbar1).getProgress());
        assertEquals(255, bar(R.id.text_background_color_opacity_seekbar).getProgress());

        tapBareCard();
        // Reselecting the message shows its own shadow and curve values again. The rotation bars
        // read 45 and 45 and the bend bar 180, their untouched values.
        tap(message);
        assertTrue(message.getBorderVisibility());
        assertEquals(20, bar(R.id.text_intensity_seekbar).getProgress());
        assertEquals(300, bar(R.id.text_curve_bend_seekbar1).getProgress());
        assertEquals(45, bar(R.id.text_rotate_vertical_seekbar).getProgress());
        assertEquals(45, bar(R.id.text_rotate_horizontal_seekbar).getProgress());
        assertEquals(180, bar(R.id.text_curve_bend_seekbar).getProgress());
    }

    @Test
    public void dragMovesScaleHandleResizesRotateHandleTurns() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday");
        View panel = editor.findViewById(R.id.text_controls_container_rl);

        // The press lands on the box's centre, (250, 100) of its 500 × 200 px.
        float[] from = onScreen(message, 250, 100);
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, new float[]{from[0] + 30, from[1] + 40});
        assertEquals(View.GONE, panel.getVisibility());      // hidden while the finger moves
        touch(MotionEvent.ACTION_UP, new float[]{from[0] + 30, from[1] + 40});
        ShadowLooper.idleMainLooper();
        // A move of +30, +40 px shifts the box from (100, 0) to (130, 40).
        assertEquals(130f, message.getX(), 0.5f);
        assertEquals(40f, message.getY(), 0.5f);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The scale handle (bottom right) pulled halfway to the centre halves the box around its centre.
        int handle = Math.round(AutofitTextRel.HANDLE_DP * message.getResources().getDisplayMetrics().density / 2);
        float[] centre = onScreen(message, 250, 100);
        // The box is still 500 × 200 px, so its bottom-right corner is at (500, 200) minus the
        // half-handle.
        float[] corner = onScreen(message, 500 - handle, 200 - handle);
        touch(MotionEvent.ACTION_DOWN, corner);
        // The midpoint between the handle and the centre, which asks for half the distance and so
        // half the size.
        float[] half = {(corner[0] + centre[0]) / 2, (corner[1] + centre[1]) / 2};
        touch(MotionEvent.ACTION_MOVE, half);
        assertEquals(View.GONE, panel.getVisibility());
        touch(MotionEvent.ACTION_UP, half);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // 500 × 200 becomes 250 × 100. Scaling keeps the centre fixed, so the left edge moves in
        // by (500 − 250) / 2 = 125 px.
        assertEquals(250, message.getLayoutParams().width);
        assertEquals(100, message.getLayoutParams().height);
        assertEquals(130f + 125, message.getX(), 0.5f);

        // The rotate handle (top left) carried a quarter turn around the centre.
        centre = onScreen(message, 125, 50);
        float[] knob = onScreen(message, handle, handle);
        touch(MotionEvent.ACTION_DOWN, knob);
        // Rotates the knob's offset (dx, dy) from the centre to (−dy, dx). On a screen whose y
        // axis points down, that carries it a quarter turn clockwise, which is positive rotation.
        float[] turned = {centre[0] - (knob[1] - centre[1]), centre[1] + (knob[0] - centre[0])};
        touch(MotionEvent.ACTION_MOVE, turned);
        assertEquals(View.GONE, panel.getVisibility());
        touch(MotionEvent.ACTION_UP, turned);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The view's rotation and the stored rotate progress both become 90.
        assertEquals(90f, message.getRotation(), 0.5f);
        assertEquals(90, message.getZRotateProg());
        assertTrue(message.getBorderVisibility());
    }

    @Test
    public void doubleTapOpensTextEditorAndItsResultReplacesTheText() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday");
        // Two taps 50 ms apart on the message's centre count as a double tap.
        doubleTap(onScreen(message, 250, 100));
        // The double tap starts the text decorator for a result, with request code 500, and sends
        // the current text and font as extras.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextDecoratorActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(500, request.requestCode);
        assertEquals("Happy Birthday", request.intent.getStringExtra(TextStyleDefaults.KEY_TEXT));
        assertEquals("default.ttf", request.intent.getStringExtra(TextStyleDefaults.KEY_FONT_NAME));

        // The decorator is built from the very intent the editor sent, so it opens with the same
        // extras.
        TextDecoratorActivity decorator = Robolectric.buildActivity(TextDecoratorActivity.class, request.intent).setup().get();
        ((EditText) decorator.findViewById(R.id.text_decorator_input)).setText("Happy 30th Birthday");
        decorator.findViewById(R.id.text_decorator_done).performClick();
        assertTrue(decorator.isFinishing());
        // Hands the decorator's result code and intent to the editor as the answer to that
        // request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(decorator).getResultCode(), shadowOf(decorator).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The edit replaces the text in place: still two texts, same box, same position and font,
        // and still selected.
        assertEquals(2, texts().size());
        assertEquals("Happy 30th Birthday", message.getText());
        assertEquals("default.ttf", message.getFontName());
        assertEquals(100f, message.getX(), 0.5f);
        assertTrue(message.getBorderVisibility());

        // A double tap on the bare card opens nothing.
        doubleTap(onScreen(canvas, 50, 300));
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void fontPagerAppliesTheChosenFontToTheSelectedTextAndRemembersIt() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday"), place = texts().get(1);
        tap(message);
        openTab(R.id.text_fonts_rl);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_fonts_tab_ll).getVisibility());
        ViewPager pager = editor.findViewById(R.id.text_fonts_tab_viewpager);
        // The font pager has 7 pages, and page 0 is titled "Script".
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Script", pager.getAdapter().getPageTitle(0));
        // Lets the pager lay out its first page so its font grid can be found.
        settle();
        GridView fonts = pager.findViewById(R.id.text_decor_grid);
        // Pixels of the message before the font change, kept for comparison.
        Bitmap before = drawn(inner(message));
        // Clicks grid item 0 without an item view.
        fonts.performItemClick(null, 0, 0);

        assertEquals("Script/DejaVuSerif-Italic.ttf", message.getFontName());
        settle();
        // The redrawn pixels must differ from those before, so the new typeface really draws.
        assertFalse(drawn(inner(message)).sameAs(before));
        assertEquals("default.ttf", place.getFontName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        // The chosen font is also written to the default shared preferences under the font-name
        // key.
        assertEquals("Script/DejaVuSerif-Italic.ttf", prefs.getString(TextStyleDefaults.FONT_NAME_KEY, ""));
        // Selecting a text puts its own font there, for the pager to mark.
        tapBareCard();
        // Selecting the place writes its own font, "default.ttf", under that key.
        tap(place);
        assertEquals("default.ttf", prefs.getString(TextStyleDefaults.FONT_NAME_KEY, ""));
    }

    @Test
    public void colourBarColourWheelAndOpacityColourOnlyTheSelectedText() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday"), place = texts().get(1);
        tap(message);
        openTab(R.id.text_colors_rl);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_pick_color_ll).getVisibility());
        // The colour tab shows the colour row and hides the font pager.
        assertEquals(View.GONE, editor.findViewById(R.id.text_fonts_tab_ll).getVisibility());

        ColorSeekBar colours = editor.findViewById(R.id.textColorSeekbar);
        // Puts the colour bar in a band whose colours have red 0.
        slide(colours, 300);                                    // the blue-green band
        assertEquals(colours.getCurrentColor(), inner(message).getCurrentTextColor());
        assertEquals(0, Color.red(colours.getCurrentColor()));
        assertEquals(TextStyleDefaults.DEFAULT_TEXT_COLOR, inner(place).getCurrentTextColor());

        editor.findViewById(R.id.text_choose_color_ib).performClick();
        // Advances the clock one second so the colour dialog is laid out and its square has a
        // width.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);        // the dialog is laid out
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        View square = wheel.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The top-right corner of the square stands for full saturation and full brightness.
        float[] corner = {square.getWidth(), 0};              // full saturation and brightness
        square.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
        square.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, corner[0], corner[1], 0));
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button applies the wheel's colour to the message.
        int chosen = inner(message).getCurrentTextColor();
        float[] start = new float[3], picked = new float[3];
        Color.colorToHSV(colours.getCurrentColor(), start);
        Color.colorToHSV(chosen, picked);
        // The hue stays within 1 degree of the bar colour the text had, so the wheel opened on
        // that hue. Saturation and value are 1 within 0.01.
        assertEquals(start[0], picked[0], 1);                   // the wheel opened on the text's own hue
        assertEquals(1, picked[1], 0.01);
        assertEquals(1, picked[2], 0.01);

        slide(bar(R.id.text_color_alpha_seekbar), 40);
        assertEquals(40, message.getTextAlpha());
        // Opacity 40 keeps the RGB and sets alpha 255 × 40 / 100 = 102. Java precedence reads this
        // as (chosen & 0xFFFFFF) | (102 << 24).
        assertEquals(chosen & 0xFFFFFF | 102 << 24, inner(message).getCurrentTextColor());
        // The unselected place keeps its opacity of 100.
        assertEquals(100, place.getTextAlpha());
    }

    @Test
    public void colourPickedFromTheCardImageColoursTheTextOrItsShadow() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday");
        tap(message);
        openTab(R.id.text_colors_rl);
        editor.findViewById(R.id.text_pick_color_ib).performClick();
        // "txtColor" asks the picker for a text colour, and the colour it returns must then be on
        // the text.
        int picked = pickColourFromCard("txtColor", true);
        assertNotEquals(TextStyleDefaults.DEFAULT_TEXT_COLOR, picked);
        assertEquals(picked, inner(message).getCurrentTextColor());
        assertTrue(message.getBorderVisibility());

        openTab(R.id.text_shadow_rl);
        editor.findViewById(R.id.text_shadow_pick_color_ib).performClick();
        // The same middle pixel, picked again as "txtShadow", becomes the shadow colour.
        assertEquals(picked, pickColourFromCard("txtShadow", true));
        assertEquals(picked, message.getTextShadowColor());

        // Cancel in the picker returns colour 0: nothing is coloured and the text panel closes.
        openTab(R.id.text_colors_rl);
        editor.findViewById(R.id.text_pick_color_ib).performClick();
        // Cancel returns 0. The text keeps its earlier colour, and the panel closes.
        assertEquals(0, pickColourFromCard("txtColor", false));
        assertEquals(picked, inner(message).getCurrentTextColor());
        assertEquals(View.GONE, editor.findViewById(R.id.text_controls_container_rl).getVisibility());
    }

    /**
     * Runs the colour picker the editor just started (request 6): touches the middle of the card picture and
     * presses OK (pick) or presses Cancel, hands its result back to the editor and returns the colour it returned.
     */
    private int pickColourFromCard(String colourType, boolean pick) {
        // The picker request must use code 6 and carry the colour type and the message's index
        // among the card's children.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PickColorFromImageActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(6, request.requestCode);
        assertEquals(colourType, request.intent.getStringExtra(TextStyleDefaults.KEY_COLOR_TYPE));
        assertEquals(canvas.indexOfChild(text("Happy Birthday")), request.intent.getIntExtra(TextStyleDefaults.KEY_TEXT_INDEX, -1));
        // visible() gives the picker image a size so its middle can be touched.
        PickColorFromImageActivity picker = Robolectric.buildActivity(PickColorFromImageActivity.class, request.intent)
                .setup().visible().get();
        if (pick) {
            View image = picker.findViewById(R.id.pick_color_image);
            // The middle of the picker's image, in the image's own coordinates.
            float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
            image.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, x, y, 0));
            picker.findViewById(R.id.pick_color_ok).performClick();
        } else {
            picker.findViewById(R.id.pick_color_cancel).performClick();
        }
        // The picker's result intent is returned to the editor and also read here for the colour.
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        ShadowLooper.idleMainLooper();
        // Yields -1 if the result holds no colour extra.
        return result.getIntExtra(TextStyleDefaults.KEY_PICKED_COLOR, -1);
    }

    @Test
    public void shaderAndDesignPagesPaintTheSelectedText() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday"), place = texts().get(1);
        tap(message);
        openTab(R.id.lay_text_shader);
        settle();
        ViewPager shaders = editor.findViewById(R.id.text_shader_pager);
        ((GridView) shaders.findViewById(R.id.text_decor_grid)).performItemClick(null, 0, 0);
        assertNotNull(inner(message).getPaint().getShader());
        assertNull(inner(place).getPaint().getShader());

        openTab(R.id.text_colors_rl);
        // A plain colour from the bar clears the shader again.
        slide(bar(R.id.textColorSeekbar), 300);                 // a plain colour replaces the shader
        assertNull(inner(message).getPaint().getShader());

        openTab(R.id.lay_multi_color);
        settle();
        ViewPager designs = editor.findViewById(R.id.text_design_view_pager);
        ((GridView) designs.findViewById(R.id.text_decor_grid)).performItemClick(null, 0, 0);
        assertNotNull(inner(message).getPaint().getShader());
        assertEquals(Color.LTGRAY, inner(message).getShadowColor());
        assertTrue(inner(message).getShadowRadius() > 0);
        assertEquals(0, inner(place).getShadowColor());
    }

    @Test
    public void shadowAndBackgroundControlsStyleOnlyTheSelectedText() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday"), place = texts().get(1);
        // Display density: 2 here, since the qualifiers ask for xhdpi.
        float dp = editor.getResources().getDisplayMetrics().density;
        tap(message);
        openTab(R.id.text_shadow_rl);
        ColorSeekBar shadowColours = editor.findViewById(R.id.shadow_color_seek_bar);
        // A band of the shadow bar whose colours have red 0.
        slide(shadowColours, 300);
        slide(bar(R.id.text_intensity_seekbar), 20);
        slide(bar(R.id.x_angle_seekbar_shadow), 15);           // 10 is the middle: +5 dp
        slide(bar(R.id.y_angle_seekbar_shadow), 5);            // -6 dp
        TextView drawn = inner(message);
        assertEquals(shadowColours.getCurrentColor(), drawn.getShadowColor());
        assertEquals(0, Color.red(drawn.getShadowColor()));
        // Shadow radius is intensity × dp / 4: 20 × 2 / 4 = 10 px.
        assertEquals(20 * dp / 4, drawn.getShadowRadius(), 0.01f);
        // The x bar is centred on 10, so 15 gives +5 dp, which is 10 px. For the y bar, progress 5
        // gives −6 dp.
        assertEquals(5 * dp, drawn.getShadowDx(), 0.01f);
        assertEquals(-6 * dp, drawn.getShadowDy(), 0.01f);

        openTab(R.id.text_background_color_rl);
        ColorSeekBar bgColours = editor.findViewById(R.id.text_color_bg_seek_bar);
        // A band of the background bar whose colours have red 255.
        slide(bgColours, 1100);                                 // the red-magenta band
        slide(bar(R.id.text_background_color_opacity_seekbar), 128);
        // The background is drawn as a ColorDrawable on the inner TextView.
        ColorDrawable background = (ColorDrawable) drawn.getBackground();
        assertEquals(bgColours.getCurrentColor(), message.getBgColor());
        assertEquals(255, Color.red(message.getBgColor()));
        // Only RGB is compared here because the opacity bar sets the drawable's alpha on its own.
        assertEquals(bgColours.getCurrentColor() & 0xFFFFFF, background.getColor() & 0xFFFFFF);
        assertEquals(128, background.getAlpha());

        // The place has neither a shadow nor a background colour.
        assertEquals(0, inner(place).getShadowRadius(), 0f);
        assertEquals(0, place.getBgColor());

        // With nothing selected the bars change no text.
        tapBareCard();
        openTab(R.id.text_shadow_rl);
        slide(bar(R.id.text_intensity_seekbar), 40);
        // After deselection the intensity bar changes nothing: the message keeps 20 and the place
        // 0.
        assertEquals(20, message.getTextShadowProg());
        assertEquals(0, place.getTextShadowProg());
    }

    @Test
    public void alignmentCaseCurveAndRotationControlsShapeTheSelectedText() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday"), place = texts().get(1);
        tap(message);
        openTab(R.id.text_alignment_rl);
        editor.findViewById(R.id.text_left_ll).performClick();
        // Masking keeps only the horizontal part of the gravity.
        assertEquals(Gravity.LEFT, inner(message).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        editor.findViewById(R.id.align_text_right).performClick();
        assertEquals(Gravity.RIGHT, inner(message).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        editor.findViewById(R.id.text_center_ll).performClick();
        assertEquals(Gravity.CENTER_HORIZONTAL, inner(message).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        editor.findViewById(R.id.btn_upper_case).performClick();
        // Upper case is checked on the drawn TextView. Lower case then changes the text the box
        // holds.
        assertEquals("HAPPY BIRTHDAY", inner(message).getText().toString());
        editor.findViewById(R.id.text_lower_ll).performClick();
        assertEquals("happy birthday", message.getText());
        // The place text keeps its case.
        assertTrue(place.getText().startsWith("Town Hall"));

        openTab(R.id.text_curve_rl);
        // The vertical bar is flat at 45, so 30 gives rotationX 15. The horizontal bar at 60 gives
        // rotationY −15, and the bend bar at 90, with 180 upright, gives rotation 90.
        slide(bar(R.id.text_rotate_vertical_seekbar), 30);      // 45 is flat
        slide(bar(R.id.text_rotate_horizontal_seekbar), 60);
        slide(bar(R.id.text_curve_bend_seekbar), 90);           // 180 is upright
        assertEquals(15f, message.getRotationX(), 0.01f);
        assertEquals(-15f, message.getRotationY(), 0.01f);
        assertEquals(90f, message.getRotation(), 0.01f);
        // Progress 44 is close enough to 45 that the bar is set back to 45 and rotationX returns
        // to 0.
        slide(bar(R.id.text_rotate_vertical_seekbar), 44);      // near the middle snaps back to flat
        assertEquals(45, bar(R.id.text_rotate_vertical_seekbar).getProgress());
        assertEquals(0f, message.getRotationX(), 0.01f);

        slide(bar(R.id.text_curve_bend_seekbar1), 150);
        // 250 − 150 = 100.
        assertEquals(100, message.getCurveRotateProg());
        // 252 snaps back to 250, giving curve 0.
        slide(bar(R.id.text_curve_bend_seekbar1), 252);         // near the middle snaps back to straight
        assertEquals(250, bar(R.id.text_curve_bend_seekbar1).getProgress());
        assertEquals(0, message.getCurveRotateProg());
        // The place keeps rotation 0.
        assertEquals(0f, place.getRotation(), 0f);
    }

    @Test
    public void theStrongestCurveEachWayKeepsAllInkInsideTheTextBox() {
        // A long message makes the curved text as wide as it can be.
        openEditor("Happy 7th Birthday, Mia!", "", "Town Hall");
        AutofitTextRel message = text("Happy 7th Birthday, Mia!");
        tap(message);
        openTab(R.id.text_curve_rl);
        // Progress 1 and 500 give curves of 249 and −250.
        for (int progress : new int[]{1, 500}) {           // progress 0 leaves the curve as it is
            slide(bar(R.id.text_curve_bend_seekbar1), progress);
            assertEquals(250 - progress, message.getCurveRotateProg());
            // Lets the curve finish so the bitmap shows its final shape.
            settle();
            Bitmap ink = drawn(inner(message));
            int w = ink.getWidth(), h = ink.getHeight(), inside = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Transparent pixels are skipped. Every inked pixel must lie off the outermost
                    // rows and columns, and at least one pixel must be inked.
                    if (Color.alpha(ink.getPixel(x, y)) == 0) continue;
                    assertTrue("ink on the edge at " + x + "," + y, x > 0 && y > 0 && x < w - 1 && y < h - 1);
                    inside++;
                }
            }
            assertTrue(inside > 0);
        }
    }

    @Test
    public void textControlsHideAndShowKeepingTheSelectedTextInView() {
        openEditor("Happy Birthday", "", "Town Hall");
        AutofitTextRel message = text("Happy Birthday");
        View rows = editor.findViewById(R.id.text_editor_container_ll);
        View toggle = editor.findViewById(R.id.text_layout_controller_up_down_btn);
        // Dragged down to where the opening panel covers it: the card scrolls up to keep it in view.
        float[] from = onScreen(message, 250, 100);
        // Moves the message 700 px down, from Y 0 to Y 700.
        float[] to = {from[0], from[1] + 700};
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        // Lets the card's scroll run to its end before positions are read.
        settle();
        assertEquals(700f, message.getY(), 0.5f);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The message's bottom must not reach below the top of the controls' rows.
        assertAbove(message, rows);

        // The toggle hides the rows, and a second press shows them again. After each press,
        // settle() runs the animations to their end.
        toggle.performClick();
        settle();
        assertEquals(View.GONE, rows.getVisibility());
        toggle.performClick();
        settle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Even after the rows reopen, the message stays above them and selected.
        assertAbove(message, rows);
        assertTrue(message.getBorderVisibility());
    }

    private static Bitmap drawn(View v) {
        // Draws the view into a bitmap of its own size. Bitmap.createBitmap throws if the width or
        // height is 0, so the view must already be laid out.
        Bitmap picture = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(picture));
        return picture;
    }

    private static void assertAbove(View upper, View lower) {
        int[] a = new int[2], b = new int[2];
        upper.getLocationOnScreen(a);
        lower.getLocationOnScreen(b);
        // Compares the upper view's bottom edge on screen with the lower view's top. The failure
        // message shows both numbers.
        assertTrue(a[1] + upper.getHeight() + " <= " + b[1], a[1] + upper.getHeight() <= b[1]);
    }
}
