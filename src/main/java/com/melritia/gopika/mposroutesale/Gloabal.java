/*
 * Keeps process-wide state for the app: it opens the local SQLite database MPOSDB, a REST adapter,
 * a number formatter, a main-thread Handler and a thread pool, and exposes them through static
 * fields and getInstance(). Most getters run a one-column query against the AppSettings, Settings
 * or Registration tables on every call and cache the value in a matching field. When CSW is 1 in
 * the Registration permissions, several voucher prefixes come from per-company numbering tables
 * instead, keyed by the CompanyId that getCompany() reads. The validate methods use those same
 * numbering tables, resetting each stored next number to the highest saved voucher id plus one.
 * Everything here depends on onCreate having run first, because the static database handles are
 * only assigned there.
 */
package com.melritia.gopika.mposroutesale;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.network.MPOSRestAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Gloabal extends Application {

    /**
     * Assigned in onCreate, so it is null if read before the Application has been created.
     */
    public static MPOSRestAdapter mRESTAdapter;
    /**
     * Base server address read statically elsewhere; onCreate resets it to the built-in default
     * and setApplicationUrl replaces it with the URL stored in AppSettings.
     */
    public static String AppURL = "http://registration.example:85/tally/";
    /**
     * These instance fields hold the last value each getter read; a getter returns the cached
     * value unchanged when its query finds no row.
     */
    private String CustID;
    private String AppUrl;
    private String AppUser;
    private String AppCode;
    private String State;
    private String Company;
    private String IsPrinter;
    private String DeviceAddress;
    private String IsAdmin;
    private String SalesPrefix;
    private String SalesReturnPrefix;
    private String PurchasePrefix;
    private String PurchaseReturnPrefix;
    private String ReceiptPrefix;
    private String PaymentPrefix;
    private String JournalPrefix;
    private String SalesOrderPrefix;
    private String InclusiveRate;
    private String Printer;
    private String Device;
    private String Godown;
    private String DiscType;


    /**
     * Application context captured in onCreate; isNetworkAvailable and the version methods go
     * through it rather than through their own context.
     */
    public static Context mContext;
    /**
     * Handle on MPOSDB opened in onCreate; the static helpers below, such as roundOff and
     * getCountry, need it before they can run.
     */
    public static SQLiteDatabase mDatabase;
    /**
     * Wraps mDatabase and serves most of the single-value lookups here through GetCursor and
     * Execute.
     */
    public static DBConnection dbConnection;
    /**
     * Pattern "0.##" prints at most two decimals and drops trailing zeros: 3.0 gives "3", 3.5
     * gives "3.5", 3.456 gives "3.46".
     */
    public static DecimalFormat decimal;
    /**
     * Created in the field initializer while the Application is built on the main thread, so it
     * posts work to that thread's Looper.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until onCreate creates an unbounded cached pool, which getCachedThreadPool then
     * returns.
     */
    ExecutorService cachedThreadPool = null;


    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    static Gloabal instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // mDatabase must be opened before dbConnection is built on it, because every getter below
        // reads through dbConnection.
        mRESTAdapter = new MPOSRestAdapter();
        mDatabase = this.openOrCreateDatabase("MPOSDB", MODE_PRIVATE, null);
        dbConnection = new DBConnection(mDatabase);
        mContext = this.getApplicationContext();
        decimal = new DecimalFormat("0.##");
        // Restores the default address on each process start; any URL loaded earlier by
        // setApplicationUrl is lost until that method runs again.
        AppURL = "http://registration.example:85/tally/";
        instance = this;
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * Returns the main-thread Handler that the field initializer created.
     */
    public Handler getHandler() {
        return handler;
    }


    /**
     * Returns null if called before onCreate has created the pool.
     */
    public ExecutorService getCachedThreadPool() {
        return cachedThreadPool;
    }

    public static Gloabal getInstance() {
        return instance;
    }


    /**
     * DDL for the countryMaster and state tables; IF NOT EXISTS lets the statements run again on
     * an existing database without failing.
     */
    public static String CREATE_TABLE_COUNTRY = "Create Table IF NOT EXISTS countryMaster (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "countryId INTEGER,countryName VARCHAR,mainCurrency VARCHAR,decimalCurrency VARCHAR," +
            "currencyNOD INTEGER);";

    public static String CREATE_TABLE_STATE = "Create Table IF NOT EXISTS state (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "countryId INTEGER,stateName VARCHAR,stateCode INTEGER);";

    /**
     * Reads the first AppSettings row; with an empty table it returns whatever setCustID stored
     * last, or null.
     */
    public String getCustID() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select CustID From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                CustID = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return CustID;
    }

    /**
     * Only changes the in-memory field; the next getCustID call overwrites it whenever AppSettings
     * has a row. The other setters here behave the same way.
     */
    public void setCustID(String custID) {
        CustID = custID;
    }

    /**
     * A null or blank URL column, or any exception during the query, yields "NOTSET"; an empty
     * table leaves the earlier value, which may be null.
     */
    public String getAppUrl() {
        try {
            Cursor cursorObj = dbConnection
                    .GetCursor("Select URL From AppSettings");
            if (cursorObj != null) {
                if (cursorObj.getCount() > 0) {
                    cursorObj.moveToFirst();

                    // Trimming only for the test keeps a URL that has surrounding spaces;
                    // setApplicationUrl trims it later.
                    if (cursorObj.getString(0) != null && cursorObj.getString(0).trim().length() > 0) {
                        AppUrl = cursorObj.getString(0);
                    } else
                        AppUrl = "NOTSET";
                }
                cursorObj.close();
            }
        } catch (Exception ex) {
            AppUrl = "NOTSET";
        }
        return AppUrl;
    }

    /**
     * Returns the trimmed ImageUrl from the first Registration row, or "" when there is no row,
     * the column is blank or the query throws.
     */
    public String getImageUrl() {
        String imagePath = "";
        try {
            Cursor cursorObj = dbConnection
                    .GetCursor("Select ImageUrl From Registration");
            if (cursorObj != null) {
                if (cursorObj.getCount() > 0) {
                    cursorObj.moveToFirst();

                    if (cursorObj.getString(0) != null && cursorObj.getString(0).trim().length() > 0) {
                        imagePath = cursorObj.getString(0).trim();
                    }
                }
                cursorObj.close();
            }
        } catch (Exception ex) {
        }
        return imagePath;
    }

    /**
     * Parses the JSON in Registration.AppPermission with Gson; when there is no row, no cursor, a
     * null parse result or an exception, a newly constructed ApplicationPermissions is returned
     * instead.
     */
    public ApplicationPermissions getApplicationFeatures() {
        ApplicationPermissions permissions = new ApplicationPermissions();
        try {
            Cursor cursor = dbConnection.GetCursor("Select AppPermission From Registration");

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A null AppPermission column throws on trim(); the catch below swallows it
                    // and leaves the default object in place.
                    ApplicationPermissions permissions1 = new Gson().fromJson(cursor.getString(0).trim(), ApplicationPermissions.class);
                    if (permissions1 != null)
                        permissions = permissions1;
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return permissions;
    }

    /**
     * Same pattern as getApplicationFeatures, but it parses the AppSettings.userMenu JSON into
     * UserMenuSettings and falls back to a new instance.
     */
    public UserMenuSettings getUserMenus() {
        UserMenuSettings userMenus = new UserMenuSettings();
        try {
            Cursor cursorObj = dbConnection
                    .GetCursor("Select userMenu From AppSettings");
            if (cursorObj != null) {
                if (cursorObj.getCount() > 0) {
                    cursorObj.moveToFirst();
                    UserMenuSettings userMenus1 = new Gson().fromJson(cursorObj.getString(0).trim(), UserMenuSettings.class);
                    if (userMenus1 != null)
                        userMenus = userMenus1;
                }
                cursorObj.close();
            }
        } catch (Exception ex) {
        }

        return userMenus;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    /**
     * Like the other cached getters it has no try/catch, so a query error reaches the caller.
     */
    public String getAppUser() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select AppUser From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                AppUser = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return AppUser;
    }

    public void setAppUser(String appUser) {
        AppUser = appUser;
    }

    public String getAppCode() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select AppCode From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                AppCode = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return AppCode;
    }

    /**
     * Static, so it works without an instance but needs dbConnection from onCreate; it returns ""
     * when AppSettings is empty and keeps no cache.
     */
    public static String getCountry() {
        String country = "";
        Cursor cursorObj = dbConnection
                .GetCursor("Select Country From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                country = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return country;
    }

    public static String getMainCurrency() {
        String mainCurrency = "";
        Cursor cursorObj = dbConnection
                .GetCursor("Select BaseCurrency From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                mainCurrency = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return mainCurrency;
    }

    public static String getAltCurrency() {
        String altCurrency = "";
        Cursor cursorObj = dbConnection
                .GetCursor("Select AltCurrency From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                altCurrency = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return altCurrency;
    }

    /**
     * Defaults to 2 decimal places when AppSettings has no row.
     */
    public static int getCurrencyNOD() {
        int currencyNod = 2;
        Cursor cursorObj = dbConnection
                .GetCursor("Select currencyNOD From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                currencyNod = cursorObj.getInt(0);
            }
            cursorObj.close();
        }
        return currencyNod;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getIsPrinter() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select IsPrinter From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                IsPrinter = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return IsPrinter;
    }

    public void setIsPrinter(String isPrinter) {
        IsPrinter = isPrinter;
    }

    public String getDeviceAddress() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select DeviceMac From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                DeviceAddress = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return DeviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        DeviceAddress = deviceAddress;
    }

    public String getIsAdmin() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select IsAdmin From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                IsAdmin = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return IsAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        IsAdmin = isAdmin;
    }

    /**
     * The UPDATE has no WHERE clause, so every AppSettings row gets the new IsPrinter value, and
     * getIsPrinter then reads it back.
     */
    public void setPrinterOnOff(String status) {
        Gloabal.mDatabase
                .execSQL("Update AppSettings set IsPrinter=?", new Object[]{status});
    }

    /**
     * The CompanyId is returned as a string and pasted straight into the per-company SQL of the
     * prefix and validate methods below.
     */
    public String getCompany() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select CompanyId From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                Company = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getGodown() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select Godown From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                Godown = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return Godown;
    }

    public void setGodown(String godown) {
        Godown = godown;
    }

    public String getState() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select State From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                State = cursorObj.getString(0);
            }
            cursorObj.close();
        }


        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getDevice() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select Device From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                Device = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    /**
     * It reads the AppSettings prefix first, then swaps in the per-company SalesOrderNo query when
     * the CSW permission equals 1; the receipt, payment, sales and return prefix getters follow
     * the same pattern.
     */
    public String getSalesOrderPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select SalesOrderPrefix From AppSettings");
        // Every call parses the permissions JSON again through getApplicationFeatures.
        if (getApplicationFeatures().CSW == 1) {
            // getCompany() is concatenated as a bare value, so a non-numeric CompanyId changes the
            // meaning of the SQL.
            cursorObj = dbConnection.GetCursor("Select so.Prefix From SalesOrderNo so where so.CompanyId=" + getCompany());
        }
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                SalesOrderPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return SalesOrderPrefix;
    }

    public void setSalesOrderPrefix(String salesOrderPrefix) {
        SalesOrderPrefix = salesOrderPrefix;
    }

    public String getSalesPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select SalesPrefix From AppSettings");
        if (getApplicationFeatures().CSW == 1) {
            cursorObj = dbConnection.GetCursor("Select s.Prefix From SalesNo s where s.CompanyId=" + getCompany());
        }
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                SalesPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return SalesPrefix;
    }

    public void setSalesPrefix(String salesPrefix) {
        SalesPrefix = salesPrefix;
    }

    public String getSalesReturnPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select SalesReturnPrefix From AppSettings");
        if (getApplicationFeatures().CSW == 1) {
            cursorObj = dbConnection.GetCursor("Select sr.Prefix From SalesReturnNo sr where sr.CompanyId=" + getCompany());
        }
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                SalesReturnPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return SalesReturnPrefix;
    }

    public void setSalesReturnPrefix(String salesReturnPrefix) {
        SalesReturnPrefix = salesReturnPrefix;
    }

    /**
     * Unlike the sales and receipt prefixes, this one always comes from AppSettings whatever the
     * CSW setting is; getJournalPrefix below works the same way.
     */
    public String getPurchasePrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select PurchasePrefix From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                PurchasePrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return PurchasePrefix;
    }

    public void setPurchasePrefix(String purchasePrefix) {
        PurchasePrefix = purchasePrefix;
    }

    public String getPurchaseReturnPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select PurchaseReturnPrefix From AppSettings");
        if (getApplicationFeatures().CSW == 1) {
            cursorObj = dbConnection.GetCursor("Select pr.Prefix From PurchaseReturnNo pr where pr.CompanyId=" + getCompany());
        }
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                PurchaseReturnPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return PurchaseReturnPrefix;
    }

    public void setPurchaseReturnPrefix(String purchaseReturnPrefix) {
        PurchaseReturnPrefix = purchaseReturnPrefix;
    }

    public String getReceiptPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select ReceiptPrefix From AppSettings");
        if (getApplicationFeatures().CSW == 1) {
            cursorObj = dbConnection.GetCursor("Select r.Prefix From ReceiptNo r where r.CompanyId=" + getCompany());
        }
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                ReceiptPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return ReceiptPrefix;
    }

    public void setReceiptPrefix(String receiptPrefix) {
        ReceiptPrefix = receiptPrefix;
    }

    public String getPaymentPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select PaymentPrefix From AppSettings");
        if (getApplicationFeatures().CSW == 1) {
            cursorObj = dbConnection.GetCursor("Select pay.Prefix From PaymentNo pay where pay.CompanyId=" + getCompany());
        }
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                PaymentPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return PaymentPrefix;
    }

    public void setPaymentPrefix(String paymentPrefix) {
        PaymentPrefix = paymentPrefix;
    }

    public String getJournalPrefix() {
        Cursor cursorObj = dbConnection
                .GetCursor("Select JournalPrefix From AppSettings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                JournalPrefix = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return JournalPrefix;
    }

    public void setJournalPrefix(String journalPrefix) {
        JournalPrefix = journalPrefix;
    }


    /**
     * Reads the Settings table, not AppSettings, as getPrinter and getDiscType also do.
     */
    public String getInclusiveRate() {
        Cursor cursorObj = dbConnection.GetCursor("Select IsInclusive From Settings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                InclusiveRate = (cursorObj.getString(0));
            }
            cursorObj.close();
        }
        return InclusiveRate;
    }

    public void setInclusiveRate(String inclusiveRate) {
        InclusiveRate = inclusiveRate;
    }

    public String getPrinter() {
        Cursor cursorObj = dbConnection.GetCursor("Select Printer From Settings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                Printer = (cursorObj.getString(0));
            }
            cursorObj.close();
        }
        return Printer;
    }

    public void setPrinter(String printer) {
        Printer = printer;
    }

    public String getDiscType() {
        Cursor cursorObj = dbConnection.GetCursor("Select DiscType From Settings");
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToFirst();
                DiscType = (cursorObj.getString(0));
            }
            cursorObj.close();
        }
        return DiscType;
    }

    public void setDiscType(String discType) {
        DiscType = discType;
    }

    /*    Other Methods  */

    public void setApplicationUrl()
    {
        // Trims and stores the saved URL in the static AppURL; "NOTSET" from getAppUrl is replaced
        // by the built-in default address.
        AppURL=getAppUrl().trim();
        if(AppURL.equals("NOTSET")) { AppURL="http://registration.example:85/tally/"; }
    }

    /**
     * Returns true only when there is an active network and it reports connected; a null
     * NetworkInfo, meaning no active network, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public static String center(String s, int len) {
        // Pads s with len spaces on each side, then takes a len-wide window around the middle;
        // "ab" with len 4 gives "    ab    " (10 chars), mid 5, start 3, end 7, so " ab ".
        String out = String.format("%" + len + "s%s%" + len + "s", "", s, "");
        // Integer division happens before the float conversion; "abcdef" with len 2 gives a
        // 10-char string, mid 5, start 4, so the result is the truncated middle "cd".
        float mid = (out.length() / 2);
        float start = mid - (len / 2);
        float end = start + len;
        return out.substring((int) start, (int) end);
    }

    /**
     * Treats a party as unregistered unless its record shows a non-blank GSTIN or a TaxType of
     * "Regular"; an empty partyId skips the lookup and returns true.
     */
    public boolean isUnRegisteredParty(String partyId, String partyName)
    {
        boolean output=true;
        if(!partyId.equals(""))
        {
            Cursor cursor = null;
            if (partyId.length() > 0) {
                // The first branch matches a saved party by CustID; the second matches a locally
                // added party by name, but only if that name is absent from PartyMaster.
                cursor = mDatabase.rawQuery("Select GSTIN,TaxType From PartyMaster where CustID=? UNION Select GSTIN,TaxType From NewPartyMaster where Party=? and Party not in (select Party from PartyMaster)", new String[]{partyId, partyName});
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Only the first row of the UNION is examined; a party found under both ids
                    // counts as registered only if that first row qualifies.
                    if(cursor.getString(0).toString().trim().length()>0 || cursor.getString(1).trim().equals("Regular"))
                        output=false;
                }
                cursor.close();
            }
        }
        return output;
    }

    /**
     * Gives the same result as the two-argument overload for the same partyId and partyName.
     */
    public boolean isUnRegisteredParty(String partyId, String partyName, String rechargeType)
    {
        boolean output=true;
        // the result is not used; the lookup runs for every party type
        rechargeType.equals("Cash");
        if (!partyId.equals("")) {
            Cursor cursor = null;
            if (partyId.length() > 0) {
                cursor = mDatabase.rawQuery("Select GSTIN,TaxType From PartyMaster where CustID=? UNION Select GSTIN,TaxType From NewPartyMaster where Party=? and Party not in (select Party from PartyMaster)", new String[]{partyId, partyName});
            }
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getString(0).toString().trim().length() > 0 || cursor.getString(1).trim().equals("Regular"))
                        output = false;
                }
                cursor.close();
            }
        }
        return output;
    }

    public String getApplicationVersion(){
        try {
            // Looks up this package's own PackageInfo; "NA" is returned only when the package
            // manager cannot find it.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return "NA";
        }
    }

    public int getApplicationVersionCode(){
        // The default 70 is returned only when the package lookup throws NameNotFoundException.
        int versionCode=70;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
             versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return versionCode;
        }
        return versionCode;
    }

    /**
     * Returns true when the party is in the same State as AppSettings.State; an empty partyId
     * returns true without a query, and so does a null cursor.
     */
    public boolean isINTRASTATE(String partyId, String partyName)
    {
        boolean output=true;
        if(!partyId.equals(""))
        {
            String query="";
            String state=getState();
            String[] args=new String[]{partyId, state};
            // With no party name, only PartyMaster is checked, matching CustID and state together.
            query="Select 1 From PartyMaster where CustID=? and State=?";
            if(partyName.length()>0)
            { query="Select 1 From PartyMaster where CustID=? and State=? UNION Select State From NewPartyMaster where Party=? and Party not in (select Party from PartyMaster) and State=?";
              args=new String[]{partyId, state, partyName, state};}

            Cursor cursor = mDatabase.rawQuery(query, args);
            if (cursor != null) {
                // No matching row means another state: for example, state "Kerala" against a party
                // stored under "Tamil Nadu" returns false.
                if (cursor.getCount() <= 0)
                {
                    output=false;
                }
                cursor.close();
            }
        }
        return output;
    }

    /**
     * Gives the same result as the two-argument overload for the same partyId and partyName.
     */
    public boolean isINTRASTATE(String partyId, String partyName,String partyType)
    {
        boolean output=true;
        // the result is not used; the lookup runs for every party type
        partyType.equals("Cash");
        if (!partyId.equals("")) {
            String query = "";
            String state = getState();
            String[] args = new String[]{partyId, state};
            query = "Select 1 From PartyMaster where CustID=? and State=?";
            if (partyName.length() > 0) {
                query = "Select 1 From PartyMaster where CustID=? and State=? UNION Select State From NewPartyMaster where Party=? and Party not in (select Party from PartyMaster) and State=?";
                args = new String[]{partyId, state, partyName, state};
            }

            Cursor cursor = mDatabase.rawQuery(query, args);
            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                    output = false;
                }
                cursor.close();
            }
        }
        return output;
    }

    /**
     * Realigns the stored next sales number with the saved invoices; B2B/B2C mode, as reported by
     * Utils.getB2BB2CEnable, keeps separate counters for the two voucher types.
     */
    public void validateSalesNo()
    {
        if(! Utils.getB2BB2CEnable(mContext)) {
            // The count check only confirms that the company has some sales; nothing changes when
            // SalesMaster is empty for it.
            Cursor cursor = dbConnection.GetCursor("Select sm.salesId as salesId from SalesMaster sm where CompanyId=" + getCompany());
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    // The cross join returns a row only when Max(salesID)+1 differs from SNumber:
                    // a max of 41 with SNumber 40 sets SNumber to 42, and SNumber 42 returns
                    // nothing. A missing SalesNo row also returns nothing.
                    cursor = dbConnection.GetCursor("Select sm.salesId as salesId from (select (Max(salesID)+1) as salesId from SalesMaster where companyId=" + getCompany() + ") sm,(select SNumber from SalesNo where CompanyId=" + getCompany() + ") sn where not sm.salesId=sn.SNumber");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int num = cursor.getInt(0);
                            dbConnection.Execute("Update SalesNo set SNumber = " + num + " where companyId=" + getCompany());
                        }
                        cursor.close();
                    }
                }
            }
        }else{
            // 0 means leave that counter alone; B2B starts at 0 but is set below, B2C starts at 1
            // and is cleared only by a zero InvNo.
            int resyncB2bNo=0;
            int resyncB2cNo=1;
            Cursor cursor = dbConnection.GetCursor("Select sm.salesId as salesId from SalesMaster sm where CompanyId=" + getCompany());
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.close();
                    // Only the first B2B row, in whatever order SQLite returns it, decides the
                    // flag; an InvNo of 0 there skips the B2B resync.
                    cursor = dbConnection.GetCursor("select (InvNo) as salesId from SalesMaster where VchType='B2B' and companyId=" + getCompany());

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            if (cursor.getInt(0) == 0) {
                                resyncB2bNo = 0;
                            }else{
                                resyncB2bNo = 1;
                            }
                        }else{
                            // With no B2B rows the flag is still set, but Max(InvNo)+1 is NULL,
                            // the comparison yields no row, and SalesNo stays unchanged.
                            resyncB2bNo =1;
                        }
                        cursor.close();
                    }else{
                        resyncB2bNo =1;
                    }


                    if (resyncB2bNo!=0) {
                        // Same realignment as the non-B2B branch, but using Max(InvNo) of B2B
                        // vouchers as the source for SalesNo.SNumber.
                        Cursor cursor2 = dbConnection.GetCursor("Select sm.salesId as salesId from (select (Max(InvNo)+1) as salesId from SalesMaster where VchType='B2B' and companyId=" + getCompany() + ") sm,(select SNumber from SalesNo where CompanyId=" + getCompany() + ") sn where not sm.salesId=sn.SNumber");
                        if (cursor2 != null) {
                            if (cursor2.getCount() > 0) {
                                cursor2.moveToFirst();
                                int maxVchNo = cursor2.getInt(0);
                                dbConnection.Execute("Update SalesNo set SNumber = " + maxVchNo + " where companyId=" + getCompany());
                            }
                            cursor2.close();
                        }
                    }

                    cursor = dbConnection.GetCursor("select (InvNo) as salesId from SalesMaster where VchType='B2C' and companyId="+getCompany());

                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            // As for B2B, a zero InvNo in the first B2C row suppresses the resync;
                            // with no B2C rows the NULL maximum again leaves the counter alone.
                            if (cursor.getInt(0) == 0) {
                                resyncB2cNo = 0;
                            }
                        }
                        cursor.close();
                    }

                    // B2C numbers are kept in the PurchaseReturnNo table
                    if (resyncB2cNo!=0) {
                        cursor = dbConnection.GetCursor("Select sm.salesId as salesId from (select (Max(InvNo)+1) as salesId from SalesMaster where VchType='B2C' and companyId="+getCompany()+") sm,(select PRNumber from PurchaseReturnNo where CompanyId="+getCompany()+") sn where not sm.salesId=sn.PRNumber");
                        if(cursor!=null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                int num = cursor.getInt(0);
                                dbConnection.Execute("Update PurchaseReturnNo set PRNumber = " + num + " where companyId=" + getCompany());
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets SalesOrderNo.SONumber to Max(salesID)+1 of the company's sales orders whenever the two
     * differ; with no orders or no counter row it does nothing.
     */
    public void validateSalesOrderNo()
    {
        Cursor cursor=dbConnection.GetCursor("Select sm.salesId as salesId from SalesOrderMaster sm where CompanyId="+getCompany());
        if(cursor!=null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                cursor=dbConnection.GetCursor("Select sm.salesId as salesId from (select (Max(salesID)+1) as salesId from SalesOrderMaster where companyId="+getCompany()+") sm,(select SONumber from SalesOrderNo where CompanyId="+getCompany()+") sn where not sm.salesId=sn.SONumber");
                if(cursor!=null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int num = cursor.getInt(0);
                        dbConnection.Execute("Update SalesOrderNo set SONumber = " + num + " where companyId="+getCompany());
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Same realignment for sales returns: SRNumber becomes Max(ReturnId)+1 when they differ, and
     * lower stored values are raised while higher ones are lowered.
     */
    public void validateSalesReturnNo(){
        Cursor cursor=dbConnection.GetCursor("Select sm.ReturnId as ReturnId from SalesReturnMaster sm where CompanyId="+getCompany());
        if(cursor!=null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                cursor=dbConnection.GetCursor("Select sm.ReturnId as ReturnId from (select (Max(ReturnId)+1) as ReturnId from SalesReturnMaster where companyId="+getCompany()+") sm,(select SRNumber from SalesReturnNo where CompanyId="+getCompany()+") sn where not sm.ReturnId=sn.SRNumber");
                if(cursor!=null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int num = cursor.getInt(0);
                        dbConnection.Execute("Update SalesReturnNo set SRNumber = " + num + " where companyId="+getCompany());
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Same realignment for receipts, taking Max(RecID)+1 from ReceiptMaster into
     * ReceiptNo.RNumber.
     */
    public void validateReceiptNo()
    {
        Cursor cursor=dbConnection.GetCursor("Select sm.RecID as RecID from ReceiptMaster sm where CompanyId="+getCompany());
        if(cursor!=null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                cursor=dbConnection.GetCursor("Select rm.recId as recId from (select (Max(RecID)+1) as recId from ReceiptMaster where companyId="+getCompany()+") rm,(select RNumber from ReceiptNo where CompanyId="+getCompany()+") rn where not rm.recId=rn.RNumber");
                if(cursor!=null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int num = cursor.getInt(0);
                        dbConnection.Execute("Update ReceiptNo set RNumber = " + num + " where companyId="+getCompany());
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the party's OutStand for the current company with two decimals, or "0.00" when no
     * row matches; id is concatenated while CompanyId is bound.
     */
    public String getPartyOutstanding(int id)
    {
        String value="0.00";
        Cursor cursor =mDatabase.rawQuery("Select OutStand FROM PartyMaster WHERE CustID="+id+" and CompanyId=?", new String[]{getCompany()});
        if (cursor != null)
        {
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                // String.format uses the default locale, so the decimal separator follows the
                // device settings; 1234.5 gives "1234.50" in an English locale.
                value=String.format("%.2f",cursor.getDouble(0));
            }
            cursor.close();
        }

        return value;
    }

    /**
     * Writes data behind a " :: " prefix to errorlog.txt under Documents/MPOS/Dev_Doc, creating
     * the directories first; each call replaces the file's earlier contents.
     */
    public static void writeToFile(String data) {
        File path = null;

        // From Android 11 (API 30) the path comes from the public Documents directory API; older
        // releases build it from the external storage root.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MPOS/Dev_Doc/");
        } else {
            // create a File object for the parent directory
            File docFolder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + Environment.DIRECTORY_DOCUMENTS + "/MPOS/Dev_Doc/");
            path = docFolder;
        }

        if (!path.exists())
            path.mkdirs();

        File file = new File(path, "errorlog.txt");
        try {
            file.createNewFile();
            // Opened without the append flag, so the stream truncates the file before writing.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            String dataWithPrefix = " :: " + data;
            outputStreamWriter.append(dataWithPrefix);

            outputStreamWriter.close();

            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            // Failures are only logged, never reported to the caller.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }


    /**
     * Delegates rounding to SQLite's round(); returns 0.00 only when no cursor comes back.
     */
    public static double roundOff(double value,int decimalePlaces)
    {
        double output=0.00;
        // The value and the tiny constant are concatenated into the SQL text and added before
        // rounding; for example, value 2.5 with 0 places becomes round(2.5+0.00000000000009,0).
        Cursor cursor=mDatabase.rawQuery("Select round("+value+"+0.00000000000009,"+decimalePlaces+") value",null);
        if(cursor!=null)
        {
            // A SELECT with no FROM always yields exactly one row, so position 0 is read without a
            // count check.
            cursor.moveToPosition(0);
            output =cursor.getDouble(0);
            cursor.close();
        }
        return output;
    }
    /**
     * ifnull turns the NULL MAX of an empty or unmatched table into 0, so the query always returns
     * one row and the result is "0" when the company has no ItemPrice rows.
     */
    public String getLastItemPriceID() {
        String id = "0";
        Cursor cursorObj = Gloabal.mDatabase.rawQuery("SELECT ifnull(MAX(ID),0) FROM ItemPrice WHERE  CompanyId=?", new String[]{getCompany()});
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToPosition(0);
                id = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return id;
    }
    /**
     * Same approach as getLastItemPriceID, applied to ItemMaster for the current company.
     */
    public String getLastItem() {
        String id = "0";

        Cursor cursorObj = Gloabal.mDatabase.rawQuery("SELECT ifnull(MAX(ID),0) FROM ItemMaster WHERE  CompanyId=?", new String[]{getCompany()});
        if (cursorObj != null) {
            if (cursorObj.getCount() > 0) {
                cursorObj.moveToPosition(0);
                id = cursorObj.getString(0);
            }
            cursorObj.close();
        }
        return id;
    }

}
