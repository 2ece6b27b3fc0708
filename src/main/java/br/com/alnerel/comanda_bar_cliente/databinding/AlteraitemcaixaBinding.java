/*
 * Binds the five required child views of the alteraitemcaixa layout, two EditText fields, two
 * TextViews and a divider, to public fields under a ScrollView root. The inflate methods build the
 * view tree and call bind, which finds each view by id. It throws a NullPointerException naming
 * the first absent view, or else passes them all to the private constructor.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class AlteraitemcaixaBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editItemCaixa;

  @NonNull
  public final EditText editOrdem;

  @NonNull
  public final View lastDivider;

  @NonNull
  public final TextView txtViewDescr;

  @NonNull
  public final TextView txtViewOrdem;

  private AlteraitemcaixaBinding(@NonNull ScrollView rootView, @NonNull EditText editItemCaixa,
      @NonNull EditText editOrdem, @NonNull View lastDivider, @NonNull TextView txtViewDescr,
      @NonNull TextView txtViewOrdem) {
    this.rootView = rootView;
    this.editItemCaixa = editItemCaixa;
    this.editOrdem = editOrdem;
    this.lastDivider = lastDivider;
    this.txtViewDescr = txtViewDescr;
    this.txtViewOrdem = txtViewOrdem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlteraitemcaixaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlteraitemcaixaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the inflated root for the cast in
    // bind; when attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.alteraitemcaixa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlteraitemcaixaBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Lookups follow field order, so when editOrdem and txtViewDescr are both missing, the message
    // names editOrdem.
    missingId: {
      id = R.id.editItemCaixa;
      EditText editItemCaixa = ViewBindings.findChildViewById(rootView, id);
      if (editItemCaixa == null) {
        break missingId;
      }

      id = R.id.editOrdem;
      EditText editOrdem = ViewBindings.findChildViewById(rootView, id);
      if (editOrdem == null) {
        break missingId;
      }

      id = R.id.lastDivider;
      View lastDivider = ViewBindings.findChildViewById(rootView, id);
      if (lastDivider == null) {
        break missingId;
      }

      id = R.id.txtViewDescr;
      TextView txtViewDescr = ViewBindings.findChildViewById(rootView, id);
      if (txtViewDescr == null) {
        break missingId;
      }

      id = R.id.txtViewOrdem;
      TextView txtViewOrdem = ViewBindings.findChildViewById(rootView, id);
      if (txtViewOrdem == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ScrollView, after all five lookups have
      // passed.
      return new AlteraitemcaixaBinding((ScrollView) rootView, editItemCaixa, editOrdem, lastDivider,
          txtViewDescr, txtViewOrdem);
    }
    // For example, a layout lacking only txtViewOrdem yields a qualified name ending in
    // id/txtViewOrdem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
