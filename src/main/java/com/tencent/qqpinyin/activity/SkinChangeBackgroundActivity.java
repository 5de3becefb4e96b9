/*
 * Lets the user replace the selected skin's portrait and landscape keyboard backgrounds with a
 * cropped picture. onCreate builds photoList, two maps (index 0 portrait, index 1 landscape), each
 * holding a half-size preview bitmap and the target size read from the skin data file's header;
 * refreshViews then shows them. A picked image arrives in onActivityResult under requests 1 to 4
 * and goes either through cropPicture or straight to a crop activity requested as 5 or 6. The crop
 * result is scaled to the header size and stored back in photoList. skinId is shared state: 0
 * means not yet read, and each step fills it from the settings when needed.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.skin.config.SkinFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinChangeBackgroundActivity extends Activity {
	Context activityContext;
	Button changePortraitButton;
	private Bitmap portraitBitmap;
	private Button finishButton;
	ImageView portraitImage;
	ImageView landscapeImage;
	private Bitmap landscapeBitmap;
	private Button recoverButton;
	/**
	 * Two maps, index 0 portrait and index 1 landscape, with keys photo, title, change, width,
	 * height and port; it is null when a required background file is missing.
	 */
	List photoList;
	private TextView titleView;
	Button changeLandscapeButton;
	com.tencent.qqpinyin.settings.SkinManager skinSettings;
	/**
	 * 0 means no skin has been read yet; the lazy checks fill it from the selected skin, and
	 * refreshViews always re-reads it.
	 */
	long skinId = 0;

	/**
	 * Intent extra key; when the extra is true, onDestroy ends the whole process.
	 */
	public static String exitExtraKey = "system_exit";
	private boolean exitAppOnDestroy = false;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skin_change_background);

		activityContext = this;
		skinSettings = com.tencent.qqpinyin.settings.SkinManager
				.create(SkinChangeBackgroundActivity.this);

		// 接受外部参数
		Intent intent = null;
		try {
			intent = this.getIntent();
			if(null != intent){
				// A missing extra leaves the default false, so the process keeps running after
				// this activity closes.
				exitAppOnDestroy = intent.getBooleanExtra(exitExtraKey, false/* 默认值 */);
			}
		} catch ( Exception ex ) {
		}

		portraitImage = (ImageView) findViewById(R.id.skin_change_background_list_item_img);
		landscapeImage = (ImageView) findViewById(R.id.skin_change_background_list_item_img1);

		changePortraitButton = (Button) findViewById(R.id.skin_change_background_list_item_btn_change);
		changeLandscapeButton = (Button) findViewById(R.id.skin_change_background_list_item_btn_change1);

		titleView = (TextView) findViewById(R.id.skin_change_background_title);

		finishButton = (Button) findViewById(R.id.skin_change_background_finish);
		recoverButton = (Button) findViewById(R.id.skin_change_background_recover);

		List list = new ArrayList();
		// i = 0 builds the portrait entry and i = 1 the landscape one, in that order, because
		// refreshViews and the crop results index photoList as 0 and 1.
		for (int i = 0; i < 2; i++) {
			Map maps = new HashMap();
			if (skinId == 0) {
				skinId = skinSettings.getSelectedSkinId();
			}
			SkinInfo skinInfo = skinSettings.getSkinById(skinId);
			// Keeps the directory of the skin data file, including the trailing separator:
			// "a/b/skin.dat" gives "a/b/". skinDataPath must contain a separator, or substring(0, -1)
			// throws.
			String skinDir = skinInfo.skinDataPath.substring(0, skinInfo.skinDataPath
					.lastIndexOf(File.separator))
					+ File.separator;
			String path = skinDir + (i == 0 ? "p_kb_bkg.jpg" : "l_kb_bkg.jpg");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes previews at half width and half height, for example 1280x400 becomes
			// 640x200, which holds a quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bitmap;
			if (i == 0) {
				// A skin that needs its own portrait background but lacks the file is treated as
				// damaged: list becomes null and the loop stops, so the activity is finished
				// below.
				if (skinInfo.skinPortNeedBg && !(new File(path)).exists()) {
					Toast.makeText(this, R.string.skin_file_damage,
							Toast.LENGTH_LONG).show();
					list = null;
					break;
				}
				// Skins without their own background preview the built-in default drawable
				// instead.
				bitmap = skinInfo.skinPortNeedBg ? BitmapFactory.decodeFile(path, options)
						: BitmapFactory.decodeResource(
								activityContext.getResources(),
								R.drawable.def_port_bkg, options);
			} else {
				if (skinInfo.skinLandNeedBg && !(new File(path)).exists()) {
					Toast.makeText(this, R.string.skin_file_damage,
							Toast.LENGTH_LONG).show();
					list = null;
					break;
				}
				bitmap = skinInfo.skinLandNeedBg ? BitmapFactory.decodeFile(path, options)
						: BitmapFactory.decodeResource(
								activityContext.getResources(),
								R.drawable.def_land_bkg, options);
			}
			maps.put("photo", bitmap);
			maps.put("title", "" + (i == 0 ? "竖屏" : "横屏"));
			// change starts false; a crop result sets it to true for the orientation it replaced.
			maps.put("change", false);

			// 读取原始背景图的尺寸
			SkinFile skinFile = SkinFile.loadFile(skinInfo.skinDataPath);
			if (i == 0) {
				// The target height adds the extra height to the base height, the same sum used
				// when cropping and scaling.
				maps.put("width", skinFile.header.portraitWidth);
				maps.put("height", skinFile.header.portraitHeight + skinFile.header.portraitExtraHeight);
			} else {
				maps.put("width", skinFile.header.landscapeWidth);
				maps.put("height", skinFile.header.landscapeHeight + skinFile.header.landscapeExtraHeight);
			}
			// 判断横竖屏
			maps.put("port", i == 0);
			list.add(maps);
		}
		photoList = list;

		// finish() only schedules the close, so the listeners below are still attached in that
		// case.
		if (photoList == null) {
			this.finish();
		} else {
			// Apply stays disabled until a crop result replaces a background.
			finishButton.setEnabled(false);
			refreshViews();
		}

		finishButton
				.setOnClickListener(new SkinBackgroundApplyListener(this));
		recoverButton
				.setOnClickListener(new SkinBackgroundResetListener(this));
		changePortraitButton
				.setOnClickListener(new SkinBackgroundPickListener(this));
		changeLandscapeButton
				.setOnClickListener(new SkinLandBackgroundPickListener(this));
	}

	private void refreshViews() {
		// Re-reads the selected skin each time, so the title and the reset button follow the
		// current settings.
		skinId = skinSettings.getSelectedSkinId();
		SkinInfo skinInfo = skinSettings.getSkinById(skinId);
		// Reset is enabled only while at least one orientation has a custom background.
		if (skinInfo.skinPortHaveCusBg || skinInfo.skinLandHaveCusBg) {
			recoverButton.setEnabled(true);
		} else {
			recoverButton.setEnabled(false);
		}
		titleView.setText(skinInfo.skinName);

		portraitBitmap = (Bitmap) ((Map) photoList.get(0)).get("photo");
		// A null decode result leaves the view showing its previous image.
		if (portraitBitmap != null) {
			portraitImage.setImageBitmap(portraitBitmap);
		}

		landscapeBitmap = (Bitmap) ((Map) photoList.get(1)).get("photo");
		if (landscapeBitmap != null) {
			landscapeImage.setImageBitmap(landscapeBitmap);
		}
	}

	/**
	 * Decodes the whole chosen picture only to learn its size, fits a rectangle with the skin's
	 * aspect ratio into it, caps that at the target size, and asks a crop activity for that output
	 * under request 5 (portrait) or 6 (landscape). A null uri does nothing. An out-of-memory
	 * decode shows a toast and stops, and any other exception shows a generic failure toast.
	 */
	private void cropPicture(Uri uri, boolean isPortrait) {
		if (uri != null) {
			// 开始截图
			try {
				ContentResolver resolver = activityContext.getContentResolver();
				Bitmap originalBm = null;
				try {
					originalBm = decodeStreamAndClose(resolver
							.openInputStream(uri));
				} catch (OutOfMemoryError e) {
					Toast.makeText(activityContext, "图片过大，剪切图片失败", 1).show();
					e.printStackTrace();
				}

				if (originalBm != null) {
					if (skinId == 0) {
						skinId = skinSettings.getSelectedSkinId();
					}
					SkinInfo skinInfo = com.tencent.qqpinyin.settings.SkinManager
							.create(SkinChangeBackgroundActivity.this)
							.getSkinById(skinId);
					SkinFile skinFile = SkinFile.loadFile(skinInfo.skinDataPath);
					// 比例
					int w = isPortrait ? skinFile.header.portraitWidth : skinFile.header.landscapeWidth;
					int h = isPortrait ? skinFile.header.portraitHeight
							+ skinFile.header.portraitExtraHeight
							: skinFile.header.landscapeHeight + skinFile.header.landscapeExtraHeight;

					float lw = originalBm.getWidth();
					float lh = originalBm.getHeight();
					// Example: an 800x400 target gives ll = 2. A 1000x1000 picture first fits to
					// 1000x500, and the cap then lowers it to 800x400. A 600x200 picture fits to
					// 400x200 and stays under the cap.
					float ll = ((float) w) / h;
					if (ll * lh > lw) {
						lh = lw / ll;
					} else {
						lw = lh * ll;
					}
					// Each cap keeps the ratio ll, so the requested output is never larger than
					// the target size in either dimension.
					if (lw > w) {
						lw = w;
						lh = lw / ll;
					}
					if (lh > h) {
						lh = h;
						lw = lh * ll;
					}

					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", w);
					intent.putExtra("aspectY", h);
					intent.putExtra("outputX", (int) lw);
					intent.putExtra("outputY", (int) lh);
					// The result handler accepts both an inline bitmap and a uri, so either form
					// of crop output works.
					intent.putExtra("return-data", false);
					startActivityForResult(intent, isPortrait ? 5 : 6);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activityContext, "图片剪切失败", 1).show();
			}
		}
	}

	/**
	 * Requests 1, 3 and 5 are portrait, and 2, 4 and 6 are landscape. Requests 3 and 4 may carry
	 * an inline bitmap or a uri, requests 1 and 2 carry a uri for cropPicture, and requests 5 and
	 * 6 are crop results. A result that is not OK or has no data is ignored completely, including
	 * the super call.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 3 || requestCode == 4) {
				try {
					// An inline bitmap has no uri, so it is passed to the crop activity as the
					// data extra, using the same ratio fitting as cropPicture.
					if (data.hasExtra("data")) {
						Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
						boolean isPortrait = requestCode == 3 ? true : false;
						if (bitmap != null) {
							try {
								if (skinId == 0) {
									skinId = skinSettings.getSelectedSkinId();
								}

								SkinInfo skinInfo = com.tencent.qqpinyin.settings.SkinManager
										.create(SkinChangeBackgroundActivity.this)
										.getSkinById(skinId);
								SkinFile skinFile = SkinFile
										.loadFile(skinInfo.skinDataPath);

								// 比例
								int w = isPortrait ? skinFile.header.portraitWidth
										: skinFile.header.landscapeWidth;
								int h = isPortrait ? skinFile.header.portraitHeight
										+ skinFile.header.portraitExtraHeight
										: skinFile.header.landscapeHeight
												+ skinFile.header.landscapeExtraHeight;

								float lw = bitmap.getWidth();
								float lh = bitmap.getHeight();
								float ll = ((float) w) / h;

								if (ll * lh > lw) {
									lh = lw / ll;
								} else {
									lw = lh * ll;
								}
								if (lw > w) {
									lw = w;
									lh = lw / ll;
								}
								if (lh > h) {
									lh = h;
									lw = lh * ll;
								}

								Intent intent = new Intent(
										"com.android.camera.action.CROP");
								intent.putExtra("data", bitmap);
								intent.setType("image/*");
								intent.putExtra("crop", "true");
								intent.putExtra("aspectX", w);
								intent.putExtra("aspectY", h);
								intent.putExtra("outputX", (int) lw);
								intent.putExtra("outputY", (int) lh);
								intent.putExtra("return-data", false);
								startActivityForResult(intent,
										isPortrait ? 5 : 6);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(activityContext, "图片剪切失败", 1)
										.show();
							}
						}
					} else {
						activityContext.getContentResolver();
						Uri imageUri = null;
						// The uri may arrive as the action string or as the intent data, and the
						// action wins when both are set; if neither is set, cropPicture receives
						// null and does nothing.
						if (data.getAction() != null) {
							imageUri = Uri.parse(data.getAction());
						} else if (data.getData() != null) {
							imageUri = data.getData();
						}
						cropPicture(imageUri, requestCode == 3 ? true : false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == 1 || requestCode == 2) {
				// 开始截图
				Uri imageUri = data.getData();
				cropPicture(imageUri, requestCode == 1 ? true : false);
			}

			// 从截图返回
			if (requestCode == 5 || requestCode == 6) {
				try {
					Bitmap bitmap = null;
					// The crop output is read the same way as for requests 3 and 4: inline bitmap
					// first, then a uri from the action, then from the data.
					if (data.hasExtra("data")) {
						bitmap = (Bitmap) data.getParcelableExtra("data");
					} else {
						ContentResolver resolver = activityContext
								.getContentResolver();
						if (data.getAction() != null) {
							bitmap = decodeStreamAndClose(resolver
									.openInputStream(Uri.parse(data.getAction())));
						} else if (data.getData() != null) {
							bitmap = decodeStreamAndClose(resolver
									.openInputStream(data.getData()));
						}
					}
					if (bitmap != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 0, out);

						((Map) photoList.get(requestCode == 5 ? 0 : 1)).get("photo");

						if (skinId == 0) {
							skinId = skinSettings.getSelectedSkinId();
						}

						SkinInfo skinInfo = com.tencent.qqpinyin.settings.SkinManager
								.create(SkinChangeBackgroundActivity.this)
								.getSkinById(skinId);
						SkinFile skinFile = SkinFile.loadFile(skinInfo.skinDataPath);
						// Scales to exactly the header size and stretches if the ratios differ;
						// for example, a 400x200 crop becomes 800x400 for an 800x400 target.
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								requestCode == 5 ? skinFile.header.portraitWidth
										: skinFile.header.landscapeWidth,
								requestCode == 5 ? skinFile.header.portraitHeight
										+ skinFile.header.portraitExtraHeight
										: skinFile.header.landscapeHeight
												+ skinFile.header.landscapeExtraHeight, true);

						((Map) photoList.get(requestCode == 5 ? 0 : 1)).put(
								"photo", bitmap);
						((Map) photoList.get(!(requestCode == 5 ? true : false) ? 1
								: 0)).put("change", true);

						// refreshViews redraws both images from photoList and updates the reset
						// button.
						refreshViews();

						finishButton.setEnabled(true);
					} else {
						// A null bitmap here means the crop output could not be read or decoded.
						Toast.makeText(activityContext, "图片过大，剪切图片失败", 1)
								.show();
					}
				} catch (OutOfMemoryError e) {
					Toast.makeText(activityContext, "图片过大，剪切图片失败", 1).show();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
		// Recycles each preview to release its pixel memory; photoList is null when onCreate found
		// a damaged skin.
		if (photoList != null) {
			for (int i = 0; i < photoList.size(); i++) {
				Bitmap bitmap = (Bitmap) ((Map) photoList.get(i)).get("photo");
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			photoList.clear();
		}
		
		// When the launching intent asked for it, the process exits here, before super.onDestroy
		// runs.
		if(exitAppOnDestroy){
			System.exit(0);
		}
		super.onDestroy();
	}

	/**
	 * The finally block closes the stream even when decoding throws, including an
	 * OutOfMemoryError.
	 */
	private static Bitmap decodeStreamAndClose(InputStream in) throws IOException {
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public void onResume() {
		super.onResume();
	}
}
