/*
 * Sends pending orders through PedidoProduto, either for one account or for every account with
 * pending items. The last message and the order text are kept for the caller to read. blerserver
 * chooses whether the pending-account list comes from the server or from the local database. A
 * bulk send first clears pending rows older than thirty minutes.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;

import java.io.IOException;

public class EnviaPedidos {

    private final boolean blerserver;
    private final Context context;
    private String mensagem = null, texto = null;

    public EnviaPedidos(Context context, boolean blerserver){
        this.context = context;
        this.blerserver = blerserver;
    }

    public String mensagem(){
        return mensagem;
    }

    public String texto(){
        return texto;
    }

    /**
     * Returns PedidoProduto's report of whether data was sent. On IOException it stores the
     * exception's message and returns false.
     */
    public boolean enviaPedidos(int id_conta, String conta, int modo){
        boolean blServer = false;
        try{
            PedidoProduto pedido = new PedidoProduto(context, blerserver);
            texto = pedido.imprimePedido(id_conta, conta, modo);
            blServer = pedido.dadosEnviados();
            mensagem = pedido.mensagem();

        }catch (IOException e){
            mensagem = e.getMessage();
        }
        return blServer;
    }

    public boolean enviaTodosPedidos(){
        // Stale pending rows are cleared in the local database before the list is queried, even
        // when the list is read from the server.
        desativaPendencias();

        boolean blServer = false;
        try {
            ContentValues[] pedidos = null;
            String strSql = "SELECT DISTINCT cmd.id_conta, cta.nome FROM comanda AS cmd " +
                    "INNER JOIN contas AS cta ON cta.id = cmd.id_conta " +
                    "WHERE cmd.ctrreg = 1 AND cmd.enviar = 0 " +
                    "AND cmd.pendente = 1";
            if (blerserver){
                LerServidor server = new LerServidor(context);
                // These names are the keys that the send loop reads from each ContentValues.
                String[] colunas = new String[]{"id_conta", "nome"};        // NÃO ALTERAR AS COLUNAS
                pedidos = server.getContentValues(Const.SQL_DADOS2, strSql, null, colunas);
            }else{
                pedidos = new LerLocal(context).getContentValues(strSql, null, false);
            }
            if (pedidos != null) {
                PedidoProduto pedido = new PedidoProduto(context, blerserver);
                // A single PedidoProduto serves every account. The result is true if any send
                // succeeded, and only the last message is kept.
                for (ContentValues values : pedidos) {
                    pedido.imprimePedido(values.getAsInteger("id_conta"), values.getAsString("nome"), 0);
                    blServer = blServer || pedido.dadosEnviados();
                }
                mensagem = pedido.mensagem();
            }

        }catch (IOException e){
            mensagem = e.getMessage();
        }
        return blServer;
    }

    private void desativaPendencias(){
        // Compares timestamps as 14-digit integers (year first down to seconds), so a row
        // qualifies when its data is older than local time minus 30 minutes. Such rows also get
        // ctrreg set to 0.
        String sql = "UPDATE comanda SET pendente = 0, ctrreg = 0 WHERE enviar = 0 AND ctrreg = 1 AND pendente = 1 AND " +
                "(CAST(strftime('%Y%m%d%H%M%S', data) AS Integer) < CAST(strftime('%Y%m%d%H%M%S', datetime('now','localtime','-30 minutes')) AS Integer))";
        new LerLocal(context).executaSql(sql);
    }
}
