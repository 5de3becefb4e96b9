/*
 * Scale entry with a settable minimum and maximum size, a step count, a step and a scale.
 */
package com.tencent.qqpinyin.skin.api;

public interface ScaleParams extends DataSource {
	// 最小值
	float getMinSize();
	void setMinSize(float value);
	
	// 最大值
	float getMaxSize();
	void setMaxSize(float value);
	
	// 步长
	int getSteps();
	
	void setScale(float scale);
	float getStep();
}
