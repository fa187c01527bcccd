/*
 * Renders one invoice as an A4-sized PDF (595 by 842 points) from database cursors and writes it
 * to MPOS/ShareInvoice under the Documents folder. The constructor estimates the printed height to
 * fix totalpages, then calls createPdf, which opens that many pages and hands each to drawPage in
 * index order. drawPage draws the header block and then continues the item rows from LastItem, a
 * field that carries the row position from one page to the next. When the rows run out on the last
 * page it adds the subtotal, ledger lines, grand total, amount in words, the GST HSN tax table
 * where it applies, and a footer with a declaration, a signature box and an optional UPI QR code.
 * The helpers share the canvas, paint, the running y position titleBaseLine and the border bounds
 * rectfr and rectto, so each page must be drawn header first and pages in order.
 */
package com.melritia.gopika.mposroutesale.sharepdf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.R;
import com.melritia.gopika.mposroutesale.datatypes.ApplicationPermissions;
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;
import com.melritia.gopika.mposroutesale.helper.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CreatePDF {
    /**
     * Set in createPdf to the A4 size in points, 842 high and 595 wide, and used to build every
     * page.
     */
    private int pageHeight, pageWidth;
    /**
     * Grand total: the subtotal plus every non-zero ledger amount, built in drawPage and passed to
     * createHSNArea to be written in words.
     */
    private double amt = 0;
    /**
     * Invoice amount read from header column 12 in createPageHeaders and put into the UPI QR code
     * by getQrCode.
     */
    private double vchAmount = 0;
    /**
     * Invoice number plus the dd/MM/yyyy date, built in createPageHeaders and used as the QR
     * payment narration.
     */
    private String qrNarration = "";
    /**
     * titleBaseLine is the current text baseline y on the page. LastItem is the index of the item
     * row last visited, and lastPrintedItem is the last row actually drawn; the next page resumes
     * from LastItem. rectfr and rectto are the top and bottom of the page border.
     */
    int titleBaseLine, leftMargin, LastItem = 0, LastLed = 0, rectfr, rectto;
    String ID;
    /**
     * Replaced in the constructor by the height-based estimate before any page is drawn.
     */
    public int totalpages = 4;
    public PdfDocument myPdfDocument;
    Canvas canvas;
    Paint paint;
    Cursor TitCur, HeadCur, DataCur, LedCur, FootCur, DataHSNcur, DataSubTotalCur;
    Gloabal g;
    /**
     * X positions of the vertical column dividers. Each value is drawn right-aligned 2 points left
     * of the divider that closes its column; for example the rate (item column 6) ends at
     * MARGIN_PER-2, 433.
     */
    final private int MARGIN_SL = 40;
    final private int MARGIN_ITEM_NAME = 60;
    private int MARGIN_HSN = 264;
    private int MARGIN_QTY = 312;
    private int MARGIN_BILLQTY = 347;
    private int MARGIN_RATE = 382;
    final private int MARGIN_PER = 435;
    final private int MARGIN_DESC = 460;
    final private int MARGIN_AMOUNT = 490;

    SQLiteDatabase mDatabase;
    String f_Name;
    private Context mContext;
    private HashMap<String, String> stateCode;
    Context context;
    int hsnCount = 0;
    int balanceItemCount = 0;
    private int MARGIN_TOP_STARTFIELD = 800;
    private int MARGIN_TOP_ENDFIELD = 800;
    /**
     * Baseline of the first item row. The header always ends its column-heading row at y 151, and
     * rows start 8 points lower.
     */
    int MARGIN_TOP_ITEM_START = 159;
    /**
     * Lowest y at which another item row, or the totals block, may start; the constructor lowers
     * it to 699 when UPI payment is enabled.
     */
    private int MARGIN_TOP_FOOTER_START = 735;
    /**
     * Y of the line that splits the Quantity heading into Shipped and Billed; set by
     * createPageHeaders only when freeQty is 1, and used as the top of the Billed divider.
     */
    private int MARGIN_TOP_QTY_ROW2 = 0;
    /**
     * PageNo is 1-based and set by drawPage before the header prints "Page N of M".
     */
    int PageNo = 0,lastPrintedItem=0;
    Typeface typeface;

    public CreatePDF(Context context, Cursor TitCur, Cursor HeadCur, Cursor DataCur, Cursor LedCur, Cursor FootCur, Cursor DataHSNcur, Cursor DataSubTotalCur, String f_name) {
        // Lifting the footer start by 36 points keeps rows clear of the QR code, which
        // createpageFooter draws at y 700 with a height of 98.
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

        f_Name = f_name;
        amt = 0.0;
        PageNo = 0;
        lastPrintedItem=0;
        // The application object supplies the feature flags (gstTax, freeQty) that decide which
        // columns and sections appear.
        g = (Gloabal) context.getApplicationContext();
        setStateCode();
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/arial.ttf");
        int itemNameExtraHeight = 0;
        int total = 0;
        // Count the extra wrapped lines that long item names will need. The integer division runs
        // before Math.ceil, so an 80-character name adds 80/36 = 2, matching its three drawn
        // chunks of 36, 36 and 8.
        if (this.DataCur.getCount() > 0) {
            this.DataCur.moveToFirst();
            for (int cnt = 0; cnt < this.DataCur.getCount(); cnt++) {
                if (this.DataCur.getString(2).length() > 36) {
                    itemNameExtraHeight = (int) (itemNameExtraHeight + Math.ceil(this.DataCur.getString(2).length() / 36));
                }
                this.DataCur.moveToNext();
            }
        }
        // Estimate the printed height to work out the page count
        total = (this.DataCur.getCount() * 20) + (LedCur.getCount() * 10) + (itemNameExtraHeight * 15);
        // A fixed allowance for the subtotal and total lines, added on top of the rows.
        total = total + 65;
        if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
            // The HSN table, its total row and the tax in words need 40 more than the 56 below.
            total = total + (DataHSNcur.getCount() * 14) + 40;
        }
        // The amount in words and the footer need this much in every layout.
        total = total + 56;
        System.out.println("#### Toatal Count :" + total);


        // Round the estimate up to whole pages of 560 points. For example, 10 items, 3 ledgers and
        // 4 HSN rows give 200+30+65+56+40+56 = 447, so 1 page; with 30 items the total is 847, so
        // 2 pages.
        double pages = Math.ceil((Double.valueOf(total) / 560));
        totalpages = (int) pages;
        System.out.println("#### Toatal Pages :" + totalpages );
        // The PDF is built and written during construction, and the document is closed by the time
        // the constructor returns.
        createPdf();

    }

    /**
     * Creates the document, draws totalpages pages through drawPage and writes the result to
     * f_Name in the share folder. Any failure is logged and passed to Gloabal.writeToFile rather
     * than thrown, so the caller cannot tell whether the file was written.
     */
    public void createPdf() {
        myPdfDocument = new PdfDocument();
        int height = 842;
        int width = 595;
        pageHeight = height;
        pageWidth = width;

        FileOutputStream mOutStream = null;
        try {
            File mPath;
            // From API 30 the public Documents directory is used directly. Older versions build
            // the same Documents/MPOS/ShareInvoice path from the external storage root.
            if(android.os.Build.VERSION.SDK_INT>=30)
                mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareInvoice/");
            else
                mPath = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + Environment.DIRECTORY_DOCUMENTS + "/MPOS/ShareInvoice/");
            if (!mPath.exists()) {
                mPath.mkdirs();
            }
            // Utils.deleteFiles is run on the folder before this invoice is written, and the
            // folder is created again if it no longer exists.
            Utils.deleteFiles(mPath);
            if (!mPath.exists()) {
                mPath.mkdirs();
            }
            File mDestPath = new File(mPath, f_Name);
            mOutStream = new FileOutputStream(mDestPath);

            // The page count was fixed by the constructor's estimate. Pages must be drawn in this
            // order because drawPage carries LastItem and lastPrintedItem from one page to the
            // next.
            int ind = totalpages;
            for (int i = 0; i < ind; i++) {
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();

                PdfDocument.Page myPage = myPdfDocument.startPage(pageInfo);

                drawPage(myPage, i);

                myPdfDocument.finishPage(myPage);
            }


            // writeTo must run before close. The finally block closes the document and tries to
            // close the stream again, ignoring any second-close error.
            myPdfDocument.writeTo(mOutStream);
            mOutStream.close();
        } catch (Exception e) {
            Log.e("PDFCreator", "DocumentException:" + e);
            Gloabal.writeToFile(e.toString());
        } finally {
            myPdfDocument.close();
            if (mOutStream != null) {
                try {
                    mOutStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Draws one page: the header, then item rows until either the rows end or titleBaseLine passes
     * MARGIN_TOP_FOOTER_START. Page 1 always starts at row 0, and later pages resume at LastItem.
     * The totals, HSN area and footer follow only when every row is done and, on page 1, only for
     * a one-page invoice; otherwise the column lines are closed and "Continue...." is written.
     */
    private void drawPage(PdfDocument.Page page, int i) {
        canvas = page.getCanvas();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        paint.setTypeface(typeface);
        PageNo = i + 1;
        createPageHeaders();
        leftMargin = MARGIN_SL;
        if (PageNo ==1) {
            titleBaseLine = MARGIN_TOP_ITEM_START;
            if (DataCur.getCount() > 0) {
                // The overflow test comes before any drawing, so a row that does not fit is left
                // undrawn. LastItem still points at it, and the next page starts from that row.
                for (int mdtc = 0; mdtc < DataCur.getCount(); mdtc++) {

                    DataCur.moveToPosition(mdtc);
                    LastItem = mdtc;
                    if (titleBaseLine > MARGIN_TOP_FOOTER_START) {
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                        break;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    String cc = DataCur.getString(2);
                    int cnt = 0;
                    int Ystrt = 0;

                    if (cc.length() > 36) {
                        // The \G lookbehind splits the name into consecutive 36-character chunks,
                        // for example 80 characters into 36, 36 and 8. Each chunk is drawn 15
                        // points below the one before.
                        String nameLines[] = cc.split("(?<=\\G.{36})");
                        for (String cr : nameLines) {
                            // Blank chunks are not drawn, but cnt still advances so the chunks
                            // that follow keep their line positions.
                            if (!cr.toString().trim().equals("")) {
                                Ystrt = (cnt * 15);
                                canvas.drawText(cr, MARGIN_ITEM_NAME + 10, titleBaseLine + Ystrt, paint);
                            }
                            cnt++;
                        }
                    } else
                        canvas.drawText(cc, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);

                    canvas.drawText("" + (mdtc + 1), MARGIN_SL + 2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The HSN code (column 3) is printed only for GST companies that are not
                    // composite, the same test that decides whether the header draws the HSN
                    // heading and divider.
                    if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) canvas.drawText(DataCur.getString(3), MARGIN_HSN+24, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // With free quantity on, column 11 fills the Shipped sub-column and column 5
                    // the Billed one; otherwise column 5 alone sits in Quantity.
                    if (g.getApplicationFeatures().freeQty == 1)
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(11)), MARGIN_BILLQTY-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER-2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);
                    // Row height is 20 plus the offset of the last name chunk drawn. An
                    // 80-character name has chunks at offsets 0, 15 and 30, so its row takes 50
                    // points.
                    titleBaseLine = titleBaseLine + 20 + Ystrt;
                    lastPrintedItem = LastItem;
                }
            }
            // Every item row fit on this page, because the last visited index is the final row.
            if (DataCur.getCount() == LastItem + 1) {
                // The ledger lines need 10 points each, plus 50 for the subtotal and total, above
                // the footer start; if they do not fit, the table is closed and the totals move to
                // a later page.
                if ((titleBaseLine + ((LedCur.getCount() * 10) + 50)) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                    return;
                }
                titleBaseLine = titleBaseLine + 15;
                // On page 1 the totals are drawn only for a single-page invoice; otherwise the
                // page ends with "Continue...." even if there is room.
                if (totalpages == 1) {
                    titleBaseLine += 10;
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine, paint);
                    // The subtotal comes from the first row, column 0, of the subtotal cursor, not
                    // from adding up the item amounts.
                    DataSubTotalCur.moveToFirst();
                    canvas.drawText(String.format("%.2f", DataSubTotalCur.getDouble(0)), 563, titleBaseLine, paint);
                    paint.setFlags(0);
                    titleBaseLine += 20;
                    amt = DataSubTotalCur.getDouble(0);
                    if (LedCur.getCount() > 0) {
                        LedCur.moveToFirst();
                        for (int ldt = 0; ldt < LedCur.getCount(); ldt++) {
                            // Ledger rows with a zero amount (column 3) are skipped and take no
                            // vertical space; the rest add their amount to amt.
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
                        // The rule and the "Total" row are drawn only when the ledger cursor has
                        // rows; amt then equals the subtotal plus the non-zero ledger amounts.
                        titleBaseLine = titleBaseLine + 20;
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
                    // Close the item columns at the current y before the words and tax area start
                    // below them.
                    drawDataColumn(titleBaseLine);
                    if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
                        // The HSN table needs 96 points for the words, its headings and its total
                        // row, plus 14 per HSN row, above the footer start.
                        if ((titleBaseLine + 96+ DataHSNcur.getCount() * 14) > MARGIN_TOP_FOOTER_START) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                            return;
                        }
                        createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                        createpageFooter();
                    } else {
                        // Without the HSN table, only the amount-in-words lines need room, 57
                        // points above the footer start.
                        if ((titleBaseLine + 57) > MARGIN_TOP_FOOTER_START) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                            return;
                        }
                        createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                        createpageFooter();
                    }
                } else {
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                    return;
                }

            }
        } else {
            titleBaseLine = MARGIN_TOP_ITEM_START;
            // Rows are drawn here when some remain after LastItem, or when the previous page
            // stopped at an undrawn row (lastPrintedItem differs from LastItem). If the previous
            // page drew every row and only lacked room for the totals, both tests are false and no
            // row is repeated.
            if (DataCur.getCount() > 0 && ((lastPrintedItem != LastItem)||DataCur.getCount() > LastItem + 1)) {
                int cnt, Ystrt = 0;
                for (int mdt = LastItem; mdt < DataCur.getCount(); mdt++) {
                    DataCur.moveToPosition(mdt);
                    LastItem = mdt;
                    // The same rule as page 1: a row that would start below the footer start is
                    // not drawn, and the next page resumes at it.
                    if (titleBaseLine > MARGIN_TOP_FOOTER_START) {
                        drawDataColumn(titleBaseLine);
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                        break;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    String cc = DataCur.getString(2);
                    cnt = 0;
                    Ystrt = 0;
                    if (cc.length() > 36) {
                        String nameLines[] = cc.split("(?<=\\G.{36})");
                        for (String cr : nameLines) {
                            if (!cr.toString().trim().equals("")) {
                                Ystrt = (cnt * 15);
                                canvas.drawText(cr, MARGIN_ITEM_NAME + 10, titleBaseLine + Ystrt, paint);
                            }
                            cnt++;
                        }
                    } else
                        canvas.drawText(cc, MARGIN_ITEM_NAME + 10, titleBaseLine, paint);

                    canvas.drawText("" + (mdt + 1), MARGIN_SL + 2, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                    if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) canvas.drawText(DataCur.getString(3), MARGIN_HSN+24, titleBaseLine, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    if (g.getApplicationFeatures().freeQty == 1)
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(11)), MARGIN_BILLQTY-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER-2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT-2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 563, titleBaseLine, paint);
                    // Same height rule as page 1: 20 points plus the offset of the last wrapped
                    // name chunk.
                    titleBaseLine = (titleBaseLine + 20) + Ystrt;
                    lastPrintedItem = LastItem;
                }
            }
            // All rows are done, either on this page or on an earlier one.
            if (DataCur.getCount() <= LastItem + 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                // The same room check as page 1: 10 points per ledger row plus 50 above the footer
                // start.
                if ((titleBaseLine + ((LedCur.getCount() * 10) + 50)) > MARGIN_TOP_FOOTER_START) {
                    LastLed = 0;
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                    return;
                }
                // The totals block is drawn only on the last page, when PageNo equals totalpages.
                // Any other page ends with "Continue....".
                if (PageNo == totalpages) {
                    titleBaseLine = titleBaseLine + 15;
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // Here the Sub Total row sits 5 points lower than on page 1, but the 20-point
                    // step after it is the same.
                    canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine + 5, paint);
                    DataSubTotalCur.moveToFirst();
                    canvas.drawText(String.format("%.2f", DataSubTotalCur.getDouble(0)), 563, titleBaseLine + 5, paint);
                    paint.setFakeBoldText(false);
                    titleBaseLine += 20;
                    // amt starts again from the subtotal so the grand total is correct even when
                    // page 1 also went through this block.
                    amt = DataSubTotalCur.getDouble(0);
                    if (LedCur.getCount() > 0) {
                        LedCur.moveToFirst();
                        for (int ldt = 0; ldt < LedCur.getCount(); ldt++) {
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
                        titleBaseLine = titleBaseLine + 20;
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
                    // Close the item columns before the words and tax area, as on page 1.
                    drawDataColumn(titleBaseLine);
                    if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
                        // The same 96 plus 14 points per HSN row as on page 1 must fit above the
                        // footer start.
                        if ((titleBaseLine + 96+ DataHSNcur.getCount() * 14) > MARGIN_TOP_FOOTER_START) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                            return;
                        }
                        createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                        createpageFooter();
                    } else {
                        if ((titleBaseLine + 57) > MARGIN_TOP_FOOTER_START) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                            return;
                        }
                        createHSNArea(DataHSNcur.getCount(), titleBaseLine, amt);
                        createpageFooter();
                    }
                } else {
                    drawDataColumn(titleBaseLine);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 563, (titleBaseLine + 12), paint);
                    return;
                }

            }
        }
        if ((PageNo % 2) == 0) paint.setColor(Color.BLACK);
        else paint.setColor(Color.BLACK);
        page.getInfo();
    }

    /**
     * Writes amt in words below the item table. For GST companies that are not composite, it then
     * draws the HSN tax summary: a heading row, one 14-point row per HSN line, a totals row,
     * vertical dividers and the total tax in words. The summary uses 40 + 30 + 14 + 12 = 96 points
     * plus 14 per row, which is the figure drawPage checks. It advances the titleBaseLine field as
     * it draws.
     */
    private void createHSNArea(int count, int titleBaseLine, double amt) {
        int cLeftMargin = 40;
        // The parameter hides the field, so the start y is copied into the field, and every step
        // below advances this.titleBaseLine.
        this.titleBaseLine = titleBaseLine;
        System.out.print("#### HSN SUMMARY START: " + titleBaseLine);
        leftMargin = cLeftMargin;

        paint.setTextAlign(Paint.Align.LEFT);

        paint.setTextSize(10.0f);

        canvas.drawText("Amount Chargeable (in words)", leftMargin + 10, this.titleBaseLine + 16, paint);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText(Gloabal.getMainCurrency() + " " + EnglishNumberToWords.convert(amt), leftMargin + 10, this.titleBaseLine + 34, paint);
        paint.setFlags(0);
        paint.setTextSize(8.0f);

        if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
            this.titleBaseLine = this.titleBaseLine + 40;
            System.out.print("#### HSN SUMMARY AMOUNT IN WORDS AFTER: " + this.titleBaseLine);
            canvas.drawLine(40, this.titleBaseLine, 565, this.titleBaseLine, paint);
            canvas.drawText("HSN/SAC", leftMargin + 30, this.titleBaseLine + 12, paint);
            canvas.drawText("Taxable", leftMargin + 120, this.titleBaseLine + 12, paint);
            canvas.drawText("Value", leftMargin + 125, this.titleBaseLine + 24, paint);
            Gloabal app = (Gloabal) context.getApplicationContext();
            HeadCur.moveToFirst();
            // When the buyer's state (header column 8) equals the company state, the heading shows
            // separate Central and State tax columns; otherwise it shows one Integrated Tax
            // column.
            if (HeadCur.getString(8).toString().equals(app.getState())) {
                canvas.drawText("Central Tax", leftMargin + 205, this.titleBaseLine + 12, paint);
                canvas.drawText("Rate", leftMargin + 180, this.titleBaseLine + 24, paint);
                canvas.drawText("Amount", leftMargin + 230, this.titleBaseLine + 24, paint);
                canvas.drawText("State Tax", leftMargin + 310, this.titleBaseLine + 12, paint);
                canvas.drawText("Rate", leftMargin + 295, this.titleBaseLine + 24, paint);
                canvas.drawText("Amount", leftMargin + 340, this.titleBaseLine + 24, paint);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Integrated Tax", 320, this.titleBaseLine + 12, paint);
                canvas.drawText("Rate", leftMargin + 230, this.titleBaseLine + 24, paint);
                canvas.drawText("Amount", leftMargin + 340, this.titleBaseLine + 24, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }

            canvas.drawText("Total", leftMargin + 450, this.titleBaseLine + 12, paint);
            canvas.drawText("Tax Amount", leftMargin + 440, this.titleBaseLine + 24, paint);
            // Top of the HSN table, where the column lines start
            int headingTop = this.titleBaseLine;
            // These short rules under the Central Tax and State Tax titles separate the titles
            // from their Rate and Amount sub-headings.
            canvas.drawLine(205, this.titleBaseLine + 15, 320, this.titleBaseLine + 15, paint);
            canvas.drawLine(320, this.titleBaseLine + 15, 435, this.titleBaseLine + 15, paint);
            paint.setFakeBoldText(false);
            this.titleBaseLine = this.titleBaseLine + 30;
            System.out.print("#### HSN SUMMARY HEADING AFTER: " + this.titleBaseLine);
            canvas.drawLine(40, this.titleBaseLine, 565, this.titleBaseLine, paint);
            DataHSNcur.moveToFirst();
            double tot_Taxable = 0;
            double tot_cgst = 0;
            double tot_sgst = 0;
            double tot_Tax = 0;
            int hsn_count = count;
            ApplicationPermissions features = app.getApplicationFeatures();
            // HSN cursor columns: 0 code, 1 taxable value, 2 and 3 central and state rates, 4 and
            // 5 central and state amounts, 6 integrated amount, 7 integrated rate. Each tax amount
            // is rounded to 2 decimals before it is added to a total; for example, 10.126 becomes
            // 1013/100 = 10.13.
            for (int i = 0; i < hsn_count; i++) {
                paint.setTextAlign(Paint.Align.LEFT);
                tot_Taxable = tot_Taxable + DataHSNcur.getDouble(1);
                // The central and state totals are added on every row, whichever layout is
                // printed, but they are shown only in the split layout.
                tot_cgst = tot_cgst + (Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0);
                tot_sgst = tot_sgst + (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0);
                canvas.drawText(DataHSNcur.getString(0), 42, this.titleBaseLine + 12, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(1) * 100.0) / 100.0), 203, this.titleBaseLine + 12, paint);
                HeadCur.moveToFirst();
                // The split layout needs both gstTax equal to 1 and a same-state buyer. In every
                // other case the integrated columns 6 and 7 are printed.
                if (features.gstTax == 1) {
                    if (HeadCur.getString(8).toString().equals(app.getState())) {
                        canvas.drawText(DataHSNcur.getString(2) + "%", 248, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0), 318, this.titleBaseLine + 12, paint);

                        canvas.drawText(DataHSNcur.getString(3) + "%", 363, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0), 433, this.titleBaseLine + 12, paint);
                        tot_Tax = tot_Tax + (Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0) + (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0);

                        canvas.drawText(String.format("%.2f", (Math.round(DataHSNcur.getDouble(4) * 100.0) / 100.0) + (Math.round(DataHSNcur.getDouble(5) * 100.0) / 100.0)), 563, this.titleBaseLine + 12, paint);
                    } else {
                        tot_Tax = tot_Tax + (Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0);
                        canvas.drawText(DataHSNcur.getDouble(7) + "%", 318, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 433, this.titleBaseLine + 12, paint);
                        canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 563, this.titleBaseLine + 12, paint);
                    }
                } else {
                    tot_Tax = tot_Tax + (Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0);
                    canvas.drawText(DataHSNcur.getDouble(7) + "%", 318, this.titleBaseLine + 12, paint);
                    canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 433, this.titleBaseLine + 12, paint);
                    canvas.drawText(String.format("%.2f", Math.round(DataHSNcur.getDouble(6) * 100.0) / 100.0), 563, this.titleBaseLine + 12, paint);
                }
                this.titleBaseLine = this.titleBaseLine + 14;
                canvas.drawLine(40, this.titleBaseLine, 565, this.titleBaseLine, paint);
                DataHSNcur.moveToNext();
            }
            // The totals row is one more 14-point band, with its text 3 points above the band's
            // bottom line.
            this.titleBaseLine = this.titleBaseLine + 14;
            canvas.drawLine(40, this.titleBaseLine, 565, this.titleBaseLine, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFlags(0);
            paint.setFakeBoldText(true);
            paint.setTextSize(10.0f);
            canvas.drawText("Total", 42, this.titleBaseLine - 3, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%.2f", tot_Taxable), 203, this.titleBaseLine - 3, paint);
            canvas.drawText(String.format("%.2f", tot_Tax), 563, this.titleBaseLine - 3, paint);
            HeadCur.moveToFirst();
            if (features.gstTax == 1) {
                if (HeadCur.getString(8).toString().equals(app.getState())) {
                    canvas.drawText(String.format("%.2f", Math.round(tot_cgst * 100.0) / 100.0), 318, this.titleBaseLine - 3, paint);
                    canvas.drawText(String.format("%.2f", Math.round(tot_sgst * 100.0) / 100.0), 433, this.titleBaseLine - 3, paint);
                } else {
                    canvas.drawText(String.format("%.2f", Math.round(tot_Tax * 100.0) / 100.0), 433, this.titleBaseLine - 3, paint);
                }
            } else {
                canvas.drawText(String.format("%.2f", Math.round(tot_Tax * 100.0) / 100.0), 433, this.titleBaseLine - 3, paint);
            }
            paint.setFlags(0);
            paint.setFakeBoldText(false);
            paint.setTextSize(8.0f);
            // The dividers at 150, 205 and 435 run the full table height from headingTop.
            canvas.drawLine(150, this.titleBaseLine, 150, headingTop, paint);
            canvas.drawLine(205, this.titleBaseLine, 205, headingTop, paint);
            canvas.drawLine(435, this.titleBaseLine, 435, headingTop, paint);
            HeadCur.moveToFirst();
            // In the split layout, the dividers at 250 and 365 start 15 points down, under the
            // titles, and 320 runs full height between the two tax groups; otherwise 320 runs only
            // under the Integrated Tax title.
            if (HeadCur.getString(8).toString().equals(app.getState())) {
                canvas.drawLine(250, this.titleBaseLine, 250, headingTop + 15, paint);
                canvas.drawLine(365, this.titleBaseLine, 365, headingTop + 15, paint);
                canvas.drawLine(320, this.titleBaseLine, 320, headingTop, paint);
            } else {
                canvas.drawLine(320, this.titleBaseLine, 320, headingTop + 15, paint);
            }

            System.out.print("#### HSN SUMMARY COLUMN AFTER: " + this.titleBaseLine);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("Tax Amount (in words) : ", leftMargin + 10, this.titleBaseLine + 12, paint);
            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The total tax is written in words with the main currency name, below the table's
            // bottom line.
            canvas.drawText(Gloabal.getMainCurrency() + " " + EnglishNumberToWords.convert(tot_Tax), leftMargin + 115, this.titleBaseLine + 12, paint);
        }
        paint.setFlags(0);

    }

    /**
     * Draws the item table's vertical dividers from y 125, the top of the column-heading row, down
     * to the given y, then a horizontal rule there to close the table on the current page.
     */
    private void drawDataColumn(int titleBaseLine) {
        paint.setColor(Color.BLACK);
        canvas.drawLine(MARGIN_ITEM_NAME, 125, MARGIN_ITEM_NAME, titleBaseLine, paint);
        if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) canvas.drawLine(MARGIN_HSN, 125, MARGIN_HSN, titleBaseLine, paint);
        if (g.getApplicationFeatures().freeQty == 1) {
            // The Billed divider starts at the sub-heading line, so it splits only the lower half
            // of the Quantity heading. createPageHeaders sets that y under the same freeQty test
            // and always runs first on the page.
            canvas.drawLine(MARGIN_BILLQTY, MARGIN_TOP_QTY_ROW2, MARGIN_BILLQTY, titleBaseLine, paint);
        }
        canvas.drawLine(MARGIN_QTY, 125, MARGIN_QTY, titleBaseLine, paint);
        canvas.drawLine(MARGIN_RATE, 125, MARGIN_RATE, titleBaseLine, paint);
        canvas.drawLine(MARGIN_PER, 125, MARGIN_PER, titleBaseLine, paint);
        canvas.drawLine(MARGIN_DESC, 125, MARGIN_DESC, titleBaseLine, paint);
        canvas.drawLine(MARGIN_AMOUNT, 125, MARGIN_AMOUNT, titleBaseLine, paint);
        leftMargin = MARGIN_SL;
        canvas.drawLine(40, titleBaseLine, 565, titleBaseLine, paint);
    }

    /**
     * Draws the footer at a fixed place measured from rectto, which createPageHeaders set for this
     * page, whatever y the HSN area ended on. With rectto at 800, the Declaration title lands at
     * 755, its three lines at 767 to 791, and the signature box top at 742.
     */
    private void createpageFooter() {
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = MARGIN_SL;
        titleBaseLine = rectto - 65;
        canvas.drawText("", leftMargin + 10, titleBaseLine, paint);
        // The QR code covers x 240 to 338 and y 700 to 798. Its caption sits at rectto - 2, and a
        // failed encode leaves this area blank.
        if(Gloabal.dbConnection.ispaymentUPID()){
            Bitmap qrCode = getQrCode();
            if(qrCode != null){
                canvas.drawBitmap(qrCode,240,700,paint);
                canvas.drawText("Scan Qr for Payment", 256, rectto-2, paint);
            }
        }
        titleBaseLine = titleBaseLine + 20;
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin + 10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;
        paint.setFlags(0);
        paint.setTextSize(8.0f);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin + 10, titleBaseLine, paint);
        canvas.drawText("the goods described and that all particulars are true ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("and correct.", leftMargin + 10, titleBaseLine + 24, paint);
        titleBaseLine = titleBaseLine - 25;
        paint.setStyle(Paint.Style.STROKE);
        // With a QR code, the signature box starts at x 350 instead of 290, so it does not overlap
        // the code's right edge at 338.
        if(Gloabal.dbConnection.ispaymentUPID()){
            canvas.drawRect(350, titleBaseLine, 565, rectto, paint);
        }else {
            canvas.drawRect(290, titleBaseLine, 565, rectto, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(8.0f);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Uses company name column 0 of TitCur, which createPageHeaders moved to the first row on
        // this page.
        canvas.drawText(" for " + TitCur.getString(0), 550, titleBaseLine + 10, paint);
        paint.setFlags(0);
        canvas.drawText("Authorised Signatory", 550, rectto - 8, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // This line sits 15 points below the border, outside the framed area.
        canvas.drawText("This is a Computer Generated Invoice", 296, rectto + 15, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.STROKE);
        // The outer border spans rectfr to rectto, 44 to 800, on every page that reaches the
        // footer.
        canvas.drawRect(MARGIN_SL, rectfr, 565, rectto, paint);

    }

    /**
     * Draws the top of every page: the title, the page count, the invoice number and date, the
     * seller block on the left, the buyer block right of x 264, and the item column headings.
     * titleBaseLine always moves in fixed steps to 125 and ends at 151, whatever is printed. It
     * also sets rectfr, rectto, MARGIN_TOP_QTY_ROW2, vchAmount and qrNarration for the rest of the
     * page.
     */
    private void createPageHeaders() {
        String strGlobalText;

        this.titleBaseLine = 32;
        leftMargin = 296;
        TitCur.moveToFirst();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14.0f);
        strGlobalText = "Tax Invoice";
        // Composite companies print "Bill Of Supply" instead of "Tax Invoice".
        if(Gloabal.dbConnection.isCompositCompany()) strGlobalText = "Bill Of Supply";
        paint.setStyle( Paint.Style.FILL );
        canvas.drawText(strGlobalText, leftMargin, this.titleBaseLine, paint);
        paint.setTextSize(8.0f);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("Page " + PageNo + " of " + totalpages, 563, this.titleBaseLine + 10, paint);
        this.titleBaseLine = this.titleBaseLine + 12;
        System.out.print("Rectangle start :" + this.titleBaseLine);
        // The border top is 32 + 12 = 44, and the bottom is 44 + 756 = 800.
        rectfr = this.titleBaseLine;
        rectto = rectfr + 756;
        System.out.print("Rectangle END :" + rectto);
        paint.setColor(Color.BLACK);
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setFakeBoldText(false);
        paint.setStyle( Paint.Style.FILL );
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(264, this.titleBaseLine + 18, 565, this.titleBaseLine + 18, paint);
        canvas.drawLine(418, this.titleBaseLine, 418, this.titleBaseLine + 20, paint);
        HeadCur.moveToFirst();
        paint.setTextSize(8.0f);
        canvas.drawText("Inv No. :", 268, this.titleBaseLine + 12, paint);
        paint.setTextSize(9.0f);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText(HeadCur.getString(1), 318, this.titleBaseLine + 12, paint);
        paint.setFlags(0);
        paint.setTextSize(8.0f);
        canvas.drawText("Date :", 422, this.titleBaseLine + 12, paint);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Date date = null;
        // The header date (column 2) is expected as yyyy-MM-dd and is printed as dd/MM/yyyy; for
        // example, 2-digit day and month fields come out in reversed order with slashes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = formatter.parse(HeadCur.getString(2).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
        String finalDate = newFormat.format(date);
        paint.setTextSize(9.0f);
        canvas.drawText(finalDate, 462, this.titleBaseLine + 12, paint);
        paint.setFlags(0);
        // The buyer block starts 28 points below the border top, at y 72, beside the seller block.
        int buyerTop = this.titleBaseLine + 28;
        this.titleBaseLine += 12;
        paint.setTextAlign(Paint.Align.LEFT);
        leftMargin = 44;
        paint.setTextSize(12.0f);
        paint.setFakeBoldText(true);
        canvas.drawText(TitCur.getString(0), leftMargin, this.titleBaseLine, paint);
        paint.setFakeBoldText(false);
        paint.setTextSize(8.0f);
        this.titleBaseLine += 9;
        canvas.drawText(TitCur.getString(1), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine += 8;
        canvas.drawText(TitCur.getString(2), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine += 8;
        canvas.drawText("Phone : " + TitCur.getString(3), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine += 8;
        canvas.drawText("Mob : " + TitCur.getString(4), leftMargin, this.titleBaseLine, paint);
        // Every seller line advances the same fixed amount even when the GSTIN line is not
        // printed, which keeps the heading row at 125 on every page.
        this.titleBaseLine += 8;
        if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
            canvas.drawText("GSTIN/TRN : " + TitCur.getString(5), leftMargin, this.titleBaseLine, paint);
        }

        this.titleBaseLine = this.titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(6), leftMargin, this.titleBaseLine, paint);
        this.titleBaseLine = this.titleBaseLine + 20;
        System.out.println("#### NOW AFTER COMPANY INFO :" + this.titleBaseLine);

        paint.setTextSize(8);
        canvas.drawText("Buyer ,", 268, buyerTop, paint);
        buyerTop = buyerTop + 9;
        HeadCur.moveToFirst();
        paint.setTextSize(9);
        paint.setFakeBoldText(true);
        canvas.drawText(HeadCur.getString(3), 278, buyerTop, paint);
        paint.setTextSize(8.0f);
        paint.setFakeBoldText(false);
        buyerTop = buyerTop + 9;

        // An address (column 4) longer than 48 characters is cut after 45 with a hyphen onto two
        // lines. Both branches advance 18 points, so the GSTIN line lands at the same y either
        // way.
        if (HeadCur.getString(4).length() > 48) {
            String MG = HeadCur.getString(4).substring(0, 45) + "-";
            canvas.drawText(MG, 278, buyerTop, paint);
            buyerTop = buyerTop + 9;
            String SG = HeadCur.getString(4).substring(45);
            canvas.drawText(SG, 278, buyerTop, paint);
            buyerTop = buyerTop + 9;
        } else {
            canvas.drawText(HeadCur.getString(4), 278, buyerTop, paint);
            buyerTop = buyerTop + 18;
        }
        if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
            canvas.drawText("GSTIN/TRN : " + HeadCur.getString(7), 278, buyerTop, paint);
        }
        buyerTop = buyerTop + 9;
        if (HeadCur.getString(8).trim().length() > 0) {
            // The state code is looked up by the exact state name from column 8 in the table built
            // by setStateCode.
            canvas.drawText("State : " + HeadCur.getString(8) + " Code : " + stateCode.get(HeadCur.getString(8)), 278, buyerTop, paint);
        }
        vchAmount = HeadCur.getDouble(12);
        // Both values are captured here because the footer draws the QR code later on the same
        // page.
        qrNarration= HeadCur.getString(1) + " " + finalDate ;
        // A vertical rule at x 264 separates the seller block from the buyer block, running from
        // the border top to 125.
        canvas.drawLine(264, 44, 264, this.titleBaseLine, paint);
        canvas.drawLine(40, this.titleBaseLine, 565, this.titleBaseLine, paint);

        leftMargin = MARGIN_SL;
        canvas.drawText("SL", MARGIN_SL + 4, this.titleBaseLine + 12, paint);
        canvas.drawText("Description of Good ", MARGIN_ITEM_NAME + 10, this.titleBaseLine + 12, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        if ((g.getApplicationFeatures().gstTax != 1000)&&!Gloabal.dbConnection.isCompositCompany()) {
            canvas.drawText("HSN/SAC", MARGIN_HSN+24, this.titleBaseLine + 12, paint);
        }
        // With free quantity on, the Quantity heading gets a rule 14 points down with Shipped and
        // Billed beneath it; MARGIN_TOP_QTY_ROW2 keeps that y, 139, for the Billed divider.
        if (g.getApplicationFeatures().freeQty == 1) {
            canvas.drawText("Quantity", MARGIN_QTY+24, this.titleBaseLine + 10, paint);
            MARGIN_TOP_QTY_ROW2 = this.titleBaseLine + 14;
            canvas.drawLine(MARGIN_QTY, this.titleBaseLine + 14, MARGIN_RATE, this.titleBaseLine + 14, paint);
            canvas.drawText("Shipped", MARGIN_QTY+18, this.titleBaseLine + 23, paint);
            canvas.drawText("Billed", MARGIN_BILLQTY+17, this.titleBaseLine + 23, paint);

        } else {
            canvas.drawText("Quantity", MARGIN_QTY+24, this.titleBaseLine + 12, paint);
        }

        canvas.drawText("Rate", MARGIN_RATE+24, this.titleBaseLine + 12, paint);
        canvas.drawText("Per", MARGIN_PER+12, this.titleBaseLine + 12, paint);
        canvas.drawText("Disc%", MARGIN_DESC+15, this.titleBaseLine + 12, paint);
        canvas.drawText("Amount", MARGIN_AMOUNT+50, this.titleBaseLine + 12, paint);
        System.out.println("#### Height efore +26 : " + this.titleBaseLine);
        // The column heading row is 26 points high and ends at 151, just above
        // MARGIN_TOP_ITEM_START.
        this.titleBaseLine = this.titleBaseLine + 26;

        canvas.drawLine(40, this.titleBaseLine, 565, this.titleBaseLine, paint);

    }

    /**
     * Maps each state name to its 1-based position in the list, as text: the first entry gets "1"
     * and "Kerala", the 32nd, gets "32". Lookups match the exact spelling and case of the name.
     */
    private void setStateCode() {
        String[] state = {"Jammu & Kashmir",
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
        int i = 0;
        stateCode = new HashMap<String, String>();
        for (String s : state) {
            i++;
            stateCode.put(s, String.valueOf(i));
        }
    }

    /**
     * Fills the upidString resource with the payee address, payee name, narration, amount and
     * currency from the connection settings, then encodes it as a 98 by 98 QR bitmap. Locale.US
     * keeps a dot as the decimal separator in the amount, for example 1250.50. Any encoding
     * exception is ignored and null is returned.
     */
    private Bitmap getQrCode(){
        String QrContent = context.getString(R.string.upidString,Gloabal.dbConnection.ispaymentUPIDPa(),Gloabal.dbConnection.ispaymentUPIDPn(),qrNarration, String.format(Locale.US, "%.2f", vchAmount), Gloabal.dbConnection.ispaymentUPIDCu().toUpperCase());
        Bitmap bmapQr = null;
        try {
            bmapQr = new BarcodeEncoder().encodeBitmap(QrContent, BarcodeFormat.QR_CODE,98,98);
        }catch (Exception ex){

        }
        return bmapQr;
    }

}
