package com.melritia.gopika.mposroutesale;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps one backup copy of the app database MPOSDB in Documents/MPOS/Backup/, shares it, and
 * restores it over the live database.
 */
public class DBExportImport {
    private static final String DB_NAME = "MPOSDB";

    private static File backupFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MPOS/Backup/");
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, DB_NAME);
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Copies MPOSDB to the backup file, after moving any write-ahead log into the main file.
     * Returns the copy, or null when it failed.
     */
    private static File backup(Context context) {
        try {
            Cursor c = Gloabal.mDatabase.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            c.moveToFirst();
            c.close();
            File file = backupFile();
            copy(context.getDatabasePath(DB_NAME), file);
            return file;
        } catch (Exception e) {
            Toast.makeText(context, "Backup failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    public static void backupDatabse(Context context) {
        File file = backup(context);
        if (file != null)
            Toast.makeText(context, "Database backup saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a fresh backup and offers it to the share apps, e.g. mail to the developer.
     */
    public static void exportDatabse(Context context) {
        File file = backup(context);
        if (file == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, "MPOS Database");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                "com.melritia.gopika.mposroutesale.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Send Database"));
    }

    /**
     * Replaces MPOSDB with the backup file and reopens the shared database handles on it.
     */
    public static void ImportDatabse(Context context) {
        File file = backupFile();
        if (!file.exists()) {
            Toast.makeText(context, "No backup found at " + file.getPath(), Toast.LENGTH_LONG).show();
            return;
        }
        File dbFile = context.getDatabasePath(DB_NAME);
        // The copy is made beside the database first, so a failed copy leaves MPOSDB untouched.
        File copied = new File(dbFile.getPath() + ".import");
        try {
            copy(file, copied);
        } catch (IOException e) {
            Toast.makeText(context, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Gloabal.mDatabase.close();
        SQLiteDatabase.deleteDatabase(dbFile);
        copied.renameTo(dbFile);
        Gloabal.mDatabase = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        Gloabal.dbConnection = new DBConnection(Gloabal.mDatabase);
        Toast.makeText(context, "Database imported", Toast.LENGTH_SHORT).show();
    }
}
