/*
 * Draws a stock report as A4 PDF pages for the Android print framework. The constructor walks the
 * stock cursor once to estimate the report's height and sets totalpages. onLayout reports that
 * count, and onWrite draws pages 0 to totalpages-1 in order through drawPage. drawPage,
 * createPageHeaders and drawDataColumn share the canvas, paint and titleBaseLine fields. LastItem
 * carries the index of the next stock row from one page to the next, so pages must be drawn in
 * order starting from the first. For that reason onWrite also draws pages the user did not
 * request, onto a scratch document.
 */
package com.melritia.gopika.mposroutesale.afourprint;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class PrintStokItemAdapter  extends PrintDocumentAdapter {
    Context context;
    private int pageHeight;
    private int pageWidth;
    public PdfDocument myPdfDocument;
    private PrintAttributes printAttributes;
    Canvas canvas;
    Paint paint;
    /**
     * LastItem is the index of the first stock row not yet drawn once a page is finished; drawPage
     * on a later page resumes from it.
     */
    int LastItem =0,LastLed=0;
    /**
     * TitCur supplies the heading block from its first row (columns 0 to 6). StockCur supplies one
     * report line per row, with the name in column 1, the code in column 10 and numbers in columns
     * 3, 6, 7, 8 and 9.
     */
    Cursor TitCur,StockCur;
    /**
     * Overwritten by the constructor's estimate before any layout happens.
     */
    public int totalpages =4;
    int leftMargin;
    float amt =0;
    /**
     * X positions in points of the vertical column rules; the border box runs from x 40 to 565 on
     * a 595-point-wide page.
     */
    private int MARGIN_ITEM_SLN = 40;
    private int MARGIN_ITEM_CODE = 40+20;
    private int MARGIN_ITEM_NAME =100;
    private int MARGIN_ITEM_TAX =295;
    private int MARGIN_ITEM_OPENSTOCK =325;
    private int MARGIN_ITEM_SR =385;
    private int MARGIN_ITEM_SALES =445;
    private int MARGIN_ITEMQTY =505;
    /**
     * titleBaseLine is the running y position, reused by the header code and the row loops. rectfr
     * and rectto are the top and bottom of the border box, 44 and 800.
     */
    int titleBaseLine,rectfr,rectto;
    private HashMap<String, String> stateCode;
    Gloabal g;

    /**
     * Estimates the report height, allowing 20 points per item plus 15 points per extra line of a
     * wrapped name. The constructor leaves StockCur past its last row, and drawPage moves it back
     * with moveToFirst.
     */
    public PrintStokItemAdapter(Context context, Cursor TitCur, Cursor StockCur) {
        this.context = context;
        this.TitCur =TitCur;
        this.StockCur =StockCur;
        setStateCode();
        g=((Gloabal)context.getApplicationContext());
        int Desrow =0 ,TGDRow =0;
        if (StockCur.getCount()>0){

            StockCur.moveToFirst();
            for (int v=0;v<StockCur.getCount();v++){
                // Only names longer than 48 characters wrap, matching the 48-character limit in
                // drawPage.
                if (StockCur.getString(1).length()>48){
                    Desrow =(int) (Desrow+ Math.ceil(StockCur.getString(1).length()/48));
                    TGDRow =TGDRow+1;
                }
                StockCur.moveToNext();
            }
        }

        Desrow =Desrow + TGDRow;
        int itemRows =StockCur.getCount();
        // Example: 30 items with one 100-character name gives 3*15 + 30*20 + 20 = 665 points.
        int ToatalRow = (Desrow*15)+(itemRows*20)+20;
        System.out.println("### Toatal Count :"+ToatalRow);


            // 610 is the row space per page that drawPage allows below y 177, so 665 points
            // becomes ceil(1.09) = 2 pages. Because the estimate is never below 20, this always
            // gives at least 1.
            totalpages =(int) Math.ceil(Double.valueOf(ToatalRow)/610.0);



    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback callback, Bundle extras) {
        // A new document is built on every layout pass, and the previous one is closed. onWrite
        // closes and clears it, and makes a new one from these attributes when written again.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        printAttributes = newAttributes;
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);
        // Fixed A4 page size in points
        pageHeight = 842;
        pageWidth = 595;
        Log.e("totalpag522251111s", "onWrite: "+totalpages );
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }





        // The value this returns is not stored; the count given to the framework is the totalpages
        // set by the constructor.
        computePageCount(newAttributes);
        // totalpages is public, so only an outside change can bring it to zero and reach the
        // failure branch.
        if (totalpages >0) {
            // Return print information to print framework
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("stock_report.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    /**
     * Chooses 4 items per page in portrait or 6 in landscape and divides an item count of 1 by
     * that. Both divisions are integer, so 1/4 and 1/6 give 0 and the method returns 0.
     */
    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4; // default item count for portrait mode

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }

        // Determine number of print items
        int printItemCount = 1;

        return (int) Math.ceil(printItemCount / itemsPerPage);
    }

    /**
     * Pages are indexed from 0, matching the indexes in PageRange.
     */
    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback callback) {

        // Iterate over each page of the document,
        // check if it's in the output range.
        Log.e("totalpage1111s", "onWrite: "+totalpages );
        // After an earlier write has closed and cleared the document, a new one is built from the
        // attributes kept by onLayout.
        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        // Pages drawn here are never written out; they exist only so that drawPage runs for every
        // index.
        PdfDocument scratch = new PdfDocument();
        for (int i = 0; i < totalpages; i++) {
            // Check to see if this page is in the output range.
            if (pageInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page page = myPdfDocument.startPage(newPage);

                // check for cancellation
                if (cancellationSignal.isCanceled()) {
                    // The page already started is finished and dropped with the document, and no
                    // output is written.
                    callback.onWriteCancelled();
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    scratch.close();
                    return;
                }

                // Draw page content for printing
                drawPage(page,i);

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
            // The document holds only the requested pages, in index order.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs on success and on failure alike, so each write uses its document once.
            myPdfDocument.close();
            myPdfDocument = null;
        }
        callback.onWriteFinished(pageRanges);
    }

    /**
     * pagenumber comes in 0-based and is turned into the printed 1-based number. Page 1 draws rows
     * from index 0, and every other page skips to LastItem.
     */
    private void drawPage(PdfDocument.Page page,
                          int pagenumber) {
        canvas = page.getCanvas();
        paint = new Paint();
        paint.setStrokeWidth(0.5f);


        pagenumber = pagenumber+1;
        // Draws the border, company block and column headings, and leaves paint left-aligned, 8 pt
        // and not bold.
        createPageHeaders();
        leftMargin =40;

        leftMargin =40;
        if (pagenumber ==1) {
            setPageNumber(pagenumber);
            drawDataColumn();

            // Rows begin at 200, since each one first adds 20 to this starting value.
            titleBaseLine = 180;
            amt = 0;
            if (StockCur.getCount() > 0) {
                StockCur.moveToFirst();
                int TGD =0;
                for (int a = 0; a < StockCur.getCount(); a++) {
                    // TGD is the extra height of the previous row's wrapped name, so the next row
                    // starts below its last line.
                    titleBaseLine =  titleBaseLine+20+TGD;
                    LastItem = a;

                    // The limit is a baseline of 787. With no wrapped names, row 29 lands at 780
                    // and is drawn, and row 30 at 800 breaks the loop. That gives 30 rows a page,
                    // with LastItem = 30, the first undrawn row.
                    if ((titleBaseLine - 177) > 610) {
                        break;
                    }

                    paint.setTextAlign(Paint.Align.LEFT);
                    String stName = StockCur.getString(1);
                    // Words are added with a leading space while the line stays within 48
                    // characters; otherwise the word starts the next line. So the first line
                    // begins with a space.
                    if (stName.length() > 48) {
                        // Wrap long item names over up to five lines
                        String[] nameLines = {"", "", "", "","",};
                        String[] splitNAme = stName.split(" ");
                        int ck = 0;
                        for (int c = 0; c < splitNAme.length; c++) {
                            String upTNAme = nameLines[ck] + " " + splitNAme[c];
                            if (upTNAme.length() > 48) {
                                ck = ck + 1;
                                nameLines[ck] = splitNAme[c];
                            } else {
                                nameLines[ck] = upTNAme;
                            }
                        }
                        TGD =0;
                        for (int cs = 0; cs < 5; cs++) {
                            if (!nameLines[cs].toString().trim().equals("")) {
                                // TGD ends up as 15 times the index of the last non-empty line. A
                                // three-line name gives 30, and the next row goes 50 points lower.
                                TGD = cs * 15;
                                canvas.drawText(nameLines[cs], MARGIN_ITEM_NAME + 10, titleBaseLine + TGD, paint);
                            }
                        }


                    } else {
                        canvas.drawText(stName, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                        TGD =0;
                    }

                    paint.setTextAlign(Paint.Align.LEFT);
                    // The serial number is the row index plus one, so numbering continues across
                    // pages.
                    canvas.drawText("" + (a + 1), MARGIN_ITEM_SLN + 1, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // Each value is right-aligned 2 points left of a column rule, so it sits in
                    // the column that ends at that rule. Column 3 ends at the box edge, 9 goes
                    // under Tax %, 6 under Opening.St, 8 under Sales Return and 7 under Sales.
                    canvas.drawText(String.format("%.2f", StockCur.getFloat(3)), 563, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", StockCur.getFloat(9)), MARGIN_ITEM_OPENSTOCK - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", StockCur.getFloat(6)), MARGIN_ITEM_SR - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", StockCur.getFloat(8)), MARGIN_ITEM_SALES - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", StockCur.getFloat(7)), MARGIN_ITEMQTY - 2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    // Column 10 goes under the HSN heading, and the text Not Found is printed as
                    // blank.
                    canvas.drawText(
                            StockCur.getString(10).trim().equals("Not Found") ? "" : StockCur.getString(10)
                            , MARGIN_ITEM_CODE + 1, titleBaseLine, paint);

                    StockCur.moveToNext();
                }
            }
            // When the loop runs out of rows without breaking, LastItem is count-1 here and
            // titleBaseLine holds the last row's baseline.
            titleBaseLine = titleBaseLine + 12;
            // This holds only when the loop drew the last row (its baseline, titleBaseLine - 12, is
            // inside the page), so every row fit on page 1.
            if (StockCur.getCount() == LastItem + 1 && (titleBaseLine - 12 - 177) <= 610) {
                titleBaseLine = titleBaseLine + 20;
                // Setting LastItem to the row count tells later pages that nothing is left, so
                // they print only their header.
                LastItem = LastItem + 1;
                if ((titleBaseLine - 177) > 610) {
                    LastLed = 0;
                } else if (totalpages != 1) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // P.T.O is drawn at the bottom right, below the box, which ends at y 800.
                    canvas.drawText(" P.T.O ", 563, 810, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            } else {
                // Rows remain, and LastItem already points at the first of them.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(" P.T.O ", 563, 810, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        }else{
            if (StockCur.getCount() > 0) {
                int counter = -1;

                // The cursor is rewound and then moved forward row by row until it reaches
                // LastItem, because the page-1 loop and the constructor leave it elsewhere.
                StockCur.moveToFirst();
                setPageNumber(pagenumber);
                drawDataColumn();
                int TGD =0;
                // Unlike page 1, this page decides P.T.O only by comparing its number with
                // totalpages.
                if (pagenumber != totalpages) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(" P.T.O ", 563, 810, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }

                titleBaseLine = 180;
                // When LastItem has reached the row count, the else branch below draws no rows.
                if (StockCur.getCount() > LastItem) {
                    for (int a = 0; a < StockCur.getCount(); a++) {
                        counter++;
                        // Skip rows already printed on earlier pages
                        if (counter < LastItem)
                            StockCur.moveToNext();
                        else {

                            titleBaseLine = titleBaseLine + 20+TGD;

                            // If the break follows, LastItem stays at this undrawn row so that the
                            // next page starts with it.
                            LastItem = a;

                            // The same 787 baseline limit as on page 1, so each page holds at most
                            // 30 unwrapped rows.
                            if ((titleBaseLine - 177) > 610) {
                                break;
                            }


                            paint.setTextAlign(Paint.Align.LEFT);
                            String stName = StockCur.getString(1);

                            // Same 48-character, five-line wrapping as on page 1, with TGD again
                            // carrying the extra height to the next row.
                            if (stName.length() > 48) {
                                String[] nameLines = {"", "", "", "","",};
                                String[] splitNAme = stName.split(" ");
                                int ck = 0;
                                for (int c = 0; c < splitNAme.length; c++) {
                                    String upTNAme = nameLines[ck] + " " + splitNAme[c];
                                    if (upTNAme.length() > 48) {
                                        ck = ck + 1;
                                        nameLines[ck] = splitNAme[c];
                                    } else {
                                        nameLines[ck] = upTNAme;
                                    }
                                }
                                TGD =0;
                                for (int cs = 0; cs < 5; cs++) {
                                    if (!nameLines[cs]
                                            .toString()
                                            .trim()
                                            .equals("")) {
                                        TGD = cs * 15;

                                        canvas.drawText(nameLines[cs],
                                                MARGIN_ITEM_NAME + 10,
                                                titleBaseLine + TGD, paint);
                                    }
                                }

                            } else {
                                canvas.drawText(stName, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);
                                TGD =0;
                            }




                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText("" + (a + 1), MARGIN_ITEM_SLN + 1, titleBaseLine, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(String.format("%.2f", StockCur.getFloat(3)), 563, titleBaseLine, paint);
                            canvas.drawText(String.format("%.2f", StockCur.getFloat(9)), MARGIN_ITEM_OPENSTOCK - 2, titleBaseLine, paint);
                            canvas.drawText(String.format("%.2f", StockCur.getFloat(6)), MARGIN_ITEM_SR - 2, titleBaseLine, paint);
                            canvas.drawText(String.format("%.2f", StockCur.getFloat(8)), MARGIN_ITEM_SALES - 2, titleBaseLine, paint);
                            canvas.drawText(String.format("%.2f", StockCur.getFloat(7)), MARGIN_ITEMQTY - 2, titleBaseLine, paint);
                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(
                                    StockCur.getString(10).equals("Not Found") ? ""
                                            : StockCur.getString(10)
                                    , MARGIN_ITEM_CODE + 1, titleBaseLine, paint);

                            StockCur.moveToNext();
                            // Unlike the page-1 loop, LastItem here counts past the row just
                            // drawn, so after every row has been drawn it equals the row count.
                            LastItem = a + 1;
                        }
                    }
                } else {

                    // All rows are already printed; the cursor is walked to its end and nothing is
                    // drawn.
                    amt = 0;
                    StockCur.moveToFirst();
                    for (int a = 0; a < StockCur.getCount(); a++) {
                        StockCur.moveToNext();
                    }
                }
            }
            // Holds once the last rows are done; it moves the baseline 35 points lower and sets
            // LastLed when that passes the page limit.
            if (StockCur.getCount() <= LastItem + 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                titleBaseLine = titleBaseLine + 35;
                if ((titleBaseLine - 177) > 610) {
                    LastLed = 0;
                }
            }
        }

        if (pagenumber % 2 == 0)
            paint.setColor(Color.RED);
        else
            paint.setColor(Color.GREEN);
        page.getInfo();

    }

    /**
     * 177 is the bottom of the heading row built by createPageHeaders, so the rules start at its
     * top (151) and run to the box bottom at rectto (800).
     */
    private void drawDataColumn() {
        titleBaseLine =177;
        canvas.drawLine(MARGIN_ITEM_CODE , titleBaseLine - 26, MARGIN_ITEM_CODE, rectto, paint);
        canvas.drawLine(MARGIN_ITEM_NAME , titleBaseLine - 26, MARGIN_ITEM_NAME, rectto, paint);
        canvas.drawLine(MARGIN_ITEM_TAX , titleBaseLine - 26, MARGIN_ITEM_TAX, rectto, paint);
        canvas.drawLine(MARGIN_ITEM_OPENSTOCK , titleBaseLine - 26, MARGIN_ITEM_OPENSTOCK, rectto, paint);
        canvas.drawLine(MARGIN_ITEM_SR , titleBaseLine - 26, MARGIN_ITEM_SR, rectto, paint);
        canvas.drawLine(MARGIN_ITEM_SALES , titleBaseLine - 26, MARGIN_ITEM_SALES, rectto, paint);
        canvas.drawLine(MARGIN_ITEMQTY , titleBaseLine - 26, MARGIN_ITEMQTY, rectto, paint);

    }

    /**
     * Draws the same header on every page, starting at baseline 32. It sets rectfr to 44 and
     * rectto to 800, which drawDataColumn uses, and finishes with titleBaseLine at 177.
     */
    private void createPageHeaders() {
        titleBaseLine = 32;
        leftMargin = 237+20;
        TitCur.moveToFirst();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14f);
        canvas.drawText("Stock Details", leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;
        rectfr = titleBaseLine;
        rectto = titleBaseLine + 756;
        paint.setStyle(Paint.Style.STROKE);
        // Draws the outer border from x 40 to 565 and y 44 to 800; the rows and column rules stay
        // inside it.
        canvas.drawRect(40, rectfr, 565, rectto, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        // Draws a small box at the top right, from x 418 to the border, holding the date label and
        // the date.
        canvas.drawLine(40+378, titleBaseLine + 28, 565, titleBaseLine + 28, paint);
        canvas.drawLine(40+378, titleBaseLine, 40+378, titleBaseLine + 28, paint);
        paint.setTextSize(8f);
        canvas.drawText("Date     :", 422, titleBaseLine + 12, paint);
        paint.setFakeBoldText(true);
        paint.setTextSize(8f);

        canvas.drawText("Godown ", 268, titleBaseLine + 42, paint);

        paint.setFakeBoldText(false);
        paint.setTextSize(9f);
        canvas.drawText(((Gloabal) context.getApplicationContext()).getGodown(), 268, titleBaseLine + 54, paint);

        Calendar mcurrentTime = Calendar.getInstance();
        // The date is the device's current date when the page is drawn, not a date from the
        // cursors.
        String bitdate = new SimpleDateFormat("dd/MM/yyyy").format(mcurrentTime.getTime());
        paint.setTextSize(9f);
        canvas.drawText(bitdate, 422, titleBaseLine + 24, paint);

        titleBaseLine = titleBaseLine + 12;
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 40 + 4;
        paint.setTextSize(10f);
        paint.setFakeBoldText(true);
        // The company block takes TitCur's first row, with column 0 in bold 10 pt and columns 1 to
        // 6 in 8 pt, 8 or 9 points apart.
        canvas.drawText(TitCur.getString(0), leftMargin, titleBaseLine, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(8f);
        titleBaseLine = titleBaseLine + 9;
        canvas.drawText(TitCur.getString(1), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText(TitCur.getString(2), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Phone : " + TitCur.getString(3), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Mob : " + TitCur.getString(4), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        // When gstTax is 1000 the GSTIN line is left out, but the baseline still advances, so the
        // email line keeps its place.
        if (g.getApplicationFeatures().gstTax != 1000)
            canvas.drawText("GSTIN : " + TitCur.getString(5), leftMargin, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(6), leftMargin, titleBaseLine, paint);
        // These steps leave blank space below the email line down to 151, where the heading row
        // begins.
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 10;
        paint.setTextSize(8f);
        titleBaseLine = titleBaseLine + 4;
        // Splits the company block (left) from the godown area (right), from the top of the box
        // down to the heading row.
        canvas.drawLine(40+ 224, 44, 40+ 224, titleBaseLine, paint);
//Bill Name and Bar
        canvas.drawLine(40 , titleBaseLine, 565, titleBaseLine, paint);

        leftMargin = 40;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFakeBoldText(true);
        //ITEM
        canvas.drawText("Sl no ", MARGIN_ITEM_SLN + 1, titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("HSN", MARGIN_ITEM_CODE + 10, titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Item Name", MARGIN_ITEM_NAME + 10, titleBaseLine + 12, paint);
        canvas.drawText("Tax %", MARGIN_ITEM_TAX + 5, titleBaseLine + 12, paint);
        canvas.drawText("Opening.St", MARGIN_ITEM_OPENSTOCK + 3, titleBaseLine + 12, paint);
        canvas.drawText("Sales Return", MARGIN_ITEM_SR + 3, titleBaseLine + 12, paint);
        canvas.drawText("Sales", MARGIN_ITEM_SALES + 10, titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Stock ", MARGIN_ITEMQTY + 30, titleBaseLine + 12, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFakeBoldText(false);
        // The heading row is 26 points tall (151 to 177); drawDataColumn and the row loops depend
        // on that 177.
        titleBaseLine = titleBaseLine + 26;

        canvas.drawLine(40 , titleBaseLine, 565, titleBaseLine, paint);
        System.out.println("### : "+titleBaseLine);


    }

    /**
     * Ranges are inclusive at both ends and use 0-based page indexes, as onWrite does.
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
     * Maps each state name to its 1-based position in the array as a string, so Kerala maps to
     * "32".
     */
    private void setStateCode() {
        String[] states = {"Jammu & Kashmir", "Himachal Pradesh", "Punjab", "Chandigarh", "Uttarakhand",
                "Haryana", "Delhi", "Rajasthan", "Uttar Pradesh", "Bihar", "Sikkim", "Arunachal Pradesh", "Nagaland",
                "Manipur", "Mizoram", "Tripura", "Meghalaya", "Assam", "West Bengal", "Jharkhand", "Orissa",
                "Chhattisgarh", "Madhya Pradesh", "Gujarat", "Daman & Diu", "Dadra & Nagar Haveli", "Maharashtra",
                "Andhra Pradesh", "Karnataka", "Goa", "Lakshadweep", "Kerala", "Tamil Nadu", "Puducherry",
                "Andaman & Nicobar Islands", "Telengana", "Andrapradesh"};
        stateCode = new HashMap<String, String>();
        for (int i = 0; i < states.length; i++)
            stateCode.put(states[i], String.valueOf(i + 1));

    }

    /**
     * Drawn at y 810, below the border box, in whatever alignment and size paint has at that
     * moment. After createPageHeaders that is left-aligned 8 pt.
     */
    public void setPageNumber(int pageNumber) {
        canvas.drawText("Page " + (pageNumber) , MARGIN_ITEM_SLN +2, 810, paint);

    }
}
