/*
 * Shows a skinned popup over the input view for voice input and connects it to a speech
 * recognizer. The constructor inflates the layout, colors it from the skin panel, builds the
 * PopupWindow and sets up the recognizer. startRecognition then resets the UI, runs an
 * AudioRecordRunnable on a new thread and shows or updates the popup. Recognizer callbacks arrive
 * through RecognitionListener and are posted to handler as message 200, with the error code and
 * text in a Bundle, or 201, with the result. The buttons cancel, finish recording or reveal the
 * last error, and release stops recording and dismisses the popup.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.control.MultiButton;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.stat.DeviceInfo;
import com.tencent.qqpinyin.stat.FunctionReporter;
import com.tencent.qqpinyin.stat.ReportPacket;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.util.DebugConfig;
import com.tencent.qqpinyin.util.DrawableSpec;
import com.tencent.qqpinyin.util.SkinDrawables;
import com.tencent.qqpinyin.voicerecoapi.RecognitionListener;
import com.tencent.qqpinyin.voicerecoapi.RecognitionResult;
import com.tencent.qqpinyin.voicerecoapi.VoiceDetector;
import com.tencent.qqpinyin.voicerecoapi.VoiceRecognizer2;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceRecognizerPopup implements View.OnClickListener,
		RecognitionListener {

	/**
	 * Error details for the msg button; cleared each time recognition starts and printed when that
	 * button is clicked.
	 */
	int errorCode;
	String errorMsg;

	// UI相关
	private View panelView;
	private View headerView;
	private View footerView;
	TextView msgLabel;
	ImageView micLabel;
	Button overButton;
	Button cancelButton;
	Button msgButton;
	private int micIconRes = 0;
	PopupWindow popupWindow;
	static int[] micIcons = { R.drawable.voice_mic_0, R.drawable.voice_mic_0,
			R.drawable.voice_mic_1, R.drawable.voice_mic_1,
			R.drawable.voice_mic_1 };

	/**
	 * 语音识别核心接口封装
	 */
	VoiceRecognizer2 recognizer;
	VoiceDetector recognizerParams;
	private AudioRecordRunnable recognitionTask;

	/**
	 * 构造函数
	 */
	public VoiceRecognizerPopup(ServiceLocator host) {

		this.skinHost = host;
		// With no host or no context the constructor returns early and leaves the views, popup and
		// recognizer null; startRecognition, applyStyle, cancelRecognition and release check for
		// null before using them. handler still exists, because field initializers run before this
		// body.
		if (null == this.skinHost) {
			return;
		}
		if (null == this.skinHost.getContext()) {
			return;
		}

		this.context = this.skinHost.getContext();

		settings = ConfigSettings.getInstance();

		// 加载布局文件
		LayoutInflater inflater = (LayoutInflater) this.skinHost.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		panelView = inflater.inflate(R.layout.audio_recognizer, null);

		msgLabel = (TextView) panelView.findViewById(R.id.msg_label);
		micLabel = (ImageView) panelView.findViewById(R.id.mic_label);

		overButton = (Button) panelView.findViewById(R.id.btn_over);
		cancelButton = (Button) panelView.findViewById(R.id.btn_cancel);
		msgButton = (Button) panelView.findViewById(R.id.btn_msg);

		// Skin styling is optional: without the voice panel the layout keeps its own backgrounds
		// and text colors.
		QSPanel voicePanel = this.skinHost.getSkinRepository()
				.loadSkinData("none_all_voice");
		if (null != voicePanel) {
			// 整体背景
			View panel = panelView.findViewById(R.id.voice_fk);
			panel.setBackgroundDrawable(SkinDrawables.createDrawableById(skinHost, voicePanel, voicePanel.getType()));

			// Label文字颜色
			MultiButton hintLabel = (MultiButton) voicePanel
					.getChild("btn_style_1");
			int normalStyleState = hintLabel.findStateIndex(41943040);
			DrawableSpec ps = SkinDrawables.loadStyle(skinHost, hintLabel, normalStyleState);
			int color = SkinDrawables.firstStateColor(ps);
			msgLabel.setTextColor(color);

			// 语音面板按钮颜色
			MultiButton overBtn = (MultiButton) voicePanel
					.getChild("btn_style_2");
			// findStateIndex maps a skin state key to a style index; the three results feed the
			// normal, pressed and disabled entries below, in that order.
			int stateNormal = overBtn.findStateIndex(41943040);
			int statePressed = overBtn.findStateIndex(25165824);
			int stateDisable = overBtn.findStateIndex(75497472);

			DrawableSpec styleNormal = SkinDrawables.loadStyle(skinHost, overBtn,
					stateNormal);
			// Sets the first four corner values of each style to 0 before drawables are built from
			// them.
			Arrays.fill(styleNormal.corners, 0, 4, 0.0f);

			DrawableSpec stylePressed = SkinDrawables.loadStyle(skinHost, overBtn,
					statePressed);
			Arrays.fill(stylePressed.corners, 0, 4, 0.0f);

			DrawableSpec styleDisable = SkinDrawables.loadStyle(skinHost, overBtn,
					stateDisable);
			Arrays.fill(styleDisable.corners, 0, 4, 0.0f);

			// State sets are matched in order: enabled and not pressed, enabled and pressed, then
			// disabled. Each of the three buttons gets its own drawable built from the same specs.
			int[][] attr = new int[][] {
					new int[] {
							-android.R.attr.state_pressed,
							android.R.attr.state_enabled },
					new int[] {
							android.R.attr.state_pressed,
							android.R.attr.state_enabled },
					new int[] { -android.R.attr.state_enabled,
							-android.R.attr.state_pressed } };
			DrawableSpec[] ps1 = { styleNormal, stylePressed, styleDisable };

			overButton.setBackgroundDrawable(SkinDrawables.createStateDrawable(
					attr, ps1));
			cancelButton.setBackgroundDrawable(SkinDrawables
					.createStateDrawable(attr, ps1));
			msgButton.setBackgroundDrawable(SkinDrawables.createStateDrawable(
					attr, ps1));

			int c1 = SkinDrawables.firstStateColor(styleNormal);
			int c2 = SkinDrawables.firstStateColor(stylePressed);
			int c3 = SkinDrawables.firstStateColor(styleDisable);

			// Text colors are replaced only when the skin gives a nonzero normal or pressed color;
			// a disabled color on its own does not trigger it.
			if (0 != c1 || 0 != c2) {
				overButton.setTextColor(new ColorStateList(new int[][] {
						new int[] {
								-android.R.attr.state_pressed,
								android.R.attr.state_enabled },
						new int[] {
								android.R.attr.state_pressed,
								android.R.attr.state_enabled },
						new int[] { -android.R.attr.state_enabled } },
						new int[] { c1, c2, c3 }));

				cancelButton.setTextColor(new ColorStateList(new int[][] {
						new int[] {
								-android.R.attr.state_pressed,
								android.R.attr.state_enabled },
						new int[] {
								android.R.attr.state_pressed,
								android.R.attr.state_enabled },
						new int[] { -android.R.attr.state_enabled } },
						new int[] { c1, c2, c3 }));

				msgButton.setTextColor(new ColorStateList(new int[][] {
						new int[] {
								-android.R.attr.state_pressed,
								android.R.attr.state_enabled },
						new int[] {
								android.R.attr.state_pressed,
								android.R.attr.state_enabled },
						new int[] { -android.R.attr.state_enabled } },
						new int[] { c1, c2, c3 }));
			}
		}

		// micIconRes starts at the first icon and is applied each time recognition starts.
		micIconRes = micIcons[0];

		overButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Focusable, so the panel can receive keys for the BackKeyListener set below. The empty
		// BitmapDrawable background together with outside-touchable lets a touch outside the popup
		// dismiss it, which then reaches ToolbarDismissListener.
		popupWindow = new PopupWindow(panelView);
		popupWindow.setClippingEnabled(true);
		popupWindow.setAnimationStyle(0);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.setOnDismissListener(new ToolbarDismissListener(this));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);

		headerView = this.skinHost.getInputView().getTopView();
		footerView = this.skinHost.getInputView().getBottomView();

		panelView.setFocusable(true);
		panelView.setFocusableInTouchMode(true);
		panelView.setOnKeyListener(new BackKeyListener(this));

		// The recognizer reports back to this object through onError and onResult. The is_test
		// resource chooses the debug configuration and, in test builds, a separate server host.
		recognizer = new VoiceRecognizer2(context);
		recognizer.setListener(this);
		recognizer.setAppId("YOUR_APP_ID");
		recognizer.setSecretKey("YOUR_SECRET_KEY");
		if (context.getResources().getBoolean(R.bool.is_test)) {
			DebugConfig.setTestMode();
			recognizer.setServerHost("http://testvoice.example");
		} else {
			DebugConfig.setReleaseMode();
		}

		recognizerParams = new VoiceDetector();
	}

	private void setMicVisible(boolean visible) {
		if (visible) {
			if (this.micLabel.getVisibility() != View.VISIBLE) {
				this.micLabel.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.micLabel.getVisibility() != View.GONE) {
				this.micLabel.setVisibility(View.GONE);
			}
		}
	}

	// 上报语音识别错误及网络环境信息
	void reportError(int code) {
		// Builds a JSON payload of account, device and network fields and stores it as packet type
		// 1016 in the shared ReportCache. It then starts ErrorReportRunnable on a new thread with
		// that cache.
		JSONObject object = new JSONObject();
		ReportPacket packet = new ReportPacket((short) 1016);
		try {
			object.put("GUIDType", settings.getGuidType());
			object.put("GUID", settings.getOrCreateGuid());
			object.put("Version", context.getString(R.string.version_string));
			object.put("NetSupplier", DeviceInfo.getNetSupplier(context));
			object.put("Manufacturer", DeviceInfo.getManufacturer());
			object.put("ErrorCode", code);
			object.put("QQ", settings.getQqNo());
			object.put("Brand", Build.MODEL);
			object.put("Network", CloudDictService.getNetworkType(context));
			String networkDetail;
			// NetworkDetail is WAP only when Wi-Fi is off and the preferred APN row has a
			// non-blank proxy; Wi-Fi on, no row, or an empty proxy all give NET.
			if (!((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
					.isWifiEnabled()) {
				// 当前APN设置了代理即视为WAP接入
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					String proxy = cursor.getString(cursor
							.getColumnIndex("proxy"));
					if (proxy != null && proxy.trim().length() != 0) {
						networkDetail = "WAP";
					} else {
						networkDetail = "NET";
					}
				} else {
					networkDetail = "NET";
				}
				if (cursor != null) {
					cursor.close();
				}
			} else {
				networkDetail = "NET";
			}
			object.put("NetworkDetail", networkDetail);
			String json = object.toString();
			// length is the byte count of the default-charset encoding, the same bytes stored in
			// data.
			packet.length = json.getBytes().length;
			packet.data = json.getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		ReportCache sender = ReportCache.getInstance(context);
		sender.addPacket(packet);
		new Thread(new ErrorReportRunnable(this, sender)).start();
	}

	public final void release() {
		// Stops the recognizer, halts and frees the recording task, then dismisses the popup. The
		// task reference is cleared so the next start creates a new one, and each step is skipped
		// when its object is null.
		if (null != recognizer) {
			recognizer.stop();
		}

		if (null != recognitionTask) {
			recognitionTask.forceStopRecord();
			recognitionTask.releaseRecord();
			recognitionTask = null;
		}

		if (null != popupWindow) {

			popupWindow.dismiss();
		}
	}

	/**
	 * Created during field initialization, before the constructor body runs; it receives messages
	 * 200 and 201 from the callbacks below.
	 */
	Handler handler = new VoiceMessageHandler(this);

	@Override
	public final void onError(int errCode, String msg) {

		// Reads the field once into a local, so the same task is checked and stopped even if
		// another call replaces the field meanwhile. Recording stops at once, and the error goes
		// to handler as message 200, with the code and text in a Bundle under errorCode and
		// errorMsg.
		AudioRecordRunnable task = recognitionTask;
		if (null != task) {
			task.forceStopRecord();
			task.releaseRecord();
		}

		Message message = handler.obtainMessage(200);
		Bundle bundle = new Bundle();
		bundle.putInt("errorCode", errCode);
		bundle.putString("errorMsg", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	public final void applyStyle(QSPanel voicePanel) {

		if (null != panelView) {
			// Sizes and places the inner voice layout from the skin panel's background rectangle
			// and scales the mic row padding; scaleX 2 and scaleY 1.5 give 11 pixels left and
			// right and 16 at the bottom.
			LinearLayout voiceLayout = (LinearLayout) panelView
					.findViewById(R.id.voice_panel);
			LinearLayout micLayout = (LinearLayout) panelView
					.findViewById(R.id.mic_btn_layout);
			micLayout.setPadding(
					(int) (1f + 5 * voicePanel.getScaleX()),
					0,
					(int) (1f + 5 * voicePanel.getScaleX()),
					(int) (1f + 10 * voicePanel.getScaleY()));

			ViewGroup.LayoutParams layoutParams = voiceLayout
					.getLayoutParams();
			layoutParams.height = (int) voicePanel.getBackground().height;
			layoutParams.width = (int) voicePanel.getBackground().width;
			voiceLayout.setX(voicePanel.getBackground().x);
			voiceLayout.setY(voicePanel.getBackground().y);
			voiceLayout.setLayoutParams(layoutParams);
			// The inner layout and the full panel view get separate touch listeners, so touches on
			// the voice area are handled apart from those around it.
			voiceLayout.setOnTouchListener(new ConsumeTouchListener(this));

			panelView.setOnTouchListener(new DismissOnTouchListener(this));
		}
	}

	ServiceLocator skinHost;
	Context context;
	ConfigSettings settings;

	@Override
	public final void onResult(RecognitionResult result) {

		// The result travels as the message object of 201, unlike errors, which use a Bundle.
		handler.sendMessage(handler.obtainMessage(201, result));
	}

	public final void startRecognition() {

		if (null != panelView) {

			long sizeLimit = 0;
			try {
				String qq = settings.getQqNo();
				if (!TextUtils.isEmpty(qq)) {

					sizeLimit = Long.valueOf(qq.trim());
				}
			} catch (Exception ex) {

			}
			recognizer.setFileSizeLimit(sizeLimit);

			// Any earlier recording is stopped and freed first, so each popup has only one
			// AudioRecordRunnable running at a time.
			if (null != recognitionTask) {
				recognitionTask.forceStopRecord();
				recognitionTask.releaseRecord();
				recognitionTask = null;
			}

			// 开启线程启动录音
			recognitionTask = new AudioRecordRunnable(this);
			new Thread(recognitionTask).start();

			// 上报语音输入功能使用情况
			FunctionReporter.getInstance(context).reportFunction(
					FunctionReporter.FUNCTION_ID_3);
			// Each start clears the stored error and restores the recording layout: the cancel
			// text, the initial message, the mic icon, a hidden msg button and an enabled, visible
			// finish button.
			errorCode = 0;
			errorMsg = "";
			cancelButton.setText(R.string.voice_traffic_clear_dialog_btn_cancel);// 录音界面的Cancel按钮固定设置为取消
			msgLabel.setText(R.string.voice_init);
			micLabel.setImageResource(micIconRes);
			this.setMicVisible(true);
			if (this.msgButton.getVisibility() != View.GONE)
				this.msgButton.setVisibility(View.GONE);
			overButton.setEnabled(true);
			if (overButton.getVisibility() != View.VISIBLE) {
				overButton.setVisibility(View.VISIBLE);
			}

			// The popup takes the header view's bounds; in landscape it also covers the footer's
			// height.
			RectProvider headerProvider = (RectProvider) this.skinHost
					.getInputView().getTopView();
			FloatRect bound = headerProvider.getBounds();

			int w = (int) bound.width;
			int h = (int) bound.height;
			int ro = skinHost.getContext().getResources().getConfiguration().orientation;
			if (ro == Configuration.ORIENTATION_LANDSCAPE) {
				h += footerView.getHeight();
			}
			// Only a popup that is not yet showing gets the computed width and height; one already
			// on screen is refreshed in place with update().
			if (!popupWindow.isShowing()) {
				popupWindow.setWidth(w);
				popupWindow.setHeight(h);
				// showAsDropDown places the popup below footerView, and the negative y offset of
				// the footer's height moves it up so its top lines up with the footer's top.
				popupWindow.showAsDropDown(footerView, 0, -footerView
						.getHeight());
			} else {
				popupWindow.update();
			}
		}
	}

	public final void cancelRecognition() {
		if (null != recognizer) {
			recognizer.resetCompression();
		}
	}

	@Override
	public final void onClick(View v) {

		// Cancel releases everything, including the popup. Finish asks the task to stop recording
		// and disables the button. The msg button swaps the mic image for the stored error code
		// and message.
		if (v.getId() == R.id.btn_cancel) {// 取消按钮

			release();
		} else if (v.getId() == R.id.btn_over) {// 完成事件按钮

			if (null != recognitionTask) {
				recognitionTask.stopRecord();
				overButton.setEnabled(false);
			}
			overButton.setEnabled(false);
		} else if (v.getId() == R.id.btn_msg) {

			setMicVisible(false);
			if (this.msgButton.getVisibility() != View.GONE)
				this.msgButton.setVisibility(View.GONE);
			msgLabel.setText("错误码：" + errorCode + " \n错误信息：" + errorMsg);
		}
	}

}
