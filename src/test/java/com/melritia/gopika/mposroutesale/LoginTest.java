/*
 * Tests the salesman side of the app from AppLogin onward: log in, pick a company from the dialog,
 * answer the masters sync question and land on SalesmanHome. Other tests cover login with user
 * rights and batch sync, refused logins, MainActivity resuming a saved login while offline, and
 * login and sync with AppSettings pointing at a closed port. The Synchronization screen and saving
 * the Bluetooth printer, device and godown in AppSettings are covered too. Each test builds its
 * device state through registerDevice or login from AppTest. It reads results from toasts,
 * dialogs, Gloabal and the local tables.
 */
package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;

import com.melritia.gopika.mposroutesale.activity.AppLogin;
import com.melritia.gopika.mposroutesale.activity.AppSettings;
import com.melritia.gopika.mposroutesale.activity.MainActivity;
import com.melritia.gopika.mposroutesale.activity.SalesmanHome;
import com.melritia.gopika.mposroutesale.helper.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Logging in on AppLogin against the data server stand-in, the masters sync, resuming a saved login and device settings. */
public class LoginTest extends AppTest {

    @Test
    public void loginPicksACompanyTakesVoucherNumbersAndSyncsTheMasters() throws Exception {
        // login registers the device, logs in, picks the first company and answers Yes to the
        // masters sync.
        SalesmanHome home = login("ravi", "ravi123");
        // Picking the first row of the company list stores company 1.
        assertEquals("1", Gloabal.dbConnection.GetData("Select CompanyId From AppSettings")[0][0]);
        assertTrue(Gloabal.dbConnection.GetData("Select * From SalesOrderNo").length > 0);
        assertEquals("Sree Stores", Gloabal.dbConnection.GetData("Select Party From PartyMaster Where CustID=1")[0][0]);
        assertEquals("TP250", Gloabal.dbConnection.GetData("Select ItemCode From ItemMaster Where ID=1")[0][0]);

        // home asks for location; once the user has denied it for good, it is not asked again
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        // The denial is fed back by hand; if home asked again, a new request object would be last,
        // so assertSame proves it did not.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void userControlLoginTakesMenuRightsAndBatchSyncsTheWholeChain() throws Exception {
        registerDevice(365);
        // User control and three other feature flags are turned on before the login, and the
        // tables asserted below are filled with them on.
        Gloabal.mDatabase.execSQL("Update Registration set AppPermission=?", new Object[]{"{\"userControl\":1,\"LG\":1,\"groupwise\":1,\"ItemFltr\":1}"});
        // Batch sync is switched on through Utils before AppLogin starts.
        Utils.setIsBatchSyncEnable(true);
        AppLogin login = start(AppLogin.class);
        type(login, "ravi", "ravi123");
        assertEquals(SalesmanHome.class.getName(), pickCompanyAndSync(login).getComponent().getClassName());

        // getUserMenus holds the rights taken at login; two of them are checked, one off and one
        // on.
        assertEquals(0, Gloabal.getInstance().getUserMenus().E);
        assertEquals(1, Gloabal.getInstance().getUserMenus().S);
        assertEquals("Tuesday", Gloabal.dbConnection.GetData("Select DayAllocation From LedgerGroup Where ID=2")[0][0]);
        assertEquals("Snacks", Gloabal.dbConnection.GetData("Select Name From CategoryM Where ID=2")[0][0]);
        // Company 1 ends with 3 items and 6 item prices after the batch sync.
        assertEquals("3", Gloabal.dbConnection.GetData("Select count(*) From ItemMaster Where CompanyId=1")[0][0]);
        assertEquals("6", Gloabal.dbConnection.GetData("Select count(*) From ItemPrice Where CompanyId=1")[0][0]);
        assertEquals("MPOS2", Gloabal.dbConnection.GetData("Select GodownName From GodownMaster Where ID=2")[0][0]);
        assertEquals("Demo Traders", Gloabal.dbConnection.GetData("Select CompanyName From CompanyMaster")[0][0]);
    }

    @Test
    public void wrongPasswordAndEmptyUsernameAreRefused() {
        registerDevice(365);
        AppLogin login = start(AppLogin.class);
        // An empty username is refused without a request, so no wait is needed.
        type(login, "", "ravi123");
        assertEquals("Please Enter Username", toast());
        type(login, "ravi", "wrong");
        // The wrong password is refused only after the request, so the toast is polled.
        waitFor("the refusal", () -> "Invalid Username or Password".equals(toast()));
        // After a refusal the password field is left empty.
        assertEquals("", ((EditText) login.findViewById(R.id.editText4)).getText().toString());
    }

    @Test
    public void savedLoginResumesOnSalesmanHome() {
        registerDevice(365);
        // With no active network, MainActivity cannot reach any server.
        offline();
        // A UserLogin row with status 1 for customer 101 and a SalesOrderNo row are written by
        // hand before MainActivity starts.
        Gloabal.mDatabase.execSQL("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
        Gloabal.mDatabase.execSQL("Insert into UserLogin Values('101','2',1)");
        Gloabal.mDatabase.execSQL("Insert into SalesOrderNo values(1,1,'')");
        MainActivity main = start(MainActivity.class);
        // MainActivity goes straight to SalesmanHome instead of asking for a login.
        assertEquals(SalesmanHome.class.getName(), waitForStart(main).getComponent().getClassName());
    }

    @Test
    public void savedLoginReachesSalesmanHomeWhenTheServerCannotBeReached() throws Exception {
        // The permissions are granted before any screen starts, so the screens reached find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An online login first fills the masters and voucher numbers.
        login("ravi", "ravi123");
        // The voucher numbers are kept to prove that the later logins leave them unchanged.
        String[][] numbers = Gloabal.dbConnection.GetData("Select * From SalesOrderNo");
        // From here on, AppSettings points at port 1, where nothing answers.
        Gloabal.mDatabase.execSQL("Update AppSettings set URL='http://127.0.0.1:1/mpos'");
        // the plain login, then the one that also carries the user's menu rights
        for (String features : new String[]{"{}", "{\"userControl\":1}"}) {
            Gloabal.mDatabase.execSQL("Update Registration set AppPermission=?", new Object[]{features});
            AppLogin login = start(AppLogin.class);
            type(login, "ravi", "ravi123");
            waitFor("the company list", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.listView3) != null);
            ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.listView3);
            shadowOf(companies).populateItems();
            // Two companies are offered; picking the second moves the stored company from 1 to 2.
            assertEquals(2, companies.getCount());
            companies.performItemClick(companies.getChildAt(1), 1, 0);
            waitFor("the sync question", () -> "Do you want to sync master ?".equals(dialogMessage()));
            // Answering No skips the masters sync, and SalesmanHome still opens.
            pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(SalesmanHome.class.getName(), waitForStart(login).getComponent().getClassName());
            // Company 2 is stored with IsAdmin 0.
            assertEquals("2|0", Gloabal.dbConnection.GetData("Select CompanyId||'|'||IsAdmin From AppSettings")[0][0]);
            // SalesOrderNo must match the snapshot row for row.
            assertArrayEquals(numbers, Gloabal.dbConnection.GetData("Select * From SalesOrderNo"));
        }
        // a masters sync that cannot reach the server keeps the price lists, item prices and banks
        AppLogin login = start(AppLogin.class);
        type(login, "ravi", "ravi123");
        // Answering Yes runs the masters sync against the closed port and still lands on
        // SalesmanHome.
        assertEquals(SalesmanHome.class.getName(), pickCompanyAndSync(login).getComponent().getClassName());
        // Three price lists, six item prices and two bank ledgers for company 1 remain from the
        // first sync.
        assertEquals("3|6|2", Gloabal.dbConnection.GetData("Select (Select count(*) From PriceList Where CompanyId=1)||'|'||"
                + "(Select count(*) From ItemPrice Where CompanyId=1)||'|'||count(*) From BankLedger Where CompanyId=1")[0][0]);
    }

    @Test
    public void synchronizationMenuSyncsLedgersAndItems() throws Exception {
        SalesmanHome home = login("ravi", "ravi123");
        // Emptying PartyMaster and ItemPrice lets the syncs below prove that they refill them.
        Gloabal.dbConnection.Execute("Delete From PartyMaster");
        Gloabal.dbConnection.Execute("Delete From ItemPrice");
        home.findViewById(R.id.Sync).performClick();
        Activity sync = follow(waitForStart(home));

        // Clearing old toasts means the wait below matches only this sync's message.
        ShadowToast.reset();
        sync.findViewById(R.id.SyncLedger).performClick();
        // Each sync asks for confirmation first; the positive button starts it.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the ledger sync", () -> "Synchronisation Completed Successfully".equals(toast()));
        // Customer 3 appears only through the ledger sync, since PartyMaster was emptied.
        assertEquals("Chennai Foods", Gloabal.dbConnection.GetData("Select Party From PartyMaster Where CustID=3")[0][0]);

        ShadowToast.reset();
        sync.findViewById(R.id.SyncItem).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the item sync", () -> "Synchronisation Completed Successfully".equals(toast()));
        assertEquals("3", Gloabal.dbConnection.GetData("Select count(*) From ItemMaster Where CompanyId=1")[0][0]);
        assertEquals("6", Gloabal.dbConnection.GetData("Select count(*) From ItemPrice Where CompanyId=1")[0][0]);

        // The server cannot be reached: the ledger sync stores nothing and says so.
        ShadowToast.reset();
        // Only this sync screen's AppURL is changed, so the stored settings stay as they were.
        org.robolectric.util.ReflectionHelpers.setField(sync, "AppURL", "http://127.0.0.1:1/mpos");
        sync.findViewById(R.id.SyncLedger).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Any toast ends the wait; the assertion then checks that it reports failure.
        waitFor("the failed ledger sync", () -> toast() != null);
        assertEquals("Synchronisation Failed", toast());
        // The two bank ledgers of company 1 survive the failed ledger sync.
        assertEquals("2", Gloabal.dbConnection.GetData("Select count(*) From BankLedger Where CompanyId=1")[0][0]);
        // nor does the item sync, which keeps the price lists and item prices
        ShadowToast.reset();
        sync.findViewById(R.id.SyncItem).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the failed item sync", () -> toast() != null);
        assertEquals("Synchronisation Failed", toast());
        assertEquals("3|6", Gloabal.dbConnection.GetData("Select (Select count(*) From PriceList Where CompanyId=1)||'|'||count(*) From ItemPrice Where CompanyId=1")[0][0]);

        // With no active network the sync is refused before any request, so the toast is checked
        // at once.
        offline();
        sync.findViewById(R.id.SyncItem).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No Network Connection", toast());
    }

    @Test
    public void appSettingsSavesPrinterDeviceAndGodown() throws Exception {
        // Robolectric's spinner otherwise calls the selection listener at once with no view, as Android never does
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The finally block clears the property even when the test fails, so later tests get the
        // default spinner behaviour.
        try {
            settingsJob();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void settingsJob() throws Exception {
        registerDevice(365);
        AppLogin login = start(AppLogin.class);
        // The settings screen is reached through AppLogin's options menu.
        login.onOptionsItemSelected(new RoboMenuItem(R.id.Settings));
        // The intent is kept to reopen AppSettings twice later on.
        Intent open = waitForStart(login);
        AppSettings settings = (AppSettings) follow(open);
        // rbyes selects the option that a printer is used.
        settings.findViewById(R.id.rbyes).performClick();
        String address = "00:11:22:33:44:55";
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is on with one bonded device named TM-P20, so the device list has a single
        // row.
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice printer = bluetooth.getRemoteDevice(address);
        shadowOf(printer).setName("TM-P20");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        // btnSearch starts the device picker for a result.
        settings.findViewById(R.id.btnSearch).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity devices = follow(pick);
        // The picker gets a result for request code 1 with empty arrays before its list is read.
        devices.onRequestPermissionsResult(1, new String[0], new int[0]);
        ListView list = devices.findViewById(R.id.lvDevices);
        shadowOf(list).populateItems();
        // Tapping the device must finish the picker with a result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(devices.isFinishing());
        // The picker's result code and intent are handed back to AppSettings by hand.
        shadowOf(settings).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // AppSettings asks to confirm the chosen printer before keeping it.
        assertEquals("Your Printer ?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) settings.findViewById(R.id.edtDevice)).setText("MPOS2");
        // Saving shows a toast and returns to AppLogin.
        settings.findViewById(R.id.button).performClick();
        assertEquals("Settings Saved", toast());
        assertEquals(AppLogin.class.getName(), waitForStart(settings).getComponent().getClassName());

        // The saved values are read back through Gloabal: printer Yes, the MAC address, and MPOS2
        // as both godown and device.
        Gloabal g = Gloabal.getInstance();
        assertEquals("Yes", g.getIsPrinter());
        assertEquals(address, g.getDeviceAddress());
        assertEquals("MPOS2", g.getGodown());
        assertEquals("MPOS2", g.getDevice());
        // A fresh AppSettings shows the stored MAC address.
        AppSettings again = (AppSettings) follow(open);
        assertEquals(address, ((EditText) again.findViewById(R.id.edtMacAdd)).getText().toString());

        // declining to turn Bluetooth on leaves the screen
        shadowOf(bluetooth).setEnabled(false);
        // With Bluetooth off, the search asks to turn it on; a cancelled answer finishes the
        // screen.
        again.findViewById(R.id.btnSearch).performClick();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());

        // a printer kept by name keeps its type when a later save picks no printer
        Gloabal.mDatabase.execSQL("Update Settings set Printer='Sunmi/LS'");
        // DeviceMac now holds the printer's name, not an address.
        Gloabal.mDatabase.execSQL("Update AppSettings set DeviceMac='TM-P20'");
        AppSettings later = (AppSettings) follow(open);
        ((EditText) later.findViewById(R.id.edtSalesPrefix)).setText("S2");
        // Only the sales prefix changes and no printer is picked, so DeviceMac and the Printer
        // type must survive the save.
        later.findViewById(R.id.button).performClick();
        assertEquals("Settings Saved", toast());
        assertEquals("S2|TM-P20", Gloabal.dbConnection.GetData("Select SalesPrefix||'|'||DeviceMac From AppSettings")[0][0]);
        assertEquals("Sunmi/LS", Gloabal.dbConnection.GetData("Select Printer From Settings")[0][0]);
    }

    /**
     * Fills AppLogin's username and password fields and presses the login button.
     */
    private static void type(AppLogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.editText3)).setText(user);
        ((EditText) login.findViewById(R.id.editText4)).setText(password);
        login.findViewById(R.id.button2).performClick();
    }
}
