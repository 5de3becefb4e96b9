/*
 * Keeps up to ten mode slots, each tying a mode number to a value, a listener node and data.
 * selectNode claims the first slot whose mode is 0 and creates slot objects only when needed. The
 * other methods find a slot by its mode and then update or clear it. They notify the listener
 * through dispatchEvent with code 5 when a value is set or a node becomes current, and with code 4
 * when a slot is released or its node is replaced.
 */
package com.tencent.qqpinyin.skin.keyboard;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Selector;

public final class ModeSlotTable implements Selector {

	private ModeSlot[] slots;

	public ModeSlotTable() {
		slots = new ModeSlot[10];
	}

	/**
	 * Returns 10, one past the last slot, when no slot has this mode; callers test index < 10.
	 */
	private int indexOfMode(int mode) {
		for (int i = 0; i < 10; i++) {
			if (slots[i] != null && mode == slots[i].mode) {
				return i;
			}
		}
		return 10;
	}

	@Override
	public final int size() {
		int count = 0;
		for (int i = 0; i < 10; i++) {
			// Only slots whose mode is 10 or more are counted, so free slots (mode 0) and lower
			// modes are left out.
			if (slots[i] != null && slots[i].mode >= 10) {
				count++;
			}
		}
		return count;
	}

	@Override
	public final ModeSlot getSlot(int mode) {
		ModeSlot slot = null;
		for (int i = 0; i < 10; i++) {
			if (slots[i] != null && mode == slots[i].mode) {
				slot = slots[i];
				break;
			}
		}
		return slot;
	}

	@Override
	public final boolean selectAt(int mode, int value, Object data) {
		int index = indexOfMode(mode);
		if (index < 10) {
			if (slots[index].listener != null
					&& slots[index].listener != null) {
				slots[index].listener.dispatchEvent(0, 5,
						value, data);
			}
			slots[index].value = value;
			return true;
		}
		return false;
	}

	@Override
	public final boolean select(int mode, int action, Node2 listener,
			Object data) {
		int index = indexOfMode(mode);
		if (index < 10) {
			if (slots[index].listener != null
					&& slots[index].listener != listener) {
				slots[index].listener.dispatchEvent(0, 4,
						action, data);
			}
			// Resetting mode to 0 frees the slot for the next selectNode.
			slots[index].mode = 0;
			slots[index].value = 0;
			slots[index].listener = null;
			slots[index].data = null;
			return true;
		}
		return false;
	}

	@Override
	public final boolean selectNode(int mode, Node2 listener, Object data) {
		int slotCount = 0;
		// first free slot (mode 0), creating slots as needed
		for (;;) {
			if (slotCount >= 10) {
				break;
			}
			if (slots[slotCount] == null) {
				slots[slotCount] = new ModeSlot(this);
			}
			if (slots[slotCount].mode != 0) {
				++slotCount;
			} else {
				break;
			}
		}
		// When all ten slots are taken the request is dropped, yet true is still returned.
		if (slotCount < 10) {
			slots[slotCount].mode = mode;
			slots[slotCount].value = 0;
			slots[slotCount].listener = listener;
			slots[slotCount].data = data;
		}
		return true;
	}

	@Override
	public final boolean selectByNode(Node2 listener, Object data) {
		// Works only on the slot registered with mode 1; listeners are notified only when the new
		// listener differs from the current one.
		int index = indexOfMode(1);
		if (index < 10) {
			if (slots[index].listener != listener) {
				if (slots[index].listener != null) {
					slots[index].listener.dispatchEvent(0, 4, 0,
							data);
				}
				if (listener != null) {
					listener.dispatchEvent(0, 5, 0, data);
				}
				slots[index].listener = listener;
			}
			slots[index].value = 0;
			return true;
		}
		return false;
	}

	@Override
	public final void reset() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].listener != null) {
				slots[i].listener.isFlagSet(33554432);
				slots[i].mode = 0;
				slots[i].value = 0;
				slots[i].listener = null;
				slots[i].data = null;
			}
		}
	}

	public final void dispose() {
		slots = null;
	}
}
