/*
 * Previews one installed skin and lets the user apply it, delete it or change its background.
 * onCreate reads the skin name, preview image path and list position from the launching intent,
 * and gets skinList from SkinGridAdapter2. The entry at that position decides which buttons show.
 * The static useSkin and deleteSkin helpers take the activity and an index into the same skinList.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.List;
import java.util.Map;

/**
 * 本地预览
 */
public class SkinLocalPreviewActivity extends Activity {
	Context activityContext;
	private Button updateBackgroundButton;
	private Button useButton;
	private Button deleteButton;
	/**
	 * Index into skinList of the shown skin; it defaults to 0 when the intent has no position
	 * extra.
	 */
	int position;
	/**
	 * Maps keyed skin_checked (Boolean, true for the skin in use), skin_id (Long) and
	 * skin_data_path (String).
	 */
	List skinList;
	SkinManager settingsManager;

	com.tencent.qqpinyin.image.SkinGridAdapter2 localSkinManager;

	// 使用指定位置的皮肤（已在使用中则不处理）
	static void useSkin(SkinLocalPreviewActivity activity, int index) {
		// The entry is marked checked before changeSkin runs, so a second call for the same index
		// does nothing. A handler built around the activity is passed as the callback.
		if (!(Boolean) ((Map) activity.skinList.get(index)).get("skin_checked")) {
			((Map) activity.skinList.get(index)).put("skin_checked", true);
			long skinId = (Long) ((Map) activity.skinList.get(index)).get("skin_id");
			SkinLocalPreviewHandler callback = new SkinLocalPreviewHandler(activity);
			activity.settingsManager.changeSkin(activity.activityContext, callback, skinId, null);
		}
	}

	// 删除指定位置的皮肤，正在使用的皮肤不允许删除
	static void deleteSkin(SkinLocalPreviewActivity activity, int index) {
		// Only skinId and skinDataPath are filled in. That is all the delete listener receives about the
		// skin.
		SkinInfo skinInfo = new SkinInfo();
		skinInfo.skinId = (Long) ((Map) activity.skinList.get(index)).get("skin_id");
		skinInfo.skinDataPath = (String) ((Map) activity.skinList.get(index)).get("skin_data_path");
		// A checked skin only gets an error dialog. Any other skin needs confirmation, and the
		// remove listener receives both the skinInfo and the index.
		if ((Boolean) ((Map) activity.skinList.get(index)).get("skin_checked")) {
			new QAlertDialog(activity, activity.getString(R.string.delfail),
					activity.getString(R.string.skin_not_allow_delete_msg), 1).show();
		} else {
			QAlertDialog dialog = new QAlertDialog(activity);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(R.string.skin_delete_msg);
			dialog.setPositiveButton(R.string.ok, new SkinLocalPreviewRemoveListener(activity, skinInfo, index));
			dialog.setNegativeButton(R.string.cancel, new SkinLocalPreviewCancelListener(activity));
			dialog.create().show();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skin_item_preview);

		Intent intent = this.getIntent();
		String skinName = intent.getStringExtra("skinName");
		String skinPath = intent.getStringExtra("skinPreviewPath");
		position = intent.getIntExtra("position", 0);
		TextView nameView = (TextView) findViewById(R.id.skin_name);
		nameView.setText(skinName);

		TextView authorView = (TextView) findViewById(R.id.skin_author);
		authorView.setText(getString(R.string.skin_author_,
				getString(R.string.app_name)));

		TextView describeView = (TextView) findViewById(R.id.skin_describe);
		describeView.setText(getString(R.string.skin_descript_, skinName));

		activityContext = this;
		settingsManager = SkinManager.create(SkinLocalPreviewActivity.this);

		localSkinManager = new com.tencent.qqpinyin.image.SkinGridAdapter2(
				SkinLocalPreviewActivity.this);

		skinList = localSkinManager.getSkinList();

		ImageView previewImg = (ImageView) findViewById(R.id.shin_local_pre);
		BitmapFactory bf = new BitmapFactory();
		// decodeFile is static and returns null for a missing or undecodable file, which leaves
		// the image view empty.
		Bitmap bm = bf.decodeFile(skinPath);
		previewImg.setImageBitmap(bm);

		updateBackgroundButton = (Button) findViewById(R.id.update_bg);
		updateBackgroundButton
				.setOnClickListener(new SkinLocalPreviewChangeListener(
						SkinLocalPreviewActivity.this));

		useButton = (Button) this.findViewById(R.id.use);
		useButton
				.setOnClickListener(new SkinLocalPreviewApplyListener(SkinLocalPreviewActivity.this));

		deleteButton = (Button) this.findViewById(R.id.delete);
		deleteButton
				.setOnClickListener(new SkinLocalPreviewDeleteListener(
						SkinLocalPreviewActivity.this));

		// The skin in use can only have its background changed, while any other skin can be used
		// or deleted.
		if (((Boolean) ((Map) skinList.get(position)).get("skin_checked"))) {
			updateBackgroundButton.setVisibility(View.VISIBLE);
			useButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			updateBackgroundButton.setVisibility(View.GONE);
			useButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}

	}
}
