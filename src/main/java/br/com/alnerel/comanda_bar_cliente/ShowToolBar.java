/*
 * Static helpers that install the layout's R.id.toolbar as the activity's action bar. Each public
 * two- or four-argument overload chooses either a custom navigation icon or the standard up arrow,
 * then delegates to the overload taking a Toolbar. That overload also sets the background color
 * and, from API 35, the margin and height. The navigation click finishes the activity.
 */
package br.com.alnerel.comanda_bar_cliente;

import android.os.Build;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class ShowToolBar {

    public static void setToolBar(AppCompatActivity activity, String titulo, int icone, boolean voltar) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A non-zero icon replaces the navigation icon; zero falls back to the up arrow.
        if (icone != 0) setToolBar(activity, toolbar, icone, true);
        else setToolBar(activity, toolbar, 0, false);

        if ((titulo != null) && (!titulo.isEmpty())) toolbar.setTitle(titulo);
        // Only when voltar is true does the navigation click close the activity.
        if (voltar) {
            toolbar.setNavigationOnClickListener((v) -> {
                activity.finish();
            });
        }
    }



    public static void setToolBar(AppCompatActivity activity, int icone) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Here a custom icon also requires MainActivity.apresentar_icone, and the navigation click
        // always finishes the activity.
        if ((icone != 0) && MainActivity.apresentar_icone) setToolBar(activity, toolbar, icone, true);
        else setToolBar(activity, toolbar, 0, false);
        toolbar.setNavigationOnClickListener((v) -> {
            activity.finish();
        });
    }

    
    public static void setToolBar(AppCompatActivity activity, Toolbar toolbar, int icone, boolean ic) {
        activity.setSupportActionBar(toolbar);

        if (ic) toolbar.setNavigationIcon(icone);
        else {
            Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) // API 35: Android 15
            setLayoutParams(activity, toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary_Bar));
    }

    
    /**
     * Sizes are in dp multiplied by density, e.g. at density 2.0 the top margin is 72 px and the
     * height 104 px; the cast requires the toolbar's parent to be a LinearLayout.
     */
    private static void setLayoutParams(AppCompatActivity activity, Toolbar toolbar) { // To suport Android 15 and > (Android 16)
        LinearLayout.LayoutParams toolbarLayoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarLayoutParams.topMargin = (int) (36 * activity.getResources().getDisplayMetrics().density);
        toolbarLayoutParams.height = (int) (52 * activity.getResources().getDisplayMetrics().density);
        toolbar.setLayoutParams(toolbarLayoutParams);
    }

}
