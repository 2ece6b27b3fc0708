/*
 * Copies the app's internal database file into the cache directory under the name that
 * Oper_Diversas.getBackupName gives for ndb. The outcome text is stored in msg, shown in a dialog,
 * and can be read later through mensagem().
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Backup {
	private final Context context;
	/**
	 * Stays null until processa_backup has run once; after that it holds the text of the last
	 * outcome.
	 */
	private String msg = null;

	public Backup(Context context)
	{
		this.context = context;
	}

	public String mensagem()
	{
		return msg;
	}

	public void processa_backup(int ndb)
	{
		String dbName =  Oper_Diversas.getInternalDBName();
		File dbPath = context.getDatabasePath(dbName);

		if (dbPath.exists())
		{
			String dbName_backup =  Oper_Diversas.getBackupName(ndb);

			File baseDir = context.getCacheDir();

			File backupDB =  new File(baseDir, dbName_backup);

			try (InputStream source = new FileInputStream(dbPath);
				 OutputStream destino = new FileOutputStream(backupDB))
			{
				byte[] buffer = new byte[1024];
				int length;
				// The file is copied in 1 KB chunks until read returns -1 at the end of the file;
				// the try-with-resources block closes both streams.
				while ((length = source.read(buffer)) > 0)
                {
					destino.write(buffer, 0, length);
                }

				destino.flush();
				msg = "Backup do DB original criado em: " + backupDB.getAbsolutePath();
				// This call goes to the private overload, which shows the dialog, not to the
				// public getter.
				mensagem(msg);

			} catch (IOException e)
			{
				msg = "Erro ao criar backup do DB original.";
				mensagem(msg);
			}

		} else
		{
			msg = context.getString(R.string.msg_db_interno_naoexiste);
			mensagem(msg);
		}
	}

	private void mensagem(String str)
	{
		Message.boxOk(str, context);
	}

}
