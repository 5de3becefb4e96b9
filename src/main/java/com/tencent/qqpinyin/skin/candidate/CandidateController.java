/*
 * Drives a candidate panel. After read binds the child controls, it pulls candidates one at a time
 * from the IME engine, caches them, and adds them as items to a grid until the grid answers an add
 * with 0, which ends the page. It records page boundaries so that paging forward reuses cached
 * items before fetching new ones, while paging back works only from the cache. refreshCandidates
 * restarts the engine cursor and builds the first page. loadMoreCandidates appends to the grid,
 * and loadNextPage and loadPrevPage replace its content. dispatch routes touch, key and paging
 * events into these methods and sends selection events up through the parent panel.
 */
package com.tencent.qqpinyin.skin.candidate;

import com.tencent.qqpinyin.dialog.KeyLookupResult;
import com.tencent.qqpinyin.dialog.TimerState;
import com.tencent.qqpinyin.server.IMCandItem;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.control.ButtonControl2;
import com.tencent.qqpinyin.skin.control.DualButtonControl;
import com.tencent.qqpinyin.skin.control.DualGridControl;
import com.tencent.qqpinyin.skin.control.ExtendedItemInfo;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.control.ItemBinding;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.SkinControl;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.stat.CommitStatistics;
import com.tencent.qqpinyin.stat.StatConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * panelType and candKind are fixed at construction. gridControl is assigned only in bindChildren,
 * so every method that uses it without a null check needs read to have run first and to have found
 * a grid node.
 */
public final class CandidateController extends QSPanel {
	/**
	 * Starts at -1, which matches no mode, so the first 501 event always applies a group state.
	 * reset sets it to 1 directly, so a later 501 with ctrlId 1 changes nothing.
	 */
	private int displayMode = -1;
	/**
	 * Filled by bindChildren. Each s_ state control lands in one of these three lists by the
	 * character after "s_": 'e' goes to eControls, 'i' goes to iControls, and any other character
	 * goes to pControls. Event 501 selects one list and deselects the other two.
	 */
	private List pControls = new ArrayList();
	private List eControls = new ArrayList();
	private List iControls = new ArrayList();
	/**
	 * Passed to the engine's nextCandidate and seekToBegin and sent as sessionLock in 1014
	 * payloads. It also picks the string pool: kind 2 uses pool 2, and any other kind uses pool 3.
	 */
	private int candKind = 2;
	/**
	 * The last entry is the engine index where the next page begins, and the entry before it is
	 * where the shown page began. Example: page one ends when the grid answers 0 on index 5,
	 * giving [5]. Paging forward ends on 10, giving [5,10]. Paging back finds only two entries, so
	 * it clears the list, refills from 0 and gives [5] again.
	 */
	protected List pageStarts = new ArrayList();
	/**
	 * candItems holds each candidate fetched since the last refresh or reset, in fetch order.
	 * indexMap maps an engine index to its position in candItems, so a page can be rebuilt without
	 * asking the engine again.
	 */
	protected List candItems = new ArrayList();
	protected Map indexMap = new HashMap();
	/**
	 * True while the first page is shown. Events 5004, 5006 and 1042 do nothing to the grid while
	 * it is true.
	 */
	protected boolean atPageStart = true;
	/**
	 * Set when the engine returns -1 and cleared whenever a fill stops on a full page. While it is
	 * true, forward paging and loadMoreCandidates calls are skipped.
	 */
	protected boolean candidatesExhausted = true;
	protected boolean inlineExpanded = true;
	/**
	 * Highest engine index fetched while paging. Fill loops ask the engine only for indices above
	 * it and take lower indices from the cache.
	 */
	protected int lastCandIndex = 0;

	protected SkinControl expandWordButton;
	protected SkinControl expandPhraseButton;
	protected SkinControl lowerButton;
	protected SkinControl firstUpperButton;
	protected SkinControl upperButton;
	protected SkinControl pageUpButton;
	protected SkinControl pageDownButton;
	protected ButtonControl2 returnButton;

	protected SkinControl expandAButton;
	protected SkinControl expandEButton;
	/**
	 * Set by keys 231 and 232. Cleared by key 225, by a candidate press on event 1002, and by
	 * clearWordFlag. While it is true, refreshCandidates leaves the word and phrase selections as
	 * the key set them, unless both candMode bits are on.
	 */
	private boolean wordExpanded = false;

	protected GridPanel gridControl;

	private int panelType;

	/**
	 * Becomes true once the grid is removed from this panel's children. From then on setSize
	 * forwards sizes to the grid.
	 */
	private boolean gridAttached = false;

	private int maxCandCount;

	/**
	 * Panel types 5, 1 and 3 use candidate kind 4, so they read from string pool 3. Every other
	 * type keeps kind 2 and pool 2. maxCandCount is only stored and returned.
	 */
	public CandidateController(ServiceLocator service, int type, int count) {
		super(null, service);
		panelType = type;
		maxCandCount = count;

		if (type == 5
				|| type == 1
				|| type == 3) {
			candKind = 4;
		}
	}

	/**
	 * Walks the child tree depth first. Nested panels are visited first and are then classified
	 * like any other node. It gives every node this panel as handler and assigns controls to
	 * fields by their state string. When several nodes match, the last one visited wins: this
	 * holds for the grid and for the pairs that share a field, such as s_capsLock and
	 * expand_cand_btn_upper. The method returns true in every case.
	 */
	private boolean bindChildren(QSPanel grp) {
		context.getResources().getStrings().getString(grp.getState());
		for (int i = 0, cnt = grp.getChildCount(); i < cnt; ++i) {
			Node2 node = grp.getChild(i);

			if (node == null) {
				continue;
			}

			if (node instanceof QSPanel) {
				bindChildren((QSPanel) node);
			}

			// The control type is compared against getWidth(). Both grid kinds go to the same
			// field.
			if (node.getWidth() == ControlType.QS_CTRL_GRID.value) {
				gridControl = (GridPanel) node;
			} else if (node.getWidth() == ControlType.QS_CTRL_DUALGRID.value) {
				gridControl = (DualGridControl) node;
			}

			// 监听消息
			node.setHandler(this);

			// 返回按钮
			if (panelType == 3
					&& node instanceof ButtonControl2) {
				// Only panel type 3 looks for a return button. The first ButtonControl2 whose
				// matchName finds a match becomes returnButton, and later it is placed over the
				// grid's last item.
				ButtonControl2 ctrl = ((ButtonControl2) node)
						.matchName("\u8fd4\u56de");
				if (ctrl != null) {
					returnButton = ctrl;
				}
			}
			int state = node.getState();
			String stateName = context.getResources().getStrings()
					.getString(state);
			// Nodes whose state has no string are skipped, so they are never grouped or bound to a
			// button field.
			if (stateName == null)
				continue;
			if ("s_expend_word".equals(stateName)) {
				expandWordButton = (SkinControl) node;
			} else if ("s_expend_phrase".equals(stateName)) {
				expandPhraseButton = (SkinControl) node;
				expandPhraseButton.setSelected(false);
			} else if ("btn_expend_pageup".equals(stateName)) {
				pageUpButton = (SkinControl) node;
			} else if ("btn_expend_pagedown".equals(stateName)) {
				pageDownButton = (SkinControl) node;
			} else if ("expand_cand_btn_upper"
					.equals(stateName)) {
				upperButton = (SkinControl) node;
				upperButton.setSelected(false);
			} else if ("expand_cand_btn_firstupper"
					.equals(stateName)) {
				firstUpperButton = (SkinControl) node;
				firstUpperButton.setSelected(false);
			} else if ("expand_cand_btn_lower"
					.equals(stateName)) {
				lowerButton = (SkinControl) node;
				lowerButton.onFocusChanged(false);
			} else if ("s_capsLock".equals(stateName)) {
				upperButton = (SkinControl) node;
				upperButton.setSelected(false);
			} else if ("s_capsTemp".equals(stateName)) {
				firstUpperButton = (SkinControl) node;
				firstUpperButton.setSelected(false);
			} else if ("s_lower".equals(stateName)) {
				lowerButton = (SkinControl) node;
				lowerButton.onFocusChanged(false);
			} else if (stateName.length() > 5
					&& stateName.subSequence(0, 2).equals("s_")) {
				switch (stateName.charAt(2)) {
				case 'e':
					eControls.add(node);
					break;
				case 'i':
					iControls.add(node);
					break;
				default:
					pControls.add(node);
				}

				if ("s_a_expand".equals(stateName)) {
					expandAButton = (SkinControl) node;
				} else if ("s_e_expand".equals(stateName)) {
					expandEButton = (SkinControl) node;
				}
			}
		}
		return true;
	}

	/**
	 * Selects or deselects every control in a group. The 'i' and 'p' variants below do the same
	 * for their lists.
	 */
	private void setECandsEnabled(boolean en) {
		for (int i = 0; i < eControls.size(); ++i) {
			Node2 node = (Node2) eControls.get(i);
			node.setSelected(en);
		}
	}

	private void setICandsEnabled(boolean en) {
		for (int i = 0; i < iControls.size(); ++i) {
			Node2 node = (Node2) iControls.get(i);
			node.setSelected(en);
		}
	}

	private void setPCandsEnabled(boolean en) {
		for (int i = 0; i < pControls.size(); ++i) {
			Node2 node = (Node2) pControls.get(i);
			node.setSelected(en);
		}
	}

	/**
	 * Sends event 1014 with activeCount 167 and the selected candidate's id. Nothing is sent when
	 * getSelectedCandId returns -1 because no candidate item is selected.
	 */
	private void notifyCandidateChanged() {
		int candId = getSelectedCandId();
		if (candId != -1) {
			TimerState payload = new TimerState();
			payload.pendingCount = 2;
			payload.activeCount = 167;
			payload.lock = candId;
			payload.sessionLock = candKind;
			super.dispatch(1014,
					Integer.valueOf(2), payload);
		}
	}

	// 追加下一批候选
	private boolean loadMoreCandidates() {
		// Appends the next batch to the grid without resetting it, starting at the last stored
		// page start. Returns false only when there is no engine. Unlike loadNextPage, it leaves
		// the buttons untouched when the engine runs out.
		ImeEngine engine = context.getEngineHolder().getEngine();
		if (engine == null) {
			return false;
		}
		int iActiveInputMethod = engine.getActiveInputMethod();
		atPageStart = false;
		// Panel type 5 sends 2 with event 1026, and every other type sends 3.
		if (panelType == 5)
			gridControl.dispatchEvent(
					0,
					1026,
					1,
					Integer.valueOf(2));
		else
			gridControl.dispatchEvent(
					0,
					1026,
					1,
					Integer.valueOf(3));
		// Callers run this only while candidatesExhausted is false, and every path that clears
		// that flag also appends to pageStarts, so the list is not empty here.
		int startIndex = ((Integer) pageStarts.get(pageStarts.size() - 1))
				.intValue();
		int candIndex = startIndex;
		boolean lastInvalid = false;
		int count = 1;
		while (true) {
			ExtendedItemInfo itemInfo = new ExtendedItemInfo(this);
			IMCandItem cand = new IMCandItem();
			int textId;
			// Indices above lastCandIndex are new and come from the engine. Lower ones come from
			// the cache, and indices with no cached entry are skipped.
			if (candIndex > lastCandIndex) {
				int nextIndex = engine.nextCandidate(candKind, cand);
				if (nextIndex == -1) {
					candidatesExhausted = true;
					// Example: lastCandIndex is 7 and the batch starts at 7. Index 7 comes from
					// the cache and sets lastInvalid, then index 8 asks the engine, which returns
					// -1. The stored start is 8 - 1 = 7.
					int index = lastInvalid ? candIndex - 1 : candIndex;
					pageStarts.add(Integer.valueOf(index));
					break;
				}
				candIndex = nextIndex;

				lastCandIndex = candIndex;
				candItems.add(cand);
				// The key is the engine's returned index, not a running counter, so the keys can
				// have gaps.
				indexMap.put(candIndex, candItems.size() - 1);

				// Input method 4 shows the extended buffer appended to the candidate text.
				String text = iActiveInputMethod == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
						: cand.mCandBuffer;

				textId = context
						.getResources().getStrings()
						.addString(text,
								(candKind == 2) ? 2
										: 3);
				// Marks that the last step produced a new candidate, so an exhaustion right after
				// it stores candIndex unchanged.
				lastInvalid = false;
			} else {
				if (indexMap.get(candIndex) == null) {
					lastInvalid = true;
					++candIndex;
					continue;
				}

				int idx = ((Integer) indexMap.get(candIndex)).intValue();
				cand = ((IMCandItem) candItems.get(idx));

				String text = iActiveInputMethod == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
						: cand.mCandBuffer;

				textId = context
						.getResources().getStrings()
						.addString(text,
								(candKind == 2) ? 2
										: 3);
				lastInvalid = true;
			}

			int id;
			// Input method 14 labels an item "\\image_url" when bit 8 of mPhraseInfo is set and
			// with an empty string otherwise. Other methods number the items from 1 within the
			// batch.
			if (iActiveInputMethod == 14) {
				String indexStr = (cand.mPhraseInfo & 8L) != 0 ? "\\image_url"
						: "";
				id = context
						.getResources().getStrings()
						.addString(indexStr,
								(candKind == 2) ? 2
										: 3);
			} else {
				id = context
						.getResources().getStrings()
						.addString((new StringBuilder()).append(count).append("")
								.toString(),
								(candKind == 2) ? 2
										: 3);
			}
			++count;
			itemInfo.textId = textId;
			itemInfo.id = id;
			itemInfo.kind = 1;
			// Each item carries one binding whose value is the engine index. getSelectedCandId and
			// event 1002 read it back through getChildCount(1).
			itemInfo.items = new ItemBinding[itemInfo.kind];
			itemInfo.items[0] = new ItemBinding(this);
			itemInfo.items[0].mask = 3;
			itemInfo.items[0].value = candIndex;

			// A 0 answer ends the batch. That index is stored as the next start, so the same
			// candidate is offered first again when the next page is filled.
			if (gridControl.dispatchEvent(0,
					1020, 1, itemInfo) == 0) {
				candidatesExhausted = false;

				if (pageDownButton != null)
					pageDownButton.onFocusChanged(true);
				if (expandEButton != null)
					expandEButton.onFocusChanged(true);
				if (expandAButton != null)
					expandAButton.onFocusChanged(true);
				pageStarts.add(Integer.valueOf(candIndex));
				break;
			}
			++candIndex;
		}

		// Panel types 3 and 4 get event 1023 after every fill.
		if ((panelType == 3)
				|| (panelType == 4))
			gridControl.dispatchEvent(0,
					1023, 0,
					Integer.valueOf(0));

		// The hot item id is passed unchanged here, while loadNextPage and loadPrevPage subtract
		// the page start. Input method 14 gets no hot item event.
		int iHotItemId = (int) engine.getSession().GetCand2().mHotItemId;
		if (iActiveInputMethod != 14
				&& (panelType == 1
						|| panelType == 3 || panelType == 5)) {
			gridControl.dispatchEvent(0,
					1025, iHotItemId,
					null);
		}

		return true;
	}

	/**
	 * Replaces the grid content with the page that begins at the last stored start. It follows the
	 * same fetch-or-cache loop as loadMoreCandidates. Returns false only when there is no engine.
	 */
	private boolean loadNextPage() {
		ImeEngine engine = context.getEngineHolder().getEngine();
		if (engine == null) {
			return false;
		}
		int iActiveInputMethod = engine.getActiveInputMethod();

		atPageStart = false;

		// Moving forward means a previous page now exists, so the page-up button gets focus.
		if (pageUpButton != null) {
			pageUpButton.onFocusChanged(true);
		}
		// Event 1021 is also sent by reset and refreshCandidates before they refill the grid.
		gridControl.dispatchEvent(0,
				1021, 0, null);
		int startIndex = ((Integer) pageStarts.get(pageStarts.size() - 1))
				.intValue();
		int candIndex = startIndex;
		boolean lastInvalid = false;
		int count = 1;
		while (true) {
			ExtendedItemInfo itemInfo = new ExtendedItemInfo(this);
			int textId;
			IMCandItem cand = new IMCandItem();
			if (candIndex > lastCandIndex) {
				int nextIndex = engine.nextCandidate(candKind, cand);

				// Exhaustion here also takes focus from the page-down and expand buttons.
				if (nextIndex == -1) {
					candidatesExhausted = true;
					if (pageDownButton != null)
						pageDownButton.onFocusChanged(false);
					if (expandEButton != null)
						expandEButton.onFocusChanged(false);
					if (expandAButton != null)
						expandAButton.onFocusChanged(false);
					int index = lastInvalid ? candIndex - 1 : candIndex;
					pageStarts.add(Integer.valueOf(index));
					break;
				}
				candIndex = nextIndex;

				lastCandIndex = candIndex;
				candItems.add(cand);

				indexMap.put(candIndex, candItems.size() - 1);

				String text = iActiveInputMethod == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
						: cand.mCandBuffer;
				textId = context
						.getResources().getStrings()
						.addString(text,
								(candKind == 2) ? 2
										: 3);
				lastInvalid = false;
			} else {
				if (indexMap.get(candIndex) == null) {
					lastInvalid = true;
					++candIndex;
					continue;
				}

				int idx = ((Integer) indexMap.get(candIndex)).intValue();
				cand = ((IMCandItem) candItems.get(idx));

				String text = iActiveInputMethod == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
						: cand.mCandBuffer;

				textId = context
						.getResources().getStrings()
						.addString(text,
								(candKind == 2) ? 2
										: 3);
				lastInvalid = true;
			}

			int id;
			if (iActiveInputMethod == 14) {
				String indexStr = (cand.mPhraseInfo & 8L) != 0 ? "\\image_url"
						: "";
				id = context
						.getResources().getStrings()
						.addString(indexStr,
								(candKind == 2) ? 2
										: 3);
			} else {
				id = context
						.getResources().getStrings()
						.addString((new StringBuilder()).append(count).append("")
								.toString(),
								(candKind == 2) ? 2
										: 3);
			}
			++count;

			itemInfo.textId = textId;
			itemInfo.id = id;
			itemInfo.kind = 1;
			itemInfo.items = new ItemBinding[itemInfo.kind];
			itemInfo.items[0] = new ItemBinding(this);
			itemInfo.items[0].mask = 3;
			itemInfo.items[0].value = candIndex;

			if (gridControl.dispatchEvent(0,
					1020, 1, itemInfo) == 0) {
				candidatesExhausted = false;
				if (pageDownButton != null)
					pageDownButton.onFocusChanged(true);
				if (expandEButton != null)
					expandEButton.onFocusChanged(true);
				if (expandAButton != null)
					expandAButton.onFocusChanged(true);
				pageStarts.add(Integer.valueOf(candIndex));
				break;
			}
			++candIndex;
		}

		if ((panelType == 3)
				|| (panelType == 4)) {
			gridControl.dispatchEvent(0,
					1023, 0,
					Integer.valueOf(0));
		}

		// The hot item becomes relative to the page. Example: mHotItemId 12 with the page starting
		// at 10 sends 2.
		int hotItemId = (int) engine.getSession().GetCand2().mHotItemId
				- startIndex;
		if ((panelType == 1)
				|| (panelType == 3) || (panelType == 5))
			gridControl.dispatchEvent(0,
					1025, hotItemId,
					null);

		return true;
	}

	// 加载上一页
	private boolean loadPrevPage() {
		// Rebuilds the previous page purely from candItems and indexMap. It never calls
		// nextCandidate, so lastCandIndex and the engine cursor stay where they are.
		ImeEngine engine = context.getEngineHolder().getEngine();
		if (engine == null) {
			return false;
		}
		int iActiveInputMethod = engine.getActiveInputMethod();
		// Going back always leaves at least one page ahead, so forward paging is allowed again.
		candidatesExhausted = false;
		if (pageDownButton != null) {
			pageDownButton.onFocusChanged(false);
		}

		gridControl.dispatchEvent(0,
				1021, 0, null);
		atPageStart = true;
		if (pageUpButton != null) {
			pageUpButton.onFocusChanged(false);
		}
		int candIndex = 0;
		// With more than two entries, dropping the last two leaves the shown page's predecessor as
		// the start. Example: [5,10,15] becomes [5], the page refills from 5, and the list ends as
		// [5,10]. With two or fewer entries it is the first page, which starts at 0.
		if (pageStarts.size() > 2) {
			pageStarts.remove(pageStarts.size() - 1);
			pageStarts.remove(pageStarts.size() - 1);
			candIndex = ((Integer) pageStarts.get(pageStarts.size() - 1))
					.intValue();
			atPageStart = false;
			if (pageUpButton != null) {
				pageUpButton.onFocusChanged(true);
			}
		} else {
			pageStarts.clear();
		}
		int startIndex = candIndex;
		int count = 1;
		while (true) {

			// Engine indices may have gaps, so missing keys are stepped over until a cached
			// candidate is found.
			if (indexMap.get(candIndex) == null) {
				++candIndex;
				continue;
			}
			ExtendedItemInfo itemInfo = new ExtendedItemInfo(this);
			int idx = ((Integer) indexMap.get(candIndex)).intValue();
			IMCandItem cand = ((IMCandItem) candItems.get(idx));

			String text = iActiveInputMethod == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
					: cand.mCandBuffer;

			int textId = context.getResources().getStrings()
					.addString(text,
							(candKind == 2)
									? 2 : 3);
			int id;
			if (iActiveInputMethod == 14) {
				String indexStr = (cand.mPhraseInfo & 8L) != 0 ? "\\image_url"
						: "";
				id = context
						.getResources().getStrings()
						.addString(indexStr,
								(candKind == 2) ? 2
										: 3);
			} else {
				id = context
						.getResources().getStrings()
						.addString((new StringBuilder()).append(count).append("")
								.toString(),
								(candKind == 2) ? 2
										: 3);
			}
			++count;

			itemInfo.textId = textId;
			itemInfo.id = id;
			itemInfo.kind = 1;
			itemInfo.items = new ItemBinding[itemInfo.kind];
			itemInfo.items[0] = new ItemBinding(this);
			itemInfo.items[0].mask = 3;
			itemInfo.items[0].value = candIndex;

			if (gridControl.dispatchEvent(0,
					1020, 1, itemInfo) == 0) {
				candidatesExhausted = false;

				if (pageDownButton != null)
					pageDownButton.onFocusChanged(true);
				if (expandEButton != null)
					expandEButton.onFocusChanged(true);
				if (expandAButton != null)
					expandAButton.onFocusChanged(true);
				pageStarts.add(Integer.valueOf(candIndex));
				break;
			}
			++candIndex;
		}

		if ((panelType == 3)
				|| (panelType == 4)) {
			gridControl.dispatchEvent(0,
					1023, 0,
					Integer.valueOf(0));
		}

		int hotItemId = (int) engine.getSession().GetCand2().mHotItemId
				- startIndex;
		if ((panelType == 1)
				|| (panelType == 3) || (panelType == 5))
			gridControl.dispatchEvent(0,
					1025, hotItemId,
					null);

		return true;
	}

	/**
	 * For touch types 1 to 3 it hit-tests the point against the children's background rects,
	 * bounds included. For type 501 it switches which control group is selected. Every other type
	 * returns 0 without reaching the parent.
	 */
	@Override
	public final int dispatchEvent(int grp, int type, int ctrlId, Object param) {
		int iret = 0;
		switch (type) {
		case 1:
		case 2:
		case 3:
			FloatRect rect = null;
			Point2 pt = (Point2) param;
			int idx;
			for (idx = 0; idx < children.size(); idx++) {
				Node2 child = (Node2) children.get(idx);
				rect = child.getBackground();
				if (rect == null || pt.x < rect.x || pt.x > rect.x + rect.width
						|| pt.y < rect.y || pt.y > rect.y + rect.height) {
					continue;
				}
				break;
			}
			// 没有命中任何子控件
			if (idx >= children.size()) {
				idx = -1;
			}
			// A miss on types 1 and 2 returns 500 without forwarding. Type 3 is forwarded even
			// when it hits nothing.
			if (idx == -1 && type != 3) {
				return 500;
			}

			return super.dispatchEvent(grp, type, ctrlId, param);

		// Acts only when ctrlId differs from the current mode. Mode 1 selects the 'i' group, 2
		// selects the 'e' group, and any other value selects the rest.
		case 501:
			if (displayMode != ctrlId) {
				displayMode = ctrlId;
				switch (ctrlId) {
				case 1:
					setICandsEnabled(true);
					setECandsEnabled(false);
					setPCandsEnabled(false);
					break;
				case 2:
					setECandsEnabled(true);
					setICandsEnabled(false);
					setPCandsEnabled(false);
					break;
				default:
					setPCandsEnabled(true);
					setICandsEnabled(false);
					setECandsEnabled(false);
				}
			}
			break;

		default:
			break;
		}

		return iret;
	}

	/**
	 * Handles candidate selection, key presses on panel buttons and paging requests. Paging cases
	 * return 1 directly. Cases that end in break, and unknown events, fall through to the parent's
	 * dispatch.
	 */
	@Override
	public final int dispatch(int ev, Object object, Object object1) {
		int iret = 0;
		switch (ev) {
		// 选择候选词
		case 1000: {
			// A press on a child control.
			Node2 child = (Node2) object;
			int textIndex = 0;
			// Gives key feedback only for the three button control types, and only when both
			// isHidden and isVisible are true.
			if (child.getWidth() == ControlType.QS_CTRL_BUTTON_CUSTOM.value
					|| child.getWidth() == ControlType.QS_CTRL_BUTTON_SINGLE.value
					|| child.getWidth() == ControlType.QS_CTRL_BUTTON_DUAL.value) {
				if (child.isHidden()) {
					if (child.isVisible()) {
						context.getClientAdapter().onKeyFeedback();
					}
				}
			}
			if (child instanceof ButtonControl2) {
				textIndex = ((ButtonControl2) child).getTextIndex();
			} else if (child instanceof DualButtonControl) {
				textIndex = ((DualButtonControl) child).getDefaultIndex();
			}

			// Only text indices in [60000, 70000) count as a candidate commit in the statistics,
			// while any index of 60000 or more is treated as a candidate below.
			if (textIndex >= 60000 && textIndex < 70000) {
				CommitStatistics.getInstance(context.getContext())
						.recordCommit(StatConstants.commitByCandidate);
			}

			// A candidate press is consumed here. Other presses fall through to the parent.
			if (textIndex >= 60000) {
				notifyCandidateChanged();
				return 1;
			}
		}
			break;
		case 1001:
			return super.dispatch(ev, object, object1);
		// A release on a child control. A candidate releases with its own id, while any other
		// button is resolved to a key through its state string.
		case 1002: {
			Node2 child = (Node2) object;
			int index = 0;
			if (child instanceof ButtonControl2) {
				index = ((ButtonControl2) child).getTextIndex();
			} else if (child instanceof DualButtonControl) {
				index = ((DualButtonControl) child).getDefaultIndex();
			}

			// Sends event 1014 with activeCount 165 and the pressed item's id, rather than the
			// grid selection used by notifyCandidateChanged. Panel type 3 sends 1013 with 225 and
			// 100 first.
			if (index >= 60000) {
				int id = child.getChildCount(1);
				TimerState payload = new TimerState();
				payload.pendingCount = 2;
				payload.activeCount = 165;
				payload.lock = id;
				payload.sessionLock = candKind;
				wordExpanded = false;
				if (panelType == 3)
					super.dispatch(1013,
							Integer.valueOf(225),
							Integer.valueOf(100));
				iret = super.dispatch(1014,
						Integer.valueOf(2),
						payload);
				return iret;

			}

			// The button's bound string id names a resource. Only results of kind 1 are handled
			// here, and other kinds or codes fall through to the parent.
			int id = child.getChildCount(1);
			String stateName = context.getResources().getStrings()
					.getString(id);
			KeyLookupResult keyEvent = context.getResourceLoader().loadResource(stateName);
			int keyCode = keyEvent.code;
			if (1 == keyEvent.kind) {
				// Key 34 calls scrollForward and 33 calls scrollBackward, with 4096 for panel type 4 and 65536
				// for type 5. Other panel types consume the key without paging.
				if (34 == keyCode
						|| 33 == keyCode) {
					if (34 == keyCode) {
						if (panelType == 4) {
							context.getInputView().scrollForward(4096);
						} else if (panelType == 5) {
							context.getInputView().scrollForward(65536);
						}
					} else {
						if (panelType == 4) {
							context.getInputView().scrollBackward(4096);
						} else if (panelType == 5) {
							context.getInputView().scrollBackward(65536);
						}
					}
					isAnimating();
					return 1;
				} else if (226 == keyCode) {
					return super.dispatch(1013, Integer.valueOf(226),
							Integer.valueOf(panelType));
				} else if (225 == keyCode) {
					wordExpanded = false;
					iret = super.dispatch(
							1013,
							Integer.valueOf(225),
							Integer.valueOf(0));

					if (iret == 1 && expandPhraseButton != null && expandPhraseButton.isVisible()) {
						TimerState payload = new TimerState();
						payload.pendingCount = 2;
						payload.activeCount = 169;
						payload.lock = 2;
						payload.sessionLock = 0;
						super.dispatch(1014,
								Integer.valueOf(2),
								payload);
					}
					return iret;
				} else if (231 == keyCode) {
					context.getEngineHolder().getEngine().handleEvent(
							2, 169,
							1, 0);
					wordExpanded = true;
					if (expandWordButton != null)
						expandWordButton.setSelected(false);
					if(expandPhraseButton != null)
						expandPhraseButton.setSelected(true);
					context.getInputView().setWidth(4096);
					refreshCandidates();
					isAnimating();
					return 1;
				} else if (232 == keyCode) {
					context.getEngineHolder().getEngine().handleEvent(
							2, 169,
							2, 0);
					wordExpanded = true;
					if (expandWordButton != null)
						expandWordButton.setSelected(true);
					if(expandPhraseButton != null)
						expandPhraseButton.setSelected(false);
					context.getInputView().setWidth(4096);
					refreshCandidates();
					isAnimating();
					return 1;
				}

			}

		}
			break;
		// Appends a batch while more candidates exist. Otherwise it only unfocuses page-down.
		// Panel types 4 and 5 then set different input view heights.
		case 1041:
			if (!candidatesExhausted) {
				loadMoreCandidates();
				gridControl.dispatch(1025,
						null, Integer.valueOf(-1));
				isAnimating();
			} else if (pageDownButton != null) {
				pageDownButton.onFocusChanged(false);
			}
			notifyCandidateChanged();
			isAnimating();
			if (panelType == 4) {
				context.getInputView().setHeight(4096);
			} else if (panelType == 5) {
				context.getInputView().setHeight(65536);
			}
			return 1;

		// Does the same work as loadPrevPage inline, with two differences: the hot item id is sent
		// unchanged, and it is skipped for input method 14. The grid still receives 1025 when
		// there is no engine.
		case 1042:

			if (!atPageStart) {
				ImeEngine engine = context.getEngineHolder().getEngine();
				if (engine != null) {
					int iActiveInputMethod = engine.getActiveInputMethod();
					candidatesExhausted = false;
					if (pageDownButton != null) {
						pageDownButton.onFocusChanged(false);
					}

					gridControl.dispatchEvent(0,
							1021, 0, null);
					atPageStart = true;
					if (pageUpButton != null) {
						pageUpButton.onFocusChanged(false);
					}
					int candIndex = 0;
					if (pageStarts.size() > 2) {
						pageStarts.remove(pageStarts.size() - 1);
						pageStarts.remove(pageStarts.size() - 1);
						candIndex = ((Integer) pageStarts.get(pageStarts.size() - 1))
								.intValue();
						atPageStart = false;
						if (pageUpButton != null) {
							pageUpButton.onFocusChanged(true);
						}
					} else {
						pageStarts.clear();
					}
					int count = 1;
					while (true) {

						if (indexMap.get(candIndex) == null) {
							++candIndex;
							continue;
						}
						ExtendedItemInfo itemInfo = new ExtendedItemInfo(this);
						int idx = ((Integer) indexMap.get(candIndex)).intValue();
						IMCandItem cand = ((IMCandItem) candItems.get(idx));

						String text = iActiveInputMethod == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
								: cand.mCandBuffer;

						int textId = context.getResources().getStrings()
								.addString(text, (candKind == 2) ? 2 : 3);
						int id;
						if (iActiveInputMethod == 14) {
							String indexStr = (cand.mPhraseInfo & 8L) != 0 ? "\\image_url"
									: "";
							id = context
									.getResources().getStrings()
									.addString(indexStr,
											(candKind == 2) ? 2
													: 3);
						} else {
							id = context
									.getResources().getStrings()
									.addString((new StringBuilder()).append(count).append("")
											.toString(),
											(candKind == 2) ? 2
													: 3);
						}
						++count;

						itemInfo.textId = textId;
						itemInfo.id = id;
						itemInfo.kind = 1;
						itemInfo.items = new ItemBinding[itemInfo.kind];
						itemInfo.items[0] = new ItemBinding(this);
						itemInfo.items[0].mask = 3;
						itemInfo.items[0].value = candIndex;

						if (gridControl.dispatchEvent(0,
								1020, 1, itemInfo) == 0) {
							candidatesExhausted = false;

							if (pageDownButton != null)
								pageDownButton.onFocusChanged(true);
							if (expandEButton != null)
								expandEButton.onFocusChanged(true);
							if (expandAButton != null)
								expandAButton.onFocusChanged(true);
							pageStarts.add(Integer.valueOf(candIndex));
							if ((panelType == 3)
									|| (panelType == 4))
								gridControl.dispatchEvent(
										0,
										1023,
										0, Integer.valueOf(0));

							int iHotItemId = (int) engine.getSession().GetCand2().mHotItemId;
							if (iActiveInputMethod != 14
									&& (panelType == 1
											|| panelType == 3 || panelType == 5)) {
								gridControl.dispatchEvent(0,
										1025,
										iHotItemId, null);
							}
							break;
						}

						++candIndex;

					}
				}

				gridControl.dispatch(1025,
						null, Integer.valueOf(-1));
				isAnimating();
			}
			notifyCandidateChanged();
			return 1;

		// The grid is asked first with 1040. Only a -1 answer, while more candidates exist, turns
		// to the next page, and 5004 does the same backwards with 1041.
		case 5003:
			if (gridControl.dispatch(1025,
					Integer.valueOf(1040),
					Integer.valueOf(0)) == -1 && !candidatesExhausted) {
				loadNextPage();
				gridControl.dispatch(1025,
						null, Integer.valueOf(0));
				isAnimating();
			}
			notifyCandidateChanged();
			return 1;
		case 5004:
			if (gridControl.dispatch(1025,
					Integer.valueOf(1041),
					Integer.valueOf(0)) == -1 && !atPageStart) {
				loadPrevPage();
				gridControl.dispatch(1025,
						null, Integer.valueOf(0));
				isAnimating();
			}
			notifyCandidateChanged();
			return 1;

		// Pages unconditionally, limited only by the exhaustion and first-page flags. 5006 is the
		// backward counterpart.
		case 5005:
			if (!candidatesExhausted) {
				loadNextPage();
				gridControl.dispatch(1025,
						null, Integer.valueOf(0));
				isAnimating();
			}
			notifyCandidateChanged();
			return 1;

		case 5006:
			if (!atPageStart) {
				loadPrevPage();
				gridControl.dispatch(1025,
						null, Integer.valueOf(0));
				isAnimating();
			}
			notifyCandidateChanged();
			return 1;
		// Replays the grid's selected item as a 1002 release, so a candidate or key button behaves
		// as if it had been tapped.
		case 5007:
			if (gridControl != null) {
				Node2 child = gridControl.getSelectedItem();
				if (child != null) {
					this.dispatch(1002, child,
							Integer.valueOf(0));
				}
			}
			return 1;

		// Events 1043 to 1045 only set the page buttons' focus: 1043 gives it to up only, 1044 to
		// down only, and 1045 to both.
		case 1043:
			if (pageDownButton != null) {
				pageDownButton.onFocusChanged(false);
			}
			if (pageUpButton != null) {
				pageUpButton.onFocusChanged(true);
			}
			isAnimating();
			return 1;

		case 1044:
			if (pageUpButton != null) {
				pageUpButton.onFocusChanged(false);
			}
			if (pageDownButton != null) {
				pageDownButton.onFocusChanged(true);
			}
			isAnimating();
			return 1;
		case 1045:
			if (pageUpButton != null) {
				pageUpButton.onFocusChanged(true);
			}
			if (pageDownButton != null) {
				pageDownButton.onFocusChanged(true);
			}
			isAnimating();
			return 1;

		default:
			break;
		}

		iret = super.dispatch(ev, object, object1);
		return iret;
	}

	/**
	 * Children exist only after the parent has read them, so binding must come after super.read.
	 */
	@Override
	public final int read(byte[] data, int index, int ver) {
		int iret = super.read(data, index, ver);
		bindChildren(this);
		return iret;
	}

	@Override
	public final void setSize(float x, float y) {
		super.setSize(x, y);
		if (gridAttached) {
			gridControl.setSize(x, y);
		}
	}

	/**
	 * gridAttached flips only when the removed node is the grid itself.
	 */
	@Override
	public final void removeChild(Node2 node2check) {
		super.removeChild(node2check);
		if (node2check == gridControl) {
			gridAttached = true;
		}
	}

	/**
	 * Panel type 3 moves the return button onto a copy of the grid's last item rect before
	 * painting. drawChildren repeats this, so the button follows the grid's current content.
	 */
	@Override
	public final void attachPainter(FloatRect classRect, Painter painter) {
		if (panelType == 3) {
			if (returnButton != null) {
				// 获得竖排列表项的rect
				// 设置“返回”按钮位置
				FloatRect lastItem = gridControl.getLastItemRect();
				if (lastItem != null) {
					returnButton.setBaseRect(new FloatRect(lastItem));
					returnButton.setSize3(lastItem.width, lastItem.height);
				}
			}
		}

		super.attachPainter(classRect, painter);
	}

	/**
	 * 重置候选操作状态
	 *
	 */
	public final void reset() {
		// Empties the caches and the candidate string pool. It does not reset the engine cursor,
		// which only refreshCandidates does. candidatesExhausted is set so forward paging stays
		// off until the next refresh.
		pageStarts.clear();
		indexMap.clear();
		candItems.clear();
		lastCandIndex = 0;
		gridControl.dispatchEvent(0,
				1021, 0, null);
		context.getResources().getStrings()
				.clearStrings(
						(candKind != 2) ? 3
								: 2);
		candidatesExhausted = true;
		displayMode = 1;
		setICandsEnabled(true);
		setECandsEnabled(false);
		setPCandsEnabled(false);
	}

	@Override
	public final void drawChildren(FloatRect classRect, Painter painter) {
		if (panelType == 3) {
			if (returnButton != null) {
				// 获得竖排列表项的rect
				// 设置“返回”按钮位置
				FloatRect lastItem = gridControl.getLastItemRect();
				if (lastItem != null) {
					returnButton.setBaseRect(new FloatRect(lastItem));
					returnButton.setSize3(lastItem.width, lastItem.height);
				}
			}
		}
		super.drawChildren(classRect, painter);
	}

	@Override
	public final void layout() {
		super.layout();
	}

	public final int getPanelType() {
		return panelType;
	}

	public final GridPanel getGridControl() {
		return gridControl;
	}

	/**
	 * Returns getChildCount(1) of the grid's selected item when its text index is 60000 or more,
	 * which is the engine index stored in the item. Otherwise it returns -1.
	 */
	public final int getSelectedCandId() {
		Node2 selectedItem = gridControl.getSelectedItem();
		if (selectedItem != null) {
			int textId = 0;
			if (selectedItem instanceof ButtonControl2) {
				textId = ((ButtonControl2) selectedItem).getTextIndex();
			} else if (selectedItem instanceof DualButtonControl) {
				textId = ((DualButtonControl) selectedItem).getDefaultIndex();
			}
			// 只有编号不小于60000的才是候选
			if (textId >= 60000) {
				return selectedItem
						.getChildCount(1);
			}
		}
		return -1;
	}

	/**
	 * Reads the grid's first item, not the selected one, and applies the same 60000 test.
	 */
	public final int getLastCandId() {
		Node2 selectedItem = gridControl.getFirstItem();
		if (selectedItem != null) {
			int textId = 0;
			if (selectedItem instanceof ButtonControl2) {
				textId = ((ButtonControl2) selectedItem).getTextIndex();
			} else if (selectedItem instanceof DualButtonControl) {
				textId = ((DualButtonControl) selectedItem).getDefaultIndex();
			}
			// 只有编号不小于60000的才是候选
			if (textId >= 60000) {
				return selectedItem
						.getChildCount(1);
			}
		}
		return -1;
	}

	// 获取列表中item数量
	public final int getGridCount() {
		return gridControl.getItemCount();
	}

	// 刷新
	public final void refreshCandidates() {
		// Restarts the engine cursor and rebuilds the first page. Afterwards it sets the focus of
		// the page and expand buttons. Returns with nothing changed when there is no engine.
		ImeEngine engine = context.getEngineHolder().getEngine();
		if (engine == null) {
			return;
		}

		int activeIme = engine.getActiveInputMethod();

		// For input method 14 both this branch and the next one run, so the width ends as 65536.
		if (activeIme == 14 || ((panelType == 1) && ((int) engine.getSession().GetCand2().mHotItemId < 0))) {
			context.getInputView().setWidth(1);
			inlineExpanded = true;
		}

		if ((activeIme == 14 || ((panelType == 5) && ((int) engine.getSession().GetCand2().mHotItemId < 0))))
			context.getInputView().setWidth(65536);

		atPageStart = true;
		// inlineExpanded is forced true only in these cases. Otherwise it keeps the value left by
		// the previous refresh.
		if (activeIme == 14
				|| activeIme == 5
				|| (panelType == 5  && ((int) engine.getSession().GetCand2().mHotItemId < 0))
				|| panelType == 4) {
			if (pageUpButton != null)
				pageUpButton.onFocusChanged(false);
			inlineExpanded = true;
		} 
		
		engine.seekToBegin(candKind);
		pageStarts.clear();
		indexMap.clear();
		candItems.clear();
		lastCandIndex = 0;
		gridControl.dispatchEvent(0,
				1021, 0, null);
		context
				.getResources().getStrings()
				.clearStrings((candKind == 2) ? 2
						: 3);
		// When mStateId is 1, the caches and the grid are cleared but no candidate is loaded, and
		// the flags and buttons keep their old state.
		if (engine.getSession().GetInfoContext().mStateId != 1) {
			int count = 1;
			while (true) {
				ExtendedItemInfo itemInfo = new ExtendedItemInfo(this);
				IMCandItem cand = new IMCandItem();
				// The first page always comes from the engine, because the caches were cleared
				// above.
				int candId = engine.nextCandidate(candKind, cand);
				if (candId == -1) {
					candidatesExhausted = true;
					break;
				}

				candItems.add(cand);
				indexMap.put(candId, candItems.size() - 1);

				String text = activeIme == 4 ? (cand.mCandBuffer + cand.mExtendBuffer)
						: cand.mCandBuffer;

				int textId = context
						.getResources().getStrings()
						.addString(text,
								(candKind == 2) ? 2
										: 3);

				int id;
				if (activeIme == 14) {
					String indexText = (cand.mPhraseInfo & 8L) != 0 ? "\\image_url"
							: "";
					id = context
							.getResources().getStrings()
							.addString(indexText,
									(candKind == 2) ? 2
											: 3);
				} else {
					id = context
							.getResources().getStrings()
							.addString(
									(new StringBuilder())
											.append(count).append("")
											.toString(),
									(candKind == 2) ? 2
											: 3);
				}
				++count;
				itemInfo.textId = textId;
				itemInfo.id = id;
				itemInfo.kind = 1;
				itemInfo.items = new ItemBinding[itemInfo.kind];
				itemInfo.items[0] = new ItemBinding(this);
				itemInfo.items[0].mask = 3;
				itemInfo.items[0].value = candId;

				// Only a full page sets lastCandIndex. If the engine runs out first, lastCandIndex
				// stays 0.
				if (gridControl.dispatchEvent(0,
						1020, 1, itemInfo) == 0) {
					candidatesExhausted = false;
					lastCandIndex = candId;
					pageStarts.add(Integer.valueOf(candId));
					break;
				}
			}

			// Panel type 1 keeps appending until the engine is exhausted. Each pass sets
			// inlineExpanded false and, through loadMoreCandidates, clears atPageStart.
			while (!candidatesExhausted && panelType == 1) {
				loadMoreCandidates();
				inlineExpanded = false;
			}

			if (panelType == 1) {
				context.getInputView().setHeight(1);
			}

			// Panel types 4 and 5 load exactly one more batch on top of the first page.
			if (!candidatesExhausted
					&& (panelType == 4 || panelType == 5)) {
				loadMoreCandidates();
				context.getInputView().setHeight(69632);
				inlineExpanded = false;
			}

			// Once exhausted, page-down has focus only if more than the first page was loaded, and
			// expand-E has focus only when inlineExpanded is false. With more candidates left,
			// expand-E has focus only when inlineExpanded is true.
			if (candidatesExhausted) {
				if (panelType != 5)
					if (pageDownButton != null)
						pageDownButton.onFocusChanged(atPageStart ? false : true);
				if (expandEButton != null) {
					if (inlineExpanded) {
						expandEButton.onFocusChanged(false);
					} else {
						expandEButton.onFocusChanged(true);
					}
				}
				if (expandAButton != null)
					expandAButton.onFocusChanged(false);
			} else {
				if (panelType != 5)
					if (pageDownButton != null)
						pageDownButton.onFocusChanged(true);
				if (expandEButton != null) {
					if (!inlineExpanded) {
						expandEButton.onFocusChanged(false);
					} else {
						expandEButton.onFocusChanged(true);
					}
				}
				if (expandAButton != null)
					expandAButton.onFocusChanged(true);
			}

			// For panel type 5, page-down focus depends only on inlineExpanded.
			if (panelType == 5) {
				if (pageDownButton != null) {
					if (inlineExpanded) {
						pageDownButton.onFocusChanged(false);
					} else {
						pageDownButton.onFocusChanged(true);
					}
				}
			}

			// An empty grid takes focus from both page buttons, overriding the choices above.
			if (0 == gridControl.getCount()) {
				if (pageDownButton != null) {
					pageDownButton.onFocusChanged(false);
				}
				if (pageUpButton != null) {
					pageUpButton.onFocusChanged(false);
				}
			}

			// With candMode bits 1 and 2 both set, the word button is focused and selected.
			// Otherwise, unless a 231 or 232 key set wordExpanded, the word button is selected but
			// unfocused.
			if ((engine.getSession().GetInfoContext().mCandMode & 2L) != 0
					&& (engine.getSession().GetInfoContext().mCandMode & 1L) != 0) {
				if (expandWordButton != null) {
					expandWordButton.onFocusChanged(true);
					expandWordButton.setSelected(true);
				}
				if (expandPhraseButton != null) {
					expandPhraseButton.setSelected(false);
				}

			} else if (!wordExpanded) {
				if (expandWordButton != null) {
					expandWordButton.setSelected(true);
					expandWordButton.onFocusChanged(false);
				}
				if (expandPhraseButton != null) {
					expandPhraseButton.setSelected(false);
				}
			}

			if ((panelType == 3)
					|| (panelType == 4) || (panelType == 1)) {
				gridControl.dispatchEvent(0,
						1023, 0,
						Integer.valueOf(0));
			}

			if (panelType == 3) {
				gridControl
						.dispatchEvent(0,
								1024,
								-1, Integer.valueOf(0));
			}

			// Panel type 0 takes its hot item from the first candidate list, while types 1, 3 and
			// 5 use the second list and skip input method 14.
			if (panelType == 0) {
				int hotItemId = (int) engine.getSession().GetCand1().mHotItemId;
				gridControl.dispatchEvent(0,
						1025, hotItemId,
						null);
			}

			if (activeIme != 14
					&& (panelType == 1
							|| panelType == 3 || panelType == 5)) {
				int iHotItemId = (int) engine.getSession().GetCand2().mHotItemId;
				gridControl.dispatchEvent(0,
						1025, iHotItemId,
						null);
			}
		}
	}

	public final int getMaxCandCount() {
		return maxCandCount;
	}

	/**
	 * Panel type 1 loads everything at once, so it reports availability from inlineExpanded, which
	 * is false once refresh appended at least one batch. Other types report whether more
	 * candidates remain to be fetched.
	 */
	public final boolean isCandidateAvailable() {
		boolean isAvailable = true;
		if (panelType == 1) {
			isAvailable = !inlineExpanded;
		} else {
			isAvailable = !candidatesExhausted;
		}
		return isAvailable;
	}

	/**
	 * Lets a later refreshCandidates reapply the default word and phrase selection.
	 */
	public final void clearWordFlag() {
		wordExpanded = false;
	}

}
