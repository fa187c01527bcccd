package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.melritia.gopika.mposroutesale.activity.ActivationCodeGeneration;
import com.melritia.gopika.mposroutesale.activity.MainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The start: MainActivity's first run, the licence gate and the Registration screen's jobs. */
public class StartTest extends AppTest {

    @Test
    public void firstRunDownloadsCountriesAndStatesThenAsksForRegistration() {
        Intent next = firstRun();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
        assertEquals("India", Gloabal.dbConnection.GetData("Select countryName From countryMaster Where countryId=1")[0][0]);
        assertEquals("32", Gloabal.dbConnection.GetData("Select stateCode From state Where stateName='Kerala'")[0][0]);
    }

    @Test
    public void registrationWithACodeTheLicenceHostRefusesStaysOnItsScreen() throws Exception {
        firstRun();
        Registration registration = start(Registration.class);
        registration.findViewById(R.id.button2).performClick();
        assertEquals("Please Enter Activation Code", toast());

        ((EditText) registration.findViewById(R.id.txtcode)).setText("ABC-123");
        registration.findViewById(R.id.button2).performClick();
        waitFor("the refusal", () -> "Invalid Activation Code".equals(dialogMessage()));
        assertFalse(Gloabal.dbConnection.isTableExists("Registration"));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void enquiryIsRefused() {
        ActivationCodeGeneration enquiry = start(ActivationCodeGeneration.class);
        ((EditText) enquiry.findViewById(R.id.txtName)).setText("Asha");
        enquiry.findViewById(R.id.button22).performClick();
        assertEquals("Please Enter Mobile No.", toast());
        ((EditText) enquiry.findViewById(R.id.txtMobile)).setText("9847000000");
        ((EditText) enquiry.findViewById(R.id.txtEmail)).setText("asha@example.com");
        enquiry.findViewById(R.id.button22).performClick();
        waitFor("the enquiry's answer", () -> toast().contains("Problem"));
    }

    @Test
    public void pastExpiryBlocksTheApp() {
        registerDevice(-1);
        offline();
        MainActivity main = start(MainActivity.class);
        waitFor("the expiry dialog", () -> "App expired Contact support Team".equals(dialogMessage()));
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nearExpiryWarnsThenOpensLogin() {
        registerDevice(5);
        offline();
        MainActivity main = start(MainActivity.class);
        waitFor("the warning", () -> "App expired within 6 days".equals(dialogMessage())
                || "App expired within 5 days".equals(dialogMessage()));
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("com.melritia.gopika.mposroutesale.activity.AppLogin", waitForStart(main).getComponent().getClassName());
    }

    @Test
    public void registrationMenuImportsTheBackupMainActivityMade() {
        registerDevice(365);
        offline();
        MainActivity main = start(MainActivity.class);
        waitForStart(main);
        Gloabal.dbConnection.Execute("Drop Table Registration");

        Registration registration = start(Registration.class);
        registration.onOptionsItemSelected(new RoboMenuItem(R.id.importDB));
        assertTrue(Gloabal.dbConnection.isTableExists("Registration"));
        assertEquals("101", Gloabal.dbConnection.GetData("Select CustID From Registration")[0][0]);
    }
}
