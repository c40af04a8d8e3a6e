package com.fenbetec.throughtrain.ui;

import android.content.Context;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galredor.lib.utils.BitmapUtil;
import com.galredor.lib.utils.DimenUtil;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.db.dao.LocationDAO;
import com.fenbetec.throughtrain.db.dao.ScheduleDAO;
import com.fenbetec.throughtrain.db.dao.TrainNoDAO;
import com.fenbetec.throughtrain.db.model.Schedule;
import com.fenbetec.throughtrain.language.Language;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTable extends TableLayout implements View.OnClickListener {

	/**
	 * Must match the length of columnNames, because the two arrays are passed together as column
	 * names and values to the DAO query.
	 */
	private static final int COLUMN_VALUES_SIZE = 2; // equals to the length of columnNames
	/**
	 * Column filters for the schedule query; columnValues[i] is the value for columnNames[i], so
	 * index 0 is the line and index 1 the direction flag.
	 */
	private static final String[] columnNames = { "Line", "ReverseTrip" };
	/**
	 * Colour resources indexed by position; the shown code uses index 0 for the divider background
	 * and index 3 for header and column-title text.
	 */
	private static final int[] scheduleColors = { // schedule_table_color
	R.color.schedule_title_bg_color, R.color.schedule_inner_bg_color, R.color.schedule_inner_content_color,
			R.color.schedule_text_color, R.color.schedule_inner_table_title_color,
			R.color.schedule_inner_table_content_color, R.color.schedule_inner_title_bg_color };

	/**
	 * Each of these arrays holds one resource per language in en, sc, tc order and is indexed
	 * directly by Language.current_lang, so that value must be 0, 1 or 2.
	 */
	private static final int[] departStrId = { R.string.Label_Cell_Depart_en, R.string.Label_Cell_Depart_sc,
			R.string.Label_Cell_Depart_tc };
	private static final int[] arriveStrId = { R.string.Label_Cell_Arrive_en, R.string.Label_Cell_Arrive_sc,
			R.string.Label_Cell_Arrive_tc };
	private static final int[] labelTimeScheduleStrId = { R.string.Label_Header_Schedule_Description_en,
			R.string.Label_Header_Schedule_Description_sc, R.string.Label_Header_Schedule_Description_tc };
	private static final int[] labelHeaderNorthStrId = { R.string.Label_Header_Northbound_en,
			R.string.Label_Header_Northbound_sc, R.string.Label_Header_Northbound_tc };
	private static final int[] labelHeaderSouthStrId = { R.string.Label_Header_Southbound_en,
			R.string.Label_Header_Southbound_sc, R.string.Label_Header_Southbound_tc };
	private static final int[] labelDepartArriveTimeId = { R.string.Label_Cell_Depart_Arrive_Time_en,
			R.string.Label_Cell_Depart_Arrive_Time_sc, R.string.Label_Cell_Depart_Arrive_Time_tc };
	private static final int[] labelTrainNoId = { R.string.Label_Cell_Train_No_en, R.string.Label_Cell_Train_No_sc,
			R.string.Label_Cell_Train_No_tc };
	private static final int[] labelNextDayId = { R.string.Label_Cell_Next_Day_en, R.string.Label_Cell_Next_Day_sc,
			R.string.Label_Cell_Next_Day_tc };
	/**
	 * The fixed end of every route. It is the "from" label when not reversed and the "to" label
	 * when reversed, on all four lines.
	 */
	private static final int[] labelLocationStrId = { R.string.Label_Hung_Hom_en, R.string.Label_Hung_Hom_sc,
			R.string.Label_Hung_Hom_tc };
	private static final int[] labelLine01 = { R.string.label_line_01_en, R.string.label_line_01_sc,
			R.string.label_line_01_tc };
	private static final int[] labelLine011 = { R.string.label_line_01_1_en, R.string.label_line_01_1_sc,
			R.string.label_line_01_1_tc };
	private static final int[] labelLine02 = { R.string.label_line_02_en, R.string.label_line_02_sc,
			R.string.label_line_02_tc };
	private static final int[] labelLine021 = { R.string.label_line_02_1_en, R.string.label_line_02_1_sc,
			R.string.label_line_02_1_tc };
	private static final int[] labelLine03 = { R.string.label_line_03_en, R.string.label_line_03_sc,
			R.string.label_line_03_tc };
	private static final int[] labelLine04 = { R.string.label_line_04_en, R.string.label_line_04_sc,
			R.string.label_line_04_tc };
	/**
	 * Extra note placed before the common remark whenever curLine is not 1.
	 */
	private static final int[] zRemarkID = { R.string.Fare_Table_Zhaoqing_Note_en, R.string.Fare_Table_Zhaoqing_Note_sc,
			R.string.Fare_Table_Zhaoqing_Note_tc };
	/**
	 * Suffix appended in brackets to a train title when its KTT flag is non-zero.
	 */
	private static final int[] kttId = { R.string.TrainKtt_en, R.string.TrainKtt_sc, R.string.TrainKtt_tc };

	/**
	 * convertBmp00 is the image shown on the direction toggle button. Both bitmaps are released by
	 * recycleBitmaps.
	 */
	private Bitmap convertBmp00, convertBmp01;
	private Bitmap lineBmp;

	/**
	 * Train number of the group currently being collected in addScheduleContent. It is also the ID
	 * passed to trainNoDAO when that group is drawn.
	 */
	private int currentTrainNo = 0;
	private ScheduleDAO scheduleDAO;
	private TrainNoDAO trainNoDAO;
	private LocationDAO locationDAO;

	private String labelTimeScheduleStr;
	private String labelHeaderDirStr;
	private String labelFromLocationStr;
	private String labelToLocationStr;
	private String labelDepartArriveStr;
	private String labelTrainNoStr;
	private String labelNextDay;
	/**
	 * Resource ids picked in setHeaderString. For a curLine outside 1 to 4 the switch leaves them
	 * unchanged, so on a first call they are still 0 when getString resolves them.
	 */
	private int labelFrId, labelToId;
	/**
	 * Current direction: 0 picks the northbound header, 1 the southbound one. It is also the
	 * ReverseTrip query value and is flipped by onClick.
	 */
	private int isCurrentReverse;
	/**
	 * Line number that drives the header labels and remark text.
	 */
	private int curLine;
	private String[] columnValues;
	/**
	 * Set only by the second constructor. drawScheduleTable checks it to decide whether remark
	 * rows are added, so with the first constructor it stays 0.
	 */
	private int currentLine;
	/**
	 * Built once per constructor with a '>' that drawInnerTable replaces by an arrow image. The
	 * arrow comes after the word for departures and before it for arrivals.
	 */
	private String departStr, arriveStr;

	public ScheduleTable(Context context) {
		super(context);

		initBitmap();

		this.scheduleDAO = new ScheduleDAO(context);
		this.trainNoDAO = new TrainNoDAO(context);
		this.locationDAO = new LocationDAO(context);

		// Placeholders only; setHeaderString overwrites all of these before any header is drawn.
		this.labelTimeScheduleStr = "";
		this.labelHeaderDirStr = "";
		this.labelFromLocationStr = "";
		this.labelToLocationStr = "";
		this.labelDepartArriveStr = "";
		this.labelTrainNoStr = "";
		this.labelNextDay = "";

		this.isCurrentReverse = 0;
		this.curLine = 1;
		this.columnValues = new String[COLUMN_VALUES_SIZE];
		this.columnValues[0] = "1";
		this.columnValues[1] = "0";
		departStr = getResources().getString(departStrId[Language.current_lang]) + " >";
		arriveStr = "> " + getResources().getString(arriveStrId[Language.current_lang]);

		// Builds the content immediately, so the view is populated as soon as it is constructed.
		drawScheduleTable(isCurrentReverse);

	}

	public ScheduleTable(Context context, int line, ScheduleDAO scheduleDAO, TrainNoDAO trainNoDAO,
			LocationDAO locationDAO) {
		super(context);

		initBitmap();

		this.currentLine = line;
		this.scheduleDAO = scheduleDAO;
		this.trainNoDAO = trainNoDAO;
		this.locationDAO = locationDAO;

		this.isCurrentReverse = 0;
		this.curLine = line;
		this.columnValues = new String[COLUMN_VALUES_SIZE];
		// String form of the line, since the DAO filter takes string values.
		this.columnValues[0] = line + "";
		this.columnValues[1] = isCurrentReverse + "";

		departStr = getResources().getString(departStrId[Language.current_lang]) + " >";
		arriveStr = "> " + getResources().getString(arriveStrId[Language.current_lang]);

		drawScheduleTable(isCurrentReverse);

	}

	/**
	 * Rebuilds the whole table for the given direction. It queries once just to check for rows,
	 * because addScheduleContent reads the first row without checking. When nothing matches, the
	 * table is left empty, with no header and so no toggle button.
	 */
	private void drawScheduleTable(int isReverse) {
		// set table layout
		removeAllViews();

		// The direction slot must be set before querying, because columnValues is shared and may
		// hold the other direction.
		columnValues[1] = isReverse + "";
		List<Schedule> runTestScheduleList = scheduleDAO.readAllWhereWithAnd(columnNames, columnValues);
		if (runTestScheduleList.size() != 0) {
			addScheduleHeader(this, isReverse);
			addScheduleContent(this, isReverse);
			if (currentLine == 1 || currentLine == 2) {
				addScheduleRemark(this, isReverse);
			}
		}
	}

	/**
	 * Decodes the two toggle images and the divider image through BitmapUtil, with the target
	 * sizes given here.
	 */
	private void initBitmap() {
		convertBmp00 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn01, 71, 71);
		convertBmp01 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn02, 71, 71);
		lineBmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.line, 720, 10);
	}

	/**
	 * Fills the header strings from the current language, direction and line. Example: curLine 1
	 * with isCurrentReverse 0 gives from = labelLocationStrId and to = labelLine01. With
	 * isCurrentReverse 1 it gives from = labelLine011 and to = labelLocationStrId.
	 */
	private void setHeaderString() {

		int headerId;
		if (isCurrentReverse == 0) {
			headerId = labelHeaderNorthStrId[Language.current_lang];
		} else {
			headerId = labelHeaderSouthStrId[Language.current_lang];
		}

		labelTimeScheduleStr = getResources().getString(labelTimeScheduleStrId[Language.current_lang]);
		labelHeaderDirStr = getResources().getString(headerId);
		labelDepartArriveStr = getResources().getString(labelDepartArriveTimeId[Language.current_lang]);
		labelTrainNoStr = getResources().getString(labelTrainNoId[Language.current_lang]);
		labelNextDay = getResources().getString(labelNextDayId[Language.current_lang]);

		switch (curLine) {
		case 1:
			labelToId = isCurrentReverse == 1 ? labelLocationStrId[Language.current_lang]
					: labelLine01[Language.current_lang];
			labelFrId = isCurrentReverse == 1 ? labelLine011[Language.current_lang]
					: labelLocationStrId[Language.current_lang];
			break;
		case 2:
			labelToId = isCurrentReverse == 1 ? labelLocationStrId[Language.current_lang]
					: labelLine02[Language.current_lang];
			labelFrId = isCurrentReverse == 1 ? labelLine021[Language.current_lang]
					: labelLocationStrId[Language.current_lang];
			break;
		case 3:
			labelToId = isCurrentReverse == 1 ? labelLocationStrId[Language.current_lang]
					: labelLine03[Language.current_lang];
			labelFrId = isCurrentReverse == 1 ? labelLine03[Language.current_lang]
					: labelLocationStrId[Language.current_lang];
			break;
		case 4:
			labelToId = isCurrentReverse == 1 ? labelLocationStrId[Language.current_lang]
					: labelLine04[Language.current_lang];
			labelFrId = isCurrentReverse == 1 ? labelLine04[Language.current_lang]
					: labelLocationStrId[Language.current_lang];
			break;
		default:
			break;
		}

		labelFromLocationStr = getResources().getString(labelFrId);
		labelToLocationStr = getResources().getString(labelToId);
	}

	/**
	 * Adds two header rows. The first holds the from label, an arrow, the to label and the toggle
	 * button, with weights 4:1:4:3. The second holds the schedule description on the left and the
	 * direction label on the right.
	 */
	private void addScheduleHeader(TableLayout table, int isReverse) {

		// Must run first, since every label used below is read from the fields it sets.
		setHeaderString();

		int paddingDp = (int) DimenUtil.convertPixelsToDp(24, getContext());
		int padding36 = (int) DimenUtil.convertPixelsToDp(36, getContext());
		int padding8 = (int) DimenUtil.convertPixelsToDp(8, getContext());
		TableRow innerTableRow00 = new TableRow(getContext());
		TableRow innerTableRow01 = new TableRow(getContext());
		TextView innerTxt00 = new TextView(getContext());
		TextView innerTxt01 = new TextView(getContext());
		TextView innerTxt02 = new TextView(getContext());
		TextView innerTxt03 = new TextView(getContext());

		ImageView lineView = new ImageView(getContext());
		TextView innerArrow = new TextView(getContext());
		ImageButton convertBtn = new ImageButton(getContext());
		// This view handles the click itself in onClick; the button is the only view given this
		// listener in the shown code.
		convertBtn.setOnClickListener(this);
		convertBtn.setBackgroundDrawable(null);

		TableLayout.LayoutParams tableRowParameters = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// The single '>' is replaced by an ImageSpan, so the arrow is drawn as an image rather
		// than as a text character.
		String baseString = ">";
		int indexOf = baseString.indexOf('>');
		ImageSpan textArrow = new ImageSpan(getContext(), R.drawable.text_arrow_26);
		SpannableString arrowString = new SpannableString(baseString);
		arrowString.setSpan(textArrow, indexOf, indexOf + 1, 0);

		innerArrow.setText(arrowString);
		innerArrow.setPadding(0, padding8, 0, 0);
		innerTxt00.setText(labelFromLocationStr);
		innerTxt00.setPadding(padding36, 0, 0, padding8);
		// Long route names are shrunk in two steps: over 19 characters gives size 12, and over 30
		// gives size 11. Example: a 25-character name is drawn at 12, and a 35-character name at
		// 11.
		if (labelFromLocationStr.length() > 19) {
			innerTxt00.setTextSize(12);
			if (labelFromLocationStr.length() > 30) {
				innerTxt00.setTextSize(11);
			}
		}
		innerTxt01.setText(labelToLocationStr);
		innerTxt01.setPadding(0, 0, paddingDp, padding8);
		if (labelToLocationStr.length() > 19) {
			innerTxt01.setTextSize(12);
			if (labelToLocationStr.length() > 30) {
				innerTxt01.setTextSize(11);
			}
		}
		innerTxt02.setText(labelTimeScheduleStr);
		innerTxt03.setText(labelHeaderDirStr);
		innerTxt02.setTextSize(10);
		innerTxt03.setTextSize(10);

		innerArrow.setGravity(Gravity.CENTER);
		innerTxt00.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		innerTxt01.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		innerTxt02.setGravity(Gravity.LEFT);
		innerTxt03.setGravity(Gravity.RIGHT);

		innerTxt00.setTextColor(getResources().getColor(scheduleColors[3]));
		innerTxt01.setTextColor(getResources().getColor(scheduleColors[3]));
		innerTxt02.setTextColor(getResources().getColor(scheduleColors[3]));
		innerTxt03.setTextColor(getResources().getColor(scheduleColors[3]));

		innerTxt00.setTypeface(innerTxt00.getTypeface(), Typeface.BOLD);
		innerTxt01.setTypeface(innerTxt01.getTypeface(), Typeface.BOLD);
		innerTxt02.setTypeface(innerTxt02.getTypeface(), Typeface.BOLD);
		innerTxt03.setTypeface(innerTxt03.getTypeface(), Typeface.BOLD);

		lineView.setImageBitmap(lineBmp);
		convertBtn.setImageBitmap(convertBmp00);
		convertBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);

		innerTableRow00.addView(innerTxt00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
		innerTableRow00.addView(innerArrow, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		innerTableRow00.addView(innerTxt01, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
		// The button uses WRAP_CONTENT height so the row height follows the text cells rather than
		// the image.
		innerTableRow00.addView(convertBtn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));

		innerTableRow01.addView(innerTxt02, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		innerTableRow01.addView(innerTxt03, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		innerTableRow00.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		innerTableRow01.setBackgroundResource(R.drawable.shape_sch_far_bg_header);

		lineView.setBackgroundColor(getResources().getColor(scheduleColors[0]));
		innerTableRow00.setPadding(0, paddingDp, 0, 0);
		innerTableRow01.setPadding(paddingDp, 0, paddingDp, 0);
		lineView.setPadding(paddingDp, 0, paddingDp, 0);
		table.addView(innerTableRow00, tableRowParameters);
		table.addView(innerTableRow01, tableRowParameters);
	}

	/**
	 * Adds a column-title row, then one row per train. Stop rows are grouped by train number as
	 * they arrive from the query.
	 */
	private void addScheduleContent(TableLayout table, int isReverse) {
		int paddingDp = (int) DimenUtil.convertPixelsToDp(20, getContext());
		int boxPaddingDp = (int) DimenUtil.convertPixelsToDp(2, getContext());

		TableLayout.LayoutParams tableRowParameters = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		TableRow innerTableRow = new TableRow(getContext());
		TextView innerTxtStart = new TextView(getContext());
		TextView innerTxt00 = new TextView(getContext());

		innerTxtStart.setText(labelTrainNoStr);
		innerTxt00.setText(labelDepartArriveStr);

		innerTxtStart.setGravity(Gravity.CENTER);
		innerTxt00.setGravity(Gravity.CENTER);

		innerTxtStart.setPadding(paddingDp, 0, paddingDp, 0);
		innerTxt00.setPadding(paddingDp, 0, paddingDp, 0);

		innerTxtStart.setTextColor(getResources().getColor(scheduleColors[3]));
		innerTxt00.setTextColor(getResources().getColor(scheduleColors[3]));

		innerTxtStart.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
		innerTxt00.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);

		innerTxtStart.setTextSize(11);
		innerTxt00.setTextSize(11);
		innerTxtStart.setTypeface(innerTxtStart.getTypeface(), Typeface.BOLD);
		innerTxt00.setTypeface(innerTxt00.getTypeface(), Typeface.BOLD);
		innerTxtStart.setPadding(boxPaddingDp, boxPaddingDp, boxPaddingDp, boxPaddingDp);
		innerTxt00.setPadding(boxPaddingDp, boxPaddingDp, boxPaddingDp, boxPaddingDp);

		innerTableRow.addView(innerTxtStart, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
		innerTableRow.addView(innerTxt00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 5));
		table.addView(innerTableRow, tableRowParameters);

		// Schedule list
		columnValues[1] = isReverse + "";

		List<Schedule> scheduleList = new ArrayList<Schedule>();
		List<Schedule> testScheduleList = scheduleDAO.readAllWhereWithAnd(columnNames, columnValues);
		// Requires a non-empty result; drawScheduleTable only calls this method after checking the
		// size.
		Schedule par = testScheduleList.get(0);

		currentTrainNo = Integer.valueOf(par.getTrainNo());
		// Grouping assumes the rows for one train are consecutive in the DAO's order. Example:
		// trains 5, 5, 7 give addScheduleItem(5, [a, b]), then the final call after the loop gives
		// addScheduleItem(7, [c]). If a train's rows are split, that train appears twice.
		for (Schedule m : scheduleDAO.readAllWhereWithAnd(columnNames, columnValues)) {
			int trainNo = Integer.valueOf(m.getTrainNo());
			if (trainNo != currentTrainNo) {
				addScheduleItem(table, currentTrainNo, scheduleList);
				currentTrainNo = trainNo;
				// The views for the group were already built synchronously by addScheduleItem, so
				// emptying this list afterwards does not affect them.
				scheduleList.clear();
				scheduleList = new ArrayList<Schedule>();
				scheduleList.add(m);
			} else {
				scheduleList.add(m);
			}
		}

		// Flushes the last group, which the loop never reaches because a group is only drawn when
		// the next number differs.
		addScheduleItem(table, currentTrainNo, scheduleList);

		scheduleList.clear();

	}

	/**
	 * Draws one train: a title cell (weight 2) and a nested stop table (weight 5). titleNum is
	 * looked up as an ID in the train-number table to get the display number and KTT flag.
	 * Integer.valueOf throws NumberFormatException if KTT is not numeric.
	 */
	private void addScheduleItem(TableLayout table, int titleNum, List<Schedule> schedule_list) {

		int ktt = Integer.valueOf(trainNoDAO.readWhere("ID", titleNum + "").getKTT());

		String trainNoStr = trainNoDAO.readWhere("ID", titleNum + "").getTrainNo();
		// Example: a KTT value of 0 shows just the number; any other value shows the number
		// followed by the kttId text in brackets.
		String trainTitle = ktt == 0 ? trainNoStr : trainNoStr + " (" + getResources().getString(kttId[Language.current_lang]) + ")";

		int paddingDp = (int) DimenUtil.convertPixelsToDp(2, getContext());

		TableRow innerTableRow = new TableRow(getContext());

		TableLayout.LayoutParams tableRowParameters = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		TextView txt_title = new TextView(getContext());
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setText(trainTitle);
		txt_title.setTextSize(12);
		txt_title.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
		txt_title.setTypeface(txt_title.getTypeface(), Typeface.BOLD);
		txt_title.setBackgroundResource(R.drawable.shape_sch_far_bg_train_no);

		txt_title.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);

		innerTableRow.addView(txt_title, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
		innerTableRow.addView(drawInnerTable(schedule_list), new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 5));

		table.addView(innerTableRow, tableRowParameters);
	}

	/**
	 * Returns a nested table with one row per stop, holding the depart/arrive marker, the location
	 * name and the time, with weights 3:4:2.
	 */
	private TableLayout drawInnerTable(List<Schedule> scheduleList) {
		TableLayout scheduleTable = new TableLayout(getContext());

		TableLayout.LayoutParams tableRowParameters = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		scheduleTable.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		for (Schedule scheduleData : scheduleList) {
			int departArriveType = Integer.valueOf(scheduleData.getDepartArriveType());
			String departArriveTypeStr = "";
			// type 1 is a departure, anything else an arrival
			if (departArriveType == 1) {
				departArriveTypeStr = departStr;
			} else {
				departArriveTypeStr = arriveStr;
			}

			String locationStr = "";
			// The name column follows the language. An unmatched language value leaves the name
			// empty.
			switch (Language.current_lang) {
			case Language.LANG_EN:
				locationStr = locationDAO.readWhere("ID", scheduleData.getLocation()).getNameEN();
				break;
			case Language.LANG_SC:
				locationStr = locationDAO.readWhere("ID", scheduleData.getLocation()).getNameSC();
				break;
			case Language.LANG_TC:
				locationStr = locationDAO.readWhere("ID", scheduleData.getLocation()).getNameTC();
				break;
			default:
				break;
			}

			// Time is stored as digits, e.g. "0930" becomes "09:30". An empty value shows "--",
			// and a non-empty value shorter than 4 characters would throw on substring. NextDay
			// "1" adds the next-day label on a second line.
			String timeStr = "--";
			String timeSqlStr = scheduleData.getTime();
			if (!timeSqlStr.equals("")) {
				timeStr = String.format("%s:%s", timeSqlStr.substring(0, 2), timeSqlStr.substring(2, 4));
				if (scheduleData.getNextDay().equals("1")) {
					timeStr = timeStr + "\n" + labelNextDay;
				}
			}

			TableRow innerTableRow = new TableRow(getContext());
			TextView txt00 = new TextView(getContext());
			TextView txt01 = new TextView(getContext());
			TextView txt02 = new TextView(getContext());

			// Two spaces are prepended for indent before searching for the arrow. Example: "
			// Depart >" has its arrow at the end, and "  > Arrive" has it at index 2.
			departArriveTypeStr = "  " + departArriveTypeStr;
			int indexOf = departArriveTypeStr.indexOf('>');
			ImageSpan textArrow = new ImageSpan(getContext(), R.drawable.text_arrow_30);
			SpannableString TitleString = new SpannableString(departArriveTypeStr);
			TitleString.setSpan(textArrow, indexOf, indexOf + 1, 0);

			txt00.setText(TitleString);
			txt01.setText(" " + locationStr);
			txt02.setText(timeStr);

			txt00.setTextSize(11);
			txt01.setTextSize(11);
			txt02.setTextSize(11);

			txt00.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			txt01.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
			txt02.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));

			txt00.setTypeface(txt00.getTypeface(), Typeface.BOLD);
			txt01.setTypeface(txt01.getTypeface(), Typeface.BOLD);
			txt02.setTypeface(txt02.getTypeface(), Typeface.BOLD);

			txt00.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			txt01.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			txt02.setGravity(Gravity.CENTER);

			txt00.setPadding(0, 5, 0, 5);
			txt01.setPadding(2, 5, 0, 5);
			txt02.setPadding(0, 5, 0, 5);

			// Departure rows get the title background and every other type gets the content
			// background, so each train's departure stands out.
			int bgResId = departArriveType == 1 ? R.drawable.shape_sch_far_bg_text_title
					: R.drawable.shape_sch_far_bg_text_content;

			txt00.setBackgroundResource(bgResId);
			txt01.setBackgroundResource(bgResId);
			txt02.setBackgroundResource(bgResId);
			innerTableRow.addView(txt00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
			innerTableRow.addView(txt01, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
			innerTableRow.addView(txt02, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
			scheduleTable.addView(innerTableRow, tableRowParameters);
		}
		return scheduleTable;
	}

	/**
	 * Appends a blank spacer row and a remark row. The remark is the zRemarkID note (for lines
	 * other than 1) followed by the common note, with the bold phrase styled bold italic.
	 */
	private void addScheduleRemark(TableLayout table, int isReverse) {
		int boxPaddingDp = (int) DimenUtil.convertPixelsToDp(2, getContext());
		TableLayout.LayoutParams tableRowParameters = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// ADD SPACE
		TableRow spaceRow = new TableRow(getContext());
		spaceRow.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
		TextView spaceTxt = new TextView(getContext());
		spaceTxt.setText("   ");
		spaceTxt.setBackgroundResource(R.drawable.shape_sch_far_bg_header);

		spaceRow.addView(spaceTxt, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		// ADD Table Remark
		TableRow innerTableRow = new TableRow(getContext());
		TextView txt00 = new TextView(getContext());

		String remarkText = "";
		if (curLine != 1) {
			remarkText += "\n" + getResources().getString(zRemarkID[Language.current_lang]);
		}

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
		default:
			break;
		}

		SpannableString spanString = new SpannableString(remarkText);
		StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
		int[] boldId = { R.string.Table_Common_Bold_Note_en, R.string.Table_Common_Bold_Note_sc,
				R.string.Table_Common_Bold_Note_tc };
		String boldString = getResources().getString(boldId[Language.current_lang]);
		int indexOf = remarkText.indexOf(boldString);
		// The style is applied only when the bold phrase is found past position 0. A phrase
		// missing from the text, or one at the very start, is left plain.
		if (indexOf > 0) {
			spanString.setSpan(span, indexOf, indexOf + boldString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		txt00.setText(spanString);
		txt00.setGravity(Gravity.LEFT);
		txt00.setTextColor(getResources().getColor(R.color.schedule_remark_text_color));
		txt00.setTextSize(12);
		txt00.setPadding(boxPaddingDp, boxPaddingDp, boxPaddingDp, boxPaddingDp);
		innerTableRow.addView(txt00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		table.addView(spaceRow, tableRowParameters);
		table.addView(innerTableRow, tableRowParameters);
		// Leaves the shared filter holding the direction that was just drawn.
		columnValues[1] = isReverse + "";

	}

	/**
	 * Releases the two toggle-button bitmaps, but not lineBmp. A later redraw would put a null
	 * image on the button, so call this only once the table will not be drawn again.
	 */
	public void recycleBitmaps() {

		if (convertBmp00 != null) {
			convertBmp00.recycle();
		}
		convertBmp00 = null;

		if (convertBmp01 != null) {
			convertBmp01.recycle();
		}
		convertBmp01 = null;

	}

	/**
	 * Flips the direction between 0 and 1 and rebuilds the whole table. The header and button are
	 * recreated, so the new button gets this listener again.
	 */
	@Override
	public void onClick(View v) {
		isCurrentReverse = isCurrentReverse == 0 ? 1 : 0;
		drawScheduleTable(isCurrentReverse);
	}

}
