package com.rallarel.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.vcsapps1.birthday_invitation.R;

/**
 * In-app billing helper. It binds to the store's in-app billing service with an explicit intent.
 * This build holds no client for that service's interface and no licence key, so no purchase can
 * ever be made or verified: every purchase answers "unpaid" with a message for the user. Nothing
 * here marks a user as paid.
 */
public class IabHelper {

    public static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BILLING_SERVICE_PACKAGE = "com.android.vending";
    /** Request code of the purchase flow; must differ from the caller's own request codes. */
    public static final int PURCHASE_REQUEST_CODE = 10001;

    private static final String TAG = "IabHelper";

    /** Told once when setup has finished, with whether the billing service could be reached. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(boolean billingAvailable, String message);
    }

    /** Told when a purchase has finished; paid is false for every purchase in this build. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean paid, String sku, String message);
    }

    private final Context context;
    private boolean debugLogging;
    private boolean setupDone;
    private boolean billingAvailable;
    private boolean disposed;
    private ServiceConnection serviceConnection;
    private IBinder service;
    /** Request code of the last purchase flow started, -1 before any. */
    private int purchaseRequestCode = -1;

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isBillingAvailable() {
        return billingAvailable;
    }

    /**
     * Binds to the store's billing service. Where the bind fails (no such service installed, or
     * refused), setup finishes at once with billing unavailable; a connection that brings no
     * binder also reports billing unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (disposed) {
            finishSetup(false, "IabHelper was disposed.", listener);
            return;
        }
        if (serviceConnection != null || setupDone) {
            logDebug("Setup already started.");
            return;
        }
        Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
        serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (disposed) return;
                service = binder;
                if (binder == null) {
                    finishSetup(false, context.getString(R.string.billing_unavailable), listener);
                } else {
                    finishSetup(true, "Billing service connected.", listener);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
                billingAvailable = false;
            }
        };

        boolean bound;
        try {
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logDebug("Bind failed: " + e);
            bound = false;
        }
        if (!bound) {
            serviceConnection = null;
            finishSetup(false, context.getString(R.string.billing_unavailable), listener);
        }
    }

    private void finishSetup(boolean available, String message, OnIabSetupFinishedListener listener) {
        setupDone = true;
        billingAvailable = available;
        logDebug("Setup finished: available=" + available + " (" + message + ")");
        if (listener != null) listener.onIabSetupFinished(available, message);
    }

    /**
     * Starts the purchase of sku. No purchase can be made in this build, so the listener is told
     * at once that the item is not paid, with the reason as its message.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        String message;
        if (disposed || !setupDone || !billingAvailable || service == null) {
            message = context.getString(R.string.billing_unavailable);
        } else {
            message = context.getString(R.string.billing_purchase_not_possible);
        }
        logDebug("Purchase of " + sku + " not made: " + message);
        if (listener != null) listener.onIabPurchaseFinished(false, sku, message);
    }

    /**
     * Takes an activity result. Returns false for results that are not the purchase flow's
     * request code, so the caller handles them; its own result is taken (and nothing is paid).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed || purchaseRequestCode == -1 || requestCode != purchaseRequestCode) {
            return false;
        }
        logDebug("Purchase result " + resultCode + " taken; it cannot be verified, so nothing is paid.");
        purchaseRequestCode = -1;
        return true;
    }

    /** Unbinds from the billing service. The helper cannot be used afterwards. */
    public void dispose() {
        logDebug("Disposing.");
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                logDebug("Unbind failed: " + e);
            }
        }
        serviceConnection = null;
        service = null;
        billingAvailable = false;
        setupDone = false;
        disposed = true;
    }

    private void logDebug(String msg) {
        if (debugLogging) Log.d(TAG, msg);
    }
}
