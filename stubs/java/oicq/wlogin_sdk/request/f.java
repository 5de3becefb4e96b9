package oicq.wlogin_sdk.request;

import android.content.Context;

import java.security.SecureRandom;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/**
 * Plain stand-in for the login client of the closed sign-in SDK, which cannot be had. It reaches
 * no sign-in server and checks nothing but that the account and password are not empty: such a
 * sign-in succeeds through the registered listener (a(c, 0)) with fresh random tickets in c (a,
 * sent as SST; d, the STGT), and a(account, info) then gives the account's number (the account
 * itself when it is a number) and, as nick, the account text. An empty one ends in a(Exception),
 * as a refused request would. No code picture is ever asked for, so the picture-code calls end
 * the same way. Only the members the app calls are here.
 */
public class f {

    protected final Context context;
    protected i listener;
    private String signedIn;

    public f(Context context) {
        this.context = context;
    }

    public void a(i listener) {
        this.listener = listener;
    }

    /** Told of a failed request. */
    public void a(Exception ex) {
    }

    /** Sign-in with a password. */
    public int a(String account, int appId, String password, c sig) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return unavailable();
        }
        SecureRandom random = new SecureRandom();
        sig.a = new byte[16];
        sig.d = new byte[16];
        random.nextBytes(sig.a);
        random.nextBytes(sig.d);
        signedIn = account;
        listener.a(sig, 0);
        return 0;
    }

    /** Sign-in with the code read from a picture. */
    public int a(String account, byte[] code, c sig) {
        return unavailable();
    }

    /** A new code picture. */
    public int a(String account, int reason) {
        return unavailable();
    }

    /** The current code picture; there is none. */
    public byte[] e() {
        return null;
    }

    /** Fills the signed-in account's basic facts; false for an account that is not signed in. */
    public boolean a(String account, WloginSimpleInfo info) {
        if (account == null || !account.equals(signedIn)) {
            return false;
        }
        info.a = account.matches("[0-9]{1,18}") ? Long.parseLong(account) : account.hashCode() & 0x7fffffffL;
        info.e = account.getBytes();
        return true;
    }

    /** Cancels the running request. */
    public void d() {
    }

    private int unavailable() {
        a(new Exception("sign-in refused"));
        return -1;
    }
}
