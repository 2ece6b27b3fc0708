/*
 * Server version of GeraDadosX. LerServidor returns one string in which records are separated by
 * Const.SEP_CHAR_176 and fields by Const.SEP_CHAR_179. geraMatrizString splits that string into
 * the same shapes as the local version: returned values from field 1 (or field 0 when it is the
 * only one), field 0 parsed as an int, and fields 2 to 5 as parallel arrays for the getters.
 * getContentValues turns the same text into one ContentValues per record, keyed by column name.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;

import classes.Oper_String;

public class GeraDadosSV extends GeraDadosX{
    final private Context context;
    private int[] aint1=null;
    private String[] avalor2=null;
    private String[] avalor3=null;
    private String[] avalor4=null;
    private String[] avalor5=null;

    public GeraDadosSV(Context context) {
        this.context=context;
    }

    @Override
    public int[] listaInteiro1() {
        return aint1;
    }

    @Override
    public int[] listaInteiro2() {
        return Oper_String.converteArrayStringToInt(avalor2);
    }

    @Override
    public int[] listaInteiro3() {
        return Oper_String.converteArrayStringToInt(avalor3);
    }

    @Override
    public String[] listaValor2() {
        return avalor2;
    }

    @Override
    public String[] listaValor3() {
        return avalor3;
    }

    @Override
    public String[] listaValor4() {
        return avalor4;
    }

    @Override
    public String[] listaValor5() {
        return avalor5;
    }

    @Override
    public String[] lerDados(String sql, String[] whereargs) {
        String[] aval=null;
        LerServidor ler=new LerServidor(context);
        String ret=ler.lerDados(sql,whereargs,true);
        // A null reply returns null and leaves the arrays from the previous read as they were.
        if (ret!=null) aval=geraMatrizString(ret);
        return aval;
    }

    @Override
    public String[] lerDados(String tabela,String[] colunas,String where,String[] whereargs,String orderby){
        String[] aval=null;
        LerServidor ler=new LerServidor(context);
        String ret=ler.lerDados(tabela,colunas,where,whereargs,null,null,orderby);
        if (ret!=null)
            aval=geraMatrizString(ret);
        return aval;
    }

    @Override
    public ContentValues[] lerDadosCV(String tabela,String[] colunas,String where,String[] whereargs,String orderby) {
        LerServidor ler = new LerServidor(context);
        String s=ler.lerDados(tabela,colunas,where,whereargs,null,null,orderby);
        return getContentValues(s,colunas);
    }

    private String[] geraMatrizString(String ret){
        String[] valores;
        // A limit of 0 drops trailing empty strings, so a separator at the end adds no record. A
        // non-null empty reply still gives one record holding "".
        String[] regs=ret.split(Const.SEP_CHAR_176,0);
        String[] campos;
        int i;
        int qr=regs.length;
        int tam0;
        aint1=null;
        avalor2=null;
        avalor3=null;
        avalor4=null;
        avalor5=null;
        if (qr>0){
            valores=new String[qr];
            // Array sizes come from the field count of the first record. Fields are split with
            // limit -1, so empty trailing fields still count.
            campos=regs[0].split(Const.SEP_CHAR_179,-1);
            tam0=campos.length;
            if (tam0>1) aint1=new int[qr];
            if (tam0>2) avalor2 =new String[qr];
            if (tam0>3) avalor3=new String[qr];
            if (tam0>4) avalor4=new String[qr];
            if (tam0>5) avalor5=new String[qr];
            for(i=0;i<qr;i++){
                campos=regs[i].split(Const.SEP_CHAR_179,-1);
                tam0=campos.length;
                // Example: a record with fields "7", "Cola", "5.00" sets aint1[i] = 7, valores[i]
                // = "Cola" and avalor2[i] = "5.00".
                if (tam0>1) {
                    // An id that cannot be parsed is stored as 0.
                    aint1[i] = stringToInteger(campos[0]);
                    valores[i] = campos[1];
                }else{
                    valores[i] = campos[0];
                }
                if (tam0>2) avalor2[i]=campos[2];
                if (tam0>3) avalor3[i]=campos[3];
                if (tam0>4) avalor4[i]=campos[4];
                if (tam0>5) avalor5[i]=campos[5];
            }
        }else{
            valores=null;

        }
        return valores;
    }

    public ContentValues[] getContentValues(String ret,String[] colunas) {
        ContentValues[] cvs=null;
        String[] regs;
        try{
            // A null reply gives a null array.
            if (ret==null) return cvs;
            regs=ret.split(Const.SEP_CHAR_176,0);
            cvs=new ContentValues[regs.length];
            if (colunas!=null) {
                //Verifica se lista de colunas está menor que lista com os valores.
                String[] campos=regs[0].split(Const.SEP_CHAR_179, -1);
                // When there are fewer names than fields, the extra fields are keyed by their
                // index. Example: colunas {"id","nome"} with 3 fields gives keys "id", "nome" and
                // "2".
                if (campos.length>colunas.length)
                    colunas=complementaArray(campos,colunas);
            }
            for(int i=0;i<regs.length;i++){
                ContentValues cv=new ContentValues();
                String[] campos=regs[i].split(Const.SEP_CHAR_179,-1);
                for(int j=0;j<campos.length;j++)
                    cv.put((colunas!=null) ? colunas[j] : String.valueOf(j),campos[j]);
                cvs[i]=cv;
            }
        }catch (Exception e){

        }
        return cvs;
    }

    /**
     * Copies the given names and fills the remaining positions with their own index as text.
     */
    private String[] complementaArray(String[] campos, String[] colunas) {
        String[] result=new String[campos.length];
        int i;
        for(i=0;i<colunas.length;i++)
            result[i]=colunas[i];
        for(;i<campos.length;i++)
            result[i]=String.valueOf(i);
        return result;
    }

    /**
     * Returns 0 for text that is not a valid int, including null.
     */
    private int stringToInteger(String s){
        int ret;
        try{
            ret=Integer.parseInt(s);
        }catch (Exception e){
            ret=0;
        }
        return ret;
    }
}
