/*
 * Skin repository holding a block of panel records that it turns into panels on demand. read
 * normally keeps a copy of the block; createCandidate and loadSkinData scan it by name through
 * findElement, which builds a CandidateController, ToolbarElement or plain QSPanel depending on
 * the name. Found panels are scaled for their orientation and cached by id. scaleElements rescales
 * cached panels, clearCache empties the cache and release refreshes and drops it.
 */
package com.tencent.qqpinyin.skin.table;

import android.text.TextUtils;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinRepository;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.candidate.SkinCodeInfo;
import com.tencent.qqpinyin.skin.candidate.SkinTypeRegistry;
import com.tencent.qqpinyin.skin.candidate.ToolbarElement;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.platform.ImeController;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SkinResourceTable implements SkinRepository {
	/**
	 * Record count from the block header; set by totalSize or by the eager branch of read, and it
	 * bounds findElement's scan.
	 */
	private int entryCount;
	/**
	 * Panels by id; replaced by an empty map on each read and set to null by release, after which
	 * both lookups return null.
	 */
	private Map cache;
	private ServiceLocator host;
	/**
	 * Copy of the records with the 4-byte count header kept, which is why findElement starts at
	 * offset 4.
	 */
	private byte[] dataBlock;
	/**
	 * When false, read only keeps the raw block; when true it builds every panel at once. reset
	 * sets it back to false.
	 */
	private boolean parsed = false;

	public SkinResourceTable(ServiceLocator host) {
		this.host = host;
	}

	/**
	 * Walks the size prefixes to get the block length: 4 for the count plus 4 and the size for
	 * each record; count 2 with sizes 10 and 20 gives 4 + 14 + 24 = 42.
	 */
	private int totalSize(byte[] data, int offset) {
		int total = 0;
		if (data != null) {
			entryCount = ByteReader.readInt(data, offset);
			total = 4;
			for (int i = 0, pos = offset + 4;
					i < entryCount; i++) {
				int size = ByteReader.readInt(data, pos);
				pos += size + 4;
				total += size + 4;
			}
		}
		return total;
	}

	/**
	 * Linear scan with a case-insensitive name match; returns null when no record matches, or as
	 * soon as a record's tag id has no string.
	 */
	private QSPanel findElement(byte[] aData, String id) {
		int off = 4;
		for (int i = 0; i < entryCount; i++) {
			int sz = ByteReader.readInt(aData, off);
			off += 4;
			// The tag's string id is the short two bytes into the record payload, just after the
			// size prefix.
			int tagId = ByteReader.readShort(aData, off + 2);
			String tag = host.getResources().getStrings().getString(tagId);
			if (tag == null) {
				return null;
			}
			if (!tag.equalsIgnoreCase(id)) {
				off += sz;
				continue;
			}
			QSPanel e = null;
			// Names that resolveKey accepts become candidate panels with its type and region
			// codes, the three toolbar ids become a ToolbarElement, and any other name a plain
			// QSPanel.
			SkinCodeInfo rawData = SkinTypeRegistry.resolveKey(tag);
			if (rawData != null) {
				tag.toLowerCase();
				e = new CandidateController(host,
						rawData.typeCode, rawData.regionCode);
			} else if (tag.equals("all_l_all_toolbar")||tag.equals("all_p_all_toolbar")||tag.equals("all_f_all_toolbar")) {
				e = new ToolbarElement(host);
			} else {
				e = new QSPanel(null, host);
			}
			// The element is given every byte from its record to the end of the block as its size,
			// and layout runs straight after read.
			e.read(aData, aData.length - off, off);
			e.layout();
			return e;
		}
		return null;
	}

	@Override
	public int read(byte[] aData, int aSize, int aOffset) {
		int pos, szList;
		SkinTypeRegistry.init();
		dataBlock = null;
		// Every read drops previously cached panels and the stored block before anything else.
		cache = new HashMap();
		if (aSize >= 4) {
			if (!parsed) {
				// keep the raw block; elements are parsed lazily on lookup
				szList = totalSize(aData, aOffset);
				dataBlock = new byte[szList];
				System.arraycopy(aData, aOffset, dataBlock, 0, szList);
				return szList;
			}
			entryCount = ByteReader.readInt(aData, aOffset);
			pos = 4;
			for (int i = 0; i < entryCount; i++) {
				pos += 4;
				// pos is relative to aOffset and has already skipped the record's size prefix; the
				// element's read then returns how many bytes it consumed.
				int tagId = ByteReader.readShort(aData, aOffset + pos + 2);
				String tag = host.getResources().getStrings().getString(tagId);
				QSPanel e = null;
				SkinCodeInfo rawData = SkinTypeRegistry.resolveKey(tag);
				if (rawData != null) {
					// Candidate names are cached under their lowercased form in this branch.
					tag = tag.toLowerCase();
					e = new CandidateController(host,
							rawData.typeCode, rawData.regionCode);
				} else if (tag.equals("all_l_all_toolbar")||tag.equals("all_p_all_toolbar")||tag.equals("all_f_all_toolbar")) {
					e = new ToolbarElement(host);
				} else {
					e = new QSPanel(null, host);
				}
				pos += e.read(aData, aSize - pos, aOffset + pos);
				e.layout();
				cache.put(tag, e);
			}
			return pos;
		} else {
			return 0;
		}
	}

	@Override
	public CandidateController createCandidate(String id) {
		if (cache == null || TextUtils.isEmpty(id)) {
			return null;
		}
		QSPanel skin = (QSPanel) cache.get(id);
		if (skin != null) {
			if (skin instanceof CandidateController) {
				return (CandidateController) skin;
			} else {
				return null;
			}
		}
		QSPanel e = findElement(dataBlock, id);
		if (e != null && e instanceof CandidateController) {
			CandidateController cand = (CandidateController) e;
			// Bits 16 to 19 of getMaxCandCount select the ratios: 0x10000 uses scaleRatioX and
			// scaleRatioY, 0x20000 the two swapped, and other values leave the size; for example
			// 0x10005 & 0xf0000 = 0x10000.
			if ((cand.getMaxCandCount() & 0xf0000) == 0x10000) {
				cand.setSize(ImeController.scaleRatioX,
						ImeController.scaleRatioY);
			} else if ((cand.getMaxCandCount() & 0xf0000) == 0x20000) {
				cand.setSize(ImeController.scaleRatioY,
						ImeController.scaleRatioX);
			}
			// A non-candidate found by the scan is neither cached nor returned.
			cache.put(id, cand);
			return cand;
		}
		return null;
	}

	@Override
	public QSPanel loadSkinData(String id) {
		// Landscape ids are scaled by (scaleRatioY, scaleRatioX), portrait ids by (scaleRatioX,
		// scaleRatioY), and any other id keeps 1.0 for both.
		if (cache != null && !TextUtils.isEmpty(id)) {
			QSPanel e = (QSPanel) cache.get(id);
			if (e == null && dataBlock != null) {
				e = findElement(dataBlock, id);
				if (e != null) {
					float designWidth = 1.0f;
					float designHeight = 1.0f;
					if("all_l_all_toolbar".equals(id) || "none_l_utility".equals(id) ||
							"all_l_all_switchkeyboard".equals(id) || "all_l_all_settingpanel".equals(id)) {
						designWidth = ImeController.scaleRatioY;
						designHeight = ImeController.scaleRatioX;
					}else if("all_p_all_toolbar".equals(id) || "none_p_utility".equals(id) ||
							"all_p_all_switchkeyboard".equals(id) || "all_p_all_settingpanel".equals(id)) {
						designWidth = ImeController.scaleRatioX;
						designHeight = ImeController.scaleRatioY;
					}
					
					// setSize is skipped when both factors are within 0.01 of 1, which always
					// holds for ids outside the two lists.
					if (Math.abs(designHeight - 1.0) > 0.01 || Math.abs(designWidth - 1.0) > 0.01)
						e.setSize(designWidth, designHeight);
					cache.put(id, e);
				}
			}
			return e;
		} else {
			return null;
		}
	}

	public void reset() {
		parsed = false;
	}

	/**
	 * Candidates scale when getMaxCandCount shares any bit with typeCode; other panels are matched
	 * by their state string: portrait ids only for 0x10000, landscape ids only for 0x20000,
	 * floating ids never, and any other id for 0x10000.
	 */
	public void scaleElements(int typeCode, float designWidth, float designHeight) {
		if (cache == null) {
			return;
		}
		for (Iterator i = cache.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			QSPanel v = (QSPanel) e.getValue();
			if (v != null) {
				if (v instanceof CandidateController) {
					CandidateController cand = (CandidateController) v;
					if ((cand.getMaxCandCount() & typeCode) > 0) {
						cand.setSize(designWidth, designHeight);
					}
				} else {
					String id = host.getResources().getStrings().getString(v.getState());
					if("all_p_all_toolbar".equals(id) || "none_p_utility".equals(id) || "all_p_all_settingpanel".equals(id) || "all_p_all_switchkeyboard".equals(id)) {
						if (typeCode == 0x10000)
							v.setSize(designWidth, designHeight);
					}else if("all_l_all_toolbar".equals(id) || "none_l_utility".equals(id) || "all_l_all_settingpanel".equals(id) || "all_l_all_switchkeyboard".equals(id)) {
						if (typeCode == 0x20000)
							v.setSize(designWidth, designHeight);
					}else if(!"all_f_all_toolbar".equals(id) && !"none_f_utility".equals(id) && !"all_f_all_settingpanel".equals(id) && !"all_f_all_switchkeyboard".equals(id)){
						// floating panels are left unscaled
						if (typeCode == 0x10000)
							v.setSize(designWidth, designHeight);
					}
				}
			}
		}
	}

	public void clearCache() {
		// An empty map rather than null, so lookups keep working and panels are rebuilt from
		// dataBlock when next requested.
		cache = new HashMap();
	}

	/**
	 * Each cached panel is refreshed before the map is dropped; createCandidate then returns null until
	 * the next read.
	 */
	public void release() {
		if (cache != null) {
			for (Iterator i = cache.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				QSPanel v = (QSPanel) e.getValue();
				v.refresh();
			}
			cache.clear();
			cache = null;
		}
	}

	@Override
	public int available() {
		// Sums 4 for the count plus each cached panel's available(); cache must be non-null, so
		// this cannot follow release until another read.
		int total = 4;
		for (Iterator it = cache.values().iterator(); it.hasNext();) {
			QSPanel d = (QSPanel) it.next();
			total += d.available();
		}
		return total;
	}
}
