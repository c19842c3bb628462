/*
 * Keeps a local SQLite file with two tables, menus and message, created at schema version 1. The
 * insert methods map their string arguments onto columns through ContentValues and report true
 * whatever db.insert returns. Each query method returns an open cursor positioned before the first
 * row, which the caller has to close; getAllMenus alone reads its cursor to the end and closes it.
 * Unique indexes on menus.menu_id and message.msgindex make db.insert refuse a row that repeats
 * one of those values, returning -1 rather than throwing, and an upgrade drops both tables and
 * builds them again, discarding all rows.
 */
package com.quaritec.aansim.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper{

    /**
     * File name handed to SQLiteOpenHelper; one file holds both tables.
     */
    public static final String DATABASE_NAME = "MyAANSIM.db";

    // menu table constants
    public static final String MENU_TABLE_NAME = "menus";
    /**
     * Integer primary key used by getData, updateMenu and deleteMenus; distinct from the text
     * menu_id column.
     */
    public static final String MENU_COLUMN_ID = "id";
    /**
     * Text column distinct from the integer id; the unique index in onCreate allows each value at
     * most once.
     */
    public static final String MENU_ID = "menu_id";
    /**
     * getMenudata filters on this column to list the rows under a given parent value.
     */
    public static final String MENU_PARENT_MENU_ID = "Parent_Menu_Id";
    public static final String MENU_MENUNAME = "MenuName";
    public static final String MENU_MENUICON = "MenuIcon";
    public static final String MENU_MENUICONCODE = "MenuIconCode";
    public static final String MENU_API_NAME = "API_Name";
    public static final String MENU_API_URL = "API_URL";
    public static final String MENU_SQNO = "SqNo";
    public static final String MENU_ISACTIVE = "IsActive";
    public static final String MENU_IS_EXTERNAL_LINK = "Is_External_Link";
    public static final String MENU_ACTIVITY_NAME = "Activity_Name";

    // message table constants
    public static final String MESSAGE_TABLE_NAME = "message";
    /**
     * No insert here sets this column, so it stays null in stored rows.
     */
    public static final String MESSAGE_COLUMN_ID = "m_id";
    public static final String MESSAGE_ID = "msgid";
    public static final String MESSAGE_HEADING = "msg_heading";
    public static final String MESSAGE_CONTEXT_TEXT = "context_text";
    public static final String PERSON_NAME = "pname";
    public static final String PERSON_IMAGE = "pimage";
    public static final String PERSON_DESIGNATION = "pdesignation";
    /**
     * Covered by a unique index, so two messages with the same msgindex cannot both be stored.
     */
    public static final String MSGINDEX = "msgindex";

    // message person table

    public static final String MESSAGE_PERSON_TABLE_NAME = "message_person";

    private HashMap hp;

    public DBHelper(Context context) {
        // Version 1; raising it makes the next open run onUpgrade, which drops and recreates the
        // tables.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The integer primary key aliases the SQLite rowid, so inserts that omit id get the next
        // value automatically.
        db.execSQL("create table menus " +
                "(id integer primary key,menu_id text, Parent_Menu_Id text,MenuName text,MenuIcon text, MenuIconCode text,API_Name text,API_URL texr,SqNo text,IsActive text," +
                "Is_External_Link TEXT,Activity_Name TEXT)");
        db.execSQL("create table message " +
                "(id integer primary key,m_id text,msgid text,msg_heading text, context_text text,pname text, pimage text,pdesignation text,msgindex text)");
        // Unique indexes are created after the tables because they reference them.
        db.execSQL("create UNIQUE INDEX index_parent_menu_id ON menus(menu_id)");

        db.execSQL("create UNIQUE INDEX index_msgindex ON message(msgindex)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate runs so its create statements do not fail on
        // existing tables.
        db.execSQL("DROP TABLE IF EXISTS menus");
        db.execSQL("DROP TABLE IF EXISTS message");
        onCreate(db);
    }

    /**
     * A repeated menu_id hits the unique index and db.insert returns -1, yet this method still
     * returns true, so callers cannot tell a skipped row from a stored one.
     */
    public boolean insertMenu(String menu_id,
                              String Parent_Menu_Id,
                              String MenuName,
                              String MenuIcon,
                              String MenuIconCode,
                              String API_Name,
                              String API_URL,
                              String SqNo,
                              String IsActive,
                              String Is_External_Link,
                              String Activity_Name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(MENU_ID,menu_id);
        contentValues.put(MENU_PARENT_MENU_ID,Parent_Menu_Id);
        contentValues.put(MENU_MENUNAME,MenuName);
        contentValues.put(MENU_MENUICON,MenuIcon);
        contentValues.put(MENU_MENUICONCODE,MenuIconCode);
        contentValues.put(MENU_API_NAME,API_Name);
        contentValues.put(MENU_API_URL,API_URL);
        contentValues.put(MENU_SQNO,SqNo);
        contentValues.put(MENU_ISACTIVE,IsActive);
        contentValues.put(MENU_IS_EXTERNAL_LINK,Is_External_Link);
        contentValues.put(MENU_ACTIVITY_NAME,Activity_Name);

        db.insert(MENU_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * As with insertMenu, a repeated msgIndex is refused by the unique index while the method
     * still returns true.
     */
    public boolean insertMessage(String msgid,
                              String msgheading,
                              String context_text,
                              String personName,
                              String personImage,
                              String personDesignation,
                              String msgIndex) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(MESSAGE_ID,msgid);
        contentValues.put(MESSAGE_HEADING,msgheading);
        contentValues.put(MESSAGE_CONTEXT_TEXT,context_text);
        contentValues.put(PERSON_NAME,personName);
        contentValues.put(PERSON_IMAGE,personImage);
        contentValues.put(PERSON_DESIGNATION,personDesignation);
        contentValues.put(MSGINDEX,msgIndex);


        db.insert(MESSAGE_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Looks up a menu row by the integer id; since id is an int the concatenated SQL contains only
     * digits, and no match gives an empty cursor.
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+MENU_TABLE_NAME+" where id="+id+"", null );
        return res;
    }

    public Cursor getMenu() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+MENU_TABLE_NAME, null);
        return res;
    }

    /**
     * The value is bound as a parameter and compared as text against Parent_Menu_Id, returning
     * every child row of that parent.
     */
    public Cursor getMenudata(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery("select * from " +MENU_TABLE_NAME+ " where "+ MENU_PARENT_MENU_ID+"=?", new String[] {id});
        return res;
    }

    /**
     * Returns every message whose msgid equals the given text; msgid has no unique index, so more
     * than one row can match.
     */
    public Cursor getMsgUsingId(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery("select * from " +MESSAGE_TABLE_NAME+ " where "+ MESSAGE_ID+"=?", new String[] {id});
        return res;
    }

    public Cursor getMessage() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+MESSAGE_TABLE_NAME, null);
        return res;
    }

    /**
     * Counts menus rows only; the long from queryNumEntries is cast to int.
     */
    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, MENU_TABLE_NAME);
        return numRows;
    }

    /**
     * Only the eight listed columns change; menu_id, Is_External_Link and Activity_Name keep their
     * stored values. id is unboxed, so it must not be null, and a non-matching id updates nothing
     * while true is still returned.
     */
    public boolean updateMenu (Integer id, String Parent_Menu_Id, String MenuName, String MenuIcon, String MenuIconCode, String API_Name, String API_URL, String SqNo, String IsActive) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(MENU_PARENT_MENU_ID,Parent_Menu_Id);
        contentValues.put(MENU_MENUNAME,MenuName);
        contentValues.put(MENU_MENUICON,MenuIcon);
        contentValues.put(MENU_MENUICONCODE,MenuIconCode);
        contentValues.put(MENU_API_NAME,API_Name);
        contentValues.put(MENU_API_URL,API_URL);
        contentValues.put(MENU_SQNO,SqNo);
        contentValues.put(MENU_ISACTIVE,IsActive);
        db.update(MENU_TABLE_NAME, contentValues, MENU_COLUMN_ID+" = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    /**
     * Returns the number of rows removed, 0 when no row has that id; id must not be null because
     * it is unboxed.
     */
    public Integer deleteMenus(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(MENU_TABLE_NAME,
                MENU_COLUMN_ID+" = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Returns MenuName values in cursor order; on an empty table moveToFirst leaves isAfterLast
     * true, so the loop is skipped and an empty list comes back.
     */
    public ArrayList<String> getAllMenus() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+MENU_TABLE_NAME, null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex(MENU_MENUNAME)));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


}
