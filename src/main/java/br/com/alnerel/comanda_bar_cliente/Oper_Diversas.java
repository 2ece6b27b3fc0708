/*
 * Builds the local database and backup file names from a fixed base name, the single- or
 * multi-user mode and the current date. It also resolves a display file name for a Uri.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import classes.Oper_Data;

import java.util.Objects;

public class Oper_Diversas
{
    public static String getInternalDBName()
    {
        String dbname = "db_comanda.db";

        // Single-user mode uses its own file, db_comanda_x.db.
        if (!MainActivity.multi_usuario)
            dbname = dbname.replace(".db", "_x.db");

        return dbname;
    }

    public static String getBackupName(int tipo)
    {
        String dbname = "db_comanda.db";

        if (tipo == 0 || tipo == 3) {
            String suffix = "_";

            if (tipo == 3)
                suffix = "_R_";

            String data = Oper_Data.getDate("yyyyMMdd");
            // The ternary ties the suffix and date only to single-user mode: tipo 3 gives
            // db_comanda_x_R_ plus the yyyyMMdd date plus .db, while multi-user gives
            // db_comanda_s.db with no date.
            dbname = dbname.replace(".db", (MainActivity.multi_usuario ? "_s" : "_x" + suffix + data) + ".db");
        }
        else {
            // Any other tipo gives a day-of-month extension, for example day 7 gives
            // db_comanda.d07.
            int dia = Oper_Data.getDay();
            String suffix = ".d" + String.format("%02d", dia);
            dbname = dbname.replace(".db", suffix);
        }

        return dbname;
    }

    public static String getFileNameUri(Context context, Uri uri)
    {
        String result = null;

        if (Objects.equals(uri.getScheme(), "content"))
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int indexColumnFile = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                    if (indexColumnFile != -1)
                        result = cursor.getString(indexColumnFile);
                }
            }

        // Falls back to the last path segment for non-content schemes, or when the provider
        // returns no display name.
        if (result == null) {
            result = uri.getLastPathSegment();
        }

        return result;
    }
}
