package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Objects;

public class AjustaBancoDados extends AppCompatActivity {

    private TextView textRetorno;
    private EditText editSql;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_ajustadatabase);

       ShowToolBar.setToolBar(this, R.mipmap.configuracao);

        editSql = findViewById(R.id.editText1);
        textRetorno = findViewById(R.id.textView3);

        editSql.setText("");

   }

    public void salvarServer_Click(View c) {

       if (MainActivity.multi_usuario) {
          String sql = editSql.getText().toString().trim();
          if (sql.equals("")) {
              return;
          }
          if (sql.toUpperCase().startsWith("SELECT ") || (sql.toUpperCase().startsWith("PRAGMA ") && !sql.contains("="))) {
            execSelect(sql);
          }else
          if (sql.contains("exec_sp")) {
             execStProc(sql);
          }else {
             execSql(sql);
          }
       }else {
          textRetorno.setText(getString(R.string.ajusta_db_msg1));
       }
    }

    private void execSelect(String sql) {

        LerServidor dados = new LerServidor(this);
        String resultado = dados.lerDados(sql);

        // A negative getResposta() counts as failure, and the error message replaces the output.
        if (dados.getResposta() < 0) {
            textRetorno.setText(dados.mensagemErro());
        }else {
            resultado = converteTexto(resultado);
            textRetorno.setText(resultado);
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void execStProc(String sql) {

        // For "exec_sp=12:a;b", pos1 is 7 and pos2 is 10, which gives id 12 and parameters "a;b".
        // A missing ':' makes substring throw, and a missing '=' leaves non-numeric text that
        // parseInt rejects.
        int pos1 = sql.indexOf("=");
        int pos2 = sql.indexOf(":");

        int idStProc;
        try {
            idStProc = Integer.parseInt(sql.substring(pos1+1, pos2).trim());
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            // The call must read exec_sp=<id>:<parameters>.
            textRetorno.setText("Erro " + e.getMessage());
            return;
        }
        String param = sql.substring(pos2+1);
        // Semicolons between parameters become Const.SEP_CHAR_178 before the call.
        param = param.replaceAll(";", Const.SEP_CHAR_178);

        LerServidor dados = new LerServidor(this);
        dados.executaStoreProcedure(idStProc, null, param);

        // On success nothing is written, so the previous output stays on screen.
        if (dados.getResposta() < 0) {
            textRetorno.setText(dados.mensagemErro());
        }
    }

    private void execSql(String sql) {

        LerServidor dados = new LerServidor(this);

        String result = dados.executaSql(sql);

        if (dados.getResposta() < 0) {
            textRetorno.setText(dados.mensagemErro());
        }else {
            // A null result still reports the ajusta_db_msg2 text, ending with a period instead of
            // a colon and the result.
            if (result == null) {
                result = getString(R.string.ajusta_db_msg2) + ".";
            }else {
                result = getString(R.string.ajusta_db_msg2) + ":\n\n" + result;
            }

            result = converteTexto(result);
            textRetorno.setText(result);
        }
    }

    private String converteTexto(String texto) {
        // Const.SEP_CHAR_179 becomes "; " and Const.SEP_CHAR_176 a line break, which matches the
        // layout executaLocal builds; replaceAll reads both as regex patterns.
        String pSeparator = Objects.requireNonNull(System.lineSeparator());
        return texto.replaceAll(Const.SEP_CHAR_179, "; ").replaceAll(Const.SEP_CHAR_176, pSeparator);
    }

    public void salvarLocal_Click(View c) {

        executaLocal();

    }

    private void executaLocal() {

        String sql = editSql.getText().toString().trim();

        if (sql.equals("")) {
            return;
        }

        // This is the text shown for statements that succeed without rows; queries replace it with
        // the row dump.
        StringBuilder result = new StringBuilder(getString(R.string.ajusta_db_msg2) + "!");

        try {
            LerLocal dados = new LerLocal(this);

            if (sql.toUpperCase().startsWith("SELECT ") || (sql.toUpperCase().startsWith("PRAGMA ") && !sql.contains("="))) {

                result = new StringBuilder();
                ContentValues[] cvItens = dados.getContentValues(sql, null, true);
                // A null array is turned into an SQLiteException so that the shared catch block
                // shows the error message.
                if (cvItens == null) throw new SQLiteException(dados.mensagemErro());

                for (ContentValues cv : cvItens) {
                    // Columns are read under keys "0" to "49". A missing key makes getAsString
                    // return null and trim throw, which closes the row with a newline; at most 50
                    // columns per row are printed.
                    for (int i=0; (i < 50); i++) {
                        try {
                            result.append(cv.getAsString(String.valueOf(i)).trim()).append("; ");
                        }catch(Exception e) {
                            // a missing column ends the row
                            result.append("\n");
                            break;
                        }
                    }
                }
            }else {
                dados.executaSql(sql);
                // Here a getResposta() of zero counts as failure, unlike the negative test used on
                // the server path.
                if (dados.getResposta() == 0) throw new SQLiteException(dados.mensagemErro());
            }
        }catch (SQLiteException e) {
            // Any SQLiteException, whether thrown above or escaping the LerLocal calls, replaces
            // the output with its message.
            result = new StringBuilder(e.getMessage());
        }

        textRetorno.setText(result.toString());
    }
}
