/*
 * Renders a sales invoice as A4 PDF pages for Android's print framework. The constructor walks the
 * item, ledger and HSN cursors to estimate the content height and fixes totalpages. onLayout
 * reports that count, and onWrite draws every page in order through drawPage, keeping only the
 * requested ones. drawPage always draws the header block (createPageHeaders), then item rows from
 * where the previous page stopped, tracked in LastItem and lastPrintedItem. On the last page, when
 * space allows, it adds the totals, the amount and HSN tax area (createHSNArea) and the signature
 * footer (createpageFooter). These helpers share one canvas, one paint and a running vertical
 * position, titleBaseLine, so for each page they must run in that order.
 */
package com.melritia.gopika.mposroutesale.afourprint;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the cursors for one invoice, the fixed column positions and the paging state that drawPage
 * carries from one page to the next. Each instance is sized for its cursors once, in the
 * constructor.
 */
public class PrintSalesAdapter extends PrintDocumentAdapter {
    private Context mContext;
    private int pageHeight;
    private int pageWidth;
    public PdfDocument myPdfDocument;
    private PrintAttributes printAttributes;
    /**
     * Replaced in the constructor by the height-based estimate. drawPage prints it in the page
     * label and uses it to pick the page that gets the totals, so it has to equal the number of
     * pages onWrite draws.
     */
    public int totalpages = 4;
    Paint paint;
    /**
     * TitCur supplies the company lines drawn by createPageHeaders, and its column 0 is also the
     * signature name. HeadCur gives the voucher and buyer fields, DataCur one row per item and
     * LedCur the lines added to the sub total. DataHSNcur gives one row per line of the HSN table,
     * and DataSubTotalCur the sub total in column 0 of its first row.
     */
    Cursor TitCur,HeadCur,DataCur,LedCur,FootCur,DataHSNcur,DataSubTotalCur ;
    Canvas canvas;
    /**
     * Shared drawing cursor. leftMargin is the x of the current block and titleBaseLine the
     * running y. rectfr and rectto are the top and bottom of the outer frame, set to 44 and 800 by
     * createPageHeaders and reused by createpageFooter.
     */
    int leftMargin,rectfr,rectto, titleBaseLine;
    SQLiteDatabase mDatabase;
    String ID;
    double amt =0;
    /**
     * Buyer state name to code text, filled by setStateCode and looked up when the header prints
     * the buyer's state.
     */
    private HashMap<String,String> stateCode;
    /**
     * vchAmount and qrNarration are written by createPageHeaders from the voucher row and read by
     * getQrCode in the footer, so the header has to be drawn first on each page.
     */
    private double vchAmount =0;
    private String qrNarration = "";


    /**
     * Left x positions, in PDF points, of the item table columns. Values are right-aligned 2
     * points before the next column's edge, so each MARGIN_* is both a divider line and the right
     * edge of the column to its left.
     */
    private int MARGIN_SL =40;
    private int MARGIN_ITEM_NAME = 60;
    private int MARGIN_HSN = 264;
    private int MARGIN_QTY = 312;
    private int MARGIN_BILLQTY = 347 ;
    private int MARGIN_RATE = 382;
    private int MARGIN_PER = 435;
    private int MARGIN_DESC = 460;
    private int MARGIN_AMOUNT = 490;
    private int MARGIN_TOP_STARTFIELD = 800;
    private int MARGIN_TOP_ENDFIELD = 800;
    /**
     * Baseline of the first item row. The item heading starts at 125 and its bottom rule is at
     * 151, which leaves 8 points above the first text.
     */
    private int MARGIN_TOP_ITEM_START = 159;
    /**
     * Lowest baseline at which an item row may still start; 735 equals rectto minus 65, where
     * createpageFooter begins its band. With UPI payment it drops to 699, keeping row baselines
     * above the top of the QR code at y 700.
     */
    private int MARGIN_TOP_FOOTER_START = 735;
    /**
     * Set by createPageHeaders to the y of the rule that splits the two-row quantity heading (125
     * + 14 = 139) when freeQty is 1; drawDataColumn starts the Shipped/Billed divider there. It
     * stays 0 otherwise.
     */
    private int MARGIN_TOP_QTY_ROW2 = 0;
    int hsnCount = 0;
    int balanceItemCount = 0;


    /**
     * The cursors are read here, not closed. DataCur is walked once to size the document and is
     * later repositioned with moveToPosition for each row. The page count is fixed now, before any
     * layout, so the cursors' row counts must not change afterwards.
     */
    public PrintSalesAdapter(Context context, Cursor TitCur, Cursor HeadCur, Cursor DataCur, Cursor LedCur, Cursor FootCur, Cursor DataHSNcur, Cursor DataSubTotalCur) {

        // This has to run before the page count below, which divides by the footer start minus the
        // item start.
        if(Gloabal.dbConnection.ispaymentUPID()){
            MARGIN_TOP_FOOTER_START = 699;
        }

        this.context = context;
        this.TitCur = TitCur;
        this.HeadCur = HeadCur;
        this.DataCur = DataCur;
        this.LedCur = LedCur;
        this.FootCur = FootCur;
        this.DataHSNcur = DataHSNcur;
        this.DataSubTotalCur = DataSubTotalCur;
        amt=0;
        PageNo = 0;
        this.lastPrintedItem =0;

        // Application object that supplies the feature flags (gstTax, freeQty) read throughout
        // drawing.
        g = (Gloabal)context.getApplicationContext();

        // Fills stateCode for the buyer state lookup in createPageHeaders.
        setStateCode();

        // Loaded once and set on the new Paint that drawPage creates for each page.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");

        int itemNameExtraHeight =0;

        // extra lines needed for item names longer than 36 characters
        if(DataCur.getCount() > 0){
            DataCur.moveToFirst();
            for(int i = 0 ; i < DataCur.getCount(); i++) {
                // DataCur column 2 is the item name, the same field drawPage wraps at 36
                // characters.
                int itemNameLength = DataCur.getString(2).length();
                if (itemNameLength > 36) {
                    // The length division is on ints, so ceil receives a whole number. A
                    // 50-character name adds 50/36 = 1 line and an 80-character name adds 2; for
                    // these two lengths that equals the extra lines getSplitString produces (two
                    // and three pieces).
                    itemNameExtraHeight = (int) (itemNameExtraHeight + (Math.ceil(DataCur.getString(2).length() /36)));
                }
                DataCur.moveToNext();
            }
        }

        // Height in points: 20 per item row and 15 per wrapped name line, as drawPage advances
        // them, plus 10 per ledger row. The 50 and 15 match the 50-point allowance and 15-point
        // gap that drawPage uses before the sub total.
        int total = DataCur.getCount()*20 + (LedCur.getCount()*10) + (itemNameExtraHeight*15) + 50 + 15;
        if(!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())){
            // The HSN table, its total row and the tax in words need 40 more than the 56 below.
            total = total + (DataHSNcur.getCount()*14) + 40;
        }
        total = total + 56;
        System.out.println("#### Toatal Count :" + total);
        // Example: 10 items, 2 ledgers, no long names and 3 HSN rows give 200+20+0+65+42+40+56 = 423,
        // and ceil(423/560) = 1 page. With UPI payment on, a page holds only the space from the
        // first item row to the lower footer line. Double.valueOf keeps the division in floating
        // point so ceil can round up.
        totalpages = (int)Math.ceil(Double.valueOf(total) / Math.min(560, MARGIN_TOP_FOOTER_START - MARGIN_TOP_ITEM_START));
        System.out.println("#### Toatal Pages :" + totalpages);
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle metadata) {
        // A new document is made on each layout pass, and the previous one is closed. onWrite
        // closes it and nulls the field, and makes a new one from these attributes when written
        // again.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        printAttributes = newAttributes;
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

        // Fixed A4 size in PDF points, 595 wide by 842 high. All x and y constants in the drawing
        // code are laid out for these numbers.
        pageHeight = 842;
        pageWidth = 595;

        Log.e("totalpag522251111s","onWrite: "+totalpages);

        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);

        // totalpages comes from the constructor estimate. Passing true tells the framework the
        // content changed, so it asks onWrite for fresh output.
        if (totalpages > 0) {
            PrintDocumentInfo.Builder  builder = new PrintDocumentInfo.Builder("print_sales.pdf");
            PrintDocumentInfo info = builder.setContentType(
                    PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    @Override
    public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor
            destination, final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {

        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        // Both paging counters return to the first item, so a second write, for example after the
        // user changes the page range, lays out the same pages as the first.
        LastItem = 0;
        lastPrintedItem = 0;
        // Pages outside the range are still drawn, on a document that is discarded, so the item
        // position carries into the requested pages.
        PdfDocument skippedPages = new PdfDocument();
        for (int i = 0; i < totalpages; i++) {
            if (pageInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                       pageHeight, i).create();
                    PdfDocument.Page page =
                            myPdfDocument.startPage(newPage);

                    // Cancelling after startPage finishes the page and closes the document.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        myPdfDocument.finishPage(page);
                        myPdfDocument.close();
                        myPdfDocument = null;
                        skippedPages.close();
                        return;
                    }
                drawPage(page, i);
                myPdfDocument.finishPage(page);
            } else {
                PdfDocument.Page skipped = skippedPages.startPage(new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create());
                drawPage(skipped, i);
                skippedPages.finishPage(skipped);
            }
        }
        skippedPages.close();

        // The finally closes the document after either outcome; a retry starts a fresh one.
        try {
            // writeTo streams all finished pages into the file descriptor supplied by the print
            // framework.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            myPdfDocument.close();
            myPdfDocument = null;
        }
        callback.onWriteFinished(pageRanges);
    }

    /**
     * PageRange bounds are zero-based and inclusive, matching the index passed from onWrite. A
     * page matches if any range contains it, and an empty array matches none.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i<pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    /**
     * Reads only the orientation of the media size and a local item count; neither the cursors nor
     * any field enter the result.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        int printItemCount = 1;

        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    /**
     * Draws the declaration, the optional UPI QR code, the signature box and the outer page frame
     * in the band from rectto - 65 to rectto, plus one centred line below the frame. It needs
     * rectto, rectfr, vchAmount and qrNarration set by createPageHeaders on the same page, and
     * TitCur positioned on its first row.
     */
    private void createpageFooter() {
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 40;
        // rectto is 800, so the footer band starts at 735, the same value as the default
        // MARGIN_TOP_FOOTER_START.
        titleBaseLine = rectto - 65;
        canvas.drawText("", leftMargin+10, titleBaseLine, paint);
        // The 98-point QR code spans x 240 to 338 and y 700 to 798, inside the frame. When
        // encoding fails, getQrCode returns null and both the code and its caption are left out.
        if(Gloabal.dbConnection.ispaymentUPID()) {
            Bitmap qrBitmap1 = getQrCode();
            if(qrBitmap1 != null) {
                canvas.drawBitmap(qrBitmap1, 240, 700, paint);
                canvas.drawText("Scan Qr for Payment", 256, rectto-2, paint);
            }
        }

        // The Declaration heading lands at 755 and its three lines at 767, 779 and 791.
        titleBaseLine = titleBaseLine + 20;
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin+10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;
        paint.setFlags(0);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin+10, titleBaseLine, paint);
        canvas.drawText("the goods described and that all particulars are true ", leftMargin+10, titleBaseLine + 12, paint);
        canvas.drawText("and correct.", leftMargin+10, titleBaseLine + 24, paint);

        // Moves back up to 742 (767 - 25), the top of the signature box. With UPI the box's left
        // edge is at 350, clear of the QR code that ends at 338; otherwise it is at 290.
        titleBaseLine = titleBaseLine - 25;

        paint.setStyle(Paint.Style.STROKE);
        if(Gloabal.dbConnection.ispaymentUPID()) {
            canvas.drawRect(350, titleBaseLine, 565, rectto, paint);
        }
        else{
            canvas.drawRect(290, titleBaseLine, 565, rectto, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(" for " + TitCur.getString(0), 550, titleBaseLine + 10, paint);

        paint.setFlags(0);
        canvas.drawText("Authorised Signatory", 550, rectto - 8, paint);

        // Centred on x 296 at 815, which is 15 below the frame and still inside the 842-point
        // page.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("This is a Computer Generated Invoice", 296, rectto + 15, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);

        paint.setStyle(Paint.Style.STROKE);
        // Outer frame from rectfr (44) to rectto (800) across the full table width. It is drawn
        // last with a stroke style, so it outlines everything on the page.
        canvas.drawRect(40, rectfr, 565, rectto, paint);

    }

    /**
     * Starting at the given baseline, draws the amount in words. When the HSN table applies
     * (gstTax not 1000 and the company not composite), it then adds a tax table with one row per
     * DataHSNcur row, a total row and the tax total in words. Callers first check that
     * titleBaseLine plus 96 plus 14 per row fits above MARGIN_TOP_FOOTER_START. That is the height
     * spent here: 40 for the words, 30 for the heading, 14 per row, 14 for the total and 12 for
     * the tax words.
     */
    private void createHSNArea(int DataHSNcount, int titleBaseLine, double amt){
        this.titleBaseLine = titleBaseLine;
        System.out.print("#### HSN SUMMARY START: " + titleBaseLine);

        // Amount in words
        leftMargin = 40;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(10);
        // amt is the sub total plus the nonzero ledger amounts, as built by drawPage.
        // EnglishNumberToWords turns it into text after the main currency label.
        canvas.drawText("Amount Chargeable (in words)",leftMargin+10, this.titleBaseLine  + 16, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(Gloabal.getMainCurrency() +" "+ EnglishNumberToWords.convert(amt),leftMargin+10, this.titleBaseLine  + 34, paint);
        paint.setFlags(0);
        paint.setTextSize(8);


        // HSN summary table
        if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {
            // The table top is 40 points below the incoming baseline, leaving room for the two
            // lines of words at +16 and +34.
            this.titleBaseLine =  this.titleBaseLine + 40;

            System.out.print("#### HSN SUMMARY AMOUNT IN WORDS AFTER: " + this.titleBaseLine);
            canvas.drawLine(leftMargin, this.titleBaseLine, 565, this.titleBaseLine, paint);
            canvas.drawText("HSN/SAC",leftMargin+30, this.titleBaseLine + 12, paint);
            canvas.drawText("Taxable",leftMargin+120 , this.titleBaseLine + 12, paint);
            canvas.drawText("Value",leftMargin+125 , this.titleBaseLine + 24, paint);

           Gloabal gLocal = (Gloabal) context.getApplicationContext();
            HeadCur.moveToFirst();
            // HeadCur column 8 is the buyer's state. When it equals the app's own state, the table
            // shows central and state tax columns; otherwise it shows one integrated tax column.
            // The same comparison is repeated for the rows, the totals and the dividers, so all
            // four places have to agree.
            if(HeadCur.getString(8).toString().equals(gLocal.getState())) {
                canvas.drawText("Central Tax",leftMargin+205 , this.titleBaseLine + 12, paint);
                canvas.drawText("Rate",leftMargin+180 , this.titleBaseLine + 24, paint);
                canvas.drawText("Amount",leftMargin+230 , this.titleBaseLine + 24, paint);
                canvas.drawText("State Tax",leftMargin+310 , this.titleBaseLine + 12, paint);
                canvas.drawText("Rate",leftMargin+295 , this.titleBaseLine + 24, paint);
                canvas.drawText("Amount",leftMargin+340 , this.titleBaseLine + 24, paint);
            }
            else{
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Integrated Tax",320 , this.titleBaseLine + 12, paint);
                canvas.drawText("Rate",leftMargin+230 , this.titleBaseLine + 24, paint);
                canvas.drawText("Amount",leftMargin+340 , this.titleBaseLine + 24, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }

            canvas.drawText("Total",leftMargin+450 , this.titleBaseLine + 12, paint);
            canvas.drawText("Tax Amount",leftMargin+440 , this.titleBaseLine + 24, paint);

            // Kept as the top of the vertical dividers drawn after the rows. The short rules at
            // +15 split each tax heading from its Rate and Amount subheadings.
            int hsnHeadingLine = this.titleBaseLine;
            canvas.drawLine(205, hsnHeadingLine + 15, 320, hsnHeadingLine + 15, paint);
            canvas.drawLine(320, hsnHeadingLine + 15, 435, hsnHeadingLine + 15, paint);
            paint.setFakeBoldText(false);

            this.titleBaseLine =  this.titleBaseLine + 30;

            System.out.print("#### HSN SUMMARY HEADING AFTER: " + this.titleBaseLine);
            canvas.drawLine(leftMargin, this.titleBaseLine, 565, this.titleBaseLine, paint);

            DataHSNcur.moveToFirst();

            double totalTaxableAmnt = 0;
            double totalCGSTAmnt = 0;
            double totalSGSTAmnt = 0;
            double totalIGSTAmnt = 0;
            ApplicationPermissions appPermission = gLocal.getApplicationFeatures();
            for (int k = 0; k < DataHSNcount; k++) {
                paint.setTextAlign(Paint.Align.LEFT);
                // Each tax amount is rounded to two decimals before it is added, so the totals
                // equal the sum of the printed row values: 12.346 becomes Math.round(1234.6) =
                // 1235, then 12.35.
                totalTaxableAmnt = totalTaxableAmnt + DataHSNcur.getDouble(1);
                totalCGSTAmnt = totalCGSTAmnt + ((Math.round(DataHSNcur.getDouble(4) * 100.00)) / 100.00);
                totalSGSTAmnt = totalSGSTAmnt + ((Math.round(DataHSNcur.getDouble(5) * 100.00)) / 100.00);
                canvas.drawText(DataHSNcur.getString(0), 42, this.titleBaseLine + 12, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(1) * 100.00)) / 100.00)), 203, this.titleBaseLine + 12, paint);
                HeadCur.moveToFirst();
                // The split central and state columns need both gstTax equal to 1 and a buyer in
                // the app's own state. Any other gstTax value uses the integrated layout, reading
                // DataHSNcur column 7 as the rate and column 6 as the amount.
                if(appPermission.gstTax == 1) {
                    if (HeadCur.getString(8).toString().equals(gLocal.getState())) {
                        canvas.drawText(DataHSNcur.getString(2) + "%", 248, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(4) * 100.00)) / 100.00)), 318, this.titleBaseLine + 12, paint);
                        canvas.drawText(DataHSNcur.getString(3) + "%", 363, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(5) * 100.00)) / 100.00)), 433, this.titleBaseLine + 12, paint);
                        // In this branch totalIGSTAmnt collects column 4 plus column 5 per row,
                        // for example 9.00 + 9.00 = 18.00. In both layouts it therefore holds the
                        // total tax, which fills the Total Tax Amount column and the words below.
                        totalIGSTAmnt = totalIGSTAmnt + ((Math.round(DataHSNcur.getDouble(4) * 100.00)) / 100.00) + ((Math.round(DataHSNcur.getDouble(5) * 100.00)) / 100.00);
                        canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(4) * 100.00)) / 100.00 + (Math.round(DataHSNcur.getDouble(5) * 100.00)) / 100.00)), 563, this.titleBaseLine + 12, paint);

                    } else {
                        canvas.drawText(DataHSNcur.getDouble(7) + "%", 318, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(6) * 100.00)) / 100.00)), 433, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(6) * 100.00)) / 100.00)), 563, this.titleBaseLine + 12, paint);
                        totalIGSTAmnt = totalIGSTAmnt + ((Math.round(DataHSNcur.getDouble(6) * 100.00)) / 100.00);
                    }
                }else {
                    canvas.drawText(DataHSNcur.getDouble(7) + "%", 318, this.titleBaseLine + 12, paint);
                    canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(6) * 100.00)) / 100.00)), 433, this.titleBaseLine + 12, paint);
                    canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(DataHSNcur.getDouble(6) * 100.00)) / 100.00)), 563, this.titleBaseLine + 12, paint);
                    totalIGSTAmnt = totalIGSTAmnt + ((Math.round(DataHSNcur.getDouble(6) * 100.00)) / 100.00);
                }
                // Rows are 14 points apart, matching the 14 per row in the callers' space check
                // and in the constructor estimate.
                this.titleBaseLine =  this.titleBaseLine + 14;
                canvas.drawLine(leftMargin, this.titleBaseLine, 565, this.titleBaseLine, paint);
                DataHSNcur.moveToNext();
            }

            // The total row's text sits 3 points above its bottom rule, at the larger 10-point
            // size.
            this.titleBaseLine =  this.titleBaseLine + 14;
            canvas.drawLine(leftMargin, this.titleBaseLine, 565, this.titleBaseLine, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFlags(0);
            paint.setFakeBoldText(true);
            paint.setTextSize(10);
            canvas.drawText("Total", 42, this.titleBaseLine - 3 , paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%.2f", Double.valueOf(totalTaxableAmnt)), 203, this.titleBaseLine - 3, paint);
            canvas.drawText(String.format("%.2f", Double.valueOf(totalIGSTAmnt)), 563, this.titleBaseLine - 3, paint);
            HeadCur.moveToFirst();
            if(appPermission.gstTax == 1) {
                if (HeadCur.getString(8).toString().equals(gLocal.getState())) {
                    canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(totalCGSTAmnt * 100.00)) / 100.00)), 318, this.titleBaseLine - 3, paint);
                    canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(totalSGSTAmnt * 100.00)) / 100.00)), 433, this.titleBaseLine - 3, paint);
                } else {
                    canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(totalIGSTAmnt * 100.00)) / 100.00)), 433, this.titleBaseLine - 3, paint);
                }
            }else{
                canvas.drawText(String.format("%.2f", Double.valueOf((Math.round(totalIGSTAmnt * 100.00)) / 100.00)), 433, this.titleBaseLine - 3, paint);
            }
            paint.setFlags(0);
            paint.setFakeBoldText(false);
            paint.setTextSize(8);
            // The vertical dividers run from the bottom rule up to the heading top: x 150 and 205
            // bound the taxable value column, and 435 starts the total tax column. The intra-state
            // layout adds 250 and 365 below the subheading rule, and 320 between the two tax
            // groups.
            canvas.drawLine(150, this.titleBaseLine, 150, hsnHeadingLine, paint);
            canvas.drawLine(205, this.titleBaseLine, 205, hsnHeadingLine, paint);
            canvas.drawLine(435, this.titleBaseLine, 435, hsnHeadingLine, paint);

            HeadCur.moveToFirst();
            if(HeadCur.getString(8).toString().equals(gLocal.getState())) {
                canvas.drawLine(250, this.titleBaseLine, 250, hsnHeadingLine + 15, paint);
                canvas.drawLine(365, this.titleBaseLine, 365, hsnHeadingLine + 15, paint);
                canvas.drawLine(320, this.titleBaseLine, 320, hsnHeadingLine, paint);
            }else{
                canvas.drawLine(320, this.titleBaseLine, 320, hsnHeadingLine + 15, paint);
            }
            System.out.print("#### HSN SUMMARY COLUMN AFTER: " + this.titleBaseLine);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("Tax Amount (in words) : ",leftMargin+10, this.titleBaseLine  + 12, paint);
            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            // Uses totalIGSTAmnt, the sum of all tax in either layout, with each row rounded as
            // above.
            canvas.drawText(Gloabal.getMainCurrency() +" "+ EnglishNumberToWords.convert(totalIGSTAmnt) ,leftMargin+115, this.titleBaseLine + 12, paint);

        }
        paint.setFlags(0);
    }

    /**
     * Cuts text into consecutive pieces of len characters, with the last piece shorter. An
     * 80-character name with len 36 gives (80 + 35) / 36 = 3 pieces, of 36, 36 and 8 characters.
     * An empty string gives an empty array, and len has to be positive because it is a divisor.
     */
    private String[] getSplitString(String text, int len) {
        // Total number of parts
        int size = (text.length() + len - 1) / len;

        // Array stored in string array
        String[] result = new String[size];

        int start = 0;

        // Initializing the result
        for (int i = 0; i < size; i++) {
            // Math.min keeps the last end index inside the string.
            result[i] = text.substring(start, Math.min(text.length(), start + len));
            start += len;
        }

        // Returning the string
        return result;
    }

    /**
     * Builds a UPI payment text from the upidString format resource. It fills in ispaymentUPIDPa,
     * ispaymentUPIDPn, the narration, the amount and ispaymentUPIDCu in upper case, then encodes
     * the text as a 98 by 98 QR bitmap.
     */
    private Bitmap getQrCode() {
        Bitmap bitmap = null;
        String narration = qrNarration;

        // Locale.US fixes a period as the decimal separator whatever the device locale, so 1234.5
        // is written as 1234.50.
        String upiString = context.getString(R.string.upidString, Gloabal.dbConnection.ispaymentUPIDPa(), Gloabal.dbConnection.ispaymentUPIDPn(), narration, String.format(Locale.US, "%.2f", Double.valueOf(vchAmount)), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        try {
            // Any exception from encoding leaves bitmap null, which createpageFooter checks before
            // drawing.
            bitmap = barcodeEncoder.encodeBitmap(upiString, BarcodeFormat.QR_CODE,98,98);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Maps each name to its 1-based position in the array, as text: Jammu & Kashmir gets "1" and
     * Andrapradesh "37". A name spelled differently from these entries gets no code.
     */
    private void setStateCode() {
        String[] splStatecodes = { "Jammu & Kashmir", "Himachal Pradesh","Punjab","Chandigarh",
                "Uttarakhand","Haryana","Delhi","Rajasthan","Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh",
                "Nagaland","Manipur","Mizoram","Tripura","Meghalaya","Assam","West Bengal","Jharkhand","Orissa",
                "Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu","Dadra & Nagar Haveli","Maharashtra",
                "Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry",
                "Andaman & Nicobar Islands","Telengana","Andrapradesh"};

        this.stateCode = new HashMap<String, String>();
        // The bound 37 equals the array length. Adding a name means raising it, or the new entry
        // is left out of the map.
        for(int i = 0; i<37; i++)
        {
            this.stateCode.put(splStatecodes[i], String.valueOf(i+1));
        }
    }

    /**
     * Draws the title, page label, invoice number and date row, the company block on the left, the
     * buyer block on the right and the item table heading, leaving titleBaseLine at 151. It also
     * sets rectfr, rectto, vchAmount, qrNarration and, with freeQty, MARGIN_TOP_QTY_ROW2; the
     * footer and column drawing read these later on the same page.
     */
    private void createPageHeaders(){
        titleBaseLine = 32;
        leftMargin = 296;

        TitCur.moveToFirst();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        String txtTaxinvoice ="";
        if (Gloabal.dbConnection.isCompositCompany()){
            txtTaxinvoice ="Bill Of Supply";
        }else{
            txtTaxinvoice ="Tax Invoice";
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(txtTaxinvoice,leftMargin,titleBaseLine,paint);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.RIGHT);
        // drawPage sets PageNo before calling this; totalpages is the constructor estimate.
        canvas.drawText("Page " + PageNo +" of " + totalpages, 563,titleBaseLine+10,paint);

        titleBaseLine = titleBaseLine + 12;
        System.out.print("Rectangle start :" + titleBaseLine);
        // The frame spans 44 to 800, and createpageFooter measures its band from rectto.
        rectfr = titleBaseLine;
        rectto = rectfr + 756;
        System.out.print("Rectangle END :" + rectto);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setFakeBoldText(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        // Cells for the invoice number and date: a rule at 62 under them and a divider at x 418
        // from 44 to 64.
        canvas.drawLine(264,titleBaseLine + 18, 565,titleBaseLine + 18, paint);
        canvas.drawLine(418,titleBaseLine, 418,titleBaseLine + 20, paint);


        HeadCur.moveToFirst();
        paint.setTextSize(8);
        canvas.drawText("Inv No. :",268,titleBaseLine + 12,paint);
        paint.setTextSize(9);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(HeadCur.getString(1),318,titleBaseLine + 12,paint);
        paint.setFlags(0);

        paint.setTextSize(8);
        canvas.drawText("Date :",422,titleBaseLine + 12,paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // HeadCur column 2 holds the voucher date as yyyy-MM-dd, and it is reprinted as
        // dd/MM/yyyy. The same text also goes into the QR narration.
        SimpleDateFormat dateformatYMD = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {

            date = dateformatYMD.parse(HeadCur.getString(2).toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String voucherDateDispStr = "";
        SimpleDateFormat dateformatDMY = new SimpleDateFormat("dd/MM/yyyy");
        voucherDateDispStr = "" + dateformatDMY.format(date);

        paint.setTextSize(9);
        canvas.drawText(voucherDateDispStr,462,titleBaseLine + 12,paint);
        paint.setFlags(0);

        // company details on the left, buyer details on the right
        int buyerBaseLine = titleBaseLine + 28;
        // Company lines start at 56 and step 9, then 8 points, down to the email line at 105. The
        // +20 after it leaves titleBaseLine at 125, the y where drawDataColumn starts its vertical
        // lines. The GSTIN line keeps its 8-point slot even when it is not printed.
        titleBaseLine = titleBaseLine + 12;
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 44;
        paint.setTextSize(12);
        paint.setFakeBoldText(true);
        canvas.drawText(TitCur.getString(0),leftMargin,titleBaseLine,paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(8);
        titleBaseLine = titleBaseLine + 9;
        canvas.drawText(TitCur.getString(1),leftMargin,titleBaseLine,paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText(TitCur.getString(2),leftMargin,titleBaseLine,paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Phone : " + TitCur.getString(3),leftMargin,titleBaseLine,paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Mob : " + TitCur.getString(4),leftMargin,titleBaseLine,paint);
        titleBaseLine = titleBaseLine + 8;
        if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {
            canvas.drawText("GSTIN : " + TitCur.getString(5), leftMargin, titleBaseLine, paint);
        }
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(6),leftMargin,titleBaseLine,paint);
        titleBaseLine = titleBaseLine + 20;

        System.out.println( "#### NOW AFTER COMPANY INFO :" + titleBaseLine);
        paint.setTextSize(8);
        // The buyer block is placed independently of the company block: the label at 72, the name
        // (HeadCur column 3) at 81 and the address (column 4) at 90.
        canvas.drawText("Buyer ,",268,buyerBaseLine,paint);
        buyerBaseLine = buyerBaseLine + 9;
        HeadCur.moveToFirst();
        paint.setTextSize(9);
        paint.setFakeBoldText(true);
        canvas.drawText(HeadCur.getString(3),268 + 10,buyerBaseLine,paint);
        buyerBaseLine = buyerBaseLine + 9;
        paint.setTextSize(8);
        paint.setFakeBoldText(false);

        // Addresses longer than 48 characters are split after character 45, with a hyphen, and the
        // rest goes on the next line at +9; lengths up to 48 stay on one line. The +18 below
        // reserves room for both lines in every case.
        if(HeadCur.getString(4).length() > 48){
            String partOne = HeadCur.getString(4).substring(0, 45)+"-";
            canvas.drawText(partOne,268 + 10,buyerBaseLine,paint);
            partOne = HeadCur.getString(4).substring(45);
            canvas.drawText(partOne,268 + 10,buyerBaseLine + 9,paint);
        }
        else{
        canvas.drawText(HeadCur.getString(4),268 + 10,buyerBaseLine,paint);
        }

        buyerBaseLine = buyerBaseLine + 18;
        if(HeadCur.getString(7).trim().length() > 0 ) {
            canvas.drawText("GSTIN/TRN : " + HeadCur.getString(7), 268 + 10, buyerBaseLine, paint);
        }

        buyerBaseLine = buyerBaseLine + 9;
        if(HeadCur.getString(8).trim().length() > 0 ) {
            // HeadCur column 8 is looked up in stateCode. A name not in the map has no entry, and
            // string concatenation then prints the word null as the code.
            canvas.drawText("State : " + HeadCur.getString(8) + " Code : " + this.stateCode.get(HeadCur.getString(8)), 268 + 10, buyerBaseLine, paint);
        }

        //setting up vchamount
        vchAmount = HeadCur.getDouble(12);
        // The QR narration is the invoice number plus the formatted date, and HeadCur column 12
        // supplies the amount for the QR code.
        String narration = HeadCur.getString(1) + " " + voucherDateDispStr;
        qrNarration = narration;

        // Divider between the company and buyer blocks from the top rule down to 125, then the
        // rule that closes the header area.
        canvas.drawLine(264,44, 264,titleBaseLine, paint);
        canvas.drawLine(40,titleBaseLine, 565,titleBaseLine, paint);
        leftMargin = 44 - 4;

        /**
         * Header for Items
         */
        canvas.drawText("SL",MARGIN_SL + 4,titleBaseLine + 12,paint);
        canvas.drawText("Description of Good ", MARGIN_ITEM_NAME +10,titleBaseLine + 12,paint);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {
            canvas.drawText("HSN/SAC",MARGIN_HSN + 24,titleBaseLine + 12,paint);
        }

        // With freeQty set, the Quantity heading takes two rows: Quantity over a rule at 139, then
        // Shipped and Billed, which drawDataColumn later separates with the divider at
        // MARGIN_BILLQTY.
        if (g.getApplicationFeatures().freeQty == 1) {
            canvas.drawText("Quantity", MARGIN_QTY + 24, titleBaseLine + 10, paint);
            canvas.drawLine(MARGIN_QTY , titleBaseLine + 14,MARGIN_RATE, titleBaseLine + 14, paint);
            MARGIN_TOP_QTY_ROW2 = titleBaseLine + 14;
            canvas.drawText("Shipped", MARGIN_QTY + 18, titleBaseLine + 23, paint);
            canvas.drawText("Billed", MARGIN_BILLQTY + 17, titleBaseLine + 23, paint);
        }else{
            canvas.drawText("Quantity",MARGIN_QTY+24,titleBaseLine + 12,paint);
        }

        canvas.drawText("Rate",MARGIN_RATE+24,titleBaseLine + 12,paint);
        canvas.drawText("Per",MARGIN_PER+12,titleBaseLine + 12,paint);
        canvas.drawText("Disc%",MARGIN_DESC+15,titleBaseLine + 12,paint);
        canvas.drawText("Amount",MARGIN_AMOUNT+50,titleBaseLine + 12,paint);
        System.out.println("#### Height efore +26 : " + titleBaseLine);
        // The heading occupies 125 to 151, and the first item row then begins at
        // MARGIN_TOP_ITEM_START, 159.
        titleBaseLine = titleBaseLine + 26;

        canvas.drawLine(40,titleBaseLine, 565,titleBaseLine, paint);

    }

    /**
     * Closes the item table at modifiedTitleBaseLine, with vertical dividers from the heading top
     * (125) down to it and a horizontal rule across it. Callers pass the current titleBaseLine,
     * either where the item rows stopped or below the totals, so the table frame grows with the
     * content. The HSN and Shipped/Billed dividers follow the same flags as their headings.
     */
    private void drawDataColumn(int modifiedTitleBaseLine) {
        paint.setColor(Color.BLACK);

        //Draw Requried lines
        canvas.drawLine(MARGIN_ITEM_NAME,125,MARGIN_ITEM_NAME,modifiedTitleBaseLine, paint);
        if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {
            canvas.drawLine(MARGIN_HSN,125,MARGIN_HSN,modifiedTitleBaseLine, paint);
        }
        if (g.getApplicationFeatures().freeQty == 1) {
            canvas.drawLine(MARGIN_BILLQTY,MARGIN_TOP_QTY_ROW2,MARGIN_BILLQTY,modifiedTitleBaseLine, paint);
        }
        canvas.drawLine(MARGIN_QTY,125,MARGIN_QTY,modifiedTitleBaseLine, paint);
        canvas.drawLine(MARGIN_RATE,125,MARGIN_RATE,modifiedTitleBaseLine, paint);
        canvas.drawLine(MARGIN_PER,125,MARGIN_PER,modifiedTitleBaseLine, paint);

        canvas.drawLine(MARGIN_DESC,125,MARGIN_DESC,modifiedTitleBaseLine, paint);


        canvas.drawLine(MARGIN_AMOUNT,125,MARGIN_AMOUNT,modifiedTitleBaseLine, paint);
        leftMargin = 40;

        canvas.drawLine(40,modifiedTitleBaseLine,565,modifiedTitleBaseLine, paint);

    }

    /**
     * One-based page number, set at the start of drawPage and printed by createPageHeaders.
     */
    int PageNo ;
    /**
     * Index of the last item whose row was drawn. LastItem is the index the loop reached, which
     * after a page break is the first row not yet drawn. When the two are equal, a later page
     * knows that no rows remain.
     */
    int lastPrintedItem ;
    Gloabal g;
    Typeface typeface ;
    Context context;


    int LastItem =0 ;
    int LastLed =0 ;


    /**
     * Draws one page onto the page's canvas with a new Paint. Page 1 starts at item 0, and later
     * pages resume at LastItem; rows stop with a Continue.... marker once titleBaseLine passes
     * MARGIN_TOP_FOOTER_START. After the last item, the totals, HSN area and footer go on this
     * page only if their height fits and this is the final page; otherwise the page ends with the
     * marker. Calls must come in page order from 0, as onWrite makes them.
     */
    private void drawPage(PdfDocument.Page page,int indexon ) {
        canvas = page.getCanvas();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        paint.setTypeface(typeface);

        // createPageHeaders reads PageNo, so it is set first.
        PageNo = indexon + 1;

        /**
         * Header For All
         */
        createPageHeaders();

        leftMargin = 40;

        /**
         * First page - after - Header
         */
        if(PageNo == 1) {

            // Row baselines start at 159 on every page, because the header has the same height on
            // all pages.
            titleBaseLine = MARGIN_TOP_ITEM_START ;
            /**
             * Data Columns
             */
            if(DataCur.getCount() > 0) {
                // Row i prints DataCur column 2 as the name and 3 as the HSN, plus 11 under
                // Shipped when freeQty is 1. Then come 5 as the quantity, 6 as the rate, 7 under
                // Per, 8 under Disc% and 9 as the amount, each right-aligned 2 points left of the
                // next column edge.
                for (int i = 0; i < DataCur.getCount() ; i++) {
                    DataCur.moveToPosition(i);
                    LastItem = i;

                    // The check comes before a row is drawn. With 20-point rows from 159, rows at
                    // 159 through 719 fit (29 items), and the 30th, at 739, moves to the next
                    // page; with the UPI limit of 699 the page holds 28. LastItem keeps that row's
                    // index for the next page.
                    if(titleBaseLine > MARGIN_TOP_FOOTER_START){
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                        break;
                    }
                    int needAdditionalHeight = 0;
                    paint.setTextAlign(Paint.Align.LEFT);
                    String itemName = DataCur.getString(2);
                    if(itemName.length() > 36){
                        String[] nameLines = getSplitString(itemName,36);
                        int k = 0;
                        for(int ia = 0 ; ia < nameLines.length; ia++){
                            k = ia;
                            if (!nameLines[k].toString().trim().equals(""))  {
                                // Each non-blank piece is drawn 15 points below the one before it,
                                // so needAdditionalHeight ends at 15 times the index of the last
                                // piece. An 80-character name uses pieces 0 to 2, which grows its
                                // row from 20 to 50 points.
                                needAdditionalHeight = 15*k;
                                canvas.drawText( nameLines[k],MARGIN_ITEM_NAME +10,titleBaseLine+needAdditionalHeight,paint);
                            }
                        }
                    }else {
                        canvas.drawText(itemName, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                    }
                    canvas.drawText(""+(i+1),MARGIN_SL + 2,titleBaseLine,paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {
                        canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                    }
                    paint.setTextAlign(Paint.Align.RIGHT);
                    if (g.getApplicationFeatures().freeQty == 1) {
                        String freeQtyStr = String.format("%.2f", Float.valueOf(DataCur.getFloat(11)));
                        canvas.drawText(freeQtyStr, MARGIN_BILLQTY - 2, titleBaseLine, paint);
                    }
                    String qtyStr = String.format("%.2f", Float.valueOf(DataCur.getFloat(5)));
                    canvas.drawText(qtyStr, MARGIN_RATE - 2, titleBaseLine, paint);
                    String rateStr =  String.format("%.2f", Float.valueOf(DataCur.getFloat(6)));
                    canvas.drawText(rateStr, MARGIN_PER - 2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);

                    canvas.drawText(String.format("%.2f", Float.valueOf(DataCur.getFloat(8))), MARGIN_AMOUNT - 2, titleBaseLine, paint);

                    canvas.drawText(String.format("%.2f", Float.valueOf(DataCur.getFloat(9))), 563, titleBaseLine, paint);
                    titleBaseLine = titleBaseLine + 20 +needAdditionalHeight;
                    lastPrintedItem = LastItem;
                }
            }

            // Also true when the page broke on the final item. titleBaseLine is then past the
            // limit, so the space check below fails and only the marker is drawn.
            if(DataCur.getCount() == LastItem+1) {
                int moveHeight = 0;
                if (LedCur.getCount() > 0) {
                    // Space for the sub total and ledger lines: 50 points plus 10 per ledger row,
                    // the same allowance the constructor estimate uses.
                    moveHeight =  50 + (LedCur.getCount() * 10);
                }else{
                    moveHeight =  50;
                }

                // If they do not fit, the page ends here, and the next page, finding no items
                // left, draws the totals.
                if ((titleBaseLine + moveHeight) > MARGIN_TOP_FOOTER_START){
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                }
                else {
                    titleBaseLine = titleBaseLine + 15;


                        // On page 1 the totals are drawn only when the whole invoice is one page.
                        // With a larger estimate they wait for the last page, even if space
                        // remains here.
                        if(totalpages == 1) {
                            titleBaseLine = titleBaseLine + 10;
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine, paint);
                            DataSubTotalCur.moveToFirst();
                            canvas.drawText(String.format("%.2f", Double.valueOf(DataSubTotalCur.getDouble(0))), 563, titleBaseLine, paint);

                            paint.setFlags(0);
                            titleBaseLine = titleBaseLine + 20;
                            // amt starts from the sub total and adds each nonzero ledger amount. A
                            // sub total of 1000.00 with ledgers of 50.00 and -10.00 gives 1040.00,
                            // which is printed as Total and passed to createHSNArea to be written
                            // in words.
                            amt = DataSubTotalCur.getDouble(0);
                            if (LedCur.getCount() > 0) {
                                LedCur.moveToFirst();
                                for (int si = 0; si < LedCur.getCount(); si++) {
                                    // Ledger rows with a zero amount in column 3 are neither
                                    // printed nor given a line. Other rows print their column 2
                                    // label at the HSN column edge.
                                    if (LedCur.getFloat(3) != 0) {
                                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                        canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                        paint.setFlags(0);
                                        canvas.drawText(String.format("%.2f", Float.valueOf(LedCur.getFloat(3))), 563, titleBaseLine, paint);
                                        amt = amt + LedCur.getFloat(3);
                                        titleBaseLine = titleBaseLine + 10;
                                    }
                                    LedCur.moveToNext();
                                }
                                // The Total row sits 20 points below the last ledger line, with a
                                // rule 14 points above it. With no ledger rows, neither the rule
                                // nor the Total line is drawn, and amt stays equal to the sub
                                // total.
                                titleBaseLine = titleBaseLine +  20;
                                canvas.drawLine(40,titleBaseLine-14,565,titleBaseLine-14, paint);

                                paint.setTextAlign(Paint.Align.RIGHT);
                                paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                paint.setTextSize(10);

                                canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                                paint.setTextAlign(Paint.Align.LEFT);
                                paint.setFlags(0);
                                paint.setTextAlign(Paint.Align.RIGHT);
                                paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                paint.setTextSize(10);
                                canvas.drawText(String.format("%.2f", Double.valueOf(amt)), 563, titleBaseLine - 3, paint);
                                paint.setFlags(0);
                            }

                            // The vertical dividers extend down through the totals, closing the
                            // table before the HSN area is placed below it.
                            drawDataColumn(titleBaseLine);
                            if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {


                                int moveHeight2 = 0;
                                if (DataHSNcur.getCount() > 0) {
                                    // The HSN area needs 96 points plus 14 per row.
                                    moveHeight2 = 96 + (DataHSNcur.getCount() * 14);
                                } else {
                                    moveHeight2 = 96;
                                }

                                // If the HSN area would cross the footer start, only the marker is
                                // drawn; the footer is only ever drawn together with the HSN area.
                                if ((titleBaseLine + moveHeight2) <= MARGIN_TOP_FOOTER_START) {
                                    createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                                    createpageFooter();
                                } else {
                                    paint.setTextAlign(Paint.Align.RIGHT);
                                    canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                                }

                            } else {

                                // Without the HSN table only the amount in words is drawn, so a
                                // smaller allowance is checked here.
                                if ((titleBaseLine + 57) <= MARGIN_TOP_FOOTER_START) {
                                    createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                                    createpageFooter();
                                }else {
                                    paint.setTextAlign(Paint.Align.RIGHT);
                                    canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                                }
                            }
                        }else{
                            drawDataColumn(titleBaseLine);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                        }
                }
            }
        }else{
            // Later pages resume at the index saved by the previous page.
            int lastItem = LastItem ;

            titleBaseLine = MARGIN_TOP_ITEM_START;
        // Skips the item loop when the previous page drew every item, because then lastPrintedItem
        // equals LastItem and LastItem is the last index. When the previous page broke on a row,
        // LastItem is ahead of lastPrintedItem, and that row is drawn first here.
        if(DataCur.getCount() > 0 && (lastPrintedItem != LastItem || DataCur.getCount() > LastItem+1)) {

                for (int i = lastItem; i < DataCur.getCount(); i++) {
                    DataCur.moveToPosition(i);
                    LastItem = i;

                    if(titleBaseLine > MARGIN_TOP_FOOTER_START){
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                        break;
                    }

                    int needAdditionalHeight = 0;
                    paint.setTextAlign(Paint.Align.LEFT);
                    String itemName = DataCur.getString(2);
                    if(itemName.length() > 36){
                        String[] nameLines = getSplitString(itemName,36);
                        int k = 0;
                        for(int ia = 0 ; ia < nameLines.length; ia++){
                            k = ia;
                            if (!nameLines[k].toString().trim().equals(""))  {
                                needAdditionalHeight = 15*k;
                                canvas.drawText( nameLines[k],MARGIN_ITEM_NAME +10,titleBaseLine+needAdditionalHeight,paint);
                            }
                        }
                    }else {
                        canvas.drawText(itemName, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                    }
                    canvas.drawText(""+(i+1),MARGIN_SL + 2,titleBaseLine,paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {
                        canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                    }
                    paint.setTextAlign(Paint.Align.RIGHT);
                    if (g.getApplicationFeatures().freeQty == 1) {
                        String freeQtyStr = String.format("%.2f", Float.valueOf(DataCur.getFloat(11)));
                        canvas.drawText(freeQtyStr, MARGIN_BILLQTY - 2, titleBaseLine, paint);
                    }
                    String qtyStr = String.format("%.2f", Float.valueOf(DataCur.getFloat(5)));
                    canvas.drawText(qtyStr, MARGIN_RATE - 2, titleBaseLine, paint);
                    String rateStr =  String.format("%.2f", Float.valueOf(DataCur.getFloat(6)));
                    canvas.drawText(rateStr, MARGIN_PER - 2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);

                    canvas.drawText(String.format("%.2f", Float.valueOf(DataCur.getFloat(8))), MARGIN_AMOUNT - 2, titleBaseLine, paint);

                    canvas.drawText(String.format("%.2f", Float.valueOf(DataCur.getFloat(9))), 563, titleBaseLine, paint);
                    titleBaseLine = titleBaseLine + 20 +needAdditionalHeight;
                    lastPrintedItem = LastItem;


                }
            }

            // True once LastItem is the last index, whether that row was drawn here, drawn on an
            // earlier page, or is still pending after a break. In the pending case titleBaseLine
            // is past the limit and the space check below fails.
            if (DataCur.getCount() <= LastItem + 1){
                paint.setTextAlign(Paint.Align.RIGHT);
                int moveHeight = 0;
                if (LedCur.getCount() > 0) {
                    moveHeight =  50 + (LedCur.getCount() * 10);
                }else{
                    moveHeight =  50;
                }

                if ((titleBaseLine + moveHeight) > MARGIN_TOP_FOOTER_START){
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                }
                else {
                    // True only on the last page, so the totals are drawn once.
                    if (PageNo == totalpages) {

                        // Here the sub total is drawn at titleBaseLine + 5, after the same
                        // 15-point gap as on page 1.
                        titleBaseLine = titleBaseLine + 15;
                       paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        canvas.drawText("Sub Total",MARGIN_HSN - 2,titleBaseLine + 5,paint);
                        DataSubTotalCur.moveToFirst();
                        canvas.drawText(String.format("%.2f", Double.valueOf(DataSubTotalCur.getDouble(0))), 563, titleBaseLine + 5, paint);
                        paint.setFakeBoldText(false);
                        titleBaseLine = titleBaseLine + 20;
                        amt = DataSubTotalCur.getDouble(0);
                        if (LedCur.getCount() > 0) {
                            LedCur.moveToFirst();
                            for (int si = 0; si < LedCur.getCount(); si++) {
                                if (LedCur.getFloat(3) != 0) {
                                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", Float.valueOf(LedCur.getFloat(3))), 563, titleBaseLine, paint);
                                    amt = amt + LedCur.getFloat(3);
                                    titleBaseLine = titleBaseLine + 10;
                                }
                                LedCur.moveToNext();
                            }

                            titleBaseLine = titleBaseLine + 20;
                            canvas.drawLine(40,titleBaseLine-14,565,titleBaseLine-14, paint);

                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setTextSize(10);

                            canvas.drawText("Total",MARGIN_HSN - 2,titleBaseLine-3,paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFlags(0);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText(String.format("%.2f", Double.valueOf(amt)), 563, titleBaseLine-3, paint);
                            paint.setFlags(0);
                        }

                        drawDataColumn(titleBaseLine);
                        if (!(g.getApplicationFeatures().gstTax == 1000) && !(Gloabal.dbConnection.isCompositCompany())) {


                            int moveHeight2 = 0;
                            if (DataHSNcur.getCount() > 0) {
                                moveHeight2 = 96 + (DataHSNcur.getCount() * 14);
                            } else {
                                moveHeight2 = 96;
                            }

                            if ((titleBaseLine + moveHeight2) <= MARGIN_TOP_FOOTER_START) {
                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                                createpageFooter();
                            } else {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                            }

                        } else {

                            if ((titleBaseLine + 57) <= MARGIN_TOP_FOOTER_START) {
                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                                createpageFooter();
                            }else {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                            }
                        }



                    }else{
                        // This is not the final page, so the table is closed and marked to
                        // continue, and the totals are left for the page whose PageNo equals
                        // totalpages.
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563,  titleBaseLine + 12, paint);
                    }

                }
            }
        }

        if ((indexon + 1) % 2 == 0) {

            paint.setColor(Color.BLACK);

        } else {

            paint.setColor(Color.BLACK);

        }
        page.getInfo();
    }
}
