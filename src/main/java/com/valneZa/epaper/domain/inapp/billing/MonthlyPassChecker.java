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
	 * Stores the subscription; a null purchase clears it. Order id, products, time and token are the
	 * purchase's own and are read back from it.
	 */
	public void storeSubscription(String orderId, List<String> products, long purchaseTime, String token,
			Purchase purchase) {
		if (purchase == null) {
			preferences.edit()
					.remove(KEY_CONFIRMED_TIME)
					.remove(KEY_PURCHASE_JSON)
					.remove(KEY_PURCHASE_SIGNATURE)
					.apply();
			return;
		}
		preferences.edit()
				.putLong(KEY_CONFIRMED_TIME, System.currentTimeMillis())
				.putString(KEY_PURCHASE_JSON, purchase.getOriginalJson())
				.putString(KEY_PURCHASE_SIGNATURE, purchase.getSignature())
				.apply();
	}

	/**
	 * Order id of the stored subscription, "" when there is none.
	 */
	@NonNull
	public String getOrderId() {
		Purchase purchase = getGooglePurchaseObject();
		String orderId = purchase == null ? null : purchase.getOrderId();
		return orderId == null ? "" : orderId;
	}

	/**
	 * Purchase token of the stored subscription (the one a new subscription replaces), null when
	 * there is none.
	 */
	@Nullable
	public String getToken() {
		Purchase purchase = getGooglePurchaseObject();
		return purchase == null ? null : purchase.getPurchaseToken();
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

	@Nullable
	public String getGetPurchaseToken() {
		return getToken();
	}

	@Nullable
	public String getProductId() {
		Purchase purchase = getGooglePurchaseObject();
		return purchase == null || purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0);
	}

	/**
	 * Purchase time of the stored subscription in milliseconds, -1 when there is none.
	 */
	public long getPassTime() {
		Purchase purchase = getGooglePurchaseObject();
		return purchase == null ? -1L : purchase.getPurchaseTime();
	}

	/**
	 * End of the current monthly period, null when no subscription is stored.
	 */
	@Nullable
	public Date getExpirationDate() {
		Purchase purchase = getGooglePurchaseObject();
		if (purchase == null || purchase.getPurchaseTime() <= 0) {
			return null;
		}
		long passTime = purchase.getPurchaseTime();
		long coveredUntil = purchase.isAutoRenewing()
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
