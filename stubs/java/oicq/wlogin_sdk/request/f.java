package oicq.wlogin_sdk.request;

import android.content.Context;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/**
 * Plain stand-in for the login client of the closed sign-in SDK, which cannot be had. It reaches
 * no sign-in server, so no account is ever signed in: every sign-in request ends in a(Exception),
 * as a failed connection to the sign-in service would. Only the members the app calls are here.
 */
public class f {

    protected final Context context;
    protected i listener;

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
        return unavailable();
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

    /** Fills the signed-in account's basic facts; nobody is signed in. */
    public boolean a(String account, WloginSimpleInfo info) {
        return false;
    }

    /** Cancels the running request. */
    public void d() {
    }

    private int unavailable() {
        a(new Exception("sign-in service not available"));
        return -1;
    }
}
