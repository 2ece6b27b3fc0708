package br.com.alnerel.comanda_bar_cliente;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import classes.DataBaseHelper;

/**
 * The phone's part under Robolectric: the device id, the database and image folders the code names,
 * and the static state a fresh process would have. Called before each test and by StartApp.
 */
public class AppHost {

    public static final String ANDROID_ID = "a1b2c3d4e5f60718";
    private static final Class<?>[] STATEFUL = {MainActivity.class, DataBaseHelper.class, Contas.class,
            DadosContas.class, Grupos.class, Produtos.class, TransfereContas.class, ArrayListSingleton.class,
            CadastroItensCaixa.class, CadastroContas.class, CadastroImpressora.class, CadastroProdutos.class,
            CadastroGrupos.class, CadastroLocais.class, CadastroClientes.class};
    private static Map<Field, Object> inicial;

    public static Application prepara(boolean multi) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (inicial == null) {
            inicial = new HashMap<>();
            for (Class<?> c : STATEFUL)
                for (Field f : c.getDeclaredFields())
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        inicial.put(f, f.get(null));
                    }
        }
        for (Map.Entry<Field, Object> e : inicial.entrySet()) e.getKey().set(null, e.getValue());
        if (multi) { // the name a fresh multi-user process gives the database
            Field nome = DataBaseHelper.class.getDeclaredField("db_Name");
            nome.setAccessible(true);
            nome.set(null, "db_comanda.db");
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Const.DB_PATH = app.getDatabasePath("x").getParent() + "/";
        new File(Const.DB_PATH).mkdirs();
        new File(String.format(Const.PATH_IMAGE, app.getPackageName())).mkdirs();
        app.getSharedPreferences("Licenca", 0).edit().putString("Modalidade", multi ? "1" : "0").commit();
        return app;
    }

    /** The first column of the first row of a query on the app's local database (null when no row). */
    public static String consulta(String sql, String... args) {
        String nome = MainActivity.multi_usuario ? "db_comanda.db" : "db_comanda_x.db";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DB_PATH + nome, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs statements on the single-user local database. */
    public static void sql(String... comandos) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Const.DB_PATH + "db_comanda_x.db", null,
                SQLiteDatabase.OPEN_READWRITE)) {
            for (String c : comandos) db.execSQL(c);
        }
    }

    /** Follows the screen the activity started last, as the phone would, and checks which one it is. */
    public static <T extends Activity> T segue(Activity de, Class<T> cls) {
        Intent it = shadowOf(de).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    /** Taps row pos of the screen's list. */
    public static Activity clica(Activity a, int pos) {
        ListView l = a.findViewById(R.id.listView1);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The rows the screen's list shows. */
    public static List<String> linhas(Activity a) {
        List<String> r = new ArrayList<>();
        ListAdapter ad = ((ListView) a.findViewById(R.id.listView1)).getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) r.add(String.valueOf(ad.getItem(i)));
        return r;
    }

    /** Chooses a menu item and returns the toast it leaves. */
    public static String menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Connects the phone to a Wi-Fi network, or leaves it with none, as WifiUtils sees it. */
    public static void wifi(boolean ligado) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (ligado) shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }
}
