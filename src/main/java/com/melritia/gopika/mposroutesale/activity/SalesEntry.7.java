package com.melritia.gopika.mposroutesale.activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.PartyAdapter;
import com.melritia.gopika.mposroutesale.adapters.SalesInventoryAdaptor;
import com.melritia.gopika.mposroutesale.helper.Utils;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Sales entry screen: picks a party, holds the cart and shows tax ledger rows with a rounded grand
 * total.
 */
public class SalesEntry extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
    Context context=this;
    String PartyID="";
    float scale=0;
    TextView txttotal;
    TextView  TotalLbl;
    TextView  TotalAmt;
    EditText txtSearch;
    private  boolean isIGST;
    RelativeLayout addTax;
    PartyAdapter p;
    String partyName;
    /**
     * T, amt and rte are parallel arrays. Each index is one ledger row: name, amount and rate.
     */
    TextView[] T;
    EditText[] amt;
    EditText[] rte;
    int Max;
    SQLiteDatabase mDatabase;
    ListView listView;
    ArrayList<InventoryEntry> myList;
    private ArrayList<Integer> selectedItemList;
    String selectedAddDiscType, selectedMode, selectedVchType;
    Gloabal g;
    private EditText etDiscount;
    private void AdditionalLedgerSettings(String CustId, String key_party_name) {
        // Old ledger rows are removed first so that a new party or mode does not stack rows on top
        // of the previous ones.
        addTax.removeAllViews();
        String State=null;
        String Query;
        String StateType="INTRASTATE";


        // Only Credit sales look up the party's state. Otherwise the ledgers stay INTRASTATE and
        // isIGST keeps its earlier value.
        if(selectedMode.equals("Credit"))
        {

            // The UNION takes the state from PartyMaster by CustID, or from NewPartyMaster by name
            // when that name is not already in PartyMaster.
            Query="Select State From PartyMaster where CustID="+CustId+" and CompanyId="+g.getCompany()
                    +" UNION Select State From NewPartyMaster where Party='"+key_party_name.toString().replace("'","''")+"' and CompanyId="
                    +g.getCompany()+" and Party not in (select Party from PartyMaster)";
            Cursor rSet=Gloabal.dbConnection.GetCursor(Query);
            if(rSet!=null) {
                if (rSet.getCount() > 0) {
                    rSet.moveToFirst();
                    State = rSet.getString(0);

                    // Same state as the company means CGST and SGST ledgers. A different state
                    // switches to IGST ledgers.
                    if (State.trim().equals(g.getState().trim())) {
                        isIGST=false;
                    } else {
                        isIGST=true;
                        StateType="INTERSTATE";
                    }
                }
            }

        }
        // ROUNDOFF ledgers are always loaded. KFC and DISCOUNT rows are added only when their
        // settings are on.
        Query="Select Led, Rate, Amt, GST From GSTLedger where Type='"+StateType+"' or Type='ROUNDOFF'";
         if(Utils.getKFCEnable(SalesEntry.this)){
             Query = Query +" or Type='KFC'";
         }
        if(Utils.getAddDiscEnable(SalesEntry.this)){
            Query = Query +" or Type='DISCOUNT'";
        }

        Cursor led = Gloabal.dbConnection.GetCursor(Query);
        // Converts dp to whole pixels with rounding. Example: scale 1.5 gives 5 * 1.5 + 0.5 = 8.
        int Height=  (int) (5 * scale + 0.5f);

        if(led!=null) {

            if (led.getCount() > 0) {
                // Max is set only when ledger rows exist. It gives the number of filled entries in
                // T, amt and rte. Those arrays must hold at least this many slots.
                Max=led.getCount();
                led.moveToFirst();
                for (int ik = 0; ik < led.getCount(); ik++) {
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (200 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);

                    T[ik] = new TextView(this);
                    amt[ik] = new EditText(this);
                    rte[ik] = new EditText(this);

                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

                    relativeParams.topMargin=Height;

                    T[ik].setLayoutParams(relativeParams);


                    T[ik].setText(led.getString(0));
                    RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams((int) (90 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


                    relativeParams1.addRule(RelativeLayout.ALIGN_TOP, -1);
                    relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

                    relativeParams1.topMargin=Height;
                    amt[ik].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    rte[ik].setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    amt[ik].setLayoutParams(relativeParams1);
                    amt[ik].setText("0.00");
                    amt[ik].setTextAppearance(this, android.R.style.TextAppearance_Small);


                    RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams((int) (60 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


                    relativeParams2.addRule(RelativeLayout.ALIGN_TOP, -1);
                    relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    relativeParams2.topMargin=Height;
                    relativeParams2.rightMargin=(int) (91 * scale + 0.5f);

                    rte[ik].setLayoutParams(relativeParams2);
                    rte[ik].setText("0.00");
                    rte[ik].setGravity(Gravity.RIGHT);
                    amt[ik].setGravity(Gravity.RIGHT);
                    rte[ik].setTextAppearance(this, android.R.style.TextAppearance_Small);

                    amt[ik].setFocusable(false);
                    amt[ik].setClickable(false);

                    rte[ik].setFocusable(false);
                    rte[ik].setClickable(false);

                    rte[ik].setText(String.format("%.2f", Double.valueOf(led.getString(1))));
                    // UpdateTotal reads the IsGST tag to decide which tax this row sums. The rate
                    // is also kept on the amount field.
                    amt[ik].setTag(R.string.Rate,led.getString(1));
                    amt[ik].setTag(R.string.IsGST,led.getString(3));
                    rte[ik].setFocusable(false);
                    addTax.addView(T[ik]);
                    addTax.addView(rte[ik]);
                    addTax.addView(amt[ik]);
                    // Each following row sits 90 pixels lower. This value is not multiplied by
                    // scale.
                    Height+=90;
                    led.moveToNext();


                }

            } else {
                Log.e("ZERO", "onItemClick: " );
            }

        }else {
            Log.e("null", "onItemClick: " );
        }

        // Height is zero only when scale is 0 and no ledger rows were added. In every other case
        // the Total row is built.
        if(Height>0)
        {
            Log.e("mg", String.valueOf(Height));

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) (200 * scale + 0.5f),  ViewGroup.LayoutParams.WRAP_CONTENT);

            TotalLbl = new TextView(this);
            TotalAmt= new TextView(this);


            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

            relativeParams.topMargin=Height;
            TotalLbl.setLayoutParams(relativeParams);
            TotalLbl.setText("Total ");

            RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams((int) (130 * scale + 0.5f), ViewGroup.LayoutParams.WRAP_CONTENT);


            relativeParams1.addRule(RelativeLayout.ALIGN_TOP, -1);
            relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            relativeParams1.topMargin=Height;
            TotalAmt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

            TotalAmt.setLayoutParams(relativeParams1);
            TotalAmt.setText("0.00");
            TotalAmt.setTextAppearance(this, android.R.style.TextAppearance_Large);
            TotalAmt.setGravity(Gravity.RIGHT);
            TotalAmt.setFocusable(false);
            TotalAmt.setClickable(false);

            addTax.addView(TotalLbl);
            addTax.addView(TotalAmt);



        }
    }

    /**
     * Recomputes item total, discount and every ledger row, then returns the grand total rounded
     * to whole units.
     */
    private double UpdateTotal(ArrayList<InventoryEntry> myList) {
        Double total=0.0;
        Double Disc=0.0;
        DecimalFormat f = new DecimalFormat("#.###");
        f.setRoundingMode(RoundingMode.FLOOR);
        for(int i=0;i<myList.size();i++)
        {
            InventoryEntry inventoryEntry=myList.get(i);
            total+=inventoryEntry.getAmount();


        }
        // An empty entry or a lone "." counts as no discount, so parseDouble is never given those
        // strings.
        if(etDiscount.getText().toString().trim().equals("") || etDiscount.getText().toString().trim().equals(".")){
            Disc =0.0;
        }else{
            Disc =Double.parseDouble(etDiscount.getText().toString().trim());
        }
        if(selectedAddDiscType.equals("PER")){
            // "PER" treats the entry as a percentage of the item total. Example: 10 on 500 gives
            // 50. Any other type uses the entry as a flat amount.
            Disc = Disc * total/100;
            Disc = Gloabal.roundOff(Disc, 2);
        }
        // Shows the plain sum of item amounts, before tax and discount.
        txttotal.setText(String.format("%.2f",total));

        // Running tax totals per ledger type, kept across all ledgers
        Double CSGT= 0.0;
        Double SGST= 0.0;
        Double GST= 0.0;
        Double Cess=0.0;
        Double KFC = 0.0;
        double Tax=0.0;

        // The ledger-type code stored in the IsGST tag picks the column: "1" CGST, "2" SGST, "3"
        // CESS, "4" IGST, "5" KFC, "0" discount.
        for(int iz=0;iz<Max;iz++) {

            String temp;
            temp=String.valueOf(amt[iz].getTag(R.string.IsGST));


           for(int i=0;i<myList.size();i++)
        {
            InventoryEntry inventoryEntry=myList.get(i);

            Double Fig=inventoryEntry.getAmount();
            // Each item's addDisc is reset to zero before anything else, so it is zero whenever
            // item-wise discount is off.
            myList.get(i).setAddDisc(0.0);
            if(Utils.getAddDiscItemWiseEnable(SalesEntry.this)){
                // The discount is spread over items by their share of the total. Example: item 200
                // of total 500 with Disc 50 gets addDisc 20 and is taxed on 180.
                myList.get(i).setAddDisc((inventoryEntry.getAmount()*Disc/total));
                Fig = inventoryEntry.getAmount() -(inventoryEntry.getAmount() * Disc/total) ;
            }


               if(temp.equals("1"))
                {
                    // The tax share is cut down to three decimals with FLOOR before rounding to
                    // two places. Example: 55.55 at 9% is 4.9995, which becomes 4.999 before
                    // roundOff.
                    double value= Double.parseDouble(f.format(Fig * Double.valueOf(inventoryEntry.getCGST())/100));
                    // For a composite company, CGST, SGST and IGST stay zero. Cess and KFC are
                    // still added.
                    if (!Gloabal.dbConnection.isCompositCompany())
                        CSGT += Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("2"))
                {
                    double value= Double.parseDouble(f.format(Fig *Double.valueOf(inventoryEntry.getSGST())/100));
                    if (!Gloabal.dbConnection.isCompositCompany())
                        SGST +=Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("3"))
                {
                    double value= Double.parseDouble(f.format(Fig *Double.valueOf(inventoryEntry.getCESS())/100));
                    Cess +=Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("4"))
                {
                    double value= Double.parseDouble(f.format(Fig *Double.valueOf(inventoryEntry.getIGST())/100));
                    if (!Gloabal.dbConnection.isCompositCompany())
                        GST +=Gloabal.roundOff(value, 2);
                }
                else if(temp.equals("5") && Utils.getKFCEnable(SalesEntry.this)){
                    // KFC is charged only when the party is intrastate and unregistered, on top of
                    // the setting being enabled.
                    if(g.isINTRASTATE(PartyID,partyName,selectedMode) && g.isUnRegisteredParty(PartyID,partyName,selectedMode)){
                        KFC += Gloabal.roundOff(Double.parseDouble(f.format(Fig * Double.valueOf(inventoryEntry.getKFC())/100)),2);
                    }
                }

            }


            if(temp.equals("1"))
            {
                amt[iz].setText(String.format("%.2f",CSGT));
                Tax +=CSGT;
            }
            else if(temp.equals("2"))
            {

                amt[iz].setText(String.format("%.2f",SGST));
                Tax +=SGST;
            }
            else if(temp.equals("3"))
            {
                amt[iz].setText(String.format("%.2f",Cess));
                Tax +=Cess;
            }
            else if(temp.equals("4"))
            {
                amt[iz].setText(String.format("%.2f",GST));
                Tax +=GST;
            }
            else if(temp.equals("0"))
            {
                // Discount row is shown as a negative amount
                if(Disc>0){
                    amt[iz].setText(String.format("%.2f", -1*Disc));
                }else{
                    amt[iz].setText(String.format("%.2f", Disc));
                }

            }
            else if(temp.equals("5") && Utils.getKFCEnable(SalesEntry.this))
            {
                amt[iz].setText(String.format("%.2f",KFC));
                Tax +=KFC;
            }

        }

        // The discount is not part of Tax. It is taken off once here, after all tax is added.
        Double fd=total+Tax-Disc;
        double d = Gloabal.roundOff(fd, 0);
        // Last ledger row holds the round-off difference
        amt[Max-1].setText(String.format("%.2f", d - fd));
        double Roundoffttl=d;
        TotalAmt.setText(String.format("%.2f", Roundoffttl));
         return  Roundoffttl;



    }
    public void SelectParty()
    {

        String Query;
        // With B2B/B2C on, Cash shows all parties. Credit B2B shows only Regular tax parties, and
        // Credit B2C shows the rest.
        if(Utils.getB2BB2CEnable(SalesEntry.this)) {
            if (selectedMode.equals("Cash")) {
                // Each query has four placeholders, two per side of the UNION. NewPartyMaster adds
                // only names, trimmed, that are not already in PartyMaster.
                Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
            } else {

                if (selectedVchType.equals("B2B")) {
                    Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and TaxType='Regular' and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and TaxType='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                } else {
                    Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and NOT TaxType='Regular' and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and NOT TaxType ='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                }
            }
        }else{
            Query = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where CompanyId=" + g.getCompany() + " and (Party like ? or Mob like ?)   UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();

        }
        // With LG set to 1, the list is limited to parties whose parent matches the current
        // weekday value.
        if(g.getApplicationFeatures().LG==1)
        {
            String condi="'"+ Utils.getweekDay(Gloabal.mContext)+"'",qry;
            if(Utils.getB2BB2CEnable(SalesEntry.this)) {
                if (selectedMode.equals("Cash")) {
                    qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and parent in ("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                } else {
                    if (selectedVchType.equals("B2B")) {
                        qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in(" + condi + ") and TaxType='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and TaxType='Regular' and parent in (" + condi + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                    } else {
                        qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in(" + condi + ") and NOT TaxType='Regular' and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and NOT TaxType='Regular' and parent in (" + condi + ") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();
                    }
                }
            }else{
                qry = "Select CustID _id,Party, Address,Mob,OutStand From PartyMaster where parent in("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany() + "  UNION Select CustID _id,Party, Address,Mob,OutStand From NewPartyMaster  where trim(Party) not in (select trim(Party) from PartyMaster where CompanyId=" + g.getCompany() + ") and parent in ("+condi+") and (Party like ? or Mob like ?) and CompanyId=" + g.getCompany();

            }
            final String finalQuery=qry;
            Dialog PBox = new Dialog(this);
            PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            // Resizing lets the keyboard shrink the dialog so the list stays visible while
            // searching.
            PBox.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            PBox.setContentView(R.layout.activity_list_of_party);
            PBox.setCancelable(true);
            final ListView partyList = (ListView) PBox.findViewById(R.id.listView2);

            // "%%" matches every row, so the dialog opens with the full list.
            Cursor CItm = Gloabal.mDatabase.rawQuery(qry, new String[] {"%%","%%","%%","%%"});


            p = new PartyAdapter(this, CItm, 0);
            partyList.setAdapter(p);
            txtSearch = (EditText) PBox.findViewById(R.id.editText14);

            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Each keystroke rebinds all four placeholders with the text wrapped in %, so
                    // it matches both party name and mobile.
                    String searchString="%"+txtSearch.getText().toString().replace("'","''")+"%";
                    Cursor cursor=Gloabal.mDatabase.rawQuery(finalQuery, new String[]{searchString,searchString,searchString,searchString});
                    // changeCursor closes the previous cursor.
                    p.changeCursor(cursor);

                }


            });
            partyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int pos,
                                        long arg2) {

                    String  comp_ID;
                    // The party id comes from the textView24 field of the row and the name from
                    // txtName.
                    TextView comp_Id = (TextView) v.findViewById(R.id.textView24);


                    TextView p_N_Name = (TextView) v.findViewById(R.id.txtName);
                    comp_ID=comp_Id.getText().toString();

                    partyName=p_N_Name.getText().toString();
                    PartyID=comp_ID;
                    Log.e("loga", "onItemClick: "+comp_ID );

                    // The cart and selections are cleared because taxes depend on the party. The
                    // totals are recomputed on the now-empty list after party details are set.
                    myList.clear();
                    selectedItemList.clear();

                    SetPartyDetails(comp_ID,p_N_Name.getText().toString());
                    listView.setAdapter(new SalesInventoryAdaptor(context,myList));


                    UpdateTotal(myList);

                    PBox.dismiss();

                }
            });
            PBox.show();


        }
        else {
            Dialog PBox = new Dialog(this);
            PBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PBox.getWindow().setBackgroundDrawableResource(android.R.color.holo_blue_bright);
            PBox.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            PBox.setContentView(R.layout.activity_list_of_party);
            PBox.setCancelable(true);
            final ListView partyList = (ListView) PBox.findViewById(R.id.listView2);

            // Same dialog as the weekday branch, but it uses the unfiltered Query.
            Cursor CItm = Gloabal.mDatabase.rawQuery(Query, new String[] {"%%","%%","%%","%%"});


            p = new PartyAdapter(this, CItm, 0);
            partyList.setAdapter(p);
            final String finalQuery1 = Query;
            txtSearch = (EditText) PBox.findViewById(R.id.editText14);

            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String search="%"+txtSearch.getText().toString().replace("'","''")+"%";
                    Cursor cursor=Gloabal.mDatabase.rawQuery(finalQuery1,new String [] {search,search,search,search});
                    p.changeCursor(cursor);

                }


            });
            partyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View v, int pos,
                                        long arg2) {

                    String  comp_ID;

                    TextView comp_Id = (TextView) v.findViewById(R.id.textView24);


                    TextView p_N_Name = (TextView) v.findViewById(R.id.txtName);
                    comp_ID=comp_Id.getText().toString();
                    partyName=p_N_Name.getText().toString();
                    PartyID=comp_ID;
                    Log.e("loga", "onItemClick: "+comp_ID );

                    myList.clear();
                    selectedItemList.clear();

                    SetPartyDetails(comp_ID,p_N_Name.getText().toString());
                    listView.setAdapter(new SalesInventoryAdaptor(context,myList));
                    UpdateTotal(myList);

                    PBox.dismiss();

                }
            });
            PBox.show();
        }

    }


}
