/*
 * Stand-in for the in-app billing helper: the store's billing service can't be had here, so this
 * only lets the app's code run. It hands the buy PendingIntent and request code to the launcher
 * Handler the app gives it, and answers every purchase unpaid; only a test's own call to
 * pay(sku) marks the next answer for that product paid.
 */
package com.inapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class IabHelper {

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result);
	}

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static String paidSku;

	private int requestCode;
	private String sku;
	private OnIabPurchaseFinishedListener listener;

	public IabHelper(Context context) {
	}

	/** A test's own call: the store answers the next purchase of sku as paid. */
	public static void pay(String sku) {
		paidSku = sku;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, Handler launcher) {
		this.sku = sku;
		this.requestCode = requestCode;
		this.listener = listener;
		Intent buyIntent = new Intent("com.inapp.util.BUY").putExtra("sku", sku);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, requestCode, buyIntent,
				PendingIntent.FLAG_IMMUTABLE);
		launcher.obtainMessage(0, requestCode, 0, pendingIntent).sendToTarget();
	}

	/** Returns false when the result is not this helper's purchase. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener finished = listener;
		listener = null;
		boolean paid = resultCode == Activity.RESULT_OK && sku.equals(paidSku);
		paidSku = null;
		finished.onIabPurchaseFinished(paid ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
				: new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"));
		return true;
	}
}
