/*
 * Runs the app's launch path (StartActivity, the input screen, its Done button) into MainActivity
 * and checks the ad, rating, update and push behaviour around the editor. The static fields on
 * MainActivity are reset before each test, because the editor reads them and one test's values
 * would otherwise reach the next. These are the two AdHolder fields, the pro, first-launch and
 * debug flags and the interstitial counters. openInputScreen stores the editor's intent in
 * editorIntent; startEditor reuses it, so each call sets up a fresh MainActivity. Push tests start
 * RallarelFcmService directly, hand it a RemoteMessage and read the posted notification back from
 * the NotificationManager shadow.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.messaging.RemoteMessage;
import com.rallarel.Activities.Invitation_Input;
import com.rallarel.Activities.StartActivity;
import com.rallarel.Application.RallarelApp;
import com.rallarel.Services.RallarelFcmService;
import com.rallarel.Services.RallarelFirebaseInstanceIDService;
import com.rallarel.core.ads.AdHolder;
import com.sun.net.httpserver.HttpServer;
import com.vcsapps1.birthday_invitation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The editor's Audience Network interstitial, the process-wide AdHolder, the rate prompt,
 * the update notice, push notifications and the application class. No ad network, store or push
 * server is reachable here: Audience Network cannot load its code and reports an error after 500 ms,
 * and the Google ads stand-ins never fill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // one sandbox: the editor's native library loads once per JVM
public class AdsPushTest {

    private Application app;
    /**
     * Stays null until openInputScreen records the intent that Done starts; it is cleared before
     * each test.
     */
    private Intent editorIntent;

    @Before
    public void resetProcessState() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.adHolder = null;
        MainActivity.editorAdHolder = null;
        MainActivity.isPro = false;
        MainActivity.isFirstLaunch = false;
        MainActivity.debugEnabled = false;
        MainActivity.interstitialShown = false;
        MainActivity.interstitialShowCount = 0;
        editorIntent = null;
    }

    /** Launcher, then the input screen; its Done button gives the editor's intent. */
    private Invitation_Input openInputScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Invitation_Input input = Robolectric.buildActivity(Invitation_Input.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        input.findViewById(R.id.button_done).performClick();
        // The intent Done starts is kept, so every later editor in the test opens with the same
        // intent.
        editorIntent = shadowOf(input).getNextStartedActivity();
        return input;
    }

    private ActivityController<MainActivity> startEditor() {
        // Only the first call in a test walks the launch path. The input screen's side effects,
        // such as building MainActivity.adHolder, therefore happen once unless openInputScreen is
        // called again.
        if (editorIntent == null) {
            openInputScreen();
        }
        return Robolectric.buildActivity(MainActivity.class, editorIntent).setup();
    }

    /**
     * Reads a declared, possibly private field by reflection; owner is null for a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static InterstitialAd editorAd(MainActivity editor) throws Exception {
        return (InterstitialAd) field(editor, MainActivity.class, "interstitialAd");
    }

    @Test
    public void interstitialLoadFailureLeavesEditorUsableAndToastsOnlyInDebug() throws Exception {
        MainActivity editor = startEditor().get();
        InterstitialAd ad = editorAd(editor);
        assertNotNull(ad);
        // One second of looper time covers the SDK's delayed failure report.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);     // the SDK reports its failure
        // With debugEnabled false the failure is silent: no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ad.isAdLoaded());

        editor.findViewById(R.id.buttonObjects).performClick();   // the editor still works
        // 98 is the request code the Objects button uses to open the sticker picker.
        assertEquals(98, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        editor.loadInterstitialAd();                             // a new load, failing again
        assertFalse(editor.isFinishing());

        MainActivity.debugEnabled = true;
        // The new editor makes a new ad, and with debugEnabled set its failure now shows a toast.
        startEditor();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Can't load Audience Network"));
    }

    @Test
    public void adClicksStopAdsAfterThreeAndDestroyReleasesTheAd() throws Exception {
        ActivityController<MainActivity> controller = startEditor();
        InterstitialAd ad = editorAd(controller.get());
        // Audience Network keeps the listener the editor set for its ad (its fallback loader's map)
        Map<?, ?> listeners = (Map<?, ?>) field(null, Class.forName(
                "com.facebook.ads.internal.dynamicloading.DynamicLoaderFallback"), "sApiProxyToAdListenersMap");
        // The map is keyed by the ad's internal mInterstitialAdApi object, so the listener can be
        // fetched and its callbacks called directly.
        InterstitialAdListener listener = (InterstitialAdListener)
                listeners.get(field(ad, InterstitialAd.class, "mInterstitialAdApi"));

        listener.onAdClicked(ad);
        listener.onAdClicked(ad);
        // After two clicks ads still show. The third click turns both showFacebookAd and
        // adsEnabled off.
        assertTrue(MainActivity.showFacebookAd);
        listener.onAdClicked(ad);
        assertFalse(MainActivity.showFacebookAd);
        assertFalse(MainActivity.adsEnabled);

        final boolean[] destroyed = {false};
        Field f = MainActivity.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        // An anonymous subclass put into the private field lets the test see destroy being called;
        // it still calls super.destroy.
        f.set(controller.get(), new InterstitialAd(controller.get(), "p") {
            @Override
            public void destroy() {
                destroyed[0] = true;
                super.destroy();
            }
        });
        // Taking the editor through pause, stop and destroy must reach destroy on whatever ad the
        // interstitialAd field holds.
        controller.pause().stop().destroy();
        assertTrue(destroyed[0]);
    }

    @Test
    public void firstLaunchBuildsNoAdAndNoHolder() throws Exception {
        openInputScreen();
        // openInputScreen runs first so the intent is stored; the holder it built is then cleared
        // so the editor cannot reuse it.
        MainActivity.adHolder = null;
        MainActivity.isFirstLaunch = true;
        MainActivity editor = startEditor().get();
        assertNull(editorAd(editor));
        assertNull(MainActivity.editorAdHolder);
        editor.findViewById(R.id.buttonObjects).performClick();   // no holder: the picker still opens
        assertEquals(98, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void adHolderIsMadeOnceAndReusedByEveryEditor() {
        openInputScreen();
        AdHolder holder = MainActivity.adHolder;
        // The holder arrives with its interstitial helper already built.
        assertNotNull(holder.interstitialHelper);
        openInputScreen();
        // A second input screen keeps the existing holder instead of making a new one.
        assertSame(holder, MainActivity.adHolder);

        MainActivity first = startEditor().get();
        assertSame(holder, MainActivity.editorAdHolder);
        MainActivity second = startEditor().get();                 // refreshAdHolder
        assertSame(holder, MainActivity.editorAdHolder);
        // No ad ever fills here, so the shared helper's interstitial stays unloaded.
        assertFalse(holder.interstitialHelper.interstitialAd.isLoaded());

        // Nothing loaded: showInterstitial shows nothing, asks again, and the picker opens
        second.findViewById(R.id.buttonObjects).performClick();
        second.findViewById(R.id.buttonObjects).performClick();
        assertEquals(0, MainActivity.interstitialShowCount);
        assertEquals(98, shadowOf(second).getNextStartedActivityForResult().requestCode);

        // A pro user's input screen makes none; the editor then makes its own
        MainActivity.adHolder = null;
        MainActivity.editorAdHolder = null;
        // With isPro set, the input screen builds no holder, and the editor, finding none, builds
        // its own with a helper.
        MainActivity.isPro = true;
        openInputScreen();
        assertNull(MainActivity.adHolder);
        startEditor();
        assertNotNull(MainActivity.editorAdHolder.interstitialHelper);
    }

    @Test
    public void ratePromptComesAfterFiveLaunchesAndADay() {
        // The rater keeps launch_count, first_launch and dont_show_again in its own preferences
        // file.
        SharedPreferences rater = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        startEditor();
        startEditor();
        assertEquals(2, rater.getInt("launch_count", 0));           // each editor start counts
        // Setting the count to 4 makes the next start the fifth; with first_launch still today,
        // the day rule alone holds the prompt back.
        rater.edit().putInt("launch_count", 4).commit();
        startEditor();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());       // five launches, but the same day

        long twoDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        // Moving first_launch two days back meets the day rule, and this start is the sixth.
        rater.edit().putLong("first_launch", twoDaysAgo).commit();
        startEditor();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();   // Later: counting starts again
        ShadowLooper.idleMainLooper();
        assertFalse(prompt.isShowing());
        ShadowAlertDialog.reset();
        startEditor();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Later reset the counter, so the one start since then gives 1 and no prompt.
        assertEquals(1, rater.getInt("launch_count", 0));

        // Both conditions are set again directly, so the very next start prompts.
        rater.edit().putLong("first_launch", twoDaysAgo).putInt("launch_count", 4).commit();
        MainActivity editor = startEditor().get();
        // The positive button opens the store page for this package and sets dont_show_again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + app.getPackageName()));
        assertTrue(rater.getBoolean("dont_show_again", false));
    }

    @Test
    public void updateNoticeIsClearedShownAndOpensTheStore() {
        // The update flag lives in the app's own preferences, and the editor clears it when it
        // shows the notice.
        SharedPreferences prefs = app.getSharedPreferences("WISH_GREETING_CARD_PREF", Context.MODE_PRIVATE);
        startEditor();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs.edit().putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", true).commit();
        MainActivity editor = startEditor().get();
        // Reading with a default of true shows the editor wrote false rather than leaving the key
        // absent.
        assertFalse(prefs.getBoolean("IS_APPLICATION_UPDATE_AVAILABLE", true));
        ShadowAlertDialog notice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notice.getMessage().toString().contains("please uninstall first"));   // not from the store
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.play_store_app_url),
                shadowOf(editor).getNextStartedActivity().getDataString());

        // Once the store's installer package is recorded as the installer, the notice asks the
        // user to update instead.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        prefs.edit().putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", true).commit();
        startEditor();
        assertEquals("New version is available in Google Play Store, please update.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * keysAndValues alternate key and value, and an odd count would index past the end. The
     * notification is read from id 0, where the service posts it, so a later push is read from the
     * same id.
     */
    private Notification receivePush(String... keysAndValues) {
        RallarelFcmService service = Robolectric.setupService(RallarelFcmService.class);
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    /** Taps the notification: StartActivity gets its intent, and what it starts next is returned. */
    private Intent tap(Notification notification) {
        // The content intent is a PendingIntent; its shadow gives back the wrapped Intent, which
        // is what a tap delivers.
        Intent sent = shadowOf(notification.contentIntent).getSavedIntent();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, sent).setup().get();
        // StartActivity finishes at once after handing the push on.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheLink() throws Exception {
        Notification n = receivePush("title", "Party time", "message", "Cards for Sunday", "link", "https://example.org/p");
        assertEquals("Party time", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cards for Sunday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent sent = shadowOf(n.contentIntent).getSavedIntent();
        // The message text travels on the tap intent as MessageData.
        assertEquals("Cards for Sunday", sent.getStringExtra("MessageData"));
        Intent opened = tap(n);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/p", opened.getDataString());

        n = receivePush("link", "");                                  // no title, no text, no link
        // Missing title and text fall back to fixed defaults.
        assertEquals("Lumenworks", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Have a great day ahead...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("PromotionData"));
        // With no link, the tap leads to the input screen instead of a viewer.
        assertEquals(Invitation_Input.class.getName(), tap(n).getComponent().getClassName());

        // getServiceInfo throws NameNotFoundException when the manifest does not declare the token
        // service, which fails the test.
        app.getPackageManager().getServiceInfo(new ComponentName(app, RallarelFirebaseInstanceIDService.class), 0);
    }

    @Test
    public void pushImageGivesBigPictureAndAFailedDownloadGivesText() throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, read back through getAddress. Only /card.png
        // is served, so any other path gets the server's 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/card.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Notification n = receivePush("title", "New cards", "image", base + "/card.png");
            // A downloaded image selects BigPictureStyle, recorded in the extras as the template's
            // class name.
            assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
            assertEquals("New cards", n.extras.getString(Notification.EXTRA_TITLE));

            n = receivePush("title", "New cards", "image", base + "/missing.png");   // 404
            // After a failed download the notification has no style template but still carries a
            // large icon.
            assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
            assertNotNull(n.getLargeIcon());
        } finally {
            // stop(0) shuts the server without waiting, and the finally block runs it even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void applicationClassStartsTheApp() {
        // Robolectric creates the application class the manifest declares.
        assertTrue(app instanceof RallarelApp);
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(Invitation_Input.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
