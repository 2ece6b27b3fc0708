/*
 * Builds a filtered list adapter from parallel arrays, keeping an item when the search text
 * matches, ignoring case, the start of its name or, optionally, the start of its second or third
 * word. Each kept item's id and any given status and auxiliary values are copied to the same index
 * in new arrays. This keeps all arrays aligned with the filtered names that go to
 * MySimpleArrayAdapter, together with the text-view sizes and origem set by the constructors.
 * array_sort is shared across calls and cleared at the start of each one.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFilter {

    private final Context context;
    private final List<String> array_sort = new ArrayList<>();
    /**
     * Defaults for constructors that omit them: row height 32, text size 24, origem 99.
     */
    private int txtviewheight = 32, txtviewSize = 24, origem = 99;

    public SearchFilter(Context context) {
        this.context = context;
    }

    public SearchFilter(Context context, int origem) {
        this.context = context;
        this.origem = origem;
    }

    public SearchFilter(Context context, int txtviewheight, int txtviewSize) {
        this.context = context;
        this.txtviewheight = txtviewheight;
        this.txtviewSize = txtviewSize;
    }

    public SearchFilter(Context context, int txtviewheight, int txtviewSize, int origem) {
        this.context = context;
        this.txtviewheight = txtviewheight;
        this.txtviewSize = txtviewSize;
        this.origem = origem;
    }


    /**
     * ids and every non-null optional array must be at least as long as itens, since all are read
     * with the same index i. The filtered arrays keep the source length, so slots after the last
     * match stay 0 or null.
     */
    public ArrayAdapter<String> filtro(String seek, String[] itens, int[] ids, int[] statusPedidos, String[] auxiliar, String[] auxiliar1, String[] auxiliar2, boolean seProcPalavra) {
        int quant_car = seek.length();
        int[] id_filtrado = new int[ids.length];
        int[] statusPedidos_filtrado = null;
        String[] auxiliar_filtrado = null;
        String[] auxiliar1_filtrado = null;
        String[] auxiliar2_filtrado = null;
        
        if (statusPedidos != null) statusPedidos_filtrado = new int[statusPedidos.length];
        if (auxiliar != null) auxiliar_filtrado = new String[auxiliar.length];
        if (auxiliar1 != null) auxiliar1_filtrado = new String[auxiliar1.length];
        if (auxiliar2 != null) auxiliar2_filtrado = new String[auxiliar2.length];
        
        array_sort.clear();
        int idx  = 0;
        boolean seq1 = false;

        for (int i = 0; i < itens.length; i++) {
            String nome = itens[i].trim();
            seq1 = false;
            boolean seq2 = false;
            
            // Word matching only runs with a non-empty seek; p is the first space, and p+1 > 0
            // means one exists. Example: "Suco de Laranja" with seek "lar" fails on "de" (too
            // short), then the next space at index 7 gives "Laranja", which starts with "Lar".
            if (seProcPalavra && (quant_car > 0)) {
                int p = nome.indexOf(" ");
                if ((p+1) > 0) seq1 = quant_car <= nome.substring(p+1).length() ? seek.equalsIgnoreCase(nome.substring(p+1, quant_car+(p+1))) : false;
                if (!seq1) {
                    if ( (nome.indexOf(" ", p+1)+1) > 0) seq2 = quant_car <= nome.substring(nome.indexOf(" ", p+1)+1).length() ? seek.equalsIgnoreCase(nome.substring(nome.indexOf(" ", p+1)+1, quant_car+(nome.indexOf(" ", p+1)+1))) : false;
                }
            }

            // An empty seek always matches, since substring(0, 0) is empty, so every item is kept.
            if ((seq1 || seq2) || (quant_car <= nome.length() && (seek.equalsIgnoreCase(nome.substring(0, quant_car))))) {
                    array_sort.add(nome);
                    id_filtrado[idx] = ids[i];
                    if (statusPedidos != null) statusPedidos_filtrado[idx] = statusPedidos[i];
                    if (auxiliar != null) auxiliar_filtrado[idx] = auxiliar[i];
                    if (auxiliar1 != null) auxiliar1_filtrado[idx] = auxiliar1[i];
                    if (auxiliar2 != null) auxiliar2_filtrado[idx] = auxiliar2[i];
                    idx += 1;
            }

        }

// Convert ArrayList to object array
        itens = array_sort.toArray(new String[0]);

// Pass results to the list adapter
        return new MySimpleArrayAdapter(context, itens, id_filtrado, statusPedidos_filtrado, auxiliar_filtrado, auxiliar1_filtrado, auxiliar2_filtrado, txtviewheight, txtviewSize, origem);
    }
}
