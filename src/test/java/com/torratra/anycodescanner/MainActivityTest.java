/*
 * Runs MainActivity under Robolectric on a database seeded with three QR_CODE rows, then checks
 * the list, the content classifier, row expansion, the intent or clipboard result of each row
 * action, deletion and the format selector dialog. The rows are inserted before the activity is
 * built, so its first query already sees them. After every click the main looper is advanced, so
 * animations, dialogs and posted work finish before the assertions. Analytics clicks are counted
 * from log entries tagged FirebaseAnalytics.
 */
package com.torratra.anycodescanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.torratra.anycodescanner.utils.BarcodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // Lottie tasks run at once on the calling thread, so a row's animation composition is
        // loaded by the time listsSavedScans checks it.
        LottieTask.EXECUTOR = Runnable::run;
        // Newest first: the email, then the phone, then the url row.
        insert("QR_CODE", "example.com/a");
        insert("QR_CODE", "tel:+34 612 345 678");
        insert("QR_CODE", "mailto:me@example.com");
        // setup() takes the activity through create, start and resume, so the list is attached and
        // its rows are laid out.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list);
        idle();
    }

    private static void insert(String type, String content) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("content", content);
        // Each insert opens its own helper on the application context, which reaches the same
        // barcodes.db the activity opens.
        new BarcodeDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(BarcodeDbHelper.TABLE, null, values);
    }

    private static void idle() {
        // Two seconds outlasts the expand, collapse and colour animators, whose durations are left
        // at the default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View click(int row, int id) {
        // The row is a child position in the list; with no scrolling, 0 is the newest row.
        View view = list.getChildAt(row).findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private Intent started() {
        // getNextStartedActivity removes what it returns, so each call yields the next intent in
        // start order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsSavedScans() {
        assertEquals(3, list.getChildCount());
        assertEquals("mailto:me@example.com", text(0, R.id.text));
        // The summary joins the format and the classified type with " - ".
        assertEquals("QR_CODE - email", text(0, R.id.summary));
        assertEquals("QR_CODE - phone", text(1, R.id.summary));
        assertEquals("example.com/a", text(2, R.id.text));
        assertEquals("QR_CODE - url", text(2, R.id.summary));
        assertNotNull(((LottieAnimationView) list.getChildAt(2).findViewById(R.id.image)).getComposition());
        // The list rebinds a row into a view it has used for another: only the url's own button shows.
        View reused = list.getAdapter().getView(2, list.getChildAt(1), list);
        assertEquals(View.GONE, reused.findViewById(R.id.item_option_call).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.item_option_browse_url).getVisibility());
    }

    @Test
    public void identifiesContentType() {
        assertEquals("product", BarcodeUtils.IdentifyTipeOfContent("EAN_13", "5901234123457"));
        // The same digits under QR_CODE are not a retail format, so the text decides and matches
        // the phone pattern.
        assertEquals("phone", BarcodeUtils.IdentifyTipeOfContent("QR_CODE", "5901234123457"));
        assertEquals("phone", BarcodeUtils.IdentifyTipeOfContent("QR_CODE", "tel:+34612345678"));
        assertEquals("email", BarcodeUtils.IdentifyTipeOfContent("QR_CODE", "me@example.com"));
        assertEquals("email", BarcodeUtils.IdentifyTipeOfContent("QR_CODE", "MAILTO:me@example.com"));
        assertEquals("url", BarcodeUtils.IdentifyTipeOfContent("QR_CODE", "https://example.com/x?y=1"));
        assertEquals("url", BarcodeUtils.IdentifyTipeOfContent("CODE_128", "www.example.com"));
        assertEquals("text", BarcodeUtils.IdentifyTipeOfContent("QR_CODE", "hello world"));
    }

    @Test
    public void tappingRowTogglesOptions() {
        View options = list.getChildAt(0).findViewById(R.id.option_listContainer);
        click(0, R.id.parent_item_container);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Expanding fades the row to list_selected; collapsing fades it back to white.
        assertEquals(activity.getColor(R.color.list_selected), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        click(0, R.id.parent_item_container);
        assertEquals(View.GONE, options.getVisibility());
        assertEquals(activity.getColor(R.color.white), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void rowActionsStartTheirIntentsAndLogClicks() {
        click(2, R.id.item_option_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("url", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertEquals(activity.getString(R.string.texto_copiado), ShadowToast.getTextOfLatestToast());

        click(2, R.id.item_option_search);
        // The slash in the content is sent percent-escaped in the query.
        assertEquals("https://www.google.com/search?q=example.com%2Fa", started().getDataString());
        click(2, R.id.item_option_share);
        // The started intent is the chooser; the share intent sits inside it.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("example.com/a", share.getStringExtra(Intent.EXTRA_TEXT));
        click(2, R.id.item_option_browse_url);
        assertEquals("http://example.com/a", started().getDataString());

        click(1, R.id.item_option_call);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel: scheme was stripped before the number was put in the dial URI.
        assertEquals("+34 612 345 678", dial.getData().getSchemeSpecificPart());
        click(1, R.id.item_option_add_contact);
        assertEquals("+34 612 345 678", started().getStringExtra(ContactsContract.Intents.Insert.PHONE));

        click(0, R.id.item_option_send_email);
        Intent email = started();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("me@example.com", email.getData().getSchemeSpecificPart());
        click(0, R.id.item_option_add_contact);
        assertEquals("me@example.com", started().getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        // Eight option clicks, each logging one event, in order from the copy to the last
        // add-contact; the first message names the copy option.
        assertEquals(8, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("optionCopy"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        click(0, R.id.item_option_delete);
        // Cancel closes the dialog without touching the table, so all three rows stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, list.getChildCount());

        click(0, R.id.item_option_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getChildCount());
        // Counting the table checks that the row left the database, not only the list.
        assertEquals(2, DatabaseUtils.queryNumEntries(new BarcodeDbHelper(activity).getReadableDatabase(), BarcodeDbHelper.TABLE));
    }

    @Test
    public void formatSelectorKeepsTheSavedSelection() {
        AlertDialog dialog = openFormats();
        // One item for each ZXing format, in ALL_FORMATS order and labelled by toString.
        assertEquals(ZXingScannerView.ALL_FORMATS.size(), dialog.getListView().getCount());
        assertEquals(ZXingScannerView.ALL_FORMATS.get(3).toString(), dialog.getListView().getItemAtPosition(3));
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(3);
        // OK hands the picks, items 0 and 3, to the activity as the saved selection.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        dialog = openFormats();
        assertTrue(dialog.getListView().isItemChecked(0) && dialog.getListView().isItemChecked(3));
        shadowOf(dialog).clickOnItem(1);
        shadowOf(dialog).clickOnItem(3);
        // Cancel drops the change to items 1 and 3, so the next opening still shows 0 and 3.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        dialog = openFormats();
        assertTrue(dialog.getListView().isItemChecked(0) && dialog.getListView().isItemChecked(3));
        assertFalse(dialog.getListView().isItemChecked(1));

        // Rotated while open, the dialog hands its selection to the new activity.
        shadowOf(dialog).clickOnItem(5);
        // recreate() destroys and rebuilds the activity as a rotation does; the open dialog
        // fragment is restored with item 5 still picked.
        activity = controller.recreate().get();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(openFormats().getListView().isItemChecked(5));
    }

    /**
     * Clicks the format button and returns the newest dialog, which that click opened.
     */
    private AlertDialog openFormats() {
        activity.findViewById(R.id.choose_formats).performClick();
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
