/*
 * Robolectric tests that drive the input screen along the same path as a real launch. Before each
 * test, the static pro flag and ad holder are reset. Each test launches StartActivity, follows the
 * intent it started into Invitation_Input, then clicks views, toolbar items and dialog buttons.
 * Results are read from shared preferences, the intents the shadow activity records, toasts,
 * dialogs, and activities built from those intents: the editor, My Creations and the help
 * slideshow. Recorded intents form a queue, so each getNextStartedActivity call takes the next
 * one, and a null check means nothing more was started.
 */
package com.rallarel.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.rallarel.billing.IabHelper;
import com.rallarel.core.ads.AdHolder;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.Help.SlideShowActivity;
import com.rallarel.imageLib.Main.RallarelAutoCompleteTextView;
import com.rallarel.imageLib.creations.MyCreationsActivity;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.vcsapps1.birthday_invitation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input screen (Invitation_Input) as StartActivity opens it: suggestions, saved inputs,
 * date and time, Next into the editor, My Creations and its permission, Help, the help-us links,
 * the remove-ads purchase (always unpaid), the ad holder and the Up arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class InputScreenTest {

    /**
     * Application context, used to read the preferences the screen writes.
     */
    private Context app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // These statics would otherwise carry one test's pro flag and ad holder into the next.
        MainActivity.isPro = false;
        MainActivity.adHolder = null;
    }

    /** Launches StartActivity as the launcher does and builds the input screen it starts. */
    private ActivityController<Invitation_Input> startScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The intent StartActivity recorded is checked to target the input screen, then used to
        // build it, extras included.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Invitation_Input.class.getName(), next.getComponent().getClassName());
        // setup runs the lifecycle through resume and makes the window visible, so views can be
        // clicked at once.
        return Robolectric.buildActivity(Invitation_Input.class, next).setup();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (5, 5) in the view's own coordinates, 50 ms apart, so the view gets them
        // as a tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void touchShowsWholeSuggestionListAndPickFillsField() throws Exception {
        Invitation_Input screen = startScreen().get();
        // Each pair is a field id and the string array its suggestions come from.
        int[][] fieldsAndArrays = {
                {R.id.id_message_text, R.array.messages_auto_text_suggestions},
                {R.id.id_place, R.array.place_auto_text_suggestions},
                {R.id.id_rsvp, R.array.rspv_auto_text_suggestions}};
        for (int[] pair : fieldsAndArrays) {
            RallarelAutoCompleteTextView field = screen.findViewById(pair[0]);
            String[] suggestions = screen.getResources().getStringArray(pair[1]);
            // Text that matches no suggestion: the touch still brings back the whole list.
            field.setText("zz");
            ShadowLooper.idleMainLooper();
            touch(field);
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            // Polls up to 200 times, 10 ms apart (about 2 s), until the popup exists and its
            // adapter holds every suggestion.
            for (int i = 0; i < 200 && (popup == null || popup.getListView() == null
                    || popup.getListView().getAdapter().getCount() != suggestions.length); i++) {
                Thread.sleep(10); // the adapter filters on its own thread
                ShadowLooper.idleMainLooper();
                popup = ShadowListPopupWindow.getLatestListPopupWindow();
            }
            assertTrue(field.isPopupShowing());
            assertEquals(suggestions.length, popup.getListView().getAdapter().getCount());

            // Picking index 1 must put that suggestion's text in the field and close the popup.
            popup.performItemClick(1);
            assertEquals(suggestions[1], field.getText().toString());
            assertFalse(field.isPopupShowing());
        }
    }

    @Test
    public void nextSavesInputsAndNewStartShowsThemClearedFieldSavedEmpty() {
        Invitation_Input screen = startScreen().get();
        ((TextView) screen.findViewById(R.id.id_message_text)).setText("Sam turns 7!");
        ((TextView) screen.findViewById(R.id.id_place)).setText("Sunshine Hall");
        ((TextView) screen.findViewById(R.id.id_rsvp)).setText("Call Anna");
        // The bottom Next button. The toolbar item used below must save the same way.
        screen.findViewById(R.id.button_done).performClick();

        // The message is read back under PARTY_MESSAGE in INVITATION_SHARED_PREF straight after
        // the click, before any new start.
        assertEquals("Sam turns 7!", app.getSharedPreferences("INVITATION_SHARED_PREF", Context.MODE_PRIVATE)
                .getString("PARTY_MESSAGE", null));
        // A fresh start through StartActivity must load the three saved values into the fields.
        Invitation_Input again = startScreen().get();
        assertEquals("Sam turns 7!", ((TextView) again.findViewById(R.id.id_message_text)).getText().toString());
        assertEquals("Sunshine Hall", ((TextView) again.findViewById(R.id.id_place)).getText().toString());
        assertEquals("Call Anna", ((TextView) again.findViewById(R.id.id_rsvp)).getText().toString());

        // A cleared field is saved as empty and shows empty on the next start.
        ((TextView) again.findViewById(R.id.id_place)).setText("");
        // clickMenuItem runs the screen's options-item handling, as a tap on the toolbar item
        // would.
        shadowOf(again).clickMenuItem(R.id.id_next);
        // The default here is null, so this proves the cleared place is stored as an empty string,
        // not removed.
        assertEquals("", app.getSharedPreferences("INVITATION_SHARED_PREF", Context.MODE_PRIVATE)
                .getString("PARTY_ADDRESS", null));
        Invitation_Input third = startScreen().get();
        assertEquals("", ((TextView) third.findViewById(R.id.id_place)).getText().toString());
        assertEquals("Call Anna", ((TextView) third.findViewById(R.id.id_rsvp)).getText().toString());
        // Saving inputs must not change the pro flag.
        assertFalse(MainActivity.isPro);
    }

    @Test
    public void dateTimeDialogSwitchesSetsResetsAndCancels() {
        Invitation_Input screen = startScreen().get();
        TextView dateText = screen.findViewById(R.id.date_Time);
        screen.findViewById(R.id.buttonDateTimePicker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Child 0 of the switcher holds the date picker and child 1 the time picker. Each switch
        // button is disabled while its own picker shows.
        ViewSwitcher switcher = dialog.findViewById(R.id.DateTimePickerVS);
        Button toDate = dialog.findViewById(R.id.SwitchToDate);
        Button toTime = dialog.findViewById(R.id.SwitchToTime);
        DatePicker datePicker = dialog.findViewById(R.id.DatePicker);
        TimePicker timePicker = dialog.findViewById(R.id.TimePicker);

        toTime.performClick();
        assertEquals(1, switcher.getDisplayedChild());
        assertTrue(toDate.isEnabled());
        assertFalse(toTime.isEnabled());
        toDate.performClick();
        assertEquals(0, switcher.getDisplayedChild());
        assertFalse(toDate.isEnabled());

        // DatePicker months count from 0, so 11 is December. Hour 14, minute 5 must read as 02:05
        // PM, after the day, short month name and year.
        datePicker.updateDate(2025, 11, 24);
        timePicker.setCurrentHour(14);
        timePicker.setCurrentMinute(5);
        dialog.findViewById(R.id.SetDateTime).performClick();
        assertEquals("24-Dec-2025 02:05 PM", dateText.getText().toString());
        assertFalse(dialog.isShowing());

        // Reopen: the pickers start at the value set; Reset brings them back after a change.
        screen.findViewById(R.id.buttonDateTimePicker).performClick();
        datePicker.updateDate(2026, 0, 2);
        timePicker.setCurrentHour(9);
        dialog.findViewById(R.id.ResetDateTime).performClick();
        // Reset brings back 24 Dec, 14:05, the value last set, not today's date.
        assertEquals(24, datePicker.getDayOfMonth());
        assertEquals(11, datePicker.getMonth());
        assertEquals(14, (int) timePicker.getCurrentHour());
        assertEquals(5, (int) timePicker.getCurrentMinute());

        // Cancel after a change leaves the text as it was.
        datePicker.updateDate(2026, 0, 2);
        dialog.findViewById(R.id.CancelDialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("24-Dec-2025 02:05 PM", dateText.getText().toString());

        // A morning time gets AM.
        screen.findViewById(R.id.buttonDateTimePicker).performClick();
        // A 9:30 morning time on 2 January must read 02-Jan-2026 09:30 AM, with leading zeros on
        // the day and hour.
        datePicker.updateDate(2026, 0, 2);
        timePicker.setCurrentHour(9);
        timePicker.setCurrentMinute(30);
        dialog.findViewById(R.id.SetDateTime).performClick();
        assertEquals("02-Jan-2026 09:30 AM", dateText.getText().toString());
    }

    /** Builds the editor from the intent Next started and returns the texts on its canvas. */
    private static List<String> canvasTexts(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work the editor posted during setup before its canvas is read.
        ShadowLooper.idleMainLooper();
        ViewGroup canvas = editor.findViewById(R.id.relativeLayoutTop);
        List<String> texts = new ArrayList<>();
        // Only AutofitTextRel children are collected, in child order, which is the order the
        // assertions compare.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof AutofitTextRel) {
                texts.add(((AutofitTextRel) canvas.getChildAt(i)).getText());
            }
        }
        return texts;
    }

    @Test
    public void nextOpensEditorWithFourExtrasShownAsThreeTexts() {
        Invitation_Input screen = startScreen().get();
        ((TextView) screen.findViewById(R.id.id_message_text)).setText("Sam turns 7!");
        ((TextView) screen.findViewById(R.id.id_place)).setText("Sunshine Hall");
        ((TextView) screen.findViewById(R.id.id_rsvp)).setText("Call Anna");
        String date = ((TextView) screen.findViewById(R.id.date_Time)).getText().toString();
        screen.findViewById(R.id.button_done).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The extras Message, Place, RSVP and Date carry the four inputs unchanged.
        assertEquals("Sam turns 7!", next.getStringExtra("Message"));
        assertEquals("Sunshine Hall", next.getStringExtra("Place"));
        assertEquals("Call Anna", next.getStringExtra("RSVP"));
        assertEquals(date, next.getStringExtra("Date"));
        // Four extras become three canvas texts: the message, the RSVP, and the place and date
        // joined by a newline.
        assertEquals(Arrays.asList("Sam turns 7!", "Call Anna", "Sunshine Hall\n" + date), canvasTexts(next));

        // The toolbar's Next with an empty message and a one-letter place: no message text, and
        // the date takes the place's text.
        Invitation_Input second = startScreen().get();
        ((TextView) second.findViewById(R.id.id_message_text)).setText("");
        ((TextView) second.findViewById(R.id.id_place)).setText("X");
        // Read before Next, because this date is what the editor must show on its own.
        String secondDate = ((TextView) second.findViewById(R.id.date_Time)).getText().toString();
        shadowOf(second).clickMenuItem(R.id.id_next);
        assertEquals(Arrays.asList("Call Anna", secondDate), canvasTexts(shadowOf(second).getNextStartedActivity()));
    }

    @Test
    public void myCreationsAsksPermissionRefusalToastSettingsAndOpensWhenGranted() {
        Invitation_Input screen = startScreen().get();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.button_my_creations).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The explanation must name the app, and nothing may start before the user answers.
        assertTrue(((TextView) dialog.findViewById(R.id.permission_des1)).getText().toString()
                .contains(screen.getString(R.string.app_name)));
        assertNull(shadow.getNextStartedActivity());

        // OK closes the dialog and requests READ_EXTERNAL_STORAGE with request code 11.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        // Taking it off the queue here lets the null check after the denial hold.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());

        // The test delivers the denial itself, as the system would after the user refuses.
        screen.onRequestPermissionsResult(11, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("My Creations requires Read Permission...", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // After the refusal the dialog (here from the toolbar item) offers the app's settings page.
        shadow.clickMenuItem(R.id.id_creations);
        Dialog again = ShadowDialog.getLatestDialog();
        Button settings = again.findViewById(R.id.settings);
        // After a refusal, the dialog shows a settings button. It starts the app's details page
        // with request code 80 and closes the dialog.
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(80, forResult.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, forResult.intent.getAction());
        assertEquals(Uri.fromParts("package", screen.getPackageName(), null), forResult.intent.getData());
        assertFalse(again.isShowing());
        // Returning from settings with no change.
        shadow.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);

        // The user allows it: My Creations opens, and with the permission held it opens at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(11, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MyCreationsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.button_my_creations).performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(MyCreationsActivity.class.getName(), open.getComponent().getClassName());
        MyCreationsActivity creations = Robolectric.buildActivity(MyCreationsActivity.class, open).setup().get();
        // With nothing saved, My Creations shows its empty-state view.
        assertEquals(View.VISIBLE, creations.findViewById(R.id.my_creations_empty).getVisibility());
    }

    @Test
    public void helpOpensSlideShowOfPagesUntilDone() {
        Invitation_Input screen = startScreen().get();
        screen.findViewById(R.id.button_help).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), help.getComponent().getClassName());
        SlideShowActivity slides = Robolectric.buildActivity(SlideShowActivity.class, help).setup().get();
        String[] titles = slides.getResources().getStringArray(R.array.slideshow_titles);
        ViewPager pager = slides.findViewById(R.id.slideshow_pager);
        TextView indicator = slides.findViewById(R.id.slideshow_page_indicator);
        Button next = slides.findViewById(R.id.slideshow_next);
        assertTrue(titles.length > 1);
        // One pager page per title, and the indicator starts at 1 / N.
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals("1 / " + titles.length, indicator.getText().toString());

        pager.setCurrentItem(1, false); // a swipe
        // Any posted work runs before the indicator is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2 / " + titles.length, indicator.getText().toString());
        boolean shown = false;
        // A ViewPager's child index is not its page index, so the test looks for title 1 among all
        // the pages it holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.help_page_title);
            shown |= titles[1].equals(title.getText().toString());
        }
        assertTrue(shown);

        // From page index 1, Next is clicked titles.length - 2 times to reach the last page. With
        // 4 titles that is two clicks, ending on index 3.
        for (int page = 2; page < titles.length; page++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(titles.length - 1, pager.getCurrentItem());
        // On the last page, Next shows the done label, and one more click finishes the slideshow.
        assertEquals(slides.getString(R.string.slideshow_done), next.getText().toString());
        next.performClick();
        assertTrue(slides.isFinishing());
    }

    /** Opens the help-us dialog from its button, clicks the row and returns the started intent. */
    private static Intent helpUsRow(Invitation_Input screen, int rowId) {
        screen.findViewById(R.id.button_help_us).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The More text must have a typeface set when the dialog opens.
        assertNotNull(((TextView) dialog.findViewById(R.id.tvMore)).getTypeface());
        dialog.findViewById(rowId).performClick();
        assertFalse(dialog.isShowing());
        // Each row must close the dialog and start one intent, which is returned for checking.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void helpUsRowsSendTheirLinksAndClose() {
        Invitation_Input screen = startScreen().get();
        Intent more = helpUsRow(screen, R.id.ll_more_apps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(screen.getString(R.string.play_store_developer_url), more.getDataString());

        Intent share = helpUsRow(screen, R.id.ll_share_app);
        // Share wraps an ACTION_SEND carrying the store link in a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(screen.getString(R.string.play_store_app_url), send.getStringExtra(Intent.EXTRA_TEXT));

        Intent facebook = helpUsRow(screen, R.id.like_us_facebook);
        assertEquals(screen.getString(R.string.facebook_page_url), facebook.getDataString());

        // No store app: the store page on the web.
        Intent rateWeb = helpUsRow(screen, R.id.rate_us);
        assertEquals(screen.getString(R.string.play_store_app_url), rateWeb.getDataString());

        // With a store app that handles market://, the store app's page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(screen.getString(R.string.market_app_uri)));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        // Registering a ResolveInfo for an intent equal to the market one (same action and data)
        // makes it resolvable, so Rate now opens the market URI.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(market, store);
        Intent rateStore = helpUsRow(screen, R.id.rate_us);
        assertEquals(screen.getString(R.string.market_app_uri), rateStore.getDataString());
    }

    @Test
    public void removeAdsAnswersUnpaidWhereBillingIsAbsent() {
        ActivityController<Invitation_Input> controller = startScreen();
        Invitation_Input screen = controller.get();
        View adArea = screen.findViewById(R.id.relativeLayout1);
        // With no billing available, tapping the ad area must give the billing_unavailable toast,
        // leave the user unpaid and keep the ad area.
        adArea.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isPro);
        assertEquals(View.VISIBLE, adArea.getVisibility());

        IabHelper helper = screen.iabHelper;
        assertTrue(helper.isSetupDone());
        assertFalse(helper.isBillingAvailable());
        // handleActivityResult returns false for a code other than the purchase code (80 here). It
        // returns true for PURCHASE_REQUEST_CODE even with null data, and neither makes the user
        // pro.
        assertFalse(helper.handleActivityResult(80, Activity.RESULT_OK, null));
        assertTrue(helper.handleActivityResult(IabHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null));
        assertFalse(MainActivity.isPro);

        // Destroying the screen must unbind the one billing service connection it bound.
        controller.pause().stop().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        // A device where the bind itself fails: the same unpaid answer; a new start is still not pro.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IabHelper.BILLING_SERVICE_ACTION);
        Invitation_Input second = startScreen().get();
        second.findViewById(R.id.id_button_remove_ad).performClick();
        assertEquals(screen.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isPro);
        assertEquals(View.VISIBLE, second.findViewById(R.id.relativeLayout1).getVisibility());
    }

    @Test
    public void storedIsProHidesAdAreaAndRemoveAdsDoesNothing() {
        // commit writes synchronously, so the flag is stored before the screen starts and reads
        // it.
        app.getSharedPreferences("INVITATION_SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("IS_PRO", true).commit();
        Invitation_Input screen = startScreen().get();
        assertTrue(MainActivity.isPro);
        View adArea = screen.findViewById(R.id.relativeLayout1);
        assertEquals(View.GONE, adArea.getVisibility());
        // Called directly because the ad area is gone and cannot be clicked. It must neither toast
        // nor show the area again.
        screen.onRemoveAdButtonClicked(adArea);
        ShadowLooper.idleMainLooper();
        // Null only because no toast was shown during this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, adArea.getVisibility());
    }

    @Test
    public void adHolderMadeOncePerProcessAndFailedLoadLeavesScreenUsable() {
        Invitation_Input screen = startScreen().get();
        AdHolder holder = MainActivity.adHolder;
        assertNotNull(holder);
        // The interstitial is not loaded, as after a failed load.
        assertFalse(holder.interstitialHelper.interstitialAd.isLoaded());

        Invitation_Input second = startScreen().get();
        // A second start reuses the holder the first start made.
        assertSame(holder, MainActivity.adHolder);
        // Next must still open the editor while no interstitial is loaded.
        second.findViewById(R.id.button_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarUpArrowGoesBack() {
        Invitation_Input screen = startScreen().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ImageButton up = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The toolbar's navigation button is the ImageButton child whose drawable is the
            // navigation icon, which is how it is found here.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                up = (ImageButton) child;
            }
        }
        assertNotNull(up);
        assertFalse(screen.isFinishing());
        // Up must finish the screen.
        up.performClick();
        assertTrue(screen.isFinishing());
    }
}
