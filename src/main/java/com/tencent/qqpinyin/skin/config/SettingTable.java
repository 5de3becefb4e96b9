/*
 * Holds integer skin settings indexed by SettingKey values. The slide mode and click interval have
 * defaults until read replaces the array with values from skin bytes.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.SettingKey;
import com.tencent.qqpinyin.skin.api.SettingsReader;
import com.tencent.qqpinyin.skin.api.SlideMode;
import com.tencent.qqpinyin.util.ByteReader;

public final class SettingTable implements SettingsReader
{
   private int count;
   private int[] values;

   public SettingTable()
   {
      this.count = SettingKey.QS_SETTING_COUNT.value;
      this.values = new int[this.count];
      this.values[SettingKey.QS_SETTING_SLIDE_TYPE.value] = SlideMode.QS_SLIDE_HOLD.value;
      this.values[SettingKey.QS_SETTING_CLICK_INTERVAL.value] = 50;
   }

   @Override
   public final int getSetting(SettingKey key)
   {
      // Returns -1 for keys at or past count, so a shorter table read from data gives -1 for the
      // later keys.
      return key.value < this.count && this.values != null ? this.values[key.value] : -1;
   }

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      int newCount = ByteReader.readInt(data, offset);
      // The table needs a 4-byte count plus 4 bytes per value; for example, a count of 3 needs 16
      // bytes. When data is null or too short, the table is left unchanged and 4 is returned.
      int size = (newCount + 1) * 4;
      if (data != null && length >= size)
      {
         this.count = newCount;
         int pos = offset + 4;
         if (length < size)
         {
            size = 4;
         }
         else if (this.count > 0)
         {
            // A new array replaces the defaults, so the slide type and click interval then come
            // only from the data.
            this.values = new int[this.count];

            for (int i = 0; i < this.count; i++)
            {
               this.values[i] = ByteReader.readInt(data, pos);
               pos += 4;
            }
         }
      }
      else
      {
         size = 4;
      }

      return size;
   }

   @Override
   public final int available()
   {
      return (this.count + 1) * 4;
   }
}
