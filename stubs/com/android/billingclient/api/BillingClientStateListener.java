// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): the billing client's connection callbacks.
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
