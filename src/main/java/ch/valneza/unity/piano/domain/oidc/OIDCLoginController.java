/*
 * The user data sits in a volatile field that the constructor loads from preferences and that only
 * storeUserData replaces. storeUserData updates the field and the stored JSON, then runs the
 * listeners. A login flows from onLoginSuccess, which takes the code, to exchangeCode on the
 * executor, and then through the main handler to storeUserData. Being logged in depends only on a
 * non-empty token, so stored data without one reads as logged out everywhere.
 */
package ch.valneza.unity.piano.domain.oidc;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valneZa.epaper.config.network.ServerConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * OIDC login: the sign-in page sends the user back to epaper://loginSuccess?code=...; the code is
 * exchanged at the login service's token endpoint (POST /oidc/token, form fields grant_type, code,
 * redirect_uri) for the user data, which is stored. Logout forgets it. Listeners registered with
 * addUserDataChangeListener run on the main thread after each stored change.
 */
@Singleton
public class OIDCLoginController {

    static final String PREFERENCES_NAME = "OIDCLoginPreferences";
    static final String KEY_USER_DATA = "OIDC_USER_DATA";
    private static final String REDIRECT_URI = "epaper://loginSuccess";

    private final SharedPreferences preferences;
    private final OkHttpClient client;
    private final Gson gson;
    private final Executor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> userDataChangeListeners = new CopyOnWriteArrayList<>();
    private volatile OIDCUserData userData;

    @Inject
    public OIDCLoginController(Context context, OkHttpClient client, Gson gson, Executor executor) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.client = client;
        this.gson = gson;
        this.executor = executor;
        // Read once at construction; the field is null when nothing is stored or the stored JSON
        // cannot be parsed.
        this.userData = readStoredUserData();
    }

    public boolean isUserLoggedIn() {
        // The volatile field is read once, so both the null check and the token check look at the
        // same object even if a store happens meanwhile.
        OIDCUserData data = userData;
        return data != null && data.getToken() != null && !data.getToken().isEmpty();
    }

    public boolean isEmergencyUserToken() {
        OIDCUserData data = userData;
        // The emergency flag counts only for a logged-in user, so data without a token gives false
        // whatever its flag says.
        return isUserLoggedIn() && data.getEmergency();
    }

    /** The signed-in user's data; null when logged out. */
    public OIDCUserData getOidcUserData() {
        // Data whose token is null or empty is hidden and reported as null, just like no data at
        // all.
        return isUserLoggedIn() ? userData : null;
    }

    /** Exchanges the authorization code of the login redirect for the user data, off the main thread. */
    public void onLoginSuccess(Uri uri) {
        final String code = uri.getQueryParameter("code");
        // A redirect with no code or an empty one stores nothing and runs no listener.
        if (code == null || code.isEmpty()) {
            Timber.w("OIDC login redirect without code: %s", uri);
            return;
        }
        // The blocking exchange runs on the executor. Only a non-null result is posted to the main
        // looper for storing, so a failed exchange leaves the current data and listeners
        // untouched.
        executor.execute(() -> {
            OIDCUserData data = exchangeCode(code);
            if (data != null) {
                mainHandler.post(() -> storeUserData(data));
            }
        });
    }

    public void onLogout() {
        // Logging out while nothing is held skips the store and the listeners. Otherwise the
        // listeners run on the calling thread.
        if (userData != null) {
            storeUserData(null);
        }
    }

    /** Called (on the main thread) whenever the stored user data changes: login or logout. */
    public void addUserDataChangeListener(Runnable listener) {
        userDataChangeListeners.add(listener);
    }

    private OIDCUserData exchangeCode(String code) {
        Request request = new Request.Builder()
                .url(ServerConfig.INSTANCE.getBaseUrl() + "/oidc/token")
                .post(new FormBody.Builder()
                        .add("grant_type", "authorization_code")
                        .add("code", code)
                        .add("redirect_uri", REDIRECT_URI)
                        .build())
                .build();
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // For example, an HTTP 401 reply logs its code and yields null.
            if (!response.isSuccessful() || body == null) {
                Timber.w("OIDC token exchange failed: HTTP %d", response.code());
                return null;
            }
            OIDCUserData data = gson.fromJson(body.string(), OIDCUserData.class);
            // A parsed reply without a usable token is treated as a failure, matching the
            // isUserLoggedIn rule.
            if (data == null || data.getToken() == null || data.getToken().isEmpty()) {
                Timber.w("OIDC token exchange returned no token");
                return null;
            }
            return data;
        } catch (IOException | JsonParseException e) {
            Timber.e(e, "OIDC token exchange failed");
            return null;
        }
    }

    private void storeUserData(OIDCUserData data) {
        // The field is set before the asynchronous preferences write and before the listeners run,
        // so listeners already read the new value.
        userData = data;
        if (data == null) {
            preferences.edit().remove(KEY_USER_DATA).apply();
        } else {
            preferences.edit().putString(KEY_USER_DATA, gson.toJson(data)).apply();
        }
        for (Runnable listener : userDataChangeListeners) {
            listener.run();
        }
    }

    private OIDCUserData readStoredUserData() {
        String json = preferences.getString(KEY_USER_DATA, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, OIDCUserData.class);
        } catch (JsonParseException e) {
            Timber.e(e, "Stored OIDC user data unreadable");
            return null;
        }
    }
}
