/*
 * Hosts a popup control panel: it paints the panel, routes touches to it, and closes the popup on
 * touches outside it or on Back. Key actions from the panel drive the editor through the input
 * controller, with menuState carrying the select/unselect button state into arrow-key modifiers.
 * It also rebuilds the panel's function grid from the stored function-menu value.
 * showFunctionDialog opens the dialog whose confirm path, via FunctionMenuClickListener, saves a
 * new value and calls refreshFunctionMenu. setPanel must be called first; until then the panel is
 * not painted and touches are only consumed.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.ImeConnector;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.candidate.ToolbarElement;
import com.tencent.qqpinyin.skin.control.BaseControl;
import com.tencent.qqpinyin.skin.control.DualButtonControl;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.control.ItemBinding;
import com.tencent.qqpinyin.skin.control.ItemInfo;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.SkinControl;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.keyboard.InputSchemeTables;
import com.tencent.qqpinyin.skin.platform.QSCanvas;
import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

public final class PanelCtrlView extends View {
	/**
	 * FunctionMenuClickListener reads this field directly, together with settings and host.
	 */
	Context context;
	protected ServiceLocator host;
	private FloatRect bounds;
	private PopupWindow popup;
	private String tag = "QQInput:QSPanelCtrlView";
	private String unselectedKey = "s_unselect";
	private String selectedKey = "s_select";
	private BaseControl panel;
	private Painter drawer;
	ConfigSettings settings;

	/**
	 * Holds 0 while the unselect button is active and 2 while the select button is; it is passed
	 * as the modifier of arrow keys.
	 */
	private int menuState = 0;

	public PanelCtrlView(Context context, ServiceLocator host) {
		super(context);
		this.context = context;
		this.host = host;
		drawer = new QSCanvas();
		settings = ConfigSettings.getInstance();
	}

	/**
	 * Walks the panel tree depth first. Every DualButtonControl whose state string equals filter
	 * gets the given text id, and every other one gets -1, so only matching buttons keep a text
	 * id.
	 */
	private void updateSelection(final QSPanel panel, final String filter, final int id) {
		for (int index = 0; index < panel.getChildCount(); index++) {
			if (panel.getChild(index) instanceof QSPanel) {
				final QSPanel subPanel = (QSPanel) panel.getChild(index);
				updateSelection(subPanel, filter, id);
			} else
				if (panel.getChild(index) instanceof DualButtonControl) {
					final DualButtonControl child = (DualButtonControl) panel.getChild(index);
					final String name = host.getResources().getStrings().getString(panel.getChild(index).getState());

					if (name != null && name.equals(filter)) {
						child.setTextId(id);
					} else {
						child.setTextId(-1);
					}
				}
		}
	}

	public final void redraw() {
		drawer.begin();
	}

	public final void setModifierState(final int modifier) {
		if (panel != null) {
			// Only bits 0x100000 and 0x200000 matter. With neither set the call is ignored, and
			// with both set neither branch below matches, so nothing changes.
			if ((modifier & 0x300000) == 0) {
				return;
			}
			final SkinControl unselect = (SkinControl) panel.getChild(unselectedKey);
			final SkinControl select = (SkinControl) panel.getChild(selectedKey);
			if (unselect != null && select != null) {
				final int mstate = modifier & 0x300000;
				if (mstate == 0x100000) {
					unselect.setSelected(false);
					select.setSelected(true);
					menuState = 2;
				} else
					if (mstate == 0x200000) {
						unselect.setSelected(true);
						select.setSelected(false);
						menuState = 0;
					}
			}
		}
	}

	public final void setButtonStyle(final int style, final int type) {
		if (panel != null) {
			final StringBuilder key = new StringBuilder("btn_");
			// Only the low byte of type picks the prefix. For example, type 0x102 with a style
			// named n gives the key "btn_qwerty_n".
			switch (type & 0xFF) {
			case 1:
				key.append("digit_");
				break;
			case 2:
				key.append("qwerty_");
				break;
			default:
				key.append("none_");
				break;
			}
			key.append((String) InputSchemeTables.typeNames.get(style));
			final int resId = host.getResources().getStrings().getStringId("");
			if (panel instanceof QSPanel) {
				updateSelection((QSPanel) panel, key.toString(), resId);
			}
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		drawer.setCanvas(canvas);
		drawer.attachView(this);
		if (panel != null && panel instanceof QSPanel) {
			((QSPanel) panel).attachPainter(bounds, drawer);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (bounds != null) {
			setMeasuredDimension((int) (bounds.width + bounds.x), (int) (bounds.height + bounds.y));
		} else {
			setMeasuredDimension(0, 0);
		}
	}

    public final void setPanel(final BaseControl panel, final PopupWindow pw) {
		if (panel != null) {
			popup = pw;
			this.panel = panel;
			bounds = this.panel.getColorState();
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final Point2 point = new Point2((int) event.getX(), (int) event.getY());
		if (panel != null) {
			// getAction is not masked, so a second finger's pointer-down and pointer-up fall to
			// default and are ignored.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					{
						boolean in = false;
						// Edges count as outside, since the comparisons are strict.
						if (bounds != null) {
							in = (point.x > bounds.x && point.x < bounds.x + bounds.width && point.y > bounds.y && point.y < bounds.y + bounds.height);
						}
						if (in) {
							// Events go out with pointer id 0 and codes 1 for down, 2 for move and
							// 3 for up.
							panel.dispatchEvent(0, 1, 0, point);
						} else {
							dismissPanel();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					panel.dispatchEvent(0, 3, 0, point);
					break;
				case MotionEvent.ACTION_MOVE:
					panel.dispatchEvent(0, 2, 0, point);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					dismissPanel();
					break;
				default:
					break;
			}
		}
		return true;
	}

	public final void dismissPanel() {
        // The cast requires the input view's bottom view to be a Candidate1View; its toolbar
        // buttons are reset before the popup closes.
        ToolbarElement toolbar = (ToolbarElement) ((Candidate1View) host.getInputView().getBottomView()).getToolbar();
        if (toolbar != null) {
            toolbar.resetButtons();
        }
		if (popup != null) {
			popup.dismiss();
		}
	}

	public final void handleKeyAction(final int keyCode) {
		final ImeConnector spainter = host.getInputController();
		switch (keyCode) {
		case 35:
			// End: the cursor goes to the end of the field.
			setModifierState(0x200000);
			spainter.prepareMoveDown();
			break;
		case 36:
			// Home: the cursor goes to the start.
			setModifierState(0x200000);
			spainter.prepareMoveUp();
			break;
		case 37:
			spainter.sendKeyWithModifier(KeyEvent.KEYCODE_DPAD_LEFT, menuState);
			break;
		case 38:
			spainter.sendKeyWithModifier(KeyEvent.KEYCODE_DPAD_UP, menuState);
			break;
		case 39:
			spainter.sendKeyWithModifier(KeyEvent.KEYCODE_DPAD_RIGHT, menuState);
			break;
		case 40:
			spainter.sendKeyWithModifier(KeyEvent.KEYCODE_DPAD_DOWN, menuState);
			break;
		case 41:
			// Switches to the select state, so later arrow keys carry modifier 2.
			setModifierState(0x100000);
			break;
		case 46:
			// Editing actions return to the unselect state afterwards, so the following arrow keys
			// are sent with modifier 0.
			spainter.deleteForward();
			setModifierState(0x200000);
			break;
		case 48:
			spainter.performContextMenuAction(android.R.id.copy);
			setModifierState(0x200000);
			break;
		case 49:
			spainter.performContextMenuAction(android.R.id.cut);
			setModifierState(0x200000);
			break;
		case 50:
			spainter.performContextMenuAction(android.R.id.paste);
			setModifierState(0x200000);
			break;
		case 51:
			spainter.performContextMenuAction(android.R.id.selectAll);
			setModifierState(0x200000);
			break;
		case 54:
			setModifierState(0x200000);
			break;
		default:
			break;
		}
	}

	public final void refreshFunctionMenu() {
		if (panel != null) {
			final GridPanel grid = (GridPanel) panel.getChild("grid_setting");
			if (grid != null) {
				// Event 1021 is sent before any item is added, and each shown entry is then added
				// with event 1020.
				grid.dispatchEvent(0, 1021, 0, 0);
				// icon (QSIcon font) before each function's name; the last one marks the menu manager
				final char flag[] = {'\u2699', '\u270E', '\u2195', '\u263A', '\u2601', '\u2702', '\u263B', '@', '+'};
				final boolean showMenu[] = BitFlagUtils.unpackWideFlags(settings.getFuncMenuValue());
				final Resources resources = host.getContext().getResources();
				final String[] functions = resources.getStringArray(R.array.func_menu_name);
				final String[] commits = resources.getStringArray(R.array.func_menu_commit);

				// The loop runs one step past the last function. That extra step always adds an
				// entry showing only the last icon, bound to commits[functions.length], so the
				// commit array needs one more entry than the name array.
				for (int index = 0; index <= functions.length; index++) {
					if (showMenu[index] || index == functions.length) {
						String dispName;
						if (index == functions.length) {
							// Normal entries read icon, space, name; the extra entry is the icon
							// alone.
							dispName = "" + flag[index];
						} else {
							dispName = flag[index] + " " + functions[index];
						}
						final ItemInfo info = new ItemInfo(grid);
						info.label = dispName;
						info.textId = host.getResources().getStrings().addString(dispName, 1);
						info.kind = 1;
						// kind 1 gives exactly one binding, whose value is the registered id of
						// that function's commit string.
						info.items = new ItemBinding[info.kind];
						info.items[0] = new ItemBinding(grid);
						info.items[0].mask = 15;
						info.items[0].value = host.getResources().getStrings().addString(commits[index], 1);
						grid.dispatchEvent(0, 1020, 1, info);
					}
				}
				// The style is applied once, after all items have been added.
				grid.applyStyle("QSIcon");
				grid.isAnimating();
			}
		}
	}

	public void showFunctionDialog() {
		// The dialog opens with each function checked as the stored value says, and OK hands the
		// choice to FunctionMenuClickListener.
		final boolean showMenu[] = BitFlagUtils.unpackWideFlags(settings.getFuncMenuValue());
		final QAlertDialog dailog = new QAlertDialog(context, context.getString(R.string.ime_name), R.array.func_menu_name,
				showMenu, true);
		dailog.setPareView(host.getInputView().getBottomView());
		dailog.setPositiveButton(context.getString(R.string.ok), new FunctionMenuClickListener(this, dailog));
		dailog.show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
		// Back closes the panel and then falls through, so super.onKeyUp still handles the key.
		case KeyEvent.KEYCODE_BACK:			
			dismissPanel();
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
}
