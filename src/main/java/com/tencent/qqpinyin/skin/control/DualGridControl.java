/*
 * Grid panel whose cells are DualButtonControl children, each showing a main label and a small
 * corner text. addItem reuses a child when itemCount is below capacity and creates one otherwise.
 * It then binds the data, measures it with loadItem and keeps the cell only if placeNext accepts
 * the size. addItemWithWidth places a blank filler cell.
 */
package com.tencent.qqpinyin.skin.control;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;
import com.tencent.qqpinyin.util.ByteReader;

public final class DualGridControl extends GridPanel {
	protected ScaledSize anchor;

	public DualGridControl(Node2 parent, ServiceLocator context) {
		super(parent, context);
		type = ControlType.QS_CTRL_DUALGRID.value;
	}

	@Override
	public final int read(byte buffer[], int start, int end) {
		int result = super.read(buffer, start, end);
		// A size read at end plus the consumed length becomes the corner-text origin used in
		// bindItem, and the return counts it as four more bytes.
		anchor = ByteReader.readSize(buffer, end + result);
		return result + 4;
	}

	@Override
	public final void placeItem(FloatRect bounds, FloatRect padding) {
		float fontSize = 10f;
		PairTable table = context.getResources().getStyles().getPairTable(styleId);
		if (table != null) {
			ButtonControl buttonUp = (ButtonControl) context.getResources().getStyles().getToken(table.pairs[0][1]);
			if (buttonUp != null) {
				FontStyle fontStyle = context.getResources().getFonts()
						.getFont(buttonUp.getHeight());
				if (fontStyle != null) {
					fontSize = fontStyle.getSize();
				} else {
					fontStyle = context.getResources().getFonts()
							.getFont(buttonUp.getWidth());
					if (fontStyle != null) {
						// With no font at the height index, the font at the width index is used at
						// half its size plus 2, so a 16-point font gives 10.
						fontSize = 2f + fontStyle.getSize() / 2f;
					}
				}
			}
		}
		DualButtonControl control = (DualButtonControl) items
				.get(itemCount);
		control.setIconBounds(padding);
		String text = control.getText();
		// widen the item so the corner icon fits beside the text
		if ((!TextUtils.isEmpty(text))
				&& ("\\image_url".equals(text))
				&& ((bounds.width - padding.width) / 2f < (fontSize + bounds.height / 7f))) {
			// Example: bounds 60x42, padding width 40 and font size 10 give (60-40)/2 = 10 against
			// 10 + 42/7 = 16, so the width becomes 40 + 16 + 10 = 66.
			bounds.width = padding.width + fontSize + bounds.height / 7f
					+ (bounds.width - padding.width) / 2f;
		}
		control.setBaseRect(bounds);
		// The corner square has side fontSize and sits at the top right, inset by one fourteenth
		// of the height from the top and right edges.
		control.setTextBounds(new FloatRect(bounds.width - fontSize - bounds.height / 14f, bounds.height / 14f,
				fontSize, fontSize));
		if (padding.x < 0) {
			control.enableAutoText();
		}
	}

	@Override
	public final void bindItem(Object data) {
		ExtendedItemInfo item = (ExtendedItemInfo) data;
		DualButtonControl control = (DualButtonControl) items.get(itemCount);
		control.addOffset(margin);
		// The item's textId becomes the control's value and its id becomes the control's text id,
		// so the corner text comes from id.
		control.setValue(item.textId);
		control.setTextId(item.id);
		control.setSlots(item.items, item.kind);
		String textLabel = context.getResources().getStrings().getString(item.id);
		ScaledSize textSize = painter.getStyleByName(textLabel);
		FloatRect rapRect = new FloatRect(anchor.width, anchor.height,
				textSize.width, textSize.height);
		control.setTextBounds(rapRect);
		control.setHandler(listener);
	}

	@Override
	protected final ScaledSize loadItem(Object data) {
		PairTable table = context.getResources().getStyles().getPairTable(styleId);
		if (table != null) {
			ButtonControl buttonUp = (ButtonControl) context.getResources().getStyles().getToken(table.pairs[0][1]);
			if (buttonUp != null) {
				FontStyle fontStyle = context.getResources().getFonts()
						.getFont(buttonUp.getWidth());
				if (fontStyle != null) {
					Typeface typeface = context.getResources().getFonts()
							.getTypeface(fontStyle.getFamily());
					painter.applyTypeface(fontStyle, typeface);
				}
			}
		}
		ItemInfo item = (ItemInfo) data;
		String text = context.getResources().getStrings().getString(item.textId);
		return painter.getStyleByName(text);
	}

	@Override
	public final void resetItem(Node2 targetNode) {
		DualButtonControl control = (DualButtonControl) targetNode;
		control.setValue(-1);
		control.setTextId(-1);
	}

	@Override
	public final boolean addItem(Object object) {
		// Children are created once and kept in items, so capacity counts created children and
		// later passes reuse them.
		if (capacity <= itemCount) {
			items.add(new DualButtonControl(this, context));
			canAccept((Node2) items.get(itemCount));
			((Node2) (items.get(itemCount))).setFlags(styleId);
			((Node2) (items.get(itemCount))).setHandler(this);
			((Node2) (items.get(itemCount))).setSelected(false);
			capacity++;
		}
		bindItem(object);
		ScaledSize size = loadItem(object);
		// A rejected size leaves itemCount unchanged, so the next call rebinds the same child.
		if (placeNext(size)) {
			((Node2) (items.get(itemCount))).setSelected(true);
			itemCount++;
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected final boolean addItemWithWidth(int width) {
		if (capacity <= itemCount) {
			items.add(new DualButtonControl(this, context));
			canAccept((Node2) items.get(itemCount));
			((Node2) (items.get(itemCount))).setFlags(styleId);
			((Node2) (items.get(itemCount))).setHandler(this);
			((Node2) (items.get(itemCount))).setSelected(false);
			capacity++;
		}
		ScaledSize rect = new ScaledSize(width, itemSize.height);
		if (placeNext(rect)) {
			((Node2) (items.get(itemCount))).setHandler(null);
			resetItem((Node2) (items.get(itemCount)));
			((Node2) (items.get(itemCount))).setSelected(true);
			itemCount++;
			return true;
		} else {
			return false;
		}
	}
}
