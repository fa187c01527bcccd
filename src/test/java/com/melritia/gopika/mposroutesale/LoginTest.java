package com.melritia.gopika.mposroutesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Logging in on AppLogin against the data server stand-in, and the masters sync after it. */
public class LoginTest extends AppTest {

    @Test
    public void loginPicksACompanyTakesVoucherNumbersAndSyncsTheMasters() throws Exception {
        login("ravi", "ravi123");
        assertEquals("1", Gloabal.dbConnection.GetData("Select CompanyId From AppSettings")[0][0]);
        assertTrue(Gloabal.dbConnection.GetData("Select * From SalesOrderNo").length > 0);
        assertEquals("Sree Stores", Gloabal.dbConnection.GetData("Select Party From PartyMaster Where CustID=1")[0][0]);
        assertEquals("TP250", Gloabal.dbConnection.GetData("Select ItemCode From ItemMaster Where ID=1")[0][0]);
    }
}
