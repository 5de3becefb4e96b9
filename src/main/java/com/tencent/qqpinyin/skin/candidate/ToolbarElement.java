/*
 * A panel that, when read with one of three toolbar states, rebuilds its parent into a row of six
 * buttons. It clones a template button, gives each an icon string and a key action, lays out slots
 * 0 to 3 from the left and 4 and 5 from the right using one of three fixed layouts, then replaces
 * the parent's children with them. setSize rescales those rectangles and drawChildren draws dashed
 * dividers in the color of a line style found during read.
 */
package com.tencent.qqpinyin.skin.candidate;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.control.ButtonControl2;
import com.tencent.qqpinyin.skin.control.ItemBinding;
import com.tencent.qqpinyin.skin.control.LineControl;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.ImeController;
import com.tencent.qqpinyin.skin.shape.LineElement;
import com.tencent.qqpinyin.skin.shape.PathElement;
import com.tencent.qqpinyin.skin.shape.ScaledSpec;
import com.tencent.qqpinyin.skin.shape.ShapeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ToolbarElement extends QSPanel {
	/**
	 * Its color is copied into splitPaint on each draw; while it is null drawChildren draws no
	 * dividers.
	 */
	private LineElement dividerStyle;
	/**
	 * Rectangles for the six slots, indexed like the button list built in read; null until
	 * layoutButtons runs, which makes setSize and drawChildren skip their extra work.
	 */
	private FloatRect[] buttons;
	/**
	 * read only reaches layoutButtons with one of the three toolbar ids, and each ends in one of
	 * the three suffixes tested there, so one branch always sets this.
	 */
	private ToolbarLayout layout;
	public final boolean autoResize;

	/**
	 * Count of left-aligned slots; slots buttonCount to maxButtons - 1, that is 4 and 5, are
	 * right-aligned.
	 */
	public final int buttonCount;

	public final int rowCount;

	public final int maxButtons;

	public final String[] buttonIds;
	/**
	 * Keys into iconNames and menuKeys; read uses entries 4 and 5 directly and the earlier ones
	 * through buttonNames.
	 */
	private final String[] buttonKeys;
	public final String debugLabel;
	/**
	 * Set in read from the template button's fill shape, only when that shape's index is 4.
	 */
	private float scale = 0;
	private String currentStyle = null;
	
	/**
	 * Child name of the line control whose style read follows to find the path, stroke and scale
	 * entries.
	 */
	private final String borderTag = "rect_border";
	private final String splitTag = "line_split";
	private Paint splitPaint;
	private Paint borderPaint;
	private LineElement toolbarIcons;
	private ScaledSpec toolbarStyle;
	
	public final Map iconNames;
	public final Map menuKeys;
	private List buttonNames;

	public ToolbarElement(ServiceLocator host) {
		super(null, host);
		this.autoResize = false;
		this.buttonCount = 4;
		this.rowCount = 2;
		this.maxButtons = 6;
		this.buttonIds = new String[]{"btn0","btn1","btn2","btn3","btn4","btn5"};
		this.buttonKeys = new String[]{"btn_q","btn_voice","btn_utility","btn_switch_keyboard","btn_switch_size","btn_hide"};
		this.debugLabel = "\u5185\u6d4b\u7248";
		this.scale = 0;
		this.currentStyle = null;
		
		splitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		splitPaint.setStyle(Paint.Style.STROKE);
		splitPaint.setColor(0xFF08090B);
		float[] intervals = {3,2};
		// A 3 px dash and 2 px gap, started 1 px into the pattern.
		DashPathEffect effect = new DashPathEffect(intervals,1);
		splitPaint.setPathEffect(effect);
		// Overrides the ANTI_ALIAS_FLAG passed at construction, so dividers are drawn without
		// anti-aliasing.
		splitPaint.setAntiAlias(false);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFF08090B);
		
		// Each buttonKeys entry gets one icon string and one key-action string; setupButton
		// resolves both to string ids.
		iconNames = new HashMap();
		menuKeys = new HashMap();
		iconNames.put(this.buttonKeys[0], "\ue019");
		iconNames.put(this.buttonKeys[1], "\ue018");
		iconNames.put(this.buttonKeys[2], "\ue020");
		iconNames.put(this.buttonKeys[3], "\ue001");
		iconNames.put(this.buttonKeys[4], "\ue10a");
		iconNames.put(this.buttonKeys[5], "\ue013");
		menuKeys.put(this.buttonKeys[0], "\\key_showtoolkit");
		menuKeys.put(this.buttonKeys[1], "\\key_showvoice");
		menuKeys.put(this.buttonKeys[2], "\\key_showutility");
		menuKeys.put(this.buttonKeys[3], "\\key_showmenu");
		menuKeys.put(this.buttonKeys[4], "\\key_switchsize");
		menuKeys.put(this.buttonKeys[5], "\\key_hide");
		buttonNames = new ArrayList();
	}

	/**
	 * Resolves a name through the skin's string table; returns -1 when the panel has no context.
	 */
	private int getResourceId(String toolName) {
		return ((context != null) ? 
			context.getResources().getStrings().getStringId(toolName) : -1);
	}

	/**
	 * Sets the button's text to the icon string's id and gives it one binding with mask 3 whose
	 * value is the tool string's id; unlike getResourceId, this needs context to be set.
	 */
	private void setupButton(ButtonControl2 button, String icon, String tool) {
		button.setTextId(context.getResources().getStrings().getStringId(icon));

		ItemBinding data = new ItemBinding(this);
		data.mask = 3;
		data.value = getResourceId(tool);

		button.setSlots(new ItemBinding[]{data}, 1);
	}

	/**
	 * Every slot gets the template's top and height. With margin m, button width w and spacing s,
	 * left slot i sits at m + (w + s) * i, so slot 2 is at m + 2(w + s); right slot i sits at
	 * width - m - (w + s) * (6 - i), so slot 4 is two steps in from the right edge and slot 5 one
	 * step.
	 */
	private void layoutButtons(float aTop, float aHeight) {
		if(currentStyle.endsWith("all_p_all_toolbar")) {
			// The portrait and landscape layouts take their first argument from
			// ImeController.designHeight and designWidth; the floating one uses a fixed 586.
			layout = new ToolbarLayout(ImeController.designHeight,51, 70, 4, 4);
		}else if(currentStyle.endsWith("all_l_all_toolbar")) {
			layout = new ToolbarLayout(ImeController.designWidth, 64, 90, 4, 8);
		}else if(currentStyle.endsWith("all_f_all_toolbar")) {
			layout = new ToolbarLayout(586, 50, 60, 3, 8);
		}
		// Always six rectangles, even when read leaves slot 2 without a control.
		buttons = new FloatRect[maxButtons];
		// the first buttons are aligned left, the rest right
		for (int i = 0; i < buttonCount; i++) {
			buttons[i] = new FloatRect(
					layout.margin + (layout.buttonWidth + layout.spacing) * i, aTop, layout.buttonWidth, aHeight);
		}
		for(int i = buttonCount; i < maxButtons;++i) {
			buttons[i] = new FloatRect(
					layout.width - layout.margin - (layout.buttonWidth + layout.spacing) * (maxButtons - i), aTop, layout.buttonWidth, aHeight);
		}
	}

	/**
	 * Reads the panel normally, then rebuilds the parent's children only when the state string is
	 * one of the three toolbar ids; the return value is always the byte count from super.read.
	 */
	@Override
	public int read(byte[] data, int size, int offset) {
		int result = super.read(data, size, offset);
		String id = context.getResources().getStrings().getString(getState());
		if (id == null || !(id.equals("all_p_all_toolbar") || id.equals("all_l_all_toolbar") || id.equals("all_f_all_toolbar"))) {
			return result;
		}
		currentStyle = id;
		
		// The border control's style leads to a path element, whose stroke id gives a line element
		// and whose size selects a scale spec.
		Token kt = ((LineControl)this.getChild(borderTag)).getStyle();
		PathElement pe = (PathElement)context.getResources().getElements().getElement(kt.getId());
		toolbarIcons = (LineElement)context.getResources().getElements().getElement(pe.getStrokeId());
		toolbarStyle = (ScaledSpec)context.getResources().getScaleParamsTable().find((short) pe.getSize());
		kt = ((LineControl)this.getChild(borderTag)).getStyle();
		pe = (PathElement)context.getResources().getElements().getElement(kt.getId());
		dividerStyle = (LineElement)context.getResources().getElements().getElement(pe.getStrokeId());
		
		// Copies every key but the last, so judge = min(6, 5) = 5 keys are appended to
		// buttonNames; only indices 0 to 3 are read later.
		String[] aKeys = new String[buttonKeys.length-1];
		for(int i=0;i<aKeys.length;i++) {
			aKeys[i] = buttonKeys[i];
		}
		int judge = maxButtons > aKeys.length ? aKeys.length : maxButtons;
		if(buttonNames == null) buttonNames = new ArrayList();
		for(int i = 0;i<judge;++i) {
			buttonNames.add(aKeys[i]);
		}
		// With no parent panel nothing is rebuilt and only the style fields above change.
		QSPanel parent = getPanel();	
		if (parent != null) {
			// The template is the child named btn_q, or getToolbar's result when no such child
			// exists; it must be a ButtonControl2 for anything to be rebuilt.
			Node2 btnQ = this.getChild(buttonKeys[0]);
			if (btnQ == null) {
				btnQ = getToolbar();
			}					
			// When the skin has no none_p_utility panel, slot 2 is left without a button.
			QSPanel p = context.getSkinRepository().loadSkinData("none_p_utility");
			boolean hideUtility = p == null;
			if ((btnQ != null) && (btnQ instanceof ButtonControl2)) {
				ButtonControl2 mainButton = (ButtonControl2)btnQ;
				mainButton.setText("QSIcon");
				removeNonPanelChildren();
				List controlList = new ArrayList();						
				FloatRect r = mainButton.getColorState();
				float aTop = r.y;
				float aHeight = r.height;
				PairTable pt=context.getResources().getStyles().getPairTable(mainButton.getCode());
				
				// The fill element comes from the template's pair-table value for key 0x1000000; a
				// null anywhere along this chain leaves scale unchanged.
				Token fillToken = pt == null ? null : context.getResources().getStyles().getToken(pt.findValue(0x1000000));
				ViewElement ve = fillToken == null ? null : context.getResources().getElements().getElement(fillToken.getId());
				if(ve != null && ve.getIndex() == 4) {
					this.scale = ((ShapeElement)ve).getOriginY();
				}
			
				// Slots 0 to 3 take their string id from buttonIds and icon and action from
				// buttonNames; slots 4 and 5 take all three from buttonKeys. A skipped slot adds
				// null so list indices stay aligned with buttons.
				for (int i = 0; i < 6; i++) {
					ButtonControl2 b = new ButtonControl2();
					b.copyState(b,mainButton);
					if (i < 4) {
						if(!hideUtility || i != 2){
							b.setStringId(getResourceId(buttonIds[i])); 
							setupButton(b, (String)iconNames.get(buttonNames.get(i)), (String)menuKeys.get(buttonNames.get(i)));
						}else{
							controlList.add(null);
							continue;
						} 
					} else {
						b.setStringId(getResourceId(buttonKeys[i]));
						setupButton(b, (String)iconNames.get(buttonKeys[i]), (String)menuKeys.get(buttonKeys[i]));
					}
					b.setSelected(true);
					controlList.add(b);
				}
				new ButtonControl2();
				layoutButtons(aTop, aHeight);
				// The parent takes the layout's full width and height before the buttons are
				// placed.
				parent.setSize2(layout.width,layout.height);
				// Null slots get no rectangle assigned, though their entry in buttons still
				// exists.
				for(int index = 0;index < maxButtons;++index) {
					if (controlList.get(index) != null) {
						((ButtonControl2)controlList.get(index)).setBaseRect(buttons[index]);
						((ButtonControl2)controlList.get(index)).setSize3(buttons[index].width, buttons[index].height);
					}
				}
				// The parent's old children are dropped and only non-null buttons are added, in
				// slot order.
				parent.clearChildren();
				for(Iterator itor=controlList.iterator();itor.hasNext();) {
					ButtonControl2 aButton=(ButtonControl2)itor.next();
					if (aButton != null) parent.canAccept(aButton);
				}
				
			}
		}
		return result;
	}

	@Override
	public void setSize(float ratioX, float ratioY) {
		super.setSize(ratioX, ratioY);
		if (buttons != null) {
			// All buttons are rescaled, including the right-aligned buttons 4 and 5.
			for (int i = 0; i < maxButtons; i++) {
				if(buttons[i]!=null)
				{
				buttons[i].x *= ratioX;
				buttons[i].y *= ratioY;
				buttons[i].height *= ratioY;
				buttons[i].width *= ratioX;
				}
			}			
		}
	}

	/**
	 * Calls isFlagSet with 0x1000000 on the child named buttonIds[which]; which must be 0 to 5 and
	 * that child must exist.
	 */
	public void pressButton(int which) {
		getChild(buttonIds[which]).isFlagSet(0x1000000);
	}

	/**
	 * Makes the same call with 0x2000000 on the first buttonCount, that is four, buttons only.
	 */
	public void resetButtons() {
		for (int i = 0; i < buttonCount; i++) {
			getChild(buttonIds[i]).isFlagSet(0x2000000);
		}
	}
	
	@Override
	public void drawChildren(FloatRect rect, Painter renderer) {
		Canvas canvas = renderer.getCanvas();
		super.drawChildren(rect, renderer);
		if (buttons == null) {
			return;
		}
		float axisY = buttons[0].height;
		if(dividerStyle!=null) {
			splitPaint.setColor(dividerStyle.getColor());
			// Dividers precede slots 1, 2, 3 and 5; slot 4 gets none, leaving the gap between the
			// left and right groups without a line.
			for (int i = 1; i <4; i++) {
				canvas.drawLine(buttons[i].x-1, buttons[i].y+axisY*0.2f, buttons[i].x-1, buttons[i].y+axisY-axisY*0.2f, splitPaint);
			}
			for (int i = 5; i < 6; i++) {
				canvas.drawLine(buttons[5].x-1, buttons[5].y+axisY*0.2f, buttons[5].x-1, buttons[5].y+axisY-axisY*0.2f, splitPaint);
			}
		}
	}

}
