package com.tencent.qqpinyin.process;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Takes down the app's status-bar notices once they are answered or stale (id 1: app update,
 * id 2: category dictionary update, whose receiver lives in the input service), and shows short
 * messages.
 */
public final class LoginStarter {

	private LoginStarter() {
	}

	/** Called when the screen or task that answers notification id starts. */
	public static void start(Context context, int id) {
		cancel(context, id);
	}

	/** Called by the input service when it stops, for the notices whose receiver it holds. */
	public static void sendCommand(Context context, int id) {
		cancel(context, id);
	}

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private static void cancel(Context context, int id) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
}
