/*
 * Shows the registration menu and decides, on each tap, whether to open a registration screen, ask
 * to update the local database, or refuse. createListView fills the list in the order the position
 * constants expect. onItemClick runs acessoDesativado first, then, in multi-user mode, the
 * connection check before dispatching. Row 0 in multi-user mode opens a yes/no dialog, and its OK
 * answer reaches onOkClicked, which runs atualizaDBLocal. Disabled rows stay disabled on their
 * views, so later taps on them are refused silently.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import classes.ItemListView;

import java.util.ArrayList;

public class Cadastros extends AppCompatActivity implements AdapterView.OnItemClickListener, GeneralDialogFragment.OnDialogFragmentClickListener{

	private ListView listView;

	/**
	 * List positions of the menu rows; they hold only while createListView adds its items in this
	 * same order, because onItemClick and acessoDesativado compare the tapped position with them.
	 */
	final int ATUALIZADB = 0;
	final int PRODUTOS = 1;
	final int CONTAS = 2;
	final int CLIENTES = 3;
	final int GRUPOS = 4;
	final int IMPRESSORAS = 5;
	final int LOCAIS = 6;
	final int ITENSCAIXA = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cadastros);

		ShowToolBar.setToolBar(this, R.mipmap.produto);

		listView = findViewById(R.id.listView1);

		createListView();
	}

	/**
	 * Each registration row starts its screen with FLAG_ACTIVITY_SINGLE_TOP, so a tap while that
	 * screen is already on top does not stack a second copy.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent;
		
		// The access check runs first; when it refuses, the short-circuit skips the connection
		// check, so no network test happens for a blocked row.
		if (acessoDesativado(position) || (MainActivity.multi_usuario && !VerWiFiSocket.seComOk(this, true)))
			return;

		// Row 0 only asks for confirmation here; the update itself waits for the dialog's OK in
		// onOkClicked.
		if (MainActivity.multi_usuario && position == ATUALIZADB) {
			mensagemBoxYesNo(getString(R.string.lst_atu_db_local), getString(R.string.msg_update_db_local));
			return;
		}

		switch (position) {
		case PRODUTOS:
			intent = new Intent (this,CadastroProdutos.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case CONTAS:
			intent = new Intent (this,CadastroContas.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case CLIENTES:
			intent = new Intent (this,CadastroClientes.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case GRUPOS:
			intent = new Intent (this,CadastroGrupos.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case IMPRESSORAS:
			intent = new Intent (this,CadastroImpressora.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case LOCAIS:
			intent = new Intent (this,CadastroLocais.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case ITENSCAIXA:
			intent = new Intent(this, CadastroItensCaixa.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		// Positions 1 to 7 all have cases, so this branch is reached only by row 0 when multi-user
		// mode is off.
		default:
			mensagemBoxOk(getString(R.string.lst_atu_db_local), getString(R.string.msg_so_disp_multi));
			break;
		}
	}	

	private void createListView() {
		ArrayList<ItemListView> menuItem = new ArrayList<>();

		ItemListView itemCD = new ItemListView(getString(R.string.lst_atu_db_local) + " *", R.mipmap.database);
		ItemListView itemC1 = new ItemListView(getString(R.string.cad_produtos), R.mipmap.cadastro);
		ItemListView itemC2 = new ItemListView(getString(R.string.cad_contas), R.mipmap.mesa3);
		ItemListView itemC3 = new ItemListView(getString(R.string.cad_clientes), R.mipmap.clientes);
		ItemListView itemC4 = new ItemListView(getString(R.string.cad_grupos), R.mipmap.grupo);
		ItemListView itemC5 = new ItemListView(getString(R.string.cad_impressora), R.mipmap.printer);
		ItemListView itemC6 = new ItemListView(getString(R.string.cad_locais), R.mipmap.user_home);
		ItemListView itemC7 = new ItemListView(getString(R.string.cad_itenscaixa), R.mipmap.money);

		// The add order sets each row's position: itemCD becomes 0 (ATUALIZADB) and itemC7 becomes
		// 7 (ITENSCAIXA).
		menuItem.add(itemCD);
		menuItem.add(itemC1);
		menuItem.add(itemC2);
		menuItem.add(itemC3);
		menuItem.add(itemC4);
		menuItem.add(itemC5);
		menuItem.add(itemC6);
		menuItem.add(itemC7);

		AdapterListView adapterListView = new AdapterListView(this, menuItem, 34, 22);
		listView.setAdapter(adapterListView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Returns true when the tapped row must not act. With desativar_cadastros set, the first tap
	 * on an enabled row greys and disables rows 1 to 7 and shows the message. Example: first
	 * visible position 0, tap on row 3, so children 1 to 7 are disabled, child 3 is now disabled,
	 * and the method returns true with the message. A later tap on row 4 fails the first test, so
	 * it returns true with no message.
	 */
	private boolean acessoDesativado(int position){
		
		boolean desativou = false;
		View view;
		// Only the rows on screen have a view: child i shows list position i + the first visible one.
		int primeira = listView.getFirstVisiblePosition();
		
		// In single-user mode with an access password, MainActivity has already asked for it.
		if (MainActivity.desativar_cadastros && (MainActivity.multi_usuario || MainActivity.senha_acesso.isEmpty())
				&& listView.getChildAt(position - primeira).isEnabled()) {
			// The loop starts at PRODUTOS, so row 0 stays enabled; a tap on row 0 that triggers
			// the disabling still returns false and goes on to onItemClick.
			for (int i = PRODUTOS; i <= ITENSCAIXA; i++) {
				view = listView.getChildAt(i - primeira);
				if (view == null) continue; // a row off screen
				view.setBackgroundColor(Color.LTGRAY);
				view.setEnabled(false);
			}
			desativou = true;
		}
		
		if (!listView.getChildAt(position - primeira).isEnabled()) {
			if (desativou)
				mensagemBoxOk("Cadastros", "O acesso aos cadastros está desativado!");
			return true;
		}
		
		return false;
	}

	/**
	 * The user's answer comes back through onOkClicked or onCancelClicked of this activity.
	 */
	private void mensagemBoxYesNo(String t,String m){
		FragmentManager fm = getSupportFragmentManager();
		GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(t,m);
		dialog.show(fm, "dialog");
	}

	@Override
	public void onOkClicked(GeneralDialogFragment dialog) {
		dialog.dismiss();
		atualizaDBLocal();
	}

	@Override
	public void onCancelClicked(GeneralDialogFragment dialog) {
		dialog.dismiss();
	}

	/**
	 * Maps the result code of atualizaDB to a title and message; strMsgExib stays null when
	 * nothing should be shown.
	 */
	private void atualizaDBLocal() {
		String strTitulo = "";
		String strMsgExib = null;
		AtualizaDBLocal atualizaDBLocal = new AtualizaDBLocal(this);

		try {
			// Any code of zero or more counts as success; -3 and -4 get device-registration
			// messages, -99 shows nothing, and every other negative code gives the generic failure
			// text.
			int codResult = atualizaDBLocal.atualizaDB(0, 1);

			if (codResult >= 0) {
				strTitulo = getString(R.string.tit_atualiza_db);
				strMsgExib = getString(R.string.msg_db_atualizado);
			}
			else if (codResult == -3) {
				strTitulo = getString(R.string.tit_cad_dispositivos);
				strMsgExib = getString(R.string.msg_cad_disp_nao_cad);
			}
			else if (codResult == -4) {
				strTitulo = getString(R.string.tit_cad_dispositivos);
				strMsgExib = getString(R.string.msg_cad_disp_limite);
			}
			else if (codResult == -99) {
				// Sem mensagem a exibir
			}
			else {
				strTitulo = "Falha";
				strMsgExib = "Falha desconhecida!";
			}

		}
		catch (SQLiteException s) {
			strTitulo = "Erro";
			strMsgExib = s.getMessage();
		}

		// Null here means code -99, so no box appears; an SQLiteException with a null message also
		// shows no box.
		if (strMsgExib != null)
			mensagemBoxOk(strTitulo, strMsgExib);
	}

	private void mensagemBoxOk(String titulo,String mensagem) {
		Message.boxOkOnly(titulo, mensagem, this);
	}
}
