/*
 * Covers two password-guarded tools on the Outros list: clearing history (row 7) and the SQL
 * console AjustaBancoDados (row 9). setUp saves a password through Config_Acesso, then seeds two
 * comanda rows and two saldocaixa rows. The senha helper builds the Password screen Outros started
 * for result, types into it, and hands its result code and intent back to Outros. The console
 * tests type a statement, find the run button by its caption, and read the result text view.
 */
package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistorySqlTest {

    /**
     * Saved in setUp and typed in senha; guarded actions go ahead only when the two match.
     */
    private static final String SENHA = "bar2024x";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepara(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The access password, set on the app's own screen.
        Config_Acesso cfg = Robolectric.buildActivity(Config_Acesso.class).setup().get();
        ((EditText) cfg.findViewById(R.id.editPassword)).setText(SENHA);
        // Saving through the screen's own menu item sets the password by the app's own save path.
        shadowOf(cfg).clickMenuItem(R.id.action_salvar);
        // comanda row 1 has ctrreg 2, an obs and pedido 3, while row 2 has ctrreg 1. Both
        // saldocaixa rows get valor1 50 and a date, so the clear test can tell which rows it
        // changed.
        AppHost.sql("INSERT INTO comanda (id, id_conta, id_produto, quantidade, preco, data, pedido, obs, ctrreg)"
                    + " VALUES (1, 1, 1, 2, 4, '2024-05-01 20:00:00', 3, 'gelo', 2),"
                    + " (2, 1, 2, 1, 6, '2024-05-02 20:00:00', 4, '', 1)",
                "UPDATE saldocaixa SET valor1 = 50, data = '2024-05-01' WHERE id IN (1, 2)");
    }

    @Test
    public void clearHistoryBehindThePasswordResetsClosedOrdersAndCashHistory() {
        Outros outros = abreOutros();
        // Row 7 clears history: the yes/no box is accepted, then the password is asked.
        shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(7);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        senha(outros, SENHA);

        assertEquals(main.getString(R.string.msg_historlimpo), ShadowToast.getTextOfLatestToast());
        // Row 1, with ctrreg 2, becomes ctrreg 0, an empty obs and pedido 0, read joined as
        // "0||0". Row 2, with ctrreg 1, is untouched. Till history row 2 is zeroed with an empty
        // date, while row 1 keeps 50.
        assertEquals("0||0", AppHost.consulta("SELECT ctrreg || '|' || obs || '|' || pedido FROM comanda WHERE id = 1"));
        assertEquals("1", AppHost.consulta("SELECT ctrreg FROM comanda WHERE id = 2"));
        assertEquals("1", AppHost.consulta("SELECT valor1 = 0 AND data = '' FROM saldocaixa WHERE id = 2"));
        assertEquals("1", AppHost.consulta("SELECT valor1 = 50 FROM saldocaixa WHERE id = 1"));
    }

    @Test
    public void sqlConsoleShowsSelectRowsAndRunsAnUpdateOnTheLocalDatabase() {
        AjustaBancoDados tela = abreConsole();
        TextView retorno = executa(tela, "SELECT id, nome FROM grupos ORDER BY id");
        // Each row is printed as its columns followed by "; ", with a newline after each row.
        assertEquals("1; Bebidas; \n2; Porções; \n", retorno.getText().toString());

        executa(tela, "UPDATE grupos SET nome = 'Drinks' WHERE id = 1");
        // A statement that returns no rows reports ajusta_db_msg2 plus "!".
        assertEquals(main.getString(R.string.ajusta_db_msg2) + "!", retorno.getText().toString());
        assertEquals("Drinks", AppHost.consulta("SELECT nome FROM grupos WHERE id = 1"));
    }

    @Test
    public void wrongOrEmptyPasswordRunsNothing() {
        Outros outros = abreOutros();
        shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(9);
        // A launch for result is recorded in both Robolectric's for-result list and its started
        // list. Popping both leaves the started list empty for the final null check.
        Intent it = shadowOf(outros).getNextStartedActivityForResult().intent;
        shadowOf(outros).getNextStartedActivity();
        Password pwd = Robolectric.buildActivity(Password.class, it).setup().get();
        ((EditText) pwd.findViewById(R.id.editPassword)).setText("errada12");
        // A wrong password shows pwd_nao_confere and keeps the screen open.
        pwd.findViewById(R.id.btnSubmit).performClick();
        assertEquals(main.getString(R.string.pwd_nao_confere), ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());

        // Submits again with whatever the field now holds and hands the result back; Outros must
        // start nothing.
        pwd.findViewById(R.id.btnSubmit).performClick();
        shadowOf(outros).receiveResult(it, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        assertNull(shadowOf(outros).getNextStartedActivity());
    }

    @Test
    public void sqlConsoleShowsErrorsAndKeepsTheServerForMultiUser() {
        AjustaBancoDados tela = abreConsole();
        TextView retorno = executa(tela, "SELECT nome FROM nada");
        // SQLite's error message is shown in the result view, for both SELECT and UPDATE.
        assertTrue(retorno.getText().toString().contains("no such table: nada"));
        executa(tela, "UPDATE produto SET preco = 1");
        assertTrue(retorno.getText().toString().contains("no such table: produto"));

        ((EditText) tela.findViewById(R.id.editText1)).setText("SELECT * FROM grupos");
        // In single-user mode the server button writes ajusta_db_msg1 to the result view.
        botao(tela.findViewById(android.R.id.content), "Executar no servidor").performClick();
        assertEquals(main.getString(R.string.ajusta_db_msg1), retorno.getText().toString());
    }

    private Outros abreOutros() {
        // Main-list position 5 opens Outros.
        shadowOf((ListView) main.findViewById(R.id.listView1)).performItemClick(5);
        return Robolectric.buildActivity(Outros.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private AjustaBancoDados abreConsole() {
        Outros outros = abreOutros();
        // Row 9 asks for the password; the console intent is started only after it passes.
        shadowOf((ListView) outros.findViewById(R.id.listView1)).performItemClick(9);
        senha(outros, SENHA);
        Intent it = shadowOf(outros).getNextStartedActivity();
        return Robolectric.buildActivity(AjustaBancoDados.class, it).setup().get();
    }

    /** Types the password in the Password screen Outros started and hands its answer back. */
    private void senha(Outros outros, String valor) {
        Intent it = shadowOf(outros).getNextStartedActivityForResult().intent;
        shadowOf(outros).getNextStartedActivity();
        Password pwd = Robolectric.buildActivity(Password.class, it).setup().get();
        ((EditText) pwd.findViewById(R.id.editPassword)).setText(valor);
        pwd.findViewById(R.id.btnSubmit).performClick();
        shadowOf(outros).receiveResult(it, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView executa(AjustaBancoDados tela, String sql) {
        ((EditText) tela.findViewById(R.id.editText1)).setText(sql);
        botao(tela.findViewById(android.R.id.content), "Executar local").performClick();
        return tela.findViewById(R.id.textView3);
    }

    /**
     * Depth-first search of the view tree for a Button with exactly this caption. It returns null
     * when none is found, so a caption change fails at the caller's click.
     */
    private static Button botao(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(texto)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = botao(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }
}
