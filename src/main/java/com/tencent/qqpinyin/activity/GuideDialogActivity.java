/*
 * Guides the user through enabling this app's input method with three buttons, and closes itself
 * once the app is the default input method. onCreate sets the layout and registers an
 * InputMethodChangedBroadCast receiver for the app's start action, and onDestroy unregisters it.
 * onResume re-checks the state each time the guide returns to the front: it finishes if the app is
 * already the default, otherwise marks the first button done when the app is among the enabled
 * input methods, then wires the three buttons' listeners.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qqpinyin.pad.R;

import java.util.List;

public class GuideDialogActivity extends Activity {
	Button firstButton;
	Button secondButton;
	Button thirdButton;
	boolean inputMethodEnabled;
	Context context;
	boolean finishRequested;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	GuideDialogActivity$InputMethodChangedBroadCast changeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, and setFeatureDrawableResource must
		// follow it, or the left icon cannot be set.
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.guide_enable_qqinput);
		this.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.icon);
		context = this;
		changeReceiver = new GuideDialogActivity$InputMethodChangedBroadCast(this);
		IntentFilter filter = new IntentFilter("com.tencent.qqpinyin.intent.action.start");
		// The broadcast comes from this app's own input method. From Android 13 on, a receiver
		// registered at run time must say whether other apps may reach it (required from 14 on).
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(changeReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(changeReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false leaves the event to default handling even after finish has been
		// requested.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are reset on every resume because the user may have changed input settings
		// while away.
		inputMethodEnabled = false;
		finishRequested = false;		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final List<InputMethodInfo> imis = imm.getEnabledInputMethodList();
		String activePackage = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);

		// The default input method id contains the package name, so this matches when this app is
		// already the default.
		// With no default input method set, the value is null; the guide then stays open.
		if (activePackage != null && activePackage.contains(getPackageName())) {
			finish();
		}else {
			for (InputMethodInfo imi : imis) {
				String packageName = imi.getPackageName();
				if (packageName.equals(this.getPackageName()))
					inputMethodEnabled = true;
			}
			firstButton = (Button) findViewById(R.id.guide_button1);
			secondButton = (Button) findViewById(R.id.guide_button2);
			thirdButton = (Button) findViewById(R.id.guide_button3);
			// Enabled but not default: the first step is shown as finished and disabled, leaving
			// the choice of default to the second button.
			if (inputMethodEnabled) {
				firstButton
						.setText(getString(R.string.guide_enable_qqinput_1_finish));
				firstButton.setEnabled(false);
			} else {
				firstButton.setText(getString(R.string.guide_enable_qqinput_1));
				firstButton.setEnabled(true);
			}
			// New listeners are created on each resume and replace the previous ones.
			firstButton.setOnClickListener(new OpenInputSettingsClickListener(this));
			secondButton.setOnClickListener(new ShowInputPickerClickListener(this));
			thirdButton.setOnClickListener(new GuideFinishClickListener(this));
			((LinearLayout)findViewById(R.id.guide_layout)).forceLayout();
			
			((LinearLayout)findViewById(R.id.guide_layout)).invalidate();
		}
	}
}
