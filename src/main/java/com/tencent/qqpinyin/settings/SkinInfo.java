package com.tencent.qqpinyin.settings;

/**
 * One skin record: the skin_table columns of SkinDao, plus the values SkinManager takes from the
 * skin file itself and that have no column.
 */
public final class SkinInfo {
	public long skinId;
	public String skinName;
	/** the skin in use */
	public boolean skinChecked;
	/** path of the extracted skin.dat */
	public String skinDataPath;
	public String skinPreviewPath;
	/** path of the skin archive (.qis); an asset path for built-in skins */
	public String skinQisPath;
	/** 1 built in, others imported or downloaded */
	public int skinStoreType;
	/** the skin brings its own portrait / landscape keyboard background */
	public boolean skinPortNeedBg;
	public boolean skinLandNeedBg;
	/** default keyboard backgrounds */
	public String skinDefPortBg;
	public String skinDefLandBg;
	/** keyboard backgrounds in use */
	public String skinPortBgPath;
	public String skinLandBgPath;
	public boolean skinPortHaveCusBg;
	public boolean skinLandHaveCusBg;
	/** built-in skin */
	public boolean skinIsDefault;

	/** Not stored: read from the skin file when it is loaded. */
	public String backgroundPath;
	/** false when the skin file's version is too old for this program */
	public boolean compatible = true;
	public int width;
	public int height;
}
