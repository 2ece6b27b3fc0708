/*
 * Migrates the local SQLite database and the server database from a stored schema version up to a
 * target one. Each public method switches on the current version and relies on case fall-through,
 * so entering at one version runs every later step in order. Each path sends its statements
 * through one helper that swallows failures, so an already-applied ALTER or CREATE does not stop
 * the chain, and that records the target version after steps given a positive version.
 */
package classes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.alnerel.comanda_bar_cliente.LerServidor;
import br.com.alnerel.comanda_bar_cliente.MainActivity;
import br.com.alnerel.comanda_bar_cliente.VerWiFiSocket;

import java.util.Locale;

// Classe usada para atualizar o banco de dados de acordo com a versão das aplicações;
public class AtualizaDataBase {

    /**
     * Used to open the local database helper, to create a LerServidor for each server statement
     * and for the connectivity check.
     */
    private final Context context;

    public AtualizaDataBase(Context context) {
        this.context = context;
    }

    /**
     * versao_banco_local is the current version and versao the target; a version with no case
     * label, such as 15, 25 or anything below 11, runs no step. Every stamp writes the same
     * versao, so the target is recorded after the first stamped step that succeeds.
     */
    public void atualizaDBLocal(int versao_banco_local, int versao){
        final DataBaseHelper myDbHelper = new DataBaseHelper(context);
        myDbHelper.openDataBase(SQLiteDatabase.OPEN_READWRITE);
        // No case ends in break: entering at 11 runs every group through 26, while entering at 24
        // runs only the 24 and 26 groups.
        switch (versao_banco_local){
            case 11:
                // Only the last statement of a group passes versao; an ALTER that fails because
                // the column already exists is swallowed, and the following UPDATE still runs.
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE impressoras ADD replicar INTEGER DEFAULT 0",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE impressoras SET replicar = 0",
                        0);
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE locais ADD replicar INTEGER DEFAULT 0",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE locais SET replicar = 0",
                        versao);
            case 12:
            case 13:
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE comanda ADD id_dispositivo TEXT DEFAULT ''",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE comanda SET id_dispositivo = '' WHERE id_dispositivo IS NULL",
                        versao);
            case 14:
                // Rewrites text dates from DD/MM/YYYY hh:mm:ss to YYYY-MM-DD hh:mm:ss: substr 7,4
                // is the year, 4,2 the month, 1,2 the day and 12,8 the time. Rows already
                // converted have a digit as their third character, so they are skipped and the
                // step can run again.
                atualizaNoDBLocal(myDbHelper, "UPDATE comanda SET data = substr(data,7,4) || '-' || substr(data,4,2) || '-' || substr(data,1,2) || ' ' || substr(data,12,8) WHERE ctrreg > 0 AND length(data) > 18 AND substr(data,3,1) = '/'",
                        versao);
            case 16:
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD agrupar INTEGER DEFAULT 1",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE parametros SET agrupar = 1",
                        versao);
            case 17:
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD num1 INTEGER DEFAULT 45",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE parametros SET num1 = 45",
                        versao);
            case 18:
            case 19:
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE contas ADD adiantamento NUMERIC DEFAULT 0",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE contas SET adiantamento = 0",
                        versao);
            case 20:
                // The CREATE passes 0, so the version is stamped only after the default row id 1
                // is inserted; cpf_cnpj and outro are left NULL here, while the server path
                // inserts empty strings.
                atualizaNoDBLocal(myDbHelper, strCreateTableDadosPix(),
                        0);
                atualizaNoDBLocal(myDbHelper, "INSERT INTO dados_pix (id, pfi, chavepix, recebedor, cidade, categoria, tipochave, gui, pais, cod_moeda, simb_moeda) VALUES (1, '01', '', '', '', '0000', 0, 'br.gov.bcb.pix', 'BR', '986', 'R$')",
                        versao);
            case 21:
            case 22:
            case 23:
                atualizaNoDBLocal(myDbHelper, "CREATE TABLE texto_campo (tabela TEXT, campo TEXT, indice INTEGER DEFAULT 0, texto TEXT, PRIMARY KEY(tabela, campo))",
                        0);
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD multi_usuario INTEGER DEFAULT 0",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE parametros SET multi_usuario = 0",
                        0);
            case 24:
                // The trigger rebuild and the enviarpedido copy run only when
                // MainActivity.multi_usuario is false at this moment; otherwise control falls
                // straight through to the 26 group.
                if( !MainActivity.multi_usuario ){
                    // trigger removido da tabela comanda;

                    atualizaNoDBLocal(myDbHelper, "DROP TRIGGER IF EXISTS encerra_comanda",
                            0);
                    // encerra_comanda updates contas.adiantamento, which the 18/19 group adds
                    // earlier in the chain; this step also stamps versao part-way through the
                    // group.
                    atualizaNoDBLocal(myDbHelper, getStrTrigger(6),
                            versao);

                    // trigger removido da tabela comanda;

                    atualizaNoDBLocal(myDbHelper, "DROP TRIGGER IF EXISTS update_comanda_quant",
                            0);
                    // Each trigger is dropped first because its CREATE TRIGGER text has no IF NOT
                    // EXISTS and would fail on an existing name.
                    atualizaNoDBLocal(myDbHelper, getStrTrigger(1),
                            0);
                    atualizaNoDBLocal(myDbHelper, "DROP TRIGGER IF EXISTS update_comanda_preco",
                            0);
                    atualizaNoDBLocal(myDbHelper, getStrTrigger(2),
                            0);
                    atualizaNoDBLocal(myDbHelper, "DROP TRIGGER IF EXISTS update_comanda_ctrreg_0",
                            0);
                    atualizaNoDBLocal(myDbHelper, getStrTrigger(3),
                            0);
                    atualizaNoDBLocal(myDbHelper, "DROP TRIGGER IF EXISTS update_comanda_ctrreg_1",
                            0);
                    atualizaNoDBLocal(myDbHelper, getStrTrigger(4),
                            0);
                    atualizaNoDBLocal(myDbHelper, "DROP TRIGGER IF EXISTS update_id_conta_comanda",
                            0);
                    atualizaNoDBLocal(myDbHelper, getStrTrigger(5),
                            versao);

                    ajustaEnviarPedidoLc(myDbHelper);
                }
            case 26:
                // Adds a placeholder local with id 0; if the insert fails, the failure is ignored
                // and the chain goes on.
                atualizaNoDBLocal(myDbHelper, "Insert Into locais (id, nome, id_impressora) Values (0, 'None', 1)",
                        0);
                // These repeat the 16 and 17 columns for databases that enter at 26; where the
                // columns exist, the ALTERs fail silently and the UPDATEs still reset row id 1.
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD agrupar INTEGER DEFAULT 1",
                        0);
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD num1 INTEGER DEFAULT 45",
                        0);
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD check1 INTEGER DEFAULT 0",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE parametros SET agrupar = 1 WHERE id = 1",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE parametros SET num1 = 45 WHERE id = 1",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE parametros SET check1 = 1 WHERE id = 1",
                        0);
                atualizaNoDBLocal(myDbHelper, "ALTER TABLE parametros ADD text1 TEXT",
                        0);
                atualizaNoDBLocal(myDbHelper, "UPDATE dispositivos SET controle = ''",
                        versao);
                // With empty SQL nothing is executed and only the version stamp runs, so the
                // target is recorded even if the preceding UPDATE failed.
                atualizaNoDBLocal(myDbHelper, "",
                        versao);
        }
        myDbHelper.close();
    }

    /**
     * The SQLiteException raised when produtos lacks enviarpedido leads to adding the column with
     * default 0 and copying again; exceptions from those retries are not caught here.
     */
    private void ajustaEnviarPedidoLc(DataBaseHelper myDbHelper){
        try{
            myDbHelper.executaSql("UPDATE produtos SET enviarpedido = controle");
        }catch (SQLiteException se){
            myDbHelper.executaSql("ALTER TABLE produtos ADD enviarpedido INTEGER DEFAULT 0");
            myDbHelper.executaSql("UPDATE produtos SET enviarpedido = controle");
        }
    }

    private void atualizaNoDBLocal(DataBaseHelper myDbHelper, String sql, int versao){
        try{
            if( !sql.trim().equals("") )
                myDbHelper.executaSql(sql);
            if( versao > 0 ) {
                myDbHelper.executaSql(String.format("UPDATE parametros SET versao_banco = %d", versao));
                if( MainActivity.tipo_database == 0 )
                    myDbHelper.executaSql("PRAGMA user_version = " + versao);
            }
        }catch (SQLiteException se){
        }
    }

    /**
     * Same fall-through scheme against the server through LerServidor; here most statements pass
     * versao, so user_version is stamped after each statement that succeeds. multi_usuario
     * defaults to 1 here but to 0 on the local path.
     */
    public void atualizaDBServer(int versao_banco_local, int versao){
        switch (versao_banco_local){
            case 11:
                atualizaNoServidor("ALTER TABLE impressoras ADD replicar INTEGER DEFAULT 0",
                        versao);
                atualizaNoServidor("UPDATE impressoras SET replicar = 0",
                        versao);
                atualizaNoServidor("ALTER TABLE locais ADD replicar INTEGER DEFAULT 0",
                        versao);
                atualizaNoServidor("UPDATE locais SET replicar = 0",
                        versao);
            case 12:
                atualizaNoServidor("UPDATE produtos SET taxaservico = 1",
                        versao);
            case 13:
                // alter table comanda
                if( VerWiFiSocket.seComOk(context, false) ) {
                    atualizaNoServidor("ALTER TABLE comanda ADD id_dispositivo TEXT DEFAULT ''",
                            versao);
                    atualizaNoServidor("UPDATE comanda SET id_dispositivo = '' WHERE id_dispositivo IS NULL",
                            versao);
                }
            case 14:
                if( VerWiFiSocket.seComOk(context, false) ){
                    atualizaNoServidor("UPDATE comanda SET data = substr(data,7,4) || '-' || substr(data,4,2) || '-' || substr(data,1,2) || ' ' || substr(data,12,8) WHERE ctrreg > 0 AND length(data) > 18 AND substr(data,3,1) = '/'",
                            versao);
                    atualizaNoServidor("UPDATE comanda SET controle = substr(controle,7,4) || '-' || substr(controle,4,2) || '-' || substr(controle,1,2) || ' ' || substr(controle,12,8) WHERE ctrreg > 0 AND length(controle) > 18 AND substr(controle,3,1) = '/'",
                            versao);
                    atualizaNoServidor("UPDATE saldocaixa SET data = substr(data,7,4) || '-' || substr(data,4,2) || '-' || substr(data,1,2) || ' ' || substr(data,12,8) WHERE length(data) > 18 AND substr(data,3,1) = '/'",
                            versao);
                }
            case 16:
                atualizaNoServidor("ALTER TABLE parametros ADD agrupar INTEGER DEFAULT 1",
                        versao);
                atualizaNoServidor("UPDATE parametros SET agrupar = 1",
                        versao);
            case 17:
                // No ALTER adds num1 on this path; if the UPDATE fails, the only effect is that
                // this step leaves the version unstamped.
                atualizaNoServidor("UPDATE parametros SET num1 = 45",
                        versao);
            case 18:
                // None of the strIdioma labels contains a single quote, so inserting them between
                // quotes with %s keeps the SQL valid.
                atualizaNoServidor(String.format("UPDATE texto_campo SET texto = '%s' WHERE tabela='dispositivos' AND campo='check9'", strIdioma(0)),
                        versao);
                atualizaNoServidor(String.format("UPDATE texto_campo SET texto = '%s' WHERE tabela='dispositivos' AND campo='check10'", strIdioma(1)),
                        versao);
            case 19:
                atualizaNoServidor("ALTER TABLE contas ADD adiantamento NUMERIC DEFAULT 0",
                        versao);
                atualizaNoServidor("UPDATE contas SET adiantamento = 0",
                        versao);
            case 20:
                // tabela dados_pix;
                atualizaNoServidor("CREATE TABLE dados_pix (id INTEGER PRIMARY KEY,pfi TEXT DEFAULT '01',chavepix TEXT,tipochave INTEGER DEFAULT 0,recebedor TEXT,categoria TEXT DEFAULT '0000',gui TEXT DEFAULT 'br.gov.bcb.pix',cidade TEXT,pais TEXT DEFAULT 'BR',cod_moeda TEXT DEFAULT '986',simb_moeda TEXT DEFAULT 'R$',cpf_cnpj TEXT,outro TEXT)",
                        0);
                atualizaNoServidor("INSERT INTO dados_pix (id,pfi,chavepix,recebedor,cidade,categoria,tipochave,gui,pais,cod_moeda,simb_moeda,cpf_cnpj,outro) VALUES (1,'01','','','','0000',0,'br.gov.bcb.pix','BR','986','R$','','')",
                        versao);
            case 21:
            case 22:
                atualizaNoServidor("DROP TRIGGER IF EXISTS encerra_comanda",
                        0);
                atualizaNoServidor(getStrTrigger(6),
                        0);
                atualizaNoServidor("DROP TRIGGER IF EXISTS update_comanda_ctrreg_0",
                        0);
                atualizaNoServidor(getStrTrigger(3),
                        0);
                atualizaNoServidor("DROP TRIGGER IF EXISTS update_comanda_ctrreg_1",
                        0);
                atualizaNoServidor(getStrTrigger(4),
                        0);
                atualizaNoServidor("DROP TRIGGER IF EXISTS update_id_conta_comanda",
                        0);
                atualizaNoServidor(getStrTrigger(5),
                        versao);
            case 23:
                atualizaNoServidor("ALTER TABLE parametros ADD multi_usuario INTEGER DEFAULT 1",
                        0);
                atualizaNoServidor("UPDATE parametros SET multi_usuario = 1",
                        versao);
            case 24:
                atualizaNoServidor("DROP TRIGGER IF EXISTS update_comanda_quant",
                        0);
                atualizaNoServidor(getStrTrigger(1),
                        0);
                atualizaNoServidor("DROP TRIGGER IF EXISTS update_comanda_preco",
                        0);
                atualizaNoServidor(getStrTrigger(2),
                        versao);
                // Empty SQL leaves bOK true, so this stamps versao without running anything,
                // whatever the previous statement returned.
                atualizaNoServidor("",
                        versao);
                ajustaEnviarPedidoSv();
        }
    }

    /**
     * A negative getResposta() is the failure signal here: if the copy fails, the column is added
     * with default 0 and the copy is repeated on the same LerServidor.
     */
    private void ajustaEnviarPedidoSv(){
        LerServidor ls = new LerServidor(context);
        ls.executaSql("UPDATE produtos SET enviarpedido = controle");
        if (ls.getResposta() < 0) {
            ls.executaSql("ALTER TABLE produtos ADD enviarpedido INTEGER DEFAULT 0");
            ls.executaSql("UPDATE produtos SET enviarpedido = controle");
        }
    }

    /**
     * A fresh LerServidor is built for each call. A statement counts as successful when
     * getResposta() is non-negative; blank SQL counts as success. Only a success with versao > 0
     * sets user_version, and any exception is dropped so the chain continues.
     */
    private void atualizaNoServidor(String sql, int versao){
        try{
            LerServidor ls = new LerServidor(context);
            boolean bOK = true;
            if( !sql.trim().equals("") ) {
                ls.executaSql(sql, true);
                bOK = ls.getResposta() >= 0;
            }
            if( bOK && versao > 0  )
                atualizaUserVersionServidor(ls, versao);
        }catch (Exception e){
        }
    }

    private void atualizaUserVersionServidor(LerServidor ls, int versao){
        ls.executaSql("PRAGMA user_version = " + versao);
    }

    /**
     * Returns label 0 or 1 in Portuguese or Spanish when the default locale language is "pt" or
     * "es", and in English otherwise; any other id throws ArrayIndexOutOfBoundsException.
     */
    private String strIdioma(int id){
        String[] strings = new String[]{"Disable reports", "Disable others"};
        String pais = Locale.getDefault().getLanguage();
        if( pais.equals("pt") ){
            strings[0] = "Desativar relatórios";
            strings[1] = "Desativar outros";
        }else if( pais.equals("es") ){
            strings[0] = "Deshabilitar informes";
            strings[1] = "Deshabilitar otros";
        }
        return strings[id];
    }

    /**
     * Maps ids 1 to 6 to CREATE TRIGGER statements on comanda that keep contas.aberta in step with
     * comanda.ctrreg; any other id yields "", which both statement helpers skip as blank.
     */
    private String getStrTrigger(int id){
        switch (id){
            // For ids 1 and 2, a quantity or price change on a row whose ctrreg stays 1 moves its
            // account from aberta 2 back to 1.
            case 1: // update_comanda_quant:
                return "CREATE TRIGGER update_comanda_quant AFTER UPDATE OF quantidade ON comanda " +
                        "WHEN new.quantidade != old.quantidade AND (new.ctrreg = 1 AND old.ctrreg = 1)" +
                        " BEGIN " +
                        "UPDATE contas SET aberta = 1 WHERE id = new.id_conta AND aberta = 2;" +
                        " END";
            case 2: // update_comanda_preco:
                return "CREATE TRIGGER update_comanda_preco AFTER UPDATE OF preco ON comanda " +
                        "WHEN new.preco != old.preco AND (new.ctrreg = 1 AND old.ctrreg = 1)" +
                        " BEGIN " +
                        "UPDATE contas SET aberta = 1 WHERE id = new.id_conta AND aberta = 2;" +
                        " END";
            case 3: // update_comanda_ctrreg_0:
                // When ctrreg goes from 1 to 0, the account is closed only if no comanda row with
                // ctrreg 1 still points at it; an account still at aberta 2 returns to 1.
                return "CREATE TRIGGER update_comanda_ctrreg_0 AFTER UPDATE OF ctrreg ON comanda " +
                        "WHEN new.ctrreg = 0 AND old.ctrreg = 1 " +
                        "BEGIN " +
                        "UPDATE contas SET aberta = 0, numerocupom = 0 WHERE id = new.id_conta AND aberta > 0 " +
                        "AND id NOT IN (Select id_conta From comanda Where ctrreg = 1); " +
                        "UPDATE contas SET aberta = 1 WHERE aberta = 2 AND id = old.id_conta; " +
                        "END";
            case 4: // update_comanda_ctrreg_1:
                return "CREATE TRIGGER update_comanda_ctrreg_1 AFTER UPDATE OF ctrreg ON comanda " +
                        "WHEN new.ctrreg = 1 AND old.ctrreg = 0 " +
                        "BEGIN " +
                        "UPDATE contas SET aberta = 1, desativar = 0 WHERE aberta != 1 AND id = new.id_conta; " +
                        "END";
            case 5: // update_id_conta_comanda:
                // Moving a row with ctrreg 1 to another account opens the new account if it is
                // closed, and closes the old one once no row with ctrreg 1 references it.
                return "CREATE TRIGGER update_id_conta_comanda AFTER UPDATE OF id_conta ON comanda " +
                        "WHEN new.id_conta != old.id_conta AND (new.ctrreg = 1 AND old.ctrreg = 1) " +
                        "BEGIN " +
                        "UPDATE contas SET aberta = 1, desativar = 0 WHERE aberta = 0 AND id = new.id_conta; " +
                        "UPDATE contas SET aberta = 0 WHERE aberta > 0 AND id = old.id_conta AND id NOT IN (Select id_conta From comanda Where ctrreg = 1); " +
                        "END";
            case 6: // encerra_comanda
                // When ctrreg goes from 1 to 2, the account is closed and numerocupom and
                // adiantamento are cleared. It is marked desativar = 1 only if parametros row 1
                // has a non-zero desativar_conta and more than one account has desativar 0 and a
                // non-zero ctrreg.
                return "CREATE TRIGGER encerra_comanda AFTER UPDATE OF ctrreg ON comanda "+
                "WHEN new.ctrreg = 2 AND old.ctrreg = 1 "+
                "BEGIN "+
                "UPDATE contas SET aberta = 0, numerocupom = 0, adiantamento = 0 WHERE id = old.id_conta AND aberta > 0; "+
                "UPDATE contas SET desativar = 1 WHERE aberta = 0 AND ((Select desativar_conta From parametros Where id = 1) != 0) AND ((Select Count(*) From contas Where desativar = 0 And ctrreg != 0) > 1) AND id = old.id_conta; "+
                "END";
            default:
                return "";
        }
    }

    private String strCreateTableDadosPix(){
        return "CREATE TABLE dados_pix (id INTEGER PRIMARY KEY, pfi TEXT DEFAULT '01', chavepix TEXT, tipochave INTEGER DEFAULT 0, recebedor TEXT, categoria TEXT DEFAULT '0000', gui TEXT DEFAULT 'br.gov.bcb.pix', cidade TEXT, pais TEXT DEFAULT 'BR', cod_moeda TEXT DEFAULT '986', simb_moeda TEXT DEFAULT 'R$', cpf_cnpj TEXT, outro TEXT)";
    }
}
