/*
 * Creates and upgrades the SQLite database that stores download task records in one
 * downloadApkTask table.
 */
package com.jallatix.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
   public DownloadDbHelper(Context context) {
      // Schema version 2, so a database created at version 1 goes through onUpgrade once when it
      // is next opened.
      super(context, "mobisagedownloaddb.db", null, 2);
   }

   @Override
   public final void onCreate(SQLiteDatabase db) {
      // New databases get markId here directly, so onUpgrade never runs for them.
      db.execSQL("create table downloadApkTask(task_id integer primary key,url text,mimeType text,fileName text,path text,startTime integer,finishTime integer,size integer,status integer,packageName text,appName text,needReStart boolean,markId text)");
   }

   /**
    * The ALTER runs whatever oldVersion is, so it assumes any older database lacks markId.
    */
   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Add the markId column introduced in version 2
      db.execSQL("ALTER TABLE downloadApkTask add column markId text");
   }
}
