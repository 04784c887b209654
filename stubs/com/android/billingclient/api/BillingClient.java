// Stand-in for Google Play Billing (com.android.billingclient, 6.x/7.x API shape): the billing
// service. Its products come from the catalogue file named by the system property
// epaper.billing.catalogue (default stubs/data/billing-products.json, relative to the working
// directory); without a readable catalogue the service is unavailable. The account owns no
// purchases at first, and a billing flow ends with USER_CANCELED: nothing is paid. Only a test can
// make a flow paid, through the test-only testPurchaseResponder. Paid purchases stay owned by the
// application until consumed. Callbacks run on the main thread, as with the real
// client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {

	public @interface BillingResponseCode {
		int OK                  = 0;
		int USER_CANCELED       = 1;
		int BILLING_UNAVAILABLE = 3;
	}

	public @interface ProductType {
		String INAPP = "inapp";
		String SUBS  = "subs";
	}

	public @interface FeatureType {
		String SUBSCRIPTIONS = "subscriptions";
	}

	/**
	 * TEST-ONLY. Decides whether the user pays in a billing flow: returns the purchase the user
	 * paid for (the test builds and signs its JSON with its own key), or null when the user cancels.
	 */
	public interface TestPurchaseResponder {
		Purchase onBillingFlow(ProductDetails productDetails);
	}

	/**
	 * TEST-ONLY hook: production code never sets it. Unset, every billing flow ends with
	 * USER_CANCELED.
	 */
	public static volatile TestPurchaseResponder testPurchaseResponder;

	/** Purchases owned per application (one store account per app run). */
	private static final Map<Context, List<OwnedPurchase>> OWNED_PURCHASES = new WeakHashMap<>();

	private final Context                  applicationContext;
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private final Handler                  mainHandler = new Handler(Looper.getMainLooper());
	private final List<ProductDetails>     catalogue   = new ArrayList<>();

	private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
		this.applicationContext = context.getApplicationContext();
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public void startConnection(BillingClientStateListener listener) {
		BillingResult setupResult = result(BillingResponseCode.OK);
		try {
			readCatalogue();
		} catch (IOException | JSONException e) {
			setupResult = BillingResult.newBuilder().setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
					.setDebugMessage("Billing catalogue not readable: " + e.getMessage()).build();
		}
		BillingResult finalResult = setupResult;
		mainHandler.post(() -> listener.onBillingSetupFinished(finalResult));
	}

	public void endConnection() {
	}

	public BillingResult isFeatureSupported(String feature) {
		return result(BillingResponseCode.OK);
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
		List<ProductDetails> found = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.productList) {
			for (ProductDetails details : catalogue) {
				if (details.getProductId().equals(product.productId) && details.productType.equals(product.productType)) {
					found.add(details);
				}
			}
		}
		mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
		List<Purchase> purchases = new ArrayList<>();
		synchronized (OWNED_PURCHASES) {
			for (OwnedPurchase owned : ownedPurchases()) {
				if (owned.productType.equals(params.productType)) {
					purchases.add(owned.purchase);
				}
			}
		}
		mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
	}

	/**
	 * Starts the flow for the first product of the params; its outcome goes to the
	 * PurchasesUpdatedListener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
		mainHandler.post(() -> finishBillingFlow(details));
		return result(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
		synchronized (OWNED_PURCHASES) {
			ownedPurchases().removeIf(owned -> owned.purchase.getPurchaseToken().equals(params.purchaseToken));
		}
		mainHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken));
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
		mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
	}

	private void finishBillingFlow(ProductDetails details) {
		TestPurchaseResponder responder = testPurchaseResponder;
		Purchase paid = responder == null ? null : responder.onBillingFlow(details);
		if (paid == null) {
			purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
			return;
		}
		synchronized (OWNED_PURCHASES) {
			ownedPurchases().add(new OwnedPurchase(details.productType, paid));
		}
		List<Purchase> purchases = new ArrayList<>();
		purchases.add(paid);
		purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
	}

	/** Callers hold the OWNED_PURCHASES lock. */
	private List<OwnedPurchase> ownedPurchases() {
		return OWNED_PURCHASES.computeIfAbsent(applicationContext, context -> new ArrayList<>());
	}

	private void readCatalogue() throws IOException, JSONException {
		String path = System.getProperty("epaper.billing.catalogue", "stubs/data/billing-products.json");
		JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		catalogue.clear();
		for (int i = 0; i < products.length(); i++) {
			catalogue.add(new ProductDetails(products.getJSONObject(i)));
		}
	}

	private static BillingResult result(int responseCode) {
		return BillingResult.newBuilder().setResponseCode(responseCode).build();
	}

	private static final class OwnedPurchase {
		final String   productType;
		final Purchase purchase;

		OwnedPurchase(String productType, Purchase purchase) {
			this.productType = productType;
			this.purchase = purchase;
		}
	}

	public static final class Builder {
		private final Context            context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}
}
