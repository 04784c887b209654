// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): receives the results of billing flows.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
