package io.branch.indexing;

import java.util.Iterator;
import java.util.Map;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

/**
 * Stand-in for the deep-link library's content object: what a link points at (title, canonical
 * identifier, custom metadata). A session opened from a link hands one over, and
 * generateShortUrl makes a link carrying it. Part of the no-network stand-in in stubs/branch.
 */
public class BranchUniversalObject {

    private String title;
    private String canonicalIdentifier;
    private final ContentMetadata contentMetadata = new ContentMetadata();

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getCanonicalIdentifier() {
        return canonicalIdentifier;
    }

    public ContentMetadata getContentMetadata() {
        return contentMetadata;
    }

    /**
     * The object as the link data's JSON: "$canonical_identifier" and "$og_title" when set, and
     * each custom metadata key at the top level.
     */
    public JSONObject convertToJson() {
        JSONObject json = new JSONObject();
        try {
            if (canonicalIdentifier != null)
                json.put(Branch.CANONICAL_IDENTIFIER, canonicalIdentifier);
            if (title != null)
                json.put(Branch.OG_TITLE, title);
            for (Map.Entry<String, String> entry : contentMetadata.getCustomMetadata().entrySet())
                json.put(entry.getKey(), entry.getValue());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Makes a link whose query carries the link properties (feature, control parameters) and this
     * object (canonical identifier, title, metadata), the same keys a session reads back, and
     * hands it to the listener on the main thread. No network is used.
     */
    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 final Branch.BranchLinkCreateListener callback) {
        Uri.Builder link = Uri.parse(Branch.LINK_BASE).buildUpon();
        if (linkProperties != null) {
            if (linkProperties.getFeature() != null && !linkProperties.getFeature().isEmpty())
                link.appendQueryParameter(Branch.FEATURE, linkProperties.getFeature());
            for (Map.Entry<String, String> entry : linkProperties.getControlParams().entrySet())
                link.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        JSONObject data = convertToJson();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            link.appendQueryParameter(key, data.optString(key));
        }
        final String url = link.build().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onLinkCreate(url, null);
            }
        });
    }
}
