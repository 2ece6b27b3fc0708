/*
 * Lists accounts and lets the user tick exactly two, then opens TransfereItens with their ids and
 * names. The selection lives in two slots, aIdSelec and aNome, where an id of 0 marks an empty
 * slot. getView re-checks boxes from these slots each time a row is drawn, so rebuilding the
 * adapter is how stale ticks are cleared. The static renovardados flag, which TransfereItens sets
 * true after a saved transfer, makes onResume reload the list.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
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
import java.util.Arrays;
import java.util.List;

public class TransfereContas extends AppCompatActivity {

    /**
     * Slot 0 is filled first; a later tick with both slots full replaces slot 1.
     */
    private final int [] aIdSelec= new int[2];  // máximo de 2 contas para a seleção //
    private final String [] aNome= new String[2];
    /**
     * aId, aIdAberta and lista are parallel by position, one entry per account row.
     */
    private int [] aId;     // id da conta //
    private int [] aIdAberta;
    private CheckBox chkbox;


    private List<String> lista = new ArrayList<>();

    public static boolean renovardados;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferecontas);
        ShowToolBar.setToolBar(this, R.mipmap.transfere);

        aIdSelec[0]=0;
        aIdSelec[1]=0;

        lerDadosTabela();
    }

    private void lerDadosTabela(){
        //----------------------------
        // Le tabela Contas
        //----------------------------

        renovardados = false;

        String [] retorno;

        String[] aCampos = {"id", "nome", "aberta", "ctrreg"};
        String where =  "ctrreg > 0 AND (desativar = 0 OR (desativar != 0 AND ctrreg = 2))";   // deve carregar todas (abertas e fechadas)!! //
        String orderBy = "aberta DESC, ctrreg, nome";
        int [] ai, ao = null;

        GeraDadosX gd =  OpDados.getGD(this);
        retorno = gd.lerDados("contas", aCampos, where,null,orderBy);
        // When the read returns null the activity is asked to finish, but the method still carries
        // on and binds whatever lista already holds.
        if (retorno==null){
            finish();
        }else{
            aId = gd.listaInteiro1();
            aIdAberta  = gd.listaInteiro2();  // retorna vetor da coluna aberta //
            ao = gd.listaInteiro3();  // retorna a ordem //
        }

        if (retorno!= null) {
            // ai refers to the same array as aIdAberta, so the combined value is written back into
            // aIdAberta, which getView passes to the image lookup. Example: ao 2 and aberta 1 give
            // 21. An exception, such as ao being shorter, leaves that entry unchanged.
            ai = aIdAberta;
            for (int cont = 0;cont < ai.length; cont++) {
                try {
                    ai[cont] = (ao[cont] * 10) + ai[cont];   // coloca na sequencia, pendente primeiro //
                } catch (Exception ignored) {}
            }
        }

        if (retorno!=null) lista = Arrays.asList(retorno);  // converte vetor em lista //
        cargaArrayAdapter();
    }

    private void cargaArrayAdapter() {


        ListView listview = findViewById(R.id.listView1);
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Each row reuses convertView when one is given, shows the account image and name, and
        // tags the checkbox with the account id that the click handler reads back.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, lista) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View currentView = convertView;

                if (convertView == null)
                    currentView = getLayoutInflater().inflate(R.layout.sel_contas_transf_item, null);

                // cria objeto imageview (para a imagem) //
                ImageView img = currentView.findViewById(R.id.imageview1);

                int imgResource = selecionaImage(aIdAberta[position]);

                img.setImageResource(imgResource);

                String s = lista.get(position);

                // cria objeto check box //
                CheckBox ch = currentView.findViewById(R.id.chkConta);
                ch.setText(s);
                ch.setTag(aId[position]);
                // Cleared first because recycled rows keep their previous check state; only ids
                // found in either slot are ticked again.
                ch.setChecked(false);


                if (aIdSelec[0] == aId[position]){
                    ch.setChecked(true);
                } else if (aIdSelec[1] == aId[position]) {
                    ch.setChecked(true);
                }

                ch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chkbox =  (CheckBox) v;
                        atribuiIdSelec(chkbox.isChecked(),chkbox.getText().toString(),(int)chkbox.getTag());
                    }
                });

                return currentView;
            }

        };

        listview.setAdapter(arrayAdapter);
    }


    private int selecionaImage(int pendente){
        return ImagemListViewContas.mipmapImage(pendente, 0);
    }


    /**
     * Checking fills slot 0 if it is empty, otherwise slot 1. If slot 1 already held an account,
     * it is overwritten and the list is rebuilt so the replaced account's box is unticked.
     * Unchecking empties slot 0 if it holds this id, otherwise slot 1. After slot 0 is emptied,
     * the next tick goes back into slot 0.
     */
    private void atribuiIdSelec(boolean select,String nome,int id_conta){
        //------------------------------------
        // atualiza o IdConta do objeto selecionado //
        //------------------------------------
        boolean atualizar = false;
        if (select){
            if (aIdSelec[0] == 0){
                aIdSelec[0] = id_conta;
                aNome[0] = nome;
            }else{
                if (aIdSelec[1] != 0) atualizar = true;
                aIdSelec[1] = id_conta;
                aNome[1] = nome;
                if(atualizar) cargaArrayAdapter();  // refaz a lista para desmarcar os outros //
            }
        }else{
            if (aIdSelec[0] == id_conta) aIdSelec[0]=0;
            else aIdSelec[1]=0;
        }

    }



    /**
     * Both slots must be filled; otherwise a message asks for two accounts and nothing opens.
     */
    public void aceitar_onClick(View view) {
        //------------------------------------
        // Aceitar = chamar activity para selecionar os itens //
        //------------------------------------

        if (aIdSelec[0] == 0 || aIdSelec[1] == 0){
            mensagem(getString(R.string.msg_sel2ctas));
            return;
        }

        Bundle extras = new Bundle();
        extras.putInt("id_cta1", aIdSelec[0]);
        extras.putInt("id_cta2", aIdSelec[1]);
        extras.putString("nome1", aNome[0]);
        extras.putString("nome2", aNome[1]);

        Intent intent = new Intent(this, TransfereItens.class);
        // SINGLE_TOP reuses a TransfereItens instance already at the top of the stack instead of
        // creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);

        startActivity(intent);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only after a transfer has been saved; lerDadosTabela resets the flag.
        if (renovardados) lerDadosTabela();
    }


    private void mensagem(String texto) {
        Message.boxOk(texto, this);
    }



}
