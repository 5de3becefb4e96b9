/*
 * Maps a skin name made of four underscore-separated parts to a region code and a type code: the
 * second part is looked up in InputSchemeTables.regionCodes and the fourth in a fixed table of
 * five candidate names, and both must be found or null is returned.
 */
package com.tencent.qqpinyin.skin.candidate;

import com.tencent.qqpinyin.skin.keyboard.InputSchemeTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SkinTypeRegistry {
	public static Map idMap = new HashMap();
	private static List pendingList = new ArrayList();
	private static List reservedList = new ArrayList();
	
	static {
		idMap.put("singlecand1", 0);
		idMap.put("singlecand2", 1);
		idMap.put("multicand1", 4);
		idMap.put("multicand2", 5);
		idMap.put("singlecand4", 3);
	}
	
	public static void init() {
		
	}
	
	public static SkinCodeInfo resolveKey(String skinName) {
		SkinCodeInfo data = null;
		if (skinName == null || skinName.length() <= 3) {
			return data; // minimal sanity check
		}
		skinName = skinName.toLowerCase();
		// The name is lowercased before splitting, so "A_B_C_MultiCand1" looks up "b" as region
		// and "multicand1", type 4; any part count other than four returns null.
		String[] rawData = skinName.split("_");
		if (rawData.length != 4) {
			return data;
		}
		if (InputSchemeTables.regionCodes.get(rawData[1]) == null ||
				idMap.get(rawData[3]) == null) {
			return data; // not found
		}
		data = new SkinCodeInfo();
		data.regionCode = (Integer) InputSchemeTables.regionCodes.get(rawData[1]);
		data.typeCode = (Integer) idMap.get(rawData[3]);
		return data;
	}
}
