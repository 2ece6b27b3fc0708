/*
 * Maps the views of the config_modalidade layout to fields: two radio buttons, a title and a text
 * view for a link, plus dividers and two optional layout containers. inflate creates the view tree
 * and passes it to bind, and bind can also be called on its own. bind returns a binding only once
 * every required id has been found. It throws with the name of the first missing one otherwise.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ConfigModalidadeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Required: bind stops with an exception if the view with id firstDivide2 is absent.
   */
  @NonNull
  public final View firstDivide2;

  @NonNull
  public final View firstDivider;

  /**
   * Optional, together with idRelative; bind stores null for either one when its id is not in the
   * tree.
   */
  @Nullable
  public final ConstraintLayout idConstraint;

  @Nullable
  public final RelativeLayout idRelative;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final TextView txtTitLink;

  @NonNull
  public final TextView urlAppPedidos;

  private ConfigModalidadeBinding(@NonNull ScrollView rootView, @NonNull View firstDivide2,
      @NonNull View firstDivider, @Nullable ConstraintLayout idConstraint,
      @Nullable RelativeLayout idRelative, @NonNull RadioButton radioButton1,
      @NonNull RadioButton radioButton2, @NonNull TextView txtTitLink,
      @NonNull TextView urlAppPedidos) {
    this.rootView = rootView;
    this.firstDivide2 = firstDivide2;
    this.firstDivider = firstDivider;
    this.idConstraint = idConstraint;
    this.idRelative = idRelative;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.txtTitLink = txtTitLink;
    this.urlAppPedidos = urlAppPedidos;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigModalidadeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigModalidadeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.config_modalidade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigModalidadeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Lookups run in field order, so firstDivide2 is checked before firstDivider and is reported
      // first if both are missing.
      id = R.id.firstDivide2;
      View firstDivide2 = ViewBindings.findChildViewById(rootView, id);
      if (firstDivide2 == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      // Uses the resource id id_Constraint directly instead of the id variable, so a missing
      // container does not change the id that could later be reported.
      ConstraintLayout idConstraint = ViewBindings.findChildViewById(rootView, R.id.id_Constraint);

      RelativeLayout idRelative = ViewBindings.findChildViewById(rootView, R.id.id_Relative);

      id = R.id.radioButton1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.txtTitLink;
      TextView txtTitLink = ViewBindings.findChildViewById(rootView, id);
      if (txtTitLink == null) {
        break missingId;
      }

      // The field urlAppPedidos is backed by the id url_App_Pedidos; a missing view here is
      // reported under that id name.
      id = R.id.url_App_Pedidos;
      TextView urlAppPedidos = ViewBindings.findChildViewById(rootView, id);
      if (urlAppPedidos == null) {
        break missingId;
      }

      // Runs only after all six required views were found, and the cast needs the root to be a
      // ScrollView.
      return new ConfigModalidadeBinding((ScrollView) rootView, firstDivide2, firstDivider,
          idConstraint, idRelative, radioButton1, radioButton2, txtTitLink, urlAppPedidos);
    }
    // The id still holds the value set just before the failed lookup, e.g. url_App_Pedidos if only
    // that text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
