package br.com.alnerel.comanda_bar_cliente;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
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
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Const.DB_PATH = app.getDatabasePath("x").getParent() + "/";
        new File(Const.DB_PATH).mkdirs();
        new File(String.format(Const.PATH_IMAGE, app.getPackageName())).mkdirs();
        app.getSharedPreferences("Licenca", 0).edit().putString("Modalidade", multi ? "1" : "0").commit();
        return app;
    }
}
