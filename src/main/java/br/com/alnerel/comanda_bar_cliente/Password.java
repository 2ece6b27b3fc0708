/*
 * Checks a typed password and gives the caller its verdict as a "result" extra of "Yes" or "No".
 * The expected password comes from the "senha" extra. When that extra is absent, the "tipo_senha"
 * extra picks the stored access password, the device id or the master password. On submit, input
 * equal to the master password, derived from the device's ANDROID_ID, is also accepted. The
 * "len_pwd" extra limits the input length and sets how many characters are cut from the ids.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.GeraSenhaMestra;

public class Password extends AppCompatActivity {
    Button submitButton;
    EditText password;
    CheckBox checkbox;

    /**
     * Defaults to 8 and is reset to 8 when the extra is missing, because Bundle.getInt returns 0
     * for an absent key.
     */
    private int len_pwd = 8;
    /**
     * Stays null when neither the extra nor a known type supplies it, so only the master password
     * can then match.
     */
    private String senha = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        ShowToolBar.setToolBar(this, R.mipmap.licenca);

        String tn = null;
        String titulo = null;
        Bundle b = getIntent().getExtras();

        if (b != null) {
            tn = b.getString("tipo_senha");
            senha = b.getString("senha");
            len_pwd = b.getInt("len_pwd");
            titulo = b.getString("titulo");
        }

        if (len_pwd == 0)
            len_pwd = 8;

        // An explicit "senha" extra takes precedence, and the type is consulted only when it is
        // absent.
        if (tn != null && senha == null) {
            if (tn.equalsIgnoreCase("senhaacesso_")) {
                // An empty stored access password falls back to the first len_pwd characters of
                // the device id, so the id must be at least that long.
                if (!MainActivity.senha_acesso.isEmpty())
                    senha = MainActivity.senha_acesso;
                else
                    senha = MainActivity.id_dispositivo.substring(0, len_pwd);
            }
            else if (tn.equalsIgnoreCase("senhaid_")) {
                senha = MainActivity.id_dispositivo.substring(0, len_pwd);
            }
            else if (tn.equalsIgnoreCase("senhamestra_")) {
                senha = senhaMestra(len_pwd);

                if (titulo == null)
                    titulo = getString(R.string.pwd_inf_senha_mestra);
            }
        }

        if (titulo == null)
            titulo = getString(R.string.pwd_inf_senha);

        TextView textTitulo = findViewById(R.id.textTitulo);
        textTitulo.setText(titulo);

        submitButton = findViewById(R.id.btnSubmit);
        password = findViewById(R.id.editPassword);
        // The length filter keeps typed input within len_pwd characters, the same length as the
        // derived passwords.
        password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len_pwd)});

        checkbox = findViewById(R.id.checkBox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The checkbox switches between visible and masked text without clearing what
                    // was typed.
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean confere = false;
                String pwd = password.getText().toString().trim();

                // Submitting an empty field closes the screen with "No" instead of showing an
                // error.
                if (pwd.isEmpty()) {
                    sair_activity(confere);
                }
                else if (pwd.equals(senha) || pwd.equals(senhaMestra(len_pwd))) {
                    confere = true;
                    sair_activity(confere);
                }
                else {
                    mensagem(getString(R.string.pwd_nao_confere));
                    password.setText("");
                }

            }
        });
    }

    /**
     * Derives the master password from the first nlen characters of ANDROID_ID through
     * GeraSenhaMestra, so that id must be at least nlen long.
     */
    private String senhaMestra(int nlen)
    {
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id_device = android_id.substring(0, nlen);
        GeraSenhaMestra gen = new GeraSenhaMestra();

        return gen.geraSenha(id_device, nlen);
    }

    private void mensagem(String msg)
    {
        Message.boxOk(msg, Password.this);
    }

    /**
     * Always sets RESULT_OK, whether or not the password matched.
     */
    private void sair_activity(boolean confere)
    {
        Intent i = new Intent();
        i.putExtra("result", confere ? "Yes" : "No");
        setResult(Activity.RESULT_OK, i);

        KeyboardUtils.hideKeyboard(this);
        finish();
    }
}
