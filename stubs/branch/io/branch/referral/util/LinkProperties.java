package io.branch.referral.util;

import java.util.HashMap;

/**
 * Stand-in for the deep-link library's link properties: the link's feature (what it is for, such
 * as "Share" or "GroupJoin") and its control parameters (keys starting with "$", such as "$sku").
 * Part of the no-network stand-in in stubs/branch.
 */
public class LinkProperties {

    private String feature = "";
    private final HashMap<String, String> controlParams = new HashMap<>();

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public String getFeature() {
        return feature;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }
}
