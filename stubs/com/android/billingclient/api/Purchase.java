// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): a purchase,
// read from the store's purchase JSON like the real class (orderId, packageName, productId,
// purchaseTime, purchaseToken, purchaseState, autoRenewing, acknowledged) together with its
// signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

	public @interface PurchaseState {
		int PURCHASED = 1;
		int PENDING   = 2;
	}

	private final String     originalJson;
	private final String     signature;
	private final JSONObject parsedJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.parsedJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId() {
		String orderId = parsedJson.optString("orderId");
		return orderId.isEmpty() ? null : orderId;
	}

	public String getPackageName() {
		return parsedJson.optString("packageName");
	}

	public List<String> getProducts() {
		List<String> products = new ArrayList<>();
		if (parsedJson.has("productId")) {
			products.add(parsedJson.optString("productId"));
		}
		return products;
	}

	public long getPurchaseTime() {
		return parsedJson.optLong("purchaseTime");
	}

	public String getPurchaseToken() {
		return parsedJson.optString("purchaseToken");
	}

	/** The store writes 4 for a pending purchase. */
	public int getPurchaseState() {
		return parsedJson.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
	}

	public boolean isAutoRenewing() {
		return parsedJson.optBoolean("autoRenewing");
	}

	public boolean isAcknowledged() {
		return parsedJson.optBoolean("acknowledged", true);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
