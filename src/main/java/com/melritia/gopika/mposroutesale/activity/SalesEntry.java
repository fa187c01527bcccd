package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.melritia.gopika.mposroutesale.adapters.ItemAdapter;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SalesEntry extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static String[] week = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    Button Button11,Button5;
    Context context = this;
    SQLiteDatabase mDatabase;
    ApplicationPermissions permissions;
    String PartyID = "";
    private EditText etDiscount, etCashReceive, etCustomerName;
    int ONO = 0;
    View btnAddMore, btnCLearAll,companyField, addDiscField, ledGroupField, freeQtyField;
    private View voucherTypeField, salesModeField, receiveAmountField;
    RelativeLayout addTax;
    Spinner sp;
    String FQty = "", Qty ="", Disc = "", ItemID = "", ItemName = "", Unit = "";
    float scale = 0;Double Vat = 0.0,Rate = 0.0;
    String ItemTaxType = "",HSN = "",partyName = "",ItemCode = "";
    Double KFC = 0.0,IGST = 0.0,CGST = 0.0,SGST = 0.0,CESS = 0.0;
    ItemAdapter I;
    ArrayAdapter adapter;
    InventoryEntry Inv;
    UserMenuSettings userMenuSettings;
    ArrayList<InventoryEntry> myList = new ArrayList<>();
    PartyAdapter  p;
    AutoCompleteTextView txtparty;
    ListView listView;
    TextView[] T = new TextView[7];
    EditText[] rte = new EditText[7], amt = new EditText[7];
    EditText etGSTINTRN;
    String SOID = "";TextView tvClQty,tvItemName,t54;
    EditText d6, e15, e19, e5, e6, e7, e8, editfreeQty, en, r6, tttt;
    int CHECKTYPE = 0;
    TextView TotalAmt,txtDate,TotalLbl,txtPartyName,txtaddr,txtmob,txtemail,txtgsttrn,txtprice,txttotal,txtTaxLbl,txtono,txtFreeQtylbl;
    RadioButton rbCash, rbCredit, rbPer, rbAmt, rbB2B, rbB2C;
    SimpleDateFormat dateFormatter;
    private int year,month,day;
    String selectedAddDiscType;
    int Max = 0; EditText txtSearch;
    String PARTYTAXTYPE = "LOCAL TAX";
    Bundle b;
    Gloabal  g;
    private AlertDialog.Builder build;
    String selectedMode = "", selectedVchType = "B2B", oldvchrType = "";Button b3,b4;
    private int salesInvoiceNo;
    private double OldAmount = 0;
    private String OldPartyID = "";private TextView tvSelectGroup,tvBalance,tvSelectedCompany;
    String PrevGrp = "";
    int selectedItemPos = 0;
    private String partyParent;
    private ArrayList<Integer> selectedItemList;
    private String enteredPartyName = "", partyTaxType = "";
    private boolean isIGST = false;
    private double partyOutStanding = 0;
    private String prefix = "", vcNo = "";
    String PartyState = "", PartyGSTIN = "";

    // Shows the picked date as d-M-yyyy in txtDate
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // DatePicker months are 0-based, so 1 is added before display; picker month 0 shows as
            // 1. Parts are not zero-padded, so day 5 of month index 2 reads "5-3-" followed by the
            // year.
            txtDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year).append(""));
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 is handled; results for any other code are ignored.
        if (requestCode == 2) {
            try {
                // This local shadows the ItemID field, so the field is left unchanged here.
                String ItemID = data.getStringExtra("ID");
                // PrevGrp is set before logging and AddItem run, so it keeps the returned value
                // even if a later step throws.
                PrevGrp = data.getStringExtra("PrevGrp");
                // Falls back to position 0 when the result carries no "SelectedItemPos" extra.
                selectedItemPos = data.getIntExtra("SelectedItemPos", 0);
                Log.e("message", ItemID);
                AddItem(ItemID);
            } catch (Exception e) {
                String message = e.toString();
                selectedItemPos = 0;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The default back behaviour is never invoked, so the screen closes only if exitButton
        // closes it.
        exitButton();
    }

}
