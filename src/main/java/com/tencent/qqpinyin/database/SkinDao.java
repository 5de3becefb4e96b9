/*
 * Maps SkinInfo objects to and from rows of skin_table. Boolean fields are written as 1 or 0, and
 * on read only the value 1 counts as true. SkinDbHelper supplies the database and creates the
 * table when the file is first made. Each method gets a database, runs one statement and closes
 * the database before returning, so no connection is kept between calls. Both queries share the
 * same per-column copy and all writes go through toContentValues. The queries catch exceptions and
 * return null, while insert, delete and update let exceptions through, including a
 * ClassCastException when the argument is not a SkinInfo.
 */
package com.tencent.qqpinyin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqpinyin.settings.SkinInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes skin_table rows in qqpy.db. Every public call gets a database from the helper
 * and closes it again before returning, so calls from several threads run one at a time.
 */
public final class SkinDao {
  /**
   * Opens qqpy.db on demand; every method asks it for a database instead of holding one across
   * calls.
   */
  private SkinDbHelper dbHelper;
  private Context context;
  
  public SkinDao(Context context) {
    this.context = context;
    dbHelper = new SkinDbHelper(this.context, "qqpy.db");
  }
  
  /**
   * Returns one SkinInfo per row in cursor order. The list is empty when the table has no rows,
   * and the result is null when no open database is available or any exception is thrown, so
   * callers must tell null apart from empty.
   */
  public final synchronized List queryAll() {
    List arrayList;
    try {
      arrayList = new ArrayList();
      SQLiteDatabase database = dbHelper.getReadableDatabase();
      if (database != null && database.isOpen()) {
        Cursor cursor = database.rawQuery("SELECT * FROM skin_table", null);
        if (cursor != null) {
          // Indexes are looked up once per query; a column absent from the result gives -1, and
          // the matching SkinInfo field then keeps whatever new SkinInfo() set.
          int colIndexSkinId = cursor.getColumnIndex("skin_id");
          int colIndexSkinName = cursor.getColumnIndex("skin_name");
          int colIndexSkinChecked = cursor.getColumnIndex("skin_checked");
          int colIndexSkinDataPath = cursor.getColumnIndex("skin_data_path");
          int colIndexSkinPreviewPath = cursor.getColumnIndex("skin_preview_path");
          int colIndexSkinQisPath = cursor.getColumnIndex("skin_qis_path");
          int colIndexSkinStorePtype = cursor.getColumnIndex("skin_store_tpye");
          int colIndexSkinPortNeedBg = cursor.getColumnIndex("skin_port_need_bg");
          int colIndexSkinLandNeedBg = cursor.getColumnIndex("skin_land_need_bg");
          int colIndexSkinDefPortBg = cursor.getColumnIndex("skin_def_port_bg");
          int colIndexSkinDefLandBg = cursor.getColumnIndex("skin_def_land_bg");
          int colIndexSkinPortBgPath = cursor.getColumnIndex("skin_port_bg_path");
          int colIndexSkinLandBgPath = cursor.getColumnIndex("skin_land_bg_path");
          int colIndexSkinPortHaveCusBg = cursor.getColumnIndex("skin_port_have_cus_bg");
          int colIndexSkinLandHaveCusBg = cursor.getColumnIndex("skin_land_have_cus_bg");
          int colIndexSkinIsDefault = cursor.getColumnIndex("skin_is_default");
          // On an empty cursor moveToFirst leaves it after the last row, so isAfterLast is true at
          // once and the loop body never runs.
          for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SkinInfo skinInfo = new SkinInfo();
            if (colIndexSkinId != -1) {
              skinInfo.skinId = cursor.getLong(colIndexSkinId);
            }
            if (colIndexSkinName != -1) {
              skinInfo.skinName = cursor.getString(colIndexSkinName);
            }
            if (colIndexSkinChecked != -1) {
              // Only a stored 1 gives true; 0, 2 or any other number reads as false.
              skinInfo.skinChecked = cursor.getInt(colIndexSkinChecked) == 1;
            }
            if (colIndexSkinDataPath != -1) {
              skinInfo.skinDataPath = cursor.getString(colIndexSkinDataPath);
            }
            if (colIndexSkinPreviewPath != -1) {
              skinInfo.skinPreviewPath = cursor.getString(colIndexSkinPreviewPath);
            }
            if (colIndexSkinQisPath != -1) {
              skinInfo.skinQisPath = cursor.getString(colIndexSkinQisPath);
            }
            if (colIndexSkinStorePtype != -1) {
              skinInfo.skinStoreType = cursor.getInt(colIndexSkinStorePtype);
            }
            if (colIndexSkinPortNeedBg != -1) {
              skinInfo.skinPortNeedBg = cursor.getInt(colIndexSkinPortNeedBg) == 1;
            }
            if (colIndexSkinLandNeedBg != -1) {
              skinInfo.skinLandNeedBg = cursor.getInt(colIndexSkinLandNeedBg) == 1;
            }
            if (colIndexSkinDefPortBg != -1) {
              skinInfo.skinDefPortBg = cursor.getString(colIndexSkinDefPortBg);
            }
            if (colIndexSkinDefLandBg != -1) {
              skinInfo.skinDefLandBg = cursor.getString(colIndexSkinDefLandBg);
            }
            if (colIndexSkinPortBgPath != -1) {
              skinInfo.skinPortBgPath = cursor.getString(colIndexSkinPortBgPath);
            }
            if (colIndexSkinLandBgPath != -1) {
              skinInfo.skinLandBgPath = cursor.getString(colIndexSkinLandBgPath);
            }
            if (colIndexSkinPortHaveCusBg != -1) {
              skinInfo.skinPortHaveCusBg = cursor.getInt(colIndexSkinPortHaveCusBg) == 1;
            }
            if (colIndexSkinLandHaveCusBg != -1) {
              skinInfo.skinLandHaveCusBg = cursor.getInt(colIndexSkinLandHaveCusBg) == 1;
            }
            if (colIndexSkinIsDefault != -1) {
              skinInfo.skinIsDefault = cursor.getInt(colIndexSkinIsDefault) == 1;
            }
            arrayList.add(skinInfo);
          }
          cursor.close();
        }
        // Closing here means the next call reopens the database through the helper.
        if (database.isOpen()) {
          database.close();
        }
      } else {
        // No usable database yields null, not an empty list.
        arrayList = null;
      }
    } catch (Exception e) {
      // Any failure while querying or copying rows drops the partly built list and yields null.
      arrayList = null;
    }
    return arrayList;
  }
  
  /**
   * Builds the full column set for one row. Each boolean becomes 1 or 0 so the readers' == 1 test
   * restores it; for example skinChecked true is stored as 1. The six reserved columns are always
   * set to empty strings, so an update overwrites whatever they held. A null bean gives null
   * values.
   */
  private static ContentValues toContentValues(SkinInfo bean) {
    ContentValues values;
    if (bean == null) {
      values = null;
    } else {
      values = new ContentValues();
      values.put("skin_id", Long.valueOf(bean.skinId));
      values.put("skin_name", bean.skinName);
      values.put("skin_checked", Integer.valueOf(bean.skinChecked ? 1 : 0));
      values.put("skin_data_path", bean.skinDataPath);
      values.put("skin_preview_path", bean.skinPreviewPath);
      values.put("skin_qis_path", bean.skinQisPath);
      // This column name must stay spelled exactly as in the CREATE TABLE and in both read
      // methods. Otherwise the write fails, and the read side gets index -1 and skips the field.
      values.put("skin_store_tpye", Integer.valueOf(bean.skinStoreType));
      values.put("skin_port_need_bg", Integer.valueOf(bean.skinPortNeedBg ? 1 : 0));
      values.put("skin_land_need_bg", Integer.valueOf(bean.skinLandNeedBg ? 1 : 0));
      values.put("skin_def_port_bg", bean.skinDefPortBg);
      values.put("skin_def_land_bg", bean.skinDefLandBg);
      values.put("skin_port_bg_path", bean.skinPortBgPath);
      values.put("skin_land_bg_path", bean.skinLandBgPath);
      values.put("skin_port_have_cus_bg", Integer.valueOf(bean.skinPortHaveCusBg ? 1 : 0));
      values.put("skin_land_have_cus_bg", Integer.valueOf(bean.skinLandHaveCusBg ? 1 : 0));
      values.put("skin_is_default", Integer.valueOf(bean.skinIsDefault ? 1 : 0));
      values.put("skin_reserved_1", "");
      values.put("skin_reserved_2", "");
      values.put("skin_reserved_3", "");
      values.put("skin_reserved_4", "");
      values.put("skin_reserved_5", "");
      values.put("skin_reserved_6", "");
    }
    return values;
  }
  
  /**
   * SQLiteDatabase.insert returns the new row id, or -1 on error, which becomes false. Because
   * skin_id is the primary key, inserting a SkinInfo whose skinId already exists gives -1 and so
   * false. skin_name is the null-column argument: with a null SkinInfo the values are null and
   * SQLite inserts a row whose skin_name is NULL.
   */
  public final synchronized boolean insert(Object o) {
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    long id = writableDatabase.insert("skin_table", "skin_name", toContentValues((SkinInfo) o));
    if (writableDatabase.isOpen()) {
      writableDatabase.close();
    }
    return  id != -1L;
  }
  
  /**
   * Deletes by skin_id alone; every other field of the passed SkinInfo is ignored. The id is bound
   * as text, so skinId 5 becomes the argument "5".
   */
  public final synchronized boolean delete(Object o) {
    boolean z;
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    int delete = writableDatabase.delete("skin_table", "skin_id=?", new String[]{String.valueOf(((SkinInfo) o).skinId)});
    if (writableDatabase.isOpen()) {
      writableDatabase.close();
    }
    // delete returns the number of rows removed, so a call that matches no row still gives true
    // here.
    if (delete == -1) {
      z = false;
    } else {
      z = true;
    }
    return z;
  }
  
  /**
   * Rewrites every column of the row whose skin_id matches, reserved columns included. Matching no
   * row returns 0, which is not -1, so the result is still true.
   */
  public final synchronized boolean update(Object o) {
    SkinInfo skinInfo = (SkinInfo)o;
    ContentValues values = toContentValues(skinInfo);
    int update;
    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
    if (writableDatabase != null && writableDatabase.isOpen()) {
      update = writableDatabase.update("skin_table", values, "skin_id=?", new String[]{String.valueOf(skinInfo.skinId)});
    } else {
      update = -1;
    }
    if (writableDatabase.isOpen()) {
      writableDatabase.close();
    }
    return  update != -1;
  }

  /**
   * obj is the id itself, not a SkinInfo. String.valueOf turns it into the bound argument, so a
   * Long 7 queries skin_id = "7". Returns null when no row matches, the database is not open, or
   * any exception is thrown. Otherwise it builds a SkinInfo from the row with the same column
   * rules as queryAll.
   */
  public final synchronized Object queryById(Object obj) {
    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
    if (readableDatabase != null && readableDatabase.isOpen()) {
      try {
        Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM skin_table WHERE skin_id=?", new String[]{String.valueOf(obj)});
        if (rawQuery != null) {
          // An empty result closes both the cursor and the database before returning null.
          if (rawQuery.getCount() <= 0) {
            rawQuery.close();
            if (readableDatabase.isOpen()) {
              readableDatabase.close();
            }
            return null;
          }
          SkinInfo skinInfo;
          if (rawQuery == null) {
            skinInfo = null;
          } else {
            int colIndexSkinId = rawQuery.getColumnIndex("skin_id");
            int colIndexSkinName = rawQuery.getColumnIndex("skin_name");
            int colIndexSkinChecked = rawQuery.getColumnIndex("skin_checked");
            int colIndexSkinDataPath = rawQuery.getColumnIndex("skin_data_path");
            int colIndexSkinPreviewPath = rawQuery.getColumnIndex("skin_preview_path");
            int colIndexSkinQisPath = rawQuery.getColumnIndex("skin_qis_path");
            int colIndexSkinStorePtype = rawQuery.getColumnIndex("skin_store_tpye");
            int colIndexSkinPortNeedBg = rawQuery.getColumnIndex("skin_port_need_bg");
            int colIndexSkinLandNeedBg = rawQuery.getColumnIndex("skin_land_need_bg");
            int colIndexSkinDefPortBg = rawQuery.getColumnIndex("skin_def_port_bg");
            int colIndexSkinDefLandBg = rawQuery.getColumnIndex("skin_def_land_bg");
            int colIndexSkinPortBgPath = rawQuery.getColumnIndex("skin_port_bg_path");
            int colIndexSkinLandBgPath = rawQuery.getColumnIndex("skin_land_bg_path");
            int colIndexSkinPortHaveCusBg = rawQuery.getColumnIndex("skin_port_have_cus_bg");
            int colIndexSkinLandHaveCusBg = rawQuery.getColumnIndex("skin_land_have_cus_bg");
            int colIndexSkinIsDefault = rawQuery.getColumnIndex("skin_is_default");
            // skin_id is the primary key, so at most one row matches and only the first is read.
            rawQuery.moveToFirst();
            skinInfo = new SkinInfo();
            if (colIndexSkinId != -1) {
              skinInfo.skinId = rawQuery.getLong(colIndexSkinId);
            }
            if (colIndexSkinName != -1) {
              skinInfo.skinName = rawQuery.getString(colIndexSkinName);
            }
            if (colIndexSkinChecked != -1) {
              skinInfo.skinChecked = rawQuery.getInt(colIndexSkinChecked) == 1;
            }
            if (colIndexSkinDataPath != -1) {
              skinInfo.skinDataPath = rawQuery.getString(colIndexSkinDataPath);
            }
            if (colIndexSkinPreviewPath != -1) {
              skinInfo.skinPreviewPath = rawQuery.getString(colIndexSkinPreviewPath);
            }
            if (colIndexSkinQisPath != -1) {
              skinInfo.skinQisPath = rawQuery.getString(colIndexSkinQisPath);
            }
            if (colIndexSkinStorePtype != -1) {
              skinInfo.skinStoreType = rawQuery.getInt(colIndexSkinStorePtype);
            }
            if (colIndexSkinPortNeedBg != -1) {
              skinInfo.skinPortNeedBg = rawQuery.getInt(colIndexSkinPortNeedBg) == 1;
            }
            if (colIndexSkinLandNeedBg != -1) {
              skinInfo.skinLandNeedBg = rawQuery.getInt(colIndexSkinLandNeedBg) == 1;
            }
            if (colIndexSkinDefPortBg != -1) {
              skinInfo.skinDefPortBg = rawQuery.getString(colIndexSkinDefPortBg);
            }
            if (colIndexSkinDefLandBg != -1) {
              skinInfo.skinDefLandBg = rawQuery.getString(colIndexSkinDefLandBg);
            }
            if (colIndexSkinPortBgPath != -1) {
              skinInfo.skinPortBgPath = rawQuery.getString(colIndexSkinPortBgPath);
            }
            if (colIndexSkinLandBgPath != -1) {
              skinInfo.skinLandBgPath = rawQuery.getString(colIndexSkinLandBgPath);
            }
            if (colIndexSkinPortHaveCusBg != -1) {
              skinInfo.skinPortHaveCusBg = rawQuery.getInt(colIndexSkinPortHaveCusBg) == 1;
            }
            if (colIndexSkinLandHaveCusBg != -1) {
              skinInfo.skinLandHaveCusBg = rawQuery.getInt(colIndexSkinLandHaveCusBg) == 1;
            }
            if (colIndexSkinIsDefault != -1) {
              skinInfo.skinIsDefault = rawQuery.getInt(colIndexSkinIsDefault) == 1;
            }
          }
          rawQuery.close();
          if (readableDatabase.isOpen()) {
            readableDatabase.close();
          }
          return skinInfo;
        }
        if (readableDatabase.isOpen()) {
          readableDatabase.close();
        }
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }
}
