package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;

/**
 * User rows: the same id (column 0) and full name (column 1) binding as CompanyListAdaptor.
 */
public class UserListAdaptor extends CompanyListAdaptor {

    public UserListAdaptor(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
