/*
 * Skin button that draws an icon part and a text part, using the button style token resolved from
 * resolvedIndex. read fills value, iconBounds, textId and textBounds from a binary record. setSize
 * scales both rectangles before the inherited scaling. attachPainter then resolves the style and
 * draws through isEnabledFor. getText exposes the text string, and DualGridControl uses it to
 * decide how wide an item must be.
 */
package com.tencent.qqpinyin.skin.control;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class DualButtonControl extends SkinControl {
	private FloatRect iconBounds;
	private FloatRect textBounds;
	private int value;
	private int textId;

	public DualButtonControl(Node2 parent, ServiceLocator context) {
		super(parent, context);
		type = ControlType.QS_CTRL_BUTTON_DUAL.value;
		iconBounds = new FloatRect();
		textBounds = new FloatRect();
	}

	@Override
	public final int dispatchEvent(int eventCode, int param1, int param2,
			Object extras) {
		return super.dispatchEvent(eventCode, param1, param2, extras);
	}

	@Override
	public final int read(byte[] buffer, int start, int end) {
		// The record follows the parent's data at end plus its consumed size: a four-byte value, a
		// 16-byte icon rectangle, a four-byte text id and a 16-byte text rectangle. That is 40
		// bytes, matching the 8 + 32 in available().
		int result = end + super.read(buffer, start, end);
		int available = available();
		if ((buffer == null) || (start < available)) {
			available = 0;
			return available;
		} else {
			value = ByteReader.readInt(buffer, result);
			int temp = result + 4;
			iconBounds = ByteReader.readRect(buffer, temp);
			temp += 16;
			textId = ByteReader.readInt(buffer, temp);
			temp += 4;
			textBounds = ByteReader.readRect(buffer, temp);
			return available;
		}
	}

	@Override
	public final void setSize(float scaleX, float scaleY) {
		scaleBounds(iconBounds, scaleX, scaleY);
		scaleBounds(textBounds, scaleX, scaleY);
		super.setSize(scaleX, scaleY);
	}

	@Override
	public final void attachPainter(FloatRect targetRect, Painter painter) {
		super.attachPainter(targetRect, painter);
		Token token = context.getResources().getStyles().getToken(resolvedIndex);
		isEnabledFor(token);
	}

	@Override
	protected final boolean isEnabledFor(Token token) {
		// The token must be a ButtonControl; a null token returns false with nothing drawn.
		ButtonControl button = (ButtonControl) token;
		if (button == null) {
			return false;
		} else {
			int x = button.getStartX();
			drawText(iconBounds, value, x, button.getWidth());
			String text = context.getResources().getStrings().getString(textId);
			// An empty or missing string skips the text part, so only the icon part is drawn.
			if (TextUtils.isEmpty(text))
				return true;
			else if ("\\image_url".equals(text)) {
				// image placeholder: draw the icon glyph in the text bounds
				Typeface typeface = context.getResources().getFonts().getTypeface("QSIcon");
				painter.setTypefaceByName("QSIcon", typeface);
				// The height of the text rectangle doubles as the stroke width, and scratchRect is
				// that rectangle shifted by the padding origin.
				painter.setStrokeWidth(textBounds.height);
				painter.setStyle(button.getStartY());
				scratchRect.x = (textBounds.x + padding.x);
				scratchRect.y = (textBounds.y + padding.y);
				scratchRect.width = textBounds.width;
				scratchRect.height = textBounds.height;
				painter.setColorByName("\uE017", scratchRect);
			} else {
				drawText(textBounds, textId, button.getStartY(),
						button.getHeight());
			}
			return true;
		}
	}

	public final void setIconBounds(FloatRect iconRect) {
		iconBounds = iconRect;
	}

	public final void setTextBounds(FloatRect textRect) {
		textBounds = textRect;
	}

	@Override
	public final int available() {
		return super.available() + 8 + 32;
	}

	public final void setValue(int newValue) {
		value = newValue;
	}

	public final void setTextId(int newTextId) {
		textId = newTextId;
	}

	@Override
	public final int getDefaultIndex() {
		return value;
	}

	public final String getText() {
		String result;
		result = context.getResources().getStrings().getString(textId);
		// Both null and the empty string come back as null, so callers need to test only for null.
		if ((result == null) || ("".equals(result)))
			result = null;
		return result;
	}
}
