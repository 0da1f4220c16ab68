/*
 * Classifies a scan's text by its scanner format and the platform's address, web and phone
 * patterns, and carries out each list-row action by starting an intent, filling the clipboard or
 * deleting from the database. bare() strips one leading mailto: or tel: scheme, so classification
 * and the email, dial and contact actions all work on the address or number itself. Deletion waits
 * for a confirmation dialog, writes the table directly, then asks MainActivity to query again when
 * it is the context.
 */
package com.torratra.anycodescanner.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;

import com.torratra.anycodescanner.BarcodeDbHelper;
import com.torratra.anycodescanner.MainActivity;
import com.torratra.anycodescanner.R;

/**
 * Tells what a scanned text holds and runs the list row's actions on it.
 */
public class BarcodeUtils {

    /** The text without a mailto: or tel: scheme. */
    private static String bare(String text) {
        return text.replaceFirst("(?i)^(mailto|tel):", "");
    }

    private static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(bare(text)).matches();
    }

    /**
     * Returns "product" for retail product formats, else "email", "url", "phone" or "text" by the
     * text. Email goes before url, because the web address pattern also matches user@host.
     */
    public static String IdentifyTipeOfContent(String format, String text) {
        // A retail format decides the type whatever the text: "5901234123457" is "product" as
        // EAN_13, but as QR_CODE it falls through and matches the phone pattern.
        switch (format) {
            case "EAN_8":
            case "EAN_13":
            case "UPC_A":
            case "UPC_E":
                return "product";
        }
        if (isEmail(text)) return "email";
        if (Patterns.WEB_URL.matcher(text).matches()) return "url";
        // The scheme is stripped first, so "tel:+34612345678" still matches the phone pattern.
        if (Patterns.PHONE.matcher(bare(text)).matches()) return "phone";
        return "text";
    }

    public static void optionCopyToClipboard(Context context, String text, String type) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the type string, so copying a url row labels the clip "url".
        clipboard.setPrimaryClip(ClipData.newPlainText(type, text));
    }

    public static void optionSearchOnGoogle(Context context, String text) {
        // Uri.encode percent-escapes the query, so "example.com/a" is sent as q=example.com%2Fa.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/search?q=" + Uri.encode(text))));
    }

    public static void optionShare(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null title gives the system chooser with no heading; the send intent travels inside it
        // as EXTRA_INTENT.
        context.startActivity(Intent.createChooser(send, null));
    }

    public static void optionOpenUrl(Context context, String text) {
        String url = text.contains("://") ? text : "http://" + text;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void optionCallNumber(Context context, String text) {
        // ACTION_DIAL only fills the dialler; the bare number becomes the URI's scheme-specific
        // part.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", bare(text), null)));
    }

    public static void optionSendEmail(Context context, String text) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", bare(text), null)));
    }

    public static void optionAddContact(Context context, String text) {
        // Text matching the address pattern is put under EMAIL; any other text is put under PHONE.
        Intent insert = new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(isEmail(text) ? ContactsContract.Intents.Insert.EMAIL : ContactsContract.Intents.Insert.PHONE, bare(text));
        context.startActivity(insert);
    }

    /** Asks before deleting the row; OK deletes it and has MainActivity list the rows again. */
    public static void optionDeleteShowDeleteConfirmationDialog(final Context context, final String id) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.delete_confirmation)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A helper is opened just for this delete and closed right after, apart
                        // from any helper the activity holds.
                        BarcodeDbHelper helper = new BarcodeDbHelper(context);
                        // The id is passed as a bound argument to the ? placeholder, not joined
                        // into the SQL.
                        helper.getWritableDatabase().delete(BarcodeDbHelper.TABLE, "_id = ?", new String[]{id});
                        helper.close();
                        // Only a MainActivity context re-queries; with any other context the row
                        // leaves the database but no list is refreshed.
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).refreshList();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_button, null)
                .show();
    }
}
