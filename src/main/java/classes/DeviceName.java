/*
 * Builds a readable device name from the manufacturer and model, uppercasing the first letter of
 * each word.
 */
package classes;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class DeviceName {
	
	public static String getDeviceName() {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		// If the model already begins with the manufacturer, ignoring case, only the model is
		// used: manufacturer "acme" with model "acme x1" gives "Acme X1", and with model "X1"
		// gives "Acme X1".
		if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) return capitalize(model);
		else return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(@NonNull String s) {
		if(TextUtils.isEmpty(s)) return s;
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		StringBuilder phrase = new StringBuilder();
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase.append(Character.toUpperCase(c));
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase.append(c);
		}
		return phrase.toString();
	}
	
}
