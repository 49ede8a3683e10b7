package com.rallarel.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Launcher. It opens the input screen, or, when started from a push notification with a
 * non-empty "PromotionData" link, opens that link; then it finishes.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String promotionLink = getIntent() != null ? getIntent().getStringExtra("PromotionData") : null;
        boolean linkOpened = false;
        if (promotionLink != null && promotionLink.trim().length() > 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promotionLink.trim())));
                linkOpened = true;
            } catch (Exception e) {
                // No app can open the link: the input screen opens instead.
                Log.w("StartActivity", "Cannot open " + promotionLink, e);
            }
        }
        if (!linkOpened) {
            startActivity(new Intent(this, Invitation_Input.class));
        }
        finish();
    }
}
