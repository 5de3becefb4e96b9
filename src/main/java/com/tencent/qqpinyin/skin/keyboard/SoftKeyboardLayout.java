/*
 * Holds the soft keyboard panels of a skin and picks which one to show next. read takes a panel
 * blob: once attachHost has set the ready flag, it builds a LayoutPanel per entry at once.
 * Otherwise it keeps the raw bytes, and getItem or getItemByName build a panel the first time it
 * is requested. attachHost installs parallel tables of keyboard codes, flag bits and switch codes.
 * getItemAt and getCountOf combine these tables with bit flags unpacked from ConfigSettings to
 * step cyclically to the next enabled keyboard.
 */
package com.tencent.qqpinyin.skin.keyboard;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinCatalog;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class SoftKeyboardLayout implements SkinCatalog {

	private ServiceLocator host;
	/**
	 * Set by attachHost and cleared by markUnready; decides whether read builds panels at once or
	 * keeps raw bytes.
	 */
	private boolean ready;
	private boolean[] enabledFlags;
	private boolean[] selectedFlags;
	/**
	 * keyCodes and keyFlags are parallel tables indexed like the unpacked default soft keyboard
	 * flags; each entry gives a keyboard type and the flag bits it matches.
	 */
	private int[] keyCodes;
	private int[] keyFlags;
	private int[] switchCodes;

	private List enabledItems = new ArrayList();
	private List typeItems = new ArrayList();

	/**
	 * Copy of the panel blob starting at its 4-byte count, used for lazy building when read ran
	 * while not ready.
	 */
	private byte[] rawData;
	private int panelCount;
	private SkinItem[] panels;

	@Override
	public final int getCountOf(int code) {
		int i = 0;
		// Finds the current entry, preferring a selected one with this switch code, then any entry
		// with it, else -1. It returns the switch code of the next selected entry after it,
		// wrapping around. E.g. with entries 0 and 2 selected and code 2 at index 0, the result is
		// switchCodes[2], 4. Returns 0 when nothing is selected or switchCodes is null.
		selectedFlags = BitFlagUtils.unpackSmallFlags(ConfigSettings
				.getInstance().getHardKeyboardSwitch());
		if (switchCodes != null) {
			int j;
			for (j = 0; j < selectedFlags.length; j++) {
				if (selectedFlags[j] && switchCodes[j] == code) {
					break;
				}
			}
			if (j == selectedFlags.length) {
				j = -1;
			}

			if (j == -1) {
				for (j = 0; j < selectedFlags.length; j++) {
					if (switchCodes[j] == code) {
						break;
					}
				}
				if (j == selectedFlags.length) {
					j = -1;
				}
			}
			host.getInputController().getInputMethodService();
			ConfigSettings.getDefault();
			// next enabled entry after the current one, wrapping around
			for (int k = 0; k < selectedFlags.length; k++) {
				int m = (k + j + 1) % selectedFlags.length;
				if (selectedFlags[m]) {
					i = switchCodes[m];
					break;
				}
			}
		}
		return i;
	}

	@Override
	public final int read(byte[] p, int offset, int length) {
		int i = 0;
		int t = ControlType.QS_CTRL_UNKNOWN.value;
		int n = 0;
		// The second argument acts as the byte count and the third as the start position, as in
		// the panel read calls below; under 4 bytes nothing is read and 0 is returned.
		if (offset >= 4) {
			panelCount = ByteReader.readInt(p, length);
			panels = new SkinItem[panelCount];
			if (!ready) {
				if (p == null) {
					n = 0;
				} else {
					panelCount = ByteReader.readInt(p, length);
					n = 4;
					i = n + length;
					// Sums each panel's 4-byte size prefix and body so rawData covers the count
					// plus every panel; e.g. two panels of 10 and 20 bytes give n = 4 + 14 + 24 =
					// 42.
					for (int j = 0; j < panelCount; ++j) {
						int k = ByteReader.readInt(p, i);
						n += 4 + k;
						i += 4 + k;
					}
				}
				rawData = new byte[n];
				System.arraycopy(p, length, rawData, 0, n);
			} else {
				n = 4;
				
				// n is the distance from the start; each panel's type short follows its size
				// prefix, and the panel's read result advances n past its body.
				for (i = 0; i < panelCount; ++i) {
					n += 4;
					t = ByteReader.readShort(p, length + n);
					if (t == ControlType.QS_CTRL_KEYBOARD.value) {
						panels[i] = new LayoutPanel(host);
					}
					n += panels[i].read(p, offset - n, length + n);
					panels[i].layout();
				}
			}
		}
		return n;
	}
	
	@Override
	public final SkinItem getItem(int type, int flags) {
		if (panels != null) {
			int i;
			for (i = 0; i < panelCount; i++) {
				if (panels[i] != null && type == panels[i].getType()) {
					if ((panels[i].getPriority() & flags) == flags) {
						return panels[i];
					}
				}
			}
			// not built yet: scan the raw panel headers and build on demand
			byte[] data = rawData;
			PanelInfo info = new PanelInfo();
			// Skips the 4-byte count. Each header is a size int followed by the body, which holds
			// version, param, a rect at +8, child count at +24, flags at +28 and type at +32.
			int offset = 4;
			for (i = 0; i < panelCount; i++) {
				int size = ByteReader.readInt(data, offset);
				offset += 4;
				info.version = ByteReader.readInt(data, offset + 0);
				info.param = ByteReader.readInt(data, offset + 4);
				FloatRect rect = ByteReader.readRect(data, offset + 8);
				if (info.bounds == null) {
					info.bounds = new FloatRect(rect);
				} else {
					FloatRect.copy(info.bounds, rect);
				}
				info.childCount = ByteReader.readInt(data, offset + 24);
				info.flags = ByteReader.readInt(data, offset + 28);
				info.type = ByteReader.readInt(data, offset + 32);
				// A panel matches when its type is equal and it has every requested flag bit;
				// other panels are skipped by their size.
				if (type == info.type && (info.flags & flags) == flags) {
					if (panels[i] == null) {
						panels[i] = new LayoutPanel(host);
						panels[i].read(data, size, offset);
						panels[i].layout();
					}
					return panels[i];
				}
				offset += size;
			}
		}
		return null;
	}

	@Override
	public final SkinItem getItemByName(String name) {
		if (panels != null) {
			int i;
			for (i = 0; i < panelCount; i++) {
				if (panels[i] != null && host.getResources().getStrings().getString(panels[i].getState()) == name) {
					return panels[i];
				}
			}
			byte[] data = rawData;
			int offset = 4;
			for (i = 0; i < panelCount; i++) {
				int size = ByteReader.readInt(data, offset);
				offset += 4;
				// The panel name is the string whose id is stored as a short two bytes into the
				// body.
				int stateCode = ByteReader.readShort(data, offset + 2);
				if (host.getResources().getStrings().getString(stateCode).equals(name)) {
					if (panels[i] == null) {
						panels[i] = new LayoutPanel(host);
						panels[i].read(data, size, offset);
						panels[i].layout();
					}
					return panels[i];
				}
				offset += size;
			}
		}
		return null;
	}

	@Override
	public final List getTypeItems() {
		return typeItems;
	}

	@Override
	public final SkinItem getItemAt(int type, int flags) {
		// Type 31 is treated as type 2 when finding the current entry.
		if (31 == type) {
			type = 2;
		}
		enabledFlags = BitFlagUtils.unpackByteFlags(ConfigSettings
				.getInstance().getDefaultSoftKeyboard());
		if (keyCodes != null && keyFlags != null) {
			int i;
			for (i = 0; i < enabledFlags.length; i++) {
				if (enabledFlags[i] && ((keyFlags[i] & flags) != 0) && keyCodes[i] == type) {
					break;
				}
			}
			if (i == enabledFlags.length) {
				i = -1;
			}
			// Falls back to a disabled entry with the same code and a shared flag bit, so the
			// cycle starts after it; when none matches, i stays -1 and the scan below starts at
			// index 0.
			if (i == -1) {
				for (i = 0; i < enabledFlags.length; i++) {
					if (((keyFlags[i] & flags) != 0) && keyCodes[i] == type) {
						break;
					}
				}
				if (i == enabledFlags.length) {
					i = -1;
				}
			}
			host.getInputController().getInputMethodService();
			ConfigSettings configSettings = ConfigSettings.getDefault();
			int j = -1;
			
			// next enabled keyboard after the current one, wrapping around
			for (int k = 0; k < enabledFlags.length; k++) {
				int m = (k + i + 1) % enabledFlags.length;
				if (enabledFlags[m]) {
					// With a nonzero shuangpin method, an entry of code 2 with flag bit 2 is
					// served as panel type 31. E.g. type 2, flags 2, with entries 3 and 5 enabled:
					// the current index is 3, and entry 5 yields getItem(4, 2 | cursor position).
					if (configSettings.getShuangpinMethod() != 0
							&& 2 == keyCodes[m]
							&& ((keyFlags[m] & 2) != 0)) {
						return getItem(31,
							keyFlags[m] | host.getInputController().getCursorPosition());
					}
					j = m;
					break;
				}
			}
		
			if (j == -1) {
				return null;
			}
			return getItem(keyCodes[j],
				keyFlags[j] | host.getInputController().getCursorPosition());
		}
		return null;
	}

	/**
	 * Rebuilds typeItems with one item per default soft keyboard flag, and enabledItems with only
	 * the enabled ones. It needs attachHost first for keyCodes and keyFlags, and the string array
	 * must hold at least as many labels.
	 */
	public final void refreshTypeItems() {
		ConfigSettings configSettings = ConfigSettings.getInstance();
		enabledFlags = BitFlagUtils.unpackByteFlags(configSettings
				.getDefaultSoftKeyboard());
		selectedFlags = BitFlagUtils.unpackSmallFlags(configSettings
				.getHardKeyboardSwitch());
		enabledItems.clear();
		typeItems.clear();

		String[] typeNames = host.getInputController().getInputMethodService()
				.getResources().getStringArray(
						R.array.soft_keyboard_type_array);
		for (int i = 0; i < enabledFlags.length; i++) {
			KeyboardTypeItem item = new KeyboardTypeItem(this);
			item.label = typeNames[i];
			item.code = keyCodes[i];
			item.flags = keyFlags[i];
			if (enabledFlags[i]) {
				item.enabled = true;
				enabledItems.add(item);
			}
			typeItems.add(item);
		}
	}

	@Override
	public final boolean setItemEnabled(int type, int flags, boolean enabled) {
		// Sets nothing. When enabled is true, it reports whether an enabled soft keyboard entry
		// matches type and flags; when false, whether a selected hard keyboard switch entry has
		// this code.
		enabledFlags = BitFlagUtils.unpackByteFlags(ConfigSettings
				.getInstance().getDefaultSoftKeyboard());
		selectedFlags = BitFlagUtils.unpackSmallFlags(ConfigSettings
				.getInstance().getHardKeyboardSwitch());
		if (31 == type) {
			type = 2;
		}
		if (keyCodes != null && keyFlags != null && switchCodes != null) {
			host.getInputController().getInputMethodService();
			ConfigSettings.getDefault();
			if (enabled) {
				for (int i = 0; i < enabledFlags.length; i++) {
					if (enabledFlags[i] && (keyFlags[i] & flags) != 0
							&& keyCodes[i] == type) {
						return true;
					}
				}
			} else {
				for (int j = 0; j < selectedFlags.length; j++) {
					if (selectedFlags[j] && switchCodes[j] == type) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public final void release() {
		// Built panels get refresh before the tables and panels are dropped; attachHost must run
		// again before the lookups can use the tables.
		if (panels != null) {
			for (int i = 0; i < panelCount; i++) {
				if (panels[i] != null) {
					panels[i].refresh();
				}
			}
		}
		enabledFlags = null;
		selectedFlags = null;
		keyCodes = null;
		keyFlags = null;
		switchCodes = null;
		panels = null;
		rawData = null;
	}

	public final boolean attachHost(ServiceLocator s) {
		host = s;
		// Entry i pairs keyCodes[i] with keyFlags[i]; switchCodes is indexed by the unpacked hard
		// keyboard switch flags.
		keyCodes = new int[] { 2, 14, 5, 2, 14, 4, 30, 31, 2 };
		keyFlags = new int[] { 1, 1, 1, 2, 2, 2, 16, 2, 1 };
		switchCodes = new int[] { 2, 5, 4, 10, 31 };
		ready = true;
		// host is stored before the check; the result is true only when the host and its strings,
		// image provider and styles are all present.
		return host != null && host.getResources().getStrings() != null
				&& host.getResources().getImageProvider() != null
				&& host.getResources().getStyles() != null;
	}

	public final void markUnready() {
		// After this, read keeps raw bytes and panels are built on demand.
		ready = false;
	}

	@Override
	public final int available() {
		// Counts 4 for the panel count plus each panel's own size, so every panel must already be
		// built.
		int n = 4;
		for (int i = 0; i < panelCount; ++i)
			n += panels[i].available();
		return n;
	}
	
	
}
