package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.melritia.gopika.mposroutesale.DBConnection;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.MyLocation;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.afourprint.PrintDocumentActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP20Activity;
import com.melritia.gopika.mposroutesale.epson.PrinterEpsonTMP80Activity;
import com.melritia.gopika.mposroutesale.gprinter.GprinterActivity;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.iprintmarveldemo.BluetoothChat;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx2InchActivity;
import com.melritia.gopika.mposroutesale.ngxprinter.PrinterNgx3InchActivity;
import com.melritia.gopika.mposroutesale.rugtek.BP02Activity;
import com.melritia.gopika.mposroutesale.smartpos.PrintActivity;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi;
import com.melritia.gopika.mposroutesale.sunmi.PrintSOSunmi80mm;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS50P8Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS58Activity;
import com.melritia.gopika.mposroutesale.tvs.PrinterTVS80Activity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SalesOrderEntry extends BaseActivity implements  CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    Context context=this;
    SimpleDateFormat dateFormatter;
    SQLiteDatabase mDatabase;

    Button b3, b4, Button11,Button5;
    String PartyID="";
    private String partyParent;
    /**
     * Next order number read from SalesOrderNo. After an update it takes the edited order's id.
     */
    int ONO=0;

    String PartyState, PartyGSTIN;
    EditText e19,editfreeQty,d6;
    private EditText etDiscount;
    ListView listView;

    TextView tvClQty;
    TextView txtmob, txttotal,txtprice,t54;
    TextView txtPartyName, txtDate,txtaddr, txtono, txtgsttrn, txtemail,tvItemName,txtFreeQtylbl,txtTaxLbl;
    EditText r6,e6;
    Bundle b;

    private int year, month, day;

    String partyName, SOID;
    int CHECKTYPE;
    /**
     * Number of additional ledger rows held in T, rte and amt.
     */
    int Max;
    RelativeLayout relmain,addTax;
    Gloabal g;

    private static String[] week = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

    int selectedItemPos;
    private ArrayList<Integer> selectedItemList;
    View btnCLearAll;

    View addDiscField;
    RadioButton rbPer, rbAmt;
    String selectedAddDiscType;

    private TextView tvSelectGroup;
    View freeQtyField;
    ApplicationPermissions permissions;
    UserMenuSettings userMenuSettings;
    String Qty="",FQty="",Disc="";
    float scale=0;

    View btnAddMore;
    Double Rate, IGST,KFC;
    String PrevGrp;
    ItemAdapter I;
    private AlertDialog.Builder build;

    // Additional ledger rows: name label, entered rate and amount per row
    TextView[] T;
    EditText[] rte, amt;

    ArrayList<InventoryEntry> myList;
    private DatePickerDialog.OnDateSetListener pickerListener;

    /**
     * Selects IGST rows instead of CGST plus SGST rows when tax ledgers are written.
     */
    private boolean isIGST;

    /**
     * Shows the ledger group named after today's weekday, but only if some party in the company
     * has that group as parent. With no match the label is left as it is.
     */
    private void setSelectLedgerGroupName()
    {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so 1 is subtracted to index week.
        String weekDay = week[cal.get(Calendar.DAY_OF_WEEK) - 1];
        String sql="select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname='"+Utils.getweekDay(Gloabal.mContext)+"' and CompanyId="+g.getCompany()+" and Groupname in (select distinct parent from PartyMaster  where CompanyId="+g.getCompany()+")";
        Cursor cursor=new DBConnection(mDatabase).GetCursor(sql);
        if(cursor!=null&&cursor.getCount()>0)
        {
            cursor.moveToNext();
            tvSelectGroup.setText(cursor.getString(1));
        }
    }

    View ledGroupField,companyField;
    private String prefix;
    private String vcNo;

    private TextView tvSelectedCompany;

    /**
     * Shows the name of the current company. With no matching row the label keeps its text.
     */
    private void setTvSelectedCompany()
    {
        String companyQ = "Select Id,Company From Company where Id=" + g.getCompany();
        Cursor cursor =new DBConnection(mDatabase).GetCursor(companyQ);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToNext();
                tvSelectedCompany.setText(cursor.getString(1));
            }
            cursor.close();
        }
    }


    /**
     * Doubles single quotes so the value fits inside an SQL string literal. For example, it's
     * becomes it''s. A null value becomes the text "null".
     */
    private static String sqlText(Object value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_entry);
        mDatabase=Gloabal.mDatabase;

        g = (Gloabal) getApplicationContext();
        permissions = g.getApplicationFeatures();
        userMenuSettings = g.getUserMenus();

        b = getIntent().getExtras();
        relmain = (RelativeLayout) findViewById(R.id.relmain);
        Button5 = (Button) findViewById(R.id.button5);


        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        b3 = (Button) findViewById(R.id.button3);
        b4 = (Button) findViewById(R.id.button4);
        txtaddr=(TextView) findViewById(R.id.textView21) ;
        txtemail=(TextView) findViewById(R.id.textView22) ;
        txtmob=(TextView) findViewById(R.id.textView25) ;
        txtprice=(TextView) findViewById(R.id.textView26) ;
        scale = getResources().getDisplayMetrics().density;

        e19 = (EditText) findViewById(R.id.editText19);



        txttotal = (TextView) findViewById(R.id.textView23);
        listView = (ListView) findViewById(R.id.listView);



        txtDate = (TextView) findViewById(R.id.txtdate);
        txtono = (TextView) findViewById(R.id.txtOno);

        txtPartyName = (TextView) findViewById(R.id.textView20);
        txtgsttrn=(TextView) findViewById(R.id.txtgsttrn);

        addTax=(RelativeLayout)findViewById(R.id.addTax);
        addTax.removeAllViews();

        t54=(TextView) findViewById(R.id.textView54);
        txtFreeQtylbl=(TextView)findViewById(R.id.txtFreeQtylbl);
        txtTaxLbl=(TextView)findViewById(R.id.txtTaxLbl);

        addDiscField=findViewById(R.id.additionalDiscField);
        rbPer=(RadioButton)findViewById(R.id.rbPer);
        rbAmt=(RadioButton)findViewById(R.id.rbAmt);
        etDiscount =(EditText)findViewById(R.id.etDisc);

        btnCLearAll=findViewById(R.id.btnCLearAll);
        selectedItemList=new ArrayList<>();

        ledGroupField=findViewById(R.id.ledGroupField);
        companyField=findViewById(R.id.companyField);

        tvSelectedCompany = (TextView) findViewById(R.id.tvSelectComp1);
        tvSelectGroup =(TextView) findViewById(R.id.tvSelectComp);


        if(g.getApplicationFeatures().LG==1)
        {
            setSelectLedgerGroupName();
            ledGroupField.setVisibility(View.VISIBLE);
        }
        else
        {
            ledGroupField.setVisibility(View.GONE);
            tvSelectGroup.setText("");
            partyParent="";
        }

        if(g.getApplicationFeatures().CSW==1)
        {
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        }
        else
        {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }

        if(g.getApplicationFeatures().freeQty==0)
        {
            txtFreeQtylbl.setVisibility(View.INVISIBLE);
        }
        if(g.getApplicationFeatures().gstTax==1000)
        {
            txtTaxLbl.setVisibility(View.INVISIBLE);
        }

        // Amount is the default discount type. When additional discount is disabled, the type is
        // stored as an empty string.
        rbAmt.setChecked(true);
        selectedAddDiscType="AMT";
        if(Utils.getAddDiscEnable(this))
        {
            addDiscField.setVisibility(View.VISIBLE);
            rbAmt.setChecked(true);
            selectedAddDiscType="AMT";
        }
        else
        {
            addDiscField.setVisibility(View.GONE);
            rbAmt.setChecked(true);
            selectedAddDiscType="";
        }

        // Creates the table only if it is absent. An existing table keeps its columns, so columns
        // added here never reach an older table.
        mDatabase.execSQL("Create Table if Not exists NewPartyMaster(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,GSTIN varchar,State varchar,StateCode varchar,Status int)");

        // Validated before reading, so the counter row is checked before its first column is taken
        // as the next order number.
        g.validateSalesOrderNo();
        Cursor cd = Gloabal.dbConnection.GetCursor("Select * From SalesOrderNo Where CompanyId="+g.getCompany());
        if (cd != null && cd.getCount() > 0)
        {
            cd.moveToFirst();
            prefix=g.getSalesOrderPrefix();
            // Zero-padding and width come from the prefill setting. For example, a prefill of 05
            // turns 42 into 00042.
            vcNo=String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d", cd.getInt(0));
            txtono.setText(g.getSalesOrderPrefix() + String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d", cd.getInt(0)));
            // ONO is the OrderID used for a new order and the key for all its detail and ledger
            // rows.
            ONO = cd.getInt(0);


        }
        btnCLearAll.setOnClickListener(this);
        rbAmt.setOnCheckedChangeListener(this);
        rbPer.setOnCheckedChangeListener(this);

        // Without extras a blank order is opened. CHECKTYPE 1 or 3 loads order SOID. Any other
        // type treats the passed ID as the party and starts a new order dated today.
        if(b!=null)
        {
            SOID=(String)b.get("ID");

            CHECKTYPE=(Integer)b.get("CHECKTYPE");
            Log.e("  SOTYPE",CHECKTYPE+"");
            if(CHECKTYPE==1||CHECKTYPE==3)
            {
                Log.e("FROMPENDINGSOTYPE",CHECKTYPE+"");
                ShowOrderDetails(SOID);
                Button5.setText("Update");
            }
            else
            {
                Log.e("FROMCUSTOMERLISTSOTYPE",CHECKTYPE+"");
                PartyID=SOID;

                myList.clear();
                SetPartyDetails(PartyID,"");
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DATE);
                CharSequence date= DateFormat.format("dd-MM-yyyy", new Date().getTime());
                txtDate.setText(date);

                b3.setVisibility(View.INVISIBLE);
            }

        }
        else
        {

            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DATE);
            CharSequence date= DateFormat.format("dd-MM-yyyy", new Date().getTime());
            txtDate.setText(date);
            AdditionalLedgerSettings("0","");
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {
                build = new AlertDialog.Builder(SalesOrderEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setIcon(R.drawable.cancelbutton);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Removes by the item's id value, not by position. The id must be
                                // in selectedItemList; otherwise indexOf gives -1 and remove
                                // throws.
                                selectedItemList.remove(selectedItemList.indexOf(Integer.parseInt(myList.get(position).ID)));
                                myList.remove(position);


                                SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                                listView.setAdapter(adapter);


                                // Sizes the list to the sum of its row heights plus dividers, so
                                // every row shows at once. Each row is measured with unspecified
                                // specs (0, 0). For example, 3 rows of 60px with 2px dividers give
                                // 184px.
                                int totalHeight = 0;
                                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    View listItem = adapter.getView(i, null, listView);
                                    listItem.measure(0, 0);
                                    totalHeight += listItem.getMeasuredHeight();
                                }

                                ViewGroup.LayoutParams params = listView.getLayoutParams();
                                params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                                listView.setLayoutParams(params);
                                listView.requestLayout();

                                UpdateTotal(myList);
                                dialog.cancel();

                            }
                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();


                            }
                        });

                AlertDialog alertDialog = build.create();
                alertDialog.show();
                return true;
            }
        });
        // Opens a dialog to edit the tapped line. e6, d6, r6 and the other dialog fields are
        // rebound on every tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                final Dialog QtyBox=new Dialog(SalesOrderEntry.this);
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
                QtyBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
                QtyBox.setContentView(R.layout.select_qty_layout);
                QtyBox.setCancelable(true);
                e6=(EditText)QtyBox.findViewById(R.id.editText44);
                d6=(EditText)QtyBox.findViewById(R.id.editText6);
                r6=(EditText)QtyBox.findViewById(R.id.txtrate);
                btnAddMore=QtyBox.findViewById(R.id.btnAddMore);
                editfreeQty=(EditText)QtyBox.findViewById(R.id.editfreeQty);
                freeQtyField=QtyBox.findViewById(R.id.freeQtyField);
                tvItemName=(TextView)QtyBox.findViewById(R.id.tvItemName);
                tvClQty=(TextView)QtyBox.findViewById(R.id.tvClQty);
                btnAddMore.setVisibility(View.INVISIBLE);

                tvItemName.setText(myList.get(position).getItemName());


                // When userMenuSettings.I is 0 the discount field is locked, and when E is 0 the
                // rate field is locked.
                if(userMenuSettings.I==0)
                {
                    d6.setFocusable(false);
                    d6.setEnabled(false);
                }
                if(userMenuSettings.E==0)
                {
                    r6.setFocusable(false);
                    r6.setEnabled(false);
                }


                if(g.getApplicationFeatures().freeQty==1)
                {
                    freeQtyField.setVisibility(View.VISIBLE);
                }

                e6.requestFocus();
                // Only values above zero are prefilled, so zero fields open blank.
                e6.setText(myList.get(position).getQty() > 0.0 ? Gloabal.decimal.format(myList.get(position).getQty()) : "");
                IGST=myList.get(position).getIGST();
                KFC=myList.get(position).getKFC();
                d6.setText(myList.get(position).getEnteredDisc() > 0.0 ? myList.get(position).getEnteredDisc().toString() : "");
                r6.setText(Double.parseDouble(myList.get(position).getEnteredRate()) > 0.0 ? myList.get(position).getEnteredRate() : "");
                if (g.getApplicationFeatures().freeQty == 1)
                {
                    double fQty = Double.parseDouble(myList.get(position).getEnteredFQty());
                    editfreeQty.setText(fQty > 0.0 ? myList.get(position).getEnteredFQty() : "");
                }


                final Button btnOk=(Button)QtyBox.findViewById(R.id.button10);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {

                        // A line is accepted only if quantity or free quantity carries a value. A
                        // quantity of zero or less needs a free quantity that parses to more than
                        // zero; a non-numeric free quantity sends focus back to the quantity
                        // field.
                        if (e6.getText().toString().equals("") || e6.getText().toString().trim().equals("."))
                        {
                            if (editfreeQty.getText().toString().equals("") || e6.getText().toString().trim().equals("."))
                            {
                                e6.requestFocus();

                                return;
                            }
                        }
                        else if(Double.parseDouble(e6.getText().toString())<=0)
                        {
                            try
                            {
                                if(Double.parseDouble(editfreeQty.getText().toString())<=0)
                                {
                                    e6.requestFocus();
                                    return;
                                }
                            }
                            catch (Exception ex)
                            {
                                e6.requestFocus();
                                return;
                            }
                        }
                        // Blank or a lone "." counts as 0 for both quantity and free quantity. q1
                        // and f1 keep the text as typed for storage.
                        Qty=(!e6.getText().toString().trim().equals("") && !e6.getText().toString().trim().equals("."))?e6.getText().toString():"0";
                        FQty=(!editfreeQty.getText().toString().trim().equals("") && !editfreeQty.getText().toString().trim().equals("."))?editfreeQty.getText().toString():"0";
                        String q1=Qty;
                        String f1=FQty;
                        Disc=d6.getText().toString().equals("")?"0":d6.getText().toString();

                        Rate = Double.parseDouble((!r6.getText().toString().trim().equals(""))?r6.getText().toString():"0");

                        // With ZRI set to 1, a line with a positive quantity must have a rate
                        // above zero. Lines with only free quantity may stay at zero rate.
                        if(userMenuSettings.ZRI==1&&Rate<=0&&Double.parseDouble(Qty)>0)
                        {
                            r6.setError("Please Enter Rate");
                            return;
                        }
                        // The rate is captured as typed, before any inclusive-rate conversion.
                        // UpdateQty receives both this value and the converted Rate, and the typed
                        // one is what getEnteredRate later returns to refill the dialog.
                        String r1=Rate+"";
                        if(g.getInclusiveRate().equals("Yes"))
                        {
                            // Turns a tax-inclusive rate into the pre-tax rate: Rate -
                            // Rate*IGST/(100+IGST). For example, Rate 118 with IGST 18 gives 118 -
                            // 18 = 100.00.
                            double igstRate=Double.parseDouble(String.valueOf(Rate-  ((Rate*IGST)/(100+IGST))));

                            Double r=		Gloabal.roundOff(igstRate,2);

                            // KFC is handled only when it is enabled, the party is intra-state and
                            // the party is unregistered. Otherwise only IGST is taken out of the
                            // inclusive rate.
                            if(Utils.getKFCEnable(SalesOrderEntry.this)&&g.isINTRASTATE(PartyID,partyName)&&g.isUnRegisteredParty(PartyID,partyName))
                            {
                                if(Utils.getKfcDeductfromIncRate(SalesOrderEntry.this))
                                {
                                    // KFC is also taken out of the inclusive rate. For example,
                                    // Rate 119 with IGST 18 and KFC 1 gives 119 - 119*19/119 =
                                    // 100.00.
                                    double igstkfcRate=Double.parseDouble(String.valueOf(Rate-  ((Rate*(IGST+KFC))/(100+IGST+KFC))));

                                    r		=	Gloabal.roundOff(igstkfcRate,2);
                                }
                                else
                                {
                                    // KFC is not deducted from the inclusive rate here, so the
                                    // result matches the IGST-only rate above.
                                    double igstkfcRate=Double.parseDouble(String.valueOf(Rate-  ((Rate*(IGST))/(100+IGST))));

                                    r		=	Gloabal.roundOff(igstkfcRate,2);

                                }
                            }

                            Rate=r;
                        }
                        QtyBox.dismiss();


                        // Quantities are rounded to 3 decimals before they are stored in the
                        // entry. The discount is not rounded.
                        Double Quantity =  Gloabal.roundOff(Double.valueOf(Qty),3);
                        Double FQuantity =  Gloabal.roundOff(Double.valueOf(FQty),3);
                        Double DiscVal = Double.valueOf(Disc);

                        //Update quantity in ArrayList for the corresponding index
                        myList.get(position).UpdateQty(Quantity,Rate,DiscVal,g.getDiscType(),r1,q1,f1,FQuantity);


                        // A new adapter is set so the list shows the changed values.
                        SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                        listView.setAdapter(adapter);
                        UpdateTotal(myList);
                    }
                });
                QtyBox.show();
            }
        });
        e19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
            }
        });

        etDiscount.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Recalculates totals whenever the additional discount text changes, but only when
                // there are items.
                if(myList.size()>0)
                {
                    UpdateTotal(myList);

                    SalesInventoryAdaptor adapter = new SalesInventoryAdaptor(context, myList);
                    listView.setAdapter(adapter);
                    listView.invalidate();

                }
            }
        });

        b3.setFocusable(true);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectParty();
            }
        });
        //Year -month-date for DatePickerDailog
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Calendar months are 0-based, as the picker expects.
                new DatePickerDialog(SalesOrderEntry.this, pickerListener, year, month, day).show();
            }
        });



        txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID, txtPartyName.getText().toString());
                return true;
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {
            //Adding Stock Items List
            @Override
            public void onClick(View v) {
                // Items can be added only after a party is chosen.
                if (PartyID != "") {
                    if(g.getApplicationFeatures().groupwise==0)
                    {
                        AddItem();

                    }
                    else
                    {

                        // The group-wise picker receives the item ids already chosen and returns
                        // with request code 2.
                        Intent intent1=new Intent(SalesOrderEntry.this,GroupWiseItem.class);
                        intent1.putExtra("PrevGrp",PrevGrp);
                        intent1.putExtra("From","SalesOrder");
                        intent1.putExtra("PriceList",txtprice.getText().toString());
                        intent1.putExtra("SelectedItems", selectedItemList);
                        intent1.putExtra("SelectedItemPos", selectedItemPos);

                        // Same condition as the inclusive-rate KFC deduction in the quantity
                        // dialog, so the picker applies KFC the same way.
                        if(Utils.getKFCEnable(SalesOrderEntry.this)&&g.isINTRASTATE(PartyID,partyName)&&g.isUnRegisteredParty(PartyID,partyName)&&Utils.getKfcDeductfromIncRate(SalesOrderEntry.this))
                        {
                            intent1.putExtra("ISKFC", true);
                        }
                        startActivityForResult(intent1, 2);
                    }

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SalesOrderEntry.this);
                    builder.setMessage("Please select the party");
                    builder.setIcon(R.drawable.addparty);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }

            }
        });


        Button11 = (Button) findViewById(R.id.button11);
        Button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitButton();
            }
        });



        Button5.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View arg0) {
                // Disabled at once so repeated taps cannot store the same order twice.
                Button5.setEnabled(false);
                try {
                    if (myList.size() <= 0) {
                        Toast.makeText(SalesOrderEntry.this,"Please Enter Items", Toast.LENGTH_LONG).show();
                        b4.requestFocus();
                        return;
                    }
                    else
                    {
                        Button5.setEnabled(false);
                        String Tot=	String.format("%.2f", UpdateTotal(myList));
                        Log.e("Tot",Tot);
                        double Lat = 0.0, log=0.0, acc=0.0;

                        // Latitude, longitude and accuracy stay 0.0 when no location fix is
                        // returned.
                        LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        MyLocation gpsLoc = new MyLocation(locMgr,SalesOrderEntry.this);
                        Location loc = gpsLoc.GetLocation();
                        if(loc != null){
                            Lat = loc.getLatitude();
                            log = loc.getLongitude();
                            acc = loc.getAccuracy();
                        }

                        Calendar c1 = Calendar.getInstance();
                        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        CharSequence d1="";
                        try
                        {
                            CharSequence time= DateFormat.format("HH:mm:ss", c1.getTime());
                            // Joins the picked date with the current time of day and stores it as
                            // yyyy-MM-dd HH:mm:ss. If parsing fails, odate stays empty and an
                            // empty date is stored.
                            d1 = DateFormat.format("yyyy-MM-dd HH:mm:ss", df1.parse(txtDate.getText().toString()+" "+time).getTime());
                        }
                        catch (ParseException e)
                        {
                        }
                        String odate=d1.toString();

                        // A blank or lone "." additional discount counts as 0.
                        double MainDisc = !etDiscount.getText().toString().trim().equals("") && !etDiscount.getText().toString().trim().equals(".")?Double.parseDouble(etDiscount.getText().toString().trim()):0.0;



                        if(b==null)
                        {

                            // Positional insert: the value order must match the SalesOrderMaster
                            // column order. OrderStatus starts at 0.
                            Gloabal.dbConnection.Execute("Insert into SalesOrderMaster Values("+ONO+",'"+sqlText(txtono.getText().toString())+"',"+Long.parseLong(PartyID.trim())+",'"+txtPartyName.getText().toString().replace("'","''")+"', '"+txtaddr.getText().toString().replace("'","''")+"', '"+txtemail.getText().toString().replace("'","''")+"', '"+txtmob.getText().toString().replace("'","''")+"','"+odate.replace("'","''")+"',"+Tot+",0, '"+txtprice.getText().toString().replace("'","''")+"', '"+e19.getText().toString().replace("'","''")+"','"+Lat+"','"+log+"','"+acc+"',"+g.getAppUser()+","+g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"','"+sqlText(partyParent)+"','"+selectedAddDiscType+"',"+MainDisc+",'"+sqlText(prefix)+"','"+sqlText(vcNo)+"')");
                            for(int i=0;i<myList.size();i++)
                            {
                                InventoryEntry inventoryEntry= myList.get(i);
                                Gloabal.dbConnection.Execute("Insert into SalesOrderDetails values("+ONO+","+inventoryEntry.getID()+ ",'"+inventoryEntry.getItemName().toString().replace("'", "''") + "'," + inventoryEntry.getQty() + ",'" + inventoryEntry.getUnit().toString().replace("'", "''") + "',"+inventoryEntry.getRate()+","+inventoryEntry.getVat()+ "," +inventoryEntry.getVatAmt()+", " +inventoryEntry.getAmount()+","+inventoryEntry.getDisc()+","+
                                        ""+inventoryEntry.getDiscVal()+",'"+sqlText(inventoryEntry.getTaxType())+"',"+g.getCompany()+","+inventoryEntry.getIGST()+ ","+inventoryEntry.getCGST()+","+inventoryEntry.getSGST()+","+inventoryEntry.getCESS()+",'"+sqlText(inventoryEntry.getHSN())+"','"+sqlText(inventoryEntry.getEnteredRate())+"' ,"+inventoryEntry.getKFC()+","+inventoryEntry.getEnteredDisc()+",'"+sqlText(inventoryEntry.getEnteredQty())+"','"+sqlText(inventoryEntry.getEnteredFQty())+"',"+inventoryEntry.getFQty()+","+inventoryEntry.getAddDisc()+",'"+sqlText(inventoryEntry.getItemCode())+"')");
                                // Stock drops by quantity plus free quantity. Items are matched by
                                // ItemName within the company, so items sharing a name share the
                                // deduction.
                                Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock-"+(inventoryEntry.getQty()+inventoryEntry.getFQty())+" where  CompanyId="+g.getCompany()+" and ItemName='"+inventoryEntry.getItemName().toString().replace("'", "''")+"'");
                            }
                            // Builds the tax ledger rows for the saved order. Rows are grouped by
                            // their CGST, SGST and IGST rates. The taxable base is total minus
                            // adddiscVal, and rows with total 0 or less are left out. Adding
                            // 0.00000000000009 before each round() nudges a stored value that sits
                            // just below a half cent, such as 2.3449999999, up before rounding.
                            // Columns read below are: 0 taxable total, 1 CGST rate, 2 SGST rate, 3
                            // CGST amount, 4 SGST amount, 5 IGST amount, 6 IGST rate. For example,
                            // total 100, adddiscVal 10 and CGST 9 give a taxable base of 90 and a
                            // CGST amount of 8.10.
                            Cursor localCursor=Gloabal.dbConnection.GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesOrderDetails  where OrderID="+ ONO+" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");

                            if (localCursor!=null)
                            {
                                if(localCursor.getCount()>0)
                                {
                                    if(permissions.gstTax==1)
                                    {
                                        if(isIGST)
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String igst="IGST@"+Gloabal.decimal.format(localCursor.getDouble(6));
                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+igst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                            }
                                        }
                                        else
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String cgst="CGST@"+Gloabal.decimal.format(localCursor.getDouble(1));
                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+cgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(3)+"',"+g.getCompany()+")");

                                                String sgst="SGST@"+Gloabal.decimal.format(localCursor.getDouble(2));
                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(4)+"',"+g.getCompany()+")");

                                            }

                                        }

                                    }
                                    else if(permissions.gstTax==0)
                                    {
                                        for(int i=0;i<localCursor.getCount();i++)
                                        {
                                            localCursor.moveToPosition(i);
                                            String vat="VAT@"+Gloabal.decimal.format(localCursor.getDouble(6));

                                            Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+vat+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                        }

                                    }
                                }
                                localCursor.close();
                            }

                            // Relies on T, rte and amt holding at least Max entries.
                            for(int i=0;i<Max;i++)
                            {
                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                // Additional ledgers named CGST, SGST, IGST or VAT are stored only
                                // in SalesOrderLedgerDetails, because their per-rate rows were
                                // already written to SalesOrderLedgerDetails2 from the query
                                // above. Every other ledger is copied to both tables.
                                switch(T[i].getText().toString())
                                {
                                    case "CGST":
                                    case "SGST":
                                    case "IGST":
                                    case "VAT":
                                        break;
                                    default:
                                        Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                }

                            }


                            // Advances the per-company counter only after a new order is stored,
                            // so the next entry shows the next number. An in-place update never
                            // advances it.
                            Gloabal.dbConnection.Execute("Update SalesOrderNo set SONumber = SONumber +1 where CompanyId="+g.getCompany());

                            Toast.makeText(getApplicationContext(), "Sales Order Saved...", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // CHECKTYPE 1 edits the stored order in place under SOID. Any other
                            // type with extras, including 3 which loads an existing order, saves a
                            // new order under ONO and advances the counter.
                            if (CHECKTYPE==1)
                            {

                                // Normalizes the id through an int, so " 007" becomes "7" before
                                // it is placed in the queries below.
                                SOID = String.valueOf(Integer.parseInt(SOID.trim()));
                                Gloabal.dbConnection.Execute("Update SalesOrderMaster set  PartyID="+Long.parseLong(PartyID.trim())+",Party='" + txtPartyName.getText().toString().replace("'", "''") + "',Adress= '"+txtaddr.getText().toString().replace("'", "''")+"',Email= '"+txtemail.getText().toString().replace("'", "''")+"', Mob='"+txtmob.getText().toString().replace("'", "''")+"',ODate='"+odate.replace("'", "''")+"',OrderValue="+Tot+",OrderStatus=0, PriceList='"+txtprice.getText().toString().replace("'", "''")+"', Narration='"+e19.getText().toString().replace("'","''")+"',Lattitude='"+Lat+"',Longitude='"+log+"',accuracy='"+acc+"',UserID="+g.getAppUser()+",CompanyId="+g.getCompany()+",ItemCount="+myList.size()+",GSTIN='"+sqlText(PartyGSTIN)+"',State='"+sqlText(PartyState)+"',addDiscType='"+selectedAddDiscType+"',addDiscEntered="+MainDisc+", partyParent='"+sqlText(partyParent)+"'  where SalesID="+SOID+" AND CompanyId="+g.getCompany());
                                // Old line quantities are read and added back to stock before the
                                // detail rows are deleted. Reversing this order would lose the
                                // amounts to restore.
                                String soDetaila = "Select  ItemID, ItemName, Qty,fQty From SalesOrderDetails  where CompanyId="+g.getCompany()+" and OrderID="+SOID;
                                Cursor cursorSodetailsA = Gloabal.dbConnection.GetCursor(soDetaila);
                                if(cursorSodetailsA != null)
                                {
                                    cursorSodetailsA.moveToFirst();
                                    for(int j = 0; j < cursorSodetailsA.getCount(); j++)
                                    {
                                        // Restores qty plus free qty for each old line. An order
                                        // with no lines runs the loop zero times.
                                        Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock+"+(cursorSodetailsA.getDouble(2)+cursorSodetailsA.getDouble(3))+" where  CompanyId="+g.getCompany()+" and ItemName='"+cursorSodetailsA.getString(1).replace("'", "''")+"'");
                                        cursorSodetailsA.moveToNext();
                                    }
                                }

                                /////////////Deleting Sales Order Details
                                Gloabal.dbConnection.Execute("delete from SalesOrderDetails where CompanyId="+g.getCompany()+" and OrderID="+SOID+" ");

                                for(int i=0;i<myList.size();i++)
                                {
                                    InventoryEntry inventoryEntry= myList.get(i);
                                    String soDetail="Insert into SalesOrderDetails values("+SOID+","+inventoryEntry.getID()+ ",'"+inventoryEntry.getItemName().toString().replace("'", "''") + "'," + inventoryEntry.getQty() + ",'" + inventoryEntry.getUnit().toString().replace("'", "''") + "',"+inventoryEntry.getRate()+","+inventoryEntry.getVat()+ "," +inventoryEntry.getVatAmt()+", " +inventoryEntry.getAmount()+","+inventoryEntry.getDisc()+","+
                                            ""+inventoryEntry.getDiscVal()+",'"+sqlText(inventoryEntry.getTaxType())+"',"+g.getCompany()+","+inventoryEntry.getIGST()+ ","+inventoryEntry.getCGST()+","+inventoryEntry.getSGST()+","+inventoryEntry.getCESS()+",'"+sqlText(inventoryEntry.getHSN())+"','"+sqlText(inventoryEntry.getEnteredRate())+"',"+inventoryEntry.getKFC()+","+inventoryEntry.getEnteredDisc()+",'"+sqlText(inventoryEntry.getEnteredQty())+"','"+sqlText(inventoryEntry.getEnteredFQty())+"',"+inventoryEntry.getFQty()+","+inventoryEntry.getAddDisc()+",'"+sqlText(inventoryEntry.getItemCode())+"' )";
                                    Gloabal.dbConnection.Execute(soDetail);
                                    Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock-"+(inventoryEntry.getQty()+inventoryEntry.getFQty())+" where  CompanyId="+g.getCompany()+" and ItemName='"+inventoryEntry.getItemName().toString().replace("'", "''")+"'");
                                }


                                // Both ledger tables for this order are cleared so that the
                                // inserts below rebuild them from scratch.
                                Gloabal.dbConnection.Execute("delete from SalesOrderLedgerDetails where CompanyId="+g.getCompany()+" and OrderID="+SOID);
                                Gloabal.dbConnection.Execute("delete from SalesOrderLedgerDetails2 where CompanyId="+g.getCompany()+" and OrderID="+SOID);

                                Cursor localCursor=Gloabal.dbConnection.GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesOrderDetails  where OrderID="+ SOID+" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");

                                if (localCursor!=null)
                                {
                                    if(localCursor.getCount()>0)
                                    {
                                        if(permissions.gstTax==1)
                                        {
                                            if(isIGST)
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String igst="IGST@"+Gloabal.decimal.format(localCursor.getDouble(6));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+igst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                                }
                                            }
                                            else
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String cgst="CGST@"+Gloabal.decimal.format(localCursor.getDouble(1));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+cgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(3)+"',"+g.getCompany()+")");

                                                    String sgst="SGST@"+Gloabal.decimal.format(localCursor.getDouble(2));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+sgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(4)+"',"+g.getCompany()+")");

                                                }

                                            }

                                        }
                                        else if(permissions.gstTax==0)
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String vat="VAT@"+Gloabal.decimal.format(localCursor.getDouble(6));

                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+vat+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                            }

                                        }

                                    }
                                    localCursor.close();
                                }

                                for(int i=0;i<Max;i++)
                                {

                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails values("+SOID+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");
                                    switch(T[i].getText().toString())
                                    {
                                        case "CGST":
                                        case "SGST":
                                        case "IGST":
                                        case "VAT":
                                            break;
                                        default:
                                            Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+SOID+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                    }

                                }

                                Toast.makeText(getApplicationContext(), "Sales Order Updated...", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Gloabal.dbConnection.Execute("Insert into SalesOrderMaster Values("+ONO+",'"+sqlText(txtono.getText().toString())+"',"+Long.parseLong(PartyID.trim())+",'"+txtPartyName.getText().toString().replace("'","''")+"', '"+txtaddr.getText().toString().replace("'","''")+"', '"+txtemail.getText().toString().replace("'","''")+"', '"+txtmob.getText().toString().replace("'","''")+"','"+odate.replace("'","''")+"',"+Tot+",0, '"+txtprice.getText().toString().replace("'","''")+"', '"+e19.getText().toString().replace("'","''")+"','"+Lat+"','"+log+"','"+acc+"',"+g.getAppUser()+","+g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"','"+sqlText(partyParent)+"' ,'"+selectedAddDiscType+"',"+MainDisc+",'"+sqlText(prefix)+"','"+sqlText(vcNo)+"')");
                                for(int i=0;i<myList.size();i++)
                                {

                                    InventoryEntry inventoryEntry= myList.get(i);

                                    Gloabal.dbConnection.Execute("Insert into SalesOrderDetails values("+ONO+","+inventoryEntry.getID()+ ",'"+inventoryEntry.getItemName().toString().replace("'", "''") + "'," + inventoryEntry.getQty() + ",'" + inventoryEntry.getUnit().toString().replace("'", "''") + "',"+inventoryEntry.getRate()+","+inventoryEntry.getVat()+ "," +inventoryEntry.getVatAmt()+", " +inventoryEntry.getAmount()+","+inventoryEntry.getDisc()+","+
                                            ""+inventoryEntry.getDiscVal()+",'"+sqlText(inventoryEntry.getTaxType())+"',"+g.getCompany()+" ,"+inventoryEntry.getIGST()+ ","+inventoryEntry.getCGST()+","+inventoryEntry.getSGST()+","+inventoryEntry.getCESS()+",'"+sqlText(inventoryEntry.getHSN())+"','"+sqlText(inventoryEntry.getEnteredRate())+"',"+inventoryEntry.getKFC()+","+inventoryEntry.getEnteredDisc()+",'"+sqlText(inventoryEntry.getEnteredQty())+"','"+sqlText(inventoryEntry.getEnteredFQty())+"',"+inventoryEntry.getFQty()+","+inventoryEntry.getAddDisc()+",'"+sqlText(inventoryEntry.getItemCode())+"')");
                                    Gloabal.dbConnection.Execute("Update ItemMaster set ItemClosingStock=ItemClosingStock-"+(inventoryEntry.getQty()+inventoryEntry.getFQty())+" where  CompanyId="+g.getCompany()+" and ItemName='"+inventoryEntry.getItemName().toString().replace("'", "''")+"'");

                                }

                                Cursor localCursor=Gloabal.dbConnection.GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesOrderDetails  where OrderID="+ ONO+" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");

                                if (localCursor!=null)
                                {
                                    if(localCursor.getCount()>0)
                                    {
                                        if(permissions.gstTax==1)
                                        {
                                            if(isIGST)
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String igst="IGST@"+Gloabal.decimal.format(localCursor.getDouble(6));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+igst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                                }
                                            }
                                            else
                                            {
                                                for(int i=0;i<localCursor.getCount();i++)
                                                {
                                                    localCursor.moveToPosition(i);
                                                    String cgst="CGST@"+Gloabal.decimal.format(localCursor.getDouble(1));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+cgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(3)+"',"+g.getCompany()+")");

                                                    String sgst="SGST@"+Gloabal.decimal.format(localCursor.getDouble(2));
                                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sgst+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(4)+"',"+g.getCompany()+")");

                                                }

                                            }

                                        }
                                        else if(permissions.gstTax==0)
                                        {
                                            for(int i=0;i<localCursor.getCount();i++)
                                            {
                                                localCursor.moveToPosition(i);
                                                String vat="VAT@"+Gloabal.decimal.format(localCursor.getDouble(6));

                                                Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+vat+"','"+localCursor.getDouble(0)+"','"+localCursor.getDouble(5)+"',"+g.getCompany()+")");
                                            }

                                        }

                                    }
                                    localCursor.close();
                                }

                                for(int i=0;i<Max;i++)
                                {
                                    Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                    switch(T[i].getText().toString())
                                    {
                                        case "CGST":
                                        case "SGST":
                                        case "IGST":
                                        case "VAT":
                                            break;
                                        default:

                                            Gloabal.dbConnection.Execute("Insert into SalesOrderLedgerDetails2 values("+ONO+",'"+sqlText(T[i].getText().toString())+"','"+rte[i].getText().toString().replace("'","''")+"','"+sqlText(amt[i].getText().toString())+"',"+g.getCompany()+")");

                                    }

                                }

                                Gloabal.dbConnection.Execute("Update SalesOrderNo set SONumber = SONumber +1 where CompanyId="+g.getCompany());
                                Toast.makeText(getApplicationContext(), "Sales Order Saved...", Toast.LENGTH_LONG).show();
                            }
                        }
                        // After an update, this order's LedgerStatement rows are removed. ONO then
                        // takes the edited order's id, so the ledger rows, upload and print below
                        // all refer to SOID and not to the next new number.
                        if(!SOID.equals("")&&CHECKTYPE==1)
                        {
                            Log.e("ONO", ONO+"");
                            Log.e("SOID", SOID+"");
                            Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId="+g.getCompany()+" and  VchID="+SOID+" and VchType='Sales' ");
                            ONO= Integer.parseInt(SOID);
                        }
                        // One LedgerStatement row per Ledger value, holding the sum of that
                        // ledger's line totals for this order.
                        Cursor lLedCursor=Gloabal.dbConnection.GetCursor("Select Ledger, Sum(total) From SalesOrderDetails Where OrderID="+ONO+" and CompanyId="+g.getCompany()+" group by Ledger");
                        if(lLedCursor!=null&&lLedCursor.getCount()>0)
                        {
                            lLedCursor.moveToFirst();
                            for(int k=0;k<lLedCursor.getCount();k++)
                            {
                                String Amt= String.format("%.2f", lLedCursor.getDouble(1));
                                // The voucher number is ONO padded with the prefill format and no
                                // prefix. The same amount is written into both amount columns.
                                String LSStr="Insert into LedgerStatement values("+ONO+",'"+ String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO)+"','"+odate.replace("'", "''")+"','Sales','"+sqlText(lLedCursor.getString(0))+"',"+Amt+",'"+txtPartyName.getText().toString().replace("'", "''")+"',"+Amt+","+g.getCompany()+")" ;
                                Gloabal.dbConnection.Execute(LSStr);
                                lLedCursor.moveToNext();
                            }

                        }

                        Cursor lLedger2 =Gloabal.dbConnection.GetCursor("Select Ledger, Sum(Amount) From SalesOrderLedgerDetails Where OrderID="+ONO+" and CompanyId="+g.getCompany()+" group by Ledger");
                        if(lLedger2!=null&&lLedger2.getCount()>0)
                        {
                            lLedger2.moveToFirst();
                            for(int k=0;k<lLedger2.getCount();k++)
                            {
                                String Amt= String.format("%.2f", lLedger2.getDouble(1));
                                // The amount is rounded to 2 decimals before the check. An amount
                                // of 0.004 becomes 0.00 and is skipped, as is any negative amount.
                                if(Double.parseDouble(Amt)>0)
                                {
                                    String LSStr2="Insert into LedgerStatement values("+ONO+",'"+String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO)+"','"+odate.replace("'", "''")+"','Sales','"+sqlText(lLedger2.getString(0))+"',"+Amt+",'"+txtPartyName.getText().toString().replace("'", "''")+"',"+Amt+","+g.getCompany()+")" ;
                                    Gloabal.dbConnection.Execute(LSStr2);
                                }

                                lLedger2.moveToNext();
                            }

                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrderEntry.this);
                        // Not cancelable, so the user must choose between uploading and printing.
                        builder.setCancelable(false);
                        builder.setMessage("Sales Order Created. Do You want to Upload it now?");
                        builder.setIcon(R.drawable.salesorder);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Upload runs only when a network is available; otherwise
                                        // only a message is shown.
                                        if(isNetworkAvailable() )
                                        {

                                            UploadSalesOrder uso=new UploadSalesOrder();
                                            uso.execute(ONO+"");
                                        }
                                        else
                                        {
                                            Toast.makeText(getApplicationContext(), "Please connect network", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Chooses the print screen by printer name, and by model
                                        // where needed. Epson defaults to TMP20 and ESC/POS to the
                                        // 58 screen unless the model says otherwise.
                                        if(g.getIsPrinter().toString().equals("Yes"))
                                        {
                                            Intent intent=null;
                                            if(g.getPrinter().equals("Epson"))
                                            {
                                                intent  = new Intent(SalesOrderEntry.this, PrinterEpsonTMP20Activity.class);
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("TMP80"))
                                                    intent  = new Intent(SalesOrderEntry.this, PrinterEpsonTMP80Activity.class);
                                            }
                                            else if(g.getPrinter().equals("Sunmi/LS"))
                                            {
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI20MM"))
                                                    intent= new Intent(SalesOrderEntry.this , PrintSOSunmi.class);
                                                else if(Utils.getPrinterModel(SalesOrderEntry.this).equals("SUNMI80MM"))
                                                    intent= new Intent(SalesOrderEntry.this , PrintSOSunmi80mm.class);
                                            }
                                            else if(g.getPrinter().equals("SoftLand"))
                                            {
                                                intent= new Intent(SalesOrderEntry.this , BluetoothChat.class);
                                            }
                                            else if(g.getPrinter().equals("GPrinter"))
                                            {
                                                intent= new Intent(SalesOrderEntry.this , GprinterActivity.class);
                                            }
                                            else if(g.getPrinter().equals("Ciontek CS10C"))
                                                intent= new Intent(SalesOrderEntry.this , PrintActivity.class);
                                            else if(g.getPrinter().equals("NGX"))
                                            {
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("NGX2INCH"))
                                                {
                                                    intent= new Intent(SalesOrderEntry.this , PrinterNgx2InchActivity.class);

                                                }
                                                else
                                                {
                                                    intent= new Intent(SalesOrderEntry.this , PrinterNgx3InchActivity.class);

                                                }
                                            }

                                            else if(g.getPrinter().equals("ESC/POS"))
                                            {

                                                intent= new Intent(SalesOrderEntry.this , PrinterTVS58Activity.class);
                                                if(Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC80"))
                                                    intent= new Intent(SalesOrderEntry.this , PrinterTVS80Activity.class);
                                                else if(Utils.getPrinterModel(SalesOrderEntry.this).equals("ESC50P8"))
                                                    intent= new Intent(SalesOrderEntry.this , PrinterTVS50P8Activity.class);

                                            }
                                            else if(g.getPrinter().equals("Rugtek"))
                                            {
                                                intent= new Intent(SalesOrderEntry.this , BP02Activity.class);
                                            }

                                            intent.putExtra("TYPE","SALESORDER");
                                            intent.putExtra("ID",String.valueOf(ONO));
                                            intent.putExtra("FROM","ENTRY");
                                            startActivity(intent);
                                            // Closes the entry screen so Back does not return to
                                            // an order that was already saved.
                                            finish();
                                        }
                                        else if(g.getPrinter().equals("Regular(A4)"))
                                        {
                                            Intent intent=new Intent(SalesOrderEntry.this, PrintDocumentActivity.class);

                                            intent.putExtra("TYPE","SALESORDER");
                                            intent.putExtra("ID",String.valueOf(ONO));
                                            intent.putExtra("FROM","ENTRY");
                                            startActivity(intent);
                                            finish();
                                        }
                                        else
                                        {
                                            // Without printing, the order list is shown instead.
                                            Intent intent=new Intent(SalesOrderEntry.this, SalesOrderReport.class);
                                            startActivity(intent);
                                            finish();

                                        }

                                    }
                                });
                        builder.show();




                    }


                } catch (Exception e) {
                    // Any failure during save is only written to the log file. The user gets no
                    // message and the upload dialog does not appear.
                    Gloabal.writeToFile(e.toString());
                }
            }
        });

    }

}
