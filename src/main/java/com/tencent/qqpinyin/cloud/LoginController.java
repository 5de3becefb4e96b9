/*
 * Runs one password login at a time: login() checks the input, starts a 60-second TimeoutThread
 * and passes the account, defaultCode and password to the inherited a(...). The constructor passes
 * a LoginListener to the inherited a(...). That listener, TimeoutHandler and clearHandler() all
 * read the static busyFlag and callbackHandler, so the latest controller's handler is the one
 * every callback reports to.
 */
package com.tencent.qqpinyin.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;

import oicq.wlogin_sdk.request.c;
import oicq.wlogin_sdk.request.f;
import oicq.wlogin_sdk.request.i;

public final class LoginController extends f {

    public static Context appContext = null;
    public static Handler callbackHandler = null;
    /**
     * Counts logins in flight; callbacks, the timeout and errors set it back to 0 rather than
     * decrementing it.
     */
    static int busyFlag = 0;
    public static int maxConcurrent = 1;
    private static int defaultCode = 17;
    AlertDialog dialog = null;
    String account = null;
    c loginRequest = null;
    ImageView pictureView = null;
    private boolean testMode = false;

    i listener = new LoginListener(this);

    public LoginController(Context context) {
        super(context.getApplicationContext());
        a(listener);

        // Keeps the caller's context, not the application one given to super; LoginListener builds
        // its dialogs from it.
        appContext = context;
        callbackHandler = null;
        loginRequest = new c();
        account = "";
        if (appContext.getResources().getBoolean(R.bool.login_test)) {
            testMode = true;
        }
    }

    void log(String s) {
        if (testMode) {
            Logger.debug("VCell", s);
        }
    }

    /**
     * Sends 260 to the current handler, then drops it, so later LoginListener callbacks return
     * early.
     */
    public static void clearHandler() {
        if (null != callbackHandler) {
            callbackHandler.sendEmptyMessage(260);
        }
        busyFlag = 0;
        callbackHandler = null;
    }

    /**
     * Frees the busy slot and sends 257 to any registered handler.
     */
    @Override
    public final void a(Exception ex) {
        busyFlag = 0;
        log("Login OnException " + ex.getMessage());
        if (callbackHandler != null) {
            callbackHandler.sendEmptyMessage(257);
        }
    }

    public final void login(String accountValue, String passwordValue, Handler handlerValue) {
        // With maxConcurrent at 1, a second call while busyFlag is 1 returns silently and keeps
        // the earlier handler.
        if (busyFlag >= maxConcurrent) {
            return;
        } else {
            ++busyFlag;
        }

        callbackHandler = handlerValue;
        // full-width punctuation is mapped to its ASCII form
        final String charChangeToEn = ",.!?";
        // The i-th character here becomes the i-th of charChangeToEn, so both strings must keep
        // the same length and order.
        final String charChangeFromEn = "\uff0c\u3002\uff01\uff1f";
        for (int i = 0; i < charChangeFromEn.length(); i++) {
            passwordValue = passwordValue.replace(charChangeFromEn.charAt(i), charChangeToEn.charAt(i));
        }

        account = accountValue;

        // Both values need at least five characters; an account of "1234" sends 0 to the handler
        // and frees the busy slot.
        if (account == null || passwordValue == null || account.length() < 5 || passwordValue.length() < 5) {
            callbackHandler.sendEmptyMessage(0);
            busyFlag = 0;
            return;
        }

        // cancels the login if no result has arrived when the timer fires
        TimeoutHandler mHandler = new TimeoutHandler(this);
        // The timer starts before the request, so a request that never calls back is still
        // covered.
        TimeoutThread timeThread = new TimeoutThread(this, mHandler);
        timeThread.start();
        a(account, defaultCode, passwordValue, loginRequest);
        log("Login Start.");
    }

}
