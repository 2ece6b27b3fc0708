/*
 * Gives typed access to the views of the contas layout: a search field, a list, a label and two
 * dividers under a LinearLayout root. All five views are required. inflate builds the view tree
 * and hands it to bind. bind either returns a binding with every field set or throws, naming the
 * first missing id.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ContasBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts it to LinearLayout, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View firstDivider1;

  @NonNull
  public final View firstDivider2;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final ListView listView1;

  @NonNull
  public final TextView textView1;

  private ContasBinding(@NonNull LinearLayout rootView, @NonNull View firstDivider1,
      @NonNull View firstDivider2, @NonNull EditText inputSearch, @NonNull ListView listView1,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.firstDivider1 = firstDivider1;
    this.firstDivider2 = firstDivider2;
    this.inputSearch = inputSearch;
    this.listView1 = listView1;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; passing false keeps the returned view as the
    // inflated root, which is what bind expects.
    View root = inflater.inflate(R.layout.contas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view; there are no optional lookups in this layout, so each null result ends the
   * block.
   */
  @NonNull
  public static ContasBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Checked first, so when several views are missing the error names firstDivider1 before the
      // others.
      id = R.id.firstDivider1;
      View firstDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider1 == null) {
        break missingId;
      }

      id = R.id.firstDivider2;
      View firstDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider2 == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.listView1;
      ListView listView1 = ViewBindings.findChildViewById(rootView, id);
      if (listView1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null values.
      return new ContasBinding((LinearLayout) rootView, firstDivider1, firstDivider2, inputSearch,
          listView1, textView1);
    }
    // Resolves the last id tried into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
