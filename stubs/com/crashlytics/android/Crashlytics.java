// Stand-in for com.crashlytics.android.Crashlytics from the retired Crashlytics SDK
// (com.crashlytics.sdk.android:crashlytics), which no repository serves any more. It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
