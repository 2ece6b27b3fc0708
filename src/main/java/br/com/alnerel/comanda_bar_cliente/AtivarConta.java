/*
 * Lists the deactivated accounts (contas rows with ctrreg > 0 and desativar != 0) and lets the
 * user reactivate one with a tap or open its editor with a long press. Every list build goes
 * through preencheListView, which reloads three parallel arrays from the local database and
 * returns true when there is nothing to show; onCreate, onResume and ativaConta finish the
 * activity in that case. Tapping the header text shows or hides a search box whose text filters
 * the list through SearchFilter. After an activation the shared Contas.renovardados flag is set,
 * so other screens reload their data.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AtivarConta extends AppCompatActivity 
{
    /**
     * The two ORIGEM values only decide whether an empty list is announced with a message; the
     * text sizes are passed unchanged to both list adapters.
     */
    private final int ORIGEM_ON_CREATE = 0,
                      ORIGEM_OUTRA     = 1,
                      txtviewheight    = 32,
                      txtviewSize      = 24;
    
    private ListView listView;
    private EditText inputSearch;

    /**
     * values, aIdConta and aIdCtrReg are parallel arrays, so one index refers to the same account
     * in all three; a successful reload replaces all of them.
     */
    private String[] values;
    private int[] aIdConta, aIdCtrReg;
    private TextView textView;
    private ArrayAdapter<String> adapter;
    private int id_conta = 0;
  	private String conta = "";

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ativarconta);
            
        ShowToolBar.setToolBar(this, R.mipmap.mesa1);
          
        textView = findViewById(R.id.textView1);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
        String str = getString(R.string.sel_mesa) + " " + getString(R.string.aativar);
        textView.setText(str);

        inputSearch = findViewById(R.id.inputSearch);
        inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.busca, 0);
        inputSearch.setVisibility(View.GONE);

        listView = findViewById(R.id.listView1);
 
        setOnClickListener();
       
        // A true result means no deactivated account exists, so the screen closes right after the
        // message is shown.
        if (preencheListView(ORIGEM_ON_CREATE))
            finish();

    }

    private void setOnClickListener()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      	{
      		@Override
      		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3)
      		{
      			// The cast requires every row view to carry a MySimpleArrayAdapter.ViewHolder tag;
      			// the id and description come from that tag, not from the arrays.
      			MySimpleArrayAdapter.ViewHolder viewHolder = (MySimpleArrayAdapter.ViewHolder) v.getTag();
      			id_conta = viewHolder.id1;
      			conta    = viewHolder.descr;

      			textView.setText(conta);

                ativaConta(id_conta, conta);
      		}

      	});

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id)
            {
                MySimpleArrayAdapter.ViewHolder viewHolder = (MySimpleArrayAdapter.ViewHolder) v.getTag();
                id_conta = viewHolder.id1;
                conta = viewHolder.descr;

                alteraConta(id_conta, conta, position);

                return true;
            }
        });

    	inputSearch.addTextChangedListener(new TextWatcher() 
      	{
      		@Override
      		public void onTextChanged(CharSequence text, int start, int before, int count) 
      		{
      		    // Each keystroke builds a new filter and adapter from the full arrays, so deleting
      		    // characters widens the result again.
      		    SearchFilter sf = new SearchFilter(AtivarConta.this, txtviewheight, txtviewSize, 0);
      			adapter = sf.filtro(text.toString(), values, aIdConta, aIdCtrReg, null, null, null, true);
      	        listView.setAdapter(adapter);
      	    }
    
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
        	@Override
        	public void afterTextChanged(Editable s) {}
      	});
        
        textView.setOnClickListener(new View.OnClickListener() 
      	{
      		@Override
      		public void onClick(View arg0) 
      		{
              	// Hiding the search box reloads the unfiltered list; the result is ignored, so an
              	// empty list does not close the screen here.
              	if (inputSearch.isShown())
          		{
              		 inputSearch.setVisibility(View.GONE);
              		 preencheListView(ORIGEM_OUTRA);
          			
          		} else
          		{
          			inputSearch.setVisibility(View.VISIBLE);
          			inputSearch.setClickable(true);
          			inputSearch.setFocusable(true); 
          			inputSearch.requestFocus();
          		}
          			
      		}
      			
      	});
        
    }

    private boolean preencheListView(int origem)
    {
        GeraDadosLC geraDadosLC = new GeraDadosLC(this);

        try
        {
            final String SQLAtivarContas = "SELECT id, nome, ctrreg FROM contas WHERE ctrreg > 0 AND desativar != 0 ORDER BY ctrreg DESC, nome ASC";
            // Deactivated accounts are ordered by highest ctrreg first, then by name.
            values = geraDadosLC.lerDados(SQLAtivarContas, null);

            if (values != null)
            {
                aIdConta = geraDadosLC.listaInteiro1();
                aIdCtrReg = geraDadosLC.listaInteiro2();
                // Scaling ctrreg by ten turns 2 into 20, which alteraConta tests to open the
                // client editor; 1 becomes 10 and opens the account editor.
                for (int ilt=0; ilt < aIdCtrReg.length; ++ilt)
                    aIdCtrReg[ilt] *= 10;
            }

        } catch (SQLiteException ex)
        {
            mensagem(ex.getMessage());
        }

        // If the query throws, values keeps its earlier contents, which are null on the first
        // call, so a failed first load counts as an empty result.
        if (values != null)
        {
            adapter = new MySimpleArrayAdapter(this, values, aIdConta, aIdCtrReg, txtviewheight, txtviewSize, 0);
            listView.setAdapter(adapter);
        } else if (origem == ORIGEM_ON_CREATE)
        {
            mensagem(getString(R.string.naoexistemctasdesativadas));
        }

        return (values == null);

    }

    @Override
    protected void onResume()
    {
      super.onResume();

      // Contas.renovardados, which ativaConta sets, causes a reload when the screen comes back to
      // the foreground.
      if (Contas.renovardados)
      {
          if (preencheListView(ORIGEM_OUTRA))
              finish();
      }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void ativaConta(int id_conta, String conta)
    {
        // The same SQL text runs locally first and is then replayed on the server in multi-user
        // mode, so both copies end up with desativar = 0.
        String sql = String.format("UPDATE contas SET desativar = 0 WHERE id = %d", id_conta);

        LerLocal lerlocal = new LerLocal(this);
        lerlocal.executaSql(sql);

        if (MainActivity.multi_usuario)
            salvaNoServidor(sql);

        String str = getString(R.string.contafoiativada) + ":\r\n" + conta.trim();

        mensagem(str);

        Contas.renovardados = true;

        // The reactivated account no longer matches the query, so removing the last one closes the
        // screen. Clearing the text also fires the TextWatcher, which rebuilds the adapter through
        // SearchFilter with an empty filter.
        if (preencheListView(ORIGEM_OUTRA))
            finish();
        else
        {
            inputSearch.setVisibility(View.GONE);
            inputSearch.setText("");
        }

    }

    private void salvaNoServidor(String sql)
    {
        LerServidor lerservidor = new LerServidor(this);

        lerservidor.executaSql(sql);
    }

    private void alteraConta(int id_conta, String conta, int selected)
    {
        Intent it;

        // selected is the list position and is used as an index into aIdCtrReg. The value 20
        // (ctrreg 2) opens AlteraCliente; any other value opens AlteraConta.
        if (aIdCtrReg[selected] == 20)
            it = new Intent(this, AlteraCliente.class);
        else
            it = new Intent(this, AlteraConta.class);

        // FLAG_ACTIVITY_SINGLE_TOP reuses the editor if it is already on top instead of stacking a
        // second copy.
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putInt("id_conta", id_conta);
        bundle.putString("conta", conta);
        bundle.putInt("origem", Const.ORIGEM_CLASSE_CONTAS);
        it.putExtras(bundle);

        startActivity(it);

    }

    private void mensagem(String msg)
    {
        Message.boxOk(msg, this);
    }

}
