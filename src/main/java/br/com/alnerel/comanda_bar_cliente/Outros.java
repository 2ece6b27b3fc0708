/*
 * Shows a menu of maintenance actions and dispatches each tap by list position. These actions are
 * history views, clearing stuck orders, backup, restore, compaction, image copy, history cleanup,
 * data migration, database settings and returning to the three-dot menu. Destructive actions first
 * open a yes/no dialog, and itemselec records which one is pending so onOkClicked can run it.
 * Protected actions then open the Password screen with the action code as the request code, and
 * onActivityResult runs the action only when that screen answers "Yes". Several cases are refused
 * or gated by the MainActivity.multi_usuario mode.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Outros extends AppCompatActivity implements
        GeneralDialogFragment.OnDialogFragmentClickListener
{
    /**
     * Constants 0 to 10 double as ListView positions, so their values must match the order of the
     * entries built in getLista.
     */
    final int HISTOR_CONTASENCERR = 0;
	final int HISTOR_RETIRADAS = 1;
	final int LIMPAR_PEDIDOS = 2;
    final int BACKUPDB = 3;
	final int RESTAURADB1 = 4;
    final int RESTAURADB2 = 41;
	final int COMPACTADB = 5;
	final int COPIARIMAGEM = 6;
	final int LIMPAR_HISTORICO = 7;
    final int MIGRAR_DADOS = 8;
    final int AJUSTA_DB = 9;
    final int MENUTRESPONTOS = 10;
	/**
	 * Holds the action awaiting confirmation between mensagemBoxYesNo and onOkClicked.
	 */
	private int itemselec = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outros);
        ShowToolBar.setToolBar(this, 0);
		final List<String> l = getLista();
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1 
				,android.R.id.text1
				,l);
		final ListView lst = findViewById(R.id.listView1);
		lst.setAdapter(adapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id)
			{
				String titulo, msg;
                Intent it;
                Bundle b;
				
				// pos is compared directly with the action constants, so reordering getLista
				// without renumbering would run the wrong action.
				switch (pos) {
				case HISTOR_CONTASENCERR:
                    // In multi-user mode the history screens open only after VerWiFiSocket.seComOk
                    // confirms the connection. In single-user mode they open at once.
                    if (!MainActivity.multi_usuario || VerWiFiSocket.seComOk(Outros.this, true)) {
                        it = new Intent(Outros.this, Contas.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        b = new Bundle();
                        b.putInt("origem", Const.ORIGEM_CONTASENCERR);
                        // Tells Contas to read from the server exactly when running in multi-user
                        // mode.
                        b.putBoolean("lerserver", MainActivity.multi_usuario);
                        it.putExtras(b);
                        startActivity(it);
                    }
				    break;
				case HISTOR_RETIRADAS:
                    if (!MainActivity.multi_usuario || VerWiFiSocket.seComOk(Outros.this, true)) {
                        it = new Intent(Outros.this, HistoricoRetiradas.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(it);
                    }
				    break;
				case LIMPAR_PEDIDOS:
					titulo = getString(R.string.lst_limpar_pendencia);
                    msg = getString(R.string.msg_limpar_pendencia);
					// Passes pos as the pending action so the dialog's OK button knows what to
					// run.
					mensagemBoxYesNo(titulo, msg, pos);
					break;
                case BACKUPDB:
                    // Backup and restore are offered only in single-user mode, and migration only
                    // in multi-user mode. The other mode gets an explanatory message instead.
                    if (!MainActivity.multi_usuario) {
                        titulo = getString(R.string.msg_backupdb);
                        msg = getString(R.string.msg_confbackupdb);
                        mensagemBoxYesNo(titulo, msg, pos);
                    }
                    else
                        mensagem(getString(R.string.c16_msg_somonouser));
                    break;
                case RESTAURADB1:
                    if (!MainActivity.multi_usuario)
                        mensagemBoxYesNo(getString(R.string.lst_restaurardb),
                                getString(R.string.msg_confrestaurardb), pos);
                    else
                        mensagem(getString(R.string.c16_msg_somonouser));
                    break;
				case COMPACTADB:
					mensagemBoxYesNo(getString(R.string.lst_compactardb),
                            getString(R.string.msg_confcompactardb), pos);
					break;
				case COPIARIMAGEM:
					iniciaCopiaImagem();
					break;
                case LIMPAR_HISTORICO:
                    titulo = getString(R.string.lst_limparhistor);
                    msg = getString(R.string.msg_conflimparhistor);
                    mensagemBoxYesNo(titulo, msg, pos);
                    break;
                case MIGRAR_DADOS:
                    if (MainActivity.multi_usuario)
                        migrarDados();
                    else
                        mensagem(getString(R.string.c16_msg_somultiuser));
                    break;
                case AJUSTA_DB:
                    iniPassword(AJUSTA_DB);
                    break;
                case MENUTRESPONTOS:
                    // Sets a static flag on MainActivity and then closes this screen.
                    MainActivity.abrirMenuTresPontos = true;
                    finish();
                    break;
				default:
					finish();
				}
            }
		});
		
    }
	
	private void iniciaCopiaImagem()
	{
		Intent it = new Intent(this, CopiaImagem.class);
		it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it);
	}
	
	/**
	 * Entry order defines the position-to-action mapping used in onItemClick. The three entries
	 * marked with an asterisk (backup, restore, migrate) are the ones refused in one of the two
	 * modes.
	 */
	private List<String> getLista()
	{
		List<String> lst = new ArrayList<>();
		lst.add(getString(R.string.lst_hist_contasencerr));
		lst.add(getString(R.string.lst_hist_retiradas));
		lst.add(getString(R.string.lst_limpar_pendencia));
		lst.add(getString(R.string.lst_backupdb) + " *");
		lst.add(getString(R.string.lst_restaurardb) + " *");
		lst.add(getString(R.string.lst_compactardb));
		lst.add(getString(R.string.lst_copiarimagem));
        lst.add(getString(R.string.lst_limparhistor));
        lst.add(getString(R.string.lst_migrardados) + " *");
        lst.add(getString(R.string.lst_db_settings));
        lst.add(getString(R.string.lst_menu3pontos));
		return lst;
	}

	/**
	 * Stores the action first, because the dialog callback reads itemselec later to decide what to
	 * do.
	 */
	private void mensagemBoxYesNo(String titulo, String msg, int itemselec)
	{
        this.itemselec = itemselec;

        GeneralDialogFragment dialog = GeneralDialogFragment.newInstance(titulo, msg);
        dialog.show(getSupportFragmentManager(), "dialog");
	}

    @Override
    public void onOkClicked(GeneralDialogFragment dialog)
    {
        dialog.dismiss();

        // Only actions that went through mensagemBoxYesNo reach here. History cleanup still needs
        // a password after confirmation.
        switch (itemselec) {
            case LIMPAR_HISTORICO:
                iniPassword(LIMPAR_HISTORICO);
                break;
            case LIMPAR_PEDIDOS:
                limpaPedidosPendentes();
                break;
            case COMPACTADB:
                compactaDataBase();
                break;
            case BACKUPDB:
                backupDataBase();
                break;
            case RESTAURADB1:
                // A licensed install must pass the password screen before restoring. Otherwise the
                // restore opens straight after confirmation.
                if (MainActivity.seLicenciado)
                    iniPassword(RESTAURADB1);
                else
                    restauraDataBase();
                break;
            case RESTAURADB2:
                restauraDataBase();
                break;
        }
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dialog)
    {
        dialog.dismiss();
    }

    private void mensagem(String msg)
    {
        Message.boxOk(msg, this);
    }

    /**
     * The action code is passed as the request code so onActivityResult can tell which action the
     * password unlocks.
     */
    private void iniPassword(int tipo)
    {
        Intent it = new Intent(this, Password.class);
        Bundle b = new Bundle();
        String tn = null;

        // These three actions ask Password to check against the access password. Any other code
        // sends a null type.
        if (tipo == RESTAURADB1 || tipo == LIMPAR_HISTORICO || tipo == AJUSTA_DB) {
            tn = "senhaacesso_";
        }

        b.putString("tipo_senha", tn);
        // Fixes the password length at 8; Password uses it as both the input limit and the length
        // cut from derived ids.
        b.putInt("len_pwd", 8);

        it.putExtras(b);

        startActivityForResult(it, tipo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Password reports its verdict through the "result" extra and not through the result code,
        // so both must be checked.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");

            if (result.equals("Yes")) {
                switch (requestCode) {
                    case RESTAURADB1:
                        restauraDataBase();
                        break;
                    case LIMPAR_HISTORICO:
                        limparHistorico();
                        break;
                    case AJUSTA_DB:
                        ajustaDataBase();
                        break;
                }
            }
        }
    }

    private void limparHistorico()
    {
        LimpaHistoricos limpa = new LimpaHistoricos(Outros.this);
        limpa.limpa();
    }

    private void ajustaDataBase()
    {
        Intent it = new Intent(this, AjustaBancoDados.class);
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(it);
    }

    private void restauraDataBase()
    {
        Intent it = new Intent(this, Restaura_DB.class);
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(it);
    }

    private void backupDataBase()
    {
        Intent it = new Intent(this, Backup_DB.class);
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(it);
    }

    private void migrarDados()
    {
        Intent it = new Intent(this, MigrarDados.class);
        it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(it);
    }

	private void limpaPedidosPendentes()
	{
		LerLocal ler = new LerLocal(this);
		// Resets pendente and ctrreg on orders not yet sent that are still flagged pending. Both
		// datetimes are turned into yyyyMMddHHmmss integers so they can be compared numerically.
		// Only orders older than one minute in local time are touched, which leaves orders entered
		// in the last minute alone.
		String query = "UPDATE comanda SET pendente = 0, ctrreg = 0 " +
				"WHERE enviar = 0 AND ctrreg = 1 AND pendente = 1 " + 
				"AND (CAST(strftime('%Y%m%d%H%M%S', data) AS Integer) < " +
				"CAST(strftime('%Y%m%d%H%M%S', datetime('now','localtime','-1 minute')) AS Integer))";
		// Shows the success message after the update without checking how many rows it changed.
		ler.executaSql(query);
		mensagem("Ok, " + getString(R.string.lst_limpar_pendencia));
	}

    private void compactaDataBase()
    {
        // A SQLiteException from the local compaction is shown as a message and does not stop the
        // server step below.
        try {
            LerLocal ler = new LerLocal(this);
            ler.compactaBancoDados();
            mensagem("DB Local -> " + getString(R.string.msg_compactdb_sucesso));
        }
        catch (SQLiteException ex) {
            mensagem(ex.getMessage());
        }

        // The server database is compacted only in multi-user mode when MainActivity reports
        // server communication as working.
        if (MainActivity.multi_usuario && MainActivity.comunic_server_Ok) {
            LerServidor ler = new LerServidor(this);
            ler.compactaBancoDados();

            // A negative server response is treated as a failed compaction.
            if (ler.getResposta() < 0)
                mensagem("Erro ao compactar o banco de dados no servidor.");
            else {
                mensagem("DB Server -> " + getString(R.string.msg_compactdb_sucesso));
            }
        }
    }
}
