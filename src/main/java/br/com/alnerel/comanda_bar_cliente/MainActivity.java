/*
 * Main menu screen of the bar order client. On creation it reads whether the app runs single-user
 * or multi-user, builds a device id, loads stored configuration into public static fields that the
 * other screens read, checks the license and shows a six-row list that opens the other screens.
 * Taps pass an access check first: in multi-user mode a row is disabled by per-area flags, and in
 * single-user mode a password screen may intercept and reopen the chosen screen from
 * onActivityResult. While comandas or orders are pending, a Timer posts a send attempt to the main
 * thread every few seconds; onPause and menu selection stop it, and onResume starts it again. The
 * static flags reiniciar_configuracoes and reiniciar_licenca make onResume reload configuration or
 * recheck the license.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import classes.AtualizaDataBase;
import classes.ItemListView;
import classes.Licenca;
import classes.Oper_Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    
    /**
     * Created with the activity, so its callbacks run on the main thread; the timer posts through
     * it so sending and dialogs happen there.
     */
    private final Handler timerHandler = new Handler();
    /**
     * Timer period in milliseconds (6 s); a failed send retries after TEMPORIZAR - 1000, i.e. 5 s.
     */
    static final int TEMPORIZAR = 6000;
    /**
     * Kept so desativaMenus can update item states again after onResume reloads configuration; it
     * is null until onCreateOptionsMenu has run.
     */
    private static Menu overflow;
    
    public static boolean seLicenciado = false;
    /**
     * Cached result of a server check, so the Contas row can skip a new probe once the server has
     * answered.
     */
    public static boolean comunic_server_Ok = false;
    public static boolean multi_usuario = false;
    public static String id_dispositivo;
    /**
     * An empty value means no password, and seExigeSenha then never asks for one.
     */
    public static String senha_acesso = "";
    
    /**
     * Far-future default, passed into the Licenca check and replaced by the license's own expiry
     * when the key is valid.
     */
    public static Date data_Vencimento_Licenca = Oper_Data.converteData("31/12/2100","dd/MM/yyyy");
    public static int tipo_database = 0;
    public static boolean comanda_pendente = false;
    public static boolean pedido_pendente = false;
    public static boolean reiniciar_configuracoes = false;
    /**
     * Starts true so the first onCreate checks the license; verificaLicenca clears it.
     */
    public static boolean reiniciar_licenca = true;
    
    /**
     * Forced to true in single-user mode; only multi-user mode takes the stored setting.
     */
    public static boolean imprimir_local = true;
    
    //desabilita funções de acesso:...............
    public static boolean desativar_contas = false;
    public static boolean desativar_caixa = false;
    public static boolean desativar_cadastros = false;
    public static boolean desativar_encerramento = false;
    public static boolean desativar_cupom = false;
    public static boolean desativar_config_global = false;
    public static boolean editar_preco_prod = false;
    public static boolean desativar_relatorios = false;
    public static boolean desativar_outros = false;
    public static boolean apresentar_icone = false;
    //...........................................
    
    public static int iQuant_Mesas_Limite = Const.aQUANT_MESAS_LIMITE[1];
    /**
     * Defaults to index 1, the same index getTipoLicenca falls back to when there is no valid
     * license.
     */
    public static int iQuant_Produtos_Limite = Const.aQUANT_PRODUTOS_LIMITE[1];
    public static String simbmoney = "$";
    
    public static boolean semfiltrogrupo = false;
    public static int iopcaoForm1 = 0;
    public static boolean abrirMenuTresPontos = false;
    /**
     * Server address and socket settings, all replaced by stored values in lerConfiguracoes when
     * the parameters load without error.
     */
    public static String ip;
    public static int porta = 8080;
    public static int buffersize = 10540;
    public static int timeout = 3000;
    public static int tipo_verif = 1;
    
    //lista:.........................
    final int SELEC_COMANDAR = 0;
    /**
     * Row positions; they must match the order in which createListView adds items, and they also
     * serve as request codes for the password screen.
     */
    final int SELEC_CONTAS = 1;
    final int SELEC_CAIXA = 2;
    final int SELEC_CADASTROS = 3;
    final int SELEC_RELATORIOS = 4;
    final int SELEC_OUTROS = 5;
    //..............................

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
	    ShowToolBar.setToolBar(this,"", R.mipmap.ic_launcher, false);
        
        // Mode is read before configuration because lerConfiguracoes sets imprimir_local from
        // multi_usuario.
        lerModalidadeApp();
	    // The device id must exist before verificaLicenca, since the license key is checked
	    // against it.
	    id_dispositivo = Gera_Id_Dispositivo.gera(this);
        lerConfiguracoes();
        if(reiniciar_licenca)
            verificaLicenca();
	    // Runs before any tap or timer tick, so server and database calls made from the main
	    // thread aren't blocked by StrictMode.
	    configuraComWiFi();
        createListView();
    }
    
    private void createListView() {

        ArrayList<ItemListView> itens = new ArrayList<>();
        ItemListView item1 = new ItemListView(getString(R.string.pedidos),R.mipmap.pedido);
        ItemListView item2 = new ItemListView(getString(R.string.contas),R.mipmap.conta);
        ItemListView item3 = new ItemListView(getString(R.string.caixa),R.mipmap.money);
        ItemListView item4 = new ItemListView(getString(R.string.cadastros),R.mipmap.cadastro);
        ItemListView item5 = new ItemListView(getString(R.string.relatorios),R.mipmap.printer);
        ItemListView item6 = new ItemListView(getString(R.string.outros),R.mipmap.configuracao);
        
        // The add order fixes each row's position, which the SELEC_* constants rely on.
        itens.add(item1);
        itens.add(item2);
        itens.add(item3);
        itens.add(item4);
        itens.add(item5);
        itens.add(item6);
    
        AdapterListView adaptador = new AdapterListView(this,itens);
    
        ListView list = findViewById(R.id.listView1);
        list.setOnItemClickListener(this);
        list.setAdapter(adaptador);
	    list.setCacheColorHint(Color.TRANSPARENT);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        
        // In multi-user mode access depends on the row's enabled state; in single-user mode the
        // orders row is always open and the others may need the password.
        if (multi_usuario) {
            if (!verSeAtivaItem(adapter, position))
                return;
        } else {
            if (position != SELEC_COMANDAR)
                if (seExigeSenha(position))
                    return;
        }
        
        switch (position) {
            case SELEC_COMANDAR:
                // Only in multi-user mode with form option 2 does it probe the server, and only
                // when no earlier probe succeeded; Contas opens with lerServidor false either way.
                if(multi_usuario)
                    if(iopcaoForm1 == Const.OPCAO_FORM_2) {
                        if (!MainActivity.comunic_server_Ok)
                            MainActivity.comunic_server_Ok =
                                    VerWiFiSocket.seComOk(this, false);
                    }
                selectContas(SELEC_COMANDAR,false);
                break;
            case SELEC_CONTAS:
                if(!multi_usuario)
                    selectContas(SELEC_CONTAS, Const.DB_LOCAL);
                else
                    if(comunic_server_Ok)
                        selectContas(SELEC_CONTAS, Const.DB_SERVER);
                    else
                        if(VerWiFiSocket.seComOk(this, true))
                            selectContas(SELEC_CONTAS, Const.DB_SERVER);
                break;
            case SELEC_CAIXA:
                if(!multi_usuario)
                    selectCaixa();
                else
                    if(VerWiFiSocket.seComOk(this,true))
                        selectCaixa();
                break;
            case SELEC_CADASTROS:
                selectCadastros();
                break;
            case SELEC_RELATORIOS:
                selectRelatorios();
                break;
            case SELEC_OUTROS:
                selectOutros();
                break;
        }
    }
    
    private void selectContas(int origem, boolean lerServidor){
        // SINGLE_TOP avoids stacking a second copy when that screen is already on top; every
        // launcher here uses it.
        Intent intent = new Intent(this, Contas.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // The receiving screen gets which row opened it and whether to read from the server.
        bundle.putInt("origem",origem);
        bundle.putBoolean("lerserver",lerServidor);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    private void selectCaixa(){
        Intent intent = new Intent(this, Caixa.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    private void selectCadastros(){
        Intent intent = new Intent(this, Cadastros.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    private void selectRelatorios(){
        Intent intent = new Intent(this, Relatorios.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void selectOutros(){
        Intent intent = new Intent(this, Outros.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private boolean seExigeSenha(int opcao){
        // A password is needed only when one is set and the chosen area's flag is on. Example:
        // senha_acesso not empty, desativar_caixa true, opcao 2 launches Password with request
        // code 2 and returns true. SELEC_COMANDAR matches no case, so it never asks.
        boolean result = !senha_acesso.isEmpty();
        boolean desativar = false;
        if(result) {
            switch (opcao) {
                case SELEC_CONTAS:
                    desativar = desativar_contas;
                    break;
                case SELEC_CAIXA:
                    desativar = desativar_caixa;
                    break;
                case SELEC_CADASTROS:
                    desativar = desativar_cadastros;
                    break;
                case SELEC_RELATORIOS:
                    desativar = desativar_relatorios;
                    break;
                case SELEC_OUTROS:
                    desativar = desativar_outros;
                    break;
            }
            if(desativar) iniPassword(opcao);
        }
        return (result && desativar);
    }

    private void iniPassword(int opcao){
        Intent intent = new Intent(this, Password.class);
        Bundle bundle = new Bundle();
        bundle.putString("senha",senha_acesso);
        // The password screen receives the stored password and a length of 8.
        bundle.putInt("len_pwd",8);
        intent.putExtras(bundle);
        // The option doubles as request code so processaRetorno knows which screen to open after
        // the password is accepted.
        startActivityForResult(intent,opcao);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result whose "result" extra equals "Yes" reopens the screen; cancelling or a
        // wrong password does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("result").equals("Yes"))
                processaRetorno(requestCode);
        }
    }

    /**
     * Reached only from the single-user path, which is why Contas is opened with the local
     * database.
     */
    private void processaRetorno(int opcao){
        switch (opcao) {
            case SELEC_CONTAS:
                selectContas(SELEC_CONTAS, Const.DB_LOCAL);
                break;
            case SELEC_CAIXA:
                selectCaixa();
                break;
            case SELEC_CADASTROS:
                selectCadastros();
                break;
            case SELEC_RELATORIOS:
                selectRelatorios();
                break;
            case SELEC_OUTROS:
                selectOutros();
                break;
        }
    }
    
    private boolean verSeAtivaItem(AdapterView<?> adapter, int position){
        
        boolean desativa = false;
        boolean bloqueado_agora = false;
        // Background used to restore a re-enabled row: the theme colour unless night mode is off,
        // then white.
        int cor = (getCurrentNightModo() != Configuration.UI_MODE_NIGHT_NO)?
                getResources().getColor(R.color.backgroundColor): Color.WHITE;
            
        // SELEC_CADASTROS has no case, so in multi-user mode that row is never disabled here.
        switch (position) {
            case SELEC_CONTAS:
                desativa = MainActivity.desativar_contas;
                break;
            case SELEC_CAIXA:
                desativa = MainActivity.desativar_caixa;
                break;
            case SELEC_RELATORIOS:
                desativa = MainActivity.desativar_relatorios;
                break;
            case SELEC_OUTROS:
                desativa = MainActivity.desativar_outros;
                break;
        }
        
        // The tapped row's view: children are only the rows on screen.
        View linha = adapter.getChildAt(position - adapter.getFirstVisiblePosition());
        // The enabled state stays on the row view, so it only changes when the flag disagrees with
        // it. Trace: first tap with the flag on disables and greys the row, shows the message and
        // returns false; later taps return false silently; after the flag is cleared the next tap
        // restores the colour and returns true.
        if(desativa){
            if(linha.isEnabled()) {
                linha.setBackgroundColor(Color.LTGRAY);
                linha.setEnabled(false);
                bloqueado_agora = true;
            }
        }else {
            if(!linha.isEnabled()){
                linha.setBackgroundColor(cor);
                linha.setEnabled(true);
            }
        }
            
        if(!linha.isEnabled()) {
            //a mensagem só aparece quando o item acaba de ser bloqueado.
            if (bloqueado_agora) {
                mensagemBoxOk(getString(R.string.msg_tit_acesso_negado),
                        getString(R.string.msg_acesso_negado));
            }
            return false;
        }
        return true;
    }
    
    private int getCurrentNightModo(){
        // Keeps only the night-mode bits of uiMode; any value other than UI_MODE_NIGHT_NO,
        // undefined included, counts as night in verSeAtivaItem.
        return this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.main, menu);
        // Saved before desativaMenus, which reads it.
        overflow = menu;
        desativaMenus();
        return super.onCreateOptionsMenu(menu);
        
    }
    
    private void desativaMenus(){
        // Items are chosen by position in the inflated menu, so reordering R.menu.main changes
        // which ones are toggled. Item 3 is set only in multi-user mode and otherwise keeps its
        // previous state.
        overflow.getItem(1).setEnabled(multi_usuario);
	    overflow.getItem(4).setEnabled(!multi_usuario);
        if(multi_usuario)
            overflow.getItem(3).setEnabled(!MainActivity.desativar_config_global);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
        // Sending stops while another screen is open; onResume restarts the timer if anything is
        // still pending.
        stopTimer();

        switch (item.getItemId()) {
            case R.id.menu_configuracoes:
                Intent intent_local = new Intent(this, ConfiguracaoLocal.class);
                intent_local.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_local);
                return true;
            case R.id.menu_config_global:
                Intent intent_global = new Intent(this, ConfiguracaoGlobal.class);
                intent_global.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_global);
                return true;
            case R.id.menu_conf_modalidade:
                Intent intent = new Intent(this, Config_Modalidade.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return true;
            case R.id.menu_com_servidor:
                Intent intent_servidor = new Intent(this, Config_Comun_Server.class);
                intent_servidor.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_servidor);
                return true;
            case R.id.menu_config_acesso:
                Intent intent_acesso = new Intent(this, Config_Acesso.class);
                intent_acesso.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_acesso);
                return true;
	        case R.id.menu_liberar_restricao:
		        Intent intent_libera = new Intent(this, SalvaLicenca.class);
		        intent_libera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(intent_libera);
                return true;
	        case R.id.menu_dadospix:
		        Intent intent_dadospix = new Intent(this, DadosPix.class);
		        intent_dadospix.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(intent_dadospix);
                return true;
            case R.id.menu_atualizar_versao:
                atualizaVersao();
                return true;
	        case R.id.menu_compartilhar_app:
		        compartilhaAplicativo();
		        return true;
            case R.id.menu_ajuda:
            case R.id.menu_sobre_app:
                // Help and About share one screen; showActAjuda tells them apart by the menu id.
                showActAjuda(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
 
    
    private void abreMenuTresPontos(){
        openOptionsMenu();
        // Cleared so the menu opens only once per request.
        MainActivity.abrirMenuTresPontos = false;
    }
    
    private void atualizaVersao(){
        String endereco;
        Intent intent;
        final String appPackageName = getPackageName(); // getPackageName() do Context ou Activity object
        // Opens the store web page first and falls back to the market: scheme only when no
        // activity handles the web link.
        try {
            endereco = "https://play.google.com/store/apps/details?id=" + appPackageName;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(endereco));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(intent);
        }
    }
	
	private void compartilhaAplicativo(){
		
		final String urlAplicativoNoPlayStore = "https://play.google.com/store/apps/details?id=" + getPackageName();
		final String assunto = "Link Application";
		final String title = "Compartilhar";
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, assunto);
		sendIntent.putExtra(Intent.EXTRA_TEXT, urlAplicativoNoPlayStore);
		// The chooser lets the user pick the app that shares the store link.
		startActivity(Intent.createChooser(sendIntent, title));
	}
  
    private void showActAjuda(int menu_id){
        
        Intent intent = new Intent(this, ShowAjuda.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // ORIGEM_AJUDA for the help item, ORIGEM_SOBRE for any other id.
        bundle.putInt("origem",(menu_id == R.id.menu_ajuda)? Const.ORIGEM_AJUDA: Const.ORIGEM_SOBRE);
        intent.putExtras(bundle);
        startActivity(intent);
    }
	
	private void configuraComWiFi() {
		// permitAll lifts every StrictMode thread rule for the main thread, where this class runs
		// its server checks and database work.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
    
    private void verificaLicenca(){
        getTipoLicenca();
        // Cleared so onResume doesn't recheck until the flag is set again.
        reiniciar_licenca = false;
        defineTitulo();
    }
    
    private int getTipoLicenca(){
        // Starts as type 1 and unlicensed, so a missing, invalid or failing key leaves the demo
        // limits.
        int tipo_licenca = 1;
        seLicenciado = false;
        try {
            Relatorios.Registro reg = new Relatorios.Registro(this);
            String chave = reg.lerRegistro("Licenca",true);
            if (chave != null) {
                Licenca licenca = new Licenca(MainActivity.data_Vencimento_Licenca);
                // The stored key must validate against this device's id before its type and expiry
                // are used.
                if (licenca.licencaOk(chave, id_dispositivo, 1)) {
                    tipo_licenca = licenca.tipo();
                    MainActivity.data_Vencimento_Licenca = licenca.dataVencimento();
                    seLicenciado = true;
                    int Aviso = licenca.indiceMensagem();
                    if (Aviso > 0)
                        apresentaMensagem(Aviso);
                    // Only higher types are downgraded: if the clock went back, the limits fall to
                    // type 1 while seLicenciado stays true.
                    if (tipo_licenca > 1){
                        if(seDataRetroagiu(reg))
                            tipo_licenca = 1;
                    }
                }
            }
       } catch (Exception ex) {
            // Any failure, including a bad stored date in seDataRetroagiu, lands here; limits are
            // still applied below for the type reached so far.
            mensagemBoxOk("getTipoLicenca", ex.getMessage());
        }
        // Limits change only when the type indexes into the table; otherwise the previous limits
        // stay.
        if (tipo_licenca < Const.aQUANT_MESAS_LIMITE.length) {
            MainActivity.iQuant_Mesas_Limite = Const.aQUANT_MESAS_LIMITE[tipo_licenca];
            MainActivity.iQuant_Produtos_Limite = Const.aQUANT_PRODUTOS_LIMITE[tipo_licenca];
        }
        return tipo_licenca;
    }
    
    private void defineTitulo(){
        String titulo;
        // The name depends on the mode, and unlicensed runs add " (demo)".
        if(seLicenciado)
            titulo = (!multi_usuario)? getString(R.string.app_name_2):
                    getString(R.string.app_name);
        else
            titulo = (!multi_usuario)? getString(R.string.app_name_2) + " (demo)":
                getString(R.string.app_name) + " (demo)";
        setTitle(titulo);
    }
    
    private boolean seDataRetroagiu(Relatorios.Registro reg){
        String data_hoje_registrada = reg.lerRegistro("Today",false);
        String data_hoje = Oper_Data.getDate("yyyyMMdd");
        boolean result = false;
        
        // Both values are yyyyMMdd numbers. A later today is saved as the new reference. Rollback
        // means the reference minus 1 is still above today. Example with stored 100: today 98
        // gives 99 > 98, true; today 99 gives false, so one step back is tolerated.
        if(data_hoje_registrada != null){
            int dhoje = Integer.parseInt(data_hoje);
            int dhojereg = Integer.parseInt(data_hoje_registrada);
            if (dhoje > dhojereg)
                reg.salvaRegistro("Today", data_hoje, false);
            dhojereg--;
            result = (dhojereg > dhoje);
        } else
            reg.salvaRegistro("Today", data_hoje, false);
        
        if (result) {
            String data = Oper_Data.getDate("yyyy-MM-dd");
            mensagemBoxOk(getString(R.string.titdataretroagiu) + ": " + data,
                    getString(R.string.msgdataretroagiu));
        }
        return result;
    }
    
    private void apresentaMensagem(int Aviso){
        
        // Warning index from the license; 3 adds the release-restriction hint on a new line, and
        // any other value shows nothing.
        switch (Aviso){
            case 1:
                mensagemBoxOk(getString(R.string.titavlicvenc1), getString(R.string.avisolicvenc1));
                break;
            case 2:
                mensagemBoxOk(getString(R.string.titavlicvenc2), getString(R.string.avisolicvenc2));
                break;
            case 3:
                mensagemBoxOk(getString(R.string.titavlicvenc2),
                        getString(R.string.avisolicvenc2) + "\r\n" +
                        getString(R.string.avlibrestricao));
                break;
            default:
                break;
        }
    }

    private void lerModalidadeApp(){
        Relatorios.Registro reg = new Relatorios.Registro(this);
        String modalidade;
        modalidade = reg.lerRegistro("Modalidade",false);
        // A missing entry counts as "0", single-user.
        modalidade = (modalidade == null)? "0": modalidade;
        multi_usuario = modalidade.equals("1"); //0=single, 1=multi.
    }
    
    private void lerConfiguracoes(){
        int dataultima=0;
        LerDadosConfig config = new LerDadosConfig(this);
        // The database version is updated before parameters are read, so reads use the current
        // schema.
        lerVersaoBanco(config);
        try {
            config.lerParametros();
            // A non-null message means loading failed: the fields keep their earlier values and
            // dataultima stays 0, so the cleanup date check below can't match it.
            if (config.mensagem() == null) {
                dataultima = config.dataUltima();
                semfiltrogrupo = config.semFiltroGrupo();
                iopcaoForm1 = config.opcaoForm1();
	            ip = config.ip();
                porta = config.porta();
                buffersize = config.buffer();
                timeout = config.timeOut();
                tipo_verif = config.tipoVerif();
                simbmoney = config.simboloMonetario().trim();

                //Configuração Global:..............................
                desativar_contas = config.desativarContas();
                desativar_cadastros = config.desativarCadastros();
                desativar_caixa = config.desativarCaixa();
                desativar_encerramento = config.desativarEncerramento();
                desativar_cupom = config.desativarCupom();
                desativar_config_global = config.desativarConfigGlobal();
                editar_preco_prod = config.editarPrecoProduto();
                desativar_relatorios = config.desativarRelatorios();
                desativar_outros = config.desativarOutros();
                apresentar_icone = config.apresentarIcone();
		
	            if (!multi_usuario)
                    imprimir_local = true;
	            else 	imprimir_local = config.imprimirLocal();
                //...................................................
            } else mensagemBoxOk("Error", config.mensagem());

            // Pending state already set in memory isn't overwritten by the stored one; the timer
            // starts when either kind is pending.
            if(!comanda_pendente){
                comanda_pendente = config.comandaPendentes();
                pedido_pendente = config.pedidosPendentes(false);
                if(comanda_pendente || pedido_pendente)
                    startTimer(TEMPORIZAR);
            }

            limparDadosComanda(dataultima);

        } catch (IOException ex) {
            mensagemBoxOk("lerDados", ex.getMessage());
        }
    }
    
    private void lerVersaoBanco(LerDadosConfig config){
        
        int versao_atual = config.lerVersaoBanco();
        
        // Only upgrades: a stored version equal to or above VERSAO_BANCODADOS skips the update.
        if(Const.VERSAO_BANCODADOS > versao_atual) {
            try {
                AtualizaDataBase atualizaDB = new AtualizaDataBase(this);
                atualizaDB.atualizaDBLocal(versao_atual, Const.VERSAO_BANCODADOS);
            } catch (SQLiteException ex) {
                mensagemBoxOk("Error update database",ex.getMessage());
            }
        }
    }
    
	private void limparDadosComanda(int dataultima){
		
		int dia = Oper_Data.getDay();
		// Runs only when getDay is a multiple of 20, and only once on such a day because sql2
		// stores today and dataultima equal to today returns early.
		if(dia % 20 != 0)
			return;
		
		int hoje = Integer.parseInt(Oper_Data.getDate("yyyyMMdd"));
		if(hoje == dataultima)
			return;
		
		LerLocal local = new LerLocal(this);
		int dias = 4; //padrão(limite mínimo).
		try {
			String sql = "SELECT num1 FROM parametros WHERE id = 1";
			String resultdias = local.lerColuna(sql,null);
			// Prefixing "0" lets a blank column read as 0; the value is then raised to the 4-day
			// minimum. Example: "7" gives 7, "2" gives 4.
			dias = Integer.parseInt("0" + resultdias);
			dias = (dias >= 4)? dias: 4; //Definido 4 dias como limite mínimo.
		}catch (SQLiteException ex){
		}
		
		// Resets comanda rows with ctrreg above 1 dated before midnight dias days ago, local time.
		String sql1 = String.format("UPDATE comanda SET ctrreg=0,quantidade=0,pendente=0,pedido=0," +
				"enviar=0,obs='',controle='' WHERE ctrreg > 1 AND " +
				"data < date('now','localtime','-%d days')||' 00:00:00'",dias);
		
		// Records today's date in ctrlimpacmd.
		String sql2 = String.format("UPDATE parametros SET ctrlimpacmd = %d WHERE id = 1",hoje);
		
		try {
			local.executaSql(sql1);
			local.executaSql(sql2);
		}catch (SQLiteException ex){
		}
		
		// In multi-user mode the same two statements also run on the server.
		if(multi_usuario) {
			LerServidor le_serv = new LerServidor(this);
			le_serv.executaSql(sql1);
			le_serv.executaSql(sql2);
		}
	}
	
    @Override
    protected void onResume(){
        super.onResume();
    
        // Reload requested elsewhere: configuration first, then menu states that depend on it.
        if (reiniciar_configuracoes){
            lerConfiguracoes();
            desativaMenus();
            reiniciar_configuracoes = false;
        }
        if(reiniciar_licenca)
            verificaLicenca();
    
        defineTitulo();
        if (abrirMenuTresPontos)
            abreMenuTresPontos();
        
        // Single-user mode has no server to send comandas to, so pending marks are cleared instead
        // of sent.
        if(!multi_usuario && comanda_pendente){
            limpaPendencia();
            comanda_pendente = false;
        }

        if(comanda_pendente || pedido_pendente)
            startTimer(TEMPORIZAR);
    }
    
    private void limpaPendencia(){
        LerLocal le_loc = new LerLocal(this);
        // Clears the send mark on rows with ctrreg 1.
        le_loc.executaSql("UPDATE comanda SET enviar = 0 WHERE enviar = 1 AND ctrreg = 1");
    }

    @Override
    protected void onPause(){
        super.onPause();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        if(!multi_usuario)
            backupDatabase();
        super.onDestroy();
        // Ends the whole process after the activity is destroyed, so every static field starts
        // fresh on the next launch.
        System.exit(0);
    }
    
    private void backupDatabase(){
        int dia = Oper_Data.getDay();
        // Backup runs only on days whose getDay value is a multiple of 10, single-user mode only.
        if(dia %10 == 0){
            Backup backup = new Backup(this);
            backup.processa_backup(1);
        }
    }

    private void mensagemBoxOk(String msgtitulo, String msg){
        Message.boxOkOnly(msgtitulo, msg, this);
    }

    /**
     * Null means no timer is running; startTimer does nothing while one exists.
     */
    private Timer timer;
    
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    
    private void startTimer(int temporizar) {
        if (timer == null) {
            timer = new Timer();
            TimerTask tarefa = new TimerTask() {
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the work is posted to the main
                    // thread. In one tick both sends may run, comandas first.
                    timerHandler.post(new Runnable() {
                        public void run() {
                            if (multi_usuario)
                                if (comanda_pendente)
                                    enviaComandasPendentes();
                            if(pedido_pendente)
                                enviaPedidosPendentes();
                        }
                    });
                }
            };
            // First run after one period, then repeated every period until stopTimer.
            timer.schedule(tarefa, temporizar, temporizar);
        }
    }

    private void enviaComandasPendentes(){
        // Stopped first so a send in progress can't overlap the next tick; it is restarted below
        // if still needed.
        stopTimer();
	    int temporizar = TEMPORIZAR;
        // With no server connection nothing is sent and the timer restarts at the normal period.
        if(VerWiFiSocket.seComOk(this, false)) {
            EnviaPendencias pend = new EnviaPendencias(this);
            if(!pend.enviaDados(0))
	            temporizar = TEMPORIZAR - 1000; //Reduz o tempo para 5 segundos...
            else {
                MainActivity.comanda_pendente = false;
                // The double-marked message means every record in the cursor was sent; otherwise
                // the partial message is shown.
                String mensagem = (pend.quantRegistrosEnviados()
                        == pend.quantRegistrosCursor()) ?
                        ">> " + getString(R.string.msg_enviado_pendencia1) + " <<" :
                        "> " + getString(R.string.msg_enviado_pendencia2) + " <";
                mensagemBoxOk(getString(R.string.msg_pendencia),mensagem);
            }
        }
	
	    // Not restarted when orders are pending, because enviaPedidosPendentes runs in the same
	    // tick and restarts the timer itself.
	    if (comanda_pendente && !pedido_pendente)
            startTimer(temporizar);
	
    }
    
    private void enviaPedidosPendentes(){
	    
	    int temporizar;
        stopTimer();
        // Orders are sent from the local database.
        EnviaPedidos enviaPed = new EnviaPedidos(this,Const.DB_LOCAL);
        // Success clears the flag and the send marks; failure shows the sender's message and
        // retries sooner.
        if(enviaPed.enviaTodosPedidos()){
            MainActivity.pedido_pendente = false;
            limpaPendencia();
	        temporizar = TEMPORIZAR;
            mensagemBoxOk(getString(R.string.msg_pedidos),
		    getString(R.string.msg_pedidos_enviados));
        } else{
	        temporizar = TEMPORIZAR - 1000; //Reduz o tempo para 5 segundos...
	        mensagemBoxOk(getString(R.string.msg_pedidos),enviaPed.mensagem());
        }
        if (comanda_pendente || pedido_pendente)
            startTimer(temporizar);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
