/*
 * Shows a dialog with one checkbox per format in ZXingScannerView.ALL_FORMATS and reports the
 * checked ones as positions in that collection. newInstance copies the caller's positions into
 * mSelectedIndices, and onCreateDialog turns them into the initial checks. Each check or uncheck
 * edits that list at once, and OK passes it to the listener while Cancel reports nothing. The
 * fragment is retained across configuration changes, so the list and listener survive, and
 * onAttach switches the listener to a new host that implements the callback interface.
 */
package com.torratra.anycodescanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FormatSelectorDialogFragment extends DialogFragment {
    /**
     * Receives the result; set by newInstance and possibly replaced in onAttach.
     */
    private FormatSelectorDialogListener mListener;
    /**
     * Positions into ALL_FORMATS, edited in place by the checkbox listener.
     */
    private ArrayList<Integer> mSelectedIndices;

    public interface FormatSelectorDialogListener {
        void onFormatsSaved(ArrayList<Integer> selectedIndices);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes
        setRetainInstance(true);
    }

    /** The retained instance is attached to each new activity, which then takes the choice. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener given to newInstance in
        // place.
        if (context instanceof FormatSelectorDialogListener) {
            mListener = (FormatSelectorDialogListener) context;
        }
    }

    public static FormatSelectorDialogFragment newInstance(FormatSelectorDialogListener listener, ArrayList<Integer> selected) {
        FormatSelectorDialogFragment fragment = new FormatSelectorDialogFragment();
        // A null list starts with nothing checked; the copy keeps dialog edits out of the caller's
        // list, so Cancel leaves that list as it was.
        ArrayList<Integer> init = (selected == null) ? new ArrayList<>() : selected;
        fragment.mSelectedIndices = new ArrayList<>(init);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both fields are set only through newInstance, so an instance created any other way
        // dismisses itself instead of building a dialog.
        if (mSelectedIndices == null || mListener == null) {
            dismiss();
            return null;
        }
        // Names of all formats
        String[] formats = new String[ZXingScannerView.ALL_FORMATS.size()];
        // Checked status of all formats
        final boolean[] checks = new boolean[ZXingScannerView.ALL_FORMATS.size()];

        // Gather data
        int i = 0;
        // i follows the iteration order of ALL_FORMATS, which is what the stored positions refer
        // to.
        for (BarcodeFormat format : ZXingScannerView.ALL_FORMATS) {
            formats[i] = format.toString();
            if (mSelectedIndices.contains(i)) {
                checks[i] = true;
            } else {
                checks[i] = false;
            }
            i++;
        }

        // Build dialog to select formats
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_formats)
                .setMultiChoiceItems(formats, checks, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            mSelectedIndices.add(which);
                        } else if (mSelectedIndices.contains(which)) {
                            // Else, if the item is already in the array, remove it
                            mSelectedIndices.remove(
                                    mSelectedIndices.indexOf(which)
                            );
                        }
                    }
                })
                // Set the action buttons
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK, so send formats back to the activity so it can update
                        if (mListener != null) {
                            // The listener gets the live list held by this fragment, not a copy.
                            mListener.onFormatsSaved(mSelectedIndices);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // doing nothing, just cancel the dialog box
                    }
                });
        return builder.create();
    }
}
