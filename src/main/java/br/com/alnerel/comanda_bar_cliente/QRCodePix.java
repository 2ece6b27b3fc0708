/*
 * Builds a Pix payment QR code from the receiver data stored in the dados_pix table, plus an
 * optional amount and transaction id from the intent, and shows it with the key and receiver name.
 * onCreate loads and checks the stored fields in lerDadosPix, which closes the screen when key,
 * receiver or city is blank. geraQRCodePix then joins the fields as id-length-value blocks through
 * addTexto, appends a CRC-16 checksum and renders the text with ZXing into the image view.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import classes.BarcodeEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QRCodePix extends AppCompatActivity {

    /**
     * Defaults kept when no dados_pix record is read; chavepix, recebedor and cidade start empty,
     * so dadosOK rejects a missing record.
     */
    private String pfi = "01";
    private String chavepix = "";
    private String categoria = "0000";
    private String gui = "br.gov.bcb.pix";
    private String cod_moeda = "986";
    private String simb_moeda = "R$";
    private String pais = "BR";
    private String recebedor = "";
    private String cidade = "";
    private String txtid = "***";
    private double valor = 0;

    ImageView iv_output;
    TextView txt_valor;
    TextView txt_chavepix;
    TextView txt_recebedor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_code);
        ShowToolBar.setToolBar(this, 0);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            txtid = b.getString("txtid");
            valor = b.getDouble("valor");
        }

        iv_output = findViewById(R.id.iv_output);

        txt_valor = findViewById(R.id.txtValor);
        // With no amount, the value label is hidden and the payload carries no amount block.
        if (valor == 0) txt_valor.setVisibility(View.GONE);

        lerDadosPix();

        geraQRCodePix();

        txt_chavepix = findViewById(R.id.txtChavepix);
        txt_recebedor = findViewById(R.id.txtRecebedor);

        txt_chavepix.setText(chavepix);
        txt_recebedor.setText(recebedor);
    }

    private void geraQRCodePix() {
        // Blocks are concatenated in ascending id order. Nested blocks such as 26 and 62 are built
        // first and then wrapped, so their lengths include the inner id and length digits; for
        // example, gui becomes "0014br.gov.bcb.pix" inside block 26.
        String payload = addTexto("00", pfi);

        String txtGUI = addTexto("00", gui);
        String txtchavepix = addTexto("01", chavepix);

        payload = payload + addTexto("26", txtGUI + txtchavepix);

        payload = payload + addTexto("52", categoria);
        payload = payload + addTexto("53", cod_moeda);
        // The amount block is added only for a positive value and uses the Pix formatter, while
        // the label uses the display formatter with the currency symbol.
        if (valor > 0) {
            payload = payload + addTexto("54", FormatoDecimal.formataPix(valor));
            txt_valor.setText(String.format("%s %s", simb_moeda, FormatoDecimal.formata(valor)));
        }
        payload = payload + addTexto("58", pais);
        payload = payload + addTexto("59", recebedor);
        payload = payload + addTexto("60", cidade);

        String txttxtid = addTexto("05", txtid);
        payload = payload + addTexto("62", txttxtid);

        // The CRC id and length 04 are appended before computing, so the checksum covers them too,
        // and the four uppercase hex digits fill exactly that length.
        payload = payload + "6304";
        payload = payload + crc16(payload).toUpperCase();

        // Now write the actual payload to a Barcode
        MultiFormatWriter mfw = new MultiFormatWriter();
        BitMatrix bitMatrix;
        try {
            // Encodes the text as a 350 by 350 QR matrix; on WriterException the image view is
            // left unchanged.
            bitMatrix = mfw.encode(payload, BarcodeFormat.QR_CODE, 350, 350);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(bitMatrix);
            iv_output.setImageBitmap(bitmap);
        } catch (WriterException e) {
        }

    }

    /**
     * Produces the id, a two-digit length and the trimmed text; for example, id "58" with "BR"
     * gives "5802BR". The length is counted after trimming, so it matches the text written.
     */
    private String addTexto(String id, String txtoriginal) {
        int tamanho = txtoriginal.trim().length();
        return id + String.format("%02d", tamanho) + txtoriginal.trim();
    }

    private void lerDadosPix() {

        // Column order here fixes the indexes read below: dados[0] is pfi through dados[8], which
        // is pais.
        String[] camposretorno = new String[] { "pfi", "chavepix", "recebedor", "cidade", "categoria", "gui", "cod_moeda", "simb_moeda", "pais" };
        String StrCondicoes = "id = 1";
        String[] selectionArgs = null;

        try
        {
            LerDadosX db = OpDados.getDB(this);
            String[] dados = db.lerRegistro("dados_pix", camposretorno, StrCondicoes, selectionArgs);
            if (dados != null) {
                pfi = dados[0];
                chavepix = dados[1];
                recebedor = dados[2];
                cidade = dados[3];
                categoria = dados[4];
                gui = dados[5];
                cod_moeda = dados[6];
                simb_moeda = dados[7];
                pais = dados[8];
            }

            // Validation runs even when no record was read, so the empty defaults trigger the
            // blank-key message.
            if (!dadosOK()) {
                finish();
            }

        } catch (SQLiteException e) {
            // A database error shows its message, and the fields keep their defaults.
            mensagem(e.getMessage());
        }
    }

    /**
     * Trims the three receiver fields in place and checks them in the order key, receiver, city,
     * stopping at the first blank one; the literal "null" counts as blank. Any failure also shows
     * the hint on where to enter the Pix data.
     */
    private boolean dadosOK() {
        boolean ret;

        chavepix = chavepix.trim();
        recebedor = recebedor.trim();
        cidade = cidade.trim();

        ret = (!chavepix.equals("null") && !chavepix.equals(""));
        if (!ret) {
            mensagem("Chave Pix em branco!");
        }
        else {
            ret = (!recebedor.equals("null") && !recebedor.equals(""));
            if (!ret) {
                mensagem("Nome do recebedor em branco!");
            }
            else {
                ret = (!cidade.equals("null") && !cidade.equals(""));
                if (!ret) {
                    mensagem("Nome da cidade em branco!");
                }
            }
        }

        if (!ret) {
            mensagem("Informe os dados do Pix em menu 3 pontos, Dados Pix.");
        }

        return ret;
    }

    private void mensagem(String msgprint){
        Message.boxOk(msgprint, QRCodePix.this);
    }

    private String crc16(String message) {
        // this is the CRC-16/CCITT-FALSE CRC algorithm
        int crc = 0xFFFF;
        // getBytes uses the default charset, so non-ASCII names are checksummed as their encoded
        // bytes.
        byte[] bytes = message.getBytes();
        int polynomial = 0x1021;
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                // Bits are taken most significant first; when the outgoing top CRC bit differs
                // from the input bit, the polynomial is folded in.
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        // The shifts push bits past bit 15, so masking keeps the low 16 bits before formatting
        // them as four hex digits.
        crc &= 0xffff;
        return String.format("%04x", crc);
    }

}
