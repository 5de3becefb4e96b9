/*
 * Turns the result of each login step into dialogs or handler messages. The three (c, int)
 * callbacks share one body. Return code 2 builds a dialog that shows the picture bytes from the
 * controller's e(), with a text field and OK, Cancel and refresh actions. Code 0 starts a
 * WloginTask on a new thread, code 1 sends message 0, and any other code is sent as it is. Each of
 * them returns at once when LoginController.callbackHandler is null and otherwise sets busyFlag to
 * 0 before branching.
 */
package com.tencent.qqpinyin.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.WloginTask;
import com.tencent.qqpinyin.widget.QAlertDialog;

import oicq.wlogin_sdk.request.c;
import oicq.wlogin_sdk.request.i;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

final class LoginListener extends i {
    final LoginController owner;

    LoginListener(LoginController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void a() {
        owner.log("OnInit");
    }

    /**
     * Only reason 0 redraws, and it writes into pictureView, which is set only by the
     * return-code-2 branches below, so one of them must have run first.
     */
    @Override
    public final void a(int reason) {
        owner.log("Login OnRefreshPictureData");
        if (reason == 0) {
            byte[] pictureByte = owner.e();
            if (pictureByte != null) {
                Bitmap picture = BitmapFactory.decodeByteArray(pictureByte, 0, pictureByte.length);
                owner.pictureView.setImageBitmap(picture);
                owner.pictureView.invalidate();
            }
        }
    }

    /**
     * Only logs; unlike the controller's a(Exception), it neither clears busyFlag nor messages the
     * handler.
     */
    @Override
    public final void a(Exception e1) {
        Log.d("VCell", "OnException");
    }

    /**
     * Shows the picture dialog, starts the post-login task or forwards an error code, depending on
     * returnCode.
     */
    @Override
    public final void a(c loginRequest, int returnCode) {
        owner.log("Login OnGetStWithPasswd.");
        // With no handler nothing is done, and busyFlag is left unchanged.
        if (LoginController.callbackHandler == null) {
            return;
        }

        // Cleared before branching, so login() accepts a new call once this result arrives, even
        // while the picture dialog is open.
        LoginController.busyFlag = 0;

        // Any exception in the branches, such as a failed inflate or decode, is swallowed and the
        // handler gets no message.
        try {
            if (returnCode == 2) {
                byte[] pictureByte = owner.e();
                // If e() yields no bytes, no dialog opens and no message is sent for this result.
                if (pictureByte != null) {
                    Bitmap picture = BitmapFactory.decodeByteArray(pictureByte, 0, pictureByte.length);

                    LayoutInflater inflateFactory = (LayoutInflater) LoginController.appContext.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent; setView below attaches it to the dialog.
                    View inflateView = inflateFactory.inflate(R.layout.login_need_image, null);

                    // Stored on the controller so that a later a(int) refresh replaces the bitmap
                    // in this same view.
                    owner.pictureView = (ImageView) inflateView.findViewById(R.id.login_pic);
                    TextView tv = (TextView) inflateView.findViewById(R.id.refresh_pic);
                    EditText ed = (EditText) inflateView.findViewById(R.id.login_EditText);

                    owner.pictureView.setImageBitmap(picture);
                    // The new dialog replaces the controller's dialog field, which
                    // CancelClickListener dismisses.
                    owner.dialog = new QAlertDialog(LoginController.appContext).create();
                    owner.dialog.setTitle(LoginController.appContext.getString(R.string.login_image_title));
                    owner.dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            LoginController.appContext.getString(R.string.ok), new ConfirmClickListener(owner, ed));

                    owner.dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            LoginController.appContext.getString(R.string.cancel), new CancelClickListener(owner));
                    tv.setOnClickListener(new RefreshClickListener(owner));

                    owner.dialog.setView(inflateView);
                    owner.dialog.show();
                    LoginController.callbackHandler.sendEmptyMessage(260);
                }
            } else if (returnCode == 0) {
                if (loginRequest != null) {
                    WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
                    // simpleInfo goes through the controller's a(account, ...) before the task
                    // receives it.
                    owner.a(owner.account, simpleInfo);
                    WloginTask task = new WloginTask(LoginController.appContext,
                            LoginController.callbackHandler, loginRequest, simpleInfo);
                    // The task runs off the calling thread and gets the same handler to report
                    // through.
                    new Thread(task).start();
                }
            } else if (returnCode == 1) {
                // Return code 1 is reported with the same message 0 that login() sends for
                // too-short input.
                LoginController.callbackHandler.sendEmptyMessage(0);
            } else {
                // Any other code, for example 5, reaches the handler unchanged as message 5.
                LoginController.callbackHandler.sendEmptyMessage(returnCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Second callback with the same branches as a(c, int); only its log text differs.
     */
    @Override
    public final void b(c loginRequest, int returnCode) {
        owner.log("Login OnCheckPictureAndGetSt");
        if (LoginController.callbackHandler == null) {
            return;
        }

        // Freed before branching here as well, so a new login() can start while this callback
        // still runs.
        LoginController.busyFlag = 0;
        try {
            if (returnCode == 2) {
                byte[] pictureByte = owner.e();
                // Missing picture bytes leave the handler without a message, as in a(c, int).
                if (pictureByte != null) {
                    Bitmap picture = BitmapFactory.decodeByteArray(pictureByte, 0, pictureByte.length);

                    LayoutInflater inflateFactory = (LayoutInflater) LoginController.appContext.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflateView = inflateFactory.inflate(R.layout.login_need_image, null);

                    owner.pictureView = (ImageView) inflateView.findViewById(R.id.login_pic);
                    TextView tv = (TextView) inflateView.findViewById(R.id.refresh_pic);
                    EditText ed = (EditText) inflateView.findViewById(R.id.login_EditText);

                    owner.pictureView.setImageBitmap(picture);
                    owner.dialog = new QAlertDialog(LoginController.appContext).create();
                    owner.dialog.setTitle(LoginController.appContext.getString(R.string.login_image_title));
                    owner.dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            LoginController.appContext.getString(R.string.ok), new ConfirmClickListener(owner, ed));

                    owner.dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            LoginController.appContext.getString(R.string.cancel), new CancelClickListener(owner));
                    tv.setOnClickListener(new RefreshClickListener(owner));

                    owner.dialog.setView(inflateView);
                    owner.dialog.show();
                    LoginController.callbackHandler.sendEmptyMessage(260);
                }
            } else if (returnCode == 0) {
                // A null request skips the task, so the handler gets no message for this success.
                if (loginRequest != null) {
                    WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
                    owner.a(owner.account, simpleInfo);
                    WloginTask task = new WloginTask(LoginController.appContext,
                            LoginController.callbackHandler, loginRequest, simpleInfo);
                    new Thread(task).start();
                }
            } else if (returnCode == 1) {
                LoginController.callbackHandler.sendEmptyMessage(0);
            } else {
                LoginController.callbackHandler.sendEmptyMessage(returnCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Third callback with the same handling as a(c, int) and b(c, int).
     */
    @Override
    public final void c(c loginRequest, int returnCode) {
        owner.log("Login OnGetStWithPasswd.");
        if (LoginController.callbackHandler == null) {
            return;
        }

        // Freed here too, before any branch can throw.
        LoginController.busyFlag = 0;
        try {
            if (returnCode == 2) {
                byte[] pictureByte = owner.e();
                if (pictureByte != null) {
                    Bitmap picture = BitmapFactory.decodeByteArray(pictureByte, 0, pictureByte.length);

                    LayoutInflater inflateFactory = (LayoutInflater) LoginController.appContext.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View inflateView = inflateFactory.inflate(R.layout.login_need_image, null);

                    owner.pictureView = (ImageView) inflateView.findViewById(R.id.login_pic);
                    TextView tv = (TextView) inflateView.findViewById(R.id.refresh_pic);
                    EditText ed = (EditText) inflateView.findViewById(R.id.login_EditText);

                    owner.pictureView.setImageBitmap(picture);
                    owner.dialog = new QAlertDialog(LoginController.appContext).create();
                    owner.dialog.setTitle(LoginController.appContext.getString(R.string.login_image_title));
                    owner.dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            LoginController.appContext.getString(R.string.ok), new ConfirmClickListener(owner, ed));

                    owner.dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            LoginController.appContext.getString(R.string.cancel), new CancelClickListener(owner));
                    tv.setOnClickListener(new RefreshClickListener(owner));

                    owner.dialog.setView(inflateView);
                    owner.dialog.show();
                    LoginController.callbackHandler.sendEmptyMessage(260);
                }
            } else if (returnCode == 0) {
                // As in the other callbacks, the task starts only when a request object was passed
                // in.
                if (loginRequest != null) {
                    WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
                    owner.a(owner.account, simpleInfo);
                    WloginTask task = new WloginTask(LoginController.appContext,
                            LoginController.callbackHandler, loginRequest, simpleInfo);
                    new Thread(task).start();
                }
            } else if (returnCode == 1) {
                LoginController.callbackHandler.sendEmptyMessage(0);
            } else {
                // Codes other than 0, 1 and 2 pass straight through to the handler.
                LoginController.callbackHandler.sendEmptyMessage(returnCode);
            }
        } catch (Exception e) {
        }
    }
}
