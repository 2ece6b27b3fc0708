/*
 * Keeps the local account status in line with the server and with the open order lines.
 * atualizaSvToLc copies id, aberta, desativar and nome from the server into local contas, but only
 * when no local comanda line is waiting to be sent. atualizaLocal recomputes aberta purely from
 * local comanda rows.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

public class AtualizaStatus
{
	private final Context context;

	public AtualizaStatus(Context context)
	{
		this.context = context;
	}

	public int atualizaSvToLc(int id_conta)
	{
		String[] condWhere;
		ContentValues[] recAtualiza;
		// -1 remains if the pending check throws, -12 means unsent lines exist, -11 means a local
		// write failed, and any other value is the server's status.
		int resp = -1;
		boolean temmovto = false;

		LerLocal lerlocal = new LerLocal(context);

		try
		{
			temmovto = lerlocal.seTemMovimento("comanda", "WHERE enviar != 0 AND ctrreg = 1", null);
			resp = 0;

		} catch (SQLiteException ignored)
		{
		}

		if (temmovto)
			resp =  -12;
		else
		{
			if (VerWiFiSocket.seComOk(context, true))
			{
				String sql = "SELECT id, aberta, desativar, nome FROM contas";

				// id_conta 0 refreshes every account with ctrreg != 0 instead of a single one.
				if (id_conta != 0)
					sql += String.format(" WHERE id = %d AND ctrreg != 0", id_conta);
				else
					sql += " WHERE ctrreg != 0";

				LerServidor lerservidor = new LerServidor(context);
				recAtualiza =  lerservidor.getContentValues(sql, null, false);
				resp = lerservidor.getResposta();

				if (resp > 0)
					for (ContentValues contentValues : recAtualiza)
					{
						condWhere = new String[1];
						condWhere[0] = contentValues.getAsString("id");

						// The id is used as the WHERE key, so it is removed from the values to be
						// written.
						contentValues.remove("id");

						try
						{
							lerlocal.salvaRegistro("contas", contentValues, "id = ?", condWhere);

						} catch (SQLiteException ignored)
						{
							// A failed row sets -11, but the loop keeps going with the remaining
							// rows.
							resp = -11;
						}

					}

			}

		}

		return resp;
	}

	public void atualizaLocal()
	{

		LerLocal lerlocal = new LerLocal(context);

		// Every account is first marked closed, then any account with a comanda line at ctrreg 1
		// is set to 1 when numerocupom is 0, or to 2 otherwise.
		String sql = "UPDATE contas SET aberta = 0 WHERE id NOT IN (Select id_conta From comanda Where ctrreg = 1)";
        lerlocal.executaSql(sql);

		sql = "UPDATE contas SET aberta = (Case When numerocupom = 0 Then 1 Else 2 End) WHERE id IN (Select id_conta From comanda Where ctrreg = 1)";
		lerlocal.executaSql(sql);

	}

}
