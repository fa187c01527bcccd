/*
 * Prints one document chosen by the TYPE extra, and only when the launch extras are present. The
 * activity builds SQLite cursors for that type and passes them to a matching print adapter, which
 * the Android PrintManager uses to lay out the job. Single-record types (sales, sales order, sales
 * return, receipt) query by the ID extra and the current company. STOCKITEM builds today's stock
 * snapshot. The two report types convert a date range and call a helper that fills the shared
 * fields query, curcount and curtotal; onCreate reads those fields only after that helper has run.
 * An exception in any branch is printed to standard output, and no print job starts.
 */
package com.melritia.gopika.mposroutesale.afourprint;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.epos2.printer.Printer;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PrintDocumentActivity extends AppCompatActivity {

    Printer mPrinter = null;
    String ID = "";
    String type = "";
    String From = "";
    SQLiteDatabase mDatabase;
    boolean allstock = true;
    /**
     * Single-row count cursor left open by a fill helper. onCreate reads its first column and then
     * closes it.
     */
    Cursor curcount;
    /**
     * Single-row SUM cursor left open by a fill helper. It is read and closed alongside curcount.
     */
    Cursor curtotal;
    StringBuilder forcheck = new StringBuilder();
    /**
     * Admin-branch report queries filter on this value. It stays "0" unless the user-login branch
     * of a helper replaces it with the app user.
     */
    String UserID = "0";
    /**
     * Main list SQL for the report types. A fill helper writes it, and onCreate runs it on
     * mDatabase to get the cursor handed to the report adapter.
     */
    String query = "";
    /**
     * Holds the report start date as passed in (dd-MM-yyyy). The fill helpers rewrite it to
     * yyyy-MM-dd, and the adapter receives it after that rewrite.
     */
    CharSequence Fromd = "";
    /**
     * End date of the report range, handled the same way as Fromd.
     */
    CharSequence Tod = "";
    /**
     * Set to "User" or "Admin" by the fill helpers, depending on the first UserLogin row.
     */
    String UTYPE = "";
    /**
     * Matched with LIKE against the document number and party name. The report branches set it to
     * empty, so the pattern becomes '%%' and only rows with null values in both columns are left
     * out.
     */
    String filter = "";
    Bundle extras;
    Gloabal app ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_document);
        // The report branches run rawQuery on this shared handle. The single-record branches go
        // through Gloabal.dbConnection.GetCursor instead.
        mDatabase = Gloabal.mDatabase;
        extras = getIntent().getExtras();
         app = (Gloabal) getApplicationContext();
        // Without extras, type stays "" and no branch below matches, so the activity shows its
        // layout and prints nothing.
        if (extras != null) {
            type = (String) extras.get("TYPE");
            ID = (String) extras.get("ID");
            From = (String) extras.get("FROM");
            // ALLSTOCK is read only when supplied; otherwise allstock keeps its default of true.
            if (extras.get("ALLSTOCK") != null) {
                allstock = (boolean) extras.get("ALLSTOCK");
            }
        }


        if (type.equals("SALES")) {
            try {
                // Company header cursor. Every branch builds this one first, and it is the first
                // argument to each adapter.
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster Where ID="+app.getCompany());
                // ID is trimmed before parsing. A non-numeric ID throws NumberFormatException,
                // which the catch below absorbs, so no job is created.
                long id = Long.parseLong(ID.trim());
                // The column list repeats Adress and Mob and includes the literal '32', so columns
                // are read by position. Keep this order and count in step with PrintSalesAdapter.
                Cursor saleslist = Gloabal.dbConnection.GetCursor("Select SalesID,SalesNo,ODate,Party,  Adress,Adress,Adress,GSTIN,State,'32',Mob,Mob,OrderValue from SalesMaster where SalesID =" + id+" and CompanyId="+app.getCompany());
                // shippingQty adds the free quantity fQty to Qty. Qty itself stays a separate
                // column.
                Cursor salesitems = Gloabal.dbConnection.GetCursor("Select ItemID,OrderID,ItemName,HSN,IGST,Qty,Rate,Unit,disc,total,discval,(Qty+fQty) shippingQty from SalesDetails where OrderID=" + id+" and CompanyId="+app.getCompany());
                // Groups lines by HSN and tax rates. Taxable value is total minus adddiscVal, and
                // each line's tax is rounded to 2 decimals before summing. Example: total 100,
                // adddiscVal 10, CGST 9 gives 90*9/100 = 8.1. The tiny addend lifts a product
                // meant to sit exactly on a half, such as 12.5*9/100 = 1.125, just above it so
                // round yields 1.13.
                Cursor salesgst = Gloabal.dbConnection.GetCursor("Select HSN,SUM(total-adddiscVal) tot,CGST,SGST,SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2)) cgstTot,SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2)) sgstTot,SUM(round(((total-adddiscVal)*(IGST)/100)+0.00000000000009,2)) igstTot,IGST from SalesDetails where OrderID=" + id+" and CompanyId="+app.getCompany()+" group by HSN,CGST,SGST,IGST");
                // Extra ledger rows for this invoice, filtered on the same OrderID and company as
                // the item lines.
                Cursor ledgerDet = Gloabal.dbConnection.GetCursor("Select OrderID,OrderID,Ledger,Amount from SalesLedgerDetails where OrderID=" + id+" AND CompanyId="+app.getCompany());
                // Fixed declaration text with three leading placeholder columns. There is no WHERE
                // clause, so the cursor has one row per CompanyMaster row.
                Cursor declearation = Gloabal.dbConnection.GetCursor("Select 1,'','','We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..' from CompanyMaster");
                // Gross sum of line totals. Unlike the GST cursor, it does not subtract
                // adddiscVal.
                Cursor salesamt = Gloabal.dbConnection.GetCursor("Select SUM(total) from SalesDetails where OrderID=" + id+" and CompanyId="+app.getCompany());
                PrintSalesAdapter adapter;
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                adapter = new PrintSalesAdapter(this, companyList, saleslist, salesitems, ledgerDet, declearation, salesgst, salesamt);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                // Any failure building cursors or the job ends up here. Only "Crash" is printed,
                // without the exception, and the activity stays open with no job.
                System.out.println("Crash");
            }
        }
        else if (type.equals("SALESORDER")) {
            try {
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster WHERE ID="+app.getCompany());
                long id = Long.parseLong(ID.trim());
                // Same column layout as SALES, read from the order tables, so
                // PrintSalesOrderAdapter expects the same positions.
                Cursor saleslist = Gloabal.dbConnection.GetCursor("Select SalesID,SalesNo,ODate,Party,  Adress,Adress,Adress,GSTIN,State,'32',Mob,Mob,OrderValue from SalesOrderMaster where SalesID =" + id+" and CompanyId="+app.getCompany());
                Cursor salesitems = Gloabal.dbConnection.GetCursor("Select ItemID,OrderID,ItemName,HSN,IGST,Qty,Rate,Unit,disc,total,discval,(Qty+fQty) shippingQty from SalesOrderDetails where OrderID="+ id+" AND CompanyId="+app.getCompany());
                // Unlike SALES, the taxable value here is plain total with no adddiscVal
                // deduction. Rounding per line to 2 decimals still applies before summing.
                Cursor salesgst = Gloabal.dbConnection.GetCursor("Select HSN,SUM(total) tot,CGST,SGST,SUM(round(((total)*CGST/100)+0.00000000000009,2)) cgstTot,SUM(round(((total)*SGST/100)+0.00000000000009,2)) sgstTot,SUM(round(((total)*(IGST)/100)+0.00000000000009,2)) igstTot,IGST from SalesOrderDetails where OrderID="+ id+" AND CompanyId="+app.getCompany()+" group by HSN,CGST,SGST,IGST");
                Cursor ledgerDet = Gloabal.dbConnection.GetCursor("Select OrderID,OrderID,Ledger,Amount from SalesOrderLedgerDetails where OrderID=" + id+" AND CompanyId="+app.getCompany());
                Cursor declearation = Gloabal.dbConnection.GetCursor("Select 1,'','','We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..' from CompanyMaster");
                Cursor salesamt = Gloabal.dbConnection.GetCursor("Select SUM(total) from SalesOrderDetails where OrderID=" + id+" AND CompanyId="+app.getCompany());
                PrintSalesOrderAdapter adapter;
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                adapter = new PrintSalesOrderAdapter(this, companyList, saleslist, salesitems, ledgerDet, declearation, salesgst, salesamt);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                System.out.println("Crash");
            }
        }
        else if (type.equals("SALESRETURN")) {
            try {
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster WHERE ID="+app.getCompany());
                long id = Long.parseLong(ID.trim());
                // The return header has its own ten-column layout (Mob sits at index 5, then two
                // blanks, VALUE and state), which PrintSalesReturnAdapter reads by position.
                Cursor saleslist = Gloabal.dbConnection.GetCursor("Select ReturnID,RetNo,Date,Party,  Adress,Mob,'','',VALUE,state from SalesReturnMaster where ReturnID =" + id + " and CompanyId=" + app.getCompany());
                // Return lines carry no shippingQty column, unlike the sales and order item
                // cursors.
                Cursor salesitems = Gloabal.dbConnection.GetCursor("Select ItemID,ReturnID,ItemName,HSN,IGST,Qty,Rate,Unit,disc,total,discval from SalesReturnDetails where ReturnID=" + id + " AND CompanyId=" + app.getCompany());
                // Tax per HSN and rate group on plain line totals, rounded per line as in the
                // other branches.
                Cursor salesgst = Gloabal.dbConnection.GetCursor("Select HSN,SUM(total) tot,CGST,SGST,SUM(round(((total)*CGST/100)+0.00000000000009,2)) cgstTot,SUM(round(((total)*SGST/100)+0.00000000000009,2)) sgstTot,SUM(round(((total)*(IGST)/100)+0.00000000000009,2)) igstTot,IGST from SalesReturnDetails where ReturnID=" + id + " and CompanyId=" + app.getCompany() + " group by HSN,CGST,SGST,IGST");
                Cursor ledgerDet = Gloabal.dbConnection.GetCursor("Select ReturnID,ReturnID,Ledger,Amount from SalesReturnLedgerDetails where ReturnID=" + id + " and CompanyId=" + app.getCompany());
                Cursor declearation = Gloabal.dbConnection.GetCursor("Select 1,'','','We declare that this invoice shows the actual price of the goods described and that all particulars are true and correct..' from CompanyMaster");
                Cursor salesamt = Gloabal.dbConnection.GetCursor("Select SUM(total) from SalesReturnDetails where ReturnID=" + id + " and CompanyId=" + app.getCompany());
                PrintSalesReturnAdapter adapter;
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                adapter = new PrintSalesReturnAdapter(this, companyList, saleslist, salesitems, ledgerDet, declearation, salesgst, salesamt);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                // Unlike the first two branches, this one prints the exception text after "Crash".
                System.out.println("Crash" + "  :" + ex.toString());
            }
        }
        else if(type.equals("RECEIPT")){

            try {
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster WHERE ID="+app.getCompany());
                long id = Long.parseLong(ID.trim());
                // The CASE turns the mode column into 'Cash' for cash receipts and the account
                // name otherwise. Account is still returned separately, and PartyID comes last.
                Cursor receiptlist = Gloabal.dbConnection.GetCursor("Select RecID,RecNo,RDate,Party,Address,'', Case When RMode='Cash' then 'Cash' Else Account End as Mode,Account,chqdate,chqno,Bankname,RecAmount,Narration,'',PartyID From ReceiptMaster where RecID =" + id + " and CompanyId=" + app.getCompany());
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                PrintReceiptAdapter adapter = new PrintReceiptAdapter(this, companyList, receiptlist);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                System.out.println("Crash" + "  :" + ex.toString());
            }
        }
        else if(type.equals("STOCKITEM")){
            try {
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster WHERE ID="+app.getCompany());
                // Today's date in the device time zone, formatted yyyy-MM-dd to match what SQLite
                // date() returns for the comparisons below.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
// fList adds each item's joined ItemMasterStock Qty to ClosingStock. sList and srList sum today's
// sale and return quantities per item. The left joins keep items with no movement, and ifnull
// turns their gaps into 0. Example: ClosingStock 20 plus stock Qty 5, with 3 sold today, gives
// ClosingStock 25, salesQty 3, srQty 0.
String str="Select fList.ID _id,fList.ItemName, fList.Unit,ifnull(fList.ClosingStock,0) as ClosingStock,fList.ItemCode," +
        "fList.SOPen,ifnull(fList.opening,0) as OpeningStock,ifnull(sList.Qty,0) salesQty,ifnull(srList.Qty,0) srQty," +
        "fList.IGST,fList.HSN from (Select m.ID ID,m.ItemName, m.Unit,ifnull(s.Qty,0)+ifnull(ClosingStock,0) as ClosingStock," +
        "m.ItemCode,m.SOPen,m.opening,m.IGST,m.HSN From  ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID where m.CompanyId="+app.getCompany()+") as  fList " +
        "left join (Select itemID,sum(Qty) Qty from SalesDetails where OrderID in(select SalesID from SalesMaster where CompanyId="+app.getCompany()+" and date(ODate)='"+formattedDate+"')  group by itemID)" +
        " as sList on fList.ID=sList.ItemID left Join (Select ItemID,sum(Qty) Qty from SalesReturnDetails where ReturnID in(select ReturnID from SalesReturnMaster where CompanyId="+app.getCompany()+" " +
        "and date(Date)='"+formattedDate+"')  group by itemID) as srList on fList.ID=srList.ItemID  order by fList.ItemName";

                Cursor currentStocked = Gloabal.dbConnection.GetCursor(str);
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                PrintStokItemAdapter adapter = new PrintStokItemAdapter(this, companyList, currentStocked);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                System.out.println("Crash" + "  :" + ex.toString());
            }
        }
        else if(type.equals("SALESREPORT")){
            try {
                // FROMDATE and TODATE are expected as dd-MM-yyyy text, which FIllSalesList
                // converts before building its SQL.
                Fromd = (String) extras.get("FROMDATE");
                Tod = (String) extras.get("TODATE");
                filter = "";
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster WHERE ID="+app.getCompany());

                // Must run before rawQuery below, because it is what sets query, curcount and
                // curtotal.
                FIllSalesList(filter);

                // This list cursor is handed to the adapter and is not closed here, since the
                // adapter reads it later.
                Cursor order = mDatabase.rawQuery(query, null);
                double salescnt =0;
                double salestotal=0;
                // Count and SUM queries each return one row, so only the first row is read. If
                // either cursor is empty, salescnt and salestotal stay 0.
                if(curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0){
                    curcount.moveToNext();
                    curtotal.moveToNext();
                    salescnt = curcount.getDouble(0);
                    salestotal = curtotal.getDouble(0);
                }

                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                PrintSalesReportAdapter adapter = new PrintSalesReportAdapter(this, companyList, order,Fromd.toString(),Tod.toString(),salescnt,salestotal);
                // The count and total have been copied into doubles, so their cursors can be
                // closed before printing. The order cursor stays open for the adapter.
                Utils.closeQuietly(curcount, curtotal);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                System.out.println("Crash" + "  :" + ex.toString());
            }
        }
        else if(type.equals("RECEIPTREPORT")){
            try {
                Fromd = (String) extras.get("FROMDATE");
                Tod = (String) extras.get("TODATE");
                filter = "";
                Cursor companyList = Gloabal.dbConnection.GetCursor("select DisplayName,Address1,Address2,Phone,Mobile,GSTIN,Email,Declaration from CompanyMaster WHERE ID="+app.getCompany());

                // Fills query, curcount and curtotal from ReceiptMaster over the converted date
                // range.
                FIllReceiptList(filter);

                Cursor order = mDatabase.rawQuery(query, null);
                double salescnt =0;
                double salestotal=0;
                if(curcount != null && curcount.getCount() != 0 && curtotal.getCount() != 0){
                    curcount.moveToNext();
                    curtotal.moveToNext();
                    salescnt = curcount.getDouble(0);
                    salestotal = curtotal.getDouble(0);
                }

                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Document";
                // Get a print adapter instance
                PrintReceiptReportAdapter adapter = new PrintReceiptReportAdapter(this, companyList, order,Fromd.toString(),Tod.toString(),salescnt,salestotal);
                Utils.closeQuietly(curcount, curtotal);
                // Create a print job with name and adapter instance
                printManager.print(jobName, adapter, null);
            } catch (Exception ex) {

                System.out.println("Crash" + "  :" + ex.toString());
            }
        }
    }
    /**
     * Builds the receipt-report SQL for the date range and filter, then runs the count and total
     * queries into curcount and curtotal. Which user the rows are limited to depends on the first
     * UserLogin row. The list query is stored in query for the caller to run.
     */
    private void FIllReceiptList(String filter)
    {
        // Converts dd-MM-yyyy input to yyyy-MM-dd, so the string comparisons against Date(RDate)
        // order correctly.
        SimpleDateFormat od = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date fd = od.parse(Fromd.toString());
            long orderFrom = fd.getTime();
            Fromd = DateFormat.format("yyyy-MM-dd", orderFrom);
            // If the start date parses but the end date does not, Fromd is already converted while
            // Tod keeps its input text.
            fd = od.parse(Tod.toString());
            long orderTo = fd.getTime();
            Tod = DateFormat.format("yyyy-MM-dd", orderTo);
            Log.e("Fromd",Fromd.toString());
        } catch (ParseException e) {

        }
        // Single quotes are doubled so each date stays inside its SQL string literal.
        String fromDate = Fromd.toString().replace("'", "''");
        String toDate = Tod.toString().replace("'", "''");

        Gloabal app = (Gloabal) getApplicationContext();
        // checking user or admin
        String createtb = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
        // Creating UserLogin if it is absent lets the select below succeed even before any login
        // row has been written.
        mDatabase.execSQL(createtb);
        String usertype = "Select * From UserLogin";
        // Only the first row is consulted, and its third column (Status in the layout created
        // above) decides user or admin.
        Cursor cusertype = mDatabase.rawQuery(usertype, null);
        if (cusertype != null) {
            if (cusertype.getCount() != 0) {
                /* Status "1" marks a user login, anything else an admin */
                cusertype.moveToFirst();
                if (cusertype.getString(2).equals("1")) {
                    UTYPE = "User";
                    // From here on UserID holds the app user, so any later admin-branch query in
                    // this instance filters on that value.
                    UserID = app.getAppUser();
                    // RecNo is aliased _id. The list, count and total queries share one WHERE
                    // clause, so the printed count and total match the listed rows.
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                            "where CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" " +
                            "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                            "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by RecID desc";

                    // Count of matching receipts. It needs no ordering, so the order by is left
                    // off.
                    String cntquery = "select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" " +
                            "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                            "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
                    curcount = mDatabase.rawQuery(cntquery, null);

                    // SUM over no matching rows gives NULL rather than 0.
                    String ttlquery = "select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" " +
                            "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                            "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
                    curtotal = mDatabase.rawQuery(ttlquery, null);

                } else {
                    UTYPE = "Admin";
                    // Admin queries filter on the UserID field instead of the app user.
                    query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                            "where CompanyId="+app.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                            "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by RecID desc";
                    String cntquery = "select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                            "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                            "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
                    curcount = mDatabase.rawQuery(cntquery, null);

                    String ttlquery = "select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                            "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                            "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
                    curtotal = mDatabase.rawQuery(ttlquery, null);
                }

            } else {

                // A UserLogin table with no rows is treated as admin.
                UTYPE = "Admin";
                query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                        " where CompanyId="+app.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                        "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by RecID desc";
                String cntquery = "select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                        "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                        "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
                curcount = mDatabase.rawQuery(cntquery, null);
                String ttlquery = "select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                        "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                        "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
                curtotal = mDatabase.rawQuery(ttlquery, null);
            }
        } else {

            // A null cursor from rawQuery also falls back to the admin queries.
            UTYPE = "Admin";
            query = "Select RecNo _id,RDate,Party ,RecAmount,RecID,lattitude, longitude From ReceiptMaster " +
                    " where CompanyId="+app.getCompany()+" and UserID="+UserID+" and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                    "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by RecID desc";
             String cntquery = "select count(*) as cnt from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                    "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                    "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
             curcount = mDatabase.rawQuery(cntquery, null);
             String ttlquery = "select SUM(RecAmount) as total from ReceiptMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                    "and Date(RDate)>='" + fromDate + "' and Date(RDate)<='" + toDate + "' " +
                    "and (RecNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') ";
             curtotal = mDatabase.rawQuery(ttlquery, null);
        }
        // Only the UserLogin cursor is closed here; curcount and curtotal stay open for onCreate
        // to read and close.
        if (cusertype != null) cusertype.close();
        Log.e("query",query);
    }
    /**
     * Same flow as FIllReceiptList, but over SalesMaster, using ODate, SalesNo and OrderValue. It
     * leaves query, curcount and curtotal set for onCreate.
     */
    private void FIllSalesList(String filter){
        SimpleDateFormat od = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date fd = od.parse(Fromd.toString());
            long orderFrom = fd.getTime();
            Fromd = DateFormat.format("yyyy-MM-dd", orderFrom);
            fd = od.parse(Tod.toString());
            long orderTo = fd.getTime();
            Tod = DateFormat.format("yyyy-MM-dd", orderTo);
            Log.e("Fromd",Fromd.toString());
        } catch (ParseException e) {

        }
        // Quote doubling keeps the converted dates inside their SQL literals.
        String fromDate = Fromd.toString().replace("'", "''");
        String toDate = Tod.toString().replace("'", "''");

        Gloabal app = (Gloabal) getApplicationContext();
        // checking user or admin
        String createtb = "Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
        mDatabase.execSQL(createtb);
        String usertype = "Select * From UserLogin";
        Cursor cusertype = mDatabase.rawQuery(usertype, null);
        if (cusertype != null) {
            if (cusertype.getCount() != 0) {
                if (cusertype.getCount() != 0) {
                    cusertype.moveToFirst();
                    /* Status "1" marks a user login, anything else an admin */
                    if (cusertype.getString(2).equals("1")) {
                        UTYPE = "User";
                        UserID = app.getAppUser();
                        // SalesNo is aliased _id. The lattitude and longitude columns come through
                        // unchanged for the adapter.
                        query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where " +
                                "CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                                "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by SalesID desc";
                        String cntquery = "select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" " +
                                "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                                "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                        curcount = mDatabase.rawQuery(cntquery, null);
                        // Total of OrderValue over the same rows the list query selects.
                        String ttlquery = "select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+app.getAppUser()+" " +
                                "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                                "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                        curtotal = mDatabase.rawQuery(ttlquery, null);
                    } else {
                        UTYPE = "Admin";
                        // The admin branch limits rows to the current UserID field, which is "0"
                        // unless a user branch set it earlier.
                        query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster where " +
                                "CompanyId="+app.getCompany()+" and UserID="+UserID+" and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                                "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by SalesID desc";
                        String cntquery = "select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                                "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                                "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                        curcount = mDatabase.rawQuery(cntquery, null);
                        String ttlquery = "select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                                "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                                "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                        curtotal = mDatabase.rawQuery(ttlquery, null);
                    }
                } else {

                    UTYPE = "Admin";
                    query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                            " where CompanyId="+app.getCompany()+" and UserID="+UserID+" and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                            "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by SalesID desc";
                    String cntquery = "select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                            "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                            "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                    curcount = mDatabase.rawQuery(cntquery, null);
                    String ttlquery = "select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                            "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                            "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                    curtotal = mDatabase.rawQuery(ttlquery, null);
                }
            } else {

                // An empty UserLogin table takes the admin path with the same three queries.
                UTYPE = "Admin";
                query = "Select SalesNo _id,ODate,Party ,OrderValue,SalesID,lattitude, longitude From SalesMaster " +
                        " where CompanyId="+app.getCompany()+" and UserID="+UserID+" and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                        "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%') order by SalesID desc";
                String cntquery = "select count(*) as cnt from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                        "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                        "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                curcount = mDatabase.rawQuery(cntquery, null);
                String ttlquery = "select SUM(OrderValue) as total from SalesMaster where CompanyId="+app.getCompany()+" and UserID="+UserID+" " +
                        "and Date(ODate)>='" + fromDate + "' and Date(ODate)<='" + toDate + "' " +
                        "and (SalesNo like '%" + filter.replace("'", "''") + "%' or Party like '%" + filter.replace("'", "''") + "%')";
                curtotal = mDatabase.rawQuery(ttlquery, null);
            }
        }
        // Closes only the UserLogin cursor, because the count and total cursors are still needed
        // by onCreate.
        if (cusertype != null) cusertype.close();
    }
}
