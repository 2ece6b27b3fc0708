package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.Base16;
import classes.DataBaseHelper;
import classes.Oper_Math;

import java.io.IOException;

/**
 * Start-up settings of this device, always from the LOCAL database: row 1 of parametros and this
 * device's row of dispositivos. The field values below are the defaults that stay in effect when a
 * row is missing, the same as MainActivity's initial values.
 */
public class LerDadosConfig {
    private final Context context;
    private String mensagem = null, ip = null, simbmoney = "$";
    private int dataultima = 0, opcaoform1 = 0, porta = 8080, buffer = 10540, timeout = 3000, tipo_verif = 1;
    private boolean semfiltrogrupo = false, apresentaricone = false, imprimirlocal = true;
    private boolean desativarcontas = false, desativarcaixa = false, desativarcadastros = false,
            desativarencerramento = false, desativarcupom = false, desativarconfigglobal = false,
            editarprecoproduto = false, desativarrelatorios = false, desativaroutros = false;

    private final String[] COLS_PARAMETROS = {"ip", "porta", "timeout", "buffer", "tipo_verif", "simbmoney",
            "semfiltrogrupo", "opcaoform1", "check3", "ctrlimpacmd"};

    /**
     * The checkN columns hold the flags in the order MainActivity declares them: check1
     * imprimir_local, check2 contas, check3 caixa, check4 cadastros, check5 encerramento, check6
     * cupom, check7 config_global, check8 editar_preco_prod, check9 relatorios, check10 outros.
     * check9/check10 are labelled "Desativar relatórios" /
     * "Desativar outros" (AtualizaDataBase), and Config_Acesso's checkBox1..3 (check2..check4,
     * texto_campo indices 1..3) are the password-gated items 1..3 of MainActivity.seExigeSenha
     * (contas, caixa, cadastros). Config_Acesso edits check2..check4 and check8..check10; check1 and
     * check5..check7 come from the server's copy (AtualizaDBLocal).
     */
    private final String[] COLS_DISPOSITIVOS = {"check1", "check2", "check3", "check4", "check5", "check6",
            "check7", "check8", "check9", "check10", "controle"};

    public LerDadosConfig(Context pContext) { this.context = pContext; }

    public String mensagem(){ return mensagem;}
    public int dataUltima(){ return dataultima;}
    public boolean semFiltroGrupo(){ return semfiltrogrupo;}
    public int opcaoForm1(){ return opcaoform1;}
    public String ip(){ return ip;}
    public int porta(){ return porta;}
    public int buffer(){ return buffer;}
    public int timeOut(){ return timeout;}
    public int tipoVerif(){ return tipo_verif;}
    public String simboloMonetario(){ return simbmoney;}
    public boolean desativarContas(){ return desativarcontas;}
    public boolean desativarCadastros(){ return desativarcadastros;}
    public boolean desativarCaixa(){ return desativarcaixa;}
    public boolean desativarEncerramento(){ return desativarencerramento;}
    public boolean desativarCupom(){ return desativarcupom;}
    public boolean desativarConfigGlobal(){ return desativarconfigglobal;}
    public boolean editarPrecoProduto(){ return editarprecoproduto;}
    public boolean desativarRelatorios(){ return desativarrelatorios;}
    public boolean desativarOutros(){ return desativaroutros;}
    public boolean apresentarIcone(){ return apresentaricone;}
    public boolean imprimirLocal(){ return imprimirlocal;}

    /**
     * Creates the local database from the asset when it does not exist yet (first run, either
     * mode), then reads the settings. A failure to copy the asset is thrown as IOException. A
     * missing parametros row or a database error only sets mensagem.
     */
    public void lerParametros() throws IOException {
        mensagem = null;
        try {
            try (DataBaseHelper dataBaseHelper = new DataBaseHelper(context)) {
                dataBaseHelper.createDataBase();
            }
            LerLocal local = new LerLocal(context);
            lerTabParametros(local);
            lerTabDispositivos(local);
        } catch (SQLException ex) {
            mensagem = ex.getMessage();
        }
    }

    private void lerTabParametros(LerLocal local) {
        String[] resul = local.lerRegistro("parametros", COLS_PARAMETROS, "id = 1", null);
        // The indexes follow COLS_PARAMETROS.
        if (resul != null) {
            ip = resul[0];
            porta = Oper_Math.stringToInteger(resul[1]);
            timeout = Oper_Math.stringToInteger(resul[2]);
            buffer = Oper_Math.stringToInteger(resul[3]);
            tipo_verif = Oper_Math.stringToInteger(resul[4]);
            simbmoney = resul[5];
            semfiltrogrupo = seAtivo(resul[6]);
            opcaoform1 = Oper_Math.stringToInteger(resul[7]);
            // Only two options exist, as in ConfiguracaoLocal.
            if (opcaoform1 > 1) opcaoform1 = 0;
            apresentaricone = seAtivo(resul[8]);
            dataultima = Oper_Math.stringToInteger(resul[9]);
        } else
            mensagem = "Atenção: tabela parametros sem registro. Atualize o DB em Cadastros.";
    }

    /**
     * Without a row for this device every flag keeps its default and there is no password; this is
     * not an error, so the parametros values are still used.
     */
    private void lerTabDispositivos(LerLocal local) {
        String[] where = {MainActivity.id_dispositivo.substring(0, Const.TAM_ID_DISP)};
        String[] resul = local.lerRegistro("dispositivos", COLS_DISPOSITIVOS, "id_dispositivo = ?", where);
        String senha = "";
        // The indexes follow COLS_DISPOSITIVOS.
        if (resul != null) {
            imprimirlocal = seAtivo(resul[0]);
            desativarcontas = seAtivo(resul[1]);
            desativarcaixa = seAtivo(resul[2]);
            desativarcadastros = seAtivo(resul[3]);
            desativarencerramento = seAtivo(resul[4]);
            desativarcupom = seAtivo(resul[5]);
            desativarconfigglobal = seAtivo(resul[6]);
            editarprecoproduto = seAtivo(resul[7]);
            desativarrelatorios = seAtivo(resul[8]);
            desativaroutros = seAtivo(resul[9]);
            // controle is "null" for SQL NULL and "" when no password is set.
            if (!resul[10].equals("null") && !resul[10].isEmpty())
                senha = Base16.decrypta(resul[10]);
        }
        // Restores the password Config_Acesso saved, which it only sets in memory.
        MainActivity.senha_acesso = senha;
    }

    // "1" is on; "0", "null" (SQL NULL) or anything non-numeric is off.
    private boolean seAtivo(String valor) {
        return Oper_Math.stringToInteger(valor) != 0;
    }

    /**
     * Local comanda rows still waiting to be sent, the same selection EnviaPendencias sends.
     */
    public boolean comandaPendentes() {
        try {
            return new LerLocal(context).seTemMovimento("comanda", "WHERE enviar = 1 AND ctrreg = 1", null);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Orders not sent yet, the same selection as EnviaPedidos.enviaTodosPedidos. lerServidor follows
     * Const.DB_LOCAL (false) / Const.DB_SERVER (true).
     */
    public boolean pedidosPendentes(boolean lerServidor) {
        try {
            return OpDados.getDB(context, lerServidor).quantRegistros("comanda",
                    "ctrreg = 1 AND enviar = 0 AND pendente = 1", null) > 0;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * PRAGMA user_version of the local database. If it cannot be read (no database yet), 1000 keeps
     * the upgrade from running, as AtualizaDBLocal.seAtualizaDBLocal does. Never throws.
     */
    public int lerVersaoBanco() {
        int versao_db = 1000;
        try (DataBaseHelper dataBaseHelper = new DataBaseHelper(context)) {
            dataBaseHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);
            versao_db = dataBaseHelper.userVersion();
        } catch (RuntimeException ignored) {
        }
        return versao_db;
    }
}
