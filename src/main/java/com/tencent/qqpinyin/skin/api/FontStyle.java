/*
 * Font descriptor exposing family, weight and a settable size, plus copy.
 */
package com.tencent.qqpinyin.skin.api;

public interface FontStyle extends DataSource {
	FontStyle copy();
	int getWeight();
	float getSize();
	String getFamily();
	void setSize(float size);
}
