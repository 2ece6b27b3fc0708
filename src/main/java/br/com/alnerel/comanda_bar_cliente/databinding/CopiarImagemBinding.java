/*
 * Binds the copiar_imagem layout, which holds a URL field, a spinner, a progress bar, cancel, copy
 * and download buttons, and message labels inside a ScrollView. Every view is required, so bind
 * has no optional lookups. inflate creates the tree and passes it to bind. bind creates the object
 * only when all eleven views are found and otherwise throws with the first missing id.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class CopiarImagemBinding implements ViewBinding {
  /**
   * The ScrollView root, set once in the constructor and returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final EditText editurl;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner spinner1;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView txtUrl;

  /**
   * Private; each argument has already been checked for null by bind, so callers can use every
   * field without a null test.
   */
  private CopiarImagemBinding(@NonNull ScrollView rootView, @NonNull Button btnCancel,
      @NonNull Button btnCopy, @NonNull Button btnDownload, @NonNull EditText editurl,
      @NonNull View firstDivider, @NonNull ProgressBar progressBar, @NonNull Spinner spinner1,
      @NonNull TextView textMsg, @NonNull TextView textView1, @NonNull TextView textView2,
      @NonNull TextView txtUrl) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCopy = btnCopy;
    this.btnDownload = btnDownload;
    this.editurl = editurl;
    this.firstDivider = firstDivider;
    this.progressBar = progressBar;
    this.spinner1 = spinner1;
    this.textMsg = textMsg;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.txtUrl = txtUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent; the caller must add getRoot to a container or set it as
   * content itself.
   */
  @NonNull
  public static CopiarImagemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopiarImagemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the returned view is the inflated root, not the parent, so bind searches
    // the right tree; attaching happens afterwards when requested.
    View root = inflater.inflate(R.layout.copiar_imagem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an existing tree as well as a freshly inflated one, but only views below rootView are
   * matched.
   */
  @NonNull
  public static CopiarImagemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Ids are tried in field order starting with btnCancel; if btnCopy and txtUrl were both
      // absent, only btnCopy would be named in the error.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.editurl;
      EditText editurl = ViewBindings.findChildViewById(rootView, id);
      if (editurl == null) {
        break missingId;
      }

      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinner1;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.textMsg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.txtUrl;
      TextView txtUrl = ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires a ScrollView root.
      return new CopiarImagemBinding((ScrollView) rootView, btnCancel, btnCopy, btnDownload, editurl,
          firstDivider, progressBar, spinner1, textMsg, textView1, textView2, txtUrl);
    }
    // The id names the first required view that was not found, and getResourceName gives its full
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
