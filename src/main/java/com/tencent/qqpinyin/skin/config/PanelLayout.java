/*
 * Parses one panel layout from skin bytes. The data holds a name index into the string table and
 * eight counts, then arrays of keys, rectangles, floats, points, sizes, orders and bindings, and
 * finally a list of typed controls. read must take the sections in exactly this order, because
 * each section starts where the previous one ended. available() rebuilds the same byte total from
 * the counts plus each control's own size. equals compares layouts by the names they look up
 * through the host's string table. refresh frees the key, rectangle, float, point and size lists.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Refreshable;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.control.ButtonControl2;
import com.tencent.qqpinyin.skin.control.DualButtonControl;
import com.tencent.qqpinyin.skin.control.DualGridControl;
import com.tencent.qqpinyin.skin.control.FilterControl;
import com.tencent.qqpinyin.skin.control.GridControl;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.control.MultiButton;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.StaticTextControl;
import com.tencent.qqpinyin.skin.control.SymbolPanel;
import com.tencent.qqpinyin.skin.control.TabletPanel;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class PanelLayout extends SkinElement implements Refreshable
{
   public static final int SMALL_SIZE = 4;
   public static final int LARGE_SIZE = 16;
   private int nameIndex = 0;// 布局名称字符串在字符串表里的索引号
   private int keyCount = 0;// 按钮个数
   private int rectCount = 0;// 矩形数
   private int pointCount = 0;// 点数
   private int flagCount = 0;// Flag（浮点数）个数
   private int sizeCount = 0;// 尺寸数组个数

   private int orderCount = 0;// 界面默认的编排尺寸数
   private int bindingCount = 0;// 视图类型绑定数组的个数

   private int controlCount = 0;// 控制器数
   private List keys = new ArrayList();// 按键动作（定义）数组
   private List rects = new ArrayList();// 矩形数组
   private List flags = new ArrayList();// 浮点数数组
   private List points = new ArrayList();// 点坐标数组
   private List sizes = new ArrayList();// 尺寸示例数组

   private List orders = new ArrayList();// 视图类型对应的默认尺寸示例的索引
   private List bindings = new ArrayList();// 视图类型绑定数组
   private List controls = new ArrayList();// 控制器数组
   private int defaultGapX = 10;
   private int defaultGapY = 10;
   private int defaultGapZ = 10;
   private int defaultInsetX = 5;
   private int defaultInsetY = 5;// 默认间隙和外边距

   ServiceLocator host;

   public PanelLayout(ServiceLocator host)
   {
      this.host = host;
   }

   /**
    * Resolves nameIndex through the host's resources and their string table, so those must be set
    * up before equals is called.
    */
   private String lookupName()
   {
      return this.host.getResources().getStrings().getString(this.nameIndex);
   }

   @Override
   public final int read(byte[] data, int length, int offset)
   {
      // The header is a 4-byte name index followed by eight 2-byte counts, 20 bytes in all; after
      // it, pos points at the first key.
      this.nameIndex = ByteReader.readInt(data, offset);
      int pos = offset + 4;
      this.keyCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.rectCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.pointCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.flagCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.sizeCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.orderCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.bindingCount = ByteReader.readShort(data, pos);
      pos += 2;
      this.controlCount = ByteReader.readShort(data, pos);
      pos += 2;
      // the returned size counts a 20-byte header
      int size;
      if (this.keyCount > 0)
      {
         for (int i = 0; i < this.keyCount; i++)
         {
            this.keys.add(Integer.valueOf(ByteReader.readInt(data, pos)));
            pos += 4;
         }

         // Example: 3 keys give 20 + 3×4 = 32 bytes so far.
         size = this.keyCount * 4 + 20;
      }
      else
      {
         size = 20;
      }

      if (this.rectCount > 0)
      {
         for (int i = 0; i < this.rectCount; i++)
         {
            this.rects.add(ByteReader.readRect(data, pos));
            // Each rectangle takes 16 bytes of the stream.
            pos += 16;
         }

         size += this.rectCount * 16;
      }

      // Floats come before points in the body, even though the header gives the point count before
      // the float count.
      if (this.flagCount > 0)
      {
         for (int i = 0; i < this.flagCount; i++)
         {
            this.flags.add(ByteReader.readFloat(data, pos));
            pos += 4;
         }

         size += this.flagCount * 4;
      }

      if (this.pointCount > 0)
      {
         for (int i = 0; i < this.pointCount; i++)
         {
            this.points.add(ByteReader.readPoint(data, pos));
            // Each point takes 8 bytes of the stream.
            pos += 8;
         }

         size += this.pointCount * 8;
      }

      if (this.sizeCount > 0)
      {
         for (int i = 0; i < this.sizeCount; i++)
         {
            this.sizes.add(Integer.valueOf(ByteReader.readInt(data, pos)));
            pos += 4;
         }

         size += this.sizeCount * 4;
      }

      if (this.orderCount > 0)
      {
         for (int i = 0; i < this.orderCount; i++)
         {
            this.orders.add(Integer.valueOf(ByteReader.readInt(data, pos)));
            pos += 4;
         }

         size += this.orderCount * 4;
      }

      if (this.bindingCount > 0)
      {
         for (int i = 0; i < this.bindingCount; i++)
         {
            this.bindings.add(Integer.valueOf(ByteReader.readInt(data, pos)));
            pos += 4;
         }

         size += this.bindingCount * 4;
      }

      if (this.controlCount > 0)
      {
         for (int i = 0; i < this.controlCount; i++)
         {
            // Each control starts with a 2-byte type code that selects the concrete control class;
            // the control's own read then parses its body.
            int type = ByteReader.readShort(data, pos);
            pos += 2;
            if (type == ControlType.QS_CTRL_PANEL.value)
            {
               this.controls.add(new QSPanel(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_BUTTON_DUAL.value)
            {
               this.controls.add(new DualButtonControl(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_BUTTON_SINGLE.value)
            {
               this.controls.add(new ButtonControl2(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_BUTTON_CUSTOM.value)
            {
               this.controls.add(new FilterControl(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_BUTTON_MULTIPLY.value)
            {
               this.controls.add(new MultiButton(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_TABLET.value)
            {
               this.controls.add(new TabletPanel(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_STATIC_TEXT.value)
            {
               this.controls.add(new StaticTextControl(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_GRID.value)
            {
               this.controls.add(new GridPanel(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_DUALGRID.value)
            {
               this.controls.add(new DualGridControl(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_TOOLBAR.value)
            {
               this.controls.add(new GridControl(null, this.host));
            }
            else if (type == ControlType.QS_CTRL_SYMBOL_PANEL.value)
            {
               this.controls.add(new SymbolPanel(null, this.host));
            }
            else if (type != ControlType.QS_CTRL_TIPS.value && type != ControlType.QS_CTRL_CAND.value)
            {
               if (type == ControlType.QS_CTRL_COMPOSE.value)
               {
                  // no control is created for tips, candidate or compose types
                  ;
               }
            }

            // The bytes the control consumed are added to the running total that read returns.
            size = ((Node2) this.controls.get(i)).read(data, length - size, pos + size) + size;
         }
      }

      return size;
   }

   @Override
   public final void refresh()
   {
      // Only keys, rects, flags, points and sizes are released; orders, bindings and controls
      // stay. The counts are kept too, so available() still reports the parsed size.
      this.keys.clear();
      this.keys = null;
      this.rects.clear();
      this.rects = null;
      this.flags.clear();
      this.flags = null;
      this.points.clear();
      this.points = null;
      this.sizes.clear();
      this.sizes = null;
   }

   @Override
   public final int available()
   {
      // Follows the same byte accounting as read. That is a 20-byte header, 4 bytes for each key,
      // float, size, order and binding, 16 for each rectangle and 8 for each point, plus each
      // non-null control's available(). For example, 2 keys and 1 rectangle give 20+8+16 = 44
      // bytes before controls.
      int total = this.keyCount * 4 + 20 + this.rectCount * 16 + this.flagCount * 4 + this.pointCount * 8 + this.sizeCount * 4 + this.orderCount * 4;
      int size = this.bindingCount * 4 + total;

      for (int i = 0; i < this.controlCount; ++i)
      {
         if (this.controls.get(i) != null)
         {
            size += ((Node2) this.controls.get(i)).available();
         }
      }

      return size;
   }

   @Override
   public final boolean equals(Object other)
   {
      // The argument must be a PanelLayout. Two layouts are equal only when both names resolve to
      // non-null, equal strings.
      String otherName = ((PanelLayout) other).lookupName();
      String name = this.lookupName();
      return otherName != null && name != null && otherName.equals(name);
   }
}
