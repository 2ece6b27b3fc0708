package br.com.alnerel.comanda_bar_cliente;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Tells whether the device is connected to a Wi-Fi network. The hotspot case is checked apart, in
 * TestaComunicacao.
 */
public class WifiUtils {

    private final Context context;

    public WifiUtils(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return (nc != null) && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
