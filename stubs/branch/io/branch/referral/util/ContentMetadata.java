package io.branch.referral.util;

import java.util.HashMap;

/**
 * Stand-in for the deep-link library's content metadata: the custom key/value pairs a link
 * carries (such as GroupName, GroupPassword, Nickname). Part of the no-network stand-in in
 * stubs/branch.
 */
public class ContentMetadata {

    private final HashMap<String, String> customMetadata = new HashMap<>();

    public ContentMetadata addCustomMetadata(String key, String value) {
        customMetadata.put(key, value);
        return this;
    }

    public HashMap<String, String> getCustomMetadata() {
        return customMetadata;
    }
}
