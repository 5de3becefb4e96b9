package com.tencent.qqpinyin.skin.api;

/**
 * Groups the resource providers of one skin, each readable as a DataSource.
 */
public interface SkinResources extends DataSource {
	// 图片资源
	ImageProvider getImageProvider();
	// 字体资源
	FontProvider getFonts();
	// 元素列表
	ElementList getElements();
	// 皮肤词典模块
	DictionaryStore getStrings();
	// 缩放参数列表
	ScaleList getScaleParamsTable();
	// 词元表
	TokenStore getStyles();
}
