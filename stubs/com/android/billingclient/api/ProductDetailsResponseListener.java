// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): receives the answer of a product details query.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
