/*
 * Renders a tax invoice onto A4-sized pages with Android's PdfDocument and writes it to a fixed
 * file under external storage, all during construction. The constructor estimates the page count
 * from the item and ledger rows, then createPdf starts each page and calls drawPage. drawPage
 * draws the seller and buyer header and the item grid on every page, and on the last page the
 * subtotal, ledger lines, grand total with the amount in words, and a signature footer. The
 * cursors given to the constructor are read by column index. State that spans pages lives in
 * fields, chiefly LastItem, the index of the next item row to draw, and titleBaseLine, the
 * vertical pen position each helper reads and moves. Pages must be drawn in order, because each
 * later page resumes from the LastItem left by the one before.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.util.Log;

import com.melritia.gopika.mposroutesale.Gloabal;
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class CreatePDF1 {

    /**
     * Maps a state name, spelled exactly as in setStateCode, to its position in that list as a
     * string starting at "1"; filled once in the constructor and read only for the buyer's state
     * code.
     */
    private HashMap<String, String> stateCode;

    /**
     * Page size in PDF points, set in createPdf to 595 by 842 before any page is started.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * The constructor replaces this default with its estimate before createPdf runs, and drawPage
     * compares the one-based page number against it to decide where totals and the continuation
     * note go.
     */
    public int totalpages = 4;

    /**
     * Created, written to the file and closed within createPdf, so after construction it is
     * already closed.
     */
    public PdfDocument myPdfDocument;

    Context context;

    /**
     * TitCur holds seller details, HeadCur the invoice number, date and buyer, DataCur one row per
     * item, and LedCur extra charge lines with a label in column 2 and an amount in column 3.
     * TitCur's row is selected in createPageHeaders and read again by createpageFooter, so the
     * header must be drawn first on each page.
     */
    Cursor TitCur, HeadCur, DataCur, LedCur, FootCur, DataHSNcur;


    /**
     * Shared pen position: leftMargin is the current x and titleBaseLine the current text baseline
     * in points, both reset and advanced by every drawing helper. rectfr and rectto are the top
     * and bottom of the page border, set by createPageHeaders and used by createpageFooter to
     * place its content.
     */
    int leftMargin, titleBaseLine, rectfr, rectto;

    /**
     * Index of the item row where drawing stopped and where the next page resumes; it survives
     * between pages and becomes the item count once every row has been drawn.
     */
    int LastItem = 0;
    int LastLed = 0;
    /**
     * Both are replaced for each page by drawPage and shared by the helpers, so alignment, size
     * and flags set by one helper stay in effect for the next unless it resets them.
     */
    Paint paint;
    Canvas canvas;
    /**
     * Stores the cursors, fills the state table, estimates the page count and then generates and
     * writes the whole PDF, so creating an instance is enough to produce the file.
     */
    public CreatePDF1(Context context, Cursor TitCur, Cursor HeadCur, Cursor DataCur, Cursor LedCur, Cursor FootCur, Cursor DataHSNcur) {
        this.context = context;
        this.TitCur = TitCur;
        this.HeadCur = HeadCur;
        this.DataCur = DataCur;
        this.LedCur = LedCur;
        this.FootCur = FootCur;
        this.DataHSNcur = DataHSNcur;

        setStateCode();

        int totalItemAndCharac = 0;
        int numOfItems = 0;
        int rows = 0;


        // Estimate the printed height of all rows to work out the page count
        if(DataCur.getCount() > 0){
            DataCur.moveToFirst();

            for(int i = 0 ; i < DataCur.getCount(); i++){

                // A name over 20 characters wraps, so it adds one to numOfItems and its length
                // divided by 20 in integer arithmetic to rows; a 45-character name adds 1 and 2.
                if(DataCur.getString(2).length() > 20){
                    numOfItems++;
                    rows+= Math.ceil(DataCur.getString(2).length() / 20);
                }
                DataCur.moveToNext();
            }
        }

        totalItemAndCharac = numOfItems + rows;


        // Example: 10 items, 3 ledger rows and one 45-character name give 3 * 15 + 13 * 20 + 32 =
        // 337, and 337 / 380 rounds up to 1 page. The fixed 32 matches the gap page one leaves
        // before the ledger lines and keeps the result at one page when both cursors are empty.
        int totalItemCount = totalItemAndCharac * 15 + (DataCur.getCount() + LedCur.getCount()) * 20 + 32;
        System.out.println("### Toatal Item Count :" + totalItemCount);
        int itemCount = 380;
        // Rounds up, so 381 points of estimated content gives 2 pages and 380 gives 1.
        totalpages =  (int)Math.ceil(Double.valueOf(totalItemCount)/itemCount);

        // Everything through writing the file happens here, so the cursors must already hold the
        // invoice's rows.
        createPdf();


    }

    /**
     * Pages are drawn strictly in order because each later page continues from the item row where
     * the previous page stopped.
     */
    public void createPdf() {
        myPdfDocument = new PdfDocument();
        pageHeight = 842;
        pageWidth = 595;
        FileOutputStream fileOutputStream = null;

        try {
            // Writes to the MposSalesInvoice folder at the root of external storage and replaces
            // Salesinvoice.pdf on each run, since FileOutputStream truncates an existing file;
            // mkdirs creates the folder when absent.
            String targetPdfDirectory1 = Environment.getExternalStorageDirectory().getAbsolutePath();
            File targetPdfDirectory = new File(targetPdfDirectory1 + "/MposSalesInvoice");
            if (!targetPdfDirectory.exists()) {
                targetPdfDirectory.mkdirs();
            }
            File file = new File(targetPdfDirectory, "Salesinvoice.pdf");
            fileOutputStream = new FileOutputStream(file);

            // Each page is started, drawn and finished before the next one starts, as PdfDocument
            // allows only one open page at a time.
            for(int i = 0; i < totalpages; i++){


                // The third argument is the zero-based page number; drawPage turns it into a
                // one-based one.
                PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
                drawPage(myPage, i);

                myPdfDocument.finishPage(myPage);



            }

            // The content is serialized only after every page is finished; an exception here or
            // during drawing is logged under the PDFCreator tag and does not leave the method.
            myPdfDocument.writeTo(fileOutputStream);
        } catch (Exception e) {
            Log.e("PDFCreator", "DocumentException:" + e);
        } finally {
            // Closing the document in finally releases it even when drawing fails; the stream is
            // closed after it.
            myPdfDocument.close();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    Log.e("PDFCreator", "DocumentException:" + e);
                }
            }
        }

    }



    /**
     * Running total for page one: item amounts from column 9, then ledger amounts, passed to
     * createHSNArea on a single-page invoice.
     */
    float amt = 0;

    /**
     * X positions in points of the column dividers, each the left edge of a column; the item
     * column runs from MARGIN_ITEM_NAME to MARGIN_HSN and the last column ends at the border at
     * 515.
     */
    private int MARGIN_ITEM_NAME = 40,MARGIN_HSN = 205,MARGIN_QTY = 260,MARGIN_RATE = 305, MARGIN_PER = 360,MARGIN_DESC = 385,MARGIN_AMOUNT = 440;

    /**
     * Draws one page from the shared cursors and fields. Page one draws items from the first row
     * while later pages skip to LastItem. The page that finishes the items checks whether subtotal
     * and ledger lines fit, and only the page equal to totalpages prints them with the grand
     * total.
     */
    private void drawPage(PdfDocument.Page myPage, int pageNum) {
        canvas = myPage.getCanvas();
        paint = new Paint();
        // One-based from here on, so pageNum == 1 is the first page and pageNum == totalpages
        // holds on the last.
        pageNum = pageNum + 1;


        // Resets titleBaseLine and draws the header block; the row loop below does not depend on
        // where the header ended, since rows start at a fixed 235.
        createPageHeaders();

        System.out.println("#### After Header : " + titleBaseLine);
        leftMargin = MARGIN_ITEM_NAME;


        leftMargin = MARGIN_ITEM_NAME;

        if(pageNum == 1) {
            drawDataColumn();

            // Item rows start here and may reach 380 points further down, to 615, which leaves
            // room above the grid's bottom rule at 635.
            titleBaseLine = 235;


            amt = 0;
            if (DataCur.getCount() > 0) {
                DataCur.moveToFirst();

                int rows = 0;
                for (int i = 0; i < DataCur.getCount(); i++) {
                    // Each row sits 20 points below the previous one plus the extra height the
                    // previous name's wrapped lines took. Example: rows at 255 and 275, or at 255
                    // and 290 when the first name used two lines.
                    titleBaseLine = titleBaseLine + 20 + rows;
                    LastItem = i;
                    // A row whose baseline would pass 615 is not drawn; LastItem already holds its
                    // index, so the next page starts with it.
                    if (titleBaseLine - 235 > 380) {
                        break;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);

                    String itemName = DataCur.getString(2);
                    int b = 0;
                    if (itemName.length() > 20) {
                        // Wraps the name into lines of about 20 characters, 15 points
                        // apart. The first line keeps a leading space from the join. A word longer
                        // than 20 characters gets a line of its own and is not cut. Example:
                        // "Fresh Cow Milk Full Cream 500ml" becomes " Fresh Cow Milk Full" and
                        // "Cream 500ml", so b ends at 15 and the next row starts 35 points lower.
                        String sArray[] = itemName.split(" ");
                        // One slot more than there are words, enough even when every word lands on
                        // its own line.
                        String line[] = new String[sArray.length + 1];
                        Arrays.fill(line, "");
                        int i2 = 0;
                        for (b = 0; b < sArray.length; b++) {


                            String s1 = line[i2] + " " + sArray[b];

                            if (s1.length() > 20) {
                                i2 = i2 + 1;
                                line[i2] = sArray[b];
                            } else {
                                line[i2] = s1;
                            }


                        }
                        b = 0;

                        for (int x = 0; x < line.length; x++) {

                            if (!line[x].toString().trim().equals("")) {

                                // Blank slots are skipped, so b ends as the offset of the last
                                // line drawn, which becomes the extra spacing before the next row.
                                b = x * 15;
                                canvas.drawText(line[x], leftMargin + 10, titleBaseLine + b, paint);
                            }
                        }


                    } else {
                        canvas.drawText(itemName, leftMargin + 10, titleBaseLine, paint);
                    }


                    paint.setTextAlign(Paint.Align.RIGHT);
                    // Each value is right-aligned 2 points left of the divider that closes its
                    // column, so column 3 sits under HSN/SAC, 5 under Quantity, 6 under Rate, 7
                    // under Per and 8 under Disc %.
                    canvas.drawText(DataCur.getString(3), MARGIN_QTY - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);
                    canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT - 2, titleBaseLine, paint);

                    // Column 9 goes in the Amount column, right-aligned to 513 just inside the
                    // border, and is the value summed into amt.
                    canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 513, titleBaseLine, paint);

                    amt = amt + DataCur.getFloat(9);


                    DataCur.moveToNext();
                    // Carries this row's wrap offset into the next row's baseline.
                    rows = b;

                }
            }
            titleBaseLine = titleBaseLine + 12;
            // True when the loop drew the last data row. With an empty DataCur, 0 never equals
            // 0 + 1, so page one takes the else branch. The increment makes LastItem reach the
            // count, so later pages draw no rows.
            if (DataCur.getCount() == LastItem + 1 && DataCur.isAfterLast()) {
                titleBaseLine = titleBaseLine + 20;
                LastItem = LastItem + 1;
                // Tests whether the ledger lines, 20 points each, still fit in the 380-point row
                // area below the last item; when they do not, this page ends with no subtotal,
                // continuation note or footer.
                if ((titleBaseLine - 235) + LedCur.getCount() * 20 > 380) {
                    LastLed = 0;
                } else {

                    // Only a single-page invoice prints totals here; otherwise page one gets the
                    // note and the totals come on the last page.
                    if (totalpages == 1) {
                        titleBaseLine = titleBaseLine + 20;

                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine, paint);
                        paint.setFlags(0);

                        canvas.drawText(String.format("%.2f", amt), 513, titleBaseLine, paint);


                        titleBaseLine = titleBaseLine + 20;
                        if (LedCur.getCount() > 0) {
                            LedCur.moveToFirst();
                            int b = 0;
                            for (int i = 0; i < LedCur.getCount(); i++) {

                                // A ledger line with a zero amount is skipped without using a
                                // line, since b advances only for drawn lines.
                                if (LedCur.getFloat(3) != 0) {

                                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine + (b * 20), paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 513, titleBaseLine + (b * 20), paint);
                                    amt = amt + LedCur.getFloat(3);
                                    b++;
                                }

                                LedCur.moveToNext();
                            }
                        }
                        // amt now holds item amounts plus ledger amounts, the figure printed as
                        // Total and in words.
                        createHSNArea(amt);
                    } else {
                        //continue....clear hight
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("Continue....", 513, 635, paint);
                        paint.setTextAlign(Paint.Align.LEFT);
                    }
                    createpageFooter();

                }
            } else {
                //continue....clear hight
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Continue....", 513, 635, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                createpageFooter();
            }
        }  else {
            // Sum of every item amount, including rows drawn on earlier pages, because the loop
            // below adds column 9 before it skips or draws each row.
            float totalAmt = 0;
            if (DataCur.getCount() > 0) {

                DataCur.moveToFirst();



                drawDataColumn();
                // Every page except the last gets the continuation note.
                if (pageNum != totalpages) {
                    //continue....clear hight
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Continue....", 513, 635, paint);
                    paint.setTextAlign(Paint.Align.LEFT);

                }

                titleBaseLine = 235;


                // Rows remain when LastItem is below the count; otherwise every row was drawn
                // earlier and the else branch only totals them.
                if (DataCur.getCount() > LastItem) {

                    int rows = 0;
                    for (int i = 0; i < DataCur.getCount(); i++) {
                        totalAmt = totalAmt + DataCur.getFloat(9);
                        // Rows printed on earlier pages are passed over but still counted in
                        // totalAmt.
                        if (i < LastItem) {
                            DataCur.moveToNext();
                            continue;
                        }

                        titleBaseLine = titleBaseLine + 20 + rows;
                        LastItem = i;
                        if (titleBaseLine - 235 > 380) {
                            break;
                        }
                        paint.setTextAlign(Paint.Align.LEFT);

                        String itemName = DataCur.getString(2);
                        int b = 0;
                        if (itemName.length() > 20) {
                            String sArray[] = itemName.split(" ");
                            String line[] = new String[sArray.length + 1];
                            Arrays.fill(line, "");
                            int i2 = 0;
                            for (b = 0; b < sArray.length; b++) {


                                String s1 = line[i2] + " " + sArray[b];

                                if (s1.length() > 20) {
                                    i2 = i2 + 1;
                                    line[i2] = sArray[b];
                                } else {
                                    line[i2] = s1;
                                }


                            }
                            b = 0;

                            for (int x = 0; x < line.length; x++) {

                                if (!line[x].toString().trim().equals("")) {

                                    b = x * 15;
                                    canvas.drawText(line[x], leftMargin + 10, titleBaseLine + b, paint);
                                }
                            }

                        } else {
                            canvas.drawText(itemName, leftMargin + 10, titleBaseLine, paint);
                        }

                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(DataCur.getString(3), MARGIN_QTY - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(5)), MARGIN_RATE - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(6)), MARGIN_PER - 2, titleBaseLine, paint);
                        canvas.drawText(DataCur.getString(7), MARGIN_DESC - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(8)), MARGIN_AMOUNT - 2, titleBaseLine, paint);
                        canvas.drawText(String.format("%.2f", DataCur.getFloat(9)), 513, titleBaseLine, paint);


                        DataCur.moveToNext();

                        rows = b;
                    }
                } else {
                    // Leaves the cursor after the last row, so the isAfterLast test below holds
                    // and the totals section can go on this page.
                    DataCur.moveToFirst();

                    for (int i = 0; i < DataCur.getCount(); i++) {

                        totalAmt = totalAmt + DataCur.getFloat(9);

                        DataCur.moveToNext();
                    }

                }

            }
            // Holds when this page's loop ran past the last row or every row was drawn before; a
            // break leaves the cursor on the row that did not fit.
            if (DataCur.isAfterLast()) {
                LastItem = DataCur.getCount();
                paint.setTextAlign(Paint.Align.RIGHT);
                // The Sub Total line lands 40 points below the last drawn row, where page one uses
                // 52.
                titleBaseLine = titleBaseLine + 35;
                // Same fit test as page one; when the ledger lines would overflow, this page gets
                // no footer.
                if ((titleBaseLine - 235) + LedCur.getCount() * 20 > 380) {
                    LastLed = 0;
                } else {

                    // A page that finishes the items but is not the last gets the footer without
                    // totals.
                    if(pageNum == totalpages){
                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                        canvas.drawText("Sub Total", MARGIN_HSN - 2, titleBaseLine + 5, paint);
                        paint.setFlags(0);

                        canvas.drawText(String.format("%.2f", totalAmt), 513, titleBaseLine + 5, paint);


                        titleBaseLine = titleBaseLine + 20;

                        if (LedCur.getCount() > 0) {
                            LedCur.moveToFirst();
                            int b = 0;
                            for (int i = 0; i < LedCur.getCount(); i++) {

                                if (LedCur.getFloat(3) != 0) {

                                    paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                                    canvas.drawText(LedCur.getString(2), MARGIN_HSN - 2, titleBaseLine + (b * 20), paint);
                                    paint.setFlags(0);
                                    canvas.drawText(String.format("%.2f", LedCur.getFloat(3)), 513, titleBaseLine + (b * 20), paint);
                                    // Adds ledger amounts so the grand total passed on includes
                                    // them.
                                    totalAmt = totalAmt + LedCur.getFloat(3);

                                    b++;
                                }


                                LedCur.moveToNext();

                            }
                        }
                        createHSNArea(totalAmt);
                    }
                    createpageFooter();
                }

            }
        }
        if (pageNum % 2 == 0)
            paint.setColor(Color.RED);
        else
            paint.setColor(Color.GREEN);

        PdfDocument.PageInfo pageInfo = myPage.getInfo();

    }

    /**
     * Draws the grand total block at a fixed position at the bottom of the item grid: the Total
     * label and amount, then the amount in words, with whole units in the main currency and, when
     * non-zero, hundredths in the alternate currency.
     */
    private void createHSNArea(float totalAmt){

        titleBaseLine = 635;
        System.out.println("#### Total Area start : " + titleBaseLine);
        leftMargin = MARGIN_ITEM_NAME;
        // The rule at 621 closes the last grid row, and the Total text sits at 632, just above the
        // grid's bottom rule at 635.
        canvas.drawLine(MARGIN_ITEM_NAME, titleBaseLine - 14, 515, titleBaseLine - 14, paint);


        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText("Total", MARGIN_HSN - 2, titleBaseLine - 3, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(0);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        canvas.drawText(String.format("%.2f", totalAmt), 513, titleBaseLine - 3, paint);
        paint.setFlags(0);
        paint.setTextAlign(Paint.Align.LEFT);

        // The words heading uses 12-point text; size goes back to 8 before the method returns.
        paint.setTextSize(12f);
        canvas.drawText("Amount Chargeable (in words)" , leftMargin + 10, titleBaseLine + 16, paint);

        //Amount in word
        long whole = Math.round((double) totalAmt * 100) / 100;
        // whole is the amount rounded to hundredths and then truncated to units: 1234.567 becomes
        // 123457 hundredths and then 1234.
        String words = EnglishNumberToWords.convert(whole);
        String capitalisedWords = words.substring(0, 1).toUpperCase() + words.substring(1);
        String amtInWord = capitalisedWords + " " + Gloabal.getMainCurrency();

        // The fractional part in hundredths, then rounded. Example: 1234.5 gives whole 1234 and 50
        // hundredths. Rounding absorbs float error, such as 0.56 coming out slightly above 56. A
        // fraction of .995 or more carries into the whole part.
        float paise = Math.round((double) totalAmt * 100) - whole * 100;

        // round the result to nearest whole number
        double paiseRound = Math.round((double) paise);

        // Words for the fraction are added only for a non-zero remainder, so 1234.567 adds 57
        // while 1234.00 adds nothing.
        if(paiseRound != 0){
            String paiseText = EnglishNumberToWords.convert((long)paiseRound);

            String paiseText1= paiseText.substring(0, 1).toUpperCase() + paiseText.substring(1);
            amtInWord += " and " + paiseText1 + " " + Gloabal.getAltCurrency();
        }
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);



        System.out.println("###  word length : " + amtInWord.length());
        // Split into chunks of 83 characters
        String[] line = amtInWord.split("(?<=\\G.{83})");

       // Up to 166 characters fill the two lines drawn, at baselines 669 and 684; text of 83
       // characters or fewer stays on one line at 669.
       if(line.length > 1 ){

           canvas.drawText(line[0].toString() , leftMargin + 10, titleBaseLine + 34, paint);
           canvas.drawText(line[1].toString() , leftMargin + 10, titleBaseLine + 49, paint);

       } else {
           canvas.drawText(amtInWord , leftMargin + 10, titleBaseLine + 34, paint);
       }

        paint.setFlags(0);


        paint.setTextSize(8f);

        titleBaseLine = titleBaseLine + 40;
        paint.setFlags(0);
    }


    /**
     * Draws the grid's vertical dividers from 206 down to 635 and its bottom rule, leaving
     * titleBaseLine at 206 for the caller to reset. The dividers start at this fixed height
     * wherever the header block ended.
     */
    private void drawDataColumn(){
        titleBaseLine = 206;
        canvas.drawLine(MARGIN_HSN,titleBaseLine,MARGIN_HSN ,635,paint);
        canvas.drawLine(MARGIN_QTY,titleBaseLine,MARGIN_QTY ,635,paint);
        canvas.drawLine(MARGIN_RATE,titleBaseLine,MARGIN_RATE ,635,paint);
        canvas.drawLine(MARGIN_PER,titleBaseLine,MARGIN_PER ,635,paint);
        canvas.drawLine(MARGIN_DESC,titleBaseLine,MARGIN_DESC ,635,paint);
        canvas.drawLine(MARGIN_AMOUNT ,titleBaseLine ,MARGIN_AMOUNT ,635 ,paint);
        canvas.drawLine(MARGIN_ITEM_NAME ,635 ,515 ,635 ,paint);
        leftMargin = MARGIN_ITEM_NAME;
    }

    /**
     * Lays out the footer from rectto, the border's bottom at 800: the PAN at 735, the underlined
     * declaration heading at 755 and its three lines at 767, 779 and 791, and to the right a
     * signature box from 742 down to the border.
     */
    private void createpageFooter() {



        paint.setTextAlign(Paint.Align.LEFT);

        leftMargin = MARGIN_ITEM_NAME;
        titleBaseLine = rectto - 65;
        System.out.println("### footer starting " + titleBaseLine);
        // Reads TitCur at the row createPageHeaders moved it to.
        canvas.drawText("Company's PAN : " + TitCur.getString(11), leftMargin + 10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 20;

        // setFlags replaces every flag, so this also clears any bold flag left by earlier drawing.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        canvas.drawText("Declaration :", leftMargin + 10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;

        paint.setFlags(0);
        paint.setTextSize(8f);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin + 10, titleBaseLine, paint);
        canvas.drawText("the goods described and that all particulars are true ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("and correct.", leftMargin + 10, titleBaseLine + 24, paint);

        titleBaseLine = titleBaseLine - 25;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(283, titleBaseLine, 515, rectto, paint);
        paint.setStyle(Paint.Style.FILL);


        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(8f);

        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(" for " + TitCur.getString(0) , 309, titleBaseLine + 10, paint);
        paint.setFlags(0);

        canvas.drawText("Authorised Signatory" , 400, rectto - 8, paint);


        paint.setTextAlign(Paint.Align.CENTER);
        // Centred at 815, below the border's bottom edge at 800.
        canvas.drawText("This is a Computer Generated Invoice", 257, rectto + 15, paint);
    }

    /**
     * Draws the title, page border, invoice number and date box, seller block, buyer block and
     * column headings, advancing titleBaseLine line by line. The border spans 44 to 800 on every
     * page, while the seller block's height depends on which optional fields are non-empty.
     */
    private void createPageHeaders() {


        titleBaseLine = 32;
        leftMargin = 257;

        TitCur.moveToFirst();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14f);
        canvas.drawText("Tax Invoice", leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 12;

        // Fixes the border at 44 and 800; createpageFooter places its content relative to rectto.
        rectfr = titleBaseLine;
        rectto = titleBaseLine + 756;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40, rectfr, 515, rectto, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextAlign(Paint.Align.LEFT);


        // The number and date box fills the top right corner: a rule 28 points below the border
        // top and a divider at x 418 splitting the number from the date.
        canvas.drawLine(284, titleBaseLine + 28, 515, titleBaseLine + 28, paint);
        canvas.drawLine(418, titleBaseLine , 418, titleBaseLine + 28, paint);

        HeadCur.moveToFirst();

        paint.setTextSize(8f);
        canvas.drawText("Inv No.", 288, titleBaseLine + 12, paint);
        paint.setTextSize(9f);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        canvas.drawText(HeadCur.getString(1), 288, titleBaseLine + 24, paint);
        paint.setFlags(0);

        paint.setTextSize(8f);
        canvas.drawText("Date     :", 422, titleBaseLine + 12, paint);
        paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            // Column 2 is read in yyyy-MM-dd form and printed as dd/MM/yyyy.
            date = sdf1.parse(HeadCur.getString(2).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date1 = sdf.format(date);


        paint.setTextSize(9f);
        canvas.drawText(date1 , 422, titleBaseLine + 24, paint);
        paint.setFlags(0);

        titleBaseLine = titleBaseLine + 12;
        paint.setTextAlign(Paint.Align.LEFT);

        leftMargin = 44;

        paint.setTextSize(10f);
        paint.setFakeBoldText(true);
        canvas.drawText(TitCur.getString(0), leftMargin, titleBaseLine, paint);
        paint.setFakeBoldText(false);

        paint.setTextSize(8f);
        titleBaseLine = titleBaseLine + 9;
        int count = TitCur.getString(1).length();
        // An address over 60 characters is split at its last comma, which is dropped; with no
        // comma the whole text goes on the first line and the second line is blank.
        if(count > 60){
            int lastpart = TitCur.getString(1).lastIndexOf(",");
            String spp1 = lastpart < 0 ? TitCur.getString(1) : TitCur.getString(1).substring(0,lastpart);
            String spp2 = lastpart < 0 ? "" : TitCur.getString(1).substring(lastpart + 1,TitCur.getString(1).length());


            canvas.drawText(spp1, leftMargin, titleBaseLine , paint);
            titleBaseLine = titleBaseLine + 8;
            canvas.drawText(spp2, leftMargin, titleBaseLine, paint);
            titleBaseLine = titleBaseLine + 8;

        }else {

            canvas.drawText(TitCur.getString(1), leftMargin, titleBaseLine, paint);
            titleBaseLine = titleBaseLine + 8;
        }


        canvas.drawText(TitCur.getString(2), leftMargin, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 8;
        // Balances the two-line branch: both paths leave titleBaseLine at 89 here, so the lines
        // below keep their places.
        if(count <= 60){

            titleBaseLine = titleBaseLine + 8;
        }

        // The two tests are equivalent, so the state line is drawn only for a non-empty column 3,
        // and only then does the baseline move; the later optional fields advance 8 points even
        // when skipped, leaving a blank line.
        if (!TitCur.getString(3).isEmpty() || !TitCur.getString(3).equals("")) {
            canvas.drawText("State : " + TitCur.getString(3) + ", " + "Code : " + TitCur.getString(4) , leftMargin, titleBaseLine, paint);
            titleBaseLine = titleBaseLine + 8;
        }


        if (!TitCur.getString(7).isEmpty() || !TitCur.getString(7).equals("")) {
            canvas.drawText(TitCur.getString(7), leftMargin, titleBaseLine, paint);
        }
        titleBaseLine = titleBaseLine + 8;

        if (!TitCur.getString(5).isEmpty() || !TitCur.getString(5).equals("")) {
            canvas.drawText("Regd off: No " + TitCur.getString(5) + "," + TitCur.getString(6), leftMargin, titleBaseLine, paint);
        }
        titleBaseLine = titleBaseLine + 8;

        if (!TitCur.getString(7).isEmpty() || !TitCur.getString(7).equals("")) {
            canvas.drawText(TitCur.getString(7), leftMargin, titleBaseLine, paint);
        }
        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Ph : " + TitCur.getString(15), leftMargin, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("GSTIN/TRN : " + TitCur.getString(16), leftMargin, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 8;
        if (!TitCur.getString(10).isEmpty() || !TitCur.getString(10).equals("")) {
            canvas.drawText("CIN : " + TitCur.getString(10), leftMargin, titleBaseLine, paint);
        }

        titleBaseLine = titleBaseLine + 8;
        canvas.drawText("Email : " + TitCur.getString(18), leftMargin, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 10;
        canvas.drawLine(40, titleBaseLine, 284, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 10;
        paint.setTextSize(8f);
        canvas.drawText("Buyer ,", leftMargin, titleBaseLine, paint);


        titleBaseLine = titleBaseLine + 9;
        HeadCur.moveToFirst();
        canvas.drawText(HeadCur.getString(3), leftMargin + 10, titleBaseLine, paint);
        titleBaseLine = titleBaseLine + 9;

        count = HeadCur.getString(4).length();
        // A buyer address over 48 characters is cut after 45 characters with a hyphen and the rest
        // drawn 9 points lower without further wrapping; either way 18 points are reserved below.
        if(count > 48){
            String spp1 = HeadCur.getString(4).substring(0,45) + "-";
            String spp2 = HeadCur.getString(4).substring(45,HeadCur.getString(4).length());

            canvas.drawText(spp1, leftMargin + 10, titleBaseLine , paint);
            canvas.drawText(spp2, leftMargin + 10, titleBaseLine + 9, paint);

        }else {
            canvas.drawText(HeadCur.getString(4), leftMargin + 10, titleBaseLine, paint);
        }


        titleBaseLine = titleBaseLine + 18;

        canvas.drawText("GSTIN/TRN : " + HeadCur.getString(7), leftMargin + 10, titleBaseLine, paint);


        titleBaseLine = titleBaseLine + 9;
        // The lookup uses the exact state name; a name missing from the table returns null, which
        // the concatenation prints as "null".
        canvas.drawText("State : " + HeadCur.getString(8) + " Code : " + stateCode.get(HeadCur.getString(8)), leftMargin + 10, titleBaseLine, paint);

        titleBaseLine = titleBaseLine + 4;
        // Divider between the seller block and the number and date box, from the border top at 44
        // to the bottom of the buyer block.
        canvas.drawLine(284 ,44 , 284, titleBaseLine, paint);
        canvas.drawLine(40, titleBaseLine, 515, titleBaseLine, paint);


        leftMargin = MARGIN_ITEM_NAME;
        // Headings sit at fixed offsets right of their column's left divider. With a seller state
        // line present, they land at 226 and the rule below them at 240.
        canvas.drawText("Description of Good ", leftMargin + 10, titleBaseLine + 12, paint);
        canvas.drawText("HSN/SAC", MARGIN_HSN + 15, titleBaseLine + 12, paint);
        canvas.drawText("Quantity", MARGIN_QTY + 5, titleBaseLine + 12, paint);
        canvas.drawText("Rate", MARGIN_RATE + 15, titleBaseLine + 12, paint);
        canvas.drawText("Per", MARGIN_PER + 5, titleBaseLine + 12, paint);
        canvas.drawText("Disc %", MARGIN_DESC + 15, titleBaseLine + 12, paint);
        canvas.drawText("Amount", MARGIN_AMOUNT + 20, titleBaseLine + 12, paint);

        System.out.println("#### Height efore +26 : " + titleBaseLine);
        titleBaseLine = titleBaseLine + 26;
        canvas.drawLine(MARGIN_ITEM_NAME, titleBaseLine, 515, titleBaseLine, paint);
    }

    /**
     * Numbers the names by list position from 1, since the literal 01 is octal 1, so "Jammu &
     * Kashmir" maps to "1", "Kerala" to "32", "Andhra Pradesh" to "28" and "Andrapradesh" to "37";
     * codes carry no leading zero.
     */
    private void setStateCode(){
        stateCode = new HashMap<>();
        String[] states = {
                "Jammu & Kashmir","Himachal Pradesh","Punjab","Chandigarh","Uttarakhand","Haryana","Delhi","Rajasthan",
                "Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh","Nagaland","Manipur","Mizoram","Tripura","Meghalaya",
                "Assam","West Bengal","Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu",
                "Dadra & Nagar Haveli","Maharashtra","Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu",
                "Puducherry","Andaman & Nicobar Islands","Telengana","Andrapradesh"
        };

        for (int i = 0; i < states.length; i++)
            stateCode.put( states[i], String.valueOf(i + 01));

    }
}
