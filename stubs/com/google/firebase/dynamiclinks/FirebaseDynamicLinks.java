// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served here): resolves
// the dynamic link that an intent carries in its own data URI, without a network lookup. A dynamic link holds
// its deep link in the `link` query parameter (https://<domain>/?link=<deep link>&apn=...); the task then
// yields that deep link. An intent without such a link yields null, as for an ordinary app link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final String LINK_PARAMETER = "link";

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        String link = data == null || !data.isHierarchical() ? null : data.getQueryParameter(LINK_PARAMETER);
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
