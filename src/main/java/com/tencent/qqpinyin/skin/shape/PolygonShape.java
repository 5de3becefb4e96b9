package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * Extends the LineElement record with 12 bytes: short sides, short angle, int spanX, int spanY.
 */
public final class PolygonShape extends LineElement
{
  /**
   * These defaults remain when the extension is absent.
   */
  protected int sides = 3;
  protected int angle;
  protected int spanX = 0;
  protected int spanY = 0;

  public PolygonShape(ServiceLocator paramServiceLocator) { super(paramServiceLocator); }

  @Override
  public final int getIndex() {
    return 3;
  }

  @Override
  public final int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    int i = super.read(paramArrayOfByte, paramInt1, paramInt2);
    int j = super.available() + 12;
    // super.read always runs first. If the extension does not fit, only the base byte count is
    // returned and the polygon fields keep their values.
    if ((paramArrayOfByte == null) || (paramInt1 < j)) {
      return i;
    }
    // The extension starts right after the bytes consumed by super.read.
    paramInt2 += i;
    this.sides = ByteReader.readShort(paramArrayOfByte, paramInt2);
    paramInt2 += 2;
    this.angle = ByteReader.readShort(paramArrayOfByte, paramInt2);
    paramInt2 += 2;
    this.spanX = ByteReader.readInt(paramArrayOfByte, paramInt2);
    paramInt2 += 4;
    this.spanY = ByteReader.readInt(paramArrayOfByte, paramInt2);

    // Returns the full length, which matches paramInt2's advance only when super.read consumed
    // exactly super.available() bytes.
    return j;
  }

  @Override
  public final int available()
  {
    return super.available() + 12;
  }

  @Override
  public final boolean equals(Object paramObject) {
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof PolygonShape))
      return false;
    PolygonShape localPolygonShape = (PolygonShape)paramObject;
    // angle is compared along with the other fields.
    return (this.width == localPolygonShape.width) && (this.color == localPolygonShape.color) && (this.spanX == localPolygonShape.spanX) && (this.spanY == localPolygonShape.spanY) && (this.penStyle == localPolygonShape.penStyle) && (this.sides == localPolygonShape.sides) && (this.closed == localPolygonShape.closed) && (this.angle == localPolygonShape.angle);
  }
}
