/*
 * Binds the backup_db layout: a LinearLayout root holding one required button and one required
 * status text view. inflate builds R.layout.backup_db and passes it to bind, which resolves both
 * ids in order, builds the binding when both exist, and otherwise throws with the resource name of
 * the first missing id.
 */
package br.com.alnerel.comanda_bar_cliente.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.alnerel.comanda_bar_cliente.R;

public final class BackupDbBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button backupButton;

    @NonNull
    public final TextView statusTextView;

    private BackupDbBinding(@NonNull LinearLayout rootView, @NonNull Button backupButton,
            @NonNull TextView statusTextView) {
        this.rootView = rootView;
        this.backupButton = backupButton;
        this.statusTextView = statusTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BackupDbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null because addView is called on it after the
     * inflater returns the detached root.
     */
    @NonNull
    public static BackupDbBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.backup_db, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout holding both ids. A missing child raises
     * NullPointerException, and a root of another type raises ClassCastException at the cast.
     */
    @NonNull
    public static BackupDbBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // id holds backupButton's id while that button is searched, so if the button is missing,
        // the message names it and statusTextView is never looked up.
        missingId: {
            id = R.id.backupButton;
            Button backupButton = ViewBindings.findChildViewById(rootView, id);
            if (backupButton == null) {
                break missingId;
            }

            id = R.id.statusTextView;
            TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
            if (statusTextView == null) {
                break missingId;
            }

            return new BackupDbBinding((LinearLayout) rootView, backupButton, statusTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
