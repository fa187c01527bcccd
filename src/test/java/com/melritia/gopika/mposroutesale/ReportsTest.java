/*
 * Drives the app's report, party, item and settings screens under Robolectric, opening each screen
 * through the button, row or menu a user would touch and checking what it shows, stores or starts.
 * Every test begins with login, seeds rows straight into the app database through
 * Gloabal.mDatabase, then walks from screen to screen with the helpers here. press clicks and
 * returns the started intent, open and follow turn that intent into the next activity, row and
 * clickRow find list rows by their text, and sql reads back the first cell of a query. setUpDevice
 * runs before each test so that file sharing and backups resolve against that test's own storage.
 * App features are switched by rewriting Registration.AppPermission as JSON before the screen that
 * reads them opens.
 */
package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.Request;
import com.melritia.gopika.mposroutesale.activity.CustomerListMenu;
import com.melritia.gopika.mposroutesale.activity.GroupWiseItem;
import com.melritia.gopika.mposroutesale.activity.ImageViewActivity;
import com.melritia.gopika.mposroutesale.activity.MainActivity;
import com.melritia.gopika.mposroutesale.activity.ReportMenus;
import com.melritia.gopika.mposroutesale.activity.SalesmanHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Reports, parties and item lists, each opened from where a person opens it. */
public class ReportsTest extends AppTest {

    /**
     * The home screen asks for these permissions when they are missing; granted, it starts
     * nothing. The public folders (Documents) lie in external storage, as on a device; each test
     * has its own, so FileProvider's cached roots from an earlier test are dropped.
     */
    @Before
    public void setUpDevice() throws ReflectiveOperationException {
        // Granting all four permissions up front keeps the home screen from raising its permission
        // request, which would otherwise sit over the screens these tests click through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pointing the public directory at the external storage root puts Documents under the same
        // tree that the share URIs are mapped back onto in the summary and settings tests.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static map inside FileProvider, so reflection is the only way to
        // reach it; get(null) reads the static value without an instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Returns the first column of the first row as text, or null when the query matches nothing,
     * so assertions can compare one stored value directly, including a concatenated value such as
     * Mob||'|'||Status.
     */
    private static String sql(String query) {
        // GetData hands back rows as a two-dimensional String array, so rows.length is the row
        // count.
        String[][] rows = Gloabal.dbConnection.GetData(query);
        return rows.length == 0 ? null : rows[0][0];
    }

    /**
     * Reads the current text of any TextView subclass by id, which also covers EditText fields and
     * buttons that show text.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the screen and returns the intent of the screen it starts. */
    private static Intent press(Activity screen, int id) {
        // The click must run before waitForStart so the intent it fires is the one picked up.
        screen.findViewById(id).performClick();
        return waitForStart(screen);
    }

    /**
     * Chains press and follow, so a caller gets the new activity itself rather than the intent
     * that would start it.
     */
    private static Activity open(Activity screen, int id) throws ClassNotFoundException {
        return follow(press(screen, id));
    }

    /** The list row whose view `id` shows the text. */
    private static View row(ListView list, int id, String text) {
        // A ListView under Robolectric has no child views until it is laid out; populateItems
        // builds them so getChildCount and getChildAt below see every adapter row.
        shadowOf(list).populateItems();
        // Rows are matched by exact text in the given child view; rows lacking that view are
        // skipped instead of throwing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the return after it is never reached; it only satisfies the compiler.
        fail("no row showing " + text);
        return null;
    }

    /**
     * Clicks a row the way a touch does, so the list's OnItemClickListener receives the row view,
     * its adapter position and its item id.
     */
    private static void clickRow(ListView list, int id, String text) {
        View row = row(list, id, text);
        // getPositionForView converts the visible child back to its adapter position, which
        // performItemClick needs along with the matching item id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Turns on the app features and syncs the masters again from the synchronisation menu. */
    private static void syncWith(SalesmanHome home, String features, int button) throws ClassNotFoundException {
        // The update has no WHERE clause, so every Registration row gets the same feature JSON;
        // passing "{}" turns all listed features off.
        Gloabal.mDatabase.execSQL("Update Registration set AppPermission=?", new Object[]{features});
        Activity sync = open(home, R.id.Sync);
        // Clearing earlier toasts keeps a stale completion message from satisfying the wait before
        // this sync has run.
        ShadowToast.reset();
        sync.findViewById(button).performClick();
        // The sync button first asks for confirmation; the positive button starts the download.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Only the exact completion message ends the wait, so a failed sync keeps waiting until
        // waitFor gives up.
        waitFor("the sync", () -> "Synchronisation Completed Successfully".equals(toast()));
    }

    @Test
    public void customerHubOpensThePartysEntryScreensAndReports() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        Activity parties = open(home, R.id.CustomerList);
        clickRow(parties.findViewById(R.id.listView2), R.id.txtName, "Sree Stores");
        Activity hub = follow(waitForStart(parties));
        assertEquals("Sree Stores", text(hub, R.id.txtParty));
        String[] entries = {"SOButton:SalesOrderEntry", "SalesButton:SalesEntry", "PurchaseButton:SalesReturnEntry",
                "RecButton:ReceiptEntry", "PayButton:PaymentEntry"};
        String[] reports = {"ViewSalesOrder:SalesOrderReport", "ViewSales:SalesReport", "ViewPurchase:SalesReturnReport",
                "ViewReceipt:ReceiptReport", "ViewPayment:PaymentReport"};
        for (String[] buttons : new String[][]{entries, reports}) {
            for (String button : buttons) {
                String[] b = button.split(":");
                // Button ids are resolved by their resource name at runtime, so each pair in the
                // tables lists a layout id name and the simple class name of the screen it must
                // start.
                Intent started = press(hub, hub.getResources().getIdentifier(b[0], "id", hub.getPackageName()));
                assertTrue(started.getComponent().getClassName().endsWith("." + b[1]));
                // Every screen, entry or report, gets the party's id as the string extra ID; the
                // party chosen in the list is party 1.
                assertEquals("1", started.getStringExtra("ID"));
                // buttons == entries compares array references to tell which pass of the outer
                // loop is running: entry screens expect CHECKTYPE 2, report screens expect 0,
                // which is also the default when the extra is absent.
                assertEquals(buttons == entries ? 2 : 0, started.getIntExtra("CHECKTYPE", 0));
            }
        }
        // Following the sales order button shows that the entry screen really opens with the
        // chosen party's name filled in.
        Activity order = follow(press(hub, R.id.SOButton));
        assertEquals("Sree Stores", text(order, R.id.textView20));
        // No outstanding synced yet: the details screen is not opened.
        hub.findViewById(R.id.OutStanding).performClick();
        assertEquals("Outstanding Details Not Available", toast());
    }

    @Test
    public void ledgerOutstandingDownloadsAndShowsAPartysBills() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        ReportMenus menus = (ReportMenus) open(home, R.id.Reports);
        // Nothing stored on the device yet.
        menus.findViewById(R.id.LedOut).performClick();
        // The negative answer means use the stored rows, of which there are none yet, so only the
        // toast appears.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Outstanding Details Not Available", toast());

        menus.findViewById(R.id.LedOut).performClick();
        // The positive answer downloads the outstanding bills before the list screen starts; two
        // parties have bills.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Activity outstanding = follow(waitForStart(menus));
        ListView list = outstanding.findViewById(R.id.listView2);
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, R.id.textView60, "Sree Stores");
        Activity details = follow(waitForStart(outstanding));
        assertEquals("Sree Stores", text(details, R.id.textView65));
        // The details list is backed by a cursor, so its rows can be checked column by column;
        // column 2 holds the bill number of the first bill.
        Cursor bills = ((CursorAdapter) ((ListView) details.findViewById(R.id.listView5)).getAdapter()).getCursor();
        assertEquals(2, bills.getCount());
        bills.moveToFirst();
        assertEquals("S-101", bills.getString(2));

        // Later, from the rows stored on the device, and from the customer hub.
        menus.findViewById(R.id.LedOut).performClick();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // With bills now stored, the negative answer opens the outstanding list straight from the
        // device rows.
        assertTrue(waitForStart(menus).getComponent().getClassName().endsWith(".OutstandingMaster"));
        // The hub is started directly with PARTYID so its Outstanding button can be checked once
        // bills exist on the device.
        Activity hub = start(CustomerListMenu.class, new Intent().putExtra("PARTYID", "1"));
        Intent hubDetails = press(hub, R.id.OutStanding);
        assertTrue(hubDetails.getComponent().getClassName().endsWith(".LedgerOuststandingDetails"));
        // The details screen is keyed by the party name in its ID extra, not by the party id.
        assertEquals("Sree Stores", hubDetails.getStringExtra("ID"));
    }

    @Test
    public void ledgerStatementOfAPartyForADateRange() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // Two sales of this device, as the entry screens post them: ten days ago and today.
        Gloabal.mDatabase.execSQL("Insert into LedgerStatement values(1,'1',datetime('now','localtime','-10 days'),'Sales','Sales 5%',500,'Sree Stores',500,1)");
        // The rows are placed ten days ago and today, so the default date range splits them: the
        // 500 sale before the From date becomes the opening balance, the 300 sale inside the range
        // is the current total, and 500 + 300 = 800 closes.
        Gloabal.mDatabase.execSQL("Insert into LedgerStatement values(2,'2',datetime('now','localtime'),'Sales','Sales 5%',300,'Sree Stores',300,1)");
        Activity menus = open(home, R.id.Reports);
        Activity ledgers = open(menus, R.id.LedStatement);
        clickRow(ledgers.findViewById(R.id.listView2), R.id.txtName, "Sree Stores");
        Activity statement = follow(waitForStart(ledgers));
        assertEquals("500.00", text(statement, R.id.txtOpeningDr));
        assertEquals("300.00", text(statement, R.id.txtCurrentDr));
        assertEquals("800.00", text(statement, R.id.txtClosingDr));
        // Moving the From date 30 days back brings both sales inside the range: nothing before it
        // gives an opening of "0", and the current total becomes 500 + 300 = 800.00 with two rows
        // listed.
        pickDate(statement, R.id.txtFromDate, 30);
        assertEquals("0", text(statement, R.id.txtOpeningDr));
        assertEquals("800.00", text(statement, R.id.txtCurrentDr));
        assertEquals(2, ((ListView) statement.findViewById(R.id.listView5)).getAdapter().getCount());
    }

    @Test
    public void dateWiseTotalsOfSalesAndReceipts() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // Rows are written under the logged-in app user, since the reports only count documents of
        // that user.
        String user = sql("Select AppUser From AppSettings");
        // Each triple is id, days ago and amount; the same values seed a sale and a receipt, so
        // both reports must give the same totals.
        for (Object[] sale : new Object[][]{{1, 0, 100}, {2, 5, 250}, {3, 40, 999}}) {
            Gloabal.mDatabase.execSQL("Insert into SalesMaster(SalesID,SalesNo,PartyID,Party,ODate,OrderValue,UserID,CompanyId) values(?,?,1,'Sree Stores',datetime('now','localtime',?),?,?,1)",
                    new Object[]{sale[0], sale[0], "-" + sale[1] + " days", sale[2], user});
            Gloabal.mDatabase.execSQL("Insert into ReceiptMaster(RecID,RecNo,PartyID,Party,RDate,RecAmount,UserID,CompanyId) values(?,?,1,'Sree Stores',datetime('now','localtime',?),?,?,1)",
                    new Object[]{sale[0], sale[0], "-" + sale[1] + " days", sale[2], user});
        }
        Activity sales = open(home, R.id.DailySales);
        // The default range covers only today, so only the 100 sale made 0 days ago counts.
        assertEquals("1", text(sales, R.id.txtTotalSales));
        assertEquals("100", text(sales, R.id.txtTotalSalesAmount));
        // With From 10 days back, the sales of 0 and 5 days ago count: 2 sales, 100 + 250 = 350;
        // the 999 sale of 40 days ago stays outside.
        pickDate(sales, R.id.txtfromdate, 10);
        assertEquals("2", text(sales, R.id.txtTotalSales));
        assertEquals("350", text(sales, R.id.txtTotalSalesAmount));
        // No printer set up on this device.
        sales.findViewById(R.id.btnPrint).performClick();
        assertEquals("Printer Disabled", toast());

        // The receipts report opens from the reports menu rather than from home, and reads the
        // same totals views.
        Activity receipts = open(open(home, R.id.Reports), R.id.DailyReceipts);
        pickDate(receipts, R.id.txtfromdate, 10);
        assertEquals("2", text(receipts, R.id.txtTotalSales));
        assertEquals("350", text(receipts, R.id.txtTotalSalesAmount));
    }

    @Test
    public void salesReportsFindAPartyByPartOfItsNameAndKeepTheSearchWhenTheDatesChange() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        String user = sql("Select AppUser From AppSettings");
        // A sale, a sales order and a sales return of today for each of two parties.
        for (String table : new String[]{"SalesMaster(SalesID,SalesNo,PartyID,Party,ODate,OrderValue,UserID,CompanyId)",
                "SalesOrderMaster(SalesID,SalesNo,PartyID,Party,ODate,OrderValue,UserID,CompanyId)",
                "SalesReturnMaster(ReturnID,RetNo,PartyID,Party,Date,VALUE,UserID,CompanyId)"}) {
            for (Object[] doc : new Object[][]{{1, "Sree Stores", 100}, {2, "Anna Bakery", 250}}) {
                // Each document gets "V-" plus its id as its number and the same id as its party
                // id, today's date and the logged-in user.
                Gloabal.mDatabase.execSQL("Insert into " + table + " values(?,?,?,?,datetime('now','localtime'),?,?,1)",
                        new Object[]{doc[0], "V-" + doc[0], doc[0], doc[1], doc[2], user});
            }
        }
        // Each menu's second button opens that document type's report, which shares the search
        // field and totals views.
        for (int menu : new int[]{R.id.SalesButton, R.id.SOButton, R.id.SalesRetButton}) {
            Activity report = open(open(home, menu), R.id.btnMenu2);
            ((EditText) report.findViewById(R.id.editText16)).setText("Stores");
            // Typing part of a party name narrows each report to that party's one document: one
            // row, count 1, total 100.
            shows(report, 1, "1", "100");
            // A wider From date keeps the search.
            pickDate(report, R.id.txtFromDate, 10);
            shows(report, 1, "1", "100");
        }
    }

    /** The report's list rows and the count and total under it. */
    private static void shows(Activity report, int rows, String count, String total) {
        // All three reports use the same list and totals ids, which is why one helper checks them.
        assertEquals(rows, ((ListView) report.findViewById(R.id.listView4)).getAdapter().getCount());
        assertEquals(count, text(report, R.id.txtCount));
        assertEquals(total, text(report, R.id.txtTotal));
    }

    @Test
    public void newPartyIsOfferedInTheSalesOrderEntry() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        Activity create = open(home, R.id.btnCreateParty);
        // Saving with no name is rejected before any duplicate check.
        create.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Enter Party Name", toast());
        ((EditText) create.findViewById(R.id.edtParty)).setText("Sree Stores");
        create.findViewById(R.id.btnSave).performClick();
        // A name already in the party master is refused.
        assertEquals("Party Already Exists", toast());
        ((EditText) create.findViewById(R.id.edtParty)).setText("Vijaya Traders");
        ((EditText) create.findViewById(R.id.edtMobile)).setText("9847055555");
        create.findViewById(R.id.btnSave).performClick();
        // The screen finishes only after the upload ends, so waiting on isFinishing waits for the
        // server call.
        waitFor("the party uploaded", create::isFinishing);
        // Status 1 on the new party row shows the upload was recorded along with the mobile
        // number.
        assertEquals("9847055555|1", sql("Select Mob||'|'||Status From NewPartyMaster Where Party='Vijaya Traders' and CompanyId=1"));
        // Syncing the ledger masters with no features turned on is enough to bring the uploaded
        // party into PartyMaster.
        syncWith(home, "{}", R.id.SyncLedger);
        assertEquals("9847055555", sql("Select Mob From PartyMaster Where Party='Vijaya Traders' and CompanyId=1"));

        Activity entry = open(open(home, R.id.SOButton), R.id.btnMenu1);
        // This button opens a party picker dialog in the entry screen; its list is read from the
        // latest dialog.
        entry.findViewById(R.id.button3).performClick();
        ListView parties = ShadowDialog.getLatestDialog().findViewById(R.id.listView2);
        clickRow(parties, R.id.txtName, "Vijaya Traders");
        // Choosing the new party from the picker fills the entry's party field, proving the synced
        // party is offered.
        assertEquals("Vijaya Traders", text(entry, R.id.textView20));
    }

    @Test
    public void stockItemListSearchAndItemImage() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // The itemImage feature enables the long press that opens an item's picture.
        Gloabal.mDatabase.execSQL("Update Registration set AppPermission='{\"itemImage\":1}'");
        Activity items = open(open(home, R.id.Reports), R.id.ItemList);
        ListView list = items.findViewById(R.id.listView3);
        // Three stock items are listed before any search.
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) items.findViewById(R.id.txtItemSearch)).setText("BS1");
        // The search filters as the text changes, leaving a single item.
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, R.id.textView16, "Biscuit 100g");
        // The listener is called directly with position 0 and item id 2, the id the image screen
        // then looks up.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 2);
        Activity image = follow(waitForStart(items));
        assertEquals("Biscuit 100g", text(image, R.id.tvItemName));
        // -1 means the drawable was not built from a resource, so an image was downloaded and
        // shown.
        assertEquals(-1, shownImage(image));
        // An item the server holds no image for keeps the placeholder.
        Activity none = start(ImageViewActivity.class, new Intent().putExtra("itemID", "99"));
        // For item id 99 the request ends on the app's default image resource.
        assertEquals(R.drawable.defaultimage, shownImage(none));
    }

    /** Waits for the image request to end; returns the resource shown, -1 for a downloaded one. */
    private static int shownImage(Activity screen) {
        ImageView view = screen.findViewById(R.id.ImagItemView);
        // The Glide request is kept in the view's tag under Glide's own tag id, which is how the
        // helper finds it to wait on.
        Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        waitFor("the item image", () -> !request.isRunning());
        // Robolectric records the resource a drawable was made from and reports -1 when it came
        // from anywhere else.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void groupWiseItemPicksAnItemOfAGroup() throws Exception {
        // The groupwise feature and an item sync are needed so the picker has groups and items to
        // show.
        syncWith(login("ravi", "ravi123"), "{\"groupwise\":1}", R.id.SyncItem);
        // SelectedItems already holds item 2, so picking that item triggers the duplicate
        // question; PrevGrp empty starts at the group list.
        Intent intent = new Intent().putExtra("PrevGrp", "").putExtra("From", "SalesOrder").putExtra("PriceList", "Retail")
                .putExtra("SelectedItems", new ArrayList<>(List.of(2))).putExtra("SelectedItemPos", 0);
        Activity picker = start(GroupWiseItem.class, intent);
        ListView list = picker.findViewById(R.id.lstgrp);
        // Clicking a group replaces the list's rows with that group's items, so the item is
        // clicked in the same list.
        clickRow(list, R.id.txtgrp, "Snacks");
        // The biscuit is already on the order: the picker asks first.
        clickRow(list, R.id.txtgrp, "Biscuit 100g");
        assertEquals("Item Already Found,Do you want to Add Again ?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Answering no keeps the picker open with no result.
        assertTrue(!picker.isFinishing());
        clickRow(list, R.id.txtgrp, "Biscuit 100g");
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Answering yes returns result code 2 with the item id and the group it came from, so the
        // caller can reopen the picker there.
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("ID"));
        assertEquals("Snacks", shadowOf(picker).getResultIntent().getStringExtra("PrevGrp"));
        // Reopened at the group it returned; in All mode, back leaves the picker on the all-items list.
        Activity again = start(GroupWiseItem.class, intent.putExtra("PrevGrp", shadowOf(picker).getResultIntent().getStringExtra("PrevGrp")));
        again.findViewById(R.id.rbAI).performClick();
        // After the All option, back both switches the list to every item and finishes the picker,
        // as the two checks below show.
        again.onBackPressed();
        row(again.findViewById(R.id.lstgrp), R.id.txtgrp, "Tea Powder 250g");
        assertTrue(again.isFinishing());
    }

    @Test
    public void weekSwitchingPicksTheRouteThePartyListShows() throws Exception {
        // The LG feature shows the week switch; the ledger sync brings the routes and their
        // parties.
        syncWith(login("ravi", "ravi123"), "{\"LG\":1}", R.id.SyncLedger);
        // A fresh home screen is started because visibility of the switch is decided when the
        // screen is built, after the feature was set.
        SalesmanHome home = start(SalesmanHome.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.SwitchWeek).getVisibility());
        Activity week = open(home, R.id.SwitchWeek);
        clickRow(week.findViewById(R.id.lvCompanyList), R.id.tvCompanyName, "Tuesday Route");
        assertEquals("Tuesday Route", text(week, R.id.tvSelectComp));
        ListView parties = open(home, R.id.CustomerList).findViewById(R.id.listView2);
        // Only the parties of the chosen route are listed, one here.
        assertEquals(1, parties.getAdapter().getCount());
        row(parties, R.id.txtName, "Chennai Foods");
        // A saved route whose name holds a quote still opens the screen on the company's routes.
        com.melritia.gopika.mposroutesale.helper.Utils.setWeekDay(home, "Raj's Route");
        row(open(home, R.id.SwitchWeek).findViewById(R.id.lvCompanyList), R.id.tvCompanyName, "Tuesday Route");
        // and the party list opens on that route, which has no parties
        assertEquals(0, ((ListView) open(home, R.id.CustomerList).findViewById(R.id.listView2)).getAdapter().getCount());
    }

    @Test
    public void salesOrderItemSummaryFromServerAndDeviceSharedAsPdf() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // A sales order of a day no other test uses, as SalesOrderEntry stores it, uploaded from the pending list.
        String id = sql("Select SONumber From SalesOrderNo Where CompanyId=1");
        Gloabal.mDatabase.execSQL("Insert into SalesOrderMaster values(?,?,1,'Sree Stores','MG Road','','9847011111','2020-02-29 10:00:00',304.5,0,'Retail','',0,0,0,?,1,2,'','Kerala','Monday Route','',0,'',?)",
                new Object[]{id, id, sql("Select AppUser From AppSettings"), id});
        // Each item is id, name, quantity, rate and a further amount; quantity times rate is also
        // stored, and quantity is repeated in a later column.
        for (Object[] item : new Object[][]{{1, "Tea Powder 250g", 2, 95, 9.5}, {2, "Biscuit 100g", 5, 20, 18}}) {
            Gloabal.mDatabase.execSQL("Insert into SalesOrderDetails values(?,?,?,?,'Nos',?,0,?,?,0,0,'Sales',1,0,0,0,0,'',?,0,0,?,'0',0,0,'')",
                    new Object[]{id, item[0], item[1], item[2], item[3], item[4], (int) item[2] * (int) item[3], item[3], item[2]});
        }
        Activity orders = open(home, R.id.SOButton);
        // In the pending list this button uploads every stored order; the wait ends on its success
        // toast.
        open(orders, R.id.btnMenu3).findViewById(R.id.button14).performClick();
        waitFor("the upload", () -> "Sales Order Uploaded Successfully.".equals(toast()));

        Activity summary = open(open(home, R.id.Reports), R.id.btnSOItemReport);
        // Today has no orders: nothing to print or share.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!summary.findViewById(R.id.btnShare).isEnabled());
        Calendar day = Calendar.getInstance();
        day.set(2020, Calendar.FEBRUARY, 29);
        ListView list = summary.findViewById(R.id.lvSalesOrderItems);
        // Server, then Device: each fills the list with its own rows.
        for (String source : new String[]{"SalesOrderItemSummaryAdapter2", "SalesOrderItemSummaryAdapter"}) {
            pickDate(summary, R.id.btnDate, day);
            pressDialogButton(source.endsWith("2") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
            // Waiting on the adapter's class name makes sure the list was refilled by the source
            // just chosen, not left from the previous pass.
            waitFor("the summary", () -> list.getAdapter() != null && list.getAdapter().getClass().getSimpleName().equals(source));
            assertEquals(2, list.getAdapter().getCount());
            // The tea row shows 2 × 95 = 190 plus the 9.5 given with it, 199.50, from either
            // source.
            assertEquals("199.50", ((TextView) row(list, R.id.txtSummaryItemName, "Tea Powder 250g").findViewById(R.id.txtSummaryAmount)).getText().toString());
            summary.findViewById(R.id.btnShare).performClick();
            // Share starts a chooser, so the real send intent sits inside its EXTRA_INTENT extra.
            Intent shared = waitForStart(summary).getParcelableExtra(Intent.EXTRA_INTENT);
            Uri pdf = shared.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.melritia.gopika.mposroutesale.fileprovider", pdf.getAuthority());
            // The provider's path begins with the external root name; stripping it and resolving
            // against external storage gives the written file.
            File file = new File(Environment.getExternalStorageDirectory(), pdf.getPath().replaceFirst("^/external", ""));
            // Robolectric's PdfDocument writes no bytes; the file is there to share.
            assertTrue(file.exists());
        }
        // A day without orders, from the server: none of the earlier day's rows stay listed.
        day.set(2020, Calendar.MARCH, 1);
        pickDate(summary, R.id.btnDate, day);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // A null adapter or an empty one both pass, since an empty server reply may leave no
        // adapter at all.
        waitFor("the empty summary", () -> list.getAdapter() == null || list.getAdapter().getCount() == 0);
    }

    @Test
    public void priceListReportShowsTheChosenListsRates() throws Exception {
        // The report opens on the first price list; the spinner lists names, so positions are
        // looked up by name.
        Activity report = open(open(login("ravi", "ravi123"), R.id.Reports), R.id.btnPriceList);
        ListView list = report.findViewById(R.id.lvPriceList);
        // Selected as a touch selects it: the listener gets the chosen row's view.
        Spinner lists = report.findViewById(R.id.spinnerPriceList);
        // The property makes setSelection behave as on a device, passing through the spinner's
        // real selection path; it is cleared right after so it cannot reach later spinners.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        int wholesale = ((ArrayAdapter<String>) lists.getAdapter()).getPosition("Wholesale");
        lists.setSelection(wholesale);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Idling the main looper lets the spinner lay out its selected view before it is handed to
        // the listener.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is called by hand with the selected view, as a touch would deliver it, to
        // reload the rates of the chosen list.
        lists.getOnItemSelectedListener().onItemSelected(lists, lists.getSelectedView(), wholesale, wholesale);
        ((EditText) report.findViewById(R.id.etSearch)).setText("TP2");
        assertEquals(1, list.getAdapter().getCount());
        Cursor rate = (Cursor) list.getAdapter().getItem(0);
        // Column 3 of the cursor row holds the rate, 88 in the wholesale list for the searched
        // item.
        assertEquals(88.0, rate.getDouble(3), 0);
        // Another list chosen with the search still typed: the list stays filtered.
        int retail = ((ArrayAdapter<String>) lists.getAdapter()).getPosition("Retail");
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        lists.setSelection(retail);
        System.clearProperty("robolectric.useRealSpinnerSelection");
        shadowOf(Looper.getMainLooper()).idle();
        // After switching to retail the search text stays, so the list keeps one row, now with the
        // retail rate of 95.
        lists.getOnItemSelectedListener().onItemSelected(lists, lists.getSelectedView(), retail, retail);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(95.0, ((Cursor) list.getAdapter().getItem(0)).getDouble(3), 0);
    }

    private static Activity openSettings(SalesmanHome home) throws ClassNotFoundException {
        // The first button of the settings menu opens the general settings screen used by the
        // settings tests.
        return open(open(home, R.id.Settings), R.id.btnMenu1);
    }

    @Test
    public void companySwitchDownloadsTheMastersAndPrefixesAreEdited() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // The company list is offered in the settings menu once the feature and its switch are on.
        Gloabal.mDatabase.execSQL("Update Registration set AppPermission='{\"CSW\":1}'");
        // The feature alone is not enough; the company list switch must also be saved before the
        // menu offers switching.
        Activity settings = openSettings(home);
        ((CompoundButton) settings.findViewById(R.id.swcList)).setChecked(true);
        settings.findViewById(R.id.btnSave).performClick();
        // Settings are reopened because the options menu reflects the saved switch only on a new
        // screen.
        settings = openSettings(home);
        shadowOf(settings).clickMenuItem(R.id.switchCompany);
        Activity switching = follow(waitForStart(settings));
        ListView companies = switching.findViewById(R.id.lvCompanyList);

        // The active network is saved before going offline so it can be put back afterwards.
        ConnectivityManager cm = (ConnectivityManager) switching.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        clickRow(companies, R.id.tvCompanyName, "Demo Agencies");
        // Offline, picking a company only shows the network message and leaves the selection
        // unchanged.
        assertEquals("No Network Connection ", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        clickRow(companies, R.id.tvCompanyName, "Demo Agencies");
        // Online, picking the company downloads its masters; success moves AppSettings to company
        // 2, whose party appears.
        waitFor("the company's masters", () -> "Sync Success Fully".equals(toast()));
        assertEquals("2", sql("Select CompanyId From AppSettings"));
        assertEquals("Demo Agencies", text(switching, R.id.tvSelectComp));
        assertEquals("City Mart", sql("Select Party From PartyMaster Where CompanyId=2"));

        View row = row(companies, R.id.tvCompanyName, "Demo Agencies");
        // A long press on the company row opens a popup menu; its prefix option is chosen through
        // the popup's listener.
        companies.getOnItemLongClickListener().onItemLongClick(companies, row, 1, 2);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.optnEditPrefic));
        Activity prefixes = follow(waitForStart(switching));
        assertEquals("Demo Agencies", text(prefixes, R.id.tvSelectComp));
        ((EditText) prefixes.findViewById(R.id.edtSalesOrderPrefix)).setText("DA/SO/");
        prefixes.findViewById(R.id.btnSave).performClick();
        assertEquals("Prefixes Updated", toast());
        // The saved prefix lands in that company's order number row, not in company 1's.
        assertEquals("DA/SO/", sql("Select Prefix From SalesOrderNo Where CompanyId=2"));
    }

    @Test
    public void settingsAreSavedAndTheDatabaseBackedUpAndExported() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // Printing stored on without a printer address: the settings turn it off.
        Gloabal.mDatabase.execSQL("Update AppSettings set IsPrinter='Yes', DeviceMac=''");
        Activity settings = openSettings(home);
        assertEquals("BT Address not Configured", toast());
        ((CompoundButton) settings.findViewById(R.id.swKFC)).setChecked(true);
        settings.findViewById(R.id.rbInclusiveYes).performClick();
        settings.findViewById(R.id.btnSave).performClick();
        assertTrue(settings.isFinishing());
        // The join of the two one-row tables reads the inclusive choice and the printer flag
        // together.
        assertEquals("Yes|No", sql("Select IsInclusive||'|'||IsPrinter From Settings, AppSettings"));
        settings = openSettings(home);
        // Reopening shows the saved switch and tax option, so both were stored rather than only
        // shown.
        assertTrue(((CompoundButton) settings.findViewById(R.id.swKFC)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.rbInclusiveYes)).isChecked());

        settings.findViewById(R.id.btnBackUp).performClick();
        assertTrue(toast().startsWith("Database backup saved to "));
        assertTrue(backup().isFile());
        // Sending to the developer starts a chooser whose inner intent shares the backup file
        // through the app's provider.
        Intent export = press(settings, R.id.btnSentToDvlp).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri db = export.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melritia.gopika.mposroutesale.fileprovider", db.getAuthority());
        assertTrue(db.getPath().endsWith("/Documents/MPOS/Backup/MPOSDB"));

        // With no tax setting stored, one must be chosen.
        Gloabal.mDatabase.execSQL("Delete From Settings");
        settings = openSettings(home);
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("Set inclusive rate", toast());
    }

    private static File backup() {
        // The backup is found in the public Documents folder, which setUpDevice placed on external
        // storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MPOS/Backup/MPOSDB");
    }

    @Test
    public void printAddressIsSavedAndAboutUsShowsTheVersion() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        Activity address = open(open(home, R.id.Settings), R.id.btnMenu2);
        ((EditText) address.findViewById(R.id.etMobile)).setText("");
        address.findViewById(R.id.btnSave).performClick();
        assertEquals("Mandatory fields are missing", toast());
        ((EditText) address.findViewById(R.id.etMobile)).setText("9847000001");
        ((EditText) address.findViewById(R.id.etCompanyName)).setText("Demo Traders");
        address.findViewById(R.id.btnSave).performClick();
        assertTrue(address.isFinishing());
        assertEquals("Demo Traders", sql("Select companyname From PrintAddress"));
        assertEquals("9847000001", sql("Select mobileno From PrintAddress"));

        Activity about = open(open(home, R.id.Settings), R.id.btnMenu3);
        assertEquals(Gloabal.getInstance().getApplicationVersion(), ((TextView) about.findViewById(R.id.textView103)).getText().toString());
    }

    @Test
    public void databaseIsBackedUpLeavingHomeAndAtStart() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // Logging in alone writes no backup.
        assertTrue(!backup().exists());
        // Leaving home with back finishes it and saves the backup.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(backup().isFile());
        assertTrue(backup().delete());
        // Starting the first screen saves the backup again after it was deleted.
        start(MainActivity.class);
        assertTrue(backup().isFile());
    }

    @Test
    public void oldHomeScreenOpensItsScreensAndShowsTheLocation() throws Exception {
        login("ravi", "ravi123");
        // The old home screen is started directly after login.
        Activity home = start(AppHome.class);
        // Each pair is a button's id name and the simple class name of the screen it starts.
        String[] buttons = {"butso:SalesOrderEntry", "button19:SalesOrderPending", "button21:ReceiptReportPending",
                "butrct:ReceiptEntry", "button8:ListOfParty", "button9:ListOfStockItems", "butsor:SalesOrderReport", "butrcr:ReceiptReport"};
        for (String button : buttons) {
            String[] b = button.split(":");
            Intent started = press(home, home.getResources().getIdentifier(b[0], "id", home.getPackageName()));
            assertTrue(started.getComponent().getClassName().endsWith("." + b[1]));
        }
        // No fix yet.
        TextView location = home.findViewById(R.id.button18);
        location.performClick();
        // With no last known location the view shows "0".
        assertEquals("0", location.getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.9312);
        fix.setLongitude(76.2673);
        fix.setTime(System.currentTimeMillis());
        // A GPS last known location is set on the shadow location manager, so the next click reads
        // it.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        location.performClick();
        // The text is latitude, " - ", then longitude, printed as given.
        assertEquals("9.9312 - 76.2673", location.getText().toString());
    }
}
