/*
 * Empty interface that serves only as the type of BaseConnection's listener field.
 */
package com.tencent.qqpinyin.cloud.net;

public abstract interface ConnectionCallback
{
}
