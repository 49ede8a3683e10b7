package com.rallarel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vcsapps1.birthday_invitation.R;

/**
 * The help-us links. The addresses are string resources: play_store_developer_url (the
 * developer's store page), play_store_app_url and market_app_uri (an app's store page on the web
 * and in the store app), facebook_page_url. An app page address that ends in "=" (such as
 * "...details?id=") gets the package name appended; a complete address is used as it is.
 */
public class AppLinks {

    /**
     * Opens the developer's page in the store, listing the other apps.
     *
     * @param source the caller's code (0 from the help-us dialog); it does not change the page
     */
    public static void showMoreApps(Activity activity, int source) {
        view(activity, activity.getString(R.string.play_store_developer_url));
    }

    /**
     * Offers the web store link of packageName through the share chooser.
     */
    public static void shareApp(Activity activity, String packageName) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, appPage(activity, R.string.play_store_app_url, packageName));
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_chooser_title)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void openFacebookPage(Activity activity) {
        view(activity, activity.getString(R.string.facebook_page_url));
    }

    /**
     * Opens this app's page in the store app (market://); when no app handles that, the web page.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(appPage(activity, R.string.market_app_uri, packageName)));
        try {
            if (market.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(market);
                return;
            }
        } catch (ActivityNotFoundException ignored) {
        }
        view(activity, appPage(activity, R.string.play_store_app_url, packageName));
    }

    private static String appPage(Activity activity, int addressRes, String packageName) {
        String address = activity.getString(addressRes);
        return address.endsWith("=") ? address + packageName : address;
    }

    private static void view(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
