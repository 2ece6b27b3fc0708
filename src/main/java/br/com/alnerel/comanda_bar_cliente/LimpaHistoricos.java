/*
 * Clears history through the LerDadosX from OpDados.getDB, resetting comanda and saldocaixa rows
 * beyond the first, and reports the outcome in a message box.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.database.sqlite.SQLiteException;

public class LimpaHistoricos {
    private final Context context;

    public LimpaHistoricos(Context context) {
        this.context = context;
    }

    public void limpa() {
        try {
            LerDadosX dados = OpDados.getDB(context);
            // Only SQLiteException is caught, so other failures skip the success message.
            dados.executaSql("UPDATE comanda SET ctrreg=0,pendente=0,pedido=0,obs='',controle='',enviar=0 WHERE ctrreg > 1");
            dados.executaSql("UPDATE saldocaixa SET valor1=0,valor2=0,valor3=0,valor4=0,valor5=0,valor6=0,valor7=0,valor8=0,valor9=0,valor10=0,data='' WHERE id > 1");
            mensagem(context.getString(R.string.msg_historlimpo));
        } catch (SQLiteException e) {
            mensagem(e.getMessage());
        }
    }

    private void mensagem(String msg) {
        Message.boxOk(msg, context);
    }
}
