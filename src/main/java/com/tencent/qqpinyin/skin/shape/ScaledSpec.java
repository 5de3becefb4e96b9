/*
 * Parses a fixed 12-byte scale record: two shorts into scaleX and scaleY, then two ints into mode
 * and radius. The record is exposed through ScaleParams getters that keep the sign of a nonzero
 * value but lift a truncated magnitude of zero to ±1. The setters overwrite the same fields
 * directly.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

public final class ScaledSpec
  implements ScaleParams
{
  private ServiceLocator context;
  private float scaleX;
  private float scaleY;
  private int mode;
  private float radius;

  public ScaledSpec(ServiceLocator context)
  {
    this.context = context;
  }

  @Override
  public final float getMinSize() {
    float size = 0.0F;
    if (this.scaleX > 0.0F) {
      // A value truncating to 0 becomes 1, e.g. 0.4 gives 1.0 while 5 gives 5; exactly 0 stays 0.
      size = (short)(int)this.scaleX <= 0 ? 1.0F : this.scaleX;
    } else if (this.scaleX < 0.0F) {
      // The negative side mirrors this, e.g. -0.5 truncates to 0 and gives -1.0.
      size = (short)(int)this.scaleX >= 0 ? -1.0F : this.scaleX;
    }

    return size;
  }

  @Override
  public final int read(byte[] data, int length, int offset)
  {
    this.scaleX = ByteReader.readShort(data, offset);
    offset += 2;
    this.scaleY = ByteReader.readShort(data, offset);
    offset += 2;
    this.mode = ByteReader.readInt(data, offset);
    offset += 4;
    this.radius = ByteReader.readInt(data, offset);

    // The count is fixed at 12 whatever length is, matching available().
    return 12;
  }

  @Override
  public final void setMinSize(float minSize)
  {
    this.scaleX = minSize;
  }

  @Override
  public final float getMaxSize() {
    float size = 0.0F;
    // Same clamping as getMinSize, applied to scaleY.
    if (this.scaleY > 0.0F)
      size = (short)(int)this.scaleY <= 0 ? 1.0F : this.scaleY;
    else if (this.scaleY < 0.0F) {
      size = (short)(int)this.scaleY >= 0 ? -1.0F : this.scaleY;
    }

    return size;
  }

  @Override
  public final void setMaxSize(float maxSize)
  {
    this.scaleY = maxSize;
  }

  @Override
  public final int getSteps()
  {
    return this.mode;
  }

  @Override
  public final void setScale(float scale)
  {
    this.radius = scale;
  }

  @Override
  public final float getStep()
  {
    // Any radius truncating to zero or below yields 1, e.g. 0.5 or -3 both give 1.0, while 4 gives
    // 4.
    return (short)(int)this.radius <= 0 ? 1.0F : this.radius;
  }

  @Override
  public final int available()
  {
    return 12;
  }
}
