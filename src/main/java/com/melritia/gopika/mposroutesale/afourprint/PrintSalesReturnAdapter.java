/*
 * Draws a sales return invoice into a PDF for the Android print framework, reading company,
 * invoice header, item, ledger, tax summary and subtotal rows from cursors given to the
 * constructor. The constructor estimates the page count from row counts, onLayout reports that
 * count, and onWrite draws each page in order through drawPage. drawPage calls createPageHeaders,
 * draws item rows down to the footer limit, and on the last page adds the subtotal, ledger lines,
 * total, createHSNArea and createpageFooter. Pages share state in fields: LastItem and
 * lastPrintedItem carry the item position from one page to the next, while canvas, paint,
 * titleBaseLine and rectto pass layout between helpers.
 */
package com.melritia.gopika.mposroutesale.afourprint;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The cursors passed in are only read and repositioned here; no code in this class closes any of
 * them.
 */
public class PrintSalesReturnAdapter extends PrintDocumentAdapter
{
    /**
     * Recreated for each page in drawPage. Helpers change its text size, alignment, flags and
     * style, and each later helper inherits whatever the previous one left.
     */
    Paint paint;
    /**
     * Created in onLayout, and closed and set to null at the end of onWrite, whether the write
     * succeeds, fails or is cancelled.
     */
    public PdfDocument myPdfDocument;
    /**
     * Attributes from the most recent layout, kept so onWrite can rebuild the document after an
     * earlier write closed it.
     */
    private PrintAttributes printAttributes;
    /**
     * titleBaseLine is the running vertical position in page units; each drawing section reads it,
     * draws relative to it and advances it for the next section.
     */
    int leftMargin, titleBaseLine;
    /**
     * Top and bottom of the page border, set by createPageHeaders to 44 and 800; createpageFooter
     * places its block from rectto.
     */
    int rectfr, rectto;
    /**
     * LastItem is the DataCur index the item loop last visited; it survives between pages so the
     * next page knows where to resume.
     */
    int LastItem = 0, LastLed = 0;
    /**
     * Set from the constructor's estimate; onLayout reports it, onWrite loops over it, the header
     * prints it, and drawPage uses it to find the last page.
     */
    public int totalpages = 4;
    Canvas canvas;
    /**
     * Grand total: the subtotal plus every non-zero ledger amount, handed to createHSNArea to be
     * written out in words.
     */
    double amt = 0;

    /**
     * X positions of the item table's column boundaries. drawDataColumn draws vertical lines at
     * these, and cell text is aligned against them, e.g. the quantity is right-aligned at
     * MARGIN_RATE - 2 = 358.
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
     * Baseline of the first item row, 8 below the rule at 151 that createPageHeaders draws under
     * the table header.
     */
    private int MARGIN_TOP_ITEM_START = 159;
    /**
     * Lowest baseline at which an item row may start. It equals rectto - 65 (800 - 65), where
     * createpageFooter begins, so the body must stay above it.
     */
    private int MARGIN_TOP_FOOTER_START = 735;

    SQLiteDatabase mDatabase;
    private Context mContext;
    int hsnCount = 0, balanceItemCount = 0;

    /**
     * Fixed to 842 and 595 in onLayout; onWrite uses them for every page it builds.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Columns are read by index. TitCur 0 to 6 hold the company name, two address lines, phone,
     * mobile, GSTIN and email. HeadCur 1, 2, 3, 4, 7 and 9 hold the invoice number, date, buyer
     * name, address, GSTIN/TRN and state. LedCur 2 and 3 hold a ledger name and amount.
     */
    Cursor HeadCur, DataCur, LedCur, FootCur, TitCur;

    /**
     * Tax summary rows: 0 is the HSN code and 1 the taxable value; 2 and 4 are the central rate
     * and amount, 3 and 5 the state rate and amount, and 7 and 6 the integrated rate and amount.
     */
    Cursor DataHSNcur;

    /**
     * Only column 0 of the first row is read, as the subtotal.
     */
    Cursor DataSubTotalCur;
    /**
     * Maps an exact state name to its code as text; it is built by setStateCode and read when the
     * buyer's state line is printed.
     */
    private HashMap<String, String> stateCode;

    Context context;
    /**
     * One-based number of the page being drawn, shown in the header.
     */
    int PageNo;
    /**
     * Index of the last item row actually drawn. After a page break it is one behind LastItem.
     */
    int lastPrintedItem;
    String ID;
    Gloabal g;

    /**
     * Loaded once in the constructor and set on each page's fresh Paint.
     */
    Typeface typeface;

    /**
     * Stores the cursors, resolves the application object, builds the state code map and loads the
     * font. It then sets totalpages from an estimate of the vertical space the rows need. It walks
     * DataCur from its first row, so DataCur is left past its last row; drawPage repositions it by
     * index before reading.
     */
    public PrintSalesReturnAdapter(Context context, Cursor titCur, Cursor HeadCur, Cursor DataCur, Cursor LedCur,
                                   Cursor FootCur, Cursor DataHSNCur, Cursor DataSubTotalCur) {
        this.context = context;


        this.TitCur = titCur;
        this.HeadCur = HeadCur;
        this.DataCur = DataCur;
        this.LedCur = LedCur;
        this.FootCur = FootCur;
        this.DataHSNcur = DataHSNCur;
        this.DataSubTotalCur = DataSubTotalCur;
        amt = 0;
        PageNo = 0;
        lastPrintedItem = 0;

        // The same application object serves every tax visibility check in this class.
        g = ((Gloabal) context.getApplicationContext());
        setStateCode();


        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/arial.ttf");


        int DataCount = 0;
        if (DataCur.getCount() > 0) {
            DataCur.moveToFirst();
            for (int i = 0; i < DataCur.getCount(); i++) {
                if (DataCur.getString(2).length() > 36) {
                    // The division is integer division, done before ceil, so ceil changes nothing.
                    // A 50-character name adds 1 and an 80-character name adds 2, matching the
                    // 36/14 and 36/36/8 splits in drawPage. A 72-character name also adds 2,
                    // although drawPage draws it on two lines.
                    double cnt = Math.ceil(DataCur.getString(2).length() / 36);
                    DataCount += cnt;
                }
                DataCur.moveToNext();
            }
        }

        int HCount = (LedCur.getCount() * 10);
        int TotalCount = (DataCur.getCount() * 20) + HCount;
        TotalCount = TotalCount + 15 + (DataCount * 15) + 50;

        // This test recurs wherever the HSN column, the GSTIN line or the tax table is drawn. The
        // estimate here, the space checks and the drawing all rely on it giving the same answer.
        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany()) {
            // The HSN table, its total row and the tax in words need 40 more than the 56 below.
            TotalCount += (DataHSNCur.getCount() * 14) + 40;
        }
        TotalCount = TotalCount + 56;      //page footer

        System.out.println("#### Toatal Count :" + TotalCount);
        // The page count is an estimate in layout units: 20 per item row, 15 per extra name line,
        // 10 per ledger row, 14 per HSN row and 40 for the HSN table, plus 15, 50 and a 56-unit
        // footer, divided by 560 per page and rounded up. For example, 10 short-named items, 2
        // ledgers and 3 HSN rows give 200+20+15+50+42+40+56 = 423, which is one page. The fixed parts alone make the count at
        // least 1.
        totalpages = (int) Math.ceil(Double.valueOf(TotalCount) / 560);
        System.out.println("#### Toatal Pages :" + totalpages);
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {

        // A new document is built on every layout, and the previous one is closed. onWrite closes
        // and nulls it after writing or cancelling, and makes a new one from these attributes when
        // written again.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        printAttributes = newAttributes;
        // A PdfDocument built from the new attributes. onWrite still gives each page an explicit
        // PageInfo of the fixed size set below.
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

        // The page is always 595 by 842 units, whatever media size newAttributes names. Every
        // coordinate in the drawing code assumes this size.
        pageHeight = 842;
        pageWidth = 595;

        Log.e("totalpag522251111s", "onWrite: " + totalpages);

        // On cancel, the document just created stays open until the next layout replaces it or a
        // write closes it.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);

        // The constructor's estimate is at least 1, so the failure branch only runs if the public
        // totalpages field is later set to zero or below.
        if (totalpages > 0) {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_sales.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            // Passing true reports the layout as changed, so the framework requests the content
            // again through onWrite.
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }

    }

    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        int   printItemCount = 1;
        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    /**
     * Draws pages 0 to totalpages - 1 in order. Requested pages go into myPdfDocument and the rest
     * onto a throwaway document. It then writes the PDF to the destination descriptor and reports
     * the requested ranges back.
     */
    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {

        Log.e("totalpage1111s", "onWrite: " + totalpages);


        // The document is null after an earlier write or cancel closed it; it is rebuilt from the
        // attributes of the last layout.
        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        PdfDocument scratch = new PdfDocument();
        // The loop must start at page 0 even when only later pages are wanted, because each page
        // resumes the items from the LastItem left by the page before it.
        for (int i = 0; i < totalpages; i++) {
            if (pageInRange(pages, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();


                PdfDocument.Page page = myPdfDocument.startPage(newPage);

                // check for cancellation
                if (cancellationSignal.isCanceled()) {
                    // The started page is finished before the document is closed, and the scratch
                    // document is closed as well before returning.
                    callback.onWriteCancelled();
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    scratch.close();
                    return;
                }

                // draw page
                drawPage(page, i);

                // Rendering is complete, so page can be finalized.
                myPdfDocument.finishPage(page);
            } else {
                // Pages outside the range are drawn on a discarded document so LastItem advances.
                PdfDocument.Page skipped = scratch.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create());
                drawPage(skipped, i);
                scratch.finishPage(skipped);
            }
        }
        scratch.close();

        // Write PDF document to file
        try {
            // The whole PDF, holding only the pages in range, is written to the descriptor the
            // framework supplied.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            // The exception text goes to the framework; the finally block below still closes the
            // document.
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // The document is closed in every outcome; another write starts a fresh one.
            myPdfDocument.close();
            myPdfDocument = null;
        }

        // Reports the requested ranges as written, even though the PDF holds only those pages,
        // numbered by their original index.
        callback.onWriteFinished(pages);
    }

    /**
     * Lays out one page: the header, then item rows from DataCur, then on the last page the
     * totals, the summary and the footer. Page 0 always starts at item 0, and later pages resume
     * at LastItem. Its only results are what it draws on the canvas and the shared fields
     * LastItem, lastPrintedItem, titleBaseLine and amt.
     */
    private void drawPage(PdfDocument.Page page, int pagenumber) {
        canvas = page.getCanvas();

        // A fresh Paint for each page, so that size, flags or alignment left by the previous
        // page's helpers do not carry over.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        paint.setTypeface(typeface);
        PageNo = pagenumber + 1;
        // The header leaves titleBaseLine at 151; both body branches below reset it to 159 before
        // drawing rows.
        createPageHeaders();

        leftMargin = 40;

        if (pagenumber + 1 == 1) {                  /*page one*/
            titleBaseLine = MARGIN_TOP_ITEM_START;
            if (DataCur.getCount() > 0) {
                for (int i = 0; i < DataCur.getCount(); i++) {
                    DataCur.moveToPosition(i);
                    // LastItem is set before the fit check, so a row that does not fit stays in
                    // LastItem and is drawn first on the next page.
                    LastItem = i;
                    // The check runs before a row is drawn: a row may start at 735, but one at 736
                    // is deferred. A wrapped name starting at 735 can therefore reach below the
                    // footer line.
                    if (titleBaseLine > MARGIN_TOP_FOOTER_START) {

                        // Closes the column lines at the current baseline and draws the bottom
                        // rule of the table on this page.
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);

                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                        break;

                    }

                    paint.setTextAlign(Paint.Align.LEFT);

                    /*description of goods*/
                    String itmname = DataCur.getString(2);
                    // The offset of the last non-blank wrapped line, used below to move the next
                    // row down past the whole name.
                    int nameLineOffset=0;
                    if (itmname.length() > 36) {
                        // Cuts the name into 36-character pieces, drawn 15 units apart.
                        String[] sr = getSplitString(itmname, 36);

                        for (int j = 0; j < sr.length; j++) {
                            // Pieces that are blank after trimming are neither drawn nor counted
                            // in the offset.
                            if (!sr[j].toString().trim().equals("")) {
                                 nameLineOffset = 15 * j;
                                canvas.drawText(sr[j], MARGIN_ITEM_NAME + 10, titleBaseLine + (nameLineOffset), paint);
                            }
                        }
                    } else {
                        canvas.drawText(itmname, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                    }
                    /* row header
                     * sno */
                    canvas.drawText((i + 1) + "", MARGIN_SL + 2, titleBaseLine, paint);

                    paint.setTextAlign(Paint.Align.CENTER);
                    /*  hsn code */
                    if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany()) {
                        // The HSN code from column 3 is centred at 288, inside the 264 to 312
                        // column.
                        canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                    }

                    paint.setTextAlign(Paint.Align.RIGHT);

                    // qty
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);

                    // rate
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);

                    // discount
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);

                    //amount
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);

                    // The row advance is 20 plus the offset of the last non-blank wrapped line. An
                    // 80-character name splits 36/36/8, so nameLineOffset is 30 and the row takes
                    // 50 units.
                    titleBaseLine += 20 + nameLineOffset;

                    // Updated only after a row is drawn, so later pages can tell whether the last
                    // visited row was printed.
                    lastPrintedItem = LastItem;
                }
            }

            /* the following section executes only after the last item */
            if ((DataCur.getCount()) == LastItem + 1) {
                // Reserves 50 units plus 10 per ledger row, zero-amount rows included. For
                // example, baseline 600 with 5 ledgers needs 700, which fits under 735.
                if ((titleBaseLine + 50 + (10 * LedCur.getCount())) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);

                    canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                } else {
                    titleBaseLine += 15;

                    // Totals go on page one only when the whole document is one page. Otherwise
                    // this page ends with Continue, and a later page that finds no items left
                    // draws the totals.
                    if (totalpages == 1) {
                        //sub total
                        titleBaseLine += 10;

                        paint.setTextAlign(Paint.Align.RIGHT);
                        // setFlags replaces every paint flag with bold alone; the setFlags(0)
                        // calls that follow clear it again.
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine, paint);

                        //amount
                        DataSubTotalCur.moveToFirst();
                        canvas.drawText(String.format("%.2f", DataSubTotalCur.getDouble(0)), 563, titleBaseLine, paint);

                        paint.setFlags(0);
                        titleBaseLine += 20;
                        // amt restarts from the subtotal each time this block runs, so drawing the
                        // page again does not add the ledgers twice.
                        amt = DataSubTotalCur.getDouble(0);

                        /* display ledger totals, excluding zeros */
                        if (LedCur.getCount() > 0) {
                            // Rows whose column 3 amount is zero are skipped and take no space.
                            // Each row shown moves down 10 units and adds its amount to amt.
                            LedCur.moveToFirst();
                            for (int i = 0; i < LedCur.getCount(); i++) {
                                if (LedCur.getFloat(3) != 0) {
                                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 563, titleBaseLine, paint);
                                    amt = amt + LedCur.getFloat(3);
                                    titleBaseLine += 10;
                                }
                                LedCur.moveToNext();
                            }

                            // The baseline moves down 20; the rule goes 14 above the new baseline
                            // and the Total text 3 above it. For example, 700 becomes 720, with
                            // the rule at 706 and the text at 717.
                            titleBaseLine = titleBaseLine + 20;
                            canvas.drawLine(40, titleBaseLine - 14, 565, titleBaseLine - 14, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            // Size 10 stays on the paint through drawDataColumn until
                            // createHSNArea sets its own sizes.
                            paint.setTextSize(10);
                            canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFlags(0);

                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText(String.format("%.2f", amt), 563, titleBaseLine - 3, paint);
                            paint.setFlags(0);
                        }

                        // Closes the table below the subtotal and ledger lines, so the column
                        // dividers run down through them.
                        drawDataColumn(titleBaseLine);


                        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany()) {
                            // The summary needs 96 units plus 14 per HSN row above the footer at
                            // 735. For example, baseline 500 with 5 rows reaches 666, which fits.
                            // The 14 matches the row step in createHSNArea and the constructor
                            // estimate.
                            if ((titleBaseLine + 96) +
                                    (DataHSNcur.getCount() * 14) <= MARGIN_TOP_FOOTER_START) {

                                // The footer that follows is positioned from rectto, not from
                                // where the summary ended.
                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);

                                createpageFooter();
                            } else {
                                paint.setTextAlign(Paint.Align.RIGHT);

                                canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                            }
                        } else {
                            // Without the tax table only the amount in words is drawn, at 16 and
                            // 34 below the baseline, so 57 units are reserved. For example,
                            // baseline 690 would reach 747 and gets Continue instead.
                            if ((titleBaseLine + 57) <= MARGIN_TOP_FOOTER_START) {

                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);

                                createpageFooter();
                            } else {
                                paint.setTextAlign(Paint.Align.RIGHT);

                                canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                            }
                        }
                    } else {
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);

                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                    }
                }
            }

        } else {
            /*if page number is not one */
            titleBaseLine = MARGIN_TOP_ITEM_START;
            // Later pages restart the body at 159 and resume the item loop at LastItem.
            if (DataCur.getCount() > 0) {
                // Skipped when the previous page drew the last row, meaning lastPrintedItem equals
                // LastItem and both are the last index. Otherwise the loop resumes at LastItem: if
                // page one broke at index 30 with lastPrintedItem 29, this page starts at 30.
                if (lastPrintedItem != LastItem || DataCur.getCount() > LastItem + 1) {
                    for (int i = LastItem; i < DataCur.getCount(); i++) {
                        DataCur.moveToPosition(i);
                        LastItem = i;
                        if (titleBaseLine > MARGIN_TOP_FOOTER_START) {
                            drawDataColumn(titleBaseLine);
                            paint.setTextAlign(Paint.Align.RIGHT);

                            canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                            break;

                        }

                        paint.setTextAlign(Paint.Align.LEFT);

                        /*description of goods*/
                        String itmname = DataCur.getString(2);
                        int nameLineOffset = 0;
                        if (itmname.length() > 36) {
                            String[] sr = getSplitString(itmname, 36);

                            for (int j = 0; j < sr.length; j++) {
                                if (!sr[j].toString().trim().equals("")) {
                                    nameLineOffset = 15 * j;
                                    canvas.drawText(sr[j], MARGIN_ITEM_NAME + 10, titleBaseLine + (nameLineOffset), paint);
                                }
                            }
                        } else {
                            canvas.drawText(itmname, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                        }
                        /* row header
                         * sno */
                        canvas.drawText((i + 1) + "", MARGIN_SL + 2, titleBaseLine, paint);

                        paint.setTextAlign(Paint.Align.CENTER);
                        /*  hsn */
                        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany()) {
                            canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                        }

                        paint.setTextAlign(Paint.Align.RIGHT);

                        // qty
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);

                        // rate
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);

                        // discount
                        canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);

                        //amount
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);

                        // Same row advance as on page one: 20 plus the wrapped-line offset.
                        titleBaseLine += 20 + nameLineOffset;

                        lastPrintedItem = LastItem;
                    }
                }
            }
            // Uses <= where page one uses ==; both hold once LastItem is the last index.
            if ((DataCur.getCount()) <= LastItem + 1) {
                paint.setTextAlign(Paint.Align.RIGHT);

                if ((titleBaseLine + 50 + (10 * LedCur.getCount())) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                } else {

                    // Totals go on the last page only.
                    if (pagenumber + 1 == totalpages) {
                        // Here the subtotal row sits 5 units lower than on page one, at the
                        // baseline plus 5.
                        titleBaseLine += 15;

                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine + 5, paint);

                        DataSubTotalCur.moveToFirst();
                        //amount
                        canvas.drawText(String.format("%.2f", DataSubTotalCur.getDouble(0)), 563, titleBaseLine + 5, paint);


                        // Clears only the bold flag, unlike the setFlags(0) calls elsewhere.
                        paint.setFakeBoldText(false);
                        titleBaseLine += 20;
                        amt = DataSubTotalCur.getDouble(0);

                        /* display ledger totals, excluding zeros */
                        if (LedCur.getCount() > 0) {

                            LedCur.moveToFirst();
                            for (int i = 0; i < LedCur.getCount(); i++) {
                                if (LedCur.getFloat(3) != 0) {
                                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 563, titleBaseLine, paint);
                                    amt = amt + LedCur.getFloat(3);
                                    titleBaseLine += 10;
                                }
                                LedCur.moveToNext();
                            }

                            titleBaseLine = titleBaseLine + 20;
                            canvas.drawLine(40, titleBaseLine - 14, 565, titleBaseLine - 14, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFlags(0);

                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setTextSize(10);
                            canvas.drawText(String.format("%.2f", amt), 563, titleBaseLine - 3, paint);
                            paint.setFlags(0);
                        }

                        drawDataColumn(titleBaseLine);

                        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany()) {
                            // Same 96 units plus 14 per HSN row reserve as on page one.
                            if (
                                    (titleBaseLine + 96) + (DataHSNcur.getCount() * 14) <= MARGIN_TOP_FOOTER_START) {


                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);

                                createpageFooter();
                            } else {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                            }
                        } else {
                            // Same 57-unit reserve for the amount in words as on page one.
                            if ((titleBaseLine + 57) <= MARGIN_TOP_FOOTER_START) {


                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);

                                createpageFooter();
                            } else {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                            }
                        }
                    } else {
                        // When the estimate planned more pages than the rows fill, a page with no
                        // items left ends here with Continue, and the totals move to the last
                        // page.
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                    }
                }
            }
        }

        if ((pagenumber + 1) % 2 == 0) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
        }

        page.getInfo();

    }

    /**
     * Draws the amount in words for totalamt and, when the tax test passes, a per-HSN table of
     * taxable value and tax with a total row and the tax in words. count is how many DataHSNcur
     * rows are drawn. It starts from basehegt and leaves titleBaseLine at the bottom of the table;
     * the callers check beforehand that this stays above the footer.
     */
    private void createHSNArea(int count, int basehegt, double totalamt) {
        titleBaseLine = basehegt;

        System.out.print("#### HSN SUMMARY START: " + basehegt);

        leftMargin = 40;

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(10);

        canvas.drawText("Amount Chargeable (in words)", leftMargin + 10, titleBaseLine + 16, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // The words from EnglishNumberToWords.convert are prefixed with the main currency and
        // drawn in bold, 34 below the starting baseline.
        canvas.drawText(Gloabal.getMainCurrency() + " " + EnglishNumberToWords.convert(totalamt), leftMargin + 10, titleBaseLine + 16 + 18, paint);
        paint.setFlags(0);
        paint.setTextSize(8);

        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany()) {

            // Moves 40 down to clear the two lines of the amount in words.
            titleBaseLine = titleBaseLine + 40;

            System.out.print("#### HSN SUMMARY AMOUNT IN WORDS AFTER: " + titleBaseLine);
            /*columns start */
            canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);
            canvas.drawText("HSN/SAC", leftMargin + 30, titleBaseLine + 12, paint);

            canvas.drawText("Taxable", leftMargin + 120, titleBaseLine + 12, paint);
            canvas.drawText("Value", leftMargin + 125, titleBaseLine + 24, paint);

            // Gets the same application object as g, under another name.
            Gloabal lgl = ((Gloabal) context.getApplicationContext());
            HeadCur.moveToFirst();
            // Compares the buyer's state in HeadCur column 9 with the application state by exact
            // string match. A match gives Central Tax and State Tax column groups; otherwise a
            // single Integrated Tax group is centred at 320.
            if (HeadCur.getString(9).toString().equals(lgl.getState())) {

                canvas.drawText("Central Tax", leftMargin + 205, titleBaseLine + 12, paint);
                canvas.drawText("Rate", leftMargin + 180, titleBaseLine + 24, paint);
                canvas.drawText("Amount", leftMargin + 230, titleBaseLine + 24, paint);

                canvas.drawText("State Tax", leftMargin + 310, titleBaseLine + 12, paint);
                canvas.drawText("Rate", leftMargin + 295, titleBaseLine + 24, paint);
                canvas.drawText("Amount", leftMargin + 340, titleBaseLine + 24, paint);

            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Integrated Tax", 320, titleBaseLine + 12, paint);
                canvas.drawText("Rate", leftMargin + 230, titleBaseLine + 24, paint);
                canvas.drawText("Amount", leftMargin + 340, titleBaseLine + 24, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }

            canvas.drawText("Total", leftMargin + 450, titleBaseLine + 12, paint);
            canvas.drawText("Tax Amount", leftMargin + 440, titleBaseLine + 24, paint);

            // top of the tax header, where the column lines of the summary end
            int headTop = titleBaseLine;
            // Short rules 15 below headTop separate the group titles from their Rate and Amount
            // labels, spanning 205 to 320 and 320 to 435.
            canvas.drawLine(205, headTop + 15, 320, headTop + 15, paint);
            canvas.drawLine(320, headTop + 15, 435, headTop + 15, paint);

            paint.setFakeBoldText(false);

            // Moves 30 down, past both header text lines, to the top rule of the first row.
            titleBaseLine = titleBaseLine + 15 + 15;
            System.out.print("#### HSN SUMMARY HEADING AFTER: " + titleBaseLine);
            canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);


            DataHSNcur.moveToFirst();

            // Running totals for the total row and the tax in words.
            double taxablevalue = 0.0, totcgstval = 0.0, totsgstval = 0.0, tottaxval = 0.0;
            ApplicationPermissions lAP = lgl.getApplicationFeatures();


            for (int j = 0; j < count; j++) {
                paint.setTextAlign(Paint.Align.LEFT);

                taxablevalue += (DataHSNcur.getDouble(1));
                // Each amount is rounded to two decimals before it is added, so the totals match
                // the printed rows. For example, 12.344 and 12.344 print as 12.34 each and total
                // 24.68, not 24.69. Taxable values are summed without this rounding.
                totcgstval += (Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0);
                totsgstval += (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0);
                double totval = 0.0;
                canvas.drawText(DataHSNcur.getString(0), 40 + 2, titleBaseLine + 12, paint);
                //taxable value

                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.format("%.2f", ((Math.round(DataHSNcur.getDouble(1) * 100.0) / 100.0))), 203, titleBaseLine + 12, paint);

                HeadCur.moveToFirst();
                // The row layout depends on gstTax being 1 as well as on the state, while the
                // header above depends only on the state. When gstTax is not 1, rows use the
                // integrated columns 6 and 7 under either header.
                if (lAP.gstTax == 1) {
                    if (HeadCur.getString(9).toString().equals(lgl.getState())) {
                        canvas.drawText(DataHSNcur.getString(2) + "%", 248, titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", ((Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0))), 318, titleBaseLine + 12, paint);

                        canvas.drawText(DataHSNcur.getString(3) + "%", 363, titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0)), 433, titleBaseLine + 12, paint);
                        totval = ((Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0) + (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0));
                        tottaxval += ((Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0) + (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0));

                        canvas.drawText(String.format("%.2f", totval), 563, titleBaseLine + 12, paint);
                    } else {

                        // The rate is printed with Double's default text form, e.g. 18.0%, not
                        // with %.2f.
                        canvas.drawText((DataHSNcur.getDouble(7)) + "%", 318, titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 433, titleBaseLine + 12, paint);
                        tottaxval += (Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0);

                        canvas.drawText(String.format("%.2f", (Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0)), 563, titleBaseLine + 12, paint);
                    }
                } else {

                    canvas.drawText((DataHSNcur.getDouble(7)) + "%", 318, titleBaseLine + 12, paint);
                    canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 433, titleBaseLine + 12, paint);
                    tottaxval += (Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0);

                    canvas.drawText(String.format("%.2f", (Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0)), 563, titleBaseLine + 12, paint);
                }

                // The 14-unit row step is the same one the space checks and the constructor
                // estimate count.
                titleBaseLine += 14;
                canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);

                DataHSNcur.moveToNext();
            }

            // One more 14-unit row holds the totals, with their text 3 above the closing rule.
            titleBaseLine += 14;
            canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);

            //totals data
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFlags(0);
            paint.setFakeBoldText(true);
            paint.setTextSize(10);
            canvas.drawText("Total", 42, titleBaseLine - 3, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The unrounded taxable sum is rounded only by the %.2f format.
            canvas.drawText(String.format("%.2f", taxablevalue), 203, titleBaseLine - 3, paint);
            canvas.drawText(String.format("%.2f", tottaxval), 563, titleBaseLine - 3, paint);
            HeadCur.moveToFirst();
            if (lAP.gstTax == 1) {

                if (HeadCur.getString(9).toString().equals(lgl.getState())) {
                    // In the split layout the central and state totals are printed separately, and
                    // their sum appears in the Total column at 563.
                    canvas.drawText(String.format("%.2f", Math.round(totcgstval * 100) / 100.0), 318, titleBaseLine - 3, paint);
                    canvas.drawText(String.format("%.2f", Math.round(totsgstval * 100) / 100.0), 433, titleBaseLine - 3, paint);
                } else {
                    canvas.drawText(String.format("%.2f", (Math.round(tottaxval * 100) / 100.0)), 433, titleBaseLine - 3, paint);
                }
            } else {
                canvas.drawText(String.format("%.2f", (Math.round(tottaxval * 100) / 100.0)), 433, titleBaseLine - 3, paint);
            }

            paint.setFlags(0);
            paint.setFakeBoldText(false);
            paint.setTextSize(8);

            //draw vertical lines
            canvas.drawLine(150, titleBaseLine, 150, headTop, paint);
            canvas.drawLine(205, titleBaseLine, 205, headTop, paint);
            canvas.drawLine(435, titleBaseLine, 435, headTop, paint);
            HeadCur.moveToFirst();
            if (HeadCur.getString(9).toString().equals(lgl.getState())) {

                canvas.drawLine(250, titleBaseLine, 250, headTop + 15, paint);
                canvas.drawLine(365, titleBaseLine, 365, headTop + 15, paint);

                canvas.drawLine(320, titleBaseLine, 320, headTop, paint);


            } else {
                canvas.drawLine(320, titleBaseLine, 320, headTop + 15, paint);
            }


            System.out.print("#### HSN SUMMARY COLUMN AFTER: " + titleBaseLine);

            paint.setTextAlign(Paint.Align.LEFT);
            // The tax total in words goes 12 below the table's closing rule.
            canvas.drawText("Tax Amount (in words) : ", leftMargin + 10, titleBaseLine + 12, paint);
            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            canvas.drawText(Gloabal.getMainCurrency() + " " + EnglishNumberToWords.convert(tottaxval), leftMargin + 115, titleBaseLine + 12, paint);
        }

        paint.setFlags(0);
    }

    /**
     * Draws the item table's vertical dividers from 125, the top of the table header, down to
     * dbottom, and a rule across at dbottom. The outer edges come from the page border drawn in
     * createPageHeaders, and no divider is drawn at MARGIN_SL. It also sets the paint colour to
     * black and leftMargin to 40.
     */
    private void drawDataColumn(int dbottom) {
        paint.setColor(Color.BLACK);
        canvas.drawLine(MARGIN_ITEM_NAME, 125, MARGIN_ITEM_NAME, dbottom, paint);
        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany())
            canvas.drawLine(MARGIN_HSN, 125, MARGIN_HSN, dbottom, paint);
        canvas.drawLine(MARGIN_QTY, 125, MARGIN_QTY, dbottom, paint);
        canvas.drawLine(MARGIN_RATE, 125, MARGIN_RATE, dbottom, paint);
        canvas.drawLine(MARGIN_PER, 125, MARGIN_PER, dbottom, paint);
        canvas.drawLine(MARGIN_DESC, 125, MARGIN_DESC, dbottom, paint);
        canvas.drawLine(MARGIN_AMOUNT, 125, MARGIN_AMOUNT, dbottom, paint);

        leftMargin = 40;
        canvas.drawLine(leftMargin, dbottom, leftMargin + 525, dbottom, paint);
    }

    /**
     * Draws the declaration label and the signature box at fixed places measured from rectto
     * (800), not from titleBaseLine. The block starts at 735, the value of
     * MARGIN_TOP_FOOTER_START, and the box spans 742 to 800. It reads TitCur column 0 without
     * moving the cursor, so it relies on createPageHeaders having moved TitCur to its first row.
     */
    private void createpageFooter() {
        paint.setTextAlign(Paint.Align.LEFT);
        /* left side */
        leftMargin = 40;

        // 800 - 65 = 735.
        titleBaseLine = rectto - 65;

        canvas.drawText("  ", leftMargin + 10, titleBaseLine, paint);


        titleBaseLine = titleBaseLine + 20;
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin + 10, titleBaseLine, paint);
        paint.setFlags(0);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        titleBaseLine += 12;
        canvas.drawText("", leftMargin + 10, titleBaseLine, paint);
        canvas.drawText("", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("", leftMargin + 10, titleBaseLine + 24, paint);

        // Steps back from 767 to 742, the top of the signature box.
        titleBaseLine += -25;

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(290, titleBaseLine, 565, rectto, paint);

        paint.setStyle(Paint.Style.FILL);
        /* right side */

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8);

        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // The company name is bold and right-aligned at 550, 10 below the box top.
        canvas.drawText(" for " + TitCur.getString(0), 550, titleBaseLine + 10, paint);
        paint.setFlags(0);
        // The signatory line sits 8 above the border bottom; the centred line after it is drawn at
        // 815, below the border.
        canvas.drawText("Authorised Signatory", 550, rectto - 8, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("This is a Computer Generated Invoice", 296, rectto + 15, paint);


        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws the title, page number, page border, invoice number and date, company block, buyer
     * block and item table header, advancing titleBaseLine from 32 to 151. It sets rectfr and
     * rectto to 44 and 800 for createpageFooter, and moves TitCur and HeadCur to their first rows,
     * which later helpers rely on.
     */
    private void createPageHeaders() {

        titleBaseLine = 32;
        leftMargin = 296;

        TitCur.moveToFirst();
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(Color.BLACK);
        paint.setTextSize(14);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText("Sales Return Invoice", leftMargin, titleBaseLine, paint);

        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Uses the estimated totalpages, so every page shows the count reported to the print
        // framework.
        canvas.drawText("Page " + PageNo + " of "+totalpages, 563, titleBaseLine + 10, paint);


        titleBaseLine = titleBaseLine + 12;
        System.out.print("Rectangle start :" + titleBaseLine);
        rectfr = titleBaseLine;
        // 44 + 756 = 800, the bottom of the page border.
        rectto = titleBaseLine + 756;
        System.out.print("Rectangle END :" + rectto);
        paint.setColor(android.graphics.Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40, rectfr, 565, rectto, paint);

        paint.setFakeBoldText(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        // A rule at 62 from 264 to 565 under the invoice number and date, with a divider at 418
        // between them.
        canvas.drawLine(264, titleBaseLine + 18, 565, titleBaseLine + 18, paint);
        canvas.drawLine(418, titleBaseLine, 418, titleBaseLine + 20, paint);


        HeadCur.moveToFirst();

        paint.setTextSize(8);
        // The label sits at 268 (296 - 28), and the number 50 to its right at 318.
        canvas.drawText("Inv No. :", leftMargin - 28, titleBaseLine + 12, paint);
        paint.setTextSize(9);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(HeadCur.getString(1), leftMargin - 28 + 50, titleBaseLine + 12, paint);
        paint.setFlags(0);
        paint.setTextSize(8);
        canvas.drawText("Date :", leftMargin + 126, titleBaseLine + 12, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        // The stored date must be in yyyy-MM-dd form; it is printed as dd/MM/yyyy.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

        Date date = null;
        try {
            date = inputFormat.parse(HeadCur.getString(2).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String newDateStr = outputFormat.format(date);

        paint.setTextSize(9);
        canvas.drawText(newDateStr, leftMargin + 166, titleBaseLine + 12, paint);
        paint.setFlags(0);

        // baseline of the buyer block on the right
        int buyerTop = titleBaseLine + 28;
        // The company name baseline is 56; each following line steps down 8 or 9 units.
        titleBaseLine = titleBaseLine + 12;

        /* company details*/
        paint.setTextAlign(Paint.Align.LEFT);

        leftMargin = 40 + 4;

        paint.setTextSize(12);

        paint.setFakeBoldText(true);
        canvas.drawText(TitCur.getString(0), leftMargin, titleBaseLine, paint);

        paint.setFakeBoldText(false);
        paint.setTextSize(8);
        titleBaseLine = titleBaseLine + 9;
        canvas.drawText(TitCur.getString(1), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText(TitCur.getString(2), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Phone : " + TitCur.getString(3), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Mob : " + TitCur.getString(4), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        // The 8-unit step after this line is taken even when the GSTIN is not drawn, so the email
        // always lands at 105.
        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany())
            canvas.drawText("GSTIN : " + TitCur.getString(5), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(6), leftMargin, titleBaseLine, paint);

        // Moves to 125, the top of the item table header, which drawDataColumn also uses as the
        // top of its dividers.
        titleBaseLine += 20;
        System.out.println("#### NOW AFTER COMPANY INFO :" + titleBaseLine);
        /* Sales address*/

        paint.setTextSize(8);
        // Buyer block baselines are 72, 81, 90 (99 for a second address line), 108 and 117, at x
        // 268 and 278.
        canvas.drawText("Buyer ,", 264 + 4, buyerTop, paint);
        HeadCur.moveToFirst();

        paint.setTextSize(9);
        paint.setFakeBoldText(true);
        canvas.drawText(HeadCur.getString(3), 264 + 14, buyerTop + 9, paint);


        paint.setTextSize(8);
        paint.setFakeBoldText(false);

        // Addresses longer than 48 characters are cut after 45 with a hyphen; a 60-character
        // address prints 45 characters plus the hyphen, then the last 15. Addresses of 46 to 48
        // characters stay on one line.
        if (HeadCur.getString(4).length() > 48) {
            String oladd = HeadCur.getString(4).substring(0, 45) + "-";
            String newadd = HeadCur.getString(4).substring(45, HeadCur.getString(4).length());
            canvas.drawText(oladd, 264 + 14, buyerTop + 18, paint);
            canvas.drawText(newadd, 264 + 14, buyerTop + 27, paint);
        } else {
            canvas.drawText(HeadCur.getString(4), 264 + 14, buyerTop + 18, paint);
        }

        // The state line after this one looks up the code in stateCode by exact name; an unknown
        // name gives null, which string concatenation prints as "null".
        canvas.drawText("GSTIN/TRN : " + HeadCur.getString(7), 264 + 14, buyerTop + 36, paint);
        //Sales State :


        canvas.drawText("State : " + HeadCur.getString(9) + " Code : " + stateCode.get(HeadCur.getString(9)), 264 + 14, buyerTop + 45, paint);
        // A vertical divider at 264, from the border top at 44 down to 125, separates the company
        // block from the buyer block.
        canvas.drawLine(264, 44, 264, titleBaseLine, paint);

        canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);
        /* item table Header*/
        leftMargin = 40;
        // The table header text sits at 137, 12 below the rule at 125.
        canvas.drawText("SL", MARGIN_SL+4, titleBaseLine + 12, paint);

        canvas.drawText("Description of Good ", MARGIN_ITEM_NAME + 10, titleBaseLine + 12, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        if (g.getApplicationFeatures().gstTax != 1000 && !Gloabal.dbConnection.isCompositCompany())
            canvas.drawText("HSN/SAC", MARGIN_HSN + 24, titleBaseLine + 12, paint);
        canvas.drawText("QTY", MARGIN_QTY + 24, titleBaseLine + 12, paint);
        canvas.drawText("Rate", MARGIN_RATE + 24, titleBaseLine + 12, paint);
        canvas.drawText("Per", MARGIN_PER + 12, titleBaseLine + 12, paint);
        canvas.drawText("Disc%", MARGIN_DESC + 15, titleBaseLine + 12, paint);
        canvas.drawText("Amount", MARGIN_AMOUNT + 50, titleBaseLine + 12, paint);

        System.out.println("#### Height efore +26 : " + titleBaseLine);
        // The rule at 151 closes the table header; the first item row is drawn at 159.
        titleBaseLine += 26;

        canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);


    }

    /**
     * Page ranges are zero-based and inclusive at both ends. PageRange.ALL_PAGES runs from 0 to
     * Integer.MAX_VALUE, so it covers every page. An empty array matches nothing, which sends
     * every page to the scratch document.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) && (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    /**
     * Builds the state name to code map. Codes come only from list position, so inserting or
     * reordering a name shifts every code after it.
     */
    private void setStateCode() {

        String[] stName = {
                "Jammu & Kashmir",
                "Himachal Pradesh",
                "Punjab",
                "Chandigarh",
                "Uttarakhand",
                "Haryana",
                "Delhi",
                "Rajasthan",
                "Uttar Pradesh",
                "Bihar",
                "Sikkim",
                "Arunachal Pradesh",
                "Nagaland",
                "Manipur",
                "Mizoram",
                "Tripura",
                "Meghalaya",
                "Assam",
                "West Bengal",
                "Jharkhand",
                "Orissa",
                "Chhattisgarh",
                "Madhya Pradesh",
                "Gujarat",
                "Daman & Diu",
                "Dadra & Nagar Haveli",
                "Maharashtra",
                "Andhra Pradesh",
                "Karnataka",
                "Goa",
                "Lakshadweep",
                "Kerala",
                "Tamil Nadu",
                "Puducherry",
                "Andaman & Nicobar Islands",
                "Telengana",
                "Andrapradesh"
        };

        stateCode = new HashMap<String, String>();
        for (int i = 0; i < stName.length; i++) {
            // The code is the position plus one: Punjab, third in the list, gets "3", and Kerala,
            // thirty-second, gets "32".
            stateCode.put(stName[i], (i + 1) + "");
        }
    }

    /**
     * Cuts str into consecutive pieces of len characters; the last piece holds whatever remains.
     */
    private String[] getSplitString(String str, int len) {
        // Rounds the piece count up without floating point: 80 characters with len 36 give (80 +
        // 35) / 36 = 3 pieces.
        String[] netsplit = new String[(str.length() + len - 1) / len];
        int pos = 0;
        int newpos = 0;
        for (int i = 0; i < netsplit.length; i++) {
            newpos = pos + len;
            // Math.min keeps the last piece inside the string, so 80 characters split into 36, 36
            // and 8.
            String striter = str.substring(pos, Math.min(str.length(), newpos));
            netsplit[i] = striter;
            pos = newpos;
        }
        return netsplit;
    }
}
