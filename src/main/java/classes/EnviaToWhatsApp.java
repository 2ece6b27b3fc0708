package classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Hands a text to WhatsApp addressed to a number, through the https://wa.me link. No result is
 * checked.
 */
public class EnviaToWhatsApp {

	private final Context context;

	public EnviaToWhatsApp(Context context) {
		this.context = context;
	}

	public void sendMessage(String number, String text) throws IOException {
		// Only the digits of the number are used, e.g. "+55 (11) 9999-0000" gives "551199990000".
		String numero = (number == null) ? "" : number.replaceAll("[^0-9]", "");
		String endereco = "https://wa.me/" + numero + "?text=" + URLEncoder.encode(text, "UTF-8");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(endereco));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ignored) {
		}
	}
}
