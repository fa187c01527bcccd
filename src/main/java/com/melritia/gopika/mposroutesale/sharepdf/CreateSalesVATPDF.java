/*
 * Renders a sales invoice from several database cursors into a multi-page A4 PDF and writes it to
 * a Documents/MPOS/ShareInvoice folder on external storage. The constructor estimates the page
 * count from row counts and item-name lengths, then calls createPdf, which opens that many pages
 * and passes each one to drawPage in order. drawPage draws the shared header through
 * createPageHeaders and then lists item rows from DataCur until the footer line is reached. It
 * carries the resume position from one page to the next in LastItem and lastPrintedItem. Subtotal,
 * ledger charges, grand total, the amount in words and the signature footer are drawn only after
 * the last item row. This happens on page 1 when the estimate is a single page, or otherwise on
 * the last estimated page.
 */
package com.melritia.gopika.mposroutesale.sharepdf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * An instance is single-use: all the work, including writing the file, happens inside the
 * constructor. The paint, canvas and page-position fields are overwritten for every page.
 */
public class CreateSalesVATPDF {

    /**
     * Name of the PDF file created inside the output folder.
     */
    private final String f_Name;
    Context context;
    SQLiteDatabase mDatabase;
    /**
     * Current page number, 1-based; set before createPageHeaders, which prints it.
     */
    int PageNo;
    /**
     * Replaced by the constructor's estimate before createPdf runs. The page loop, the "Page N of
     * M" label and the last-page test all read it.
     */
    public int totalpages = 4;
    /**
     * Columns read: TitCur 0-6 (seller name, two address lines, phone, mobile, GSTIN, email).
     * HeadCur 1-4, 7 and 8 (invoice number, date, buyer name, address, GSTIN, state). DataCur 2, 3
     * and 5-9, LedCur 2 and 3, and DataSubTotalCur 0.
     */
    Cursor TitCur, HeadCur, DataCur, LedCur, FootCur, DataSubTotalCur;
    /**
     * LastItem is the DataCur index where the next page resumes; lastPrintedItem is the last index
     * actually drawn. They differ only when a page stopped before drawing LastItem.
     */
    int titleBaseLine, LastItem = 0, LastLed = 0,lastPrintedItem;
    /**
     * Top and bottom y of the page border, set by createPageHeaders (44 and 800) and read by
     * createpageFooter.
     */
    int rectfr, rectto;
    int leftMargin;
    Gloabal g;
    String ID;
    int hsnCount,balanceItemCount;

    Typeface typeface;
    private Context mContext;
    Paint paint;
    Canvas canvas;
    public PdfDocument myPdfDocument;
    private int pageHeight;
    private int pageWidth;
    /**
     * Running grand total: the subtotal plus each non-zero ledger amount.
     */
    double amt = 0;

    /**
     * Left x of each item-table column in points. drawDataColumn puts a divider at each one, and
     * values are right-aligned 2 points left of the next column's margin.
     */
    private int MARGIN_SL = 40;
    private int MARGIN_ITEM_NAME = 60;
    private int MARGIN_HSN = 264;
    private int MARGIN_QTY = 312;
    private int MARGIN_RATE = 360;
    private int MARGIN_PER = 410;
    private int MARGIN_DESC = 435;
    private int MARGIN_AMOUNT = 465;

    private int MARGIN_TOP_STARTFIELD = 800;
    private int MARGIN_TOP_ENDFIELD = 800;
    /**
     * 8 points below the rule at y 151 that closes the column-title row drawn by
     * createPageHeaders.
     */
    private int MARGIN_TOP_ITEM_START = 159;
    /**
     * Equals rectto - 65 (800 - 65), where createpageFooter begins. Item rows are not started
     * below it.
     */
    private int MARGIN_TOP_FOOTER_START = 735;
    private HashMap<String, String> stateCode;

    public CreateSalesVATPDF(Context context, Cursor tit, Cursor head, Cursor data, Cursor led, Cursor foot, Cursor datasub, String f_Name) {

        this.context = context;
        this.TitCur = tit;
        this.HeadCur = head;
        this.DataCur = data;
        this.LedCur = led;
        this.FootCur = foot;
        this.DataSubTotalCur = datasub;
        this.amt = 0;
        this.PageNo = 0;
        this.lastPrintedItem=0;
        this.f_Name = f_Name;
        setStateCode();

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        int totalitemlines = 0;
        // Counts extra wrapped lines for names longer than 36 characters. length / 36 is integer
        // division, so an 80-character name adds 2 lines and a 40-character one adds 1; Math.ceil
        // on an int changes nothing.
        if (DataCur.getCount() > 0) {
            DataCur.moveToFirst();

            int lenght;
            for (int i = 0; i < DataCur.getCount(); i++) {
                if (DataCur.getString(2).length() > 36) {
                    lenght = DataCur.getString(2).length() / 36;
                    totalitemlines += Math.ceil(lenght);
                }
                DataCur.moveToNext();
            }
        }
        // Estimated height: 20 points per item, 10 per ledger row, 15 per extra name line, plus 65
        // fixed, split into 560-point pages. For example, 30 items, 4 ledger rows and no long
        // names give 600 + 40 + 65 = 705, and ceil(705 / 560) = 2 pages.
        int countheight = DataCur.getCount() * 20 + LedCur.getCount() * 10 + totalitemlines * 15  + 65;
        System.out.println("#### Toatal Count :" + countheight);
        totalpages = (int) Math.ceil(Double.valueOf(countheight) / 560);
        System.out.println("#### Toatal Pages :" + totalpages);

        // Called last because drawing needs totalpages, typeface and stateCode to be set.
        createPdf();

    }


    public void createPdf() {
        myPdfDocument = new PdfDocument();
        // 595 x 842 points is A4 at 72 points per inch.
        pageHeight = 842;
        pageWidth = 595;


        try {
            final File path;

            // From Android 11 (API R) the public Documents directory is asked for directly. Older
            // versions build the same relative path under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareInvoice/");
            } else {
                File ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory();

                String targetPath = ExternalStorageDirectoryPath.getAbsoluteFile() + File.separator + Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareInvoice/";

                path = new File(targetPath);
            }
            if (!path.exists()) {
                path.mkdirs();
            }
            // Utils.deleteFiles is handed the whole output folder before the new file is written.
            // The folder is then created again if it no longer exists, so FileOutputStream has a
            // parent directory.
            Utils.deleteFiles(path);
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, f_Name);
            // try-with-resources closes the stream after writeTo and before the finally block
            // closes the document.
            try (OutputStream out = new FileOutputStream(file)) {


            // PageInfo numbers start at 0, and drawPage turns them into 1-based numbers. Exactly
            // totalpages pages are produced, whatever drawPage finds room for.
            for (int i = 0; i < totalpages; i++) {

                PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
                drawPage(myPage, i);
                myPdfDocument.finishPage(myPage);
            }

            myPdfDocument.writeTo(out);
            }

        } catch (Exception e) {
            // Any failure, including an exception thrown while drawing a page, is only logged. In
            // that case writeTo is not reached unless writeTo itself was the call that failed.
            Log.e("PDFCreator", "DocumentException:" + e);
        } finally {
            myPdfDocument.close();
        }


    }

    /**
     * Relies on the state left by the previous call (LastItem, lastPrintedItem and the DataCur
     * position), so pages must be drawn in increasing order.
     */
    private void drawPage(PdfDocument.Page myPage, int pageno) {
        canvas = myPage.getCanvas();
        // A fresh Paint for each page, so text size, alignment and flags left over from the
        // previous page do not carry over.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(.5f);
        paint.setTypeface(typeface);
        // pageno becomes 1-based and is copied to PageNo before createPageHeaders, which prints
        // "Page N of M".
        pageno++;
        PageNo = pageno;
        createPageHeaders();
        leftMargin = 40;

        if (PageNo == 1) {
            titleBaseLine = MARGIN_TOP_ITEM_START;
            if (DataCur.getCount() > 0) {
                for (int i = 0; i < DataCur.getCount(); i++) {
                    DataCur.moveToPosition(i);
                    LastItem = i;

                    // The check runs before drawing, so row i is left for the next page and
                    // LastItem still points at it.
                    if (titleBaseLine > (MARGIN_TOP_FOOTER_START)) {

                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);

                        break;
                    }
                    int lineadjust=0;

                    paint.setTextAlign(Paint.Align.LEFT);
                    // Example: an 80-character name splits into chunks of 36, 36 and 8 characters
                    // drawn at y, y + 15 and y + 30. lineadjust ends at 30, so the row advances 50
                    // points instead of 20. A chunk that is only spaces is skipped and does not
                    // set lineadjust.
                    if (DataCur.getString(2).length() > 36) {

                        // Wrap long item names into chunks of 36 characters
                        String val = DataCur.getString(2);
                        // \G anchors each match at the end of the previous one, so the lookbehind
                        // splits after every 36 characters.
                        String[] stringArray = val.split("(?<=\\G.{36})");
                        for(int s=0;s<stringArray.length;s++){
                            if(!stringArray[s].toString().trim().equals("")){
                                lineadjust = s*15;
                                canvas.drawText(stringArray[s], MARGIN_ITEM_NAME+10, titleBaseLine+lineadjust, paint);
                            }
                        }

                    }
                    else{
                        canvas.drawText(DataCur.getString(2), MARGIN_ITEM_NAME+10, titleBaseLine, paint);
                    }

                    // The serial number is 1-based. Columns 5-9 are right-aligned 2 points inside
                    // each column's right divider, so they fall under QTY, Rate, Per, Disc% and
                    // Amount in that order.
                    canvas.drawText("" + (i + 1), MARGIN_SL + 2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);


                    // lastPrintedItem is updated only after a row has been fully drawn.
                    titleBaseLine += 20+lineadjust;
                    lastPrintedItem=LastItem;

                }

            }

            // True once the loop has visited the last DataCur row.
            if (DataCur.getCount() == LastItem + 1) {
                // Room needed below the items: 10 points per ledger row plus 50 for subtotal and
                // total. With 3 ledger rows and titleBaseLine at 600, 600 + 80 = 680 fits above
                // 735.
                int ledrow = (LedCur.getCount() * 10) + 50;
                if ((titleBaseLine + ledrow) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);

                } else {
                    titleBaseLine += 15;

                    // With a one-page estimate the totals go here. Otherwise they are left for the
                    // last page, handled in the else branch for later pages.
                    if (totalpages == 1) {
                        titleBaseLine += 10;
                        paint.setTextAlign(Paint.Align.RIGHT);
                        // setFlags replaces every paint flag at once, so the later setFlags(0)
                        // clears the underline together with any other flag.
                        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine, paint);
                        DataSubTotalCur.moveToFirst();
                        canvas.drawText(String.format("%.2f", DataSubTotalCur.getDouble(0)), 563, titleBaseLine, paint);
                        paint.setFlags(0);
                        titleBaseLine += 20;
                        // amt starts from the subtotal and each non-zero ledger amount is added,
                        // ending as the total passed to createHSNArea. Example: subtotal 100.00
                        // with ledger rows 18.00 and 0 gives 118.00, and the zero row prints
                        // nothing and takes no space.
                        amt = DataSubTotalCur.getDouble(0);


                        if (LedCur.getCount() > 0) {
                            LedCur.moveToFirst();
                            for (int i = 0; i < LedCur.getCount(); i++) {
                                if (LedCur.getFloat(3) != 0) {
                                    paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 563, titleBaseLine, paint);
                                    amt = amt + LedCur.getFloat(3);
                                    titleBaseLine += 10;
                                }
                                LedCur.moveToNext();
                            }
                            titleBaseLine += 20;
                            // The rule sits 14 points above the current line, above the Total
                            // baseline drawn at titleBaseLine - 3.
                            canvas.drawLine(40, titleBaseLine - 14, 565, titleBaseLine - 14, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFlags(0);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText(String.format("%.2f", amt), 563, titleBaseLine - 3, paint);
                            paint.setFlags(0);

                        }

                        drawDataColumn(titleBaseLine);
                        // The amount in words and the footer are drawn only if the table bottom is
                        // at or above 735, where the fixed footer begins.
                        if (titleBaseLine <= (MARGIN_TOP_FOOTER_START)) {
                            createHSNArea(titleBaseLine, amt);
                            createpageFooter();
                        } else {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                        }


                    }
                    else {

                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                    }

                }
            }

        } else {
            titleBaseLine = MARGIN_TOP_ITEM_START;
            if (DataCur.getCount() > 0) {
                // Resumes only while a row is still pending. After a page break, LastItem is the
                // undrawn row and lastPrintedItem is the row before it, so they differ. Once every
                // row is drawn, both equal count - 1 and the loop is skipped, so the last row is
                // not printed twice.
                if(lastPrintedItem!=LastItem || DataCur.getCount()> LastItem + 1 ) { // avoid the last print item

                    // Starts at the row that did not fit on the previous page; serial numbers
                    // continue from i + 1.
                    for (int i = LastItem; i < DataCur.getCount(); i++) {

                        DataCur.moveToPosition(i);
                        LastItem = i;
                        if (titleBaseLine > (MARGIN_TOP_FOOTER_START )) {
                            drawDataColumn(titleBaseLine);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);

                            break;
                        }

                        paint.setTextAlign(Paint.Align.LEFT);
                        int lineadjust=0;
                        if (DataCur.getString(2).length() > 36) {

                            String val = DataCur.getString(2);
                            String[] stringArray = val.split("(?<=\\G.{36})");
                            for(int s=0;s<stringArray.length;s++){
                                if(!stringArray[s].toString().trim().equals("")){
                                    lineadjust = s*15;
                                    canvas.drawText(stringArray[s], MARGIN_ITEM_NAME+10, titleBaseLine+lineadjust, paint);
                                }
                            }

                        } else {
                            canvas.drawText(DataCur.getString(2), MARGIN_ITEM_NAME+10, titleBaseLine, paint);
                        }

                        canvas.drawText("" + (i + 1), MARGIN_SL + 2, titleBaseLine, paint);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);
                        canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);
                        titleBaseLine += 20 + lineadjust;
                        lastPrintedItem=LastItem;

                    }
                }
            }

            // <= also covers the case where the loop was skipped because every row had already
            // been drawn.
            if (DataCur.getCount() <= LastItem + 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                int ledrow = (LedCur.getCount() * 10) + 50;
                if ((titleBaseLine + ledrow) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);

                } else {

                    // Totals are drawn only on the last page.
                    if (pageno == totalpages) {
                        titleBaseLine += 15;

                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        // On this path Sub Total is drawn 5 points below titleBaseLine, and the
                        // ledger rows start 20 points below it.
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine + 5, paint);
                        DataSubTotalCur.moveToFirst();
                        canvas.drawText(String.format("%.2f", DataSubTotalCur.getDouble(0)), 563, titleBaseLine + 5, paint);
                        paint.setFakeBoldText(false);
                        titleBaseLine += 20;
                        // amt is reset from the subtotal here, so no value left over from an
                        // earlier page is carried over.
                        amt = DataSubTotalCur.getDouble(0);


                        if (LedCur.getCount() > 0) {
                            LedCur.moveToFirst();
                            for (int i = 0; i < LedCur.getCount(); i++) {
                                if (LedCur.getFloat(3) != 0) {
                                    paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 563, titleBaseLine, paint);
                                    amt = amt + LedCur.getFloat(3);
                                    titleBaseLine += 10;
                                }
                                LedCur.moveToNext();
                            }
                            titleBaseLine += 20;
                            canvas.drawLine(40, titleBaseLine - 14, 565, titleBaseLine - 14, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFlags(0);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText(String.format("%.2f", amt), 563, titleBaseLine - 3, paint);
                            paint.setFlags(0);

                        }

                        drawDataColumn(titleBaseLine);
                        // Here the table bottom must be strictly above 735, while the single-page
                        // path also accepts exactly 735.
                        if (titleBaseLine < (MARGIN_TOP_FOOTER_START  )) {
                            createHSNArea(titleBaseLine, amt);
                            createpageFooter();
                        } else {

                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                        }


                    } else {
                        // The items are finished but this is not the last estimated page, so the
                        // totals wait for a later page.
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                    }


                }
            }
        }


        if ((pageno % 2) == 0) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
        }

        PdfDocument.PageInfo pageInfo = myPage.getInfo();


    }


    /**
     * Writes the grand total in words under the item table: a caption at previousHeight + 16, then
     * the underlined text from Gloabal.getMainCurrency() and EnglishNumberToWords.convert(amount)
     * at + 34. It leaves titleBaseLine 40 below previousHeight.
     */
    private void createHSNArea(int previousHeight, double amount) {


        titleBaseLine = previousHeight;
        System.out.print("#### HSN SUMMARY START: " + previousHeight);


        leftMargin = 40;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(10);
        canvas.drawText("Amount Chargeable (in words)", leftMargin + 10, titleBaseLine + 16, paint);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText(Gloabal.getMainCurrency() + " " + EnglishNumberToWords.convert(amount), leftMargin + 10, titleBaseLine + 34, paint);
        paint.setFlags(0);
        // Sets the size back to 8 points for the footer, which draws its heading without setting a
        // size of its own.
        paint.setTextSize(8);

        titleBaseLine += 40;

            paint.setFlags(0);

    }


    /**
     * Vertical dividers run from y 125, the top of the column-title row, down to bottomY. A
     * full-width rule then closes them at bottomY.
     */
    private void drawDataColumn(int bottomY) {

        paint.setColor(Color.BLACK);
        // Each divider sits at a column's left margin. The outer edges at x 40 and 565 come from
        // the border rectangle drawn in createPageHeaders.
        canvas.drawLine(MARGIN_ITEM_NAME, 125, MARGIN_ITEM_NAME, bottomY, paint);
        canvas.drawLine(MARGIN_HSN, 125, MARGIN_HSN, bottomY, paint);
        canvas.drawLine(MARGIN_QTY, 125, MARGIN_QTY, bottomY, paint);
        canvas.drawLine(MARGIN_RATE, 125, MARGIN_RATE, bottomY, paint);
        canvas.drawLine(MARGIN_PER, 125, MARGIN_PER, bottomY, paint);
        canvas.drawLine(MARGIN_DESC, 125, MARGIN_DESC, bottomY, paint);
        canvas.drawLine(MARGIN_AMOUNT, 125, MARGIN_AMOUNT, bottomY, paint);

        leftMargin = 40;
        canvas.drawLine(40, bottomY, 565, bottomY, paint);
    }

    /**
     * Draws the declaration and signature box at a fixed place near the bottom of the border,
     * whatever y the table ended at. With rectto = 800, the text starts at 735, the heading sits
     * at 755 and the three declaration lines at 767, 779 and 791.
     */
    private void createpageFooter() {
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 40;

        titleBaseLine = rectto - 65;


        canvas.drawText("  ", leftMargin + 10, titleBaseLine, paint);

        titleBaseLine += 20;
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin + 10, titleBaseLine, paint);
        titleBaseLine += 12;
        paint.setFlags(0);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin + 10, titleBaseLine, paint);
        canvas.drawText("the goods described and that all particulars are true ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("and correct.", leftMargin + 10, titleBaseLine + 24, paint);
        // Stepping back 25 points to 742 puts the box top above the first declaration line. The
        // box spans x 290 to 565 and reaches down to the border bottom at 800.
        titleBaseLine -= 25;

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(290, titleBaseLine, 565, rectto, paint);
        paint.setStyle(Paint.Style.FILL);


        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // TitCur is still on the first row set by createPageHeaders; column 0 is the seller name
        // also shown in the header.
        canvas.drawText(" for " + TitCur.getString(0), 550, titleBaseLine + 10, paint);
        paint.setFlags(0);
        canvas.drawText("Authorised Signatory", 550, rectto - 8, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // y 815 lies below the border bottom at 800, so this line prints outside the box.
        canvas.drawText("This is a Computer Generated Invoice", 296, rectto + 15, paint);
        paint.setTextAlign(Paint.Align.LEFT);

    }

    /**
     * Draws the per-page header: title, page label, outer border, invoice number and date cells,
     * seller block at x 44, buyer block from x 268, and the column-title row. It fixes rectfr and
     * rectto and ends with titleBaseLine at 151.
     */
    private void createPageHeaders() {
        titleBaseLine = 20 + 12;
        leftMargin = 296;
        TitCur.moveToFirst();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        String title="";
        if(Gloabal.dbConnection.isCompositCompany() == true)
            title  =  "Bill Of Supply";
        else
            title = "Tax Invoice";
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(title, leftMargin, titleBaseLine, paint);

        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("Page " + PageNo + " of " + totalpages, 563, titleBaseLine + 10, paint);

        titleBaseLine += 12;

        System.out.print("Rectangle start :" + titleBaseLine);
        // rectfr = 32 + 12 = 44 and rectto = 44 + 756 = 800, so the border spans y 44 to 800 on
        // the 842-point page.
        rectfr = titleBaseLine;
        rectto = rectfr + 756;
        System.out.print("Rectangle END :" + rectto);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40, rectfr, 565, rectto, paint);
        paint.setFakeBoldText(false);

        paint.setStyle(Paint.Style.FILL);


        paint.setTextAlign(Paint.Align.LEFT);
        // Invoice number and date cells: a rule at y 62 from x 264 to 565, and a divider at x 418
        // from the border top down to y 64.
        canvas.drawLine(264, titleBaseLine + 18, 565, titleBaseLine + 18, paint);
        canvas.drawLine(418, titleBaseLine, 418, titleBaseLine + 20, paint);
        HeadCur.moveToFirst();
        paint.setTextSize(8);
        canvas.drawText("Inv No. :", 268, titleBaseLine + 12, paint);
        paint.setTextSize(9);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText(HeadCur.getString(1), 318, titleBaseLine + 12, paint);
        paint.setFlags(0);

        paint.setTextSize(8);
        canvas.drawText("Date :", 422, titleBaseLine + 12, paint);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // HeadCur column 2 must parse as yyyy-MM-dd and is printed as dd/MM/yyyy. A failed parse
        // is only printed and leaves date null; formatting null then throws, and that exception
        // reaches the catch in createPdf.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(HeadCur.getString(2).toString());
        } catch (Exception ae) {
            ae.printStackTrace();
        }
        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = targetFormat.format(date);

        paint.setTextSize(9);
        canvas.drawText(formattedDate, 422 + 40, titleBaseLine + 12, paint);
        paint.setFlags(0);

        // The buyer block starts at y 72 (44 + 28), while the seller block uses titleBaseLine
        // starting at 56.
        int line2 = titleBaseLine + 28;
        titleBaseLine += 12;
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 44;
        paint.setTextSize(12);
        paint.setFakeBoldText(true);
        canvas.drawText(TitCur.getString(0), leftMargin, titleBaseLine, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(8);
        titleBaseLine += 9;

        canvas.drawText(TitCur.getString(1), leftMargin, titleBaseLine, paint);
        titleBaseLine += 8;
        canvas.drawText(TitCur.getString(2), leftMargin, titleBaseLine, paint);
        titleBaseLine += 8;
        canvas.drawText("Phone : " + TitCur.getString(3), leftMargin, titleBaseLine, paint);
        titleBaseLine += 8;
        canvas.drawText("Mob : " + TitCur.getString(4), leftMargin, titleBaseLine, paint);
        titleBaseLine += 8;
        canvas.drawText("GSTIN/TRN : " + TitCur.getString(5), leftMargin, titleBaseLine, paint);
        titleBaseLine += 8;
        canvas.drawText("Email : " + TitCur.getString(6), leftMargin, titleBaseLine, paint);
        // The seller lines end at 105 (56 + 9 + 5 x 8). Adding 20 gives 125, the top of the
        // column-title row, where drawDataColumn starts its dividers.
        titleBaseLine += 20;
        System.out.println("#### NOW AFTER COMPANY INFO :"+ titleBaseLine);


        paint.setTextSize(8);
        canvas.drawText("Buyer ,", 268, line2, paint);
        line2 += 9;
        HeadCur.moveToFirst();
        paint.setTextSize(9);
        paint.setFakeBoldText(true);
        canvas.drawText(HeadCur.getString(3), 278, line2, paint);
        line2 += 9;
        paint.setTextSize(8);
        paint.setFakeBoldText(false);
        // Addresses over 48 characters are cut after 45 with a hyphen added, and the rest goes 9
        // points lower; 46 to 48 characters stay on one line. Example: 60 characters print as 45
        // characters plus "-", then the remaining 15.
        if (HeadCur.getString(4).length() > 48) {
            // Split a long buyer address over two lines
            String one = HeadCur.getString(4).substring(0, 45) + "-";
            canvas.drawText(one, 278, line2, paint);
            String two = HeadCur.getString(4).substring(45);
            canvas.drawText(two, 278, line2 + 9, paint);
        } else {
            canvas.drawText(HeadCur.getString(4), 278, line2, paint);
        }
        // Skips both possible address lines, so GSTIN lands at y 108 and State at 117 whether or
        // not the address wrapped.
        line2 += 18;
        canvas.drawText("GSTIN/TRN : " + HeadCur.getString(7), 278, line2, paint);



        // The code is looked up by the exact state text in HeadCur column 8. A name missing from
        // the map is concatenated as "null".
        canvas.drawText("State : " + HeadCur.getString(8) + " Code : "+stateCode.get(HeadCur.getString(8)), 278, line2 + 9, paint);
        // The divider at x 264 separates the seller block from the buyer block, from the border
        // top at 44 down to 125.
        canvas.drawLine(MARGIN_HSN, 44, MARGIN_HSN, titleBaseLine, paint);
        canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);

        leftMargin = 40;
        canvas.drawText("SL", MARGIN_SL + 4, titleBaseLine + 12, paint);
        canvas.drawText("Description of Good ", MARGIN_ITEM_NAME+10, titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("HSN/SAC", MARGIN_HSN + 24, titleBaseLine + 12, paint);
        canvas.drawText("QTY", MARGIN_QTY + 24, titleBaseLine + 12, paint);
        canvas.drawText("Rate", MARGIN_RATE + 24, titleBaseLine + 12, paint);
        canvas.drawText("Per", MARGIN_PER + 12, titleBaseLine + 12, paint);
        canvas.drawText("Disc%", MARGIN_DESC + 15, titleBaseLine + 12, paint);
        canvas.drawText("Amount", MARGIN_AMOUNT + 50, titleBaseLine + 12, paint);
        System.out.println("#### Height efore +26 : "+ titleBaseLine);
        // Column titles sit at 137; the rule at 151 closes the title row, and item rows begin 8
        // points lower at MARGIN_TOP_ITEM_START.
        titleBaseLine += 26;
        canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);


    }

    /**
     * Maps each name to its 1-based array position as a string. "Jammu & Kashmir" gets "1" and
     * "Kerala", the 32nd entry, gets "32", giving 37 codes in all.
     */
    private void setStateCode(){
        String s[] = {"Jammu & Kashmir","Himachal Pradesh","Punjab","Chandigarh","Uttarakhand","Haryana","Delhi","Rajasthan","Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh","Nagaland","Manipur","Mizoram","Tripura","Meghalaya","Assam","West Bengal","Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu","Dadra & Nagar Haveli","Maharashtra","Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry","Andaman & Nicobar Islands","Telengana","Andrapradesh"};

        stateCode = new HashMap<String,String>();
        for(int i=0 ; i < s.length ; i++){
            stateCode.put(s[i],String.valueOf(i+1));
        }
    }

}
