/*
 * Loads skin data from a file path into a QSPanel, or builds a CandidateController from one.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.control.QSPanel;

public interface SkinRepository extends DataSource {
	// 导入皮肤数据
	public QSPanel loadSkinData(String filePath);
	
	// 加载皮肤
	public CandidateController createCandidate(String filePath);
}
