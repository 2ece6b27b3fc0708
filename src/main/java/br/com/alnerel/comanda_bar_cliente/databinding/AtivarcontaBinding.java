/*
 * Binds the ativarconta layout, whose LinearLayout root holds two dividers, a search text field, a
 * list and a text view, all required. The inflate overloads build R.layout.ativarconta and pass it
 * to bind, which looks up each id in turn and constructs the binding only when all five are
 * present. The private constructor stores the views in final fields for callers to read.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class AtivarcontaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View firstDivider1;

    @NonNull
    public final View firstDivider2;

    @NonNull
    public final EditText inputSearch;

    @NonNull
    public final ListView listView1;

    @NonNull
    public final TextView textView1;

    /**
     * Reachable only through bind, so every argument is already known to be non-null.
     */
    private AtivarcontaBinding(@NonNull LinearLayout rootView, @NonNull View firstDivider1,
            @NonNull View firstDivider2, @NonNull EditText inputSearch, @NonNull ListView listView1,
            @NonNull TextView textView1) {
        this.rootView = rootView;
        this.firstDivider1 = firstDivider1;
        this.firstDivider2 = firstDivider2;
        this.inputSearch = inputSearch;
        this.listView1 = listView1;
        this.textView1 = textView1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AtivarcontaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null, since the root is added to it by addView
     * after inflation.
     */
    @NonNull
    public static AtivarcontaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view here, so the returned view is the layout root that
        // bind expects to search.
        View root = inflater.inflate(R.layout.ativarconta, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout containing all five ids. Otherwise this throws
     * NullPointerException naming the first missing id, or ClassCastException at the cast.
     */
    @NonNull
    public static AtivarcontaBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // Because id is set before each search, a break leaves it on the failed id. If inputSearch
        // is absent, listView1 and textView1 are never looked up.
        missingId: {
            id = R.id.firstDivider1;
            View firstDivider1 = ViewBindings.findChildViewById(rootView, id);
            if (firstDivider1 == null) {
                break missingId;
            }

            id = R.id.firstDivider2;
            View firstDivider2 = ViewBindings.findChildViewById(rootView, id);
            if (firstDivider2 == null) {
                break missingId;
            }

            id = R.id.inputSearch;
            EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
            if (inputSearch == null) {
                break missingId;
            }

            id = R.id.listView1;
            ListView listView1 = ViewBindings.findChildViewById(rootView, id);
            if (listView1 == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            return new AtivarcontaBinding((LinearLayout) rootView, firstDivider1, firstDivider2, inputSearch,
                    listView1, textView1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
