/*
 * Shows the open comanda items of two accounts in two lists, lets the user move selected items
 * between them, and saves the moves to the database on accept. Each column keeps display strings
 * (lista1/lista2) and item ids (sId1/sId2) parallel by position, plus a list of selected ids
 * (selecionados_1/2). The move handlers edit these lists in memory and rebuild both adapters.
 * sId1Original is a snapshot of account 1's ids, taken at load and after each save; houveAlteracao
 * compares against it to decide whether aceitar_onClick writes anything.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class TransfereItens extends AppCompatActivity {

    /**
     * Account ids from the Intent extras; 0 means the extra was absent.
     */
    private int id_cta1=0;
    private int id_cta2 =0;

    private CheckBox chkBox;
    private CheckBox chkBox_cta1;
    private CheckBox chkBox_cta2;

    /**
     * Ids of the ticked items in each column. getView uses them to restore ticks, and the move
     * handlers use them to pick what moves.
     */
    private final List<String> selecionados_1=new ArrayList<>();
    private final List<String> selecionados_2=new ArrayList<>();

    private List<String> lista1 = new ArrayList<>();
    private List<String> lista2 = new ArrayList<>();

    private List<String> sId1 = new ArrayList<>();
    private List<String> sId2 = new ArrayList<>();
    /**
     * Account 1's ids as last loaded or saved, compared by houveAlteracao.
     */
    private List<String> sId1Original = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transf_itens);
        ShowToolBar.setToolBar(this, R.mipmap.transfere);

        String nome1="";
        String nome2="";

        //-----------------------------------------------------------
        // Pega os parâmetros passados pela Intent
        //-----------------------------------------------------------
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            id_cta1 = extras.getInt("id_cta1");
            id_cta2 = extras.getInt("id_cta2");
            nome1 = extras.getString("nome1");
            nome2 = extras.getString("nome2");
        }

        // finish() does not return from onCreate, so the rest of the method still runs.
        if (id_cta1 == 0 || id_cta2 == 0) finish();

        chkBox_cta1 = findViewById(R.id.chkConta1);
        chkBox_cta1.setText(nome1);
        chkBox_cta1.setChecked(false);

        chkBox_cta2 = findViewById(R.id.chkConta2);
        chkBox_cta2.setText(nome2);
        chkBox_cta2.setChecked(false);

        //--------------------------------------
        // Le itens das contas //
        //--------------------------------------

        lista1 = lerDadosConta(id_cta1);
        // A null result, for which lerDadosConta has already shown any error message, leaves that
        // column without an adapter.
        if (lista1 != null) cargaArrayAdapter1();

        lista2 = lerDadosConta(id_cta2);
        if (lista2 != null) cargaArrayAdapter2();
    }

    /**
     * Runs the query with IdConta bound to the ? and returns the display strings. On success, the
     * ids from LerComanda.listStrId go to sId1 and the snapshot is taken when IdConta equals
     * id_cta1; otherwise they go to sId2. Account 1 must therefore be read after id_cta1 is set.
     * On null, LerComanda's error message is shown when it has one.
     */
    private List<String> lerDadosConta(int IdConta) {
        //----------------------------
        // Le itens da conta pega no parâmetro //
        //----------------------------

        List<String> retorno;

        String[] pegaItens = {String.valueOf(IdConta)};
        // Only rows with ctrreg = 1 for this account, oldest data first, joined to produtos for
        // the name and unit.
        String sql = "SELECT cmd.id, cmd.quantidade, pro.nome, cmd.preco, pro.unidade " +
                "FROM comanda AS cmd INNER JOIN produtos AS pro ON pro.id = cmd.id_produto " +
                "WHERE cmd.ctrreg = 1 AND cmd.id_conta = ? " +
                "ORDER BY cmd.data";

        LerComanda ldados = new LerComanda(this, 0.00,1,0.00);

        retorno = ldados.lerDados2(sql,pegaItens);

        if (retorno != null){
            if (IdConta == id_cta1){
                sId1 = ldados.listStrId();
                cargaId1Original();
            }else{
                sId2 = ldados.listStrId();
            }
        } else {
            String msgErro = ldados.mensagemErro();
            if (msgErro!=null) mensagem(msgErro);
        }

        return retorno;
    }


    /**
     * Copies into a fresh list so that later moves, which edit sId1, do not change the snapshot.
     */
    private void cargaId1Original(){
        //-------------------------------------------------------
        // carrega vetor com os IDs originais da conta 1 //
        //-------------------------------------------------------
        sId1Original = new ArrayList<>();
        sId1Original.addAll(sId1);
    }



    //-------------------------------------------------------------------------
    // Subrotina que preenche o arrayadapter da ListView da Coluna 1
    //-------------------------------------------------------------------------
    private void cargaArrayAdapter1() {

        ListView listview = findViewById(R.id.listView1);
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Unticks the column's all-items box when nothing in the column is selected.
        if (selecionados_1.size() == 0) chkBox_cta1.setChecked(false);

        // getView draws from lista1 and sId1 by position, so both must have the same length
        // whenever the adapter is set.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, lista1) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View currentView = convertView;

                if (convertView == null)
                    currentView = getLayoutInflater().inflate(R.layout.sel_contas_transf_item, null);

                // cria objeto imageview (para a imagem) //
                ImageView img = currentView.findViewById(R.id.imageview1);
                // The image that the account screen's row layout uses is hidden here.
                img.setVisibility(View.GONE);


                String s = lista1.get(position);
                String strId = sId1.get(position);


                // cria objeto check box //
                CheckBox ch = currentView.findViewById(R.id.chkConta);
                ch.setText(s);
                ch.setTag(strId);   // id do item //
                // Reset before restoring from selecionados_1, because a recycled view keeps its
                // previous tick.
                ch.setChecked(false);


                // verifica se o item está marcado ou não //
                if (selecionados_1.size() > 0){
                    if (selecionados_1.contains(strId)){
                        ch.setChecked(true);
                    }
                }


                ch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chkBox =  (CheckBox) v;
                        // The tag holds the item id string, the same form stored in the selection
                        // lists.
                        atribuiIdSelec(selecionados_1,chkBox.isChecked(),(String) chkBox.getTag(), 1);
                    }
                });

                return currentView;
            }

        };

        listview.setAdapter(arrayAdapter);
    }


    //-------------------------------------------------------------------------
    // Subrotina que preenche o arrayadapter da listview da Coluna 2
    //-------------------------------------------------------------------------
    private void cargaArrayAdapter2() {


        ListView listview = findViewById(R.id.listView2);
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        if (selecionados_2.size() == 0) chkBox_cta2.setChecked(false);

        // Mirror of cargaArrayAdapter1 over lista2, sId2 and selecionados_2.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, lista2) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View currentView = convertView;

                if (convertView == null)
                    currentView = getLayoutInflater().inflate(R.layout.sel_contas_transf_item, null);

                // cria objeto imageview (para a imagem) //
                ImageView img = currentView.findViewById(R.id.imageview1);
                img.setVisibility(View.GONE);


                String s = lista2.get(position);
                String strId = sId2.get(position);

                // cria objeto check box //
                CheckBox ch = currentView.findViewById(R.id.chkConta);
                ch.setText(s);
                ch.setTag(strId);
                ch.setChecked(false);


                // verifica se o item está marcado ou não //
                if (selecionados_2.size() > 0){
                    if (selecionados_2.contains(strId)){
                        ch.setChecked(true);
                    }
                }


                ch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chkBox =  (CheckBox) v;
                        atribuiIdSelec(selecionados_2,chkBox.isChecked(),(String) chkBox.getTag(), 2);
                    }
                });

                return currentView;
            }

        };

        listview.setAdapter(arrayAdapter);
    }


    /**
     * Adds the id on check unless it is already present, so the list never holds duplicates.
     * Removing a ticked item also unticks that column's all-items box, since the column is no
     * longer fully selected. Ticking an item never ticks that box.
     */
    private void atribuiIdSelec(List<String> itens, boolean select, String strId,int coluna){
        //-----------------------------------------------------------
        // adiciona / retira na lista de itens selecionados //
        // coluna (1 ou 2) //
        //-----------------------------------------------------------
        if (select){
            if (!itens.contains(strId)){
                itens.add(strId);
            }
        }else{
            if (itens.contains(strId)){
                itens.remove(strId);

                if (coluna ==1)
                    chkBox_cta1.setChecked(false);
                else
                    chkBox_cta2.setChecked(false);
            }
        }
    }


    /**
     * Any view other than chkBox_cta1 is treated as the box for column 2.
     */
    public void chkcta_onClick(View view) {
        //--------------------------------------------------
        // marcar / desmarcar todos os itens da conta //
        //--------------------------------------------------
        if (view.getId() == chkBox_cta1.getId()){
            atribuiCheckLista1(chkBox_cta1.isChecked());
        }else{
            atribuiCheckLista2(chkBox_cta2.isChecked());
        }

    }

    /**
     * Example: with sId1 = [4, 8] and only 4 selected, checking adds 8, the size goes from 1 to 2,
     * and the list is rebuilt. Checking again adds nothing and skips the rebuild. Unchecking
     * removes all of sId1 from the selection.
     */
    private void atribuiCheckLista1(boolean check){
        int cont = selecionados_1.size();
        for (String strId : sId1) {
            if (check){
                if(!selecionados_1.contains(strId)) selecionados_1.add(strId);
            }else{
                selecionados_1.remove(strId);
            }
        }

        if (cont != selecionados_1.size()) cargaArrayAdapter1();

        // Also covers checking an empty column, where nothing gets selected and the box would
        // otherwise stay ticked.
        if (selecionados_1.size() == 0) chkBox_cta1.setChecked(false);
    }

    private void atribuiCheckLista2(boolean check){
        int cont = selecionados_2.size();
        for (String strId : sId2) {
            if (check){
                if(!selecionados_2.contains(strId)) selecionados_2.add(strId);
            }else{
                selecionados_2.remove(strId);
            }
        }
        if (cont != selecionados_2.size()) cargaArrayAdapter2();

        if (selecionados_2.size() == 0) chkBox_cta2.setChecked(false);
    }


    /**
     * Walks sId1 in order, so moved items are appended to column 2 in their column-1 order. Each
     * moved id passes from selecionados_1 to selecionados_2, so it stays ticked in its new column.
     * An id already present in selecionados_2 is skipped.
     */
    public void down_onClick(View view) {
        //-----------------------------------------------------------
        // Transfere itens selecionados da conta 1 para conta 2 //
        //-----------------------------------------------------------
        if (selecionados_1.size() == 0) return;

        String strId;
        List<String> sId_move = new ArrayList<>();

        for (int cont =0; cont < sId1.size(); cont++){
            strId = sId1.get(cont);
            if (selecionados_1.contains(strId) && !selecionados_2.contains(strId)){

                selecionados_2.add(strId);      // inclui para futura atualização do Arrayadapter //
                selecionados_1.remove(strId);   // retira da lista de selecionados //

                //-------------------------------------------------
                // realiza a transferência visualmente //
                //-------------------------------------------------
                lista2.add(lista1.get(cont));  // inclui na array não visual //
                sId2.add(strId);

                // Ids are collected so that removal from column 1 runs after the loop; removing
                // inside it would shift the positions that cont walks through.
                sId_move.add(strId);


            }
        }

        //-------------------------
        // remover da lista 1 //
        //-------------------------
        for(String s : sId_move) lista1.remove(sId1.indexOf(s));
        // sId1 loses the moved ids only after lista1 has been trimmed, because the lista1 removals
        // look up positions in sId1.
        for(String s : sId_move) sId1.remove(s);


        // Both columns change, so both adapters are rebuilt.
        cargaArrayAdapter1();
        cargaArrayAdapter2();

    }

    /**
     * Mirror of down_onClick from column 2 to column 1, with the same ordering rules.
     */
    public void up_onClick(View view) {
        //-----------------------------------------------------------
        // Transfere itens selecionados da conta 2 para conta 1 //
        //-----------------------------------------------------------
        if (selecionados_2.size() == 0) return;

        String strId;
        List<String> sId_move = new ArrayList<>();

        for (int cont =0; cont < sId2.size(); cont++){
            strId = sId2.get(cont);
            if (selecionados_2.contains(strId) && !selecionados_1.contains(strId)){
                selecionados_1.add(strId);      // inclui para futura atualização do Arrayadapter //
                selecionados_2.remove(strId);   // retira da lista de selecionados //

                //-------------------------------------------------
                // realiza a transferência visualmente //
                //-------------------------------------------------
                lista1.add(lista2.get(cont));
                sId1.add(strId);

                sId_move.add(strId);
            }
        }

        //-------------------------
        // remover da lista 2 //
        //-------------------------
        for(String s : sId_move) lista2.remove(sId2.indexOf(s));
        for(String s : sId_move) sId2.remove(s);

        cargaArrayAdapter1();
        cargaArrayAdapter2();
    }


    /**
     * Does nothing unless account 1's ids differ from the snapshot.
     */
    public void aceitar_onClick(View view) {

        LerDadosX lerDadosX;

        if (houveAlteracao()){
            //-----------------------------------------------
            // Atualiza BD //
            //-----------------------------------------------
            lerDadosX = OpDados.getDB(this);

            // itens da lista 1 vindos da conta 2 passam para a conta 1 //
            for (String strId : sId1) {
                // Issues an update for every id in column 1, not only the moved ones. The WHERE
                // clause requires id_conta to be account 2, so rows already on account 1 match
                // nothing. Example: column 1 ids [4, 9], where 9 came from account 2, update only
                // row 9.
                processaTransferencia(lerDadosX,id_cta1,id_cta2,Integer.parseInt(strId));
            }

            // itens da lista 2 vindos da conta 1 passam para a conta 2 //
            for (String strId : sId2) {
                // Same rule in the other direction: only rows still on account 1 move to account
                // 2.
                processaTransferencia(lerDadosX,id_cta2,id_cta1,Integer.parseInt(strId));
            }


            /// Sincroniza Dados ///
            AtualizaStatus AS = new AtualizaStatus(this);
            // Syncs with the server only in multi-user mode.
            if (MainActivity.multi_usuario)
                AS.atualizaSvToLc(0);


            TransfereContas.renovardados = true;    // recarrega a activity anterior (TransfereContas) //
            Contas.renovardados = true;
            // Sets a new baseline, so pressing accept again without further moves writes nothing.
            cargaId1Original();
            mensagem(getString(R.string.msg_proc_transf_cta));
        }
    }

    /**
     * id_comanda is matched against comanda.id. ctrreg = 1 limits the update to the same open items the
     * screen loaded.
     */
    private void processaTransferencia(LerDadosX lerDadosX, int id_ctaDestino, int id_ctaOrigem, int id_comanda) {
        //---------------------------------------------------
        // gera instrução Sql para efetuar a transferência //
        //---------------------------------------------------
        String sql = String.format("UPDATE comanda SET id_conta = %1$d WHERE (ctrreg = 1 AND id_conta = %2$d AND id = %3$d)",id_ctaDestino,id_ctaOrigem,id_comanda);
        // The three ints are formatted with %d into the statement: destination first, then origin,
        // then the comanda id.
        lerDadosX.executaSql(sql);
    }


    /**
     * Only account 1 is compared, because moves only swap items between the two columns, so any
     * net move changes column 1's id set. Example: snapshot [5, 7] against current [5, 9] gives
     * true on 7. Moving an item out and back in restores the set and gives false. Order is
     * ignored.
     */
    private boolean houveAlteracao(){
        //-------------------------------------------------------------
        // Verifica se houve transferência na comparação dos vetores da conta 1 //
        //-------------------------------------------------------------
        boolean retorno = false;

        // A different size already proves a change, so the element checks are skipped.
        if(sId1Original.size() != sId1.size()) retorno = true;

        if (!retorno){
            try {
                for (String strId : sId1Original) {
                    if (!sId1.contains(strId)){  // compara conta1
                        retorno = true;
                        break;
                    }
                }

                if (!retorno){
                    for (String strId : sId1) {
                        if (!sId1Original.contains(strId)){  // compara conta1
                            retorno = true;
                            break;
                        }
                    }
                }

            }catch (Exception ignored){
                // An unexpected exception is treated as a change, so the save runs.
                retorno = true;
            }
        }

        return retorno;
    }


    private void mensagem(String texto) {
        Message.boxOk(texto, this);
    }

}
