/*
 * Copies the local database tables to the server database, but only if the connectivity check
 * passes. The server is first asked to back up and clear its data. Each listed table and the
 * single parameters row are then copied, and the server compacts its database at the end. The
 * result is the last response the server reported. It is 0 if no table was read, and -99 when the
 * connectivity check fails. With option 2 the local reader is switched to database 2 for the copy
 * and set back to 1 afterwards.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

public class MigraLocalToServer {
    private final Context context;
    private LerLocal lerlocal;
    private LerServidor lerservidor;
    /**
     * Holds the server response from the last table copied. It starts at 0 and is what migraDados
     * returns.
     */
    private int respostaservidor = 0;

    public MigraLocalToServer(Context context) {
        this.context = context;
    }

    public int migraDados(int opcao) throws SQLiteException {
        if (VerWiFiSocket.seComOk(context,true)) {
            lerlocal = new LerLocal(context);
            if (opcao == 2)
                lerlocal.setOpcaoDataBase(2);
            lerservidor = new LerServidor(context);
            lerservidor.backupBancoDados();
            lerservidor.limpaDados();

            // Tables passed with false are replaced whole: the server rows are deleted and every
            // local row is inserted, with the id column included. Tables passed with true keep
            // their server rows and have ctrreg zeroed, and then the local rows are saved through
            // salvaRegistros, keyed on the id column.
            atualizaTabela("grupos", new String[]{"id", "nome", "controle", "desativar", "imagem"}, false);
            atualizaTabela("produtos", new String[]{"nome", "unidade", "preco", "id_grupo",
                    "id_local", "taxaservico", "enviarpedido", "desativar", "imagem", "ctrreg", "controle"}, true);

            atualizaTabela("contas", new String[]{"nome", "aberta", "fecharconta", "taxaservico", "desativar",
                    "numerocupom", "ctrreg", "controle", "endereco", "numero", "compl", "bairro",
                    "municipio", "uf", "cep", "telefone"}, true);
            atualizaTabela("comanda", new String[]{"id_conta", "id_produto", "quantidade", "preco", "data",
                    "taxaservico", "pendente", "obs", "pedido", "enviar", "ctrreg", "controle", "id_dispositivo"}, true);
            atualizaTabela("saldocaixa", new String[]{"id", "valor1", "valor2", "valor3", "valor4", "valor5",
                    "valor6", "valor7", "valor8", "valor9", "valor10", "data"}, false);

            atualizaTabela("impressoras", new String[]{"id", "nome", "ip", "porta", "cmd_inicial", "cmd_final", "cmd_outro",
                    "saltoinicial", "saltofinal", "margem_left", "controle", "imprimirvia", "xencoding", "timeout"}, false);
            atualizaTabela("locais", new String[]{"id", "nome", "id_impressora", "enviar_relatorio", "replicar"}, false);


            atualizaTabParametros("parametros", new String[]{"empresa", "simbmoney", "desativar_conta", "agrupar",
                    "num1", "semfiltrogrupo", "opcaoform1", "ctrlimpacmd", "ip", "porta", "timeout", "buffer",
                    "tipo_verif"});

            // Sets the local reader back to database 1. If any call above throws, this line is
            // skipped and the caller has to reset it.
            if (opcao == 2){
                lerlocal.setOpcaoDataBase(1);
            }

            lerservidor.compactaBancoDados();
        } else {
            respostaservidor = -99;
        }

        return respostaservidor;
    }

    private void atualizaTabela(String nomeTabela, String[] campos, boolean apenasUltReg) throws SQLiteException {
        String idxCpo = "id";

        ContentValues[] datas = lerlocal.getContentValues(nomeTabela, campos, null, null, idxCpo);

        // When the local read returns null, the server table is left untouched and the response
        // keeps its previous value.
        if (datas != null) {
            if (apenasUltReg) {
                limpaRegistros(nomeTabela);

                lerservidor.salvaRegistros(nomeTabela, datas, campos, idxCpo);
            } else {
                lerservidor.excluirRegistros(nomeTabela, null, null);
                lerservidor.incluiRegistros(nomeTabela, datas, campos);
            }
            respostaservidor = lerservidor.getResposta();
        }
    }

    private void atualizaTabParametros(String tabela, String[] campos) throws SQLiteException {
        // Only the row with id 1 is read and saved. A failure while saving it is swallowed, so the
        // migration still reaches compaction.
        String[] registro = lerlocal.lerRegistro(tabela, campos,"id = 1", null);
        if (registro != null) {
            try {
                lerservidor.salvaRegistro(registro, tabela, campos, "id = 1", null);

            } catch (SQLiteException ignored) {
            }
        }
    }

    private void limpaRegistros(String tabela){
        // Example: for "contas" this builds UPDATE contas SET ctrreg = 0 WHERE ctrreg != 0, which
        // runs on the server. The table name goes into the SQL text exactly as given.
        String sql = String.format("UPDATE %s SET ctrreg = 0 WHERE ctrreg != 0", tabela);

        lerservidor.executaSql(sql);
    }
}
