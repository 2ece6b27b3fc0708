/*
 * Binds the views of the alteragrupo layout to typed public fields under a ScrollView root. The
 * inflate methods build the view tree and call bind, which finds each child by id and passes the
 * results to the private constructor. Seven views are required, and bind throws if any of them is
 * absent; firstDivider1 and lastDivider are optional and are stored as null when the layout lacks
 * them.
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

public final class AlteragrupoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox chkDesativarGrupo;

  @NonNull
  public final EditText editNome;

  @NonNull
  public final EditText editOrdenacao;

  /**
   * Null when the layout has no such view, so read firstDivider1 and lastDivider only after a null
   * check.
   */
  @Nullable
  public final View firstDivider1;

  @Nullable
  public final View lastDivider;

  @NonNull
  public final Spinner spinner1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView txtViewGrupo;

  private AlteragrupoBinding(@NonNull ScrollView rootView, @NonNull CheckBox chkDesativarGrupo,
      @NonNull EditText editNome, @NonNull EditText editOrdenacao, @Nullable View firstDivider1,
      @Nullable View lastDivider, @NonNull Spinner spinner1, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView txtViewGrupo) {
    this.rootView = rootView;
    this.chkDesativarGrupo = chkDesativarGrupo;
    this.editNome = editNome;
    this.editOrdenacao = editOrdenacao;
    this.firstDivider1 = firstDivider1;
    this.lastDivider = lastDivider;
    this.spinner1 = spinner1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.txtViewGrupo = txtViewGrupo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlteragrupoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlteragrupoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets it supply layout params while the returned view
    // stays the inflated root that bind casts; attaching afterwards with addView needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.alteragrupo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlteragrupoBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Each required lookup sets id before it searches, so a break leaves the id of the first
    // absent required view, checked in field order from chkDesativarGrupo to txtViewGrupo.
    missingId: {
      id = R.id.chkDesativarGrupo;
      CheckBox chkDesativarGrupo = ViewBindings.findChildViewById(rootView, id);
      if (chkDesativarGrupo == null) {
        break missingId;
      }

      id = R.id.editNome;
      EditText editNome = ViewBindings.findChildViewById(rootView, id);
      if (editNome == null) {
        break missingId;
      }

      id = R.id.editOrdenacao;
      EditText editOrdenacao = ViewBindings.findChildViewById(rootView, id);
      if (editOrdenacao == null) {
        break missingId;
      }

      // Optional views: may be absent in some layout variants
      View firstDivider1 = ViewBindings.findChildViewById(rootView, R.id.firstDivider1);

      // The optional lookups never write id, so a missing firstDivider1 or lastDivider cannot end
      // up in the exception message.
      View lastDivider = ViewBindings.findChildViewById(rootView, R.id.lastDivider);

      id = R.id.spinner1;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.txtViewGrupo;
      TextView txtViewGrupo = ViewBindings.findChildViewById(rootView, id);
      if (txtViewGrupo == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView, and does so only after all
      // lookups have already succeeded.
      return new AlteragrupoBinding((ScrollView) rootView, chkDesativarGrupo, editNome,
          editOrdenacao, firstDivider1, lastDivider, spinner1, textView2, textView3, txtViewGrupo);
    }
    // For example, a layout that lacks only spinner1 yields the message prefix followed by a
    // qualified name ending in id/spinner1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
