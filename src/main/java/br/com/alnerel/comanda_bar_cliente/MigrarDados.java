/*
 * Screen that offers three migrations: local to server in two variants, and server to local. Each
 * one runs only after two confirmations with a password in between. A button sets opcaoselect to
 * 1, 2 or 3 and shows a yes/no dialog. OK opens the password screen with that value as the request
 * code. A "Yes" result selects the same option again, multiplied by 10, and shows the dialog once
 * more. OK on 10, 20 or 30 then runs the migration. The buttons follow
 * MainActivity.comunic_server_Ok on creation and on every resume.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MigrarDados extends AppCompatActivity implements GeneralDialogFragment.OnDialogFragmentClickListener {
    /**
     * These values and their multiples by 10 are the case labels in onOkClicked, so they must stay
     * distinct compile-time constants.
     */
    final int LOCALTOSERVER1 = 1;
    final int LOCALTOSERVER2 = 2;
    final int SERVERTOLOCAL1 = 3;
    /**
     * Stays -1 until a button is pressed. That value matches no case, so OK does nothing.
     */
    private int opcaoselect = -1;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrardados);
        ShowToolBar.setToolBar(this, getString(R.string.tit_migrar_dados), 0, true);
        configuraTodosBotoes(MainActivity.comunic_server_Ok);
    }

    private void configuraTodosBotoes(boolean opcao){
        configura_Botao(R.id.btnServerToLocal, opcao);
        configura_Botao(R.id.btnLocalToServer1, opcao);
        configura_Botao(R.id.btnLocalToServer2, opcao);
    }

    private void configura_Botao(int idbotao, boolean opcao){
        Button botao = findViewById(idbotao);
        botao.setEnabled(opcao);
    }

    public void configComun_Click(View view){
        Intent intent = new Intent(this, Config_Comun_Server.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void serverToLocal_Click(View view){
        selecOpcaoServerToLocal(1); //opc 3
    }

    public void localToServer1_Click(View view){
        selecOpcaoLocalToServer1(1); //opc 1
    }

    public void localToServer2_Click(View view){
        selecOpcaoLocalToServer2(1); //opc 2
    }

    private void selecOpcaoServerToLocal(int valor){
        // Example: the first click gives 3, and the call with 10 after the password gives 30.
        opcaoselect =  valor * 3; //(1) opc 3 ou (10) opc 30
        String mensagem;
        String titulo = getString(R.string.btn_servertolocal);

        mensagem = getString(R.string.msg_confirmr_migrar) + " " + titulo;

        mensagemBoxYesNo(titulo, mensagem);
    }

    private void selecOpcaoLocalToServer1(int valor){
        opcaoselect = valor; // opc 1 ou opc 2
        String mensagem;
        String titulo = getString(R.string.btn_localtoserver1);

        mensagem = getString(R.string.msg_confirmr_migrar) + " " + titulo;

        mensagemBoxYesNo(titulo, mensagem);
    }

    private void selecOpcaoLocalToServer2(int valor){
        opcaoselect = valor * 2; // (1) opc 2 ou (10) opc 20

        String mensagem;
        String titulo = getString(R.string.btn_localtoserver2);

        mensagem = getString(R.string.msg_confirmr_migrar) + " " + titulo;

        mensagemBoxYesNo(titulo, mensagem);
    }

    public void cancelar_Click(View view){
        finish();
    }

    private void migraServerToLocal(int opcao){
        // The local database is backed up before AtualizaDBLocal overwrites it with mode 1 and the
        // given option.
        backupDBLocal();

        AtualizaDBLocal migrarDB = new AtualizaDBLocal(this);

        int resposta;
        String titulo, msgfinal = null;

        try {
            resposta = migrarDB.atualizaDB(1, opcao);
            if (resposta < 0) {
                if (resposta == -3) {
                    titulo = getString(R.string.tit_cad_dispositivos);
                    msgfinal = getString(R.string.msg_cad_disp_nao_cad);
                } else if (resposta == -4) {
                    titulo = getString(R.string.tit_cad_dispositivos);
                    msgfinal = getString(R.string.msg_cad_disp_limite);
                } else if (resposta == -99) {
                    // -99 leaves msgfinal null, so no dialog is shown.
                    titulo = "";
                } else {
                    titulo = "Falha";
                    msgfinal = "Falha desconhecida!";
                }
            } else {
                titulo = getString(R.string.btn_servertolocal);
                msgfinal = getString(R.string.msg_finalsvtolc);
                // After success the buttons stay disabled until onResume applies the connectivity
                // flag again.
                configuraTodosBotoes(false);
            }
        } catch (SQLiteException e) {
            titulo = "Erro";
            msgfinal = e.getMessage();
        }

        if (msgfinal != null)
            mensagemBoxOk(titulo, msgfinal);
    }

    private void migrarLocalToServer(int opcao){
        String msg,tit;
        // The toast is shown before the migration starts.
        mensagem("Processando, Aguarde o processamento...");

        MigraLocalToServer migrarDados = new MigraLocalToServer(this);
        int resposta;
        try {
            resposta = migrarDados.migraDados(opcao);
        } catch (SQLiteException e) {
            // Option 2 leaves the local reader on the single-user database; it is pointed back.
            if (opcao == 2) new LerLocal(this).setOpcaoDataBase(1);
            mensagemBoxOk("Erro", e.getMessage());
            return;
        }
        // Results map the same way as in the server-to-local path. -3 and -4 each get the
        // device-registration title with their own message, -99 shows nothing, and any other
        // negative value shows a generic failure.
        if (resposta < 0) {
            if (resposta == -3){
                tit = getString(R.string.tit_cad_dispositivos);
                msg = getString(R.string.msg_cad_disp_nao_cad);
            } else if (resposta == -4) {
                tit = getString(R.string.tit_cad_dispositivos);
                msg = getString(R.string.msg_cad_disp_limite);
            } else if (resposta == -99){
                tit = "";
                msg = null;
            } else {
                tit = "Falha";
                msg = "Falha desconhecida!";
            }
        } else {
            tit = (opcao == 1 ?  getString(R.string.btn_localtoserver1) : getString(R.string.btn_localtoserver2));
            msg = getString(R.string.msg_finallctosv);
            configuraTodosBotoes(false);
        }

        if (msg != null){
            // On success two dialogs are shown: first the status notice, then the result.
            mensagemBoxOk(getString(R.string.lst_atu_db_local), getString(R.string.msg_avisoatu_status));
            mensagemBoxOk(tit, msg);
        }
    }

    private void backupDBLocal(){
        new Backup(this).processa_backup(3);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // This applies the flag again, so buttons disabled after a successful migration come back
        // enabled when the screen resumes with the flag set.
        configura_Botao(R.id.btnServerToLocal, MainActivity.comunic_server_Ok);
        configura_Botao(R.id.btnLocalToServer1, MainActivity.comunic_server_Ok);
        configura_Botao(R.id.btnLocalToServer2, MainActivity.comunic_server_Ok);
    }

   private void mensagemBoxYesNo(String title, String msg){
       GeneralDialogFragment dialog =
               GeneralDialogFragment.newInstance(
                       title, msg);
       dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkClicked(GeneralDialogFragment dialog) {
        dialog.dismiss();

        // First-round values 1 to 3 open the password screen, and second-round values 10, 20 and
        // 30 run the work. Server to local always runs with option 2.
        switch (opcaoselect) {
            case LOCALTOSERVER1:
                iniPassword(1);
                break;
            case LOCALTOSERVER2:
                iniPassword(2);
                break;
            case SERVERTOLOCAL1:
                iniPassword(3);
                break;
            case LOCALTOSERVER1 * 10:
                migrarLocalToServer(1);
                break;
            case LOCALTOSERVER2 * 10:
                migrarLocalToServer(2);
                break;
            case SERVERTOLOCAL1 * 10:
                migraServerToLocal(2);
                break;
        }
    }

    @Override
    public void onCancelClicked(GeneralDialogFragment dialog) {
        dialog.dismiss();
    }

    private void mensagemBoxOk(String tit, String msg){
        Message.boxOkOnly(tit, msg, this);
    }

    private void mensagem(String msg){
        Message.boxOk(msg, this, Toast.LENGTH_LONG);
    }

    private void iniPassword(int reqCode){

        String tip_senha = "senhaacesso_";
        // Request codes 1 and 2 (local to server) ask for the "senhamestra_" password type, and
        // code 3 asks for "senhaacesso_". Both use length 8.
        if ((reqCode == 1) || (reqCode == 2)){
            tip_senha = "senhamestra_";
        }

        Intent senha = new Intent(this, Password.class);
        Bundle bundle = new Bundle();
        bundle.putString("tipo_senha", tip_senha);
        bundle.putInt("len_pwd",8);
        senha.putExtras(bundle);
        startActivityForResult(senha, reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with "Yes" moves on, and the request code picks the option again. Any
        // other result ends the flow and leaves opcaoselect at its first-round value.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.equals("Yes")) {
                switch (requestCode) {
                    case 1: selecOpcaoLocalToServer1(10); break;
                    case 2: selecOpcaoLocalToServer2(10); break;
                    case 3: selecOpcaoServerToLocal(10); break;
                }
            }
        }
    }
}
