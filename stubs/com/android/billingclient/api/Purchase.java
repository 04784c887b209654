// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): a purchase,
// read from the store's purchase JSON like the real class (orderId, packageName,
// productIds/productId, purchaseTime, purchaseToken/token, purchaseState, autoRenewing,
// acknowledged) together with its signature.
package com.android.billingclient.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {

	public @interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED         = 1;
		int PENDING           = 2;
	}

	/** purchaseState value the store uses for a pending purchase */
	private static final int STORE_STATE_PENDING = 4;

	private final String     originalJson;
	private final String     signature;
	private final JSONObject parsedJson;

	public Purchase(@NonNull String jsonPurchaseInfo, @NonNull String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.parsedJson = new JSONObject(jsonPurchaseInfo);
	}

	@Nullable
	public String getOrderId() {
		String orderId = parsedJson.optString("orderId");
		return TextUtils.isEmpty(orderId) ? null : orderId;
	}

	@NonNull
	public String getPackageName() {
		return parsedJson.optString("packageName");
	}

	@NonNull
	public List<String> getProducts() {
		List<String> products = new ArrayList<>();
		JSONArray productIds = parsedJson.optJSONArray("productIds");
		if (productIds != null) {
			for (int i = 0; i < productIds.length(); i++) {
				products.add(productIds.optString(i));
			}
		} else if (parsedJson.has("productId")) {
			products.add(parsedJson.optString("productId"));
		}
		return products;
	}

	public long getPurchaseTime() {
		return parsedJson.optLong("purchaseTime");
	}

	@NonNull
	public String getPurchaseToken() {
		return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
	}

	public int getPurchaseState() {
		return parsedJson.optInt("purchaseState", PurchaseState.PURCHASED) == STORE_STATE_PENDING
				? PurchaseState.PENDING
				: PurchaseState.PURCHASED;
	}

	public boolean isAutoRenewing() {
		return parsedJson.optBoolean("autoRenewing");
	}

	public boolean isAcknowledged() {
		return parsedJson.optBoolean("acknowledged", true);
	}

	@NonNull
	public String getOriginalJson() {
		return originalJson;
	}

	@NonNull
	public String getSignature() {
		return signature;
	}

	@NonNull
	@Override
	public String toString() {
		return "Purchase. Json: " + originalJson;
	}
}
