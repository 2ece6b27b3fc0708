/*
 * Wraps the alteralocal layout in an object that holds a final reference to each of its fifteen
 * required child views. Callers either use an inflate overload, which builds R.layout.alteralocal
 * and passes the resulting root to bind, or call bind on a tree they already have. bind resolves
 * every child id in a fixed order and only then calls the private constructor, so a binding never
 * exists with a missing view. Each field is assigned once and keeps pointing at the same view for
 * the life of the binding.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class AlteralocalBinding implements ViewBinding {
    /**
     * The root of the bound tree, returned by getRoot with its concrete ScrollView type, which
     * bind enforces through a cast.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CheckBox checkEnviarRelatorio;

    @NonNull
    public final EditText editIdLocal;

    @NonNull
    public final EditText editNome;

    @NonNull
    public final EditText editUltCupom;

    @NonNull
    public final EditText editUltPedido;

    /**
     * Typed as a plain View, so only View methods are available on it without a further cast.
     */
    @NonNull
    public final View lastDivider;

    @NonNull
    public final Spinner spinner1;

    @NonNull
    public final Spinner spinner2;

    @NonNull
    public final TextView textUrlPedido;

    @NonNull
    public final TextView txtUltCupom;

    @NonNull
    public final TextView txtUltPedido;

    @NonNull
    public final TextView txtViewDescr;

    @NonNull
    public final TextView txtViewIdLocal;

    @NonNull
    public final TextView txtViewImpr;

    @NonNull
    public final TextView txtViewRepl;

    /**
     * Private, so every instance comes from bind, which has already checked that each argument was
     * found and is non-null.
     */
    private AlteralocalBinding(@NonNull ScrollView rootView, @NonNull CheckBox checkEnviarRelatorio,
            @NonNull EditText editIdLocal, @NonNull EditText editNome, @NonNull EditText editUltCupom,
            @NonNull EditText editUltPedido, @NonNull View lastDivider, @NonNull Spinner spinner1,
            @NonNull Spinner spinner2, @NonNull TextView textUrlPedido, @NonNull TextView txtUltCupom,
            @NonNull TextView txtUltPedido, @NonNull TextView txtViewDescr, @NonNull TextView txtViewIdLocal,
            @NonNull TextView txtViewImpr, @NonNull TextView txtViewRepl) {
        this.rootView = rootView;
        this.checkEnviarRelatorio = checkEnviarRelatorio;
        this.editIdLocal = editIdLocal;
        this.editNome = editNome;
        this.editUltCupom = editUltCupom;
        this.editUltPedido = editUltPedido;
        this.lastDivider = lastDivider;
        this.spinner1 = spinner1;
        this.spinner2 = spinner2;
        this.textUrlPedido = textUrlPedido;
        this.txtUltCupom = txtUltCupom;
        this.txtUltPedido = txtUltPedido;
        this.txtViewDescr = txtViewDescr;
        this.txtViewIdLocal = txtViewIdLocal;
        this.txtViewImpr = txtViewImpr;
        this.txtViewRepl = txtViewRepl;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): the tree is built without a parent, so the root's
     * layout_ attributes are not resolved against any container.
     */
    @NonNull
    public static AlteralocalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it
     * directly.
     */
    @NonNull
    public static AlteralocalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own root rather
        // than parent, and bind searches from the right view. Attaching is done by hand in the
        // next step.
        View root = inflater.inflate(R.layout.alteralocal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a required id is missing, the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    /**
     * The given view must itself be a ScrollView and must contain every required id. Otherwise
     * this throws NullPointerException for the first missing child, or ClassCastException at the
     * final cast.
     */
    @NonNull
    public static AlteralocalBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // id is reassigned before each lookup, so after a break it still holds the id that failed.
        // For example, if editNome is absent, the lookups stop there and the message names
        // editNome, even if views checked later are also missing.
        missingId: {
            id = R.id.checkEnviarRelatorio;
            CheckBox checkEnviarRelatorio = ViewBindings.findChildViewById(rootView, id);
            if (checkEnviarRelatorio == null) {
                break missingId;
            }

            id = R.id.editIdLocal;
            EditText editIdLocal = ViewBindings.findChildViewById(rootView, id);
            if (editIdLocal == null) {
                break missingId;
            }

            id = R.id.editNome;
            EditText editNome = ViewBindings.findChildViewById(rootView, id);
            if (editNome == null) {
                break missingId;
            }

            id = R.id.editUltCupom;
            EditText editUltCupom = ViewBindings.findChildViewById(rootView, id);
            if (editUltCupom == null) {
                break missingId;
            }

            id = R.id.editUltPedido;
            EditText editUltPedido = ViewBindings.findChildViewById(rootView, id);
            if (editUltPedido == null) {
                break missingId;
            }

            id = R.id.lastDivider;
            View lastDivider = ViewBindings.findChildViewById(rootView, id);
            if (lastDivider == null) {
                break missingId;
            }

            id = R.id.spinner1;
            Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
            if (spinner1 == null) {
                break missingId;
            }

            id = R.id.spinner2;
            Spinner spinner2 = ViewBindings.findChildViewById(rootView, id);
            if (spinner2 == null) {
                break missingId;
            }

            id = R.id.textUrlPedido;
            TextView textUrlPedido = ViewBindings.findChildViewById(rootView, id);
            if (textUrlPedido == null) {
                break missingId;
            }

            id = R.id.txtUltCupom;
            TextView txtUltCupom = ViewBindings.findChildViewById(rootView, id);
            if (txtUltCupom == null) {
                break missingId;
            }

            id = R.id.txtUltPedido;
            TextView txtUltPedido = ViewBindings.findChildViewById(rootView, id);
            if (txtUltPedido == null) {
                break missingId;
            }

            id = R.id.txtViewDescr;
            TextView txtViewDescr = ViewBindings.findChildViewById(rootView, id);
            if (txtViewDescr == null) {
                break missingId;
            }

            id = R.id.txtViewIdLocal;
            TextView txtViewIdLocal = ViewBindings.findChildViewById(rootView, id);
            if (txtViewIdLocal == null) {
                break missingId;
            }

            id = R.id.txtViewImpr;
            TextView txtViewImpr = ViewBindings.findChildViewById(rootView, id);
            if (txtViewImpr == null) {
                break missingId;
            }

            id = R.id.txtViewRepl;
            TextView txtViewRepl = ViewBindings.findChildViewById(rootView, id);
            if (txtViewRepl == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded. The cast here is the only check on
            // the root's type.
            return new AlteralocalBinding((ScrollView) rootView, checkEnviarRelatorio, editIdLocal, editNome,
                    editUltCupom, editUltPedido, lastDivider, spinner1, spinner2, textUrlPedido, txtUltCupom,
                    txtUltPedido, txtViewDescr, txtViewIdLocal, txtViewImpr, txtViewRepl);
        }
        // getResourceName turns the numeric id into its package:type/entry form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
