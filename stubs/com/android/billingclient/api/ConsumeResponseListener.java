// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): receives the result of consuming a purchase.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
