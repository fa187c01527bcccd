/*
 * Home menu for a salesman. onCreate wires each menu button to the screen it opens and starts the
 * runtime permission requests, which continue in onRequestPermissionsResult. onResume then calls
 * setHomeScreen, which hides buttons using the app feature flags and the user's menu settings,
 * both read from the Gloabal application object. Logging out clears the saved login from the
 * shared database. Leaving by back first backs up the database through DBExportImport and then
 * finishes the activity.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melritia.gopika.mposroutesale.DBExportImport;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.activity.companyswitch.CompanySwitchingActivity;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.datatypes.UserMenuSettings;
import com.melritia.gopika.mposroutesale.helper.Utils;

public class SalesmanHome extends AppCompatActivity {
    Button SOButton,PayButton,RecButton,SalesButton,Logout,Syn,Reports,CustomList;
    Button Purchase,PurchaseRet,SalesRet,Common, DailySales,DailyReceipts,StockTransfer,Settings,btnCreateParty,SwitchWeek,btnSwitchCompany;

    /**
     * Shared static handle copied from Gloabal in onCreate. The logout handler uses it to clear
     * UserLogin, so it must be non-null by the time Yes is pressed.
     */
    SQLiteDatabase mDatabase;
    /**
     * A new builder is made on each logout click, so every dialog starts with its own title,
     * message and buttons.
     */
    private AlertDialog.Builder build;
    String AppURL = "";
    String Code="";
    String Result = "";
    String[][] Party;

    private Gloabal appGlobal;
    /**
     * Created once in onCreate and shared by both rationale dialogs in permissionChecking. Each
     * branch sets its own title, message and buttons before calling create().
     */
    private AlertDialog.Builder alertDialogBuilder;

    /**
     * The framework calls onResume after onCreate returns, so appGlobal and every button are
     * already set when setHomeScreen runs here. It runs again each time the user comes back from a
     * screen opened from this menu.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setHomeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesman_home);

        // Must exist before permissionChecking runs, because that method may show a rationale
        // dialog straight away.
        alertDialogBuilder = new AlertDialog.Builder(this);
        permissionChecking();

        // setHomeScreen later reads the feature flags and user menus through this reference.
        appGlobal = ((Gloabal) getApplicationContext());

        AppURL = appGlobal.getAppUrl();

        mDatabase = Gloabal.mDatabase;
        // Every ID must exist in activity_salesman_home. Otherwise findViewById returns null and
        // the setOnClickListener calls below throw.
        SOButton = findViewById(R.id.SOButton);
        SalesButton = findViewById(R.id.SalesButton);
        RecButton = findViewById(R.id.RecButton);
        PayButton = findViewById(R.id.PayButton);
        Reports = findViewById(R.id.Reports);
        CustomList = findViewById(R.id.CustomerList);
        Syn = findViewById(R.id.Sync);
        Logout = findViewById(R.id.LogOut);
        Purchase = findViewById(R.id.PurchaseButton);
        Common = findViewById(R.id.CommonButton);
        SalesRet = findViewById(R.id.SalesRetButton);
        PurchaseRet=findViewById(R.id.PurchaseRetButton);
        DailySales=findViewById(R.id.DailySales);
        DailyReceipts=findViewById(R.id.DailyReceipts);
        StockTransfer=findViewById(R.id.StockTransfer);
        Settings=findViewById(R.id.Settings);
        btnCreateParty=findViewById(R.id.btnCreateParty);
        SwitchWeek=findViewById(R.id.SwitchWeek);
        btnSwitchCompany = findViewById(R.id.btnSwitchCompany);

        // Each listener below starts its menu activity on top of this one. This screen stays on
        // the back stack, so coming back triggers onResume and setHomeScreen again.
        SOButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, SalesOrderMenus.class);
                startActivity(Int);
            }
        });

        SalesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, SalesMenus.class);
                startActivity(Int);
            }
        });

        Purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, PurchaseMenus.class);
                startActivity(Int);
            }
        });

        SalesRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, SalesReturnMenu.class);
                startActivity(Int);
            }
        });

        PurchaseRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, PurchaseReturnMenu.class);
                startActivity(Int);
            }
        });

        RecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, ReceiptMenus.class);
                startActivity(Int);
            }
        });

        PayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, PaymentMenus.class);
                startActivity(Int);
            }
        });

        Common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, CommonVoucherEntryMenu.class);
                startActivity(Int);
            }
        });

        Reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, ReportMenus.class);
                startActivity(Int);
            }
        });

        CustomList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button adds an extra to its intent, with "CL" as both key and value.
                Intent Int = new Intent(SalesmanHome.this, ListOfParty.class).putExtra("CL","CL");
                startActivity(Int);
            }
        });

        DailySales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {Intent Int = new Intent(SalesmanHome.this, DateWiseTotalSales.class);
                startActivity(Int);
            }
        });
        DailyReceipts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {Intent Int = new Intent(SalesmanHome.this, DateWiseTotalReceipts.class);
                startActivity(Int);
            }
        });
        Syn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, SynchronizationMenu.class);
                startActivity(Int);
        }
        });

        StockTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, StockTransferMenu.class);
                startActivity(Int);
            }
        });

        Settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, SettingsMenu.class);
                startActivity(Int);
            }
        });
        btnCreateParty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, CreateNewParty.class);
                startActivity(Int);
            }
        });
        SwitchWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, WeekSwitchingActivity.class);
                startActivity(Int);
            }
        });
        btnSwitchCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Int = new Intent(SalesmanHome.this, CompanySwitchingActivity.class);
                startActivity(Int);
            }
        });
        // Logout asks for confirmation first. Only the Yes button touches the database.
        Logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build = new AlertDialog.Builder(SalesmanHome.this);
                build.setTitle("Log Out");
                build.setMessage("Do you want to Log Out ?");
                build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Creating the table when it is missing lets the delete below run even on
                        // a database where UserLogin was never created. Without it, execSQL would
                        // throw on the unknown table.
                        String newQry="Create Table if Not Exists UserLogin(CustID varchar,AppUser varchar,Status int)";
                        Gloabal.dbConnection.Execute(newQry);
                        // Removes every UserLogin row, so no saved login remains. finish then
                        // closes the screen without the database backup that the back paths make.
                        mDatabase.execSQL("delete from UserLogin");
                        dialog.cancel();
                        finish();
                    }

                });
                build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                build.create().show();
            }
        });

    }

    /**
     * A button is hidden when either its app feature flag or its user menu setting is 0. For
     * example, sales=1 with ums.S=0 hides SalesButton. This method only ever sets GONE, so a
     * button hidden once stays hidden for the life of this activity instance, even if the flags
     * later change. Buttons not tested here keep the visibility the layout gives them.
     */
    private void setHomeScreen() {
        // Hidden on every call, whatever the flags say.
        btnSwitchCompany.setVisibility(View.GONE);
        UserMenuSettings ums = appGlobal.getUserMenus();
        ApplicationPermissions applicationPermissions = appGlobal.getApplicationFeatures();

        // A VchType of 0 turns the B2B/B2C option off through Utils. Any other value leaves that
        // setting as it was rather than turning it on.
        if (applicationPermissions.VchType == 0) {
            Utils.setB2BB2CEnable(this, false);
        }

        if (applicationPermissions.salesOrder == 0 || ums.SO == 0) {
            SOButton.setVisibility(View.GONE);
        }

        if (applicationPermissions.sales == 0 || ums.S == 0) {
            SalesButton.setVisibility(View.GONE);
        }

        if (applicationPermissions.receipt == 0 || ums.R == 0) {
            RecButton.setVisibility(View.GONE);
        }

        if (applicationPermissions.payment == 0 || ums.P == 0) {
            PayButton.setVisibility(View.GONE);
        }

        if (applicationPermissions.salesReturn == 0 || ums.SR == 0) {
            SalesRet.setVisibility(View.GONE);
        }

        if (applicationPermissions.stockTransfer == 0 || ums.ST == 0) {
            StockTransfer.setVisibility(View.GONE);
        }

        // SwitchWeek depends only on the LG feature flag; no user menu setting is checked for it.
        if (applicationPermissions.LG == 0) {
            SwitchWeek.setVisibility(View.GONE);
        }
    }

    /**
     * Backs up the database and closes this screen instead of using the default back handling.
     * onKeyDown below does the same for the back key, so both back paths save a copy before
     * closing.
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed");
        DBExportImport.backupDatabse(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key event, so the default back handling in
        // super.onKeyDown does not also run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DBExportImport.backupDatabse(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each request code links a requestPermissions call to its case in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 100;
    private static final int PERMISSIONS_REQUEST_STORAGE = 101;

    /**
     * Asks for one permission group per call. Location comes first, and storage is only reached
     * once location is already granted. Below API 23 (M) nothing is requested, because permissions
     * there are granted at install time. When the system says a rationale should be shown, a
     * dialog explains the request, and the request is made only if the user taps Allow. Otherwise
     * the request is made directly.
     */
    private void permissionChecking() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    alertDialogBuilder.setTitle("Location Service");
                    alertDialogBuilder.setMessage("We need to access your device's location service in order to use bluetooth.")
                            .setCancelable(false)
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // This runs from the dialog button, so the activity is named
                                    // explicitly here instead of this, which would mean the
                                    // listener.
                                    ActivityCompat.requestPermissions(SalesmanHome.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Not allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
                }
            } else {
                // Storage is requested when either write or read access is missing. The rationale
                // check looks only at write access.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        alertDialogBuilder.setTitle("Access External Storage");
                        alertDialogBuilder.setMessage("We need to access your device's Access External Storage.")
                                .setCancelable(false)
                                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The Allow path asks for write access alone. The direct
                                        // path below asks for write and read together.
                                        ActivityCompat.requestPermissions(SalesmanHome.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE);
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("Not allow", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE);
                    }
                }

            }
        }
    }

    /**
     * Only grantResults[0] is checked. For location that is the single permission asked for; for
     * storage it is write access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_LOCATION:
            {
                // The check runs again when location is granted, or when it was denied but may still
                // be asked for. If location is now granted, the check moves on to the storage request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    permissionChecking();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                    permissionChecking();
                }
                // Returning here stops the location case from falling through into the storage
                // case.
                return;
            }
            case PERMISSIONS_REQUEST_STORAGE:
            {
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied. Storage is not asked for again here; the next onCreate starts the chain
                // again.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Storage Permission is Denied!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
