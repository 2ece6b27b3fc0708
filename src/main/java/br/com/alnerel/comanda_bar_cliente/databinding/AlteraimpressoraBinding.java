/*
 * Binds the twenty-one child views of the alteraimpressora layout to typed public fields under a
 * ScrollView root: seven EditText fields, seven TextViews, four RadioButtons with their
 * RadioGroup, a Spinner and a divider. The inflate methods build the view tree and hand it to
 * bind, and bind looks up every view by id in a fixed order. The first absent view stops bind with
 * a NullPointerException that names it; otherwise bind passes all the views to the private
 * constructor. No view here is optional.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class AlteraimpressoraBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editCmdFinal;

  @NonNull
  public final EditText editCmdInicial;

  @NonNull
  public final EditText editIp;

  @NonNull
  public final EditText editPorta;

  @NonNull
  public final EditText editPrinterName;

  @NonNull
  public final EditText editSaltoFinal;

  @NonNull
  public final EditText editSaltoInicial;

  /**
   * lastDivider is required here, so a layout without it fails bind just as a missing input field
   * would.
   */
  @NonNull
  public final View lastDivider;

  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioButton radioButton4;

  /**
   * radioGroup1 and the four buttons are found independently by id; bind checks only that each
   * exists somewhere under the root, not that the buttons sit inside the group.
   */
  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final Spinner spinner1;

  @NonNull
  public final TextView txtCmdFinal;

  @NonNull
  public final TextView txtCmdInicial;

  @NonNull
  public final TextView txtImpressora;

  @NonNull
  public final TextView txtIp;

  @NonNull
  public final TextView txtPorta;

  @NonNull
  public final TextView txtSaltoFinal;

  @NonNull
  public final TextView txtSaltoInicial;

  /**
   * Stores the views as given. The constructor is private and called only at the end of bind, so
   * no instance exists with a null field.
   */
  private AlteraimpressoraBinding(@NonNull ScrollView rootView, @NonNull EditText editCmdFinal,
      @NonNull EditText editCmdInicial, @NonNull EditText editIp, @NonNull EditText editPorta,
      @NonNull EditText editPrinterName, @NonNull EditText editSaltoFinal,
      @NonNull EditText editSaltoInicial, @NonNull View lastDivider,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
      @NonNull RadioButton radioButton3, @NonNull RadioButton radioButton4,
      @NonNull RadioGroup radioGroup1, @NonNull Spinner spinner1, @NonNull TextView txtCmdFinal,
      @NonNull TextView txtCmdInicial, @NonNull TextView txtImpressora, @NonNull TextView txtIp,
      @NonNull TextView txtPorta, @NonNull TextView txtSaltoFinal,
      @NonNull TextView txtSaltoInicial) {
    this.rootView = rootView;
    this.editCmdFinal = editCmdFinal;
    this.editCmdInicial = editCmdInicial;
    this.editIp = editIp;
    this.editPorta = editPorta;
    this.editPrinterName = editPrinterName;
    this.editSaltoFinal = editSaltoFinal;
    this.editSaltoInicial = editSaltoInicial;
    this.lastDivider = lastDivider;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioGroup1 = radioGroup1;
    this.spinner1 = spinner1;
    this.txtCmdFinal = txtCmdFinal;
    this.txtCmdInicial = txtCmdInicial;
    this.txtImpressora = txtImpressora;
    this.txtIp = txtIp;
    this.txtPorta = txtPorta;
    this.txtSaltoFinal = txtSaltoFinal;
    this.txtSaltoInicial = txtSaltoInicial;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that bind received, so the caller sets it as content or adds it
    // to a container itself.
    return rootView;
  }

  @NonNull
  public static AlteraimpressoraBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params from the XML are not resolved against a
    // container; the resulting binding is otherwise the same.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlteraimpressoraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false so the returned view is the inflated root rather than the
    // parent, which keeps the ScrollView cast in bind valid; the parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.alteraimpressora, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlteraimpressoraBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Because every lookup assigns id first, a break carries the id of the first absent view in
    // field order, from editCmdFinal through txtSaltoInicial.
    missingId: {
      id = R.id.editCmdFinal;
      EditText editCmdFinal = ViewBindings.findChildViewById(rootView, id);
      if (editCmdFinal == null) {
        break missingId;
      }

      id = R.id.editCmdInicial;
      EditText editCmdInicial = ViewBindings.findChildViewById(rootView, id);
      if (editCmdInicial == null) {
        break missingId;
      }

      id = R.id.editIp;
      EditText editIp = ViewBindings.findChildViewById(rootView, id);
      if (editIp == null) {
        break missingId;
      }

      id = R.id.editPorta;
      EditText editPorta = ViewBindings.findChildViewById(rootView, id);
      if (editPorta == null) {
        break missingId;
      }

      id = R.id.editPrinterName;
      EditText editPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (editPrinterName == null) {
        break missingId;
      }

      id = R.id.editSaltoFinal;
      EditText editSaltoFinal = ViewBindings.findChildViewById(rootView, id);
      if (editSaltoFinal == null) {
        break missingId;
      }

      id = R.id.editSaltoInicial;
      EditText editSaltoInicial = ViewBindings.findChildViewById(rootView, id);
      if (editSaltoInicial == null) {
        break missingId;
      }

      id = R.id.lastDivider;
      View lastDivider = ViewBindings.findChildViewById(rootView, id);
      if (lastDivider == null) {
        break missingId;
      }

      // For example, if radioButton2 and spinner1 are both missing, radioButton2 is checked first,
      // so its id is the one that reaches the exception.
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

      id = R.id.radioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      RadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
        break missingId;
      }

      // The group is checked after its buttons, so a layout missing both a button and the group
      // reports the button.
      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.spinner1;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.txtCmdFinal;
      TextView txtCmdFinal = ViewBindings.findChildViewById(rootView, id);
      if (txtCmdFinal == null) {
        break missingId;
      }

      id = R.id.txtCmdInicial;
      TextView txtCmdInicial = ViewBindings.findChildViewById(rootView, id);
      if (txtCmdInicial == null) {
        break missingId;
      }

      id = R.id.txtImpressora;
      TextView txtImpressora = ViewBindings.findChildViewById(rootView, id);
      if (txtImpressora == null) {
        break missingId;
      }

      id = R.id.txtIp;
      TextView txtIp = ViewBindings.findChildViewById(rootView, id);
      if (txtIp == null) {
        break missingId;
      }

      id = R.id.txtPorta;
      TextView txtPorta = ViewBindings.findChildViewById(rootView, id);
      if (txtPorta == null) {
        break missingId;
      }

      id = R.id.txtSaltoFinal;
      TextView txtSaltoFinal = ViewBindings.findChildViewById(rootView, id);
      if (txtSaltoFinal == null) {
        break missingId;
      }

      id = R.id.txtSaltoInicial;
      TextView txtSaltoInicial = ViewBindings.findChildViewById(rootView, id);
      if (txtSaltoInicial == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView, even though all twenty-one
      // lookups succeeded.
      return new AlteraimpressoraBinding((ScrollView) rootView, editCmdFinal, editCmdInicial, editIp,
          editPorta, editPrinterName, editSaltoFinal, editSaltoInicial, lastDivider, radioButton1,
          radioButton2, radioButton3, radioButton4, radioGroup1, spinner1, txtCmdFinal,
          txtCmdInicial, txtImpressora, txtIp, txtPorta, txtSaltoFinal, txtSaltoInicial);
    }
    // The message carries the package-qualified id name, e.g.
    // "br.com.alnerel.comanda_bar_cliente:id/editIp".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break out of the labelled block, so id always holds the absent view's id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
