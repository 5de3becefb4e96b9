/*
 * Turns backslash commands from skin resources into numeric codes. loadResource lowercases the
 * name, takes a kind from its prefix (\key_, \switch_, \method_, \symbol_) and binary-searches the
 * rest in one of the name-sorted tables built by the constructor. It returns the kind, the code
 * and any trailing value. read and available only track a packet count taken from a byte buffer.
 * release drops the tables, so it must come after the last loadResource call.
 */
package com.tencent.qqpinyin.dialog;

import com.tencent.qqpinyin.skin.api.ResourceLoader;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

public final class KeyMapper implements ResourceLoader {
	/**
	 * Key names searched for \key_ commands. Several names share a code, for example next and
	 * pagedown (34), previous and pageup (33), and audio and showvoice (4353).
	 */
	protected KeyEntry[] keyCodes;
	/**
	 * Input mode names, searched for the part after the last underscore of a \method_ command.
	 */
	protected KeyEntry[] inputModes;
	/**
	 * Layout names, searched for the part between \method_ and the last underscore.
	 */
	protected KeyEntry[] keyboardLayouts;
	/**
	 * Panel names searched for \switch_ commands.
	 */
	protected KeyEntry[] panelStates;
	/**
	 * The code of each prefix becomes the kind of the result. No prefix begins another, so the
	 * scan order cannot change which prefix matches.
	 */
	protected KeyEntry[] commandPrefixes;
	protected KeyEntry[] pendingKeys;
	/**
	 * Set by read; the buffer holds a 4-byte count followed by 8 bytes per packet.
	 */
	protected int packetCount;
	protected ServiceLocator source;

	public KeyMapper(ServiceLocator source) {
		this.source = source;

		// Entries are in ascending String.compareTo order, which lookupCode's binary search needs.
		// A new name must go in its sorted place and the array size must be raised, or lookups for
		// names past it will miss.
		this.keyCodes = new KeyEntry[68];
		this.keyCodes[0] = new KeyEntry("abc", 237);
		this.keyCodes[1] = new KeyEntry("alt", 0);
		this.keyCodes[2] = new KeyEntry("audio", 4353);
		this.keyCodes[3] = new KeyEntry("backspace", 8);
		this.keyCodes[4] = new KeyEntry("bottom", 40);
		this.keyCodes[5] = new KeyEntry("cap", 20);
		this.keyCodes[6] = new KeyEntry("character", 236);
		this.keyCodes[7] = new KeyEntry("clear", 12);
		this.keyCodes[8] = new KeyEntry("clearall", 4105);
		this.keyCodes[9] = new KeyEntry("copy", 48);
		this.keyCodes[10] = new KeyEntry("ctrl", 17);
		this.keyCodes[11] = new KeyEntry("cut", 49);
		this.keyCodes[12] = new KeyEntry("dbccase", 240);
		this.keyCodes[13] = new KeyEntry("delete", 46);
		this.keyCodes[14] = new KeyEntry("end", 35);
		this.keyCodes[15] = new KeyEntry("enter", 13);
		this.keyCodes[16] = new KeyEntry("expand", 226);
		this.keyCodes[17] = new KeyEntry("firstupper", 235);
		this.keyCodes[18] = new KeyEntry("fn", 224);
		this.keyCodes[19] = new KeyEntry("hide", 227);
		this.keyCodes[20] = new KeyEntry("home", 36);
		this.keyCodes[21] = new KeyEntry("insert", 45);
		this.keyCodes[22] = new KeyEntry("left", 37);
		this.keyCodes[23] = new KeyEntry("lock", 254);
		this.keyCodes[24] = new KeyEntry("lower", 233);
		this.keyCodes[25] = new KeyEntry("next", 34);
		this.keyCodes[26] = new KeyEntry("nextitem", 53);
		this.keyCodes[27] = new KeyEntry("notselect", 54);
		this.keyCodes[28] = new KeyEntry("pagecycle", 55);
		this.keyCodes[29] = new KeyEntry("pagedown", 34);
		this.keyCodes[30] = new KeyEntry("pageup", 33);
		this.keyCodes[31] = new KeyEntry("paste", 50);
		this.keyCodes[32] = new KeyEntry("personal_center", 4610);
		this.keyCodes[33] = new KeyEntry("phraseword", 232);
		this.keyCodes[34] = new KeyEntry("previous", 33);
		this.keyCodes[35] = new KeyEntry("previtem", 52);
		this.keyCodes[36] = new KeyEntry("qpanelclipboard", 4361);
		this.keyCodes[37] = new KeyEntry("qpanelcopytocloud", 4360);
		this.keyCodes[38] = new KeyEntry("qpaneldict", 4357);
		this.keyCodes[39] = new KeyEntry("qpanelkbadjust", 4358);
		this.keyCodes[40] = new KeyEntry("qpanelmanager", 4370);
		this.keyCodes[41] = new KeyEntry("qpanelpersonal", 4359);
		this.keyCodes[42] = new KeyEntry("qpanelsetting", 4356);
		this.keyCodes[43] = new KeyEntry("qpanelsymbol", 4368);
		this.keyCodes[44] = new KeyEntry("qpanelwebaddr", 4369);
		this.keyCodes[45] = new KeyEntry("quicksymbol", 4098);
		this.keyCodes[46] = new KeyEntry("right", 39);
		this.keyCodes[47] = new KeyEntry("sbccase", 239);
		this.keyCodes[48] = new KeyEntry("select", 41);
		this.keyCodes[49] = new KeyEntry("selectall", 51);
		this.keyCodes[50] = new KeyEntry("shift", 16);
		this.keyCodes[51] = new KeyEntry("showmenu", 4099);
		this.keyCodes[52] = new KeyEntry("showsetting", 4101);
		this.keyCodes[53] = new KeyEntry("showskin", 4100);
		this.keyCodes[54] = new KeyEntry("showtoolkit", 4103);
		this.keyCodes[55] = new KeyEntry("showutility", 4104);
		this.keyCodes[56] = new KeyEntry("showvoice", 4353);
		this.keyCodes[57] = new KeyEntry("shrink", 225);
		this.keyCodes[58] = new KeyEntry("singleword", 231);
		this.keyCodes[59] = new KeyEntry("space", 32);
		this.keyCodes[60] = new KeyEntry("split", 230);
		this.keyCodes[61] = new KeyEntry("switchsize", 176);
		this.keyCodes[62] = new KeyEntry("symbol", 56);
		this.keyCodes[63] = new KeyEntry("tab", 9);
		this.keyCodes[64] = new KeyEntry("top", 38);
		this.keyCodes[65] = new KeyEntry("unlock", 255);
		this.keyCodes[66] = new KeyEntry("upper", 234);
		this.keyCodes[67] = new KeyEntry("urlmanage", 4102);

		// This table and the three below are also kept sorted by name for the same search.
		this.inputModes = new KeyEntry[12];
		this.inputModes[0] = new KeyEntry("digit", 12);
		this.inputModes[1] = new KeyEntry("english", 14);
		this.inputModes[2] = new KeyEntry("handwrite", 30);
		this.inputModes[3] = new KeyEntry("lower", 10);
		this.inputModes[4] = new KeyEntry("pinyin", 2);
		this.inputModes[5] = new KeyEntry("shuangpin", 31);
		this.inputModes[6] = new KeyEntry("stroke", 5);
		this.inputModes[7] = new KeyEntry("symbol", 1000);
		this.inputModes[8] = new KeyEntry("utility", 29);
		this.inputModes[9] = new KeyEntry("voice", 32);
		this.inputModes[10] = new KeyEntry("wubi", 4);
		this.inputModes[11] = new KeyEntry("zhuyin", 6);

		this.keyboardLayouts = new KeyEntry[3];
		this.keyboardLayouts[0] = new KeyEntry("digit", 1);
		this.keyboardLayouts[1] = new KeyEntry("none", 16);
		this.keyboardLayouts[2] = new KeyEntry("qwerty", 2);

		this.panelStates = new KeyEntry[8];
		this.panelStates[0] = new KeyEntry("digit", 4);
		this.panelStates[1] = new KeyEntry("expand", 8);
		this.panelStates[2] = new KeyEntry("last", 7);
		this.panelStates[3] = new KeyEntry("next", 2);
		this.panelStates[4] = new KeyEntry("previous", 3);
		this.panelStates[5] = new KeyEntry("qwerty", 5);
		this.panelStates[6] = new KeyEntry("symbol", 6);
		this.panelStates[7] = new KeyEntry("system", 1);

		// Kinds are 1 key, 2 switch, 3 method and 4 symbol. loadResource also uses kind 0 for an
		// unknown prefix and kind 4 with code -1 for text that is not a command.
		this.commandPrefixes = new KeyEntry[4];
		this.commandPrefixes[0] = new KeyEntry("\\key_", 1);
		this.commandPrefixes[1] = new KeyEntry("\\method_", 3);
		this.commandPrefixes[2] = new KeyEntry("\\switch_", 2);
		this.commandPrefixes[3] = new KeyEntry("\\symbol_", 4);
	}

	// Binary search over a table sorted by name; -1 if not found.
	private static int lookupCode(String name, KeyEntry[] table) {
		int notFound = -1;
		// A null name or table, such as a table after release, also gives -1.
		if ((name == null) || (table == null)) {
			return notFound;
		}

		int low = 0;
		int high = table.length;
        int mid;
        KeyEntry keyEntry = null;
		do {
			// The search window is [low, high). On the 68-entry keyCodes table the first probe is
			// mid = 34, "previous".
			mid = (low + high) / 2;
			// Example: "space" in keyCodes probes 34 previous, 51 showmenu, 60 split, 56
			// showvoice, 58 singleword, then 59 space, and returns 32.
			if (name.compareTo((keyEntry = table[mid]).name) < 0) {
				high = mid;
			} else {
				// After the first test fails, name is at least the probed name, so a result of <=
				// 0 here means an exact match.
				if (name.compareTo((keyEntry = table[mid]).name) <= 0)
					return keyEntry.code;
				low = mid + 1;
			}
		} while (low != high);

		return notFound;
	}

	/**
	 * Reads a 4-byte count at offset and returns the number of bytes the block takes: 4 for the
	 * count plus 8 per packet, so a count of 3 gives 28. A zero or negative count gives only the 4
	 * header bytes. The packets themselves are not parsed here.
	 */
	public final int read(byte[] data, int length, int offset) {
		this.packetCount = ByteReader.readInt(data, offset);
		return this.packetCount > 0 ? 4 + 8 * this.packetCount : 4;
	}

	public final KeyLookupResult loadResource(String keyName) {
		int prefixIndex = 0;
		// A null name is treated as empty, which falls into the non-command branch below.
		String command = keyName == null ? "" : keyName;
		// Lowercasing makes matching case-insensitive, because every table name is lowercase.
		command = command.toLowerCase();
		KeyLookupResult result = new KeyLookupResult(this);
		// Anything that does not start with a backslash, or is at most two characters long, is
		// plain text: kind 4, code -1.
		if ((!command.startsWith("\\")) || (command.length() <= 2)) {
			result.kind = 4;
			result.code = -1;
		} else {
			for (prefixIndex = 0; prefixIndex < this.commandPrefixes.length; prefixIndex++) {
				if (command.startsWith(this.commandPrefixes[prefixIndex].name)) {
					result.kind = this.commandPrefixes[prefixIndex].code;
					break;
				}
			}
			// A backslash command with no known prefix gets kind 0 and keeps the default code 0.
			if (prefixIndex == this.commandPrefixes.length) {
				result.kind = 0;
			} else {
				int prefixLength = this.commandPrefixes[prefixIndex].name.length();
				// Kind 4 (\symbol_) has no case here, so its code stays 0 and its value stays
				// null.
				switch (result.kind) {
				case 1:
					// For example, \key_space gives code 32; an unknown name gives -1.
					result.code = lookupCode(command.substring(prefixLength),
							this.keyCodes);
					break;
				case 2:
					int separator;
					// The prefix's own underscore sits at prefixLength - 1, so a last underscore
					// before prefixLength means there is no second one and the whole rest is the
					// panel name. For example, \switch_next gives code 2, and \switch_qwerty_x
					// gives code 5 with the value "x".
					if ((separator = command.lastIndexOf('_')) < prefixLength)
						result.code = lookupCode(command.substring(prefixLength),
								this.panelStates);
					else {
						result.code = lookupCode(command.substring(prefixLength, separator),
								this.panelStates);
						result.value = command.substring(separator + 1);
					}
					break;
				case 3:
					// The command must have an underscore after the prefix; otherwise the end
					// index falls before the start and substring throws. For example,
					// \method_qwerty_pinyin gives code 2 and the value Integer 2, and
					// \method_digit_digit gives code 1 and the value 12.
					int modeSeparator = command.lastIndexOf('_');
					result.code = lookupCode(command.substring(prefixLength, modeSeparator),
							this.keyboardLayouts);
					result.value = Integer.valueOf(lookupCode(
							command.substring(modeSeparator + 1), this.inputModes));
				}
			}
		}
		return result;
	}

	/**
	 * Drops the lookup tables but keeps packetCount, so available still answers after release.
	 */
	public final void release() {
        this.keyCodes = null;
        this.inputModes = null;
        this.keyboardLayouts = null;
        this.panelStates = null;
        this.commandPrefixes = null;
        this.pendingKeys = null;
	}

	/**
	 * Uses the same size formula as read, without the guard for a non-positive count.
	 */
	public final int available() {
		return 4 + 8 * this.packetCount;
	}
}
