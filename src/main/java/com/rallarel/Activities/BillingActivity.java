package com.rallarel.Activities;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallarel.billing.IabHelper;

/**
 * Base class for screens that offer an in-app purchase. It sets up IabHelper and runs the purchase
 * flow. This build can make no purchase, so every purchase answers "unpaid" and nothing here ever
 * marks the user as paid (MainActivity.isPro is only restored from a stored IS_PRO).
 */
public class BillingActivity extends AppCompatActivity {

    private static final String TAG = "BillingActivity";

    private IabHelper billingHelper;
    private boolean showBillingMessages;

    /**
     * Creates the billing helper (disposing any earlier one) and starts its setup.
     *
     * @param enableDebugLogging logs the helper's steps
     * @param showMessages       tells the user with a Toast when a purchase cannot be made
     */
    public void setupBilling(boolean enableDebugLogging, boolean showMessages) {
        showBillingMessages = showMessages;
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = new IabHelper(this);
        billingHelper.enableDebugLogging(enableDebugLogging);
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(boolean billingAvailable, String message) {
                Log.d(TAG, "Billing setup finished: available=" + billingAvailable + " " + message);
            }
        });
    }

    public IabHelper getBillingHelper() {
        return billingHelper;
    }

    /** Runs the purchase of sku; the answer is always "unpaid", told to the user as a message. */
    public void purchase(final Activity activity, String sku) {
        IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(boolean paid, String purchasedSku, String message) {
                Log.d(TAG, "Purchase of " + purchasedSku + " finished: paid=" + paid + " " + message);
                if (showBillingMessages && activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        if (billingHelper == null) {
            setupBilling(false, true);
        }
        billingHelper.launchPurchaseFlow(activity, sku, IabHelper.PURCHASE_REQUEST_CODE, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }
}
