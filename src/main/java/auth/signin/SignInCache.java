/*
 * Reads the stored default Google sign-in account from a SharedPreferences file. getInstance hands
 * out one shared instance, created lazily under a static lock from the application context.
 * getSignInAccount first reads the default account id, then builds a "googleSignInAccount:<id>"
 * key with buildKey and passes the stored string to GoogleSignInAccount.v. Every preference read
 * goes through readValue, which holds the per-instance lock.
 */
package auth.signin;

import T2.q_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInCache {
    public static SignInCache instance = null;
    public static final Lock instanceLock = new ReentrantLock();
    public final Lock lock = new ReentrantLock();
    public final SharedPreferences prefs;

    /**
     * Joins type and id with a colon; for example, ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc".
     */
    public static final String buildKey(String type, String id) {
        return type + ":" + id;
    }

    public SignInCache(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context context) {
        q_2.k(context);
        Lock lock = instanceLock;
        lock.lock();
        try {
            // The null check runs while instanceLock is held, so concurrent first calls create
            // only one instance.
            if (instance == null) {
                instance = new SignInCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public GoogleSignInAccount getSignInAccount() {
        String defaultAccount = readValue("defaultGoogleSignInAccount");
        // A missing or empty default id returns null without a second read.
        if (TextUtils.isEmpty(defaultAccount)) {
            return null;
        }
        String key = buildKey("googleSignInAccount", defaultAccount);
        String accountJson = readValue(key);
        // A missing entry or a JSONException from v both end in null; the exception is swallowed.
        if (accountJson != null) {
            try {
                return GoogleSignInAccount.v(accountJson);
            } catch (JSONException unused) {
            }
        }
        return null;
    }

    public final String readValue(String key) {
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
