// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): a product of
// the billing catalogue (productId, type, subscription offers with pricing phases, or the
// one-time purchase offer), read from the catalogue's JSON entry.
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
	private final String                         jsonString;
	private final String                         productId;
	private final String                         productType;
	private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
	private final OneTimePurchaseOfferDetails    oneTimePurchaseOfferDetails;

	ProductDetails(@NonNull JSONObject json) throws JSONException {
		this.jsonString = json.toString();
		this.productId = json.getString("productId");
		this.productType = json.getString("type");
		JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
		if (offers != null) {
			List<SubscriptionOfferDetails> offerList = new ArrayList<>();
			for (int i = 0; i < offers.length(); i++) {
				offerList.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
			}
			this.subscriptionOfferDetails = Collections.unmodifiableList(offerList);
		} else {
			this.subscriptionOfferDetails = null;
		}
		JSONObject oneTimeOffer = json.optJSONObject("oneTimePurchaseOfferDetails");
		this.oneTimePurchaseOfferDetails = oneTimeOffer != null ? new OneTimePurchaseOfferDetails(oneTimeOffer) : null;
	}

	@NonNull
	public String getProductId() {
		return productId;
	}

	@NonNull
	String getProductType() {
		return productType;
	}

	/** Offers of a subscription; null for an in-app product. */
	@Nullable
	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		return subscriptionOfferDetails;
	}

	/** Offer of an in-app product; null for a subscription. */
	@Nullable
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return oneTimePurchaseOfferDetails;
	}

	@NonNull
	@Override
	public String toString() {
		return "ProductDetails{jsonString='" + jsonString + "'}";
	}

	public static final class SubscriptionOfferDetails {
		private final String        offerToken;
		private final PricingPhases pricingPhases;

		SubscriptionOfferDetails(JSONObject json) throws JSONException {
			this.offerToken = json.getString("offerIdToken");
			this.pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
		}

		@NonNull
		public String getOfferToken() {
			return offerToken;
		}

		@NonNull
		public PricingPhases getPricingPhases() {
			return pricingPhases;
		}
	}

	public static final class PricingPhases {
		private final List<PricingPhase> pricingPhaseList;

		PricingPhases(JSONArray json) throws JSONException {
			List<PricingPhase> phases = new ArrayList<>();
			for (int i = 0; i < json.length(); i++) {
				phases.add(new PricingPhase(json.getJSONObject(i)));
			}
			this.pricingPhaseList = Collections.unmodifiableList(phases);
		}

		@NonNull
		public List<PricingPhase> getPricingPhaseList() {
			return pricingPhaseList;
		}
	}

	public static final class PricingPhase {
		private final String formattedPrice;

		PricingPhase(JSONObject json) throws JSONException {
			this.formattedPrice = json.getString("formattedPrice");
		}

		@NonNull
		public String getFormattedPrice() {
			return formattedPrice;
		}
	}

	public static final class OneTimePurchaseOfferDetails {
		private final String formattedPrice;

		OneTimePurchaseOfferDetails(JSONObject json) throws JSONException {
			this.formattedPrice = json.getString("formattedPrice");
		}

		@NonNull
		public String getFormattedPrice() {
			return formattedPrice;
		}
	}
}
