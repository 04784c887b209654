// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): what a billing
// flow buys (product details with the chosen offer) and, for a subscription change, the purchase
// it replaces.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
	final List<ProductDetailsParams> productDetailsParamsList;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
		this.productDetailsParamsList = productDetailsParamsList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private List<ProductDetailsParams> productDetailsParamsList;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			this.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		/** The store replaces the old subscription itself; the stand-in only takes the call. */
		public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(productDetailsParamsList);
		}
	}

	public static final class ProductDetailsParams {
		final ProductDetails productDetails;

		private ProductDetailsParams(ProductDetails productDetails) {
			this.productDetails = productDetails;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private ProductDetails productDetails;

			public Builder setProductDetails(ProductDetails productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			/**
			 * The offer token is dropped here; the real builder keeps it so the flow buys that
			 * subscription offer.
			 */
			public Builder setOfferToken(String offerToken) {
				return this;
			}

			public ProductDetailsParams build() {
				return new ProductDetailsParams(productDetails);
			}
		}
	}

	public static final class SubscriptionUpdateParams {
		public @interface ReplacementMode {
			int WITH_TIME_PRORATION = 1;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			/**
			 * Ignores its argument, as does the next setter; the real builder keeps both for the
			 * flow.
			 */
			public Builder setOldPurchaseToken(String purchaseToken) {
				return this;
			}

			public Builder setSubscriptionReplacementMode(@ReplacementMode int subscriptionReplacementMode) {
				return this;
			}

			public SubscriptionUpdateParams build() {
				return new SubscriptionUpdateParams();
			}
		}
	}
}
