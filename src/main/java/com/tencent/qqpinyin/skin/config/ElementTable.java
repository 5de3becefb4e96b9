/*
 * Parses a list of drawable skin elements from bytes, choosing a concrete element class from a
 * leading short type code, and later rescales them as a group. read builds the list in stream
 * order, so each element's position is the index getElement expects. An unknown type code leaves a
 * null slot, which getElement returns and which setScale and available skip. The last applied
 * scale pair is stored, so each later setScale passes only the change ratio to the elements.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.shape.FillElement;
import com.tencent.qqpinyin.skin.shape.GroupElement;
import com.tencent.qqpinyin.skin.shape.ImageElement;
import com.tencent.qqpinyin.skin.shape.LineElement;
import com.tencent.qqpinyin.skin.shape.PathElement;
import com.tencent.qqpinyin.skin.shape.PolygonElement;
import com.tencent.qqpinyin.skin.shape.PolygonShape;
import com.tencent.qqpinyin.skin.shape.ShapeElement;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class ElementTable implements ElementList
{
   private List elements = new ArrayList();
   /**
    * Last applied horizontal scale; setScale divides the new factor by this one to get the ratio
    * it passes on.
    */
   private float scaleX = 1.0F;
   private float scaleY = 1.0F;
   private int count = 0;
   private int unused = 0;
   private ServiceLocator host;

   public ElementTable(ServiceLocator host)
   {
      this.host = host;
   }

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      // A count of 0 leaves the current list untouched and returns only the 4 count bytes.
      int size = 4;
      this.count = ByteReader.readInt(data, offset);
      int pos = offset + 4;
      // Bytes left after the count; each element's read receives this value, and it shrinks by
      // whatever that element consumed.
      int remaining = length - 4;
      if(this.count != 0)
      {
         if(this.elements != null) {
            this.elements.clear();
         } else {
            this.elements = new ArrayList();
         }

         size = 4;

         for(int i = 0; i < this.count; i++)
         {
            // the element type is peeked without advancing the position
            switch(ByteReader.readShort(data, pos))
            {
            case 0:
               this.elements.add(new FillElement(this.host));
               break;
            case 1:
               this.elements.add(new PolygonElement(this.host));
               break;
            case 2:
               this.elements.add(new LineElement(this.host));
               break;
            case 3:
               this.elements.add(new PolygonShape(this.host));
               break;
            case 4:
               this.elements.add(new ShapeElement(this.host));
               break;
            case 5:
               this.elements.add(new GroupElement(this.host));
               break;
            case 6:
               this.elements.add(new ImageElement(this.host));
               break;
            case 8:
               this.elements.add(new PathElement(this.host));
               break;
            default:
               // The null keeps list index i aligned with the element number. No bytes are
               // consumed for it, so the next element is parsed from the same position.
               this.elements.add(null);
               break;
            }

            // Each element's read returns the bytes it consumed, which advances pos and adds to
            // the returned total.
            if(this.elements.get(i) != null)
            {
               int read = ((ViewElement)this.elements.get(i)).read(data, remaining, pos);
               remaining -= read;
               pos += read;
               size += read;
            }
         }
      }

      return size;
   }

   @Override
   public final ViewElement getElement(int index)
   {
      ViewElement element = null;
      // Returns null after reset, for an index outside 0..count-1, or for a slot whose type code
      // was unknown.
      if(this.elements != null && index >= 0 && index < this.count && index != -1) {
         element = (ViewElement)this.elements.get(index);
      }

      return element;
   }

   @Override
   public final void reset()
   {
      if(this.elements != null) {
         this.elements.clear();
         this.elements = null;
      }

   }

   @Override
   public final void setScale(float newScaleX, float newScaleY)
   {
      // Example: going from scale 1.0 to 1.5 passes ratio 1.5 to each element, and a repeat call
      // with 1.5 then gives ratio 1.0 and changes nothing. When both ratios are within 1% of 1,
      // the call is ignored and the stored scale stays as it was.
      float ratioX = newScaleX / this.scaleX;
      float ratioY = newScaleY / this.scaleY;
      if(Math.abs(ratioX - 1.0) > 0.01 || Math.abs(ratioY - 1.0) > 0.01)
      {
         for(int i = 0; i < this.count; ++i)
         {
            if(this.elements.get(i) != null)
               ((ViewElement)this.elements.get(i)).setOffset(ratioX, ratioY);
         }

         this.scaleX = newScaleX;
         this.scaleY = newScaleY;
      }

   }

   @Override
   public final int available()
   {
      int size = 4;

      for(int i = 0; i < this.count; ++i)
      {
         // Each non-null element counts 4 bytes on top of its own available() size; null slots
         // count nothing.
         if(this.elements.get(i) != null)
            size = size + 4 + ((ViewElement)this.elements.get(i)).available();
      }

      return size;
   }
}
