/*
 * Stand-in for the Branch deep-link service (its servers can't be reached here). A short link is
 * made for the given params and kept in-process; a session opened from such a link answers its
 * params, any other session empty ones.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Branch {

    private static final String LINK_PREFIX = "https://links.example/b/";

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private static Branch instance;

    private final Map<String, JSONObject> links = new HashMap<String, JSONObject>();

    public static Branch getInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = data == null ? null : links.get(data.toString());
        callback.onInitFinished(params == null ? new JSONObject() : params, null);
        return true;
    }

    public void closeSession() {
    }

    public void getShortUrl(JSONObject params, BranchLinkCreateListener callback) {
        String url = LINK_PREFIX + UUID.randomUUID().toString().substring(0, 8);
        links.put(url, params);
        callback.onLinkCreate(url, null);
    }
}
