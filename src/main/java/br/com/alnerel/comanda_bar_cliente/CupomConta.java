/*
 * Builds a plain-text account receipt 32 columns wide and sends it out. imprimeCupom first loads
 * the print settings from LerDadosRelatorio, then queries the ordered items, grouped or one row
 * each. It then composes the header, the item lines, and the totals with service or delivery fee
 * and optional split. The text goes to WhatsApp when a number was set; otherwise it goes to the
 * server, a Wi-Fi or Bluetooth printer, or it reports USB. Afterwards the receipt number or an
 * open flag may be saved. numberWhatsApp, observCupom and quant_Rateio must be called before
 * imprimeCupom, and mensagem and status are read after it.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import classes.EnviaToWhatsApp;
import classes.Oper_Data;
import classes.Oper_String;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;

public class CupomConta {

    private final Context context;
    private String empresa = "";
    private boolean agrupar = true;
    private int tipo_conta = 1;//1 = Servico conta; 2 = Taxa entrega
    private int numerocupom = 1;
    private String ip = "192.168.1.180";
    private int porta = 6881;
    private int saltoinicial = 0;
    private int saltofinal = 2;
    private double total = 0;
    private double totalservico = 0;
    private String cmd_inicial = "";
    private String cmd_final = "";
    private int imprimirvia = 1;
    private String printername = "";
    private String encoding = "utf-8";
    /**
     * Stays null unless a Bluetooth failure or the USB path sets it; callers read it through
     * mensagem().
     */
    private String mens_retorno = null;
    /**
     * Receipt width in characters; all padding, centering and wrapping is measured against it.
     */
    final int QTCOLREL = 32;
    private int status = 1;
    private String textoObsCupom = "";
    private int qt_rateio = 1;
    private String toNumber = null;
    /**
     * Wrapping the WhatsApp text in triple backticks makes WhatsApp show it in monospace, which
     * keeps the columns aligned.
     */
    final String THREE_CRASE = "```";
    private boolean enviarelatorio = true;
    /**
     * Returned by lerParametrosCupom: 1 saves the receipt number, 2 saves the open flag, and any
     * other value saves nothing.
     */
    private int salvar_num_cupom = 0;

    final String CRLF = System.lineSeparator();
    /**
     * Builds 32 dashes: a char array of 32 '\0' characters with each one replaced by '-'.
     */
    final String tracos = new String(new char[QTCOLREL]).replace("\0", "-");

    public CupomConta(Context context) {
        this.context = context;
    }

    public void numberWhatsApp(String toNumber) {
        this.toNumber = toNumber;
    }

    /**
     * Example: "+123/ no onion" sets toNumber to "+123" and the observation to "no onion". With no
     * "/", the whole text becomes the number and posIniTxt passes len, so no observation is kept.
     * Text not starting with "+" is all observation, and empty text changes nothing.
     */
    public void observCupom(String texto) {
        int len = texto.length();
        int posIniTxt = 0;
        if (len > 0) {
            // formato: +numero/ texto da observacao
            if (texto.startsWith("+")) {
                int idx = texto.indexOf("/");
                if (idx == -1) {
                    idx = len;
                }
                toNumber = texto.substring(posIniTxt, idx).trim();
                posIniTxt = idx+1;
            }
            if(len > posIniTxt) {
                textoObsCupom = texto.substring(posIniTxt).trim();
            }
        }
    }

    public void quant_Rateio(int qt_rateio) {
        this.qt_rateio = qt_rateio;
    }

    public String mensagem() {
        return mens_retorno;
    }

    public int status() {
        return status;
    }

    /**
     * Returns the receipt text, or null when the query returns null or the USB path is taken.
     * IOExceptions other than UnknownHostException have their message appended to the returned
     * text.
     */
    public String imprimeCupom(int id_conta, String mesa, double servicoPedido, int tipo_conta, int ctrReg) throws IOException, SQLException {
        this.tipo_conta = tipo_conta;
        // Must run first, because it sets agrupar, salvar_num_cupom, the printer settings and the
        // receipt number used below.
        lerDadosImpressao(id_conta, Const.LOCAL_CAIXA, ctrReg);
        String sql;
        if (agrupar) {
            // Sums quantities per product and price, so one product sold at two prices prints as
            // two lines. detalhe reads the columns by the position keys "0" to "5", so the SELECT
            // order must be kept.
            sql = "SELECT SUM(cmd.quantidade) AS quantidade, cmd.preco, pro.nome, pro.unidade, cmd.taxaservico, pro.taxaservico AS incidetaxa FROM comanda AS cmd INNER JOIN produtos AS pro ON pro.id = cmd.id_produto WHERE cmd.ctrreg = ? AND cmd.id_conta = ? GROUP BY cmd.id_produto, cmd.preco, pro.nome, pro.unidade, pro.taxaservico ORDER BY pro.nome";
        } else {
            sql = "SELECT cmd.quantidade, cmd.preco, pro.nome, pro.unidade, cmd.taxaservico, pro.taxaservico AS incidetaxa FROM comanda AS cmd INNER JOIN produtos AS pro ON pro.id = cmd.id_produto WHERE cmd.ctrreg = ? AND cmd.id_conta = ? ORDER BY cmd.data";
        }
        String[] params = new String[]{String.valueOf(ctrReg), String.valueOf(id_conta)};

        String cupom = null;
        ContentValues[] res;
        try {
            LerDadosX db = OpDados.getDB(context);

            if (MainActivity.multi_usuario) {
                res = db.getContentValues(Const.SQL_DADOS2, sql, params, null);
            } else {
                res = db.getContentValues(sql, params, true);
            }
            if (res == null) {
                return null;
            }

            cupom = cabecalho(mesa, id_conta, tipo_conta);
            cupom = detalhe(res, cupom, servicoPedido);
            cupom = total(cupom, servicoPedido);
            if (toNumber != null) {
                EnviaToWhatsApp enviado = new EnviaToWhatsApp(this.context);
                // Cuts off the final line break before wrapping. For example, "A\r\nB\r\n" becomes
                // "A\r\nB" when CRLF is "\r\n".
                String cupomtxt = cupom.substring(0, cupom.lastIndexOf(CRLF)).trim();//corta a ultima quebra de linha
                cupomtxt = THREE_CRASE + cupomtxt + THREE_CRASE;
                enviado.sendMessage(toNumber, cupomtxt);
            } else {
                // Printing happens only when the configured route is not WhatsApp and sending the
                // report is enabled; the blank lines before and after are added only on this
                // route.
                if (imprimirvia != Const.VIA_WHATSAPP && enviarelatorio) {
                    if (saltoinicial > 0) {
                        cupom = Oper_String.saltoLinha(saltoinicial, "") + cupom;
                    }
                    if (saltofinal > 0) {
                        cupom += Oper_String.saltoLinha(saltofinal, ".");
                    }
                    if (MainActivity.multi_usuario && !MainActivity.imprimir_local) {
                        LerServidor server = new LerServidor(this.context);
                        server.imprimeTexto(cupom, Const.LOCAL_CAIXA);
                    } else {
                        if (imprimirvia == Const.VIA_WIFI) {//WI-FI
                            PrintWiFi p_wifi = new PrintWiFi(ip, porta);
                            p_wifi.imprime(cupom, cmd_inicial, cmd_final);

                        } else if (imprimirvia == Const.VIA_BLUETOOTH) {//Bluetooth

                            bluetoothDireto(cupom);

                        } else if (imprimirvia == Const.VIA_USB) {//USB
                            // On USB, the method returns before the save step below, so neither
                            // the receipt number nor the flag is stored.
                            this.status = 1;
                            this.mens_retorno = context.getString(R.string.impressora_usb);
                            return null;
                        }
                    }
                }
            }
            // Saving runs when the report was sent or a WhatsApp number was given. renovardados
            // becomes true only when a save was requested.
            if(enviarelatorio || toNumber != null) {
                if (salvar_num_cupom == 1) {
                    salvaNumeroCupom(id_conta, Const.LOCAL_CAIXA, numerocupom, ctrReg);
                } else if (salvar_num_cupom == 2) {
                    salvaFlagAberta(id_conta, 2);
                }
                Contas.renovardados = (salvar_num_cupom > 0);
            }
        } catch (UnknownHostException w) {
            throw w;

        } catch (IOException e) {
            cupom += e.getMessage();
        }
        return cupom;
    }

    /**
     * ret is 0 on success, 1 when the connection fails to open and 2 on an IOException. The status
     * is always copied from the printer object, but the message only on failure.
     */
    private void bluetoothDireto(String texto) {

        PrintBluetooth pbt = new PrintBluetooth(this.context, printername, encoding);
        int ret = 0;
        try {

            if (pbt.openBluetooth() == 0) {
                ret = pbt.enviaDados(texto, cmd_inicial, cmd_final, true);
            } else {
                ret = 1;
            }
        } catch (IOException e) {
            ret = 2;
        }

        this.status = pbt.status();
        if (ret > 0) {
            mens_retorno = pbt.mensagem();
        }
    }

    /**
     * The totals are reset, so repeated calls do not add up. Service is charged only on normal
     * accounts, for products whose incidetaxa is nonzero and whose item taxaservico is not -1. For
     * example, a 20.00 subtotal at 10 gives 2.00.
     */
    private String detalhe(ContentValues[] reg, String cupom, double servicoPedido) {
        total = 0;
        totalservico = 0;
        StringBuilder par_cupom = new StringBuilder(cupom);
        for (ContentValues arr : reg) {
            double qtde = arr.getAsDouble("0");
            double preco = arr.getAsDouble("1");
            String produto = arr.getAsString("2").trim();
            String unidade = arr.getAsString("3").trim();
            double subtotal = qtde * preco;
            total += subtotal;

            if (tipo_conta == Const.CONTA_NORMAL) {
                if (arr.getAsInteger("5") != 0 && arr.getAsInteger("4") != -1) {
                    totalservico += subtotal * servicoPedido / 100;
                }
            }

            String s_qtde = String.valueOf(qtde).trim();
            String s_preco = FormatoDecimal.formata(preco);
            String s_subtotal = FormatoDecimal.formata(subtotal);
            // Example: qty "2.0" (String.valueOf of a double), unit "UN" and a 4-character price
            // give 3+1+2+3+4 = 13. The subtotal is padded to 19, so the line fills 32 columns.
            int brancos = QTCOLREL - (s_qtde.length() + " ".length() + unidade.length() + " x ".length() + s_preco.length()) ;
            s_subtotal = Oper_String.padLeft(s_subtotal, brancos);
            par_cupom.append(produto).append(CRLF);
            par_cupom.append(s_qtde).append(" ").append(unidade).append(" x ").append(s_preco).append(s_subtotal).append(CRLF);

        }
        return par_cupom.toString();
    }

    private String total(String cupom, double servicoPedido) {
        cupom = cupom + tracos + CRLF;
        // 0.009 treats amounts under one cent as zero. Normal accounts use the computed
        // percentage; client accounts use servicoPedido directly as the delivery fee.
        if ((tipo_conta == Const.CONTA_NORMAL && totalservico > 0.009)||(tipo_conta ==Const.CONTA_CLIENTE && servicoPedido > 0.009)) {
            String nomeServico;
            if(tipo_conta == Const.CONTA_CLIENTE) {
                totalservico = servicoPedido;
            }
            String linhaSoma = space(0) + context.getString(R.string.somaconta) + space(1) + MainActivity.simbmoney + space(1) + Oper_String.padLeft(FormatoDecimal.formata(total), 13) + CRLF;
            if(tipo_conta == Const.CONTA_NORMAL) {
                nomeServico = context.getString(R.string.servicoconta);
            }else {
                nomeServico = context.getString(R.string.taxaentrega);
            }
            String linhaServico = space(0) + nomeServico + space(1) + MainActivity.simbmoney + space(1) + Oper_String.padLeft(FormatoDecimal.formata(totalservico), 13) + CRLF;
            cupom = cupom + linhaSoma + linhaServico;

            // The service is added here so the total line and the split both include it.
            total = total + totalservico;
        }
        cupom = cupom + space(0) + context.getString(R.string.totalconta) + space(1) + MainActivity.simbmoney + space(1) + Oper_String.padLeft(FormatoDecimal.formata(total), 13) + CRLF;
        cupom = cupom + tracos + CRLF;
        if(this.qt_rateio > 1){
            // Example: a total of 90 split 3 ways gives 30, printed centered as "[ 90/3 = 30 ]"
            // using FormatoDecimal's format.
            double vlr_rateio = (total/this.qt_rateio);
            String rateio = Oper_String.center("[ " + FormatoDecimal.formata(total) + "/" + this.qt_rateio + " = " +  FormatoDecimal.formata(vlr_rateio) + " ]", QTCOLREL) + CRLF;
            cupom = cupom + rateio;
            cupom = cupom + tracos + CRLF;
        }

        // The observation is wrapped into 32-column lines. A client account with no observation
        // still gets a blank line and dashes.
        if(tipo_conta == Const.CONTA_CLIENTE || tipo_conta == Const.CONTA_NORMAL) {

            if (!textoObsCupom.isEmpty()) {
                cupom = cupom + "" + CRLF;
                String[] obs_itens = Oper_String.listaLimite(textoObsCupom, QTCOLREL, QTCOLREL);
                for (String item : obs_itens) {
                    cupom = cupom + item + CRLF;
                }
            }else if (tipo_conta == Const.CONTA_CLIENTE) {
                cupom = cupom + "" + CRLF;
                cupom = cupom + tracos + CRLF;
            }
        }
        return cupom;
    }

    private String cabecalho(String mesa, int id_conta, int tipo_conta) {
        String texto;
        texto = empresa + CRLF;

        texto = texto + space(4) + context.getString(R.string.semvalorfiscal) + CRLF;//Sem valor fiscal
        // The receipt number is zero-padded to three digits; 7 prints as "007".
        texto = texto + "Data: " + Oper_Data.getDate("dd/MM/yyyy HH:mm") + space(4) + "N: " + String.format("%03d", numerocupom) + CRLF;
        if(tipo_conta == Const.CONTA_CLIENTE) {
            texto = textoDelivery(texto, mesa, id_conta);
        }else {
            texto = texto + mesa.trim() + CRLF;
        }
        texto = texto + tracos + CRLF;
        return texto;
    }

    private void lerDadosImpressao(int id_conta, int local, int ctrReg) {

        LerDadosRelatorio rel = new LerDadosRelatorio(this.context);
        salvar_num_cupom = rel.lerParametrosCupom(id_conta, local, ctrReg);
        empresa = rel.empresa();
        printername = rel.nomeImpressora().trim();
        encoding = rel.codificacaoCaracter();
        enviarelatorio = rel.enviarRelatorio();
        numerocupom = rel.numeroCupom();
        ip = rel.ipImpressora();
        porta = rel.portaImpressora();
        saltoinicial = rel.saltoInicial();
        saltofinal = rel.saltoFinal();
        agrupar = rel.agruparProdutos();
        cmd_inicial = rel.comandoInicial();
        cmd_final = rel.comandoFinal();
        imprimirvia = rel.imprimirVia();
    }


    private String textoDelivery(String cupom, String nomeMesa, int idMesa) {

        // The customer block is printed only when iQuant_Mesas_Limite reaches
        // Const.aQUANT_MESAS_LIMITE[6]; otherwise only the name is printed.
        if(MainActivity.iQuant_Mesas_Limite >= Const.aQUANT_MESAS_LIMITE[6]){

            String rotulo[] = {"", "", "", "", ""};
            // Label width including ": "; it is widened to 11 for Spanish and Italian, presumably
            // to fit longer translated labels.
            int MTAMROT = 10;

            String idioma = Locale.getDefault().getLanguage();
            if (idioma.equals("es") || idioma.equals("it")) {
                MTAMROT = 11;
            }
            LerDadosCliente ler = new LerDadosCliente(context);

            ler.ler(idMesa);
            String endereco = ler.endereco().trim();
            String numero = ler.numero().trim();
            String complemento = ler.complemento().trim();
            String bairro = ler.bairro().trim();
            String cidade = ler.municipio().trim();
            String siglauf = ler.uf().trim();
            String cep = ler.cep().trim();
            String telefone = ler.telefone();

            rotulo[0] =  igualaComprimento(context.getString(R.string.cupom_cliente), MTAMROT);
            rotulo[1] =  igualaComprimento(context.getString(R.string.cupom_celular), MTAMROT);
            rotulo[2] =  igualaComprimento(context.getString(R.string.cupom_endereco), MTAMROT);
            rotulo[3] =  igualaComprimento(context.getString(R.string.cupom_bairro), MTAMROT);
            rotulo[4] =  igualaComprimento(context.getString(R.string.cupom_cidade), MTAMROT);

            cupom = cupom + CRLF;
            cupom = cupom + rotulo[0] + nomeMesa.trim() + CRLF;
            cupom = cupom + rotulo[1] + telefone.trim() + CRLF;

            // Empty parts add nothing. For example, street "Main St", number "10" and an empty
            // complement give "Main St, 10" followed by the CEP suffix.
            endereco = endereco + anexaSeparador(numero, 1) + anexaSeparador(complemento, 1) + anexaSeparador(cep, 3);

            // The first address line is limited to 32 minus the label width so it fits after the
            // label; later lines may use all 32 columns.
            String[] linhas = Oper_String.listaLimite(endereco, QTCOLREL - MTAMROT, QTCOLREL);
            cupom = cupom + rotulo[2] + linhas[0] + CRLF;
            for (int ic = 1; ic < linhas.length; ic++) {
                cupom = cupom + linhas[ic] + CRLF;
            }
            cupom = cupom + rotulo[3] + bairro + CRLF;
            cidade = cidade + anexaSeparador(siglauf, 2);
            cupom = cupom + rotulo[4] + cidade + CRLF;
        }else{
            cupom = cupom + nomeMesa.trim() + CRLF;
        }
        return cupom;
    }
    /**
     * Example: "Bairro" (6 characters) at width 10 becomes "Bairro.." plus ": ", 10 characters in
     * all. Labels already long enough are not cut.
     */
    private String igualaComprimento(String rotulo, int tamanho) {
        tamanho = tamanho-2;
        int ifim = rotulo.length();
        String novorotulo;
        if (ifim < tamanho) {
            novorotulo = rotulo + Oper_String.replicate(".", tamanho - ifim);
        } else {
            novorotulo = rotulo;
        }
        novorotulo = novorotulo + ": " ;
        return novorotulo;
    }

    /**
     * Empty input returns empty, so no stray separator is printed. Type 1 adds ", ", type 2 adds "
     * - ", type 3 adds the CEP label, and any other type adds a space.
     */
    private String anexaSeparador(String informacao, int tipo) {

        String separador;
        if (informacao.isEmpty()) {
            return informacao;
        }else {
            switch (tipo) {
                default:
                    separador = " ";
                    break;
                case 1:
                    separador = ", ";
                    break;
                case 2:
                    separador = " - ";
                    break;
                case 3:
                    separador = ", " + context.getString(R.string.cupom_cep)+ ": ";
                    break;
            }
            return separador + informacao;
        }
    }

    private void salvaNumeroCupom(int idConta, int id_local,int numeroCupom, int ctrReg) {
        LerDadosRelatorio rel = new LerDadosRelatorio(this.context);
        rel.salvaNumeroCupom(idConta, id_local, numeroCupom, ctrReg);
    }
    private void salvaFlagAberta(int idConta, int flagvalor) {
        LerDadosRelatorio rel = new LerDadosRelatorio(this.context);
        rel.salvaFlagAbertaAmbos(idConta, flagvalor);
    }
    /**
     * Builds cont spaces by filling a char array; space(0) gives an empty string.
     */
    private String space(int cont) {
        return new String(new char[cont]).replace('\0', ' ');
    }
}
