package com.tencent.qqpinyin.skin.api;

/**
 * Holds the input engine in use and switches it to another input method.
 */
public interface SkinDrawables {
	ImeEngine getEngine();

	ImeEngine loadEngine(int inputMethod, int featureMask);
}
