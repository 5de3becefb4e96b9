/*
 * Holds a shape record from a fixed 26-byte layout: a style key, indices of fill, border and
 * overlay elements in a shared element list, an origin and a shape type. draw first looks up scale
 * parameters by style key to paint a glow. It then resolves the indices against the ElementList
 * passed as data. The overlay draws first, the fill (solid colour or radial gradient) is the
 * fallback, and the border is stroked afterwards in every case.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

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

  public ShapeElement(ServiceLocator context)
  {
    this.brush = new FloatRect();
    this.context = context;
    this.elementType = 4;
    // The three indices start at -1 and keep it until read() succeeds.
    this.fillIndex = -1;
    this.borderIndex = -1;
    this.overlayIndex = -1;
    // Defaults to QS_SHAPE_COUNT (2), a value past the two concrete shape kinds.
    this.shapeType = ((short)ShapeType.QS_SHAPE_COUNT.value);
  }

  @Override
  public final int getIndex() {
    return 4;
  }

  @Override
  public final int read(byte[] data, int length, int offset)
  {
    // length is the number of bytes available. With fewer than 26, nothing is consumed, 0 is
    // returned and every field keeps its previous value.
    if ((data == null) || (length < 26))
    {
      return 0;
    }

    // Layout from offset: short, short, int, int, int, float, float, short, so 2+2+4+4+4+4+4+2
    // = 26 bytes.
    this.elementType = ByteReader.readShort(data, offset);
    int pos = offset + 2;
    this.styleKey = ByteReader.readShort(data, pos);
    pos += 2;
    this.fillIndex = ByteReader.readInt(data, pos);
    pos += 4;
    this.borderIndex = ByteReader.readInt(data, pos);
    pos += 4;
    this.overlayIndex = ByteReader.readInt(data, pos);
    pos += 4;
    this.originX = ByteReader.readFloat(data, pos);
    pos += 4;
    this.originY = ByteReader.readFloat(data, pos);
    pos += 4;
    this.shapeType = ByteReader.readShort(data, pos);

    return 26;
  }

  @Override
  public final void setOffset(float xOffset, float yOffset)
  {
    // Scales the stored origin in place, so each call compounds on the result of earlier calls.
    this.originY *= yOffset;
    this.originX *= yOffset;
  }

  @Override
  public final boolean draw(Painter painter, FloatRect rect, Object data)
  {
    // The key is narrowed to short for the lookup; when no entry is found, the glow is skipped and
    // drawing continues.
    ScaleParams scaleParams = this.context.getResources().getScaleParamsTable().find((short)this.styleKey);
    if (scaleParams != null) {
      painter.drawGlow(scaleParams.getMinSize(), scaleParams.getMaxSize(), scaleParams.getSteps(), scaleParams.getStep());
    }

    // data must be an ElementList, otherwise this cast throws ClassCastException.
    ElementList elements = (ElementList)data;
    ViewElement viewElement = elements.getElement(this.overlayIndex);

    // The fill is only painted when there is no overlay element or the overlay did not draw itself.
    // The overlay is the image child and gets the image provider, as in GroupElement and PathElement.
    if (viewElement == null?true:!viewElement.draw(painter, rect, this.context.getResources().getImageProvider()))
    {
      ViewElement fillElement = elements.getElement(this.fillIndex);
      // Coordinates truncate toward zero, e.g. 3.7 becomes 3.
      Point2 origin = new Point2((int)this.originX, (int)this.originY);

      if (fillElement != null) {
        // Dispatches on element kind: 0 is a solid FillElement, 1 is a PolygonElement gradient;
        // any other kind paints no fill.
        if (fillElement.getIndex() == 0) {
          FillElement fill = (FillElement)fillElement;
          if(fill != null)
          {
            fill.getStyle();
            painter.setColor(fill.getBrushId());
            painter.setShadow(rect, origin.x, origin.y);
          }
        }
        else if (fillElement.getIndex() == 1)
        {
          PolygonElement polygon = (PolygonElement)fillElement;
          if (polygon != null)
          {
            int[] indices = polygon.getIndices();
            float[] weights = polygon.getWeights();
            // With exactly two equal entries, e.g. {5, 5}, alpha is set to 5 and a shadow is added
            // first; the gradient is drawn either way.
            if ((indices.length == 2) && (indices[0] == indices[1])) {
              painter.setAlpha(indices[0]);
              painter.setShadow(rect, origin.x, origin.y);
            }
            painter.drawRadialGradient(rect, indices, weights, origin.x, origin.y);
          }
        }
      }
    }

    // A null element passes the cast, but a non-null element that is not a LineElement throws
    // ClassCastException. The border runs whether or not the overlay drew.
    LineElement border = (LineElement)elements.getElement(this.borderIndex);

    if (border != null)
    {
      int penStyle = border.getPenStyle();
      int color = border.getColor();
      int width = border.getWidth();
      int layer = border.getLayer();
      painter.setClip(penStyle, color, width, layer);
      painter.lineTo(rect, this.originX, this.originY);
    }
    // Reports success unconditionally, even when no part was found.
    return true;
  }

  @Override
  public final int getSize()
  {
    // Returns the style key, the same key draw uses for the scale-parameter lookup.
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
  public final boolean equals(Object other)
  {
    if (this == other)
      return true;
    if (!(other instanceof ShapeElement))
      return false;
    ShapeElement shape = (ShapeElement)other;
    // styleKey is not compared, so two elements differing only in style key are equal.
    return (this.fillIndex == shape.fillIndex) && (this.borderIndex == shape.borderIndex) && (this.originY == shape.originY) && (this.originX == shape.originX) && (this.shapeType == shape.shapeType) && (this.overlayIndex == shape.overlayIndex) && (this.elementType == shape.elementType);
  }

  public final float getOriginX() {
    return this.originX;
  }
  public final float getOriginY() {
    return this.originY;
  }
}
