// Stand-in for androidx.viewbinding.ViewBinding from androidx.databinding:viewbinding, which is not
// served to this build. Only what the generated classes in databinding/ use.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
