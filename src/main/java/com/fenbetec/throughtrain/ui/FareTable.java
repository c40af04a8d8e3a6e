/*
 * Builds a fare panel for one line out of nested TableLayouts. The panel has a two-row header with
 * the from and to stations, a fare caption, a direction label and a button that flips direction;
 * lines above 2 also get a grid of adult and child prices read by a SQL query. The constructors
 * resolve the caption labels for the current language and draw once. Each click on the direction
 * button toggles the direction, rebuilds every row and passes the new direction to each registered
 * DiscountFareTable. The cursor field is shared: loadDatabase fills it before the title column and
 * the price grid read from it.
 */
package com.fenbetec.throughtrain.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galredor.lib.utils.BitmapUtil;
import com.galredor.lib.utils.DimenUtil;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.db.dao.testingDAO;
import com.fenbetec.throughtrain.language.Language;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The view both holds the table and listens for clicks on the direction button it creates in its
 * own header.
 */
public class FareTable extends TableLayout implements View.OnClickListener{
	
	//SCHEDULE TABLE COLORS
	private static final int[] schedule_colors = {R.color.schedule_title_bg_color, R.color.schedule_inner_bg_color, R.color.schedule_inner_content_color, R.color.schedule_text_color, R.color.schedule_inner_table_title_color, R.color.schedule_inner_table_content_color, R.color.schedule_inner_title_bg_color};
	
	//Labels-Fare
	private static final int[] label_fare_str_id =
	    { R.string.Label_Original_Fare_en, R.string.Label_Original_Fare_sc, R.string.Label_Original_Fare_tc };
	
	//Labels-Header
	private static final int[] label_header_north_str_id =
	    {R.string.Label_Header_Northbound_en, R.string.Label_Header_Northbound_sc, R.string.Label_Header_Northbound_tc};
	/**
	 * Every label array holds three string ids in en, sc, tc order and is indexed by
	 * Language.current_lang, so that value must be 0 to 2 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] label_header_south_str_id =
	    {R.string.Label_Header_Southbound_en, R.string.Label_Header_Southbound_sc, R.string.Label_Header_Southbound_tc};
	
	//Labels-FareTable
	private static final int[] label_Cell_Ticket_Type = {R.string.Label_Cell_Ticket_Type_en, R.string.Label_Cell_Ticket_Type_sc, R.string.Label_Cell_Ticket_Type_tc};
	private static final int[] label_Original_Fare = {R.string.Label_Original_Fare_en, R.string.Label_Original_Fare_sc, R.string.Label_Original_Fare_tc};
	private static final int[] label_Cell_One_Way = {R.string.Label_Cell_One_Way_en,R.string.Label_Cell_One_Way_sc, R.string.Label_Cell_One_Way_tc};
	private static final int[] label_Cell_Adult = {R.string.Label_Cell_Adult_en, R.string.Label_Cell_Adult_sc, R.string.Label_Cell_Adult_tc};
	private static final int[] label_Cell_Child = {R.string.Label_Cell_Child_en, R.string.Label_Cell_Child_sc, R.string.Label_Cell_Child_tc};
	
	//Labels-Location
	private static final int[] label_location_str_id={R.string.Label_Hung_Hom_en, R.string.Label_Hung_Hom_sc, R.string.Label_Hung_Hom_tc};	
	
	//Labels
	private static final int[] label_line_01_en = {R.string.label_line_01_en, R.string.label_line_01_sc, R.string.label_line_01_tc};
	private static final int[] label_line_01_1_en = {R.string.label_line_01_1_en, R.string.label_line_01_1_sc, R.string.label_line_01_1_tc};
	private static final int[] label_line_02_en = {R.string.label_line_02_en, R.string.label_line_02_sc, R.string.label_line_02_tc};
	private static final int[] label_line_02_1_en = {R.string.label_line_02_1_en, R.string.label_line_02_1_sc, R.string.label_line_02_1_tc};
	private static final int[] label_line_03_en = {R.string.label_line_03_en, R.string.label_line_03_sc, R.string.label_line_03_tc};
	private static final int[] label_line_04_en = {R.string.label_line_04_en, R.string.label_line_04_sc, R.string.label_line_04_tc};
	
	
	//BACKGROUND
	private Bitmap convert_bmp_00,
					convert_bmp_01,
					line_bmp;
	
	//CURRENT_LINE
	private int current_line; 
	
	//CURRENT_DIRECTION: 0: Northbound, 1: Southbound
	private int isCurrentReverse; 
	
	//HEADER STRING
	private String label_from_location_str, 
				   label_to_location_str,
				   label_fare_str, 
				   label_header_dir_str;
	
	//LOCATION STRING RESOURCE_ID;
	private int label_fr_id,
				label_to_id;
	
	//Cell-Ticket-Type
	private String label_ticket_type, 
				   label_one_way, 
				   label_adult, 
				   label_child,
				   label_original_fare;

	//DISCOUNT FARE TABLE
	public List<DiscountFareTable> discountFareArray = new ArrayList<DiscountFareTable>();
	
	//CURSOR
	private Cursor cursor;
	
	//CONSTRUCTOR
	public FareTable(Context context, int line) {
		// The fare-grid captions are resolved only here, so a later change of
		// Language.current_lang reaches only the header strings, which setHeaderString reads again
		// on every redraw.
		super(context);
		initBitmap(); //INITIALIZE BITMAP
		
		//INITIALIZE STRING RESOURCE
		this.label_ticket_type = getResources().getString(label_Cell_Ticket_Type[Language.current_lang]);
		this.label_one_way = getResources().getString(label_Cell_One_Way[Language.current_lang]);
		this.label_adult = getResources().getString(label_Cell_Adult[Language.current_lang]);
		this.label_child = getResources().getString(label_Cell_Child[Language.current_lang]);
		this.label_original_fare = getResources().getString(label_Original_Fare[Language.current_lang]);
		
		//INITIALIZE "CURRENT_REVERSE"
		this.isCurrentReverse = 0; //NORTHBOUND
		this.current_line = line;
		// Null until loadDatabase runs, so the first load has nothing to close.
		cursor = null;
		
		// Drawing starts in direction 0, which the field comment calls northbound.
		drawScheduleTable(isCurrentReverse); //DRAW SCHEDULE TABLE
	}
	
	/**
	 * Same as the other constructor with the line fixed at 1, so only the header is drawn and no
	 * query runs.
	 */
	public FareTable(Context context) {
		super(context);
		initBitmap(); //INITIALIZE BITMAP
		
		//INITIALIZE STRING RESOURCE
		this.label_ticket_type = getResources().getString(label_Cell_Ticket_Type[Language.current_lang]);
		this.label_one_way = getResources().getString(label_Cell_One_Way[Language.current_lang]);
		this.label_adult = getResources().getString(label_Cell_Adult[Language.current_lang]);
		this.label_child = getResources().getString(label_Cell_Child[Language.current_lang]);
		this.label_original_fare = getResources().getString(label_Original_Fare[Language.current_lang]);
		
		//INITIALIZE "CURRENT_REVERSE"
		this.isCurrentReverse = 0; //NORTHBOUND
		this.current_line = 1;
		cursor = null;
		
		drawScheduleTable(isCurrentReverse); //DRAW SCHEDULE TABLE
	}
	
	/**
	 * Clears every child first so a redraw replaces the old rows instead of appending to them; the
	 * header must come before the content to keep the row order.
	 */
	private void drawScheduleTable(int isReverse) {
		removeAllViews(); //REMOVE ALL VIEWS
	    addScheduleHeader(this, isReverse); //ADD SCHEDULE HEADER
	    addScheduleContent(this, isReverse); //ADD SCHEDULE CONTENT
	}
		
	/**
	 * Decodes the direction-button images and the divider image through BitmapUtil, asking for
	 * 71×71 for the buttons and 720×10 for the divider.
	 */
	private void initBitmap() {
		//GET BITMAP FROM DRAWABLE FOLDER
		convert_bmp_00 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn01, 71, 71);
		convert_bmp_01 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn02, 71, 71);
		line_bmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.line, 720, 10);
	}
	
	private void setHeaderString() {
		//HEADER STRING RESOURCE ID
		int header_id; 
		
		//SET HEADER STRING RESOURCE ID ACCORDING TO "current_reverse"
		if(isCurrentReverse == 0)
			header_id = label_header_north_str_id[Language.current_lang];
		else
			header_id = label_header_south_str_id[Language.current_lang];
		
		//SET HEADER STRING
		label_fare_str = getResources().getString(label_fare_str_id[Language.current_lang]); 
		label_header_dir_str = getResources().getString(header_id);
		
		//SET STATION NAME
		switch (current_line) {
			case 1:
				label_to_id = isCurrentReverse == 1 ? label_location_str_id[Language.current_lang] : label_line_01_en[Language.current_lang];
				label_fr_id = isCurrentReverse == 1 ? label_line_01_1_en[Language.current_lang] : label_location_str_id[Language.current_lang];
				break;
			case 2:
				label_to_id = isCurrentReverse == 1 ? label_location_str_id[Language.current_lang] : label_line_02_en[Language.current_lang];
				label_fr_id = isCurrentReverse == 1 ? label_line_02_1_en[Language.current_lang] : label_location_str_id[Language.current_lang];
				break;
			case 3:
				label_to_id = isCurrentReverse == 1 ? label_location_str_id[Language.current_lang] : label_line_03_en[Language.current_lang];
				label_fr_id = isCurrentReverse == 1 ? label_line_03_en[Language.current_lang] : label_location_str_id[Language.current_lang];
				break;
			case 4:
				label_to_id = isCurrentReverse == 1 ? label_location_str_id[Language.current_lang] : label_line_04_en[Language.current_lang];
				label_fr_id = isCurrentReverse == 1 ? label_line_04_en[Language.current_lang] : label_location_str_id[Language.current_lang];
				break;
			// Any other line number leaves label_fr_id and label_to_id at their earlier values,
			// which are 0 before the first matching case.
			default: break;
		}
		
		//SET STATION NAME STRING
		label_from_location_str = getResources().getString(label_fr_id);
		// Both ids are looked up only after the switch, so by now they must be valid string
		// resource ids.
		label_to_location_str = getResources().getString(label_to_id);
	}
	
	/**
	 * Builds two rows: row_00 holds the from station, the arrow, the to station and the direction
	 * button, and row_01 holds the fare caption on the left and the direction label on the right.
	 * setHeaderString must run first because the text views read the strings it sets.
	 */
	private void addScheduleHeader(TableLayout table, int isReverse) {
		setHeaderString(); //SET HEADER STRING
		
		//GET PADDING IN DP UNIT
		int padding_dp = (int) DimenUtil.convertPixelsToDp(20, getContext()),
			padding_36 = (int) DimenUtil.convertPixelsToDp(36, getContext()),
			padding_8 = (int) DimenUtil.convertPixelsToDp(8, getContext());
		
		//INITIALIZE LAYOUT
		TableRow row_00 = new TableRow(getContext());
		TableRow row_01 = new TableRow(getContext());
		
		TextView inner_txt_00 = new TextView(getContext()),
				 inner_txt_01 = new TextView(getContext()),
				 inner_txt_02 = new TextView(getContext()),
				 inner_txt_03 = new TextView(getContext());
		
		ImageView line_view = new ImageView(getContext());
		TextView arrow_view = new TextView(getContext());
		ImageButton convert_btn = new ImageButton(getContext());
		// This is the only view given this listener, so onClick fires only from the direction
		// button.
		convert_btn.setOnClickListener(this);
		convert_btn.setBackgroundDrawable(null);
		
		//INITIALIZE LAYOUT_PARAMS
		TableLayout.LayoutParams table_lp =  new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		//GET ICON FROM DRAWABLE FOLDER
        String baseString = ">";
        // indexOf is 0, so the span covers the single ">" character and the ImageSpan draws the
        // arrow drawable in its place.
        int indexOf = baseString.indexOf(">");
        ImageSpan textArrow = new ImageSpan(getContext(),R.drawable.text_arrow_26);
        SpannableString ArrowString = new SpannableString(baseString);
        ArrowString.setSpan(textArrow, indexOf, indexOf + 1, 0);
        arrow_view.setText(ArrowString);
        
		//SET PADDING ATTRIBUTE
        arrow_view.setPadding(0, padding_8, 0, 0);
		inner_txt_00.setText(label_from_location_str);
		inner_txt_00.setPadding(padding_36, 0, 0, padding_8);
		// Long station names shrink to fit: more than 19 characters gives 12sp and more than 30
		// gives 11sp. For example, a 25-character name gets 12sp, and a 35-character name is set
		// to 12 and then to 11.
		if (label_from_location_str.length()>19)
		{
			inner_txt_00.setTextSize(12);
			if (label_from_location_str.length()>30)
			{	inner_txt_00.setTextSize(11f);}
		}
		inner_txt_01.setText(label_to_location_str);
		inner_txt_01.setPadding(0, 0, padding_dp, padding_8);
		
		if (label_to_location_str.length()>19)
		{
			inner_txt_01.setTextSize(12);
			if (label_to_location_str.length()>30)
			{	inner_txt_01.setTextSize(11f);}
		}
		// The caption and the direction label share the smaller 10sp size.
		inner_txt_02.setText(label_fare_str);
		inner_txt_03.setText(label_header_dir_str);
		inner_txt_02.setTextSize(10);
		inner_txt_03.setTextSize(10);
        
        //SET LAYOUT GRAVITY ATTRIUBTE
		arrow_view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		inner_txt_00.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		inner_txt_01.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		inner_txt_02.setGravity(Gravity.LEFT);
		inner_txt_03.setGravity(Gravity.RIGHT);
		
		//SET TEXT COLOR
		inner_txt_00.setTextColor(getResources().getColor(schedule_colors[3]));
		inner_txt_01.setTextColor(getResources().getColor(schedule_colors[3]));
		inner_txt_02.setTextColor(getResources().getColor(schedule_colors[3]));
		inner_txt_03.setTextColor(getResources().getColor(schedule_colors[3]));
		
		//SET TYPEFACE BOLD
		inner_txt_00.setTypeface(inner_txt_00.getTypeface(), Typeface.BOLD); 
		inner_txt_01.setTypeface(inner_txt_01.getTypeface(), Typeface.BOLD);
		inner_txt_02.setTypeface(inner_txt_02.getTypeface(), Typeface.BOLD);
		inner_txt_03.setTypeface(inner_txt_03.getTypeface(), Typeface.BOLD);
		
		//SET BACKGROUND IMAGE 
		line_view.setImageBitmap(line_bmp);
		convert_btn.setImageBitmap(convert_bmp_00);
		convert_btn.setScaleType(ScaleType.FIT_CENTER);
		
		//ADD VIEW TO ROW
		row_00.addView(inner_txt_00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
		// Width 0 with weights splits the row 4:1:4:3, so each station takes a third of the width,
		// the arrow a twelfth and the button a quarter.
		row_00.addView(arrow_view, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		row_00.addView(inner_txt_01, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
		row_00.addView(convert_btn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
		
		// Weights of 1:1 split the second row evenly between the caption and the direction label.
		row_01.addView(inner_txt_02, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		row_01.addView(inner_txt_03, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		
		//SET VIEW BACKGROUND COLOR, PADDING
		row_00.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_01.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		// Only row_00 gets top padding and only row_01 gets side padding.
		row_00.setPadding(0, padding_dp, 0, 0);
		row_01.setPadding(padding_dp, 0, padding_dp, 0);
		line_view.setPadding(padding_dp, 0, padding_dp, 0);
		
		table.addView(row_00, table_lp); 
		table.addView(row_01, table_lp);	
	}	
	
	/**
	 * Fare content exists only for lines above 2. loadDatabase must run before addFareItem, which
	 * reads the cursor it leaves behind.
	 */
	private void addScheduleContent(TableLayout table, int isReverse) {
		if(current_line > 2){
			loadDatabase();
			addFareTitle(table); 
			addFareItem(table); 
		}
	}	
	
	/**
	 * Builds the column-heading row: the ticket-type cell at weight 1 beside a nested table at
	 * weight 10. The nested table stacks the original-fare caption over a row of two one-way
	 * captions and a row with adult and child, matching the two price columns drawn by
	 * drawContentTable.
	 */
	private void addFareTitle(TableLayout table) {
		//GET PADDING IN DP UNIT
		int padding_dp = (int) DimenUtil.convertPixelsToDp(20, getContext()),
		    boxPadding_dp = (int) DimenUtil.convertPixelsToDp(2, getContext());
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TableLayout.LayoutParams table_lp_20 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 20);
		TableLayout.LayoutParams table_lp_01 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		
		TableRow.LayoutParams row_lp =  new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
		TableRow.LayoutParams row_lp_10 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,10);
		TableRow.LayoutParams row_lp_01 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		
		//INITIALIZE LAYOUT
		TableRow row_title = new TableRow(getContext());
		TextView text_00 = new TextView(getContext());
		TableLayout inner_table = new TableLayout(getContext());
		
		//SET TEXT APPEARANCE ATRRIBUTE
		text_00.setText(label_ticket_type);
		text_00.setGravity(Gravity.CENTER);
		text_00.setPadding(padding_dp, 0, padding_dp, 0);
		text_00.setTextColor(getResources().getColor(schedule_colors[3]));
		text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		text_00.setPadding(boxPadding_dp,boxPadding_dp,boxPadding_dp,boxPadding_dp);
		text_00.setTextSize(11);
		text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
		
		//INITIALIZE TEXT ARRAY
		TextView[] inner_text = new TextView[]{new TextView(getContext()), new TextView(getContext()),new TextView(getContext()),new TextView(getContext()),new TextView(getContext())};
		
		//LOOP SET TEXT APPEARANCE ATRRIBUTE
		for(TextView v : inner_text){
			v.setGravity(Gravity.CENTER);
			v.setPadding(padding_dp, 0, padding_dp, 0);
			v.setTextColor(getResources().getColor(schedule_colors[3]));
			v.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
			// The extra 5 on the bottom is a raw pixel count added after the DimenUtil conversion.
			v.setPadding(boxPadding_dp,boxPadding_dp,boxPadding_dp,boxPadding_dp+5);
			v.setTextSize(11);
			v.setTypeface(v.getTypeface(), Typeface.BOLD);
		}
		inner_text[0].setText(label_original_fare);
		inner_text[1].setText(label_one_way);
		inner_text[2].setText(label_one_way);
		inner_text[3].setText(label_adult);
		inner_text[4].setText(label_child);
		// The adult and child captions use the train_no background, which sets them apart from the
		// one-way captions above them.
		inner_text[3].setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		inner_text[4].setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		
		//INITIALIZE INNER_ROW
		TableRow inner_row_00 = new TableRow(getContext());
		TableRow inner_row_01 = new TableRow(getContext());
		
		//ADD TEXT VIEW TO INNER_ROW
		inner_row_00.addView(inner_text[1],row_lp);
		inner_row_00.addView(inner_text[2],row_lp);
		inner_row_01.addView(inner_text[3],row_lp);
		inner_row_01.addView(inner_text[4],row_lp);
		
		//ADD VIEW TO INNER_TABLE
		inner_table.addView(inner_text[0],table_lp_20);
		inner_table.addView(inner_row_00,table_lp_01);
		inner_table.addView(inner_row_01,table_lp_01);
		
		//ADD VIEW TO TITLE_ROW
		row_title.addView(text_00,row_lp_01);
		row_title.addView(inner_table,row_lp_10);	
		table.addView(row_title,table_lp);
	}
	
	/**
	 * Places the seat-name column at weight 1 beside the price grid at weight 10, the same 1:10
	 * split as the title row, so the columns line up.
	 */
	private void addFareItem(TableLayout table) {
			TableRow row = new TableRow(getContext());
			TableRow.LayoutParams row_lp_00 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
			TableRow.LayoutParams row_lp_01 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,10);
			TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			row.addView(drawTitleTable(),row_lp_00);
			row.addView(drawContentTable(),row_lp_01);
			table.addView(row,table_lp);		
	}
	
	/**
	 * Builds the left column from the cursor. Records 0 and 1 show their full seat names. Records
	 * 2 to 4 are grouped under a shared title cut from the last record's seat name, and each shows
	 * only the part of its own name after that prefix.
	 */
	private TableLayout drawTitleTable(){ //DRAW TITLE COLUMN
		int padding_dp = (int) DimenUtil.convertPixelsToDp(2, getContext());
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		TableRow.LayoutParams row_lp_00 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,10);
		TableRow.LayoutParams row_lp_01 = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		
		TableLayout table = new TableLayout(getContext());
		TableRow inner_row = new TableRow(getContext());
		TableLayout inner_row_table =  new TableLayout(getContext());
		
		TextView[] textViews = new TextView[]{
					new TextView(getContext()), 
					new TextView(getContext()), 
					new TextView(getContext()),
					new TextView(getContext()),
					new TextView(getContext())};
		
		// The group title is the first 12 characters of the last record's SeatName in English and
		// the first 2 in any other language, so that name must be at least that long or substring
		// throws StringIndexOutOfBoundsException.
		cursor.moveToLast();
		//PREFIX LENGTH OF THE SEAT NAME USED AS GROUP TITLE
		int language_int_start = 0,
			language_int_end = Language.current_lang==Language.LANG_EN ? 12 : 2;
			
		TextView textViewsInnerTitle = new TextView(getContext());
		textViewsInnerTitle.setGravity(Gravity.CENTER);
		textViewsInnerTitle.setText(cursor.getString(cursor.getColumnIndex("SeatName")).substring(language_int_start, language_int_end));
		textViewsInnerTitle.setBackgroundColor(getResources().getColor(schedule_colors[4]));
		textViewsInnerTitle.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
		textViewsInnerTitle.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		textViewsInnerTitle.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
		textViewsInnerTitle.setTextSize(11);
		textViewsInnerTitle.setTypeface(textViewsInnerTitle.getTypeface(), Typeface.BOLD);
		
		// Rewinds to the first record; the loop reads five records in a row, so the query must
		// return at least five, in the order the prices are laid out.
		cursor.moveToFirst();
		int i = 0; 
		for(TextView v : textViews){ //LOOP TEXT-VIEW ARRAY
			// For example, in English, record 3 with a 20-character name shows characters 12 to 19
			// followed by two spaces.
			int textIndexFrom = i < 2 ? 0 : language_int_end; 
			
			//SET TEXT-VIEW APPEARANCE ATRRIBUTE
			v.setGravity(Gravity.CENTER);
			v.setText(cursor.getString(cursor.getColumnIndex("SeatName")).substring(textIndexFrom) + "  ");
			v.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
			v.setTextSize(11);
			v.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			v.setTypeface(v.getTypeface(), Typeface.BOLD); 
			v.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			cursor.moveToNext();
			i++;
		}
		
		//ADD VIEWS TO TABLE
		inner_row_table.addView(textViews[2],table_lp);
		inner_row_table.addView(textViews[3],table_lp);
		inner_row_table.addView(textViews[4],table_lp);
		inner_row.addView(textViewsInnerTitle,row_lp_00);
		inner_row.addView(inner_row_table,row_lp_01);
		table.addView(textViews[0], table_lp);
		table.addView(textViews[1], table_lp);
		table.addView(inner_row,table_lp);
		
		return table;
	}
	
	/**
	 * Builds a 5-by-2 price grid from the first five records: row r holds PriceAdult and then
	 * PriceChild of record r, the same records drawTitleTable labels in that order.
	 */
	private TableLayout drawContentTable(){ //DRAW CONTENT COLUMN
		int padding_dp = (int) DimenUtil.convertPixelsToDp(2, getContext());
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1);
		
		TableLayout table = new TableLayout(getContext());
		TableRow[] rows = new TableRow[]{new TableRow(getContext()), new TableRow(getContext()),new TableRow(getContext()),new TableRow(getContext()),new TableRow(getContext())};
	
		cursor.moveToFirst(); 
		
		TextView[] textViews =  new TextView[10];
		for(int i=0 ; i<10 ; i++){ //LOOP TEXT VIEW ARRAY
			// The cursor advances before each even index from 2 on: i=0 and 1 read record 0, i=2
			// and 3 read record 1, and so on up to i=8 and 9, which read record 4.
			if((i>1) && (i%2 == 0)){
				cursor.moveToNext();
				}
			String source = i%2 == 0 ? "PriceAdult" : "PriceChild";
			
			//EDIT INT-TYPE PRICE-STRING INTO "FORMATTED"
			int money = Integer.parseInt(cursor.getString(cursor.getColumnIndex(source)));
			// The pattern inserts a comma every three digits, so a stored "12345" parses to 12345
			// and shows as "$12,345". Prices must be integer strings; a blank or decimal value
			// makes parseInt throw NumberFormatException.
			NumberFormat formatter = new DecimalFormat("#,###,###");
			String moneyString = formatter.format(money); 
			
			//SET TEXT PRICE
			textViews[i] = new TextView(getContext());
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setText("$"+moneyString);
			textViews[i].setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			textViews[i].setTextSize(11);
			
			textViews[i].setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
			textViews[i].setTypeface(textViews[i].getTypeface(), Typeface.BOLD);
			textViews[i].setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			// i/2 puts each adult and child pair in the same row, and width 0 with weight 1 halves
			// the row between them.
			rows[i/2].addView(textViews[i],new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,1));
		}
		
		for(TableRow r : rows)
		    table.addView(r, table_lp);
		
		return table;
	}
	
	/**
	 * Registered tables are kept in order, and each gets updateDiscount on every direction change;
	 * a table added twice is updated twice.
	 */
	public void addDiscountFare(DiscountFareTable discountFare){
		discountFareArray.add(discountFare);
	}
	
	/**
	 * Recycles the two direction-button bitmaps and nulls the fields, so a second call does
	 * nothing. Call it only when this view will not redraw, since the header puts convert_bmp_00
	 * on the button.
	 */
	public void recycleBitmaps(){
		if (convert_bmp_00 != null) convert_bmp_00.recycle();
		convert_bmp_00 = null;
		if (convert_bmp_01 != null)convert_bmp_01.recycle();
		convert_bmp_01 = null;
	}

	/**
	 * Toggles isCurrentReverse between 0 and 1 and redraws the whole table; for lines above 2 that
	 * also reruns loadDatabase.
	 */
	@Override
	public void onClick(View v) {	
		//CHANGED DIRECTION
		isCurrentReverse = isCurrentReverse == 0 ? 1 : 0;
		drawScheduleTable(isCurrentReverse);
		
		//UPDATE DISCOUNT_FARE_TABLE
		for(int i=0; i<discountFareArray.size();i++){
			// Each registered table receives the new direction after this view has redrawn itself.
			discountFareArray.get(i).updateDiscount(isCurrentReverse);
		}
	}

	/**
	 * Builds a query whose line, location and seat name columns carry the current language's
	 * suffix. They are aliased to fixed names so drawTitleTable can read "SeatName" in any
	 * language. An unrecognised language falls back to EN.
	 */
	private void loadDatabase() {
		String lang = "EN";
		 switch (Language.current_lang){
	        case Language.LANG_EN: lang = "EN";break;
	        case Language.LANG_SC: lang = "SC";break;
	        case Language.LANG_TC: lang = "TC";break;
	        default: break;
	   }
		    	 
		 String line =  String.format("`Line`.`Name%s` AS `LineName`", lang);
		 String location = String.format("`Location`.`Name%s` AS `LocationName`", lang);
		 String seat = String.format("`Seat`.`Name%s` AS `SeatName`", lang);
		 String sql = String.format("SELECT `Fare`.`ID`, %s, %s, %s, `Fare`.`RoundTrip`, `Fare`.`PriceAdult`, `Fare`.`PriceChild`, `Fare`.`ReverseTrip` FROM `Fare` LEFT JOIN `Line` LEFT JOIN `Location` LEFT JOIN `Seat` WHERE `Fare`.`Line` = ? AND `Fare`.`Line` = `Line`.`ID` AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`",
		        line, location, seat);
		 // The line number goes in as a bound argument for the ? placeholder rather than as part
		 // of the SQL text.
		 String[] test_args = {""+current_line};
		 testingDAO testDao = new testingDAO(getContext());
		 // The previous cursor is closed before it is replaced, so repeated redraws keep only one
		 // cursor open.
		 if (cursor != null)
			 cursor.close();
		 cursor = testDao.selectCursorWithRawQuery(sql,test_args);
	}
}
