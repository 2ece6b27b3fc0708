/*
 * Sends database, print and maintenance requests from the device to a remote server over a socket,
 * behind the LerDadosX interface. Each operation resets the request fields with limpaDados, fills
 * the ones it needs through the small setters, then calls enviarReceber. That method builds the
 * message with geraStrEnviar, adds a check field chosen by tipo_verif, sends it through Cliente
 * and retries on check errors. The result code, error text and client return value stay in fields
 * and are read afterwards through getResposta, mensagemErro and retornoCliente, so they describe
 * the latest request. Reply text is either split on separator constants or turned into
 * ContentValues arrays by GeraDadosSV.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import classes.Cliente;
import classes.ConfereDados;

import java.io.IOException;

public class LerServidor extends LerDadosX {
    /**
     * Ends each message that geraStrEnviar builds for a handled tipo.
     */
    private final String TERMINADOR = Const.TERMINADOR;
    /**
     * Literal text that limpaDados puts in unset string fields, so the server receives the word
     * null rather than an empty field.
     */
    private final String NULL = "null";

    /**
     * Connection settings are copied from MainActivity when the object is built, so later changes
     * there do not reach an existing instance.
     */
    private final String ip = MainActivity.ip;
    private final int porta = MainActivity.porta;
    /**
     * Not final because ajustaValores raises these values to minimums.
     */
    private int timeout = MainActivity.timeout;
    private int buffersize = MainActivity.buffersize;
    private final int tipo_verif = MainActivity.tipo_verif;
    /**
     * Only the first 8 characters of the device id go into each message; an id shorter than 8
     * makes construction throw StringIndexOutOfBoundsException.
     */
    private final String id_dispositivo = MainActivity.id_dispositivo.substring(0, 8);

    /**
     * Set by enviarReceber: -2 check mismatch, -3 and -4 device registration errors, -99
     * IOException; for any other negative value the server's text becomes the message.
     */
    private int resposta_serv = 0; // 0 = sem resposta; > 0 = ok; < 0 = erro
    private String mensagem_erro; // mensagem de erro

    private int retorno_cliente = 0; // valor de retornoCliente() do cliente

    /**
     * Request fields read by geraStrEnviar; which of them go into a message depends on tipo.
     */
    private String strsql = NULL;
    private String tabela = NULL;
    private Object[] bindArgs = null;
    private String[] coluna = null;
    private String[] valor = null;
    private String[] whereArgs = null;
    private String whereClause = NULL;
    private String groupBy = NULL;
    private String having = NULL;
    private String orderBy = NULL;
    private String nullColumnHack = NULL;
    /**
     * Sent with PRINTER requests; for STORE_PROC a value above 0 is sent in place of tabela.
     */
    private int id_geral = 1;

    private final Context context;

    public LerServidor(Context context) {
        super(context);
        this.context = context;
        ajustaValores();
    }

    /**
     * A null argument is ignored, so the previous value (the NULL text after limpaDados) stays;
     * tabela, groupBy, having, orderBy and nullColumnHack behave the same way.
     */
    public void stringSql(String s) {
        if (s != null) {
            strsql = s;
        }
    }

    public void tabela(String s) {
        if (s != null) {
            tabela = s;
        }
    }

    public void bindArgs(Object[] bindValues) {
        bindArgs = bindValues;
    }

    public void colunas(String[] s) {
        coluna = s;
    }

    public void valores(String[] s) {
        valor = s;
    }

    /**
     * Null is accepted; string concatenation prints a null reference as "null", the same text as
     * the NULL default.
     */
    public void whereClause(String wClause) {
        whereClause = wClause;
    }

    public void whereArgs(String[] wArgs) {
        whereArgs = wArgs;
    }

    public void groupBy(String grpBy) {
        if (grpBy != null) {
            groupBy = grpBy;
        }
    }

    public void having(String hav) {
        if (hav != null) {
            having = hav;
        }
    }

    public void orderBy(String order) {
        if (order != null) {
            orderBy = order;
        }
    }

    public void nullColumnHack(String colNull) {
        if (colNull != null) {
            nullColumnHack = colNull;
        }
    }

    @Override
    public int getResposta() {
        return resposta_serv;
    }

    @Override
    public int retornoCliente() {
        return retorno_cliente;
    }

    @Override
    public String mensagemErro() {
        return mensagem_erro;
    }

    /**
     * Holds the column names parsed from a SQL_DADOS11 or SQL_DADOS21 reply, or else whatever
     * colunas() set last.
     */
    public String[] colunasRecebida() {
        return coluna;
    }

    /**
     * Example: a timeout of 500 becomes 700 and 20000 stays unchanged; a buffersize of 4096
     * becomes 10240.
     */
    private void ajustaValores() {
        if (timeout < 700) timeout = 700;

        if (buffersize < 10240) buffersize = 10240;
    }

    /**
     * Leaves id_geral and the response fields untouched.
     */
    @Override
    public void limpaDados() {
        strsql = NULL;
        tabela = NULL;
        bindArgs = null;
        coluna = null;
        valor = null;
        whereArgs = null;
        whereClause = NULL;
        groupBy = NULL;
        having = NULL;
        orderBy = NULL;
        nullColumnHack = NULL;
    }

    /**
     * Sets strsql and id_geral without calling limpaDados; the PRINTER message uses only these two
     * fields.
     */
    public int imprimeTexto(String texto, int id_geral) {
        strsql = texto;
        this.id_geral = id_geral;
        enviarReceber(Const.PRINTER, tipo_verif);
        if (resposta_serv < 0) showAlert("Imprimir", mensagem_erro);
        return resposta_serv;
    }

    @Override
    public String lerColuna(String strsql, String[] whereArgs) {
        String registro = lerDados(strsql, whereArgs, true);
        if (registro == null) {
            return null;
        }
        // Limit -1 keeps trailing empty fields; only the first column of the first reply line is
        // returned.
        String[] retorno = registro.split(Const.SEP_CHAR_179, -1);// todos
        return retorno[0];
    }

    @Override
    public String[] lerRegistro(String strsql, String[] whereArgs) {
        String registro = lerDados(strsql, whereArgs, true);
        if (registro != null) {
            // Records are separated by SEP_CHAR_176 and only the first is kept; an empty reply
            // yields a one-element array holding "".
            registro = registro.split(Const.SEP_CHAR_176, 0)[0];
            return registro.split(Const.SEP_CHAR_179, -1);// todos
        } else {
            return null;
        }
    }

    @Override
    public String[] lerRegistro(String tabela, String[] colunas, String whereClause, String[] whereArgs) {
        String registro = lerDados(tabela, colunas, whereClause, whereArgs, null);
        if (registro != null) {
            registro = registro.split(Const.SEP_CHAR_176, 0)[0]; // soh deve haver um registro
            return registro.split(Const.SEP_CHAR_179, -1);// todos
        } else {
            return null;
        }
    }

    @Override
    public int quantRegistros(String tabela, String whereClause, String[] whereArgs) {
        // Clears fields left by earlier requests before the query is built.
        limpaDados();

        String sql = "SELECT COUNT(*) FROM " + tabela;
        if (whereClause != null) {
            // Example: "id > 1" becomes "WHERE id > 1", while "where id=?" is kept because the
            // check runs on an uppercased copy.
            if (!whereClause.toUpperCase().contains("WHERE ")) {
                whereClause = "WHERE " + whereClause;
            }
            sql += " " + whereClause;
        }
        stringSql(sql);
        if (whereArgs != null) {
            whereArgs(whereArgs);
        }
        // Uses SQL_DADOS1 when there is neither a clause nor arguments, otherwise SQL_DADOS2. The
        // count is read from the first row under key "0". A null result or any exception returns
        // 0, so 0 also means an error.
        ContentValues[] conjDados = getContentValues((whereClause == null && whereArgs == null) ? Const.SQL_DADOS1 : Const.SQL_DADOS2, null);
        if (conjDados != null) {
            try {
                return conjDados[0].getAsInteger("0");
            } catch (Exception ignored) {
            }
        }
        return 0; //erro
    }

    /**
     * The fixed whereArgs contain "%1$s", so tipoUpdate picks SQL_UPDATE40 for every row. One
     * valores array is refilled per row, and each row is sent before the next one overwrites it.
     */
    public void salvaRegistros(String tabela, ContentValues[] cv, String[] colunas, String colunaId) throws SQLiteException {
        String whereClause = colunaId + " = ?";
        String[] whereArgs = {"%1$s ctrreg"};
        String[] valores = new String[colunas.length];
        // An empty cv sends nothing; a failing row shows an alert and the loop continues with the
        // next row.
        for (ContentValues cvTmp : cv) {
            int i = 0;
            for (String coluna : colunas) {
                valores[i++] = cvTmp.getAsString(coluna);
            }
            salvaRegistro(valores, tabela, colunas, whereClause, whereArgs);
        }
    }

    @Override
    public int salvaRegistro(String[] valores, String tabela, String[] colunas, String whereClause, String[] whereArgs) {
        limpaDados();
        valores(valores);
        tabela(tabela);
        colunas(colunas);
        whereClause(whereClause);
        whereArgs(whereArgs);

        enviarReceber(tipoUpdate(whereArgs), tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Salvar Registro", mensagemErro());
        }
        return resposta_serv;
    }

    private int tipoUpdate(String[] whereArgs) {
        int op;
        // Null whereArgs gives SQL_UPDATE; otherwise only the first element decides, and an empty
        // array throws ArrayIndexOutOfBoundsException. Example: {"5"} gives SQL_UPDATE, {"%1$s
        // ctrreg"} gives SQL_UPDATE40.
        if ((whereArgs == null) || (!whereArgs[0].contains("%1$s"))) {
            op = Const.SQL_UPDATE;
        } else {
            op = Const.SQL_UPDATE40;
        }
        return op;
    }

    /**
     * The lerDados overloads map to three message types: SQL_DADOS1 for plain SQL, SQL_DADOS2 for
     * SQL with arguments, SQL_DADOS3 for a table with columns and clauses.
     */
    public String lerDados(String strsql) {
        limpaDados();
        stringSql(strsql);
        String ret = enviarReceber(Const.SQL_DADOS1, tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Ler Dados1", mensagemErro());
        }
        return ret;
    }

    public String lerDados(String strsql, String[] whereArgs, boolean showErro) {
        limpaDados();
        stringSql(strsql);
        whereArgs(whereArgs);
        String ret = enviarReceber(Const.SQL_DADOS2, tipo_verif);
        // With showErro false the alert is skipped, but the result is still null and resposta_serv
        // stays negative.
        if ((resposta_serv < 0) && (showErro)) {
            showAlert("Ler Dados2", mensagemErro());
        }
        return ret;
    }

    public String lerDados(String tabela, String[] colunas, String whereClause, String[] whereArgs, String orderBy) {
        return lerDados(tabela, colunas, whereClause, whereArgs, null, null, orderBy);
    }

    public String lerDados(String tabela, String[] colunas, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
        limpaDados();
        tabela(tabela);
        colunas(colunas);
        whereClause(whereClause);
        whereArgs(whereArgs);
        groupBy(groupBy);
        having(having);
        orderBy(orderBy);
        String ret = enviarReceber(Const.SQL_DADOS3, tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Ler Dados3", mensagemErro());
        }
        return ret;
    }

    @Override
    public String executaSql(String strsql) {
        // Does not call limpaDados, but a SQL_SIMPLES message carries only strsql. A null argument
        // resends the previous strsql.
        stringSql(strsql);
        String retorno = enviarReceber(Const.SQL_SIMPLES, tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Executar Sql", mensagemErro());
        }
        return retorno;
    }

    @Override
    public String executaSql(String strsql, boolean ocultaErro) {
        stringSql(strsql);
        String retorno = enviarReceber(Const.SQL_SIMPLES, tipo_verif);
        if ((resposta_serv < 0) && (!ocultaErro)) {
            showAlert("Executar Sql", mensagemErro());
        }
        return retorno;
    }

    public void incluiRegistros(String tabela, ContentValues[] cv, String[] colunas) throws SQLiteException {
        String[] valores = new String[colunas.length];
        for (ContentValues cvTmp : cv) {
            int i = 0;
            for (String coluna : colunas) {
                valores[i++] = cvTmp.getAsString(coluna);
            }
            // Each row is sent as its own SQL_INSERT request; valores is refilled for the next row
            // after the send.
            incluiRegistro(tabela, colunas, valores);
        }
    }

    @Override
    public int incluiRegistro(String tabela, String[] colunas, String[] valores) {
        limpaDados();
        tabela(tabela);
        colunas(colunas);
        valores(valores);
        enviarReceber(Const.SQL_INSERT, tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Incluir Registro", mensagemErro());
        }
        return resposta_serv;
    }

    @Override
    public void excluirRegistros(String tabela, String whereClause, String[] whereArgs) {
        limpaDados();
        tabela(tabela);
        whereClause(whereClause);
        whereArgs(whereArgs);
        enviarReceber(Const.SQL_DELETE, tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Excluir Registro", mensagemErro());
        }
    }

    @Override
    public int[] lerIdsTabela(String tabela, String idColuna, String whereClause, String[] whereArgs, String orderBy) {
        limpaDados();
        // Defaults the id column to "id".
        if (idColuna == null) idColuna = "id";
        String[] colunas = new String[1];
        colunas[0] = idColuna;
        tabela(tabela);
        colunas(colunas);
        whereClause(whereClause);
        whereArgs(whereArgs);
        orderBy(orderBy);
        // Returns null when the request fails or the reply is empty; otherwise one int per row, in
        // reply order.
        ContentValues[] cv = getContentValues(Const.SQL_DADOS3, colunas);
        if (cv != null) {
            int[] ids = new int[cv.length];
            int i = 0;
            for (ContentValues cvTmp : cv) {
                ids[i++] = cvTmp.getAsInteger(idColuna);
            }
            return ids;
        }
        return null;
    }

    public void executaStoreProcedure(int idGeral, String nomeImpressao, String strSql) {
        // A print name wins: id_geral 0 makes geraStrEnviar send tabela as the parameter. With a
        // null name and idGeral 7, the parameter is "7". No limpaDados here, and a null strSql
        // resends the previous strsql.
        if (nomeImpressao != null) {
            id_geral = 0;
            tabela = nomeImpressao;
        } else {
            id_geral = idGeral;
            tabela = null;
        }
        if (strSql != null) {
            strsql = strSql;
        }
        enviarReceber(Const.STORE_PROC, tipo_verif);
        if (resposta_serv < 0) {
            showAlert("Executar Store Procedure", mensagemErro());
        }
    }

    @Override
    public void compactaBancoDados() {
        // No alert is shown here; callers must check getResposta.
        enviarReceber(Const.COMPACT_DB, tipo_verif);
    }

    public void backupBancoDados() {
        enviarReceber(Const.BACKUP_DB, tipo_verif);
    }

    @Override
    public ContentValues[] getContentValues(String strsql, String[] whereArgs, boolean semColunas) {
        // With semColunas false, column names come from the SELECT list of strsql through
        // getColunas.
        return getContentValues(lerDados(strsql, whereArgs, true), (!semColunas ? getColunas(strsql) : null));
    }

    @Override
    public ContentValues[] getContentValues(int op, String strsql, String[] whereArgs, String[] colunas) {
        limpaDados();
        stringSql(strsql);
        whereArgs(whereArgs);
        return getContentValues(op, colunas);
    }

    public ContentValues[] getContentValues(int op, String[] colunas) {
        return getContentValues(enviarReceber(op, tipo_verif), colunas);
    }

    @Override
    public ContentValues[] getContentValues(String tabela, String[] colunas, String whereClause, String[] whereArgs, String orderBy) {
        return getContentValues(tabela, colunas, whereClause, whereArgs, null, null, orderBy);
    }

    public ContentValues[] getContentValues(String tabela, String[] colunas, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
        return getContentValues(lerDados(tabela, colunas, whereClause, whereArgs, groupBy, having, orderBy), colunas);
    }

    @Override
    public ContentValues[] getContentValues(String conteudo, String[] colunas) {
        ContentValues[] cvs = null;
        // Depends on resposta_serv from the request that produced conteudo, so it must run right
        // after that request. An empty reply, or a code of 0, yields null.
        if (resposta_serv > 0) {
            if (!conteudo.equals("")) {
                cvs = (new GeraDadosSV(context)).getContentValues(conteudo, colunas);
            }
        } else if (resposta_serv < 0) {
            showAlert("GeraContentValues", mensagemErro());
        }
        return cvs;
    }

    // pega as colunas utilizadas numa string SQL de Select (no servidor, nunca utilizar '*')
    private String[] getColunas(String inputSql) {
        // Example: "SELECT a, b FROM t" gives " a, b" after the substring (posS + 6 stops just
        // after SELECT), which splits and trims to ["a", "b"]. Positions come from the uppercased
        // copy and are applied to the original.
        String[] colunas;
        String s = inputSql.toUpperCase();
        int posS = s.indexOf("SELECT ");
        s = inputSql.substring(posS + 6, s.indexOf(" FROM "));
        colunas = s.split(",");
        for (int i = 0; i < colunas.length; i++) {
            colunas[i] = colunas[i].trim();
        }
        return colunas;
    }

    public void showAlert(String title, String msg) {
        Message.boxOkOnly(title, msg, context);
    }

    public String enviarReceber(int tipo, int tipoVer) {
        String recebido = null;
        String enviar;
        enviar = geraStrEnviar(tipo);
        // The first field of the message marks how it is verified. For case 0, it is an
        // 8-character check value computed by ConfereDados over the whole message.
        switch (tipoVer) {
            case 0: // dígito verificador
                enviar = ConfereDados.digito(enviar, 8) + Const.SEP_CHAR_179 + enviar;
                break;
            case 1: // sem verificação
                enviar = "null" + Const.SEP_CHAR_179 + enviar;
                break;
            case 2: // sha1
                enviar = "sha1" + Const.SEP_CHAR_179 + enviar;
                break;
            default:
                enviar = "" + Const.SEP_CHAR_179 + enviar;
        }
        int numTentativa = 0;
        // Runs at most 3 attempts, repeating only when the result is -2, with a new Cliente each
        // time.
        do {
            numTentativa++;
            resposta_serv = 0; //sem resposta ainda
            mensagem_erro = null;
            try {
                Cliente cl = new Cliente(ip, porta, timeout, buffersize);
                resposta_serv = cl.enviar(enviar);
                recebido = cl.textoResposta();
                retorno_cliente = cl.retornoCliente();

                if (resposta_serv < 0) { // servidor retornou erro
                    if (resposta_serv == -2) {
                        mensagem_erro = "erro dígito verificador!";
                    } else if (resposta_serv == -3) {
                        mensagem_erro = "dispositivo não cadastrado!";
                    } else if (resposta_serv == -4) {
                        mensagem_erro = "limite de dispositivos ultrapassado!";
                    } else {
                        mensagem_erro = recebido;
                    }
                    // On error callers get null, and the reason is in mensagem_erro.
                    recebido = null;
                } else if (resposta_serv > 0) {  // servidor retornou OK
                    if (tipoComRetornoDados(tipo)) {// precisa tratar o retorno de acordo com o tipo
                        if (tipoVer == 0 || tipoVer == 2) {
                            // For tipos that carry data, a verified reply starts with a check
                            // value and a separator. The rest is checked with ConfereDados at
                            // length 16 and stripped of the prefix on success; a mismatch sets -2,
                            // which triggers a retry.
                            int pos = recebido.indexOf(Const.SEP_CHAR_179);
                            String md5_recebido = recebido.substring(0, pos);
                            if (ConfereDados.digitoConfere(recebido.substring(pos + 1), md5_recebido, 16)) { // ok
                                recebido = recebido.substring(recebido.indexOf(Const.SEP_CHAR_179) + 1);
                            } else { // erro dígito verificador
                                recebido = "";
                                resposta_serv = -2;
                                mensagem_erro = "erro dígito verificador!";
                            }
                        }
                        // trata uma solicitação de campos de tabelas
                        if (tipo == Const.SQL_DADOS11 || tipo == Const.SQL_DADOS21) {
                            // The first field of the reply is a comma list of column names, stored
                            // in coluna for colunasRecebida.
                            int pos = recebido.indexOf(Const.SEP_CHAR_179);
                            coluna = recebido.substring(0, pos).split(",", 0);
                            recebido = recebido.substring(pos + 1);
                        }
                    }
                } else { // sem resposta
                    recebido = null;
                }
            } catch (IOException e) {
                // Also marks the server as unreachable in MainActivity. There is no retry, because
                // the loop only repeats on -2, and recebido stays null.
                resposta_serv = -99;
                MainActivity.comunic_server_Ok = false;
                mensagem_erro = "LerServidor Error: " + e.getMessage();
            }
        } while ((resposta_serv == -2) && (numTentativa <= 2));
        // Example: attempts 1, 2 and 3 all return -2, so numTentativa is 3 and the generic message
        // replaces the check error text.
        if ((numTentativa == 3) && (resposta_serv == -2)) {
            mensagem_erro = "Erro nos dados, não foi possível receber os dados corretamente.";
        }
        return recebido;
    }

    /**
     * Every message starts with the device id and tipo, followed by type-specific fields separated
     * by SEP_CHAR_179 and ended by TERMINADOR. A tipo with no case yields an empty string.
     */
    public String geraStrEnviar(int tipo) {
        String str = "";
        switch (tipo) {
            case Const.SQL_DADOS1: // ler dados
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + strsql + TERMINADOR;
                break;
            case Const.SQL_SIMPLES: // executa sql
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + strsql + TERMINADOR;
                break;
            case Const.STORE_PROC: // store procedure
                String parametro = (id_geral > 0 ? String.valueOf(id_geral) : tabela);
                // List separators in strsql become field separators, so each procedure argument is
                // sent as its own field.
                strsql = strsql.replaceAll(Const.SEP_CHAR_178, Const.SEP_CHAR_179);
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + parametro + Const.SEP_CHAR_179 + strsql + TERMINADOR;
                break;
            case Const.SQL_DADOS2: // ler dados com parâmetros
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + strsql + Const.SEP_CHAR_179 + geraSecaoStringEnviar(whereArgs) + TERMINADOR;
                break;
            case Const.SQL_BIND_ARGS:
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + strsql + Const.SEP_CHAR_179 + geraSecaoStringEnviar(bindArgs) + TERMINADOR;
                break;
            case Const.SQL_DADOS3: // ler dados de tabela
                // Field order: tabela, columns, whereClause, whereArgs, groupBy, having, orderBy;
                // the server reads them by position.
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + tabela + Const.SEP_CHAR_179 + geraSecaoStringEnviar(coluna) + Const.SEP_CHAR_179 + whereClause + Const.SEP_CHAR_179 + geraSecaoStringEnviar(whereArgs) + Const.SEP_CHAR_179 + groupBy + Const.SEP_CHAR_179 + having + Const.SEP_CHAR_179 + orderBy + TERMINADOR;
                break;
            case Const.SQL_INSERT: // inclui registro
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + tabela + Const.SEP_CHAR_179 + geraSecaoStringEnviar(coluna) + Const.SEP_CHAR_179 + geraSecaoStringEnviar(valor) + Const.SEP_CHAR_179 + nullColumnHack + TERMINADOR;
                break;
            case Const.SQL_DELETE: // exclui registros
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + tabela + Const.SEP_CHAR_179 + whereClause + Const.SEP_CHAR_179 + geraSecaoStringEnviar(whereArgs) + TERMINADOR;
                break;
            case Const.SQL_UPDATE:
            case Const.SQL_UPDATE40: // salva registro
                // SQL_UPDATE and SQL_UPDATE40 share this layout and differ only in the tipo field.
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + tabela + Const.SEP_CHAR_179 + geraSecaoStringEnviar(coluna) + Const.SEP_CHAR_179 + geraSecaoStringEnviar(valor) + Const.SEP_CHAR_179 + whereClause + Const.SEP_CHAR_179 + geraSecaoStringEnviar(whereArgs) + TERMINADOR;
                break;
            case Const.COMPACT_DB: // compacta banco de dados
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + "1" + TERMINADOR;
                break;
            case Const.BACKUP_DB: // backup banco de dados
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + "1" + TERMINADOR;
                break;
            case 110:
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + "1" + TERMINADOR;
                break;
            case Const.PRINTER: // imprime
                str = id_dispositivo + Const.SEP_CHAR_179 + tipo + Const.SEP_CHAR_179 + id_geral + Const.SEP_CHAR_179 + strsql + TERMINADOR;
                break;

        }
        return str;
    }

    /**
     * Joins the elements with SEP_CHAR_178. Example: ["a", "b"] becomes a, the separator, then b.
     * An empty array gives "", a null array gives "null", and null elements become "null".
     */
    private String geraSecaoStringEnviar(String[] valores) {
        if (valores != null) {
            String parteFinal = "";
            int n = valores.length;
            for (int i = 0; i < n; i++) {
                parteFinal += valores[i];
                if (i < n - 1) {
                    parteFinal += Const.SEP_CHAR_178;
                }
            }
            return parteFinal;
        }

        return "null";
    }

    private String geraSecaoStringEnviar(Object[] valores) {
        String[] strVal = (String[]) valores;
        return geraSecaoStringEnviar(strVal);
    }

    /**
     * Only replies to these tipos are checked and stripped of their check prefix in enviarReceber.
     */
    private boolean tipoComRetornoDados(int tipo) {
        return (tipo == Const.SQL_DADOS1 ||
                tipo == Const.SQL_DADOS2 ||
                tipo == Const.SQL_DADOS3 ||
                tipo == Const.SQL_DADOS11 ||
                tipo == Const.SQL_DADOS21);
    }
}
