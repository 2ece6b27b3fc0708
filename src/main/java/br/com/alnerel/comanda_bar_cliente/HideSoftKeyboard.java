package br.com.alnerel.comanda_bar_cliente;

import android.app.Activity;

/**
 * Same job as KeyboardUtils.hideKeyboard, under the name the Cadastro screens call.
 */
public class HideSoftKeyboard {

    public static void hide(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }
}
