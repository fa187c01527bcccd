package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.melritia.gopika.mposroutesale.activity.AdminAppMenu;
import com.melritia.gopika.mposroutesale.activity.AppLogin;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The admin screens: AdminLoginForm, the downloads of AdminAppMenu, and managing companies and users on the stand-in. */
public class AdminTest extends AppTest {

    @Test
    public void adminLoginDownloadsAdditionalLedgersAndVoucherTypes() throws Exception {
        // With 365 days left, the expiry date written to Registration lies well ahead.
        registerDevice(365);
        AppLogin login = start(AppLogin.class);
        // textView77 is the link from AppLogin to the admin login form.
        login.findViewById(R.id.textView77).performClick();
        Activity form = follow(waitForStart(login));
        // An empty username is refused without a request, so the toast is there as soon as the
        // click returns.
        type(form, "", "admin123");
        assertEquals("Please Enter Username", toast());
        // Wrong credentials are refused only after the app's background work ends, so the test
        // polls for the toast.
        type(form, "ravi", "ravi123");
        waitFor("the refusal", () -> "Invalid Admin Username or Password".equals(toast()));

        // The same form instance is reused; correct credentials make it start the admin menu.
        type(form, "admin", "admin123");
        Activity menu = follow(waitForStart(form));
        menu.findViewById(R.id.AddLed).performClick();
        // A TypeMaster row count of two marks the download as done; the ledger and type values are
        // read only after it.
        waitFor("the voucher types", () -> Gloabal.dbConnection.GetData("Select Type From TypeMaster").length == 2);
        assertEquals("Freight Charges", Gloabal.dbConnection.GetData("Select Led From AdditionalLedger Where Type='Add'")[0][0]);
        assertEquals("B2C", Gloabal.dbConnection.GetData("Select Type From TypeMaster")[1][0]);

        // back on the form, a login whose request fails opens no menu
        ReflectionHelpers.setField(form, "AppURL", "http://127.0.0.1:1/mpos");
        // The form's AppURL field was changed just above, so this login's request cannot connect.
        type(form, "admin", "admin123");
        // The wait ends either when a screen starts or when the password field is empty; the null
        // check below tells the two apart.
        waitFor("the login to end", () -> shadowOf(form).peekNextStartedActivity() != null
                || ((EditText) form.findViewById(R.id.editText4)).getText().length() == 0);
        // getNextStartedActivity also takes the intent off the queue; null proves the failed login
        // opened nothing.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void companiesAreCreatedListedEditedAndDeleted() throws Exception {
        // adminMenu logs in again from scratch; CompanyCrt leads to the menu whose buttons open
        // the create and list screens.
        Activity companyMenu = follow(click(adminMenu(), R.id.CompanyCrt));
        Activity create = follow(click(companyMenu, R.id.AddCompany));
        // With no company id the save is refused at once, before any request.
        create.findViewById(R.id.button22).performClick();
        assertEquals("Please Enter Company Id", toast());
        ((EditText) create.findViewById(R.id.editText22)).setText("9");
        ((EditText) create.findViewById(R.id.editText23)).setText("Demo Stores");
        create.findViewById(R.id.button22).performClick();
        // The create screen finishes only once the save has gone through, which is what the wait
        // watches for.
        waitFor("the company saved", create::isFinishing);
        assertEquals("Company Created Successfully", toast());

        // The list intent is kept and followed again after each change, so each pass loads the
        // list afresh.
        Intent list = click(companyMenu, R.id.CompanyList);
        // openFirstRow taps row 0, so this relies on the new company being at the top of the list.
        Activity edit = follow(openFirstRow(follow(list)));
        // The name is read from CompanyCreation after the list has loaded.
        assertEquals("Demo Stores", Gloabal.dbConnection.GetData("Select CompanyName From CompanyCreation Where ID=9")[0][0]);
        ((EditText) edit.findViewById(R.id.editText23)).setText("Demo Stores North");
        edit.findViewById(R.id.button22).performClick();
        waitFor("the company updated", edit::isFinishing);
        assertEquals("Company Updated Successfully", toast());

        // A fresh list load now shows the edited name in CompanyCreation.
        Activity delete = follow(openFirstRow(follow(list)));
        assertEquals("Demo Stores North", Gloabal.dbConnection.GetData("Select CompanyName From CompanyCreation Where ID=9")[0][0]);
        delete.findViewById(R.id.btnDelete).performClick();
        // The delete asks for confirmation; the positive button carries it out.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the company deleted", delete::isFinishing);
        assertEquals("Company Deleted Successfully", toast());
        // showList waits for at least one row, so other companies must still be listed after the
        // delete, or this times out.
        showList(follow(list));
        assertEquals(0, Gloabal.dbConnection.GetData("Select * From CompanyCreation Where ID=9").length);

        // with the server out of reach, the save shows the error and keeps the screen open
        Gloabal.mDatabase.execSQL("Update AppSettings set URL='http://127.0.0.1:1/mpos'");
        // This screen is opened after AppSettings points at the closed port.
        Activity unsaved = follow(click(companyMenu, R.id.AddCompany));
        ((EditText) unsaved.findViewById(R.id.editText22)).setText("9");
        ((EditText) unsaved.findViewById(R.id.editText23)).setText("Demo Stores");
        unsaved.findViewById(R.id.button22).performClick();
        // The wait ends on either outcome, so a wrong outcome fails the assertions below instead
        // of timing out.
        waitFor("the save to end", () -> toast().startsWith("Error") || unsaved.isFinishing());
        // Passing the toast as the message makes a failure show what was actually shown.
        assertTrue(toast(), toast().startsWith("Error"));
        assertFalse(unsaved.isFinishing());
    }

    @Test
    public void usersAreCreatedWithMenuRightsListedEditedAndDeleted() throws Exception {
        Activity userMenu = follow(click(adminMenu(), R.id.umgt));
        // registerDevice wrote '{}' to AppPermission; this turns userControl on before the create
        // screen opens.
        Gloabal.mDatabase.execSQL("Update Registration set AppPermission=?", new Object[]{"{\"userControl\":1}"});
        Activity create = follow(click(userMenu, R.id.AddUser));
        ((EditText) create.findViewById(R.id.editText23)).setText("asha");
        // Only the username is filled, so the save is refused for the missing full name.
        create.findViewById(R.id.button22).performClick();
        assertEquals("Please Enter User Full Name", toast());
        ((EditText) create.findViewById(R.id.editText22)).setText("Asha Menon");
        ((EditText) create.findViewById(R.id.edtPassword)).setText("asha123");
        ((CheckBox) create.findViewById(R.id.cbSales)).setChecked(true);
        // cbSales is the only right ticked on creation.
        create.findViewById(R.id.button22).performClick();
        waitFor("the user saved", create::isFinishing);
        assertEquals("User Created Successfully", toast());

        Intent list = click(userMenu, R.id.UserList);
        Activity edit = follow(openFirstRow(follow(list)));
        // The rights are kept as JSON in the godown column; with only cbSales ticked, S is 1 and
        // SO is 0.
        assertTrue(Gloabal.dbConnection.GetData("Select godown From UerCreation Where username='asha'")[0][0].contains("\"S\":1,\"SO\":0"));
        // The edit screen ticks the box again from the saved rights.
        assertTrue(((CheckBox) edit.findViewById(R.id.cbSales)).isChecked());
        ((CheckBox) edit.findViewById(R.id.cbReceipt)).setChecked(true);
        // Ticking cbReceipt here must show up as R being 1 on the next list load.
        edit.findViewById(R.id.button22).performClick();
        waitFor("the user updated", edit::isFinishing);
        assertEquals("User Updated Successfully", toast());

        Activity delete = follow(openFirstRow(follow(list)));
        assertTrue(Gloabal.dbConnection.GetData("Select godown From UerCreation Where username='asha'")[0][0].contains("\"R\":1"));
        delete.findViewById(R.id.btnDelete).performClick();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("the user deleted", delete::isFinishing);
        assertEquals("User Deleted Successfully", toast());
        // As with companies, the reloaded list must still hold another user, or showList times
        // out.
        showList(follow(list));
        assertEquals(0, Gloabal.dbConnection.GetData("Select * From UerCreation Where username='asha'").length);
    }

    /** Logs in as admin on AdminLoginForm and opens AdminAppMenu. */
    private static AdminAppMenu adminMenu() throws ClassNotFoundException {
        // Each call registers the device again and builds a new login, so the menu returned is
        // always a new activity.
        registerDevice(365);
        Activity form = follow(click(start(AppLogin.class), R.id.textView77));
        type(form, "admin", "admin123");
        // The cast holds only if the admin login starts AdminAppMenu.
        return (AdminAppMenu) follow(waitForStart(form));
    }

    private static Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Waits up to waitFor's 30-second limit for the started intent.
        return waitForStart(screen);
    }

    private static void type(Activity form, String user, String password) {
        ((EditText) form.findViewById(R.id.editText3)).setText(user);
        ((EditText) form.findViewById(R.id.editText4)).setText(password);
        // The ids editText3, editText4 and button2 are used on both AppLogin and the admin form.
        form.findViewById(R.id.button2).performClick();
    }

    /** Waits for a list screen's download and shows its rows. */
    private static ListView showList(Activity screen) {
        ListView list = screen.findViewById(R.id.listView4);
        // The adapter appears only after the download, so the wait needs it non-null with rows; an
        // empty list times out.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // populateItems lays out the rows, so getChildAt returns views and not null.
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps the first (newest) row of a list screen. */
    private static Intent openFirstRow(Activity screen) {
        ListView list = showList(screen);
        // Clicks position 0 with id 0, as a user tap on the top row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return waitForStart(screen);
    }
}
