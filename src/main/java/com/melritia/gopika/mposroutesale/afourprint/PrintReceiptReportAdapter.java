/*
 * Builds a multi-page A4 receipt report as a PDF for the Android print framework, using two
 * cursors: a title cursor for company details and a receipt cursor for the numbered rows. The
 * constructor walks the receipt cursor once to estimate the page count. onLayout reports that
 * count and opens a PrintedPdfDocument, and onWrite sends every page index through drawPage in
 * ascending order. drawPage draws the header block, page number and column rules, then the rows.
 * It shares titleBaseLine as a vertical pen position and LastItem as the next undrawn row, so each
 * page depends on the pages drawn before it.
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

/**
 * Lays out the receipt report as PDF pages. The header comes from the first row of TitCur. Each
 * receiptCur row becomes one report line: column 0 is the bill number, 1 the date, 2 the party name
 * and 3 the amount. Pages are drawn one after another, and LastItem carries the resume position
 * from one page to the next.
 */
public class PrintReceiptReportAdapter extends PrintDocumentAdapter {
	
	
	/**
	 * Document being built. onLayout or onWrite creates it, and it is closed and set to null at
	 * the end of each write or when a write is cancelled.
	 */
	public PdfDocument myPdfDocument;
	/**
	 * Attributes from the latest layout, kept so onWrite can rebuild the document after an earlier
	 * write closed it.
	 */
	private PrintAttributes printAttributes;
    /**
     * Page count used by onLayout and onWrite. The constructor sets it from the row-height
     * estimate, so it starts at 1 or more; an empty cursor gives ceil(20 / 610) = 1.
     */
    public int totalpages ;
    private int pageHeight;

    private int pageWidth;
    
    
    /**
     * TitCur supplies header text from its first row. receiptCur supplies the report rows, and
     * both the constructor and each drawPage call move its position.
     */
    Cursor TitCur,receiptCur;
    /**
     * Canvas and paint of the page being drawn. Both are replaced at the start of each drawPage
     * call and used by the header, column and page-number helpers.
     */
    Canvas canvas ;
    Paint paint;
    Context context;

    /**
     * LastItem is the index of the next receipt row to draw, and it carries over from one drawPage
     * call to the next.
     */
    int LastItem=0,LastLed=0;
    
    float amt = 0f;    

    /**
     * Maps each state name to its 1-based position in the list built by setStateCode, stored as a
     * string.
     */
    private HashMap<String, String> stateCode;
    
    /**
     * Shared vertical pen position: createPageHeaders leaves it at 177, drawDataColumn resets it
     * to 177, and the row loops advance it from 180.
     */
    int titleBaseLine;
    /**
     * Bounds of the page's outer box. createPageHeaders sets them to 44 and 800, and the column
     * rules and footer are placed relative to them.
     */
    int rectTop;
    int rectBottom;
    /**
     * x position for left-aligned header text; it is changed several times inside
     * createPageHeaders and ends at 40.
     */
    int leftMargin;
    
    /**
     * x positions of the column rules and cell text. Cell text starts 10 points right of its rule,
     * and amounts are right-aligned at 510, inside the box edge at 515.
     */
    private int  MARGIN_ITEM_SLN= 40;
    private int MARGIN_ITEM_CODE = 80; 
    private int MARGIN_ITEM_DATE = 140; 
    private int MARGIN_ITEM_NAME = 200; 
    private int MARGIN_ITEMQTY =  435; 
    
    /**
     * Header totals passed in by the caller; they are printed as given and not recomputed from the
     * rows.
     */
    private double totalSalesCount = 0,totalSalesAmount=0;
    
    private String Fromd,Tod;
    

	/**
	 * Application object, used for the GSTIN feature check in the header. The constructor's cast
	 * needs the application context to be a Gloabal.
	 */
	private Gloabal g;

    
    
    /**
     * Stores the cursors and totals and estimates totalpages before any layout happens. Each row
     * is budgeted 20 points, and each wrapped row gets 15 more plus 15 per extra line, counted as
     * length / 48. Another 20 points is added overall, against 610 usable points per page.
     * Example: 30 rows, two with 60-character names. 60 / 48 is 1 in int arithmetic, so (2 + 2) *
     * 15 + 30 * 20 + 20 = 680, and ceil(680 / 610) = 2 pages.
     */
    public PrintReceiptReportAdapter(Context context, Cursor T,
			Cursor rc_ ,String FromDt,String ToDt,double TotalSalesCt,double TotalSalesAmt) {
		
		this.context=context;
		this.TitCur = T;
		this.receiptCur = rc_;
		
		totalpages=4;
		

		setStateCode();
		
		g = (Gloabal)context.getApplicationContext();
		
		int TotalLineSize=0,TotalWLineCount=0;
		
		// Estimate the extra lines needed for party names that wrap past 48 characters
		if(rc_.getCount()>0){
			// Walks every row once and leaves the cursor past the last row; drawPage moves it to
			// the first row again before drawing.
			rc_.moveToFirst();
			for (int i = 0; i < rc_.getCount(); i++) {
				
				
				if(rc_.getString(2).length()>48){
					
					TotalLineSize+=Math.ceil(rc_.getString(2).length()/48);
					TotalWLineCount++;
					
				}
				
				rc_.moveToNext();
				
							
			}
		}
		
		int TotalCount =  (TotalWLineCount+TotalLineSize)*15+(rc_.getCount()*20)+20;
		
		System.out.println("### Toatal Count :"+TotalCount);
		
		// Double division keeps the fraction so ceil rounds up: a total of 620 gives 2 pages,
		// while 610 gives 1.
		totalpages =(int) Math.ceil( Double.valueOf(TotalCount)/610);
		
		Fromd=FromDt;
		Tod=ToDt;
		
		totalSalesCount=TotalSalesCt;
		totalSalesAmount=TotalSalesAmt;
		
	}
	    
    /**
     * The page count sent to the framework is totalpages from the constructor.
     */
    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
    	
    	

        // A fresh document is made on every layout pass, and the previous one is closed. onWrite
        // closes and clears it, and makes a new one from these attributes when written again.
        // Pages are always 595 x 842 points, which is A4 at 72 points per inch, whatever media is
        // chosen.
        if (myPdfDocument != null) {
            myPdfDocument.close();
        }
        printAttributes = newAttributes;
        myPdfDocument = new PrintedPdfDocument(context, newAttributes);

        pageHeight = 842;
        pageWidth = 595;

        Log.e("totalpag522251111s", "onWrite: "+totalpages);
        
		
        // Cancellation is checked only after the new document exists, so a cancelled layout still
        // leaves a document for the next pass to close.
        if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }
        
        
       
        computePageCount(newAttributes);

        

        if (totalpages > 0) {

            // Named stock_report.pdf as a document. The true flag tells the framework the layout
            // changed, so it asks for a fresh write.
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("stock_report.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalpages)
                    .build();

            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }
        
       
    
    }


    private int computePageCount(PrintAttributes printAttributes) {
    	
        int itemsPerPage ;

        PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();

        if (!pageSize.isPortrait()) {
        	
            itemsPerPage = 6;

        } else {

            itemsPerPage = 4;

        }

        double pages = 1 / itemsPerPage;

        return (int) Math.ceil(pages);

    }
    
    /**
     * Draws all totalpages pages in index order. Requested pages go into myPdfDocument and the
     * rest onto a throwaway document, and then the PDF is streamed to the destination. Every page
     * must pass through drawPage because LastItem only advances as pages are drawn. Printing only
     * the third page still needs pages one and two laid out first.
     */
    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {
    	
    	
    	
    	Log.e("totalpage1111s", "onWrite: "+totalpages);

       

        
        // A previous write closes and clears the document, so a repeated write rebuilds it from
        // the attributes saved in onLayout.
        if (myPdfDocument == null) {
            myPdfDocument = new PrintedPdfDocument(context, printAttributes);
        }
        PdfDocument scratch = new PdfDocument();
        for (int i = 0; i < totalpages; i++) {
        	
            if (pageInRange(pageRanges, i))
            {
                // The page number given to PageInfo is the zero-based index; drawPage adds 1 for
                // the printed label.
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight,
                        i).create();

                PdfDocument.Page page =
                        myPdfDocument.startPage(newPage);
                
               

                // On cancel, the started page is finished, both documents are closed, and
                // myPdfDocument is cleared so a later write starts fresh.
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
                
            }
            else
            {
                // Pages outside the range are drawn on a discarded document so LastItem advances.
                PdfDocument.Page skipped = scratch.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create());
                drawPage(skipped, i);
                scratch.finishPage(skipped);
            }
        }
        // The scratch document is never written; it is closed once all pages are drawn.
        scratch.close();
        

        try {
            // Writes every finished page of the document; the framework gets pageRanges back
            // unchanged in onWriteFinished.
            myPdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs on success and on failure alike, so each write ends with no open document.
            myPdfDocument.close();
            myPdfDocument = null;
        }

        callback.onWriteFinished(pageRanges);

    }
    
    /**
     * Draws one page, given its zero-based index. Page 1 always starts at receipt row 0 and sets
     * LastItem from there, so a new run restarts at the top. Later pages resume at LastItem and
     * stop when the next baseline would pass 787 (177 + 610), just above the box bottom at 800.
     * Printed row numbers are absolute cursor positions plus 1, so numbering continues across
     * pages.
     */
    private void drawPage(PdfDocument.Page page,
                         int pageNumber) 
    {
    	
    	  // Dates in column 1 are read as yyyy-MM-dd and shown as dd/MM/yyyy; new formatters are
    	  // made for each page.
    	  SimpleDateFormat Asdateformat = new SimpleDateFormat("yyyy-MM-dd");
    	  SimpleDateFormat Displaydateformat = new SimpleDateFormat("dd/MM/yyyy");
    	
        canvas = page.getCanvas();
       
        // A fresh Paint for each page drops any text size, alignment or style left over from the
        // previous page.
        paint = new Paint();
        paint.setStrokeWidth(0.5f);
        pageNumber++;
        
        
        // The header sets rectBottom, which drawDataColumn needs for the column rules, so the
        // header must be drawn first.
        createPageHeaders();
       
        leftMargin = 40;
        
        
        leftMargin = 40;
         
        if(pageNumber==1){
        	
        	setPageNumber(pageNumber);
        	
        	
        	
        	this.drawDataColumn();
        	
        	
  	
        	
        	// Starts 3 points below the header rule at 177, so after the 20-point step the first
        	// row's baseline is 200.
        	titleBaseLine = 180;
        	 amt = 0f;
        	 
        	 
        	if(receiptCur.getCount()>0){
        		
        		receiptCur.moveToFirst();
        		
        		 // Extra height taken by the previous row's wrapped name, added when the next
        		 // baseline is computed. A name on three lines (wr = 30) puts the next row 50
        		 // points lower instead of 20.
        		 int wr=0;
        		
        		 
        		for (int i = 0; i < receiptCur.getCount(); i++) {
        			
        			
            		
        			titleBaseLine = titleBaseLine + 20 + wr;
        			
        			// Set before the fit check, so after a break LastItem is the first row not
        			// drawn on this page, and the next page starts there.
        			LastItem = i;
        			
					
        			// With no wrapped names, row i sits at 200 + 20 * i. Rows 0 to 29 fit (the
        			// last at 780), and row 30 (at 800) breaks out.
        			if(titleBaseLine-177 > 610){
        				
        				break;
        				
        			}
        			
        			
        			paint.setTextAlign(Paint.Align.LEFT);
        			
        			
        			String WName = receiptCur.getString(2);
        			
        			// Wrap party names longer than 48 characters over up to five lines
        			if(WName.length()>48){
						
						String[] arr = {"","","","",""};
						
						// Words are split on single spaces and packed greedily. The first packed
						// line begins with a space because arr starts empty. A word that would
						// push a line past 48 characters starts the next slot.
						String[] Asarr = WName.split(" ");
                		
                		int idx=0;
						
						for (int j = 0; j < Asarr.length; j++) {
							
							
							String TmpLine = arr[idx]+" "+Asarr[j];
							
							if (TmpLine.length()>48){
								
								idx++;
								
								arr[idx] = Asarr[j];
								
							}else{
								
								arr[idx] = TmpLine;
							}
							
						}
						
						// wr ends as 15 times the index of the last non-empty line, because each
						// line is drawn 15 points below the one before.
						wr=0;
						
						for (int j = 0; j < arr.length; j++) {
	                		
	                		if(!arr[j].toString().trim().equals("")){
	                		
	                			wr = j*15;
	                			canvas.drawText(arr[j], MARGIN_ITEM_NAME+10, titleBaseLine+wr, paint);
	                		}
	                		
	                	}					
						
						
					}else{
	                	
	                	canvas.drawText(WName, MARGIN_ITEM_NAME+10, titleBaseLine, paint);
	                	
	                	wr = 0;
	                	
					}
        			
                	
        		
					paint.setTextAlign(Paint.Align.LEFT);
					
					  paint.setTextAlign(Paint.Align.CENTER);
					
					  // Centred under the Sl no heading at x 60; adding 1 to i makes numbering
					  // 1-based.
					  canvas.drawText((i+1)+"", 60, titleBaseLine, paint );
			
						paint.setTextAlign(Paint.Align.RIGHT);
						
						 // Two decimals, right-aligned at 510; 1234.5 prints as 1234.50.
						 canvas.drawText(String.format("%.2f",receiptCur.getDouble(3)),  510,  titleBaseLine, paint);
						
			            paint.setTextAlign(Paint.Align.LEFT);
			            
			            
			            canvas.drawText(receiptCur.getString(0), MARGIN_ITEM_CODE+10, titleBaseLine, paint);
			            
			            paint.setTextAlign(Paint.Align.LEFT);
		            	
		            	try {
		            		// If the date text does not parse, the stack trace is printed and the
		            		// date cell is left blank. The row's other cells are already drawn.
		            		Date newDate	= Asdateformat.parse(receiptCur.getString(1).toString());
		            		
		            		 canvas.drawText(Displaydateformat.format(newDate), MARGIN_ITEM_DATE+10, titleBaseLine, paint);
		            		
		            		
		            		
		            	}catch (Exception e) {
							e.printStackTrace();
						}
		            	
		                // Advanced only after every column of this row is read, since each getter
		                // reads from the current row.
		                receiptCur.moveToNext();
		                
		                
        		}
        		
        	}
        	
        	
        	titleBaseLine =  titleBaseLine+12;
        	
        	// When the loop drew the final row (its baseline, titleBaseLine - 12, is inside the
        	// page), LastItem is moved past the end, so later pages take the branch that draws no
        	// rows.
        	if(receiptCur.getCount()==LastItem+1 && titleBaseLine-12-177 <= 610){
        		
        		// Reserves 20 more points, and no P.T.O. is drawn if that passes the 610-point
        		// limit. With exactly 30 plain rows the pen reaches 812, which is 635 past 177, so
        		// page 1 gets no P.T.O.
        		titleBaseLine = titleBaseLine+20;
        		
    			LastItem = LastItem+1;
    			
    			
    			if(titleBaseLine-177 > 610){
    				
    				 LastLed = 0;
    				
    			}else{
        			
        			// A single-page report gets no P.T.O.
        			if(  totalpages !=1) {
        			
        			paint.setTextAlign(Paint.Align.RIGHT);
        			
        			String my_string = " P.T.O ";
        			canvas.drawText(my_string, 513, 810, paint);
        			
        			
        			paint.setTextAlign(Paint.Align.LEFT);
        			
        			}
        			
        			
        			
    			}
        		
        	}else{
    			
    			// Reached when rows remain after the loop broke, so page 1 tells the reader to
    			// turn over.
    			paint.setTextAlign(Paint.Align.RIGHT);
    			
    			String my_string = " P.T.O ";
				 canvas.drawText(my_string, 513, 810, paint);
				 
				 paint.setTextAlign(Paint.Align.LEFT);
				 
    			
    			
        	}
        	
        		
        	
        }
        else{
        
        	 
            // With an empty receipt cursor, a continuation page gets only the header, with no page
            // number or column rules.
            if(receiptCur.getCount()>0){

                receiptCur.moveToFirst();
                
	
                setPageNumber(pageNumber);
                
            	
            	this.drawDataColumn();
            	
               
            	// P.T.O. is drawn on every page except the last. With 3 pages, page 2 gets it and
            	// page 3 does not.
            	if(pageNumber != totalpages ){
            		
            		paint.setTextAlign(Paint.Align.RIGHT);
        			
        			String my_string = " P.T.O ";
    				 canvas.drawText(my_string, 513, 810, paint);
    				 
    				 paint.setTextAlign(Paint.Align.LEFT);
            		
            	}
            	
               
            	
            	
            	titleBaseLine = 180;
            	
            	// Rows are drawn only if some remain from LastItem on.
            	if(receiptCur.getCount()>LastItem){
            		
            		int wr = 0;
            		
            		// Walks from row 0 because the cursor was moved to the first row. Rows before
            		// LastItem only advance the cursor.
            		for (int i = 0; i < receiptCur.getCount(); i++) {
          	            
            		
            		// Skip rows already printed on earlier pages
            		if(i<LastItem){
            			
            			 receiptCur.moveToNext();
            			
            		}else{
            			
            			titleBaseLine = titleBaseLine + 20 + wr;
            			
            			 LastItem = i;
            			
            			if(titleBaseLine-177 > 610){
            				
            				break;
            				
            			}
            			
            			
            			paint.setTextAlign(Paint.Align.LEFT);
            			
            			
            			String WName = receiptCur.getString(2);
            			
            			if(WName.length()>48){
    						
    						String[] arr = {"","","","",""};
    						
    						
    						String[] Asarr = WName.split(" ");
                    		
                    		int idx=0;
    						
    						for (int j = 0; j < Asarr.length; j++) {
    							
    							
    							String TmpLine = arr[idx]+" "+Asarr[j];
    							
    							if (TmpLine.length()>48){
    								
    								idx++;
    								
    								arr[idx] = Asarr[j];
    								
    							}else{
    								
    								arr[idx] = TmpLine;
    							}
    							
    						}
    						
    	                	
    	                	wr=0;
    	                	
    	                	for (int j = 0; j < arr.length; j++) {
    	                		
    	                		  if(!arr[j].toString().trim().equals("")){
    	                		
    	                		 	wr = j*15;
    	                		 	
    	                		canvas.drawText(arr[j], MARGIN_ITEM_NAME+10, titleBaseLine+wr, paint);
    	                		
    	                		  }
    	                		
    	                	}
    						
    						
    					}else{
    	                	
    	                	canvas.drawText(WName, MARGIN_ITEM_NAME+10, titleBaseLine, paint);
    	                	
    	                	wr = 0;
    	                	
    					}
            			
            			
                    	
            		
						paint.setTextAlign(Paint.Align.LEFT);
						
						paint.setTextAlign(Paint.Align.CENTER);
						
						canvas.drawText((i+1)+"", 60, titleBaseLine, paint );
				
							paint.setTextAlign(Paint.Align.RIGHT);
							
						
							canvas.drawText(String.format("%.2f",receiptCur.getDouble(3)),  510,  titleBaseLine, paint);
							
				            paint.setTextAlign(Paint.Align.LEFT);
				            
				            
				         
				            
				            canvas.drawText(receiptCur.getString(0), MARGIN_ITEM_CODE+10, titleBaseLine, paint);
				            
				            paint.setTextAlign(Paint.Align.LEFT);
			            	
			            	try {
			            		Date newDate	= Asdateformat.parse(receiptCur.getString(1).toString());
			            		
			            		 canvas.drawText(Displaydateformat.format(newDate), MARGIN_ITEM_DATE+10, titleBaseLine, paint);
			            		
			            		
			            		
			            	}catch (Exception e) {
								e.printStackTrace();
							}
							
			               
			                receiptCur.moveToNext();
			                LastItem = i + 1;
							
                	
            			
					}
                      
                    }
            	 }else{
            		 
            		// No rows remain, so the cursor is stepped to its end and nothing is drawn.
            		// The page keeps its header, page number, column rules and any P.T.O.
            		amt=0f;
            		
            		receiptCur.moveToFirst();
            		
            		for (int i = 0; i < receiptCur.getCount(); i++) {
      	            
            				receiptCur.moveToNext();
            		}
            		
            		
            		
            	}
             }
            
            
            
           
            // After the last row, reserves 35 points below it; LastLed is cleared when that space
            // would pass the 610-point limit.
            if(receiptCur.getCount()<=LastItem+1){
            	
            	paint.setTextAlign(Paint.Align.RIGHT);
            	
            	 titleBaseLine = titleBaseLine + 35;
            	 
            	 if(titleBaseLine-177 > 610){
          			
          			    LastLed = 0;
          			
          			}
            	 
            	
            	
            	
            
            }
     
            
            
        }
         
         if((pageNumber % 2) == 0){
    		    paint.setColor(Color.RED);
         }
         else{
        	 	 paint.setColor(Color.GREEN);
         }
         
         page.getInfo();
      
         
		
    }
    
    /**
     * Draws the three vertical column rules from the header rule at 151 (177 - 26) down to
     * rectBottom. It also resets titleBaseLine to 177 so the row loops start from a known
     * position. The Sl no column has no rule of its own; the box edge at 40 bounds it.
     */
    private void drawDataColumn(){
    	
    	titleBaseLine = 177;  
    	
    		//Bill No Column
    		canvas.drawLine(MARGIN_ITEM_CODE, (titleBaseLine-26), MARGIN_ITEM_CODE, rectBottom,paint);   
            
            //Party Name Column 
            canvas.drawLine(MARGIN_ITEM_NAME, (titleBaseLine-26), MARGIN_ITEM_NAME, rectBottom,paint); 
           
            //Amount Column
            canvas.drawLine(MARGIN_ITEMQTY, (titleBaseLine-26), MARGIN_ITEMQTY, rectBottom,paint);  
           
            
    }
    
    
    /**
     * Draws the PAN line from TitCur column 11 and a three-line declaration. It also draws a
     * signature box from x 283 to 515 ending at rectBottom, with the company name from column 0 in
     * bold, and a centred note 15 points below the box. Positions derive from rectBottom, so
     * createPageHeaders must have run, and the text comes from TitCur's current row.
     */
    private void createpageFooter()
    {
    	 paint.setTextAlign(Paint.Align.LEFT);
    	
    	 leftMargin = 40;
         
    	titleBaseLine = rectBottom - 65;
    	
        canvas.drawText("Company's PAN : "+TitCur.getString(11), leftMargin+10, titleBaseLine, paint);
        
        titleBaseLine = titleBaseLine + 20;
        
        
        // setFlags replaces all flags, so underline is switched on here, and the later setFlags(0)
        // clears it along with any other flag.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        canvas.drawText("Declaration :", leftMargin+10, titleBaseLine, paint);
    
        titleBaseLine = titleBaseLine + 12;
        
        paint.setFlags(0);
        
        paint.setTextSize(8f);
        
        
        
        paint.setTextAlign(Paint.Align.LEFT);
        
        canvas.drawText("We declare that this invoice shows the actual Price of ", leftMargin+10, titleBaseLine, paint);
        
        canvas.drawText("the goods described and that all particulars are true ", leftMargin+10, (titleBaseLine+12)  , paint);
        
        canvas.drawText("and correct.", leftMargin+10, (titleBaseLine+24)  , paint);
        
        // Moves the pen back up 25 points so the signature box's top sits beside the declaration.
        // With rectBottom at 800 the pen goes 735, 755, 767, then 742, so the box spans 742 to
        // 800.
        titleBaseLine = titleBaseLine - 25 ;
        
        
        
          paint.setStyle(Paint.Style.STROKE);
          canvas.drawRect(283, titleBaseLine, 515, rectBottom, paint);
          
          
          paint.setStyle(Paint.Style.FILL);
          paint.setTextAlign(Paint.Align.LEFT);
          
          paint.setTextSize(8f);
          paint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
          canvas.drawText(" for "+TitCur.getString(0), 309,titleBaseLine + 10, paint);
          
          paint.setFlags(0);
          
          canvas.drawText("Authorised Signatory",  400, (rectBottom -8), paint);
    
          
          paint.setTextAlign(Paint.Align.CENTER);
          canvas.drawText("This is a Computer Generated Invoice", 257, (rectBottom+15), paint);
          
    }
    
    
    /**
     * Draws the title, the outer box, and a right-hand block with godown, date, period and totals.
     * It then draws the company block from TitCur on the left and the column headings. It moves
     * TitCur to its first row and leaves titleBaseLine at 177, which drawPage and drawDataColumn
     * depend on. Trace: box top 44, company name at 56, email at 105, heading rule at 151,
     * headings at 163, final rule at 177.
     */
    private void createPageHeaders()
    {

    	this.titleBaseLine = 32;
   	 
   	 
        leftMargin = 257;
        
        TitCur.moveToFirst();
        
        
        
        paint.setTextAlign(Paint.Align.CENTER);
       
        paint.setColor(Color.BLACK);
        
        paint.setTextSize(14f);
        
	    canvas.drawText("Receipt Reoprt", leftMargin, titleBaseLine, paint);	

        
        titleBaseLine = titleBaseLine+12;
        rectTop =  titleBaseLine;
        // The box is 756 points tall, from 44 to 800, which leaves room for the page number and
        // P.T.O. at 810 on an 842-point page.
        rectBottom = rectTop +756;
 
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(40, rectTop, 515, rectBottom, paint);
      
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
    
        // Date
        
        canvas.drawLine(418, (titleBaseLine+28)  ,  515,   (titleBaseLine+28)  , paint);   
        canvas.drawLine(418, (titleBaseLine),  418,   (titleBaseLine+28)  , paint);
        
        
        paint.setTextSize(8f);
        canvas.drawText("Date     :", 422, (titleBaseLine+12), paint);
     
        paint.setFakeBoldText(true);
        
        
        paint.setTextSize(8f);
        canvas.drawText("Godown ", 268, (titleBaseLine+12), paint);
			
		paint.setFakeBoldText(false);
		        
        paint.setTextSize(9f);
        
        
        
        
        // The godown name comes from the application object, not from TitCur.
        canvas.drawText(((Gloabal)context.getApplicationContext()).getGodown(), 268, (titleBaseLine+24), paint);
	        
        
        // The printed date is the device's current date at draw time, not the report period.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String strDate= sdf.format((cal.getTime()));
        
        
        paint.setTextSize(9f);
        canvas.drawText(strDate, 422, (titleBaseLine+24), paint);
        
        
	     paint.setFakeBoldText(false);
        
        
        canvas.drawText("Report Period ", 268, (titleBaseLine+42), paint);
        
        paint.setFakeBoldText(false);
        
        paint.setTextSize(9f);
        
        canvas.drawText(Fromd+" To "+Tod, 268, (titleBaseLine+54), paint);
        
         paint.setFakeBoldText(false);
        
        // totalSalesCount is a double, so it prints with a decimal part; 12 shows as 12.0.
        canvas.drawText("Total No Of Receipt  :"+totalSalesCount, 268, (titleBaseLine+74), paint);
        
        paint.setFakeBoldText(false);
        
        canvas.drawText("Total Receipt Amount :"+ String.format("%.2f",totalSalesAmount),268, (titleBaseLine+84), paint);
        
      
      
      titleBaseLine = titleBaseLine + 12 ;
      
      paint.setTextAlign(Paint.Align.LEFT);
      
     
      
      leftMargin = 44;
      
      paint.setTextSize(10f);
      
      paint.setFakeBoldText(true);
      
      
      canvas.drawText(TitCur.getString(0), leftMargin, titleBaseLine, paint);	    
      
      
      paint.setFakeBoldText(false);
      paint.setTextSize(8f);
       
      titleBaseLine = titleBaseLine + 9;
      
      //Address Line
 
        canvas.drawText(TitCur.getString(1), leftMargin, titleBaseLine , paint);
        
        titleBaseLine = titleBaseLine + 8;
        
        
        canvas.drawText(TitCur.getString(2), leftMargin, titleBaseLine, paint);
        
        titleBaseLine = titleBaseLine + 8;
        
        canvas.drawText("Phone : "+TitCur.getString(3), leftMargin, titleBaseLine, paint);
        
        titleBaseLine = titleBaseLine + 8;
        
        canvas.drawText("Mob : "+TitCur.getString(4), leftMargin, titleBaseLine, paint);
        
        
        titleBaseLine = titleBaseLine + 8;
        
        // GSTIN is left out when the tax setting is 1000. Its 8-point line advance still happens
        // below, so the lines after it do not shift.
        if(g.getApplicationFeatures().gstTax != 1000 )  {       
        
        	canvas.drawText("GSTIN : "+TitCur.getString(5), leftMargin, titleBaseLine, paint);
        
        }
        
        titleBaseLine = titleBaseLine + 8;
        
        
        canvas.drawText("Email : "+TitCur.getString(6), leftMargin, titleBaseLine, paint);
        
       
      
        // These blank advances (8 * 4 + 10 + 4 = 46 points) take the pen from 105 to 151, where
        // the left-block divider ends and the heading rule is drawn.
        titleBaseLine = titleBaseLine+8;
       
        
      titleBaseLine = titleBaseLine+8;
      
      titleBaseLine = titleBaseLine+8;
      
      titleBaseLine = titleBaseLine+8;
      
      titleBaseLine = titleBaseLine+10;
      
      
      paint.setTextSize(8f);
      
      titleBaseLine = titleBaseLine+4;
      
      // Vertical divider from the box top at 44 down to the rule, separating the company block
      // from the right-hand details.
      canvas.drawLine(264, 44, 264,   titleBaseLine  , paint);
     
      canvas.drawLine(40, titleBaseLine ,  515,  titleBaseLine  , paint);  
 
      leftMargin = 40;
      
     /////////// Item Header
      
      paint.setTextAlign(Paint.Align.CENTER);
      
      paint.setFakeBoldText(true);
      
      
      canvas.drawText("Sl no ", (MARGIN_ITEM_SLN + 20), titleBaseLine+12, paint);
      
     paint.setTextAlign(Paint.Align.LEFT);
      
    canvas.drawText("Bill No", MARGIN_ITEM_CODE+10, titleBaseLine+12, paint);
    
    
    paint.setTextAlign(Paint.Align.LEFT);
    
   
	
    canvas.drawText("Bill Date", MARGIN_ITEM_DATE+10, titleBaseLine+12, paint);
	
	
	  paint.setTextAlign(Paint.Align.LEFT);
	  
    canvas.drawText("Party Name", MARGIN_ITEM_NAME+10, titleBaseLine+12, paint);
    
    
    paint.setTextAlign(Paint.Align.CENTER);
    
	
    // Amount heading centred at 485, between the amount rule at 435 and the box edge at 515.
    canvas.drawText("Amount ", (MARGIN_ITEMQTY + 50), titleBaseLine+12, paint);
	

	
      
     
	  paint.setTextAlign(Paint.Align.LEFT);
	  
	  paint.setFakeBoldText(false);
	  
	  		titleBaseLine = titleBaseLine+26;
	  
	      canvas.drawLine(40, (titleBaseLine)  ,  515,   (titleBaseLine)  , paint);
	      
	      System.out.println("### : "+titleBaseLine);
	     
    }
    
    /**
     * Returns true if the zero-based page index lies within any range, with both ends inclusive; a
     * range 1 to 2 matches indices 1 and 2. An empty array matches no page.
     */
    private boolean pageInRange(PageRange[] pageRanges, int page)
    {
        for (int i = 0; i<pageRanges.length; i++)
        {
            if ((page >= pageRanges[i].getStart()) &&
                    (page <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }
    
    
    private void setStateCode()
    {
    	// Each name maps to its 1-based position as a string, so the first entry maps to "1"; a
    	// repeated name would keep the later position.
    	String[] stNm ={"Jammu & Kashmir","Himachal Pradesh","Punjab","Chandigarh","Uttarakhand","Haryana","Delhi",
    			"Rajasthan","Uttar Pradesh","Bihar","Sikkim","Arunachal Pradesh","Nagaland","Manipur","Mizoram","Tripura","Meghalaya","Assam","West Bengal",
    			"Jharkhand","Orissa","Chhattisgarh","Madhya Pradesh","Gujarat","Daman & Diu","Dadra & Nagar Haveli",
    			"Maharashtra","Andhra Pradesh","Karnataka","Goa","Lakshadweep","Kerala","Tamil Nadu","Puducherry","Andaman & Nicobar Islands","Telengana","Andrapradesh"}; 
    	
    	this.stateCode = new HashMap<String, String >();
    	
    	for (int i = 0; i < stNm.length; i++) {
    		stateCode.put(stNm[i], String.valueOf(i+1));
		}    	  
    	
    }
    
    /**
     * Draws "Page N" at x 42, y 810, below the box, using whatever size and alignment the paint
     * currently has; drawPage passes the 1-based number.
     */
    public void setPageNumber(int PgNo)
    {
    	
    	
    	 canvas.drawText("Page " +PgNo, MARGIN_ITEM_SLN + 2, 810, paint);

    	 
    }


}
