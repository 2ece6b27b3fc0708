/*
 * Holds typed references to the views of the config_local layout: two check boxes, an operator
 * text field, a radio group with two buttons, labels and dividers. An instance comes from inflate,
 * which inflates the layout and then calls bind, or from bind on an existing tree. bind checks
 * every required id and only then calls the private constructor. idConstraint and idRelative are
 * the only views that may be absent, and they stay null when they are. A missing required view
 * ends bind with an exception that carries that view's resource name.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ConfigLocalBinding implements ViewBinding {
  /**
   * The layout root, cast to ScrollView in bind; getRoot returns it unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final EditText editOperador;

  @NonNull
  public final View firstDivider;

  /**
   * May be null, since bind does not require id_Constraint to be present; the same holds for
   * idRelative.
   */
  @Nullable
  public final ConstraintLayout idConstraint;

  @Nullable
  public final RelativeLayout idRelative;

  @NonNull
  public final View lastDivider;

  @NonNull
  public final RadioButton radio0;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final TextView txtOpcaoTela;

  @NonNull
  public final TextView txtoperador;

  private ConfigLocalBinding(@NonNull ScrollView rootView, @NonNull CheckBox checkBox1,
      @NonNull CheckBox checkBox2, @NonNull EditText editOperador, @NonNull View firstDivider,
      @Nullable ConstraintLayout idConstraint, @Nullable RelativeLayout idRelative,
      @NonNull View lastDivider, @NonNull RadioButton radio0, @NonNull RadioButton radio1,
      @NonNull RadioGroup radioGroup1, @NonNull TextView txtOpcaoTela,
      @NonNull TextView txtoperador) {
    this.rootView = rootView;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.editOperador = editOperador;
    this.firstDivider = firstDivider;
    this.idConstraint = idConstraint;
    this.idRelative = idRelative;
    this.lastDivider = lastDivider;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.radioGroup1 = radioGroup1;
    this.txtOpcaoTela = txtOpcaoTela;
    this.txtoperador = txtoperador;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root keeps whatever layout params the
    // layout itself declares.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the inflated root, not the parent, is handed to
    // bind; attaching is done separately when requested.
    View root = inflater.inflate(R.layout.config_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in sequence and stops at the first required view not found below rootView;
   * views found earlier in the sequence are discarded.
   */
  @NonNull
  public static ConfigLocalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The id variable is updated before each required lookup, so when the block is left it still
      // holds the id that failed.
      id = R.id.checkBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.editOperador;
      EditText editOperador = ViewBindings.findChildViewById(rootView, id);
      if (editOperador == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      // Both layout lookups are optional; they skip the null check and leave id at the last
      // required id found, which is not read unless a later required lookup fails and replaces it.
      ConstraintLayout idConstraint = ViewBindings.findChildViewById(rootView, R.id.id_Constraint);

      RelativeLayout idRelative = ViewBindings.findChildViewById(rootView, R.id.id_Relative);

      id = R.id.lastDivider;
      View lastDivider = ViewBindings.findChildViewById(rootView, id);
      if (lastDivider == null) {
        break missingId;
      }

      id = R.id.radio0;
      RadioButton radio0 = ViewBindings.findChildViewById(rootView, id);
      if (radio0 == null) {
        break missingId;
      }

      id = R.id.radio1;
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.txtOpcaoTela;
      TextView txtOpcaoTela = ViewBindings.findChildViewById(rootView, id);
      if (txtOpcaoTela == null) {
        break missingId;
      }

      id = R.id.txtoperador;
      TextView txtoperador = ViewBindings.findChildViewById(rootView, id);
      if (txtoperador == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; another root type raises ClassCastException
      // here, not the missing-view exception.
      return new ConfigLocalBinding((ScrollView) rootView, checkBox1, checkBox2, editOperador,
          firstDivider, idConstraint, idRelative, lastDivider, radio0, radio1, radioGroup1,
          txtOpcaoTela, txtoperador);
    }
    // Reached only after a break, with id set to the failing lookup; the resource name makes the
    // message readable instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
