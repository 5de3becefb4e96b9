/*
 * Growable byte store: write appends bytes at writeCount, and read hands them back from readCount
 * onward. clear resets both cursors, while rewind resets only the read cursor so the same bytes
 * can be read again.
 */
package com.tencent.qqpinyin.voicerecoapi;

public final class AudioBuffer {
	private byte[] buffer;
	private int readCount;
	private int writeCount;

	public AudioBuffer()  {
		this.buffer = new byte[1024 * 50];
		this.readCount = 0;
	}

	public final int read(byte[] data) {
		int i = 0;
		if ((data != null) && (data.length > 0)) {
			i = data.length;
			// Caps the copy at the unread bytes. With 10 written, 8 read and a 5-byte array, i
			// becomes 2, and a read on an empty buffer returns 0.
			if (i + this.readCount > this.writeCount) {
				i = this.writeCount - this.readCount;
			}
			System.arraycopy(this.buffer, this.readCount, data, 0, i);
			this.readCount += i;
		}
		return i;
	}

	public final void clear() {
		this.writeCount = 0;
		this.readCount = 0;
	}

	public final void write(byte[] data, int length) {
		if (data != null) {
			if ((data.length < 0) || (length < 0) || (length > data.length))
				throw new IndexOutOfBoundsException();
			if(length != 0) 
			{
				// k is the new write end. When it passes the capacity, the bytes already written
				// are copied into an array of max(2 × capacity, k) before appending.
				int k = writeCount + length;
				if(k > buffer.length)
				{
					// grow to at least double the capacity
					byte[] newBuffer = new byte[Math.max(buffer.length << 1, k)];
					System.arraycopy(buffer, 0, newBuffer, 0, writeCount);
					buffer = newBuffer;
				}
				System.arraycopy(data, 0, buffer, writeCount, length);
				writeCount = k;
			}
		}
	}

	public final void rewind() {
		this.readCount = 0;
	}

	public final int getWriteCount() {
		return this.writeCount;
	}

	public final int getReadCount() {
		return this.readCount;
	}

	public final boolean isEmpty() {
		return this.writeCount == this.readCount;
	}

	public final int available() {
		return this.writeCount - this.readCount;
	}
}
