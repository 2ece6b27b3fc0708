/*
 * Formats a date as day/month/year, or month/day/year only when the app's first configured locale
 * equals Locale.US. A null date gives "".
 */
package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateString(Context context, Date date) {
        if (date == null) return "";

        String sFormatoData = "dd/MM/yyyy";
        Locale locale = getCurrentAppLocale(context);
        // Locale.US matches only en_US, so en_GB stays day-first.
        if ((locale!=null) && (locale.equals(Locale.US)))
            sFormatoData = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(sFormatoData, locale);
        return sdf.format(date);
    }

    public static Locale getCurrentAppLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.getLocales().get(0);
    }
}
