package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SalesOrderEntry extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    Button Button11, Button5, b3, b4;
    EditText d6, e15, e19, e5, e6, e7, e8, editfreeQty, en, r6, tttt, txtSearch;
    TextView txtPartyName, txtaddr, txtmob, txtgsttrn, txtprice,
            txttotal, tvItemName, txtFreeQtylbl, TotalLbl,
            TotalAmt, txtDate, txtono, tvClQty, txtTaxLbl, txtemail, t54;
    AutoCompleteTextView txtparty;
    RadioButton rbAmt, rbPer;
    RelativeLayout relmain;
    ArrayAdapter adapter;

    /**
     * Set when the instance is created; refers to this activity.
     */
    Context context = this;
    Gloabal g;
    /**
     * Index 0 is Sunday, through 6 for Saturday.
     */
    private static String[] week = {"Sunday", "Monday", "Tuesday",
            "Wednesday", "Thursday", "Friday", "Saturday"};
    SimpleDateFormat dateFormatter;
    ApplicationPermissions permissions;
    String PartyID = "", selectedAddDiscType;
    int ONO = 0;
    String FQty = "", Qty = "", Disc = "";
    float scale = 0;
    String ItemID = "", ItemName = "", Unit = "";
    Double Vat = 0.0, Rate = 0.0;

    String ItemTaxType = "";

    private AlertDialog.Builder build;
    SQLiteDatabase mDatabase;

    Double IGST = 0.0, CGST = 0.0, SGST = 0.0, CESS = 0.0;
    String HSN = "";
    Double KFC = 0.0;
    private TextView tvSelectedCompany, tvSelectGroup;
    private EditText etGSTINTRN, etDiscount;

    Spinner sp;
    String partyName = "", ItemCode = "";
    private String partyParent;
    private ArrayList<Integer> selectedItemList;
    TextView[] T = new TextView[7];
    EditText[] rte = new EditText[7];
    EditText[] amt = new EditText[7];
    String SOID = "";
    int CHECKTYPE = 0, Max = 0;
    UserMenuSettings userMenuSettings;
    View companyField, ledGroupField, btnAddMore, btnCLearAll, addDiscField, freeQtyField;
    RelativeLayout addTax;
    /**
     * Default tax type until a party's own type is applied.
     */
    String PARTYTAXTYPE = "LOCAL TAX";

    ArrayList<InventoryEntry> myList = new ArrayList<InventoryEntry>();
    ItemAdapter I;
    PartyAdapter p;
    InventoryEntry Inv;
    ListView listView;
    String PrevGrp = "";
    int selectedItemPos = 0;
    Bundle b;
    private int year;
    private int month;
    private int day;
    private boolean isIGST = false;
    // Shows the picked date as day-month-year
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            SalesOrderEntry.this.year = selectedYear;
            SalesOrderEntry.this.month = selectedMonth;
            SalesOrderEntry.this.day = selectedDay;
            // DatePicker months are zero-based, so one is added before display (selectedMonth 0
            // shows as 1); day and month are not zero-padded.
            SalesOrderEntry.this.txtDate.setText(new StringBuilder().append(SalesOrderEntry.this.day).append("-")
                    .append(SalesOrderEntry.this.month + 1).append("-").append(SalesOrderEntry.this.year).append(""));
        }
    };
    private String prefix = "", vcNo = "";
    String PartyState = "", PartyGSTIN = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and resultCode is not checked, so a returned Intent is
        // read whatever the outcome.
        if (requestCode == 2) {
            try {

                // If data is null or AddItem fails, the exception is caught below, so nothing is
                // added.
                String Message = data.getStringExtra("ID");
                PrevGrp = data.getStringExtra("PrevGrp");
                // Falls back to 0 when the extra is absent.
                selectedItemPos = data.getIntExtra("SelectedItemPos", 0);
                Log.e("message", Message);
                AddItem(Message);
            } catch (Exception e) {
                // On any failure the remembered list position is reset to 0.
                String Message = e.toString();
                selectedItemPos = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving this screen depends on exitButton.
        exitButton();
    }


    /**
     * Asks whether a duplicate item should be added again; both buttons only dismiss the dialog.
     */
    private void AlreadyExistALert() {
        // A new builder replaces the field on every call.
        build = new AlertDialog.Builder(this);
        build.setTitle("Alert");
        build.setMessage("Item Already Found,Do you want to Add Again ?");
        build.setIcon(R.drawable.cancelbutton);
        build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        build.create().show();

    }
}
