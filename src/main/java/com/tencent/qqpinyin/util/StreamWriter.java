/*
 * Writes strings as fixed-width byte fields. It keeps the low byte of each char, cuts long strings
 * and pads short ones with zero bytes. Write errors are printed and not passed to the caller.
 */
package com.tencent.qqpinyin.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamWriter {
    public static void writeFixedString(OutputStream outputStream, String stringValue, int fixedLen)
    {
        // A null or empty string still fills the whole field; fixedLen 4 gives four zero bytes.
        if(TextUtils.isEmpty(stringValue)){
            byte[] buf = new byte[fixedLen];
            writeBytes(outputStream,buf);
            return;
        }
        
        char[] buffer = stringValue.toCharArray();
        int bufLen = buffer.length;
        
        // With fixedLen 5, "abcdefg" writes abcde, and "abc" writes abc plus two zero bytes.
        if (bufLen > fixedLen)
        {
            for (int i = 0; i < fixedLen; i++)
            {
                byte charByte = (byte) buffer[i];
                writeByte(outputStream,charByte);
            }
        }
        else
        {
            for (int i = 0; i < bufLen; i++)
            {
                byte charByte = (byte) buffer[i];
                writeByte(outputStream,charByte);
            }
            
            // 不足定长部分以0补齐
            if (bufLen < fixedLen)
            {
                byte[] buf = new byte[fixedLen - bufLen];
                writeBytes(outputStream,buf); 
            }
        }
    }
    
    public static void writeByte(OutputStream fout, byte byData){
        try {
            fout.write(byData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private static void writeBytes(OutputStream fout, byte[] byData){
        try {
            fout.write(byData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
