// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): a product of
// the billing catalogue (productId, type, subscription offers with pricing phases, or the
// one-time purchase offer), read from the catalogue's JSON entry.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
	private final String                         productId;
	/**
	 * Only readable inside the package here; the real class offers it through getProductType().
	 */
	final String                                 productType;
	private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
	private final OneTimePurchaseOfferDetails    oneTimePurchaseOfferDetails;

	/**
	 * Takes parsed JSON; the real class is built from the JSON string.
	 */
	ProductDetails(JSONObject json) throws JSONException {
		this.productId = json.getString("productId");
		this.productType = json.getString("type");
		JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
		if (offers != null) {
			subscriptionOfferDetails = new ArrayList<>();
			for (int i = 0; i < offers.length(); i++) {
				subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
			}
		} else {
			subscriptionOfferDetails = null;
		}
		JSONObject oneTimeOffer = json.optJSONObject("oneTimePurchaseOfferDetails");
		this.oneTimePurchaseOfferDetails = oneTimeOffer != null ? new OneTimePurchaseOfferDetails(oneTimeOffer) : null;
	}

	public String getProductId() {
		return productId;
	}

	/** Offers of a subscription; null for an in-app product. */
	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		return subscriptionOfferDetails;
	}

	/** Offer of an in-app product; null for a subscription. */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return oneTimePurchaseOfferDetails;
	}

	public static final class SubscriptionOfferDetails {
		private final String        offerToken;
		private final PricingPhases pricingPhases;

		SubscriptionOfferDetails(JSONObject json) throws JSONException {
			this.offerToken = json.getString("offerIdToken");
			this.pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
		}

		public String getOfferToken() {
			return offerToken;
		}

		public PricingPhases getPricingPhases() {
			return pricingPhases;
		}
	}

	public static final class PricingPhases {
		private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

		PricingPhases(JSONArray json) throws JSONException {
			for (int i = 0; i < json.length(); i++) {
				pricingPhaseList.add(new PricingPhase(json.getJSONObject(i)));
			}
		}

		public List<PricingPhase> getPricingPhaseList() {
			return pricingPhaseList;
		}
	}

	public static final class PricingPhase {
		private final String formattedPrice;

		PricingPhase(JSONObject json) throws JSONException {
			this.formattedPrice = json.getString("formattedPrice");
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}

	public static final class OneTimePurchaseOfferDetails {
		private final String formattedPrice;

		OneTimePurchaseOfferDetails(JSONObject json) throws JSONException {
			this.formattedPrice = json.getString("formattedPrice");
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}
}
