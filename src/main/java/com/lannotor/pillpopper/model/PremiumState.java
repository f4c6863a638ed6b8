package com.lannotor.pillpopper.model;

import android.content.Context;

import java.util.EnumMap;

/**
 * What the premium and subscription checks see. It is put together from what others report and
 * grants nothing by itself: the server's group membership (merged from a server state), and the
 * purchases the store billing systems report. Nothing is assumed paid until one of them says so.
 * The debug state, when on, makes the app behave as unpaid (for trying the free screens); it
 * never turns premium on. Listeners hear every change.
 */
public class PremiumState {

    public enum BillingSystem { Amazon, GooglePlay }

    private final StateUpdateNotifier _notifier = new StateUpdateNotifier();
    private final EnumMap<BillingSystem, Boolean> _billingAvailable = new EnumMap<>(BillingSystem.class);
    private final EnumMap<BillingSystem, Boolean> _premiumPurchased = new EnumMap<>(BillingSystem.class);
    private final EnumMap<BillingSystem, Boolean> _subscriptionActive = new EnumMap<>(BillingSystem.class);
    private boolean _groupGivesPremium = false;
    private boolean _groupGivesSubscription = false;
    private boolean _debugForcedUnpaid = false;

    private static boolean _any(EnumMap<BillingSystem, Boolean> map) {
        for (Boolean b : map.values()) {
            if (Boolean.TRUE.equals(b)) {
                return true;
            }
        }
        return false;
    }

    private void _changed() {
        _notifier.stateUpdated();
    }

    /**
     * Takes the entitlements the server's state carries: the premium and subscription its group
     * memberships give. Notifies only on a change.
     */
    public synchronized void mergeServerState(State serverState) {
        GroupList groups = (serverState == null) ? null : serverState.getGroupMembership();
        boolean premium = groups != null && groups.givesPremium();
        boolean subscription = groups != null && groups.givesSubscription();
        if (premium != _groupGivesPremium || subscription != _groupGivesSubscription) {
            _groupGivesPremium = premium;
            _groupGivesSubscription = subscription;
            _changed();
        }
    }

    /**
     * A subscription is active through a store or a group.
     */
    public synchronized boolean isSubscribed() {
        return !_debugForcedUnpaid && (_any(_subscriptionActive) || _groupGivesSubscription);
    }

    /**
     * Premium features are on through a purchase, a subscription, or a group.
     */
    public synchronized boolean isPremium() {
        return !_debugForcedUnpaid && (_any(_premiumPurchased) || _groupGivesPremium || isSubscribed());
    }

    /**
     * Premium of the account's own: a store purchase or subscription, not counting groups.
     */
    public synchronized boolean isPremiumWithoutGroupMembership() {
        return !_debugForcedUnpaid && (_any(_premiumPurchased) || _any(_subscriptionActive));
    }

    /**
     * "Subscription", "Premium" or "Free", as the upgrade screen shows the account's edition.
     */
    public String getEditionName(Context context) {
        return isSubscribed() ? "Subscription" : (isPremium() ? "Premium" : "Free");
    }

    public synchronized void setBillingAvailability(BillingSystem system, boolean available) {
        _billingAvailable.put(system, available);
        _changed();
    }

    public synchronized boolean getBillingAvailability(BillingSystem system) {
        return Boolean.TRUE.equals(_billingAvailable.get(system));
    }

    /**
     * The store reports a completed premium purchase.
     */
    public synchronized void setPremiumPurchaseComplete(BillingSystem system) {
        _premiumPurchased.put(system, true);
        _changed();
    }

    /**
     * The store reports an active subscription.
     */
    public synchronized void setSubscriptionActive(BillingSystem system) {
        _subscriptionActive.put(system, true);
        _changed();
    }

    /**
     * The store reports the subscription cancelled or expired.
     */
    public synchronized void setSubscriptionLapsed(BillingSystem system) {
        _subscriptionActive.put(system, false);
        _changed();
    }

    /**
     * @return true when debugging makes the app behave as unpaid
     */
    public synchronized boolean getPremiumDebugState() {
        return _debugForcedUnpaid;
    }

    public synchronized void setPremiumDebugState(boolean forceUnpaid) {
        _debugForcedUnpaid = forceUnpaid;
        _changed();
    }

    public void registerStateUpdateListener(StateUpdateListener listener) {
        _notifier.registerStateUpdatedListener(listener);
    }

    /**
     * (Spelled as its callers spell it.)
     */
    public void unregsterStateUpdatedListener(StateUpdateListener listener) {
        _notifier.unregisterStateUpdatedListener(listener);
    }
}
