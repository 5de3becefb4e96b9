/*
 * Lays out a pool of button controls as a grid inside a panel, reads its geometry from an 80-byte
 * binary record, and tracks one selected item. read fills in the cell size, gap, content rect and
 * the other geometry, then calls recalculateLayout. That call derives how many cells fit, the
 * centring offset in origin, maxWidth and the page steps; setSize scales the same geometry and
 * recalculates it. Each addItem binds data to the next pooled control, measures its text in
 * loadItem and asks placeNext for a cell after the previous item's rect. This fails once the
 * padding area is full. dispatch and event 1025 move the selection, and events 1026 and 1027 grow
 * or shrink the padding area by whole pages.
 */
package com.tencent.qqpinyin.skin.control;

import android.graphics.Typeface;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * items acts as a pool: it holds capacity controls, and only the first itemCount are active.
 * Inactive controls stay in the list and are rebound and reused by addItem and addItemWithWidth
 * instead of being recreated.
 */
public class GridPanel extends QSPanel {

	/* The layout mode of this grid panel */
	protected int layoutMode = 1;

	/* The maximum width of the grid panel */
	protected int maxWidth;

	protected int maxCount;

	/* Grid cell size */
	protected ScaledSize itemSize;

	/* Grid cell gap */
	protected ScaledSize gap;

	/**
	 * Inner padding added to each side of a measured text width in modes 0 and 1; filler widths in
	 * event 1023 subtract it twice so placeNext adds it back.
	 */
	protected ScaledSize padding2;

	/* Grid item list */
	protected List items;

	/* Counter for current number of itemList */
	protected int itemCount;

	/* Number of item controls created so far */
	protected int capacity;

	/* Element rect */
	protected FloatRect contentRect;

	/* Offset that centres the cells inside the content area */
	protected ScaledSize origin;

	/**
	 * Index of this panel's style table; passed to setFlags on every new item and looked up again
	 * by loadItem and applyStyle.
	 */
	protected int styleId;

	/**
	 * Read from the record, scaled by setSize, and passed to addOffset of each item bound in
	 * bindItem.
	 */
	protected FloatRect margin;

	/* The current selected item */
	protected Node2 selectedItem;

	/**
	 * Horizontal page size set by recalculateLayout: a whole number of cell pitches, used by
	 * events 1026 and 1027.
	 */
	private float stepX = 0.0f;

	private float stepY = 0.0f;

	/**
	 * Horizontal factor from the last setSize call, or 1 before any call.
	 */
	private float scale = 1.0f;

	private float lastX = 0.0f;

	private float lastY = 0.0f;

	/**
	 * Built from padding on the first layout and dropped by refresh, so it holds the padding as of
	 * the first layout since creation or the last refresh.
	 */
	private FloatRect cachedRect;

	/**
	 * itemSize, gap, padding2 and margin stay null here until read runs, so read must come before
	 * setSize, recalculateLayout or any item placement.
	 */
	public GridPanel(Node2 owner, ServiceLocator context) {
		super(owner, context);
		type = ControlType.QS_CTRL_GRID.value;
		maxCount = 10;
		items = new ArrayList();
		itemCount = 0;
		capacity = 0;
		origin = new ScaledSize();
		bounds = new FloatRect();
		contentRect = new FloatRect();
	}

	/**
	 * Works on the area left inside bounds after contentRect's offset and size, w by h, and
	 * derives origin, maxWidth, stepX and stepY from it.
	 */
	private void recalculateLayout() {
		float w = bounds.width - (contentRect.x + contentRect.width);
		float h = bounds.height - (contentRect.y + contentRect.height);

		// When one cell plus gap is wider than the panel, the cell shrinks to w minus one gap, and
		// then to no less than 10 in each direction.
		if (itemSize.width + gap.width > bounds.width) {
			itemSize.width = (int) (w - gap.width);
		}
		if (itemSize.height + gap.height > bounds.height) {
			itemSize.height = (int) (h - gap.height);
		}

		if (itemSize.width < 10) {
			itemSize.width = 10;
		}

		if (itemSize.height < 10) {
			itemSize.height = 10;
		}

		int cols = 0;
		int rows = 0;

		/* Count the columns and rows that fit, then centre them */
		do {
			cols++;
		} while ((int) w - itemSize.width * cols - gap.width * (cols - 1) >= 0);
		cols--;

		// Worked example: w = 100, cell width 20, gap 5. The loop stops at cols = 5 (100 - 100 - 20
		// < 0), so cols = 4 columns, and origin.width = (100 - 80 - 15) / 2 = 2 after integer
		// division. If not even one cell fits, cols is 0 and origin becomes (w + gap) / 2.
		origin.width = ((int) w - itemSize.width * cols - (cols - 1) * gap.width) / 2;

		// Rows are counted the same way as columns, with float subtraction before the int cast.
		do {
			rows++;
		} while ((int) (h - itemSize.height * rows - gap.height * (rows - 1)) >= 0);
		rows--;

		// Unlike origin.width, this divides as float before truncating, so an odd leftover of 7
		// gives 3 rather than rounding through integer halves.
		origin.height = (int) ((h - itemSize.height * rows - gap.height * (rows - 1)) / 2.0f);

		// The usable row width: w minus the centring offset on both sides, used by modes 0 and 1
		// to size cells.
		maxWidth = (int) (w - origin.width - origin.width);
		// Worked example: bounds.height 100, cell height 20, gap 5 gives (105 / 25) truncated to
		// 4, so stepY = 4 * 25 = 100; stepX follows the same rule across.
		stepY = (((int) ((bounds.height + gap.height) / (itemSize.height + gap.height))) * (itemSize.height + gap.height));
		stepX = (((int) ((bounds.width + gap.width) / (itemSize.width + gap.width))) * (itemSize.width + gap.width));
	}

	/**
	 * Returns -2 when no item is active, -1 when nothing is selected or the selection is not among
	 * the first itemCount items, and otherwise its index.
	 */
	private int indexOfSelected() {
		if (itemCount <= 0) {
			return -2;
		} else if (selectedItem != null) {
			for (int i = 0; i < itemCount; i++) {
				if (selectedItem == items.get(i))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns 1 when an event was handled and 0 otherwise; unknown events go to QSPanel. The data
	 * argument must be an ItemInfo for 1020 and an Integer for 1026 and 1027.
	 */
	@Override
	public final int dispatchEvent(int src, int event, int arg, Object data) {
		boolean handled = false;

		switch (event) {
			/* Add an item */
			case 1020 :
				if (addItem(data)) {
					handled = true;
				}
				break;

			/* Hide all items */
			case 1021 : {
				// Items are hidden and deactivated but stay in the pool with capacity unchanged,
				// so later adds reuse them.
				for (int i = 0; i < items.size(); i++) {
					((Node2) items.get(i)).setSelected(false);
				}
				itemCount = 0;

				if (selectedItem != null) {
					// The code passes 8388608 to isFlagSet whenever a selection is dropped and
					// 8454144 whenever one is taken.
					selectedItem.isFlagSet(8388608);
					selectedItem = null;
				}
				handled = true;
				break;
			}

			case 1022 : {
				isAnimating();
				handled = true;
				break;
			}

			/* Fill the remaining space with empty items */
			case 1023 : {

				boolean filled = false;

				// With no active items nothing is added and the event is reported unhandled.
				if (itemCount != 0) {
					int i = 0;
					// Walks back to the first item whose left edge is at the row start, i.e. the
					// first item of the last row; i falls to 0 if none qualifies.
					for (i = itemCount - 1; i >= 0; i--) {
						FloatRect itemRect = ((Node2) items.get(i)).getColorState();
						if (itemRect.x > origin.width + contentRect.x) {
							continue;
						}

						break;
					}

					if (i < 0) {
						i = 0;
					}

					float room;
					do {

						FloatRect lastRect = ((Node2) items.get(itemCount - 1)).getColorState();
						// Space left on the last row after one gap. Example: padding.width 300,
						// last item ending at 200, gap 5, origin.width 10, contentRect.width 20
						// gives room 65; with a last width of 50 it is capped to 50. Filler items
						// are added while room is at least one cell.
						room = padding.width - (lastRect.x + lastRect.width + gap.width + origin.width + contentRect.width);
						if (room >= itemSize.width) {
							if (room > lastRect.width) {
								room = lastRect.width;
							}
						} else {
							break;
						}
					} while (addItemWithWidth((int) ((room - padding2.width) - padding2.width)));

					// The last row, now including any fillers, becomes a width template for the
					// rows below.
					int rowLength = itemCount - i;
					float rowWidths[] = new float[rowLength];

					for (int k = 0; k < rowLength; k++) {
						FloatRect rowItemRect = ((Node2) items.get(i + k)).getColorState();
						rowWidths[k] = rowItemRect.width - padding2.width - padding2.width;
					}

					filled = true;
					// Adds further rows copying the template widths item by item until placeNext
					// refuses one, which ends both loops.
					while (filled) {
						for (int k = 0; k < rowLength; k++) {
							filled = addItemWithWidth((int) rowWidths[k]);
							if (!filled)
								break;
						}
					}
					// Any non-empty grid reports the event handled, however many fillers were
					// added.
					filled = true;
				}

				if (filled) {
					handled = true;
				}
				break;
			}

			case 1024 :
				// arg -1 hides the last active item; otherwise arg must be between 0 and itemCount
				// inclusive and below items.size(), or the event is unhandled.
				if (arg == -1) {
					if (items.size() > 0 && itemCount > 0) {
						((Node2) items.get(itemCount - 1)).setSelected(false);
						handled = true;
					}
				} else if ((arg) < 0 || arg > itemCount || arg >= items.size()) {
					break;
				} else {
					((Node2) items.get(arg)).setSelected(false);
					handled = true;
				}
				break;

			/* Select the item at the given index */
			case 1025 : {
				// The index is checked against the whole pool, not against itemCount; an
				// out-of-range index just clears the selection.
				if (arg < items.size() && arg >= 0) {

					if (selectedItem != null) {
						selectedItem.isFlagSet(8388608);
					}
					selectedItem = (Node2) items.get(arg);
					selectedItem.isFlagSet(8454144);
				} else {
					if (selectedItem != null) {
						selectedItem.isFlagSet(8388608);
					}
					selectedItem = null;
				}
				handled = true;
				break;
			}

			/* Extend the visible area by arg steps in the given direction */
			case 1026 :
				// Directions: 0 moves the left edge out, 1 the top, 2 the right and 3 the bottom,
				// each by arg pages; any other value returns 0 unchanged.
				switch ((Integer) data) {
					case 0 :
						padding.x -= stepX * arg;
						padding.width += stepX * arg;
						break;

					case 1 :
						padding.y -= stepY * arg;
						padding.height += stepY * arg;
						break;

					case 2 :
						// On the first rightward extension, while padding still matches bounds,
						// one extra gap is added, but only when the gap exceeds 1.
						if (bounds.width == padding.width) {
							if (gap.width > 1) {
								padding.width += gap.width;
							}
						}
						padding.width += stepX * arg;
						break;

					case 3 :
						if (bounds.height == padding.height) {
							if (gap.height > 1) {
								padding.height += gap.height;
							}
						}
						padding.height += stepY * arg;
						break;
					default :
						return handled ? 1 : 0;
				}
				handled = true;
				break;

			/* Shrink the visible area by arg steps in the given direction */
			case 1027 :
				switch ((Integer) data) {
					case 0 :
						padding.x += stepX * arg;
						padding.width -= stepX * arg;
						break;

					case 1 :
						padding.y += stepY * arg;
						padding.height -= stepY * arg;
						break;

					case 2 :
						padding.width -= stepX * arg;
						break;

					case 3 :
						padding.height -= stepY * arg;
						break;

					default :
						return handled ? 1 : 0;
				}
				// Unlike extension, shrinking ends with a layout pass.
				layout();
				handled = true;
				break;

			/* Drop all children and items */
			case 1028 :

				// Each child is refreshed before the list is cleared.
				if (children != null) {
					for (int j = 0; j < childCount; j++) {
						((Node2) children.get(j)).refresh();
					}

					children.clear();
					visibleChildCount = 0;
					childCount = visibleChildCount;
				}

				if (items != null) {
					items.clear();
				}
				// With capacity back to 0, the next add creates fresh controls instead of reusing
				// old ones.
				itemCount = capacity = 0;
				maxCount = 10;
				selectedItem = null;
				layout();
				handled = true;
				break;

			case 1042 :
				// Applies the drop-selection call to every pooled item but leaves selectedItem
				// set.
				for (int j = 0; j < items.size(); j++) {
					((Node2) items.get(j)).isFlagSet(8388608);
				}
				handled = true;
				break;

			default :
				return super.dispatchEvent(src, event, arg, data);
		}

		return handled ? 1 : 0;
	}

	/**
	 * For action 1025 it returns the new selection index, -1 or -2; other actions go to QSPanel.
	 */
	@Override
	public final int dispatch(int action, Object target, Object data) {
		int index = -1;

		switch (action) {
			case 1025 :
				if (target instanceof Integer) {
					switch ((Integer) target) {
						/* Move the selection to the next item */
						case 1040 :
							// With no valid selection, the first item is selected; an empty grid
							// returns -2 and changes nothing.
							index = indexOfSelected();
							if (index == -1) {
								if (selectedItem != null) {
									selectedItem.isFlagSet(8388608);
								}

								selectedItem = (Node2) items.get(0);
								selectedItem.isFlagSet(8454144);
								index = 0;
							} else if (index == -2) {
								index = -2;
							} else if (index == itemCount - 1) {
								// At the last item there is no wrap: -1 is returned and the
								// selection stays put.
								index = -1;
							} else {
								index = index + 1;

								Node2 ctrl = (Node2) items.get(index);
								if (selectedItem != null) {
									selectedItem.isFlagSet(8388608);
								}

								selectedItem = ctrl;
								selectedItem.isFlagSet(8454144);
							}
							break;

						/* Move the selection to the previous item */
						case 1041 : {
							// Mirrors 1040: no valid selection selects item 0, and from item 0 the
							// result is -1 with the selection kept.
							index = indexOfSelected();
							if (index == -1) {
								if (selectedItem != null) {
									selectedItem.isFlagSet(8388608);
								}
								selectedItem = (Node2) items.get(0);
								selectedItem.isFlagSet(8454144);
								index = 0;
							} else if (index == -2) {
								index = -2;
							} else if (index != 0) {
								index = index - 1;
								Node2 ctrl = (Node2) items.get(index);
								if (selectedItem != null) {
									selectedItem.isFlagSet(8388608);
								}

								selectedItem = ctrl;
								selectedItem.isFlagSet(8454144);
							} else {
								index = -1;
							}
							break;
						}
					}
				} else if (target instanceof Node2) {
					if (selectedItem != null) {
						selectedItem.isFlagSet(8388608);
					}
					// Any node is accepted, even one outside the active items, in which case the
					// returned index is -1.
					selectedItem = (Node2) target;
					selectedItem.isFlagSet(8454144);
					index = indexOfSelected();
				} else if (target == null) {
					// The old selection is dropped first. An Integer in data picks that active
					// index, and any other data picks item 0. With an out-of-range Integer, index
					// stays -1 and selectedItem is not reassigned.
					if (selectedItem != null) {
						selectedItem.isFlagSet(8388608);
					}

					if (itemCount > 0) {
						if (data instanceof Integer) {
							int requested = (Integer) data;
							if (requested >= 0 && requested < itemCount) {
								selectedItem = (Node2) items.get(requested);
								index = requested;
							}
						} else {
							selectedItem = (Node2) items.get(0);
							index = 0;
						}

						if (selectedItem != null) {
							selectedItem.isFlagSet(8454144);
						}
					}
				}
				break;

			default :
				index = super.dispatch(action, target, data);
				break;

		}

		return index;
	}

	/**
	 * The size argument is not used. Fields are read in a fixed order, advancing 2 bytes per
	 * short, 4 per int or size and 16 per rect.
	 */
	@Override
	public int read(byte data[], int size, int offset) {
		type = ByteReader.readShort(data, offset);
		offset += 2;
		stringId = ByteReader.readShort(data, offset);
		offset += 2;

		type2 = ByteReader.readInt(data, offset);
		offset += 4;
		flags = ByteReader.readInt(data, offset);
		offset += 4;
		bounds = ByteReader.readRect(data, offset);
		offset += 16;

		itemSize = ByteReader.readSize(data, offset);
		offset += 4;
		gap = ByteReader.readSize(data, offset);
		offset += 4;

		contentRect = ByteReader.readRect(data, offset);
		offset += 16;

		padding2 = ByteReader.readSize(data, offset);
		offset += 4;
		margin = ByteReader.readRect(data, offset);
		offset += 16;
		layoutMode = ByteReader.readInt(data, offset);
		offset += 4;
		// No offset advance follows, but these 4 bytes are counted in the 80 returned.
		styleId = ByteReader.readInt(data, offset);

		// Needs bounds, itemSize, gap and contentRect, all read above.
		recalculateLayout();

		// 2+2+4+4+16+4+4+16+4+16+4+4 = 80 bytes.
		return 80;
	}

	/**
	 * All geometry is scaled before recalculateLayout so cell counts, origin and steps follow the
	 * new size.
	 */
	@Override
	public final void setSize(float x, float y) {
		super.setSize(x, y);

		scaleBounds(contentRect, x, y);
		itemSize.scale(x, y);
		gap.scale(x, y);
		padding2.scale(x, y);
		scaleBounds(margin, x, y);

		scaleBounds(cachedRect, x, y);

		scale = x;

		recalculateLayout();

		// Records the padding position as it stands after QSPanel's resize.
		lastX = padding.x;
		lastY = padding.y;
	}

	/**
	 * Acts on the pooled control at itemCount, the one about to be activated. slot is its cell,
	 * and contentRect is the text box relative to that cell.
	 */
	protected void placeItem(FloatRect slot, FloatRect contentRect) {
		ButtonControl2 button = (ButtonControl2) items.get(itemCount);
		button.setBaseRect(slot);
		button.setBounds(contentRect);
		// A negative x means the text is wider than the cell, e.g. cell 40 and text 50 give x =
		// -5.
		if (contentRect.x < 0) {
			button.enableAutoText();
		}
	}

	/**
	 * data must be an ItemInfo; it is applied to the pooled control at itemCount.
	 */
	protected void bindItem(Object data) {

		ItemInfo item = (ItemInfo) data;
		ButtonControl2 button = (ButtonControl2) items.get(itemCount);

		button.addOffset(margin);
		button.setTextId(item.textId);
		button.setSlots(item.items, item.kind);
		button.setHandler(this);
	}

	/**
	 * Computes the cell for the control at itemCount from the rect that getColorState returns for
	 * the previous item. Returns false, placing nothing, when a new row or column would pass the
	 * padding area by more than half a cell height.
	 */
	public final boolean placeNext(ScaledSize size) {
		boolean placed = false;
		boolean newline = false;
		// Mode 1 keeps this as its starting rect when no item exists yet.
		FloatRect rect = new FloatRect(contentRect.x + origin.width - gap.width, contentRect.y + origin.height, 0, itemSize.height);
		FloatRect lastRect = new FloatRect(rect);
		if (itemCount > 0) {
			Node2 node = (Node2) items.get(itemCount - 1);
			lastRect = node.getColorState();
		}

		switch (layoutMode) {
			default :
				rect = new FloatRect(0, 0, itemSize.width, itemSize.height);
				lastRect = new FloatRect(contentRect.x + origin.width, contentRect.y + origin.height, 0, itemSize.height);

				if (itemCount > 0) {
					Node2 node = (Node2) items.get(itemCount - 1);
					lastRect = node.getColorState();
				}

				// Wraps when one more cell as wide as the last would pass padding.width.
				if (lastRect.x + lastRect.width + gap.width + lastRect.width + origin.width + contentRect.width > padding.width) {

					// Half the cell height in integer division, e.g. 30 gives 15: a new row may
					// stick out up to 15 below padding.
					int tolerance = itemSize.height / 2;
					float overflow = lastRect.y + (itemCount != 0 ? lastRect.height : 0) + gap.height + itemSize.height + origin.height
							+ contentRect.height - padding.height;

					if (overflow <= tolerance) {
						rect.x = contentRect.x + origin.width;
						rect.y = lastRect.y + lastRect.height + gap.height;
					} else {
						return false;
					}
				} else if (itemCount > 0) {
					rect.x = lastRect.x + lastRect.width + gap.width;
					rect.y = lastRect.y;
				} else {
					rect.x = lastRect.x + lastRect.width;
					rect.y = lastRect.y;
				}

				placeItem(rect, new FloatRect((itemSize.width - size.width) / 2, (itemSize.height - size.height) / 2, size.width, size.height));
				placed = true;
				break;

			// The first item of a row sets the width for the whole row.
			case 1 : {
				newline = (itemCount > 0) ? ((lastRect = ((Node2) items.get(itemCount - 1)).getColorState()).x
						+ lastRect.width + origin.width + gap.width + lastRect.width > padding.width) : true;

				int width;
				int width2 = size.width + padding2.width + padding2.width;

				if (width2 > itemSize.width) {
					width = width2;
				} else {
					width = itemSize.width;
				}

				if (newline == true) {

					int tolerance = itemSize.height / 2;
					float overflow = (itemCount == 0 ? 0.0f : lastRect.height) + lastRect.y + gap.height + itemSize.height + origin.height
							+ contentRect.height - padding.height;
					if (overflow > tolerance)
						return false;

					/* Largest power of two columns that still fits, halved */
					int cols = 1;
					// Example: maxWidth 300, width 70, gap 10: 1 and 2 columns fit, 4 needs 310
					// and stops the loop, so 2 columns of (300 - 10) / 2 = 145.
					while (maxWidth - (width * cols + gap.width * (cols - 1)) >= 0) {
						cols *= 2;
					}

					int actualCols = cols < 2 ? 1 : cols / 2;
					width = (maxWidth - gap.width * (actualCols - 1)) / actualCols;
				} else {
					// Later items in a row copy the previous item's width.
					width = (int) lastRect.width;
				}

				rect = new FloatRect(0, 0, width, itemSize.height);
				if (newline) {
					rect.x = contentRect.x + origin.width;
					rect.y = lastRect.y + (itemCount != 0 ? lastRect.height : 0) + gap.height;
				} else {
					rect.x = lastRect.x + lastRect.width + gap.width;
					rect.y = lastRect.y;
				}

				placeItem(rect, new FloatRect((width - size.width) / 2, (itemSize.height - size.height) / 2, size.width, size.height));
				placed = true;
				break;
			}

			// Column-major: cells stack downward and start a new column to the right when the next
			// one would pass padding.height.
			case 3 :
				rect = new FloatRect(0, 0, itemSize.width, itemSize.height);
				lastRect = new FloatRect(contentRect.x + origin.width - gap.width, contentRect.y + origin.height, itemSize.width, 0);

				if (itemCount > 0) {
					lastRect = ((Node2) items.get(itemCount - 1)).getColorState();
				}

				newline = lastRect.y + lastRect.height + lastRect.height + gap.height + origin.height + contentRect.y > padding.height;

				if (true == newline) {
					// The tolerance for the horizontal overflow is still half the cell height.
					int tolerance = itemSize.height / 2;
					float overflow = lastRect.x + lastRect.width + gap.width + itemSize.width + origin.width + contentRect.width - padding
							.width;
					if (overflow <= tolerance) {
						rect.y = contentRect.y + origin.height;
						rect.x = lastRect.x + lastRect.width + gap.width;
					} else
						return false;
				} else if (itemCount > 0) {
					rect.y = lastRect.y + lastRect.height + gap.height;
					rect.x = lastRect.x;
				} else {
					rect.y = lastRect.y + lastRect.height;
					rect.x = lastRect.x;
				}

				placeItem(rect, new FloatRect((itemSize.width - size.width) / 2, (itemSize.height - size.height) / 2, size.width, size.height));
				placed = true;
				break;

			// Each cell is sized to its own text plus padding2 on both sides, capped at maxWidth.
			case 0 : {
				if (null != this.painter) {
					// With a painter, the measured width is raised to at least painter.getScale();
					// this changes the caller's size object.
					size.width = (int) (size.width > this.painter.getScale() ? size.width : this.painter.getScale());
				}
				int width = size.width + padding2.width + padding2.width;
				width = (width > maxWidth) ? maxWidth : width;

				rect = new FloatRect(contentRect.x + origin.width - gap.width, contentRect.y + origin.height, 0, itemSize.height);
				lastRect = rect;

				if (itemCount > 0) {
					Node2 node = (Node2) items.get(itemCount - 1);
					lastRect = node.getColorState();
				}

				FloatRect cellRect = new FloatRect(0, 0, width, itemSize.height);
				// The first item starts at lastRect.x + gap, e.g. start 10 and gap 5 give
				// lastRect.x 5 and a cell at 10.
				if (padding.width - (lastRect.x + lastRect.width + gap.width + origin.width + contentRect.width) - width >= 0) {
					cellRect.x = lastRect.x + lastRect.width + gap.width;
					cellRect.y = lastRect.y;
				} else {
					int width2 = itemSize.width;
					int tolerance = itemSize.height / 2;
					float overflow = lastRect.y + lastRect.height + gap.height + itemSize.height + origin.height + contentRect.height - padding.height;
					if (overflow > tolerance)
						return false;

					cellRect.x = contentRect.x + origin.width;
					cellRect.y = lastRect.y + lastRect.height + gap.height;
				}

				placeItem(cellRect, new FloatRect(((float) width - size.width) / 2.0f, (itemSize.height - size.height) / 2, size.width, size.height));

				placed = true;
				break;
			}

		}

		return placed;
	}

	public final float getScale() {
		return scale;
	}

	/**
	 * Configures the painter's font from the first entry of the style table, then measures the
	 * item's string with it. If no style or font is found, the painter keeps its previous font.
	 */
	protected ScaledSize loadItem(Object item) {

		ScaledSize size = null;

		PairTable style = context.getResources().getStyles().getPairTable(styleId);

		if (style != null) {

			ButtonStyle buttonStyle = (ButtonStyle) context.getResources().getStyles().getToken(style.pairs[0][1]);
			if (buttonStyle != null) {
				FontStyle textStyle = context.getResources().getFonts().getFont(buttonStyle.getTextureId());
				if (textStyle != null) {
					Typeface typeface = context.getResources().getFonts().getTypeface(textStyle.getFamily());
					painter.applyTypeface(textStyle, typeface);
				}
			}
		}

		ItemInfo info = (ItemInfo) item;

		String text = context.getResources().getStrings().getString(info.textId);

		size = painter.getStyleByName(text);

		return size;
	}

	/**
	 * A text id of -1 is set on filler controls so they show no text.
	 */
	protected void resetItem(Node2 button) {
		((ButtonControl2) button).setTextId(-1);
	}

	/**
	 * Returns false when placeNext finds no room. itemCount is then unchanged, but a newly created
	 * control stays pooled and is reused by the next call.
	 */
	public boolean addItem(Object data) {
		if (capacity <= itemCount) {
			ButtonControl2 newItem = new ButtonControl2(this, context);
			items.add(newItem);
			canAccept((Node2) items.get(itemCount));
			((Node2) items.get(itemCount)).setFlags(styleId);
			((Node2) items.get(itemCount)).setHandler(this);
			capacity++;
		}

		bindItem(data);
		if (!placeNext(loadItem(data))) {
			return false;
		}

		((Node2) items.get(itemCount)).setSelected(true);
		// Counted only after placement succeeds, so placeItem and bindItem always address the same
		// control.
		itemCount++;

		return true;
	}

	/**
	 * Adds a blank filler whose content width is the given value, for event 1023.
	 */
	protected boolean addItemWithWidth(int width) {
		boolean flag = true;
		int i = itemCount;
		if (capacity <= itemCount) {
			ButtonControl2 newItem = new ButtonControl2(this, context);
			items.add(newItem);
			canAccept((Node2) items.get(itemCount));
			((Node2) items.get(itemCount)).setFlags(styleId);
			((Node2) items.get(itemCount)).setHandler(this);
			capacity++;
		}

		if (!placeNext(new ScaledSize(width, itemSize.height))) {
			return false;
		}

		((Node2) items.get(itemCount)).setHandler(null);
		// A null handler and reset text make the filler inert and empty.
		resetItem(((Node2) items.get(itemCount)));
		((Node2) items.get(itemCount)).setSelected(true);
		itemCount++;

		return flag;
	}

	@Override
	public final int available() {
		return 60;
	}

	/**
	 * cachedRect is built only when absent, so it keeps the first padding seen after creation or
	 * refresh.
	 */
	@Override
	public final void layout() {
		super.layout();

		if (cachedRect == null)
			cachedRect = new FloatRect(padding);
	}

	/**
	 * One row pitch, cell plus gap, unlike stepY, which spans whole rows of the panel.
	 */
	public final int getStepHeight() {
		return itemSize.height + gap.height;
	}

	public final float getStepY() {
		return stepY;
	}

	public final float getStepX() {
		return stepX;
	}

	public final FloatRect getCachedRect() {
		return cachedRect;
	}

	/**
	 * Moves bounds and padding to 0,0 keeping their sizes, creating padding from bounds if none
	 * exists, then lays out every child again.
	 */
	public final void resetOrigin() {
		bounds.x = 0;
		bounds.y = 0;

		if (padding == null) {
			padding = new FloatRect(bounds);
		} else {
			padding.x = 0;
			padding.y = 0;
		}

		for (int i = 0; i < childCount; i++) {
			Node2 node = (Node2) children.get(i);
			node.layout();
		}
	}

	public final int getCount() {
		return itemCount;
	}

	@Override
	public final void refresh() {
		super.refresh();
		cachedRect = null;
	}

	/**
	 * Uses getBackground of the last active item, not the getColorState rect used for placement;
	 * null when none is active.
	 */
	public final FloatRect getLastItemRect() {
		FloatRect rect = null;
		if (items != null && itemCount > 0 && items.size() >= itemCount) {
			rect = ((Node2) items.get(itemCount - 1)).getBackground();
		}
		return rect;
	}

	/**
	 * Returns null whenever no item is active, even if selectedItem is set.
	 */
	public final Node2 getSelectedItem() {
		Node2 item = null;

		if (itemCount > 0 && selectedItem != null) {
			item = selectedItem;
		}

		return item;
	}

	public final Node2 getFirstItem() {
		Node2 item = null;

		if (items != null && itemCount > 0) {
			item = (Node2) items.get(0);
		}

		return item;
	}

	public final int getItemCount() {
		return itemCount;
	}

	/**
	 * Copies this panel's style table, replaces each ButtonStyle entry with a copy carrying text,
	 * and registers the copies. Every pooled item, active or not, gets the new table.
	 */
	public final void applyStyle(String text) {
		if (context != null) {

			PairTable flagsMap = context.getResources().getStyles().getPairTable(styleId);
			PairTable table = context.getResources().getStyles().copyTable(flagsMap);
			for (int i = 0; table != null && i < table.pairCount; i++) {
				Token token = context.getResources().getStyles().getToken(table.pairs[i][1]);
				if (token != null) {
					if (token instanceof ButtonStyle) {
						ButtonStyle nodeStyle = ButtonStyle.copyOf((ButtonStyle) token);
						nodeStyle.setText(text);
						table.pairs[i][1] = context.getResources().getStyles().addToken(nodeStyle);
					}
				}
			}

			// addTable is called once per pooled item.
			if (table != null)
				for (Node2 node : (List<Node2>) items) {
					(node).setFlags(context.getResources().getStyles().addTable(table));
				}
		}
	}

}
