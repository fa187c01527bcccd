/*
 * User administration menu with two buttons: one opens AddNewUser and the other opens UserList. It
 * reads the shared database handle and the server base address when it is created, and its button
 * handlers only start those screens.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;

public class AdminUserMenu extends BaseActivity {

    Button addUserButton, userListButton;
    SQLiteDatabase mDatabase;
    String AppURL="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_user_menu);
        mDatabase = Gloabal.mDatabase;
        Gloabal g= (Gloabal) getApplicationContext();
        AppURL=  g.getAppUrl();
        // Both IDs must exist in activity_admin_user_menu; otherwise findViewById returns null and
        // setting the listener throws.
        addUserButton = (Button) this.findViewById(R.id.AddUser);
        userListButton = (Button) this.findViewById(R.id.UserList);
        addUserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminUserMenu.this, AddNewUser.class);
                startActivity(intent);
            }
        });
        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminUserMenu.this, UserList.class);
                startActivity(intent);
            }
        });
    }
}
