/*
 * Binds outstanding-balance rows from a cursor into list_of_outstanding_layout, showing column 1
 * as the name and the text of column 2 as the amount.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;

public class Outstanding extends CursorAdapter {
	public Outstanding(Context context, Cursor cursor, int flags) {
		// The flags argument is ignored and 0 is passed, so the adapter registers no content
		// observer and never requeries on its own.
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.list_of_outstanding_layout, parent, false);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		TextView txtName = (TextView) view.findViewById(R.id.textView60);
		TextView txtAmount = (TextView) view.findViewById(R.id.textView62);
		// The amount is shown as the cursor's raw text, with no number formatting.
		String amount=cursor.getString(2);
		
		txtName.setText(cursor.getString(1));
		

		
		txtAmount.setText(amount);
		
		
	}
}
