/*
 * Reads order items through LerDadosX, using the server SQL_DADOS2 query in multi-user mode and
 * the local database otherwise, and turns each row into display lines. Row values are read by the
 * keys "0" to "6": "0" is the item id, "1" the quantity, "2" the description, "3" the price and
 * "4" the unit, while "5" and "6" gate the service charge. lerDados builds receipt lines followed
 * by summary lines, and lerDados2 builds numbered lines plus string ids. The getters return the
 * state left by the last of these calls, so they must be read after one.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import classes.Oper_String;

import java.util.ArrayList;
import java.util.List;

public class LerComanda {

    private final Context context;
    private final double taxaservico;
    private final int tipo_conta; // 1 local, 2 delivery
    private final double adiantamento;

    /**
     * Spare id slots for up to three summary lines: sum with service or delivery, total, and
     * advance.
     */
    final int qtlinadicional = 3;

    /**
     * Item ids followed by negative markers for summary lines. Unused slots stay 0; for example,
     * two items with no service and no advance give {id, id, -2, 0, 0}.
     */
    private int[] aid1 = null;
    private double total = 0;
    private double totalservico = 0.0D;

    private List<String> sid1 = new ArrayList<>();

    private int resposta = 0;
    private String msg_erro = null;

    public LerComanda(Context context, double taxaservico, int tipo_conta, double adiantamento) {
        this.context = context;
        this.taxaservico = taxaservico;
        this.tipo_conta = tipo_conta;
        this.adiantamento = adiantamento;
    }

    public int respostaOperacao() {
        return resposta;
    }

    public String mensagemErro() {
        return msg_erro;
    }

    public int[] listaId() {
        return aid1;
    }

    public List<String> listStrId() {
        return sid1;
    }

    public double totalConta() {
        return total;
    }

    public double totalServico() { return totalservico; }

    /**
     * The response code and error message are copied before the null check, so a caller can read
     * why null was returned.
     */
    public String[] lerDados(String sql, String[] selectionArgs) {

        ContentValues[] cv_values;
        LerDadosX ld = OpDados.getDB(context);
        if (MainActivity.multi_usuario) {
            cv_values = ld.getContentValues(Const.SQL_DADOS2, sql, selectionArgs, null);
        } else {
            cv_values = ld.getContentValues(sql, selectionArgs, true);
        }

        resposta = ld.getResposta();
        msg_erro = ld.mensagemErro();

        if (cv_values != null) {
            return getDados(cv_values, taxaservico);

        } else {
            return null;
        }
    }

    private String[] getDados(ContentValues[] cv_values, double taxaservico) {

        List<String> lista = new ArrayList<>();

        // reserva posições extras para as linhas de serviço, total e adiantamento
        aid1 = new int[cv_values.length + qtlinadicional];
        total = 0;
        totalservico = 0;

        String quantidade, unidade, preco, valor_total, item, descr_produto;
        double d_preco, d_total_item;
        int i = 0;
        for (ContentValues cv : cv_values) {

            aid1[i] = cv.getAsInteger("0");

            d_preco = cv.getAsDouble("3");
            // Line total, e.g. price 4.50 × quantity 2 = 9.00.
            d_total_item = cv.getAsDouble("1") * d_preco;
            total += d_total_item;

            // Service accrues only on normal accounts and only for rows where "6" is nonzero and
            // "5" is not -1. For example, a 9.00 line at a rate of 10 adds 0.90.
            if (tipo_conta == Const.CONTA_NORMAL && cv.getAsInteger("6") != 0 && cv.getAsInteger("5") != -1) {
                totalservico += (d_total_item * taxaservico / 100);
            }

            // Price and line total are formatted for the text before the padding widths are
            // measured from them.
            preco = FormatoDecimal.formata(d_preco);
            valor_total = FormatoDecimal.formata(d_total_item);

            quantidade = cv.getAsString("1").trim();
            descr_produto = cv.getAsString("2").trim();
            unidade = cv.getAsString("4").trim();

            // Pads the value into what is left of 32 columns. The three counted spaces are the two
            // leading ones plus the separator. E.g. quantity 4, unit 2, price 1 chars: 32 −
            // (4+3+2+3+1) = 19.
            item = "  " + quantidade + " " + unidade + " x " + preco +
                    Oper_String.padLeft(valor_total, 32 - (quantidade.length()
                            + " ".length() * 3 + unidade.length()
                            + " x ".length() + preco.length()));

            lista.add(descr_produto + Const.CHAR_179 + item);
            i++;
        }

        String str_total;
        double d_totalconta = total;

        // && binds tighter than ||, so this runs for a normal account with accrued service, or for
        // a client account with a fee above 0.009.
        if (tipo_conta == Const.CONTA_NORMAL && totalservico > 0.009 || tipo_conta == Const.CONTA_CLIENTE && taxaservico > 0.009) {

            // linha com a soma dos itens
            str_total = FormatoDecimal.formata(total);
            item = context.getString(R.string.somaconta) + " " + MainActivity.simbmoney
                    + " " + Oper_String.padLeft(str_total, 9) + Const.CHAR_179;

            int recurso;
            // On client accounts taxaservico is a flat delivery fee that replaces the computed
            // service. For example, items at 30.00 with a fee of 5 give a total of 35.00.
            if (tipo_conta == Const.CONTA_CLIENTE) {
                totalservico = taxaservico;
                recurso = R.string.taxaentrega;
            } else {
                recurso = R.string.servicoconta;
            }

            d_totalconta += totalservico;
            str_total = FormatoDecimal.formata(totalservico);
            // The sum and the service or fee share one list entry, joined by CHAR_179.
            item += context.getString(recurso) + " " + MainActivity.simbmoney
                    + " " + Oper_String.padLeft(str_total, 9);

            // With two items this entry is index 2, so its id slot gets -2.
            lista.add(item);

            // valor menor que zero indica linha adicional
            aid1[i] = -i;
            i++;
        }

        str_total = FormatoDecimal.formata(d_totalconta);
        // Holds the padded total, then CHAR_179, then the currency symbol and the total once more.
        item = context.getString(R.string.totalconta) + " " + MainActivity.simbmoney +
                " " + Oper_String.padLeft(str_total, 9) + Const.CHAR_179 +
                MainActivity.simbmoney + "  " + str_total;

        lista.add(item);

        // valor menor que zero indica linha adicional
        aid1[i] = -i;

        // inclui linha de adiantamento
        if (adiantamento > 0) {
            item = context.getString(R.string.adiantamento) + " " + MainActivity.simbmoney + " " +
                    FormatoDecimal.formata(adiantamento);
            lista.add(item);

            // i was not advanced after the total line, so the advance takes i + 1. For example,
            // two items with service give -2 for service, -3 for total and -4 for the advance.
            aid1[i + 1] = -(i + 1);
        }

        return lista.toArray(new String[0]);
    }

    /**
     * Returns an empty list, never null. msg_erro is updated only when no values come back, so
     * after a success it still holds any earlier message.
     */
    public List<String> lerDados2(String sql, String[] selectionArgs) throws SQLiteException {

        List<String> lista = new ArrayList<>();

        ContentValues[] cv_values;
        LerDadosX ld = OpDados.getDB(context);
        if (MainActivity.multi_usuario) {
            cv_values = ld.getContentValues(Const.SQL_DADOS2, sql, selectionArgs, null);
        } else {
            cv_values = ld.getContentValues(sql, selectionArgs, true);
        }
        resposta = ld.getResposta();

        if (cv_values != null) {
            lista = getDados2(cv_values);
        } else {
            msg_erro = ld.mensagemErro();
        }

        return lista;
    }

    /**
     * Replaces aid1 and sid1 with this result's ids and recomputes total, with no summary lines or
     * service.
     */
    private List<String> getDados2(ContentValues[] cv_values) {

        List<String> lista = new ArrayList<>();

        String id_item, quantidade, descr_produto, preco, valor_total;
        double d_preco, d_total_item;
        aid1 = new int[cv_values.length];
        sid1 = new ArrayList<>();
        total = 0;

        int i = 0;
        for (ContentValues cv : cv_values) {

            aid1[i] = cv.getAsInteger("0");
            sid1.add(String.valueOf(aid1[i]));

            d_preco = cv.getAsDouble("3");

            quantidade = cv.getAsString("1").trim();
            descr_produto = cv.getAsString("2").trim();

            d_total_item = cv.getAsDouble("1") * d_preco;
            total = total + d_total_item;
            preco = FormatoDecimal.formata(d_preco);
            valor_total = FormatoDecimal.formata(d_total_item);

            // Rows are numbered from 1, so the first row starts with "1) " and its description.
            id_item = (i + 1) + ") " + descr_produto;

            quantidade = "  "+quantidade + " x " + preco + " = " + valor_total;
            lista.add(id_item+" : "+quantidade);

            i++;
        }

        return lista;
    }

}
