/*
 * Reads the keyboard display size from settings. The last keyboard type picks the pinyin or
 * English method value, which packs width and height into one int, and the getters return the
 * unpacked pair.
 */
package com.tencent.qqpinyin.settings;

public final class DisplaySize{
	private int width;
	private int height;
	
	private DisplaySize(int w, int h){
		width = 0;
		height = 0;
		width = w;
		height = h;
	}
	
	public static DisplaySize read(ConfigSettings configsettings){
		int i = 2;
		int j = 1;
		int k = 0;
		int l = configsettings.getLastActivityKeyboardType();
		// Type 1 reads the pinyin value and type 2 the English value; any other type leaves k at 0
		// and so falls back to the 2 x 1 default.
		switch(l){
		case 1:
			k = configsettings.getLastSoftPinyinMethod();
			break;
		case 2:
			k = configsettings.getLastSoftEnglishMethod();
			break;
		default: break;
		}
		// packed value: high byte is the width, low byte the height; defaults 2 x 1
		if(k == 0){
			l = i;
			i = j;
		}else{
			// For example k = 0x0302 gives width 3 and height 2; any bits above the second byte
			// are dropped.
			l = (k & 0xff00) >> 8;
			i = k & 0xff;
		}
		return new DisplaySize(l, i);
	}
	
	public final int getWidth(){
		return width;
	}

	public final int getHeight(){
		return height;
	}	
}
