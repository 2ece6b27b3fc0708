/*
 * Loads the print settings for one location and its printer from the parametros, locais and
 * impressoras tables into fields that the getters read back, and keeps that location's coupon and
 * order counters. lerlocalImpressoras fills the shared fields. lerParametrosCupom and
 * lerParametrosPedido call it first, then derive the next number from the counter it loaded,
 * wrapping at 999 and 9999. A new coupon number reaches the database only when it is passed to
 * salvaNumeroCupom. The contas flag aberta is written through LerLocal, and also through
 * LerServidor in multi-user mode.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;

import classes.Oper_String;

public class LerDadosRelatorio {
    private final Context context;
    /**
     * These defaults hold until lerlocalImpressoras finds a row; mensagem stays null unless that
     * read comes back empty.
     */
    private String mensagem = null,empresa = "",ip = "192.168.1.180";
    private int porta = 6881,saltoinicial = 1,saltofinal = 2;
    private boolean agrupar = true;
    /**
     * Loaded from locais.numero_cupom and locais.numero_pedido, then advanced in memory only;
     * nothing here writes the advanced value back except salvaNumeroCupom.
     */
    private int numerocupom = 0,numeropedido = 0;
    private String cmd_inicial = "",cmd_final = "";
    /**
     * id_impressora has no initializer, so it reads 0 until a location row is loaded.
     */
    private int imprimirvia = 1,replicar = 0,id_impressora;
    private String printername = "",encoding = "utf-8";
    private boolean enviarrelatorio = true;
    private String nomelocal = "";

    public LerDadosRelatorio(Context pContext) { this.context = pContext; }

    public String empresa(){ return empresa;}
    public String ipImpressora(){ return ip;}
    public int portaImpressora(){ return porta;}
    public int saltoInicial(){ return saltoinicial;}
    public int saltoFinal(){ return saltofinal;}
    public boolean agruparProdutos(){ return agrupar;}
    public int numeroCupom(){ return numerocupom;}
    public int numeroPedido(){ return numeropedido;}
    public String comandoInicial(){ return cmd_inicial;}
    public String comandoFinal(){ return cmd_final;}
    public int imprimirVia(){ return imprimirvia;}
    public int replicar(){ return replicar;}
    public int id_Impressora(){ return id_impressora;}
    public String nomeImpressora(){ return printername;}
    public String codificacaoCaracter(){ return encoding;}
    public boolean enviarRelatorio(){ return enviarrelatorio;}
    public String nomeLocal(){ return nomelocal;}
    public String mensagem(){ return mensagem;}

    /**
     * Returns 1 when a new coupon number was allocated, 2 when the account already has a number
     * and contas.aberta is 1, and 0 otherwise. For example, stored numerocupom 57 with aberta 1
     * gives numerocupom 57 and result 2, while stored 0 with a location counter of 41 gives
     * numerocupom 42 and result 1.
     */
    public int lerParametrosCupom(int id_conta,int id_local,int ctrreg){
        int resultado = 0;
        lerlocalImpressoras(id_local);
        int num = 0;

        String[] param;
        String tabela,coluna;
        // A ctrreg of 1 reads the contas row by id; any other value reads the comanda row, with
        // ctrreg itself as the first bind argument.
        if(ctrreg == 1){ // cupom
            tabela = "contas";
            param = new String[]{String.valueOf(id_conta)};
            coluna = "numerocupom";
        } else{
            tabela = "comanda";
            param = new String[]{String.valueOf(ctrreg),String.valueOf(id_conta)};
            coluna = "enviar AS num_cupom";
        }
        // Neither column expression has a comma, so campos[0] is the whole expression.
        String[] campos = coluna.split(",");

        LerDadosX dados = OpDados.getDB(context);
        // Integer.parseInt throws NumberFormatException if lerColuna yields null or non-numeric
        // text, for example when no row matches.
        num = Integer.parseInt((dados.lerColuna(String.format("SELECT %s FROM %s WHERE %s",
                campos[0], tabela, ctrreg == 1 ? "id = ?" : "ctrreg = ? AND id_conta = ? LIMIT 1"), param)));
        if(num > 0){
            numerocupom = num;
            if(ctrreg == 1) {
                // param still holds only id_conta, which matches the single id = ? placeholder.
                num = Integer.parseInt((dados.lerColuna(String.format("SELECT aberta FROM %s WHERE id = ?",
                        tabela), param)));
                resultado = num == 1 ? 2:0 ;
            }
        } else{
            // Wraparound: a counter of 999 resets locais.numero_cupom to 0 in the database, so the
            // number handed out becomes 1.
            if(numerocupom >= 999 ){
                String sql = String.format("UPDATE locais SET %s = 0 WHERE id = %d","numero_cupom",id_local);
                dados.executaSql(sql);
                numerocupom = 0;
            }
            numerocupom++;
            resultado = 1;
        }
        return resultado;
    }

    /**
     * Stores numcupom as the location's current counter, then on the contas row (with aberta set
     * to 2) or in comanda.enviar for the matching ctrreg and account.
     */
    public void salvaNumeroCupom(int id_conta,int id_local,int numcupom,int ctrreg){
        String tabela,valores,where;

        LerDadosX dados = OpDados.getDB(context);
        String sql = String.format("UPDATE %s SET %s WHERE %s;",
                "locais", "numero_cupom = "+numcupom , "id = "+id_local);
        dados.executaSql(sql);

        if(ctrreg == 1) {
            tabela = "contas";
            valores = "aberta = 2, numerocupom = "+numcupom;
            where = "id = "+id_conta;
        } else{
            tabela = "comanda";
            valores = "enviar = "+numcupom;
            where = String.format("ctrreg = %d AND id_conta = %d",ctrreg,id_conta);
        }
        sql = String.format("UPDATE %s SET %s WHERE %s",tabela, valores , where);
        dados.executaSql(sql);
        // Only the contas path also sets aberta to 2 through LerLocal, whichever object
        // OpDados.getDB returned.
        if(ctrreg == 1){
            salvaFlagAbertaLC(id_conta,2);
        }
    }

    /**
     * The same UPDATE text goes to both stores; the server copy is written only when
     * MainActivity.multi_usuario is set.
     */
    public void salvaFlagAbertaAmbos(int id_conta,int flagvalor){
        // salva local e servidor
        String sql = String.format("UPDATE %s SET %s WHERE %s",
                "contas", "aberta = "+flagvalor , "id = "+id_conta);
        new LerLocal(context).executaSql(sql);
        if(MainActivity.multi_usuario)
            new LerServidor(context).executaSql(sql);
    }

    public void salvaFlagAbertaLC(int id_conta,int flagvalor){ // tabela contas
        new LerLocal(context).atualizaFlagAberta(id_conta,flagvalor);
    }

    /**
     * Example: a loaded counter of 41 becomes 42. A counter of 9999 is first reset to 0 in locais
     * and then becomes 1.
     */
    public void lerParametrosPedido(int id_local) {
        lerlocalImpressoras(id_local);
        if(numeropedido >= 9999){
            String sql = String.format("UPDATE %s SET %s WHERE %s",
                    "locais", "numero_pedido = 0" , "id = "+id_local);
            LerDadosX dados = OpDados.getDB(context);
            dados.executaSql(sql);
            numeropedido = 0;
        }
        numeropedido++;
    }

    /**
     * parametros row 1 is joined with the location and its printer; the values come back in the
     * order of this column list, which the index reads below depend on.
     */
    public void lerlocalImpressoras(int id_local) {
        String sql = String.format("SELECT %s FROM parametros AS p, locais AS l "
                        + "INNER JOIN impressoras AS i ON i.id = l.id_impressora "
                        + "WHERE p.id = 1 AND l.id = ?",
                Oper_String.converteArrayToLista(new String[]{"p.empresa", "p.agrupar",
                        "l.nome AS nomelocal", "l.numero_cupom", "l.numero_pedido", "l.replicar",
                        "l.enviar_relatorio", "i.id", "i.nome AS printername", "i.ip", "i.porta",
                        "i.saltoinicial", "i.saltofinal", "i.cmd_inicial",
                        "i.cmd_final", "i.imprimirvia", "i.xencoding"}, ","));
        String[] where = new String[]{String.valueOf(id_local)};
        String[] resul = OpDados.getDB(context).lerRegistro(sql, where);
        // When no row is found, every field keeps its previous or default value and only mensagem
        // is set.
        if (resul != null) {
            empresa = resul[0];
            // Integer flags count any non-zero value as true.
            agrupar = Integer.parseInt(resul[1]) != 0;
            nomelocal = resul[2];
            numerocupom = Integer.parseInt(resul[3]);
            numeropedido = Integer.parseInt(resul[4]);
            replicar = Integer.parseInt(resul[5]);
            enviarrelatorio = Integer.parseInt(resul[6]) != 0;
            id_impressora = Integer.parseInt(resul[7]);
            // Only the printer name is trimmed; ip, commands and encoding are kept exactly as
            // stored.
            printername = resul[8].trim();
            ip = resul[9];
            porta = Integer.parseInt(resul[10]);
            saltoinicial = Integer.parseInt(resul[11]);
            saltofinal = Integer.parseInt(resul[12]);
            cmd_inicial = resul[13];
            cmd_final = resul[14];
            imprimirvia = Integer.parseInt(resul[15]);
            encoding = resul[16];
            // Runs after imprimirvia is loaded, so the getter never reports USB outside multi-user
            // mode.
            verificaImprimirVia();
        } else
            mensagem = "Atenção: tabelas sem registros. Atualize o DB em Cadastros.";
    }

    /**
     * Refreshes only imprimirvia for the location, applies the same USB rule, and returns the
     * adjusted value.
     */
    public int lerImprimirVia(int id_local){
        String[] where = new String[]{String.valueOf(id_local)};
        this.imprimirvia =
                Integer.parseInt(OpDados.getDB(context).lerColuna("SELECT i.imprimirvia FROM locais AS l "
                        + "INNER JOIN impressoras AS i ON i.id = l.id_impressora "
                        +"WHERE l.id = ?",where));
        verificaImprimirVia();
        return imprimirvia;
    }

    /**
     * In single-user mode, a printer set to Const.VIA_USB is treated as Const.VIA_BLUETOOTH; other
     * values pass through unchanged.
     */
    private void verificaImprimirVia(){
        if(!MainActivity.multi_usuario) {
            if (imprimirvia == Const.VIA_USB) imprimirvia = Const.VIA_BLUETOOTH;
        }
    }
}
