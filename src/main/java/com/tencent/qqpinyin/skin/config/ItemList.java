/*
 * Holds a list of scaled size specs read from a byte buffer and rescales them for a display. read
 * parses a count and then one ScaledSpec per entry, each consuming its own bytes. find returns a
 * spec by short index. setScale multiplies every spec's nonzero min size, max size and step by the
 * chosen factor, but only when that factor differs enough from the last one applied. available
 * sums the serialized size.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.ScaleList;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.shape.ScaledSpec;
import com.tencent.qqpinyin.util.ByteReader;

public final class ItemList implements ScaleList {
    /**
     * Last factor applied by setScale; new factors are compared with it to skip small changes.
     */
    private float scale;

    /**
     * Number of specs in items; find, setScale and available are bounded by it.
     */
    int itemCount;
    int itemLimit;
    ServiceLocator host;
    ScaleParams[] items;

    public ItemList(ServiceLocator serviceLocator) {
        this.host = serviceLocator;
        this.itemLimit = 0;
        this.itemCount = 0;
    }

    @Override
    public final int read(byte[] buffer, int length, int offset) {
        int byteRead = 4;
        this.itemCount = ByteReader.readInt(buffer, offset);
        // The count is checked against the bytes left after the count field before the array is
        // allocated.
        if (this.itemCount > buffer.length - offset - 4) {
            throw new IllegalArgumentException("item count exceeds data: " + this.itemCount);
        }
        if (this.itemCount > 0) {
            offset += 4;
            length -= 4;
            // Each read replaces the array with new specs.
            this.items = new ScaleParams[this.itemCount];
            this.itemLimit = this.itemCount;
            for (int i = 0; i < this.itemCount; i++) {
                this.items[i] = new ScaledSpec(this.host);
                int n = this.items[i].read(buffer, length, offset);
                offset += n;
                length -= n;
                byteRead += n;
            }
        }
        return byteRead;
    }

    @Override
    public final ScaleParams find(short index) {
        // -1, indexes at or past itemCount, and an empty list give null.
        if (index == -1 || index >= this.itemCount || this.items == null) {
            return null;
        }
        return this.items[index];
    }

    @Override
    public final void clear() {
        if (this.items != null) {
            this.items = null;
        }
    }

    @Override
    public final void setScale(float scaled1, float scaled2) {
        // the smaller of the two factors is applied
        if (!(scaled1 > scaled2)) {
            scaled2 = scaled1;
        }
        float f = scaled2;
        // Rescales only when the new factor differs from the stored one by 1% or more; e.g. 1.005
        // against 1.0 is skipped, 1.02 is applied.
        if (Math.abs(f / this.scale - 1.0) >= 0.01) {
            this.scale = f;
            for (int i = 0; i < this.itemCount; i++) {
                float minSize = this.items[i].getMinSize();
                float maxSize = this.items[i].getMaxSize();
                float scale = this.items[i].getStep();
                // Zero values are skipped, so they stay zero.
                if (minSize != 0.0f) {
                    this.items[i].setMinSize(minSize * f);
                }
                if (maxSize != 0.0f) {
                    this.items[i].setMaxSize(maxSize * f);
                }
                if (scale != 0.0f) {
                    this.items[i].setScale(scale * f);
                }
            }
        }
    }

    @Override
    public final int available() {
        // 4 for the count plus each spec's own size.
        int size = 4;
        for (int i = 0; i < this.itemCount; i++) {
            size += this.items[i].available();
        }
        return size;
    }
}
