package com.fenbetec.throughtrain.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galredor.lib.utils.BitmapUtil;
import com.galredor.lib.utils.DimenUtil;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.db.dao.MonthScheduleDAO;
import com.fenbetec.throughtrain.db.dao.TrainNoDAO;
import com.fenbetec.throughtrain.db.model.MonthSchedule;
import com.fenbetec.throughtrain.language.Language;

import java.util.Calendar;

/**
 * Rows are added to the table itself, and every content row uses the column weights 2:5:5, so the
 * date column and the two direction columns line up from header to last row.
 */
public class OperationDateTable extends TableLayout
{
	/**
	 * Stays null in the no-argument constructor, and that null is what keeps drawScheduleTable
	 * from adding any rows.
	 */
	private MonthScheduleDAO monthScheduleDAO;
	private TrainNoDAO trainNoDAO;
	private String label_from_location_str;
	private String label_to_location_str;
	private String label_date_str;
	private String label_train_no_str;
	private String label_loc_00_str;
	private String label_loc_01_str;
	/**
	 * Column names for the DAO query; index i matches columnValues[i].
	 */
	private static final String[] columnNames = new String[] {"Line", "ReverseTrip"};
	/**
	 * Values for the forward query, [line as text, "0"]; addScheduleContent and addScheduleItem
	 * reuse index 0 with "1" to query the reverse direction.
	 */
	private String[] columnValues;
	/**
	 * Index 0 holds the odd-dates label and index 1 the even-dates label in the current language;
	 * only the line-taking constructor fills it.
	 */
	private String[] odd_even_type_arr;
	/**
	 * Resource ids chosen by setHeaderString and then resolved to the two location strings.
	 */
	private int label_fr_id;
	private int label_to_id;	
	/**
	 * current_line selects the header location labels in setHeaderString, while currentLine
	 * selects the title and decides whether the remark is added; the line-taking constructor sets
	 * both to the same line.
	 */
	private int current_line;
	private int currentLine;
	
	/**
	 * Decoded in initBitmap and released by recycleBitmaps.
	 */
	private Bitmap convert_bmp_00;
	private Bitmap convert_bmp_01;
	/**
	 * Set on line_view in addScheduleHeader.
	 */
	private Bitmap line_bmp;

	private static final int ODD_EVEN_SIZE = 2;
	private static final int COLUMN_VALUES_SIZE = 2;
	private static final int ROW_MAJOR_WEIGHT = 4;
	private static final int ROW_MINOR_WEIGHT = 1;
	/**
	 * The " > " separator is later found with indexOf(">") in the header and replaced there by an
	 * arrow image.
	 */
	private static final String LOCATION_FORMAT = "%s > %s";
	/**
	 * Non-English date cell, month then year, e.g. "05/24".
	 */
	private static final String DATE_FORMAT = "%s/%s";
	/**
	 * English date cell, a MONTH_ARR abbreviation then the year, e.g. "May-24".
	 */
	private static final String DATE_FORMAT_EN = "%s-%s";
	/**
	 * Indexed by month - 1, so the month parsed from a schedule date must be 1 to 12.
	 */
	private static final String[] MONTH_ARR = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Only index 3 (header and train-number text) and index 6 (train-number cell background) are
	 * read below.
	 */
	private static final int[] schedule_colors = new int[] {
		//title bg color
		R.color.schedule_title_bg_color,
		//inner bg color
		R.color.schedule_inner_bg_color,
		//inner content color
		R.color.schedule_inner_content_color,
		//head text color
		R.color.schedule_text_color,
		//inner table title color
		R.color.schedule_inner_table_title_color,
		//inner table content color
		R.color.schedule_inner_table_content_color,
		//inner bg title color
		R.color.schedule_inner_title_bg_color,};
	/**
	 * Each of these resource arrays has three entries in en, sc, tc order and is indexed by
	 * Language.current_lang.
	 */
	private static final int label_date_id[] = new int[]{
		R.string.Label_Cell_Date_en,
		R.string.Label_Cell_Date_sc,
		R.string.Label_Cell_Date_tc
	};
	private static final int label_train_no_id[] = new int[]{
		R.string.Label_Cell_Train_No_en,
		R.string.Label_Cell_Train_No_sc,
		R.string.Label_Cell_Train_No_tc
	};
	private static final int label_odd_date_id[] = new int[]{
		R.string.Label_Cell_Odd_Dates_en,
		R.string.Label_Cell_Odd_Dates_sc,
		R.string.Label_Cell_Odd_Dates_tc
	};
	private static final int label_even_date_id[] = new int[]{
		R.string.Label_Cell_Even_Dates_en,
		R.string.Label_Cell_Even_Dates_sc,
		R.string.Label_Cell_Even_Dates_tc
	};
	/**
	 * Destination label that setHeaderString uses for every line from 1 to 4; the per-line
	 * label_line arrays below supply the other end.
	 */
	private static final int label_location_str_id[] = new int[]{
		R.string.Label_Hung_Hom_en,
		R.string.Label_Hung_Hom_sc,
		R.string.Label_Hung_Hom_tc
	};
	private static final int label_line_01_en[] = new int[]{
		R.string.label_line_01_en,
		R.string.label_line_01_sc,
		R.string.label_line_01_tc
	};
	private static final int label_line_02_en[] = new int[]{
		R.string.label_line_02_en,
		R.string.label_line_02_sc,
		R.string.label_line_02_tc
	};
	private static final int label_line_03_en[] = new int[]{
		R.string.label_line_03_en,
		R.string.label_line_03_sc,
		R.string.label_line_03_tc
	};
	private static final int label_line_04_en[] = new int[]{
		R.string.label_line_04_en,
		R.string.label_line_04_sc,
		R.string.label_line_04_tc
	};
	
	/**
	 * Title used only when currentLine is 3.
	 */
	private static final int operation_dates_bei_title[] = new int[]{
		R.string.Label_Beijing_Through_Train_Operation_Dates_en,
		R.string.Label_Beijing_Through_Train_Operation_Dates_sc,
		R.string.Label_Beijing_Through_Train_Operation_Dates_tc
	};
	
	/**
	 * Title used for every other value of currentLine, including 4.
	 */
	private static final int operation_dates_sha_title[] = new int[]{
		R.string.Label_Shanghai_Through_Train_Operation_Dates_en,
		R.string.Label_Shanghai_Through_Train_Operation_Dates_sc,
		R.string.Label_Shanghai_Through_Train_Operation_Dates_tc
	};

	/**
	 * Leaves monthScheduleDAO null, so drawScheduleTable clears the view and adds nothing;
	 * odd_even_type_arr stays unset, which is fine because it is only read while adding date rows.
	 */
	public OperationDateTable(Context context)
	{
		super(context);
		initBitmap();
		monthScheduleDAO = null;
		trainNoDAO = null;
		label_from_location_str = "";
		label_to_location_str = "";
		label_date_str = "";
		label_train_no_str = "";
		columnValues = new String[COLUMN_VALUES_SIZE];
		columnValues[0] = "1";
		columnValues[1] = "0";
		current_line = 0;
		drawScheduleTable();
	}	
	
	/**
	 * Bitmaps, DAOs and labels must all be set before drawScheduleTable runs, because the whole
	 * table is built inside this constructor.
	 */
	public OperationDateTable(Context context,int line, MonthScheduleDAO monthScheduleDAO, TrainNoDAO trainNoDAO)
	{
		super(context);
		currentLine = line;
		initBitmap();
		this.monthScheduleDAO = monthScheduleDAO;
		this.trainNoDAO = trainNoDAO;
		columnValues = new String[COLUMN_VALUES_SIZE];
		// columnValues pairs by position with columnNames: Line = the given line and ReverseTrip =
		// "0", the outbound direction.
		columnValues[0] = ""+line;
		columnValues[1] = "0";
		current_line = line;
		odd_even_type_arr = new String[ODD_EVEN_SIZE];
		// The labels are read once here, so the odd/even cells keep the language that was current
		// at construction.
		odd_even_type_arr[0] = this.getResources().getString(label_odd_date_id[Language.current_lang]);
		odd_even_type_arr[1] = this.getResources().getString(label_even_date_id[Language.current_lang]);
		drawScheduleTable();
	}		
	
	/**
	 * Removes any existing rows first so the table is built from scratch. The same query runs
	 * twice in the condition and again in addScheduleContent, each time with columnNames and
	 * columnValues.
	 */
	private void drawScheduleTable()
	{
	    this.removeAllViews();   	
		// without a DAO (default constructor) the table stays empty
		if (monthScheduleDAO != null
				&& monthScheduleDAO.readAllWhereWithAnd(columnNames, columnValues).size() != 0
				&& monthScheduleDAO.readAllWhereWithAnd(columnNames, columnValues) != null)
		{  
			// The call order is the on-screen row order: title, the two header rows, train numbers
			// and dates, then the remark.
			addTitle(this);
			addScheduleHeader(this);	             		
			addScheduleContent(this);	
			if(currentLine == 3 || currentLine == 4)
				addScheduleRemark(this);
		}
		
	}	
	
	private void initBitmap()
	{
    	convert_bmp_00 = BitmapUtil.decodeSampledBitmapFromResource(this.getResources(), R.drawable.reverse_btn01, 71, 71);
    	convert_bmp_01 = BitmapUtil.decodeSampledBitmapFromResource(this.getResources(), R.drawable.reverse_btn02, 71, 71);
    	line_bmp = BitmapUtil.decodeSampledBitmapFromResource(this.getResources(), R.drawable.line, 720,10);
	}
	
	private void setHeaderString()
	{
		label_train_no_str = this.getResources().getString(label_train_no_id[Language.current_lang]);

		label_date_str = this.getResources().getString(label_date_id[Language.current_lang]);

		
		switch(current_line)
		{
		case 1:
			label_to_id = label_location_str_id[Language.current_lang];
			label_fr_id = label_line_01_en[Language.current_lang];
			break;
		case 2:
			label_to_id = label_location_str_id[Language.current_lang];
			label_fr_id = label_line_02_en[Language.current_lang];
			break;
		case 3:
			label_to_id = label_location_str_id[Language.current_lang];
			label_fr_id = label_line_03_en[Language.current_lang];
			break;
		case 4:
			label_to_id = label_location_str_id[Language.current_lang];
			label_fr_id = label_line_04_en[Language.current_lang];
			break;
		// Any other line leaves label_fr_id and label_to_id as they were.
		default:
			break;
		}
		
		label_from_location_str = this.getResources().getString(label_fr_id);
        label_to_location_str = this.getResources().getString(label_to_id);
		
		label_loc_00_str = String.format(LOCATION_FORMAT, label_to_location_str, label_from_location_str);
		label_loc_01_str = String.format(LOCATION_FORMAT, label_from_location_str, label_to_location_str);					
	}	
	
	private void addScheduleHeader(TableLayout table)
	{
		 // Must run first, because the header text below is read from the fields it sets.
		 setHeaderString();
		 int padding_dp = (int)DimenUtil.convertPixelsToDp(24f, this.getContext());		 
		 TableRow row_00 = new TableRow(this.getContext());
		 TableRow row_01 = new TableRow(this.getContext());		 
		 TextView inner_txt_00 = new TextView(this.getContext());
		 TextView inner_txt_01 = new TextView(this.getContext());
		 TextView inner_txt_02 = new TextView(this.getContext());
		 TextView inner_txt_03 = new TextView(this.getContext());
		 TextView inner_txt_04 = new TextView(this.getContext());
		 TextView inner_txt_blank  = new TextView(this.getContext());
		 ImageView line_view = new ImageView(this.getContext());
		 TableLayout.LayoutParams  table_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);		 
		 		 
		 //draw label_loc_00_str
		 int indexOf = label_loc_00_str.indexOf(">");		 
		 // indexOf finds the separator inserted by LOCATION_FORMAT, and the ImageSpan covers
		 // exactly that one character so the arrow drawable is drawn in its place; the second
		 // heading below gets its own ImageSpan the same way.
		 ImageSpan imgSpan = new ImageSpan(this.getContext(), R.drawable.text_arrow_26);
         SpannableString label_loc_00_str_edit = new SpannableString(label_loc_00_str);		  
         label_loc_00_str_edit.setSpan(imgSpan, indexOf, indexOf+1, 0);		 
         inner_txt_00.setText(label_loc_00_str_edit);		 
		          
		 //draw label_loc_01_str
		 int indexOfLoc2 = label_loc_01_str.indexOf(">");		 
		 ImageSpan imgSpan2 = new ImageSpan(this.getContext(), R.drawable.text_arrow_26);
         SpannableString label_loc_01_str_edit = new SpannableString(label_loc_01_str);
         label_loc_01_str_edit.setSpan(imgSpan2, indexOfLoc2, indexOfLoc2+1, 0);		 
         inner_txt_01.setText(label_loc_01_str_edit);
		 
		 //draw date
		 inner_txt_02.setText(label_date_str);
		 
		 //draw label_train_no
		 inner_txt_03.setText(label_train_no_str);
		 inner_txt_04.setText(label_train_no_str);		
		 
		 //blank
		 inner_txt_blank.setText("");
		 
		 
		 //for font size
		inner_txt_00.setTextSize(10);
		inner_txt_01.setTextSize(10);
		inner_txt_02.setTextSize(10);
		inner_txt_03.setTextSize(10);
		inner_txt_04.setTextSize(10);
		inner_txt_blank.setTextSize(8);
		
		//for gravity
		inner_txt_00.setGravity(Gravity.CENTER);
		inner_txt_01.setGravity(Gravity.CENTER);
		inner_txt_02.setGravity(Gravity.CENTER);
		inner_txt_03.setGravity(Gravity.CENTER);
		inner_txt_04.setGravity(Gravity.CENTER);
		inner_txt_blank.setGravity(Gravity.CENTER);
		
		// for blank disappear
		inner_txt_blank.setVisibility(View.INVISIBLE);
		
		inner_txt_00.setTextColor(this.getResources().getColor(schedule_colors[3]));
		inner_txt_01.setTextColor(this.getResources().getColor(schedule_colors[3]));		
		inner_txt_02.setTextColor(this.getResources().getColor(schedule_colors[3]));
		inner_txt_03.setTextColor(this.getResources().getColor(schedule_colors[3]));
		inner_txt_04.setTextColor(this.getResources().getColor(schedule_colors[3]));
		
		inner_txt_00.setTypeface(inner_txt_00.getTypeface(), Typeface.BOLD);
		inner_txt_01.setTypeface(inner_txt_01.getTypeface(), Typeface.BOLD);
		inner_txt_02.setTypeface(inner_txt_02.getTypeface(), Typeface.BOLD);
		inner_txt_03.setTypeface(inner_txt_03.getTypeface(), Typeface.BOLD);
		inner_txt_04.setTypeface(inner_txt_04.getTypeface(), Typeface.BOLD);
				
		 line_view.setImageBitmap(line_bmp);		 
		 
		 // The blank cell is INVISIBLE rather than GONE, so it still takes its weight-2 share of
		 // the row and pushes the two location headings over the train-number columns.
		 row_00.addView(inner_txt_blank, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,2f));
		 row_00.addView(inner_txt_00, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));
		 row_00.addView(inner_txt_01, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f)); 
		 row_01.addView(inner_txt_02, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,2f));
		 row_01.addView(inner_txt_03, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));
		 row_01.addView(inner_txt_04, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));		 
		 
		 row_00.setPadding(0, 2, 0, 0);
		 // Only the date and train-number label row gets the side padding; the location row gets
		 // just 2 pixels at the top.
		 row_01.setPadding(padding_dp, 0, padding_dp, 0);
		 row_00.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		 row_01.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		 table.addView(row_00, table_lp);
		 table.addView(row_01, table_lp);		 		
	}
	
    private void addTitle(TableLayout table) {  	
  		String title;	
  		Log.v("ScheduleLog", "currentLine:" + currentLine);
  		if (currentLine == 3) {
  			title = this.getResources().getString(operation_dates_bei_title[Language.current_lang]);
  		} else  {
  			title = this.getResources().getString(operation_dates_sha_title[Language.current_lang]);
  		}

		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		TableRow row_title = new TableRow(this.getContext());
		TextView text_00 = new TextView(this.getContext());   			
		text_00.setText(title);
		text_00.setGravity(Gravity.CENTER);		  

		text_00.setTextColor(this.getResources().getColor(R.color.schedule_contetnt_text_color));
		text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
		// It is the only cell in its row, so its weight spreads over the full width.
		row_title.addView(text_00, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,2f));
		table.addView(row_title, table_lp);
	} 

	
	/**
	 * Reads the first forward record and the first reverse record (ReverseTrip = "1") for the same
	 * line. Their train-number fields are IDs, and trainNoDAO resolves each ID to the text shown.
	 * An empty reverse result makes get(0) throw IndexOutOfBoundsException.
	 */
	private void addScheduleContent(TableLayout table)
	{
		String train_no_from = monthScheduleDAO.readAllWhereWithAnd(columnNames, columnValues).get(0).getTrainNo();
		String train_no_to = monthScheduleDAO.readAllWhereWithAnd(columnNames, new String[]{String.valueOf(columnValues[0]), "1"}).get(0).getTrainNo(); 
		String train_no_from_str = trainNoDAO.readWhere("ID", train_no_from).getTrainNo();
		String train_no_to_str = trainNoDAO.readWhere("ID", train_no_to).getTrainNo();
		int padding_dp = (int)DimenUtil.convertPixelsToDp(20f, this.getContext());
		int box_padding_dp = (int)DimenUtil.convertPixelsToDp(2f, this.getContext());
		
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		TableRow.LayoutParams row_lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, ROW_MAJOR_WEIGHT);
		TableRow.LayoutParams row_lp_minor = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, ROW_MINOR_WEIGHT);
		row_lp.setMargins(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
		row_lp_minor.setMargins(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);		
		
		TableRow row_title = new TableRow(this.getContext());
		TextView text_00 = new TextView(this.getContext());
		TextView text_01 = new TextView(this.getContext());
		TextView text_02 = new TextView(this.getContext());
		text_00.setText("");
		text_01.setText(train_no_from_str);
		text_02.setText(train_no_to_str);
		
		text_01.setTextSize(11);
		text_02.setTextSize(11);
		
		text_00.setGravity(Gravity.CENTER);
		text_01.setGravity(Gravity.CENTER);
		text_02.setGravity(Gravity.CENTER);
		
		// setPadding replaces all four sides, so these cells end up with the box padding applied
		// further down.
		text_00.setPadding(padding_dp, 0, padding_dp, 0);
		text_01.setPadding(padding_dp, 0, padding_dp, 0);
		text_02.setPadding(padding_dp, 0, padding_dp, 0);
		
		text_00.setTextColor(this.getResources().getColor(schedule_colors[3]));
		text_01.setTextColor(this.getResources().getColor(schedule_colors[3]));
		text_02.setTextColor(this.getResources().getColor(schedule_colors[3]));
		
		text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
		text_01.setTypeface(text_01.getTypeface(), Typeface.BOLD);
		text_02.setTypeface(text_02.getTypeface(), Typeface.BOLD);
			
		text_00.setBackgroundColor(this.getResources().getColor(schedule_colors[6]));
		text_01.setBackgroundColor(this.getResources().getColor(schedule_colors[6]));
		text_02.setBackgroundColor(this.getResources().getColor(schedule_colors[6]));	
		
		text_00.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
		text_01.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
		text_02.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
		
		// The empty first cell keeps the weight-2 date column, so the two train numbers sit under
		// their header columns.
		row_title.addView(text_00, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,2f));
		row_title.addView(text_01, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));
		row_title.addView(text_02, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));
		table.addView(row_title, table_lp);
		
		//Loading Body		
		for(MonthSchedule schedule:monthScheduleDAO.readAllWhereWithAnd(columnNames, columnValues))
		{
			addScheduleItem(table, schedule);			
		}			
		
	}	
	
	/**
	 * Adds one date row: the left cell shows this forward record's odd/even type, and the right
	 * cell shows the type of the reverse record for the same line and date. The date must start
	 * with yyMM, e.g. "2405" gives year 24 and month 5. Both type fields must parse as integers,
	 * or Integer.valueOf throws NumberFormatException.
	 */
	private void addScheduleItem(TableLayout table, MonthSchedule schedule)
	{
		String[] reverseColumnNames = new String[]{"Line", "ReverseTrip", "Date"};
		String[] reverseColumnValues = new String[]{columnValues[0], "1", schedule.getDate()};
		String reverse_key = monthScheduleDAO.readWhere(reverseColumnNames, reverseColumnValues).getOddEvenType();
		int type = Integer.valueOf(schedule.getOddEvenType());
		int reverse_type = Integer.valueOf(reverse_key);
		int month = Integer.valueOf(schedule.getDate().substring(2, 4));
		int year = Integer.valueOf(schedule.getDate().substring(0, 2));
	    String strCurrentYear =  "currentyear" + Calendar.getInstance().get(Calendar.YEAR);
	    Log.v("ScheduleTesting",strCurrentYear );
	    // two-digit year, compared with the yy prefix of the schedule date
	    int intCurrentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
		
		// Only the year is compared, so past months of the current year still appear; with the
		// clock in 2024, a date starting "23" is skipped and one starting "24" is kept.
		if( year >= intCurrentYear )
		{
			String date_str;
			if( Language.current_lang == Language.LANG_EN)
			{
				date_str = String.format(DATE_FORMAT_EN, MONTH_ARR[month - 1], year +"");
			}
			else
			{
				 // The month is the raw substring, so its leading zero stays ("05/24"), while the
				 // year comes from the parsed int and drops any leading zero.
				 date_str = String.format(DATE_FORMAT, schedule.getDate().substring(2, 4), year +"");
			}
			
			// (type + 1) % 2 sends odd types to index 0, the odd-dates label, and even types to
			// index 1, the even-dates label. Type 1 gives the odd label and type 0 the even label.
			// Types below -1 would give a negative index.
			String type_str = odd_even_type_arr[(type+1)%ODD_EVEN_SIZE];
			String reverse_type_str = odd_even_type_arr[(reverse_type+1)%ODD_EVEN_SIZE];
			
			int padding_dp = (int)DimenUtil.convertPixelsToDp(2f, this.getContext());
			TableRow row = new TableRow(this.getContext());		
			TableRow.LayoutParams  row_lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, ROW_MAJOR_WEIGHT);
			TableRow.LayoutParams  row_lp_minor = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, ROW_MINOR_WEIGHT);
			TableLayout.LayoutParams  table_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);		
			row_lp.setMargins(padding_dp, padding_dp, padding_dp, padding_dp);
			row_lp_minor.setMargins(padding_dp, padding_dp, padding_dp, padding_dp);
			
			TextView title = new TextView(this.getContext());	
			title.setGravity(Gravity.CENTER);
			title.setText(date_str);
			title.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
			title.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			title.setTextColor(this.getResources().getColor(R.color.schedule_contetnt_text_color));
			title.setTypeface(title.getTypeface(), Typeface.BOLD);
			title.setTextSize(11);
			
			TextView content_00 = new TextView(this.getContext());
			TextView content_01 = new TextView(this.getContext());
			
			content_00.setGravity(Gravity.CENTER);
			content_00.setText(type_str);
			content_00.setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
			content_00.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			
			content_01.setGravity(Gravity.CENTER);
			content_01.setText(reverse_type_str);
			content_01.setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
			content_01.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			
			content_00.setTextColor(this.getResources().getColor(R.color.schedule_contetnt_text_color));
			content_01.setTextColor(this.getResources().getColor(R.color.schedule_contetnt_text_color));
			
			content_00.setTypeface(content_00.getTypeface(), Typeface.BOLD);
			content_01.setTypeface(content_01.getTypeface(), Typeface.BOLD);
						
			content_00.setTextSize(11);
			content_01.setTextSize(11);		
	
			// The 2:5:5 weights match the header and train-number rows so each cell stays under
			// its heading.
			row.addView(title, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,2f));
			row.addView(content_00, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));
			row.addView(content_01, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,5f));
			
			table.addView(row, table_lp);
		}

	}

	/**
	 * Adds a spacer row with the header background and then the localized note. If the bold phrase
	 * for the current language occurs in the note, its first occurrence is styled bold italic.
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span unstyled.
	 */
	private void addScheduleRemark(TableLayout table)
	{
		int box_padding_dp = (int)DimenUtil.convertPixelsToDp(2f, this.getContext());		
		TableLayout.LayoutParams  table_lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
		
		TableRow row_space = new TableRow(this.getContext());
		row_space.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		TextView text_sp = new TextView(this.getContext());
		text_sp.setText("   ");
		text_sp.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_space.addView(text_sp, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,1f));	
		
		TableRow row_title = new TableRow(this.getContext());
		TextView text_00 = new TextView(this.getContext());	

		// for bold italic font
		String RemarkText = "";
		// The note comes from a switch on the language constants, while the bold phrase comes from
		// an array indexed by current_lang, so both must resolve to the same language for indexOf
		// to find a match.
		switch(Language.current_lang)
		{
		case Language.LANG_EN:
			RemarkText = this.getResources().getString(R.string.Table_Common_Note_en);
			break;
		case Language.LANG_SC:
			RemarkText = this.getResources().getString(R.string.Table_Common_Note_sc);
			break;
		case Language.LANG_TC:
			RemarkText = this.getResources().getString(R.string.Table_Common_Note_tc);
			break;
		}
		
		SpannableString spanString = new SpannableString(RemarkText);
		StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
		
		int[] BoldStringIdArr = new int[]
		{
			R.string.Table_Common_Bold_Note_en,
			R.string.Table_Common_Bold_Note_sc,
			R.string.Table_Common_Bold_Note_tc
		};
		String BoldString = this.getResources().getString(BoldStringIdArr[Language.current_lang]);
		int indexOf = RemarkText.indexOf(BoldString);
		if(indexOf >= 0)
		{
			spanString.setSpan(span,indexOf,indexOf+BoldString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}		
		text_00.setText(spanString);		
		
		text_00.setGravity(Gravity.LEFT);
		text_00.setTextColor(this.getResources().getColor(R.color.schedule_remark_text_color));		
		text_00.setTextSize(12);
		text_00.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
		row_title.addView(text_00, new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,1f));
		
		
		// The spacer row goes first so that a gap separates the last date row from the note.
		table.addView(row_space, table_lp);
		table.addView(row_title, table_lp);
	}


	    /**
	     * Recycles convert_bmp_00 and convert_bmp_01 and nulls both fields, so a repeated call
	     * skips them.
	     */
	    public void recycleBitmaps(){
    	if(convert_bmp_00!=null)
           convert_bmp_00.recycle();
        convert_bmp_00 = null;

    
    	if(convert_bmp_01!=null)
             convert_bmp_01.recycle();
         convert_bmp_01 = null;
    }
}
