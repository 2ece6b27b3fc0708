/*
 * Binds the widgets of the config_global layout to typed fields, so callers reach them without
 * calling findViewById themselves. A caller uses one of the inflate methods, or calls bind on a
 * view it already inflated. bind looks up every id and returns an instance only if each required
 * view is present. Four views (idConstraint, idRelative, textView14, textView15) may be missing
 * and are then stored as null. A missing required view makes bind throw before any object is
 * built, so a returned binding never holds a null in a @NonNull field.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ConfigGlobalBinding implements ViewBinding {
  /**
   * The outermost view of the layout, which bind casts to ScrollView. It is private and exposed
   * only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox chkAgrupar;

  @NonNull
  public final CheckBox chkAlterarNomeConta;

  @NonNull
  public final CheckBox chkDesatCli;

  @NonNull
  public final CheckBox chkDesativarConta;

  @NonNull
  public final EditText editNomeAlterar;

  @NonNull
  public final EditText editNomeEmpresa;

  @NonNull
  public final EditText editQuantDias;

  @NonNull
  public final EditText editSimbMoney;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View firstDivider1;

  /**
   * Nullable because bind looks up id_Constraint without a presence check, so this is null when
   * the inflated layout has no view with that id.
   */
  @Nullable
  public final ConstraintLayout idConstraint;

  @Nullable
  public final RelativeLayout idRelative;

  @NonNull
  public final TextView textView;

  /**
   * Like textView15 below, this is found without a presence check and is null when the layout
   * lacks the id, so callers must test it before use.
   */
  @Nullable
  public final TextView textView14;

  @Nullable
  public final TextView textView15;

  @NonNull
  public final TextView txtNomeAlterar;

  @NonNull
  public final TextView txtSimbMoney;

  private ConfigGlobalBinding(@NonNull ScrollView rootView, @NonNull CheckBox chkAgrupar,
      @NonNull CheckBox chkAlterarNomeConta, @NonNull CheckBox chkDesatCli,
      @NonNull CheckBox chkDesativarConta, @NonNull EditText editNomeAlterar,
      @NonNull EditText editNomeEmpresa, @NonNull EditText editQuantDias,
      @NonNull EditText editSimbMoney, @NonNull View firstDivider, @NonNull View firstDivider1,
      @Nullable ConstraintLayout idConstraint, @Nullable RelativeLayout idRelative,
      @NonNull TextView textView, @Nullable TextView textView14, @Nullable TextView textView15,
      @NonNull TextView txtNomeAlterar, @NonNull TextView txtSimbMoney) {
    this.rootView = rootView;
    this.chkAgrupar = chkAgrupar;
    this.chkAlterarNomeConta = chkAlterarNomeConta;
    this.chkDesatCli = chkDesatCli;
    this.chkDesativarConta = chkDesativarConta;
    this.editNomeAlterar = editNomeAlterar;
    this.editNomeEmpresa = editNomeEmpresa;
    this.editQuantDias = editQuantDias;
    this.editSimbMoney = editSimbMoney;
    this.firstDivider = firstDivider;
    this.firstDivider1 = firstDivider1;
    this.idConstraint = idConstraint;
    this.idRelative = idRelative;
    this.textView = textView;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.txtNomeAlterar = txtNomeAlterar;
    this.txtSimbMoney = txtSimbMoney;
  }

  /**
   * Returns the same ScrollView on every call; adding it to a parent is left to the caller unless
   * the three-argument inflate attached it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static ConfigGlobalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested, because with true LayoutInflater returns the
    // parent instead of the inflated view and bind would then search the wrong tree; when asked,
    // the view is attached by hand on the next line.
    View root = inflater.inflate(R.layout.config_global, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding from a view tree that already exists, for example one inflated elsewhere or
   * one that is the content of an Activity.
   */
  @NonNull
  public static ConfigGlobalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Required views are checked in this fixed order, and the first one found missing is the one
      // reported. For example, if chkAgrupar exists but chkAlterarNomeConta and editQuantDias are
      // both absent, the error names chkAlterarNomeConta.
      id = R.id.chkAgrupar;
      CheckBox chkAgrupar = ViewBindings.findChildViewById(rootView, id);
      if (chkAgrupar == null) {
        break missingId;
      }

      id = R.id.chkAlterarNomeConta;
      CheckBox chkAlterarNomeConta = ViewBindings.findChildViewById(rootView, id);
      if (chkAlterarNomeConta == null) {
        break missingId;
      }

      id = R.id.chkDesatCli;
      CheckBox chkDesatCli = ViewBindings.findChildViewById(rootView, id);
      if (chkDesatCli == null) {
        break missingId;
      }

      id = R.id.chkDesativarConta;
      CheckBox chkDesativarConta = ViewBindings.findChildViewById(rootView, id);
      if (chkDesativarConta == null) {
        break missingId;
      }

      id = R.id.editNomeAlterar;
      EditText editNomeAlterar = ViewBindings.findChildViewById(rootView, id);
      if (editNomeAlterar == null) {
        break missingId;
      }

      id = R.id.editNomeEmpresa;
      EditText editNomeEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (editNomeEmpresa == null) {
        break missingId;
      }

      id = R.id.editQuantDias;
      EditText editQuantDias = ViewBindings.findChildViewById(rootView, id);
      if (editQuantDias == null) {
        break missingId;
      }

      id = R.id.editSimbMoney;
      EditText editSimbMoney = ViewBindings.findChildViewById(rootView, id);
      if (editSimbMoney == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.firstDivider1;
      View firstDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider1 == null) {
        break missingId;
      }

      // Optional view, looked up without touching id, so if it is absent the search goes on and
      // the later error message is not affected.
      ConstraintLayout idConstraint = ViewBindings.findChildViewById(rootView, R.id.id_Constraint);

      RelativeLayout idRelative = ViewBindings.findChildViewById(rootView, R.id.id_Relative);

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Optional; a null result here does not break out of the block.
      TextView textView14 = ViewBindings.findChildViewById(rootView, R.id.textView14);

      TextView textView15 = ViewBindings.findChildViewById(rootView, R.id.textView15);

      id = R.id.txtNomeAlterar;
      TextView txtNomeAlterar = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeAlterar == null) {
        break missingId;
      }

      id = R.id.txtSimbMoney;
      TextView txtSimbMoney = ViewBindings.findChildViewById(rootView, id);
      if (txtSimbMoney == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView, even when every
      // required id was found.
      return new ConfigGlobalBinding((ScrollView) rootView, chkAgrupar, chkAlterarNomeConta,
          chkDesatCli, chkDesativarConta, editNomeAlterar, editNomeEmpresa, editQuantDias,
          editSimbMoney, firstDivider, firstDivider1, idConstraint, idRelative, textView,
          textView14, textView15, txtNomeAlterar, txtSimbMoney);
    }
    // Turns the numeric id into its resource name, in package:id/name form, so the message names
    // the view, e.g. br.com.alnerel.comanda_bar_cliente:id/chkDesatCli.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
