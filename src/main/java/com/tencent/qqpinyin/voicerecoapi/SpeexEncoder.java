/*
 * Wraps a native Speex encoder handle. init gets the handle and allocates a bufferSize output
 * array, encode requires init first and copies each native output into a new array, and release
 * frees the handle so init may run again.
 */
package com.tencent.qqpinyin.voicerecoapi;

/**
 * Description:用于语音编码的类
 */
public final class SpeexEncoder
{ 
	  
	 /**
	  * The field is static and read at init, so a change affects only encoders initialized later.
	  */
	 static public int bufferSize=20000;
	 private byte[] outBuffer=null;
	 TRSpeexNative speex;
	 private int handle=0;
	  
	public SpeexEncoder(){
		handle=0;
		speex=new TRSpeexNative();
	}

	public final int init()
	{
		int encode = -103;
		// init returns -103 when a handle is already held; a negative native result is returned
		// unchanged.
		if (handle != 0)
			return encode;
		encode = speex.nativeTRSpeexInit();
		if (encode < 0) {
			return encode;
		}
		else {
			handle = encode;
			encode = 0;
		}
		
		outBuffer=new byte[bufferSize];
		return encode;
	}

	/**
	 * Method: encode  
	 * Description: 语音编码
	 * 
	 * @param  data 输入的原始语音数据
	 * @return byte[] 编码后的语音数据
	 * @throws VoiceException
	 */
	public final byte[] encode(byte[] data) throws VoiceException{
		if(handle==0)
			throw new VoiceException(-102);
		if(data!=null&&data.length!=0){
			int encode = -1;   
			encode = speex.nativeTRSpeexEncode(handle, data, outBuffer);       
			if (encode < 0) {
				throw new VoiceException(encode);
			}
			byte abyte1[]=null;
			// A zero-length native output gives null, not an empty array.
			if(encode!=0){
				abyte1= new byte[encode];
				System.arraycopy(outBuffer, 0, abyte1, 0, abyte1.length);
			}
			return abyte1;
		}else{
			throw new VoiceException(-104);
		}
	}

	/**  
	 * Method: release 释放语音编码器资源
	 * 
	 * @return int 返回0,表示释放成功
	 */
	public final int release(){
		if(handle==0)
			return -102;
		int oldHandle=handle;
		outBuffer=null;
		handle=0;
		return speex.nativeTRSpeexRelease(oldHandle);
	}

}
