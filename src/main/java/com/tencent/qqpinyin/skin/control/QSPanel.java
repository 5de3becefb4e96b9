/*
 * Parses a panel node and its child controls from a skin byte stream, then routes input events and
 * painting down that tree. read consumes a 48-byte header and lets each child read its own record;
 * the children actually built set childCount and visibleChildCount. hitTest maps a touch point to
 * the child that contains it or, failing that, the nearest child within the click-interval
 * setting. dispatchEvent forwards pointer events to that child and sends other events to every
 * visible child. attachPainter and drawChildren draw the panel's background element, then give
 * each visible child the part of its rect that lies inside the clip.
 */
package com.tencent.qqpinyin.skin.control;

import android.graphics.Rect;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.PropFlag;
import com.tencent.qqpinyin.skin.api.SettingKey;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.config.RectUtil;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public class QSPanel extends BaseControl {
	/** 存放系统子控件数 */
	protected int childCount;
	/** 存放系统界面数据 */
	protected FloatRect bounds3 = new FloatRect();
	/**
	 * Style key for this panel, read from the header; attachPainter and drawChildren turn 0 into
	 * -1 before looking up its PairTable, and setFlags and getType write and read it.
	 */
	protected int type2;
	/** 点击结果 */
	public static Point2 sHitResult = new Point2();

	/**
	 * Count of leading children that dispatchEvent broadcasts to and that available sizes; read
	 * sets it equal to childCount, and removeNonPanelChildren lowers it when a removed child sat
	 * within that range.
	 */
	protected int visibleChildCount;
	protected Node2 parent2;
	/**
	 * Node2 children in stream order; read replaces the list, canAccept appends to it, and refresh
	 * sets it to null.
	 */
	protected List children = new ArrayList();
	/**
	 * Scratch integer rects reused by every draw pass: drawRect holds a child's background,
	 * clipRect the area being drawn, hitRect their intersection.
	 */
	protected Rect drawRect = null;
	protected Rect clipRect = null;
	protected Rect hitRect = null;

	/**
	 * Float copy of hitRect handed to each child in turn while drawing, so its contents change
	 * with every child.
	 */
	protected FloatRect tempBounds = null;

	/**
	 * Uses a fresh QSCanvas as painter until attachPainter or drawChildren supplies one; the
	 * listener is the context's event handler, which dispatch forwards to.
	 */
	public QSPanel(Node2 parent, ServiceLocator context) {
		type = ControlType.QS_CTRL_PANEL.value;
		this.listener = context.getEventHandler();
		this.painter = new QSCanvas();
		this.parent2 = parent;
		this.context = context;
		type = ControlType.QS_CTRL_PANEL.value;

		drawRect = new Rect();
		clipRect = new Rect();
		hitRect = new Rect();
		tempBounds = new FloatRect();
	}

	/** 返回包含该点的子控件，否则返回点击间隔范围内最近的子控件 */
	private Point2 hitTest(Point2 point) {
		// The setting is a distance; squaring it lets the loop compare squared distances without a
		// square root.
		int clickInterval = context.getInputService().getSetting(SettingKey.QS_SETTING_CLICK_INTERVAL);
		int rhs = clickInterval * clickInterval;

		FloatRect bg = null;
		int childId = 0;
		// Starts above any expected squared distance so the first visible child becomes the
		// nearest candidate.
		float result = 1000000.0F;
		float dist = 0.0F;
		if (null != children) {
			for (int i = 0; i < children.size(); ++i) {
				if (null != children.get(i) && ((Node2) children.get(i)).isVisible()) {
					bg = ((Node2) children.get(i)).getBackground();
					dist = 0.0F;
					if (null != bg) {
						if (point.x >= bg.x) {
							if (point.x <= bg.x + bg.width) {
								if (point.y >= bg.y) {
									if (point.y <= bg.y + bg.height) {
										// Inside the rect, edges included: both fields name the
										// child and the scan stops at the first match in list
										// order.
										sHitResult.x = i;
										sHitResult.y = i;
										return sHitResult;
									}

									// Point below the rect within its x span, so only the vertical
									// gap counts. With bg (0, 0, 20, 20) and point (5, 30) this
									// gives (20 - 30)^2 = 100; a click interval of 10 gives rhs
									// 100, so the child is accepted as nearest.
									dist = bg.y + bg.height - point.y;
									dist *= dist;
								} else {
									dist = bg.y - point.y;
									dist *= dist;
								}
							} else {
								// Point right of the rect: the squared gap in x, plus the squared
								// gap in y when the point is also above or below.
								if (point.y < bg.y) {
									dist = point.x - (bg.x + bg.width);
									dist *= dist;
									dist += (bg.y - point.y) * (bg.y - point.y);
								} else if (point.y > bg.y + bg.height) {
									dist = point.x - (bg.x + bg.width);
									dist *= dist;
									dist += (point.y - (bg.y + bg.height)) * (point.y - (bg.y + bg.height));
								} else {
									dist = point.x - (bg.x + bg.width);
									dist *= dist;
								}
							}
						} else {
							// Point left of the rect, handled the same way with the gap measured
							// to the left edge.
							if (point.y < bg.y) {
								dist = bg.x - point.x;
								dist *= dist;
								dist += (bg.y - point.y) * (bg.y - point.y);
							} else if (point.y > bg.y + bg.height) {
								dist = bg.x - point.x;
								dist *= dist;
								dist += (point.y - (bg.y + bg.height)) * (point.y - (bg.y + bg.height));
							} else {
								dist = bg.x - point.x;
								dist *= dist;
							}
						}
					}

					// Strict comparison keeps the earlier child when two are equally close.
					if (dist < result) {
						childId = i;
						result = dist;
					}
				}
			}
		}

		// y names the nearest child only within the click interval; x = -1 marks that no child
		// contains the point.
		if (result <= rhs) {
			sHitResult.y = childId;
		} else {
			sHitResult.y = -1;
		}

		sHitResult.x = -1;
		return sHitResult;
	}

	/**
	 * Converts an integer rect back to x, y, width, height form in tempBounds.
	 */
	private void copyFromRect(Rect rect) {
		tempBounds.x = rect.left;
		tempBounds.y = rect.top;
		tempBounds.width = rect.right - rect.left;
		tempBounds.height = rect.bottom - rect.top;
	}

	/**
	 * Casting truncates toward zero: bg x 10.7 with width 5.6 gives left 10 and right 16, since
	 * 16.3 is truncated.
	 */
	private void setDrawRect(FloatRect rect) {
		drawRect.left = (int) rect.x;
		drawRect.top = (int) rect.y;
		drawRect.right = (int) (rect.x + rect.width);
		drawRect.bottom = (int) (rect.y + rect.height);
	}

	/**
	 * Same truncating conversion as setDrawRect, written into clipRect.
	 */
	private void setClipRect(FloatRect rect) {
		clipRect.left = (int) rect.x;
		clipRect.top = (int) rect.y;
		clipRect.right = (int) (rect.x + rect.width);
		clipRect.bottom = (int) (rect.y + rect.height);
	}

	public final int getChildCount() {
		return this.childCount;
	}

	/**
	 * Returns the first direct child that is a QSPanel, in list order, or null; nested panels are
	 * not searched.
	 */
	public final QSPanel getPanel() {
		for (Object item : children) {
			Node2 node = (Node2) item;
			if (node instanceof QSPanel) {
				return (QSPanel) node;
			}
		}

		return null;
	}

	/**
	 * Returns the first direct child that is a SkinControl, or null.
	 */
	public final SkinControl getToolbar() {
		for (Object item : children) {
			Node2 node = (Node2) item;
			if (node instanceof SkinControl) {
				return (SkinControl) node;
			}
		}

		return null;
	}

	/**
	 * Resets both counts with the list so loops bounded by them do not index past the empty list.
	 */
	public final void clearChildren() {
		children.clear();
		childCount = 0;
		visibleChildCount = 0;
	}

	/**
	 * Walks the tree keeping only QSPanel nodes; i advances only when a child is kept, because
	 * remove shifts the next child into slot i.
	 */
	public final void removeNonPanelChildren() {
		int i = 0;

		while (i < children.size()) {
			if (children.get(i) instanceof QSPanel) {
				((QSPanel) children.get(i)).removeNonPanelChildren();
				++i;
			} else {
				children.remove(i);
				--childCount;
				// Children before visibleChildCount form the visible range, so removing one of
				// them shrinks that range too.
				if (i < visibleChildCount) {
					--visibleChildCount;
				}
			}
		}

	}

	@Override
	public int dispatchEvent(int message, int event, int eventType, Object param) {
		int result = 0;
		Point2 point;
		int childId2;
		int childId;
		switch (event) {
		case 503:
			for (int i = 0; i < visibleChildCount; i++) {
				int code = (~eventType & ((Node2) children.get(i)).getHeight()) | ((Integer) param).intValue();
				((Node2) children.get(i)).isFlagSet(code & 0xFFFFFF);
			}
			break;

		// Pointer event: hitTest picks the containing child first, otherwise the nearest one
		// within the click interval; with neither, nothing is dispatched and the result stays 0.
		case 1:
			point = hitTest((Point2) param);
			childId2 = -1;
			childId = point.x;
			int j = point.y;
			if (childId2 != childId) {
				result += ((Node2) children.get(childId)).dispatchEvent(message, event, eventType, param);
			} else if (j != -1) {
				result += ((Node2) children.get(j)).dispatchEvent(message, event, eventType, param);
			}
			break;

		case 2:
		case 3:
			// When eventType is 1, the symbol store handles the event directly with mode 1 and no
			// hit test is made.
			if (eventType == 1) {
				if (event == 3) {
					context.getSymbolStore().select(message, 1, null, param);
				} else if (event == 2) {
					context.getSymbolStore().selectAt(message, 1, param);
				}
			} else {
				// Otherwise only a child that contains the point receives the event; a miss falls
				// back to the symbol store with mode 0, not to the nearest child.
				point = hitTest((Point2) param);
				childId2 = -1;
				childId = point.x;
				if (childId2 != childId) {
					result += ((Node2) children.get(childId)).dispatchEvent(message, event, eventType, param);
				} else if (event == 3) {
					context.getSymbolStore().select(message, 0, null, param);
				} else if (event == 2) {
					context.getSymbolStore().selectAt(message, 0, param);
				}
			}
			break;

		default:
			// Other events go to each visible child with message 0.
			for (int i = 0; i < visibleChildCount; i++) {
				result += ((Node2) children.get(i)).dispatchEvent(0, event, eventType, param);
			}
		}
		return result;
	}

	@Override
	public int dispatch(int childId, Object param1, Object param2) {
		return listener.dispatch(childId, param1, param2);
	}

	@Override
	public int read(byte[] bytes, int remains, int offset) {
		// The header is 48 bytes: type 2, string id 2, type2 4, flags 4, two 16-byte rects and a
		// 4-byte child count, with child records following directly. Returns the bytes consumed,
		// or 48 when fewer than 48 remain and nothing is read.
		int pos = 0;
		int sizeTotal = 48;

		if (remains >= 48) {
			// 类型 2byte
			pos = offset;
			type = ByteReader.readShort(bytes, pos);
			pos += 2;

			// 文字ID 2byte
			stringId = ByteReader.readShort(bytes, pos);
			pos += 2;

			type2 = ByteReader.readInt(bytes, pos);
			pos += 4;

			// Flag 4byte
			flags = ByteReader.readInt(bytes, pos);
			pos += 4;

			// 系统界面 16byte
			FloatRect rc = ByteReader.readFloatRect(bytes, pos);
			// Existing rect objects are reused when present, and new ones are built when refresh
			// has set them to null.
			if (null == bounds) {
				bounds = new FloatRect(rc);
			} else {
				FloatRect.copy(bounds, rc);
			}
			pos += 16;

			rc = ByteReader.readFloatRect(bytes, pos);
			if (null == bounds3) {
				bounds3 = new FloatRect(rc);
			} else {
				FloatRect.copy(bounds3, rc);
			}
			pos += 16;

			// 子控件
			childCount = ByteReader.readInt(bytes, pos);
			// The stored count only bounds the loop; both counts are reset below to the number of
			// children actually built.
			visibleChildCount = childCount;
			pos += 4;
			sizeTotal = pos - offset;

			// 配置子控件的界面数据信息
			children = new ArrayList();
			for (int i = 0; i < visibleChildCount; i++) {
				sizeTotal = pos - offset;
				// Stops when the 2-byte type tag would run past the remaining data or the end of
				// the array.
				if (sizeTotal + 2 > remains || pos < 0 || pos + 2 > bytes.length) {
					break;
				}
				// The tag is only peeked and pos is not advanced, so the child's own read starts
				// at its type field.
				int type3 = ByteReader.readShort(bytes, pos);

				if (type3 == ControlType.QS_CTRL_PANEL.value) {
					children.add(new QSPanel(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_BUTTON_DUAL.value) {
					children.add(new DualButtonControl(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_BUTTON_SINGLE.value) {
					children.add(new ButtonControl2(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_BUTTON_MULTIPLY.value) {
					children.add(new MultiButton(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_BUTTON_CUSTOM.value) {
					children.add(new FilterControl(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_STATIC_TEXT.value) {
					children.add(new StaticTextControl(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_TABLET.value) {
					children.add(new TabletPanel(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_GRID.value) {
					children.add(new GridPanel(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_DUALGRID.value) {
					children.add(new DualGridControl(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_TOOLBAR.value) {
					children.add(new GridControl(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_SYMBOL_PANEL.value) {
					children.add(new SymbolPanel(this, this.context));
				} else if (type3 == ControlType.QS_CTRL_TIPS.value) {
					// 不创建控件
				} else if (type3 == ControlType.QS_CTRL_CAND.value) {
					// 不创建控件
				} else if (type3 == ControlType.QS_CTRL_COMPOSE.value) {
					// 不创建控件
				} else if (type3 == ControlType.QS_CTRL_LINE.value) {
					children.add(new LineControl(this, this.context));
				}

				// A tag that creates no control (tips, candidate, compose or an unlisted value)
				// leaves the list short, which ends parsing of the remaining children.
				if (children.size() <= i) {
					break;
				}

				// Each child gets the bytes left after what has been consumed and returns its own
				// size; with offset 0, the first child starts at pos 48 and, returning 20, moves
				// the next to 68.
				pos += ((Node2) children.get(i)).read(bytes, remains - sizeTotal, pos);
			}

			// The counts and the return value reflect what was actually parsed, which may be fewer
			// children than the header declared.
			childCount = children.size();
			visibleChildCount = childCount;
			sizeTotal = pos - offset;
		}

		return sizeTotal;
	}

	@Override
	public final Node2 findChild(String text, int defval) {
		if (null == text) {
			return null;
		} else {
			for (int i = 0; i < this.childCount; ++i) {
				Node2 child = (Node2) children.get(i);
				if (null == child) {
					continue;
				}

				if (child instanceof QSPanel) {
					child = child.findChild(text, defval);
					if (null != child) {
						return child;
					}
				} else if (child instanceof SkinControl) {
					String tmpText = context.getResources().getStrings().getString(child.getChildCount(defval));
					if (text.equals(tmpText)) {
						return child;
					}
				}
			}

			return null;
		}
	}

	@Override
	public void setSize(float w, float h) {
		scaleBounds(bounds, w, h);
		scaleBounds(padding, w, h);
		for (int i = 0; i < this.childCount; ++i) {
			((Node2) children.get(i)).setSize(w, h);
		}
		super.setSize(w, h);
	}

	/**
	 * Lowers childCount only when the list actually held the child; visibleChildCount is left
	 * unchanged.
	 */
	public void removeChild(Node2 child) {
		if (children == null || childCount <= 0) {
			return;
		}
		if (children.remove(child)) {
			childCount--;
		}
	}

	@Override
	public void attachPainter(FloatRect rect, Painter pt) {

		if (null == rect || null == pt) {
			return;
		}

		painter = pt;

		// A type2 of 0 is changed to -1 before it is used as the style key.
		if (type2 == 0) {
			type2 = -1;
		}

		if (null == clipRect) {
			clipRect = new Rect();
		}
		setClipRect(rect);

		PairTable table = context.getResources().getStyles().getPairTable(type2);

		if (null != table) {
			// The first pair's second value is the token id of the panel header, whose mode
			// (getId) names the background element.
			int id = table.pairs[0][1];
			Token token = context.getResources().getStyles().getToken(id);
			if (token instanceof PanelHeader) {
				PanelHeader head = (PanelHeader) token;
				if (null != head) {
					// 系統面板
					ViewElement element = context.getResources().getElements().getElement(head.getId());
					if (null != element) {
						// Element index 6 draws from the image provider; any other index draws
						// from the element store.
						if (element.getIndex() == 6) {
							element.draw(painter, padding, context.getResources().getImageProvider());
						} else {
							element.draw(painter, padding, context.getResources().getElements());
						}
					}
				}
			} else {
				Logger.debug("QSPanel.draw", "类型转换错误");
			}
		}

		Node2 child = null;
		FloatRect bg = null;
		for (int i = 0; i < children.size(); ++i) {
			child = (Node2) children.get(i);
			bg = child.getBackground();
			if (null != bg) {
				if (null == drawRect) {
					drawRect = new Rect();
				}
				if (null == hitRect) {
					hitRect = new Rect();
				}
				setDrawRect(bg);
				// A visible child whose background overlaps the clip is given the overlap, not its
				// full rect.
				if (RectUtil.intersect(drawRect, clipRect, hitRect) && ((Node2) children.get(i)).isVisible()) {
					if (null == tempBounds) {
						tempBounds = new FloatRect();
					}
					copyFromRect(hitRect);
					child = (Node2) children.get(i);
					// GridPanel children are skipped here, while drawChildren does pass them the
					// painter.
					if (!(child instanceof GridPanel)) {
						child.attachPainter(tempBounds, painter);
					}
				}

				// Hidden children only receive the painter reference and are not drawn.
				if (!((Node2) children.get(i)).isVisible()) {
					((Node2) children.get(i)).setPainter(painter);
				}
			}
		}

	}

	@Override
	public final Node2 getChild(String name) {
		if (name == null) {
			return null;
		}
		String tmpText = context.getResources().getStrings().getString(stringId);
		if (tmpText != null && name.equals(tmpText)) {
			return this;
		}

		Node2 node = null;
		for (int i = 0; i < childCount; i++) {
			node = ((Node2) children.get(i)).getChild(name);
			if (node != null) {
				return node;
			}
		}

		return null;
	}

	/**
	 * Sets padding to (0, 0, width, height), then runs layout, which recomputes padding from
	 * bounds and the parent's origin and lays out every child.
	 */
	public final void setSize2(float width, float height) {
		if (this.padding == null) {
			this.padding = new FloatRect(0, 0, width, height);
		} else {
			this.padding.x = 0;
			this.padding.y = 0;
			this.padding.width = width;
			this.padding.height = height;
		}
		this.layout();
	}

	/**
	 * Same drawing pass as attachPainter, except that nested QSPanel children are drawn through
	 * drawChildren and GridPanel children are not skipped.
	 */
	public void drawChildren(FloatRect rect, Painter painter) {
		if (rect == null || painter == null) {
			return;
		}

		this.painter = painter;
		if (type2 == 0) {
			type2 = -1;
		}

		if (this.clipRect == null) {
			this.clipRect = new Rect();
		}

		this.setClipRect(rect);

		PairTable table = context.getResources().getStyles().getPairTable(type2);

		if (table != null) {
			int id = table.pairs[0][1];
			Token token = context.getResources().getStyles().getToken(id);
			if (token instanceof PanelHeader) {
				PanelHeader head = (PanelHeader) token;
				if (head != null) {
					// 系統面板
					ViewElement element = context.getResources().getElements().getElement(head.getId());
					if (element != null) {
						if (element.getIndex() == 6) {
							element.draw(this.painter, padding, context.getResources().getImageProvider());
						} else {
							element.draw(this.painter, padding, context.getResources().getElements());
						}
					}
				}
			} else {
				Logger.debug("QSPanel.draw", "类型转换错误");
			}
		}
		Node2 child = null;
		FloatRect bg = null;
		for (int i = 0; i < this.children.size(); i++) {

			child = (Node2) children.get(i);
			bg = child.getBackground();

			if (bg != null) {
				if (this.drawRect == null) {
					this.drawRect = new Rect();
				}
				if (this.hitRect == null) {
					this.hitRect = new Rect();
				}

				this.setDrawRect(bg);

				if (RectUtil.intersect(drawRect, clipRect, hitRect)) {
					if (((Node2) children.get(i)).isVisible()) {
						if (tempBounds == null) {
							tempBounds = new FloatRect();
						}
						this.copyFromRect(this.hitRect);

						child = (Node2) this.children.get(i);
						// Recursion keeps nested panels on this same clipped drawing path.
						if (child instanceof QSPanel) {
							((QSPanel) child).drawChildren(this.tempBounds, this.painter);
						} else {
							child.attachPainter(this.tempBounds, this.painter);
						}
					}
				}
				if (!((Node2) children.get(i)).isVisible()) {
					((Node2) children.get(i)).setPainter(this.painter);
				}
			}
		}
	}

	@Override
	public final void onFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			flags |= PropFlag.QS_PROP_ENABLE.value;
		} else {
			flags &= ~PropFlag.QS_PROP_ENABLE.value;
		}
	}

	@Override
	public final boolean canAccept(Node2 child) {
		boolean accept = false;
		if (null != child) {
			if (null != this.children) {
				for (int i = 0; i < children.size(); ++i) {
					if (child == children.get(i)) {
						return true;
					}
				}
			}

			children.add(child);
			++childCount;
			accept = true;
		}

		return accept;
	}

	@Override
	public final boolean isAnimating() {
		painter.setFillColor(padding);
		return true;
	}

	@Override
	public final void setFlags(int type) {
		type2 = type;
	}

	@Override
	public final int getWidth() {
		return type;
	}

	/**
	 * Finds v among the first childCount entries, shifts the entries after it left by one and puts
	 * v last; for [A, B, C], moving A gives [B, C, A]. Returns false, with the list unchanged,
	 * when v is not found.
	 */
	public final boolean moveChildToEnd(Node2 v) {
		boolean result = false;
		int i = 0;

		while (i < this.childCount) {
			if (v != this.children.get(i)) {
				++i;
				continue;
			}

			for (; i < this.childCount - 1; ++i) {
				this.children.set(i, this.children.get(i + 1));
			}

			this.children.set(this.childCount - 1, v);
			result = true;
			break;
		}

		return result;
	}

	@Override
	public int available() {
		int length = 48;

		for (int i = 0; i < this.visibleChildCount; ++i) {
			length += ((Node2) this.children.get(i)).available();
		}

		return length;
	}

	/**
	 * Returns null for an index at or beyond childCount.
	 */
	public final Node2 getChild(int defval) {
		if (defval >= this.childCount) {
			return null;
		} else {
			return (Node2) this.children.get(defval);
		}
	}

	@Override
	public void layout() {
		if (padding == null) {
			padding = new FloatRect();
		}
		FloatRect.copy(padding, bounds);
		if (parent2 != null && parent2.getBackground() != null) {
			padding.x += parent2.getBackground().x;
			padding.y += parent2.getBackground().y;
		}
		for (int i = 0; i < this.childCount; i++) {
			((Node2) this.children.get(i)).layout();
		}
	}

	@Override
	public void refresh() {
		bounds = null;
		bounds3 = null;
		this.children.clear();
		children = null;
		padding = null;

	}

	/**
	 * Returns the style key set by read or setFlags, which a draw pass may have changed from 0 to
	 * -1.
	 */
	public final int getType() {
		return type2;
	}
}
