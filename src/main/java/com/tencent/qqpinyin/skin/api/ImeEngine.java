/*
 * Contract for the input method engine: init and terminate start and end it, setActiveInputMethod
 * selects a method, getOption and setOption read and write its option block, handleEvent and
 * handleWriting feed it keys and handwriting tracks, and nextCandidate with seekToBegin page
 * through candidates.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.server.IMCandItem;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMOption;

public interface ImeEngine {
	public abstract int setActiveInputMethod(int sn);

	public abstract boolean init();

	public abstract void terminate();

	public abstract IMOption getOption();

	public abstract boolean setOption(IMOption option);

	public abstract String getCommitString();

	public abstract int getActiveInputMethod();

	public abstract long handleEvent(int type, int code, int flags, int ui);

	public abstract long reset();

	public abstract IMContext getSession();

	public abstract boolean isRequiredEvent(int type, int code, int flags,
			int ui);

	public abstract boolean setKeyboardParam(int[] keyboard_param);

	public abstract int nextCandidate(int page, IMCandItem candout);

	public abstract boolean seekToBegin(int nPage);

	public abstract int handleWriting(char[] tracks);
}
