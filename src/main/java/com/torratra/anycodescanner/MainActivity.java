package com.torratra.anycodescanner;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the saved scans, newest first, and offers the format selector.
 */
public class MainActivity extends AppCompatActivity implements FormatSelectorDialogFragment.FormatSelectorDialogListener {
    private BarcodeDbHelper mDbHelper;
    private BarcodeCursorAdapter mAdapter;
    /**
     * Null until the first save from the format selector, and passed to the dialog as it is.
     */
    private ArrayList<Integer> mSelectedIndices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDbHelper = new BarcodeDbHelper(this);
        // The helper must exist before queryBarcodes runs, because the query reads through it.
        mAdapter = new BarcodeCursorAdapter(this, queryBarcodes());
        ((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
        findViewById(R.id.choose_formats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormatSelectorDialogFragment.newInstance(MainActivity.this, mSelectedIndices)
                        .show(getSupportFragmentManager(), "format_selector");
            }
        });
    }

    /** Re-queries the database and swaps the new cursor in, so the list shows it as it is now. */
    public void refreshList() {
        // Called after a row is deleted from its confirmation dialog.
        mAdapter.changeCursor(queryBarcodes());
    }

    private Cursor queryBarcodes() {
        // The adapter reads column 0 as the row id, so _id stays first.
        return mDbHelper.getReadableDatabase().query(BarcodeDbHelper.TABLE,
                new String[]{"_id", "type", "content"}, null, null, null, null, "_id DESC");
    }

    @Override
    public void onFormatsSaved(ArrayList<Integer> selectedIndices) {
        // The selection lives only in this field; after the activity is recreated it comes back
        // when the still-open dialog is saved.
        mSelectedIndices = selectedIndices;
    }
}
