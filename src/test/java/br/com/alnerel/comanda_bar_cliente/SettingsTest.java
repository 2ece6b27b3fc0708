/*
 * Robolectric tests that open each settings screen from MainActivity's options menu, change it,
 * save, and then check the result in the SQLite tables (through AppHost.consulta), in
 * SharedPreferences, in MainActivity's static fields and in the intents the screens start. Every
 * test begins in setUp with the single-user host and a fully set-up MainActivity. The helpers
 * chain in a fixed order: abre or clica starts a screen, segue takes the started intent and builds
 * that screen from it, salva saves, and then toast, consulta or the statics are read. reinicia
 * rebuilds MainActivity so saved settings are read again at start, while volta only pauses and
 * resumes the existing one.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import classes.Base16;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set only in setUp. It is used for SharedPreferences, the clipboard and plain intents, and
     * reinicia does not replace it.
     */
    private Application app;
    /**
     * Kept so that volta can pause and resume the same MainActivity instance that the menus were
     * clicked on.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The flag has the same meaning as MainActivity.multi_usuario, which reinicia passes here;
        // false starts in the single-user mode.
        app = AppHost.prepara(false);
        inicia();
    }

    /** A fresh process: static state reset, then the launcher activity. */
    private void inicia() {
        // setup() runs create, start and resume, so the options menu and the list exist before any
        // click.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
    }

    private void reinicia() throws Exception {
        // Passes the current mode so that a test that switched to multi-user restarts in that mode
        // and not in the default one.
        AppHost.prepara(MainActivity.multi_usuario);
        inicia();
    }

    /** Back on the main screen: onPause + onResume, as when a settings screen closes. */
    private void volta() {
        // Tests assert changed statics such as multi_usuario and abrirMenuTresPontos right after
        // this, so those changes are taken in by this resume, with no new activity.
        mainCtl.pause().resume();
    }

    /**
     * clickMenuItem runs the activity's menu handler, so the screen is reached exactly as a user
     * tapping that menu entry reaches it.
     */
    private <T extends Activity> ActivityController<T> abre(int menu, Class<T> cls) {
        shadowOf(main).clickMenuItem(menu);
        return segue(main, cls);
    }

    private static <T extends Activity> ActivityController<T> segue(Activity de, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // following start, or null.
        Intent it = shadowOf(de).getNextStartedActivity();
        // Fails at once if the menu or row started some other screen, before Robolectric builds
        // the wrong class.
        assertEquals(cls.getName(), it.getComponent().getClassName());
        // Building from the same intent keeps its extras, which screens such as Password depend
        // on.
        return Robolectric.buildActivity(cls, it).setup();
    }

    private static void salva(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_salvar);
        // Idling runs whatever the save posted to the main looper, so the toast and the database
        // writes are finished before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clica(Activity a, int pos) {
        // The click is by adapter position, not by visible row; MainActivity, Contas, Produtos and
        // Cadastros all use the id listView1.
        shadowOf((ListView) a.findViewById(R.id.listView1)).performItemClick(pos);
    }

    private static void texto(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String toast() {
        // Returns only the latest toast, so a loop must read it after each save.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first search by label, used for a button found by its text and not by an id. It
     * returns the first match or null, so a missing label makes the later performClick throw.
     */
    private static Button botao(View v, String rotulo) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(rotulo)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = botao(((ViewGroup) v).getChildAt(i), rotulo);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void localSettingsSkipGroupsAndOpenQuantidade2() throws Exception {
        // The two checkboxes and radio1 end up as the three 1s of the query below, read from row
        // id 1 of parametros.
        ConfiguracaoLocal cfg = abre(R.id.menu_configuracoes, ConfiguracaoLocal.class).get();
        ((CheckBox) cfg.findViewById(R.id.checkBox1)).setChecked(true);
        ((CheckBox) cfg.findViewById(R.id.checkBox2)).setChecked(true);
        cfg.findViewById(R.id.radio1).performClick();
        texto(cfg, R.id.editOperador, "Caixa 1");
        salva(cfg);
        assertEquals(cfg.getString(R.string.salvoalteracao), toast());
        assertEquals("1|1|1", AppHost.consulta(
                "SELECT semfiltrogrupo||'|'||opcaoform1||'|'||check3 FROM parametros WHERE id = 1"));
        // The device row is keyed by the first Const.TAM_ID_DISP characters of the device id.
        assertEquals("Caixa 1", AppHost.consulta("SELECT descricao FROM dispositivos WHERE id_dispositivo = ?",
                AppHost.ANDROID_ID.substring(0, Const.TAM_ID_DISP)));

        // After the restart the saved flags are statics. From there the first account leads
        // straight to Produtos, and the first product opens Quantidade2.
        reinicia();
        assertTrue(MainActivity.semfiltrogrupo && MainActivity.apresentar_icone);
        clica(main, 0);
        Contas contas = segue(main, Contas.class).get();
        clica(contas, 0);
        Produtos produtos = segue(contas, Produtos.class).get();
        clica(produtos, 0);
        assertEquals(Quantidade2.class.getName(),
                shadowOf(produtos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void globalSettingsSavedAndSymbolReadAfterRestart() throws Exception {
        ConfiguracaoGlobal cfg = abre(R.id.menu_config_global, ConfiguracaoGlobal.class).get();
        CheckBox desativa = cfg.findViewById(R.id.chkDesativarConta);
        CheckBox renomeia = cfg.findViewById(R.id.chkAlterarNomeConta);
        // chkAlterarNomeConta stays disabled until chkDesativarConta is checked, and
        // editNomeAlterar is enabled only once renaming is checked.
        assertFalse(renomeia.isEnabled());
        desativa.setChecked(true);
        assertTrue(renomeia.isEnabled());
        renomeia.setChecked(true);
        assertTrue(cfg.findViewById(R.id.editNomeAlterar).isEnabled());
        texto(cfg, R.id.editNomeEmpresa, "Bar do Zé");
        texto(cfg, R.id.editSimbMoney, "US$");
        texto(cfg, R.id.editQuantDias, "2");
        texto(cfg, R.id.editNomeAlterar, "Livre");
        ((CheckBox) cfg.findViewById(R.id.chkAgrupar)).setChecked(false);
        ((CheckBox) cfg.findViewById(R.id.chkDesatCli)).setChecked(false);
        salva(cfg);
        assertEquals(cfg.getString(R.string.salvoalteracao), toast());
        // One parametros row joined with "|", in the order empresa, simbmoney, desativar_conta,
        // agrupar, check1, num1, check2, text1.
        assertEquals("Bar do Zé|US$|1|0|0|4|1|Livre", AppHost.consulta("SELECT empresa||'|'||simbmoney||'|'||"
                + "desativar_conta||'|'||agrupar||'|'||check1||'|'||num1||'|'||check2||'|'||text1 FROM parametros"));

        reinicia();
        // The currency symbol reaches MainActivity only through the restart, which reads it from
        // parametros.
        assertEquals("US$", MainActivity.simbmoney);
    }

    @Test
    public void globalSettingsInMultiWithoutServerClose() throws Exception {
        // Multi-user mode with no server listening: the global settings need the server, so the
        // screen toasts the connection failure and finishes.
        AppHost.prepara(true);
        inicia();
        ConfiguracaoGlobal cfg = abre(R.id.menu_config_global, ConfiguracaoGlobal.class).get();
        assertEquals(cfg.getString(R.string.c14_tit_comun_falhou), toast());
        assertTrue(cfg.isFinishing());
        // The failure sets this flag; the resume from volta clears it.
        assertTrue(MainActivity.abrirMenuTresPontos);
        volta();
        assertFalse(MainActivity.abrirMenuTresPontos);
    }

    @Test
    public void modeSwitchToMultiAndBackMakesAndUsesTheOtherDatabase() {
        Menu menu = shadowOf(main).getOptionsMenu();
        // In single-user mode the server entry is disabled; it is checked again after the switch.
        assertFalse(menu.findItem(R.id.menu_com_servidor).isEnabled());

        ActivityController<Config_Modalidade> ctl = abre(R.id.menu_conf_modalidade, Config_Modalidade.class);
        ctl.get().findViewById(R.id.radioButton1).performClick();
        salva(ctl.get());
        // The mode is stored as "1" (multi) or "0" (single) under Modalidade in the Licenca
        // preferences.
        assertEquals("1", app.getSharedPreferences("Licenca", 0).getString("Modalidade", null));
        // The mode screen is torn down before MainActivity resumes, as when it closes on a device.
        ctl.pause().stop().destroy();
        volta();
        assertTrue(MainActivity.multi_usuario);
        // Switching to multi-user creates a separate database file, db_comanda.db.
        assertTrue(new File(Const.DB_PATH + "db_comanda.db").exists());
        // The multi-user id inserts a "t" after the first ten characters and keeps the next five;
        // for a device id 0123456789abcdef it is 0123456789tabcde.
        String idMulti = AppHost.ANDROID_ID.substring(0, 10) + "t" + AppHost.ANDROID_ID.substring(10, 15);
        assertEquals(idMulti, MainActivity.id_dispositivo);
        assertEquals("1", AppHost.consulta("SELECT count(*) FROM dispositivos WHERE id_dispositivo = ?",
                idMulti.substring(0, Const.TAM_ID_DISP)));
        // An unlicensed install shows " (demo)"; multi-user mode uses app_name, while single-user
        // mode uses app_name_2.
        assertEquals(main.getString(R.string.app_name) + " (demo)", main.getTitle().toString());
        assertTrue(menu.findItem(R.id.menu_com_servidor).isEnabled());
        // With the switch to multi-user mode, the access settings entry is disabled.
        assertFalse(menu.findItem(R.id.menu_config_acesso).isEnabled());

        ctl = abre(R.id.menu_conf_modalidade, Config_Modalidade.class);
        ctl.get().findViewById(R.id.radioButton2).performClick();
        salva(ctl.get());
        assertEquals("0", app.getSharedPreferences("Licenca", 0).getString("Modalidade", null));
        ctl.pause().stop().destroy();
        volta();
        assertFalse(MainActivity.multi_usuario);
        assertEquals(AppHost.ANDROID_ID, MainActivity.id_dispositivo);
        // Back in single-user mode the queries again reach the single-user database, whose
        // parametros still hold its sample company.
        assertEquals("Bar Exemplo", AppHost.consulta("SELECT empresa FROM parametros"));
        assertEquals(main.getString(R.string.app_name_2) + " (demo)", main.getTitle().toString());
    }

    @Test
    public void accessPasswordSavedEncodedReadAtStartAndGatesDisabledItem() throws Exception {
        Config_Acesso cfg = abre(R.id.menu_config_acesso, Config_Acesso.class).get();
        assertEquals("Desativar contas", ((CheckBox) cfg.findViewById(R.id.checkBox1)).getText().toString());
        texto(cfg, R.id.editPassword, "abc123");
        ((CheckBox) cfg.findViewById(R.id.checkBox1)).setChecked(true);
        salva(cfg);
        String controle = AppHost.consulta("SELECT controle FROM dispositivos WHERE id_dispositivo = ?",
                AppHost.ANDROID_ID.substring(0, Const.TAM_ID_DISP));
        // The password is stored Base16-encoded, and decoding it must give back the typed text.
        assertNotEquals("abc123", controle);
        assertEquals("abc123", Base16.decrypta(controle));
        // checkBox1 (disable accounts) is stored as check2, and the unchecked option as check3.
        assertEquals("1|0", AppHost.consulta("SELECT check2||'|'||check3 FROM dispositivos"));

        reinicia();
        assertEquals("abc123", MainActivity.senha_acesso);
        // Row 2 opens Caixa with no prompt, while row 1 (accounts) is gated by the password read
        // at start.
        clica(main, 2);
        assertEquals(Caixa.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clica(main, 1);
        Intent pedido = shadowOf(main).getNextStartedActivity();
        assertEquals(Password.class.getName(), pedido.getComponent().getClassName());
        Password pwd = Robolectric.buildActivity(Password.class, pedido).setup().get();
        // A wrong password only toasts and leaves the Password screen open; the right one sets a
        // result.
        texto(pwd, R.id.editPassword, "errada");
        pwd.findViewById(R.id.btnSubmit).performClick();
        assertEquals(pwd.getString(R.string.pwd_nao_confere), toast());
        texto(pwd, R.id.editPassword, "abc123");
        pwd.findViewById(R.id.btnSubmit).performClick();
        // Hands Password's result back to MainActivity, which then starts Contas.
        shadowOf(main).receiveResult(pedido, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        assertEquals(Contas.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.menu_config_acesso);
        // With a password set, the access settings screen itself first asks for it.
        Config_Acesso gate = segue(main, Config_Acesso.class).get();
        assertEquals(Password.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        // opened with neither a password nor a known kind of password, a typed one is refused
        Password nenhuma = Robolectric.buildActivity(Password.class, new Intent(app, Password.class)).setup().get();
        texto(nenhuma, R.id.editPassword, "abc123");
        nenhuma.findViewById(R.id.btnSubmit).performClick();
        assertEquals(nenhuma.getString(R.string.pwd_nao_confere), toast());
    }

    /** Registers disabled with no access password: Cadastros, scrolled on a short screen, refuses a row. */
    @Test
    public void registersDisabledRefuseARowOfTheScrolledList() {
        // checkBox3 blocks the registers screen; no password is set here.
        Config_Acesso cfg = abre(R.id.menu_config_acesso, Config_Acesso.class).get();
        ((CheckBox) cfg.findViewById(R.id.checkBox3)).setChecked(true);
        salva(cfg);
        volta();
        clica(main, 3);
        Cadastros cad = segue(main, Cadastros.class).get();
        ListView lista = cad.findViewById(R.id.listView1);
        // Scrolling makes row 7 a row whose visible position differs from its adapter position, so
        // the click below must still act on adapter row 7.
        lista.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lista.getFirstVisiblePosition() > 0);
        clica(cad, 7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("O acesso aos cadastros está desativado!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal is an alert dialog only: no screen is started.
        assertNull(shadowOf(cad).getNextStartedActivity());
    }

    @Test
    public void licenceKeyErrorsKeepDemoAndClipboardWorks() {
        SalvaLicenca lic = abre(R.id.menu_liberar_restricao, SalvaLicenca.class).get();
        // Three rejected keys, each paired with the name of its string resource: an empty key, a
        // short key, and one rejected as incorrect.
        String[][] casos = {{"", "lic_chave_em_branco"}, {"ABC123", "lic_chave_incompleta"},
                {"0000000000000000", "lic_chave_incorreta"}};
        for (String[] c : casos) {
            texto(lic, R.id.editLicenca, c[0]);
            salva(lic);
            // getIdentifier turns the resource name into its id, so each case is checked against
            // the app's own text.
            assertEquals(lic.getString(lic.getResources().getIdentifier(c[1], "string", lic.getPackageName())), toast());
        }
        // None of the rejected keys was stored, so the app stays in demo mode.
        assertNull(app.getSharedPreferences("Licenca", 0).getString("Licenca", null));
        // The screen ends with the demo limits, tables/products, taken from index 1 of both limit
        // arrays.
        assertTrue(((TextView) lic.findViewById(R.id.textViewVenc)).getText().toString()
                .endsWith(Const.aQUANT_MESAS_LIMITE[1] + "/" + Const.aQUANT_PRODUTOS_LIMITE[1]));

        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copiar" puts the device id on the clipboard so it can be sent out to get a key.
        botao(lic.getWindow().getDecorView(), "Copiar").performClick();
        assertEquals(AppHost.ANDROID_ID, clip.getPrimaryClip().getItemAt(0).getText().toString());
        clip.setPrimaryClip(ClipData.newPlainText("k", "colado"));
        // btncolar fills the key field with the clipboard's primary text.
        lic.findViewById(R.id.btncolar).performClick();
        assertEquals("colado", ((EditText) lic.findViewById(R.id.editLicenca)).getText().toString());

        volta();
        assertFalse(MainActivity.seLicenciado);
        assertEquals(main.getString(R.string.app_name_2) + " (demo)", main.getTitle().toString());
        clica(main, 0);
        Contas contas = segue(main, Contas.class).get();
        // In demo mode the accounts list holds exactly the demo table limit.
        assertEquals(Const.aQUANT_MESAS_LIMITE[1],
                ((ListView) contas.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void pixDataCheckedSavedAndShownByQrCode() {
        DadosPix pix = abre(R.id.menu_dadospix, DadosPix.class).get();
        // Checks run in order: Pix key, receiver, city. A receiver made only of a space counts as
        // blank, and only the fourth case saves.
        String[][] casos = {{"", "Fulano", "Recife", "Chave Pix em branco!"},
                {"fulano@ex.com", " ", "Recife", "Nome do recebedor em branco!"},
                {"fulano@ex.com", "Fulano", "", "Nome da cidade em branco!"},
                {"fulano@ex.com", "Fulano", "Recife", pix.getString(R.string.salvoalteracao)}};
        for (String[] c : casos) {
            texto(pix, R.id.editChavePix, c[0]);
            texto(pix, R.id.editRecebedor, c[1]);
            texto(pix, R.id.editCidade, c[2]);
            salva(pix);
            assertEquals(c[3], toast());
        }
        // The valid data is saved to row id 1 of dados_pix.
        assertEquals("fulano@ex.com|Fulano|Recife",
                AppHost.consulta("SELECT chavepix||'|'||recebedor||'|'||cidade FROM dados_pix WHERE id = 1"));

        // QRCodePix loads the saved Pix data itself; the intent carries only the transaction id
        // and the amount.
        Intent it = new Intent(main, QRCodePix.class).putExtra("txtid", "***").putExtra("valor", 12.5);
        QRCodePix qr = Robolectric.buildActivity(QRCodePix.class, it).setup().get();
        assertEquals("fulano@ex.com", ((TextView) qr.findViewById(R.id.txtChavepix)).getText().toString());
        assertEquals("Fulano", ((TextView) qr.findViewById(R.id.txtRecebedor)).getText().toString());
        // A bitmap in iv_output shows that a QR code was drawn from that data.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_output)).getDrawable()).getBitmap());
    }

    @Test
    public void updateAndShareStartStoreIntents() {
        // Both the update entry and the share entry use the Play Store page built from the package
        // name.
        String loja = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        shadowOf(main).clickMenuItem(R.id.menu_atualizar_versao);
        Intent ver = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals(loja, ver.getDataString());

        shadowOf(main).clickMenuItem(R.id.menu_compartilhar_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartilhar", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent, which carries the store link as plain
        // text.
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertEquals(loja, envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpAndAboutShowTheirTexts() {
        ShowAjuda ajuda = abre(R.id.menu_ajuda, ShowAjuda.class).get();
        assertEquals(ajuda.getString(R.string.tit_ajudaapp), ajuda.getTitle().toString());
        assertEquals(ajuda.getString(R.string.texto_ajuda_app),
                ((TextView) ajuda.findViewById(R.id.textAjuda)).getText().toString());

        // About uses the same ShowAjuda screen with a different title and text.
        ShowAjuda sobre = abre(R.id.menu_sobre_app, ShowAjuda.class).get();
        assertEquals(sobre.getString(R.string.menu_sobre_app), sobre.getTitle().toString());
        String texto = ((TextView) sobre.findViewById(R.id.textAjuda)).getText().toString();
        // The text is passed as the message so that a failure shows the whole screen text.
        assertTrue(texto, texto.contains("Versão: 2.2.0"));
        assertTrue(texto.contains("Id: " + AppHost.ANDROID_ID));
        // An unlicensed install shows no expiry line, and the text ends with the demo limits.
        assertFalse(texto.contains(sobre.getString(R.string.vencimlicenca)));
        assertTrue(texto.endsWith(sobre.getString(R.string.limiterestricao) + " "
                + Const.aQUANT_MESAS_LIMITE[1] + "/" + Const.aQUANT_PRODUTOS_LIMITE[1]));
    }
}
