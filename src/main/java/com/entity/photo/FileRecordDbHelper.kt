/*
 * Creates the file_record SQLite table, with an autoincrement id and one column per FileRecord
 * field. It stores records through writableDatabase, which opens or creates the database file on
 * first use and runs onCreate then. CameraViewModel calls insert on Dispatchers.IO.
 */
package com.entity.photo

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The scanned-file records, one row per [FileRecord]. */
class FileRecordDbHelper(context: Context) : SQLiteOpenHelper(context, "file_record.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE file_record (id INTEGER PRIMARY KEY AUTOINCREMENT, is_folder INTEGER, title TEXT, " +
                "creat_time INTEGER, level INTEGER, type INTEGER, card_type TEXT, images TEXT)"
        )
    }

    /**
     * The database is at version 1, and this method leaves the schema untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Stores [record] and returns its new row id (-1 on failure). */
    fun insert(record: FileRecord): Long {
        val values = ContentValues()
        // SQLite has no boolean type, so isFolder is stored as 1 or 0.
        values.put("is_folder", if (record.isFolder) 1 else 0)
        values.put("title", record.title)
        values.put("creat_time", record.creatTime)
        values.put("level", record.level)
        values.put("type", record.type)
        values.put("card_type", record.cardType)
        values.put("images", record.images)
        // The id column is left out of values, so SQLite assigns the next autoincrement value.
        return writableDatabase.insert("file_record", null, values)
    }
}
