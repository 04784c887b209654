// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): receives the answer of a purchases query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
