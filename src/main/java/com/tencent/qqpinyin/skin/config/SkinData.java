/*
 * Owns the skin's resource tables and reads them from one byte stream. init creates each table,
 * and the bitmap table gets the string table for its lookups. read then parses the string, style,
 * element, font, bitmap and scale tables back to back, each one starting at the offset where the
 * previous one stopped. release tears the tables down and nulls them, and available sums their
 * sizes through the host rather than through these fields.
 */
package com.tencent.qqpinyin.skin.config;

import android.content.Context;

import com.tencent.qqpinyin.skin.api.DictionaryStore;
import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.FontProvider;
import com.tencent.qqpinyin.skin.api.ImageProvider;
import com.tencent.qqpinyin.skin.api.ItemHolderProvider;
import com.tencent.qqpinyin.skin.api.ScaleList;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinResources;
import com.tencent.qqpinyin.skin.api.TokenStore;

public final class SkinData implements SkinResources
{
   public DictionaryStore keyTable;
   public ImageProvider bitmapTable;
   public TokenStore symbolTable;
   public ElementList elementTable;
   public ItemHolderProvider itemHolder;
   public FontProvider fontTable;
   public ScaleList gridTable;
   private ServiceLocator host;

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      // init must have run first. The call order is the stream order, so reordering these calls
      // would misalign every later table.
      int size = this.keyTable.read(data, length, offset);
      size += this.symbolTable.read(data, length - size, offset + size);
      size += this.elementTable.read(data, length - size, offset + size);
      size += this.fontTable.read(data, length - size, offset + size);
      size += this.bitmapTable.read(data, length - size, offset + size);
      // The last table's size is added only to the returned value, which is the total number of
      // bytes consumed.
      return size + this.gridTable.read(data, length - size, offset + size);
   }

   /**
    * Each table is torn down by its own call and then set to null, so a released SkinData needs
    * init again before read.
    */
   public final void release()
   {
      if(this.keyTable != null) {
         this.keyTable.clear();
         this.keyTable = null;
      }

      if(this.bitmapTable != null) {
         // recycle also clears the string store the bitmap table received in init, and evicts its
         // cached bitmaps.
         this.bitmapTable.recycle();
         this.bitmapTable = null;
      }

      if(this.itemHolder != null) {
         this.itemHolder.release();
         this.itemHolder = null;
      }

      if(this.symbolTable != null) {
         this.symbolTable.clear();
         this.symbolTable = null;
      }

      if(this.elementTable != null) {
         this.elementTable.reset();
         this.elementTable = null;
      }

      if(this.fontTable != null) {
         this.fontTable.clear();
         this.fontTable = null;
      }

      if(this.gridTable != null) {
         this.gridTable.clear();
         this.gridTable = null;
      }

   }

   public final boolean init(ServiceLocator host, Context context)
   {
      this.host = host;
      // The FontTable constructor loads typefaces from the skin folder and the assets, so init
      // does file work.
      this.fontTable = new FontTable(this.host, context);

      this.keyTable = new StringTable();
      this.bitmapTable = new BitmapTable(this.keyTable, context);
      this.symbolTable = new ElementTable2(this.host);
      this.itemHolder = new ItemHolder();
      this.elementTable = new ElementTable(this.host);
      this.gridTable = new ItemList(this.host);
      // Each field has just been given a new object, so this is true whenever init returns
      // normally.
      return this.fontTable != null && this.keyTable != null && this.bitmapTable != null && this.symbolTable != null && this.itemHolder != null && this.elementTable != null && this.gridTable != null;
   }

   @Override
   public final FontProvider getFonts()
   {
      return this.fontTable;
   }

   @Override
   public final ImageProvider getImageProvider()
   {
      return this.bitmapTable;
   }

   @Override
   public final ElementList getElements()
   {
      return this.elementTable;
   }

   @Override
   public final int available()
   {
      // Sizes come from the host's resources, so they are this object's totals only when the host
      // returns this SkinData.
      return this.host.getResources().getStrings().available()
            + this.host.getResources().getStyles().available()
            + this.host.getResources().getElements().available()
            + this.host.getResources().getFonts().available()
            + this.host.getResources().getImageProvider().available()
            + this.host.getResources().getScaleParamsTable().available();
   }

   @Override
   public final DictionaryStore getStrings()
   {
      return this.keyTable;
   }

   @Override
   public final TokenStore getStyles()
   {
      return this.symbolTable;
   }

   @Override
   public final ScaleList getScaleParamsTable()
   {
      return this.gridTable;
   }
}
