/*
 * Renders a receipt voucher as a PDF for the Android print framework from two cursors. TitCur
 * supplies the issuer's name, address lines, phone, mobile, GSTIN and email. HeadCur supplies the
 * receipt number, date, payer, particulars, bank details and amount. onLayout builds a fresh
 * PrintedPdfDocument and reports the page count. onWrite then draws each requested page through
 * drawPage, writes the document to the destination and closes it. Drawing state (canvas, paint,
 * titleBaseLine, leftMargin) lives in fields that createPageHeaders and the body code advance as a
 * running y position, so the header must be drawn first.
 */
package com.melritia.gopika.mposroutesale.afourprint;

import android.annotation.SuppressLint;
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
import com.melritia.gopika.mposroutesale.helper.EnglishNumberToWords;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintReceiptAdapter extends PrintDocumentAdapter
{
	Context context;
	Cursor HeadCur, TitCur;
	private int pageHeight;
	private int pageWidth;
	public PdfDocument myPdfDocument;
	private PrintAttributes printAttributes;
	public int totalpages = 4;
	Canvas canvas;
	Paint paint;
	int LastItem = 0, LastLed = 0;
	/**
	 * titleBaseLine is the running vertical position in PDF points, and leftMargin is the current
	 * x for left-aligned text.
	 */
	int rectfr, rectto, titleBaseLine, leftMargin;
	float amt = 0;
	/**
	 * Column x positions in points; of these, only MARGIN_ITEM_NAME is read by the drawing code
	 * here.
	 */
	private int MARGIN_ITEM_NAME = 40, MARGIN_HSN = 150, MARGIN_MRP = 205, MARGIN_QTY = 260, MARGIN_RATE = 305, MARGIN_PER = 360, MARGIN_DESC = 385, MARGIN_AMOUNT = 440;

	private Gloabal g;
	
	public PrintReceiptAdapter(Context context, Cursor finalTitCur,
			Cursor finalHeadCur)
	{
		 this.context=context;
		TitCur = finalTitCur;
		 HeadCur=finalHeadCur;
		 // The application object is kept so the header can check the gstTax feature setting.
		 g = (Gloabal)context.getApplicationContext();

		// onLayout reports this count and onWrite loops over it, so the document has one page.
		totalpages = 1;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes,
			PrintAttributes newAttributes, CancellationSignal cancellationSignal,
			LayoutResultCallback callback, Bundle extras)
	{
		// A new document is made on every layout, and the previous one is closed. onWrite closes
		// and nulls it, and makes a new one from these attributes when written again.
		if (myPdfDocument != null)
			myPdfDocument.close();
		printAttributes = newAttributes;
		myPdfDocument = new PrintedPdfDocument(context, newAttributes);
		// Page size is fixed at A4 in points (595 by 842) whatever media the attributes name.
		pageHeight = 842;
		pageWidth = 595;
		Log.e("totalpag522251111s", "onWrite: "+totalpages);
		if (cancellationSignal.isCanceled())
		{
			callback.onLayoutCancelled();
			return;
		}
		computePageCount(newAttributes);
		if (totalpages > 0)
		{
			PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(
					"print_sales.pdf").setContentType(
							PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(totalpages);
			PrintDocumentInfo info = builder.build();
			// Passing true tells the framework the layout changed, so it asks for a fresh write.
			callback.onLayoutFinished(info, true);
		} else
		{
			callback.onLayoutFailed("Page count is zero.");
		}
	}

	private int computePageCount(PrintAttributes printAttributes) {
		int itemsPerPage = 4; // default item count for portrait mode

		PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
		// Landscape media gets 6 items per page and portrait keeps 4.
		if (!pageSize.isPortrait())
		{
			// Six items per page in landscape orientation
			itemsPerPage = 6;
		}

		// Determine number of print items
		int printItemCount = 1;

		return (int) Math.ceil(printItemCount / itemsPerPage);
	}

	@Override
	public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal, WriteResultCallback callback)
	{
		Log.e("totalpage1111s", "onWrite: "+totalpages);
		// The previous write closes and nulls the document, so a write without a new layout
		// rebuilds it from the saved attributes.
		if (myPdfDocument == null)
			myPdfDocument = new PrintedPdfDocument(context, printAttributes);
		for (int i = 0; i < totalpages; i++)
		{
			// The framework's page ranges are zero-based, matching the loop index i.
			if (pageInRange(pageRanges, i))
			{
				PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight,
						i).create();
				PdfDocument.Page page = myPdfDocument.startPage(newPage);
				// Cancellation is checked after startPage. The page is finished and the document
				// closed on that path too, so nothing stays open.
				if (cancellationSignal.isCanceled())
				{
					callback.onWriteCancelled();
					myPdfDocument.finishPage(page);
					myPdfDocument.close();
					myPdfDocument = null;
					return;
				}
				drawPage(page, i);
				myPdfDocument.finishPage(page);
			}
		}

		try
		{
			// The finally block closes and nulls the document on both success and failure, so the
			// next onWrite starts from a new one.
			myPdfDocument.writeTo(new FileOutputStream(destination
					.getFileDescriptor()));
		} catch (IOException e)
		{
			callback.onWriteFailed(e.toString());
			return;
		} finally
		{
			myPdfDocument.close();
			myPdfDocument = null;
		}

		callback.onWriteFinished(pageRanges);
	}

	private void drawPage(PdfDocument.Page page, int pageIndex)
	{
			// A new Paint per page resets text size, alignment and flags left by a previous page.
			canvas = page.getCanvas();
			paint = new Paint();
			paint.setStrokeWidth(0.5f);
			int pageNumber = pageIndex + 1;

			createPageHeaders();
			leftMargin = MARGIN_ITEM_NAME;

			/// Body
			leftMargin = MARGIN_ITEM_NAME;
			if (pageIndex + 1 == 1)
			{
				// The header ends with a rule at y=174, column headings at 186 and a rule at 192,
				// so the first body line lands at 186+26=212.
				titleBaseLine = 186;
				titleBaseLine += 26;
				amt = HeadCur.getFloat(11);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(HeadCur.getString(6), MARGIN_ITEM_NAME + 2, titleBaseLine,
						paint);

				paint.setTextAlign(Paint.Align.RIGHT);
				// Amounts are right-aligned at x=513, just inside the border at 515, in the column
				// that starts at x=440.
				canvas.drawText(String.format("%.2f", HeadCur.getFloat(11)), 513, titleBaseLine, paint);

				//if Bank details to be included
               if(HeadCur.getString(6).toString().equals("cash"))
				   titleBaseLine += 26 + 26 + 32;
			   else {
				   // Non-cash receipts advance 26+26+8+8+8+8=84 points, the same as the cash
				   // branch's 26+26+32. The amount-in-words line therefore lands at y=212+84=296
				   // either way.
				   titleBaseLine += 26;
				   titleBaseLine += 26;


				   paint.setTextAlign(Paint.Align.LEFT);
				   paint.setFakeBoldText(true);
				   canvas.drawText("Through : ", MARGIN_ITEM_NAME + 2, titleBaseLine,
						   paint);

				   paint.setFakeBoldText(false);
				   titleBaseLine += 8;
				   canvas.drawText(HeadCur.getString(10), MARGIN_ITEM_NAME + 20, titleBaseLine,
						   paint);

				   titleBaseLine += 8;
				   paint.setFakeBoldText(true);
				   canvas.drawText("Bank Transaction Details : ", MARGIN_ITEM_NAME + 2, titleBaseLine,
						   paint);

				   paint.setFakeBoldText(false);

				   titleBaseLine += 8;
				   canvas.drawText("NEFT", MARGIN_ITEM_NAME + 20, titleBaseLine, paint);
				   // Columns 9 and 8 sit on the NEFT line at x=120 and x=190.
				   canvas.drawText(HeadCur.getString(9), MARGIN_ITEM_NAME + 80, titleBaseLine, paint);
				   canvas.drawText(HeadCur.getString(8), MARGIN_ITEM_NAME + 150, titleBaseLine, paint);

				   titleBaseLine += 8;

			   }


				paint.setTextAlign(Paint.Align.LEFT);
				paint.setFakeBoldText(true);
				canvas.drawText("Amount (in words) : ", MARGIN_ITEM_NAME + 2, titleBaseLine,
						paint);
				titleBaseLine += 8;
				// amt holds column 11, so the words spell the same amount as the figure drawn
				// beside them.
				canvas.drawText(Gloabal.getMainCurrency()+EnglishNumberToWords.convert(amt), MARGIN_ITEM_NAME + 20, titleBaseLine,
						paint);


				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(String.format("%.2f", HeadCur.getFloat(11)), 513, titleBaseLine+2, paint);
				paint.setFakeBoldText(false);
				titleBaseLine += 8;

				paint.setTextAlign(Paint.Align.LEFT);
				// After the two +8 steps, titleBaseLine is 312, so this rule sits at y=296, above
				// the total in the amount column. The vertical at x=440 runs from the separator at
				// 174 down to 312.
				canvas.drawLine(440, titleBaseLine - 16, 515, titleBaseLine - 16,
						paint);
				canvas.drawLine(440, 174, 440, titleBaseLine,
						paint);
				canvas.drawLine(40, titleBaseLine, 515, titleBaseLine, paint);


				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTextSize(8f);



				// setFlags replaces all paint flags, so setFlags(0) afterwards clears fake bold
				// along with any other flag.
				paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
				canvas.drawText(" for "+TitCur.getString(0), 309, titleBaseLine + 10,
						paint);
				paint.setFlags(0);
				canvas.drawText("Authorised Signatory", 400, titleBaseLine + 40, paint);




				// The signatory text sits 40 below the rule, and 52 leaves room under it before
				// the border's bottom edge (312+52=364).
				titleBaseLine += 52;

				paint.setStyle(Paint.Style.STROKE);
				// The border starts at y=44, where the header's rule-top sits, and ends at the
				// final baseline, with STROKE so only its outline is drawn.
				canvas.drawRect(40, 44, 515, titleBaseLine,
						paint);

			}
		
			if (pageNumber % 2 == 0)
				paint.setColor(Color.RED);
			else
				paint.setColor(Color.GREEN);
			page.getInfo();
	}

	/**
	 * Draws the title, issuer block, receipt number and date box, payer block and column headings.
	 * It resets titleBaseLine to 32 and leaves it at 192 for the body. Both cursors are moved to
	 * their first row here before any column is read.
	 */
	@SuppressLint("SimpleDateFormat")
	private void createPageHeaders()
	{
		titleBaseLine = 32;
		leftMargin = 257;
		TitCur.moveToFirst();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14);
		canvas.drawText("Receipt Voucher", leftMargin, titleBaseLine, paint);
		titleBaseLine += 12;
		rectfr = titleBaseLine;
		rectto = titleBaseLine + 756;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStyle(Paint.Style.FILL);

		paint.setTextAlign(Paint.Align.LEFT);

		// This horizontal at y=72 closes the receipt number and date box, and the vertical at
		// x=418 splits number from date.
		canvas.drawLine(264, titleBaseLine + 28, 515, titleBaseLine + 28, paint);
		canvas.drawLine(418, titleBaseLine, 418, titleBaseLine + 28,paint);
		HeadCur.moveToFirst();

		paint.setTextSize(8f);
		canvas.drawText("Receipt No.", 268, titleBaseLine + 12, paint);
		paint.setTextSize(9f);
		paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		canvas.drawText(HeadCur.getString(1), 268, titleBaseLine + 24, paint);
		paint.setFlags(0);

		paint.setTextSize(8f);
		canvas.drawText("Date     :", 422, titleBaseLine + 12, paint);
		paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		// The date is stored as yyyy-MM-dd and is redrawn as dd/MM/yyyy.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = s.parse(HeadCur.getString(2).toString());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String date1 = sdf.format(date);
		paint.setTextSize(9f);
		canvas.drawText(date1, 422, titleBaseLine + 24, paint);
		paint.setFlags(0);
		titleBaseLine += 12;

		paint.setTextAlign(Paint.Align.LEFT);
		leftMargin = MARGIN_ITEM_NAME + 4;
		paint.setTextSize(10f);
		paint.setFakeBoldText(true);
		canvas.drawText(TitCur.getString(0), leftMargin, titleBaseLine, paint);
		paint.setFakeBoldText(false);
		paint.setTextSize(8f);

		titleBaseLine += 9;
		canvas.drawText(TitCur.getString(1), leftMargin, titleBaseLine, paint);
		titleBaseLine += 8;

		canvas.drawText(TitCur.getString(2), leftMargin, titleBaseLine, paint);
		titleBaseLine += 8;
		canvas.drawText("Phone : "+TitCur.getString(3), leftMargin, titleBaseLine, paint);
		titleBaseLine += 8;
		canvas.drawText("Mob : "+TitCur.getString(4), leftMargin, titleBaseLine, paint);
		titleBaseLine += 8;
		// The GSTIN line is drawn unless gstTax is 1000, but the baseline still advances, so the
		// header height doesn't change.
		if(g.getApplicationFeatures().gstTax != 1000)
		     canvas.drawText("GSTIN : "+TitCur.getString(5), leftMargin, titleBaseLine, paint);
		titleBaseLine += 8;
		canvas.drawText("Email : "+TitCur.getString(6), leftMargin, titleBaseLine, paint);
		titleBaseLine += 10;

		canvas.drawLine(40, titleBaseLine, 264, titleBaseLine, paint);
		titleBaseLine += 10;
		paint.setTextSize(8f);
		canvas.drawText("Received From ,", leftMargin, titleBaseLine, paint);

		titleBaseLine+=9;
		HeadCur.moveToFirst();
		canvas.drawText(HeadCur.getString(3), leftMargin +10, titleBaseLine, paint);


		titleBaseLine+=9;
		// Addresses over 48 characters are cut at 45 with a hyphen and the rest goes 9 points
		// lower; a 60-character address prints 45 plus "-" and then 15. The +18 step below covers
		// either case.
		if(HeadCur.getString(4).length() > 48){

			String addr1=HeadCur.getString(4).substring(0,45)+"-";
			canvas.drawText(addr1, leftMargin +10, titleBaseLine, paint);
			addr1=HeadCur.getString(4).substring(45);
			canvas.drawText(addr1, leftMargin +10, titleBaseLine+9, paint);


		}
		else
			canvas.drawText(HeadCur.getString(4), leftMargin +10, titleBaseLine, paint);


		titleBaseLine+=18;
		canvas.drawText(""+HeadCur.getString(5), leftMargin+10 , titleBaseLine, paint);
		titleBaseLine+=9;
		canvas.drawText("", leftMargin+10, titleBaseLine, paint);

		titleBaseLine+=4;

		// The vertical at x=264 runs from the top rule at 44 to the separator at 174, splitting
		// the issuer block from the number and date box.
		canvas.drawLine(264, 44, 264, titleBaseLine, paint);
		canvas.drawLine(40, titleBaseLine, 515, titleBaseLine, paint);

		leftMargin = MARGIN_ITEM_NAME;


		canvas.drawText("Particulars ", leftMargin + 10, titleBaseLine + 12, paint);
		canvas.drawText("Amount", 460, titleBaseLine + 12,paint);

		titleBaseLine+=18;
		canvas.drawLine(40, titleBaseLine, 515 , titleBaseLine, paint);


	}

	/**
	 * Range bounds are inclusive at both ends, so a range 0..0 matches page 0, and an empty array
	 * matches nothing.
	 */
	private boolean pageInRange(PageRange[] pageRanges, int page)
	{
		for (int i = 0; i < pageRanges.length; i++)
		{
			if ((page >= pageRanges[i].getStart())
					&& (page <= pageRanges[i].getEnd()))
				return true;
		}
		return false;
	}
}
