/*
 * Builds a scrollable fare table for one train line as a TableLayout that fills itself from a
 * database and rebuilds itself in place. drawScheduleTable clears all children and then appends,
 * in order, a header, the fare content and a remark block. The header step must run first because
 * it loads every localized label field that the content methods read. Content rows come from SQL
 * queries whose results are stored in the single shared cursor field, so each query closes and
 * replaces the previous result before the next drawing helper reads it. The header's button flips
 * the travel direction and triggers a full rebuild.
 */
package com.fenbetec.throughtrain.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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

public class SingleTicketFareTable extends TableLayout implements View.OnClickListener{
	private static final int[] schedule_colors = {R.color.schedule_title_bg_color,R.color.schedule_inner_bg_color,R.color.schedule_inner_content_color,
												   R.color.schedule_text_color,R.color.schedule_inner_table_title_color,R.color.schedule_inner_table_content_color,
												   R.color.schedule_inner_title_bg_color};
	/**
	 * Each of these three-element arrays is ordered English, simplified, traditional and is
	 * indexed directly by Language.current_lang, so that value must be 0, 1 or 2.
	 */
	private static final int[] label_fare_str_id = {R.string.Label_Header_Fare_Single_Description_en,R.string.Label_Header_Fare_Single_Description_sc,R.string.Label_Header_Fare_Single_Description_tc};
	private static final int[] label_header_north_str_id = {R.string.Label_Header_Northbound_en,R.string.Label_Header_Northbound_sc,R.string.Label_Header_Northbound_tc};
	private static final int[] label_header_south_str_id = {R.string.Label_Header_Southbound_en,R.string.Label_Header_Southbound_sc,R.string.Label_Header_Southbound_tc};
	private static final int[] label_from_location_str_id = {R.string.Label_Hung_Hom_en,R.string.Label_Hung_Hom_sc,R.string.Label_Hung_Hom_tc};
	private static final int[] label_to_location_str_id = {R.string.Label_Hung_Hom_en,R.string.Label_Hung_Hom_sc,R.string.Label_Hung_Hom_tc};
	private static final int[] label_train_no_id = {R.string.Label_Cell_Train_No_en,R.string.Label_Cell_Train_No_sc,R.string.Label_Cell_Train_No_tc};
	private static final int[] label_Cell_Location = {R.string.Label_Cell_Location_en,R.string.Label_Cell_Location_sc,R.string.Label_Cell_Location_tc};
	private static final int[] label_Cell_Adult = {R.string.Label_Cell_Adult_en,R.string.Label_Cell_Adult_sc,R.string.Label_Cell_Adult_tc};
	private static final int[] label_Cell_Child = {R.string.Label_Cell_Child_en,R.string.Label_Cell_Child_sc,R.string.Label_Cell_Child_tc};
	private static final int[] label_To_id = {R.string.Label_To_en,R.string.Label_To_sc,R.string.Label_To_tc};

	private static final int[] label_changping_str_id = {R.string.Label_Dongguan_Changping_en,R.string.Label_Dongguan_Changping_sc,R.string.Label_Dongguan_Changping_tc};
	private static final int[] label_guangzhou_str_id = {R.string.Label_Guangzhou_East_en,R.string.Label_Guangzhou_East_sc,R.string.Label_Guangzhou_East_tc};
	private static final int[] label_hunghom_str_id = {R.string.Label_Hung_Hom_en,R.string.Label_Hung_Hom_sc,R.string.Label_Hung_Hom_tc};

	private static final int[] label_location_str_id = {R.string.Label_Hung_Hom_en,R.string.Label_Hung_Hom_sc,R.string.Label_Hung_Hom_tc};
	private static final int[] label_line_01_en = {R.string.label_line_01_en,R.string.label_line_01_sc,R.string.label_line_01_tc};
	private static final int[] label_line_02_en = {R.string.label_line_02_en,R.string.label_line_02_sc,R.string.label_line_02_tc};
	
	/**
	 * Localized suffix appended in brackets after a train number whose KTT column equals "1".
	 */
	private static final int[] ktt_id = {R.string.TrainKtt_en, R.string.TrainKtt_sc, R.string.TrainKtt_tc};
	/**
	 * Extra note that the remark block adds only when current_line is not 1.
	 */
	private static final int[] ZRemarkID = {R.string.Fare_Table_Zhaoqing_Note_en, R.string.Fare_Table_Zhaoqing_Note_sc, R.string.Fare_Table_Zhaoqing_Note_tc};
	private static final int[] RemarkID = {R.string.Fare_Table_Common_Note_en, R.string.Fare_Table_Common_Note_sc, R.string.Fare_Table_Common_Note_tc};
	private static final int[] CommonID = {R.string.Table_Common_Note_en, R.string.Table_Common_Note_sc, R.string.Table_Common_Note_tc};
	
	/**
	 * Result of the most recent loadDatabase or loadLine1Database call, shared by every drawing
	 * helper; each load closes the old cursor before replacing it.
	 */
	private Cursor cursor;
	
	/**
	 * Localized label strings, refreshed by setHeaderString at the start of each redraw and then
	 * read by the title and content builders.
	 */
	private String label_fare_str ;
	private String label_header_dir_str ;
	private String label_from_location_str ;
	private String label_to_location_str ;
	private String label_train_no_str ;
	private String label_location ;
	private String label_adult ;
	private String label_child ;
	
	private String label_To ;
	private String lable_changping;
	private String lable_hunghom;
	private String lable_guangzhou;
	
	/**
	 * String resource ids picked per line and direction in setHeaderString; they decide the from
	 * and to texts in the header.
	 */
	private int label_to_id ;
	private int label_fr_id ;
	
	/**
	 * Direction flag, 0 or 1: 0 selects the northbound header and 1 the southbound header, and the
	 * same value is bound as the ReverseTrip query argument.
	 */
	private int isCurrentReverse;
	/**
	 * Line selector: 2 draws the single-block layout, and any other value draws the three-block
	 * layout in drawScheduleTable.
	 */
	private int current_line;
	
	/**
	 * Bitmaps decoded once per instance; convert_bmp_00 is the header button image and line_bmp
	 * backs the divider ImageView.
	 */
	private Bitmap convert_bmp_00;
	private Bitmap convert_bmp_01;
	private Bitmap line_bmp;
	
	/**
	 * Shows line 1.
	 */
	public SingleTicketFareTable(Context context) {
		// Bitmaps must be decoded before the first draw because addScheduleHeader puts them
		// straight into views.
		super(context);
		initBitmap();
		current_line = 1;
		label_fare_str = "";
		label_header_dir_str = "";
		label_from_location_str = "";
		label_to_location_str = "";
		label_train_no_str = "";
		label_location = "";
		label_adult = "";
		label_child = "";
		label_To = "";
		isCurrentReverse = 0;
		drawScheduleTable(isCurrentReverse);
	}

	public SingleTicketFareTable(Context context,int line) {
		// The label fields are not pre-set here, but setHeaderString assigns all of them during
		// the first draw.
		super(context);
		initBitmap();
		isCurrentReverse = 0;
		current_line = line;
		drawScheduleTable(isCurrentReverse);
	}

	private void drawScheduleTable(int isReverse){
		// Removing every child first means each call, including the ones from onClick, rebuilds
		// the whole table rather than adding to it.
		this.removeAllViews();
		// The header has to come first: its setHeaderString call fills the label fields that the
		// content and title builders read.
		addScheduleHeader(this, isReverse);
		if(current_line==2){
			addSingleTicketContentLine2(this,isReverse);
		}else{
			addSingleTicketContentLine1(this,isReverse);
		}
		addScheduleRemark(this,isReverse);
	}
	
	private void initBitmap(){
		// Decoded through BitmapUtil with requested sizes of 71 by 71 for the two button images
		// and 720 by 10 for the divider.
		convert_bmp_00 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn01, 71, 71);
		convert_bmp_01 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn02, 71, 71);
		line_bmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.line, 720, 10);	
	}
	
	private void setHeaderString(){
		int header_id;
		// A direction of 0 takes the northbound header text and any other value takes the
		// southbound one.
		if(isCurrentReverse==0){
			header_id = label_header_north_str_id[Language.current_lang];
		}else{
			header_id = label_header_south_str_id[Language.current_lang];
		}
		label_fare_str = getResources().getString(label_fare_str_id[Language.current_lang]);
		label_header_dir_str = getResources().getString(header_id);
		label_from_location_str = getResources().getString(label_from_location_str_id[Language.current_lang]);
		label_to_location_str = getResources().getString(label_to_location_str_id[Language.current_lang]);
		label_train_no_str = getResources().getString(label_train_no_id[Language.current_lang]);
		label_location = getResources().getString(label_Cell_Location[Language.current_lang]);
		label_adult = getResources().getString(label_Cell_Adult[Language.current_lang]);
		label_child = getResources().getString(label_Cell_Child[Language.current_lang]);
		label_To = getResources().getString(label_To_id[Language.current_lang]);
		
		lable_hunghom = getResources().getString(label_hunghom_str_id[Language.current_lang]);
		lable_changping = getResources().getString(label_changping_str_id[Language.current_lang]);
		lable_guangzhou = getResources().getString(label_guangzhou_str_id[Language.current_lang]);
		switch(current_line){
			case 1:
				label_to_id =	(isCurrentReverse==1)?label_location_str_id[Language.current_lang]:label_line_01_en[Language.current_lang];
				label_fr_id =	(isCurrentReverse==1)?label_line_01_en[Language.current_lang]:label_location_str_id[Language.current_lang];
			break;
			case 2:
				label_to_id =	(isCurrentReverse==1)?label_location_str_id[Language.current_lang]:label_line_02_en[Language.current_lang];
				label_fr_id =	(isCurrentReverse==1)?label_line_02_en[Language.current_lang]:label_location_str_id[Language.current_lang];
			break;
		}
		
		// These line-specific ids replace the from and to texts assigned a few lines above.
		label_from_location_str = getResources().getString(label_fr_id);
		label_to_location_str = getResources().getString(label_to_id);
	}
	
	private void addScheduleHeader(TableLayout table,int isReverse){
		setHeaderString();
		
		// Three padding sizes shared by the header views, each taken from DimenUtil's conversion
		// and truncated to int.
		int padding_dp = (int)DimenUtil.convertPixelsToDp(20f, getContext());
		int padding_36 = (int)DimenUtil.convertPixelsToDp(36f, getContext());
		int padding_8 = (int)DimenUtil.convertPixelsToDp(8f, getContext());
		
		TableRow row_00 = new TableRow(getContext());
		TableRow row_01 = new TableRow(getContext());
		
		TextView inner_txt_00 = new TextView(getContext());
		TextView inner_txt_01 = new TextView(getContext());
		TextView inner_txt_02 = new TextView(getContext());
		TextView inner_txt_03 = new TextView(getContext());
		ImageView line_view = new ImageView(getContext());
		
		TextView arrow_view = new TextView(getContext());
		ImageButton convert_btn = new ImageButton(getContext());
		// The header button is registered with this view as its listener, so a tap runs onClick,
		// which flips the direction and redraws.
		convert_btn.setOnClickListener(this);
		convert_btn.setBackgroundDrawable(null);
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		
		// The single ">" character serves only as a placeholder: the ImageSpan set over index 0 to
		// 1 draws the arrow drawable in its place.
		String baseString = ">";
		int indexOf = baseString.indexOf(">");
		ImageSpan textArrow = new ImageSpan(getContext(), R.drawable.text_arrow_26);
		SpannableString ArrowString = new SpannableString(baseString);
		ArrowString.setSpan(textArrow, indexOf, indexOf + 1, 0);
		arrow_view.setText(ArrowString);
		arrow_view.setPadding(0, padding_8, 0, 0);
		
		inner_txt_00.setText(label_from_location_str);
		inner_txt_00.setPadding(padding_36, 0, 0, padding_8);
		// Long station names are shrunk to fit: for example, a 25-character name gets size 12 and
		// a 35-character name gets size 11, while names of 19 characters or fewer keep the default
		// size.
		if (label_from_location_str.length() > 19) {
			inner_txt_00.setTextSize(12);
			if (label_from_location_str.length() > 30)
				inner_txt_00.setTextSize(11);
		}
		inner_txt_01.setText(label_to_location_str);
		inner_txt_01.setPadding(0, 0, padding_dp, padding_8);
		if (label_to_location_str.length() > 19) {
			inner_txt_01.setTextSize(12);
			if (label_to_location_str.length() > 30)
				inner_txt_01.setTextSize(11);
		}
		inner_txt_02.setText(label_fare_str);
		inner_txt_03.setText(label_header_dir_str);
		
		inner_txt_02.setTextSize(10);
		inner_txt_03.setTextSize(10);
		
		arrow_view.setGravity(Gravity.CENTER);
		inner_txt_00.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		inner_txt_01.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		inner_txt_02.setGravity(Gravity.LEFT);
		inner_txt_03.setGravity(Gravity.RIGHT);
		
		inner_txt_00.setTextColor(getResources().getColor(schedule_colors[3]));
		inner_txt_01.setTextColor(getResources().getColor(schedule_colors[3]));
		inner_txt_02.setTextColor(getResources().getColor(schedule_colors[3]));
		inner_txt_03.setTextColor(getResources().getColor(schedule_colors[3]));
		
		
		line_view.setImageBitmap(line_bmp);
		
		convert_btn.setImageBitmap(convert_bmp_00);
		convert_btn.setScaleType(ScaleType.FIT_CENTER);
		
		inner_txt_00.setTypeface(inner_txt_00.getTypeface(), Typeface.BOLD);
		inner_txt_01.setTypeface(inner_txt_01.getTypeface(), Typeface.BOLD);
		inner_txt_02.setTypeface(inner_txt_02.getTypeface(), Typeface.BOLD);
		inner_txt_03.setTypeface(inner_txt_03.getTypeface(), Typeface.BOLD);
		
		// Row weights 4:1:4:3 share the width, so each station name takes 4/12, the arrow 1/12 and
		// the button 3/12. The fare description and direction texts below split their row evenly.
		row_00.addView(inner_txt_00,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,4f));
		row_00.addView(arrow_view,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		row_00.addView(inner_txt_01,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,4f));
		row_00.addView(convert_btn,new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,3f));
		row_01.addView(inner_txt_02,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		row_01.addView(inner_txt_03,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));

		row_00.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_01.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_00.setPadding(0, padding_dp, 0, 0);
		row_01.setPadding(padding_dp, 0 , padding_dp, 0);
		
		line_view.setPadding(padding_dp, 0 , padding_dp, 0);
		
		table.addView(row_00, table_lp);
		table.addView(row_01, table_lp);
	}
	
	private void addSingleTicketContentLine2(TableLayout table,int isReverse){
		loadDatabase(isReverse);
		addFirstClassTicketFareTitle(table);
		addFirstClassTicketFareItem(table);
	}
	
	private void addSingleTicketContentLine1(TableLayout table,int isReverse){
		loadDatabase(isReverse);
		addOtherClassTicketFareTitle(table,isReverse);
		addOtherClassTicketFareItem(table,isReverse);
	}
		
	private void addFirstClassTicketFareTitle(TableLayout table){
		int padding_dp = (int)DimenUtil.convertPixelsToDp(20f, getContext());
		int box_padding_dp = (int)DimenUtil.convertPixelsToDp(2f, getContext());
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		TableLayout.LayoutParams table_lp_20 = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT, 20f);
		TableLayout.LayoutParams table_lp_01 = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT, 1f);
		
		TableRow row_title	 	= new TableRow(getContext());
		TextView text_00 		= new TextView(getContext());
		TableLayout inner_table = new TableLayout(getContext());
		text_00.setText(label_train_no_str);
		text_00.setGravity(Gravity.CENTER);
		text_00.setPadding(padding_dp, 0, padding_dp, 0);
		text_00.setTextColor(getResources().getColor(schedule_colors[3]));
		text_00.setTextSize(11);
		text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		text_00.setPadding(box_padding_dp,box_padding_dp,box_padding_dp,box_padding_dp);
		
		// Cell 0 holds the seat name from the current cursor row; cells 1 to 3 hold the location,
		// adult and child labels.
		TextView[] inner_text = new TextView[4];
		for(int i=0;i<4;i++){
			String title = "";
			switch(i){
			    case 0: title = cursor.getString(cursor.getColumnIndex("SeatName")); break;
			    case 1: title = label_location; break;
			    case 2: title = label_adult; break;
			    case 3: title = label_child; break;
			}
			inner_text[i] = new TextView(getContext());
			inner_text[i].setText(title);
			inner_text[i].setGravity(Gravity.CENTER);
			inner_text[i].setPadding(padding_dp, 0, padding_dp, 0);
			inner_text[i].setTextColor(getResources().getColor(schedule_colors[3]));
			// The setBackgroundResource and setPadding calls that follow replace this background
			// colour and the padding set just above, so the drawable and the larger bottom padding
			// are what end up on screen.
			inner_text[i].setBackgroundColor(getResources().getColor(schedule_colors[6]));
			inner_text[i].setTextSize(11);
			inner_text[i].setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
			inner_text[i].setPadding(box_padding_dp,box_padding_dp,box_padding_dp,box_padding_dp+2);
			inner_text[i].setTypeface(inner_text[i].getTypeface(), Typeface.BOLD);
		}
		
		TableRow inner_row = new TableRow(getContext());
		inner_row.addView(inner_text[1], new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		inner_row.addView(inner_text[2], new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		inner_row.addView(inner_text[3], new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));

		// The seat name sits above the three column labels. The vertical weights of 20 and 1
		// decide how the nested table's height is split between them.
		inner_table.addView(inner_text[0], table_lp_20);
		inner_table.addView(inner_row, table_lp_01);
	
		row_title.addView(text_00,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,4f));		
		row_title.addView(inner_table,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,10f));
		
		table.addView(row_title, table_lp);
	}
	
	/**
	 * Builds one class heading block from the current cursor: the seat name of the first result
	 * row sits on top, with adult and child labels side by side below it. It has to be called
	 * right after the matching loadLine1Database call.
	 */
	private TableLayout drawClassTitle(){
		int box_padding_dp 	 = (int)DimenUtil.convertPixelsToDp(5f, getContext());
		
		TableLayout table = new TableLayout(getContext());
		TextView[] texts = new TextView[3];
		TableRow row	 = new TableRow(getContext());
		
		for(int i=0;i<3;i++){
			texts[i] = new TextView(getContext());
			texts[i].setGravity(Gravity.CENTER);
			texts[i].setPadding(0, box_padding_dp, 0, box_padding_dp);
			texts[i].setTextColor(getResources().getColor(schedule_colors[3]));
			texts[i].setTextSize(10);
			texts[i].setTypeface(texts[i].getTypeface(), Typeface.BOLD);
			texts[i].setSingleLine();
		}
		texts[0].setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		texts[1].setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		texts[2].setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		
		// The cursor is moved to its first row because only that row's SeatName names the whole
		// block. An empty result leaves no row to read.
		cursor.moveToFirst();
		texts[0].setText(cursor.getString(cursor.getColumnIndex("SeatName")));
		texts[1].setText(label_adult);
		texts[2].setText(label_child);
		
		
		row.addView(texts[1],new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		row.addView(texts[2],new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		
		table.addView(texts[0],new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT,1f));
		table.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT,1f));
		
		return table;
	}
	
	private void addOtherClassTicketFareTitle(TableLayout table,int isReverse){
		int padding_dp = (int)DimenUtil.convertPixelsToDp(20f, getContext());
		int box_padding_dp = (int)DimenUtil.convertPixelsToDp(2f, getContext());

		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		TableLayout.LayoutParams table_lp_01 = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT, 2f);

		
		TableRow row_title	 	= new TableRow(getContext());
		TextView text_00 		= new TextView(getContext());
		TableLayout inner_table = new TableLayout(getContext());
		text_00.setText(label_train_no_str);
		text_00.setGravity(Gravity.CENTER);
		text_00.setPadding(padding_dp, 0, padding_dp, 0);
		text_00.setTextColor(getResources().getColor(schedule_colors[3]));
		text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		text_00.setTextSize(11);
		text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
		
		TextView[] inner_text = new TextView[2];
		String nextline="";
		// Only in English is a line break put before the second station of the longer route label,
		// so it wraps in its narrow cell.
		if(Language.current_lang==Language.LANG_EN){
			nextline = "\n";
		}else{
			nextline = "";
		}
		for(int i=0;i<2;i++){
			String content = "";
			switch(i){
				case 0:
					// Direction 0 starts each route label at Hung Hom, and direction 1 reverses
					// the order of the two stations.
					if(isReverse==0){
						content = lable_hunghom + " " + label_To + " " + lable_changping;
					}else{						
						content = lable_changping + " " + label_To + " " + lable_hunghom;
					}
				break;
				case 1:
					if(isReverse==0){
						content = lable_hunghom + " " + label_To + " " + nextline + lable_guangzhou ;
					}else{
						content = lable_guangzhou + " " + label_To + " " + nextline + lable_hunghom;
					}
				break;
			}
			inner_text[i] = new TextView(getContext());
			inner_text[i].setText(content);
			inner_text[i].setGravity(Gravity.CENTER);
			inner_text[i].setPadding(padding_dp, 0, padding_dp, 0);
			inner_text[i].setTextColor(getResources().getColor(schedule_colors[3]));
			inner_text[i].setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
			inner_text[i].setPadding(box_padding_dp,box_padding_dp+3,box_padding_dp,box_padding_dp+3);
			inner_text[i].setTextSize(11);
			inner_text[i].setTypeface(inner_text[i].getTypeface(), Typeface.BOLD);
		}
		
		TableRow inner_row_00 = new TableRow(getContext());
		TableRow inner_row_01 = new TableRow(getContext());
		
		// The route labels are weighted 1:2 above the three equal class blocks below. The first
		// label therefore spans the first block and the second label spans the last two.
		inner_row_00.addView(inner_text[0], new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		inner_row_00.addView(inner_text[1], new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,2f));
		
		// Each loadLine1Database call must come just before the drawClassTitle that reads it. The
		// (seat, location) pairs are (1,2), (2,3) and (1,3), in the same order used for the fare
		// columns in addOtherClassTicketFareItem.
		loadLine1Database(isReverse,1,2);
		inner_row_01.addView(drawClassTitle(), new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f));
		loadLine1Database(isReverse,2,3);
		inner_row_01.addView(drawClassTitle(), new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f));
		loadLine1Database(isReverse,1,3);
		inner_row_01.addView(drawClassTitle(), new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f));
		
		inner_table.addView(inner_row_00, table_lp_01);
		inner_table.addView(inner_row_01, table_lp_01);
	
		row_title.addView(text_00,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,4f));		
		row_title.addView(inner_table,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,9f));
		
		table.addView(row_title, table_lp);
	}
	
	private void addFirstClassTicketFareItem(TableLayout table){
		TableRow row = new TableRow(getContext());
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		
		TextView text = new TextView(getContext());
		// Reads the current cursor row as it stands after the title builder has run, with no
		// cursor move made here.
		text.setText(cursor.getString(cursor.getColumnIndex("TrainNo")));
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(getResources().getColor(schedule_colors[4]));
		text.setTextSize(12);
		text.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
		text.setTypeface(text.getTypeface(), Typeface.BOLD);
		
		row.addView(text,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,4f));
		// The 4:10 weights match the title row, so the train number and fare cells sit under their
		// headings.
		row.addView(drawContentTable(), new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,10f));
		
		table.addView(row, table_lp);
	}
	
	private void addOtherClassTicketFareItem(TableLayout table,int isReverse){
		TableRow row = new TableRow(getContext());
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);		
		
		TextView text = new TextView(getContext());
		// Reads from whatever cursor the title builder loaded last, before this method reloads it
		// below.
		text.setText(cursor.getString(cursor.getColumnIndex("TrainNo")));
		text.setGravity(Gravity.CENTER);
		text.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		text.setTextSize(11);
		text.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
		text.setTypeface(text.getTypeface(), Typeface.BOLD);
		// The train number column and the first fare column both come from the (1,2) query. Each
		// later column reloads the cursor first, and rows are matched to train numbers only by
		// position.
		loadLine1Database(isReverse,1,2);
		row.addView(drawOtherTitleTable(),new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,4f));
		
		row.addView(drawOtherContentTable(),new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,3f));
		loadLine1Database(isReverse,2,3);
		row.addView(drawOtherContentTable(),new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,3f));
		loadLine1Database(isReverse,1,3);
		row.addView(drawOtherContentTable(),new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,3f));
		
		table.addView(row, table_lp);
	}
	
	/**
	 * Builds a vertical list with one cell for each row of the current cursor, each showing the
	 * train number plus the KTT suffix when the KTT column is "1".
	 */
	private TableLayout drawOtherTitleTable(){
		int padding_dp = (int)DimenUtil.convertPixelsToDp(2f, getContext());
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT,1f);
		TableLayout table = new TableLayout(getContext());
		
		// Restarts the cursor at its first row because earlier readers may have left it elsewhere;
		// getCount sets the number of cells.
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++){
			String content = cursor.getString(cursor.getColumnIndex("TrainNo"));
			if(cursor.getString(cursor.getColumnIndex("KTT")).equals("1")){
				content+=" (";
				content+=getResources().getString(ktt_id[Language.current_lang]);
				content+=")";
			}
			
			TextView text_00 = new TextView(getContext());
		
			text_00.setGravity(Gravity.CENTER);
			text_00.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			text_00.setText(content);
			text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
			text_00.setTextSize(11);
			text_00.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
			table.addView(text_00,table_lp);
			
			cursor.moveToNext();
		}
		return table;
	}
	
	/**
	 * Builds one fare column from the current cursor: one row per result, with adult and child
	 * prices side by side.
	 */
	private TableLayout drawOtherContentTable(){
		int padding_dp = (int)DimenUtil.convertPixelsToDp(2f, getContext());
		
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT,1f);
		TableLayout table = new TableLayout(getContext());
		
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++){
			TableRow row = new TableRow(getContext());
			TextView text_00 = new TextView(getContext());
			TextView text_01 = new TextView(getContext());
			// Prices are parsed as integers and grouped with commas: for example, "1250" becomes
			// "$1,250", and 0 is shown as "--". A price string that is not an integer makes
			// Integer.parseInt throw NumberFormatException.
			NumberFormat formatter = new DecimalFormat("#,###,###");
			int adult_money = Integer.parseInt(cursor.getString(cursor.getColumnIndex("PriceAdult")));
			String adultMoneyString = formatter.format(adult_money);
			if(adult_money==0)
				adultMoneyString = "--";
			else
				adultMoneyString = "$"+adultMoneyString;
			
			text_00.setGravity(Gravity.CENTER);
			text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
			text_00.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			
			int child_money = Integer.parseInt(cursor.getString(cursor.getColumnIndex("PriceChild")));
			String childMoneyString = formatter.format(child_money);
			if(child_money==0)
				childMoneyString = "--";
			else
				childMoneyString = "$"+childMoneyString;
			
			text_01.setGravity(Gravity.CENTER);
			text_01.setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
			text_01.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
			
			text_00.setText(adultMoneyString);
			text_01.setText(childMoneyString);
			
			text_00.setTextSize(11);
			text_00.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
			text_01.setTextSize(11);
			text_01.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			// The child cell takes its typeface from the adult cell, which already has the same
			// bold style.
			text_01.setTypeface(text_00.getTypeface(), Typeface.BOLD);
			
			row.addView(text_00,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
			row.addView(text_01,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
			table.addView(row,table_lp);
			cursor.moveToNext();
		}
		return table;
	}
	
	private TableLayout drawContentTable(){
		int padding_dp = (int)DimenUtil.convertPixelsToDp(2f, getContext());
		TableLayout.LayoutParams table_lp = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT,1f);
		TableLayout table = new TableLayout(getContext());
		TableRow[] rows = {	new TableRow(getContext()), 
				new TableRow(getContext()),
				new TableRow(getContext()),
				new TableRow(getContext())};
		
		TextView[] textViews = new TextView[12];
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++){
			for(int j=0;j<3;j++){
				String content = "";
				switch(j){
				    case 0: content = cursor.getString(cursor.getColumnIndex("LocationName")); break;
				    case 1: content = "$" + cursor.getString(cursor.getColumnIndex("PriceAdult")); break;
				    case 2: content = "$" + cursor.getString(cursor.getColumnIndex("PriceChild")); break;	
				}
				// Flattens the cell position: for example, row 1, column 2 gives index 1*3+2 = 5
				// in the twelve-cell array.
				int num = i*3+j;
				textViews[num] = new TextView(getContext());
				textViews[num].setGravity(Gravity.CENTER);
				textViews[num].setText(content);
				textViews[num].setBackgroundResource(R.drawable.shape_sch_far_bg_text_content);
				textViews[num].setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
				textViews[num].setTextSize(11);
				textViews[num].setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
				textViews[num].setTypeface(textViews[num].getTypeface(), Typeface.BOLD);
				
				rows[i].addView(textViews[num],new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
			}
			cursor.moveToNext();
		}
		
		// All four rows are added, including any that received no cells.
		for(TableRow r : rows){
			table.addView(r, table_lp);
		}
		
		return table;
	}
	
	/**
	 * Recycles the two reverse-button bitmaps and clears their fields; the null checks make
	 * repeated calls harmless.
	 */
	public void recycleBitmaps(){
		if(convert_bmp_00 != null)
			convert_bmp_00.recycle();
	    convert_bmp_00 = null;
	    if(convert_bmp_01 != null)
		convert_bmp_01.recycle();
	    convert_bmp_01 = null;
	}

	@Override
	public void onClick(View v) {
		// Toggles between 0 and 1, then rebuilds everything, which re-runs the queries for the new
		// direction and swaps the header text.
		isCurrentReverse = (isCurrentReverse==0)? 1:0;
		drawScheduleTable(isCurrentReverse);
	}	
	
	private void loadDatabase(int isReverse){
		// Suffix order EN, SC, TC matches Language.current_lang, so the query selects the name
		// columns in the current language and renames them to the fixed aliases LineName,
		// LocationName and SeatName.
		String[] lang = {"EN","SC","TC"};
		String line = String.format("`Line`.`Name%s` AS `LineName`",lang[Language.current_lang]);
		String location = String.format("`Location`.`Name%s` AS `LocationName`",lang[Language.current_lang]);
		String seat = String.format("`Seat`.`Name%s` AS `SeatName`",lang[Language.current_lang]);
		// The joins are written without ON clauses; the WHERE clause supplies the ID matches that
		// link each Fare row to its line, train, location and seat.
		String sql = String.format("SELECT `Fare`.`ID`, %s, `TrainNo`.`TrainNo`, `KTT`, %s, %s, `Fare`.`RoundTrip`, `Fare`.`PriceAdult`, `Fare`.`PriceChild`, `Fare`.`ReverseTrip` "
				+"FROM `Fare` LEFT JOIN `Line` LEFT JOIN `TrainNo` LEFT JOIN `Location` LEFT JOIN `Seat` "
				+"WHERE `Fare`.`Line` = ? AND `ReverseTrip` = ? AND `Fare`.`Line` = `Line`.`ID` AND `Fare`.`TrainNo` = `TrainNo`.`ID` AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`", 
				line,location,seat);

		String[] test_args = {""+this.current_line,""+isReverse};
		testingDAO testDao = new testingDAO(getContext());
		if(cursor != null)
			cursor.close();
		cursor = testDao.selectCursorWithRawQuery(sql,test_args);
	}
	
	/**
	 * Same query as loadDatabase, further limited by Seat and Location ids. It closes and
	 * overwrites the shared cursor field.
	 */
	private void loadLine1Database(int isReverse,int Seat,int Loc){
		String[] lang = {"EN","SC","TC"};
		String line = String.format("`Line`.`Name%s` AS `LineName`",lang[Language.current_lang]);
		String location = String.format("`Location`.`Name%s` AS `LocationName`",lang[Language.current_lang]);
		String seat = String.format("`Seat`.`Name%s` AS `SeatName`",lang[Language.current_lang]);
		String sql = String.format("SELECT `Fare`.`ID`, %s, `TrainNo`.`TrainNo`, `KTT`, %s, %s, `Fare`.`RoundTrip`, `Fare`.`PriceAdult`, `Fare`.`PriceChild`, `Fare`.`ReverseTrip` "
				+"FROM `Fare` LEFT JOIN `Line` LEFT JOIN `TrainNo` LEFT JOIN `Location` LEFT JOIN `Seat` "
				+"WHERE `Fare`.`Line` = ? AND `ReverseTrip` = ? AND `Fare`.`Seat` = ? AND `Fare`.`Location` = ? AND `Fare`.`Line` = `Line`.`ID` AND `Fare`.`TrainNo` = `TrainNo`.`ID` AND `Fare`.`Location` = `Location`.`ID` AND `Fare`.`Seat` = `Seat`.`ID`", 
				line,location,seat);

		String[] test_args = {""+this.current_line,""+isReverse,""+Seat,""+Loc};
testingDAO testDao = new testingDAO(getContext());
		if(cursor != null)
			cursor.close();
		cursor = testDao.selectCursorWithRawQuery(sql,test_args);
	}
	
	/**
	 * Adds a blank spacer row and then the localized remark text, with one phrase set in bold
	 * italic.
	 */
	private void addScheduleRemark(TableLayout table,int isReverse){
		int box_padding_dp 	 = (int)DimenUtil.convertPixelsToDp(2f, getContext());
		
		TableLayout.LayoutParams table_lp  = new TableLayout.LayoutParams
				(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
		TableRow row_space	 	= new TableRow(getContext());
		row_space.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		TextView text_sp 	= new TextView(getContext());
		text_sp.setText("   ");
		text_sp.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		row_space.addView(text_sp,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		
		TableRow row_title	 	= new TableRow(getContext());
		TextView text_00 		= new TextView(getContext());
		String RemarkText;
		if (current_line == 1) {
			RemarkText =  getResources().getString(RemarkID[Language.current_lang]) + getResources().getString(CommonID[Language.current_lang]);
		} else {
			RemarkText =  "\n" + getResources().getString(ZRemarkID[Language.current_lang]) +  getResources().getString(RemarkID[Language.current_lang]) + getResources().getString(CommonID[Language.current_lang]);
		}
		SpannableString spanString = new SpannableString(RemarkText);
		StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);  
		String BoldString =  getResources().getString(new int[]{R.string.Table_Common_Bold_Note_en, R.string.Table_Common_Bold_Note_sc, R.string.Table_Common_Bold_Note_tc}[Language.current_lang]);
        // The bold phrase has to appear inside RemarkText; if it does not, indexOf returns -1 and
        // setSpan rejects the negative start. Only its first occurrence is styled.
        int indexOf = RemarkText.indexOf(BoldString);  
        spanString.setSpan(span, indexOf, indexOf + BoldString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
		text_00.setText(spanString);
		text_00.setGravity(Gravity.LEFT);
		text_00.setTextColor(getResources().getColor(R.color.schedule_remark_text_color));
		text_00.setTextSize(12);
		text_00.setPadding(box_padding_dp,box_padding_dp,box_padding_dp,box_padding_dp);
		row_title.addView(text_00,new TableRow.LayoutParams(0,TableRow.LayoutParams.FILL_PARENT,1f));
		
		table.addView(row_space,table_lp);
		table.addView(row_title,table_lp);
	}
	
	
}
