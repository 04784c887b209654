/*
 * Wraps a Play Billing BillingClient tied to an activity. It connects on construction, queries
 * owned in-app and subscription purchases, launches purchase and subscription-replacement flows,
 * consumes and acknowledges purchases, and fetches product details. Calls that need the service go
 * through runWhenConnected, which opens a new connection and runs the task only if setup reports
 * OK. Each purchase, whether it comes from the library or from an inventory query, must pass
 * signature verification before it joins the cached purchases list, and the whole list goes to
 * BillingUpdatesListener after every batch.
 */
package com.valneZa.epaper.domain.inapp.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.valneZa.epaper.misc.helpers.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to it through BillingClient
 * and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {

	// Response code reported until the billing client has finished its setup
	public static final  int       BILLING_MANAGER_NOT_INITIALIZED  = -1;
	/**
	 * Purchase-flow results are added to this cache, which is cleared only before an inventory
	 * result is applied; the listener receives this same list object.
	 */
	private final        List      purchases                        = new ArrayList<>();
	/**
	 * Static, so all instances share the key given to the most recent constructor.
	 */
	private static       String    publicKey                        = "CONSTRUCT_YOUR";
	private              Activity  activity;
	/**
	 * Created lazily by consumeAsync; tokens are never removed.
	 */
	private              Set       pendingConsumeTokens;
	// Billing client, connection, cached data
	private              BillingClient    billingClient;
	private final        BillingUpdatesListener updatesListener;
	/**
	 * Overwritten by the result code of each setup attempt, whether OK or not.
	 */
	private              int              billingResponseCode              = BILLING_MANAGER_NOT_INITIALIZED;
	/**
	 * Set on an OK setup and cleared by the disconnect callback; only runWhenConnected reads it.
	 */
	private              boolean          connected;

	/**
	 * Listener to the updates that happen when purchases list was updated or consumption of the item was finished
	 */
	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onConsumeFinished(String token, int result);

		void onPurchasesUpdated(List<Purchase> purchases);
	}

	/**
	 * BillingManager constructor.
	 *
	 * @param activity activity
	 * @param updatesListener Listener for the updates
	 */
	public BillingManager(Activity activity, final BillingUpdatesListener updatesListener, String publicKey) {
		L.d("Creating Billing client.");
		this.activity = activity;
		BillingManager.publicKey = publicKey;
		this.updatesListener = updatesListener;
		billingClient = BillingClient.newBuilder(activity)
				.setListener(this)
				.enablePendingPurchases()
				.build();
		L.d("Starting setup.");
		// On success, the listener is notified first and owned purchases are queried next. If
		// setup fails, neither happens, and later reconnects run only their own task.
		startServiceConnection(this::onSetupFinished);
	}

	private void onSetupFinished() {
		updatesListener.onBillingClientSetupFinished();
		L.d("Setup successful. Querying inventory.");
		queryPurchases();
	}

	/**
	 * Handle a callback that purchases were updated from the Billing library
	 *
	 * @param result
	 * @param purchases
	 */
	@Override
	public void onPurchasesUpdated(@NonNull BillingResult result,
	                               @Nullable List<Purchase> purchases) {
		// With OK and a non-null list, the whole cache goes to the listener, not only the new
		// purchases. OK with a null list falls through to the last branch and is only logged.
		if (result.getResponseCode() == OK && purchases != null) {
			for (Purchase purchase : purchases) {
				addVerifiedPurchase(purchase);
			}
			updatesListener.onPurchasesUpdated(this.purchases);
		} else if (result.getResponseCode() == USER_CANCELED) {
			L.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
		} else {
			L.w("onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
		}
	}

	/**
	 * Start a purchase flow
	 */
	public void initiatePurchaseFlow(final String productId, final String productType) {
		initiatePurchaseFlow(productId, null, productType);
	}

	/**
	 * Start a purchase or subscription replace flow
	 */
	public void initiatePurchaseFlow(final String productId, final String oldPurchaseToken,
			final String productType) {
		// Product details are fetched first, and the flow is launched from onSkuDetailsResponse.
		runWhenConnected(() -> {
			querySkuDetailsForPurchase(productId, productType, oldPurchaseToken);
		});
	}

	/**
	 * Clear the resources
	 */
	public void destroy() {
		L.d("Destroying the manager.");
		if (billingClient != null) {
			try {
				billingClient.endConnection();
			} catch (Throwable throwable) {
				//can't do much
			}
			// With the client nulled, queryInAppPurchases and onInventoryQueried return early.
			activity = null;
			billingClient = null;
		}
	}

	public int getBillingClientResponseCode() {
		return billingResponseCode;
	}

	public Context getContext() {
		return activity;
	}

	/**
	 * Query purchases across various use cases and deliver the result in a formalized way through
	 * a listener
	 */
	public void queryPurchases() {
		runWhenConnected(this::queryInAppPurchases);
	}

	public void querySkuDetailsAsync(final String productType, final List<String> productList,
			final ProductDetailsResponseListener listener) {
		runWhenConnected(() -> querySkuDetailsInternal(productList, productType, listener));
	}

	/**
	 * All ids share one productType, so a single query can't mix in-app and subscription products;
	 * the results go straight to the caller's listener.
	 */
	private void querySkuDetailsInternal(
			List<String> productIds,
			String productType,
			ProductDetailsResponseListener listener
	) {
		L.d("onSkuDetailsResponse async ");

		List<QueryProductDetailsParams.Product> prodList = new ArrayList<>();
		for (String productId : productIds) {
			prodList.add(
					QueryProductDetailsParams.Product.newBuilder()
							.setProductId(productId)
							.setProductType(productType)
							.build()
			);
		}

		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
				.setProductList(prodList)
				.build();

		billingClient.queryProductDetailsAsync(params, listener);
	}

	/**
	 * Runs the task right away when connected, otherwise after (re)connecting the billing client
	 *
	 * @param runnable
	 */
	private void runWhenConnected(Runnable runnable) {
		// If the reconnect does not report OK, the runnable is dropped and only
		// billingResponseCode changes.
		if (connected) {
			runnable.run();
		} else {
			// If billing service was disconnected, we try to reconnect 1 time
			startServiceConnection(runnable);
		}
	}

	private void launchPurchaseWhenReady(
			ProductDetails productDetails,
			String oldPurchaseToken,
			String productType
	) {
		runWhenConnected(() -> launchBillingFlow(productDetails, productType, oldPurchaseToken));
	}

	private void launchBillingFlow(ProductDetails productDetails, String productType,
			String oldPurchaseToken) {
		List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

		// A subscription uses the token of its first offer, while in-app products and
		// subscriptions without offers get an empty token.
		String offerToken = productType.equals(ProductType.SUBS) && subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty()
				? productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()
				: "";

		List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
		productDetailsParamsList.add(
				BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(productDetails)
						.setOfferToken(offerToken)
						.build()
		);

		BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(productDetailsParamsList);

		// With an old token, the flow replaces that subscription and prorates the remaining time;
		// without one, it is a plain purchase.
		if (oldPurchaseToken != null) {
			builder.setSubscriptionUpdateParams(
					BillingFlowParams.SubscriptionUpdateParams.newBuilder()
							.setOldPurchaseToken(oldPurchaseToken)
							.setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
							.build()
			);
		}

		// Uses the current activity field, which updateActivity may have changed and destroy sets
		// to null.
		billingClient.launchBillingFlow(activity, builder.build());
	}

	/**
	 * Each call starts a new connection attempt. On OK, executeOnSuccess runs before
	 * billingResponseCode is updated, so that task still sees the previous code through
	 * getBillingClientResponseCode. A disconnect only clears the flag, and reconnecting waits for
	 * the next runWhenConnected.
	 */
	public void startServiceConnection(final Runnable executeOnSuccess) {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
				L.d("Setup finished. Response code: " + responseCode);
				if (responseCode == OK) {
					connected = true;
					if (executeOnSuccess != null) {
						executeOnSuccess.run();
					}
				}
				billingResponseCode = responseCode;
			}

			@Override
			public void onBillingServiceDisconnected() {
				connected = false;
			}
		});
	}

	/**
	 * The id is wrapped in a one-element list, and only the first ProductDetails returned is used.
	 */
	private void querySkuDetailsForPurchase(final String productId, final String productType,
			final String oldPurchaseToken) {
		final List<String> productIdList = new ArrayList<>();
		productIdList.add(productId);
		querySkuDetailsAsync(productType, productIdList, (billingResult, productDetailsList) -> {
			onSkuDetailsResponse(oldPurchaseToken, productType, billingResult, productDetailsList);
		});
	}

	private void queryInAppPurchases() {
		long startTime = System.currentTimeMillis();
		// The field is read once into a local, so the null check and the query use the same
		// client.
		BillingClient client = billingClient;
		if (client == null) {
			return;
		}
		// startTime travels through both async queries so the total elapsed time can be logged.
		client.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(),
				(result, list) -> onInAppQueryResult(startTime, result, list)
		);
	}

	private void onInAppQueryResult(long startTime, BillingResult result, List list) {
		onInAppPurchasesQueried(result, list, startTime);
	}

	private void handleSubscriptionQueryResult(long startTime, ArrayList allPurchases,
			BillingResult result2, List subsPurchasesList) {
		onSubscriptionPurchasesQueried(result2, subsPurchasesList, startTime, allPurchases);
	}

	/**
	 * In-app results are kept only on OK. When subscriptions are supported, the subscription
	 * result code alone decides whether the merged list is applied: if the in-app query fails and
	 * the subscription query returns OK with two purchases, the cache is replaced by just those
	 * two.
	 */
	private void onInAppPurchasesQueried(BillingResult result, List inAppPurchasesList,
			long startTime) {
		List allPurchases = new ArrayList<>();
		if (result.getResponseCode() == OK) {
			allPurchases.addAll(inAppPurchasesList);
		}

		if (areSubscriptionsSupported()) {
			billingClient.queryPurchasesAsync(
					QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build(),
					(result2, list2) -> handleSubscriptionQueryResult(
							startTime,
							(ArrayList) allPurchases,
							result2,
							list2
					)
			);
			return;
		} else if (result.getResponseCode() == OK) {
			L.i("Skipped subscription purchases query since they are not supported");
		} else {
			L.w("queryPurchases() got an error response code: " + result.getResponseCode());
		}
		L.i("Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
		onInventoryQueried(result.getResponseCode(), (List<Purchase>) allPurchases);
	}

	private void onSubscriptionPurchasesQueried(BillingResult result, List subsPurchasesList,
			long startTime, ArrayList allPurchases) {
		long endTime = System.currentTimeMillis();
		L.i("Querying purchases and subscriptions elapsed time: " + (endTime - startTime) + "ms");
		L.i("Querying subscriptions result code: " + result.getResponseCode()
				+ " res: " + subsPurchasesList.size());

		if (result.getResponseCode() == OK) {
			allPurchases.addAll(subsPurchasesList);
		} else {
			L.e("Got an error response trying to query subscription purchases");
		}
		onInventoryQueried(result.getResponseCode(), (List<Purchase>) allPurchases);
	}

	/**
	 * On success, the cache is cleared before the list is reapplied, so purchases that are no
	 * longer owned drop out. The list then goes through onPurchasesUpdated with a built OK result,
	 * which reuses its verification and listener call. On failure, nothing changes.
	 */
	private void onInventoryQueried(int resultCode, List<Purchase> purchases) {
		if (billingClient == null || resultCode != OK) {
			L.w("Billing client was null or result code (" + resultCode
					+ ") was bad - quitting");
			return;
		}
		L.d("Query inventory was successful.");
		// Update the UI and purchases inventory with new list of purchases
		this.purchases.clear();
		onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), purchases);
	}

	/**
	 * Checks whether the billing client supports subscriptions
	 */
	public boolean areSubscriptionsSupported() {
		BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
		if (result.getResponseCode() != OK) {
			L.w("areSubscriptionsSupported() got an error response: " + result.getResponseCode());
		}
		return result.getResponseCode() == OK;
	}

	private void onSkuDetailsResponse(String oldPurchaseToken, String productType,
			BillingResult result, List<ProductDetails> productDetailsList) {
		L.d("onSkuDetailsResponse " + result.getResponseCode() + " results " + productDetailsList);
		// A failed or empty details response ends the purchase attempt without any callback.
		if (result.getResponseCode() == BillingResponseCode.OK && productDetailsList.size() > 0) {
			ProductDetails productDetails = productDetailsList.get(0);
			launchPurchaseWhenReady(productDetails, oldPurchaseToken, productType);
		}
	}

	/**
	 * Consumes the purchase with the given token; each token is scheduled only once.
	 */
	public void consumeAsync(final String purchaseToken) {
		// If we've already scheduled to consume this token - no action is needed
		if (pendingConsumeTokens == null) {
			// On the first call the set is created, and the duplicate check is skipped because
			// nothing can be pending yet.
			pendingConsumeTokens = new HashSet<>();
		} else if (pendingConsumeTokens.contains(purchaseToken)) {
			L.i("Token was already scheduled to be consumed - skipping...");
			return;
		}
		// The token stays in the set after success or failure, so a later call with the same token
		// is skipped.
		pendingConsumeTokens.add(purchaseToken);

		ConsumeResponseListener listener = (billingResult, outToken) -> onConsumeResult(purchaseToken, billingResult, outToken);
		// If the reconnect fails, the token stays marked and onConsumeFinished never fires.
		runWhenConnected(() -> consumePurchase(purchaseToken, listener));
	}

	private void consumePurchase(String purchaseToken, ConsumeResponseListener listener) {
		// Creating a consume with a purchase token and listener
		ConsumeParams consumeParams = ConsumeParams.newBuilder()
				.setPurchaseToken(purchaseToken)
				.build();

		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * outToken is ignored; the listener gets the token that was requested.
	 */
	private void onConsumeResult(String purchaseToken, BillingResult result, String outToken) {
		updatesListener.onConsumeFinished(purchaseToken, result.getResponseCode());
	}

	private static void logAcknowledgeResult(BillingResult result) {
		L.i("acknowledgePurchase: " + result.getResponseCode() + " " + result.getDebugMessage());
	}

	/**
	 * Pending purchases and purchases already acknowledged are skipped, and the result is only
	 * logged.
	 */
	public void acknowledgePurchaseIfNeeded(Purchase purchase) {
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
				&& !purchase.isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken()).build();

			billingClient.acknowledgePurchase(
					acknowledgePurchaseParams,
					billingResult -> logAcknowledgeResult(billingResult)
			);
		}
	}

	public void updateActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Verifies that the purchase was signed correctly for this developer's public key.
	 */
	private boolean verifySignature(String signedData, String signature) {
		// A key containing the text CONSTRUCT_YOUR makes every verification throw instead of
		// returning a result.
		if (publicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException("Please update your app's public key at: "
					+ "BASE_64_ENCODED_PUBLIC_KEY");
		}

		try {
			return Security.verifyPurchase(publicKey, signedData, signature);
		} catch (IOException e) {
			// An IOException during verification counts as an invalid signature.
			L.e("Got an exception trying to validate a purchase: " + e);
			return false;
		}
	}

	/**
	 * A rejected purchase does not stop the rest of the batch. There is no duplicate check, so a
	 * purchase reported again by a flow is added again until an inventory query clears the cache.
	 */
	private void addVerifiedPurchase(Purchase purchase) {
		// Skip purchases whose signature can't be verified
		if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
			L.i("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
			return;
		}
		L.d("Got a verified purchase: " + purchase);
		purchases.add(purchase);
	}
}
