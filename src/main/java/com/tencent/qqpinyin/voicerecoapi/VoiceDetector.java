/*
 * Wraps a native detection engine. The constructor sets numeric engine parameters, startEngine
 * runs init, open, noise detection and start, and stopEngine runs stop, close and exit. Between
 * those, detect feeds PCM samples to the engine and unpacks its bit-packed return into a
 * DetectionResult together with a 0–30 volume level. Only detect is synchronized.
 */
package com.tencent.qqpinyin.voicerecoapi;

/**
 * 提供录音音频数据的监测功能，并设置VAD的各项参数。
 * 
 */
public final class VoiceDetector
{
	
	private TRMfeNative engine;

	/**
	 * 初始化。 
	 */
	public VoiceDetector()
	{
		engine = new TRMfeNative();

		// Parameter ids and values go to the engine as written, once per detector, before
		// startEngine can be called.
		engine.mfeSetParam(10, 1);
		engine.mfeSetParam(2, 1000);
		engine.mfeSetParam(5, 20);
		engine.mfeSetParam(3, 25);
		engine.mfeSetParam(9, 125);
	}

	/**
	 * 计算音量。
	 * 
	 * @param audio 录音数据
	 * @param audioLen 录音数据中读取的数据长度
	 * @return 音量等级，0-30
	 */
	private static int computeVolume(short[] audio, int audioLen) {   
	    // Sums |sample| / audioLen into an int. Compound assignment truncates each term, so the
	    // mean runs slightly low. audioLen must not exceed audio.length.
	    int volume = 0;   
	    
	    for (int i = 0; i < audioLen; i++) {   
	        volume += Math.sqrt(audio[i] * audio[i]) / audioLen;   
	    }   
	    
	    double result = 0.0;   
	    
	    // A mean below 100 gives 0, a mean above 32767 gives 6, and anything between scales
	    // linearly to 0..6. The result is then multiplied by 5 and rounded. For example, a mean of
	    // 16433 gives (16333 / 32667) × 6 ≈ 3.0, times 5 is 15.
	    if (volume < 100) {   
	        result = 0.0;   
	    } else if (volume > (128 * 256 - 1)) {   
	        result = 6.0;   
	    } else {   
	        result = (volume - 100.0) / (32767 - 100) * 6;   
	    }   
	    
	    result *= 5;   
	    
	    return (int) (result + 0.5);   
	} 
	
	/**
	 * 启动引擎
	 * 
	 * @return 0为成功，否则为失败
	 */
	public final int startEngine() {
		int code;
		
		code = engine.mfeInit();
		// Each step runs only if the previous one returned 0. Enabling noise detection is checked
		// against 1 rather than 0, and only on 1 is mfeStart called, whose return then decides the
		// result.
		if (code == 0) {
			code = engine.mfeOpen();
			if (code == 0) {
				code = engine.mfeEnableNoiseDetection(true);
				if (code == 1) {
					code = engine.mfeStart();
				}
			}
		}
		
		if (code == 0) {
			return 0;
		} else {
			return -1;
		}
	}
	
	/**
	 * 检测录音数据。
	 * 
	 * @param audio 原始数据（PCM）
	 * @param audioLen 原始数据中读取的数据的长度
	 * @param result 存放检测结果
	 */
    public final synchronized void detect(short[] audio, int audioLen, DetectionResult result) {
        // With null audio, null result or audioLen ≤ 0, nothing is sent and result keeps its
        // previous values.
        if (audio != null && audioLen > 0 && result != null) {
            engine.mfeSendData(audio, audioLen);
            int res = engine.mfeDetect();
            
            int resultType,
                flagA,
                flagB,
                jfRatio;
            
            // A negative return zeroes every field, so only volume changes below. Otherwise bits
            // 0–3 give the type, bit 4 flag B, bit 5 flag A and bits 6–13 the ratio. For example,
            // 0x62 gives type 2, flag B 0, flag A 1 and ratio 1.
            if (res < 0) {
                resultType = flagA = flagB = jfRatio = 0;
            } else {
                resultType = res & 0x0f;        // T
                flagB = (res >> 4) & 0x01;      // B
                flagA = (res >> 5) & 0x01;      // A
                jfRatio = (res >> 6) & 0xff;    // JF
            }

            // Types above 3 map to 3. Type 0 leaves result.resultType as it was.
            if (resultType > 0) {
                // 未知类型按3处理
                switch (resultType) {
                case 1:
                    result.resultType = 1;
                    break;
                case 2:
                    result.resultType = 2;
                    break;
                case 3:
                    result.resultType = 3;
                    break;
                default:
                    result.resultType = 3;
                }
            }

            // Flags and ratio are only ever set here and never reset, so a DetectionResult reused
            // across calls keeps earlier detections. Volume, below, is overwritten on every
            // accepted call.
            if (flagA > 0) {
                result.flagA = 0x0101;
            }

            if (flagB > 0) {
                result.flagB = 0x0201;
            }

            if (jfRatio > 0) {
                String str = "record：JF ratio " + jfRatio + ".";
                result.jfRatio = jfRatio;
            }

            result.volume = computeVolume(audio, audioLen);       
            String str = "volumn：" + result.volume;
        }
    }

	/**
	 * 释放引擎
	 * 
	 * @return 0为成功，否则为失败
	 */
	public final int stopEngine() {
		int code;
		
		// Stops, closes and exits in that order, each only after a 0. Any non-zero code from any
		// step gives -1.
		code = engine.mfeStop();
		if (code == 0) {
			code = engine.mfeClose();
			if (code == 0) {
				code = engine.mfeExit();
			}
		}
		
		if (code == 0) {
			return 0;
		} else {
			return -1;
		}
	}
}
