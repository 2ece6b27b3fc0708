/*
 * Finishes sending an order for a tab. On success it stores the order number on the tab's items
 * and on the printing location; otherwise it only clears their pending flag. Each comanda update
 * runs on the local database and, in multi-user mode, again on the server without ctrreg, and
 * MainActivity.pedido_pendente is cleared either way.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;

public class TerminaPedidos {

    private final Context context;

    public TerminaPedidos(Context context) {
        this.context = context;
    }


    public void finalizaEnvio(boolean enviado, int cont_id, int item_id, int local_id, int num_pedido) {

        if (enviado) {
            salvaNumPedidoComanda(cont_id, item_id, num_pedido);
            salvaNumPedidoImpr(local_id, num_pedido);
        } else desativaPendentes(cont_id, item_id);
    }


    private void salvaNumPedidoImpr(int local_id, int num_pedido) {
        // The database here is chosen by MainActivity.multi_usuario, unlike the comanda updates,
        // which use Const.DB_LOCAL and Const.DB_SERVER.
        String sql = String.format("UPDATE locais SET numero_pedido = %1$d WHERE id = %2$d", num_pedido, local_id);
        executaSql(sql, MainActivity.multi_usuario);
    }


    private void salvaNumPedidoComanda(int cont_id, int item_id, int num_pedido) {
        // In multi-user mode the local statement also assigns ctrreg; the server statement sent
        // afterwards leaves it out.
        String sql = String.format("UPDATE comanda SET %s pedido = %d, pendente = 0 WHERE ", (MainActivity.multi_usuario?"ctrreg = enviar,":""), num_pedido);
        String where = atribuiWhere(item_id, cont_id);
        sql = sql + where;
        executaSql(sql, Const.DB_LOCAL);
        MainActivity.pedido_pendente = false;

        if (MainActivity.multi_usuario) {
            sql = String.format("UPDATE comanda SET pedido = %d, pendente = 0 WHERE ", num_pedido);
            sql = sql + where;
            executaSql(sql, Const.DB_SERVER);
        }
    }


    private void desativaPendentes(int cont_id, int item_id) {
        String sql = String.format("UPDATE comanda SET %s pendente = 0 WHERE ", (MainActivity.multi_usuario?"ctrreg = enviar,":""));
        String where = atribuiWhere(item_id, cont_id);
        sql = sql + where;
        executaSql(sql, Const.DB_LOCAL);
        MainActivity.pedido_pendente = false;

        if (MainActivity.multi_usuario) {
            sql = "UPDATE comanda SET pendente = 0 WHERE ";
            sql = sql + where;
            executaSql(sql, Const.DB_SERVER);
        }
    }


    /**
     * item_id 0 selects every pending item of the tab with ctrreg 1, e.g. tab 7 gives "ctrreg = 1
     * AND pendente = 1 AND id_conta = 7"; otherwise only that single item is updated.
     */
    private String atribuiWhere(int item_id, int cont_id) {
        return (item_id == 0) ?
                String.format("ctrreg = 1 AND pendente = 1 AND id_conta = %d", cont_id) :
                String.format("id = %d", item_id);
    }


    /**
     * Any exception from opening the database or running the statement is discarded, so callers
     * carry on and still clear pedido_pendente.
     */
    private void executaSql(String sql, boolean local) {
        try {
            OpDados.getDB(context, local).executaSql(sql);
        } catch (Exception ignored) {
        }
    }


}
