/*
 * Reads a polygon-style line element from a byte buffer. The LineElement base parses its own
 * fields first, then a fixed 12-byte tail of sides, angle and two spans follows. available()
 * reports the same combined size, so callers can step past the record. equals compares the base
 * line fields together with this tail.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

public final class PolygonShape extends LineElement
{
  /**
   * Stays 3 until a read() with enough bytes replaces it.
   */
  protected int sides = 3;
  protected int angle;
  protected int spanX = 0;
  protected int spanY = 0;

  public PolygonShape(ServiceLocator context) { super(context); }

  @Override
  public final int getIndex() {
    return 3;
  }

  @Override
  public final int read(byte[] data, int length, int offset)
  {
    int baseLength = super.read(data, length, offset);
    // If length is below the base size plus 12, only the base count is returned and the four
    // polygon fields keep their previous values.
    int fullLength = super.available() + 12;
    if ((data == null) || (length < fullLength)) {
      return baseLength;
    }
    offset += baseLength;
    // Tail layout is short sides, short angle, int spanX, int spanY, so 2+2+4+4 = 12 bytes.
    this.sides = ByteReader.readShort(data, offset);
    offset += 2;
    this.angle = ByteReader.readShort(data, offset);
    offset += 2;
    this.spanX = ByteReader.readInt(data, offset);
    offset += 4;
    this.spanY = ByteReader.readInt(data, offset);

    // Returns the full length, which matches offset's advance only when super.read consumed
    // exactly super.available() bytes.
    return fullLength;
  }

  @Override
  public final int available()
  {
    return super.available() + 12;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other)
      return true;
    if (!(other instanceof PolygonShape))
      return false;
    PolygonShape shape = (PolygonShape)other;
    // angle is compared along with the other fields.
    return (this.width == shape.width) && (this.color == shape.color) && (this.spanX == shape.spanX) && (this.spanY == shape.spanY) && (this.penStyle == shape.penStyle) && (this.sides == shape.sides) && (this.closed == shape.closed) && (this.angle == shape.angle);
  }
}
