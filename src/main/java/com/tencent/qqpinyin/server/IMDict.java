package com.tencent.qqpinyin.server;

/**
 * 词库信息
 * 此类由引擎的GetDictInfo从词库文件头填写
 */
public class IMDict {
	/** 词库文件路径 */
	public String fileName;
	/** 词库名称 */
	public String dictName;
	/** 是否启用 */
	public boolean enabled;
	/** 是否可删除 */
	public boolean delabled;
	/** 类型：1 用户，2 默认，3 首选默认 */
	public int type;
	/** 词条数 */
	public long dictItemNum;
	/** 词库标识 */
	public String guid;
	/** 版本 */
	public int version;
	/** 更新时间 */
	public String updateTime;

	/**
	 * 构造函数
	 */
	public IMDict(String fileName, boolean enabled, boolean delabled, int type) {
		this.fileName = fileName;
		this.enabled = enabled;
		this.delabled = delabled;
		this.type = type;
		dictName = "";
		dictItemNum = 0;
		guid = "";
		version = 0;
		updateTime = "";
	}
}
