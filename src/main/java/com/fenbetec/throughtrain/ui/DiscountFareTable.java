/*
 * Builds a discounted fare table for one line and one promotion as a TableLayout of nested rows
 * and text views. The table holds a route header, a ticket-type grid, seat rows with adult and
 * child prices, and a remark block. Every draw goes through drawScheduleTable, which clears all
 * child views and rebuilds them from the direction flag, current_line and current_promo;
 * updateDiscount and onClick set the flag and then redraw. Fare data comes from loadDatabase,
 * which swaps a single shared cursor, so each builder reads whichever query ran last: one-way rows
 * for the title and seat names, then one-way and round-trip rows for the two price columns. Labels
 * are resolved from three-entry resource arrays chosen by Language.current_lang.
 */
package com.fenbetec.throughtrain.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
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
import java.util.Calendar;

/**
 * Implements the click listener so that a click flips the direction between 0 and 1 and redraws;
 * the header reads the direction through isCurrentReverse.
 */
public class DiscountFareTable extends TableLayout implements 
	android.view.View.OnClickListener {
	
	/**
	 * Colour resources are picked by position: index 3 colours the header and grid text, and index
	 * 4 backs the original fare labels and the seat title.
	 */
	private static final int[] schedule_colors = {
		R.color.schedule_title_bg_color,
		R.color.schedule_inner_bg_color,
		R.color.schedule_inner_content_color,
		R.color.schedule_text_color,
		R.color.schedule_inner_table_title_color,
		R.color.schedule_inner_table_content_color,
		R.color.schedule_inner_title_bg_color
	};
	
	/**
	 * Each three-entry label array here is laid out en, sc, tc and indexed by
	 * Language.current_lang, so that index must run 0, 1, 2 in the same order.
	 */
	private static final int[] label_header_north_str_id = {
		R.string.Label_Header_Northbound_en,
		R.string.Label_Header_Northbound_sc,
		R.string.Label_Header_Northbound_tc
	};
	
	/**
	 * Chosen by setHeaderString whenever isCurrentReverse is not 0.
	 */
	private static final int[] label_header_south_str_id = {
		R.string.Label_Header_Southbound_en,
		R.string.Label_Header_Southbound_sc,
		R.string.Label_Header_Southbound_tc
	};
	
	/**
	 * Shown in the left cell of the title row, beside the discount grid.
	 */
	private static final int[] label_Cell_Ticket_Type = {
		R.string.Label_Cell_Ticket_Type_en,
		R.string.Label_Cell_Ticket_Type_sc,
		R.string.Label_Cell_Ticket_Type_tc
	};

	/**
	 * Read on every header draw rather than in the constructor, into label_fare_str.
	 */
	private static final int[] label_Discounted_Fare = {
		R.string.Label_Discounted_Fare_en,
		R.string.Label_Discounted_Fare_sc,
		R.string.Label_Discounted_Fare_tc
	};

	/**
	 * Shown in place of a price column when that column's adult price is the text "0".
	 */
	private static final int[] label_Original_Fare = {
		R.string.Label_Original_Fare_en,
		R.string.Label_Original_Fare_sc,
		R.string.Label_Original_Fare_tc
	};
	
	private static final int[] label_Cell_One_Way = {
		R.string.Label_Cell_One_Way_en,
		R.string.Label_Cell_One_Way_sc,
		R.string.Label_Cell_One_Way_tc
	};
	
	/**
	 * Adult and child labels fill the bottom cells of the title grid, one pair per trip type.
	 */
	private static final int[] label_Cell_Adult = {
		R.string.Label_Cell_Adult_en,
		R.string.Label_Cell_Adult_sc,
		R.string.Label_Cell_Adult_tc
	};
	private static final int[] label_Cell_Child = {
		R.string.Label_Cell_Child_en,
		R.string.Label_Cell_Child_sc,
		R.string.Label_Cell_Child_tc
	};
	/**
	 * The 10 label normally heads the first column and the 20 label the second; promotion 2 blanks
	 * the first and moves the 10 label to the second.
	 */
	private static final int[] label_Cell_10_Discount = {
		R.string.Label_Cell_10_Discount_en,
		R.string.Label_Cell_10_Discount_sc,
		R.string.Label_Cell_10_Discount_tc
	};
	private static final int[] label_Cell_20_Discount = {
		R.string.Label_Cell_20_Discount_en,
		R.string.Label_Cell_20_Discount_sc,
		R.string.Label_Cell_20_Discount_tc
	};
	private static final int[] label_Cell_Round_Trip = {
		R.string.Label_Cell_Round_Trip_en,
		R.string.Label_Cell_Round_Trip_sc,
		R.string.Label_Cell_Round_Trip_tc
	};
	/**
	 * This text replaces any price that is zero or negative in drawContentTable.
	 */
	private static final int[] Label_Note = {
		R.string.Label_Note_1_en,
		R.string.Label_Note_1_sc,
		R.string.Label_Note_1_tc
	};
	
	/**
	 * The fixed end of every route: the origin when not reversed, the destination when reversed.
	 */
	private static final int[] label_location_str_id = {
		R.string.Label_Hung_Hom_en,
		R.string.Label_Hung_Hom_sc,
		R.string.Label_Hung_Hom_tc
	};

	/**
	 * Route labels for current_line 1 to 4, picked by the switch in setHeaderString; each array
	 * still holds all three languages.
	 */
	private static final int[] label_line_01_en = {
		R.string.label_line_01_en,
		R.string.label_line_01_sc,
		R.string.label_line_01_tc
	};
	private static final int[] label_line_02_en = {
		R.string.label_line_02_en,
		R.string.label_line_02_sc,
		R.string.label_line_02_tc
	};
	private static final int[] label_line_03_en = {
		R.string.label_line_03_en,
		R.string.label_line_03_sc,
		R.string.label_line_03_tc
	};
	
	private static final int[] label_line_04_en = {
		R.string.label_line_04_en,
		R.string.label_line_04_sc,
		R.string.label_line_04_tc
	};

	/**
	 * Joined in addScheduleRemark as the line note, then this note, then CommonID.
	 */
	private static final int[] RemarkID={
		R.string.Fare_Table_Common_Note_en,
		R.string.Fare_Table_Common_Note_sc,
		R.string.Fare_Table_Common_Note_tc
	};
	
	private static final int[] CommonID = {
		R.string.Table_Common_Note_en,
		R.string.Table_Common_Note_sc,
		R.string.Table_Common_Note_tc
	};

	/**
	 * Used when current_line is 3; any other line uses ShanghaiID.
	 */
	private static final int[] BeijingID = {
		R.string.Fare_Table_Beijing_Note_en,
		R.string.Fare_Table_Beijing_Note_sc,
		R.string.Fare_Table_Beijing_Note_tc
	};

	private static final int[] ShanghaiID = {
		R.string.Fare_Table_Shanghai_Note_en,
		R.string.Fare_Table_Shanghai_Note_sc,
		R.string.Fare_Table_Shanghai_Note_tc
	};
	
	/**
	 * Decoded in initBitmap and released by recycleBitmaps, which leaves them null.
	 */
	private Bitmap convert_bmp_00;
	private Bitmap convert_bmp_01;
	private Bitmap line_bmp;
	
	/**
	 * Resolved once in the constructor and reused by every redraw, while the header strings are
	 * resolved again on each draw.
	 */
	private String label_ticket_type;
	private String label_one_way;
	private String label_adult;
	private String label_child;
	private String label_round_trip;
	private String label_10_discount;
	private String label_20_discount;
	
	/**
	 * Route endpoints and header texts, rewritten by setHeaderString on every header draw.
	 */
	private String label_from_location_str;
	private String label_to_location_str;
	
	private String label_fare_str;
	
	/**
	 * Resource IDs carried from the switch to the getString calls; they keep their previous values
	 * if current_line matches no case.
	 */
	private int label_fr_id;
	private int label_to_id;
	private String label_header_dir_str;
	
	/**
	 * Direction flag, 0 or 1: 0 picks the northbound header and starts the route at the fixed
	 * location, 1 reverses both.
	 */
	private int isCurrentReverse;
	/**
	 * Line ID, used as the first query argument, to pick the route label (1 to 4), to gate the
	 * fare grid (above 2) and to pick the remark note (3).
	 */
	private int current_line;

	private String label_original_fare;
	private String label_note;
	/**
	 * Promotion ID bound into the query; the values 2, 3 and 5 also change the grid layout, and 3
	 * adds the remark.
	 */
	private int current_promo;
	/**
	 * Shared query result that loadDatabase closes and replaces, so each builder must read it
	 * right after the load it depends on.
	 */
	private Cursor cursor;
	/**
	 * Set only by the three-argument constructor; loadDatabase passes it to the DAO.
	 */
	private Context mContext;
	
	public DiscountFareTable(Context context) {
		super(context);
		initBitmap();
		label_ticket_type = 
			getResources().getString(label_Cell_Ticket_Type[Language.current_lang]);
		label_one_way = 
			getResources().getString(label_Cell_One_Way[Language.current_lang]);
		label_adult = 
			getResources().getString(label_Cell_Adult[Language.current_lang]);
		label_child = 
			getResources().getString(label_Cell_Child[Language.current_lang]);
		label_round_trip = 
			getResources().getString(label_Cell_Round_Trip[Language.current_lang]);
		label_10_discount = 
			getResources().getString(label_Cell_10_Discount[Language.current_lang]);
		label_20_discount = 
			getResources().getString(label_Cell_20_Discount[Language.current_lang]);
	
		isCurrentReverse = 0;
		current_line = 1;
		cursor = null;
		drawScheduleTable(isCurrentReverse);
	}
	/**
	 * Builds the table for the given line and promotion, and also loads the original fare and note
	 * labels that the price columns need.
	 */
	public DiscountFareTable(Context context, int line, int promotion) {
		super(context);
		mContext = context;
		initBitmap();
		label_ticket_type = 
				getResources().getString(label_Cell_Ticket_Type[Language.current_lang]);
		label_one_way = 
				getResources().getString(label_Cell_One_Way[Language.current_lang]);
		label_adult = 
				getResources().getString(label_Cell_Adult[Language.current_lang]);
		label_child = 
				getResources().getString(label_Cell_Child[Language.current_lang]);
		label_round_trip = 
				getResources().getString(label_Cell_Round_Trip[Language.current_lang]);
		label_10_discount = 
				getResources().getString(label_Cell_10_Discount[Language.current_lang]);
		label_20_discount = 
				getResources().getString(label_Cell_20_Discount[Language.current_lang]);
	
		label_original_fare =
				getResources().getString(label_Original_Fare[Language.current_lang]);

		label_note = 
				getResources().getString(Label_Note[Language.current_lang]);

		isCurrentReverse = 0;
		current_line = line;
		current_promo = promotion;
		cursor = null;
		// The draw runs inside the constructor, so every field the builders read must be set above
		// this call.
		drawScheduleTable(isCurrentReverse);
	};

	/**
	 * Callers should pass 0 or 1: the header treats any non-zero value as southbound, while the
	 * route swap checks for exactly 1, so 2 would pair a southbound header with an unreversed
	 * route.
	 */
	public void updateDiscount(int is_reverse) {
		isCurrentReverse = is_reverse;
		drawScheduleTable(is_reverse);
	};
	
	private void drawScheduleTable(int is_reverse) {
		// Clearing first makes each draw a full rebuild, so repeated toggles never stack duplicate
		// rows.
		this.removeAllViews();
		// The header and fare content are only shown in 2015 and 2016.
		Calendar c = Calendar.getInstance();
		// Read from the device clock on every draw, so the result can change between draws of the
		// same instance.
		int year = c.get(Calendar.YEAR);
		if((year == 2015 )||(year == 2016 )){
			addScheduleHeader(this, is_reverse);
			addScheduleContent(this, is_reverse);
			
		}
		// The remark depends only on the promotion, not on the year check above.
		if( current_promo == 3 )
			addScheduleRemark(this, is_reverse);
	}


	/**
	 * Decodes the two toggle images and the separator through BitmapUtil with the sizes shown;
	 * both constructors call it before any draw.
	 */
	private void initBitmap() {
		convert_bmp_00 = BitmapUtil.decodeSampledBitmapFromResource(
				getResources(), R.drawable.reverse_btn01, 71, 71);
		convert_bmp_01 = BitmapUtil.decodeSampledBitmapFromResource(
				getResources(), R.drawable.reverse_btn02, 71, 71);
		line_bmp = BitmapUtil.decodeSampledBitmapFromResource(
				getResources(), R.drawable.line, 720, 10);
	}
	
	/**
	 * Reads the isCurrentReverse field rather than a parameter; every caller sets that field
	 * before drawing.
	 */
	private void setHeaderString() {
		int label_header_dir_str_id = 0;
		
		if(isCurrentReverse == 0) {
			label_header_dir_str_id = label_header_north_str_id[Language.current_lang];
		} else {
			label_header_dir_str_id = label_header_south_str_id[Language.current_lang];
		}
		label_fare_str = getResources().getString
				(label_Discounted_Fare[Language.current_lang]);
		
		label_header_dir_str = getResources().getString(label_header_dir_str_id);
		
		switch(current_line) {
		case 1:
			label_to_id = isCurrentReverse == 1 ?
					label_location_str_id[Language.current_lang] : 
						label_line_01_en[Language.current_lang];
			label_fr_id = isCurrentReverse == 1 ? 
					label_line_01_en[Language.current_lang] :
						label_location_str_id[Language.current_lang];
			break;
		case 2:
			label_to_id = isCurrentReverse == 1 ?
					label_location_str_id[Language.current_lang] : 
						label_line_02_en[Language.current_lang];
			label_fr_id = isCurrentReverse == 1 ? 
					label_line_02_en[Language.current_lang] :
						label_location_str_id[Language.current_lang];
			break;
		case 3:	
			label_to_id = isCurrentReverse == 1 ?
					label_location_str_id[Language.current_lang] : 
						label_line_03_en[Language.current_lang];
			label_fr_id = isCurrentReverse == 1 ? 
					label_line_03_en[Language.current_lang] :
						label_location_str_id[Language.current_lang];
			break;
		case 4:	
			label_to_id = isCurrentReverse == 1 ?
					label_location_str_id[Language.current_lang] : 
						label_line_04_en[Language.current_lang];
			label_fr_id = isCurrentReverse == 1 ? 
					label_line_04_en[Language.current_lang] :
						label_location_str_id[Language.current_lang];
			break;
		}
		label_from_location_str = getResources().getString(label_fr_id);
		label_to_location_str = getResources().getString(label_to_id);
	}

	private void addScheduleHeader(
			TableLayout main_table_layout, int is_reverse) {
		// Must run first, because the texts set below come from the fields it fills.
		setHeaderString();
		float padding = 20;
		// The helper's float result is cast to int, so any fraction is dropped.
		int padding_dp = (int) DimenUtil.convertPixelsToDp(padding, getContext());
		
		TableRow row_00 = new TableRow(getContext());
		TableRow row_01 = new TableRow(getContext());
		
		TextView inner_txt_00 = new TextView(getContext());
		TextView inner_txt_01 = new TextView(getContext());
		TextView inner_txt_02 = new TextView(getContext());
		TextView inner_txt_03 = new TextView(getContext());
		
		ImageView line_view = new ImageView(getContext());
		ImageButton convert_btn = new ImageButton(getContext());
		// A null background leaves only the button image, and setImageResource(0) below sets no
		// image, so the button is an empty third column.
		convert_btn.setBackgroundDrawable(null);
		TableLayout.LayoutParams table_lp = 			
				new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.MATCH_PARENT);
		
		// Replace the ">" in schedule table from text to text arrow icon.
		String TitleString = "   " + label_from_location_str + " > ";
		// For a from label "X", TitleString is "   X > " and INTERVAL is 5, so the image span
		// covers only the '>' at [5, 6). A '>' inside the label itself would be found first and
		// replaced instead.
		int INTERVAL = TitleString.indexOf('>');
		ImageSpan textArrow = new  ImageSpan(getContext(), R.drawable.text_arrow_26 );
		SpannableString spanString = new SpannableString(TitleString);
		spanString.setSpan(textArrow, INTERVAL, INTERVAL+1, 0);
		
		inner_txt_00.setText(spanString);
		inner_txt_00.setPadding(0, 10, 0, 15);
		inner_txt_01.setText(label_to_location_str);
		inner_txt_01.setPadding(0, 10, 0, 15);
		inner_txt_02.setText(label_fare_str);
		inner_txt_03.setText(label_header_dir_str);
		
		inner_txt_00.setGravity(Gravity.LEFT);
		inner_txt_01.setGravity(Gravity.LEFT);
		inner_txt_02.setGravity(Gravity.LEFT);
		inner_txt_03.setGravity(Gravity.RIGHT);
		
		inner_txt_00.setTextColor
			(getResources().getColor(schedule_colors[3]));
		inner_txt_01.setTextColor
			(getResources().getColor(schedule_colors[3]));
		inner_txt_02.setTextColor
			(getResources().getColor(schedule_colors[3]));
		inner_txt_03.setTextColor
			(getResources().getColor(schedule_colors[3]));
		
		inner_txt_00.setTypeface(inner_txt_00.getTypeface(), Typeface.BOLD);
		inner_txt_01.setTypeface(inner_txt_01.getTypeface(), Typeface.BOLD);
		inner_txt_02.setTypeface(inner_txt_02.getTypeface(), Typeface.BOLD);
		inner_txt_03.setTypeface(inner_txt_03.getTypeface(), Typeface.BOLD);
		
		inner_txt_00.setTextSize(14);
		inner_txt_01.setTextSize(14);
		inner_txt_02.setTextSize(10);
		inner_txt_03.setTextSize(10);

		line_view.setImageBitmap(line_bmp);
		convert_btn.setImageResource(0);
		convert_btn.setScaleType(ScaleType.FIT_CENTER);

		// Three cells of width 0 and weight 1 share row_00 equally: from, to, and the toggle
		// button.
		row_00.addView(inner_txt_00, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		row_00.addView(inner_txt_01, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		row_00.addView(convert_btn, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		
		row_01.addView(inner_txt_02, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		row_01.addView(inner_txt_03, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		row_00.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_01.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		// row_00 gets top padding only and row_01 side padding only.
		row_00.setPadding(0, padding_dp, 0, 0);
		row_01.setPadding(padding_dp, 0, padding_dp, 0);
		
		main_table_layout.addView(row_00, table_lp);
		main_table_layout.addView(row_01, table_lp);
	}

	private void addScheduleContent(
					TableLayout main_table_layout, int is_reverse) {
		// Only a current_line above 2 queries the database; lower values show the header alone.
		if( current_line > 2 ){
			// Loads the one-way rows for the current promotion, which addDiscountedFareTitle and
			// the start of addFareItem read.
			loadDatabase(current_promo, 0);
			addDiscountedFareTitle(main_table_layout);		
			addFareItem(main_table_layout);
		}
	}

	/**
	 * Builds the title row: a ticket-type cell at weight 5 beside a nested table at weight 10 that
	 * stacks the promotion heading, the discount labels, the trip labels and the adult/child
	 * labels.
	 */
	private void addDiscountedFareTitle(TableLayout main_table_layout) {
		float padding = 20;
		
		int padding_dp = (int) DimenUtil.convertPixelsToDp(padding, getContext());
		
		padding = 2;
		// Reuses padding for the smaller 2-unit value used by the box cells.
		int box_padding_dp = (int) DimenUtil.convertPixelsToDp(padding, getContext());
		
		TableLayout.LayoutParams table_lp = 
				new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT);
		
		// Weight 20, against 1 for each of the three rows below, gives the promotion heading most
		// of any spare height.
		TableLayout.LayoutParams table_lp_20 = 
					new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
											TableLayout.LayoutParams.MATCH_PARENT,
											20);
		
		TableLayout.LayoutParams table_lp_01 = 
				new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
										TableLayout.LayoutParams.WRAP_CONTENT,
										1);
		
		TableRow row_title = new TableRow(getContext());
		
		TextView text_00 = new TextView(getContext());
		TableLayout inner_table = new TableLayout(getContext());
		
		text_00.setText(label_ticket_type);
		text_00.setGravity(Gravity.CENTER);
		text_00.setPadding(padding_dp, 0, padding_dp, 0);
		text_00.setTextColor(getResources().getColor(schedule_colors[3]));
		
		text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		text_00.setTextSize(11);
		// This call replaces the padding set a few lines up, so the cell ends with box_padding_dp
		// on every side.
		text_00.setPadding(	box_padding_dp, box_padding_dp, 
				box_padding_dp, box_padding_dp);
		text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
		
		// Slots 0 to 4 hold the heading and the two header rows, and slots 5 to 8 hold the
		// adult/child pairs, so the backgrounds split after slot 4.
		TextView[] inner_text = new TextView[9];
		for(int i = 0; i < 9; i++) {
			inner_text[i] = new TextView(getContext());
			inner_text[i].setGravity(Gravity.CENTER);
			inner_text[i].setPadding(padding_dp, padding_dp, 
					padding_dp, padding_dp);
			inner_text[i].setTextColor(getResources().getColor(schedule_colors[3]));
			inner_text[i].setPadding(	box_padding_dp, box_padding_dp, 
					box_padding_dp, box_padding_dp + 5);
			inner_text[i].setTextSize(11);
			inner_text[i].setTypeface(inner_text[i].getTypeface(), Typeface.BOLD);
			
			if(i <= 4) {
				inner_text[i].setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
			} else {
				inner_text[i].setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
			}
		}
		// Reads the first row; with no rows the heading stays empty.
		int index = cursor.getColumnIndex("PromotionContent");

		if(cursor.moveToFirst())
			inner_text[0].setText( cursor.getString(index) );
		inner_text[0].setBackgroundResource(R.drawable.shape_sch_far_bg_discount);
		inner_text[0].setTextColor( getResources().getColor(R.color.schedule_remark_text_color));
		inner_text[1].setText(label_10_discount);
		inner_text[2].setText(label_20_discount);
		inner_text[3].setText(label_one_way);
		inner_text[4].setText(label_round_trip);

		// Promotion 2 blanks the first column's discount label and shows the 10 label over the
		// second column.
		if(current_promo == 2) {
			inner_text[1].setText("");
			inner_text[2].setText(label_10_discount);
		}
		inner_text[5].setText(label_adult);
		inner_text[6].setText(label_child);
		inner_text[7].setText(label_adult);
		inner_text[8].setText(label_child);
		
		TableRow inner_row_00 = new TableRow(getContext());
		TableRow inner_row_01 = new TableRow(getContext());
		TableRow inner_row_02 = new TableRow(getContext());
		
		inner_row_00.addView(inner_text[1], new TableRow.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f));
		// Promotions 3 and 5 keep one column, so the second discount, round-trip and second
		// adult/child cells are left out.
		if(( current_promo != 3 ) && ( current_promo != 5 )) {
			inner_row_00.addView(inner_text[2], new TableRow.LayoutParams(
					0, LayoutParams.MATCH_PARENT, 1.0f));		
		}	
		
		inner_row_01.addView(inner_text[3], new TableRow.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1.0f));
		if(( current_promo != 3 ) && ( current_promo != 5 )) {
			inner_row_01.addView(inner_text[4], new TableRow.LayoutParams(
					0, LayoutParams.MATCH_PARENT, 1.0f));
		}	
		
		inner_row_02.addView(inner_text[5], new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0f));
		inner_row_02.addView(inner_text[6], new TableRow.LayoutParams(
				0, LayoutParams.WRAP_CONTENT, 1.0f));
		if(( current_promo != 3 ) && ( current_promo != 5 )) {
			inner_row_02.addView(inner_text[7], new TableRow.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f));
			inner_row_02.addView(inner_text[8], new TableRow.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f));
		}	
		
		inner_table.addView(inner_text[0], table_lp_20);
		inner_table.addView(inner_row_00, table_lp_01);
		inner_table.addView(inner_row_01, table_lp_01);
		inner_table.addView(inner_row_02, table_lp_01);
		
		// Weights 5 and 10 give the ticket-type cell one third of the width and the grid two
		// thirds.
		row_title.addView(text_00,
			new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 5.0f));
		row_title.addView(inner_table, 
			new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 10.0f));
		
		main_table_layout.addView(row_title, table_lp);
	}

	
	/**
	 * Adds one row: seat names at weight 5, then a one-way and a round-trip column, each either a
	 * price table or an original-fare label. It relies on the one-way cursor that
	 * addScheduleContent loaded.
	 */
	private void addFareItem(TableLayout main_table_layout) {
		// One original fare label for each trip type, since a view can sit in the row only once.
		TextView[] text = new TextView[2];
		for(int i = 0; i < 2; i++) {
			text[i] = new TextView(getContext());
			text[i].setText(label_original_fare);
			text[i].setGravity(Gravity.CENTER);
			text[i].setBackgroundColor(getResources().getColor(schedule_colors[4]));
			text[i].setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			text[i].setTextSize(11);
			text[i].setTypeface(text[i].getTypeface(), Typeface.BOLD);
		}
		
		TableRow row = new TableRow(getContext());
		TableLayout.LayoutParams table_lp = 			
				new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.MATCH_PARENT);
		// An empty one-way result adds no row at all.
		if(cursor.getCount() != 0) {
			row.addView(drawTitleTable(),
					new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 5.0f));

			// Promotion 3 gives its price tables weight 10 instead of 5, the same weight the title
			// grid gets.
			int weight = 5;
			if( current_promo == 3 )
				weight = 10;
			
			// Reloads the one-way rows because drawTitleTable has moved the cursor; the old cursor
			// is closed by the reload.
			loadDatabase(current_promo, 0);
			// Prices are compared as strings, so only the exact text "0" counts as no fare; any
			// other text goes on to drawContentTable.
			if(cursor.getString(
					cursor.getColumnIndex("PriceAdult")).equals("0")) {
				// Promotions 3 and 5 add nothing in place of a missing fare, so that column is
				// left out.
				if(( current_promo != 3 ) && ( current_promo != 5 ))
					row.addView(text[0],
						new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 5.0f));
			} else {
				row.addView(drawContentTable(),
					new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
			}
			
			// Reloads for round trips, so drawContentTable below reads round-trip prices; no
			// round-trip rows count as no fare.
			loadDatabase(current_promo, 1);
			if(!cursor.moveToFirst() || cursor.getString(
					cursor.getColumnIndex("PriceAdult")).equals("0")) {
				if(( current_promo != 3 ) && ( current_promo != 5 ))
					row.addView(text[1],
						new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 5.0f));
			} else {
				row.addView(drawContentTable(),
					new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
			}
			main_table_layout.addView(row, table_lp);
		}
	}
	
	/**
	 * Builds the seat-name column from the first five rows of the current cursor. Rows 0 and 1 are
	 * shown in full, and rows 2 to 4 are shown as a shared prefix cell beside the rest of each
	 * name.
	 */
	private TableLayout drawTitleTable() {
		float padding = 2;
		int padding_dp = (int) DimenUtil.convertPixelsToDp(padding, getContext());
		
		TableLayout.LayoutParams table_lp = 
				new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
											  TableLayout.LayoutParams.MATCH_PARENT,
											  1);
		TableRow.LayoutParams row_lp_00 = 
				new TableRow.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
										   TableLayout.LayoutParams.MATCH_PARENT,
										   10);
		TableRow.LayoutParams row_lp_01 = 
				new TableRow.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
						   				   TableLayout.LayoutParams.MATCH_PARENT,
						   				   1);
		
		TableLayout table = new TableLayout(getContext());
		TableRow inner_row = new TableRow(getContext());
		TableLayout inner_row_table = new TableLayout(getContext());
		
		int index = cursor.getColumnIndex("SeatName");
		
		TextView[] textViews = new TextView[5];
		textViews[0] = new TextView(getContext());
		textViews[1] = new TextView(getContext());
		textViews[2] = new TextView(getContext());
		textViews[3] = new TextView(getContext());
		textViews[4] = new TextView(getContext());

		// The prefix is cut from the last row's name, so that row decides the shared title for
		// rows 2 to 4.
		cursor.moveToLast();

		int start = 0;
		// end is 2, or 12 for LANG_EN; a name shorter than end makes substring throw
		// StringIndexOutOfBoundsException. For example, a 20-character English name leaves 8
		// characters after the prefix.
		int end = 2;
		
		// English seat names use a longer prefix
		if(Language.current_lang == Language.LANG_EN)
			end = end + 10;
		TextView textViewsInnerTitle = new TextView(getContext());
		textViewsInnerTitle.setGravity(Gravity.CENTER);
		textViewsInnerTitle.setText(cursor.getString(index).substring(start, end));
		textViewsInnerTitle.setBackgroundColor(getResources().getColor(schedule_colors[4]));
		textViewsInnerTitle.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
		textViewsInnerTitle.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		textViewsInnerTitle.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
		textViewsInnerTitle.setTextSize(11);
		textViewsInnerTitle.setTypeface(textViewsInnerTitle.getTypeface(), Typeface.BOLD);
		
		int i = 0;
		cursor.moveToFirst();
		// j is 0 or 1 for the full-name rows and 2 to 4 for rows cut at end. With fewer than five
		// rows the cursor runs past the end and getString fails.
		for(TextView v : textViews) {
			int j = i;
			i++;
			if(j < 2)
				start = 0;
			else
				start = end;
			
			v.setGravity(Gravity.CENTER);
			v.setText(cursor.getString(index).substring(start));
			v.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			v.setTextSize(11);
			v.setTypeface(v.getTypeface(), Typeface.BOLD);
			v.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			v.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
			cursor.moveToNext();
		} 
		
		// Rows 2 to 4 stack in a nested table placed to the right of the prefix title.
		inner_row_table.addView(textViews[2], table_lp);
		inner_row_table.addView(textViews[3], table_lp);
		inner_row_table.addView(textViews[4], table_lp);
		
		inner_row.addView(textViewsInnerTitle, row_lp_00);
		inner_row.addView(inner_row_table, row_lp_01);
		
		table.addView(textViews[0], table_lp);
		table.addView(textViews[1], table_lp);
		table.addView(inner_row, table_lp);
		
		return table;
	}
	
	/**
	 * Builds a five-by-two price grid from the first five rows of the current cursor, with each
	 * row's adult price on the left and its child price on the right.
	 */
	private TableLayout drawContentTable() {
		float padding = 2;
		int padding_dp = (int) DimenUtil.convertPixelsToDp(padding, getContext());
		TableLayout.LayoutParams table_lp = 
				new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
											 TableLayout.LayoutParams.MATCH_PARENT,
											 1);
		TableLayout table = new TableLayout(getContext());
		TableRow[] rows = {
				new TableRow(getContext()),
				new TableRow(getContext()),
				new TableRow(getContext()),
				new TableRow(getContext()),
				new TableRow(getContext())
		};
				
		cursor.moveToFirst();
		
		int index;
		TextView[] textViews = new TextView[10];
		for(int i = 0; i < 10; i++) {
			// The cursor advances at i = 2, 4, 6 and 8, so i/2 is both the data row and the table
			// row; for example, i = 5 reads PriceChild of row 2 into rows[2].
			if(i > 1 && i%2 == 0)
				cursor.moveToNext();
			String priceType = "PriceAdult";
			if(i%2 != 0)
				priceType = "PriceChild";
			index =  cursor.getColumnIndex(priceType);	
			// Integer.parseInt throws NumberFormatException on a price that is empty or not an
			// integer.
			int money = Integer.parseInt(cursor.getString(index));
			
//			Set money value and check whether the ticket is on sale or not.
			String inner_item_str = label_note;
			// Zero or negative prices show label_note; positive prices are grouped in threes, so
			// 1280 becomes "$1,280", using the default locale's separator.
			if(money > 0) {
				NumberFormat formatter = new DecimalFormat("#,###,###");  
				String dollars = formatter.format(money);  
				inner_item_str = "$" + dollars;
			}
			
			textViews[i] = new TextView(getContext());
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setText(inner_item_str);
			textViews[i].setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			textViews[i].setTextSize(11);
			textViews[i].setTypeface(textViews[i].getTypeface(), Typeface.BOLD);
			textViews[i].setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			textViews[i].setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
			rows[i/2].addView(textViews[i],
					new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		
		for(TableRow r : rows) {
			table.addView(r, table_lp);
		}
		return table;
	}
	
	/**
	 * Releases the two toggle bitmaps and nulls the fields, so a second call finds null and skips
	 * recycle.
	 */
	public void recycleBitmaps() {
		if(convert_bmp_00 != null) { 
			convert_bmp_00.recycle();
		}
		convert_bmp_00 = null;
		
		if(convert_bmp_01 != null) { 
			convert_bmp_01.recycle();
		}
		convert_bmp_01 = null;
	}
	
	@Override
	public void onClick(View v) {
		// Flips 0 to 1 and any other value to 0, then rebuilds the whole table.
		isCurrentReverse = isCurrentReverse == 0 ? 1 : 0;
		drawScheduleTable(isCurrentReverse);
	}
	
	/**
	 * Replaces the cursor field with a new query result, closing the last one; every reader of
	 * the cursor works on whichever query ran last. round_trip is 0 for one-way rows and 1 for
	 * round-trip rows.
	 */
	private void loadDatabase(int promote_id, int round_trip) {
		String lang;
		// Any language value other than the three known ones falls back to the EN columns.
		switch(Language.current_lang) {
		case Language.LANG_EN:
			lang = "EN";
			break;
		case Language.LANG_SC:
			lang = "SC";
			break;
		case Language.LANG_TC:
			lang = "TC";
			break;
		default:
			lang = "EN";
			break;
		}

		// Only the fixed suffixes EN, SC or TC go into the format; TC, for example, yields
		// `Seat`.`NameTC` AS `SeatName`, so readers use the same alias in every language.
		String line = String.format("`Line`.`Name%s` AS `LineName`",lang);
		String location = String.format("`Location`.`Name%s` AS `LocationName`",lang);
		String seat = String.format("`Seat`.`Name%s` AS `SeatName`",lang);
		String promotion = String.format("`Promotion`.`Content%s` AS `PromotionContent`",lang);

		// The LEFT JOINs have no ON clause, so the WHERE equalities on the Line, Location, Seat
		// and Promotion IDs do the matching and drop unmatched rows as an inner join would. No
		// ORDER BY is given, so rows come in whatever order SQLite returns.
		String sqlquery = String.format("SELECT `DiscountedFare`.`ID`, %s, %s, %s, `DiscountedFare`.`PriceAdult`, `DiscountedFare`.`PriceChild`, `DiscountedFare`.`RoundTrip`, %s, `Promotion`.`ID` AS `PromotionID` FROM `DiscountedFare` LEFT JOIN `Line` LEFT JOIN `Location` LEFT JOIN `Seat` LEFT JOIN `Promotion` WHERE `DiscountedFare`.`Line` = ? AND  `Promotion`.`ID` = ? AND `DiscountedFare`.`RoundTrip` = ? AND `DiscountedFare`.`Line` = `Line`.`ID` AND `DiscountedFare`.`Location` = `Location`.`ID` AND `DiscountedFare`.`Seat` = `Seat`.`ID` AND `DiscountedFare`.`Promotion` = `Promotion`.`ID`",line,location,seat,promotion);

		// Binds line, promotion and round-trip flag as strings to the three ? placeholders, in
		// that order.
		final String[] test_args = {current_line + "",promote_id + "" ,round_trip + ""};

		testingDAO testDao = new testingDAO(mContext);
		// Closes the previous result before replacing it; any reference still held to the old
		// cursor is unusable after this.
		if(cursor != null)
			cursor.close();
		cursor = testDao.selectCursorWithRawQuery(sqlquery,test_args);
	}

	/**
	 * Adds a spacer row and then one remark row; drawScheduleTable calls it only for promotion 3.
	 */
	private void addScheduleRemark(
			TableLayout main_table_layout, int is_reverse) {
		float padding = 2;
		int box_padding_dp = (int) DimenUtil.convertPixelsToDp(padding, getContext());

		TableLayout.LayoutParams table_lp = 
				new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT,
									 TableLayout.LayoutParams.MATCH_PARENT);

		TableRow row_space = new TableRow(getContext());
		row_space.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		TextView text_sp = new TextView(getContext());
		
		text_sp.setText("   ");
		text_sp.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_space.addView(text_sp, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		TableRow row_title = new TableRow(getContext());
		String RemarkText;
		// A current_line of 3 picks the Beijing note; every other value picks the Shanghai note.
		if( current_line == 3 )
			RemarkText = getResources().getString(BeijingID[Language.current_lang]);
		else	
			RemarkText = getResources().getString(ShanghaiID[Language.current_lang]);
		
		RemarkText = RemarkText + 
					 getResources().getString(RemarkID[Language.current_lang]) + 
					 getResources().getString(CommonID[Language.current_lang]) ;
										 
		SpannableString spanString = new SpannableString(RemarkText);

		StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
		int[] BoldIDs = {
				R.string.Table_Common_Bold_Note_en,
				R.string.Table_Common_Bold_Note_sc,
				R.string.Table_Common_Bold_Note_tc
			};

		String BoldString = getResources().getString(BoldIDs[Language.current_lang]);

		// The bold string must occur in the joined text: if indexOf returns -1, setSpan gets a
		// negative start and throws IndexOutOfBoundsException. Only its first occurrence is
		// styled.
		int intervalStart = RemarkText.indexOf(BoldString);
		spanString.setSpan(span, intervalStart, intervalStart + BoldString.length(),
	               Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView text_00 = new TextView(getContext());
		text_00.setText( spanString );
		text_00.setGravity(Gravity.LEFT);
		text_00.setTextColor( getResources().getColor(R.color.schedule_remark_text_color));
		text_00.setTextSize(12);
		text_00.setPadding(	box_padding_dp, box_padding_dp, 
							box_padding_dp, box_padding_dp);
		
		row_title.addView(text_00, 
				new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		
		// Spacer first, then the text, both appended below whatever this draw has already added.
		main_table_layout.addView(row_space, table_lp);
		main_table_layout.addView(row_title, table_lp);
	}
	
}
