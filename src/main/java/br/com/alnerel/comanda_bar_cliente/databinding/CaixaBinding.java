/*
 * Wraps the caixa layout, rooted in a ScrollView, in an object whose final public fields point at
 * its two buttons, seven EditText fields, seven matching TextView labels, two dividers and
 * textView1. inflate creates the view tree and forwards it to bind, and callers holding an
 * existing view can call bind directly. bind resolves every view by id in a fixed order, stops at
 * the first one that is absent, and otherwise passes all twenty references to the private
 * constructor. Nothing in the class changes after construction, so one instance stays valid for as
 * long as its view tree lives.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class CaixaBinding implements ViewBinding {
  /**
   * The top of the bound tree; getRoot returns it typed as ScrollView so callers can scroll it
   * without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnretirar;

  @NonNull
  public final EditText editServico;

  @NonNull
  public final EditText editTotal;

  @NonNull
  public final EditText editValor01;

  @NonNull
  public final EditText editValor02;

  @NonNull
  public final EditText editValor03;

  @NonNull
  public final EditText editValor04;

  @NonNull
  public final EditText editValor05;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View lastDivide;

  @NonNull
  public final TextView textServico;

  @NonNull
  public final TextView textTotal;

  @NonNull
  public final TextView textValor01;

  @NonNull
  public final TextView textValor02;

  @NonNull
  public final TextView textValor03;

  @NonNull
  public final TextView textValor04;

  @NonNull
  public final TextView textValor05;

  @NonNull
  public final TextView textView1;

  /**
   * Private so that instances come only from bind, which guarantees that every parameter has
   * already been checked against null.
   */
  private CaixaBinding(@NonNull ScrollView rootView, @NonNull Button btnCancelar,
      @NonNull Button btnretirar, @NonNull EditText editServico, @NonNull EditText editTotal,
      @NonNull EditText editValor01, @NonNull EditText editValor02, @NonNull EditText editValor03,
      @NonNull EditText editValor04, @NonNull EditText editValor05, @NonNull View firstDivider,
      @NonNull View lastDivide, @NonNull TextView textServico, @NonNull TextView textTotal,
      @NonNull TextView textValor01, @NonNull TextView textValor02, @NonNull TextView textValor03,
      @NonNull TextView textValor04, @NonNull TextView textValor05, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnretirar = btnretirar;
    this.editServico = editServico;
    this.editTotal = editTotal;
    this.editValor01 = editValor01;
    this.editValor02 = editValor02;
    this.editValor03 = editValor03;
    this.editValor04 = editValor04;
    this.editValor05 = editValor05;
    this.firstDivider = firstDivider;
    this.lastDivide = lastDivide;
    this.textServico = textServico;
    this.textTotal = textTotal;
    this.textValor01 = textValor01;
    this.textValor02 = textValor02;
    this.textValor03 = textValor03;
    this.textValor04 = textValor04;
    this.textValor05 = textValor05;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CaixaBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container; the caller adds the returned root to a parent
    // or passes it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaixaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is still passed so that the root's layout parameters can be built from it, but
    // attaching is deferred to the addView call below; attachToParent set to true with a null
    // parent therefore fails there.
    View root = inflater.inflate(R.layout.caixa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaixaBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below writes its id into the shared variable before searching, and a null
    // result jumps out of the labelled block, so the code after the block always sees the id of
    // the view that was not found.
    missingId: {
      // Lookups run in this fixed order and the first miss ends the search. For example, if both
      // editTotal and textTotal were absent, the exception would name editTotal, because it is
      // checked at the fourth step and textTotal only at the thirteenth.
      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnretirar;
      Button btnretirar = ViewBindings.findChildViewById(rootView, id);
      if (btnretirar == null) {
        break missingId;
      }

      id = R.id.editServico;
      EditText editServico = ViewBindings.findChildViewById(rootView, id);
      if (editServico == null) {
        break missingId;
      }

      id = R.id.editTotal;
      EditText editTotal = ViewBindings.findChildViewById(rootView, id);
      if (editTotal == null) {
        break missingId;
      }

      id = R.id.editValor01;
      EditText editValor01 = ViewBindings.findChildViewById(rootView, id);
      if (editValor01 == null) {
        break missingId;
      }

      id = R.id.editValor02;
      EditText editValor02 = ViewBindings.findChildViewById(rootView, id);
      if (editValor02 == null) {
        break missingId;
      }

      id = R.id.editValor03;
      EditText editValor03 = ViewBindings.findChildViewById(rootView, id);
      if (editValor03 == null) {
        break missingId;
      }

      id = R.id.editValor04;
      EditText editValor04 = ViewBindings.findChildViewById(rootView, id);
      if (editValor04 == null) {
        break missingId;
      }

      id = R.id.editValor05;
      EditText editValor05 = ViewBindings.findChildViewById(rootView, id);
      if (editValor05 == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.lastDivide;
      View lastDivide = ViewBindings.findChildViewById(rootView, id);
      if (lastDivide == null) {
        break missingId;
      }

      id = R.id.textServico;
      TextView textServico = ViewBindings.findChildViewById(rootView, id);
      if (textServico == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      id = R.id.textValor01;
      TextView textValor01 = ViewBindings.findChildViewById(rootView, id);
      if (textValor01 == null) {
        break missingId;
      }

      id = R.id.textValor02;
      TextView textValor02 = ViewBindings.findChildViewById(rootView, id);
      if (textValor02 == null) {
        break missingId;
      }

      id = R.id.textValor03;
      TextView textValor03 = ViewBindings.findChildViewById(rootView, id);
      if (textValor03 == null) {
        break missingId;
      }

      id = R.id.textValor04;
      TextView textValor04 = ViewBindings.findChildViewById(rootView, id);
      if (textValor04 == null) {
        break missingId;
      }

      id = R.id.textValor05;
      TextView textValor05 = ViewBindings.findChildViewById(rootView, id);
      if (textValor05 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; because many of them share a
      // type, such as the seven EditTexts, swapping two would compile but wire fields to the wrong
      // views.
      return new CaixaBinding((ScrollView) rootView, btnCancelar, btnretirar, editServico,
          editTotal, editValor01, editValor02, editValor03, editValor04, editValor05, firstDivider,
          lastDivide, textServico, textTotal, textValor01, textValor02, textValor03, textValor04,
          textValor05, textView1);
    }
    // The label ends here without a return, so this line runs only after a break, and the
    // exception it throws names the resource of the id left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
