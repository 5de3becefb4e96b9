/*
 * Default implementation of the Node2 skin-tree node that the other controls extend, holding
 * bounds, padding, painter, event handler, flag bits, a string id and cumulative scale factors.
 * Most Node2 queries return zero, null or false here, and subclasses override the ones they need.
 * Visibility is the QS_PROP_SHOW bit in flags, set by setSelected and read by isVisible. getChild
 * compares a name with the string looked up by stringId through the service locator's resources,
 * so context must be set before it is called.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.PropFlag;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.geometry.FloatRect;

public class BaseControl implements Node2 {
	protected ServiceLocator context;
	protected FloatRect padding;
	protected Painter painter;
	protected EventHandler listener;
	protected Node2 parent;
	protected FloatRect bounds;
	protected int type;
	protected int flags;
	protected int stringId;
	protected float scaleX;
	protected float scaleY;

	public BaseControl() {
		scaleX = 1f;
		scaleY = 1f;
		padding = new FloatRect();
		bounds = new FloatRect();
	}

	@Override
	public int getChildCount(int type) {
		return 0;
	}

	@Override
	public int dispatchEvent(int eventCode, int param1, int param2,
			Object extras) {
		return 0;
	}

	@Override
	public int dispatch(int operation, Object param, Object result) {
		return 0;
	}

	@Override
	public int read(byte[] buffer, int start, int extra) {
		return 0;
	}

	@Override
	public Node2 findChild(String childId, int length) {
		return null;
	}

	@Override
	public FloatRect getColorState() {
		return bounds;
	}

	@Override
	public void setSize(float scaleX, float scaleY) {
		// Multiplies instead of assigning, so calls with 2 and then 1.5 leave scaleX at 3.0.
		this.scaleX *= scaleX;
		this.scaleY *= scaleY;
	}

	@Override
	public final void setHandler(EventHandler listener) {
		this.listener = listener;
	}

	@Override
	public final void setPainter(Painter painter) {
		// A null painter is ignored and the current one is kept; attachPainter below assigns
		// without this check.
		if (painter != null) {
			this.painter = painter;
		}
	}

	/**
	 * Scales the rectangle in place, origin included, so (10, 20, 30, 40) with factors 2 and 0.5
	 * becomes (20, 10, 60, 20).
	 */
	public void scaleBounds(FloatRect rapRect, float scaleX, float scaleY) {
		rapRect.width *= scaleX;
		rapRect.height *= scaleY;
		rapRect.x *= scaleX;
		rapRect.y *= scaleY;
	}

	@Override
	public void attachPainter(FloatRect layout, Painter painter) {
		this.painter = painter;
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			flags |= PropFlag.QS_PROP_SHOW.value;
		} else {
			flags &= ~PropFlag.QS_PROP_SHOW.value;
		}
	}

	@Override
	public Node2 getChild(String name) {
		// Returns this node when name equals the string looked up by stringId, and null on a null
		// name, a missing string or a mismatch.
		Node2 child = this;
		if (name == null) {
			child = null;
		} else {
			String entry = context.getResources().getStrings().getString(
					stringId);
			if ((entry == null) || !name.equals(entry)) {
				child = null;
			}
		}
		return child;
	}

	public void onFocusChanged(boolean isFocused) {
	}

	@Override
	public boolean isFlagSet(int flags) {
		return false;
	}

	public boolean canAccept(Node2 targetNode) {
		return true;
	}

	public boolean isAnimating() {
		return false;
	}

	@Override
	public FloatRect getBackground() {
		return padding;
	}

	@Override
	public void setFlags(int flags) {
	}

	@Override
	public boolean isHidden() {
		return (flags & PropFlag.QS_PROP_ENABLE.value) > 0;
	}

	@Override
	public int getWidth() {
		return type;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int available() {
		return 0;
	}

	public final void setStringId(int stringId) {
		this.stringId = stringId;
	}

	@Override
	public void layout() {
	}

	@Override
	public final boolean isVisible() {
		return (flags & PropFlag.QS_PROP_SHOW.value) != 0;
	}

	@Override
	public final Painter getPainter() {
		return painter;
	}

	@Override
	public void refresh() {
	}

	@Override
	public int getState() {
		return stringId;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final float getScaleY() {
		return scaleY;
	}
}
