package br.com.alnerel.comanda_bar_cliente;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Yes/No confirmation box. The host Activity is the listener and tells its dialogs apart by its
 * own fields; it calls dismiss() inside the callbacks. Back key or touch outside counts as No.
 */
public class GeneralDialogFragment extends DialogFragment {

    public interface OnDialogFragmentClickListener {
        void onOkClicked(GeneralDialogFragment dialog);
        void onCancelClicked(GeneralDialogFragment dialog);
    }

    private OnDialogFragmentClickListener listener;

    public static GeneralDialogFragment newInstance(String title, String message) {
        GeneralDialogFragment dialog = new GeneralDialogFragment();
        // Kept in the arguments so the texts survive the fragment being re-created.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OnDialogFragmentClickListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(R.string.btnsim, (dialog, id) -> listener.onOkClicked(this))
                .setNegativeButton(R.string.btnnao, (dialog, id) -> listener.onCancelClicked(this))
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancelClicked(this);
    }
}
