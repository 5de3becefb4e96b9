/*
 * Non-selectable preference row showing the user's QQ number, nickname and face image. Each bind
 * writes the two texts from ConfigSettings in the shared summary color, then loads the face from a
 * file path held in a string resource. If that file cannot be decoded, a UserFaceTask runs on a
 * new thread, and a main-looper Handler loads the image once the task reports success.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.task.UserFaceTask;

public class UserInfoPreference extends Preference {
	
	/**
	 * The context this preference was constructed with.
	 */
	private Context mContext;
	
	/**
	 * Holds the last decoded face, which is null when the file is missing or cannot be decoded.
	 */
	Bitmap userBitmap = null;
	/**
	 * Holds the image view from the most recent bind; a late task callback writes into whichever
	 * view this holds when it arrives.
	 */
	ImageView userImage = null;
	private static int mPreferenceTitleColor = 0xFFFFFFFF;

	public UserInfoPreference(Context context) {
		this(context, null);
	}
	
	public UserInfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setSelectable(false);
	}
	
	final void initUserBitmap() {
		userBitmap = BitmapFactory
				.decodeFile(mContext.getString(R.string.user_face_path));
	}

	/**
	 * When no face image is on disk, every bind starts a new UserFaceTask thread. It reports
	 * through a Handler; arg1 is 1 once the face has been fetched, and the image is then loaded.
	 */
	private void initUserInfo() {
		initUserBitmap();

		if (userBitmap != null) {
			userImage.setImageBitmap(userBitmap);
		} else {
			// Bound to the main looper, so handleMessage runs on the UI thread whatever thread the
			// task posts from.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.arg1 == 1) {
						initUserBitmap();
						if (userBitmap != null) {
							userImage.setImageBitmap(userBitmap);
						}
					}
				}
			};
			UserFaceTask task = new UserFaceTask(mContext, handler);
			new Thread(task).start();
		}
	}
	
	/**
	 * After recycle, the bitmap must not be drawn again; the field keeps the recycled object until
	 * the next bind decodes a new one.
	 */
	public void clear() {
		if (userBitmap != null) {
			userBitmap.recycle();
		}

	}

	@Override
	protected void onBindView(View view) {
		int tSummaryColor = InitColorCBP.sSummaryColor;
		super.onBindView(view);

		// The QQ number view is looked up inside linearLayout2, while the name and face views are
		// looked up in the whole row.
		View userLayout = view.findViewById(R.id.linearLayout2);
		TextView qqView = (TextView) userLayout.findViewById(R.id.user_QQ);
		qqView.setText(mContext.getString(R.string.QQnum)
				+ ConfigSettings.getInstance().getQqNo());
		qqView.setTextColor(tSummaryColor);
		TextView nameView = (TextView) view.findViewById(R.id.user_name);
		nameView.setText(mContext.getString(R.string.nick_name)
				+ ConfigSettings.getInstance().getUserName());
		nameView.setTextColor(tSummaryColor);
		userImage = (ImageView) view.findViewById(R.id.user_face);
		initUserInfo();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		return super.onCreateView(parent);
	}
}
