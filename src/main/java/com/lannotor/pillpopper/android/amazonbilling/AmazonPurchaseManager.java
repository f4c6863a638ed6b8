/*
 * Connects the Amazon in-app purchasing SDK to PremiumState. A single instance, created by
 * initialize, registers as the SDK's listener and turns its callbacks into premium and
 * subscription state changes. queryProducts asks for user data and product data, and a successful
 * user data reply triggers a purchase updates request. Receipts from that request and from a
 * completed purchase pass through handleReceipt. startPurchase and queryProducts are static and
 * call the SDK directly, so their replies reach this class only once initialize has registered the
 * listener.
 */
package com.lannotor.pillpopper.android.amazonbilling;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.lannotor.pillpopper.android.util.AppContext;
import com.lannotor.pillpopper.android.util.AppLog;
import com.lannotor.pillpopper.android.util.AppUtils;
import com.lannotor.pillpopper.model.PillpopperTime;
import com.lannotor.pillpopper.model.PremiumState;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles Amazon in-app purchases and reports their state to PremiumState.
 */
public class AmazonPurchaseManager implements PurchasingListener {

    /**
     * Receipts are matched against these two SKUs exactly; any other SKU is reported back to the
     * store as unavailable.
     */
    private static final String PREMIUM_SKU = "com.lannotor.pillpopper.android.premium_amazon_v2";
    private static final String SUBSCRIPTION_SKU = "com.lannotor.pillpopper.android.subscriptions.amazon";

    private final PremiumState premiumState;
    /**
     * Set once from the build flavor and used only in the constructor, to decide whether Amazon
     * billing is reported as available.
     */
    private final boolean billingSupported;

    /**
     * Guarded by the synchronized static methods; it stays null until initialize runs.
     */
    private static AmazonPurchaseManager instance = null;

    private String userId = null;


    private AmazonPurchaseManager(Activity activity, AppContext appContext, PremiumState premiumState) {
        this.premiumState = premiumState;
        billingSupported = AppContext.isAmazonBuild();
        // The listener is registered whatever the build, so callbacks arrive even when billing is
        // not reported as available.
        PurchasingService.registerListener(activity.getApplicationContext(), this);
        // A simulator is treated like an Amazon build, so billing is reported as available there
        // too.
        if (billingSupported || AppUtils.isSimulator()) {
            AppLog.info("amazonbilling: sdkAvailable");
            premiumState.setBillingAvailability(PremiumState.BillingSystem.Amazon, true);
        } else {
            AppLog.info("amazonbilling: got sandbox mode; ignoring.");
        }
    }


    /****************************************************
     *
     * Purchase Handling
     *
     ****************************************************/

    private void handleReceipt(Receipt receipt) {
        String sku = receipt.getSku();
        ProductType itemtype = receipt.getProductType();

        // The premium SKU counts only with the ENTITLED type; the same SKU with any other type
        // falls through to the last branch.
        if (PREMIUM_SKU.equals(sku) && itemtype == ProductType.ENTITLED) {
            AppLog.info("amazonbilling: Purchase restored.");
            premiumState.setPremiumPurchaseComplete(PremiumState.BillingSystem.Amazon);
        } else if (SUBSCRIPTION_SKU.equals(sku) && itemtype == ProductType.SUBSCRIPTION) {
            // No cancel date means the subscription is running, and the store is then told the
            // receipt was fulfilled.
            if (receipt.getCancelDate() == null) {
                AppLog.info("amazonbilling: Got active subscription");
                premiumState.setSubscriptionActive(PremiumState.BillingSystem.Amazon);
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            } else {
                // The cancel date is in milliseconds and PillpopperTime takes seconds, so for
                // example 90,000 ms becomes 90; the value is used only in the log line.
                long cancelSeconds = receipt.getCancelDate().getTime() / 1000;
                AppLog.info("amazonbilling: Got lapsed subscription (cancelled %s)", PillpopperTime.getDebugString(new PillpopperTime(cancelSeconds)));
                // A lapsed subscription is reported to PremiumState without sending any
                // fulfillment notice to the store.
                premiumState.setSubscriptionLapsed(PremiumState.BillingSystem.Amazon);
            }
        } else {
            AppLog.info("amazonbilling: Got weird purchase: sku %s, itemtype %s", sku, itemtype.toString());
            // Unknown receipts are answered as UNAVAILABLE and change no premium state.
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
        }
    }


    /****************************************************
     *
     * Purchase*Listener interfaces
     *
     ****************************************************/

    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        // Product data is only logged; no prices or product details are kept.
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                break;
            case FAILED:
                AppLog.info("ItemDataRequestStatus: FAILED");
                break;
            case NOT_SUPPORTED:
                for (final String  domainKey : productDataResponse.getUnavailableSkus()) {
                    AppLog.info("Unavailable SKU:" + domainKey);
                }
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        switch(purchaseResponse.getRequestStatus()) {
            case SUCCESSFUL:
                handleReceipt(purchaseResponse.getReceipt());
                break;
            case ALREADY_PURCHASED:
                // An already-owned item marks the premium purchase complete directly, with no
                // receipt whose SKU or type could be checked.
                premiumState.setPremiumPurchaseComplete(PremiumState.BillingSystem.Amazon);
                AppLog.info("onPurchaseResponse ALREADY_ENTITLED");
                break;
            case FAILED:
                AppLog.info("onPurchaseResponse FAILED");
                break;
            case INVALID_SKU:
                AppLog.info("onPurchaseResponse INVALID_SKU");
                break;
            default:
                AppLog.info("onPurchaseResponse unknown status!");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        // A reply that is not SUCCESSFUL is dropped, and its receipts leave state unchanged.
        if (purchaseUpdatesResponse.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
            return;
        for (Receipt receipt : purchaseUpdatesResponse.getReceipts())
            handleReceipt(receipt);
        // Further pages are fetched with false, and each page comes back through this method, so
        // receipts are handled page by page until hasMore is false.
        if (purchaseUpdatesResponse.hasMore())
            PurchasingService.getPurchaseUpdates(false);
        AppLog.info("amazonbilling: purchase updates");
    }

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        // The user id is stored only on success; the purchase updates request with true follows,
        // so receipts are checked once the user is known.
        if(userDataResponse.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            userId = userDataResponse.getUserData().getUserId();
            PurchasingService.getPurchaseUpdates(true);
        }
    }

    /****************************************************
     *
     * Public methods
     *
     ****************************************************/

    /**
     * Starts the purchase of the subscription SKU.
     */
    public static void startPurchase() {
        AppLog.info("initiating amazon purchase");
        // Only the subscription SKU is bought here. The outcome arrives later in
        // onPurchaseResponse, and the returned request id is only logged.
        final com.amazon.device.iap.model.RequestId requestId = PurchasingService.purchase(SUBSCRIPTION_SKU);
        AppLog.info("Requested SKU " + SUBSCRIPTION_SKU + "; requestId " + requestId);
    }

    /**
     * Requests user data and product data for the known SKUs.
     */
    public static void queryProducts(AppContext ctx) {
        // The user data request drives the purchase updates request, while the product data reply
        // is only logged.
        PurchasingService.getUserData();
        final Set<String> skus = new HashSet<>();
        skus.add(PREMIUM_SKU);
        skus.add(SUBSCRIPTION_SKU);
        PurchasingService.getProductData(skus);
    }

    /**
     * Creates the single instance if it does not exist yet.
     */
    synchronized public static void initialize(Activity activity, AppContext appContext, PremiumState premiumState) {
        // Once an instance exists, later calls do nothing and their arguments are ignored.
        if (instance == null) {
            instance = new AmazonPurchaseManager(activity, appContext, premiumState);
        }
    }

    /**
     * Returns the single instance, or null before initialize.
     */
    synchronized public static AmazonPurchaseManager getInstance() {
        // Returns null if initialize has not run.
        return instance;
    }

}
