/*
 * Checks DBConnection through the Gloabal application that Robolectric builds from the manifest.
 * The first test checks that the app's database is open under the name MPOSDB. The second checks
 * that InserMultiData creates a missing table and replaces only the rows of the company set in
 * AppSettings. It also checks GetDataArray and GetCompanyId against the same rows.
 */
package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBConnectionTest {

    @Test
    public void applicationFromManifestOpensMposDb() {
        // Gloabal is the application class, so its static database fields are set before the test
        // body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Gloabal);
        assertTrue(Gloabal.mDatabase.isOpen());
        assertTrue(Gloabal.mDatabase.getPath().endsWith("MPOSDB"));
    }

    @Test
    public void insertMultiDataReplacesOnlyTheCurrentCompanysRows() {
        DBConnection db = Gloabal.dbConnection;
        // GodownMaster does not exist yet, so the first InserMultiData call must create it.
        assertFalse(db.isTableExists("GodownMaster"));
        // The company in AppSettings is 2; both InserMultiData and GetCompanyId depend on it.
        db.Execute("Create Table AppSettings (CompanyId int)");
        db.Execute("Insert into AppSettings values(2)");
        db.InserMultiData(new String[][]{{"1", "Old", "2"}, {"9", "Other company", "3"}}, "GodownMaster");
        // The second call drops row 1 of company 2 and keeps row 9 of company 3; the apostrophe in
        // O'Neil checks that the value is stored intact.
        db.InserMultiData(new String[][]{{"4", "O'Neil Store", "2"}, {"5", "Main", "2"}}, "GodownMaster");

        assertTrue(db.isTableExists("GodownMaster"));
        String[][] rows = db.GetData("Select ID, GodownName, CompanyId From GodownMaster Order By ID");
        assertArrayEquals(new String[][]{{"4", "O'Neil Store", "2"}, {"5", "Main", "2"}, {"9", "Other company", "3"}}, rows);
        // Only the first selected column, GodownName, comes back.
        assertArrayEquals(new String[]{"O'Neil Store", "Main"},
                db.GetDataArray("Select GodownName, ID From GodownMaster Where CompanyId=2 Order By ID"));
        assertEquals(2, db.GetCompanyId());
    }
}
