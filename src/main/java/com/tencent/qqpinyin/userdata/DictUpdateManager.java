/*
 * Runs start-up upkeep. When the stored software version differs from the installed one, it flags
 * the feature display, loads built-in skins on a first start, and records the new version. It then
 * creates missing storage directories, copies the default dictionaries, and reports whether both
 * steps succeeded.
 */
package com.tencent.qqpinyin.userdata;

import android.content.Context;

import com.tencent.qqpinyin.stat.DeviceInfo;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.SkinManager;

/**
 * 词库激活、升级管理类。
 */
public final class DictUpdateManager {
	/**
	 * 判断各种目录是否存在并创建目录
	 */
	private SdcardDirChecker pathChecker;
	/**
	 * 用于拷贝默认字典
	 */
	private DictResourceLoader dictLoader;
	/**
	 * 读写当前版本号等配置信息
	 */
	private ConfigSettings settings;
	/**
	 * 首次启动时加载内置皮肤
	 */
	private SkinManager prefsHelper;
	/**
	 * 上下文引用
	 */
	private Context context;

	private DictUpdateManager(Context context) {
		this.context = context;
		this.pathChecker = new SdcardDirChecker(context);
		this.dictLoader = DictResourceLoader.getInstance(context);
		this.settings = ConfigSettings.getInstance();
		this.prefsHelper= SkinManager.create(context);
	}

	public static DictUpdateManager create(Context context) {
		return new DictUpdateManager(context);
	}

	/**
	 * 检测软件版本是否被更改 更新配置信息 创建目录 拷贝默认字典
	 * 
	 * @return 检测更新完成与否
	 */
	public boolean checkUpdate() {
		// Directories are created only when one is missing. The dictionary copy always runs, even
		// after a directory failure, and either failure makes the result false.
		boolean result = true;

		int curVNO = settings.getSoftVersionNo();
		int newVNO = DeviceInfo.getVersionCode(context);
		if (curVNO != newVNO) {// 版本号不一致时进行版本升级
			settings.setNeedsShowFeature(true);
			// A stored version of 0 is treated as a first start.
			if (curVNO == 0) { // 如果是第一次启动
				this.prefsHelper.loadBuiltinSkins();
			}
			settings.setSoftVersionNo(newVNO);
			settings.setSoftVersionString(DeviceInfo.getVersionName(context));
			settings.commit();
		}
		if(!pathChecker.allDirsExist()) {
			result &= pathChecker.createMissingDirs();
		}
		result &= dictLoader.copyDefaultDicts();

		return result;
	}
}
