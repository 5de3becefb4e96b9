/*
 * Base data source that reads nothing and reports zero bytes; subclasses such as PanelLayout
 * override both.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.DataSource;

public class SkinElement implements DataSource
{
   @Override
   public int read(byte[] data, int length, int offset)
   {
      return 0;
   }

   @Override
   public int available()
   {
      return 0;
   }
}
