/*
 * Binds the config_acesso layout, a ScrollView that contains fourteen CheckBox views, an EditText,
 * two dividers and a TextView, to typed public fields. inflate builds the tree and hands its root
 * to bind. bind queries each id in turn, and the first miss turns into a NullPointerException
 * naming that resource. The private constructor receives only views that were found, so code that
 * reads the fields never needs a null check. Callers read and set the checkbox states through
 * these fields, and the binding itself keeps no state beyond the references.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ConfigAcessoBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The checkbox fields, parameters and lookups run in string order, 1, 10 to 13, then 2 to 9, not
   * in numeric order, so checkBox10 is the second constructor argument rather than the tenth.
   */
  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox10;

  @NonNull
  public final CheckBox checkBox11;

  @NonNull
  public final CheckBox checkBox12;

  @NonNull
  public final CheckBox checkBox13;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final CheckBox checkBox3;

  @NonNull
  public final CheckBox checkBox4;

  @NonNull
  public final CheckBox checkBox5;

  @NonNull
  public final CheckBox checkBox6;

  @NonNull
  public final CheckBox checkBox7;

  @NonNull
  public final CheckBox checkBox8;

  @NonNull
  public final CheckBox checkBox9;

  @NonNull
  public final CheckBox chkVisivel;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View lastDivider;

  @NonNull
  public final TextView textView11;

  /**
   * The parameter order must match both the argument list in bind and the lookups. Most arguments
   * are CheckBox, so if two were swapped the compiler would not catch it.
   */
  private ConfigAcessoBinding(@NonNull ScrollView rootView, @NonNull CheckBox checkBox1,
      @NonNull CheckBox checkBox10, @NonNull CheckBox checkBox11, @NonNull CheckBox checkBox12,
      @NonNull CheckBox checkBox13, @NonNull CheckBox checkBox2, @NonNull CheckBox checkBox3,
      @NonNull CheckBox checkBox4, @NonNull CheckBox checkBox5, @NonNull CheckBox checkBox6,
      @NonNull CheckBox checkBox7, @NonNull CheckBox checkBox8, @NonNull CheckBox checkBox9,
      @NonNull CheckBox chkVisivel, @NonNull EditText editPassword, @NonNull View firstDivider,
      @NonNull View lastDivider, @NonNull TextView textView11) {
    this.rootView = rootView;
    this.checkBox1 = checkBox1;
    this.checkBox10 = checkBox10;
    this.checkBox11 = checkBox11;
    this.checkBox12 = checkBox12;
    this.checkBox13 = checkBox13;
    this.checkBox2 = checkBox2;
    this.checkBox3 = checkBox3;
    this.checkBox4 = checkBox4;
    this.checkBox5 = checkBox5;
    this.checkBox6 = checkBox6;
    this.checkBox7 = checkBox7;
    this.checkBox8 = checkBox8;
    this.checkBox9 = checkBox9;
    this.chkVisivel = chkVisivel;
    this.editPassword = editPassword;
    this.firstDivider = firstDivider;
    this.lastDivider = lastDivider;
    this.textView11 = textView11;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigAcessoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root carries no layout parameters from a container
    // until the caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigAcessoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached so that the method returns the new root rather than
    // the parent. If attachToParent is true, the addView below attaches it, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.config_acesso, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigAcessoBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the single exit for failures: a null lookup breaks out, skipping the
    // return, and leaves the failing id in id.
    missingId: {
      // Every id is assigned to id before its lookup so that the error message can name it. A new
      // view added here must follow the same assign-then-check pattern, or a miss would be
      // reported under the previous view's name.
      id = R.id.checkBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      // Checked second because of the string ordering, so a layout missing both checkBox10 and
      // checkBox2 reports checkBox10.
      id = R.id.checkBox10;
      CheckBox checkBox10 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox10 == null) {
        break missingId;
      }

      id = R.id.checkBox11;
      CheckBox checkBox11 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox11 == null) {
        break missingId;
      }

      id = R.id.checkBox12;
      CheckBox checkBox12 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox12 == null) {
        break missingId;
      }

      id = R.id.checkBox13;
      CheckBox checkBox13 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox13 == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.checkBox3;
      CheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox3 == null) {
        break missingId;
      }

      id = R.id.checkBox4;
      CheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox4 == null) {
        break missingId;
      }

      id = R.id.checkBox5;
      CheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox5 == null) {
        break missingId;
      }

      id = R.id.checkBox6;
      CheckBox checkBox6 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox6 == null) {
        break missingId;
      }

      id = R.id.checkBox7;
      CheckBox checkBox7 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox7 == null) {
        break missingId;
      }

      id = R.id.checkBox8;
      CheckBox checkBox8 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox8 == null) {
        break missingId;
      }

      id = R.id.checkBox9;
      CheckBox checkBox9 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox9 == null) {
        break missingId;
      }

      id = R.id.chkVisivel;
      CheckBox chkVisivel = ViewBindings.findChildViewById(rootView, id);
      if (chkVisivel == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.lastDivider;
      View lastDivider = ViewBindings.findChildViewById(rootView, id);
      if (lastDivider == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast requires the bound view to be a
      // ScrollView; binding any other view type throws ClassCastException.
      return new ConfigAcessoBinding((ScrollView) rootView, checkBox1, checkBox10, checkBox11,
          checkBox12, checkBox13, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6, checkBox7,
          checkBox8, checkBox9, chkVisivel, editPassword, firstDivider, lastDivider, textView11);
    }
    // getResourceName gives the full resource name of the failing id, which then goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
