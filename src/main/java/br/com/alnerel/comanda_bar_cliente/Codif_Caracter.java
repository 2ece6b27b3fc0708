package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Character sets a printer can use. The selected text is saved in impressoras.xencoding and used
 * later as a Java charset name, so every entry must be one. Position 1, "utf-8" (the column's
 * default), is the default for a new printer.
 */
public class Codif_Caracter {

    private static final String[] CODIFICACOES = {
            "ISO-8859-1", "utf-8", "US-ASCII", "windows-1252", "IBM850", "IBM860"
    };

    public static ArrayAdapter<String> dataAdapter(Context context) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                Arrays.asList(CODIFICACOES));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return dataAdapter;
    }

    /**
     * Position of the stored value, ignoring case. A value not in the list gives 1, the same
     * default as a new printer.
     */
    public static int getIndexSpinner(Spinner spinner, String codificacao) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(codificacao)) {
                return i;
            }
        }
        return 1;
    }
}
