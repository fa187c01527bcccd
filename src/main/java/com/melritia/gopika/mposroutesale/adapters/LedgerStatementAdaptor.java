/*
 * Builds ledger statement rows from a cursor whose columns 1 to 6 hold date, particulars, type,
 * number, debit and credit. The date is parsed as yyyy-MM-dd and shown day first as dd-MM-yyyy. If
 * parsing fails, the raw text is shown instead, and an empty string is shown when the date is
 * null. Debit and credit arrive as text, are parsed to numbers and are shown with two decimals in
 * US number format. Each bind looks up all six text views again, because no holder is cached.
 */
package com.melritia.gopika.mposroutesale.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melritia.gopika.mposroutesale.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LedgerStatementAdaptor extends CursorAdapter {

    public LedgerStatementAdaptor(Context context, Cursor c, int flags) {
        super(context, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.ledger_statement_layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
        TextView txtParticulars = (TextView) view.findViewById(R.id.txtParticulars);
        TextView txtType = (TextView) view.findViewById(R.id.txtType);
        TextView txtNo = (TextView) view.findViewById(R.id.txtNo);
        TextView txtDebit = (TextView) view.findViewById(R.id.txtDebit);
        TextView txtCredit = (TextView) view.findViewById(R.id.txtCredit);
        // Extract properties from cursor
        String strDate = cursor.getString(1);
        String strParticulars = cursor.getString(2);
        String strType = cursor.getString(3);
        String strNo = cursor.getString(4);
        String strDebit = cursor.getString(5);
        String strCredit = cursor.getString(6);
        // Populate fields with extracted properties
        Log.e("part",strParticulars);
        Log.e("date",String.valueOf(strDate));
        // parse reads from the start of the text and ignores anything after a full date, so a
        // value with a time part still parses.
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        Date dateObj = null;
        try {
            // On failure dateObj stays null, which sends the code below to the raw-text branch.
            dateObj = curFormater.parse(strDate);
            Log.e("testDate", dateObj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        // A parsed date is reformatted day, month, year. Unparseable text is shown unchanged, and
        // null becomes an empty string.
        CharSequence lastFormat = dateObj != null ? DateFormat.format("dd-MM-yyyy", dateObj.getTime())
                : (strDate != null ? strDate : "");
        Log.e("LastFormat",lastFormat.toString());
        txtDate.setText(lastFormat.toString());
        txtParticulars.setText(strParticulars);
        txtType.setText(strType);
        txtNo.setText(strNo);
        // Locale.US always gives a dot separator: a stored "5" shows as "5.00". Text that is not
        // numeric makes parseDouble throw NumberFormatException.
        txtDebit.setText(String.format(Locale.US, "%.2f", Double.parseDouble(strDebit)));
        txtCredit.setText(String.format(Locale.US, "%.2f", Double.parseDouble(strCredit)));
    }
}
