package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

/**
 * Stand-in for the deep-link library's entry point, with no network. A session reads the link
 * the activity was opened with (the intent's data, or the Uri given to withData): its query
 * parameters are the link's data. "feature" (or "~feature") is the link's feature; "$og_title"
 * and "$canonical_identifier" describe the content; other keys starting with "$" (such as "$sku")
 * are control parameters; every other key is custom metadata (such as GroupName). The listener is
 * called back on the main thread, with a BranchError when the start carried no link data.
 * Links made by BranchUniversalObject.generateShortUrl carry the same keys, so they read back
 * the same way. Part of the stand-in in stubs/branch.
 */
public class Branch {

    /** Where links made here point; the host is reserved, so nothing is ever fetched from it. */
    public static final String LINK_BASE = "https://links.invalid/open";
    public static final String FEATURE = "feature";
    public static final String CANONICAL_IDENTIFIER = "$canonical_identifier";
    public static final String OG_TITLE = "$og_title";

    private static Branch instance;
    private static boolean logging;
    private static boolean testMode;

    private final Context context;

    private Branch(Context context) {
        this.context = context;
    }

    /** Sessions log the link data they read (to the Android log, tag "Branch"). */
    public static void enableLogging() {
        logging = true;
    }

    /**
     * Marks the sessions as test sessions; the real library then uses its test key. Here it only
     * shows in the logged data ("~test_mode"), since no key is used.
     */
    public static void enableTestMode() {
        testMode = true;
    }

    /** The one instance, made with the application context on first use. */
    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null)
            instance = new Branch(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    /** Starts building a session for the activity that was opened. */
    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    /** Called with the link's content and properties, or with an error when there is no link. */
    public interface BranchUniversalReferralInitListener {
        void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error);
    }

    /** Called with the link's data as one JSON object, or with an error when there is no link. */
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    /** Called with a link made by BranchUniversalObject.generateShortUrl. */
    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    /** Builds and starts one session. */
    public static class InitSessionBuilder {

        private final Activity activity;
        private BranchUniversalReferralInitListener universalCallback;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchUniversalReferralInitListener callback) {
            this.universalCallback = callback;
            return this;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        /** The link to read; without it the activity's intent data is read. */
        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        /** Reads the link and calls the listener back on the main thread. */
        public void init() {
            start(data != null ? data : intentData());
        }

        /** A new session for the activity's current intent (after onNewIntent). */
        public void reInit() {
            start(intentData() != null ? intentData() : data);
        }

        private Uri intentData() {
            return activity != null && activity.getIntent() != null ? activity.getIntent().getData() : null;
        }

        private void start(Uri link) {
            final BranchUniversalObject content = new BranchUniversalObject();
            final LinkProperties properties = new LinkProperties();
            final JSONObject params = new JSONObject();
            boolean hasData = link != null && link.isHierarchical() && !link.getQueryParameterNames().isEmpty();
            try {
                if (hasData) {
                    for (String key : link.getQueryParameterNames()) {
                        String value = link.getQueryParameter(key);
                        if (key.equals(FEATURE) || key.equals("~" + FEATURE)) {
                            properties.setFeature(value);
                            params.put("~" + FEATURE, value);
                            continue;
                        } else if (key.equals(OG_TITLE)) {
                            content.setTitle(value);
                        } else if (key.equals(CANONICAL_IDENTIFIER)) {
                            content.setCanonicalIdentifier(value);
                        } else if (key.startsWith("$")) {
                            properties.addControlParameter(key, value);
                        } else {
                            content.getContentMetadata().addCustomMetadata(key, value);
                        }
                        params.put(key, value);
                    }
                    params.put("+clicked_branch_link", true);
                    params.put("~referring_link", link.toString());
                }
                if (testMode)
                    params.put("~test_mode", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            final BranchError error = hasData ? null
                    : new BranchError("No link data in this start: " + link, BranchError.ERR_NO_LINK);
            if (logging)
                Log.d("Branch", error != null ? error.getMessage() : "Session link data: " + params);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (universalCallback != null) {
                        if (error != null)
                            universalCallback.onInitFinished(null, null, error);
                        else
                            universalCallback.onInitFinished(content, properties, null);
                    }
                    if (callback != null)
                        callback.onInitFinished(error != null ? null : params, error);
                }
            });
        }
    }
}
