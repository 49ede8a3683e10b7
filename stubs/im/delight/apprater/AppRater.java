// Stand-in for im.delight.apprater.AppRater (the "AppRater" library by delight.im), which no Maven
// repository serves. Only the members the app calls: the constructor, setDaysBeforePrompt,
// setLaunchesBeforePrompt and show().
package im.delight.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the app's launches and remembers the first one in SharedPreferences. Once both the days
 * and the launches set here are reached, show() shows a "rate this app" dialog. "Rate now" opens
 * the app's store page and stops asking, "Later" starts the count again, "No, thanks" stops asking.
 */
public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final String MARKET_URI = "market://details?id=";
    private static final String WEB_URI = "https://play.google.com/store/apps/details?id=";

    private final Context mContext;
    private final String mPackageName;
    private int mDaysBeforePrompt = 3;
    private int mLaunchesBeforePrompt = 7;

    public AppRater(Context context) {
        mContext = context;
        mPackageName = context.getPackageName();
    }

    public AppRater setDaysBeforePrompt(int days) {
        mDaysBeforePrompt = days;
        return this;
    }

    public AppRater setLaunchesBeforePrompt(int launches) {
        mLaunchesBeforePrompt = launches;
        return this;
    }

    /**
     * Counts this launch. Returns the dialog, already shown, when the days and launches are
     * reached and the user has not turned the prompt off; otherwise null.
     */
    public AlertDialog show() {
        final SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return null;
        }

        long now = System.currentTimeMillis();
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, launchCount);
        if (firstLaunch == 0) {
            firstLaunch = now;
            editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
        }
        editor.apply();

        if (launchCount < mLaunchesBeforePrompt || now < firstLaunch + mDaysBeforePrompt * DAY_MILLIS) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rate this app");
        builder.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
        builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStorePage();
                prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putInt(KEY_LAUNCH_COUNT, 0)
                        .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                dialog.dismiss();
            }
        });
        return builder.show();
    }

    /**
     * The store app's page through market://, or the web page when no app handles market://.
     */
    private void openStorePage() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + mPackageName));
        if (!(mContext instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (market.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(market);
                return;
            }
        } catch (ActivityNotFoundException ignored) {
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URI + mPackageName));
        if (!(mContext instanceof Activity)) {
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(web);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
