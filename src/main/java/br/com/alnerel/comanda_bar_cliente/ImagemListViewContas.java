/*
 * Maps an account option code and a color code to a mipmap icon id. A codigo_cor of 0 uses the
 * first table and any other value uses the second. Codes with no case fall back to mesa1.
 */
package br.com.alnerel.comanda_bar_cliente;

public class ImagemListViewContas {

    public static int mipmapImage(int opc_conta, int codigo_cor) {

        int id_image;

        // In this table, 11 gives the red open icon, 20 gives clientes and 21 gives cesta.
        if (codigo_cor == 0) {
            switch (opc_conta) {
                case 11:
                    id_image = R.mipmap.aberta_red;
                    break;

                case 12:
                    id_image = R.mipmap.cupom;
                    break;

                case 20:
                    id_image = R.mipmap.clientes;
                    break;

                case 21:
                    id_image = R.mipmap.cesta;
                    break;

                case 22:
                    id_image = R.mipmap.motoboy_recebeu;
                    break;

                default:
                    id_image = R.mipmap.mesa1;
                    break;
            }
        } else {
            // This table has no case for 20, so 20 falls to mesa1. Here 11 gives the blue icon and
            // 21 gives motoboy_2.
            switch (opc_conta) {
                case 11:
                    id_image = R.mipmap.aberta_blue;
                    break;

                case 12:
                    id_image = R.mipmap.cupom;
                    break;

                case 21:
                    id_image = R.mipmap.motoboy_2;
                    break;

                case 22:
                    id_image = R.mipmap.motoboy_recebeu;
                    break;

                default:
                    id_image = R.mipmap.mesa1;
                    break;
            }
        }

        return id_image;
    }
}
