/*
 * Immutable holder for two objects; equals and hashCode combine both components, so a Pair can
 * serve as a composite map key.
 */
package com.tencent.qqpinyin.util;

/**
 * 对象对
 *
 */
public final class Pair {
	public final Object first;
	public final Object second;
	
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final boolean equals(Object that) {
		if (that == this) {
			return true;
		}
		if (!(that instanceof Pair)) {
			return false;
		}
		Pair thatPair;
		try {
			thatPair = (Pair) that;
		} catch (ClassCastException e) {
			return false;
		}
		// Both components must be non-null, since equals and hashCode call methods on them and
		// would throw NullPointerException.
		if (!this.first.equals(thatPair.first)) {
			return false;
		}
		return this.second.equals(thatPair.second);
	}
	
	@Override
	public final int hashCode() {
		int result = 17;
		result = result * 31 + first.hashCode();
		result = result * 31 + second.hashCode();
		return result;
	}
}
