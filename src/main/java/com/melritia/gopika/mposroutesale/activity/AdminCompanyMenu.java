/*
 * Company administration menu with two buttons: one opens CompanyCreation and the other opens
 * CompanyList. It reads the shared database handle and the server base address when it is created,
 * but its buttons only start those screens.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

public class AdminCompanyMenu extends BaseActivity {

    Button addCompanyButton, companyListButton;
    SQLiteDatabase mDatabase;
    String AppURL="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_company_menu);
        // Both values come from the Gloabal application object, in the same way AdminAppMenu gets
        // them.
        mDatabase = Gloabal.mDatabase;
        Gloabal g= (Gloabal) getApplicationContext();
        AppURL=  g.getAppUrl();
        addCompanyButton = (Button) this.findViewById(R.id.AddCompany);
        companyListButton = (Button) this.findViewById(R.id.CompanyList);
        addCompanyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCompanyMenu.this, CompanyCreation.class);
                startActivity(intent);
            }
        });
        companyListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminCompanyMenu.this, CompanyList.class);
                startActivity(intent);
            }
        });

    }
}
