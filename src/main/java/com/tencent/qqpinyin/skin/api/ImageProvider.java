package com.tencent.qqpinyin.skin.api;

import android.graphics.Bitmap;

/**
 * Bitmap source addressed by file path, with recycle and clear.
 */
public interface ImageProvider extends DataSource {
	/**
	获取图片
	@param filePath				图片路径
	@return 						图片资源
	*/

	Bitmap loadBitmap(String filePath);
	int getCount(int index);
	void recycle();
	// 清空
	void clear();
}
