/*
 * Brings the local SQLite store up to the current table layout on every launch, then decides which
 * screen the app opens. onCreate creates tables and adds columns, then either continues or first
 * downloads countries and states through getStateFromServer. hasCountryAndState sends a device
 * without a Registration table to the Registration screen after seeding defaults, or otherwise
 * calls getRegistration, which stores the server reply, rebuilds GSTLedger with setTaxField and
 * hands off to CheckApplicationStatus. That method compares the stored expiry with today and
 * blocks, warns or calls LoadApp, which routes to AppLogin or SalesmanHome from UserLogin and
 * SalesOrderNo.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.DBExportImport;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.Registration;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.network.APIRequest;
import com.melritia.gopika.mposroutesale.network.APIResponse;
import com.melritia.gopika.mposroutesale.network.MPOSRestAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each step ends by calling the next one, directly or from a network callback or a dialog button,
 * so no method here returns a result; what a step learns is carried in the fields below and in the
 * database for the following step.
 */
public class MainActivity extends BaseActivity {
     /**
      * Application object cast to Gloabal in onCreate; it supplies the version, app code and
      * feature settings, and receives the URL, app code, customer id and user set during startup.
      */
     Gloabal appContext;
     /**
      * Shared database taken from Gloabal.mDatabase; used for direct execSQL, insert and query
      * calls alongside the Gloabal.dbConnection wrapper, which runs most statements here.
      */
     SQLiteDatabase mDatabase;
     /**
      * REST client taken from Gloabal; used only for the country/state download and the
      * registration call.
      */
     MPOSRestAdapter mRESTAdapter;
     /**
      * Determinate bar that LoadApp steps from 0 to 100 while it waits before navigating.
      */
     ProgressBar progressBar;
     /**
      * Loading indicator that stays visible until CheckApplicationStatus hides it at the start of
      * the expiry check.
      */
     private ProgressBar pbLoading;
     private Handler progressBarHandler=new Handler();
     TextView tvVersion;
     /**
      * Both are set in CheckApplicationStatus: cudate is the current moment and expdate the stored
      * expiry parsed at midnight; their difference gives the days left.
      */
     Date cudate,expdate;

    /**
     * Permission JSON written into the Registration row; it comes from the server reply or, when
     * that entry is empty, from a serialized default ApplicationPermissions.
     */
    private String permission;
    /**
     * Last value LoadApp gave to progressBar; only written from the background thread.
     */
    Integer prog=0;
    /**
     * Device ANDROID_ID; stays empty until hasCountryAndState's registered branch reads it, which
     * happens before getRegistration sends it in the request.
     */
    String android_id="";
    /**
     * Formatted yyyy-MM-dd text; TodayDate feeds the expiry query and ExpiryDate holds the stored
     * expiry after parsing.
     */
    CharSequence TodayDate="",ExpiryDate="";
    /**
     * Runs the whole table step on the main thread before any navigation: every table is created
     * with IF NOT EXISTS, then columns that databases from earlier layouts may lack are added, and
     * finally countryMaster is counted to choose between continuing and downloading reference
     * data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static references read once here; getStateFromServer, getRegistration and
        // CheckApplicationStatus work through these fields.
        mRESTAdapter=Gloabal.mRESTAdapter;
        progressBar=findViewById(R.id.progressBar);
        pbLoading=findViewById(R.id.pbLoading);
        tvVersion=findViewById(R.id.tvVersion);
        mDatabase=Gloabal.mDatabase;
        appContext=(Gloabal)getApplicationContext();
        // Shown as "v " followed by the version string the application object reports.
        tvVersion.setText("v "+appContext.getApplicationVersion());

            // Table definitions kept as constants in Gloabal; they run first in this method,
            // before anything below queries countryMaster or getStateFromServer inserts into
            // state.
            mDatabase.execSQL(Gloabal.CREATE_TABLE_COUNTRY);
            mDatabase.execSQL(Gloabal.CREATE_TABLE_STATE);
            // CREATE IF NOT EXISTS only takes effect on a new database, so this column list is the
            // full current layout; an existing SalesMaster keeps its old columns and receives the
            // newer ones from the ALTER statements further down.
            Gloabal.dbConnection.Execute("Create Table if Not exists SalesMaster(SalesID int, SalesNo varchar, PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar, ODate text, OrderValue real," +
                    "OrderStatus int, PriceList Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int,GSTIN varchar,State varchar,SalesMode varchar" +
                    ",EnteredName varchar,addDiscType varchar default '',addDiscEntered real default 0,partyParent varchar,VchType varchar,InvNo int,prevOut REAL,curOut REAL,prefix varchar,vcNo VARCHAR)");
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesDetails(OrderID int, ItemID int, ItemName varchar,Qty real,Unit varchar, Rate real, Vat real, " +
                    "VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real, CESS real,HSN varchar,enteredRate real," +
                    "KFC real,EnteredDisc real,adddiscVal real,eneteredQty varchar,enteredFQty varchar,fQty real,ItemCode VARCHAR) ");
            // SalesLedgerDetails and SalesLedgerDetails2 share one layout, and both store Rate and
            // Amount as text rather than numbers.
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesLedgerDetails(OrderID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");

            Gloabal.dbConnection.Execute("Create Table if not Exists SalesLedgerDetails2(OrderID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
            // LedgerStatement is created again by the identical statement twice more in this
            // method; after the first run, IF NOT EXISTS turns the repeats into no-ops.
            Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");

            // The order tables mirror the sales tables, except that SalesOrderMaster has no
            // SalesMode, EnteredName, VchType, InvNo, prevOut or curOut, and SalesOrderDetails
            // lists adddiscVal after fQty instead of before eneteredQty.
            Gloabal.dbConnection.Execute("Create Table if Not exists SalesOrderMaster(SalesID int, SalesNo varchar, PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar, ODate text, OrderValue real," +
                    "OrderStatus int, PriceList Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int,GSTIN varchar,State varchar" +
                    ",partyParent varchar,addDiscType varchar default '',addDiscEntered real default 0,prefix varchar,vcNo VARCHAR)");
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesOrderDetails(OrderID int, ItemID int, ItemName varchar,Qty real,Unit varchar, Rate real, Vat real, " +
                    "VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real, CESS real,HSN varchar,enteredRate real," +
                    "KFC real,EnteredDisc real,eneteredQty varchar,enteredFQty varchar,fQty real,adddiscVal real,ItemCode VARCHAR) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesOrderLedgerDetails(OrderID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesOrderLedgerDetails2(OrderID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");

            // StockTransferReceiveDetails carries CompanyId, while StockTransferDetails below does
            // not.
            Gloabal.dbConnection.Execute("Create Table if not exists StockTransferReceiveMaster (VchID int,VchNo varchar,Date text,Narration varchar,Status int,CompanyId int)");
            Gloabal.dbConnection.Execute("Create Table if not exists StockTransferReceiveDetails (DetID int, ItemID int,ItemName varchar,Qty real,CompanyId int)");

            // StockTransferMaster already lists prefix and vcNo; the ALTER pair further down adds
            // them only to tables created from an older layout.
            Gloabal.dbConnection.Execute("Create Table if Not exists StockTransferMaster(VchID int, VchNo varchar, Date text,Godown varchar, Status int, "
                    +" Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int,prefix varchar,vcNo VARCHAR)");
            Gloabal.dbConnection.Execute("Create Table if not Exists StockTransferDetails(DetID int, ItemID int, ItemName varchar,Qty real)");

            // The purchase and purchase-return tables get no ALTER statements here, so their
            // column lists only matter when the tables are created for the first time.
            Gloabal.dbConnection.Execute("Create Table if Not exists PurchaseMaster(PurchaseID int, PurchaseNo varchar, PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar, PDate text, PurchaseValue real," +
                    "PurchaseStatus int, PriceList Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int)");
            Gloabal.dbConnection.Execute("Create Table if not Exists PurchaseDetails(PurchaseID int, ItemID int, ItemName varchar,Qty real,Unit varchar, Rate real, Vat real, " +
                    "VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real, CESS real,HSN varchar) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists PurchaseLedgerDetails(PurchaseID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
            Gloabal.dbConnection.Execute("Create Table if Not exists PurchaseReturnMaster(ReturnID int, RetNo varchar, PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar," +
                    " Date text, Value real,Status int, PriceList Varchar, Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int)");
            Gloabal.dbConnection.Execute("Create Table if not Exists PurchaseReturnDetails(ReturnID int, ItemID int, ItemName varchar,Qty real,Unit varchar, Rate real, Vat real, " +
                    "VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real, CESS real,HSN varchar) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists PurchaseReturnLedgerDetails(ReturnID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
            Gloabal.dbConnection.InserMultiDatabase();
            Gloabal.dbConnection.InserMultiDataWithOutCopmany();
        // Each ALTER sits in its own try so that when the statement throws, as SQLite does for a
        // column that already exists or a table that is absent, the catch just prints a message
        // and the following statements still run. On a new database the CREATE lists above already
        // hold these columns, so these calls fail and are caught there.
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  Registration Add COLUMN AppPermission text default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this ");
        }
        try {
            // addDiscType and addDiscEntered default to '' and 0, so sales rows saved before the
            // columns existed read back as an empty type and a zero amount.
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN addDiscType varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN addDiscEntered real default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist in SalesMaster");
        }
        try {
            // These SalesDetails additions match columns already in its CREATE list; the defaults
            // fill them for rows that predate the columns.
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesDetails Add COLUMN adddiscVal real default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesDetails Add COLUMN eneteredQty varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesDetails Add COLUMN enteredFQty varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesDetails Add COLUMN fQty real default 0.0");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }

            // ReceiptMaster is created through mDatabase.execSQL directly; its cheque and bank
            // columns follow the same layout as PaymentMaster below, but only ReceiptMaster
            // carries prevOut and curOut.
            mDatabase.execSQL("Create Table if Not exists ReceiptMaster(RecID int, RecNo varchar, PartyID int, Party varchar, Address text,RMode varchar,Account varchar," +
                    "chqdate text,chqno varchar,Bankname varchar,Brname varchar, RDate text, RecAmount real," +
                    "RecStatus int, Narration text, lattitude real, longitude real, accuracy real,UserID int,CompanyId int," +
                    "partyParent varchar,prevOut REAL,curOut REAL,prefix varchar,vcNo VARCHAR)");
            // SalesReturnMaster names its date, value and status columns Date, VALUE and STATUS,
            // not the ODate, OrderValue and OrderStatus used by the sales tables.
            Gloabal.dbConnection.Execute("Create Table if Not exists SalesReturnMaster(ReturnID int, RetNo varchar, PartyID int, Party varchar, Adress text,Email varchar,Mob Varchar," +
                    " Date text, VALUE real,STATUS int, PriceList Varchar," +
                    " Narration text, Lattitude real, Longitude real, accuracy real,UserID int,CompanyId int,ItemCount int," +
                    "partyParent varchar,state varchar,prefix varchar,vcNo VARCHAR)");
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesReturnDetails(ReturnID int, ItemID int, ItemName varchar,Qty real,Unit varchar, " +
                    "Rate real, Vat real, VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real," +
                    " CESS real,HSN varchar,enteredRate real,KFC real,EnteredDisc real,ItemCode VARCHAR) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists SalesReturnLedgerDetails(ReturnID int, Ledger varchar, Rate varchar, Amount varchar,CompanyId int) ");
            Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");
        // Returns saved before the state column existed get '' as their state.
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnMaster Add COLUMN state varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this Column");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnDetails Add COLUMN KFC real default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this SalesReturnDetails KFC Column");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnDetails Add COLUMN EnteredDisc real default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this SalesReturnDetails ");
        }
        try {
            // AppSettings is created in hasCountryAndState, which runs after this method; while
            // the table is absent these ALTERs throw and are caught like the others. The CREATE
            // there already lists Country, stateCode, BaseCurrency, AltCurrency, currencyNOD and
            // userMenu.
            Gloabal.dbConnection.Execute("ALTER TABLE  AppSettings Add COLUMN Country varchar default 'India'");
        } catch (Exception e)
        {
            System.out.println("Already exist same column ");
        }
        try {
            // A column default only fills rows that exist when the column is added; the row seeded
            // in hasCountryAndState writes its own stateCode value.
            Gloabal.dbConnection.Execute("ALTER TABLE  AppSettings Add COLUMN stateCode varchar default '32'");
        } catch (Exception e)
        {
            System.out.println("Already exist same column ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  AppSettings Add COLUMN BaseCurrency varchar default 'Indian Rupees'");
        } catch (Exception e)
        {
            System.out.println("Already exist same column ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  AppSettings Add COLUMN AltCurrency varchar default 'Paisa'");
        } catch (Exception e)
        {
            System.out.println("Already exist same column ");
        }
        //currencyNOD
        try {
            // The default 2 matches the currencyNOD value written into the seeded AppSettings row.
            Gloabal.dbConnection.Execute("ALTER TABLE  AppSettings Add COLUMN currencyNOD int default 2");
        } catch (Exception e)
        {
            System.out.println("Already exist same column ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  AppSettings Add COLUMN userMenu varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist same column ");
        }

        // PaymentMaster is created with the same cheque and bank columns as ReceiptMaster, with
        // PayAmount and PayStatus in place of RecAmount and RecStatus.
        mDatabase.execSQL("Create Table if Not exists PaymentMaster(PayID int, PayNo varchar, PartyID int, Party varchar, Address text,RMode varchar,Account varchar," +
                "chqdate text,chqno varchar,Bankname varchar,Brname varchar, RDate text, PayAmount real," +
                "PayStatus int, Narration text, lattitude real, longitude real, accuracy real,UserID int,CompanyId int" +
                ",partyParent varchar,prefix varchar,vcNo VARCHAR)");
        // NewPartyMaster already has parent in its CREATE list; the ALTER below covers older
        // copies of the table.
        mDatabase.execSQL("Create Table if Not exists NewPartyMaster(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar," +
                "OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,GSTIN varchar,State varchar,StateCode varchar,Status int,parent varchar)");
        try {
            // partyParent is added to the sales, order, return, receipt and payment masters, and
            // parent to both party tables, each defaulting to '' for older rows.
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN partyParent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderMaster Add COLUMN partyParent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnMaster Add COLUMN partyParent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  ReceiptMaster Add COLUMN partyParent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  PaymentMaster Add COLUMN partyParent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            // PartyMaster is not created in this method; when it is absent the statement throws
            // and only the message is printed.
            Gloabal.dbConnection.Execute("ALTER TABLE  PartyMaster Add COLUMN parent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  NewPartyMaster Add COLUMN parent varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderDetails Add COLUMN eneteredQty varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderDetails Add COLUMN enteredFQty varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderDetails Add COLUMN fQty real default 0.0");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            // A new DBConnection wrapping mDatabase runs this statement instead of the shared
            // Gloabal.dbConnection.
            DBConnection dbConnection = new DBConnection(mDatabase);
            // Sales rows that predate these columns get VchType 'B2B' and InvNo 0.
            dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN VchType varchar default 'B2B'");
        } catch (Exception e)
        {
            System.out.println("Already exist this Column");
        }
        try {
            DBConnection dbConnection = new DBConnection(mDatabase);
            dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN InvNo int default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this Column");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderMaster Add COLUMN addDiscType varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderMaster Add COLUMN addDiscEntered real default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderDetails Add COLUMN adddiscVal real default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }

        try {
            DBConnection dbConnection = new DBConnection(mDatabase);
            // CompanyCreation and CompanyMaster both receive isUPID, pa, pn and cu; neither table
            // is created in this method, so while a table is absent its statements throw and are
            // caught.
            dbConnection.Execute("ALTER TABLE  CompanyCreation Add COLUMN isUPID int default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this Column");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  CompanyCreation Add COLUMN pa varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  CompanyCreation Add COLUMN pn varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  CompanyCreation Add COLUMN cu varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            DBConnection dbConnection = new DBConnection(mDatabase);
            dbConnection.Execute("ALTER TABLE  CompanyMaster Add COLUMN isUPID int default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist this Column");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  CompanyMaster Add COLUMN pa varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  CompanyMaster Add COLUMN pn varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  CompanyMaster Add COLUMN cu varchar default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist this");
        }
        try {
            // prevOut and curOut are already in the SalesMaster and ReceiptMaster CREATE lists;
            // these statements give older rows 0 for both.
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN prevOut REAL default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN curOut REAL default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist in SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  ReceiptMaster Add COLUMN prevOut REAL default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist SalesMaster");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  ReceiptMaster Add COLUMN curOut REAL default 0");
        } catch (Exception e)
        {
            System.out.println("Already exist in SalesMaster");
        }
            // SavedItemDetails has the item-line columns of SalesDetails, except adddiscVal, with
            // TransType and PartyID in place of OrderID.
            Gloabal.dbConnection.Execute("Create Table if not Exists SavedItemDetails(TransType TEXT,PartyID int, ItemID int, ItemName varchar,Qty real,Unit varchar, " +
                    "Rate real, Vat real, VatAmt real , total real, disc real, discval real,Ledger varchar,CompanyId int, IGST real, CGST real, SGST real," +
                    " CESS real,HSN varchar,enteredRate real,KFC real,EnteredDisc real,eneteredQty varchar,enteredFQty varchar,fQty real,ItemCode VARCHAR) ");

        try {
            // ItemCode is added to all four item-line tables whose CREATE statement lists it,
            // defaulting to ''.
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnDetails Add COLUMN ItemCode VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }

        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesDetails Add COLUMN ItemCode VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderDetails Add COLUMN ItemCode VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SavedItemDetails Add COLUMN ItemCode VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }

        // The two statements share one try block: if adding prefix throws, adding vcNo is not
        // attempted in that run.
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderMaster Add COLUMN prefix VARCHAR default ''");
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesOrderMaster Add COLUMN vcNo VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnMaster Add COLUMN prefix VARCHAR default ''");
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesReturnMaster Add COLUMN vcNo VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  ReceiptMaster Add COLUMN prefix VARCHAR default ''");
            Gloabal.dbConnection.Execute("ALTER TABLE  ReceiptMaster Add COLUMN vcNo VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN prefix VARCHAR default ''");
            Gloabal.dbConnection.Execute("ALTER TABLE  SalesMaster Add COLUMN vcNo VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  PaymentMaster Add COLUMN prefix VARCHAR default ''");
            Gloabal.dbConnection.Execute("ALTER TABLE  PaymentMaster Add COLUMN vcNo VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }
        try {
            Gloabal.dbConnection.Execute("ALTER TABLE  StockTransferMaster Add COLUMN prefix VARCHAR default ''");
            Gloabal.dbConnection.Execute("ALTER TABLE  StockTransferMaster Add COLUMN vcNo VARCHAR default ''");
        } catch (Exception e)
        {
            System.out.println("Already exist ");
        }

        // Numbering tables, each with a counter column, CompanyId and Prefix, created empty;
        // LoadApp opens SalesmanHome only when SalesOrderNo holds at least one row.
        Gloabal.dbConnection.Execute("Create Table if Not Exists SalesOrderNo(SONumber int,CompanyId int,Prefix varchar)");
        Gloabal.dbConnection.Execute("Create Table if Not Exists ReceiptNo(RNumber int ,CompanyId int,Prefix varchar )");
        Gloabal.dbConnection.Execute("Create Table if Not Exists PaymentNo(PNumber int ,CompanyId int,Prefix varchar )");
        Gloabal.dbConnection.Execute("Create Table if Not Exists PurchaseNo(PNumber int ,CompanyId int,Prefix varchar )");
        // CommonVoucherNo keeps the payment, receipt and journal counters together in one table
        // instead of one table each.
        Gloabal.dbConnection.Execute("Create Table if Not Exists CommonVoucherNo(PaymentNo int,ReceiptNo int,JournalNo int,CompanyId int,Prefix varchar )");
        Gloabal.dbConnection.Execute("Create Table if Not Exists SalesReturnNo(SRNumber int ,CompanyId int,Prefix varchar )");
        Gloabal.dbConnection.Execute("Create Table if Not Exists PurchaseReturnNo(PRNumber int ,CompanyId int,Prefix varchar )");
        Gloabal.dbConnection.Execute("Create Table if Not Exists SalesNo(SNumber int ,CompanyId int,Prefix varchar )");
        Gloabal.dbConnection.Execute("Create Table if Not Exists StockTransferNo(StockNo int ,CompanyId int,Prefix varchar )");

        // Null columns and selection read every countryMaster row only to count them; the cursor
        // is closed before either branch, so it is released before any network call.
        Cursor cursor = mDatabase.query("countryMaster", null, null, null, null, null, null);
        boolean hasCountries = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        if (hasCountries) {

            // Reference data is already stored, so startup continues without contacting the
            // server.
            hasCountryAndState();
        } else {
            // An empty countryMaster, as on a first launch, means countries and states are fetched
            // first; getStateFromServer calls hasCountryAndState only after a successful download.
            getStateFromServer();
        }
    }
    /**
     * Chooses between first-run setup and the registration check by whether the Registration table
     * exists; getRegistration is where this class creates that table and fills it from the server
     * reply.
     */
    private void hasCountryAndState() {
        if (!Gloabal.dbConnection.isTableExists("Registration")) {
            // No Registration table yet: seed local defaults, rebuild GSTLedger and open the
            // Registration screen; this branch sends nothing to the server.
            Gloabal.dbConnection.Execute("Create Table if not Exists AdditionalLedger(vch varchar, Led varchar, Rate varchar, Amt varchar, Vat varchar, Type Varchar) ");
            Gloabal.dbConnection.Execute("Create Table if Not Exists TypeMaster(vch varchar, Type varchar, Rnd varchar)");

            Gloabal.dbConnection.Execute("Create Table if not Exists AppSettings(URL text,AppCode varchar,CustID varchar,AppUser varchar,IsAdmin varchar,IsPrinter varchar," +
                    "DeviceMac varchar,CompanyId varchar,MobileId varchar,Godown varchar,State varchar,Device varchar,SalesPrefix varchar,SalesReturnPrefix varchar," +
                    "PurchasePrefix varchar,PurchaseReturnPrefix varchar,ReceiptPrefix varchar,PaymentPrefix varchar,JournalPrefix varchar,SalesOrderPrefix varchar,Country varchar,stateCode varchar,BaseCurrency varchar," +
                    "AltCurrency varchar,currencyNOD int,userMenu varchar)");
            // AppSettings receives its default row only while it is empty, so repeated passes
            // through this branch do not add duplicate rows; the cursor is used only for its
            // count.
            Cursor c1 = mDatabase.rawQuery("Select * from AppSettings", null);
            if (c1 == null || c1.getCount() <= 0) {
                // Values are positional against the column list: MobileId takes android_id, Godown
                // 'MPOS1', State 'Kerala', and Country, BaseCurrency, AltCurrency and currencyNOD
                // the same values as the ALTER defaults in onCreate.
                Gloabal.dbConnection.Execute("insert into AppSettings(URL ,AppCode,CustID,AppUser,IsAdmin,IsPrinter,DeviceMac,CompanyId,MobileId,Godown,State" +
                        ",Device,SalesPrefix,SalesReturnPrefix,PurchasePrefix,PurchaseReturnPrefix,ReceiptPrefix,PaymentPrefix,JournalPrefix,SalesOrderPrefix,Country,stateCode," +
                        "BaseCurrency,AltCurrency,currencyNOD,userMenu)  values('','','','','','','','','" + android_id + "','MPOS1','Kerala','','','','','','','','','','India','','Indian Rupees','Paisa',2,'')");
            }
            if (c1 != null) c1.close();
            Gloabal.dbConnection.Execute("Create Table if Not Exists Settings(IsInclusive varchar,Printer varchar,DiscType varchar)");
            // Settings is emptied before the insert, so after this branch it holds exactly one row
            // ('No', 'Epson', 'Perc').
            Gloabal.dbConnection.Execute("Delete from Settings");
            Gloabal.dbConnection.Execute("Insert into Settings Values('No','Epson','Perc')");
            Gloabal.dbConnection.Execute("Create Table if not Exists ItemMasterStock(ItemID int, ItemName varchar,Qty real,CompanyId int) ");

            // GSTLedger is rebuilt from the current feature settings before the Registration
            // screen opens.
            setTaxField();
            Intent intent = new Intent(MainActivity.this, Registration.class);
            startActivity(intent);
        } else {
            // Registered device: back up the database, read ANDROID_ID for the registration
            // request, and make sure Registration has ImageUrl before getRegistration writes a row
            // that includes it.
            DBExportImport.backupDatabse(MainActivity.this);
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                Gloabal.dbConnection.Execute("ALTER TABLE  Registration Add COLUMN ImageUrl VARCHAR default ''");
            } catch (Exception e) {
                System.out.println("Already exist ");
            }

            getRegistration();
        }
    }
    /**
     * Downloads countries and states in one request and stores them. Every failure, whether no
     * network, an error reply or a failed call, shows a non-cancelable dialog whose only button
     * calls this method again, so startup cannot go on until a download succeeds.
     */
    private void getStateFromServer() {
        if (Gloabal.isNetworkAvailable(MainActivity.this)) {
            mRESTAdapter.getCountrySate(new APIRequest.GetCountryState("0"), new retrofit2.Callback<APIResponse.GetCountryState>() {
                @Override
                public void onResponse(Call<APIResponse.GetCountryState> call, Response<APIResponse.GetCountryState> response) {
                    // Rows are stored and startup continues only when the HTTP call succeeds and
                    // the body also reports success. Any other response shows the retry prompt.
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        // Each country entry becomes one countryMaster insert, mapped field by
                        // field, with ID stored as countryId and CurrencyNOD as currencyNOD.
                        if (response.body().data.size() > 0) {
                            for (int i = 0; i < response.body().data.size(); i++) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("countryId", response.body().data.get(i).ID);
                                contentValues.put("countryName", response.body().data.get(i).CountryName);
                                contentValues.put("mainCurrency", response.body().data.get(i).MainCurrency);
                                contentValues.put("decimalCurrency", response.body().data.get(i).DecimalCurrency);
                                contentValues.put("currencyNOD",response.body().data.get(i).CurrencyNOD);
                                mDatabase.insert("countryMaster", null, contentValues);
                            }
                        }
                        // data2 holds the states; each state row keeps the countryId it arrived
                        // with, plus its name and code.
                        if (response.body().data2.size() > 0) {
                            for (int i = 0; i < response.body().data2.size(); i++) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("countryId", response.body().data2.get(i).countryId);
                                contentValues.put("stateName", response.body().data2.get(i).State);
                                contentValues.put("stateCode", response.body().data2.get(i).StateCode);
                                mDatabase.insert("state", null, contentValues);
                            }

                        }
                        // Startup continues only after both lists are stored; if both were empty
                        // nothing was inserted, and the next launch finds countryMaster empty and
                        // downloads again.
                        hasCountryAndState();
                    } else {
                        // An unsuccessful reply reuses the failure handler with a null throwable,
                        // so it shows the same retry dialog.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<APIResponse.GetCountryState> call, Throwable t) {
                    // setCancelable(false) below blocks back-button dismissal, leaving OK, which
                    // retries, as the only way out.
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
                    builder5.setMessage("Failed ,try Again get Country and State");
                    builder5.setTitle("Alert");
                    builder5.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getStateFromServer();

                        }
                    });

                    builder5.setCancelable(false);
                    AlertDialog alert11 = builder5.create();
                    alert11.show();

                }
            });
        } else {
            // Without a network the same kind of retry dialog appears, and OK checks connectivity
            // again through a fresh call.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    MainActivity.this);
            builder.setMessage("Failed ,No Network Connection get Country and State");
            builder.setTitle("Alert");
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getStateFromServer();

                }
            });

            builder.setCancelable(false);
            AlertDialog alert11 = builder.create();
            alert11.show();

        }
    }
     /**
      * Shows a timed progress animation on a background thread and then opens the next screen; the
      * five one-second sleeps delay navigation by about five seconds. No Registration table leads
      * to Registration; a first UserLogin row with Status "1" plus at least one SalesOrderNo row
      * leads to SalesmanHome; every other case that does not throw leads to AppLogin with the
      * AppSettings data as the "URL" extra.
      */
     private void LoadApp()
     {
         mDatabase=Gloabal.mDatabase;
         // Reset so that each call, including ones from dialog buttons, starts the bar again from
         // 0.
         progressBar.setProgress(0);
         progressBar.setMax(100);
           try {
               // The sleeps would freeze the UI on the main thread, so the work runs on its own
               // thread, and startActivity is also called from that thread.
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           prog = 5;

                           progressBar.setProgress(prog);

                           Gloabal.dbConnection.Execute("Create Table if not Exists AdditionalLedger(vch varchar, Led varchar, Rate varchar, Amt varchar, Vat varchar, Type Varchar) ");
                           Gloabal.dbConnection.Execute("Create Table if Not Exists TypeMaster(vch varchar, Type varchar, Rnd varchar)");

                           prog = 25;
                           progressBar.setProgress(prog);
                           Thread.sleep(1000);
                           prog = 35;
                           progressBar.setProgress(prog);
                           Thread.sleep(1000);
                           prog = 65;
                           progressBar.setProgress(prog);
                           Thread.sleep(1000);
                           prog = 90;
                           progressBar.setProgress(prog);
                           Thread.sleep(1000);
                           prog = 100;
                           progressBar.setProgress(prog);
                           // The last sleep holds the bar at 100 for one second before any screen
                           // is opened.
                           Thread.sleep(1000);


                           // Without a Registration table the user is sent to the Registration
                           // screen instead of login.
                           if (!Gloabal.dbConnection.isTableExists("Registration")) {
                               Intent intent = new Intent(MainActivity.this,Registration.class);
                               startActivity(intent);

                           } else {

                               // Row 0 of AppSettings gives the server URL at index 0 and the app
                               // code at index 1, following the column order of the AppSettings
                               // CREATE; the whole array is later handed to AppLogin.
                               String[][] url = Gloabal.dbConnection.GetData("Select * From AppSettings");
                               String value = url[0][0];

                               Gloabal appContext = (Gloabal) getApplicationContext();
                               appContext.setAppCode(url[0][1]);
                               appContext.setAppUrl(url[0][0]);
                               // UserLogin is created if absent so the query below has a table to
                               // read; only its first row is used.
                               Gloabal.dbConnection.Execute("Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)");
                               Cursor c1 = Gloabal.dbConnection.GetCursor("Select * From UserLogin");
                               if (c1 != null) {
                                   if (c1.getCount() != 0) {
                                       c1.moveToFirst();
                                       // Status is compared as text; an integer 1 stored in SQLite
                                       // reads back as "1" through getString.
                                       if (c1.getString(2).equals("1")) {
                                           Log.e("cc1:", c1.getString(2));
                                           appContext.setCustID(c1.getString(0));
                                           appContext.setAppUser(c1.getString(1));
                                           Log.e("url:", url[0][0]);

                                           // A logged-in user still goes to AppLogin unless
                                           // SalesOrderNo has at least one row; the cursor is
                                           // closed before navigating.
                                           Cursor c4 = Gloabal.dbConnection.GetCursor("Select * From SalesOrderNo");
                                           if (c4 != null) {
                                               boolean hasSalesOrderNo = c4.getCount() != 0;
                                               c4.close();
                                               if (hasSalesOrderNo) {
                                                   Intent intent = new Intent(MainActivity.this, SalesmanHome.class);
                                                   startActivity(intent);

                                               } else {
                                                   Log.e("else", "else");
                                                   Intent intent = new Intent(MainActivity.this, AppLogin.class);
                                                   // The String[][] from GetData travels as a
                                                   // Serializable extra under the key "URL".
                                                   intent.putExtra("URL", url);
                                                   startActivity(intent);
                                               }
                                           } else {
                                               Log.e("else", "else");
                                               Intent intent = new Intent(MainActivity.this, AppLogin.class);
                                               intent.putExtra("URL", url);
                                               startActivity(intent);
                                           }

                                       } else {
                                           Log.e("else", "else");
                                           Intent intent = new Intent(MainActivity.this, AppLogin.class);
                                           intent.putExtra("URL", url);
                                           startActivity(intent);

                                       }

                                   } else {
                                       Log.e("new ();", "new ();");
                                       Intent intent = new Intent(MainActivity.this, AppLogin.class);
                                       intent.putExtra("URL", url);
                                       startActivity(intent);
                                   }
                                   // Closed after whichever activity was started; the null branch
                                   // below has no cursor to close.
                                   c1.close();

                               } else {
                                   Log.e("newLoginPost()execute()", "newLoginPost()execute()");
                                   Intent intent = new Intent(MainActivity.this, AppLogin.class);
                                   intent.putExtra("URL", url);
                                   startActivity(intent);
                               }
                           }

                       } catch (Exception e1) {
                           // Any exception in the thread, for example from a database read, is
                           // only logged, and the user stays on this screen.
                           Log.e("erro1", "LoadApp: " + e1.toString());
                       }
                   }
               }).start();
           }
               catch (Exception e)
               {
                   Log.e("erro", "LoadApp: " + e.toString());

               }
       }

    /**
     * Online, posts the app code, device id and version and reads the reply as a positional string
     * list; offline, it skips the server and checks expiry against the Registration row already
     * stored. A reply whose first entry starts with "Error" leaves the stored registration
     * untouched and only shows a message.
     */
    private void getRegistration() {
        if (Gloabal.isNetworkAvailable(MainActivity.this)) {
            APIRequest.Registration registration = new APIRequest.Registration(appContext.getAppCode(), android_id, appContext.getApplicationVersion());
            mRESTAdapter.getRegistration(registration, new Callback<ArrayList<String>>() {
                @Override
                public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                    // A non-successful HTTP status skips every branch below and only hides the
                    // progress dialog.
                    if (response.isSuccessful()) {
                        String fpath = "";
                        if (response != null && response.body().size() > 0) {

                            // Index 0 holds the customer id, or text beginning with "Error" when
                            // the code is rejected.
                            if (response.body().get(0).startsWith("Error")) {
                                AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
                                builder5.setMessage("Invalid Activation Code");
                                builder5.setTitle("Message");
                                builder5.setPositiveButton("OK", null);
                                builder5.setCancelable(true);
                                AlertDialog alert11 = builder5.create();
                                alert11.show();
                            } else {
                                // Index 9 is the expiry as yyyy/MM/dd, rewritten as yyyy-MM-dd for
                                // comparison through SQLite Date(); if parsing fails outputDate
                                // stays empty, ExpDate is stored as '', Date() turns that into
                                // NULL, and the expiry query later matches no row.
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd");
                                CharSequence outputDate = "";
                                try {
                                    outputDate = DateFormat.format("yyyy-MM-dd", inputFormat.parse(response.body().get(9)).getTime());
                                } catch (ParseException e) {
                                }
                                // Index 10 is the permission JSON; an empty entry is replaced by
                                // the serialized defaults of a new ApplicationPermissions.
                                if (response.body().get(10).length() > 0) {
                                    permission = response.body().get(10);
                                } else {
                                    ApplicationPermissions subModulePermission = new ApplicationPermissions();
                                    permission = new Gson().toJson(subModulePermission);
                                }

                                // Index 11 is optional: only a reply with more than 11 entries and
                                // a non-empty value there sets the image path, trimmed; otherwise
                                // fpath stays empty.
                                if (response.body().size() > 11) {
                                    if (response.body().get(11) != null) {
                                        if (response.body().get(11).length() > 0) {
                                            fpath = response.body().get(11).trim();
                                        }
                                    }
                                }


                                // The table is emptied and refilled, so after this step it holds
                                // one row with the latest reply; bound parameters carry the server
                                // strings into the insert.
                                Gloabal.dbConnection.Execute("Create Table if not Exists Registration(URL text,AppCode varchar,CustID varchar,ExpDate text,AppPermission text,ImageUrl VARCHAR)");
                                Gloabal.dbConnection.Execute("Delete from Registration");
                                mDatabase.execSQL("insert into Registration(URL ,AppCode,CustID,ExpDate,AppPermission,ImageUrl) values(?,?,?,?,?,?)",
                                        new Object[]{response.body().get(2), appContext.getAppCode(), response.body().get(0), String.valueOf(outputDate), permission, fpath});
                                // No WHERE clause, so every AppSettings row receives the URL from
                                // index 2 and the current app code.
                                mDatabase.execSQL("Update AppSettings set URL=?, AppCode=?",
                                        new Object[]{response.body().get(2), appContext.getAppCode()});
                                // GSTLedger is rebuilt, then the expiry check runs against the row
                                // just written.
                                setTaxField();
                                CheckApplicationStatus();
                            }
                        } else {
                            AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
                            builder5.setMessage("Server Error Please Contact Support Team");
                            builder5.setTitle("Message");
                            builder5.setPositiveButton("OK", null);
                            builder5.setCancelable(true);
                            AlertDialog alert11 = builder5.create();
                            alert11.show();

                        }

                    }

                    // Runs after every HTTP reply, successful or not, including the error dialogs
                    // above.
                    MainActivity.this.hideProgressDialog();
                }
                @Override
                public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                    // A failed call only shows a toast; no retry dialog is offered here, unlike
                    // the country/state download.
                    Toast.makeText(MainActivity.this, "Request Time Out", Toast.LENGTH_SHORT).show();
                    MainActivity.this.hideProgressDialog();
                }
            });
        } else {
            // Offline startup relies on the last stored Registration row; if it has no expiry
            // today or later, the expired dialog appears.
            CheckApplicationStatus();
            Toast.makeText(MainActivity.this, "You are in Offline Mode", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Finds a stored expiry that is today or later and turns the gap from now into a day count. No
     * matching row, or a null cursor, shows a non-cancelable expired dialog whose buttons retry
     * registration or close the activity. With 1 to 9 days left the user is warned but may
     * continue; with 10 or more the app loads straight away.
     */
    private void CheckApplicationStatus() {
        pbLoading.setVisibility(View.GONE);
        cudate = new Date();
        // TodayDate is assigned twice with the same yyyy-MM-dd pattern; the second value, from
        // Calendar, is the one the query uses.
        TodayDate = DateFormat.format("yyyy-MM-dd", cudate.getTime());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        TodayDate = df.format(c.getTime());
        // Both sides go through SQLite Date(), so rows whose expiry lies before today are excluded
        // and at most the matching rows come back.
        Cursor c1 = Gloabal.dbConnection.GetCursor("Select ExpDate From Registration where Date(ExpDate) >= Date('" + TodayDate + "') ");
        if (c1 != null) {
            if (c1.getCount() > 0) {
                c1.moveToFirst();
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The pattern has no time part, so expdate is midnight at the start of the
                    // expiry day.
                    expdate = inputFormat.parse(c1.getString(0));
                    ExpiryDate = DateFormat.format("yyyy-MM-dd", expdate.getTime());

                } catch (ParseException e) {
                }

                // days left until expiry, counting today
                long diff = expdate.getTime() - cudate.getTime();
                // Integer division truncates toward zero before the 1 is added. Expiry tomorrow
                // with now at 15:00 today: diff is 9 hours, 0 whole days, result 1. On the expiry
                // day itself at 15:00: diff is -15 hours, which also truncates to 0, so the result
                // is again 1.
                long intDays = (diff / (1000 * 60 * 60 * 24)) + 1;

                // Fewer than 10 days left: the user is warned and may continue or refresh the
                // registration first.
                if (intDays > 0 && intDays < 10) {
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
                    builder5.setMessage("App expired within " + intDays + " days");
                    builder5.setTitle("Message");
                    builder5.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LoadApp();
                        }
                    });
                    builder5.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // When offline, Refresh loads the app instead, because getRegistration
                            // would only recheck the same stored row and show this dialog again.
                            if (Gloabal.isNetworkAvailable(MainActivity.this)) {
                                getRegistration();
                            } else {
                                LoadApp();
                            }
                        }
                    });
                    builder5.setCancelable(false);
                    AlertDialog alert11 = builder5.create();
                    alert11.show();

                } else {
                    if (intDays <= 0) {
                        AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
                        builder5.setMessage("App expired Contact support Team");
                        builder5.setTitle("Message");
                        // Refresh asks the server again and OK closes the activity;
                        // setCancelable(false) leaves no other way to dismiss the dialog.
                        builder5.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getRegistration();
                            }
                        });
                        builder5.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        });
                        builder5.setCancelable(false);
                        AlertDialog alert11 = builder5.create();
                        alert11.show();

                    } else {
                        LoadApp();
                    }
                }
            } else {
                // No expiry today or later, which includes an empty Registration table: the same
                // expired dialog is shown.
                AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
                builder5.setMessage("App expired Contact support Team");
                builder5.setTitle("Message");
                builder5.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getRegistration();
                    }
                });
                builder5.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                });
                builder5.setCancelable(false);
                AlertDialog alert11 = builder5.create();
                alert11.show();

            }
        } else {
            // A null cursor is handled the same way as an expired registration.
            AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
            builder5.setMessage("App expired Contact support Team");
            builder5.setTitle("Message");
            builder5.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getRegistration();
                }
            });
            builder5.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                }
            });
            builder5.setCancelable(false);
            AlertDialog alert11 = builder5.create();
            alert11.show();
        }
    }
    /**
     * Rebuilds GSTLedger from scratch on each call: the table is emptied, tax rows are chosen by
     * settingsModel.gstTax and the DISCOUNT row by the two Utils flags. gstTax 1 inserts six rows
     * (CGST, SGST and CESS as INTRASTATE, IGST and CESS as INTERSTATE, then KFC); gstTax 0 inserts
     * four VAT and CESS rows; any other value inserts no tax rows. Round Off is the last row in
     * every branch, and Rate and Amt are always '0'.
     */
    private void setTaxField() {
         ApplicationPermissions settingsModel = appContext.getApplicationFeatures();
        // Prints the feature settings as JSON to standard output before the ledger rows are
        // written.
        System.out.println("#### :2: " + new Gson().toJson(settingsModel));

        Gloabal.dbConnection.Execute("Create Table if not Exists GSTLedger(Led varchar, Rate varchar, Amt varchar, GST varchar, Type Varchar) ");
        // Emptying first keeps repeated calls, from first-run setup and from every registration
        // reply, from piling up duplicate rows.
        Gloabal.dbConnection.Execute("Delete from GSTLedger");

        // With item-wise additional discount the DISCOUNT row comes first; without item-wise it
        // follows the tax rows; with additional discount off there is none. Example: gstTax 1 with
        // item-wise discount gives 1 + 6 + 1 = 8 rows.
        if (Utils.getAddDiscEnable(this)) {
            if (Utils.getAddDiscItemWiseEnable(this)) {
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('DISCOUNT','0','0','0','DISCOUNT')");
                if (settingsModel.gstTax == 1) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CGST','0','0','1','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('SGST','0','0','2','INTRASTATE')");
                    // CESS appears twice, once for each Type, with the same GST value '3'.
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('IGST','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('KFC','0','0','5','KFC')");

                } else if (settingsModel.gstTax == 0) {
                    // VAT and CESS each appear once as INTRASTATE and once as INTERSTATE, keeping
                    // the same GST values in both.
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                }
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('Round Off','0','0','6','ROUNDOFF')");

            } else {
                // Additional discount without item-wise: tax rows, then DISCOUNT, then Round Off;
                // gstTax 0 here gives 4 + 1 + 1 = 6 rows.
                if (settingsModel.gstTax == 1) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CGST','0','0','1','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('SGST','0','0','2','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('IGST','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('KFC','0','0','5','KFC')");

                } else if (settingsModel.gstTax == 0) {
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTERSTATE')");
                    Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                }
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('DISCOUNT','0','0','0','DISCOUNT')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('Round Off','0','0','6','ROUNDOFF')");

            }
        } else {
            // Additional discount disabled: only tax rows and Round Off, for example 6 + 1 = 7
            // rows with gstTax 1, or a single Round Off row when gstTax is neither 0 nor 1.
            if (settingsModel.gstTax == 1) {
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CGST','0','0','1','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('SGST','0','0','2','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('IGST','0','0','4','INTERSTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('KFC','0','0','5','KFC')");

            } else if (settingsModel.gstTax == 0) {
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTRASTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('VAT','0','0','4','INTERSTATE')");
                Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('CESS','0','0','3','INTERSTATE')");

            }
            Gloabal.dbConnection.Execute("insert into GSTLedger(Led ,Rate,Amt,GST,Type) values('Round Off','0','0','6','ROUNDOFF')");


        }
    }
}
