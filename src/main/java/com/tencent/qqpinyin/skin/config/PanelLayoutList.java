/*
 * Reads a count followed by that many panel layouts, each parsed from where the previous one
 * ended, and keeps them for size reporting and release. reset() must run before read, because read
 * clears a list it expects to already exist.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.Observer;
import com.tencent.qqpinyin.skin.api.Refreshable;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class PanelLayoutList implements Observer
{
   protected List layouts;
   int count = 0;
   ServiceLocator host;

   public PanelLayoutList(ServiceLocator host)
   {
      this.host = host;
   }

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      int size = 0;
      this.layouts.clear();
      // With a length under 2, nothing is parsed and 0 is returned.
      if (length >= 2) {
         this.count = ByteReader.readInt(data, offset);
         size = 4;

         for (int i = 0; i < this.count; i++) {
            this.layouts.add(new PanelLayout(this.host));
            // Each layout receives the length still left and the offset just past everything read
            // so far.
            size += ((Refreshable) this.layouts.get(i)).read(data, length - size, offset + size);
         }
      }

      return size;
   }

   public final void reset()
   {
      this.layouts = new ArrayList();
   }

   /**
    * Calls refresh on each layout to free its arrays, then drops the list; reset() is needed again
    * before another read.
    */
   public final void release()
   {
      if (this.layouts != null)
      {
         for (int i = 0; i < this.layouts.size(); ++i)
         {
            ((Refreshable) this.layouts.get(i)).refresh();
         }

         this.layouts.clear();
         this.layouts = null;
      }
   }

   @Override
   public final int available()
   {
      int size = 4;

      for (int i = 0; i < this.count; ++i)
      {
         size += ((Refreshable) this.layouts.get(i)).available();
      }

      return size;
   }
}
