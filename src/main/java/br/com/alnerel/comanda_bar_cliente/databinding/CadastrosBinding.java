/*
 * Binds the cadastros layout: a LinearLayout root with a required text view and a required list
 * view. The inflate overloads build R.layout.cadastros and hand it to bind, which resolves both
 * ids in order and builds the binding only when both are present. Otherwise it throws with the
 * name of the first missing id.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class CadastrosBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView bottom;

    @NonNull
    public final ListView listView1;

    private CadastrosBinding(@NonNull LinearLayout rootView, @NonNull TextView bottom,
            @NonNull ListView listView1) {
        this.rootView = rootView;
        this.bottom = bottom;
        this.listView1 = listView1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CadastrosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, since addView is called on it after
     * inflation.
     */
    @NonNull
    public static CadastrosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach here, so it returns the layout root itself, which bind then
        // searches.
        View root = inflater.inflate(R.layout.cadastros, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout containing both ids. A missing child gives
     * NullPointerException, and a root of another type gives ClassCastException at the cast.
     */
    @NonNull
    public static CadastrosBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // If bottom is missing, id still holds its value at the break, so the message names bottom
        // and listView1 is not checked.
        missingId: {
            id = R.id.bottom;
            TextView bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.listView1;
            ListView listView1 = ViewBindings.findChildViewById(rootView, id);
            if (listView1 == null) {
                break missingId;
            }

            return new CadastrosBinding((LinearLayout) rootView, bottom, listView1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
