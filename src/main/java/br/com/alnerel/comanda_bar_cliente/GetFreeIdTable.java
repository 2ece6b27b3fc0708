/*
 * Finds a free id in a table. getRegVagoLC reuses the lowest local row with ctrreg = 0 and, if
 * there is none, appends a block of placeholder rows after the current maximum id and returns the
 * first of them. getMenorIdLivre looks for the first gap in the ids read through OpDados.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.database.sqlite.SQLiteException;

public class GetFreeIdTable {
    /**
     * Size of the block added when no free row exists; it can be changed with
     * quantRegistrosIncluir.
     */
    private int quantregincluir=Const.QUANT_REG_ADD_TABELAS;
    private final Context context;

    public GetFreeIdTable(Context context){
        this.context=context;
    }

    public void quantRegistrosIncluir(int qr){
        this.quantregincluir=qr;
    }

    public int getRegVagoLC(String tab,String colid,String colextra,String valorextra){
        if (colid==null) colid="id";
        int id=0;
        try {
            LerLocal ler = new LerLocal(context);
            id=ler.getRegMin(tab, colid, "WHERE ctrreg = 0");
            // 0 is taken to mean that no free row exists.
            if (id==0)
                id=incluirRegistros(ler,tab,colid,quantregincluir,colextra,valorextra);
        }catch (SQLiteException e){

        }
        return id;
    }

    /**
     * Example: a maximum id of 20 with quantreg 5 inserts ids 21 to 25 with ctrreg 0 and colextra
     * = valorextra, then returns 21.
     */
    public int incluirRegistros(LerLocal ler,String tab,String colid,int quantreg,String colextra,String valorextra){
        String[] cols={colid,"ctrreg",colextra};
        int regmax=ler.getRegMax(tab,colid);
        int reg1=regmax+quantreg;
        int reg0=regmax+1;
        String[] valores={"0","0",valorextra};
        for(int i=reg0;i<=reg1;i++){
            valores[0]=String.valueOf(i);
            ler.incluiRegistro(tab,cols,valores);
        }
        return reg0;
    }

    /**
     * Relies on the ids being ascending (the read orders by colid). Example: 1, 2, 4 gives 3; 1,
     * 2, 3 gives 4; null or empty gives 1.
     */
    public int getMenorIdLivre(String tab,String colid,String where,String[] whereargs){
        int id=1,last=1;
        if (colid==null) colid="id";
        try {
            LerDadosX db = OpDados.getDB(context);
            int[] ids = db.lerIdsTabela(tab,colid,where,whereargs,colid);
            if (ids!=null) {
                for (int i=0;i<ids.length;i++){
                    id=ids[i];
                    if (id>last)
                        return last;
                    else
                        last=id+1;
                }
                id=last;
            }
        }catch (SQLiteException e){

        }
        return id;
    }

}
