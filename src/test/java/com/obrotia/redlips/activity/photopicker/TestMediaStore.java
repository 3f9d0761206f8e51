package com.obrotia.redlips.activity.photopicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The device's media store for tests (Robolectric has none): tables images and video in memory, queried with the
 * caller's projection, selection and order, as MediaStore is. Rows are added with ContentResolver.insert.
 */
public class TestMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a real JPEG of w x h to the app's files and adds it to the images table. */
    public static String addPhoto(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getAbsolutePath();
    }

    /** Writes a file title.mp4 to the app's files and adds it to the video table with this title and duration. */
    public static File addVideo(String title, int durationMs) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), title + ".mp4");
        Files.write(f.toPath(), new byte[4096]);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        v.put(MediaStore.Video.Media.TITLE, title);
        v.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer,"
                + " width integer, height integer, _size integer)");
        db.execSQL("create table video (_id integer primary key, _data text, mime_type text, date_modified integer,"
                + " duration integer, title text, _size integer, datetaken integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
