/*
 * Inflates the login layout and attaches a click listener, built with this fragment, to its login
 * button. onCreate adds nothing beyond the base call.
 */
package com.tencent.qqpinyin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.qqpinyin.pad.R;

/**
 * 登录界面
 */
public class LoginFragment extends Fragment {
	private Button loginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loginlayout, container, false);
		// The cast requires the login_button view in this layout to be a Button.
		loginButton=(Button) v.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new LoginClickListener(this));
		return v;
	}
}
