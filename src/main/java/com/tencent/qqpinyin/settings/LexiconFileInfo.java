package com.tencent.qqpinyin.settings;

/**
 * One downloadable category dictionary of the catalogue: the attributes of an l_file element.
 */
public final class LexiconFileInfo {
	public String name;
	public int wordNumber;
	public int size;
	public String description;
	public String version;
	public String url;
	public String lastUpdate;
	public String id;
}
