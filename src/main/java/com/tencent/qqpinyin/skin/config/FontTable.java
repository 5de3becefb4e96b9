/*
 * Holds the skin's font styles and named typefaces. read parses a count followed by that many
 * text-element styles, getFontIndex finds a matching style or appends it, and setScale resizes
 * every style by the change in the smaller scale factor. The constructor loads typefaces once and
 * stores them under fixed names for getTypeface. They are an indicator font from the skin folder,
 * if it loads, and an icon font from the app assets.
 */
package com.tencent.qqpinyin.skin.config;

import android.content.Context;
import android.graphics.Typeface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.skin.api.FontProvider;
import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.shape.TextElement;
import com.tencent.qqpinyin.util.ByteReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FontTable implements FontProvider
{
   private int count = 0;    // 字体信息结构的个数
   private List entries = new ArrayList(); // 字体信息结构数组
   private float scale = 1.0F;
   private HashMap fonts = new HashMap();
   private ServiceLocator host;
   public Typeface iconTypeface;

   @Override
   public final int getFontIndex(FontStyle style)
   {
      // Linear search with FontStyle.equals. When nothing matches, the style is appended and its
      // new index count-1 is returned, so later calls with an equal style return that same index.
      int index;
      for (index = 0; index < this.count; index++)
      {
         if (((FontStyle) this.entries.get(index)).equals(style))
         {
            return index;
         }
      }

      this.entries.add(style);
      ++this.count;
      index = this.count - 1;
      return index;
   }

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      // When the count is 0 or less, entries are left as they were and 4 is returned; otherwise
      // entries is replaced by a new list.
      this.count = ByteReader.readInt(data, offset);
      int size;
      if (this.count > 0)
      {
         this.entries = new ArrayList();
         int remaining = length - 4;
         int pos = offset + 4;
         size = 4;

         for (int i = 0; i < this.count; i++)
         {
            // Each style is parsed as a TextElement, and setScale later relies on this when it
            // casts the entries back.
            this.entries.add(new TextElement(this.host));
            int read = ((FontStyle) this.entries.get(i)).read(data, remaining, pos);
            pos += read;
            remaining -= read;
            size += read;
         }
      }
      else
      {
         size = 4;
      }

      return size;
   }

   @Override
   public final Typeface getTypeface(String name)
   {
      // Returns null both for unknown names and for names mapped to null.
      if (this.fonts.containsKey(name))
      {
         Typeface typeface = (Typeface) this.fonts.get(name);
         if (typeface != null)
         {
            return typeface;
         }
      }
      return null;
   }

   @Override
   public final FontStyle getFont(int index)
   {
      return index != -1 && index < this.count && this.entries != null ? (FontStyle) this.entries.get(index) : null;
   }

   @Override
   public final void clear()
   {
      if (this.entries != null)
      {
         this.entries.clear();
         this.entries = null;
      }

      if (this.fonts != null)
      {
         this.fonts.clear();
         this.fonts = null;
      }

      this.iconTypeface = null;
   }

   @Override
   public final void setScale(float scaleX, float scaleY)
   {
      // the smaller of the two factors is used
      float newScale = scaleX > scaleY ? scaleY : scaleX;

      // Example: from scale 1.0, setScale(2.0, 1.5) uses 1.5, giving ratio 1.5, so every text size
      // and text scale is multiplied by 1.5. Changes under 1% are ignored and the stored scale is
      // kept.
      float ratio = newScale / this.scale;
      if (Math.abs(ratio - 1.0) >= 0.01 && this.entries != null)
      {
         this.scale = newScale;

         for (int i = 0; i < this.entries.size(); ++i)
         {
            TextElement element = (TextElement) this.entries.get(i);
            element.setSize(element.getSize() * ratio);
            element.setScale(element.getScale() * ratio);
         }
      }
   }

   @Override
   public final int available()
   {
      int size = 4;

      // The total is the 4-byte count plus each style's own available() size.
      for (int i = 0; i < this.count; ++i)
      {
         size += ((FontStyle) this.entries.get(i)).available();
      }

      return size;
   }

   public FontTable(ServiceLocator host, Context context)
   {
      this.host = host;
      // The indicator font path is the skin-folder string resource plus a fixed file name. If
      // loading fails, the exception is printed and the QSIndicator name stays unmapped.
      File file = new File(context.getString(R.string.skin_file_folder) + "/QSIndicator.ttf");
      Typeface typeface = null;
      if (context != null)
      {
         try
         {
            typeface = Typeface.createFromFile(file);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      if (typeface != null)
      {
         this.fonts.put("QSIndicator", typeface);
      }

      // The icon font is also kept in iconTypeface for direct use; clear() nulls both this field
      // and the name map.
      this.iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/QSIcon.ttf");
      if (this.iconTypeface != null)
      {
         this.fonts.put("QSIcon", this.iconTypeface);
      }
   }
}
