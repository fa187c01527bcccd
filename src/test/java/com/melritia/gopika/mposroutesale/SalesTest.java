/*
 * Robolectric tests that drive the app's sales order, sales invoice and sales return screens the
 * way a salesman would. Each test logs in, reaches an entry screen through SalesmanHome's menus,
 * and picks a party and items through the screen's dialogs. It then saves, optionally uploads to
 * the static StubServer, and checks three things: the voucher fields the server received, the rows
 * left in the app database through Gloabal's connections, and the report or preview screen that
 * follows. The helpers all act on the main looper's latest dialog and on the intents each screen
 * starts. ShadowPdfDocument stands in for PdfDocument so a shared invoice file holds the text
 * drawn on its pages.
 */
package com.melritia.gopika.mposroutesale;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.activity.SalesmanHome;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** Sales orders, sales invoices and sales returns, from SalesmanHome's menus to the data server. */
public class SalesTest extends AppTest {

    /** Clicks the row of the list whose view textId shows text. */
    private static void clickRow(ListView list, int textId, String text) {
        // Under Robolectric the ListView has no child views until populateItems lays them out, so
        // without it getChildCount is zero and every search fails.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only an exact match of the whole text counts, and the first matching row wins.
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                // Idling the main looper runs the work the click posts, so a dialog it opens is
                // already the latest one when the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing row fails the test here instead of leaving the caller on a stale dialog.
        fail("no row showing " + text);
    }

    /** Opens homeButton's menu screen from SalesmanHome, then the screen of the menu's menuButton. */
    private static Activity open(SalesmanHome home, int homeButton, int menuButton) throws Exception {
        home.findViewById(homeButton).performClick();
        // The menu screen is reached by following the intent SalesmanHome starts, and the entry
        // screen by following the one the menu starts.
        Activity menu = follow(waitForStart(home));
        menu.findViewById(menuButton).performClick();
        return follow(waitForStart(menu));
    }

    /**
     * Picks the party from the party dialog (unless null), then adds each item id from the item
     * list dialog with its quantity and discount typed in the quantity dialog.
     */
    private static void enter(Activity entry, String party, String... itemQtyDisc) {
        // A null party skips the party dialog, for screens opened from a party's own menu that
        // already carry it.
        if (party != null) {
            entry.findViewById(R.id.button3).performClick();
            clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView2), R.id.txtName, party);
        }
        // The varargs are read three at a time as item id, quantity and discount, so a length that
        // is not a multiple of three throws on the missing slot; an empty discount is typed as it
        // stands.
        for (int i = 0; i < itemQtyDisc.length; i += 3) {
            entry.findViewById(R.id.button4).performClick();
            // After a party pick the item list dialog is the latest dialog, so the lookup never
            // reaches the closed party list.
            clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView3), R.id.textView28, itemQtyDisc[i]);
            // Clicking an item row opens the quantity dialog, which is now the latest.
            Dialog qty = ShadowDialog.getLatestDialog();
            ((EditText) qty.findViewById(R.id.editText44)).setText(itemQtyDisc[i + 1]);
            ((EditText) qty.findViewById(R.id.editText6)).setText(itemQtyDisc[i + 2]);
            qty.findViewById(R.id.button10).performClick();
        }
    }

    /**
     * Returns the first cell of the first row, so queries here select one value such as a count,
     * an id or a status.
     */
    private static String sql(String query) {
        return Gloabal.dbConnection.GetData(query)[0][0];
    }

    /**
     * Scanning from the end makes the most recent upload of the type win when earlier tests left
     * others; null means none arrived.
     */
    private static StubServer.Voucher lastVoucher(String type) {
        List<StubServer.Voucher> all = server.vouchers();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).type.equals(type)) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void salesOrderIsEnteredAndUploaded() throws Exception {
        SalesmanHome home = login("admin", "admin123");
        // A fixed prefix makes the shown number predictable: number 7 is shown as SO/0007.
        Gloabal.mDatabase.execSQL("Update AppSettings set SalesOrderPrefix='SO/'");
        // The number is read before the screen opens, because saving moves it on by one, as the
        // last check shows.
        int number = Integer.parseInt(sql("Select SONumber From SalesOrderNo Where CompanyId=1"));
        Activity entry = open(home, R.id.SOButton, R.id.btnMenu1);
        assertEquals(String.format("SO/%04d", number), ((TextView) entry.findViewById(R.id.txtOno)).getText().toString());

        // Adding an item before a party is picked is refused with a dialog.
        entry.findViewById(R.id.button4).performClick();
        assertEquals("Please select the party", dialogMessage());
        // Saving with no lines is refused with a toast, and the save button must stay enabled so
        // the order can still be saved later.
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Please Enter Items", toast());
        assertTrue(entry.findViewById(R.id.button5).isEnabled());

        enter(entry, "Sree Stores", "1", "10", "5");
        entry.findViewById(R.id.button4).performClick();
        // Item 2 is added by hand so a zero quantity can be tried before the real one.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.listView3), R.id.textView28, "2");
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.editText44)).setText("0");
        qty.findViewById(R.id.button10).performClick();
        // A zero quantity keeps the dialog open; the second confirm with 20 closes it.
        assertTrue(qty.isShowing());
        ((EditText) qty.findViewById(R.id.editText44)).setText("20");
        qty.findViewById(R.id.button10).performClick();

        entry.findViewById(R.id.button5).performClick();
        assertEquals("Sales Order Created. Do You want to Upload it now?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the upload", () -> "Sales Order Uploaded Successfully.".equals(toast()));

        StubServer.Voucher v = lastVoucher("salesorder");
        assertEquals(String.valueOf(number), v.fields.get("SALESID"));
        assertEquals(String.format("SO/%04d", number), v.fields.get("SALESNO"));
        assertEquals("Sree Stores", v.fields.get("PARTY"));
        // The lines come to 902.50 (10 at 95, less 5% or 47.50) and 400.00 (20 at 20); adding two
        // tax ledgers of 58.56 and rounding gives 1420.
        assertEquals("1420.0", v.fields.get("ORDERVALUE"));
        assertEquals(2, v.list("ITEMS").size());
        assertEquals("47.5", v.list("ITEMS").get(0).get("DISCV"));
        // 58.56 is 2.5% of 902.50 (22.56) plus 9% of 400.00 (36.00).
        assertEquals("58.56", v.list("LEDGERS").get(0).get("AMT"));
        // Status 1 marks the order as uploaded.
        assertEquals("1", sql("Select OrderStatus From SalesOrderMaster Where SalesID=" + number));
        assertEquals(String.valueOf(number + 1), sql("Select SONumber From SalesOrderNo Where CompanyId=1"));
        // After the upload the entry screen opens the order report, whose first row is the new
        // order.
        ListView report = follow(waitForStart(entry)).findViewById(R.id.listView4);
        shadowOf(report).populateItems();
        assertEquals(String.format("SO/%04d", number), ((TextView) report.getChildAt(0).findViewById(R.id.txtsono)).getText().toString());
    }

    /** What the entry screen shows under its lines: the item total, then each ledger row and the bill total. */
    private static String totals(Activity entry) {
        // textView23 holds the item total, and the addTax container holds the ledger rows.
        StringBuilder shown = new StringBuilder(((TextView) entry.findViewById(R.id.textView23)).getText());
        ViewGroup ledgers = entry.findViewById(R.id.addTax);
        for (int i = 0; i < ledgers.getChildCount(); i++) {
            // Ledger views come in threes (a name and two amounts), so a bar precedes each group,
            // giving text such as "342.00 | CGST 0.00 8.55 | ...".
            shown.append(i % 3 == 0 ? " | " : " ").append(((TextView) ledgers.getChildAt(i)).getText().toString().trim());
        }
        return shown.toString();
    }

    /**
     * An order and an invoice whose items were kept for the party on leaving the screen: picking
     * the party again brings them back, and Clear All empties them and their totals.
     */
    @Test
    public void clearAllEmptiesTheTotalsOfKeptOrderAndInvoiceItems() throws Exception {
        SalesmanHome home = login("admin", "admin123");
        // The same steps run once for the sales order screen and once for the sales invoice
        // screen.
        for (int menu : new int[]{R.id.SOButton, R.id.SalesButton}) {
            Activity entry = open(home, menu, R.id.btnMenu1);
            enter(entry, "Sree Stores", "1", "4", "10");
            // Leaving with unsaved lines asks whether to keep them, and yes keeps them for the
            // party.
            entry.onBackPressed();
            assertEquals("Do You want to Save Item?", dialogMessage());
            pressDialogButton(AlertDialog.BUTTON_POSITIVE);

            entry = open(home, menu, R.id.btnMenu1);
            // Picking only the party brings the kept line back, so no items are passed.
            enter(entry, "Sree Stores");
            // The screen's class name is used as the assertion message, telling which pass of the
            // loop failed.
            String screen = entry.getClass().getSimpleName();
            // Item 1 at 4 units of 95, less 10%, is 342.00; 2.5% CGST and SGST add 8.55 each,
            // giving 359.10, which rounds off by -0.10 to 359.00.
            assertEquals(screen, "342.00 | CGST 0.00 8.55 | SGST 0.00 8.55 | CESS 0.00 0.00 | Round Off 0.00 -0.10 | Total 359.00", totals(entry));
            // Clear All shows only when lines are present.
            assertEquals(View.VISIBLE, entry.findViewById(R.id.btnCLearAll).getVisibility());
            entry.findViewById(R.id.btnCLearAll).performClick();
            assertEquals("Are you sure want to clear all Items?", dialogMessage());
            pressDialogButton(AlertDialog.BUTTON_POSITIVE);
            // Every total and ledger amount falls back to zero once the lines are gone.
            assertEquals(screen, "0.00 | CGST 0.00 0.00 | SGST 0.00 0.00 | CESS 0.00 0.00 | Round Off 0.00 0.00 | Total 0.00", totals(entry));
        }
    }

    /** Opens the party's CustomerListMenu through SalesmanHome's customer list. */
    private static Activity customerMenu(SalesmanHome home, String party) throws Exception {
        home.findViewById(R.id.CustomerList).performClick();
        Activity parties = follow(waitForStart(home));
        // The party is found by name in the customer list, and its row opens that party's menu.
        clickRow(parties.findViewById(R.id.listView2), R.id.txtName, party);
        return follow(waitForStart(parties));
    }

    /**
     * The party's voucher from CustomerListMenu, saved without upload (its next screen is after);
     * then opened from the pending list (CHECKTYPE 1) and its second line changed to 4, which
     * replaces its vchType rows in LedgerStatement and leaves another voucher type's alone, uploaded
     * from the pending list, and opened read-only (CHECKTYPE 3) from the report.
     */
    private static void editUploadAndView(int homeButton, int customerButton, String after, String type, String idSql,
                                          String statusSql, String uploaded, String vchType) throws Exception {
        SalesmanHome home = login("admin", "admin123");
        Activity customer = customerMenu(home, "Chennai Foods");
        customer.findViewById(customerButton).performClick();
        Activity entry = follow(waitForStart(customer));
        // The party comes from the customer menu, so none is picked; two lines are added with no
        // discount.
        enter(entry, null, "1", "5", "", "3", "2", "");
        entry.findViewById(R.id.button5).performClick();
        // Declining the upload leaves the voucher pending and moves to the screen named by after.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(waitForStart(entry).getComponent().getClassName().endsWith(after));
        // The newest voucher has the highest id, which is the one just saved.
        String id = sql(idSql);
        // Status 0 marks a voucher not yet uploaded; after the upload it becomes 1.
        assertEquals("0", sql(statusSql + id));
        // The voucher's ledger rows, and a row of the other voucher type that bears the same number.
        String ledgerRows = "Select count(*) From LedgerStatement Where VchID=" + id + " and VchType=";
        // Saving must already have posted ledger rows for the voucher, so the count taken here is
        // not zero.
        String posted = sql(ledgerRows + "'" + vchType + "'");
        assertFalse("0".equals(posted));
        String other = vchType.equals("Sales") ? "Sales Return" : "Sales";
        // A row of the other voucher type with the same VchID checks that rewriting one voucher's
        // rows leaves another type's alone.
        Gloabal.mDatabase.execSQL("Insert into LedgerStatement values(?,?,date('now'),?,'Cash',100,'Chennai Foods',100,1)",
                new Object[]{id, id, other});

        // btnMenu3 opens the pending list, where the voucher's row is found by its id.
        Activity pending = open(home, homeButton, R.id.btnMenu3);
        clickRow(pending.findViewById(R.id.listView4), R.id.textView47, id);
        Activity edit = follow(waitForStart(pending));
        ListView lines = edit.findViewById(R.id.listView);
        shadowOf(lines).populateItems();
        // The second line (position 1) is opened to change its quantity.
        lines.performItemClick(lines.getChildAt(1), 1, 1);
        Dialog qty = ShadowDialog.getLatestDialog();
        ((EditText) qty.findViewById(R.id.editText44)).setText("4");
        qty.findViewById(R.id.button10).performClick();
        edit.findViewById(R.id.button5).performClick();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Waiting for the next screen makes sure the edit has been saved before the ledger is
        // counted.
        waitForStart(edit);
        // An unchanged count shows the edit replaced the voucher's ledger rows instead of adding
        // to them.
        assertEquals(posted, sql(ledgerRows + "'" + vchType + "'"));
        assertEquals("1", sql(ledgerRows + "'" + other + "'"));

        // button14 on the pending list uploads the pending vouchers.
        open(home, homeButton, R.id.btnMenu3).findViewById(R.id.button14).performClick();
        waitFor("the upload", () -> uploaded.equals(toast()));
        StubServer.Voucher v = lastVoucher(type);
        // The voucher's id is the first value in the fields map's order, whatever its key is for
        // this type.
        assertEquals(id, v.fields.values().iterator().next());
        assertEquals("Chennai Foods", v.fields.get("PARTY"));
        assertEquals("4", v.list("ITEMS").get(1).get("QTY"));
        assertEquals("1", sql(statusSql + id));

        // btnMenu2 opens the report, where the voucher opens read-only and the save button is
        // disabled.
        Activity report = open(home, homeButton, R.id.btnMenu2);
        clickRow(report.findViewById(R.id.listView4), R.id.textView47, id);
        Activity view = follow(waitForStart(report));
        assertEquals("Chennai Foods", ((TextView) view.findViewById(R.id.textView20)).getText().toString());
        assertFalse(view.findViewById(R.id.button5).isEnabled());
    }

    @Test
    public void salesOrderForAPartyIsEditedThenUploadedFromPendingAndViewed() throws Exception {
        // Sales orders also post their ledger rows under the Sales voucher type.
        editUploadAndView(R.id.SOButton, R.id.SOButton, "SalesOrderReport", "salesorder", "Select Max(SalesID) From SalesOrderMaster",
                "Select OrderStatus From SalesOrderMaster Where SalesID=", "Sales Order Uploaded Successfully.", "Sales");
    }

    @Test
    public void salesInvoiceForAPartyIsEditedThenUploadedFromPendingAndViewed() throws Exception {
        editUploadAndView(R.id.SalesButton, R.id.SalesButton, "PrintPreviewActivity", "sales", "Select Max(SalesID) From SalesMaster",
                "Select OrderStatus From SalesMaster Where SalesID=", "Sales Uploaded Successfully.", "Sales");
    }

    @Test
    public void salesReturnForAPartyIsEditedThenUploadedFromPendingAndViewed() throws Exception {
        // The customer menu's PurchaseButton opens the sales return screen.
        editUploadAndView(R.id.SalesRetButton, R.id.PurchaseButton, "SalesReturnReport", "salesreturn", "Select Max(ReturnID) From SalesReturnMaster",
                "Select Status From SalesReturnMaster Where ReturnID=", "Sales Return Uploaded Successfully.", "Sales Return");
    }

    @Test
    public void salesReturnIsEnteredAndUploaded() throws Exception {
        SalesmanHome home = login("admin", "admin123");
        // Number 12 with this prefix is shown as SR-0012.
        Gloabal.mDatabase.execSQL("Update AppSettings set SalesReturnPrefix='SR-'");
        int number = Integer.parseInt(sql("Select SRNumber From SalesReturnNo Where CompanyId=1"));
        Activity entry = open(home, R.id.SalesRetButton, R.id.btnMenu1);
        assertEquals(String.format("SR-%04d", number), ((TextView) entry.findViewById(R.id.txtOno)).getText().toString());
        entry.findViewById(R.id.button4).performClick();
        assertEquals("Please select the party", dialogMessage());

        // Item 2 takes 3 units at 5% off, and item 1 one unit with the discount left empty.
        enter(entry, "Sree Stores", "2", "3", "5", "1", "1", "");
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Sales Return Created. Do You want to Upload it now?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the upload", () -> "Sales Return Uploaded Successfully.".equals(toast()));

        StubServer.Voucher v = lastVoucher("salesreturn");
        assertEquals(String.valueOf(number), v.fields.get("RETURNID"));
        assertEquals(String.format("SR-%04d", number), v.fields.get("RETNO"));
        assertEquals("167.0", v.fields.get("VALUE"));
        // DISCV 3 is 5% of 60, the gross of 3 units at 20.
        assertEquals("3", v.list("ITEMS").get(0).get("DISCV"));
        assertEquals("7.51", v.list("LEDGERS").get(0).get("AMT"));
        assertEquals("1", sql("Select Status From SalesReturnMaster Where ReturnID=" + number));
        assertEquals(String.valueOf(number + 1), sql("Select SRNumber From SalesReturnNo Where CompanyId=1"));
        ListView report = follow(waitForStart(entry)).findViewById(R.id.listView4);
        shadowOf(report).populateItems();
        assertEquals(String.format("SR-%04d", number), ((TextView) report.getChildAt(0).findViewById(R.id.txtsono)).getText().toString());
    }

    /**
     * The PDF shadow is registered only for this test, since sharing builds a PdfDocument.
     */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void salesInvoiceIsEnteredUploadedAndSharedAsPdf() throws Exception {
        SalesmanHome home = login("admin", "admin123");
        // INV carries no separator, so number 7 is shown as INV0007.
        Gloabal.mDatabase.execSQL("Update AppSettings set SalesPrefix='INV'");
        int number = Integer.parseInt(sql("Select SNumber From SalesNo Where CompanyId=1"));
        Activity entry = open(home, R.id.SalesButton, R.id.btnMenu1);
        assertEquals(String.format("INV%04d", number), ((TextView) entry.findViewById(R.id.txtOno)).getText().toString());
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Please Enter Items", toast());

        enter(entry, "Sree Stores", "1", "4", "10", "3", "6", "");
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Sales Created. Do You want to Upload it now?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the upload", () -> "Sales Uploaded Successfully.".equals(toast()));

        StubServer.Voucher v = lastVoucher("sales");
        assertEquals(String.valueOf(number), v.fields.get("SALESID"));
        assertEquals(String.format("INV%04d", number), v.fields.get("SALESNO"));
        // Lines of 342.00 and 240.00 (6 at 40) make 582.00; CGST and SGST of 42.15 each and CESS
        // of 28.80 bring it to 695.10, and rounding by -0.10 gives 695.
        assertEquals("695.0", v.fields.get("ORDERVALUE"));
        assertEquals("38", v.list("ITEMS").get(0).get("DISCV"));
        // The third ledger is CESS: 12% of 240.00 is 28.80.
        assertEquals("28.8", v.list("LEDGERS").get(2).get("AMT"));
        assertEquals("1", sql("Select OrderStatus From SalesMaster Where SalesID=" + number));
        assertEquals(String.valueOf(number + 1), sql("Select SNumber From SalesNo Where CompanyId=1"));

        // The company has a UPI id, a phone and a mobile number, as the CompanyMaster sync brings them.
        Gloabal.mDatabase.execSQL("Update CompanyMaster set isUPID=1, pa='demotraders@bank', pn='Demo Traders', cu='inr',"
                + " Phone='0484-2345678', Mobile='9847012345' Where ID=1");
        // With the upload done the entry screen opens the print preview.
        Activity preview = follow(waitForStart(entry));
        String text = ((TextView) preview.findViewById(R.id.textPrieview)).getText().toString();
        assertTrue(text, text.contains("Party : Sree Stores") && text.contains(String.format("INV%04d", number)) && text.contains("695.00"));
        // The phone and mobile appear joined with no separator, and exactly once; splitting with
        // limit -1 keeps trailing empty parts, so the part count less one is the number of
        // occurrences.
        assertEquals(text, 1, text.split("0484-23456789847012345", -1).length - 1);
        // As on a device, the public Documents folder lies under the FileProvider's external-path root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        preview.findViewById(R.id.btnShare).performClick();
        Intent chooser = waitForStart(preview);
        // The share click can start other intents first, so starts are skipped until the chooser
        // appears.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = waitForStart(preview);
        }
        // The file's URI is the EXTRA_STREAM of the send intent wrapped inside the chooser.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.melritia.gopika.mposroutesale.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // The FileProvider URI's last segment is the file name in the ShareInvoice folder.
        File pdf = new File(Environment.getExternalStoragePublicDirectory("Documents/MPOS/ShareInvoice"), uri.getLastPathSegment());
        String drawn = new String(Files.readAllBytes(pdf.toPath()), UTF_8);
        // The canvas description records each drawn bitmap with its size, so a 98 by 98 entry
        // shows the payment QR code was drawn.
        assertTrue(drawn, drawn.contains("Sree Stores") && drawn.contains("695.00") && drawn.contains("Scan Qr for Payment")
                && drawn.contains("Bitmap (98 x 98)"));

        // 46 lines, each of its own HSN: estimated at 4 pages, the lines end on page 2. The totals are drawn once.
        for (int i = 0; i < 44; i++) {
            Gloabal.mDatabase.execSQL("Insert into SalesDetails Select * From SalesDetails Where OrderID=? Limit 1", new Object[]{number});
        }
        // rowid differs on every row, so each line gets its own HSN and its own row in the HSN
        // summary.
        Gloabal.mDatabase.execSQL("Update SalesDetails Set HSN=rowid Where OrderID=?", new Object[]{number});
        preview.findViewById(R.id.btnShare).performClick();
        // A do-while is used because the previous chooser has already been consumed, so at least
        // one new start must be read.
        do {
            chooser = waitForStart(preview);
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        drawn = new String(Files.readAllBytes(new File(pdf.getParentFile(), uri.getLastPathSegment()).toPath()), UTF_8);
        // Sub Total appearing once shows the totals block is drawn a single time across the pages.
        assertEquals(drawn, 1, drawn.split("Sub Total", -1).length - 1);
    }

    /** A device whose language writes decimals with a comma, as German does: the sale is saved with its lines and tax amounts. */
    @Test
    public void salesInvoiceIsSavedOnADeviceWithDecimalCommas() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is changed for the whole JVM, so the finally block must restore it or
        // later tests would inherit comma decimals.
        Locale.setDefault(Locale.GERMANY);
        try {
            SalesmanHome home = login("admin", "admin123");
            int number = Integer.parseInt(sql("Select SNumber From SalesNo Where CompanyId=1"));
            Activity entry = open(home, R.id.SalesButton, R.id.btnMenu1);
            enter(entry, "Sree Stores", "1", "4", "10", "3", "6", "");
            // Both lines must be listed, which fails if a comma-decimal quantity or rate is not
            // read back.
            assertEquals(2, ((ListView) entry.findViewById(R.id.listView)).getAdapter().getCount());
            entry.findViewById(R.id.button5).performClick();
            assertEquals("Sales Created. Do You want to Upload it now?", dialogMessage());
            pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
            // SQLite's printf always writes a dot, so the stored value is checked apart from the
            // device's locale.
            assertEquals("695.00", sql("Select printf('%.2f', OrderValue) From SalesMaster Where SalesID=" + number));
            assertEquals("342.00 240.00", sql("Select group_concat(printf('%.2f', total), ' ') From SalesDetails Where OrderID=" + number));
            // The amounts are concatenated as stored, so they must be plain dot decimals: CGST and
            // SGST of 42.15 are 8.55 plus 14% of 240.00.
            assertEquals("CGST=42.15 SGST=42.15 CESS=28.80 Round Off=-0.10", sql("Select group_concat(Ledger||'='||Amount, ' ') From SalesLedgerDetails Where OrderID=" + number));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Robolectric has no PDF writer: this one writes what CreatePDF draws on each page. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * One instance serves one document, so text from every page of that document builds up
         * here until writeTo.
         */
        private final StringBuilder drawn = new StringBuilder();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // A real Canvas over a page-sized bitmap lets ShadowCanvas record what CreatePDF draws
            // on the page.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            // Page's constructor is not public, so it is called by reflection with the canvas and
            // page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, canvas),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            ShadowCanvas canvas = Shadow.extract(page.getCanvas());
            // Each page adds the canvas description (the drawn bitmaps among it), then each drawn
            // text on its own line.
            drawn.append(canvas.getDescription()).append('\n');
            for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                drawn.append(canvas.getDrawnTextEvent(i).text).append('\n');
            }
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // The shared file receives the recorded text as UTF-8, which the test reads back with
            // the same charset.
            out.write(drawn.toString().getBytes(UTF_8));
        }

        /**
         * Nothing is held open, so closing does nothing.
         */
        @Implementation
        protected void close() {
        }
    }
}
