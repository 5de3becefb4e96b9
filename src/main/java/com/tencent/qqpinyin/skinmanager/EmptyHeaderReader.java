/*
 * Implements Marker as a reader that yields nothing: available and read both report zero and
 * ignore the buffer, and the constructor only keeps the service locator.
 */
package com.tencent.qqpinyin.skinmanager;

import com.tencent.qqpinyin.skin.api.Marker;
import com.tencent.qqpinyin.skin.api.ServiceLocator;

public final class EmptyHeaderReader implements Marker {
    protected ServiceLocator source;
    
    public EmptyHeaderReader(ServiceLocator svc) {
        this.source = svc;
    }
    
    @Override
    public final int available() {
        return 0;
    }
    
    @Override
    public final int read(byte[] buffer, int size, int offset) {
        return 0;
    }
}
