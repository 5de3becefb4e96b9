/*
 * Manages keyboard skins: it installs built-in skins from assets, imports and downloads skin
 * packages, and keeps their records in a SkinDao, while ConfigSettings holds the selected id. An
 * imported package is unpacked into a directory named by its id, the CRC32 of the SHA-1 of its
 * bytes. Long operations show a ProgressDialog and start a worker thread, whose results return
 * through a handler object that also holds this manager. Several public methods overwrite the
 * shared context field, so later dialogs and strings use the latest caller's context.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqpinyin.database.SkinDao;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.skin.config.SkinFile;
import com.tencent.qqpinyin.stat.DeviceInfo;
import com.tencent.qqpinyin.task.BaseTask;
import com.tencent.qqpinyin.task.SyncTask;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.util.StreamUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SkinManager {
	/**
	 * Appended to the external skin root in copySkinFile, so that root path ends in .nomedia.
	 */
	private final String NOMEDIA_FILE = ".nomedia";

	private SkinManager instance = null;
	BaseTask currentTask;
	Context context;
	ProgressDialog progressDialog;
	ConfigSettings skinStore;
	private SkinDao skinDb;

	Thread downloadThread;
	Thread updateThread;

	/**
	 * Horizontal style gets a range of 0..100, and cancelable adds a Cancel button. A non-null
	 * view attaches the window to that view's token as an attached dialog with
	 * FLAG_ALT_FOCUSABLE_IM set.
	 */
	private ProgressDialog createProgressDialog(String title, String message,
			int style, Context context, View view, boolean cancelable) {
		ProgressDialog dialog = new ProgressCancelDialog(this, context);
		dialog.setProgressStyle(style);

		if (style == ProgressDialog.STYLE_HORIZONTAL) {
			dialog.setMax(100);
		}

		dialog.setTitle(title);
		dialog.setIcon(R.drawable.icon);
		if (message != null) {
			dialog.setMessage(message);
		}

		if (cancelable) {
			dialog.setButton(this.context.getString(R.string.cancel),
					new CancelClickListener(this));
		}

		if (view != null) {
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.token = view.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			dialogWindow.setAttributes(lp);
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		return dialog;
	}

	/**
	 * Each create call builds a new manager with its own SkinDao.
	 */
	private SkinManager(Context context) {
		this.context = context;
		DeviceInfo.init(this.context);
		skinDb = new SkinDao(this.context);
		skinStore = ConfigSettings.getInstance();
	}

	public static SkinManager create(Context context) {
		return new SkinManager(context);
	}

	private boolean addSkinRecord(SkinInfo skinInfo) {
		return skinDb.insert(skinInfo);
	}

	/**
	 * Uses a fresh manager to clear skinChecked on every other checked skin and set it on skinId,
	 * saving only changed records. It then marks the config changed and stores the id, but does
	 * not commit.
	 */
	private void updateSelection(long skinId) {
		SkinManager mamanger = create(context);
		List list = mamanger.getSkinList();

		for (int i = 0; i < list.size(); i++) {
			SkinInfo info = (SkinInfo) list.get(i);
			if (info != null) {
				if (info.skinId != skinId) {
					if (info.skinChecked) {
						info.skinChecked = false;
						mamanger.saveSkin(info);
					}
				} else {
					if (info.skinChecked) {
						continue;
					}
					info.skinChecked = true;
					mamanger.saveSkin(info);
				}
			}
		}

		ConfigSettings.getInstance().markChanged();
		ConfigSettings.getInstance().setSkinId(skinId);
	}

	/**
	 * Example: /x/Blue.v2.qis is copied into its root directory, extracted there, and named
	 * Blue.v2, since only the last extension is removed. Returns null if extraction or loading
	 * skin.dat throws. A skin with a header version below 2 is returned with compatible false and
	 * no database record.
	 */
	public final SkinInfo copySkinFile(String skinFilePath, int skinType) {
		String skinRootPath = null;
		SkinInfo skinInfo = new SkinInfo();

		byte[] fileContent = FileHelper.readFileBytes(skinFilePath);
		byte[] sha1Value = null;
		sha1Value = MiscUtils.computeSha1(fileContent);
		skinInfo.skinId = MiscUtils.computeCrc32(sha1Value);
		if (StorageUtils.isExternalStorageMounted()) {
			skinRootPath = StorageUtils.getExternalStoragePath()
					+ context.getString(R.string.sdcard_skin_path)
					+ File.separator + String.valueOf(skinInfo.skinId)
					+ File.separator + NOMEDIA_FILE;
		} else {
			skinRootPath = context.getString(R.string.skin_file_folder)
					+ File.separator + String.valueOf(skinInfo.skinId);
		}

		FileHelper.makeDirectories(skinRootPath);

		String skinFileName = skinFilePath.substring(skinFilePath
				.lastIndexOf(File.separator) + 1, skinFilePath.length());
		String skinDestFilePath = skinRootPath + File.separator
				+ skinFileName;
		FileHelper.copyFile(skinDestFilePath, skinFilePath);

		try {
			StreamUtils.extract(skinFilePath, skinRootPath);

			skinInfo.skinName = skinFileName.replaceFirst("\\.[^.]*$", "");
			skinInfo.skinIsDefault = false;
			skinInfo.skinChecked = false;
			skinInfo.skinStoreType = skinType;
			skinInfo.skinQisPath = skinRootPath + File.separator + skinFileName;
			skinInfo.skinDataPath = skinRootPath + File.separator
					+ "skin.dat";
			skinInfo.skinPreviewPath = skinRootPath + File.separator
					+ "preview.jpg";
			skinInfo.skinPortNeedBg = FileHelper.isExistingFile(skinRootPath
					+ File.separator + "p_kb_bkg.jpg");
			skinInfo.skinLandNeedBg = FileHelper.isExistingFile(skinRootPath
					+ File.separator + "l_kb_bkg.jpg");
			skinInfo.skinPortHaveCusBg = false;
			skinInfo.skinLandHaveCusBg = false;
			skinInfo.skinDefPortBg = skinRootPath + File.separator
					+ "p_def_kb_bkg.jpg";
			skinInfo.skinPortBgPath = skinRootPath + File.separator
					+ "p_kb_bkg.jpg";
			skinInfo.skinDefLandBg = skinRootPath + File.separator
					+ "l_def_kb_bkg.jpg";
			skinInfo.skinLandBgPath = skinRootPath + File.separator
					+ "l_kb_bkg.jpg";

			SkinFile skinFile = SkinFile.loadFile(skinInfo.skinDataPath);
			skinInfo.backgroundPath = skinFile.backgroundPath;
			// 版本号低于2的皮肤不记录
			if (skinFile.header.version < 2) {
				skinInfo.compatible = false;
			}else{
				addSkinRecord(skinInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			skinInfo = null;
		}
		return skinInfo;
	}

	/**
	 * qisNames must have at least as many entries as skinIds. Each skin is extracted under
	 * skin_file_folder/<id>, given store type 1, and inserted. The first one is checked, its files
	 * are copied into the folder root, which holds the active skin's files (see deleteSkin), and
	 * its id becomes the selected one. Config is committed after each skin, and a failing skin is
	 * logged and skipped.
	 */
	public final void loadBuiltinSkins() {
		String[] qisNames = context.getResources().getStringArray(
				R.array.skin_qis_path_array);
		String[] skinIds = context.getResources().getStringArray(
				R.array.skin_id_array);
		FileHelper.makeDirectories(context.getString(R.string.skin_file_folder));
		for (int i = 0; i < skinIds.length; i++) {
			try {
				InputStream inStream = context.getAssets().open(qisNames[i]);
				if (inStream != null) {
					SkinInfo info = new SkinInfo();

					// A non-numeric id throws here, and the catch below skips that skin.
					info.skinId = Long.parseLong(skinIds[i]);

					String skinRootPath = context
							.getString(R.string.skin_file_folder)
							+ File.separator + skinIds[i];
					FileHelper.makeDirectories(skinRootPath);
					StreamUtils.extract(inStream, skinRootPath);

					info.skinName = new File(qisNames[i]).getName().replaceFirst("\\.[^.]*$", "");
					info.skinStoreType = 1;
					info.skinQisPath = qisNames[i];
					info.skinDataPath = skinRootPath + File.separator
							+ "skin.dat";
					info.skinPreviewPath = skinRootPath + File.separator
							+ "preview.jpg";
					info.skinPortNeedBg = FileHelper.isExistingFile(skinRootPath
							+ File.separator + "p_kb_bkg.jpg");
					info.skinLandNeedBg = FileHelper.isExistingFile(skinRootPath
							+ File.separator + "l_kb_bkg.jpg");
					info.skinPortHaveCusBg = false;
					info.skinLandHaveCusBg = false;
					info.skinDefPortBg = skinRootPath + File.separator
							+ "p_def_kb_bkg.jpg";
					info.skinPortBgPath = skinRootPath + File.separator
							+ "p_kb_bkg.jpg";
					info.skinDefLandBg = skinRootPath + File.separator
							+ "l_def_kb_bkg.jpg";
					info.skinLandBgPath = skinRootPath + File.separator
							+ "l_kb_bkg.jpg";
					info.skinIsDefault = true;

					SkinFile skinFile = SkinFile.loadFile(info.skinDataPath);
					info.backgroundPath = skinFile.backgroundPath;

					addSkinRecord(info);

					if (i == 0) {
						info.skinChecked = true;
						FileHelper.copyDirectory(context
								.getString(R.string.skin_file_folder),
								skinRootPath, null);
						saveSkin(info);
						ConfigSettings.getInstance().setSkinId(info.skinId);
					} else {
						info.skinChecked = false;
						saveSkin(info);
					}

					ConfigSettings.getInstance().markChanged();
					ConfigSettings.getInstance().commit();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a non-cancelable spinner with no anchor view, then runs ReloadTask on a new thread
	 * with a DismissHandler wrapping the caller's handler.
	 */
	public final void importBackgroundPic(Context context, Handler handler) {
		this.context = context;

		progressDialog = createProgressDialog(this.context
				.getString(R.string.skin_change_background_import_pic_title),
				this.context
						.getString(R.string.skin_change_background_import_pic_message),
				ProgressDialog.STYLE_SPINNER, this.context, null, false);
		progressDialog.show();
		DismissHandler dismissHandler = new DismissHandler(this, handler);
		(new Thread(new ReloadTask(this, dismissHandler))).start();
	}

	public final void fetchSkinList(Context context, Handler handler, int id) {
		this.context = context;
		// Cancels any dialog left from an earlier operation before starting ConvertCompleteTask,
		// which is given a ForwardHandler wrapping the caller's handler.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
		ForwardHandler forwardHandler = new ForwardHandler(this, handler);
		(new Thread(new ConvertCompleteTask(this, id, forwardHandler))).start();
	}

	/**
	 * The lock covers only setup; SkinApplyTask runs after the method returns. The context
	 * parameter is used here but not stored.
	 */
	public final synchronized void changeSkin(Context context, Handler handler,
			long skinId, View view) {
		ProgressDialog dialog = createProgressDialog(
				context.getString(R.string.skin_set_change_skin_title), context
						.getString(R.string.skin_set_change_skin_wait_msg), ProgressDialog.STYLE_SPINNER,
				context, view, false);
		dialog.show();

		SkinLookupHandler lookupHandler = new SkinLookupHandler(this, dialog, skinId, handler);
		SkinApplyTask applyTask = new SkinApplyTask(this, skinId, lookupHandler);
		(new Thread(applyTask)).start();
	}

	public final void importSkinFromPath(Context context, Handler handler,
			String skinFilePath, int skinType, View view) {
		this.context = context;
		SkinInfo skin = null;
		boolean skinExist = false;

		// Computes the same id as copySkinFile. A record whose package is gone and which is not
		// selected counts as absent, so that package can be imported again. If the dialog cannot
		// be shown, the import is abandoned.
		byte[] fileContent = FileHelper.readFileBytes(skinFilePath);
		byte[] sha1Value = MiscUtils.computeSha1(fileContent);
		long id = MiscUtils.computeCrc32(sha1Value);
		skin = getSkinById(id);
		if (skin != null)
			skinExist = true;

		if (skinExist) {
			QAlertDialog alertDlg = new QAlertDialog(this.context,
					this.context.getString(R.string.alert),
					this.context.getString(R.string.skin_is_exist),
					1);
			alertDlg.show();
		} else {
			
			ProgressDialog dialog = createProgressDialog(
					this.context.getString(R.string.skin_import_title),
					this.context.getString(R.string.skin_import_msg), ProgressDialog.STYLE_SPINNER,
					this.context, view, false);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			ImportResultHandler resultHandler = new ImportResultHandler(this, dialog, view, handler);
			SkinLoadTask task = new SkinLoadTask(this, skinFilePath, skinType,
					resultHandler);
			(new Thread(task)).start();
		}

	}

	/**
	 * Runs a SyncTask from url to dstPath on downloadThread, with currentTask keeping it.
	 * DownloadProgressHandler receives the start time, the cancelable dialog and the caller's
	 * handler.
	 */
	public final synchronized void downloadSkin(Context context,
			Handler handler, String url, String skinId, String dstPath,
			View view, int skinType) {
		this.context = context;
		ProgressDialog dialog = createProgressDialog(
				this.context.getString(R.string.skin_download_title), "", ProgressDialog.STYLE_HORIZONTAL,
				this.context, view, true);

		dialog.show();
		long timeStamp = System.currentTimeMillis();

		SkinDownloadTask runner = new SkinDownloadTask(this, skinId);
		DownloadProgressHandler progressHandler = new DownloadProgressHandler(this, runner, timeStamp, dialog,
				handler, dstPath, skinType, view);
		currentTask = new SyncTask(this.context, progressHandler, url, dstPath);
		downloadThread = new Thread(currentTask);
		downloadThread.start();
	}

	/**
	 * Clears the shared skin folder first. For a known id, it then copies that skin's directory
	 * there without its package file, marks the skin selected and commits. Returns false with the
	 * folder already cleared when the id is unknown.
	 */
	public final synchronized boolean deleteSkin(long skinId) {

		FileHelper.clearDirectory(context
				.getString(R.string.skin_file_folder), false);

		SkinInfo skinInfo = getSkinById(skinId);
		if (skinInfo != null) {
			// Example: /sd/skins/123/skin.dat gives /sd/skins/123.
			String dstDirectory = skinInfo.skinDataPath.substring(0,
					skinInfo.skinDataPath.lastIndexOf(File.separator));
			String skinFilename = skinInfo.skinQisPath.substring(skinInfo.skinQisPath
					.lastIndexOf(File.separator) + 1, skinInfo.skinQisPath.length());
			ArrayList excludeList = new ArrayList();
			excludeList.add(skinFilename);

			FileHelper.copyDirectory(context
					.getString(R.string.skin_file_folder), dstDirectory,
					excludeList);
			updateSelection(skinId);

			skinStore.commit();
			return true;
		}
		return false;
	}

	/**
	 * Updates an existing record; new records are added through addSkinRecord's insert.
	 */
	public final synchronized boolean saveSkin(SkinInfo skinInfo) {
		return skinDb.update(skinInfo);
	}

	/**
	 * Returns null only when the query does. Store types 1 and 3 are always kept; others are kept
	 * only if their package exists or they are selected. Stale records are deleted only while
	 * external storage is mounted, so unreachable files on an unmounted card keep their entries.
	 */
	public final List getSkinList() {
		List skinList = skinDb.queryAll();
		if (skinList == null) {
			return null;
		}

		List results = new ArrayList();
		for (int i = 0; i < skinList.size(); i++) {
			SkinInfo skinInfo = (SkinInfo) skinList.get(i);
			
			if(skinInfo.skinStoreType == 1 || skinInfo.skinStoreType == 3){
				// 内置皮肤直接呈现
				results.add(skinInfo);
			}
			else if (new File(skinInfo.skinQisPath).exists() || skinInfo.skinChecked) {
				results.add(skinInfo);
			} else {
				// 皮肤文件已不存在，删除其记录
				if (StorageUtils.isExternalStorageMounted()) {
					skinDb.delete(skinInfo);
				}
			}
		}

		return results;
	}

	/**
	 * Deletes the skin's whole directory, taken as the parent of skin.dat, then its record.
	 */
	public final boolean removeSkin(long id) {
		try {
			SkinInfo skinInfo = getSkinById(id);
			FileHelper.clearDirectory(skinInfo.skinDataPath.substring(0,
					skinInfo.skinDataPath.lastIndexOf(File.separatorChar)), true);

			return skinDb.delete(skinInfo);
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Returns the first checked skin's id from getSkinList, or -1 when none is checked.
	 */
	public final long getSelectedSkinId() {
		List skinList = getSkinList();
		Iterator iterator = skinList.iterator();
		while (iterator.hasNext()) {
			SkinInfo skinInfo = (SkinInfo) iterator.next();
			if (skinInfo.skinChecked == true) {
				return skinInfo.skinId;
			}
		}
		return -1L;
	}

	/**
	 * Applies the same visibility rule as getSkinList, but never deletes a record.
	 */
	public final SkinInfo getSkinById(long skinId) {
		SkinInfo skinInfo = (SkinInfo) skinDb.queryById(String.valueOf(skinId));
		if (skinInfo == null) {
			return null;
		} else {
			// 内置皮肤直接呈现
			if(skinInfo.skinStoreType == 1 || skinInfo.skinStoreType == 3){
				return skinInfo;
			}
				// 如果皮肤文件不存在且不是当前选中则返回null
			else if (!(new File(skinInfo.skinQisPath).exists()) && !skinInfo.skinChecked) {
				return null;
			}
		}

		return skinInfo;
	}
}
