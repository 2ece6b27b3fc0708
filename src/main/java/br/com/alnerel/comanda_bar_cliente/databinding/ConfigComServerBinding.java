/*
 * Gives typed access to the views of the config_com_server layout, rooted in a ScrollView,
 * covering a button, four EditText fields, a Spinner, several TextViews and dividers, plus two
 * container views that may be absent. Callers inflate through either inflate overload or hand an
 * existing root to bind. bind looks up the required views in order and throws a
 * NullPointerException naming the first missing one. The two optional containers are fetched
 * without that check and may be stored as null. Both optional fields are therefore annotated
 * @Nullable, and callers must test them before use, while every other field is guaranteed
 * non-null.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ConfigComServerBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ScrollView, matching the cast performed in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnTestarComun;

  @NonNull
  public final EditText editBuffer;

  @NonNull
  public final EditText editIP;

  @NonNull
  public final EditText editPorta;

  @NonNull
  public final EditText editTimeOut;

  @NonNull
  public final View firstDivide2;

  @NonNull
  public final View firstDivider;

  /**
   * Nullable because bind stores whatever the lookup of id_Constraint returns, including null when
   * the layout in use lacks that view.
   */
  @Nullable
  public final ConstraintLayout idConstraint;

  /**
   * Same contract as idConstraint, for the id_Relative lookup; either one, both, or neither may be
   * present.
   */
  @Nullable
  public final RelativeLayout idRelative;

  @NonNull
  public final Spinner spinner1;

  @NonNull
  public final TextView textUrlServer;

  @NonNull
  public final TextView textUrlSrvJava;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textViewTitUrl;

  /**
   * Private, so bind is the only way to build an instance; it passes the two optional containers
   * through unchecked and all other views only after a null test.
   */
  private ConfigComServerBinding(@NonNull ScrollView rootView, @NonNull Button btnTestarComun,
      @NonNull EditText editBuffer, @NonNull EditText editIP, @NonNull EditText editPorta,
      @NonNull EditText editTimeOut, @NonNull View firstDivide2, @NonNull View firstDivider,
      @Nullable ConstraintLayout idConstraint, @Nullable RelativeLayout idRelative,
      @NonNull Spinner spinner1, @NonNull TextView textUrlServer, @NonNull TextView textUrlSrvJava,
      @NonNull TextView textView1, @NonNull TextView textView11, @NonNull TextView textView12,
      @NonNull TextView textView13, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView textViewTitUrl) {
    this.rootView = rootView;
    this.btnTestarComun = btnTestarComun;
    this.editBuffer = editBuffer;
    this.editIP = editIP;
    this.editPorta = editPorta;
    this.editTimeOut = editTimeOut;
    this.firstDivide2 = firstDivide2;
    this.firstDivider = firstDivider;
    this.idConstraint = idConstraint;
    this.idRelative = idRelative;
    this.spinner1 = spinner1;
    this.textUrlServer = textUrlServer;
    this.textUrlSrvJava = textUrlSrvJava;
    this.textView1 = textView1;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textViewTitUrl = textViewTitUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigComServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attaching; the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigComServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so the method returns the root instead of the
    // parent. attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.config_com_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigComServerBinding bind(@NonNull View rootView) {
    int id;
    // A break from any required lookup exits this block with id holding that lookup's id; the
    // optional lookups never touch id, so a later failure is still reported under its own name.
    missingId: {
      id = R.id.btnTestarComun;
      Button btnTestarComun = ViewBindings.findChildViewById(rootView, id);
      if (btnTestarComun == null) {
        break missingId;
      }

      id = R.id.editBuffer;
      EditText editBuffer = ViewBindings.findChildViewById(rootView, id);
      if (editBuffer == null) {
        break missingId;
      }

      id = R.id.editIP;
      EditText editIP = ViewBindings.findChildViewById(rootView, id);
      if (editIP == null) {
        break missingId;
      }

      id = R.id.editPorta;
      EditText editPorta = ViewBindings.findChildViewById(rootView, id);
      if (editPorta == null) {
        break missingId;
      }

      id = R.id.editTimeOut;
      EditText editTimeOut = ViewBindings.findChildViewById(rootView, id);
      if (editTimeOut == null) {
        break missingId;
      }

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

      // Optional views: present only in some layout variants
      ConstraintLayout idConstraint = ViewBindings.findChildViewById(rootView, R.id.id_Constraint);

      // This lookup, like the one above, passes its resource id directly instead of storing it in
      // id. Its absence therefore never reaches the error path, and the field ends up null rather
      // than aborting the bind.
      RelativeLayout idRelative = ViewBindings.findChildViewById(rootView, R.id.id_Relative);

      // Required checks resume here. If spinner1 were the first missing view, id would hold
      // R.id.spinner1 and the message would name it, not either of the optional containers.
      id = R.id.spinner1;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.textUrlServer;
      TextView textUrlServer = ViewBindings.findChildViewById(rootView, id);
      if (textUrlServer == null) {
        break missingId;
      }

      id = R.id.textUrlSrvJava;
      TextView textUrlSrvJava = ViewBindings.findChildViewById(rootView, id);
      if (textUrlSrvJava == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textViewTitUrl;
      TextView textViewTitUrl = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitUrl == null) {
        break missingId;
      }

      // The constructor accepts the two optional values even when they are null, while every other
      // argument has passed its check above; the cast requires the root to be a ScrollView.
      return new ConfigComServerBinding((ScrollView) rootView, btnTestarComun, editBuffer, editIP,
          editPorta, editTimeOut, firstDivide2, firstDivider, idConstraint, idRelative, spinner1,
          textUrlServer, textUrlSrvJava, textView1, textView11, textView12, textView13, textView7,
          textView8, textViewTitUrl);
    }
    // Runs only after a break, naming the resource of the required id that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
