/*
 * Checked exception carrying an integer error code with an optional message. getMessage returns
 * the stored message field, so it is null for an exception built from the code alone.
 */
package com.tencent.qqpinyin.voicerecoapi;

/**
 * 语音识别过程中发生的各种异常。
 */
public final class VoiceException
        extends Exception
{
    private int errorCode;
    private String errorMessage;

    public VoiceException(int errorCode)
    {
        super();
        this.errorCode = errorCode;
    }

    public VoiceException(int errorCode, String errorMessage)
    {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public VoiceException(int errorCode, String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Returns the field rather than Throwable's own message. The constructors that take a message
     * set both from the same argument.
     */
    @Override
    public final String getMessage()
    {
        return errorMessage;
    }
}
