/*
 * Binds the views of the alteraconta layout to typed public fields, so callers reach each widget
 * without their own lookups. Both inflate methods build the view tree and end in bind, or a caller
 * can pass an already inflated root straight to bind. bind finds every child by id, throws on the
 * first required view that is absent, and hands the found views to the private constructor, which
 * stores them as given. The root must be a ScrollView, because bind casts it to that type and
 * getRoot returns it.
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

public final class AlteracontaBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox chkDesativarConta;

  @NonNull
  public final EditText editAdiant;

  @NonNull
  public final EditText editNome;

  @NonNull
  public final EditText editTxServ;

  @NonNull
  public final EditText editWhatsapp;

  @NonNull
  public final View firstDivider;

  /**
   * Callers must null-check idConstraint and idRelative, since bind stores whatever its lookup
   * returns for them, null included.
   */
  @Nullable
  public final ConstraintLayout idConstraint;

  @Nullable
  public final RelativeLayout idRelative;

  @NonNull
  public final View lastDivider;

  @NonNull
  public final TextView textAdiant;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView txtPorcento;

  @NonNull
  public final TextView txtViewNomeMesa;

  @NonNull
  public final TextView txtViewTaxaServ;

  @NonNull
  public final TextView txtViewWhatsapp;

  private AlteracontaBinding(@NonNull ScrollView rootView, @NonNull CheckBox chkDesativarConta,
      @NonNull EditText editAdiant, @NonNull EditText editNome, @NonNull EditText editTxServ,
      @NonNull EditText editWhatsapp, @NonNull View firstDivider,
      @Nullable ConstraintLayout idConstraint, @Nullable RelativeLayout idRelative,
      @NonNull View lastDivider, @NonNull TextView textAdiant, @NonNull TextView textView1,
      @NonNull TextView txtPorcento, @NonNull TextView txtViewNomeMesa,
      @NonNull TextView txtViewTaxaServ, @NonNull TextView txtViewWhatsapp) {
    this.rootView = rootView;
    this.chkDesativarConta = chkDesativarConta;
    this.editAdiant = editAdiant;
    this.editNome = editNome;
    this.editTxServ = editTxServ;
    this.editWhatsapp = editWhatsapp;
    this.firstDivider = firstDivider;
    this.idConstraint = idConstraint;
    this.idRelative = idRelative;
    this.lastDivider = lastDivider;
    this.textAdiant = textAdiant;
    this.textView1 = textView1;
    this.txtPorcento = txtPorcento;
    this.txtViewNomeMesa = txtViewNomeMesa;
    this.txtViewTaxaServ = txtViewTaxaServ;
    this.txtViewWhatsapp = txtViewWhatsapp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so no container supplies layout params for the root; use the three-argument
   * form when the eventual parent is known.
   */
  @NonNull
  public static AlteracontaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlteracontaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the parent only supplies layout params and the returned view
    // stays the layout's own root, which bind needs for its cast; inflating with attach set to
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.alteraconta, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlteracontaBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Lookups run in field order, so when several required views are absent the error names the
    // first one checked: with both editNome and textAdiant missing, id still holds R.id.editNome
    // at the break.
    missingId: {
      id = R.id.chkDesativarConta;
      CheckBox chkDesativarConta = ViewBindings.findChildViewById(rootView, id);
      if (chkDesativarConta == null) {
        break missingId;
      }

      id = R.id.editAdiant;
      EditText editAdiant = ViewBindings.findChildViewById(rootView, id);
      if (editAdiant == null) {
        break missingId;
      }

      id = R.id.editNome;
      EditText editNome = ViewBindings.findChildViewById(rootView, id);
      if (editNome == null) {
        break missingId;
      }

      id = R.id.editTxServ;
      EditText editTxServ = ViewBindings.findChildViewById(rootView, id);
      if (editTxServ == null) {
        break missingId;
      }

      id = R.id.editWhatsapp;
      EditText editWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (editWhatsapp == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      // Optional views: may be absent in some layout variants
      ConstraintLayout idConstraint = ViewBindings.findChildViewById(rootView, R.id.id_Constraint);

      // Like the lookup above, this one passes its id directly and leaves id untouched, so an
      // absent optional view can never reach the error message.
      RelativeLayout idRelative = ViewBindings.findChildViewById(rootView, R.id.id_Relative);

      id = R.id.lastDivider;
      View lastDivider = ViewBindings.findChildViewById(rootView, id);
      if (lastDivider == null) {
        break missingId;
      }

      id = R.id.textAdiant;
      TextView textAdiant = ViewBindings.findChildViewById(rootView, id);
      if (textAdiant == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.txtPorcento;
      TextView txtPorcento = ViewBindings.findChildViewById(rootView, id);
      if (txtPorcento == null) {
        break missingId;
      }

      id = R.id.txtViewNomeMesa;
      TextView txtViewNomeMesa = ViewBindings.findChildViewById(rootView, id);
      if (txtViewNomeMesa == null) {
        break missingId;
      }

      id = R.id.txtViewTaxaServ;
      TextView txtViewTaxaServ = ViewBindings.findChildViewById(rootView, id);
      if (txtViewTaxaServ == null) {
        break missingId;
      }

      id = R.id.txtViewWhatsapp;
      TextView txtViewWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (txtViewWhatsapp == null) {
        break missingId;
      }

      // A root that is not a ScrollView makes this cast throw ClassCastException, even after every
      // child lookup has succeeded.
      return new AlteracontaBinding((ScrollView) rootView, chkDesativarConta, editAdiant, editNome,
          editTxServ, editWhatsapp, firstDivider, idConstraint, idRelative, lastDivider, textAdiant,
          textView1, txtPorcento, txtViewNomeMesa, txtViewTaxaServ, txtViewWhatsapp);
    }
    // getResourceName gives the package-qualified name, e.g.
    // "br.com.alnerel.comanda_bar_cliente:id/editNome", so the message shows which id the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // This point is reached only through a break, so id always names the required view that was
    // absent, and NullPointerException is the failure a caller sees.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
