/*
 * Tests the large-files screen against MediaIndex, a provider registered under the media authority
 * that answers queries from one in-memory SQLite files table. file() creates a real file of a
 * given size on external storage and inserts a matching row. The test lists only files of 10 MiB
 * and more, largest first. It then deletes one file with the delete button and the other through
 * the long-press dialog's two confirmations.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.ralrobex.phone.boost.android.battery.security.Launcher;
import com.ralrobex.phone.boost.android.battery.security.R;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Large files, from the drawer: the MediaStore scan, its order, and deleting a file. */
@RunWith(RobolectricTestRunner.class)
public class LargeFilesTest {
    /** The device's media index: the files table, queried with the app's own SQL. */
    public static class MediaIndex extends ContentProvider {
        /**
         * This database is opened in onCreate and exists only as long as the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                    + " date_modified INTEGER, _display_name TEXT, title TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The Uri is ignored: every query reads the files table, with the caller's projection,
            // selection and sort passed through unchanged.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given Uri. A failed insert returns -1, which ends
            // up in the Uri as "-1".
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The caller's selection decides which rows go; the Uri is ignored.
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Creates a file of mib MiB and indexes it, leaving _display_name and title null.
     */
    static File file(MediaIndex index, String name, int mib) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // The long arithmetic avoids int overflow: 30 gives 31,457,280 bytes.
            raf.setLength(mib * 1024L * 1024L);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_size", file.length());
        // lastModified is in milliseconds, and the column holds seconds.
        row.put("date_modified", file.lastModified() / 1000);
        index.insert(Uri.parse("content://media/external/file"), row);
        return file;
    }

    @Test
    public void listsFilesOfTenMibAndMoreLargestFirstAndDeletesOne() throws Exception {
        MediaIndex index = Robolectric.setupContentProvider(MediaIndex.class, "media");
        File medium = file(index, "Movies/clip.mp4", 12);
        File big = file(index, "Download/backup.zip", 30);
        // At 1 MiB this file is below the 10 MiB threshold and must not be listed.
        file(index, "Music/song.mp3", 1);

        Activity screen = DrawerScreensTest.openFromDrawer(R.id.slide_menu_item_large_file);
        assertTrue(screen instanceof FoxLF);
        ListView list = screen.findViewById(R.id.file_manager_lv);
        Launcher.waitFor(() -> list.getAdapter() != null && list.isShown(), 10000);
        assertEquals(2, list.getAdapter().getCount());
        // 30 MiB is listed before 12 MiB.
        assertEquals("backup.zip", ((FoxLF) screen).allFiles.get(0).name);
        assertEquals("clip.mp4", ((FoxLF) screen).allFiles.get(1).name);

        // Selects row 0, backup.zip, for the delete button.
        list.getAdapter().getView(0, null, list).performClick();
        screen.findViewById(R.id.delete_btn).performClick();
        // Confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Launcher.waitFor(() -> ((FoxLF) screen).allFiles.size() == 1, 5000);
        assertFalse(big.exists());
        assertTrue(medium.exists());

        // A long press shows the size and folder, with its own two-step delete.
        list.getAdapter().getView(0, null, list).performLongClick();
        // The long-press dialog names the file's folder.
        assertTrue(((FoxLF) screen).deleteDialog.messageView.getText().toString().contains(medium.getParent()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // A second positive click is needed before anything is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Launcher.waitFor(() -> ((FoxLF) screen).allFiles.isEmpty(), 5000);
        assertFalse(medium.exists());
    }
}
