/*
 * Builds a paginated A4 order-summary PDF from either a database cursor or a list of report rows
 * and writes it to a shared documents folder, all from the constructor. The constructor sizes the
 * page count from the row count, then createPdf opens the output file and calls drawPage once per
 * page in order. Each drawPage call lets createPageHeaders draw the title, godown/date box and
 * column headings before the item rows. Fields carry state between calls: LastItem marks where the
 * next page resumes, titleBaseLine tracks the current y position, and totalAmount accumulates
 * drawn amounts for the final grand total.
 */
package com.melritia.gopika.mposroutesale.newreports;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.helper.Utils;
import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CreatePDFOrderSummary {

    private String f_Name;
    /**
     * After a page breaks, holds the index of the first row that did not fit, which is where the
     * next page resumes.
     */
    int LastItem=0;
    int LastLed=0;
    public int totalpages = 4;
    /**
     * Running sum of drawn amounts; it is never reset within the class, so the grand total
     * includes every row drawn on earlier pages.
     */
    float totalAmount=0;

    String ID;
    String date,godown;
    Gloabal g ;
    Cursor cur;
    SQLiteDatabase mDatabase;
    private Context mContext;
    Canvas canvas;
    int dataMode;
    private int pageWidth;
    private int pageHeight;
    ArrayList<SalesOrderItemReportData>data;
    private HashMap<String, String> stateCode;
    public PdfDocument myPdfDocument;
    Paint paint;
    int titleBaseLine,leftMargin;
    int rectfr,rectto;
    /**
     * X positions of the serial, item name, quantity and amount columns; headings and rows share
     * them (serial text at 41, name at 100), so changing one moves both.
     */
    private int MARGIN_SLN=40,MARGIN_ITEM_NAME=90,MARGIN_QTY=375,MARGIN_AMOUNT=440;
    /**
     * A dataMode of 0 reads rows from cur and any other value reads them from data, and the source
     * not chosen is never read. Because createPdf runs at the end of the constructor, the file is
     * written as soon as the object is built.
     */
    public CreatePDFOrderSummary(Context mContext,int dataMode, String godown, String date, Cursor cur, ArrayList<SalesOrderItemReportData> data,String f_Name) {
        this.mContext = mContext;
        this.dataMode = dataMode;
        this.godown = godown;
        this.cur = cur;
        this.date = date;
        this.data=data;
        this.f_Name=f_Name;
        int datalen;
        if(dataMode ==0)
        {
            datalen = cur.getCount();
        }
        else
        {
            datalen=data.size();
        }
        // 20 units per row, 700 units of rows per page
        totalpages = (int) Math.ceil((double)(datalen*20)/700);
        createPdf();
    }

    public void createPdf() {
        myPdfDocument = new PdfDocument();
        pageHeight = 842;   // A4 page height in points
        pageWidth = 595;    // A4 page width in points
        try {
            File PDFfile = null;
            // From Android 11 the public Documents directory is requested through the platform
            // API; earlier versions build the same path under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// Android 11
                PDFfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareOrderSummary/");
            } else {
                PDFfile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareOrderSummary/");
            }

            if (!PDFfile.exists()) {
                PDFfile.mkdirs();
            }
            // The directory is checked and created again after this call, so the output file can
            // still be opened if the call removed the folder itself.
            Utils.deleteFiles(PDFfile);
            if (!PDFfile.exists()) {
                PDFfile.mkdirs();
            }
            File myFile = new File(PDFfile, f_Name);
            FileOutputStream fOut = new FileOutputStream(myFile);
            // Each page must be started, drawn and finished before the next one and before
            // writeTo; the inner finally closes the stream even if drawing fails.
            try {
            // One PDF page per chunk of rows
            for (int i = 0; i < totalpages; i++) {
                PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
                drawPage(myPage, i);
                myPdfDocument.finishPage(myPage);
            }
            myPdfDocument.writeTo(fOut);
            } finally {
                fOut.close();
            }
        } catch (Exception e) {
            // Any failure is only logged; the constructor still returns normally and the document
            // is closed in the outer finally.
            Log.e("PDFCreator", "DocumentException:" + e);
        } finally {
            myPdfDocument.close();
        }
    }

    /**
     * Draws one page: headers first, then rows from index 0 on page one or from LastItem on later
     * pages, then the grand total on the final page. pg arrives zero-based and is made one-based
     * below. Calls must come in page order, since each one picks up LastItem and totalAmount from
     * the previous call.
     */
    private void drawPage(PdfDocument.Page myPage, int pg) {
        canvas = myPage.getCanvas();
        paint = new Paint();
        BitmapFactory.decodeResource(Resources.getSystem(), R.drawable.mpos);
        pg=pg+1;
        int Padding=40;
        createPageHeaders();
        leftMargin = Padding;
        leftMargin = Padding;
        if(pg == 1){
            // Rows start below the header underline, which createPageHeaders leaves at y 94 (32 +
            // 12 + 40 + 10); each row adds 20 before drawing, so the first row sits at 114.
            titleBaseLine =  94;
            if(dataMode == 0) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();

                    for (int i = 0; i < cur.getCount(); i++) {
                        titleBaseLine = titleBaseLine + 20 + 0;
                        LastItem = i;
                        // usedHeight grows by 20 per row and passes 700 on the 36th row, so 35 rows
                        // are drawn; LastItem is then the index of the first undrawn row.
                        int usedHeight = titleBaseLine - 94 ;
                        if(usedHeight > 700){
                            break;
                        }
                        paint.setTextAlign(Paint.Align.LEFT);
                        // Serial numbers are one-based row indexes, so numbering continues across
                        // pages; page two starts at 36.
                        int a = i + 1;
                        // Cursor rows supply the name in column 1, the quantity in column 3 and
                        // the amount in column 5.
                        String name = cur.getString(1);
                        canvas.drawText(a + "", MARGIN_SLN + 1, titleBaseLine, paint);
                        canvas.drawText(name, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        float orderQty = cur.getFloat(3);
                        canvas.drawText(String.format("%.2f", orderQty), MARGIN_QTY, titleBaseLine, paint);
                        float itemAmt = cur.getFloat(5);
                        canvas.drawText(String.format("%.2f", itemAmt), MARGIN_AMOUNT, titleBaseLine, paint);
                        totalAmount = totalAmount + itemAmt;

                        cur.moveToNext();
                    }
                }
            }
            else{
                // List rows use the same 35-row limit and layout as cursor rows, reading ItemName,
                // qty and Total from each element.
                if(data.size()>0)
                {
                    for (int i = 0; i < data.size(); i++) {
                        titleBaseLine = titleBaseLine + 20 + 0;
                        LastItem = i;
                        int usedHeight = titleBaseLine - 94 ;
                        if(usedHeight > 700){
                            break;
                        }
                        paint.setTextAlign(Paint.Align.LEFT);
                        String name = data.get(i).ItemName;
                        canvas.drawText((i + 1) + "", MARGIN_SLN + 1, titleBaseLine, paint);
                        canvas.drawText(name, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        double orderQty = data.get(i).qty;
                        canvas.drawText(String.format("%.2f", orderQty), MARGIN_QTY, titleBaseLine, paint);
                        double itemAmt = data.get(i).Total;
                        canvas.drawText(String.format("%.2f", itemAmt), MARGIN_AMOUNT, titleBaseLine, paint);
                        totalAmount = (float) (totalAmount + itemAmt);
                    }
                }
            }

            // Grand totals are drawn at y 798 (pageHeight - 44), or lower when the rows reach
            // that far.
            titleBaseLine=titleBaseLine+12;

            if(totalpages == 1){
                paint.setFakeBoldText(true);
                canvas.drawText( "Grand Total ",  MARGIN_QTY, Math.max(pageHeight-44, titleBaseLine), paint);
                canvas.drawText(String.format("%.2f" ,totalAmount),MARGIN_AMOUNT, Math.max(pageHeight-44, titleBaseLine), paint );
                paint.setFakeBoldText(false);
            }

        }else{
            // Later pages restart at the same y 94 origin, because the header is redrawn on every
            // page.
            titleBaseLine = 94;
            if(dataMode == 0) {
                if (cur.getCount() > 0) {
                    // LastItem is the first row not yet drawn
                    if (cur.getCount() > LastItem) {
                        // The cursor is rewound and stepped forward LastItem times so it points at
                        // the first undrawn row; on page two, for example, it advances 35 rows.
                        cur.moveToFirst();
                        for (int i = 0; i < cur.getCount(); i++) {
                            if (i < LastItem) {
                                cur.moveToNext();
                            } else {
                                titleBaseLine = titleBaseLine + 20 + 0;
                                // As on page one, LastItem is set before the height check, so the
                                // row that breaks stays undrawn and becomes the next page's first
                                // row.
                                LastItem = i;
                                int usedHeight = titleBaseLine - 94 ;
                                if(usedHeight > 700){
                                    break;
                                }
                                paint.setTextAlign(Paint.Align.LEFT);
                                String name = cur.getString(1);
                                int a = i + 1;
                                canvas.drawText(a + "", MARGIN_SLN + 1, titleBaseLine, paint);
                                canvas.drawText(name, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                                paint.setTextAlign(Paint.Align.LEFT);
                                float orderQty = cur.getFloat(3);
                                canvas.drawText(String.format("%.2f", orderQty), MARGIN_QTY, titleBaseLine, paint);
                                float itemAmt = cur.getFloat(5);
                                canvas.drawText(String.format("%.2f", itemAmt), MARGIN_AMOUNT, titleBaseLine, paint);
                                totalAmount = totalAmount + itemAmt;
                                cur.moveToNext();

                            }
                        }
                    }
                }
            }
            else{
                if(data.size() > 0){
                    // LastItem is the first row not yet drawn
                    if (data.size() > LastItem) {
                        // Indexes below LastItem were drawn on earlier pages and are skipped
                        // without drawing.
                        for (int i = 0; i < data.size(); i++) {
                            if(i >= LastItem){
                                titleBaseLine = titleBaseLine + 20 + 0;
                                LastItem = i;
                                int usedHeight = titleBaseLine - 94 ;
                                if(usedHeight > 700){
                                    break;
                                }
                                paint.setTextAlign(Paint.Align.LEFT);
                                String name = data.get(i).ItemName;
                                int a = i + 1;
                                canvas.drawText(a + "", MARGIN_SLN + 1, titleBaseLine, paint);
                                canvas.drawText(name, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                                paint.setTextAlign(Paint.Align.LEFT);
                                double orderQty = data.get(i).qty;
                                canvas.drawText(String.format("%.2f", orderQty), MARGIN_QTY, titleBaseLine, paint);
                                double itemAmt = data.get(i).Total;
                                canvas.drawText(String.format("%.2f", itemAmt), MARGIN_AMOUNT, titleBaseLine, paint);
                                totalAmount = (float) (totalAmount + itemAmt);

                            }
                        }
                    }
                }
            }
            titleBaseLine=titleBaseLine+12;
        }
        // pg runs from 1 to totalpages, so this holds only on the last page. With 10 rows on that
        // page the rows end at y 294, plus 12 gives 306, and the total is drawn at max(798, 306) =
        // 798, just inside the frame bottom at 800.
        if (pg % totalpages == 0) {
            paint.setFakeBoldText(true);
            canvas.drawText( "Grand Total ",  MARGIN_QTY, Math.max(pageHeight-44, titleBaseLine), paint);
            canvas.drawText(String.format("%.2f" ,totalAmount),MARGIN_AMOUNT, Math.max(pageHeight-44, titleBaseLine), paint );
            paint.setFakeBoldText(false);
        }
        if (pg % 2 == 0)
            paint.setColor(Color.RED);
        else
            paint.setColor(Color.GREEN);
        myPage.getInfo();
    }

    /**
     * Resets titleBaseLine and draws the fixed frame, title, godown/date cells and headings; it
     * finishes with titleBaseLine at 94, the same origin drawPage uses for rows.
     */
    private void createPageHeaders() {
        int padding=40;
        titleBaseLine = 32;
        // 257 is both the centre x of the title and the x of the vertical line dividing the Godown
        // and Order Date cells.
        leftMargin = 257;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);

        canvas.drawText("Order Summary",leftMargin,titleBaseLine,paint );
        titleBaseLine=titleBaseLine + 12;
        rectfr=titleBaseLine;
        // The frame runs from y 44 to 800 and from x 40 to 515, enclosing the header and all rows.
        rectto=titleBaseLine+756;
        System.out.print("### Bottom :"+rectto);


        //Box around the page content
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(padding, rectfr, 515, rectto, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(padding,titleBaseLine+28,515,titleBaseLine+28,paint);
        canvas .drawLine(leftMargin,this.titleBaseLine,leftMargin,this.titleBaseLine+28,paint);
        paint.setTextSize(8);
        canvas.drawText("Godown",padding,titleBaseLine+12, paint);
        paint.setTextSize(9);
        // setFlags replaces every paint flag rather than adding one, so the later setFlags(0)
        // clears bold and any other flags together.
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(godown,padding, titleBaseLine+24,paint );
        paint.setFlags(0);
        paint.setTextSize(8);
        canvas.drawText("Order Date",263, titleBaseLine+12, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(9);
        canvas.drawText(date, 263, titleBaseLine+24,paint );
        paint.setFlags(0);
        titleBaseLine=titleBaseLine+40;

        // Column headings
        leftMargin = padding;
        if(dataMode == 0)
        {
            canvas.drawText("Sln " , MARGIN_SLN +1, titleBaseLine, paint);
            canvas.drawText("Item Name " ,MARGIN_ITEM_NAME+10 , titleBaseLine, paint);
            canvas.drawText("Quantity" ,MARGIN_QTY , titleBaseLine,  paint);
            canvas.drawText("Amount",MARGIN_AMOUNT , titleBaseLine,  paint);
        }
        else{
            canvas.drawText("Sln " , MARGIN_SLN +1, titleBaseLine, paint);
            canvas.drawText("Item Name " , MARGIN_ITEM_NAME+10, titleBaseLine, paint);
            canvas.drawText("Quantity" ,MARGIN_QTY , titleBaseLine,  paint);
            canvas.drawText("Amount",MARGIN_AMOUNT , titleBaseLine,  paint);
        }
        // The underline at y 94 (84 + 10) separates the headings from the first row.
        titleBaseLine=titleBaseLine+10;
        canvas.drawLine(this.leftMargin,titleBaseLine,515,titleBaseLine,paint);
        System.out.print("#### Header TitileLine :"+ titleBaseLine);
    }
}
