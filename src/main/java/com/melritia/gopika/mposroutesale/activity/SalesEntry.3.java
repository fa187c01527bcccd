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
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for entering or editing a route sale. It collects party details and item lines, computes
 * the totals and writes the sale, its tax ledgers, stock changes and party outstanding to the
 * local database.
 */
public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    Context context=this;
    String PartyID="",PartyGSTIN;
    int ONO=0;
    TextView txtDate,txtono;
    Gloabal g;
    TextView txtPartyName,txtaddr,txtemail,txtmob,txtgsttrn,txtprice,txtFreeQtylbl,txtTaxLbl;
    ListView listView;
    Button Button5, Button11;

    SQLiteDatabase mDatabase;
    EditText e6,editfreeQty,d6,r6,e19;
    View btnAddMore;
    TextView txttotal,tvItemName,tvClQty;
    SimpleDateFormat dateFormatter;
    String FQty="",Qty="",Disc="";
    Button b3,b4;
    RadioButton rbCash,rbCredit,rbAmt,rbPer,rbB2B,rbB2C;
    Bundle  b;
    private TextView tvBalance;
    private EditText etCashReceive,etDiscount;
    private TextView tvSelectGroup,tvSelectedCompany;
    private EditText etCustomerName;
    View addDiscField;
    float scale=0;
    private View receiveAmountField,salesModeField;
    UserMenuSettings userMenuSettings;
    ApplicationPermissions permissions;
    View ledGroupField ,companyField,freeQtyField;
    private View voucherTypeField;
    private ArrayList<Integer> selectedItemList;
    Double Rate;
    private int salesInvoiceNo;
    Double  IGST,KFC;
    String partyName;
    String PrevGrp;
    View btnCLearAll;
    RelativeLayout addTax;
    EditText[] rte,amt;
    String SOID,selectedAddDiscType,selectedMode,selectedVchType;
    private String partyParent,vcNo,prefix;
    /**
     * Max is the number of additional ledger rows held in T, rte and amt.
     */
    int CHECKTYPE; int Max,selectedItemPos;
    TextView[] T;
    TextView TotalAmt,t54;
    ItemAdapter I;
    ArrayList<InventoryEntry> myList;
    private AlertDialog.Builder build;
    private int year;
    private int month;
    private int day;
    private boolean isIGST;
    String PartyState;
    /**
     * Saved with the sale as the outstanding before it. The outstanding after the sale is this
     * value minus the order total.
     */
    private double partyOutStanding;
    /**
     * The previous order amount and party, used on an edit to reverse the old charge before the
     * new one is applied.
     */
    private double OldAmount;
    private String OldPartyID;
    private DatePickerDialog.OnDateSetListener pickerListener;


    private static String week[] = { "Sunday","Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday" };
    /**
     * Shows the ledger group named after today's weekday, but only if some party in the current
     * company belongs to it. The first matching row wins. If nothing matches, the text is left
     * unchanged.
     */
    private void setSelectLedgerGroupName()
    {
            Calendar calendar = Calendar.getInstance();
            String day = week[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        String sql="select ID as _id ,Groupname,DayAllocation  From LedgerGroup where Groupname='"+ Utils.getweekDay(Gloabal.mContext)+"' and CompanyId="+g.getCompany()+" and Groupname in (select distinct parent from PartyMaster  where CompanyId="+g.getCompany()+")";
        Cursor cursor =new DBConnection(mDatabase).GetCursor(sql);
        if (cursor!=null)
        {
            if (cursor.getCount()>0)
            {
                cursor.moveToNext();
                tvSelectGroup.setText(cursor.getString(1));
            }
            cursor.close();
        }
    }
    /**
     * Shows the name of the current company. If no row exists for the company ID, the label is
     * left unchanged.
     */
    private void setTvSelectedCompany() {
        String sql="Select Id,Company From Company where Id="+g.getCompany();
        Cursor cursor =new DBConnection(mDatabase).GetCursor(sql);
        if (cursor!=null)
        {
            if (cursor.getCount()>0)
            {
                cursor.moveToNext();
                tvSelectedCompany.setText(cursor.getString(1));
            }
            cursor.close();
        }
    }

    /**
     * Doubles every single quote so the value can sit inside a single-quoted SQL literal, so a'b
     * becomes a''b. A null value becomes the text "null" through String.valueOf.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Parses the trimmed text as a long and returns its canonical digits, so " 007 " becomes "7".
     * Empty or non-numeric input throws NumberFormatException, which stops the save before any SQL
     * runs.
     */
    private static String sqlId(String value) {
        return String.valueOf(Long.parseLong(value.trim()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_entry);
        mDatabase=Gloabal.mDatabase;

        g=(Gloabal) getApplicationContext();
        userMenuSettings=g.getUserMenus();
        permissions=g.getApplicationFeatures();
        b=getIntent().getExtras();
        Button5=(Button) findViewById(R.id.button5);
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        b3=(Button) findViewById(R.id.button3);

        b4=(Button) findViewById(R.id.button4);
        txtaddr=(TextView) findViewById(R.id.textView21);
        txtemail=(TextView) findViewById(R.id.textView22);
        txtmob=(TextView) findViewById(R.id.textView25);
        txtprice=(TextView) findViewById(R.id.textView26);
        scale = getResources().getDisplayMetrics().density;
        e19=(EditText) findViewById(R.id.editText19);
        txttotal=(TextView) findViewById(R.id.textView23);
        listView=(ListView)findViewById(R.id.listView);

        txtDate=(TextView) findViewById(R.id.txtdate);
        txtono=(TextView) findViewById(R.id.txtOno);
        txtPartyName=(TextView) findViewById(R.id.textView20);
        txtgsttrn=(TextView) findViewById(R.id.txtgsttrn);
        addTax=(RelativeLayout) findViewById(R.id.addTax);
        etCustomerName=(EditText) findViewById(R.id.etCustomerName);

        addTax.removeAllViews();
        t54=(TextView) findViewById(R.id.textView54);
        salesModeField=findViewById(R.id.salesModeField);
        etCashReceive=(EditText) findViewById(R.id.etCashReceive);
        tvBalance=(TextView) findViewById(R.id.tvBalance);
        receiveAmountField=findViewById(R.id.receiveAmountField);
        addDiscField=findViewById(R.id.additionalDiscField);
        rbPer=(RadioButton) findViewById(R.id.rbPer);
        rbAmt=(RadioButton) findViewById(R.id.rbAmt);
        etDiscount=(EditText) findViewById(R.id.etDisc);
        selectedItemList=new ArrayList<>();
        ledGroupField=findViewById(R.id.ledGroupField);
        companyField=findViewById(R.id.companyField);
        tvSelectedCompany=(TextView) findViewById(R.id.tvSelectComp1);
        tvSelectGroup=(TextView) findViewById(R.id.tvSelectComp);
        txtFreeQtylbl=(TextView) findViewById(R.id.txtFreeQtylbl);
        txtTaxLbl=(TextView) findViewById(R.id.txtTaxLbl);
        voucherTypeField=findViewById(R.id.voucherTypeField);
        rbB2B=(RadioButton) findViewById(R.id.rbB2B);
        rbB2C=(RadioButton) findViewById(R.id.rbB2C);
        btnCLearAll=findViewById(R.id.btnCLearAll);

        // The ledger-group and company rows are shown only when their feature flags are 1.
        // Otherwise their text is cleared so that empty values are what get saved.
        if (g.getApplicationFeatures().LG==1)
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

        if (g.getApplicationFeatures().CSW==1)
        {
            setTvSelectedCompany();
            companyField.setVisibility(View.VISIBLE);
        }
        else
        {
            companyField.setVisibility(View.GONE);
            tvSelectedCompany.setText("");
        }
        if (g.getApplicationFeatures().freeQty==0)
        {
            txtFreeQtylbl.setVisibility(View.INVISIBLE);
        }
        if (g.getApplicationFeatures().gstTax==1000)
        {
            txtTaxLbl.setVisibility(View.INVISIBLE);
        }

        rbCash=(RadioButton) findViewById(R.id.rbCash);
        rbCredit=(RadioButton) findViewById(R.id.rbCredit);
        // Credit is the default sales mode for every opening of this screen.
        rbCredit.setChecked(true);
        selectedMode="Credit";
        setSalesEntry();

        if (Utils.getSalesModeEnable(this))
            salesModeField.setVisibility(View.VISIBLE);
        else
            salesModeField.setVisibility(View.GONE);

        rbCash.setOnCheckedChangeListener(this);
        rbCredit.setOnCheckedChangeListener(this);
        rbAmt.setOnCheckedChangeListener(this);
        rbPer.setOnCheckedChangeListener(this);
        rbB2B.setOnCheckedChangeListener(this);
        rbB2C.setOnCheckedChangeListener(this);
        // Created if absent so that party lookups and edits have the table available.
        mDatabase.execSQL("Create Table if Not exists NewPartyMaster(CustID int,Party Varchar,Address text,Mob varchar,Phone varchar,Email Varchar,OutStand real,CrLimit real, PriceList varchar, TaxType varchar,CompanyId int,GSTIN varchar,State varchar,StateCode varchar,Status int)");
        // The additional discount type starts as "AMT". When the feature is off it is blanked, so
        // an empty type is stored with the sale.
        rbAmt.setChecked(true);
        selectedAddDiscType="AMT";
        if (Utils.getAddDiscEnable(this))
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

        // CHECKTYPE 1 and 3 load an existing order by its ID. Any other value treats the passed ID
        // as a party and starts a new sale dated today. CHECKTYPE 2 also gets a fresh voucher
        // number.
        if(b!=null)
        {
            SOID=(String) b.get("ID");
            CHECKTYPE=(Integer)b.get("CHECKTYPE");
            Log.e("  SOTYPE",String.valueOf(CHECKTYPE));
            if (CHECKTYPE!=1 && CHECKTYPE!=3) {
                Log.e("FROMCUSTOMERLISTSOTYPE",String.valueOf(CHECKTYPE));
                PartyID=SOID;
                myList.clear();
                SetPartyDetails(PartyID, "");
                final Calendar c = Calendar.getInstance();
                year  = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day  = c.get(Calendar.DAY_OF_MONTH);
                CharSequence today = DateFormat.format("dd-MM-yyyy", new Date().getTime());
                txtDate.setText(today);
                b3.setVisibility(View.INVISIBLE);
            }
            else {

                Log.e("FROMPENDINGSOTYPE",String.valueOf(CHECKTYPE));
                ShowOrderDetails(SOID);
                b3.setVisibility(View.GONE);
                Button5.setText("Update");
                if (CHECKTYPE==2) { setVoucherNo();}
            }
        }

        else
        {
            final Calendar c = Calendar.getInstance();
            year  = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day  = c.get(Calendar.DAY_OF_MONTH);
            CharSequence today = DateFormat.format("dd-MM-yyyy", new Date().getTime());
            txtDate.setText(today);
            AdditionalLedgerSettings("0","");
            setVoucherNo();


        }
        btnCLearAll.setOnClickListener(this);

        // Any change to the additional discount recomputes totals and rebuilds the list adapter,
        // but only when items exist.
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (myList.size()>0)
                {
                    UpdateTotal(myList);
                    SalesInventoryAdaptor inventoryAdaptor = new SalesInventoryAdaptor(context,
                            myList);
                    listView.setAdapter(inventoryAdaptor);
                    listView.invalidate();
                }
            }
        });
        etCashReceive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Balance is cash received minus the total, so a total of 250 with 300 received
                // shows 50, and a shortfall shows a negative number. When the total is not
                // positive, the field is cleared, which fires this watcher again with empty text
                // and sets the balance to 0.
                if (s.toString().trim().length()>0)
                {
                    double total = Double.parseDouble(TotalAmt.getText().toString().trim());
                    if (total > 0) {
                        Double cashRec = etCashReceive.getText().toString().trim().equals("") ? 0
                                : etCashReceive.getText().toString().trim().length() > 0 ? Double.parseDouble(etCashReceive.getText().toString().trim()) : 0;
                        tvBalance.setText(String.valueOf(cashRec - total));
                    } else {
                        etCashReceive.setText("");
                    }
                }
                else
                {
                    tvBalance.setText("0");
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                build = new AlertDialog.Builder(SalesEntry.this);
                build.setTitle("Remove");
                build.setMessage("Do you want to remove this item ?");
                build.setIcon(R.drawable.cancelbutton);
                build.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {
                                    // The item's ID is also dropped from selectedItemList. If the
                                    // ID is not in that list, indexOf returns -1, the remove
                                    // throws, and the catch leaves both lists unchanged.
                                    selectedItemList.remove(selectedItemList.indexOf(Integer.parseInt(myList.get(position).ID)));
                                    myList.remove(position);

                                    SalesInventoryAdaptor inventoryAdaptor = new SalesInventoryAdaptor(context,
                                            myList);
                                    listView.setAdapter(inventoryAdaptor);

                                    // The list is resized to the sum of its row heights plus
                                    // dividers so it does not scroll inside the page. For example,
                                    // 3 rows of 60 px with a 2 px divider give 184 px.
                                    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                                    int totalHeight = 0;
                                    View mView = null;
                                    // Sum the row heights so the list shows all items without scrolling
                                    for (int i = 0; i < inventoryAdaptor.getCount(); i++) {
                                        mView = inventoryAdaptor.getView(i, null, listView);

                                        mView.measure(0, 0);
                                        totalHeight += mView.getMeasuredHeight();
                                    }

                                    ViewGroup.LayoutParams params = listView.getLayoutParams();

                                    params.height = totalHeight
                                            + (listView.getDividerHeight() * (inventoryAdaptor.getCount() - 1));

                                    listView.setLayoutParams(params);

                                    listView.requestLayout();
                                    UpdateTotal(myList);
                                }
                                catch (Exception e)
                                {
                                    e.toString();
                                }

                                dialog.cancel();
                            }
                        });
                build.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            // If user click no then dialog box is canceled.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
// Create the Alert dialog
                AlertDialog alertDialog = build.create();
                // Show the Alert Dialog box
                alertDialog.show();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                final Dialog QtyBox = new Dialog(SalesEntry.this);
                QtyBox.requestWindowFeature(Window.FEATURE_NO_TITLE);

                QtyBox.getWindow().setBackgroundDrawableResource(
                        android.R.color.holo_blue_bright);

                QtyBox.setContentView(R.layout.select_qty_layout);
                QtyBox.setCancelable(true);
                e6 = (EditText) QtyBox.findViewById(R.id.editText44);
                d6 = (EditText) QtyBox.findViewById(R.id.editText6);
                r6 = (EditText) QtyBox.findViewById(R.id.txtrate);
                btnAddMore = (View) QtyBox.findViewById(R.id.btnAddMore);
                editfreeQty = (EditText) QtyBox.findViewById(R.id.editfreeQty);
                freeQtyField = (View) QtyBox.findViewById(R.id.freeQtyField);

                tvItemName = (TextView) QtyBox.findViewById(R.id.tvItemName);
                tvClQty = (TextView) QtyBox.findViewById(R.id.tvClQty);
                tvItemName.setText(myList.get(position).getItemName());

                if (userMenuSettings.I == 0) {
                    d6.setFocusable(false);
                    d6.setEnabled(false);
                }
                if (userMenuSettings.E == 0) {
                    r6.setFocusable(false);
                    r6.setEnabled(false);
                }
                if (g.getApplicationFeatures().freeQty==1)
                {
                    freeQtyField.setVisibility(View.VISIBLE);
                }

                btnAddMore.setVisibility(View.INVISIBLE);
                e6.requestFocus();

                // A zero quantity is shown as an empty field rather than "0".
                e6.setText(myList.get(position).getQty() > 0 ? Gloabal.decimal
                        .format(myList.get(position).getQty())
                        : "");
                // The tax rates of the tapped line are kept for the inclusive-rate conversion when
                // the dialog is confirmed.
                IGST = (myList.get(position).getIGST());
                KFC = (myList.get(position).getKFC());

                d6.setText(myList.get(position).getEnteredDisc()>0?myList.get(position).getEnteredDisc().toString():"");
                if (g.getApplicationFeatures().freeQty==1) {
                    double fqty=Double.parseDouble(myList.get(position).getEnteredFQty());
                    editfreeQty.setText(fqty>0? myList.get(position).getEnteredFQty():"");
                }
                r6.setText(myList.get(position)
                        .getEnteredRate().trim().length()>0?myList.get(position).getEnteredRate().toString():"");

                Button yn = (Button) QtyBox.findViewById(R.id.button10);
                yn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A line must have a positive quantity or a positive free quantity. A zero
                        // or non-numeric free quantity with a zero quantity keeps the dialog open.
                        // An empty quantity is accepted only when the free quantity field is not
                        // empty.
                        if (!e6.getText().toString().equals("") && !e6.getText().toString().trim().equals("."))
                        {
                            if (Double.parseDouble(e6.getText().toString()) <= 0) {
                                try {
                                    if (Double.parseDouble(editfreeQty.getText().toString().trim()) <= 0) {
                                        e6.requestFocus();
                                        return;
                                    }
                                } catch (Exception e) {
                                    e6.requestFocus();
                                    return;
                                }

                            }
                        }
                        else  if (editfreeQty.getText().toString().equals("") || e6.getText().toString().trim().equals(".")) {
                                e6.requestFocus();
                                return;

                        }

                        // Blank or "." quantities are mapped to "0" so that Double.valueOf below
                        // does not throw.
                        Qty = !e6.getText().toString().trim().equals("")
                                && !e6.getText().toString().trim().equals(".")
                                ? e6.getText().toString() : "0";
                        FQty = !editfreeQty.getText().toString().trim().equals("")
                                && !editfreeQty.getText().toString().trim().equals(".")
                                ? editfreeQty.getText().toString() : "0";
                        String qty=Qty;
                        String FQTY=FQty;
                        Disc = d6.getText().toString()
                                .equals("") ? "0"
                                : d6.getText().toString();
                        Rate = Double.parseDouble(!r6.getText().toString().trim().equals("") && !r6.getText().toString().trim().equals(".")
                                ? r6.getText().toString()
                                : "0");
                        // When ZRI is 1, a positive quantity needs a positive rate. A free-only
                        // line, with quantity 0, may keep a zero rate.
                        if (userMenuSettings.ZRI==1)
                        {
                            if (Rate<=0 && Double.parseDouble(Qty)>0) {
                                r6.setError("Please Enter Rate");
                                return;
                            }
                        }
                        // Captured before the inclusive-rate conversion below, so the rate exactly
                        // as the user entered it is what gets stored as the entered rate.
                        String ActualRate=Rate+"";// For Storing Actual Rate as Entered rate( means 12.21,13.65 etc)

                        // An inclusive rate is converted to a pre-tax rate as Rate -
                        // Rate*IGST/(IGST+100), rounded to 2 places. For example, 118 at 18% gives
                        // 118 - 2124/118 = 100. Composite companies skip this and keep the entered
                        // rate.
                        if (g.getInclusiveRate().equals("Yes") && !Gloabal.dbConnection.isCompositCompany()) {
                            Double tempRate = 0.0;
                            tempRate = Rate
                                    - (Rate * IGST)
                                    / (IGST + 100);
                            tempRate = Gloabal.roundOff(tempRate,2);

                            // For an intra-state unregistered party with KFC enabled, the KFC
                            // percentage is also taken out of the inclusive rate when the deduct
                            // setting is on. For example, 119 at 18% + 1% gives 119 - 119*19/119 =
                            // 100.
                            if (Utils.getKFCEnable(SalesEntry.this)&&g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode))
                            {
                                if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                                    tempRate = Gloabal.roundOff(Rate - (Rate * (IGST+KFC))
                                            / (IGST+KFC + 100),2);
                                else
                                    tempRate = Gloabal.roundOff(Rate - (Rate * (IGST))
                                            / (IGST + 100),2);
                            }
                            Rate = tempRate;
                        }
                        QtyBox.dismiss();

                        // Quantity and free quantity are rounded to 3 decimal places. The raw
                        // strings in qty and FQTY are still passed on as the entered values.
                        Double quantity = Gloabal.roundOff(Double.valueOf(Qty),3);
                        Double freeQuantity = Gloabal.roundOff(Double.valueOf(FQty),3);
                        Double discountValue = Double.valueOf(Disc);

                        // The line is updated with the pre-tax rate and also keeps the rate as
                        // entered. The list and totals are then rebuilt.
                        myList.get(position).UpdateQty(quantity,Rate,discountValue, g.getDiscType(), ActualRate,qty, FQTY,freeQuantity);
                        SalesInventoryAdaptor inventoryAdaptor = new SalesInventoryAdaptor(context,
                                myList);
                        listView.setAdapter(inventoryAdaptor);
                        UpdateTotal(myList);
                    }
                });
                QtyBox.show();

            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectParty();
            }
        });
        // The date picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day  = c.get(Calendar.DAY_OF_MONTH);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(SalesEntry.this,
                        pickerListener, year, month,day);
                datePickerDialog.show();
            }
        });
        txtPartyName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID,txtPartyName.getText().toString());
                return true;
            }
        });
        etCustomerName.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                EditParty(PartyID, txtPartyName.getText().toString());
                return true;
            }
        });

        // Clearing the customer name resets the header to an anonymous "Cash" party, with no ID,
        // state or GSTIN. Typing a name in Cash mode hides the party picker.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length()>0)
                {
                    if (selectedMode.equals("Cash"))
                    {
                        b3.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    b3.setVisibility(View.VISIBLE);
                    PartyID="";
                    txtPartyName.setText("Cash");
                    txtaddr.setText("");
                    txtemail.setText("");
                    txtgsttrn.setText("");
                    txtmob.setText("");
                    PartyState="";
                    PartyGSTIN="";
                }
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Credit sales need a selected party before items can be added. Cash sales do not.
                if ((PartyID!="" && selectedMode.equals("Credit")) || selectedMode.equals("Cash")) {
                    if (g.getApplicationFeatures().groupwise==0)
                        AddItem();
                    else
                    {
                        Intent intent = new Intent(SalesEntry.this, GroupWiseItem.class);
                        intent.putExtra("PrevGrp", PrevGrp);
                        intent.putExtra("From", "Sales");
                        intent.putExtra("PriceList", txtprice.getText().toString());
                        intent.putExtra("SelectedItems", selectedItemList);
                        intent.putExtra("SelectedItemPos", selectedItemPos);
                        // ISKFC is passed only when KFC is enabled, the party is intra-state and
                        // unregistered, and KFC is deducted from inclusive rates.
                        if (Utils.getKFCEnable(SalesEntry.this)&&g.isINTRASTATE(PartyID, partyName, selectedMode) && g.isUnRegisteredParty(PartyID, partyName, selectedMode))
                            if (Utils.getKfcDeductfromIncRate(SalesEntry.this))
                                intent.putExtra("ISKFC", true);
                        startActivityForResult(intent, 2);
                    }
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesEntry.this);
                    builder.setMessage("Please select the party");
                    builder.setIcon(R.drawable.addparty);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }

                            });
                    builder.show();

                }

            }
        });
        Button11=(Button) findViewById(R.id.button11);
        Button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitButton();
            }
        });

        Button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A sale with no item lines is refused before anything is written.
                    if (myList.size() <= 0) {
                        Toast.makeText(SalesEntry.this, "Please Enter Items", Toast.LENGTH_LONG).show();
                        b4.requestFocus();
                        return;
                    }
                    // When B2B/B2C is enabled, an unregistered party must use B2C and a registered
                    // party must use B2B. With sales mode enabled, this check applies only in
                    // Credit mode.
                    if (Utils.getB2BB2CEnable(SalesEntry.this)) {
                        if (Utils.getSalesModeEnable(SalesEntry.this)) {
                            if (selectedMode.equals("Credit")) {
                                boolean isUnregisterd = g.isUnRegisteredParty(PartyID, partyName);

                                if (Utils.getSalesModeEnable(SalesEntry.this))
                                    isUnregisterd = g.isUnRegisteredParty(PartyID, partyName, selectedMode);

                                if (isUnregisterd && selectedVchType.equals("B2B")) {
                                    Toast.makeText(SalesEntry.this, "B2B Sales Not Possible for UnRegisterd Party,Please Select B2C", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                else if (!isUnregisterd && selectedVchType.equals("B2C")) {
                                    Toast.makeText(SalesEntry.this, "B2C Sales Not Possible for Regular Party,Please Select B2B", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } else {
                            boolean isUnregisterd = g.isUnRegisteredParty(PartyID, partyName);

                            if (Utils.getSalesModeEnable(SalesEntry.this))
                                isUnregisterd = g.isUnRegisteredParty(PartyID, partyName, selectedMode);

                            if (isUnregisterd && selectedVchType.equals("B2B")) {
                                Toast.makeText(SalesEntry.this, "B2B Sales Not Possible for UnRegisterd Party,Please Select B2C", Toast.LENGTH_LONG).show();
                                return;
                            }
                            else if (!isUnregisterd && selectedVchType.equals("B2C")) {
                                Toast.makeText(SalesEntry.this, "B2C Sales Not Possible for Regular Party,Please Select B2B", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // Disabled before any write so that a second tap cannot save the same sale
                    // twice.
                    Button5.setEnabled(false);

                    Gloabal.dbConnection.Execute("Create Table if not Exists LedgerStatement(VchID int,VchNo varchar,Date text,VchType varchar,DrLedger varchar,DrAmount real,CrLedger varchar,CrAmount real,CompanyId int)");
                    // The order total is fixed to 2 decimals once here. The same text is used for
                    // OrderValue, the party outstanding update and the current-outstanding column.
                    String result = String.format("%.2f", UpdateTotal(myList));
                    // Latitude, longitude and accuracy stay 0 when no location fix is returned.
                    double lati = 0L, longi = 0L, accu = 0L;

                    Object locationManager = getSystemService(Context.LOCATION_SERVICE);

                    Location location = null;
                    MyLocation myLocation = new MyLocation(locationManager,
                            SalesEntry.this);

                    location = myLocation.GetLocation();
                    if (location != null) {
                        lati = location.getLatitude();
                        longi = location.getLongitude();
                        accu = location.getAccuracy();
                    }

                    // ODate joins the picked dd-MM-yyyy date with the current time of day and
                    // stores it as yyyy-MM-dd HH:mm:ss. If parsing fails, ODate stays empty.
                    final Calendar c = Calendar.getInstance();
                    SimpleDateFormat dateFormatter1 = new SimpleDateFormat(
                            "dd-MM-yyyy HH:mm:ss");
                    String OrderTime = "", ODate = "";
                    try {
                        OrderTime = DateFormat
                                .format("HH:mm:ss", c.getTime()).toString();
                        ODate = DateFormat
                                .format("yyyy-MM-dd HH:mm:ss",
                                        dateFormatter1
                                                .parse(txtDate.getText().toString()
                                                        + " " + OrderTime).getTime()).toString();
                    } catch (ParseException pe) {
                        // an unparsable date leaves ODate empty
                    }

                    double DVal = 0;
                    if(!etDiscount.getText().toString().trim().equals("") && !etDiscount.getText().toString().trim().equals("."))
                        DVal = Double.parseDouble(etDiscount.getText().toString().trim());
                    // A cash sale with no selected party is stored under party ID 0 so that sqlId
                    // has a number to parse.
                    if (selectedMode.equals("Cash"))
                        if (PartyID.length()<=0)
                            PartyID="0";
                    PartyID=sqlId(PartyID);
                    // Three save paths. With no extras this is a brand-new sale. CHECKTYPE 1
                    // rewrites the existing order SOID in place. Every other opening inserts a new
                    // sale under ONO.
                    if (b == null) {

                        Gloabal.dbConnection
                                .Execute("Insert into SalesMaster Values("
                                        + ONO
                                        + ",'"
                                        + sqlText(txtono.getText().toString())
                                        + "',"
                                        + PartyID
                                        + ",'"
                                        + txtPartyName.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtaddr.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtemail.getText().toString()
                                        .replace("'", "''")
                                        + "', '"

                                        + txtmob.getText().toString()
                                        .replace("'", "''") + "','"
                                        + ODate.replace("'", "''") + "',"
                                        + result + "," + "0" + ", '"
                                        + txtprice.getText().toString().replace("'", "''")
                                        + "', '" + e19.getText().toString().replace("'", "''") + "','"
                                        + lati + "','" + longi + "','" + accu + "',"+g.getAppUser()+","
                                        +g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"','"+selectedMode+"','"+etCustomerName.getText().toString().trim().replace("'","''")+"','"+selectedAddDiscType+"',"+DVal+",'"+sqlText(partyParent)+"','"+selectedVchType+"',"+salesInvoiceNo+","+partyOutStanding+","+(partyOutStanding-Double.parseDouble(result))+
                                        ",'"+sqlText(prefix)+"','" + sqlText(vcNo)+"')");
                        for (int i = 0; i < myList.size(); i++) {
                            InventoryEntry entry = myList.get(i);
                            Gloabal.dbConnection
                                    .Execute("Insert into SalesDetails values("
                                            + ONO
                                            + ","
                                            + entry.getID()
                                            + ",'"
                                            + entry.getItemName().toString()
                                            .replace("'", "''")
                                            + "',"
                                            + entry.getQty()
                                            + ",'"
                                            + entry.getUnit().toString()
                                            .replace("'", "''") + "'," + entry.getRate()+ ","
                                            + entry.getVat() + ","
                                            + entry.getVatAmt() + ", "



                                            + entry.getAmount() + "," + entry.getDisc() + ","
                                            + entry.getDiscVal() + ",'"
                                            + sqlText(entry.getTaxType()) + "',"
                                            + g.getCompany()+","+entry.getIGST()+","+entry.getCGST()+","+entry.getSGST()+","

                                            + entry.getCESS() + ",'"
                                            + sqlText(entry.getHSN()) + "','"+sqlText(entry.getEnteredRate())+"',"+entry.getKFC()
                                            + "," + entry.getEnteredDisc()+ "," + entry.getAddDisc() +",'"+sqlText(entry.getEnteredQty())+"','"+sqlText(entry.getEnteredFQty())+"',"+entry.getFQty()+",'"+sqlText(entry.getItemCode())+"'"
                                            + " )");

                            // Stock is reduced by quantity plus free quantity. ItemMasterStock is
                            // matched by item ID and ItemMaster by item name, both within the
                            // current company.
                            Gloabal.dbConnection
                                    .Execute("Update ItemMasterStock set Qty=Qty-"
                                            + (entry.getQty()+entry.getFQty()) + " where CompanyId="+g.getCompany()+" and ItemID=" + entry.getID() + " ");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                            + (entry.getQty()+entry.getFQty()) + " where  CompanyId="+g.getCompany()+" and ItemName='"
                                            + entry.getItemName().toString()
                                            .replace("'", "''") + "'");
                        }
                        // The query groups the order's lines by their CGST, SGST and IGST rates
                        // and returns one row per rate set. Columns: 0 is the taxable total after
                        // the additional discount, 1 and 2 are the CGST and SGST rates, 3, 4 and 5
                        // are the CGST, SGST and IGST amounts, and 6 is the IGST rate. Each line's
                        // tax is rounded to 2 places before it is summed. Lines with total <= 0
                        // are left out.
                        Cursor gstTaxCursor = Gloabal.dbConnection
                                .GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesDetails  where OrderID="
                                        + ONO +" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");
                        if (gstTaxCursor != null) {
                            if (gstTaxCursor.getCount() > 0) {
                                // With gstTax == 1, a non-cash sale flagged isIGST posts one IGST
                                // ledger per rate. Every other case, including cash sales, posts a
                                // CGST and an SGST ledger per rate. With gstTax == 0 the IGST rate
                                // and amount columns are posted under a VAT ledger name.
                                if (permissions.gstTax==1) {
                                    if (isIGST && !selectedMode.equals("Cash"))
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);

                                            String ledger="IGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                        }
                                    }
                                    else
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="CGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(1));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(3)+"'," +g.getCompany()+")");
                                            ledger="SGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(2));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(4)+"'," +g.getCompany()+")");

                                        }
                                    }
                                } else if (permissions.gstTax==0) {
                                    for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                        gstTaxCursor.moveToPosition(i);
                                        String ledger="VAT@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                        Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                    }
                                }
                            }
                            gstTaxCursor.close();
                        }

                        // Each of the Max additional ledger rows (T, rte and amt are read in step)
                        // goes to SalesLedgerDetails. Max must not exceed the length of those
                        // arrays.
                        for (int i = 0; i < Max; i++) {
                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails values(" + ONO + ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            // Tax-named rows are not copied to SalesLedgerDetails2, because that
                            // table already received the per-rate tax rows from the cursor above.
                            // Copying them would count the tax twice.
                            switch (T[i].getText().toString())
                            {
                                case "VAT":
                                case "CGST":
                                case "SGST":
                                case "IGST":
                                    break;
                                default:
                                    Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values(" + ONO + ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            }

                        }
                        // With B2B/B2C enabled, a B2B sale advances the SalesNo counter and any
                        // other voucher type advances the PurchaseReturnNo counter. Without it,
                        // SalesNo is always advanced.
                        if (Utils.getB2BB2CEnable(SalesEntry.this)) {
                            if (selectedVchType.equals("B2B")) {
                                Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                            } else {
                                Gloabal.dbConnection.Execute("Update PurchaseReturnNo set PRNumber = PRNumber +1 WHERE CompanyId=" + g.getCompany());
                            }
                        } else {
                            Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                        }
                        // Only credit-mode sales reduce the party's OutStand. Cash sales leave it
                        // unchanged.
                        if (!selectedMode.equals("Cash"))
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + result + " where CompanyId="+g.getCompany()+" and  CustID=" + PartyID);

                        Toast.makeText(SalesEntry.this, "Sales Saved...", Toast.LENGTH_LONG)
                                .show();

                    }

                    else if (CHECKTYPE==1){

                        SOID=sqlId(SOID);
                        Gloabal.dbConnection
                                .Execute("Update SalesMaster set  PartyID="+PartyID
                                        + ",Party='"
                                        + txtPartyName.getText().toString()
                                        .replace("'", "''")
                                        + "',Adress= '"
                                        + txtaddr.getText().toString()
                                        .replace("'", "''")
                                        + "',Email= '"
                                        + txtemail.getText().toString()
                                        .replace("'", "''")
                                        + "', Mob='"
                                        + txtmob.getText().toString()
                                        .replace("'", "''")
                                        +"',ODate='"
                                        + ODate.replace("'", "''")
                                        + "',OrderValue=" + result + ",OrderStatus=" + "0"
                                        + ", PriceList='"
                                        + txtprice.getText().toString().replace("'", "''")+
                                        "', Narration='"+ e19.getText().toString().replace("'", "''")+"',Lattitude='"+lati+"',Longitude='"+
                                        longi+"',accuracy='"+accu+"',UserID="+ g.getAppUser()+",CompanyId="
                                        +g.getCompany()+",ItemCount="+myList.size()+",GSTIN='"+sqlText(PartyGSTIN)+"',State='"+sqlText(PartyState)+"',SalesMode='"+selectedMode+"',EnteredName='"+etCustomerName.getText().toString().trim().replace("'","''")+"',addDiscType='"+selectedAddDiscType+"',addDiscEntered="+DVal+", partyParent='"+sqlText(partyParent)+"',VchType='"+selectedVchType+"', InvNo="+salesInvoiceNo+",curOut=prevOut-"+result+"  where SalesID="+SOID+" AND CompanyId=" + g.getCompany() );


                        // Before the old detail rows are deleted, their quantity plus free
                        // quantity is added back to both stock tables. The restore has to run
                        // before the delete, or the old quantities are lost and stock stays
                        // reduced.
                        String query="Select  ItemID, ItemName, Qty,fQty From SalesDetails  where CompanyId="+ g.getCompany() +" and OrderID=" +SOID;
                        Cursor cursor=Gloabal.dbConnection.GetCursor(query);
                        if(cursor!=null)
                        {cursor.moveToFirst();
                            for(int i=0;i<cursor.getCount();i++)
                            {
                                Gloabal.dbConnection
                                        .Execute("Update ItemMasterStock set Qty=Qty+"
                                                + (cursor.getDouble(2)+cursor.getDouble(3)) + " where CompanyId="+ g.getCompany()
                                                +" and ItemID=" + cursor.getString(0) + " ");
                                Gloabal.dbConnection
                                        .Execute("Update ItemMaster set ClosingStock=ClosingStock+"
                                                + (cursor.getDouble(2)+cursor.getDouble(3)) + " where  CompanyId="+ g.getCompany()
                                                +" and ItemName='"
                                                + cursor.getString(1).replace("'", "''") + "'");
                                cursor.moveToNext();
                            }}
                        // The old lines are removed before the edited list is inserted again under
                        // the same order ID, so the order never holds both sets.
                        Gloabal.dbConnection
                                .Execute("delete from SalesDetails where CompanyId="+ g.getCompany()+" and OrderID=" + SOID + " ");

                        for (int i = 0; i < myList.size(); i++) {
                            InventoryEntry entry = myList.get(i);
                            Gloabal.dbConnection
                                    .Execute("Insert into SalesDetails values("
                                            + SOID
                                            + ","
                                            + entry.getID()
                                            + ",'"
                                            + entry.getItemName().toString()
                                            .replace("'", "''")
                                            + "',"
                                            + entry.getQty()
                                            + ",'"
                                            + entry.getUnit().toString()
                                            .replace("'", "''") + "'," + entry.getRate()+ ","
                                            + entry.getVat() + ","
                                            + entry.getVatAmt() + ", "



                                            + entry.getAmount() + "," + entry.getDisc() + ","
                                            + entry.getDiscVal() + ",'"
                                            + sqlText(entry.getTaxType()) + "',"
                                            + g.getCompany()+","+entry.getIGST()+","+entry.getCGST()+","+entry.getSGST()+","

                                            + entry.getCESS() + ",'"
                                            + sqlText(entry.getHSN()) + "','"+sqlText(entry.getEnteredRate())+"',"+entry.getKFC()
                                            + "," + entry.getEnteredDisc()+ "," + entry.getAddDisc() +",'"+sqlText(entry.getEnteredQty())+"','"+sqlText(entry.getEnteredFQty())+"',"+entry.getFQty()+",'"+sqlText(entry.getItemCode())+"'"
                                            + " )");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMasterStock set Qty=Qty-"
                                            + (entry.getQty()+entry.getFQty()) + " where CompanyId="+g.getCompany()+" and ItemID=" + entry.getID() + " ");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                            + (entry.getQty()+entry.getFQty()) + " where  CompanyId="+g.getCompany()+" and ItemName='"
                                            + entry.getItemName().toString()
                                            .replace("'", "''") + "'");
                        }
                        // Both ledger detail tables are cleared for this order before they are
                        // rebuilt, so an edit does not duplicate ledger rows.
                        Gloabal.dbConnection.Execute("delete from SalesLedgerDetails where CompanyId="+ g.getCompany()+" and OrderID=" + SOID);
                        Gloabal.dbConnection.Execute("delete from SalesLedgerDetails2 where CompanyId="+ g.getCompany()+" and OrderID=" + SOID);
                        Cursor gstTaxCursor = Gloabal.dbConnection
                                .GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesDetails  where OrderID="
                                        + SOID +" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");
                        if (gstTaxCursor != null) {
                            if (gstTaxCursor.getCount() > 0) {
                                if (permissions.gstTax==1) {

                                    if (isIGST && !selectedMode.equals("Cash"))
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="IGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                        }
                                    }
                                    else {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="CGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(1));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(3)+"'," +g.getCompany()+")");

                                            ledger="SGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(2));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(4)+"'," +g.getCompany()+")");

                                        }
                                    }
                                } else if (permissions.gstTax==0)
                                {

                                    for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                        gstTaxCursor.moveToPosition(i);
                                        String ledger="VAT@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                        Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+SOID+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                    }
                                }
                            }
                            gstTaxCursor.close();
                        }

                        for (int i = 0; i < Max; i++) {
                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails values(" +SOID+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            switch (T[i].getText().toString())
                            {
                                case "CGST":
                                case "SGST":
                                case "IGST":
                                case "VAT":
                                    break;
                                default:
                                    Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values(" +SOID+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            }

                        }

                        // On an edit of a credit sale, the previous amount is added back to the
                        // previous party, then the new total is charged to the current party. This
                        // also covers a change of party between the two saves.
                        if (!selectedMode.equals("Cash")) {
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand +" + OldAmount + " where CompanyId=" + g.getCompany() + " and CustID=" + OldPartyID);
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + result + " where CompanyId=" + g.getCompany() + " and CustID=" + PartyID);
                        }

                        Toast.makeText(SalesEntry.this, "Sales Updated...", Toast.LENGTH_LONG)
                                .show();

                    } else {
                        Gloabal.dbConnection
                                .Execute("Insert into SalesMaster Values("
                                        + ONO
                                        + ",'"
                                        + sqlText(txtono.getText().toString())
                                        + "',"
                                        + PartyID
                                        + ",'"
                                        + txtPartyName.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtaddr.getText().toString()
                                        .replace("'", "''")
                                        + "', '"
                                        + txtemail.getText().toString()
                                        .replace("'", "''")
                                        + "', '"

                                        + txtmob.getText().toString()
                                        .replace("'", "''") + "','"
                                        + ODate.replace("'", "''") + "',"
                                        + result + "," + "0" + ", '"
                                        + txtprice.getText().toString().replace("'", "''")
                                        + "', '" + e19.getText().toString().replace("'", "''") + "','"
                                        + lati + "','" + longi + "','" + accu + "',"+g.getAppUser()+","
                                        +g.getCompany()+","+myList.size()+",'"+sqlText(PartyGSTIN)+"','"+sqlText(PartyState)+"' ,'"+selectedMode+"','"+etCustomerName.getText().toString().trim().replace("'","''")+"','"+selectedAddDiscType+"',"+DVal+",'"+sqlText(partyParent)+"','"+selectedVchType+"',"+salesInvoiceNo+","+partyOutStanding+","+(partyOutStanding-Double.parseDouble(result))+
                                        ",'"+sqlText(prefix)+"','" + sqlText(vcNo)+"')");

                        for (int i = 0; i < myList.size(); i++) {

                            InventoryEntry entry = myList.get(i);

                            Gloabal.dbConnection
                                            .Execute("Insert into SalesDetails values("
                                                    + ONO
                                                    + ","
                                                    + entry.getID()
                                                    + ",'"
                                                    + entry.getItemName().toString()
                                                    .replace("'", "''")
                                                    + "',"
                                                    + entry.getQty()
                                                    + ",'"
                                                    + entry.getUnit().toString()
                                                    .replace("'", "''") + "'," + entry.getRate()+ ","
                                                    + entry.getVat() + ","
                                                    + entry.getVatAmt() + ", "



                                                    + entry.getAmount() + "," + entry.getDisc() + ","
                                                    + entry.getDiscVal() + ",'"
                                                    + sqlText(entry.getTaxType()) + "',"
                                                    + g.getCompany()+" ,"+entry.getIGST()+","+entry.getCGST()+","+entry.getSGST()+","

                                                    + entry.getCESS() + ",'"
                                                    + sqlText(entry.getHSN()) + "','"+sqlText(entry.getEnteredRate())+"',"+entry.getKFC()
                                                    + "," + entry.getEnteredDisc()+ "," + entry.getAddDisc() +",'"+sqlText(entry.getEnteredQty())+"','"+sqlText(entry.getEnteredFQty())+"',"+entry.getFQty()+",'"+sqlText(entry.getItemCode())+"'"
                                    + ")");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMasterStock set Qty=Qty-"
                                            + (entry.getQty()+entry.getFQty()) + " where CompanyId="+g.getCompany()+" and ItemID=" + entry.getID() + " ");

                            Gloabal.dbConnection
                                    .Execute("Update ItemMaster set ClosingStock=ClosingStock-"
                                            + (entry.getQty()+entry.getFQty()) + " where  CompanyId="+g.getCompany()+" and ItemName='"
                                            + entry.getItemName().toString()
                                            .replace("'", "''") + "'");

                      }
                        Cursor gstTaxCursor = Gloabal.dbConnection
                                .GetCursor("Select SUM(round((total-adddiscVal)+0.00000000000009,2)) tot,CGST,SGST,round(SUM(round(((total-adddiscVal)*CGST/100)+0.00000000000009,2))+0.00000000000009,2) cgstTot,round(SUM(round(((total-adddiscVal)*SGST/100)+0.00000000000009,2))+0.00000000000009,2) sgstTot,round(SUM(round(((total-adddiscVal)*IGST/100)+0.00000000000009,2))+0.00000000000009,2) igstTot,IGST from SalesDetails  where OrderID="
                                        + ONO +" and CompanyId="+g.getCompany()+" and total>0  group by CGST,SGST,IGST");
                        if (gstTaxCursor != null) {
                            if (gstTaxCursor.getCount() > 0) {
                                if (permissions.gstTax==1) {
                                    if (isIGST && !selectedMode.equals("Cash"))
                                    {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="IGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                        }
                                    }
                                    else {
                                        for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                            gstTaxCursor.moveToPosition(i);
                                            String ledger="CGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(1));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(3)+"'," +g.getCompany()+")");
                                            ledger="SGST@"+Gloabal.decimal.format(gstTaxCursor.getDouble(2));
                                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(4)+"'," +g.getCompany()+")");

                                        }
                                    }
                                } else if (permissions.gstTax==0) {
                                    for (int i = 0; i< gstTaxCursor.getCount(); i++) {

                                        gstTaxCursor.moveToPosition(i);
                                        String ledger="VAT@"+Gloabal.decimal.format(gstTaxCursor.getDouble(6));
                                        Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values("+ONO+",'"+ledger+"','"+gstTaxCursor.getDouble(0)+"','"+gstTaxCursor.getDouble(5)+"'," +g.getCompany()+")");
                                    }
                                }
                            }
                            gstTaxCursor.close();
                        }
                        for (int i = 0; i < Max; i++) {
                            Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails values(" +ONO+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            switch (T[i].getText().toString())
                            {
                            case "VAT":
                            case "CGST":
                            case "SGST":
                            case "IGST":
                                    break;
                                default:
                                    Gloabal.dbConnection.Execute("Insert into SalesLedgerDetails2 values(" +ONO+ ",'" + sqlText(T[i].getText().toString()) + "','" + rte[i].getText().toString().replace("'", "''") + "','" + sqlText(amt[i].getText().toString()) + "'," +g.getCompany()+")");
                            }

                        }

                        if (!selectedMode.equals("Cash"))
                            Gloabal.dbConnection.Execute("Update PartyMaster set OutStand = OutStand -" + result + " where CompanyId=" + g.getCompany() + " and CustID=" + PartyID);
                        if (Utils.getB2BB2CEnable(SalesEntry.this)) {
                            if (selectedVchType.equals("B2B")) {
                                Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                            } else {
                                Gloabal.dbConnection.Execute("Update PurchaseReturnNo set PRNumber = PRNumber +1 WHERE CompanyId=" + g.getCompany());
                            }
                        } else {
                            Gloabal.dbConnection.Execute("Update SalesNo set SNumber = SNumber +1 WHERE CompanyId=" + g.getCompany());
                        }
                        Toast.makeText(SalesEntry.this, "Sales Saved...", Toast.LENGTH_LONG)
                                .show();

                    }
                    // For an edited order, the old LedgerStatement rows are deleted and ONO is
                    // pointed at SOID, so the ledger postings below read and write the edited
                    // order rather than a fresh number.
                    if (!SOID.equals(""))
                    {
                        if (CHECKTYPE==1) {
                            Log.e("ONO", String.valueOf(ONO));
                            Log.e("SOID", String.valueOf(SOID));
                            Gloabal.dbConnection.Execute("delete from LedgerStatement where CompanyId=" + g.getCompany() + " and  VchID=" + SOID + " and VchType='Sales' ");
                            ONO=Integer.parseInt(SOID);
                        }
                    }

                        // One LedgerStatement row is posted per item ledger, debiting the ledger
                        // and crediting the party name with the same amount.
                        Cursor cursor = Gloabal.dbConnection
                                .GetCursor("Select Ledger, Sum(total) From SalesDetails Where OrderID=" + ONO + " and  CompanyId="+ g.getCompany()+" group by Ledger");

                        if (cursor != null && cursor.getCount() > 0) {

                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                String amt = String.format("%.2f", cursor.getDouble(1));
                                // The voucher number is ONO formatted with the width from
                                // Utils.getPrefill. For example, if that returns 5, ONO 42 is
                                // written as "   42".
                                Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" + String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO) + "','" + ODate.replace("'", "''") + "','Sales','" + sqlText(cursor.getString(0)) + "'," + amt + ",'" + txtPartyName.getText().toString().replace("'", "''") + "'," + amt + "," +g.getCompany()+")");

                            cursor.moveToNext();
                        }
                    }
                    Cursor cursor2 = Gloabal.dbConnection
                            .GetCursor("Select Ledger, Sum(Amount) From SalesLedgerDetails Where OrderID=" + ONO + " and CompanyId="+ g.getCompany()+" group by Ledger");

                    if (cursor2 != null && cursor2.getCount() > 0) {

                        cursor2.moveToFirst();
                        for (int i = 0; i < cursor2.getCount(); i++) {
                            String amt = String.format("%.2f", cursor2.getDouble(1));

                            // Only additional ledgers with a positive summed amount are posted to
                            // LedgerStatement.
                            if (Double.parseDouble(amt) > 0) {
                                Gloabal.dbConnection.Execute("Insert into LedgerStatement values(" + ONO + ",'" + String.format("%"+ Utils.getPrefill(Gloabal.mContext)+"d",ONO) + "','" + ODate.replace("'", "''") + "','Sales','" + sqlText(cursor2.getString(0)) + "'," + amt + ",'" + txtPartyName.getText().toString().replace("'", "''") + "'," + amt + "," +g.getCompany()+")");
                            }
                            cursor2.moveToNext();
                        }
                    }
                        // The dialog cannot be dismissed, so the user must choose between
                        // uploading now and opening the print preview. The "No" path finishes this
                        // screen.
                        AlertDialog.Builder build = new AlertDialog.Builder(SalesEntry.this);
                        build.setCancelable(false);
                        build.setMessage("Sales Created. Do You want to Upload it now?");
                        build.setIcon(R.drawable.sales);
                        build.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        if (isNetworkAvailable()) {
                                            new UploadSalesOrder().execute(String.valueOf(ONO));

                                        } else {
                                            Toast.makeText(SalesEntry.this,
                                                    "Please connect network",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }

                                });
                        build.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        Intent intent = new Intent(SalesEntry.this, PrintPreviewActivity.class);
                                        intent.putExtra("TYPE", "SALES");
                                        intent.putExtra("ID", String.valueOf(ONO));
                                        intent.putExtra("FROM","ENTRY");
                                        startActivity(intent);
                                        SalesEntry.this.finish();
                                    }

                                });

// Create the Alert dialog
                        AlertDialog alertDialog = build.create();
// Show the Alert Dialog box
                        alertDialog.show();
                    }
                catch (Exception e) {
                    // Any failure during the save is written to the log file, and the remaining
                    // steps do not run.
                    Gloabal.writeToFile(e.toString());
                }

            }
        });
    }
}
