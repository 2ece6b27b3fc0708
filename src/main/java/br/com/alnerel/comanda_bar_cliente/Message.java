/*
 * Shows messages to the user in three forms: a dialog with an OK button whose text is set to
 * monospace at size 11, a toast, or a dialog with a neutral OK button that dismisses it. Every
 * method does nothing when the message is null or empty, so callers can pass an unset message
 * without checking it first.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

public class Message {
    public static void boxOkFixo(String msg, Context context){
        boxOkFixo(null, msg, context);
    }

    public static void boxOkFixo(String title, String msg, Context context){
        if ((msg != null) && !msg.equals("")) {
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(R.string.btnok,null);
            builder.setTitle(title);
            builder.setMessage(msg);
            // The message view exists only after show() builds the dialog, so the font changes
            // must come after this call.
            AlertDialog alert = builder.show();

            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setTypeface(Typeface.MONOSPACE);
            messageText.setTextSize(11);
        }
    }

    public static void boxOk(String msg, Context context) {
        if ((msg != null) && !msg.equals("")) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void boxOk(String msg, Context context, int duration) {
        if ((msg != null) && !msg.equals("")) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void boxOkOnly(String tit, String msg, Context context){
        if ((msg != null) && !msg.equals("")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            // The dialog is created first and then configured, so its button is added with
            // setButton and not through the builder.
            AlertDialog alertOnly = alert.create();
            alertOnly.setTitle(tit);
            alertOnly.setMessage(msg);
            alertOnly.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
            alertOnly.show();
        }
    }
}
