/*
 * Reads a table of bitmap resource ids from skin bytes and serves skin images by file name. read
 * fills the entries, getCount maps a table index to its resource id, and loadBitmap decodes files
 * under the skin directory through a cache sized by pixel bytes. recycle drops the entries, clears
 * the shared string store and empties the cache, while clear only empties the cache.
 */
package com.tencent.qqpinyin.skin.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqpinyin.skin.api.DictionaryStore;
import com.tencent.qqpinyin.skin.api.ImageProvider;
import com.tencent.qqpinyin.skin.platform.ImeController;
import com.tencent.qqpinyin.util.ByteReader;
import com.tencent.qqpinyin.util.MemoryCache;

import java.io.File;

public final class BitmapTable implements ImageProvider
{
   protected int count;
   protected BitmapEntry[] entries;
   protected DictionaryStore resources;
   protected Context context;
   private MemoryCache cache;

   public BitmapTable(DictionaryStore resources, Context context)
   {
      this.resources = resources;
      this.context = context;
      this.cache = new BitmapCache(this);
   }

   // 通过位图表名的索引获取绘图资源id
   @Override
   public final int getCount(int index)
   {
      // Returns -1 when nothing has been read, or when the index is -1 or at or past count.
      int bitmapId = -1;
      if (this.entries != null && index != -1 && index < this.count)
      {
         bitmapId = this.entries[index].resourceId;
      }

      return bitmapId;
   }

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      int size = 4;
      this.count = ByteReader.readInt(data, offset);
      // The count is reset to 0 when it is negative or when the bytes after the 4-byte count
      // cannot hold that many 4-byte ids. For example, 20 bytes after offset leave room for
      // (20-4)/4 = 4 ids.
      if (this.count < 0 || this.count > (data.length - offset - 4) / 4)
      {
         this.count = 0;
      }

      if (this.count != 0)
      {
         this.entries = new BitmapEntry[this.count];
         size = 4;
         int pos = offset + 4;

         for (int i = 0; i < this.count; i++)
         {
            this.entries[i] = new BitmapEntry(this);
            this.entries[i].resourceId = ByteReader.readInt(data, pos);
            int resourceId = this.entries[i].resourceId;
            Bitmap bitmap = this.entries[i].bitmap;
            boolean valid = this.resources != null && bitmap != null && this.resources.getString(resourceId) != null;

            if (!valid)
            {
               this.entries[i].bitmap = null;
            }

            // Each entry takes exactly 4 bytes, so the returned size is 4 + 4 × count, which
            // matches available().
            pos += 4;
            size += 4;
         }
      }

      return size;
   }

   @Override
   public final Bitmap loadBitmap(String name) {
      // A cache hit returns at once. On a miss the file is decoded only if it exists, and a null
      // decode result is not cached, so it is tried again on the next call.
      Bitmap bitmap = (Bitmap) this.cache.get(name);
      if (bitmap == null && new File(ImeController.skinDir + name).exists())
      {
         bitmap = BitmapFactory.decodeFile(ImeController.skinDir + name);
         if (bitmap != null)
         {
            this.cache.put(name, bitmap);
         }
      }

      return bitmap;
   }

   @Override
   public final void clear()
   {
      if (this.cache != null && this.cache.size() > 0)
      {
         this.cache.evictAll();
      }

   }

   @Override
   public final void recycle()
   {
      this.entries = null;
      if (this.resources != null)
      {
         this.resources.clear();
         this.resources = null;
      }

      if (this.cache != null && this.cache.size() > 0)
      {
         this.cache.evictAll();
      }

   }

   @Override
   public final int available()
   {
      return this.count * 4 + 4;
   }
}
