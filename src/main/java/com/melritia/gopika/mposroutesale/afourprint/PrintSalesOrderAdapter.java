/*
 * Draws a sales order as a multi-page A4 PDF for the Android print framework, using cursors the
 * caller has already queried for company, header, item, ledger, footer, HSN and subtotal data. The
 * constructor estimates the page count from row counts, and onLayout reports that count. onWrite
 * then draws pages in ascending order through drawPage. Each page gets the shared header,
 * continues the item list from the row where the previous page stopped, and on the final page adds
 * the subtotal, ledger lines, total, tax summary and footer. Helpers share drawing state through
 * fields (canvas, paint, titleBaseLine, leftMargin, rectto), so they must run in the order
 * drawPage calls them.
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
 * Drawing depends on fields that persist between drawPage calls, mainly LastItem and
 * lastPrintedItem, which carry the item position from one page to the next.
 */
public class PrintSalesOrderAdapter extends PrintDocumentAdapter {

    /**
     * Created in onLayout, or in onWrite when absent; onWrite writes it, closes it and sets it
     * back to null.
     */
    public PdfDocument myPdfDocument;
    private PrintAttributes printAttributes;
    /**
     * Overwritten in the constructor by the line-count estimate; it drives the "Page x of y" text,
     * the layout page count and how many pages onWrite draws.
     */
    public int totalpages = 4;
    /**
     * Both dimensions are set only in onLayout, so onWrite builds pages with the sizes from the
     * most recent layout.
     */
    private int pageHeight;
    private int pageWidth;
    private Context mContext;
    Paint paint;
    Canvas canvas;
    String ID;
    /**
     * Columns read below: TitCur 0-6 (name, two address lines, phone, mobile, GSTIN, email);
     * HeadCur 1, 2, 3, 4, 7, 8 (number, date, buyer name, buyer address, GSTIN/TRN, buyer state);
     * LedCur 2 and 3 (label, amount); DataSubTotalCur 0 (subtotal).
     */
    Cursor TitCur, HeadCur, DataCur, LedCur, FootCur, DataHSNcur,DataSubTotalCur;
    SQLiteDatabase mDatabase;
    Context context;
    /**
     * titleBaseLine is the current y baseline that every helper moves; rectto is the bottom of the
     * page border; LastItem is the item row where the current page stopped, and the next page
     * resumes from it.
     */
    int rectfr, rectto, titleBaseLine, leftMargin, LastItem = 0, LastLed = 0;
    /**
     * Grand total printed on the last page and spelled out in words: the subtotal plus every
     * non-zero ledger amount.
     */
    double amt = 0;

    /**
     * The cursors are kept as given and repositioned freely while drawing, so the caller must not
     * rely on their positions afterwards.
     */
    public PrintSalesOrderAdapter(Context context, Cursor TitCur, Cursor HeadCur,
                                  Cursor DataCur, Cursor LedCur, Cursor FootCur, Cursor Data_HSNCur, Cursor dataSubTotalCur) {
        this.context = context;
        this.TitCur = TitCur;
        this.HeadCur = HeadCur;
        this.DataCur = DataCur;
        this.LedCur = LedCur;
        this.FootCur = FootCur;
        this.DataHSNcur = Data_HSNCur;
        this.DataSubTotalCur =  dataSubTotalCur;
        amt = 0.0;
        PageNo = 0;
        lastPrintedItem = 0;
        // Typeface.createFromAsset fails if fonts/arial.ttf is missing from the app assets, so
        // construction depends on that asset.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/arial.ttf");
        // The cast needs the application object to be a Gloabal; any other application class
        // throws ClassCastException here.
        g = (Gloabal) context.getApplicationContext();
        // Builds the state-to-code map that createPageHeaders reads for the buyer's state code, so
        // it must run before any page is drawn.
        setStateCode();
        // setting pages
        int itemNameExtraHeight = 0;
        // Counts extra lines for item names longer than 36 characters. Integer division happens
        // before Math.ceil, so an 80-character name adds 2 and a 40-character name adds 1.
        if (this.DataCur.getCount() > 0) {
            this.DataCur.moveToFirst();
            for (int i = 0; i < this.DataCur.getCount(); i++) {
                // The item name in column 2 must be non-null, because its length is read directly.
                if (this.DataCur.getString(2).length() > 36) {
                    itemNameExtraHeight += Math.ceil(this.DataCur.getString(2).length() / 36);
                }
                this.DataCur.moveToNext();
            }
        }
        //  per  ItemRows      Leds        extra item name lines  heading&footer  HSNsummary
        int linecount = ((20 * DataCur.getCount()) + (10 * LedCur.getCount()) + (15*itemNameExtraHeight) + 65);
        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
            // The HSN table, its total row and the tax in words need 40 more than the 56 below.
            linecount = linecount + (14 * Data_HSNCur.getCount()) + 40;

        }
        // Worked example with 10 items, 3 ledgers, no long names and GST off: 200 + 30 + 0 + 65 =
        // 295, then 295 + 56 = 351, which gives one page.
        linecount = linecount + 56;
        System.out.println("#### Toatal Count :" + linecount);
        // Rounds up over 560 per page. With 30 items and 3 ledgers and GST off, 600 + 30 + 65 + 56
        // = 751, and ceil(751 / 560) = 2 pages.
        totalpages = (int) Math.ceil(linecount / 560.0);
        System.out.println("#### Toatal Pages :" + totalpages);


    }

    /**
     * Called by the framework whenever print attributes change, and possibly more than once before
     * onWrite.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle metadata) {
        // A new document is built on every layout, and the previous one is closed. onWrite closes
        // it and nulls the field, and makes a new one from these attributes when written again.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        // Kept so that onWrite can recreate the document with the same attributes after an earlier
        // write has closed it.
        printAttributes = newAttributes;
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

        // A4 size in points
        pageHeight = 842;
        pageWidth = 595;

        Log.e("totalpag522251111s", "onWrite: " + totalpages);

        // Checked after the new document is created, so a cancelled layout still leaves a fresh
        // document in place for later calls.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        computePageCount(newAttributes);



        // Reports the constructor's estimate as the page count. Passing true tells the framework
        // the content changed, so it calls onWrite again.
        if (totalpages > 0) {
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("print_sales.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();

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

        // Determine number of pages
        int printItemCount = 1;
        int pageCount = (int) Math.ceil(printItemCount / itemsPerPage);

        return pageCount;
    }


    /**
     * Draws every page from 0 to totalpages - 1, including pages outside the requested ranges,
     * because each page resumes items from where the previous page stopped.
     */
    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        // Iterate over each page of the document,

        Log.e("totalpage1111s", "onWrite: " + totalpages);
        // Recreates the document when a previous write or cancellation has closed it and set it to
        // null.
        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        // A throwaway document that receives the drawing of pages the user did not select; it is
        // closed on every exit path from this method.
        PdfDocument scratch = new PdfDocument();
        // Pages must be visited in ascending order, because drawPage for page n starts from the
        // LastItem value that page n-1 left.
        for (int i = 0; i < totalpages; i++) {
            // Check to see if this page is in the output range.
            if (pageInRange(pageRanges, i)) {
                // The page number passed to the builder is zero-based; drawPage adds one for
                // display.
                PdfDocument.PageInfo newPage = new

                        PdfDocument
                        .PageInfo.Builder(pageWidth, pageHeight
                        , i)
                        .create();

                // Create a new page with the specified page attributes.
                PdfDocument.Page page =
                        myPdfDocument.startPage(newPage);

                // Check to see if the job has been cancelled.
                if (cancellationSignal.isCanceled()) {
                    // The started page is finished before closing, and myPdfDocument is left
                    // null, so a cancelled job writes nothing.
                    callback.onWriteCancelled();
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    scratch.close();
                    return;
                }

                // Passes the zero-based index; drawPage treats index 0 as page 1, which starts the
                // item list from its first row.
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
            // Only pages that passed pageInRange were added to this document, so the file holds
            // just the selected pages, in order.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs even when writing fails, so the document is always closed and nulled and the
            // next onWrite starts from a new one.
            myPdfDocument.close();
            myPdfDocument = null;
        }
        // Reports the requested ranges back as written, matching the pages that were added to the
        // document.
        callback.onWriteFinished(pageRanges);
    }

    /**
     * Ranges are zero-based and inclusive at both ends: a range of 0 to 0 selects only the first
     * page. An empty array selects nothing, so every page is drawn on the scratch document.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    /**
     * Page 1 starts the item list at row 0; later pages resume from LastItem. The page given the
     * final estimated number draws the totals, tax summary and footer.
     */
    private void drawPage(PdfDocument.Page page,
                          int pagenumber) {
        this.canvas = page.getCanvas();

        // A fresh Paint per page means flags and sizes left over from the previous page do not
        // carry over; the header then sets its own values.
        this.paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        paint.setTypeface(typeface);
        pagenumber++; // Make sure page numbers start at 1

        // Read by createPageHeaders for the "Page x of y" text, so it must be set before that
        // call.
        PageNo = pagenumber;


        int ExtraItems = 0;

        // Must run first: it sets MARGIN_TOP_QTY_ROW2 and positions TitCur and HeadCur, which
        // later drawing relies on. Its titleBaseLine is then replaced by the item start.
        createPageHeaders();
        leftMargin = MARGIN_SLNO;


        // On later pages the else branch resumes the item list from LastItem instead of row 0.
        if (pagenumber == 1) {
            // printing Item details
            titleBaseLine = MARGIN_TOP_ITEM_START;
            if (DataCur.getCount() > 0) {
                for (int i = 0; i < DataCur.getCount(); i++) {
                    DataCur.moveToPosition(i);
                    LastItem = i;
                    // The overflow check comes before the row is drawn, so row i is left for the
                    // next page. With 20-point rows from 159, rows start at 159 + 20k, and k = 29
                    // gives 739 > 735, so 29 short rows fit on a page.
                    if (titleBaseLine > MARGIN_TOP_FOOTER_START) {
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        // Marks the break just below the last drawn row, right-aligned at the
                        // table's right edge.
                        canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                        break;
                    }

                    paint.setTextAlign(Paint.Align.LEFT);
                    ExtraItems = 0;
                    String itemName = DataCur.getString(2);
                   // Long names are cut into 36-character chunks, each drawn 15 points lower. An
                   // 80-character name gives chunks of 36, 36 and 8, so ExtraItems ends at 30 and
                   // the next row starts 50 points down.
                   if(itemName.length()>36){
                       String[] itemNameSplt = getSplitString(itemName, 36);
                       for(int j=0;j<itemNameSplt.length;j++){
                           // Chunks that are only spaces are not drawn and do not change
                           // ExtraItems, so trailing blank chunks add no height.
                           if(!itemNameSplt[j].toString().trim().equals("")){
                               ExtraItems = j * 15;
                               canvas.drawText(itemNameSplt[j], MARGIN_ITEM_NAME + 10, titleBaseLine+ExtraItems, paint);
                           }
                       }
                   }else{
                       canvas.drawText("" + DataCur.getString(2),
                               MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                   }
                    // The serial number is the 1-based cursor position, so numbering carries on
                    // correctly on continuation pages.
                    canvas.drawText("" + (i + 1), MARGIN_SLNO + 2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.CENTER);

                    // The HSN column appears only when gstTax is not 1000 and the company is not
                    // composite; the same test decides whether the header label and the column
                    // line are drawn.
                    if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
                        canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);
                    }


                    paint.setTextAlign(Paint.Align.RIGHT);
                    //free qty

                    if (g.getApplicationFeatures().freeQty == 1) {
                        // Column 11 goes in the column that ends at MARGIN_BILLED_QTY; it is drawn
                        // only when freeQty is 1, the same condition under which the header splits
                        // the quantity column.
                        String TotalFreeQty = String.format("%.2f", DataCur.getFloat(11));
                        canvas.drawText(TotalFreeQty, MARGIN_BILLED_QTY - 2, titleBaseLine, paint);
                    }


                    // Each value is right-aligned 2 points left of the next column's line. Column
                    // 7 is printed as raw text, and the last value aligns to x 563 near the border
                    // at 565.
                    canvas.drawText("" + String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);
                    canvas.drawText("" + String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DISC - 2, titleBaseLine, paint);
                    canvas.drawText("" + String.format("%.2f", DataCur.getFloat(8)), MARGIN_TOTAL - 2, titleBaseLine, paint);
                    canvas.drawText("" + String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);
                    // The row height is 20 plus any extra lines from a wrapped name.
                    titleBaseLine = titleBaseLine + 20+ExtraItems;
                    // addd to lastitems
                    lastPrintedItem = LastItem;

                }

            }
            // set led after total of items----------
            if (DataCur.getCount() == LastItem + 1) {
                // The totals need 50 points plus 10 per ledger row above the footer line; without
                // that room they move to a later page.
                if (titleBaseLine + ((LedCur.getCount() * 10) + 50) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;

                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);


                } else {
                    titleBaseLine = titleBaseLine + 15;

                    // Page 1 draws totals only when the whole order was estimated to fit on one
                    // page; otherwise it shows "Continue...." and a later page draws them.
                    if (totalpages == 1) {

                        // printing ledger Items
                        titleBaseLine = titleBaseLine + 10;

                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine, paint);
                        // The subtotal cursor is rewound every time, so the value does not depend
                        // on where an earlier page left it.
                        DataSubTotalCur.moveToFirst();
                        String subTotalStr = String.format("%.2f", DataSubTotalCur.getDouble(0));
                        canvas.drawText("" + subTotalStr, 563, titleBaseLine, paint);
                        paint.setFlags(0);
                        titleBaseLine+=20;
                        // Resetting to the subtotal here keeps amt from piling up when pages are
                        // drawn again in a later onWrite.
                        amt=DataSubTotalCur.getDouble(0);
                        if (LedCur.getCount() > 0) {
                            LedCur.moveToFirst();
                            for (int i = 0; i < LedCur.getCount(); i++) {
                                // Ledger rows with a zero amount are neither drawn nor added, and
                                // they take no vertical space.
                                if (LedCur.getFloat(3) != 0) {
                                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);

                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 563, titleBaseLine, paint);
                                    amt += LedCur.getFloat(3);
                                    titleBaseLine = titleBaseLine + 10;
                                }
                                LedCur.moveToNext();


                            }
                            titleBaseLine = titleBaseLine + 20;
                            // The separator sits 14 points above the new baseline, between the
                            // last ledger row and the Total row.
                            canvas.drawLine(MARGIN_SLNO, titleBaseLine - 14, 565, titleBaseLine - 14, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            // Size 10 stays in effect until createHSNArea or the next page changes
                            // it.
                            paint.setTextSize(10F);
                            canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFlags(0);


                            paint.setTextAlign(Paint.Align.RIGHT);
                            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                            paint.setTextSize(10F);
                            String totalStr = String.format("%.2f", amt);
                            canvas.drawText("" + totalStr, 563, titleBaseLine - 3, paint);
                            paint.setFlags(0);

                        }
                        // Extends the column lines down to the end of the totals block and closes
                        // it with a horizontal line.
                        drawDataColumn(titleBaseLine);

                        // print HSN summary and footer if they fit on this page
                        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
                            // The summary needs 96 points plus 14 per HSN row above the footer
                            // line. If there is not enough room, neither the summary nor the
                            // footer is drawn on this page.
                            if ((titleBaseLine + 96 + (DataHSNcur.getCount() * 14)) <= MARGIN_TOP_FOOTER_START) {
                                // amt is passed so that the amount in words matches the printed
                                // Total.
                                createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                                createpageFooter();
                            } else {
                                paint.setTextAlign(Paint.Align.RIGHT);
                                canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                            }
                        } else {
                            // Without GST only the amount in words is drawn above the footer,
                            // which needs 57 points of room.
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
            // printing Item details
            titleBaseLine = MARGIN_TOP_ITEM_START;
            // The test is true after a page break, where lastPrintedItem is one behind LastItem,
            // or while rows beyond LastItem remain. Once every row has been drawn, both are count
            // - 1, so this page draws no items.
            if (DataCur.getCount() > 0 && (lastPrintedItem != LastItem || DataCur.getCount() > LastItem + 1)) {

                    // Starts at LastItem, which is the first row the previous page did not draw.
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
                        ExtraItems = 0;
                        String itemName = DataCur.getString(2);
                        if(itemName.length()>36){
                            String[] itemNameSplt = getSplitString(itemName, 36);
                            for(int j=0;j<itemNameSplt.length;j++){
                                if(!itemNameSplt[j].toString().trim().equals("")){
                                    ExtraItems = j * 15;
                                    canvas.drawText(itemNameSplt[j], MARGIN_ITEM_NAME + 10, titleBaseLine+ExtraItems, paint);
                                }
                            }
                        }else{
                            canvas.drawText("" + DataCur.getString(2),
                                    MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                        }
                        canvas.drawText("" + (i + 1), MARGIN_SLNO + 2, titleBaseLine, paint);
                        paint.setTextAlign(Paint.Align.CENTER);
                        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
                            canvas.drawText(DataCur.getString(3), MARGIN_HSN + 24, titleBaseLine, paint);

                        }

                        paint.setTextAlign(Paint.Align.RIGHT);

                        //freeqty
                        if (g.getApplicationFeatures().freeQty == 1) {
                            String TotalFreeQty = String.format("%.2f", DataCur.getFloat(11));
                            canvas.drawText(TotalFreeQty, MARGIN_BILLED_QTY - 2, titleBaseLine, paint);
                        }

                        canvas.drawText("" + String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);
                        canvas.drawText("" + String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);
                        canvas.drawText(DataCur.getString(7), MARGIN_DISC - 2, titleBaseLine, paint);
                        canvas.drawText("" + String.format("%.2f", DataCur.getFloat(8)), MARGIN_TOTAL - 2, titleBaseLine, paint);
                        canvas.drawText("" + String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);
                        titleBaseLine = titleBaseLine + 20+ExtraItems;
                        lastPrintedItem = LastItem;


                    }
            }
            // True once the last row has been reached, and also for an empty item cursor, where
            // LastItem stays 0.
            if (DataCur.getCount() <= LastItem + 1) {
                //totol print
                paint.setTextAlign(Paint.Align.RIGHT);
                if (titleBaseLine + ((LedCur.getCount() * 10) + 50) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);


                } else if (pagenumber == totalpages) {
                    titleBaseLine = titleBaseLine + 15;


                    // printing ledger Items

                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                    // Drawn 5 points lower than the page-1 layout, so the subtotal sits slightly
                    // further below the last item here.
                    canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine + 5, paint);
                    DataSubTotalCur.moveToFirst();
                    String subTotalStr = String.format("%.2f", DataSubTotalCur.getDouble(0));
                    canvas.drawText("" + subTotalStr, 563, titleBaseLine + 5, paint);
                    paint.setFakeBoldText(false);
                    titleBaseLine+=20;
                    // As on page 1, the total starts again from the subtotal so that repeated
                    // drawing does not double-count.
                    amt=DataSubTotalCur.getDouble(0);

                    if (LedCur.getCount() > 0) {
                        LedCur.moveToFirst();
                        for (int i = 0; i < LedCur.getCount(); i++) {
                            if (LedCur.getFloat(3) != 0) {
                                paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine, paint);
                                paint.setFlags(0);
                                canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 563, titleBaseLine, paint);
                                amt += LedCur.getFloat(3);
                                titleBaseLine = titleBaseLine + 10;
                            }
                            LedCur.moveToNext();


                        }
                        titleBaseLine = titleBaseLine + 20;
                        canvas.drawLine(MARGIN_SLNO, titleBaseLine - 14, 565, titleBaseLine - 14, paint);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        paint.setTextSize(10F);
                        canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setFlags(0);


                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        paint.setTextSize(10F);
                        String totalStr = String.format("%.2f", amt);
                        canvas.drawText("" + totalStr, 563, titleBaseLine - 3, paint);
                        paint.setFlags(0);
                    }
                    drawDataColumn(titleBaseLine);


                    // print HSN summary and footer if they fit on this page
                    if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
                        if ((titleBaseLine + 96 + (DataHSNcur.getCount() * 14)) <= MARGIN_TOP_FOOTER_START) {
                            createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                            createpageFooter();
                        } else {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, titleBaseLine + 12, paint);
                        }
                    } else {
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

        // Both branches set black, so odd and even pages look the same.
        if (pagenumber % 2 == 0) paint.setColor(Color.BLACK);
        else paint.setColor(Color.BLACK);

        page.getInfo();
    }


    /**
     * cntHSN_R is the number of HSN rows to draw, RectHt_endpage is the baseline to start from and
     * total is the amount spelled out in words. titleBaseLine ends at the bottom of the tax table.
     */
    private void createHSNArea(int cntHSN_R, int RectHt_endpage, double total) {
        titleBaseLine = RectHt_endpage;

        System.out.print("#### HSN SUMMARY START: " + RectHt_endpage);
        leftMargin = MARGIN_SLNO;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(10F);
        // The amount in words always prints at 16 and 34 points below the start, whether or not
        // the tax table follows.
        canvas.drawText("Amount Chargeable (in words)", leftMargin + 10, titleBaseLine + 16, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(Gloabal.getMainCurrency()+" "+ EnglishNumberToWords.convert(total), leftMargin + 10, titleBaseLine + 34, paint);
        paint.setFlags(0);


        paint.setTextSize(8F);
        // Uses the same GST condition as the room check in drawPage. That check reserves 96 points
        // plus 14 per HSN row for the block below.
        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
            titleBaseLine = titleBaseLine + 40;
            System.out.print("#### HSN SUMMARY AMOUNT IN WORDS AFTER: " + titleBaseLine);
            canvas.drawLine(MARGIN_SLNO, titleBaseLine, 565, titleBaseLine, paint);
            canvas.drawText("HSN/SAC", leftMargin + 30, titleBaseLine + 12, paint);
            canvas.drawText("Taxable", leftMargin + 120, titleBaseLine + 12, paint);
            canvas.drawText("Value", leftMargin + 125, titleBaseLine + 24, paint);
            // This local shadows the field g, but both come from the same application context.
            Gloabal g = (Gloabal) context.getApplicationContext();
            HeadCur.moveToFirst();
            // Column 8 of HeadCur holds the buyer's state. When it matches g.getState(), the
            // heading shows Central and State tax columns; otherwise it shows a single Integrated
            // column.
            if (HeadCur.getString(8).toString().equals(g.getState())) {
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
            // top of the summary heading, used for the column lines below
            int headingTop = titleBaseLine;
            canvas.drawLine(205, headingTop + 15, 320, headingTop + 15, paint);
            canvas.drawLine(320, headingTop + 15, 435, headingTop + 15, paint);

            paint.setFakeBoldText(false);

            titleBaseLine = titleBaseLine + 30;
            System.out.print("#### HSN SUMMARY HEADING AFTER: " + titleBaseLine);
            canvas.drawLine(MARGIN_SLNO, titleBaseLine, 565, titleBaseLine, paint);
            // Rows are read from the first one for cntHSN_R steps, so the count must not exceed
            // the cursor's row count.
            DataHSNcur.moveToFirst();
            ApplicationPermissions permission = g.getApplicationFeatures();

            double tax = 0, Cgstamt = 0, Sgstamt = 0, Taxable = 0;
            for (int i = 0; i < cntHSN_R; i++) {

                paint.setTextAlign(Paint.Align.LEFT);
                // Taxable adds raw values, while Cgst and Sgst add each row rounded to cents, so
                // the totals match the printed rows. Two rows of 10.004 give 10.00 + 10.00 =
                // 20.00, not the 20.01 that 20.008 would round to.
                Taxable += DataHSNcur.getDouble(1);
                Cgstamt += Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0;
                Sgstamt += Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0;
                canvas.drawText(DataHSNcur.getString(0), 42, titleBaseLine + 12, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(1) * 100.0) / 100.0), 203, titleBaseLine + 12, paint);

                HeadCur.moveToFirst();
                // When gstTax is not 1, rows always use the integrated columns 6 and 7, even if
                // the heading chose the Central and State layout.
                if (permission.gstTax == 1) {
                    if (HeadCur.getString(8).toString().equals(g.getState())) {
                        canvas.drawText("" + DataHSNcur.getString(2) + "%", 248, titleBaseLine + 12, paint);
                        canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0), 318, titleBaseLine + 12, paint);
                        canvas.drawText("" + DataHSNcur.getString(3) + "%", 363, titleBaseLine + 12, paint);
                        canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0), 433, titleBaseLine + 12, paint);
                        tax += Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0 + Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0;
                        canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0 + Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0), 563, titleBaseLine + 12, paint);

                    } else {
                        tax += Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0;
                        // The rate is printed through the double's default string form, so 18
                        // prints as "18.0%".
                        canvas.drawText("" + DataHSNcur.getDouble(7) + "%", 318, titleBaseLine + 12, paint);
                        canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 433, titleBaseLine + 12, paint);
                        canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 563, titleBaseLine + 12, paint);

                    }
                } else {
                    tax += Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0;
                    canvas.drawText("" + DataHSNcur.getDouble(7) + "%", 318, titleBaseLine + 12, paint);
                    canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 433, titleBaseLine + 12, paint);
                    canvas.drawText("" + String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 563, titleBaseLine + 12, paint);

                }
                // Each row takes 14 points, which matches the 14-per-row allowance in the room
                // check.
                titleBaseLine = titleBaseLine + 14;
                canvas.drawLine(MARGIN_SLNO, titleBaseLine, 565, titleBaseLine, paint);
                DataHSNcur.moveToNext();
            }
            titleBaseLine += 14;
            canvas.drawLine(MARGIN_SLNO, titleBaseLine, 565, titleBaseLine, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFlags(0);
            paint.setFakeBoldText(true);
            paint.setTextSize(10F);
            canvas.drawText("Total", 42, titleBaseLine - 3, paint);
            paint.setTextAlign(Paint.Align.RIGHT);


            canvas.drawText("" + String.format("%.2f", Taxable), 203, titleBaseLine - 3, paint);
            // tax is the sum of the per-row tax amounts already rounded to cents, and it is also
            // the amount spelled out in words below the table.
            canvas.drawText("" + String.format("%.2f", tax), 563, titleBaseLine - 3, paint);

            HeadCur.moveToFirst();
            if (permission.gstTax == 1) {
                if (HeadCur.getString(8).toString().equals(g.getState())) {
                    canvas.drawText("" + String.format("%.2f", Math.round(Cgstamt * 100.0) / 100.0), 318, titleBaseLine - 3, paint);
                    canvas.drawText("" + String.format("%.2f", Math.round(Sgstamt * 100.0) / 100.0), 433, titleBaseLine - 3, paint);
                } else {
                    canvas.drawText("" + String.format("%.2f", Math.round(tax * 100.0) / 100.0), 433, titleBaseLine - 3, paint);

                }
            } else {
                canvas.drawText("" + String.format("%.2f", Math.round(tax * 100.0) / 100.0), 433, titleBaseLine - 3, paint);
            }
            paint.setFlags(0);
            paint.setFakeBoldText(false);
            paint.setTextSize(8F);
            // Vertical lines are drawn after all rows so they can span from headingTop down to the
            // bottom of the Total row.
            canvas.drawLine(150, titleBaseLine, 150, headingTop, paint);
            canvas.drawLine(205, titleBaseLine, 205, headingTop, paint);
            canvas.drawLine(435, titleBaseLine, 435, headingTop, paint);
             HeadCur.moveToFirst();
            if (HeadCur.getString(8).toString().equals(g.getState())) {
                // In-state layout: the lines at 250 and 365 start under the group headings
                // (headingTop + 15) to split the rate and amount columns, while 320 runs full
                // height between the two tax groups.
                canvas.drawLine(250, titleBaseLine, 250, headingTop + 15, paint);
                canvas.drawLine(365, titleBaseLine, 365, headingTop + 15, paint);

                canvas.drawLine(320, titleBaseLine, 320, headingTop, paint);
            } else {
                canvas.drawLine(320, titleBaseLine, 320, headingTop + 15, paint);
            }

            System.out.print("#### HSN SUMMARY COLUMN AFTER: " + titleBaseLine);
            paint.setTextAlign(Paint.Align.LEFT);
            // Spelled out on the line just below the table's closing line.
            canvas.drawText("Tax Amount (in words) : ", leftMargin + 10, titleBaseLine + 12, paint);
            paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            canvas.drawText(Gloabal.getMainCurrency()+" "+EnglishNumberToWords.convert(tax),
                    leftMargin + 115, titleBaseLine + 12, paint);
        }

        paint.setFlags(0);
    }

    /**
     * Draws the vertical column separators from 125 (MARGIN_TOP_ITEM_START - 34, the line under
     * the company and buyer block) down to height, then a horizontal line across at height.
     */
    private void drawDataColumn(int height) {
        paint.setColor(Color.BLACK);
        canvas.drawLine(MARGIN_ITEM_NAME, MARGIN_TOP_ITEM_START-34, MARGIN_ITEM_NAME, height, paint);

        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
            canvas.drawLine(MARGIN_HSN, MARGIN_TOP_ITEM_START-34, MARGIN_HSN, height, paint);
        }

        if (g.getApplicationFeatures().freeQty == 1) {
            // Starts at the quantity sub-heading line, which createPageHeaders sets only when
            // freeQty is 1, on every page before this runs.
            canvas.drawLine(MARGIN_BILLED_QTY, MARGIN_TOP_QTY_ROW2, MARGIN_BILLED_QTY, height, paint);

        }

        canvas.drawLine(MARGIN_QTY, MARGIN_TOP_ITEM_START-34, MARGIN_QTY, height, paint);
        canvas.drawLine(MARGIN_RATE, MARGIN_TOP_ITEM_START-34, MARGIN_RATE, height, paint);
        canvas.drawLine(MARGIN_PER, MARGIN_TOP_ITEM_START-34, MARGIN_PER, height, paint);
        canvas.drawLine(MARGIN_DISC, MARGIN_TOP_ITEM_START-34, MARGIN_DISC, height, paint);
        canvas.drawLine(MARGIN_TOTAL, MARGIN_TOP_ITEM_START-34, MARGIN_TOTAL, height, paint);

        leftMargin = MARGIN_SLNO;

        canvas.drawLine(MARGIN_SLNO, height, 565, height, paint);

    }

    /**
     * Placed from rectto, not from titleBaseLine, so the footer is at the same spot on every page.
     * rectto is 800, so the baseline starts at 735, the same footer line the room checks protect.
     */
    private void createpageFooter() {

        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = MARGIN_SLNO;
        titleBaseLine = rectto - 65;
        canvas.drawText("  ", leftMargin + 10, titleBaseLine, paint);


        // The declaration heading lands at 755, and its three text lines follow at 767, 779 and
        // 791.
        titleBaseLine = titleBaseLine + 20;


        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin + 10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;
        paint.setFlags(0);
        paint.setTextSize(8F);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin + 10, titleBaseLine, paint);
        canvas.drawText("the goods described and that all particulars are true ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("and correct.", leftMargin + 10, titleBaseLine + 24, paint);

        // Moves back up to 742, so the signature box spans from 742 to the border bottom at 800 on
        // the right half of the page.
        titleBaseLine = titleBaseLine - 25;
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(290, titleBaseLine, 565, rectto, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8F);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // TitCur is still on its first row from createPageHeaders, which is why the company name
        // can be read without moving the cursor.
        canvas.drawText(" for " + TitCur.getString(0), 550, titleBaseLine + 10, paint);
        paint.setFlags(0);

        canvas.drawText("Authorised Signatory", 550, rectto - 8, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // Drawn at 815, below the page border, as the last line of the page.
        canvas.drawText("This is a Computer Generated Invoice", 296, rectto + 15, paint);
        paint.setTextAlign(Paint.Align.LEFT);


    }

    /**
     * Builds the same header on every page: title, page number, border, invoice number and date,
     * company block, buyer block and column headings. It finishes with titleBaseLine at 151, just
     * above the first item row at 159.
     */
    private void createPageHeaders() {

        // Print Main Heading
        this.titleBaseLine = 32;
        this.leftMargin = 296;
        this.TitCur.moveToFirst();


        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14F);
        paint.setStyle(Paint.Style.FILL);
        this.canvas.drawText("Sales Order", leftMargin, this.titleBaseLine, paint);
        paint.setTextSize(8F);
        paint.setTextAlign(Paint.Align.RIGHT);
        // totalpages is the constructor's estimate, so "of y" shows that estimate.
        canvas.drawText("Page " + PageNo + " of " + totalpages, 563, titleBaseLine + 10, paint);
        //End of Main Heading

        // Rectangle Start //
        this.titleBaseLine += 12;
        System.out.print("Rectangle start :" + this.titleBaseLine);
        // With the title at 32 plus 12, the border runs from 44 to 800.
        rectfr = this.titleBaseLine;
        rectto = rectfr + 756;


        System.out.print("Rectangle END :" + rectto);

        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(MARGIN_SLNO, rectfr, 565, rectto, paint);
        paint.setFakeBoldText(false);
        // End of Rectangle //
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);

        int RectDivi = this.titleBaseLine;

        //Lines around invoice no and date
        canvas.drawLine(MARGIN_SLNO + 224, RectDivi + 18, 565, RectDivi + 18, paint);
        canvas.drawLine(418, RectDivi, 418, RectDivi + 20, paint);
        //Invoice No and Date Start
        HeadCur.moveToFirst();
        paint.setTextSize(8F);
        canvas.drawText("Inv No. :", 268, RectDivi + 12, paint);
        paint.setTextSize(9F);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(HeadCur.getString(1), 318, RectDivi + 12, paint);
        paint.setFlags(0);
        paint.setTextSize(8F);
        canvas.drawText("Date :", 422, RectDivi + 12, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // The date in column 2 must be yyyy-MM-dd; it is printed as dd/MM/yyyy. If parsing fails,
        // the stack trace is printed and val_date stays null for the format call below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date val_date = null;
        try {
            val_date = simpleDateFormat.parse(HeadCur.getString(2).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        String newDateStr = outputFormat.format(val_date);
        paint.setTextSize(9F);
        canvas.drawText(newDateStr, 462, RectDivi + 12, paint);
        paint.setFlags(0);
        // Invoice No and Date End


        // Company and order details start
        int CmpDivi = RectDivi + 28;//This Start Position of Buyer

        //Company Info Start
        this.titleBaseLine = RectDivi + 12;
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = MARGIN_SLNO + 4;
        paint.setTextSize(12F);
        paint.setFakeBoldText(true);
        canvas.drawText(TitCur.getString(0), leftMargin, this.titleBaseLine, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(8F);
        this.titleBaseLine = this.titleBaseLine + 9;
        canvas.drawText(TitCur.getString(1), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine = this.titleBaseLine + 8;
        canvas.drawText(TitCur.getString(2), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine = this.titleBaseLine + 8;
        canvas.drawText("Phone : " + TitCur.getString(3), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine = this.titleBaseLine + 8;
        canvas.drawText("Mob : " + TitCur.getString(4), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine = this.titleBaseLine + 8;
        // The GSTIN line is drawn only under the GST condition, but its 8-point step is always
        // taken, so the email line does not move.
        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
            canvas.drawText("GSTIN : " + TitCur.getString(5), leftMargin, this.titleBaseLine, paint);
        }
        this.titleBaseLine = this.titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(6), leftMargin, this.titleBaseLine, paint);

        this.titleBaseLine = this.titleBaseLine + 20;
        System.out.println("#### NOW AFTER COMPANY INFO :" + titleBaseLine);

        //Company Info END

        //Client Info START
        paint.setTextSize(8F);
        canvas.drawText("Buyer ,", 268, CmpDivi, paint);


        CmpDivi = CmpDivi + 9;
        HeadCur.moveToFirst();
        paint.setTextSize(9F);
        paint.setFakeBoldText(true);
        canvas.drawText(HeadCur.getString(3), 278, CmpDivi, paint);
        CmpDivi += 9;
        paint.setTextSize(8F);
        paint.setFakeBoldText(false);

        // Addresses longer than 48 characters are cut at 45 with a hyphen. A 60-character address
        // prints 45 characters plus "-", then the remaining 15 on the next line, 9 points lower.
        if(HeadCur.getString(4).length()>48){

            canvas.drawText(HeadCur.getString(4).substring(0,45)+"-", 278, CmpDivi, paint);
            canvas.drawText(HeadCur.getString(4).substring(45), 278, CmpDivi+9, paint);
        }else{
            canvas.drawText(HeadCur.getString(4), 278, CmpDivi, paint);
        }

        // The 18-point step leaves room for a possible second address line before the GSTIN/TRN
        // line.
        CmpDivi = CmpDivi + 18;
        canvas.drawText("GSTIN/TRN : " + HeadCur.getString(7), 278, CmpDivi, paint);
        // An exact, case-sensitive lookup. A state name not in the map yields null, which string
        // concatenation prints as "null".
        canvas.drawText("State : " + HeadCur.getString(8) +
                " Code : " + stateCode.get(HeadCur.getString(8)), 278, CmpDivi + 9, paint);
        // The divider at x 264 separates the company and buyer blocks, from the border top at 44
        // down to 125.
        canvas.drawLine(MARGIN_SLNO + 224, 44,
                MARGIN_SLNO + 224, this.titleBaseLine, paint);
        canvas.drawLine(MARGIN_SLNO, this.titleBaseLine,
                565, this.titleBaseLine, paint);

        //Client Details END
        //Company and order details END

        leftMargin = MARGIN_SLNO;

        canvas.drawText("SL", MARGIN_SLNO + 4, this.titleBaseLine + 12, paint);
        canvas.drawText("Description of Good ", MARGIN_ITEM_NAME + 10, this.titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        if (g.getApplicationFeatures().gstTax != 1000 && !(g.dbConnection.isCompositCompany())) {
            canvas.drawText("HSN/SAC", MARGIN_HSN + 24, this.titleBaseLine + 12, paint);

        }
        if (g.getApplicationFeatures().freeQty == 1) {
            canvas.drawText("Quantity", MARGIN_QTY + 24, this.titleBaseLine + 10, paint);
            // Stored in a field so that drawDataColumn can start the billed-quantity column line
            // below the quantity sub-heading, at 139 with the usual header height.
            MARGIN_TOP_QTY_ROW2=this.titleBaseLine+14;
            canvas.drawLine(MARGIN_QTY,MARGIN_TOP_QTY_ROW2,MARGIN_RATE,MARGIN_TOP_QTY_ROW2,paint);
            canvas.drawText("Shipped", MARGIN_QTY + 18, this.titleBaseLine + 23, paint);
            canvas.drawText("Billed", MARGIN_BILLED_QTY + 17, this.titleBaseLine + 23, paint);

        } else {
            canvas.drawText("Quantity", MARGIN_QTY + 24, this.titleBaseLine + 12, paint);
        }
        canvas.drawText("Rate", MARGIN_RATE + 24, this.titleBaseLine + 12, paint);
        canvas.drawText("Per", MARGIN_PER + 12, this.titleBaseLine + 12, paint);
        canvas.drawText("Disc%", MARGIN_DISC + 15, this.titleBaseLine + 12, paint);
        canvas.drawText("Amount", MARGIN_TOTAL + 50, this.titleBaseLine + 12, paint);
        System.out.println("#### Height efore +26 : " + this.titleBaseLine);

        // Leaves titleBaseLine at 151 with a line under the column headings; drawPage then moves
        // it to 159 for the first item.
        this.titleBaseLine = this.titleBaseLine + 26;
        canvas.drawLine(MARGIN_SLNO, this.titleBaseLine, 565, this.titleBaseLine, paint);
    }

    /**
     * Set in the constructor and used to check the GST, composite-company and free-quantity
     * features during drawing.
     */
    Gloabal g;

    // column x positions
    private int MARGIN_SLNO = 40;
    private int MARGIN_ITEM_NAME = 60;
    private int MARGIN_HSN = MARGIN_ITEM_NAME + 204;
    private int MARGIN_QTY = MARGIN_HSN + 48;
    private int MARGIN_BILLED_QTY = MARGIN_QTY + 35;
    private int MARGIN_RATE = MARGIN_BILLED_QTY + 35;
    private int MARGIN_PER = MARGIN_RATE + 53;
    private int MARGIN_DISC = MARGIN_PER + 25;
    private int MARGIN_TOTAL = MARGIN_DISC + 30;

    private int MARGIN_TOP_STARTFIELD = 800;

    private int MARGIN_TOP_ENDFIELD = MARGIN_TOP_STARTFIELD;
    /**
     * Baseline of the first item row, 8 points below the heading line at 151.
     */
    private int MARGIN_TOP_ITEM_START = 159;
    /**
     * Rows starting past this y move to the next page; room checks keep totals and the tax summary
     * above it, and the footer starts here.
     */
    private int MARGIN_TOP_FOOTER_START = 735;
    /**
     * Filled in by createPageHeaders only when freeQty is 1.
     */
    private int MARGIN_TOP_QTY_ROW2=0;
    int hsnCount = 0, balanceItemCount = 0;
    int PageNo;

    /**
     * Index of the last item row actually drawn; drawPage compares it with LastItem to tell
     * whether a page break left rows unprinted.
     */
    int lastPrintedItem;
    Typeface typeface;

    private HashMap<String, String> stateCode;

    /**
     * Codes are given by array position starting at 1, so inserting or reordering a name shifts
     * the code of every later entry; the last of the 37 names gets 37.
     */
    private void setStateCode() {

        String[] State =
                {
                        "Jammu & Kashmir", "Himachal Pradesh",
                        "Punjab", "Chandigarh", "Uttarakhand", "Haryana",
                        "Delhi", "Rajasthan", "Uttar Pradesh", "Bihar", "Sikkim", "Arunachal Pradesh", "Nagaland", "Manipur",
                        "Mizoram", "Tripura", "Meghalaya", "Assam", "West Bengal", "Jharkhand",
                        "Orissa", "Chhattisgarh", "Madhya Pradesh", "Gujarat",
                        "Daman & Diu", "Dadra & Nagar Haveli", "Maharashtra",
                        "Andhra Pradesh", "Karnataka", "Goa", "Lakshadweep",
                        "Kerala", "Tamil Nadu", "Puducherry", "Andaman & Nicobar Islands",
                        "Telengana","Andrapradesh"
                };

        stateCode = new HashMap<>();

        int Stcode = 1;

        for (String Stcname : State)
            stateCode.put(Stcname, String.valueOf(Stcode++));


    }


    /**
     * Cuts the string into pieces of the given length, with a shorter last piece. For 80
     * characters and length 36, (80 - 1 + 36) / 36 = 3 pieces: 0-36, 36-72 and 72-80. An empty
     * string yields an empty array.
     */
    private String[] getSplitString(String strToSplit, int length) {
        String[] result = new String[(strToSplit.length() - 1 +
                length) / length];
        for (int i = 0; i < result.length; i++) {
            int begin = i * length;
            int end = Math.min(strToSplit.length(), begin + length);
            result[i] = strToSplit.substring(begin, end);
        }
        return result;
    }
}
