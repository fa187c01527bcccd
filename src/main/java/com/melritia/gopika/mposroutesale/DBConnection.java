/*
 * Keeps the app's local SQLite store for route sales by wrapping one SQLiteDatabase and building
 * SQL text by concatenation, with query helpers that return string arrays, counts or raw cursors.
 * Master data arrives as String[][] or string lists and is written in three steps: create the
 * table if missing, delete old rows, then insert one row at a time. Most company-scoped deletes
 * and lookups are filtered by the company id read from the AppSettings table; with no row there,
 * GetCompanyId yields 0 and getCompanyId yields "0". Payment and tax-scheme lookups check
 * CompanyCreation first and fall back to CompanyMaster.
 */
package com.melritia.gopika.mposroutesale;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class DBConnection {

    /**
     * Package-visible handle behind every query here except GetCompanyId; after the no-argument
     * constructor it stays null unless same-package code assigns it.
     */
    SQLiteDatabase mDatabase;

    public DBConnection(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;
        Log.e("tt","DBConnection: 1");
    }

    /**
     * Reads the company id through the shared Gloabal.dbConnection instead of this instance's
     * handle, so that global must be set before the call. It takes the first AppSettings row and
     * returns 0 when the table has no rows.
     */
    public int GetCompanyId()
    {
        int iC = 0;
        Cursor cursor =Gloabal.dbConnection.GetCursor("Select CompanyId From AppSettings");
        if(cursor!=null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            iC = cursor.getInt(0);
        }
        if(cursor!=null) {
            cursor.close();
        }

        return  iC;
    }

    /**
     * Leaves mDatabase null; methods that read it throw NullPointerException until it is assigned.
     */
    public DBConnection() {
        Log.e("tt","DBConnection: 1");
    }

    public boolean isTableExists(String tableName) {


        // Single quotes are doubled, so a name like O'Brien becomes 'O''Brien' inside the literal;
        // String.valueOf turns a null name into the text null. Any sqlite_master row whose
        // tbl_name matches counts as existing, whether it is the table or an index on it.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"+String.valueOf(tableName).replace("'","''")+"'", null);
        if(cursor!=null) {
            if(cursor.getCount()>0)
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }


    /**
     * Copies the whole result into memory as text, one array row per result row and one cell per
     * column, so a query giving 3 rows of 2 columns yields String[3][2] and an empty result yields
     * a zero-length array. The cursor is closed before return, so the caller holds no database
     * resource.
     */
    public String[][] GetData(String sQuery) {
        Log.e("aa1", "GetData: 1");

        Log.e("aa2","GetData: 1");
        Cursor cursor = mDatabase.rawQuery(sQuery, null);
        int iRowCount  = cursor.getCount();
        int iColCount = cursor.getColumnCount();
        String[][] Data = new String[iRowCount][iColCount];
        Log.e("aa3","GetData: 1");
        // moveToFirst must come before the loop; each pass reads every column and then advances,
        // so array row iR matches cursor position iR.
        cursor.moveToFirst();
        for(int iR = 0;iR<iRowCount;iR++)
        {
            for (int iC=0;iC<iColCount;iC++) {
                Data[iR][iC] = cursor.getString(iC);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return Data;

    }

    /**
     * Like GetData but keeps only the first column of each row; any extra selected columns are
     * fetched by the query but dropped.
     */
    public String[]  GetDataArray(String sQuery) {
        Log.e("aa1", "GetData: 1");

        Log.e("aa2","GetData: 1");
        Cursor cursor = mDatabase.rawQuery(sQuery, null);
        int iRowCount  = cursor.getCount();
        cursor.getColumnCount();
        String[]  Data = new String[iRowCount];
        Log.e("aa3","GetData: 1");
        cursor.moveToFirst();
        for(int iR = 0;iR<iRowCount;iR++)
        {
            Data[iR] = cursor.getString(0);

            cursor.moveToNext();
        }
        cursor.close();

        return Data;

    }


    /**
     * Runs a statement that returns no rows; the text reaches SQLite exactly as given, so the
     * caller must quote any values inside it.
     */
    public void Execute(String sQuery)
    {
        mDatabase.execSQL(sQuery);
    }


    /**
     * Counts sales orders whose OrderStatus is 0 from the number of rows the cursor reports; each
     * matching order adds one row of the constant 1.
     */
    public int PendinSO()
    {
        int iCount = 0;
        Cursor cursor = mDatabase.rawQuery("Select 1 From SalesOrderMaster where  OrderStatus = 0", null);
        if(cursor!=null)
        {
            iCount = cursor.getCount();
            cursor.close();
            return iCount;
        }
        return  iCount;
    }


    /**
     * Same counting approach as PendinSO, applied to receipts whose RecStatus is 0.
     */
    public int PendinReceipt()
    {
        int iCount = 0;
        Cursor cursor = mDatabase.rawQuery("Select 1 From ReceiptMaster where RecStatus=0", null);
        if(cursor!=null)
        {
            iCount = cursor.getCount();
            cursor.close();
            return iCount;
        }
        return  iCount;
    }


    /**
     * Replaces one company's rows of a master table with server data: create the table if its
     * schema is listed here, clear the current company's rows, then insert each complete row as
     * quoted text. TableName is concatenated unquoted, so it must be a plain identifier.
     */
    public void InserMultiData(String[][] Data,String TableName)
    {
        String CreateQuery = "";
        // The schema picked here must match the column count and order of the server rows. A name
        // with no branch gets no create step, so its table must already exist, for example through
        // InserMultiDatabase.
        if(TableName=="PartyMaster"){
            CreateQuery  ="Create Table  if Not Exists " + TableName +"(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,CST varchar,TIN varchar,GSTIN varchar,State varchar,StateCode varchar,parent varchar)";
            mDatabase.execSQL(CreateQuery);
        }else  if(TableName=="ItemMaster"){
            CreateQuery  ="Create Table if Not Exists " + TableName +"(ID int,ItemName Varchar, ItemCode VArchar, ItemDesc Varchar, Unit Varchar, Vat real, Parent varchar, Category varchar, ClosingStock real,SOPen real,LocalLed varchar,CSTLed varchar,CSTWOLed varchar,CompanyId int,SalesLedger varchar,PurchaseLedger varchar,HSN varchar,CGST real,SGST real,IGST real,CESS real,ItemClosingStock real,KFC real,opening real) ";
            mDatabase.execSQL(CreateQuery);
        }else  if(TableName=="ItemPrice"){
            CreateQuery = "Create Table if not exists " + TableName +"(ID int, ItemID int, PriceList varchar, Rate real, FromQty real, ToQty real,Discount real,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }else  if(TableName=="OutstandingMaster") {
            CreateQuery = "Create Table if not exists " + TableName +"(ID int, MasterID int, PartyID int, Party varchar, OP real, CL real, OD real, OUT real, FIN real, DTE text, AccAmt Real,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }else  if(TableName=="OutstandingDetails") {
            CreateQuery = "Create Table if not exists " + TableName +"(ID int, LID int, BDate text, BName varchar, OP real, Pen real, DueON varchar, ODDays varchar, FINBAL varchar,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }else if(TableName=="GodownMaster"){

            CreateQuery  ="Create Table if Not Exists " + TableName + "(ID int,GodownName Varchar,CompanyId int) ";
            mDatabase.execSQL(CreateQuery);

        }
        else if(TableName=="StockTransferReceiveMaster"){

            CreateQuery  ="Create Table if not exists " + TableName + "(VchID int,VchNo varchar,Date text, Narration varchar,Status int,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }
        else if(TableName=="StockTransferReceiveDetails"){

            CreateQuery  ="Create Table if not exists " + TableName + "(DetID int, ItemID int,ItemName varchar,Qty real,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }
        else if(TableName=="LedgerGroup"){

            CreateQuery  ="Create Table if not exists " + TableName + "(ID int,Groupname varchar,Parent varchar,DayAllocation varchar,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }
        else if(TableName=="CategoryM"){

            CreateQuery  ="Create Table if not exists " + TableName + "(ID int, Name varchar, Parent varchar,CompanyId int)";
            mDatabase.execSQL(CreateQuery);
        }


        // ItemPrice and ItemMaster keep their old rows, so a repeat sync appends to them. Every
        // other table loses only the rows whose CompanyId equals GetCompanyId, which means the
        // table needs a CompanyId column or the delete throws.
        if(TableName.equals("ItemPrice") ||TableName.equals("ItemMaster") ){
        }else{
            mDatabase.execSQL("Delete From " + TableName+" where CompanyId="+GetCompanyId());
        }




        // The insert names no columns, so each row must hold exactly as many values as the table
        // has columns, in table order. A row with a null cell (a server row missing a key) is left
        // out. An empty Data array still creates the table and runs the delete.
        for(int Row = 0;Row < Data.length;Row++)
        {
            if (Arrays.asList(Data[Row]).contains(null)) continue;
            String sInsert = "";

            for(int Col=0;Col<Data[Row].length;Col++)
            {
                if (Col==0){
                    // Every value, numbers included, is sent as a quoted text literal with its
                    // quotes doubled: row {"5","O'Neil"} becomes values('5','O''Neil'). SQLite
                    // column affinity turns numeric text into numbers in int and real columns.
                    sInsert ="'" +  Data[Row][Col].replace("'","''") +"'";
                }
                else {
                    sInsert = sInsert + "," +"'" +  Data[Row][Col].replace("'","''") +"'";
                }

            }
            CreateQuery = "Insert into " +TableName + " values(" + sInsert + ")";
            mDatabase.execSQL(CreateQuery);
            Log.e( "a","InserMultiData: " + CreateQuery);
        }

    }


    public void InserParty(String[][] Data)
    {

    }

    /**
     * Creates every company-scoped table up front, using the same schemas as InserMultiData plus
     * PriceList and the local pendingSms queue, so later deletes and inserts find their tables.
     * Tables that already exist are left alone, so a schema changed here does not reach an
     * installed database.
     */
    public void InserMultiDatabase()
    {
        String CreateQuery ;

        CreateQuery  ="Create Table  if Not Exists " + "PartyMaster" +"(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,CST varchar,TIN varchar,GSTIN varchar,State varchar,StateCode varchar,parent varchar)";
        mDatabase.execSQL(CreateQuery);
        CreateQuery  ="Create Table if Not Exists " + "ItemMaster" +"(ID int,ItemName Varchar, ItemCode VArchar, ItemDesc Varchar, Unit Varchar, Vat real, Parent varchar, Category varchar, ClosingStock real,SOPen real,LocalLed varchar,CSTLed varchar,CSTWOLed varchar,CompanyId int,SalesLedger varchar,PurchaseLedger varchar,HSN varchar,CGST real,SGST real,IGST real,CESS real,ItemClosingStock real,KFC real,opening real) ";
        mDatabase.execSQL(CreateQuery);
        CreateQuery = "Create Table if not exists " + "ItemPrice" +"(ID int, ItemID int, PriceList varchar, Rate real, FromQty real, ToQty real,Discount real,CompanyId int)";
        mDatabase.execSQL(CreateQuery);
        CreateQuery = "Create Table if not exists " + "OutstandingMaster" +"(ID int, MasterID int, PartyID int, Party varchar, OP real, CL real, OD real, OUT real, FIN real, DTE text, AccAmt Real,CompanyId int)";
        mDatabase.execSQL(CreateQuery);
        CreateQuery = "Create Table if not exists " + "OutstandingDetails" +"(ID int, LID int, BDate text, BName varchar, OP real, Pen real, DueON varchar, ODDays varchar, FINBAL varchar,CompanyId int)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery  ="Create Table if Not Exists " + "GodownMaster" + "(ID int,GodownName Varchar,CompanyId int) ";
        mDatabase.execSQL(CreateQuery);
        CreateQuery  ="Create Table if not exists " + "StockTransferReceiveMaster" + "(VchID int,VchNo varchar,Date text, Narration varchar,Status int,CompanyId int)";
        mDatabase.execSQL(CreateQuery);
        CreateQuery  ="Create Table if not exists " + "StockTransferReceiveDetails" + "(DetID int, ItemID int,ItemName varchar,Qty real,CompanyId int)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery  ="Create Table  if Not Exists " + "PriceList" + "(PriceList varchar,CompanyId int)";
        mDatabase.execSQL(CreateQuery);


        // pendingSms is the only table here with its own key, an autoincrementing id, and it has
        // no CompanyId column.
        CreateQuery ="Create Table if not exists " + "pendingSms" + "(id INTEGER PRIMARY KEY Autoincrement, sendto varchar,sms varchar,status int)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery  ="Create Table if not exists " + "LedgerGroup" + "(ID int,Groupname varchar,Parent varchar,DayAllocation varchar,CompanyId int)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery  ="Create Table if not exists " + "CategoryM" + "(ID int,Name varchar, Parent varchar,CompanyId int)";
        mDatabase.execSQL(CreateQuery);


    }

    /**
     * Creates the tables shared by all companies, which carry no CompanyId column. CompanyCreation
     * and CompanyMaster share one schema, so the UPI and composition lookups below can query
     * either table by the same columns.
     */
    public void InserMultiDataWithOutCopmany()
    {
        String CreateQuery ;
        CreateQuery = "Create Table if not exists " + "UerCreation" +"(ID int, Fullname varchar, username varchar, pass varchar, mobile varchar, email varchar, godown varchar)";
        mDatabase.execSQL(CreateQuery);
        CreateQuery = "Create Table if not exists " + "CompanyCreation" +"(ID int, CompanyName varchar, DisplayName varchar, Address1 varchar,Address2 varchar, Phone varchar, Mobile Varchar,Email Varchar,GSTIN varchar,Declaration Varchar,isUPID int,pa varchar,pn varchar,cu varchar)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery = "Create Table if not exists " + "TypeMaster" +"(vch varchar, Type varchar, Rnd varchar)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery = "Create Table if not exists " + "AdditionalLedger" +"(vch varchar, Led varchar, Rate varchar, Amt varchar, Vat varchar, Type Varchar)";
        mDatabase.execSQL(CreateQuery);

        CreateQuery = "Create Table if not exists " + "CompanyMaster" +"(ID int, CompanyName varchar, DisplayName varchar, Address1 varchar,Address2 varchar, Phone varchar, Mobile Varchar,Email Varchar,GSTIN varchar,Declaration Varchar,isUPID int,pa varchar,pn varchar,cu varchar)";
        mDatabase.execSQL(CreateQuery);
    }


    /**
     * Runs the same create, delete and insert sequence as InserMultiData for the
     * company-independent tables, but with a different delete rule.
     */
    public void InserMultiDataWithOutCopmany(String[][] Data,String TableName)
    {
        String CreateQuery  ="";
        if(TableName=="UerCreation") {
            CreateQuery = "Create Table if not exists " + TableName +"(ID int, Fullname varchar, username varchar, pass varchar, mobile varchar, email varchar, godown varchar)";
            mDatabase.execSQL(CreateQuery);
        }else if(TableName=="CompanyCreation"){
            CreateQuery = "Create Table if not exists " + TableName +"(ID int, CompanyName varchar, DisplayName varchar, Address1 varchar,Address2 varchar, Phone varchar, Mobile Varchar,Email Varchar,GSTIN varchar,Declaration Varchar,isUPID int,pa varchar,pn varchar,cu varchar)";
            mDatabase.execSQL(CreateQuery);
        }else if(TableName=="TypeMaster"){
            CreateQuery = "Create Table if not exists " + TableName +"(vch varchar, Type varchar, Rnd varchar)";
            mDatabase.execSQL(CreateQuery);
        }
        else if(TableName=="AdditionalLedger"){
            CreateQuery = "Create Table if not exists " + TableName +"(vch varchar, Led varchar, Rate varchar, Amt varchar, Vat varchar, Type Varchar)";
            mDatabase.execSQL(CreateQuery);
        }else if(TableName=="CompanyMaster"){
            CreateQuery = "Create Table if not exists " + TableName +"(ID int, CompanyName varchar, DisplayName varchar, Address1 varchar,Address2 varchar, Phone varchar, Mobile Varchar,Email Varchar,GSTIN varchar,Declaration Varchar,isUPID int,pa varchar,pn varchar,cu varchar)";
            mDatabase.execSQL(CreateQuery);
        }


        // CompanyMaster drops only the row whose ID equals the current company id and keeps the
        // other companies; every other table is emptied completely before the new rows go in.
        if(TableName=="CompanyMaster"){
            mDatabase.execSQL("Delete From " + TableName+" WHERE ID=" + GetCompanyId());
        }else{
            mDatabase.execSQL("Delete From " + TableName);
        }

        // A row with a null cell (a server row missing a key) is left out.
        for(int Row = 0;Row < Data.length;Row++)
        {
            if (Arrays.asList(Data[Row]).contains(null)) continue;
            String sInsert = "";
            for(int Col=0;Col<Data[Row].length;Col++)
            {
                if (Col==0){
                    sInsert ="'" +  Data[Row][Col].replace("'","''") +"'";
                }
                else {
                    sInsert = sInsert + "," +"'" +  Data[Row][Col].replace("'","''") +"'";
                }

            }
            CreateQuery = "Insert into " +TableName + " values(" + sInsert + ")";
            mDatabase.execSQL(CreateQuery);
            // Row values are not logged: user rows carry passwords
            Log.e( "a","InserMultiData: Insert into " + TableName);
        }

    }
    /**
     * Stores a list of price-list names for the current company. That company's old rows are
     * removed first, then each entry becomes one row of name and company id: for company 3 and
     * entries Retail and O'Brien, the inserts are ('Retail',3) and ('O''Brien',3).
     */
    public void InserMultiDataArray(ArrayList<String> Data,String TableName)
    {
        String CreateQuery  ="";
        CreateQuery  ="Create Table  if Not Exists " + TableName + "(PriceList varchar,CompanyId int)";
        mDatabase.execSQL(CreateQuery);
        mDatabase.execSQL("Delete From " + TableName + " where CompanyId=" + GetCompanyId());

        for(Object objin:Data )
        {

            String sInsert =objin.toString().replace("'","''");
            Log.e( "sa","InserMultiDataArray: " + sInsert);
            // GetCompanyId runs again for each entry, so each insert costs one extra AppSettings
            // query; the id is concatenated unquoted as an integer.
            CreateQuery = "Insert into " +TableName + " values('" + sInsert + "',"+ GetCompanyId()+")";
            mDatabase.execSQL(CreateQuery);
        }

    }

    /**
     * Replaces the whole one-column list of company names in TableName; no company filter applies,
     * so every earlier row is removed.
     */
    public void InserMultiCompanyDataArray(ArrayList<String> Data,String TableName)
    {
        String CreateQuery  ="";
        CreateQuery  ="Create Table  if Not Exists " + TableName + "(Company varchar)";
        mDatabase.execSQL(CreateQuery);
        mDatabase.execSQL("Delete From " + TableName );

        for(String objin:Data )
        {

            String sInsert =objin.replace("'","''");
            Log.e( "sa","InserMultiDataArray: " + sInsert);
            CreateQuery = "Insert into " +TableName + " values('" + sInsert + "')";
            mDatabase.execSQL(CreateQuery);
        }

    }

    /**
     * Returns the live cursor unread; the caller owns it and must close it.
     */
    public Cursor GetCursor(String sQuery)
    {
        return  mDatabase.rawQuery(sQuery, null);
    }

    /**
     * Both values have their quotes doubled and are sent as text literals; SQLite's numeric
     * affinity on the int CompanyId column lets a value like '3' match a stored 3. The caller must
     * close the returned cursor.
     */
    public Cursor getLedgerGroup(String DayAllocation,String CompanyId){
        Cursor cursor = this.GetCursor("Select Groupname FROM LedgerGroup WHERE DayAllocation='"+ String.valueOf(DayAllocation).replace("'","''")+"' and CompanyId='"+String.valueOf(CompanyId).replace("'","''")+"'");
        return cursor;
    }

    /**
     * String form of GetCompanyId that queries this instance's handle directly and returns "0"
     * when AppSettings is empty.
     */
    public  String getCompanyId()
    {
        String CompanyId = "0";
        Cursor cursor= mDatabase.rawQuery("Select CompanyId From AppSettings", null);
        if(cursor!=null)
        {

            if(cursor.getCount()>0)
            {
                cursor.moveToPosition(0);
                CompanyId = cursor.getString(0);
            }

            cursor.close();
        }

        return CompanyId;

    }


    /**
     * Looks the current company up in CompanyCreation and, only when no row exists there, in
     * CompanyMaster. ifnull maps a NULL isUPID to 0, and only a stored 1 counts as true, so 2
     * gives false. The first cursor is closed before the variable is reused, and the final close
     * handles whichever cursor is left.
     */
    public boolean ispaymentUPID()
    {
        Boolean ispay = false;
        // The id is bound through ? instead of being concatenated, so it needs no quote escaping.
        Cursor cursor= mDatabase.rawQuery("Select ifnull(isUPID,0) from CompanyCreation Where ID =?",new String[]{getCompanyId()});
        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToPosition(0);
            ispay = Boolean.parseBoolean( cursor.getInt(0) == 1?"true":"false");
        }else{
            if(cursor!=null) {
                cursor.close();
            }
            cursor= mDatabase.rawQuery("Select ifnull(isUPID,0) from CompanyMaster Where ID =?",new String[]{getCompanyId()});
            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToPosition(0);
                ispay = Boolean.parseBoolean( cursor.getInt(0) == 1?"true":"false");
            }
        }
        if(cursor!=null) {
            cursor.close();
        }
        return ispay;
    }



    /**
     * Same two-table lookup for the pa column. The fallback happens only when CompanyCreation has
     * no row for the company, not when its pa is empty, and the result is "" when neither table
     * has a row.
     */
    public String ispaymentUPIDPa()
    {
        String payeeAddress ="";
        Cursor cursor= mDatabase.rawQuery("Select pa from CompanyCreation Where ID =?",new String[]{getCompanyId()});
        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToPosition(0);
            payeeAddress = cursor.getString(0);
        }else{
            if(cursor!=null) {
                cursor.close();
            }
            cursor= mDatabase.rawQuery("Select pa from CompanyMaster Where ID =?",new String[]{getCompanyId()});
            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToPosition(0);
                payeeAddress = cursor.getString(0);
            }
        }
        if(cursor!=null) {
            cursor.close();
        }
        return payeeAddress;
    }
    /**
     * Same lookup pattern for pn, returning "" when neither table has a row for the company.
     */
    public String ispaymentUPIDPn()
    {
        String payeeName ="";
        Cursor cursor= mDatabase.rawQuery("Select pn  from CompanyCreation Where ID =?",new String[]{getCompanyId()});
        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToPosition(0);
            payeeName = cursor.getString(0) ;
        }else{
            if(cursor!=null) {
                cursor.close();
            }
            cursor= mDatabase.rawQuery("Select pn from CompanyMaster Where ID =?",new String[]{getCompanyId()});
            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToPosition(0);
                payeeName = cursor.getString(0) ;
            }
        }

        if(cursor!=null) {
            cursor.close();
        }
        return payeeName;
    }

    /**
     * Same lookup pattern for cu, returning "" when neither table has a row for the company.
     */
    public String ispaymentUPIDCu()
    {
        String currency ="";
        Cursor cursor= mDatabase.rawQuery("Select cu  from CompanyCreation Where ID =?",new String[]{getCompanyId()});
        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToPosition(0);
            currency = cursor.getString(0) ;
        }else{
            if(cursor!=null) {
                cursor.close();
            }
            cursor= mDatabase.rawQuery("Select cu from CompanyMaster Where ID =?",new String[]{getCompanyId()});
            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToPosition(0);
                currency = cursor.getString(0) ;
            }
        }
        if(cursor!=null) {
            cursor.close();
        }
        return currency;
    }

    /**
     * True when the current company's Declaration is exactly Composition in CompanyCreation or,
     * failing that match, in CompanyMaster; the default comparison is case-sensitive, so
     * composition would not match. The query selects the constant 1, so any matching row makes the
     * result true.
     */
    public boolean isCompositCompany()
    {
        Boolean isComposite = false;
        Cursor cursor= mDatabase.rawQuery("Select 1  from CompanyCreation Where ID =? AND Declaration=?",new String[]{getCompanyId(), "Composition"});
        if(cursor!=null && cursor.getCount()>0) {
            cursor.moveToPosition(0);
            isComposite = Boolean.parseBoolean( cursor.getInt(0) == 1?"true":"false");
        }else{
            if(cursor!=null) {
                cursor.close();
            }
            cursor= mDatabase.rawQuery("Select 1  from CompanyMaster Where ID =? AND Declaration=?",new String[]{getCompanyId(),"Composition"});
            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToPosition(0);
                isComposite = Boolean.parseBoolean( cursor.getInt(0) == 1?"true":"false");
            }
        }
        if(cursor!=null) {
            cursor.close();
        }
        return isComposite;
    }

}
