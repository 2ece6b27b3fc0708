/*
 * Binds the alteraproduto layout by holding a final reference to each of its eighteen required
 * children: three check boxes, three text fields, two divider views, three spinners and seven text
 * views. Both inflate overloads build R.layout.alteraproduto and delegate to bind, which is also
 * the entry point for a tree that was inflated elsewhere. bind walks the ids one by one and builds
 * the binding only when all are present, reporting the first absent id otherwise. Fields are final
 * and set only in the private constructor, so a binding keeps referring to the views it was
 * created from.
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

public final class AlteraprodutoBinding implements ViewBinding {
    /**
     * The root of the tree, kept as a ScrollView. The cast in bind guarantees this type, and
     * getRoot returns it without widening.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CheckBox chkDesativarProduto;

    @NonNull
    public final CheckBox chkEnviarPedido;

    @NonNull
    public final CheckBox chkTaxaServico;

    @NonNull
    public final EditText editPreco;

    @NonNull
    public final EditText editProduto;

    @NonNull
    public final EditText editUnidade;

    /**
     * Both dividers are exposed as bare View objects, since the code requires nothing more
     * specific of them.
     */
    @NonNull
    public final View firstDivider;

    @NonNull
    public final View lastDivider;

    @NonNull
    public final Spinner spinner1;

    @NonNull
    public final Spinner spinner2;

    @NonNull
    public final Spinner spinner3;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView txtViewGrupo;

    @NonNull
    public final TextView txtViewImagem;

    @NonNull
    public final TextView txtViewLocais;

    @NonNull
    public final TextView txtViewNomeProd;

    @NonNull
    public final TextView txtViewPreco;

    @NonNull
    public final TextView txtViewUnid;

    /**
     * Only bind calls this constructor, after confirming that all eighteen lookups returned
     * non-null views.
     */
    private AlteraprodutoBinding(@NonNull ScrollView rootView, @NonNull CheckBox chkDesativarProduto,
            @NonNull CheckBox chkEnviarPedido, @NonNull CheckBox chkTaxaServico, @NonNull EditText editPreco,
            @NonNull EditText editProduto, @NonNull EditText editUnidade, @NonNull View firstDivider,
            @NonNull View lastDivider, @NonNull Spinner spinner1, @NonNull Spinner spinner2,
            @NonNull Spinner spinner3, @NonNull TextView textView1, @NonNull TextView txtViewGrupo,
            @NonNull TextView txtViewImagem, @NonNull TextView txtViewLocais,
            @NonNull TextView txtViewNomeProd, @NonNull TextView txtViewPreco,
            @NonNull TextView txtViewUnid) {
        this.rootView = rootView;
        this.chkDesativarProduto = chkDesativarProduto;
        this.chkEnviarPedido = chkEnviarPedido;
        this.chkTaxaServico = chkTaxaServico;
        this.editPreco = editPreco;
        this.editProduto = editProduto;
        this.editUnidade = editUnidade;
        this.firstDivider = firstDivider;
        this.lastDivider = lastDivider;
        this.spinner1 = spinner1;
        this.spinner2 = spinner2;
        this.spinner3 = spinner3;
        this.textView1 = textView1;
        this.txtViewGrupo = txtViewGrupo;
        this.txtViewImagem = txtViewImagem;
        this.txtViewLocais = txtViewLocais;
        this.txtViewNomeProd = txtViewNomeProd;
        this.txtViewPreco = txtViewPreco;
        this.txtViewUnid = txtViewUnid;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so the root's layout params from the XML are
     * ignored.
     */
    @NonNull
    public static AlteraprodutoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is required whenever attachToParent is true, because addView is invoked on
     * it.
     */
    @NonNull
    public static AlteraprodutoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false here makes the inflater return the layout root itself. With true it would
        // return parent instead, and bind would then look for children under the container.
        View root = inflater.inflate(R.layout.alteraproduto, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the optional addView, so a failed lookup leaves the root attached
        // to parent.
        return bind(root);
    }

    /**
     * rootView must be a ScrollView holding all eighteen ids. A missing id yields
     * NullPointerException, and a root of another type yields ClassCastException at the return.
     */
    @NonNull
    public static AlteraprodutoBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // Each lookup stores its id before searching, so breaking out leaves id naming exactly the
        // failed view. For example, if spinner3 is missing, spinner1 and spinner2 have already
        // been found but are discarded, and the message names spinner3. Later ids are never
        // checked, so only the first gap in this order is reported.
        missingId: {
            id = R.id.chkDesativarProduto;
            CheckBox chkDesativarProduto = ViewBindings.findChildViewById(rootView, id);
            if (chkDesativarProduto == null) {
                break missingId;
            }

            id = R.id.chkEnviarPedido;
            CheckBox chkEnviarPedido = ViewBindings.findChildViewById(rootView, id);
            if (chkEnviarPedido == null) {
                break missingId;
            }

            id = R.id.chkTaxaServico;
            CheckBox chkTaxaServico = ViewBindings.findChildViewById(rootView, id);
            if (chkTaxaServico == null) {
                break missingId;
            }

            id = R.id.editPreco;
            EditText editPreco = ViewBindings.findChildViewById(rootView, id);
            if (editPreco == null) {
                break missingId;
            }

            id = R.id.editProduto;
            EditText editProduto = ViewBindings.findChildViewById(rootView, id);
            if (editProduto == null) {
                break missingId;
            }

            id = R.id.editUnidade;
            EditText editUnidade = ViewBindings.findChildViewById(rootView, id);
            if (editUnidade == null) {
                break missingId;
            }

            id = R.id.firstDivider;
            View firstDivider = ViewBindings.findChildViewById(rootView, id);
            if (firstDivider == null) {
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

            id = R.id.spinner3;
            Spinner spinner3 = ViewBindings.findChildViewById(rootView, id);
            if (spinner3 == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.txtViewGrupo;
            TextView txtViewGrupo = ViewBindings.findChildViewById(rootView, id);
            if (txtViewGrupo == null) {
                break missingId;
            }

            id = R.id.txtViewImagem;
            TextView txtViewImagem = ViewBindings.findChildViewById(rootView, id);
            if (txtViewImagem == null) {
                break missingId;
            }

            id = R.id.txtViewLocais;
            TextView txtViewLocais = ViewBindings.findChildViewById(rootView, id);
            if (txtViewLocais == null) {
                break missingId;
            }

            id = R.id.txtViewNomeProd;
            TextView txtViewNomeProd = ViewBindings.findChildViewById(rootView, id);
            if (txtViewNomeProd == null) {
                break missingId;
            }

            id = R.id.txtViewPreco;
            TextView txtViewPreco = ViewBindings.findChildViewById(rootView, id);
            if (txtViewPreco == null) {
                break missingId;
            }

            id = R.id.txtViewUnid;
            TextView txtViewUnid = ViewBindings.findChildViewById(rootView, id);
            if (txtViewUnid == null) {
                break missingId;
            }

            // This line runs only after every lookup above succeeded. The ScrollView cast is the
            // sole check on the root's type.
            return new AlteraprodutoBinding((ScrollView) rootView, chkDesativarProduto, chkEnviarPedido,
                    chkTaxaServico, editPreco, editProduto, editUnidade, firstDivider, lastDivider, spinner1, spinner2,
                    spinner3, textView1, txtViewGrupo, txtViewImagem, txtViewLocais, txtViewNomeProd, txtViewPreco,
                    txtViewUnid);
        }
        // The numeric id is turned into its full resource name so the exception message identifies
        // the view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
