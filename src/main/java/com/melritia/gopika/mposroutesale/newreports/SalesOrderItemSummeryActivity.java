/*
 * Shows a per-item summary of sales orders for one chosen day and lets the user print it or share
 * it as a PDF. Each search first asks whether rows come from the local SQLite tables or from the
 * server, and records the answer in selectDataMode (0 device, 1 server). Device rows live in the
 * cursor cur, and server rows live in the list data. The print and share actions read
 * selectDataMode to decide which of the two holds the current rows. The date is kept in
 * dateofOrder as a zero-padded yyyy-MM-dd string that both the local query and the server request
 * use.
 */
package com.melritia.gopika.mposroutesale.newreports;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP20Activity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP80Activity;
import com.melritia.gopika.mposroutesale.gprinter.GprinterActivity2;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.iprintmarveldemo.BluetoothChat;
import com.melritia.gopika.mposroutesale.network.APIRequest;
import com.melritia.gopika.mposroutesale.network.APIResponse;
import com.melritia.gopika.mposroutesale.network.MPOSRestAdapter;
import com.melritia.gopika.mposroutesale.newreports.adapter.SalesOrderItemSummaryAdapter;
import com.melritia.gopika.mposroutesale.newreports.adapter.SalesOrderItemSummaryAdapter2;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx2InchActivity;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx3InchActivity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS50P8Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS58Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS80Activity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesOrderItemSummeryActivity extends BaseActivity implements View.OnClickListener {

    Gloabal appGlobal;
    /**
     * year, month and day seed the date picker; month is zero-based as Calendar returns it, so 0
     * is January. The picker callback does not update them, so the picker always reopens on the
     * start date.
     */
    int year,month,day,selectDataMode;
    /**
     * Not read in the code shown; the local query goes through Gloabal.dbConnection instead.
     */
    SQLiteDatabase mDatabase;
    /**
     * Cursor behind the device-mode list. The activity owns it: setListView closes the previous
     * one before querying again, and onDestroy closes the last one.
     */
    Cursor cur;
    MPOSRestAdapter mRestAdapter;

    private View btnPrint,btnShare;
    /**
     * Static fields are shared by every instance of this activity and outlive it. They are written
     * by the picker callbacks and read by the search, print and share paths.
     */
    static TextView btnDate;
    ListView listView;
    EditText etSearch;

    SalesOrderItemSummaryAdapter adapter;
    SalesOrderItemSummaryAdapter2 adapter2;

    static String dateofOrder;
    /**
     * Rows from the last successful server search. It is set to null when the server reports
     * failure or the call fails, and share and print check it before use in server mode.
     */
    private ArrayList<SalesOrderItemReportData> data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_summery);

        mDatabase = Gloabal.mDatabase;
        appGlobal =(Gloabal)getApplicationContext();

        listView =(ListView)findViewById(R.id.lvSalesOrderItems);
        etSearch =(EditText) findViewById(R.id.etSearch);
        btnDate=(TextView)findViewById(R.id.btnDate);
        btnPrint =findViewById(R.id.btnPrint);
        btnShare =findViewById(R.id.btnShare);

        // Starts in device mode until the source dialog sets it again.
        selectDataMode = 0;

        mRestAdapter = Gloabal.mRESTAdapter;
        // setDates must run before searchOrderItems, because the search reads dateofOrder.
        setDates();
        searchOrderItems();

        btnDate.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnPrint.setOnClickListener(this);

    }

    /**
     * Disables print and share until the chosen source has produced rows, so stale results from an
     * earlier date can't be printed while the dialog is open. The dialog is not cancelable, so the
     * user must pick Server or Device.
     */
    private void searchOrderItems() {
        btnPrint.setEnabled(false);
        btnShare.setEnabled(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderItemSummeryActivity.this);
        builder.setMessage("Sales Order Data From ");
        builder.setTitle("Message");
        builder.setPositiveButton("Server", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The mode switches to server before the network check, so with no network the
                // earlier contents of data and the list stay in place.
                selectDataMode=1;
                if (Gloabal.isNetworkAvailable(SalesOrderItemSummeryActivity.this))
                {

                    showProgressDialog();
                    // The request carries the app URL, customer, date, godown and company from the
                    // global application state.
                    mRestAdapter.getSalesOrderItemReport(new APIRequest.SalesOrderItemReport(appGlobal.getAppUrl(), appGlobal.getCustID(),
                                    dateofOrder, appGlobal.getGodown(),appGlobal.getCompany()),
                            new Callback<APIResponse.SalesOrderItemReport>() {
                                @Override
                                public void onResponse(Call<APIResponse.SalesOrderItemReport> call, Response<APIResponse.SalesOrderItemReport> response) {
                                    System.out.print("#### : "+response.code());
                                    // On a non-2xx status, data and the list view are left as they
                                    // were and only the progress dialog is hidden.
                                    if (response.isSuccessful())
                                    {
                                        if (response.body().isSuccess())
                                        {
                                            data = response.body().data;
                                            // With an empty server list the buttons stay disabled
                                            // and the list view is cleared.
                                            if(response.body().data.size()>0 ){
                                                btnPrint.setEnabled(true);
                                                btnShare.setEnabled(true);

                                                data = response.body().data;
                                                // The server list uses a separate adapter type from
                                                // the device cursor adapter.
                                                adapter2=new SalesOrderItemSummaryAdapter2(response.body().data,SalesOrderItemSummeryActivity.this);
                                                listView.setAdapter(adapter2);
                                            }
                                            else
                                            {
                                                listView.setAdapter(null);
                                            }
                                        }
                                        else
                                        {
                                            data = null;
                                        }
                                    }
                                    hideProgressDialog();
                                }

                                @Override
                                public void onFailure(Call<APIResponse.SalesOrderItemReport> call, Throwable t) {
                                    System.out.println("Response Failure : " + t.toString());
                                    hideProgressDialog();
                                    data = null;
                                }
                            });

                }
                else
                {
                    Toast.makeText(getBaseContext(), "No Network Connection", Toast.LENGTH_LONG).show();
                }

            }
        });
        builder.setNegativeButton("Device", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Device mode reads the local tables synchronously through setListView.
                selectDataMode = 0;
                setListView();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fills year, month and day with today's date. It uses Calendar above API 23 and
     * android.text.format.Time otherwise, then sets the button label and dateofOrder.
     */
    private void setDates() {

        if (Build.VERSION.SDK_INT > 23) {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            Time now = new Time();
            now.setToNow();
            year = now.year;
            month = now.month;
            day  = now.monthDay;
        }
        // The label shows day-month-year; month+1 turns the zero-based month into the calendar
        // month.
        btnDate.setText("Sales Order Date : "+day+"-"+(month+1)+"-"+year);
        // Built unpadded, for instance month index 2 and day 5 give "-3-5".
        dateofOrder = year + "-"  + (month+1) + "-" + day;
        // The parse and format round trip pads month and day to two digits, turning "-3-5" into
        // "-03-05". SQLite's date() returns YYYY-MM-DD, so the local string comparison only
        // matches in this form. If parsing fails, the unpadded string is kept.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date dat = df.parse(dateofOrder);
            dateofOrder = df.format(dat);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Listener for the picker opened from btnDate. It repeats the formatting in setDates for the
     * chosen day, then starts a new search, which asks for the data source again.
     */
    private  DatePickerDialog.OnDateSetListener pickerListenerfrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            btnDate.setText("Sales Order Date : " + selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
            dateofOrder = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                java.util.Date dat = df.parse(dateofOrder);
                dateofOrder = df.format(dat);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            searchOrderItems();

        }
    };

    /**
     * Dialog fragment that opens on today's date with future days blocked, and applies the chosen
     * date the same way as pickerListenerfrom.
     */
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int year, month, day;

            if (Build.VERSION.SDK_INT > 23) {
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }
            else
            {
                Time now = new Time();
                now.setToNow();
                year = now.year;
                month = now.month;
                day  = now.monthDay;
            }

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // setMaxDate stops days later than the current moment from being picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;

        }

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
            btnDate.setText("Sales Order Date : "+selectedDay+"-"+(selectedMonth+1)+"-"+selectedYear);
            dateofOrder = selectedYear + "-"  +  (selectedMonth+1) + "-" + selectedDay;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                java.util.Date dat = df.parse(dateofOrder);
                dateofOrder =df.format(dat);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            searchOrderItems();
        }

    }

    /**
     * Runs the local item summary query for dateofOrder and the current company, enables print and
     * share only when it returns rows, and binds the cursor to the list.
     */
    public void setListView( ) {

        btnPrint.setEnabled(false);
        btnShare.setEnabled(false);

        // The old cursor is closed first because cur is about to be replaced, and the adapter
        // holding it is replaced too.
        if (cur != null) {
            cur.close();
        }
        // The inner query sums quantity and total plus VAT per ItemID across the day's order
        // details for the company, then joins ItemMaster for names and codes. ID is aliased as _id
        // because a CursorAdapter needs a column named _id. date(sm.ODate) strips any time part so
        // it can match the padded dateofOrder.
        cur = Gloabal.dbConnection.GetCursor("Select ID _id,ItemName,ItemCode,qty,Unit,amt From ItemMaster it Join (Select ItemID,SUM(Qty) qty,SUM(total+VatAmt) amt from SalesOrderDetails sd,SalesOrderMaster sm" +
                " where sm.SalesID=sd.OrderID and date(sm.ODate)='"+dateofOrder+"' and sm.CompanyId='"+appGlobal.getCompany()+"' group by ItemID) item on it.ID=item.ItemID Order By ItemName");
        cur.getCount();

        if(cur.getCount()>0)
        {
            btnPrint.setEnabled(true);
            btnShare.setEnabled(true);
        }
        else
        {
            btnPrint.setEnabled(false);
            btnShare.setEnabled(false);
        }

        // The flag 0 registers no content observer, so the list does not requery by itself; a new
        // search creates a fresh cursor and adapter.
        adapter = new SalesOrderItemSummaryAdapter(this,cur,0);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        if (cur != null) {
            cur.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Clicked views are matched by reference against the stored button views.
        if(v==btnDate)
        {
            // This picker sets no maximum date, unlike DatePickerFragment.
            new DatePickerDialog(this, pickerListenerfrom, year, month, day).show();
        }
        else if(v == btnPrint)
        {
            printSummary();
        }
        else if(v == btnShare)
        {
            shareSummary();
        }
    }

    /**
     * Builds a PDF of the current rows and offers it through the system share chooser. The
     * timestamp in the file name makes each export a new file.
     */
    private void shareSummary() {
        String fileName = "MposSalesOrderSummary_"+Calendar.getInstance().getTimeInMillis() + ".pdf";
        // The PDF is only created when the active source has rows. In device mode that means the
        // cursor; otherwise it means the server list.
        if(selectDataMode==0)
        {
            if(cur.getCount()>0)
            {
                createsalesOrderSummaryemail(fileName);
            }
        }
        else
        {
            if(data!=null && data.size()>0 )
            {
                createsalesOrderSummaryemail(fileName);
            }
        }

        File receiptPath = null;

        // On API 30 and above the public Documents directory is used; below that the path is built
        // from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            receiptPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareOrderSummary/");
        }
        else
        {
            receiptPath = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() +
                    File.separator + Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareInvoice/");
        }
        if (!receiptPath.exists()) {
            receiptPath.mkdirs();
        }

        File file = new File(receiptPath, fileName);

        // The share intent is only sent when a file with this name exists in receiptPath, so no
        // chooser appears if nothing was written there.
        if (file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Order Summary ");
            // FileProvider hands the receiving app a content URI instead of a file path. Plain
            // file URIs raise an exception on API 24 and above, and the authority string must
            // match the provider declared for the app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    SalesOrderItemSummeryActivity.this,
                    "com.melritia.gopika.mposroutesale.fileprovider", file));
            startActivity(Intent.createChooser(shareIntent, "Send Sales Order Item Summary "));
        }
    }

    /**
     * Passes both sources, cur and data, with selectDataMode so the PDF builder can choose between
     * them.
     */
    private void createsalesOrderSummaryemail(String fileName)
    {
        try {
            // the constructor writes the PDF file
            new CreatePDFOrderSummary(SalesOrderItemSummeryActivity.this,selectDataMode,appGlobal.getGodown(),dateofOrder,cur,data,fileName);
        } catch (Exception e) {
            // Failures are printed and swallowed, so shareSummary then finds no file and does
            // nothing.
            System.out.print("#### : "+e.toString());
        }
    }

    /**
     * Chooses a printer activity from the configured brand and model, then starts it with the
     * date, godown, company and source mode. Nothing is printed unless the printer setting is
     * "Yes", which otherwise triggers a toast.
     */
    private void printSummary() {
        if(appGlobal.getIsPrinter().toString().equals("Yes"))
        {
            Intent intent= null;
            if(appGlobal.getPrinter().equals("Epson"))
            {
                // For Epson the TM-P20 screen is the default, and model "TMP80" replaces it.
                intent = new Intent(this,PrinterEpsonTMP20Activity.class);
                if(Utils.getPrinterModel(SalesOrderItemSummeryActivity.this).equals("TMP80"))
                {
                    intent = new Intent(this,PrinterEpsonTMP80Activity.class);
                }
            }
            else if(appGlobal.getPrinter().equals("SoftLand"))
            {
                intent = new Intent(this,BluetoothChat.class);
            }
            else if (appGlobal.getPrinter().equals("GPrinter"))
            {
                intent = new Intent(SalesOrderItemSummeryActivity.this,GprinterActivity2.class);
            }
            else if (appGlobal.getPrinter().equals("NGX"))
            {
                // For NGX, "NGX2INCH" selects the 2-inch screen and any other model selects the
                // 3-inch one.
                if(Utils.getPrinterModel(SalesOrderItemSummeryActivity.this).equals("NGX2INCH"))
                {
                    intent = new Intent(this,PrinterNgx2InchActivity.class);
                }
                else
                {
                    intent = new Intent(this,PrinterNgx3InchActivity.class);
                }
            }
            else if (appGlobal.getPrinter().equals("ESC/POS"))
            {
                // For ESC/POS the 58 screen is the default, and "ESC80" or "ESC50P8" replace it.
                intent = new Intent(this,PrinterTVS58Activity.class);
                if(Utils.getPrinterModel(SalesOrderItemSummeryActivity.this).equals("ESC80"))
                {
                    intent = new Intent(this,PrinterTVS80Activity.class);
                }else if(Utils.getPrinterModel(SalesOrderItemSummeryActivity.this).equals("ESC50P8"))
                {
                    intent = new Intent(this,PrinterTVS50P8Activity.class);
                }
            }
            // A brand that matches none of the branches leaves intent null, and the method returns
            // silently.
            if(intent==null)
                return;

            Bundle basket = new Bundle();

            // TYPE goes straight onto the intent, while the other values travel in the bundle
            // added below.
            intent.putExtra("TYPE","ORDERSUMMARY");
            basket.putInt("dataMode",selectDataMode);
            basket.putString("date",dateofOrder);
            basket.putString("godown",appGlobal.getGodown());
            basket.putString("companyId",appGlobal.getCompany());

            if(selectDataMode==0)
            {
                // Device mode sends only the query parameters, not the rows; the printer screen
                // gets no cursor.
                if(cur.getCount()>0)
                {
                    intent.putExtras(basket);
                    startActivity(intent);
                }
            }
            else
            {
                if(data!=null && data.size()>0 )
                {
                    // Server mode adds the fetched list to the bundle, because the printer screen
                    // has no other access to it.
                    basket.putSerializable("data",data);
                    intent.putExtras(basket);
                    startActivity(intent);
                }
            }
        }
        else
        {
            Toast.makeText(SalesOrderItemSummeryActivity.this,"No Printer is Added",Toast.LENGTH_SHORT).show();
        }
    }
}
