/*
 * Click handler for the login button whose only action is to write an info line under the tag
 * NoLoginFragment to the Android log.
 */
package com.tencent.qqpinyin.fragment;

import android.util.Log;
import android.view.View;

final class LoginClickListener implements android.view.View.OnClickListener {
    final LoginFragment fragment; // packaged fields

    LoginClickListener(LoginFragment loginfragment)
    {
        fragment = loginfragment;
    }

    @Override
    public final void onClick(View view)
    {
        Log.i("NoLoginFragment", "login button pressed");
    }
}
