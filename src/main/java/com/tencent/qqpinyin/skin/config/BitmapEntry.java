/*
 * Pairs a resource id read from skin data with an optional bitmap.
 */
package com.tencent.qqpinyin.skin.config;

import android.graphics.Bitmap;

final class BitmapEntry
{
   int resourceId;
   Bitmap bitmap;
   final BitmapTable owner;

   BitmapEntry(BitmapTable owner)
   {
      this.owner = owner;
   }
}
