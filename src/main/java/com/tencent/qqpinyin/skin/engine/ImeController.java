/*
 * Owns the input engine and applies user settings to it. Each constructor call creates a new
 * InputEngine and stores it in a static field. Every instance and both static methods act on that
 * most recently built engine. loadEngine activates an input method with a scheme chosen from the
 * keyboard feature mask, then sets activeEngine to the engine, or to null when activation fails.
 */
package com.tencent.qqpinyin.skin.engine;

import android.content.Context;

import com.tencent.qqpinyin.server.IMOption;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.skin.api.SkinDrawables;

public final class ImeController implements SkinDrawables {
	private static ImeEngine engine = null;
	private ImeEngine activeEngine = null;
	private Context context;
	private EventHandler handler;
	
	public ImeController(EventHandler handler, Context context) {
		this.context = context;
		this.handler = handler;
		this.activeEngine = engine = new InputEngine();
	}
	
	/**
	 * Reads ConfigSettings and copies each switch into option flag bits, then writes the block
	 * back with setOption. It needs an ImeController to have been constructed first, because
	 * engine is only assigned in the constructor.
	 */
	public final static void applySettings() {
		IMOption option = new IMOption();
		option = engine.getOption();
		
		if (option != null) {
			ConfigSettings settings = ConfigSettings.getInstance(); 
			
			if (settings.isChineseAssnOn()) 
				option.mFlag |= 1L;
			else
				option.mFlag &= (~1L);
			 
			// Values 1, 2 and 3 set one or both of the bits 0x20000000 and 0x800; any other value
			// leaves both as they were.
			if (settings.getTradSimpConf() == 1 ) {		// 繁体
				option.mFlag |= 0x20000000L;
				option.mFlag &= ~0x800L;
			}
			else if (settings.getTradSimpConf() == 2 ) {	// 简体
				option.mFlag &= ~0x20000000L;
				option.mFlag |= 0x800L;
						
			}
			else if (settings.getTradSimpConf() == 3 ) {	// 两者
				option.mFlag |= 0x20000000L;
				option.mFlag |= 0x800L;
			}
			
			if (settings.isPinyinSentenceOn()) 
				option.mFlag |= 0x10000L;
			else
				option.mFlag &= (~0x10000L);
			
			if (settings.isPinyinMixInputOn()) 
				option.mFlag |= 0x40000000L;
			else
				option.mFlag	&= (~0x40000000L);  
			
			option.mFuzzy = settings.getFuzzySetting();
			
			
			// 五笔
			if (settings.isWubiAdjustFreqOn()) 
				option.mFlagEx |= 1L;
			else
				option.mFlagEx &= (~1L);

			if (settings.isWubiPinyinMixed()) 
				option.mFlag |= 0x80000L;
			else
				option.mFlag  &= (~0x80000L); 
			
			if (settings.isWubiFourCodeOnScreen()) 
				option.mFlag |= 0x20000L;
			else
				option.mFlag  &= (~0x20000L);
			
			if (settings.isWubiFiveCodeOnScreen()) 
				option.mFlag |= 0x40000L;
			else
				option.mFlag  &= (~0x40000L);
			
			if (settings.isWubiEnableExtend()) 
				option.mFlag |= 0x4000000L;
			else
				option.mFlag  &= (~0x4000000L);  
			
			if (settings.isCustomPhraseOn()) 
				option.mFlag |= 0x800000L;
			else
				option.mFlag  &= (~0x800000L);  
			
			 // 手写
			option.mRecoRange =	settings.getHwRecoRange();
			option.mRecoSpeed =	(short)settings.getHwRecoSpeed();
			// Bits 0x100, 0x200000 and 4 are set every time, whatever the settings.
			option.mFlag |= 0x100L;
			option.mFlag |= 0x200000L;

			option.mFlag |= 4L;
			
			// Clears bits 31 and up. setOption repeats the same mask.
			option.mFlag  &= 0x7fffffffL;
			option.mHanPhraseMaxLen = 20;
			 //双拼设置
			int[] curSPType = {0, 2, 3, 5, 6, 7, 8};
			// Only methods 1 through 6 index curSPType, so method 3 gives type 5; 0 or an
			// out-of-range value keeps the current mSPInputType.
			if (settings.getShuangpinMethod() > 0 
					&& settings.getShuangpinMethod() < curSPType.length) {
				option.mSPInputType = curSPType[settings.getShuangpinMethod()];
			}
			engine.setOption(option);
		}
	}
	
	/**
	 * Restarts the static engine and terminates it again if init fails; it does nothing before any
	 * engine exists.
	 */
	public final static void reinitEngine() {
		if (engine != null) {
			engine.terminate();
			if (!engine.init()) {
				engine.terminate();
			}
		}
	}

	@Override
	public final ImeEngine getEngine() {
		return activeEngine;
	}

	@Override
	public final ImeEngine loadEngine(int inputMethod, int featureMask) {
		int scheme = 1572871;
		int setResult;
		// A mask of exactly 8 uses scheme 327686 for every input method. A mask such as 0x10008
		// falls to the switch below, where its low half 8 gives 327685.
		if (featureMask == 8) {
			if (inputMethod == 5) {
				setResult = engine.setActiveInputMethod(5);
				
				IMOption option = engine.getOption();
				option.mIMScheme = 327686L;
				engine.setOption(option);
			} else {
				engine.getActiveInputMethod();
				setResult = engine.setActiveInputMethod(inputMethod);
				
				IMOption option = engine.getOption();
				option.mIMScheme = 327686L;
				engine.setOption(option);
			}
		} else {
			setResult = engine.setActiveInputMethod(inputMethod);
			IMOption option = engine.getOption();
		
			// 按键盘类型的低16位选择输入方案
			switch (0xFFFF & featureMask) {
				case 2:
					scheme = 2621448;
					break;
				case 4:
					scheme = 196611;
					break;
				case 8:
					scheme = 327685;
					break;
				case 16:
					scheme = 2621449;
					break;
				// Any other low half keeps the default scheme 1572871.
				default:
					break;
			}
			
			option.mIMScheme = scheme;
			engine.setOption(option);
		}

		// A result of 0 means success. The option is written either way, and on failure the engine
		// is reset and getEngine returns null.
		if (setResult == 0) {
			activeEngine = engine;
		} else {
			engine.reset();
			activeEngine = null;
		}
		
		return activeEngine;
	}
}
