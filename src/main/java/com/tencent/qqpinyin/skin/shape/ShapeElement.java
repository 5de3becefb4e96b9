package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * Element type tag 4, stored as a fixed 26-byte record. read consumes it and available reports the
 * same 26.
 */
public final class ShapeElement implements ViewElement
{
  private FloatRect brush;
  protected ServiceLocator context;
  protected float originX;
  protected float originY;
  protected int styleKey;
  protected int shapeType;
  protected int fillIndex;
  protected int borderIndex;
  protected int overlayIndex;
  protected int elementType;

  public ShapeElement(ServiceLocator paramServiceLocator)
  {
    this.brush = new FloatRect();
    this.context = paramServiceLocator;
    this.elementType = 4;
    this.fillIndex = -1;
    this.borderIndex = -1;
    this.overlayIndex = -1;
    // Defaults until read runs: QS_SHAPE_COUNT (2) is one past the last real shape, and the
    // indices start at -1, below any list position.
    this.shapeType = ((short)ShapeType.QS_SHAPE_COUNT.value);
  }

  @Override
  public final int getIndex() {
    return 4;
  }

  @Override
  public final int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    // paramInt1 is the number of bytes available. With fewer than 26, nothing is consumed, 0 is
    // returned and every field keeps its previous value.
    if ((paramArrayOfByte == null) || (paramInt1 < 26))
    {
      return 0;
    }

    // Layout from paramInt2: short, short, int, int, int, float, float, short, so 2+2+4+4+4+4+4+2
    // = 26 bytes.
    this.elementType = ByteReader.readShort(paramArrayOfByte, paramInt2);
    int i = paramInt2 + 2;
    this.styleKey = ByteReader.readShort(paramArrayOfByte, i);
    i += 2;
    this.fillIndex = ByteReader.readInt(paramArrayOfByte, i);
    i += 4;
    this.borderIndex = ByteReader.readInt(paramArrayOfByte, i);
    i += 4;
    this.overlayIndex = ByteReader.readInt(paramArrayOfByte, i);
    i += 4;
    this.originX = ByteReader.readFloat(paramArrayOfByte, i);
    i += 4;
    this.originY = ByteReader.readFloat(paramArrayOfByte, i);
    i += 4;
    this.shapeType = ByteReader.readShort(paramArrayOfByte, i);

    return 26;
  }

  @Override
  public final void setOffset(float paramFloat1, float paramFloat2)
  {
    this.originY *= paramFloat2;
    this.originX *= paramFloat2;
  }

  @Override
  public final boolean draw(Painter paramPainter, FloatRect paramFloatRect, Object paramObject)
  {
    ScaleParams localScaleParams = this.context.getResources().getScaleParamsTable().find((short)this.styleKey);
    if (localScaleParams != null) {
      paramPainter.drawGlow(localScaleParams.getMinSize(), localScaleParams.getMaxSize(), localScaleParams.getSteps(), localScaleParams.getStep());
    }

    // paramObject must be an ElementList, otherwise this cast throws ClassCastException.
    ElementList localElementList = (ElementList)paramObject;
    ViewElement viewElement = localElementList.getElement(this.overlayIndex);

    // The fill is only painted when there is no overlay element or the overlay did not draw itself.
    // The overlay is the image child and gets the image provider, as in GroupElement and PathElement.
    if (viewElement == null?true:!viewElement.draw(paramPainter, paramFloatRect, this.context.getResources().getImageProvider()))
    {
      ViewElement localObject1 = localElementList.getElement(this.fillIndex);
      // The origin is truncated toward zero, e.g. 3.7 becomes 3 and -3.7 becomes -3.
      Point2 localObject2 = new Point2((int)this.originX, (int)this.originY);

      if (localObject1 != null) {
        // Index 0 is a fill element and index 1 a polygon element. An element of any other kind
        // paints no fill.
        if (localObject1.getIndex() == 0) {
          FillElement localFillElement = (FillElement)localObject1;
          if(localFillElement != null)
          {
            localFillElement.getStyle();
            int j = localFillElement.getBrushId();
            paramPainter.setColor(j);
            paramPainter.setShadow(paramFloatRect, localObject2.x, localObject2.y);
          }
        }
        else if (localObject1.getIndex() == 1)
        {
          PolygonElement localPolygonElement = (PolygonElement)localObject1;
          if (localPolygonElement != null)
          {
            int[] arrayOfInt = localPolygonElement.getIndices();
            float[] arrayOfFloat = localPolygonElement.getWeights();
            // Two equal indices also set an alpha and shadow. The radial gradient is drawn in
            // either case.
            if ((arrayOfInt.length == 2) && (arrayOfInt[0] == arrayOfInt[1])) {
              paramPainter.setAlpha(arrayOfInt[0]);
              paramPainter.setShadow(paramFloatRect, localObject2.x, localObject2.y);
            }
            paramPainter.drawRadialGradient(paramFloatRect, arrayOfInt, arrayOfFloat, localObject2.x, localObject2.y);
          }
        }
      }
    }

    // The border is drawn whether or not the overlay drew. A non-null element at borderIndex that
    // is not a LineElement throws ClassCastException here.
    LineElement localObject1a = (LineElement)localElementList.getElement(this.borderIndex);

    if (localObject1a != null)
    {
      LineElement localObject2a = localObject1a;

      int k = localObject2a.getPenStyle();
      int m = localObject2a.getColor();
      int n = localObject2a.getWidth();
      int i1 = localObject2a.getLayer();
      paramPainter.setClip(k, m, n, i1);
      paramPainter.lineTo(paramFloatRect, this.originX, this.originY);
    }
    // Always reports success, even when nothing was painted.
    return true;
  }

  @Override
  public final int getSize()
  {
    return this.styleKey;
  }

  public final int getFillIndex()
  {
    return this.fillIndex;
  }

  public final int getBorderIndex()
  {
    return this.borderIndex;
  }

  @Override
  public final int available()
  {
    return 26;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof ShapeElement))
      return false;
    ShapeElement localShapeElement = (ShapeElement)paramObject;
    // styleKey and context take no part in equality.
    return (this.fillIndex == localShapeElement.fillIndex) && (this.borderIndex == localShapeElement.borderIndex) && (this.originY == localShapeElement.originY) && (this.originX == localShapeElement.originX) && (this.shapeType == localShapeElement.shapeType) && (this.overlayIndex == localShapeElement.overlayIndex) && (this.elementType == localShapeElement.elementType);
  }

  public final float getOriginX() {
    return this.originX;
  }
  public final float getOriginY() {
    return this.originY;
  }
}
