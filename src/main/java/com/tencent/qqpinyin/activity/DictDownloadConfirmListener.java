/*
 * On confirm, starts a category dictionary download through a new DictUpdateController, passing
 * the download name, the remote path and a local .dic path built from the remote file name under
 * the package_path string resource.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.DictUpdateController;

/**
 * 下载字典确定处理器
 */
final class DictDownloadConfirmListener implements DialogInterface.OnClickListener {	
	final CateDictFrtCataActivity activity;
	
	/**
	 * 分类字典路径
	 */
	final String dictPath;
	
	/**
	 * 参数
	 */
	final String dictName;
	
	/**
	 * 构造函数
	 * 
	 * @param activity 分类词库界面实例
	 * @param path 分类字典路径
	 * @param name 参数
	 */
	DictDownloadConfirmListener(CateDictFrtCataActivity activity, String path, String name) {
		this.activity = activity;
		dictPath = path;
		dictName = name;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//开始下载
		DictUpdateController duc = new DictUpdateController(activity.context);
		// Takes the text after the last '/' and drops its last five characters, e.g.
		// "dir/food.abcd" → "food". With no '/', lastIndexOf gives -1 and the name starts at index
		// 0.
		String fn = dictPath.substring(dictPath.lastIndexOf('/') + 1, dictPath.length() - 5);
		String localPath = activity.context.getString(R.string.package_path) + "/" + fn + ".dic";
		duc.downloadCateDict(dictName, dictPath, localPath, null, false, null);
	}
}
