/*
 * Runs in-app purchases and subscriptions between the billing layer and the rest of the app.
 * Purchase requests and product-detail queries go to InAppBillingProcessing, and purchase updates
 * come back through billingProcessingListener, which sends each purchase down either the
 * subscription path or the single-product path. Subscription data is stored in MonthlyPassChecker
 * and bought product ids in EditionPassChecker, and the outcome is reported to
 * PurchaseStatusListener instances. The purchaseInProgress flag links a purchase started here to
 * the update that answers it, so only that update fires the OnInAppPurchaseEventsListener
 * callbacks.
 */
package com.valneZa.epaper.domain.inapp;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.valneZa.epaper.domain.inapp.billing.EditionPassChecker;
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker;
import com.valneZa.epaper.misc.helpers.L;
import com.valneZa.epaper.misc.ui.activity.ActivityContextProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;

import timber.log.Timber;

@Singleton
public class InAppManager {
	// Status codes passed to notifyListeners
	private static final int ACCESS_BOUGHT        = 1;
	private static final int SUBSCRIPTION_PRESENT = 2;
	private static final int PURCHASE_ERROR       = 3;
	private static final int SUBSCRIPTION_REMOVED = 4;

	private final MonthlyPassChecker       monthlyPassChecker;
	private       AboProductsManager       aboProductsManager;
	private       ActivityContextProvider  activityContextProvider;
	private       InAppBillingProcessing   inAppBillingProcessing;
	private       EditionPassChecker editionPassChecker;

	/**
	 * Called with the activity and the Purchase only for a new order that arrives while a purchase
	 * started here is still in progress.
	 */
	private OnInAppPurchaseEventsListener purchaseEventsListener;
	/**
	 * A List, so a listener that is added twice gets each status twice; destroy() clears it.
	 */
	private List<PurchaseStatusListener> purchaseStatusListeners = new ArrayList<>();
	/**
	 * A HashSet, so adding the same listener twice keeps one entry, and the notification order is
	 * unspecified.
	 */
	private Set<SubscriptionFlowListener> subscriptionFlowListeners = new HashSet<>();

	/**
	 * Has three states: null until it is first set, false after an update run with billingReady
	 * unset that found no monthly purchase, and true once a monthly purchase was seen; only false
	 * clears the stored subscription.
	 */
	public  Boolean isMonthlySubscriptionAvailable = null;
	/**
	 * When false, purchases go through real billing; when true, initiate methods build a Purchase
	 * locally and onPurchaseUpdated no longer resets the monthly flag.
	 */
	private boolean         billingReady           = false;

	/**
	 * Set when a purchase starts; cleared by the first new purchase that is processed, and also at
	 * the end of every onPurchaseUpdated.
	 */
	private boolean purchaseInProgress;
	private Activity activity;

	public interface OnInAppPurchaseEventsListener {
		void onProductPurchaseEvent(Activity activity, @NonNull Purchase purchase);

		void onSubscriptionEvent(Activity activity, @NonNull Purchase purchase);
	}

	public interface PurchaseStatusListener {
		void onAccessBought(String productId);

		void onSubscriptionPresent();

		void onSubscriptionRemoved();

		void onPurchaseError();
	}

	public interface SubscriptionFlowListener {
		void willStartSubscriptionFlow();
	}

	/**
	 * A change of current activity is applied only while there is no base activity, while a change
	 * of home activity is always applied, and destroying the home activity tears this manager
	 * down.
	 */
	@Inject
	public InAppManager(MonthlyPassChecker monthlyPassChecker,
			EditionPassChecker editionPassChecker, AboProductsManager aboProductsManager, InAppBillingProcessing inAppBillingProcessing, PurchaseEventsListenerImpl listener, ActivityContextProvider activityContextProvider) {
		this.monthlyPassChecker = monthlyPassChecker;
		this.aboProductsManager = aboProductsManager;
		this.activityContextProvider = activityContextProvider;
		this.inAppBillingProcessing = inAppBillingProcessing;
		this.editionPassChecker = editionPassChecker;
		// billingProcessingListener is a field initializer, so it is already set here even though
		// it is declared further down.
		this.inAppBillingProcessing.setListener(billingProcessingListener);
		this.purchaseEventsListener = listener;
		activityContextProvider.addListener(new ActivityContextProvider.OnActivityChangeListeners() {
			@Override
			public void onCurrentActivityChanged(AppCompatActivity activity) {
				if (activityContextProvider.getBaseActivity() == null) {
					setActivity(activity);
				}
			}

			@Override
			public void onHomeActivityChanged(AppCompatActivity activity) {
				setActivity(activity);
			}

			@Override
			public void onHomeActivityDestroyed(AppCompatActivity activity) {
				InAppManager.this.destroy();
			}
		});
		// Assigned directly rather than through setActivity, so the billing layer receives this
		// activity only when init() runs.
		this.activity = activityContextProvider.getBaseActivity() == null ? activityContextProvider.getCurrentActivity() : activityContextProvider.getBaseActivity();
	}

	private void setActivity(Activity activity) {
		this.activity = activity;
		inAppBillingProcessing.setActivity(activity);
	}

	/**
	 * Only the status listeners are dropped; the subscription flow listeners and the event
	 * listener are kept.
	 */
	public void destroy() {
		purchaseStatusListeners.clear();
		inAppBillingProcessing.destroy();
	}

	/**
	 * The fallback current activity may still be null, and it is passed on as it is.
	 */
	public void init() {
		if (activity == null) {
			activity = activityContextProvider.getCurrentActivity();
		}
		inAppBillingProcessing.init(activity);
	}

	public void removePurchaseStatusListener(PurchaseStatusListener listener) {
		purchaseStatusListeners.remove(listener);
	}

	public void addPurchaseStatusListener(PurchaseStatusListener listener) {
		purchaseStatusListeners.add(listener);
	}

	public void removeSubscriptionFlowListeners(SubscriptionFlowListener listener) {
		subscriptionFlowListeners.remove(listener);
	}

	public void addSubscriptionFlowListeners(SubscriptionFlowListener listener) {
		subscriptionFlowListeners.add(listener);
	}

	public void updatePurchases() {
		inAppBillingProcessing.updatePurchases();
	}

	/**
	 * With billingReady false, the result arrives later through onPurchaseUpdated, where
	 * processProductPurchase clears the in-progress flag. With billingReady true, no billing call
	 * is made: the product is stored and announced at once.
	 */
	public void initiatePurchaseDailyPass(String productId) {
		if (!billingReady) {
			setPurchaseInProgress(true);
			inAppBillingProcessing.proceedPurchase(productId);
		} else {
			try {
				// A JSONException only skips this callback; the product is still stored and
				// announced below.
				purchaseEventsListener.onProductPurchaseEvent(activity, createPurchase(productId));
			} catch (JSONException e) {
				Timber.e(e);
			}
			editionPassChecker.storePurchasedProductId(productId);
			notifyListeners(ACCESS_BOUGHT, productId);
		}
	}

	public void loadProductDetailsInfo(String detailType, List<String> products,
			ProductDetailsResponseListener listener) {
		inAppBillingProcessing.loadProductDetailsInfo(detailType, products, listener);
	}

	/**
	 * Subscription flow listeners are told before either branch runs. The real path hands the
	 * billing layer the current availability flag, which may still be null.
	 */
	public void initiatePurchaseSubscription(String subscriptionId) {
		notifySubscriptionFlowStarted();
		if (!billingReady) {
			setPurchaseInProgress(true);
			inAppBillingProcessing.proceedSubscription(subscriptionId,isMonthlySubscriptionAvailable);
		} else {
			try {
				setPurchaseInProgress(true);
				isMonthlySubscriptionAvailable = true;
				processSubscriptionPurchase(createPurchase(subscriptionId));
			} catch (JSONException e) {
				Timber.e(e);
			}
		}
	}

	private void notifySubscriptionFlowStarted() {
		for (SubscriptionFlowListener listener : subscriptionFlowListeners) {
			listener.willStartSubscriptionFlow();
		}
	}

	private InAppBillingProcessing.InAppBillingProcessingListener billingProcessingListener = new InAppBillingProcessing.InAppBillingProcessingListener() {
		@Override
		public void onBillingManagerInitiated() {
			// Nothing is sent when the stored pass is inactive.
			if (monthlyPassChecker.isPassActive()) {
				notifyStatusListeners(SUBSCRIPTION_PRESENT);
			}
		}

		@Override
		public void onPurchaseUpdated(List<Purchase> it) {
			if (!billingReady) {
				isMonthlySubscriptionAvailable = false;
			}
			if (it != null) {
				for (int i = 0; i < it.size(); i++) {
					Purchase purchase = it.get(i);

					// The whole product list of the purchase is passed, not a single id.
					if ("m".equals(aboProductsManager.getDurationTypeById(purchase.getProducts()))) {
						isMonthlySubscriptionAvailable = true;
						processSubscriptionPurchase(purchase);
					} else {
						processProductPurchase(purchase);
					}
				}
			}

			if (isMonthlySubscriptionAvailable != null && !isMonthlySubscriptionAvailable) {
				if (monthlyPassChecker.isPassActive()) {
					notifyStatusListeners(SUBSCRIPTION_REMOVED);
				}
				monthlyPassChecker.storeSubscription(null, null, -1L, null, null);
			}
			// Cleared after every update, so a flow that brought nothing new no longer counts as
			// in progress.
			setPurchaseInProgress(false);
		}
	};

	private void setPurchaseInProgress(boolean purchaseInProgress) {
		this.purchaseInProgress = purchaseInProgress;
	}

	/**
	 * The subscription is stored in every branch. The order id decides whether it is new, and only
	 * a new order during a purchase fires onSubscriptionEvent; the flag is cleared first so that
	 * later purchases in the same update don't fire it. SUBSCRIPTION_PRESENT is sent even when the
	 * order is already stored.
	 */
	private void processSubscriptionPurchase(Purchase purchase) {
		L.d("We have subscription " + purchase.toString());
		if (!monthlyPassChecker.getOrderId().equals(purchase.getOrderId())) {
			if (purchaseInProgress) {
				setPurchaseInProgress(false);
				storeSubscription(purchase);
				purchaseEventsListener.onSubscriptionEvent(activity, purchase);
			} else {
				storeSubscription(purchase);
			}
		} else {
			storeSubscription(purchase);
		}
		notifyStatusListeners(SUBSCRIPTION_PRESENT);

	}

	/**
	 * Only the first product id counts, and a purchase with no products uses the empty string. An
	 * already known id is only recorded as currently purchased, so listeners are not told a second
	 * time.
	 */
	private void processProductPurchase(Purchase purchase) {
		L.d("We have purchase." + purchase.getPurchaseToken() + " purchase product id " + purchase.getProducts());
		String product_puchased_id = "";

		if (!purchase.getProducts().isEmpty()) {
			product_puchased_id = purchase.getProducts().get(0);
		}

		if (!editionPassChecker.getBoughtProducts().contains(product_puchased_id)) {
			if (purchaseInProgress) {
				setPurchaseInProgress(false);
				purchaseEventsListener.onProductPurchaseEvent(activity, purchase);
			}
			editionPassChecker.storePurchasedProductId(product_puchased_id);
			notifyListeners(ACCESS_BOUGHT, product_puchased_id);
		} else {
			editionPassChecker.addCurrentPurchasedObjects(product_puchased_id);
		}
	}

	private void notifyStatusListeners(int status) {
		notifyListeners(status, null);
	}

	/**
	 * productId is read only for ACCESS_BOUGHT, and an unknown status code calls nothing.
	 */
	private void notifyListeners(int status, String productId) {
		if (!purchaseStatusListeners.isEmpty()) {
			for (PurchaseStatusListener listener : purchaseStatusListeners) {
				if (status == ACCESS_BOUGHT) {
					listener.onAccessBought(productId);
				} else if (status == SUBSCRIPTION_PRESENT) {
					listener.onSubscriptionPresent();
				} else if (status == PURCHASE_ERROR) {
					listener.onPurchaseError();
				} else if (status == SUBSCRIPTION_REMOVED) {
					listener.onSubscriptionRemoved();
				}
			}
		}
	}

	/**
	 * The order id comes from a second clock reading, quoted as a string, and the signature is
	 * empty. A productId that contains a double quote makes the JSON invalid, so the Purchase
	 * constructor throws JSONException.
	 */
	private Purchase createPurchase(String productId) throws JSONException {
		String purchaseJson = String.format("{\"productId\":\"%s\",\"purchaseTime\":%d, \"orderId\":\"%d\", \"purchaseToken\":\"cHVyY2hhc2VUb2tlbg==\" }", productId, System.currentTimeMillis(), System.currentTimeMillis());
		return new Purchase(purchaseJson, "");
	}

	/**
	 * The wipe in onPurchaseUpdated passes null and -1 in these same five slots.
	 */
	private void storeSubscription(Purchase purchase) {
		monthlyPassChecker.storeSubscription(
				purchase.getOrderId(),
				purchase.getProducts(), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase);
	}
}
