/*
 * Holds a list of items; release() empties the list and then sets it to null.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.ItemHolderProvider;

import java.util.ArrayList;
import java.util.List;

public final class ItemHolder implements ItemHolderProvider
{
   protected List items = new ArrayList();

   @Override
   public final void release()
   {
      if (this.items != null)
      {
         this.items.clear();
         this.items = null;
      }
   }
}
