package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.activity.PurchaseReturnReport;
import com.melritia.gopika.mposroutesale.activity.ReceiptReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Receipts, payments, journal vouchers, purchases and stock transfers, from SalesmanHome's menus
 * and the customer menu, through upload to the data server stand-in and into the reports.
 */
public class VouchersTest extends AppTest {

    private Activity home;

    private void home() throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home = login("ravi", "ravi123");
    }

    /** Clicks the button and starts the screen it opens. */
    private static Activity open(Activity from, int button) throws ClassNotFoundException {
        from.findViewById(button).performClick();
        return follow(waitForStart(from));
    }

    private static ListView list(Object screen, int id) {
        ListView list = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /** Picks the row at position from the party or item list dialog the button opens. */
    private static void pick(Activity screen, int button, int listId, int position) {
        screen.findViewById(button).performClick();
        tap(list(ShadowDialog.getLatestDialog(), listId), position);
    }

    /** Types into the latest amount or quantity dialog and submits it. */
    private static void enter(int field, String value) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(field)).setText(value);
        box.findViewById(R.id.button10).performClick();
    }

    private static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    private static StubServer.Voucher uploaded(String type, Predicate<StubServer.Voucher> which) {
        Predicate<StubServer.Voucher> match = v -> v.type.equals(type) && which.test(v);
        waitFor("an uploaded " + type, () -> server.vouchers().stream().anyMatch(match));
        return server.vouchers().stream().filter(match).findFirst().get();
    }

    private static String value(String sql) {
        return Gloabal.dbConnection.GetData(sql)[0][0];
    }

    @Test
    public void receiptIsEnteredInCashEditedToAChequeUploadedAndListed() throws Exception {
        home();
        Activity menu = open(home, R.id.RecButton);
        Activity entry = open(menu, R.id.RecEntry);
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Please Select Party", toast());
        pick(entry, R.id.button3, R.id.listView2, 0);
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Please Enter Correct Amount", toast());
        type(entry, R.id.editText17, "500");
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Receipt Entry Created. Do You want to Upload it now?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list(follow(waitForStart(entry)), R.id.listView4).getCount());
        assertEquals("Sree Stores|cash|2500.0|3000.0|0", value("Select Party||'|'||RMode||'|'||prevOut||'|'||curOut||'|'||RecStatus From ReceiptMaster"));

        Activity pending = open(menu, R.id.RecPen);
        tap(list(pending, R.id.listView4), 0);
        Activity edit = follow(waitForStart(pending));
        edit.findViewById(R.id.radioButton2).performClick();
        ((Spinner) edit.findViewById(R.id.spinner2)).setSelection(1);
        type(edit, R.id.editText17, "450");
        type(edit, R.id.editText17a, "004711");
        edit.findViewById(R.id.button5).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Activity report = follow(waitForStart(edit));
        assertTrue(report instanceof ReceiptReport);
        StubServer.Voucher receipt = uploaded("receipt", v -> v.fields.get("RECAMOUNT").equals("450.00"));
        assertEquals("cheque HDFC Bank 004711 Sree Stores", String.join(" ", receipt.fields.get("RMODE"),
                receipt.fields.get("ACCOUNT"), receipt.fields.get("CHQNO"), receipt.fields.get("PARTY")));
        assertEquals("2950.0|1", value("Select curOut||'|'||RecStatus From ReceiptMaster"));
        tap(list(report, R.id.listView4), 0);
        assertEquals("HDFC Bank", ((Spinner) follow(waitForStart(report)).findViewById(R.id.spinner2)).getSelectedItem());
    }

    @Test
    public void partyEditedFromTheReceiptKeepsItsMobileEmailAndPriceList() throws Exception {
        home();
        Gloabal.mDatabase.execSQL("Update PartyMaster set Email='sree@example.com' Where CustID=1");
        Activity entry = open(open(home, R.id.RecButton), R.id.RecEntry);
        pick(entry, R.id.button3, R.id.listView2, 0);
        entry.findViewById(R.id.textView20).performLongClick();
        Dialog party = ShadowDialog.getLatestDialog();
        assertEquals("9847011111 sree@example.com", ((EditText) party.findViewById(R.id.editText8)).getText()
                + " " + ((EditText) party.findViewById(R.id.editText15)).getText());
        party.findViewById(R.id.button13).performClick();
        assertEquals("9847011111|sree@example.com|Retail", value("Select Mob||'|'||Email||'|'||PriceList From PartyMaster Where CustID=1"));
    }

    @Test
    public void paymentForOnePartyIsEnteredThenUploadedFromPendingAndListed() throws Exception {
        home();
        Activity parties = open(home, R.id.CustomerList);
        tap(list(parties, R.id.listView2), 0);
        Activity entry = open(follow(waitForStart(parties)), R.id.PayButton);
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Please Enter Correct Amount", toast());
        type(entry, R.id.editText17, "300");
        entry.findViewById(R.id.radioButton2).performClick();
        ((Spinner) entry.findViewById(R.id.spinner2)).setSelection(1);
        type(entry, R.id.editText17a, "000815");
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Payment Entry Created. Do You want to Upload it now?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForStart(entry);

        Activity menu = open(home, R.id.PayButton);
        open(menu, R.id.RecPen).findViewById(R.id.button14).performClick();
        StubServer.Voucher payment = uploaded("payment", v -> v.fields.get("PAYAMOUNT").equals("300.00"));
        assertEquals("Anna Bakery cheque HDFC Bank", String.join(" ", payment.fields.get("PARTY"), payment.fields.get("RMODE"), payment.fields.get("ACCOUNT")));
        waitFor("the payment marked sent", () -> value("Select PayStatus From PaymentMaster").equals("1"));
        Activity report = open(menu, R.id.RecReport);
        type(report, R.id.editText16, "Anna");
        assertEquals("1", ((TextView) report.findViewById(R.id.txtCount)).getText().toString());
        tap(list(report, R.id.listView4), 0);
        assertEquals("HDFC Bank", ((Spinner) follow(waitForStart(report)).findViewById(R.id.spinner2)).getSelectedItem());
        type(report, R.id.editText16, "Nobody");
        assertEquals("0.0", ((TextView) report.findViewById(R.id.txtTotal)).getText().toString());
        pickDate(report, R.id.txtFromDate, 1);
        assertEquals("0 0.0", ((TextView) report.findViewById(R.id.txtCount)).getText() + " "
                + ((TextView) report.findViewById(R.id.txtTotal)).getText());
        assertEquals(0, list(report, R.id.listView4).getCount());
    }

    @Test
    public void secondPaymentSavedOnTheSameEntryScreenGetsTheNextNumber() throws Exception {
        home();
        Activity entry = open(open(home, R.id.PayButton), R.id.RecEntry);
        pick(entry, R.id.button3, R.id.listView2, 0);
        type(entry, R.id.editText17, "300");
        entry.findViewById(R.id.button5).performClick();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForStart(entry);
        type(entry, R.id.editText17, "200");
        entry.findViewById(R.id.button5).performClick();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForStart(entry);
        assertEquals("2|2", value("Select count(distinct PayID)||'|'||count(*) From PaymentMaster"));
        assertEquals("2|2", value("Select count(distinct VchID)||'|'||count(*) From LedgerStatement Where VchType='Payment'"));
    }

    @Test
    public void journalMustBalanceIsUploadedFromPendingAndListed() throws Exception {
        home();
        Activity menu = open(home, R.id.CommonButton);
        Activity entry = open(menu, R.id.btnMenu1);
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Please Debit Ledger", toast());
        pick(entry, R.id.btnDrParty, R.id.listView2, 2);
        enter(R.id.edtAmt, "1000");
        pick(entry, R.id.btnCrParty, R.id.listView2, 0);
        enter(R.id.edtAmt, "900");
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Total Amount Mismatch", toast());
        tap(list(entry, R.id.listViewcr), 0);
        enter(R.id.edtAmt, "1000");
        entry.findViewById(R.id.button5).performClick();
        assertEquals("Journal Created. Do You want to Upload it now?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForStart(entry);

        open(menu, R.id.btnMenu3).findViewById(R.id.button20).performClick();
        StubServer.Voucher journal = uploaded("commonvoucher", v -> v.list("LEDGERS").size() == 2
                && v.list("LEDGERS").get(0).get("PARTY").equals("Sree Stores"));
        assertEquals("Dr 1000 Cr 1000 Anna Bakery", String.join(" ", journal.list("LEDGERS").get(0).get("TYPE"),
                journal.list("LEDGERS").get(0).get("AMOUNT"), journal.list("LEDGERS").get(1).get("TYPE"),
                journal.list("LEDGERS").get(1).get("AMOUNT"), journal.list("LEDGERS").get(1).get("PARTY")));
        waitFor("the journal marked sent", () -> value("Select Status From CommonVoucherMaster").equals("1"));
        assertEquals(1, list(open(menu, R.id.btnMenu2), R.id.listView4).getCount());
    }

    @Test
    public void journalIsSavedOnThePickedDateAndCountsOnlyInItsCompany() throws Exception {
        home();
        Gloabal.mDatabase.execSQL("Insert into CommonVoucherNo values(5,5,5,2,'')");
        Activity entry = open(open(home, R.id.CommonButton), R.id.btnMenu1);
        String day = pickDate(entry, R.id.txtdate, 3);
        pick(entry, R.id.btnDrParty, R.id.listView2, 2);
        enter(R.id.edtAmt, "1000");
        pick(entry, R.id.btnCrParty, R.id.listView2, 0);
        enter(R.id.edtAmt, "1000");
        entry.findViewById(R.id.button5).performClick();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForStart(entry);
        assertEquals(day, value("Select Date(Date) From CommonVoucherMaster"));
        assertEquals(day, value("Select Date(Date) From LedgerStatement Where VchType='Journal'"));
        assertEquals("5", value("Select JournalNo From CommonVoucherNo Where CompanyId=2"));
    }

    @Test
    public void purchasesAndReturnsHeldOnTheDeviceAreUploadedAndListed() throws Exception {
        home();
        Activity returns = open(home, R.id.PurchaseRetButton);
        open(returns, R.id.btnMenu2).findViewById(R.id.button14).performClick();
        assertEquals("No Purchase Return Pending for Upload", dialogMessage());

        // No screen enters purchases: they arrive in an imported database, in the app's own tables.
        for (String t : new String[]{"Purchase", "PurchaseReturn"}) {
            Gloabal.mDatabase.execSQL("Insert into " + t + "Master values(7,'P7',3,'Chennai Foods','Anna Salai','','9840033333','2026-01-05',1050,0,'Retail','',0,0,0,2,1,1)");
            Gloabal.mDatabase.execSQL("Insert into " + t + "Details values(7,1,'Tea Powder 250g',10,'Nos',100,5,50,1050,0,0,'Purchase 5%',1,5,2.5,2.5,0,'0902')");
            Gloabal.mDatabase.execSQL("Insert into " + t + "LedgerDetails values(7,'Freight Charges',0,0,1)");
        }
        Activity purchases = open(home, R.id.PurchaseButton);
        open(purchases, R.id.btnMenu2).findViewById(R.id.button14).performClick();
        StubServer.Voucher purchase = uploaded("purchase", v -> v.fields.get("PURCHASENO").equals("P7"));
        assertEquals("Tea Powder 250g", purchase.list("ITEMS").get(0).get("ITEMNAME"));
        assertEquals("Freight Charges", purchase.list("LEDGERS").get(0).get("LEDGER"));
        waitFor("the purchase marked sent", () -> value("Select PurchaseStatus From PurchaseMaster").equals("1"));
        assertEquals(1, list(open(purchases, R.id.btnMenu1), R.id.listView4).getCount());

        Activity pending = open(returns, R.id.btnMenu2);
        pending.findViewById(R.id.button14).performClick();
        StubServer.Voucher ret = uploaded("purchasereturn", v -> v.fields.get("RETNO").equals("P7"));
        assertEquals("10", ret.list("ITEMS").get(0).get("QTY"));
        assertEquals(PurchaseReturnReport.class.getName(), waitForStart(pending).getComponent().getClassName());
        assertEquals("1", value("Select Status From PurchaseReturnMaster"));
        ListView sent = list(open(returns, R.id.btnMenu1), R.id.listView4);
        assertEquals(1, sent.getCount());
        tap(sent, 0);
        assertEquals("P7", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtOno)).getText().toString());
    }

    /** The day, as yyyy-MM-dd, that the last transfer() picked. */
    private static String transferDay;

    /** Enters a transfer of qty Tea Powder to godown MPOS2 on StockTransfer, dated daysAgo. */
    private static Activity transfer(Activity menu, String qty, int daysAgo) throws ClassNotFoundException {
        Activity entry = open(menu, R.id.StockTransfer);
        entry.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Add Items", toast());
        transferDay = pickDate(entry, R.id.txtDate, daysAgo);
        pick(entry, R.id.btnItem, R.id.listView3, 2);
        enter(R.id.editText44, qty);
        ((Spinner) entry.findViewById(R.id.spnGodown)).setSelection(1);
        entry.findViewById(R.id.btnSave).performClick();
        return entry;
    }

    @Test
    public void stockTransferSavedOfflineIsUploadedFromPendingAndOpensReadOnly() throws Exception {
        home();
        ConnectivityManager cm = (ConnectivityManager) Gloabal.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Activity menu = open(home, R.id.StockTransfer);
        offline();
        waitForStart(transfer(menu, "10", 0));
        assertEquals("110", value("Select ClosingStock From ItemMaster Where ID=1"));
        shadowOf(cm).setActiveNetworkInfo(online);

        open(menu, R.id.StockTransferPending).findViewById(R.id.button14).performClick();
        String vchNo = value("Select VchNo From StockTransferMaster");
        StubServer.Voucher sent = uploaded("stocktransfer", v -> v.fields.get("VCHNO").equals(vchNo) && v.godown.equals("MPOS1"));
        assertEquals("MPOS2", sent.fields.get("GODOWN"));
        assertEquals("Tea Powder 250g 10", sent.list("ITEMS").get(0).get("ITEMNAME") + " " + sent.list("ITEMS").get(0).get("QTY"));
        waitFor("the transfer marked sent", () -> value("Select Status From StockTransferMaster").equals("1"));

        Activity report = open(menu, R.id.StockTransferReport);
        tap(list(report, R.id.listView4), 0);
        Activity view = follow(waitForStart(report));
        assertFalse(view.findViewById(R.id.btnSave).isEnabled());
        assertEquals("MPOS2", ((Spinner) view.findViewById(R.id.spnGodown)).getSelectedItem());
        assertEquals(1, list(view, R.id.listView).getCount());
    }

    @Test
    public void transferToThisGodownIsDownloadedReceivedAndListed() throws Exception {
        home();
        Activity menu = open(home, R.id.StockTransfer);
        waitForStart(transfer(menu, "4", 2));
        assertEquals(transferDay, value("Select Date(Date) From StockTransferMaster"));
        String vchNo = value("Select VchNo From StockTransferMaster");
        StubServer.Voucher sent = uploaded("stocktransfer", v -> v.fields.get("VCHNO").equals(vchNo) && v.godown.equals("MPOS1"));

        Gloabal.mDatabase.execSQL("Update AppSettings set Godown=?", new Object[]{"MPOS2"});
        menu.findViewById(R.id.StockTransferInPending).performClick();
        assertEquals("Do you Want to Synch Stock Transfer In Details Now", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Activity in = follow(waitForStart(menu));
        ListView rows = list(in, R.id.listView4);
        assertEquals(String.valueOf(sent.transferId), value("Select max(VchID) From StockTransferReceiveMaster Where Status=0"));
        tap(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        waitFor("the transfer received", () -> "Stock Transfer Received Successfully.".equals(toast()));
        assertTrue(server.vouchers().stream().anyMatch(v -> v.transferId == sent.transferId && v.received));
        assertEquals("4", value("Select Qty From ItemMasterStock Where ItemID=1"));
        assertEquals(1, list(open(menu, R.id.StockTransferInReport), R.id.listView4).getCount());
    }
}
