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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {

	@Retention(RetentionPolicy.SOURCE)
	public @interface BillingResponseCode {
		int SERVICE_DISCONNECTED  = -1;
		int FEATURE_NOT_SUPPORTED = -2;
		int OK                    = 0;
		int USER_CANCELED         = 1;
		int BILLING_UNAVAILABLE   = 3;
		int ITEM_UNAVAILABLE      = 4;
		int ITEM_NOT_OWNED        = 8;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface ProductType {
		String INAPP = "inapp";
		String SUBS  = "subs";
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface FeatureType {
		String SUBSCRIPTIONS = "subscriptions";
	}

	/**
	 * TEST-ONLY. Decides whether the user pays in a billing flow.
	 */
	public interface TestPurchaseResponder {
		/**
		 * Returns the purchase the user paid for (the test builds and signs its JSON with its own
		 * key), or null when the user cancels.
		 */
		@Nullable
		Purchase onBillingFlow(@NonNull ProductDetails productDetails);
	}

	/**
	 * TEST-ONLY hook: production code never sets it. Unset, every billing flow ends with
	 * USER_CANCELED.
	 */
	public static volatile TestPurchaseResponder testPurchaseResponder;

	private static final String CATALOGUE_PROPERTY = "epaper.billing.catalogue";
	private static final String DEFAULT_CATALOGUE  = "stubs/data/billing-products.json";

	/** Purchases owned per application (one store account per app run). */
	private static final Map<Context, List<OwnedPurchase>> OWNED_PURCHASES = new WeakHashMap<>();

	private final Context                  applicationContext;
	private final PurchasesUpdatedListener purchasesUpdatedListener;
	private final Handler                  mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean               connected;
	private volatile List<ProductDetails>  catalogue   = Collections.emptyList();

	private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
		Context appContext = context.getApplicationContext();
		this.applicationContext = appContext != null ? appContext : context;
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	@NonNull
	public static Builder newBuilder(@NonNull Context context) {
		return new Builder(context);
	}

	public void startConnection(@NonNull BillingClientStateListener listener) {
		BillingResult setupResult;
		try {
			catalogue = readCatalogue();
			connected = true;
			setupResult = result(BillingResponseCode.OK, "");
		} catch (IOException | JSONException e) {
			connected = false;
			setupResult = result(BillingResponseCode.BILLING_UNAVAILABLE,
					"Billing catalogue not readable: " + e.getMessage());
		}
		BillingResult finalResult = setupResult;
		mainHandler.post(() -> listener.onBillingSetupFinished(finalResult));
	}

	public void endConnection() {
		connected = false;
	}

	@NonNull
	public BillingResult isFeatureSupported(@NonNull String feature) {
		if (!connected) {
			return disconnected();
		}
		return FeatureType.SUBSCRIPTIONS.equals(feature)
				? result(BillingResponseCode.OK, "")
				: result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
	}

	public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
			@NonNull ProductDetailsResponseListener listener) {
		if (!connected) {
			mainHandler.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
			return;
		}
		List<ProductDetails> found = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.getProductList()) {
			ProductDetails details = findProduct(product.getProductId());
			if (details != null && details.getProductType().equals(product.getProductType())) {
				found.add(details);
			}
		}
		mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
	}

	public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
			@NonNull PurchasesResponseListener listener) {
		if (!connected) {
			mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
			return;
		}
		List<Purchase> purchases = new ArrayList<>();
		synchronized (OWNED_PURCHASES) {
			for (OwnedPurchase owned : ownedPurchases()) {
				if (owned.productType.equals(params.getProductType())) {
					purchases.add(owned.purchase);
				}
			}
		}
		mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
	}

	/**
	 * Starts the flow for the first product of the params; its outcome goes to the
	 * PurchasesUpdatedListener.
	 */
	@NonNull
	public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
		if (!connected) {
			return disconnected();
		}
		ProductDetails details = findProduct(
				params.getProductDetailsParamsList().get(0).getProductDetails().getProductId());
		if (details == null) {
			return result(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not in the catalogue.");
		}
		mainHandler.post(() -> finishBillingFlow(details));
		return result(BillingResponseCode.OK, "");
	}

	public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
		String token = params.getPurchaseToken();
		if (!connected) {
			mainHandler.post(() -> listener.onConsumeResponse(disconnected(), token));
			return;
		}
		boolean consumed;
		synchronized (OWNED_PURCHASES) {
			consumed = ownedPurchases().removeIf(owned -> ProductType.INAPP.equals(owned.productType)
					&& owned.purchase.getPurchaseToken().equals(token));
		}
		BillingResult consumeResult = consumed
				? result(BillingResponseCode.OK, "")
				: result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
		mainHandler.post(() -> listener.onConsumeResponse(consumeResult, token));
	}

	public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
			@NonNull AcknowledgePurchaseResponseListener listener) {
		if (!connected) {
			mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
			return;
		}
		boolean owned = false;
		synchronized (OWNED_PURCHASES) {
			for (OwnedPurchase ownedPurchase : ownedPurchases()) {
				if (ownedPurchase.purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
					owned = true;
					break;
				}
			}
		}
		BillingResult acknowledgeResult = owned
				? result(BillingResponseCode.OK, "")
				: result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
		mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(acknowledgeResult));
	}

	private void finishBillingFlow(ProductDetails details) {
		TestPurchaseResponder responder = testPurchaseResponder;
		Purchase paid = responder == null ? null : responder.onBillingFlow(details);
		if (paid == null) {
			purchasesUpdatedListener.onPurchasesUpdated(
					result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
			return;
		}
		synchronized (OWNED_PURCHASES) {
			ownedPurchases().add(new OwnedPurchase(details.getProductType(), paid));
		}
		List<Purchase> purchases = new ArrayList<>();
		purchases.add(paid);
		purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
	}

	/** Callers hold the OWNED_PURCHASES lock. */
	private List<OwnedPurchase> ownedPurchases() {
		return OWNED_PURCHASES.computeIfAbsent(applicationContext, context -> new ArrayList<>());
	}

	@Nullable
	private ProductDetails findProduct(String productId) {
		for (ProductDetails details : catalogue) {
			if (details.getProductId().equals(productId)) {
				return details;
			}
		}
		return null;
	}

	private static List<ProductDetails> readCatalogue() throws IOException, JSONException {
		String path = System.getProperty(CATALOGUE_PROPERTY, DEFAULT_CATALOGUE);
		String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		JSONArray products = new JSONArray(json);
		List<ProductDetails> catalogue = new ArrayList<>();
		for (int i = 0; i < products.length(); i++) {
			catalogue.add(new ProductDetails(products.getJSONObject(i)));
		}
		return Collections.unmodifiableList(catalogue);
	}

	private static BillingResult disconnected() {
		return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
	}

	private static BillingResult result(int responseCode, String debugMessage) {
		return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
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

		@NonNull
		public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		@NonNull
		public Builder enablePendingPurchases() {
			return this;
		}

		@NonNull
		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}
}
