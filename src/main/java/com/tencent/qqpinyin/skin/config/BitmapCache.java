/*
 * Keeps decoded bitmaps in a memory cache that charges each entry its pixel byte size and recycles
 * a bitmap once the cache removes it.
 */
package com.tencent.qqpinyin.skin.config;

import android.graphics.Bitmap;

import com.tencent.qqpinyin.util.MemoryCache;

final class BitmapCache extends MemoryCache
{
   final BitmapTable owner;

   BitmapCache(BitmapTable owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   protected final int sizeOf(Object value)
   {
      int size = 0;
      Bitmap bitmap = (Bitmap) value;
      if (bitmap != null)
      {
         // A bitmap 100 pixels tall with 400 row bytes counts as 40,000; a null value counts as 0.
         size = bitmap.getRowBytes() * bitmap.getHeight();
      }

      return size;
   }

   @Override
   protected final void entryRemoved(Object value)
   {
      Bitmap bitmap = (Bitmap) value;
      if (bitmap != null) {
         bitmap.recycle();
      }

   }
}
