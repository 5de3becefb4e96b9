/*
 * Numbers the shape kinds; QS_SHAPE_COUNT equals the count of real kinds.
 */
package com.tencent.qqpinyin.skin.shape;

public enum ShapeType
{
  QS_SHAPE_ROUNDRECT(0), QS_SHAPE_ELLIPSE(1), QS_SHAPE_COUNT(2);

  public final int value;

  private ShapeType(int value)
  {
    this.value = value;
  }
}
