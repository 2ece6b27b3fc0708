/*
 * Holds typed references to the views of the cadastros_com_filtro layout, whose top view is a
 * CoordinatorLayout. Both inflate overloads build the view tree and then pass its root to bind,
 * and bind also serves callers that already have an inflated view. bind looks up each child by id
 * and hands the found views to the private constructor. The result exposes final public fields, so
 * a caller gets an instance once and then uses fab, inputSearch, listView1 and the others
 * directly, with getRoot giving the view to show.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CadastrosComFiltroBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose return type narrows ViewBinding's View to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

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

  private CadastrosComFiltroBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull View firstDivider1,
      @NonNull View firstDivider2, @NonNull EditText inputSearch, @NonNull ListView listView1,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.fab = fab;
    this.firstDivider1 = firstDivider1;
    this.firstDivider2 = firstDivider2;
    this.inputSearch = inputSearch;
    this.listView1 = listView1;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CadastrosComFiltroBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must place the returned root in a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CadastrosComFiltroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so that inflate returns the new root rather than the
    // parent; the addView below does the attaching instead, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.cadastros_com_filtro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CadastrosComFiltroBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id just
    // searched, so the error path after the block knows which view was absent; success leaves
    // through the return inside.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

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

      // The cast assumes the root is a CoordinatorLayout; binding a view of any other type throws
      // ClassCastException after all six lookups have passed.
      return new CadastrosComFiltroBinding((CoordinatorLayout) rootView, fab, firstDivider1,
          firstDivider2, inputSearch, listView1, textView1);
    }
    // Reached only through a break; getResourceName turns the failing numeric id into its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
