// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): what a billing
// flow buys (product details with the chosen offer) and, for a subscription change, the purchase
// it replaces.
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingFlowParams {
	private final List<ProductDetailsParams> productDetailsParamsList;
	private final SubscriptionUpdateParams   subscriptionUpdateParams;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList,
			SubscriptionUpdateParams subscriptionUpdateParams) {
		this.productDetailsParamsList = productDetailsParamsList;
		this.subscriptionUpdateParams = subscriptionUpdateParams;
	}

	List<ProductDetailsParams> getProductDetailsParamsList() {
		return productDetailsParamsList;
	}

	@NonNull
	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private List<ProductDetailsParams> productDetailsParamsList;
		private SubscriptionUpdateParams   subscriptionUpdateParams;

		private Builder() {
		}

		@NonNull
		public Builder setProductDetailsParamsList(@NonNull List<ProductDetailsParams> productDetailsParamsList) {
			this.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		@NonNull
		public Builder setSubscriptionUpdateParams(@NonNull SubscriptionUpdateParams subscriptionUpdateParams) {
			this.subscriptionUpdateParams = subscriptionUpdateParams;
			return this;
		}

		@NonNull
		public BillingFlowParams build() {
			if (productDetailsParamsList == null || productDetailsParamsList.isEmpty()) {
				throw new IllegalArgumentException("Details of the products must be provided.");
			}
			return new BillingFlowParams(
					Collections.unmodifiableList(new ArrayList<>(productDetailsParamsList)),
					subscriptionUpdateParams);
		}
	}

	public static final class ProductDetailsParams {
		private final ProductDetails productDetails;
		private final String         offerToken;

		private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
			this.productDetails = productDetails;
			this.offerToken = offerToken;
		}

		ProductDetails getProductDetails() {
			return productDetails;
		}

		String getOfferToken() {
			return offerToken;
		}

		@NonNull
		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private ProductDetails productDetails;
			private String         offerToken;

			private Builder() {
			}

			@NonNull
			public Builder setProductDetails(@NonNull ProductDetails productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			@NonNull
			public Builder setOfferToken(@NonNull String offerToken) {
				this.offerToken = offerToken;
				return this;
			}

			@NonNull
			public ProductDetailsParams build() {
				if (productDetails == null) {
					throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
				}
				if (productDetails.getSubscriptionOfferDetails() != null && offerToken == null) {
					throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
				}
				return new ProductDetailsParams(productDetails, offerToken);
			}
		}
	}

	public static final class SubscriptionUpdateParams {
		public @interface ReplacementMode {
			int WITH_TIME_PRORATION = 1;
		}

		private final String oldPurchaseToken;

		private SubscriptionUpdateParams(String oldPurchaseToken) {
			this.oldPurchaseToken = oldPurchaseToken;
		}

		@NonNull
		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private String oldPurchaseToken;

			private Builder() {
			}

			@NonNull
			public Builder setOldPurchaseToken(@NonNull String purchaseToken) {
				this.oldPurchaseToken = purchaseToken;
				return this;
			}

			@NonNull
			public Builder setSubscriptionReplacementMode(@ReplacementMode int subscriptionReplacementMode) {
				return this;
			}

			@NonNull
			public SubscriptionUpdateParams build() {
				if (oldPurchaseToken == null || oldPurchaseToken.isEmpty()) {
					throw new IllegalArgumentException("Old SKU purchase token must be provided.");
				}
				return new SubscriptionUpdateParams(oldPurchaseToken);
			}
		}
	}
}
