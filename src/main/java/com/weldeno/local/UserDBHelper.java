/*
 * Stores saved login accounts in a local SQLite table keyed by account name. Each public method
 * opens a fresh writable database through a new helper and closes it when done, so calls share no
 * open connection. Writes stamp login_time with the current time and reads order by it descending,
 * which puts the most recently added or updated account first.
 */
package com.weldeno.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldeno.moduel.login.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号，最近登录的排在前面
 */
public class UserDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "rallero_user.db";
    private static final String TABLE = "user";

    private UserDBHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    /**
     * The first open creates the table through onCreate.
     */
    private static SQLiteDatabase db(Context context) {
        return new UserDBHelper(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so at most one row exists per account name.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, passwd TEXT, auto_token TEXT, alias TEXT,"
                + " type INTEGER, login_count INTEGER, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<LoginUserInfo> getUserList(Context context) {
        List<LoginUserInfo> list = new ArrayList<>();
        try (SQLiteDatabase db = db(context);
             Cursor c = db.query(TABLE, null, null, null, null, null, "login_time DESC")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    public static LoginUserInfo getUser(Context context, String name) {
        try (SQLiteDatabase db = db(context);
             Cursor c = db.query(TABLE, null, "name = ?", new String[]{name}, null, null, null)) {
            // Returns null when no row has that name.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public static void addUser(Context context, LoginUserInfo info) {
        // Resets the count on the caller's object; CONFLICT_REPLACE overwrites an existing row of
        // the same name, so re-adding an account restarts its count at 1.
        info.loginCount = 1;
        try (SQLiteDatabase db = db(context)) {
            db.insertWithOnConflict(TABLE, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * 更新即一次新的登录：登录次数加一，排到最前
     */
    public static void updateUser(Context context, LoginUserInfo info) {
        // Changes the caller's object before writing, so a count of 3 becomes 4; if no row has
        // this name, nothing is written.
        info.loginCount++;
        try (SQLiteDatabase db = db(context)) {
            db.update(TABLE, values(info), "name = ?", new String[]{info.userName});
        }
    }

    public static void deleteUser(Context context, String name) {
        try (SQLiteDatabase db = db(context)) {
            db.delete(TABLE, "name = ?", new String[]{name});
        }
    }

    private static ContentValues values(LoginUserInfo info) {
        ContentValues v = new ContentValues();
        v.put("name", info.userName);
        v.put("passwd", info.passwd);
        v.put("auto_token", info.autoToken);
        v.put("alias", info.alias);
        v.put("type", info.type);
        v.put("login_count", info.loginCount);
        v.put("login_time", System.currentTimeMillis());
        return v;
    }

    private static LoginUserInfo read(Cursor c) {
        LoginUserInfo info = new LoginUserInfo();
        // login_time is not read back, so it only affects the ordering.
        info.userName = c.getString(c.getColumnIndexOrThrow("name"));
        info.passwd = c.getString(c.getColumnIndexOrThrow("passwd"));
        info.autoToken = c.getString(c.getColumnIndexOrThrow("auto_token"));
        info.alias = c.getString(c.getColumnIndexOrThrow("alias"));
        info.type = c.getInt(c.getColumnIndexOrThrow("type"));
        info.loginCount = c.getInt(c.getColumnIndexOrThrow("login_count"));
        return info;
    }
}
