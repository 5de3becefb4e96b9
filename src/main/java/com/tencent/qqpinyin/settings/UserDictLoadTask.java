/*
 * Runs on workerThread in restoreUserDict, importing the text file at path into the shared
 * UserDictManager. UserDictRestoreWaiter reads the outcome through getImportResult.
 */
package com.tencent.qqpinyin.settings;

import com.tencent.qqpinyin.userdata.UserDictManager;

final class UserDictLoadTask implements Runnable{
	final UserDictManager dictLoader;
	final String path;
	final DictUpdateController owner;

	UserDictLoadTask(
			DictUpdateController updateController,
			UserDictManager userdicManager, String path) {
		owner = updateController;
		dictLoader = userdicManager;
		this.path = path;
	}

	public final void run() {
		dictLoader.importTextFile(path);
	}
}
