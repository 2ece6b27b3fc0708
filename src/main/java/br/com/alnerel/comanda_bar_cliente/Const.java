/*
 * Holds the app-wide constants: time spans in milliseconds, date patterns, preference keys, plan
 * limits, message separators, server request codes, database location and source flags. Nearly
 * every member is static final and read directly by other classes. DB_PATH, DB_LOCAL and DB_SERVER
 * are plain static fields, so they act as shared state that any code can reassign at runtime.
 */
package br.com.alnerel.comanda_bar_cliente;

public class Const {
    /**
     * Milliseconds: 24 × 3600000 = 86400000 for a day, and 60 × 60 × 1000 = 3600000 for an hour.
     */
    public static final long ONE_DAY = 86400000;
    public static final long ONE_HOURS = 3600000;
    /**
     * The leading space makes NONE differ from "None" in any string comparison.
     */
    public static final String NONE = " None";
    public static final String EMPTY = "";
    /**
     * String forms of 0, 1 and 2, for columns and fields that store numbers as text.
     */
    public static final String ZERO = "0";
    public static final String HUM = "1";
    public static final String DOIS = "2";

    /**
     * Date patterns; the SQLite form puts the year first so stored values sort by date when
     * compared as text, while the other two put the day first for display.
     */
    public static final String FORMATO_DATA_SQLITE = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATO_DATA = "dd/MM/yyyy";
    public static final String FORMATO_DATA_BR = "dd/MM/yyyy HH:mm:ss";

    public static final String CHV_HOJE = "Today";
    public static final String CHV_LICENCA = "Licenca";
    public static final String CHV_LICENCA_MULTI = "Lic_multi";
    public static final String CHV_MODALIDADE = "Modalidade";

    /**
     * Match the radio-button indexes that ConfiguracaoLocal stores as opcaoform1.
     */
    public static final int OPCAO_FORM_1 = 0;
    public static final int OPCAO_FORM_2 = 1;

    public static final int CONTA_NORMAL = 1;
    public static final int CONTA_CLIENTE = 2;
    public static final int STATUS_CUPOM_EMITIDO = 2;

    public static final String EMAIL_PRB = "contato@fabricante.example";
    public static final String SITE_PRB = "www.fabricante.example";
    public static final String WHATSAPP_PRB = "+55 00 900000000";
    public static final String PATH_IMAGE = "/data/data/%s/image/";

    public static final String URL_PLAY_GOOGLE = "https://play.google.com/store/apps/details?id=";
    public static final String URL_MARKET = "market://details?id=";

    public static final int IDX_DEL = 1;          //Indicar campo "deleted" nas pesquisas.

    public static final int TIPO_LIMITE_GRATIS = 1;
    public static final int TIPO_LIMITE_DELIVERY = 6;

    public static final int VERSAO_DATASERVER = 42;
    public static final int VERSAO_BANCODADOS = 25;

    public static final int ID_DISP_NAO_CADASTRADO = -3; //Reservado para dispositivo nao cadastrado
    public static final int ID_DISP_LIMITE_ULTRAPASSADO = -4; //Reservado para dispositivos que ultrapassaram o limite nivel gratis
    public static final int ID_DISP_SERV = 110; //Reservado para dispositivo validar versao do sistema

    /**
     * Length of the device-id prefix cut with substring(0, TAM_ID_DISP) to key the dispositivos
     * table; the full id must be at least this long.
     */
    public static final int TAM_ID_DISP = 8;
    public static final int QTITENSCAIXA = 5;
    public static final int QUANT_REG_ADD_TABELAS = 60;
    /**
     * Both tables hold 15 ascending entries, so any level index used on them must stay within 0 to
     * 14.
     */
    public static final int[] aQUANT_MESAS_LIMITE = {5, 10, 20, 30, 40, 60, 100, 200, 300, 400, 500, 700, 1000, 2000, 5000};
    public static final int[] aQUANT_PRODUTOS_LIMITE = {20, 30, 50, 80, 120, 200, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000};
    /**
     * 9999 and 999 are the largest four-digit and three-digit numbers.
     */
    public static final int LIMITE_PEDIDO = 9999;
    public static final int LIMITE_CUPOM = 999;

    /**
     * CHAR_179 and SEP_CHAR_179 are the same one-character string built from code 179.
     */
    public static final String CHAR_179 = String.valueOf((char)179);
    public static final String SEP_CHAR_179 = String.valueOf((char)179);
    public static final String SEP_CHAR_176 = String.valueOf((char)176);
    public static final String SEP_CHAR_178 = String.valueOf((char)178);
    /**
     * In Java source "\\0" is a backslash followed by the digit 0, not a null character, so
     * TERMINADOR is three characters and TESTE_COMUNICACAO is seven.
     */
    public static final String TERMINADOR = SEP_CHAR_179 + "\\0";
    public static final String TESTE_COMUNICACAO = SEP_CHAR_179 + "0" + SEP_CHAR_179 + "0" + TERMINADOR;

    public static final int Zero = 0;
    public static final int PRINTER = 100;        //Indicar impressora
    public static final int MAX_HIST_ENCERR = 4;  //maximo do select status no historico de contas encerradas
    public static final int ORIGEM_CADASTROS = 0;
    public static final int ORIGEM_HISTORICO = 1;

    /**
     * Values repeat across these groups: ORIGEM_COMANDAR and ORIGEM_CAIXA are both 0, and
     * ORIGEM_DADOSCONTAS and ORIGEM_CONTAS are both 1, so the number alone does not tell which
     * constant was passed.
     */
    public static final int ORIGEM_COMANDAR = 0;
    public static final int ORIGEM_CAIXA = 0;
    public static final int ORIGEM_CADASTRO_CONTAS = 10;
    public static final int ORIGEM_CLASSE_CONTAS = 11;
    public static final int ORIGEM_CADASTRO_PRODUTOS = 12;
    public static final int ORIGEM_PRODUTOS = 13;
    public static final int ORIGEM_CADASTRO_CLIENTES = 14;

    public static final int ORIGEM_MIGRAR_DADOS = 1;
    public static final int ORIGEM_QUANTIDADE2 = 0;
    public static final int ORIGEM_DADOSCONTAS = 1;
    public static final int ORIGEM_CONTAS = 1;
    public static final int ORIGEM_CONTASENCERR = 2;
    public static final int ORIGEM_OUTRAS = 99;

    public static final int ORIGEM_AJUDA = 0;
    public static final int ORIGEM_SOBRE = 1;

    public static final int INCLUIR_REG = -1;

    //Constantes para conexao com o servidor
    public static final int SQL_SIMPLES = 1;
    /**
     * Request kinds 1 to 9 are consecutive; the later codes 40, 60, 70, 90 and 120 sit apart, and
     * every code in this group is distinct.
     */
    public static final int SQL_BIND_ARGS = 2;
    public static final int SQL_INSERT = 3;
    public static final int SQL_UPDATE = 4;
    public static final int SQL_DELETE = 5;
    public static final int SQL_DADOS1 = 6;
    public static final int SQL_DADOS2 = 7;
    public static final int SQL_DADOS3 = 8;
    public static final int STORE_PROC = 9;

    public final static int SQL_UPDATE40 = 40;
    public final static int SQL_DADOS11 = 60;
    public final static int SQL_DADOS21 = 70;

    public static final int COMPACT_DB = 90;
    public static final int BACKUP_DB = 120;

    /**
     * Not final, and its %s placeholder must be filled, for example by String.format, before
     * DATABASE is appended to form the file path.
     */
    public static String DB_PATH = "/data/data/%s/databases/";
    public static final String DATABASE = "db_comanda.db";
    /**
     * Equal to the value of SQLiteDatabase.OPEN_READWRITE, which is 0.
     */
    public static final int OPEN_READWRITE = 0;

    //Verificacao automatica de comunicacao em relacao ao recebimento.
    public static final int COM_VERIF_AMBOS = 0;
    public static final int SEM_VERIF_AMBOS = 1;
    public static final int COM_VERIF_RECEBER = 2;

    /**
     * Transport codes run from 0 to 3 with no gaps.
     */
    public static final int VIA_WIFI = 0;
    public static final int VIA_BLUETOOTH = 1;
    public static final int VIA_WHATSAPP = 2;
    public static final int VIA_USB = 3;

    //memorizar flag db_local (dados locais em sqlite/mysql)
    public static final int DB_LOCAL_MULTI = 1;
    /**
     * Flag values start at 1, so 0 matches neither mode.
     */
    public static final int DB_LOCAL_MONO = 2;

    //diz se a fonte é do servidor ou local.
    public static boolean DB_LOCAL = false;
    /**
     * Both are non-final statics, so a single process-wide value is shared and can be changed at
     * runtime by any class.
     */
    public static boolean DB_SERVER = true;

    public static final int LOCAL_CAIXA = 1;
}
