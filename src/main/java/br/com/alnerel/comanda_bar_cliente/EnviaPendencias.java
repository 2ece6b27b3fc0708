/*
 * Reads local comanda rows with enviar = 1 and ctrreg = 1, oldest first, and sends each one to the
 * server through LerServidor if its timestamp is less than 40 minutes old. A row is marked as
 * handled in the local table, with enviar = 0 and ctrreg copied from pendente, when the server
 * save returns 1 or when the row was too old to be sent. The two count fields hold the results of
 * the last enviaDados call and are read through their getters afterwards. The method also sets
 * MainActivity.pedido_pendente, and when tipo_database is 1 it runs a stored procedure on the
 * server.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import classes.DataBaseHelper;
import classes.Oper_Data;
import classes.Oper_String;

import java.util.Date;

public class EnviaPendencias {
    private final Context context;
    /**
     * Rows selected by the last enviaDados call; 0 before the first call.
     */
    private int qt_reg_cursor=0;
    /**
     * Rows marked as handled in the last call, whether they were saved on the server or had
     * expired.
     */
    private int qt_reg_enviados=0;
    /**
     * Order matters because enviaDados reads columns by position: 0 id, 3 data, 7 pendente, 8
     * pedido, 9 obs.
     */
    private final String[] colunas={"id","id_conta","id_produto","data","quantidade","preco","taxaservico","pendente","pedido","obs"};
    /**
     * Passed unchanged as the arguments for the "id = ?" filter of every server save in
     * salvaComanda.
     */
    private final String[] whereargs={"%1$s ctrreg"};

    public EnviaPendencias(Context context){
       this.context=context;
    }

    public int quantRegistrosEnviados(){
        return qt_reg_enviados;
    }

    public int quantRegistrosCursor(){
        return qt_reg_cursor;
    }

    /**
     * An idconta of 0 or less selects pending rows for every account.
     */
    public boolean enviaDados(int idconta){
        String colunas_tab =Oper_String.converteArrayToLista(colunas,", ");
        String sql = String.format("SELECT %s FROM comanda", colunas_tab);
        if (idconta>0)
            sql+=" WHERE (enviar = ? AND ctrreg = ? AND id_conta = "+idconta+")";
        else
            sql+=" WHERE (enviar = ? AND ctrreg = ?)";
        sql+=" ORDER BY data";
        // Both placeholders are bound to "1", so only rows with enviar = 1 and ctrreg = 1 are
        // read.
        String[] whereargs0 = new String[2];
        whereargs0[0] = "1";
        whereargs0[1] = "1";
        DataBaseHelper db = new DataBaseHelper(context);
        db.openDataBase(SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.getCursor(sql, whereargs0);
        int reg_cursor = cursor.getCount();
        this.qt_reg_cursor = reg_cursor;
        // Reset here so the counts describe only this run.
        this.qt_reg_enviados = 0;
        boolean pedido_pendente = false;
        if (reg_cursor > 0) {
            String data;
            LerServidor lerServidor = new LerServidor(context);
            int numcolunas = cursor.getColumnCount();
            // aidx maps each position in the select list to its cursor index, so aidx[k] follows
            // the order of colunas.
            int[] aidx = new int[numcolunas];
            for (int i = 0; i < numcolunas; i++)
                aidx[i] = cursor.getColumnIndex(cursor.getColumnName(i));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // -99 means the server was not contacted, which happens only when pedidoNoPrazo
                // rejects the row.
                int res = -99;
                int pendente;
                int pedido;
                data=cursor.getString(aidx[3]);
                pendente=0;
                pedido=0;
                if (pedidoNoPrazo(data)) {
                    pendente=cursor.getInt(aidx[7]);
                    pedido = cursor.getInt(aidx[8]);
                    res = salvaComanda(lerServidor,
                            cursor.getInt(aidx[1]), cursor.getInt(aidx[2]), data,
                            cursor.getString(aidx[4]), cursor.getString(aidx[5]), cursor.getString(aidx[6]),
                            pendente, pedido, cursor.getString(aidx[9]));
                }
                // An expired row (-99) is marked too, so it is never sent. Any other server result
                // leaves the row's flags as they are, so the next call picks it up again and this
                // call returns false.
                if ((res == 1) || (res==-99)) {
                    String sql0=String.format("UPDATE comanda SET enviar = 0, ctrreg = pendente WHERE id = %d",cursor.getInt(aidx[0]));
                    db.executaSql(sql0);
                    ++qt_reg_enviados;
                }
                // The flag becomes true if any row that was saved on the server has pendente 1.
                if (res==1)
                    pedido_pendente = (pedido_pendente || (pendente == 1));
                cursor.moveToNext();
            }
            // This is set only when rows were selected, so with no rows the previous value
            // remains.
            MainActivity.pedido_pendente = pedido_pendente;
            if ((MainActivity.tipo_database==1)&&(this.qt_reg_enviados>0))
                lerServidor.executaStoreProcedure(0,"altera_status_1",null);
        }
        cursor.close();
        db.close();
        // Example: 5 rows selected, 3 saved, 1 expired and 1 failed gives 5 vs 4, so false. With
        // no rows, 0 == 0 gives true.
        return (reg_cursor==qt_reg_enviados);
    }

    /**
     * Builds parallel column and value arrays for the server row. The pendente column is written
     * as 1, ctrreg as 1 and enviar as 0. The server result code is returned as it is.
     */
    private int salvaComanda(LerServidor lerServidor,int id_conta,int id_prod,String data,String quant,String preco,String taxaserv,int pendente,int pedido,String obs){
        String[] valores=new String[11];
        String[] colunas=new String[11];
        valores[0]=String.valueOf(id_conta);
        valores[1]=String.valueOf(id_prod);
        valores[2]=data;
        valores[3]=quant;
        valores[4]=preco;
        valores[5]=taxaserv;
        valores[6]=String.valueOf(1);
        valores[7]=obs;
        valores[8]=String.valueOf(pedido);
        valores[9]="1";
        valores[10]="0";
        colunas[0]="id_conta";
        colunas[1]="id_produto";
        colunas[2]="data";
        colunas[3]="quantidade";
        colunas[4]="preco";
        colunas[5]="taxaservico";
        colunas[6]="pendente";
        colunas[7]="obs";
        colunas[8]="pedido";
        colunas[9]="ctrreg";
        colunas[10]="enviar";
        return lerServidor.salvaRegistro(valores,"comanda",colunas,"id = ?",whereargs);
    }

    /**
     * Returns true when less than 2,400,000 ms (40 minutes) have passed since datapedido. Example:
     * 39 minutes is 2,340,000, so true; 41 minutes is 2,460,000, so false. A timestamp in the
     * future gives a negative difference, so true.
     */
    private boolean pedidoNoPrazo(String datapedido){
        Date data1=new Date();
        Date data2= Oper_Data.converteData(datapedido,"yyyy-MM-dd HH:mm:ss");
        long diferenca=data1.getTime()-data2.getTime();
        long fator=2400000L; //prazo de 40 minutos em milisegundos
        return (fator>diferenca);
    }
}
