/*
 * Opens qqpy.db at schema version 687 and, when the file is first created, creates skin_table with
 * the columns SkinDao reads and writes plus six reserved text columns.
 */
package com.tencent.qqpinyin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SkinDbHelper extends SQLiteOpenHelper {
  /**
   * Nothing in this class changes it, so onCreate always takes case 1.
   */
  private int createStep = 1;
  
  public SkinDbHelper(Context context, String name) {
    // A null factory selects the default cursor; 687 is compared with the version stored in the
    // file to decide between create and upgrade.
    super(context, name, null, 687);
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database) {
    switch (createStep) {
      case 1:
        // Column names must match SkinDao's, including skin_store_tpye.
        database.execSQL("CREATE TABLE IF NOT EXISTS skin_table (skin_id INTEGER PRIMARY KEY,skin_name TEXT,skin_checked INTEGER,skin_data_path TEXT,skin_preview_path TEXT,skin_qis_path TEXT,skin_store_tpye INTEGER,skin_port_need_bg INTEGER,skin_land_need_bg INTERER,skin_def_port_bg TEXT,skin_def_land_bg TEXT,skin_port_bg_path TEXT,skin_land_bg_path TEXT,skin_port_have_cus_bg INTEGER,skin_land_have_cus_bg INTEGER,skin_is_default INTEGER,skin_reserved_1 TEXT,skin_reserved_2 TEXT,skin_reserved_3 TEXT,skin_reserved_4 TEXT,skin_reserved_5 TEXT,skin_reserved_6 TEXT)");
        break;
      default:
        break;
    }
  }
  
  /**
   * Empty, so an older file keeps its tables and rows unchanged when its stored version is raised
   * to 687.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
  }
}
