/*
 * Binds the content_main layout, a RelativeLayout holding a divider, an image and a list. bind
 * must find all three views below the root. inflate creates the tree and calls bind. A missing
 * view makes bind throw, naming its id.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class ContentMainBinding implements ViewBinding {
  /**
   * The RelativeLayout root, returned by getRoot; bind casts the given view to this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View firstDivider1;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ListView listView1;

  private ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull View firstDivider1,
      @NonNull ImageView imageView1, @NonNull ListView listView1) {
    this.rootView = rootView;
    this.firstDivider1 = firstDivider1;
    this.imageView1 = imageView1;
    this.listView1 = listView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root is what reaches bind; when attachToParent is
    // set, it is added with addView on the next line.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up firstDivider1, imageView1 and listView1 in that order and breaks at the first one
   * missing.
   */
  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.firstDivider1;
      View firstDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider1 == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.listView1;
      ListView listView1 = ViewBindings.findChildViewById(rootView, id);
      if (listView1 == null) {
        break missingId;
      }

      // All three fields are non-null at this point; the cast fails if the root is not a
      // RelativeLayout.
      return new ContentMainBinding((RelativeLayout) rootView, firstDivider1, imageView1,
          listView1);
    }
    // Builds a message such as Missing required view with ID:
    // br.com.alnerel.comanda_bar_cliente:id/imageView1 from the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
