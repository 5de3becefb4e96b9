/*
 * Places and sizes the Android popup windows for candidate rows, the symbol panel, the hint
 * bubble, the handwriting info board, the sub-candidate list, the settings panel and the
 * keyboard-height overlay, anchored on the candidate view and the main keyboard view.
 * setSkinConfig must come before initialize, because initialize hands skinConfig to the views it
 * builds, and initialize must come before most other calls, which use candidateView,
 * mainKeyboardView, fullScreenView and the popups it creates. The candidate and sub-candidate
 * popups are built lazily on first use. Grid controls are taken out of skin trees and given to
 * scrolling grid views, placed at each grid's cached rectangle. Flag arguments select targets by
 * bit: 0x1000 the candidate grid, 0x10000 the horizontal candidate grid, 0x1 the sub-candidate
 * grid, 0x10 the symbol horizontal grid, 0x100 the symbol grid.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.InputView;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.SettingKey;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.api.Skinnable;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.control.BaseControl;
import com.tencent.qqpinyin.skin.control.GridControl;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.SymbolPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.ImeController;

public final class CandidateWindowManager implements InputView {
	/**
	 * Built on the first applySkin call; its null state is how applySkin knows the candidate views
	 * have not been created yet.
	 */
	private PopupWindow candidatePopup;
	private PopupWindow symbolPopup;
	private PopupWindow infoPopup;
	private PopupWindow keyboardPopup;
	private PopupWindow subCandidatePopup;

	private FrameLayout candidateContainer;

	KeyboardView mainKeyboardView;

	private Candidate1View primaryCandidateView;
	private Candidate1View secondaryCandidateView;
	/**
	 * Created in initialize and used as the anchor for the candidate, hint and settings popups; it
	 * is separate from the primary and secondary views inside candidateContainer.
	 */
	private Candidate1View candidateView;

	private PopupWindow popupPanelWindow;
	private PanelCtrlView popupPanel;

	private HorizontalScrollGridView horizontalCandidateGrid = null;
	private ScrollGridView candidateGrid = null;
	private ScrollGridView subCandidateGrid = null;
	private ScrollGridView symbolGrid = null;
	private FrameLayout subCandidateContainer = null;
	private FrameLayout symbolContainer = null;

	private HorizontalScrollGridView symbolHorizontalGrid = null;

	private Candidate1View popupCandidateView;
	private SymbolView symbolPanel;
	private PopupWindow hintPopup;

	private CanvasView hintPanel;

	/**
	 * True from addSkinItemNamed until onPause; it gates symbol-grid scrolling and sizing,
	 * getTopView and isAnimating.
	 */
	private boolean symbolPanelShown = false;
	private Context context = null;
	private HandwritingView infoView = null;
	private FullScreenView fullScreenView;
	private InputMethodService inputMethodService;
	/**
	 * Last layout given to addSkinItem; addSkinItemNamed and detachSkin read its priority without
	 * a null check, so a layout must have been added first.
	 */
	SkinItem inputState;

	CountDownTimer countdownTimer;
	ServiceLocator skinConfig;
	/**
	 * Kept so removeSkinItem can rebuild the symbol panel for the same key; onPause clears it.
	 */
	private String symbolKey = null;
	FrameLayout.LayoutParams layoutParams = null;
	/**
	 * Set by setEnabled; when true the candidate view height is forced to the popup height on show
	 * and to 0 on hide.
	 */
	private boolean fitCandidateHeight = false;
	private KeyboardAdjustView keyboardAdjustView;
	/**
	 * Both bounds are written only by layoutKeyboard and read by clampKeyboardHeight, so they stay
	 * 0 until the overlay has been laid out once.
	 */
	private int keyboardMinHeight;
	private int keyboardMaxHeight;

	/**
	 * Searches depth-first for the first GridPanel, moves it to the end of its parent's child list
	 * and returns it. On meeting a nested QSPanel it restarts at index 0 inside that panel and
	 * never returns to the parent, so children after that nested panel are not searched. It
	 * returns null when no GridPanel is found on that path.
	 */
	private static Node2 findFirstLeaf(QSPanel panel) {
		for (int i = 0; i < panel.getChildCount(); ) {
			Node2 child = panel.getChild(i);
			if (child instanceof GridPanel) {
				panel.moveChildToEnd(child);
				return child;
			} else if (child instanceof QSPanel) {
				panel = (QSPanel) child;
				i = 0;
			} else {
				i++;
			}
		}
		return null;
	}

	/**
	 * Each view is null-checked because the candidate, sub-candidate and symbol views are created
	 * lazily and may not exist yet.
	 */
	public final void resetCanvases() {
		if (mainKeyboardView != null)
		{
			mainKeyboardView.clear();
		}
		if (candidateView != null) {
			candidateView.resetQSCanvas();
		}
		if (primaryCandidateView != null) {
			primaryCandidateView.resetQSCanvas();
		}
		if (secondaryCandidateView != null) {
			secondaryCandidateView.resetQSCanvas();
		}
		if (candidateGrid != null)
		{
			candidateGrid.clearCanvas();
		}
		if (horizontalCandidateGrid != null)
		{
			horizontalCandidateGrid.clearItems();
		}
		if (popupCandidateView != null)
		{
			popupCandidateView.resetQSCanvas();
		}
		if (subCandidateGrid != null)
		{
			subCandidateGrid.clearCanvas();
		}
		if (symbolPanel != null)
		{
			symbolPanel.clear();
		}
		if (symbolHorizontalGrid != null)
		{
			symbolHorizontalGrid.clearItems();
		}
		if (symbolGrid != null)
		{
			symbolGrid.clearCanvas();
		}
		if (popupPanel != null)
		{
			popupPanel.redraw();
		}
		if (hintPanel != null) {
			hintPanel.clearDrawing();
		}
	}

	/**
	 * Records which toolbar was last loaded (0x40000, 0x10000 or 0x20000); 0 after
	 * resetToolbarMode, which makes the next setTheme reload.
	 */
	private int toolbarMode;

	@Override
	public final void setTheme(int flags) {
		if (candidateView != null) {
			// The state bit 1 from FullScreenView wins and reloads its toolbar on every call. The
			// other two branches skip loading when that toolbar is already current: flags 0x10000
			// with toolbarMode 0 loads once and sets 65536, and a repeat call with 0x10000 loads
			// nothing.
			if ((FullScreenView.getStateFlags() & 1) != 0) {
				toolbarMode = 262144;
				candidateView.setToolbar(skinConfig.getSkinRepository().loadSkinData("all_f_all_toolbar"));
			}
			else if (((flags & 0x10000) != 0) && (toolbarMode != 65536)) {
				toolbarMode = 65536;
				candidateView.setToolbar(skinConfig.getSkinRepository().loadSkinData("all_p_all_toolbar"));
			}
			else if (((flags & 0x20000) != 0) && (toolbarMode != 131072)) {
				toolbarMode = 131072;
				candidateView.setToolbar(skinConfig.getSkinRepository().loadSkinData("all_l_all_toolbar"));
			}
		}
	}

	/**
	 * Replaces any earlier timer reference without cancelling it; onStop cancels only the latest
	 * one.
	 */
	public final void startCountdown(int x, int y) {
		countdownTimer = new PopupShowTimer(this, x, y);
		countdownTimer.start();
	}

	@Override
	public final void setSkin(CandidateController skin) {
		if (candidateView != null) {
			// The input controller is told about new candidates only when the controller has at
			// least one grid and the locator and controller exist; the view gets the candidates
			// either way.
			if (skin.getGridCount() > 0 && skinConfig!=null && skinConfig.getInputController()!=null) {
				skinConfig.getInputController().onCandidatesChanged();
			}
			candidateView.setCand(skin);
		}
	}

	@Override
	public final void applySkin(CandidateController skin1, boolean visible1, CandidateController skin2, boolean visible2,
			boolean visible3) {
		// First call builds both candidate rows and both grids. Children go in at indexes 0 to 3
		// (primary, grid, secondary, horizontal grid), which the child-count check further down
		// relies on.
		if (candidatePopup == null) {
			primaryCandidateView = new Candidate1View(context, skinConfig);
			secondaryCandidateView = new Candidate1View(context, skinConfig);
			LayoutInflater inflater = LayoutInflater.from(context);

			candidateGrid = (ScrollGridView) inflater.inflate(R.layout.customscrollview, null);
			horizontalCandidateGrid = (HorizontalScrollGridView) inflater.inflate(
					R.layout.customhorizontalscrollview, null);
			candidateGrid.enableLoadMore();
			candidateContainer = new FrameLayout(context);
			candidatePopup = new PopupWindow(candidateContainer);
			candidatePopup.setClippingEnabled(true);
			candidatePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			candidateContainer.addView(primaryCandidateView);
			candidateContainer.addView(candidateGrid);
			candidateContainer.addView(secondaryCandidateView);
			candidateContainer.addView(horizontalCandidateGrid);
		}

		// The primary row is shown only when it is both requested and supplied; otherwise it is
		// set to GONE.
		if (visible1 && skin1 != null) {
			if (primaryCandidateView.getVisibility() != View.VISIBLE) {
				primaryCandidateView.setVisibility(View.VISIBLE);
			}

			primaryCandidateView.setCand(skin1);

			if (candidateGrid != null) {
				GridPanel grid = skin1.getGridControl();

				// The grid is removed from the skin tree so the candidate view no longer holds it,
				// then the scroll view is moved and sized to the grid's cached rect. The grid's
				// origin is reset before it becomes the data source, since the scroll view now
				// provides the offset.
				if (grid != null) {
					skin1.removeChild(grid);
					FloatRect bounds = grid.getCachedRect();

					candidateGrid.setX(bounds.x);
					candidateGrid.setY(bounds.y);
					candidateGrid.setContentWidth((int) bounds.width);
					candidateGrid.setContentHeight((int) bounds.height);
					grid.resetOrigin();
					candidateGrid.setDataSource(grid);
				}
				// Runs even when no grid was found, so each call starts with the vertical grid
				// scrolled to the top.
				candidateGrid.scrollTo(0, 0);
			}
		} else {
			primaryCandidateView.setVisibility(View.GONE);

		}

		// The secondary row takes skin2 whenever it is non-null, even if it stays hidden below.
		if (skin2 != null) {
			secondaryCandidateView.setCand(skin2);
		}

		// Three cases: visible2 with skin2 shows the secondary row and its horizontal grid;
		// visible3 (the attachSkin path) shows the secondary row without that grid; otherwise both
		// are hidden.
		if (visible2 && skin2 != null) {
			if (secondaryCandidateView.getVisibility() != View.VISIBLE) {
				// Visibility is switched only on the hidden-to-visible change, so repeated calls
				// do not re-trigger layout.
				secondaryCandidateView.setVisibility(View.VISIBLE);
				horizontalCandidateGrid.setVisibility(View.VISIBLE);
			}

			if (horizontalCandidateGrid != null) {
				GridPanel grid = skin2.getGridControl();

				if (grid != null) {
					skin2.removeChild(grid);
					horizontalCandidateGrid.setSelectedItem(grid);
					FloatRect bounds = grid.getCachedRect();

					horizontalCandidateGrid.setX((int) bounds.x);
					horizontalCandidateGrid.setY((int) bounds.y);
					horizontalCandidateGrid.setItemWidth((int) bounds.width);
					horizontalCandidateGrid.setItemHeight((int) bounds.height);
					grid.resetOrigin();
					// Restores the horizontal grid after the visible3 branch removed it: with it
					// gone the container has 3 children, and re-adding puts it back at index 3.
					if (candidateContainer.getChildCount() == 3) {
						candidateContainer.addView(horizontalCandidateGrid);
					}
				}
				horizontalCandidateGrid.scrollTo(0, 0);
			}
		} else if (visible3) {
			candidateContainer.removeView(horizontalCandidateGrid);
			if (secondaryCandidateView.getVisibility() != View.VISIBLE) {
				secondaryCandidateView.setVisibility(View.VISIBLE);
			}
		} else if (skin2 == null || !visible2) {
			if (secondaryCandidateView.getVisibility() == View.VISIBLE) {
				// The symbol store is reset only when the secondary row goes from visible to
				// hidden, not on every hiding call.
				skinConfig.getSymbolStore().reset();
			}
			secondaryCandidateView.setVisibility(View.GONE);
			horizontalCandidateGrid.setVisibility(View.GONE);
		}

		// With no row visible the popup is dismissed through invalidateAll instead of being
		// resized.
		if (visible1 || visible2 || visible3) {
			if (this.fitCandidateHeight) {
				// Uses the popup's height before this call's re-measure, so the candidate view
				// follows the previous popup size.
				candidateView.setHeight(candidatePopup.getHeight());
				candidateView.forceLayout();
				candidateView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				candidateView.requestLayout();
			}

			// The popup takes the container's measured size, so the size follows whichever rows
			// are visible.
			candidateContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			candidatePopup.setWidth(candidateContainer.getMeasuredWidth());
			candidatePopup.setHeight(candidateContainer.getMeasuredHeight());

			int[] location = { 0, 0 };

			candidateView.getLocationInWindow(location);
			if (!candidatePopup.isShowing()) {
				// Placed at the candidate view's window position, top-left aligned; an already
				// showing popup is only resized, not moved.
				candidatePopup.showAtLocation(candidateView, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
			} else {
				candidatePopup.update(candidatePopup.getWidth(), candidatePopup.getHeight());
			}
		} else {
			invalidateAll();
		}
	}

	@Override
	public final void setPanel(BaseControl panel) {
		// Works only after initialize has created the settings panel view.
		if (popupPanel != null) {
			popupPanel.setPanel(panel, popupPanelWindow);
			popupPanel.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// 设置panel宽度和高度
			this.popupPanelWindow.setWidth(candidateView.getWidth());
			popupPanelWindow.setAnimationStyle(0);
			// Height is the top view's bounds height plus the candidate view height; getTopView
			// must return a RectProvider (the symbol panel or the main keyboard) for this cast.
			this.popupPanelWindow.setHeight((int) (((RectProvider) getTopView()).getBounds().height + candidateView
					.getHeight()));

			int[] location = { 0, 0 };

			candidateView.getLocationOnScreen(location);
			if (this.popupPanelWindow != null && !this.popupPanelWindow.isShowing()
					&& candidateView.getWindowToken() != null) {
				// showAsDropDown puts the popup below the anchor; the negative offset of one
				// candidate-view height moves its top up to the anchor's top, so it covers the
				// candidate view and the keyboard below it.
				popupPanelWindow.showAsDropDown(candidateView, 0, -candidateView.getHeight());
			}
		}
	}

	public final void setSkinConfig(ServiceLocator skinConfig) {
		this.skinConfig = skinConfig;
	}

	@Override
	public final void setItem(Skinnable item) {
		if (hintPanel != null) {
			// A null or empty item name hides the hint bubble instead of showing it.
			if (item.getName() != null && item.getName().length() != 0) {
				hintPanel.setSkin(item);
				hintPanel.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				hintPopup.setWidth(hintPanel.getMeasuredWidth());
				hintPopup.setHeight(hintPanel.getMeasuredHeight());

				int[] location = { 0, 0 };

				candidateView.getLocationInWindow(location);
				if ((hintPopup != null) && !hintPopup.isShowing() && candidateView.isShown()
						&& candidateView.getWindowToken() != null) {
					// The hint sits just above the candidate view: y is the view's window y minus
					// the hint height, e.g. view at y 500 with hint height 60 gives y 440.
					hintPopup.showAtLocation(candidateView, Gravity.LEFT | Gravity.TOP, location[0], location[1]
							- hintPopup.getHeight());
				} else {
					hintPopup.update(location[0], location[1] - hintPopup.getHeight(), hintPopup.getWidth(),
							hintPopup.getHeight());
				}
			} else {
				onResume();
			}
		}
	}

	@Override
	public final void addSkinItem(SkinItem skin) {
		// The layout is stored as inputState only when the keyboard view exists, i.e. after
		// initialize.
		if (mainKeyboardView != null) {
			mainKeyboardView.setLayout(skin);
			inputState = skin;
		}
	}

	@Override
	public final void addSkinItemNamed(SkinItem skin, String key) {
		// Any open symbol panel is closed first; onPause clears symbolKey, so the key is assigned
		// after it.
		if (symbolPanelShown) {
			onPause();
		}

		symbolKey = key;
		symbolPanelShown = true;
		// A fresh panel, container and both grids are built on every call; child order is panel,
		// vertical grid, horizontal grid.
		symbolPanel = new SymbolView(context);
		symbolContainer = new FrameLayout(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		symbolHorizontalGrid = (HorizontalScrollGridView) inflater.inflate(
				R.layout.customhorizontalscrollview, null);
		this.symbolGrid = ((ScrollGridView) inflater.inflate(R.layout.customscrollview, null));
		this.symbolGrid.enableLoadMore();
		symbolContainer.addView(symbolPanel);
		symbolContainer.addView(this.symbolGrid);
		symbolContainer.addView(symbolHorizontalGrid);
		symbolPanel.setLayout(skin);
		symbolPanel.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Falls back to the root node when there is no "pnl_symbol" child; only a SymbolPanel node
		// has its grids moved into the scroll views.
		Node2 node = skin.getChild("pnl_symbol");

		if (node == null) {
			node = skin.getRootNode();
		}
		if (node != null) {
			SymbolPanel panel =  node instanceof SymbolPanel ? (SymbolPanel) node : null;

			GridPanel grid = panel != null ? panel.getGrid() : null;

			if (grid != null) {
				// The main grid is detached from the panel and shown by the vertical scroll view
				// at its cached rect; the toolbar grid below is not detached, only repositioned
				// and given to the horizontal view.
				panel.removeChild(grid);
				FloatRect bounds = grid.getCachedRect();

				this.symbolGrid.setX((int) bounds.x);
				this.symbolGrid.setY((int) bounds.y);
				this.symbolGrid.setContentWidth((int) bounds.width);
				this.symbolGrid.setContentHeight((int) bounds.height);
				grid.resetOrigin();
				this.symbolGrid.setDataSource(grid);
			}
			this.symbolGrid.scrollTo(0, 0);

			GridControl toolbar = panel != null ? panel.getToolbar2() : null;

			if (toolbar != null) {
				grid = toolbar.getGrid();
				if (grid != null) {
					FloatRect bounds = grid.getCachedRect();

					symbolHorizontalGrid.setX(bounds.x);
					symbolHorizontalGrid.setY(bounds.y);
					symbolHorizontalGrid.setItemWidth((int) bounds.width);
					symbolHorizontalGrid.setItemHeight((int) bounds.height);
					grid.resetOrigin();

					// The event argument is 2 when the high 16 bits of the current layout's
					// priority equal 0x40000, and 1 otherwise.
					if ((inputState.getPriority() & 0xFFFF0000) == 0x40000) {
						grid.dispatchEvent(0, 1026, 2, Integer.valueOf(2));
					} else {
						grid.dispatchEvent(0, 1026, 1, Integer.valueOf(2));
					}
					symbolHorizontalGrid.setSelectedItem(grid);
				}
			}
			symbolHorizontalGrid.scrollTo(0, 0);
			if (node != null) {
				node.dispatch(5000, key, Integer.valueOf(0));
			}
			// The symbol container replaces the keyboard in the full-screen view; onPause puts
			// mainKeyboardView back. onStop then closes the info board or cancels its pending
			// timer.
			fullScreenView.setKeyboardView(symbolContainer);
			onStop();
		}
	}

	@Override
	public final void setVisible(boolean flags) {
		if (candidateView != null) {
			// With the hardware keyboard hidden the toolbar follows the flag both ways; in any
			// other state only a hide request is passed on, so setVisible(true) does nothing
			// there.
			if (inputMethodService.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				candidateView.setToolbarVisibility(flags);
			} else if (!flags) {
				candidateView.setToolbarVisibility(flags);
			}
		}
	}

	/**
	 * Reads skinConfig, so setSkinConfig must come first; the context must be an
	 * InputMethodService or the cast further down throws.
	 */
	public final boolean initialize(Context context) {
		this.context = context;
		candidateView = new Candidate1View(context , skinConfig);
		mainKeyboardView = new KeyboardView(context , skinConfig);
		hintPanel = new CanvasView(context);

		// A hint popup left from an earlier initialize is dismissed before its reference is
		// replaced.
		if (hintPopup != null && hintPopup.isShowing()) {
			hintPopup.dismiss();
		}

		hintPopup = new PopupWindow(hintPanel);
		hintPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupPanel = new PanelCtrlView(context , skinConfig);
		popupPanelWindow = new PopupWindow(popupPanel);
		popupPanelWindow.setBackgroundDrawable(new BitmapDrawable());
		popupPanelWindow.setOutsideTouchable(true);
		// Touches on the settings popup go to ForwardingTouchListener, which is given this
		// manager.
		popupPanelWindow.setTouchInterceptor(new ForwardingTouchListener(this));
		popupPanelWindow.setClippingEnabled(true);
		popupPanelWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		infoView = new HandwritingView(this.context);
		inputMethodService = (InputMethodService) context;
		fullScreenView = (FullScreenView) inputMethodService.getLayoutInflater().inflate(R.layout.fullscreen, null);
		// The full-screen view starts with the main keyboard and the candidate view;
		// addSkinItemNamed and onPause swap the keyboard slot.
		fullScreenView.setKeyboardView(mainKeyboardView);
		fullScreenView.setCandidateView(candidateView);
		fullScreenView.setSkinParams(skinConfig);
		keyboardAdjustView = new KeyboardAdjustView(context);
		keyboardPopup = new PopupWindow(keyboardAdjustView);
		keyboardPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		return true;
	}

	@Override
	public final FullScreenView getFullScreenView() {
		return fullScreenView;
	}

	@Override
	public final void scrollForward(int flags) {
		// Each bit is checked on its own, so one call can scroll several grids; candidate grids
		// move only while the candidate popup is showing.
		if (((flags & 0x1000) != 0) && candidatePopup != null && candidatePopup.isShowing()) {
			candidateGrid.scrollDownByStep();
		}
		if (((flags & 0x10000) != 0) && candidatePopup != null && candidatePopup.isShowing()) {
			horizontalCandidateGrid.scrollNext();
		}
		if (((flags & 0x100) != 0) && symbolPanel != null && symbolPanelShown) {
			symbolGrid.scrollDownByStep();
		}
	}

	@Override
	public final void scrollBackward(int flags) {
		if (((flags & 0x1000) != 0) && candidatePopup != null && candidatePopup.isShowing()) {
			candidateGrid.scrollUpByStep();
		}
		if (((flags & 0x10000) != 0) && candidatePopup != null && candidatePopup.isShowing()) {
			horizontalCandidateGrid.scrollPrevious();
		}
		if (((flags & 0x100) != 0) && symbolPanel != null && symbolPanelShown) {
			symbolGrid.scrollUpByStep();
		}
	}

	@Override
	public final void removeSkin(CandidateController skin) {
		// Passes visible2 = true with a null skin2, which lands in the hiding branch of applySkin,
		// so only the primary row stays up.
		applySkin(skin, true, null, true, false);
	}

	@Override
	public final void removeSkinItem(SkinItem skin) {
		// Rebuilds the symbol panel from the new layout under the same key, but only while a panel
		// is shown.
		if (symbolKey != null && symbolPanelShown) {
			addSkinItemNamed(skin, symbolKey);
		}
	}

	@Override
	public final void setEnabled(boolean flags) {
		fitCandidateHeight = flags;
	}

	@Override
	public final View getTopView() {
		if ((symbolPanel != null) && symbolPanelShown) {
			return symbolPanel;
		}
		return mainKeyboardView;
	}

	@Override
	public final void attachSkin(CandidateController skin) {
		// Takes the visible3 path of applySkin: primary row hidden, secondary row shown without
		// its horizontal grid.
		applySkin(null, false, skin, false, true);
	}

	@Override
	public final void detachSkinItem(SkinItem skin) {
		// The info popup is built once and reused; outside touches do not reach it.
		if (infoPopup == null) {
			infoPopup = new PopupWindow(infoView);
			infoPopup.setOutsideTouchable(false);
			infoPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		}

		if (infoView != null) {
			infoView.setSkinTarget(skin);
			infoView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			infoPopup.setWidth(infoView.getMeasuredWidth());
			infoPopup.setHeight(infoView.getMeasuredHeight());

			int[] location = { 0, 0 };

			// The board is offset from the keyboard's window position by the x and y of
			// skin.getColor(): keyboard at (0, 600) with x 40 and y 20 gives (40, 620). If the
			// keyboard is not on screen, startCountdown gets the same offsets instead.
			if (mainKeyboardView.isShown() && skinConfig.getInputController().isVisible()
					&& mainKeyboardView.getWindowToken() != null) {
				mainKeyboardView.getLocationInWindow(location);
				if ((infoPopup != null) && !infoPopup.isShowing()) {
					infoPopup.showAtLocation(mainKeyboardView, Gravity.LEFT | Gravity.TOP, location[0]
							+ (int) skin.getColor().x, location[1] + (int) skin.getColor().y);
				} else {
					infoPopup.update(location[0] + (int) skin.getColor().x, location[1] + (int) skin.getColor().y,
							infoView.getMeasuredWidth(), infoView.getMeasuredHeight());
				}
			} else {
				startCountdown((int) skin.getColor().x, (int) skin.getColor().y);
			}
		}
	}

	@Override
	public final View getBottomView() {
		return candidateView;
	}

	@Override
	public final void setHeight(int flags) {
		// Each bit re-measures one grid; the candidate grids are re-measured and the popup
		// refreshed only while it shows.
		if (((flags & 0x1000) != 0) && candidatePopup != null && candidatePopup.isShowing()) {
			candidateGrid.forceLayout();
			candidateGrid.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			candidateGrid.requestLayout();
			candidatePopup.update(candidatePopup.getWidth(), candidatePopup.getHeight());
		}
		if (((flags & 0x10000) != 0)) {
			if (candidatePopup != null && candidatePopup.isShowing()) {
				horizontalCandidateGrid.forceLayout();
				horizontalCandidateGrid.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				horizontalCandidateGrid.requestLayout();
				candidatePopup.update(candidatePopup.getWidth(), candidatePopup.getHeight());
			} else if (horizontalCandidateGrid != null) {
				horizontalCandidateGrid.forceLayout();
				horizontalCandidateGrid.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		if (((flags & 0x1) != 0) && subCandidatePopup != null && subCandidatePopup.isShowing()) {
			subCandidateGrid.forceLayout();
			subCandidateGrid.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The sub-candidate popup takes the popup candidate view's current width and height,
			// not the grid's.
			subCandidatePopup.update(popupCandidateView.getWidth(), popupCandidateView.getHeight());
		}

		if (((flags & 0x100) != 0) && symbolPanel != null && symbolPanelShown) {
			symbolGrid.forceLayout();
			symbolGrid.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			symbolGrid.requestLayout();
		}
	}

	@Override
	public final void detachSkin(CandidateController skin) {
		// A null skin does nothing; the popup, its candidate view and grid are built on the first
		// non-null call.
		if (skin != null) {
			if (subCandidatePopup == null) {
				popupCandidateView = new Candidate1View(context , skinConfig);
				subCandidatePopup = new PopupWindow(context);
				subCandidatePopup.setBackgroundDrawable(new ColorDrawable());
				subCandidatePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
				subCandidateContainer = new FrameLayout(context);
				subCandidateGrid = (ScrollGridView) LayoutInflater.from(context).inflate(R.layout.customscrollview, null);
				subCandidateContainer.addView(popupCandidateView);
				subCandidateContainer.addView(subCandidateGrid);
				subCandidatePopup.setContentView(subCandidateContainer);
			}

			popupCandidateView.setCand(skin);
			popupCandidateView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			int popupWidth = popupCandidateView.getMeasuredWidth();

			// Unless the layout priority's high 16 bits equal 0x40000, the width grows by the
			// QS_SETTING_CLICK_INTERVAL setting: measured 300 with setting 20 gives 320.
			if ((inputState.getPriority() & 0xFFFF0000) != 0x40000) {
				popupWidth += skinConfig.getInputService().getSetting(SettingKey.QS_SETTING_CLICK_INTERVAL);
			}

			subCandidatePopup.setWidth(popupWidth);
			subCandidatePopup.setHeight(popupCandidateView.getMeasuredHeight());
			// The skin must be a QSPanel; its first GridPanel becomes the scroll view's data
			// source at its cached rect.
			Node2 node = findFirstLeaf((QSPanel) skin);

			if (node != null) {
				FloatRect bounds = ((GridPanel) node).getCachedRect();

				subCandidateGrid.setX(bounds.x);
				subCandidateGrid.setY(bounds.y);
				subCandidateGrid.setContentWidth((int) bounds.width);
				subCandidateGrid.setContentHeight((int) bounds.height);
				((GridPanel) node).resetOrigin();
				subCandidateGrid.setDataSource(node);
			}

			int[] location = { 0, 0 };

			// The popup is shown or moved to the keyboard's top-left only while the keyboard view
			// is VISIBLE; otherwise its state is left as it is.
			if (mainKeyboardView != null && mainKeyboardView.getVisibility() == View.VISIBLE) {
				mainKeyboardView.getLocationInWindow(location);
				if ((subCandidatePopup != null) && !subCandidatePopup.isShowing()) {
					subCandidatePopup.showAtLocation(mainKeyboardView, Gravity.LEFT | Gravity.TOP,
							location[0], location[1]);
				} else {
					subCandidatePopup.update(location[0], location[1], subCandidatePopup.getWidth(),
							subCandidatePopup.getHeight());
				}
			}
		}
	}

	@Override
	public final View getContentView() {
		return infoView;
	}

	@Override
	public final void setWidth(int flags) {
		// Each bit sends its grid back to the top; bit 0x100000 drops the stored layout params.
		if (((flags & 0x1000) != 0) && candidateGrid != null) {
			candidateGrid.notifyScrollTop();
			candidateGrid.scrollTo(0, 0);
		}
		if (((flags & 0x10000) != 0) && horizontalCandidateGrid != null) {
			horizontalCandidateGrid.sendDefaultEvent();
			horizontalCandidateGrid.scrollTo(0, 0);
		}
		if (((flags & 0x1) != 0) && subCandidateGrid != null) {
			subCandidateGrid.notifyScrollTop();
			subCandidateGrid.scrollTo(0, 0);
		}
		if (((flags & 0x10) != 0) && symbolHorizontalGrid != null) {
			symbolHorizontalGrid.sendDefaultEvent();
			symbolHorizontalGrid.scrollTo(0, 0);
		}
		if (((flags & 0x100) != 0) && symbolGrid != null) {
			symbolGrid.notifyScrollTop();
			symbolGrid.scrollTo(0, 0);
		}
		if (((flags & 0x100000) != 0)) {
			layoutParams = null;
		}
	}

	public final void resetToolbarMode() {
		toolbarMode = 0;
	}

	@Override
	public final void invalidateAll() {
		if (candidateGrid != null) {
			candidateGrid.notifyScrollTop();
			candidateGrid.scrollTo(0, 0);
		}
		if (horizontalCandidateGrid != null) {
			horizontalCandidateGrid.sendDefaultEvent();
			horizontalCandidateGrid.scrollTo(0, 0);
		}
		// Dismissing is followed by System.gc only when the popup was showing.
		if (candidatePopup != null && candidatePopup.isShowing()) {
			candidatePopup.dismiss();
			System.gc();
		}
		// Collapses the candidate view to height 0 when heights are fitted, the reverse of the
		// sizing in applySkin.
		if (candidateView != null && fitCandidateHeight) {
			candidateView.setHeight(0);
			candidateView.forceLayout();
			candidateView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			candidateView.requestLayout();
		}
	}

	@Override
	public final void recycle() {
		if (this.subCandidateGrid != null) {
			this.subCandidateGrid.notifyScrollTop();
		}
		if (subCandidatePopup != null && subCandidatePopup.isShowing()) {
			subCandidatePopup.dismiss();
		}
	}

	@Override
	public final boolean isReady() {
		// False before the sub-candidate popup has been built.
		return subCandidatePopup != null ? subCandidatePopup.isShowing() : false;
	}

	@Override
	public final void onResume() {
		if (hintPopup != null && hintPopup.isShowing()) {
			hintPopup.dismiss();
		}
	}

	@Override
	public final boolean isAnimating() {
		return symbolPanelShown;
	}

	@Override
	public final void onPause() {
		// Clears the symbol-panel state and puts the main keyboard back in the full-screen view.
		symbolKey = null;
		symbolPanelShown = false;
		fullScreenView.setKeyboardView(mainKeyboardView);
		if (symbolPanel != null) {
			symbolPanel.showSymbolPanel();
		}
		// When the current layout's type is 30, the info board is shown again for it through
		// detachSkinItem.
		if ((inputState != null) && inputState.getType() == 30) {
			detachSkinItem(inputState);
		}
		if (symbolHorizontalGrid != null) {
			symbolHorizontalGrid.sendDefaultEvent();
		}
		if (symbolGrid != null) {
			symbolGrid.notifyScrollTop();
		}
		System.gc();
		if (candidateView != null && fitCandidateHeight) {
			candidateView.setHeight(0);
			candidateView.forceLayout();
			candidateView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			candidateView.requestLayout();
		}
	}

	@Override
	public final void onStop() {
		// Only one of the two happens: a showing info board is dismissed, otherwise a pending
		// countdown is cancelled and cleared.
		if (infoPopup != null && infoPopup.isShowing()) {
			infoPopup.dismiss();
		} else if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	public final void applySettings() {
		ConfigSettings settings = ConfigSettings.getInstance();
		// Copies the handwriting stroke width, color and wait time into the info view; initialize
		// must have created it.
		infoView.setStrokeWidth(settings.getHwStrokeWidth());
		infoView.setColor(settings.getHwStrokeColor());
		infoView.setTimeout(settings.getHwWaitingTime());
	}

	@Override
	public final void update() {
		if (popupPanelWindow != null && popupPanelWindow.isShowing()) {
			popupPanelWindow.dismiss();
		}
	}

	@Override
	public final void flush() {
		// Moves popups that are already showing back onto their anchors: the hint above the
		// candidate view, the sub-candidates at the keyboard's top-left.
		if (hintPopup != null && hintPopup.isShowing()) {
			int[] location = { 0, 0 };

			candidateView.getLocationInWindow(location);
			hintPopup.update(location[0], location[1] - hintPopup.getHeight(), hintPopup.getWidth(),
					hintPopup.getHeight());
		}
		if (subCandidatePopup != null && subCandidatePopup.isShowing()) {
			int[] location = { 0, 0 };

			mainKeyboardView.getLocationInWindow(location);
			subCandidatePopup.update(location[0], location[1], subCandidatePopup.getWidth(),
					subCandidatePopup.getHeight());
		}
	}

	@Override
	public final PanelCtrlView getSettings() {
		return popupPanel;
	}

	public final KeyboardAdjustView getKeyboardAdjustView() {
		return keyboardAdjustView;
	}

	public final void layoutKeyboard() {
		// The default offset uses baseHeight with scaleRatioX in landscape and baseWidth with
		// scaleRatioY otherwise.
		float baseHeight = 0.0f;

		if (skinConfig.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			baseHeight = ImeController.baseHeight * ImeController.scaleRatioX / ImeController.landscapeScale;
		} else {
			baseHeight = ImeController.baseWidth * ImeController.scaleRatioY / ImeController.portraitScale;
		}

		// The current offset is the combined height of the keyboard and candidate views.
		int frameHeight = mainKeyboardView.getHeight() + candidateView.getHeight();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		keyboardAdjustView.setScreenSize(screenWidth, screenHeight);
		keyboardAdjustView.setOffset(frameHeight);
		keyboardAdjustView.setDefaultOffset((int) baseHeight);

		// The bounds are 2/3 and 4/3 of the scaled base size plus the indicator's half height: a
		// scaled base of 600 with half height 10 gives min 410 and max 810.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			keyboardMinHeight = (int) ((ImeController.baseWidth * (ImeController.scaleRatioY / ImeController.portraitScale) * 2.0f) / 3.0f)
					+ keyboardAdjustView.getIndicatorHalfHeight();
			keyboardMaxHeight = (int) ((ImeController.baseWidth * (ImeController.scaleRatioY / ImeController.portraitScale) * 4.0f) / 3.0f)
					+ keyboardAdjustView.getIndicatorHalfHeight();
		} else {
			keyboardMinHeight = (int) ((ImeController.baseHeight * (ImeController.scaleRatioX / ImeController.landscapeScale) * 2.0f) / 3.0f)
					+ keyboardAdjustView.getIndicatorHalfHeight();
			keyboardMaxHeight = (int) ((ImeController.baseHeight * (ImeController.scaleRatioX / ImeController.landscapeScale) * 4.0f) / 3.0f)
					+ keyboardAdjustView.getIndicatorHalfHeight();
		}

		if (!keyboardPopup.isShowing()) {
			// The overlay is anchored at the bottom-left of the candidate view's window; if
			// already showing it is only refreshed at its current size.
			keyboardPopup.showAtLocation(candidateView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		} else {
			keyboardPopup.update(keyboardPopup.getWidth(), keyboardPopup.getHeight());
		}
	}

	public final void dismissKeyboard() {
		// keyboardPopup is created in initialize, which must have run.
		keyboardPopup.dismiss();
	}

	/**
	 * The input window was hidden: every popup of the input view goes with it (settings panel,
	 * handwriting board, hint, sub-candidates, candidate popup, height overlay).
	 */
	public final void onWindowHidden() {
		update();
		onStop();
		onResume();
		recycle();
		// invalidateAll also resets the candidate grid scroll positions and collapses a fitted
		// candidate view.
		invalidateAll();
		dismissKeyboard();
	}

	public final void clampKeyboardHeight() {
		// The two checks are separate; with min at or below max at most one applies: min 410, max
		// 810 and a snapped offset of 300 set the offset to 410.
		float snappedOffset = keyboardAdjustView.getSnappedOffset();

		if (snappedOffset < keyboardMinHeight) {
			keyboardAdjustView.setOffset(keyboardMinHeight);
		}
		if (snappedOffset > keyboardMaxHeight) {
			keyboardAdjustView.setOffset(keyboardMaxHeight);
		}
	}
}
