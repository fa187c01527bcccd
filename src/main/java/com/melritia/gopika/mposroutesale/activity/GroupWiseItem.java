/*
 * Shows a browsable, searchable list of product categories and items from the local SQLite
 * database and returns the tapped item's ID to the calling screen. In "Group" mode the list shows
 * the subcategories and items under the group held in PrevGrp: tapping a category drills into it,
 * and Back climbs to its Parent. In "All" mode every matching item is listed flat.
 * FilterItemListView builds the adapter, while drill-in and Back only swap its cursor. The query
 * variant is chosen by the From extra ("Sales", "SalesOrder" or anything else), and whereClause
 * and kfcQuryStrign, set in onCreate, are spliced into every query.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.adapters.GroupAdapter;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.util.ArrayList;

public class GroupWiseItem extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    Gloabal appGlobal;
    /**
     * SOPrevGrp is the starting group passed in by the caller, kept so that switching to All mode
     * can reset PrevGrp to it; whereClause is either a single space or a stock-greater-than-zero
     * condition, appended after the group and name conditions.
     */
    String From,SOPrevGrp,priceList,whereClause;
    /**
     * Name of the group whose children are listed, used as a LIKE pattern; the default "%Primary"
     * matches any category name ending in Primary, which onBackPressed treats as the top level.
     */
    String PrevGrp = "%Primary";
    ListView listView;
    SearchView searchView;
    GroupAdapter groupAdapter;
    RadioButton rbAI, rbGW;
    /**
     * Row position returned to the caller and scrolled to on the next open; reset to 0 on
     * drill-in, on Back and when the list is too short or filtered.
     */
    int selecteditemposition = 0;
    private AlertDialog.Builder build;
    SQLiteDatabase mDatabase;
    /**
     * IDs already on the caller's document; a null list means no duplicate check is possible and
     * every tap returns directly.
     */
    ArrayList<Integer> selectedItems;
    String selectedMode;
    boolean isKFCApplicable;
    /**
     * SQL fragment added to m.IGST inside the IncRate expression: "+m.KFC" when the ISKFC extra is
     * true, otherwise "+0", so the tax percentage becomes IGST or IGST+KFC.
     */
    String kfcQuryStrign ="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_wise_item);
        mDatabase = Gloabal.mDatabase;
        SOPrevGrp = getIntent().getStringExtra("PrevGrp");
        From = getIntent().getStringExtra("From");
        priceList = getIntent().getStringExtra("PriceList");
        selectedItems = getIntent().getIntegerArrayListExtra("SelectedItems");
        selecteditemposition = getIntent().getIntExtra("SelectedItemPos", 0);
        isKFCApplicable = getIntent().getBooleanExtra("ISKFC",false);
        appGlobal = (Gloabal) getApplicationContext();
        // Set before the first FilterItemListView call, because every query concatenates it.
        kfcQuryStrign = isKFCApplicable? "+m.KFC" : "+0";
        rbGW = (RadioButton) findViewById(R.id.rbGW);
        rbAI = (RadioButton) findViewById(R.id.rbAI);
        // The mode is read from stored preferences here and written back only when an item is
        // picked, so a mode change without a pick is not remembered.
        selectedMode = Utils.getItemListFilter(GroupWiseItem.this);
        // An empty starting group falls back to the top-level pattern.
        if (SOPrevGrp.equals("")) {PrevGrp = "%Primary";} else { PrevGrp = SOPrevGrp;   }

        // setChecked runs before the listeners are attached at the end of onCreate, so it does not
        // trigger an extra reload through onCheckedChanged.
        if(selectedMode.equals("Group"))
        {
            rbGW.setChecked(true);
        } else {
            rbAI.setChecked(true);
        }
        whereClause = " ";
        // With negative stock disabled, only items with positive stock are listed; SalesOrder
        // qualifies the column as m.ItemClosingStock, while other sources filter on the computed
        // ClosingStock alias.
        if (!Utils.getNegStockEnable(this)) {
            if (From.equals("SalesOrder")) { whereClause = " and m.ItemClosingStock>0 ";} else { whereClause = " and ClosingStock>0 ";}
        }
        // Must run before the scroll below, because FilterItemListView is what assigns listView
        // via findViewById.
        FilterItemListView("");
        listView.smoothScrollByOffset(selecteditemposition);
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke rebuilds the list with a fresh query and a new adapter;
                // returning false lets the SearchView keep its default handling.
                FilterItemListView(query);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // The row's hidden isgrp text tells categories ("1") from items ("0"); txtgrpid
                // holds the _id column.
                final TextView txtisgrp = (TextView) view.findViewById(R.id.txtisgrp);
                final TextView id = (TextView) view.findViewById(R.id.txtgrpid);
                TextView txtname = (TextView) view.findViewById(R.id.txtgrp);
                Cursor crsCat;
                if (txtisgrp.getText().equals("1")) {
                    // The tapped category becomes the current group, so later searches and Back
                    // work relative to it.
                    PrevGrp = txtname.getText().toString();
                    selecteditemposition = 0;
                      if (From.equals("Sales")) {
                          // Sales rows: subcategories of the tapped group, union all its items.
                          // Stock is ItemMasterStock.Qty plus ItemMaster.ClosingStock, with nulls
                          // counted as 0. Rate comes from the left-joined price row for the price
                          // list with FromQty=0, so items without a price show 0. IncRate is rate
                          // plus rate times the tax percentage over 100, rounded to 2 places; for
                          // example, rate 100 with IGST 18 and no KFC gives 100*18/100+100 =
                          // 118.00.
                          crsCat = Gloabal.dbConnection.GetCursor(" Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode From CategoryM  Where Parent like '" + txtname.getText().toString().replace("'", "''") + "' and CompanyId=" + appGlobal.getCompany() + " union all " + "Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) as rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join ( Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0  COLLATE NOCASE ) ip on _id=ip.ItemID " + "where    Parent like '" + txtname.getText().toString().replace("'", "''") + "' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
                    } else if (From.equals("SalesOrder")) {
                          // SalesOrder rows use ItemClosingStock as the stock and leave out items
                          // whose ItemClosingStock is null.
                          crsCat = Gloabal.dbConnection.GetCursor(" Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM  " + "Where Parent like '" + txtname.getText().toString().replace("'", "''") + "' and CompanyId=" + appGlobal.getCompany() + " union all " + " Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE )" + " ip on _id=ip.ItemID" + " where not m.ItemClosingStock is null  and Parent like '" + txtname.getText().toString().replace("'", "''") + "' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
                    } else {
                          // Any other source uses ItemClosingStock for stock, without excluding
                          // nulls.
                          crsCat = Gloabal.dbConnection.GetCursor(" Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM  " + "Where Parent like '" + txtname.getText().toString().replace("'", "''") + "' and CompanyId=" + appGlobal.getCompany() + " union all " + " Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE )" + " ip on _id=ip.ItemID" + " where Parent like '" + txtname.getText().toString().replace("'", "''") + "' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
                    }
                    // Only the cursor is swapped; the search text is not applied to the drilled-in
                    // list until the user types again.
                    groupAdapter.changeCursor(crsCat);
                } else {
                    // When the user menu's Dup value is 0 and the tapped ID is already in
                    // selectedItems, the user must confirm before the item is returned; otherwise
                    // the item is returned at once.
                    if (appGlobal.getUserMenus().Dup == 0) {
                        // parseInt turns the row's ID text into an Integer so that contains
                        // compares by value against the caller's list.
                        if (selectedItems != null && selectedItems.contains(Integer.parseInt(id.getText().toString()))) {
                            build = new AlertDialog.Builder(GroupWiseItem.this);
                            build.setTitle("Alert");
                            build.setMessage("Item Already Found,Do you want to Add Again ?");
                            build.setIcon(R.drawable.mpos);
                            build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The position is captured inside the dialog callback, so a
                                    // cancelled dialog leaves selecteditemposition unchanged.
                                    selecteditemposition = position;
                                    Intent result = new Intent();
                                    result.putExtra("ID", id.getText().toString());
                                    result.putExtra("PrevGrp", PrevGrp);
                                    result.putExtra("SelectedItemPos", selecteditemposition);
                                    // The current list mode is saved so the next open of this
                                    // screen starts in the same mode.
                                    Utils.setItemListFilter(GroupWiseItem.this,selectedMode);
                                    // Result code 2 carries the item ID, the current group and the
                                    // row position, which lets the caller reopen the list at the
                                    // same group and place.
                                    setResult(2, result);
                                    finish();
                                    dialogInterface.cancel();
                                }
                            });
                            build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            });
                            build.create().show();
                        } else {
                            selecteditemposition = position;
                            Intent result = new Intent();
                            result.putExtra("ID", id.getText().toString());
                            result.putExtra("PrevGrp", PrevGrp);
                            result.putExtra("SelectedItemPos", selecteditemposition);
                            Utils.setItemListFilter(GroupWiseItem.this,selectedMode);
                            setResult(2, result);
                            finish();
                        }

                    } else {
                        selecteditemposition = position;
                        Intent result = new Intent();
                        result.putExtra("ID", id.getText().toString());
                        result.putExtra("PrevGrp", PrevGrp);
                        result.putExtra("SelectedItemPos", selecteditemposition);
                        Utils.setItemListFilter(GroupWiseItem.this,selectedMode);
                        setResult(2, result);
                        finish();
                    }
                }

            }
        });

        // Listeners are attached last, after the initial check state and list are in place.
        rbGW.setOnCheckedChangeListener(this);
        rbAI.setOnCheckedChangeListener(this);
    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal, e.g. O'Neil becomes O''Neil;
     * String.valueOf turns a null price list into the text "null".
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rebuilds the whole list for the current mode, source and search text, then replaces the
     * adapter; in Group mode the name filter applies to both categories and items.
     */
    private void FilterItemListView(String filter) {
        Cursor crsItem;
        if (selectedMode.equals("Group"))
        {
              if (From.equals("Sales")) {
                  // In a UNION the column names come from the first SELECT, so this Sales branch
                  // exposes the name as "item", while the SalesOrder and other branches expose it
                  // as "Name".
                  crsItem = Gloabal.dbConnection.GetCursor(" Select ID _id, Name as item, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM  " + "Where Parent like '" + PrevGrp.replace("'", "''") + "' and Name like '%" + filter.replace("'", "''") + "%' and CompanyId=" + appGlobal.getCompany() + " union all " + " Select m.ID _id, m.ItemName as 'item','0' as isgrp,m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE )" + " ip on _id=ip.ItemID" + " where Parent like '" + PrevGrp.replace("'", "''") + "' and m.ItemName like '%" + filter.replace("'", "''") + "%' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());

              } else if (From.equals("SalesOrder")) {
                  // Unlike the drill-in queries, these join the price subquery on m.ID and qualify
                  // Parent as m.Parent.
                  crsItem = Gloabal.dbConnection.GetCursor( "Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM   " + "Where Parent like '" + PrevGrp.replace("'", "''") + "' and Name like '%" + filter.replace("'", "''") + "%' and CompanyId=" + appGlobal.getCompany() + " union all " + "  Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m   " + "left Join ItemMasterStock as s On m.ID=s.ItemID   " + "left join   " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE ) " + " ip on m.ID=ip.ItemID where not m.ItemClosingStock is null " + whereClause + " and  m.Parent like '" + PrevGrp.replace("'", "''") + "' and m.ItemName like '%" + filter.replace("'", "''") + "%' and m.CompanyId=" + appGlobal.getCompany() + " ");
              } else {
                  crsItem = Gloabal.dbConnection.GetCursor( "Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM   " + "Where Parent like '" + PrevGrp.replace("'", "''") + "' and Name like '%" + filter.replace("'", "''") + "%' and CompanyId=" + appGlobal.getCompany() + " union all " + "  Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m   " + "left Join ItemMasterStock as s On m.ID=s.ItemID   " + "left join   " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE ) " + " ip on m.ID=ip.ItemID where m.Parent like '" + PrevGrp.replace("'", "''") + "' " + whereClause + " and m.ItemName like '%" + filter.replace("'", "''") + "%' and m.CompanyId=" + appGlobal.getCompany() + " ");
              }

        } else {
              if (From.equals("Sales")) {
                  // All mode lists only items, ignoring the category tree and PrevGrp, filtered by
                  // name substring.
                  crsItem = Gloabal.dbConnection.GetCursor(" Select m.ID _id, m.ItemName as 'item','0' as isgrp,m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE ) ip on _id=ip.ItemID " + "where m.ItemName like '%" + filter.replace("'", "''") + "%' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
              } else if (From.equals("SalesOrder")) {
                  crsItem = Gloabal.dbConnection.GetCursor("  Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m   " + "left Join ItemMasterStock as s On m.ID=s.ItemID   " + "left join   " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE ) " + " ip on m.ID=ip.ItemID where not m.ItemClosingStock is null " + whereClause + " and m.ItemName like '%" + filter.replace("'", "''") + "%' and m.CompanyId=" + appGlobal.getCompany() + " ");
              } else {
                  crsItem = Gloabal.dbConnection.GetCursor("  Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode From ItemMaster as m   " + "left Join ItemMasterStock as s On m.ID=s.ItemID   " + "left join   " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE ) " + " ip on m.ID=ip.ItemID where m.ItemName like '%" + filter.replace("'", "''") + "%' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany() + " ");
              }
        }
        // listView is looked up here rather than in onCreate, so this method must run before any
        // other use of listView.
        listView = (ListView)findViewById(R.id.lstgrp);
        // The inclusive-rate setting is read on every rebuild and passed to the adapter along with
        // the already-selected IDs.
        String inclusive = ((Gloabal)getApplicationContext()).getInclusiveRate();
        GroupAdapter oldAdapter = groupAdapter;
        groupAdapter = new GroupAdapter(GroupWiseItem.this, crsItem, 0, selectedItems,inclusive);
        listView.setAdapter(groupAdapter);
        // After the new adapter is attached, the previous adapter is given a null cursor so it
        // drops its reference to the old query result.
        if (oldAdapter != null) oldAdapter.changeCursor(null);
        // The scroll is restored only for an unfiltered list that is long enough; e.g. with 10
        // rows and a saved position of 12, the position resets to 0.
        if ((filter.trim().length() <= 0) && (crsItem.getCount() > selecteditemposition)) {
            // Posting defers the scroll until the ListView has laid out the new adapter's rows.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(selecteditemposition);
                }
            });
        } else {
            selecteditemposition = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving or climbing a level always forgets the saved row position.
        selecteditemposition = 0;
        // At the top-level group, or in All mode, Back closes the screen without returning a
        // result.
        if (PrevGrp.endsWith("Primary") || !selectedMode.equals("Group")) {
            super.onBackPressed();
        } else {
            // Finds the current group's parent by name; if no category row matches, the screen
            // closes instead of climbing.
            Cursor crsCati = Gloabal.dbConnection.GetCursor("Select Parent From CategoryM where Name like '" + PrevGrp.replace("'", "''") + "'");
            if (crsCati != null) {
                if (crsCati.getCount() > 0) {
                    crsCati.moveToFirst();
                    // The parent becomes the current group, and its children are loaded with the
                    // same three source-specific queries used for drill-in.
                    PrevGrp = crsCati.getString(0);
                    Cursor crsCat;
                    if (From.equals("Sales")) {
                          crsCat = Gloabal.dbConnection.GetCursor(" Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM  Where Parent like '" + PrevGrp.replace("'", "''") + "' and CompanyId=" + appGlobal.getCompany() + " union all " + "Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(s.Qty,0)+ifnull(m.ClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) as rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join ( Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE ) ip on _id=ip.ItemID " + "where Parent like '" + PrevGrp.replace("'", "''") + "' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
                    } else if (From.equals("SalesOrder")) {
                          crsCat = Gloabal.dbConnection.GetCursor(" Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM  " + "Where Parent like '" + PrevGrp.replace("'", "''") + "' and CompanyId=" + appGlobal.getCompany() + " union all " + " Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE )" + " ip on _id=ip.ItemID" + " where not m.ItemClosingStock is null and  Parent like '" + PrevGrp.replace("'", "''") + "' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
                    } else {
                          crsCat = Gloabal.dbConnection.GetCursor(" Select ID _id, Name, '1' as isgrp, '' as Unit, 0 as ClosingStock,0 as rate,0 as IncRate,'' as ItemCode  From CategoryM  " + "Where Parent like '" + PrevGrp.replace("'", "''") + "' and CompanyId=" + appGlobal.getCompany() + " union all " + " Select m.ID _id,m.ItemName,'0' as isgrp,m.Unit,ifnull(m.ItemClosingStock,0) as ClosingStock,ifnull(ip.Rate,0) rate,round((((ifnull(ip.Rate,0)*(m.IGST"+kfcQuryStrign+"))/100)+(ifnull(ip.Rate,0)))+0.00000000000009,2) as IncRate,ItemCode " + " From ItemMaster as m left Join ItemMasterStock as s On m.ID=s.ItemID " + " left join " + "(Select ItemID,Rate from ItemPrice where PriceList='" + sqlText(priceList) + "' and CompanyId=" + appGlobal.getCompany() + " and FromQty=0 and ToQty>=0 COLLATE NOCASE )" + " ip on _id=ip.ItemID" + " where Parent like '" + PrevGrp.replace("'", "''") + "' " + whereClause + " and m.CompanyId=" + appGlobal.getCompany());
                    }
                    // As with drill-in, only the cursor changes and the search text is not
                    // reapplied.
                    groupAdapter.changeCursor(crsCat);
                } else {
                    super.onBackPressed();
                }
                // The lookup cursor is closed on both branches, after its Parent value has been
                // copied out.
                crsCati.close();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both radio buttons report here; unchecking fires too, so only the button that became
        // checked triggers a reload.
        switch(buttonView.getId()){
            case R.id.rbGW:
                if (isChecked)
                {
                    // Switching back to Group keeps whatever PrevGrp was last browsed to.
                    selectedMode = "Group";
                    FilterItemListView("");
                 }
                break;
            case R.id.rbAI:
                if (isChecked)
                {
                    selectedMode = "All";
                    // Switching to All resets the group to the starting one, so a later switch
                    // back to Group starts from there rather than the last visited group.
                    if (SOPrevGrp.equals("")) {PrevGrp = "%Primary";} else { PrevGrp = SOPrevGrp;  }
                    FilterItemListView("");
                   }
                break;
        }
    }
}
