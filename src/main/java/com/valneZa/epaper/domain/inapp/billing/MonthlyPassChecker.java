package com.valneZa.epaper.domain.inapp.billing;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.valneZa.epaper.di.qualifiers.PurchasePreference;
import com.valneZa.epaper.misc.helpers.L;

import org.json.JSONException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stores the store subscription (monthly pass) the billing library last reported, and tells
 * whether it is active. The pass runs in monthly periods from its purchase time: an auto-renewing
 * one stays active, one that no longer renews ends with the period in which the store last
 * reported it.
 */
@Singleton
public class MonthlyPassChecker {
	private static final String KEY_ORDER_ID           = "MONTHLY_PASS_ORDER_ID";
	private static final String KEY_PRODUCT_ID         = "MONTHLY_PASS_PRODUCT_ID";
	private static final String KEY_PURCHASE_TIME      = "MONTHLY_PASS_PURCHASE_TIME";
	private static final String KEY_TOKEN              = "MONTHLY_PASS_TOKEN";
	private static final String KEY_AUTO_RENEWING      = "MONTHLY_PASS_AUTO_RENEWING";
	private static final String KEY_CONFIRMED_TIME     = "MONTHLY_PASS_CONFIRMED_TIME";
	private static final String KEY_PURCHASE_JSON      = "MONTHLY_PASS_PURCHASE_JSON";
	private static final String KEY_PURCHASE_SIGNATURE = "MONTHLY_PASS_PURCHASE_SIGNATURE";

	private final SharedPreferences preferences;

	@Inject
	public MonthlyPassChecker(@PurchasePreference SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public boolean isPassActive() {
		Date expirationDate = getExpirationDate();
		return expirationDate != null && expirationDate.after(new Date());
	}

	/**
	 * Stores the subscription; an order id and a purchase both null clear it.
	 */
	public void storeSubscription(String orderId, List<String> products, long purchaseTime, String token,
			Purchase purchase) {
		SharedPreferences.Editor editor = preferences.edit();
		if (orderId == null && purchase == null) {
			editor.remove(KEY_ORDER_ID)
					.remove(KEY_PRODUCT_ID)
					.remove(KEY_PURCHASE_TIME)
					.remove(KEY_TOKEN)
					.remove(KEY_AUTO_RENEWING)
					.remove(KEY_CONFIRMED_TIME)
					.remove(KEY_PURCHASE_JSON)
					.remove(KEY_PURCHASE_SIGNATURE)
					.apply();
			return;
		}
		editor.putString(KEY_ORDER_ID, orderId == null ? "" : orderId);
		if (products != null && !products.isEmpty()) {
			editor.putString(KEY_PRODUCT_ID, products.get(0));
		} else {
			editor.remove(KEY_PRODUCT_ID);
		}
		editor.putLong(KEY_PURCHASE_TIME, purchaseTime);
		if (token != null) {
			editor.putString(KEY_TOKEN, token);
		} else {
			editor.remove(KEY_TOKEN);
		}
		editor.putLong(KEY_CONFIRMED_TIME, System.currentTimeMillis());
		if (purchase != null) {
			editor.putBoolean(KEY_AUTO_RENEWING, purchase.isAutoRenewing())
					.putString(KEY_PURCHASE_JSON, purchase.getOriginalJson())
					.putString(KEY_PURCHASE_SIGNATURE, purchase.getSignature());
		} else {
			editor.remove(KEY_AUTO_RENEWING)
					.remove(KEY_PURCHASE_JSON)
					.remove(KEY_PURCHASE_SIGNATURE);
		}
		editor.apply();
	}

	/**
	 * Order id of the stored subscription, "" when there is none.
	 */
	@NonNull
	public String getOrderId() {
		String orderId = preferences.getString(KEY_ORDER_ID, "");
		return orderId == null ? "" : orderId;
	}

	/**
	 * Purchase token of the stored subscription (the one a new subscription replaces), null when
	 * there is none.
	 */
	@Nullable
	public String getToken() {
		return preferences.getString(KEY_TOKEN, null);
	}

	/**
	 * The stored subscription as the store delivered it, null when there is none.
	 */
	@Nullable
	public Purchase getGooglePurchaseObject() {
		String json = preferences.getString(KEY_PURCHASE_JSON, null);
		if (json == null) {
			return null;
		}
		try {
			return new Purchase(json, preferences.getString(KEY_PURCHASE_SIGNATURE, ""));
		} catch (JSONException e) {
			L.e("Stored subscription purchase could not be read: " + e);
			return null;
		}
	}

	/**
	 * Purchase token of the stored store purchase object, null when there is none.
	 */
	@Nullable
	public String getGetPurchaseToken() {
		Purchase purchase = getGooglePurchaseObject();
		return purchase == null ? null : purchase.getPurchaseToken();
	}

	@Nullable
	public String getProductId() {
		return preferences.getString(KEY_PRODUCT_ID, null);
	}

	/**
	 * Purchase time of the stored subscription in milliseconds, -1 when there is none.
	 */
	public long getPassTime() {
		return preferences.getLong(KEY_PURCHASE_TIME, -1L);
	}

	/**
	 * End of the current monthly period, null when no subscription is stored.
	 */
	@Nullable
	public Date getExpirationDate() {
		long passTime = getPassTime();
		if (passTime <= 0) {
			return null;
		}
		long coveredUntil = preferences.getBoolean(KEY_AUTO_RENEWING, false)
				? System.currentTimeMillis()
				: preferences.getLong(KEY_CONFIRMED_TIME, passTime);
		Calendar expiration = Calendar.getInstance();
		expiration.setTimeInMillis(passTime);
		expiration.add(Calendar.MONTH, 1);
		while (expiration.getTimeInMillis() <= coveredUntil) {
			expiration.add(Calendar.MONTH, 1);
		}
		return expiration.getTime();
	}
}
