// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): receives the result of acknowledging a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
