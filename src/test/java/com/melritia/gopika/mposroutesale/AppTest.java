package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.melritia.gopika.mposroutesale.activity.AppLogin;
import com.melritia.gopika.mposroutesale.activity.MainActivity;
import com.melritia.gopika.mposroutesale.activity.SalesmanHome;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.BindException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in servers from stubs/server, a device that the tests put
 * behind the licence gate by writing the rows a registered device holds, and waiting on the app's
 * own background threads and AsyncTasks while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @Before
    public void startServers() throws IOException {
        if (server == null) {
            server = new StubServer();
            try {
                server.start(85, 0);
            } catch (BindException e) {
                // Another run on this machine already serves the licence host on port 85 with the
                // same stand-in; this run keeps its own data server.
                server.start(0, 0);
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's threads do their work. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Picks the day daysAgo in the date picker the view opens; returns it as yyyy-MM-dd. */
    protected static String pickDate(Activity screen, int id, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        pickDate(screen, id, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** Picks a date in the date picker the view opens. */
    protected static void pickDate(Activity screen, int id, Calendar day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent waitForStart(Activity activity) {
        waitFor("a screen started by " + activity.getClass().getSimpleName(),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the latest alert dialog; its listener runs from the main looper. */
    protected static void pressDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) Gloabal.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * A new device: MainActivity creates the schema, downloads countries and states from the
     * licence host stand-in and, as nothing is registered, opens Registration, whose intent this
     * returns.
     */
    protected static Intent firstRun() {
        return waitForStart(start(MainActivity.class));
    }

    /**
     * Writes the rows a registered device holds, as a successful registration writes them: the
     * customer's server (the data server stand-in), the app code and an expiry date days ahead.
     */
    protected static void registerDevice(int daysLeft) {
        firstRun();
        Gloabal.dbConnection.Execute("Create Table if not Exists Registration(URL text,AppCode varchar,CustID varchar,ExpDate text,AppPermission text,ImageUrl VARCHAR)");
        Gloabal.mDatabase.execSQL("insert into Registration(URL,AppCode,CustID,ExpDate,AppPermission,ImageUrl) values(?,?,?,date('now','localtime',?),?,'')",
                new Object[]{server.getDataUrl(), "DEMO101", "101", daysLeft + " days", "{}"});
        Gloabal.mDatabase.execSQL("Update AppSettings set URL=?, AppCode=?", new Object[]{server.getDataUrl(), "DEMO101"});
    }

    /**
     * Logs in on AppLogin as the user, picks the first company, takes the voucher numbers and
     * syncs the masters, landing on SalesmanHome.
     */
    protected static SalesmanHome login(String user, String password) throws ClassNotFoundException {
        registerDevice(365);
        AppLogin login = start(AppLogin.class);
        ((EditText) login.findViewById(R.id.editText3)).setText(user);
        ((EditText) login.findViewById(R.id.editText4)).setText(password);
        login.findViewById(R.id.button2).performClick();
        Intent home = pickCompanyAndSync(login);
        assertTrue(home.getComponent().getClassName().endsWith("SalesmanHome"));
        return (SalesmanHome) follow(home);
    }

    /**
     * After the login is accepted: picks the first company, answers Yes to the masters sync and
     * returns the intent of the screen the sync opens.
     */
    protected static Intent pickCompanyAndSync(AppLogin login) {
        waitFor("the company list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView3) != null);
        Dialog companies = ShadowDialog.getLatestDialog();
        ListView list = companies.findViewById(R.id.listView3);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("the sync question", () -> "Do you want to sync master ?".equals(dialogMessage()));
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        return waitForStart(login);
    }
}
