/*
 * Wraps the singleton IMProxy as an ImeEngine and passes one IMContext session per instance into
 * the event, handwriting, reset and activation calls. The constructor runs init, which loads the
 * dictionaries, writes the initial options and activates input method 3; if that fails, the proxy
 * is terminated and an exception is thrown. Options travel by value: getOption fills a fresh
 * IMOption on each call, and changes take effect only through setOption, which masks the flags
 * first.
 */
package com.tencent.qqpinyin.skin.engine;

import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMCandItem;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMDictHeaderInfo;
import com.tencent.qqpinyin.server.IMOption;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.skin.platform.InputServiceWrapper;
import com.tencent.qqpinyin.server.IMEngineDef;

public final class InputEngine implements ImeEngine {
	
	private IMContext context = new IMContext();
	private IMProxy proxy = IMProxy.GetInstance();
	
    /**
     * Field initializers run before this body, so init already sees context and proxy. Any
     * failure, including the checked Exception thrown here, leaves through sneakyThrow unwrapped,
     * though the constructor declares no checked exceptions.
     */
    public InputEngine() {
    	try {
    		if (!init()) {
    			proxy.IMTerminate();
    			throw new Exception("engine init error");
    		}
    	} catch (Throwable thrown) {
    		throw sneakyThrow(thrown);
    	}
    }

    @Override
    public final int nextCandidate(int i, IMCandItem imcanditem) {
        return proxy.IMCandNextItem(i, imcanditem);
    }

    @Override
    public final int handleWriting(char[] characQq) {
        return proxy.IMHandWritingEventHandler(characQq, context);
    }

    @Override
    public final long handleEvent(int eventType, int keyCode, int keyState, int ui) {
        return proxy.IMEventHandler(eventType, keyCode, keyState, ui, context);
    }

    @Override
    public final boolean init() {
        IMDictHeaderInfo[] dictHeaderInfos = DictResourceLoader.buildHeaderInfos();
        int[] dictTypes = DictResourceLoader.getDictTypes();
        byte[][] engDictData = DictResourceLoader.getExistingInstance().loadEnglishDictData();
        // Each later &= step still runs after an earlier one fails; init stays true only if every
        // step succeeds.
        boolean init = IMProxy.GetInstance().IMInitialize_By_Stream(dictHeaderInfos, dictTypes, engDictData, null, null);
        init &= DictResourceLoader.getExistingInstance().mapRawDict(16842753, R.raw.cn_dic_sys, -1);
        
        // 仅对CPU频率 > 800MHz 的设备加载 cn_dic_cat_plus
        try {
            int cpuFrequncy = Integer.parseInt(InputServiceWrapper.getCpuMaxFreq());
            if (cpuFrequncy > 800000) {
                init &= DictResourceLoader.getExistingInstance().mapRawDict(IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID, R.raw.cn_dic_cat_plus, 39);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (init) {
            IMOption options = new IMOption();
            proxy.IMGetOption(options);
            // Bit 0x40000000 lies below bit 31, so the mask in setOption keeps it.
            options.mFlag |= 0x40000000L;
            // setOption also clears bits 31 and up and sets 0x80 before the proxy applies the
            // block.
            setOption(options);
            proxy.IMSetActiveInputMethod(3, context);
            return true;
        } else {
            IMProxy.GetInstance().IMTerminate();
            return false;
        }
    }

    @Override
    public final boolean seekToBegin(int i) {
        return proxy.IMCandSeekToBegin(i);
    }

    @Override
    public final boolean setOption(IMOption other) {
        // Changes the caller's object in place: for example, mFlag 0x80000001 becomes 0x1 and then
        // 0x81.
        other.mFlag &= 0x7fffffffL;
        other.mFlag |= 0x80L;
        return proxy.IMSetOption(other);
    }

    @Override
    public final boolean setKeyboardParam(int[] params) {
        return proxy.IMSetKeyBoardParam(params);
    }

    @Override
    public final int setActiveInputMethod(int inputMethod) {
        return proxy.IMSetActiveInputMethod(inputMethod, context);
    }

    @Override
    public final IMOption getOption() {
    	IMOption res = new IMOption();
        proxy.IMGetOption(res);
        return res;
    }

    @Override
    public final boolean isRequiredEvent(int eventType, int keyCode, int keyState, int activeInputMethodR) {
        return proxy.IMIsRequiredEvent(eventType, keyCode, keyState, activeInputMethodR);
    }

    @Override
    public final long reset() {
        // Always returns 0; the outcome of the proxy call is not reported.
        proxy.IMReset(context);
        return 0;
    }

    @Override
    public final int getActiveInputMethod() {
        return proxy.IMGetActiveInputMethod();
    }

    @Override
    public final IMContext getSession() {
        return context != null ? context : null;
    }

    @Override
    public final void terminate() {
        proxy.IMTerminate();
    }

    @Override
    public final String getCommitString() {
        return proxy.IMGetActionBuffer();
    }

    // 不声明受检异常而抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and the
        // method never returns.
        throw (T) thrown;
    }
}
