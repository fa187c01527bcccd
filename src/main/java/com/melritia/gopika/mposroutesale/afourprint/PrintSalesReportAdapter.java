/*
 * Builds a sales report as a multi-page A4 PDF for the Android print framework. The constructor
 * walks the sales cursor once to estimate the page count from row heights. onLayout reports that
 * count and sets the page size; onWrite then draws every page in order through drawPage. drawPage
 * draws the shared header and column lines, then rows, and uses the LastItem field to carry the
 * next row index from one page to the next, so pages must be drawn in ascending order starting
 * from the first. Header text comes from the title cursor's first row and from the
 * application-wide Gloabal object.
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
import java.util.Date;
import java.util.HashMap;

public class PrintSalesReportAdapter extends PrintDocumentAdapter {
    Context context;

    Gloabal g;
    Paint paint;
    /**
     * TitCur supplies company details from its first row: columns 0 to 6 in the header, 11 in the
     * footer. salesCur rows are read as bill number (0), date (1), party name (2) and amount (3).
     */
    Cursor TitCur, salesCur;

    public int totalpages;
    /**
     * LastItem is the index of the next sales row to draw; each drawPage call reads and advances
     * it, so it carries state between pages.
     */
    int LastItem = 0, LastLed = 0;
    private int pageHeight;
    private int pageWidth;
    Canvas canvas;
    /**
     * titleBaseLine is the current y baseline in points. Every drawing method uses it as a cursor,
     * so each one sets it before use.
     */
    int titleBaseLine;
    float amt = 0.0f;
    /**
     * rectfr and rectto are the top and bottom of the page border (44 and 800). createPageHeaders
     * sets them; drawDataColumn and createpageFooter read them.
     */
    int rectfr, rectto;
    int leftMargin;
    /**
     * myPdfDocument is created in onLayout, or in onWrite when null, and is closed and set to null
     * after each write or cancel.
     */
    public PdfDocument myPdfDocument;
    private PrintAttributes printAttributes;
    private HashMap<String, String> stateCode;
    private String Fromd, Tod;
    /**
     * These are x positions in points of the column boundaries. Vertical lines are drawn at 80,
     * 200 and 435, and text is placed 10 points to the right of a boundary.
     */
    private int MARGIN_ITEM_SLN = 40, MARGIN_ITEM_CODE = 80, MARGIN_ITEM_DATE = 140, MARGIN_ITEM_NAME = 200,
            MARGIN_ITEMQTY = 235 + 200;
    /**
     * The totals are printed in the header exactly as the caller passes them; they are not summed
     * from the cursor.
     */
    private double totalSalesCount = 0, totalSalesAmount = 0;


    /**
     * Estimates totalpages from row heights before any layout. The cursor is left past its last
     * row; drawPage moves it back to the first row.
     */
    public PrintSalesReportAdapter(Context context, Cursor TitCur, Cursor salesCur, String fromd, String tod, double tc, double ta) {
        super();
        this.context = context;
        this.TitCur = TitCur;
        this.salesCur = salesCur;
        setStateCode();
        g = (Gloabal) context.getApplicationContext();
        int ttlLength = 0;
        int longItems = 0;
        if (salesCur.getCount() > 0) {
            salesCur.moveToFirst();

            for (int i = 0; i < salesCur.getCount(); i++) {
                // Names longer than 48 characters wrap onto extra 15-point lines when drawn, so
                // they add height here.
                if (salesCur.getString(2).length() > 48) {
                    // The division is done on ints before Math.ceil, so a 100-character name adds
                    // 100/48 = 2. With longItems added below, each long name counts as that
                    // quotient plus one extra line.
                    ttlLength += Math.ceil(salesCur.getString(2).length() / 48);
                    longItems += 1;
                }
                salesCur.moveToNext();
            }
        }
        int totTitleCount = ttlLength + longItems;
        int tot =  totTitleCount * 15 + salesCur.getCount() * 20 + 20;
        System.out.println("### Toatal Count :" + tot);
        totalpages = (int) Math.ceil(Double.valueOf(tot) / (790 - 180));
        Fromd = fromd;
        Tod = tod;
        totalSalesCount = tc;
        totalSalesAmount = ta;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // A new document is made on every layout, and the previous one is closed. onWrite closes it
        // and sets it to null, and makes a new one from these attributes when written again.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        // Kept for onWrite, which builds a new document from these attributes after a previous
        // write has closed and cleared myPdfDocument.
        printAttributes = newAttributes;
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);


        // A4 size in points. onWrite starts every page at this size, so onLayout must run before
        // onWrite.
        pageHeight = 842;
        pageWidth = 595;


        Log.e("totalpag522251111s", "onWrite: " + totalpages);

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        computePageCount(newAttributes);

        // totalpages is the estimate from the constructor.
        if (totalpages > 0) {
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("stock_report.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();

            // Passing true marks the layout as changed, so the framework asks for the pages to be
            // written again.
            callback.onLayoutFinished(pdi, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
    }

    private int computePageCount(PrintAttributes printAttributes) {
        int itemsPerPage = 4;

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
        if (!pageSize.isPortrait()) {
            // Six items per page in landscape orientation
            itemsPerPage = 6;
        }
        return (int) Math.ceil(1 / itemsPerPage);
    }

    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
        Log.e("totalpage1111s", "onWrite: " + totalpages);
        // The document is null after a previous write or cancel, and is rebuilt from the
        // attributes stored by onLayout.
        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        // This throwaway document takes the pages outside the requested ranges; it is closed on
        // both the cancel path and the normal path.
        PdfDocument scratch = new PdfDocument();
        // Pages are visited from index 0 upward. Page 0 resets LastItem, so every write starts
        // from the first sales row.
        for (int i = 0; i < totalpages; i++) {
            // Page indices here are zero-based, matching PageRange.
            if (pageInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page page = myPdfDocument.startPage(newPage);
                // On cancel the page is finished and the document closed here, since the write
                // below is skipped.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    myPdfDocument.finishPage(page);
                    myPdfDocument.close();
                    myPdfDocument = null;
                    scratch.close();
                    return;
                }
                drawPage(page, i);
                myPdfDocument.finishPage(page);
            } else {
                // Pages outside the range are drawn on a discarded document so LastItem advances.
                PdfDocument.Page skipped = scratch.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create());
                drawPage(skipped, i);
                scratch.finishPage(skipped);
            }
        }
        scratch.close();
        try {
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Closing and clearing the document in finally makes the next onWrite build a fresh
            // document.
            myPdfDocument.close();
            myPdfDocument = null;
        }
        // The requested ranges are reported as written; pages outside them went only to the
        // scratch document.
        callback.onWriteFinished(pageRanges);
    }

    /**
     * pageInRange arrives as the zero-based page index and is made 1-based below. Page 1 starts at
     * row 0; later pages start at LastItem. Rows are drawn from baseline 200 in 20-point steps and
     * stop once a baseline passes 787 (177 + 610). The row that stopped the loop is left in
     * LastItem for the next page.
     */
    private void drawPage(PdfDocument.Page page, int pageInRange) {
        // Converts dates from the stored yyyy-MM-dd form to dd/MM/yyyy for display.
        SimpleDateFormat databaseDt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
        canvas = page.getCanvas();
        paint = new Paint();

        paint.setStrokeWidth(0.5f);
        pageInRange = pageInRange + 1;
        createPageHeaders();
        leftMargin = 40;
        leftMargin = 40;
        // Keeps the last parsed date when a row's date cannot be parsed
        Date date = null;
        if (pageInRange == 1) {
            setPageNumber(pageInRange);
            drawDataColumn();
            // The first row lands at 180 + 20 = 200, just below the heading line at 177.
            titleBaseLine = 180;
            amt = 0;
            if (salesCur.getCount() > 0) {
                salesCur.moveToFirst();
                int t = 0;
                for (int i = 0; i < salesCur.getCount(); i++) {
                    // t is the offset of the previous row's last wrapped name line, so a row after
                    // a three-line name moves down 20 + 30 points.
                    titleBaseLine += 20 + t;
                    // LastItem is set before the bound check, so on break it names the first row
                    // not drawn. Example: with short names, rows 0 to 29 land on 200 to 780. Row
                    // 30 would land at 800, and 800 - 177 > 610, so page 1 holds 30 rows and
                    // LastItem is 30.
                    LastItem = i;
                    if ((titleBaseLine - 177) > 610) {
                        break;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    String pcn = salesCur.getString(2);
                    if (pcn.length() > 48) {
                        // Holds up to five lines of wrapped name text.
                        String[] s = new String[]
                                {
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                };
                        // Words are appended to the current line; a word that would push the line
                        // past 48 characters starts the next line. The first line begins with a
                        // space because it starts from an empty string.
                        String[] stTmp = pcn.split(" ");
                        int c = 0;
                        for (int y = 0; y < stTmp.length; y++) {
                            String tmstr = "" + s[c] + " " + stTmp[y];
                            if (tmstr.length() > 48) {
                                s[++c] = stTmp[y];
                            } else {
                                s[c] = tmstr;
                            }
                        }
                        t = 0;
                        for (int y = 0; y < 5; y++) {
                            if (!s[y].toString().trim().equals("")) {
                                // After the loop, t is 15 times the index of the last non-empty
                                // line, for example 30 for three lines.
                                t = y * 15;
                                canvas.drawText(s[y], 10+MARGIN_ITEM_NAME, titleBaseLine + t, paint);
                            }
                        }

                    } else {
                        canvas.drawText(pcn, 10+MARGIN_ITEM_NAME, titleBaseLine, paint);
                        t = 0;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText((i + 1) + "", 60, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // Column 3 is drawn right-aligned at x=510 with two decimals.
                    canvas.drawText(String.format("%.2f", salesCur.getDouble(3)), 510, titleBaseLine, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(salesCur.getString(0), MARGIN_ITEM_CODE +10, titleBaseLine, paint);

                    paint.setTextAlign(Paint.Align.LEFT);
                    try {
                        // Column 1 is parsed as yyyy-MM-dd; when parsing fails, date keeps its
                        // value from the previous row.
                        date = databaseDt.parse(salesCur.getString(1).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    canvas.drawText(dt.format(date), MARGIN_ITEM_DATE + 10, titleBaseLine, paint);

                    salesCur.moveToNext();
                }
            }
            // The 12 added here is subtracted again in the check below, so the check tests the
            // last drawn row's own baseline.
            titleBaseLine += 12;
            // When every row fit on page 1 (the last row's baseline, titleBaseLine - 12, is inside
            // the page), LastItem becomes the row count. Later pages then see count > LastItem as
            // false and draw no rows.
            if (salesCur.getCount() == (LastItem + 1) && (titleBaseLine - 12 - 177) <= 610) {
                titleBaseLine += 20;
                LastItem += 1;
                if ((titleBaseLine - 177) > 610) {
                    LastLed = 0;
                } else {
                    if (totalpages != 1) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(" P.T.O ", 510 + 3, 820 - 10, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                }
            } else {
                // Rows remain for a later page, so P.T.O. is drawn bottom right at y=810, the same
                // baseline as the page number.
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(" P.T.O ", 510 + 3, 820 - 10, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
        } else {
            // On later pages, rows before LastItem are skipped by moving the cursor, and drawing
            // resumes at LastItem.
            if (salesCur.getCount() > 0) {
                salesCur.moveToFirst();
                setPageNumber(pageInRange);
                drawDataColumn();
                // P.T.O. is shown when a later page follows. For
                // example, with 3 pages, page 2 shows it and page 3 does not.
                if (pageInRange < totalpages) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(" P.T.O ", 510 + 3, 820 - 10, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
                titleBaseLine = 180;
                // If LastItem is at or past the row count, every row has already been drawn. The
                // cursor is only moved to the end, and this page shows just the header and column
                // lines.
                if (!(salesCur.getCount() > LastItem)) {
                    amt = 0;
                    salesCur.moveToFirst();
                    for (int i = 0; i < salesCur.getCount(); i++) {
                        salesCur.moveToNext();
                    }
                } else {
                    int t = 0;
                    for (int i = 0; i < salesCur.getCount(); i++) {
                        if (i < LastItem) {
                            salesCur.moveToNext();
                            continue;
                        } else {
                            // As on page 1, the first row on this page lands at baseline 200.
                            titleBaseLine += 20 + t;
                            LastItem = i;
                            if ((titleBaseLine - 177) > 610) {
                                break;
                            }
                            paint.setTextAlign(Paint.Align.LEFT);
                            String pcn = salesCur.getString(2);
                            if (pcn.length() > 48) {
                                String[] s = new String[]
                                        {
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                        };
                                String[] stTmp = pcn.split(" ");
                                int c = 0;
                                for (int y = 0; y < stTmp.length; y++) {
                                    String tmstr = "" + s[c] + " " + stTmp[y];
                                    if (tmstr.length() > 48) {
                                        s[++c] = stTmp[y];
                                    } else {
                                        s[c] = tmstr;
                                    }
                                }
                                t = 0;
                                for (int y = 0; y < 5; y++) {
                                    if (!s[y].toString().trim().equals("")) {
                                        t = y * 15;
                                        canvas.drawText(s[y], 10+MARGIN_ITEM_NAME, titleBaseLine + t, paint);
                                    }
                                }

                            } else {
                                canvas.drawText(pcn, 10 + MARGIN_ITEM_NAME, titleBaseLine, paint);
                                t = 0;
                            }
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setTextAlign(Paint.Align.CENTER);
                            canvas.drawText((i + 1) + "", 60, titleBaseLine, paint);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText(String.format("%.2f", salesCur.getDouble(3)), 510, titleBaseLine, paint);

                            paint.setTextAlign(Paint.Align.LEFT);
                            canvas.drawText(salesCur.getString(0), MARGIN_ITEM_CODE +10, titleBaseLine, paint);

                            paint.setTextAlign(Paint.Align.LEFT);
                            try {
                                date = databaseDt.parse(salesCur.getString(1).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            canvas.drawText(dt.format(date), MARGIN_ITEM_DATE + 10, titleBaseLine, paint);

                            salesCur.moveToNext();
                            // Advancing after each drawn row means that, when the loop ends
                            // without a break, LastItem equals the row count and any further page
                            // draws no rows.
                            LastItem = i + 1;
                        }
                    }
                }
            }

            if (!(salesCur.getCount() > (LastItem + 1))) {
                paint.setTextAlign(Paint.Align.RIGHT);

                titleBaseLine += 35;
                if ((titleBaseLine - 177) > 610) {
                    LastLed = 0;
                }
            }
        }

        if ((pageInRange % 2) == 0) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.GREEN);
        }


        page.getInfo();
    }

    /**
     * Column lines run from 151, the top of the heading band, to rectto. createPageHeaders must
     * run first on each page because it sets rectto.
     */
    private void drawDataColumn() {
        // 177 is the line under the column headings; drawPage places its rows relative to it.
        titleBaseLine = 177;


        canvas.drawLine(MARGIN_ITEM_CODE, titleBaseLine - 26, MARGIN_ITEM_CODE, rectto, paint);
        canvas.drawLine(MARGIN_ITEM_NAME, titleBaseLine - 26, MARGIN_ITEM_NAME, rectto, paint);
        canvas.drawLine(MARGIN_ITEMQTY, titleBaseLine - 26, MARGIN_ITEMQTY, rectto, paint);
    }

    /**
     * Draws the PAN, a declaration and a signature box, positioned from rectto (starting 65 points
     * above it) and reading TitCur at its current row. createPageHeaders, which sets rectto and
     * moves TitCur to its first row, must run first.
     */
    private void createpageFooter() {
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 40;
        titleBaseLine = rectto - 65;

        canvas.drawText("Company's PAN : " + TitCur.getString(11), leftMargin + 10, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 20;
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin + 10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;
        paint.setFlags(0);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin + 10, titleBaseLine, paint);
        canvas.drawText("the goods described and that all particulars are true ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("and correct.", leftMargin + 10, titleBaseLine + 24, paint);

        titleBaseLine = titleBaseLine - 25;

        paint.setStyle(Paint.Style.STROKE);
        // The signature box spans x=283 to 515 and extends down to the bottom of the border.
        canvas.drawRect(520 - 237, titleBaseLine, 515, rectto, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(8);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(" for " + TitCur.getString(0), 309, titleBaseLine + 10, paint);

        paint.setFlags(0);
        canvas.drawText("Authorised Signatory", 400, rectto - 8, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("This is a Computer Generated Invoice", 257, rectto + 15, paint);
    }


    /**
     * Draws the title, outer border, date box, godown, period and totals on the right, and company
     * details on the left, then the heading band. The y values add up from 44: company lines reach
     * 105, four 8-point steps and 10 more give 147, plus 4 gives 151 for the band top, and 26 more
     * leaves titleBaseLine at 177.
     */
    private void createPageHeaders() {

        titleBaseLine = 32;
        leftMargin = 257;

        // Header fields are read from the first row of TitCur.
        TitCur.moveToFirst();


        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14);

        canvas.drawText("Sales Reoprt", leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;

        rectfr = titleBaseLine;
        // The border runs from 44 to 800, which is 756 points tall.
        rectto = rectfr + 790 - 34;

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40, rectfr, 515, rectto, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);

        // These lines form the date box at the top right: a left edge at x=418 and a bottom edge
        // at y=72.
        canvas.drawLine(520 - 102, (titleBaseLine + 28), 515, (titleBaseLine + 28), paint);
        canvas.drawLine(520 - 102, (titleBaseLine), 520 - 102, (titleBaseLine + 28), paint);

        paint.setTextSize(8);
        canvas.drawText("Date     :", 520 - 98, titleBaseLine + 12, paint);

        paint.setFakeBoldText(true);
        paint.setTextSize(8);
        canvas.drawText("Godown ", (520 - 252), titleBaseLine + 12, paint);
        paint.setFakeBoldText(false);
        Gloabal gv = ((Gloabal) context.getApplicationContext());
        paint.setTextSize(9);
        canvas.drawText(gv.getGodown(), (520- 252), titleBaseLine + 24, paint);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = sdf.format(cal.getTime());

        paint.setTextSize(9);
        canvas.drawText(strDate, 520 - 98, titleBaseLine + 24, paint);

        paint.setFakeBoldText(false);
        canvas.drawText("Report Period ", (520 - 252), titleBaseLine + 42, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(9);
        canvas.drawText( Fromd + " To " + Tod, (520 - 252), titleBaseLine + 54, paint);

        paint.setFakeBoldText(false);

        // totalSalesCount is a double, so string concatenation prints it with a decimal part, for
        // example 12.0.
        canvas.drawText("Total No Of Sales  :" + totalSalesCount, (520 - 252), titleBaseLine + 74, paint);
        paint.setFakeBoldText(false);
        canvas.drawText("Total Sales Amount :" + String.format("%.2f", totalSalesAmount), (520 - 252), titleBaseLine + 84, paint);

        titleBaseLine = titleBaseLine + 12;
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 44;
        paint.setTextSize(10);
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
        // GSTIN is left out when the gstTax feature equals 1000; its 8-point line space is still
        // kept.
        if (g.getApplicationFeatures().gstTax != 1000)
            canvas.drawText("GSTIN : " + TitCur.getString(5), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(6), leftMargin, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 8;
        titleBaseLine = titleBaseLine + 10;


        // Column headings
        paint.setTextSize(8);

        titleBaseLine = titleBaseLine + 4;
        // A divider at x=264 runs from the top of the border down to the heading band at 151.
        canvas.drawLine(520 - 256, 44, 520 - 256, titleBaseLine, paint);
        canvas.drawLine(40, titleBaseLine, 515, titleBaseLine, paint);


        leftMargin = 40;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);

        canvas.drawText("Sl no ", 20 + MARGIN_ITEM_SLN, titleBaseLine + 12, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Bill No", 10 + MARGIN_ITEM_CODE, titleBaseLine + 12, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Bill Date", 10 + MARGIN_ITEM_DATE, titleBaseLine + 12, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("Party Name", MARGIN_ITEM_NAME + 10, titleBaseLine + 12, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // The Amount heading is centred at x=485, between the column line at 435 and the border at
        // 515.
        canvas.drawText("Amount ", MARGIN_ITEMQTY + 50, titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.LEFT);


        paint.setFakeBoldText(false);

        titleBaseLine = titleBaseLine + 26;


        canvas.drawLine(leftMargin, titleBaseLine, 515, titleBaseLine, paint);
        System.out.println("### : " + titleBaseLine);

    }

    /**
     * Start and end are inclusive zero-based indices; a page inside any one range counts as
     * requested.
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
     * Maps each state name to its 1-based position in the list as a string, for example Jammu &
     * Kashmir to "1" and Punjab to "3".
     */
    private void setStateCode() {
        String[] state = new String[]{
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
        stateCode = new HashMap<>();
        for (int i = 0; i < state.length; i++) {
            stateCode.put(state[i], i + 1 + "");
        }
    }


    /**
     * Drawn at x=42, y=810, the same baseline as P.T.O. on the right. It uses the canvas and paint
     * that drawPage set for the current page.
     */
    public void setPageNumber(int pageNumber) {
        canvas.drawText("Page " + pageNumber, MARGIN_ITEM_SLN + 2, 820 - 10, paint);
    }

}
