package com.tencent.qqpinyin.client;

/**
 * States of the handwriting board (HandwritingView.getState()).
 */
public final class HandwritingState {
	/** Nothing written, or the strokes were sent. */
	public static final int HW_IDLE = 0;

	/** A stroke is being drawn. */
	public static final int HW_WRITING = 1;

	/** Strokes are waiting for the timeout before they are sent. */
	public static final int HW_WAITING = 2;

	private HandwritingState() {
	}
}
