/*
 * Builds a table of real-time through-train times from one Line: two header rows with the from and
 * to locations, a reverse button and a direction label; a column-title row; one row per train
 * holding a nested per-station table; and, for list 1 or 2, a remark row at the bottom.
 * drawRealTimeTable is the single rebuild path: it clears every child view and re-adds all rows,
 * so onClick only has to flip isCurrentReverse and call it. Labels come from three-entry resource
 * arrays indexed by Language.current_lang. Each add method first fills the label fields through
 * setHeaderString or setContentString, so those fields hold current text only after that call.
 */
package com.fenbetec.throughtrain.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galredor.lib.utils.BitmapUtil;
import com.galredor.lib.utils.DimenUtil;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.bean.Line;
import com.fenbetec.throughtrain.bean.Station;
import com.fenbetec.throughtrain.bean.Train;
import com.fenbetec.throughtrain.language.Language;

import java.util.List;

/**
 * <strong>实时进站时间</strong><br>
 * 绘制实时进站时间
 */
public class BackupOfRealTimeTable extends TableLayout implements View.OnClickListener{

	/** 表格颜色资源 */
	private static final int[] schedule_colors = { R.color.schedule_title_bg_color,
										R.color.schedule_inner_bg_color,
										R.color.schedule_inner_content_color,
										R.color.schedule_text_color,
										R.color.schedule_inner_table_title_color,
										R.color.schedule_inner_table_content_color,
										R.color.schedule_inner_title_bg_color};
	
	// =============== 资源id (en,sc,tc) =================
	private static final int[] depart_str_id = {R.string.Label_Cell_Depart_en,R.string.Label_Cell_Depart_sc,R.string.Label_Cell_Depart_tc};
	
	/**
	 * Like every array in this block, it is read as array[Language.current_lang], so current_lang
	 * must be 0, 1 or 2 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] arrive_str_id = {R.string.Label_Cell_Arrive_en,R.string.Label_Cell_Arrive_sc,R.string.Label_Cell_Arrive_tc};
	
	private static final int[] label_time_schedule_str_id = {R.string.Label_Header_Schedule_Description_en,R.string.Label_Header_Schedule_Description_sc,R.string.Label_Header_Schedule_Description_tc};
	
	private static final int[] label_header_north_str_id = {R.string.Label_Header_Northbound_en,R.string.Label_Header_Northbound_sc,R.string.Label_Header_Northbound_tc};
	
	private static final int[] label_header_south_str_id = {R.string.Label_Header_Southbound_en,R.string.Label_Header_Southbound_sc,R.string.Label_Header_Southbound_tc};
	
	private static final int[] label_depart_arrive_time_id = {R.string.Label_Cell_Depart_Arrive_Time_en,R.string.Label_Cell_Depart_Arrive_Time_sc,R.string.Label_Cell_Depart_Arrive_Time_tc};
	
	private static final int[] label_train_no_id = {R.string.Label_Cell_Train_No_en,R.string.Label_Cell_Train_No_sc,R.string.Label_Cell_Train_No_tc};
	
	private static final int[] label_depart_arrive_id = {R.string.Label_Cell_Depart_Arrive_en,R.string.Label_Cell_Depart_Arrive_sc,R.string.Label_Cell_Depart_Arrive_tc};
	
	private static final int[] label_schedule_time_id = {R.string.Label_Cell_schedule_en,R.string.Label_Cell_schedule_sc,R.string.Label_Cell_schedule_tc};
	
	private static final int[] label_estimate_time_id = {R.string.Label_Cell_estimate_en,R.string.Label_Cell_estimate_sc,R.string.Label_Cell_estimate_tc};
	
	private static final int[] label_next_day_id = {R.string.Label_Cell_Next_Day_en,R.string.Label_Cell_Next_Day_sc,R.string.Label_Cell_Next_Day_tc};
	
	/**
	 * Read only in addRealTimeRemark, and only when currentLine is 2: the remark is drawn for
	 * lists 1 and 2, and this note is skipped for list 1.
	 */
	private static final int[] ZRemarkID = {R.string.Fare_Table_Zhaoqing_Note_en,R.string.Fare_Table_Zhaoqing_Note_sc,R.string.Fare_Table_Zhaoqing_Note_tc};
	
	// =============== 资源id =================

	/** 位图 */
	private Bitmap convertBmp00;
	private Bitmap convertBmp01;
	private Bitmap lineBmp;

	/** 判断是否南北向 */
	private int isCurrentReverse;

	// 传递进来的行车数据
	private Line line;

	// 当前来自哪个列表
	private int currentLine;
	// =============== 资源字符串 =================
	/** 当前语言资源字符串 */
	private String arriveStr;

	private String departStr;

	private String labelTimeScheduleStr;

	private String labelHeaderDirStr;

	private String labelFromLocationStr;

	private String labelToLocationStr;

	/**
	 * Written twice per redraw: setHeaderString stores the depart/arrive-time text, then
	 * setContentString overwrites it with the depart/arrive text before addRealTimeContent puts it
	 * in the column title, so only the second value reaches the screen.
	 */
	private String labelDepartArriveStr;

	private String labelTrainNoStr;

	private String labelScheduleTimeStr;

	private String labelEstimateTimeStr;

	/**
	 * Appended on its own line after a scheduled or estimated time whose next-day flag is "Y".
	 */
	private String labelNextDay;

	// ======================================================
	
	/**
	 * <strong>实时进站时间</strong></br>
	 * 无行车数据时使用
	 * @param context
	 */
	public BackupOfRealTimeTable(Context context) {
		super(context);
		initBitmap();

		isCurrentReverse = 0;
		line = null;
		currentLine = 0;

		arriveStr = "";
		departStr = "";
		labelTimeScheduleStr = "";
		labelHeaderDirStr = "";
		labelFromLocationStr = "";
		labelToLocationStr = "";
		labelDepartArriveStr = "";
		labelTrainNoStr = "";
		labelScheduleTimeStr = "";
		labelEstimateTimeStr = "";
		labelNextDay = "";
		// With line left null, drawRealTimeTable only removes views, so this constructor yields an
		// empty table; the empty strings just keep the label fields non-null.
		drawRealTimeTable();
	}

	/** 
	 * <strong>实时进站时间</strong></br>
	 * 构造函数 
	 * @param context
	 * @param currentLine 列表行标
	 * @param line 传递进来的行车数据
	 */
	public BackupOfRealTimeTable(Context context, int currentLine, Line line) {
		super(context);
		initBitmap();

		isCurrentReverse = 0;
		this.line = line;
		this.currentLine = currentLine;
		// The label fields stay null until this call fills them through setHeaderString and
		// setContentString; with a null line nothing is drawn and they stay null.
		drawRealTimeTable();
	}

	/* 反向按钮 */
	@Override
	public void onClick(View v) {
		// Flips between 0 (northbound data) and 1 (southbound data) and redraws everything, so
		// header labels, train list, arrival/departure markers and row backgrounds switch
		// together. Only the header's reverse button registers this listener.
		isCurrentReverse = (isCurrentReverse == 0) ? 1 : 0;
		drawRealTimeTable();
	}

	/** 初始化位图 */
	private void initBitmap() {
		// The 71x71 and 720x10 sizes are passed as the requested dimensions; decoding happens once
		// per instance, and redraws reuse these bitmaps.
		convertBmp00 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn01, 71, 71);
		convertBmp01 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn02, 71, 71);
		lineBmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.line, 720, 10);
	}

	/* 画实时进站时间 */
	private void drawRealTimeTable() {
		// Each add method appends rows, so without clearing first a direction toggle would leave
		// the old table above the new one.
		this.removeAllViews();
		if (line != null) {
			// 数据有效时才显示
			addRealTimeHeader();
			addRealTimeContent();
			// The remark row is added last, so it sits below every train row; currentLine 0, the
			// value set by the no-data constructor, gets no remark.
			if (currentLine == 1 || currentLine == 2) {
				addRealTimeRemark();
			}
		}
	}

	/* 设置实时进站时间头部字符串 */
	private void setHeaderString() {
		// tempNS holds a string resource id, not text: 0 selects the northbound header label and 1
		// the southbound one, each in the current language.
		int tempNS = isCurrentReverse == 0?label_header_north_str_id[Language.current_lang]:label_header_south_str_id[Language.current_lang];

		labelTimeScheduleStr = getResources().getString(label_time_schedule_str_id[Language.current_lang]);

		labelHeaderDirStr = getResources().getString(tempNS);

		labelDepartArriveStr = getResources().getString(label_depart_arrive_time_id[Language.current_lang]);

		labelTrainNoStr = getResources().getString(label_train_no_id[Language.current_lang]);

		// Commas in a location become slashes, e.g. "A,B" is shown as "A/B"; replaceAll takes a
		// regex, but a comma has no special meaning in one.
		labelFromLocationStr = getFromLocation();
		if (labelFromLocationStr.contains(",")) {
			labelFromLocationStr = labelFromLocationStr.replaceAll(",", "/");
		}
		labelToLocationStr = getToLocation();
		if (labelToLocationStr.contains(",")) {
			labelToLocationStr = labelToLocationStr.replaceAll(",", "/");
		}
	}

	/* 画实时进站时间区别附注 */
	private void addRealTimeRemark() {
		// The result is truncated to int before it is used as padding in pixels.
		int bmdp2px = (int) DimenUtil.convertPixelsToDp(2, getContext());
		LayoutParams table_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		TableRow leftTR = new TableRow(this.getContext());
		leftTR.setBackgroundResource(R.drawable.shape_sch_far_bg_header);

		TableRow rightTR = new TableRow(this.getContext());

		TextView leftTV = new TextView(getContext());
		// The left row is a three-space spacer with the header background, giving a strip between
		// the last train row and the remark text.
		leftTV.setText("   ");
		leftTV.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		leftTR.addView(leftTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 1));

		TextView rightTV = new TextView(getContext());
		String remarkText = "";
		// Only list 2 reaches this branch, since the remark is drawn for 1 or 2. There remarkText
		// becomes a newline, then the ZRemarkID note, then the common note.
		if (currentLine != 1) {
			remarkText += "\n" + getResources().getString(ZRemarkID[Language.current_lang]);
		}
		// 0: en, 1: sc, 2: tc
		switch (Language.current_lang) {
		case Language.LANG_EN:
			remarkText += getResources().getString(R.string.Table_Common_Note_en);
			break;
		case Language.LANG_SC:
			remarkText += getResources().getString(R.string.Table_Common_Note_sc);
			break;
		case Language.LANG_TC:
			remarkText += getResources().getString(R.string.Table_Common_Note_tc);
			break;
		}
		
		SpannableString sp = new SpannableString(remarkText);
		StyleSpan ss = new StyleSpan(Typeface.BOLD_ITALIC);

		int[] boldNoteID = {R.string.Table_Common_Bold_Note_en,R.string.Table_Common_Bold_Note_sc,R.string.Table_Common_Bold_Note_tc};
		String b_note = getResources().getString(boldNoteID[Language.current_lang]);
		// The bold-italic span covers the first occurrence of b_note in the remark. It is applied
		// only when that occurrence starts after index 0, so a missing note (-1) or one at the
		// very start stays plain. For example, a note found at 10 with length 5 styles characters
		// 10 to 14.
		int index = remarkText.indexOf(b_note);
		if (index > 0) {
			sp.setSpan(ss,index,b_note.length()+index,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		rightTV.setText(sp);
		rightTV.setGravity(Gravity.LEFT);
		rightTV.setTextColor(getResources().getColor(R.color.schedule_remark_text_color));
		rightTV.setTextSize(12);
		rightTV.setPadding(bmdp2px, bmdp2px, bmdp2px, bmdp2px);
		rightTR.addView(rightTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 1));

		this.addView(leftTR, table_lp);
		this.addView(rightTR, table_lp);
	}

	/* 设置实时进站时间内容字符串 */
	private void setContentString() {
		labelDepartArriveStr = getResources().getString(label_depart_arrive_id[Language.current_lang]);

		labelScheduleTimeStr = getResources().getString(label_schedule_time_id[Language.current_lang]);

		labelEstimateTimeStr = getResources().getString(label_estimate_time_id[Language.current_lang]);

		arriveStr = getResources().getString(arrive_str_id[Language.current_lang]);

		departStr = getResources().getString(depart_str_id[Language.current_lang]);

		labelNextDay = getResources().getString(label_next_day_id[Language.current_lang]);
	}

	/* 画实时进站时间头部 */
	private void addRealTimeHeader() {
		// Must run before the views below read labelFromLocationStr, labelToLocationStr,
		// labelTimeScheduleStr or labelHeaderDirStr.
		setHeaderString();

		int bmdp12px = (int)DimenUtil.convertPixelsToDp(24, this.getContext());
		int bmdp18px = (int)DimenUtil.convertPixelsToDp(36, this.getContext());
		int bmdp4px = (int)DimenUtil.convertPixelsToDp(8, this.getContext());
		
		TableRow leftTR = new TableRow(this.getContext());
		TableRow rightTR = new TableRow(this.getContext());

		TextView leftTV = new TextView(getContext());
		TextView leftDirTV = new TextView(getContext());
		TextView rightTV = new TextView(getContext());
		TextView rightDirTV = new TextView(getContext());

		ImageView lineIMG = new ImageView(getContext());

		TextView arrowTV = new TextView(this.getContext());
		
		ImageButton converBtn = new ImageButton(getContext());
		// Clicks on this button reach onClick, which reverses the direction and rebuilds the whole
		// table, including a new instance of this button.
		converBtn.setOnClickListener(this);
		
		// Removing the default button background leaves only the bitmap visible.
		converBtn.setBackground(null);

		LayoutParams table_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 加箭
		String arrowText = ">";
		// The single '>' at index 0 is covered by an ImageSpan, so the arrow drawable is drawn in
		// place of the character.
		int index = arrowText.indexOf('>');
		ImageSpan span = new ImageSpan(this.getContext(), R.drawable.text_arrow_26);
		SpannableString arrowSP = new SpannableString(arrowText);	
		arrowSP.setSpan(span, index, index + 1, 0);
		arrowTV.setText(arrowSP);
		arrowTV.setPadding(0, bmdp4px, 0, 0);

		leftTV.setText(labelFromLocationStr);
		leftTV.setPadding(bmdp18px, 0, 0, bmdp4px);
		// Long names get smaller text; setTextSize takes sp. Over 19 characters gives 12, and over
		// 30 gives 11, with the inner call overriding the outer. A 25-character name shows at 12sp
		// and a 35-character one at 11sp; 19 or fewer keep the default size.
		if (labelFromLocationStr.length() > 19) {
			leftTV.setTextSize(12);
			if (labelFromLocationStr.length() > 30) {
				leftTV.setTextSize(11);
			}
		}

		rightTV.setText(labelToLocationStr);
		rightTV.setPadding(0, 0, bmdp12px, bmdp4px);
		if (labelToLocationStr.length() > 19) {
			rightTV.setTextSize(12);
			if (labelToLocationStr.length() > 30){
				rightTV.setTextSize(11);
			}
		}


		
		leftDirTV.setText(labelTimeScheduleStr);
		rightDirTV.setText(labelHeaderDirStr);
		leftDirTV.setTextSize(10);
		rightDirTV.setTextSize(10);

		// 内容加粗
		arrowTV.setGravity(Gravity.CENTER);
		leftTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		rightTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		leftDirTV.setGravity(Gravity.LEFT);
		rightDirTV.setGravity(Gravity.RIGHT);
		leftTV.setTextColor(this.getResources().getColor(
				schedule_colors[3]));
		rightTV.setTextColor(this.getResources().getColor(
				schedule_colors[3]));
		leftDirTV.setTextColor(this.getResources().getColor(
				schedule_colors[3]));
		rightDirTV.setTextColor(this.getResources().getColor(
				schedule_colors[3]));
		leftTV.setTypeface(leftTV.getTypeface(), Typeface.BOLD);
		rightTV.setTypeface(rightTV.getTypeface(), Typeface.BOLD);
		leftDirTV.setTypeface(leftDirTV.getTypeface(), Typeface.BOLD);
		rightDirTV.setTypeface(rightDirTV.getTypeface(), Typeface.BOLD);

		lineIMG.setImageBitmap(lineBmp);
		converBtn.setImageBitmap(convertBmp00);
		converBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The first header row is split by weights 4:1:4:3 of 12 with zero base width:
		// from-location 4/12, arrow 1/12, to-location 4/12 and reverse button 3/12.
		leftTR.addView(leftTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 4));
		leftTR.addView(arrowTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 1));
		leftTR.addView(rightTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 4));

		leftTR.addView(converBtn, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.WRAP_CONTENT, 3));
		// The second header row splits evenly, with the schedule description on the left and the
		// direction label right-aligned.
		rightTR.addView(leftDirTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 1));
		rightTR.addView(rightDirTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 1));

		leftTR.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		rightTR.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		lineIMG.setBackgroundColor(this.getResources().getColor(schedule_colors[0]));

		leftTR.setPadding(0, bmdp12px, 0, 0);
		rightTR.setPadding(bmdp12px, 0, bmdp12px, 0);
		lineIMG.setPadding(bmdp12px, 0, bmdp12px, 0);

		// Header rows go in before the content rows because drawRealTimeTable calls this method
		// first.
		this.addView(leftTR, table_lp);
		this.addView(rightTR, table_lp);
	}

	/* 画实时进站时间内容 */
	private void addRealTimeContent() {
		// Must run before the title texts below are set; it also replaces the labelDepartArriveStr
		// value written by setHeaderString.
		setContentString();

		int bmdp10px = (int)DimenUtil.convertPixelsToDp(20, getContext());
		int bmdp1px = (int)DimenUtil.convertPixelsToDp(2, getContext());

		LayoutParams table_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		TableRow leftTR = new TableRow(this.getContext());

		TextView leftTV = new TextView(getContext());
		TextView rightTV00 = new TextView(getContext());
		TextView rightTV01 = new TextView(getContext());
		TextView rightTV02 = new TextView(getContext());

		leftTV.setText(labelTrainNoStr);
		rightTV00.setText(labelDepartArriveStr);
		rightTV01.setText(labelScheduleTimeStr);
		rightTV02.setText(labelEstimateTimeStr);
		
		leftTV.setGravity(Gravity.CENTER);
		rightTV00.setGravity(Gravity.CENTER);
		rightTV01.setGravity(Gravity.CENTER);
		rightTV02.setGravity(Gravity.CENTER);
		
		leftTV.setPadding(bmdp10px, 0, bmdp10px, 0);
		rightTV00.setPadding(bmdp10px, 0, bmdp10px, 0);
		rightTV01.setPadding(bmdp10px, 0, bmdp10px, 0);
		rightTV02.setPadding(bmdp10px, 0, bmdp10px, 0);
		
		leftTV.setTextColor(getResources().getColor(schedule_colors[3]));
		rightTV00.setTextColor(getResources().getColor(schedule_colors[3]));
		rightTV01.setTextColor(getResources().getColor(schedule_colors[3]));
		rightTV02.setTextColor(getResources().getColor(schedule_colors[3]));

		leftTV.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		rightTV00.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		rightTV01.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		rightTV02.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);

		leftTV.setTextSize(11);
		rightTV00.setTextSize(11);
		rightTV01.setTextSize(11);
		rightTV02.setTextSize(11);
		
		leftTV.setTypeface(leftTV.getTypeface(), Typeface.BOLD);
		rightTV00.setTypeface(rightTV00.getTypeface(), Typeface.BOLD);
		rightTV01.setTypeface(leftTV.getTypeface(), Typeface.BOLD);
		rightTV02.setTypeface(rightTV00.getTypeface(), Typeface.BOLD);
		
		leftTV.setPadding(bmdp1px, bmdp1px, bmdp1px, bmdp1px);
		rightTV00.setPadding(bmdp1px, bmdp1px, bmdp1px, bmdp1px);
		rightTV01.setPadding(bmdp1px, bmdp1px, bmdp1px, bmdp1px);
		rightTV02.setPadding(bmdp1px, bmdp1px, bmdp1px, bmdp1px);

		// Title weights 2:6:2:2 line up with the train rows. A train row gives the train number 2
		// and the nested table 10, whose columns weigh 2:4:2:2. The arrive/depart marker and
		// station name therefore take 2+4 = 6 and each time column takes 2, matching this row.
		leftTR.addView(leftTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 2));
		leftTR.addView(rightTV00, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 6));
		leftTR.addView(rightTV01, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 2));
		leftTR.addView(rightTV02, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 2));

		this.addView(leftTR, table_lp);
		
		List<Train> trains;
		// The same flag chose the header's from/to names, so the listed trains match the header
		// direction.
		if (isCurrentReverse == 0) {
			trains = line.getNorthBound().getTrainArray();
		}else {
			trains = line.getSouthBound().getTrainArray();
		}
		
		// Each train becomes one row in list order; an empty list leaves only the title row.
		for (int i = 0, size = trains.size();i<size;i++) {
			addRealTimeItem(trains.get(i));
		}
	}

	//绘制实时进站时间列表
	private void addRealTimeItem(Train train) {
		// The introduction text in the current language is appended in parentheses when non-empty,
		// e.g. train "T1" with "K" becomes "T1(K)"; null or empty leaves the number alone.
		String trainNo = train.getTrainNo();
		String KTT = getKTT(train);
		if (!TextUtils.isEmpty(KTT)) {
			trainNo += "("+KTT+")";
		}

		int bmdp1px = (int)DimenUtil.convertPixelsToDp(2, getContext());
		TableRow leftTR = new TableRow(this.getContext());

		LayoutParams table_lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 第一列
		TextView leftTV = new TextView(getContext());
		leftTV.setGravity(Gravity.CENTER);
		leftTV.setText(trainNo);
		leftTV.setTextSize(12);
		leftTV.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
		leftTV.setTypeface(leftTV.getTypeface(), Typeface.BOLD);
		leftTV.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);
		leftTV.setPadding(bmdp1px, bmdp1px, bmdp1px, bmdp1px);
		leftTR.addView(leftTV, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 2));
		// The station table is nested in the right-hand cell with weight 10 against 2 for the
		// number, so it takes 10/12 of the row width.
		TableLayout tl = drawInnerTable(train.getStationArray());
		leftTR.addView(tl, new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 10));
		this.addView(leftTR, table_lp);
	}

	//绘制实时进站时间Table
	private TableLayout drawInnerTable(List<Station> sts) {
		TableLayout innerTL = new TableLayout(this.getContext());
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		innerTL.setLayoutParams(new TableRow.LayoutParams(
				0,
				TableRow.LayoutParams.FILL_PARENT, 1));
		for (int j = 0, size = sts.size();j<size;j++) {
			Station st = sts.get(j);
			TableRow innerTR = new TableRow(this.getContext());
			
			String stationName = getStationName(st);
			// Full-width characters are converted to half-width before display. The name must be
			// non-null, since toDBC calls toCharArray on it.
			stationName = toDBC(stationName);
			
			TextView tv00 = new TextView(getContext());
			TextView tv01 = new TextView(getContext());
			TextView tv02 = new TextView(getContext());
			TextView tv03 = new TextView(getContext());
			
			
			String scheduleTime = st.getScheduledTime();
			String estimateTime = st.getEstimatedTime();
			// A time string keeps the text between its first space and its last colon: "X
			// 08:30:00" gives substring(2, 7) = "08:30". With no space the start is 0; with no
			// colon, lastIndexOf returns -1 and substring throws. Null, empty or "--" in any case
			// shows "--", and a "Y" next-day flag adds the next-day label on a second line.
			if (!TextUtils.isEmpty(scheduleTime) && !"--".equalsIgnoreCase(scheduleTime)) {
				scheduleTime = scheduleTime.substring(scheduleTime.indexOf(" ") + 1, scheduleTime.lastIndexOf(":"));
				if ("Y".equals(st.getIsNextDayScheduled())) {
					scheduleTime += "\n" + labelNextDay;
				}
			}else {
				scheduleTime = "--";
			}
			// The same rules apply to the estimated time, using its own next-day flag.
			if (!TextUtils.isEmpty(estimateTime) && !"--".equalsIgnoreCase(estimateTime)) {
				estimateTime = estimateTime.substring(estimateTime.indexOf(" ") + 1,estimateTime.lastIndexOf(":"));
				if ("Y".equals(st.getIsNextDayEstimated())) {
					estimateTime += "\n" + labelNextDay;
				}
			}else {
				estimateTime = "--";
			}
			
			// Without reversal, the first station is labelled as a departure ("  >" + depart) and
			// the rest as arrivals (arrive + ">"). Reversed, only the last station is an arrival
			// and all others are departures. A single station is a departure unreversed and an
			// arrival reversed.
			String reachTypeStr = "";
			if (isCurrentReverse == 0) {
				// 没反向
				if (j == 0) {
					reachTypeStr += "  >" + departStr;
				} else {
					reachTypeStr += "  " + arriveStr + ">";
				}
			} else {
				// 反向了
				if (j == size - 1) {
					reachTypeStr += "  " + arriveStr + ">";
				} else {
					reachTypeStr += "  >" + departStr;
				}
			}

			// '>' sits at index 2 in the departure form and at 2 + arriveStr.length() in the
			// arrival form; the ImageSpan replaces that one character with the arrow drawable.
			int index = reachTypeStr.indexOf('>');
			ImageSpan span = new ImageSpan(this.getContext(),
					R.drawable.text_arrow_30);
			SpannableString arrowSP = new SpannableString(reachTypeStr);	
			arrowSP.setSpan(span, index, index + 1, 0);
			
			tv00.setText(arrowSP);
			tv01.setText(stationName);
			tv02.setText(scheduleTime);
			tv03.setText(estimateTime);
			
			tv00.setTextSize(11);
			tv01.setTextSize(11);
			tv02.setTextSize(11);
			tv03.setTextSize(11);
			
			tv00.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			tv01.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			tv02.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			tv03.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			
			tv00.setTypeface(tv00.getTypeface(), Typeface.BOLD);
			tv01.setTypeface(tv01.getTypeface(), Typeface.BOLD);
			tv02.setTypeface(tv02.getTypeface(), Typeface.BOLD);
			tv03.setTypeface(tv02.getTypeface(), Typeface.BOLD);
			
			tv00.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv01.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv02.setGravity(Gravity.CENTER);
			tv03.setGravity(Gravity.CENTER);
			
			// These paddings are raw pixels, unlike the converted values used elsewhere in this
			// class.
			tv00.setPadding(0, 5, 0, 5);
			tv01.setPadding(15, 5, 15, 5);
			tv02.setPadding(0, 5, 0, 5);
			tv03.setPadding(0, 5, 0, 5);
			
			// The background follows the same rule as reachTypeStr: departure rows get the title
			// drawable and arrival rows the content drawable, on all four cells of the row.
			int id = 0;
			if (isCurrentReverse == 0) {
				if (j == 0) {
					id = R.drawable.shape_sch_far_bg_text_title;
				}else {
					id = R.drawable.shape_sch_far_bg_text_content;
				}
			}else {
				if (j == size - 1) {
					id = R.drawable.shape_sch_far_bg_text_content;
				}else {
					id = R.drawable.shape_sch_far_bg_text_title;
				}
			}
			
			tv00.setBackgroundResource(id);
			tv01.setBackgroundResource(id);
			tv02.setBackgroundResource(id);
			tv03.setBackgroundResource(id);

			innerTR.addView(tv00, new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.FILL_PARENT, 2));
			innerTR.addView(tv01, new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.FILL_PARENT, 4));
			innerTR.addView(tv02, new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.FILL_PARENT, 2));
			innerTR.addView(tv03, new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.FILL_PARENT, 2));
			
			innerTL.addView(innerTR, params);
		}
		return innerTL;
	}

	/**
	 * 根据语言获取到达站。
	 * <strong>根据语言得到到达站</strong></br>
	 * @return 
	 */
	private String getToLocation() {
		// Picks the bound from isCurrentReverse (0 northbound, otherwise southbound) and the name
		// field from Language.current_lang; any other language value falls back to English. The
		// result is whatever the bean returns, null included.
		String arrivalStation = null;
		switch (Language.current_lang) {
		case Language.LANG_EN:
			if (isCurrentReverse == 0) {
				arrivalStation = line.getNorthBound()
						.getArrivalStationEN();
			} else {
				arrivalStation = line.getSouthBound()
						.getArrivalStationEN();
			}
			break;
		case Language.LANG_SC:
			if (isCurrentReverse == 0) {
				arrivalStation = line.getNorthBound()
						.getArrivalStationSC();
			} else {
				arrivalStation = line.getSouthBound()
						.getArrivalStationSC();
			}
			break;
		case Language.LANG_TC:
			if (isCurrentReverse == 0) {
				arrivalStation = line.getNorthBound()
						.getArrivalStationTC();
			} else {
				arrivalStation = line.getSouthBound()
						.getArrivalStationTC();
			}
			break;
		default:
			if (isCurrentReverse == 0) {
				arrivalStation = line.getNorthBound()
						.getArrivalStationEN();
			} else {
				arrivalStation = line.getSouthBound()
						.getArrivalStationEN();
			}
			break;
		}
		return arrivalStation;
	}

	/** 
	 * <strong>根据语言得到出发站</strong></br>
	 * 根据语言获取出发站。
	 * @return 
	 */
	private String getFromLocation() {
		// Mirrors getToLocation with the departure-station fields; setHeaderString calls contains
		// on the result, so it must not be null.
		String departureStation = null;
		switch (Language.current_lang) {
		case Language.LANG_EN:
			if (isCurrentReverse == 0) {
				departureStation = line.getNorthBound()
						.getDepartureStationEN();
			} else {
				departureStation = line.getSouthBound()
						.getDepartureStationEN();
			}
			break;
		case Language.LANG_SC:
			if (isCurrentReverse == 0) {
				departureStation = line.getNorthBound()
						.getDepartureStationSC();
			} else {
				departureStation = line.getSouthBound()
						.getDepartureStationSC();
			}
			break;
		case Language.LANG_TC:
			if (isCurrentReverse == 0) {
				departureStation = line.getNorthBound()
						.getDepartureStationTC();
			} else {
				departureStation = line.getSouthBound()
						.getDepartureStationTC();
			}
			break;
		default:
			if (isCurrentReverse == 0) {
				departureStation = line.getNorthBound()
						.getDepartureStationEN();
			} else {
				departureStation = line.getSouthBound()
						.getDepartureStationEN();
			}
			break;
		}
		return departureStation;
	}
	
	/**
	 * <strong>根据语言获取KTT信息</strong></br>
	 * @param train
	 * @return
	 */
	private String getKTT(Train train) {
		// Unknown language values fall back to the English introduction; a null or empty result is
		// treated by addRealTimeItem as no suffix.
		String KTT = null;
		switch (Language.current_lang) {
		case Language.LANG_EN:
			KTT = train.getIntroduceEN();
			break;
		case Language.LANG_SC:
			KTT = train.getIntroduceSC();
			break;
		case Language.LANG_TC:
			KTT = train.getIntroduceTC();
			break;
		default:
			KTT = train.getIntroduceEN();
			break;
		}
		return KTT;
	}
	
	/**
	 * <strong>根据语言获取站名</strong></br>
	 * @param st
	 * @return
	 */
	private String getStationName(Station st) {
		// Uses the same English fallback as the other getters; the chosen name goes straight into
		// toDBC.
		String stationName = null;
		switch (Language.current_lang) {
		case Language.LANG_EN:
			stationName = st.getStationNameEN();
			break;
		case Language.LANG_SC:
			stationName = st.getStationNameSC();
			break;
		case Language.LANG_TC:
			stationName = st.getStationNameTC();
			break;
		default:
			stationName = st.getStationNameEN();
			break;
		}
		return stationName;
	}
	
	/**
	 * <strong>转为半角字符串</strong></br>
	 * 将字符串中的全角字符转为半角字符
	 * @param str 待转换的字符串
	 * @return 转换后的字符串
	 */
	public String toDBC(String str) {
		// str must be non-null. Each char is checked in turn: the ideographic space 12288 (U+3000)
		// becomes an ASCII space, and full-width forms 65281 to 65374 (U+FF01 to U+FF5E) shift
		// down by 65248 into ASCII 33 to 126. For example, full-width 'Ａ' at 65313 becomes 65,
		// 'A'. The bounds are strict, so 65280 and 65375 stay unchanged, as do all other chars.
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
