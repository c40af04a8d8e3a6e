/*
 * Builds a train timetable in code as a TableLayout. It produces two header rows with the from and
 * to stations and a direction-swap button, then a column-title row, then one row per train for the
 * selected direction, and for line indexes 1 and 2 a remark block. Every redraw clears all child
 * rows and rebuilds them from the held Line, the direction flag and the global
 * Language.current_lang, so nothing from an earlier draw survives. Label text is cached in fields
 * by setHeaderString and setContentString, and each add method calls its setter before building
 * rows that read those fields. Each train row shows times at the station coded HUH and the names
 * of the train's other stations.
 */
package com.fenbetec.throughtrain.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.fenbetec.throughtrain.provider.LogMgr;

import java.util.List;

/**
 * Acts as the click listener of its own swap button, so direction changes are handled inside the
 * view by a full redraw.
 */
public class TrafficUpdatesTable extends TableLayout implements View.OnClickListener {
    /**
     * Decoded once per instance in initBitmap and reused by every redraw; convert_bmp_00 is the
     * image on the swap button.
     */
    private Bitmap convert_bmp_00, line_bmp;
    /**
     * Direction flag. 0 selects northbound data, the north header label and the destination column
     * title; 1 selects southbound data and the origin title. onClick only ever toggles between
     * these two values.
     */
    private int isCurrentReverse;
    /**
     * Null only through the one-argument constructor; then drawTrafficUpdatesTable stops after
     * removing views, so no getter below ever dereferences it.
     */
    private Line line;
    /**
     * Line index supplied by the caller: 1 or 2 adds the remark block, and any value other than 1
     * inside that block also prepends the Zhaoqing note.
     */
    private int current_line;
    /**
     * Text cached per draw for the current language and direction. label_next_day is read by
     * getScheduleTime and getEstimateTime, so setContentString must run before any train row is
     * built.
     */
    private String label_time_schedule_str, label_header_dir_str, label_from_location_str, label_to_location_str, label_train_no_str, label_schedule_time_str,
            label_estimate_time_str, label_next_day, label_distination_origin_str, label_status_str;

    /**
     * Colour resources looked up by position; index 3 is the text colour of the header and
     * column-title cells.
     */
    private static final int[] schedule_colors = new int[]{
            R.color.schedule_title_bg_color, R.color.schedule_inner_bg_color, R.color.schedule_inner_content_color,
            R.color.schedule_text_color, R.color.schedule_inner_table_title_color, R.color.schedule_inner_table_content_color,
            R.color.schedule_inner_title_bg_color
    };

    /**
     * Each three-element table below holds the English, simplified and traditional variants in
     * that order and is indexed directly by Language.current_lang, so that value must be 0, 1 or 2
     * in the same order or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] label_time_schedule_str_id = new int[]{
            R.string.Label_Header_Schedule_Description_en, R.string.Label_Header_Schedule_Description_sc, R.string.Label_Header_Schedule_Description_tc
    };

    /**
     * This table and the southbound one below are chosen between by isCurrentReverse in
     * setHeaderString.
     */
    private static final int[] label_header_north_str_id = new int[]{
            R.string.Label_Header_Northbound_en, R.string.Label_Header_Northbound_sc, R.string.Label_Header_Northbound_tc
    };

    private static final int[] label_header_south_str_id = new int[]{
            R.string.Label_Header_Southbound_en, R.string.Label_Header_Southbound_sc, R.string.Label_Header_Southbound_tc
    };

    private static final int[] label_train_no_id = new int[]{
            R.string.Label_Cell_Train_No_en, R.string.Label_Cell_Train_No_sc, R.string.Label_Cell_Train_No_tc
    };

    private static final int[] label_schedule_time_id = new int[]{
            R.string.Label_Cell_schedule_time_en, R.string.Label_Cell_schedule_time_sc, R.string.Label_Cell_schedule_time_tc
    };

    /**
     * Destination title for direction 0; the origin table below replaces it for direction 1 in
     * setContentString.
     */
    private static final int[] label_distination_id = new int[]{
            R.string.Label_Cell_distination_en, R.string.Label_Cell_distination_sc, R.string.Label_Cell_distination_tc
    };

    private static final int[] label_origin_id = new int[]{
            R.string.Label_Cell_origin_en, R.string.Label_Cell_origin_sc, R.string.Label_Cell_origin_tc
    };

    private static final int[] label_estimate_time_id = new int[]{
            R.string.Label_Cell_estimate_time_en, R.string.Label_Cell_estimate_time_sc, R.string.Label_Cell_estimate_time_tc
    };

    private static final int[] label_status_id = new int[]{
            R.string.Label_Cell_status_en, R.string.Label_Cell_status_sc, R.string.Label_Cell_status_tc
    };

    /**
     * Suffix shown under a time on a new line when the station marks it as next day.
     */
    private static final int[] label_next_day_id = new int[]{
            R.string.Label_Cell_Next_Day_en, R.string.Label_Cell_Next_Day_sc, R.string.Label_Cell_Next_Day_tc
    };

    /**
     * Note added in the remark block ahead of the common note, only when current_line is not 1.
     */
    private static final int[] ZRemarkID = new int[]{
            R.string.Fare_Table_Zhaoqing_Note_en, R.string.Fare_Table_Zhaoqing_Note_sc, R.string.Fare_Table_Zhaoqing_Note_tc
    };

    /**
     * Yields an empty table: line is null, so the draw only removes views. The label fields start
     * as empty strings here.
     */
    public TrafficUpdatesTable(Context context) {
        super(context);
        initBitmap();
        isCurrentReverse = 0;
        line = null;
        current_line = 0;
        label_time_schedule_str = label_header_dir_str = label_from_location_str = label_to_location_str = label_train_no_str = label_schedule_time_str =
                label_estimate_time_str = label_next_day = label_distination_origin_str = label_status_str = "";
        drawTrafficUpdatesTable();
    }

    /**
     * The table is drawn at once in direction 0, so the northbound part of line and its train list
     * are read during construction. line_index is kept as current_line to decide the remark block.
     */
    public TrafficUpdatesTable(Context context, int line_index, Line line) {
        super(context);
        initBitmap();
        isCurrentReverse = 0;
        this.line = line;
        current_line = line_index;
        drawTrafficUpdatesTable();
    }

    /**
     * Registered only on the swap button. Each click flips 0 and 1 and rebuilds every row, span
     * and the button itself, while the two bitmaps are reused.
     */
    @Override
    public void onClick(View v) {
        isCurrentReverse = isCurrentReverse == 0 ? 1 : 0;
        drawTrafficUpdatesTable();
    }

    /**
     * Both images come from BitmapUtil with the requested sizes 71 by 71 and 720 by 10. Both
     * constructors call this before the first draw, which sets these bitmaps on views.
     */
    private void initBitmap() {
        convert_bmp_00 = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.reverse_btn01, 71, 71);
        line_bmp = BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.line, 720, 10);
    }

    private void drawTrafficUpdatesTable() {
        // Clearing first makes a redraw after a direction flip replace the rows instead of
        // appending a second table below the first.
        removeAllViews();
        if (line != null) {
            // Call order fixes row order: header rows, then column titles and trains, then the
            // remark.
            addTrafficUpdatesHeader();
            addTrafficUpdatesContent();
            if (current_line == 1 || current_line == 2)
                addTrafficUpdatesRemark();
        }
    }

    /**
     * Resolves the header text for the current language and direction and stores it in fields read
     * by addTrafficUpdatesHeader.
     */
    private void setHeaderString() {
        int labelID = isCurrentReverse == 0 ? label_header_north_str_id[Language.current_lang] : label_header_south_str_id[Language.current_lang];
        label_time_schedule_str = getResources().getString(label_time_schedule_str_id[Language.current_lang]);
        label_header_dir_str = getResources().getString(labelID);
        label_train_no_str = getResources().getString(label_train_no_id[Language.current_lang]);
        label_from_location_str = getFromLocation();
        // Commas in station names become slashes, for example "A,B" becomes "A/B"; replaceAll
        // takes a regex, and a lone comma matches itself literally.
        if (label_from_location_str.contains(","))
            label_from_location_str = label_from_location_str.replaceAll(",", "/");
        label_to_location_str = getToLocation();
        if (label_to_location_str.contains(","))
            label_to_location_str = label_to_location_str.replaceAll(",", "/");
    }

    /**
     * Appends a spacer row and then a note row styled as small left-aligned text.
     */
    private void addTrafficUpdatesRemark() {
        int box_padding_dp = (int) DimenUtil.convertPixelsToDp(2, getContext());
        LayoutParams table_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Spacer row whose only content is three spaces, giving a blank band with the header
        // background.
        TableRow row_space = new TableRow(getContext());
        row_space.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
        TextView text_sp = new TextView(getContext());
        text_sp.setText("   ");
        text_sp.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
        row_space.addView(text_sp, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        TableRow row_title = new TableRow(getContext());
        TextView text_00 = new TextView(getContext());
        String RemarkText = "";
        if (current_line != 1) {
            RemarkText = "\n" + getResources().getString(ZRemarkID[Language.current_lang]);
        }
        // The common note is appended for the three handled languages; any other language value
        // adds nothing here.
        switch (Language.current_lang) {
            case Language.LANG_EN:
                RemarkText += getResources().getString(R.string.Table_Common_Note_en);
                break;
            case Language.LANG_SC:
                RemarkText += getResources().getString(R.string.Table_Common_Note_sc);
                break;
            case Language.LANG_TC:
                RemarkText += getResources().getString(R.string.Table_Common_Note_tc);
                break;
        }

        SpannableString spanString = new SpannableString(RemarkText);
        StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
        int[] boldNoteID = new int[] { R.string.Table_Common_Bold_Note_en, R.string.Table_Common_Bold_Note_sc, R.string.Table_Common_Bold_Note_tc };
        String BoldString = getResources().getString(boldNoteID[Language.current_lang]);
        // Only the first occurrence of the bold text is styled bold-italic. The test is indexOf >
        // 0, so a match at index 0 stays plain; with the Zhaoqing note the text begins with a
        // newline, which puts any match at index 1 or later.
        int indexOf = RemarkText.indexOf(BoldString);
        if (indexOf > 0) {
            spanString.setSpan(span, indexOf, indexOf + BoldString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text_00.setText(spanString);
        text_00.setGravity(Gravity.LEFT);
        text_00.setTextColor(getResources().getColor(R.color.schedule_remark_text_color));
        text_00.setTextSize(12.0f);
        text_00.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
        row_title.addView(text_00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Spacer row goes in before the note row, so the band sits between the train rows and the
        // note.
        addView(row_space, table_lp);
        addView(row_title, table_lp);
    }

    private void setContentString() {
        label_schedule_time_str = getResources().getString(label_schedule_time_id[Language.current_lang]);
        label_estimate_time_str = getResources().getString(label_estimate_time_id[Language.current_lang]);
        label_next_day = getResources().getString(label_next_day_id[Language.current_lang]);
        int titleID = isCurrentReverse == 0 ? label_distination_id[Language.current_lang] : label_origin_id[Language.current_lang];
        label_distination_origin_str = getResources().getString(titleID);
        label_status_str = getResources().getString(label_status_id[Language.current_lang]);
    }

    /**
     * Builds two header rows. row_00 holds the from-station, the arrow, the to-station and the
     * swap button with weights 4, 1, 4 and 3, so each station cell takes 4 of 12 shares, a third
     * of the width. row_01 holds the schedule description on the left and the direction label on
     * the right, each with half the width.
     */
    private void addTrafficUpdatesHeader() {
        // Must run first because every text set below comes from the fields it fills.
        setHeaderString();
        // DimenUtil results are truncated to int and used only as paddings for the cells and rows
        // below.
        int padding_dp = (int) DimenUtil.convertPixelsToDp(24, getContext());
        int padding_36 = (int) DimenUtil.convertPixelsToDp(36, getContext());
        int padding_8 = (int) DimenUtil.convertPixelsToDp(8, getContext());

        TableRow row_00 = new TableRow(getContext());
        TableRow row_01 = new TableRow(getContext());
        TextView inner_txt_00 = new TextView(getContext());
        TextView inner_txt_01 = new TextView(getContext());
        TextView inner_txt_02 = new TextView(getContext());
        TextView inner_txt_03 = new TextView(getContext());
        ImageView line_view = new ImageView(getContext());
        TextView arrow_view = new TextView(getContext());
        ImageButton convert_btn = new ImageButton(getContext());
        // This is the only place the listener is attached. The button is rebuilt on every draw, so
        // the listener is set again each time.
        convert_btn.setOnClickListener(this);
        convert_btn.setBackground(null);

        LayoutParams table_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The single ">" is drawn as the arrow image by an ImageSpan. indexOf returns 0, so the
        // span covers exactly that one character.
        String baseString = ">";
        int indexOf = baseString.indexOf('>');
        ImageSpan textArrow = new ImageSpan(getContext(), R.drawable.text_arrow_26);
        SpannableString ArrowString = new SpannableString(baseString);
        ArrowString.setSpan(textArrow, indexOf, indexOf + 1, 0);
        arrow_view.setText(ArrowString);
        arrow_view.setPadding(0, padding_8, 0, 0);
        inner_txt_00.setText(label_from_location_str);
        inner_txt_00.setPadding(padding_36, 0, 0, padding_8);
        // Long names shrink. More than 19 characters gives 12sp, and more than 30 gives 11sp. For
        // example, 25 characters gives 12 and 35 gives 11, while 19 or fewer keeps the default
        // size.
        if (label_from_location_str.length() > 19) {
            inner_txt_00.setTextSize(12.0f);
            if (label_from_location_str.length() > 30) {
                inner_txt_00.setTextSize(11.0f);
            }
        }
        inner_txt_01.setText(label_to_location_str);
        inner_txt_01.setPadding(0, 0, padding_dp, padding_8);
        // Same two-step shrink as the from-station, applied to the to-station text.
        if (label_to_location_str.length() > 19) {
            inner_txt_01.setTextSize(12.0f);
            if (label_to_location_str.length() > 30) {
                inner_txt_01.setTextSize(11.0f);
            }
        }
        inner_txt_02.setText(label_time_schedule_str);
        inner_txt_03.setText(label_header_dir_str);
        inner_txt_02.setTextSize(10);
        inner_txt_03.setTextSize(10);

        arrow_view.setGravity(Gravity.CENTER);
        inner_txt_00.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inner_txt_01.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inner_txt_02.setGravity(Gravity.LEFT);
        inner_txt_03.setGravity(Gravity.RIGHT);

        inner_txt_00.setTextColor(getResources().getColor(schedule_colors[3]));
        inner_txt_01.setTextColor(getResources().getColor(schedule_colors[3]));
        inner_txt_02.setTextColor(getResources().getColor(schedule_colors[3]));
        inner_txt_03.setTextColor(getResources().getColor(schedule_colors[3]));

        inner_txt_00.setTypeface(inner_txt_00.getTypeface(), Typeface.BOLD);
        inner_txt_01.setTypeface(inner_txt_01.getTypeface(), Typeface.BOLD);
        inner_txt_02.setTypeface(inner_txt_02.getTypeface(), Typeface.BOLD);
        inner_txt_03.setTypeface(inner_txt_03.getTypeface(), Typeface.BOLD);

        line_view.setImageBitmap(line_bmp);

        convert_btn.setImageBitmap(convert_bmp_00);
        convert_btn.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Width 0 with a weight lets TableRow share the row width by weight instead of by content.
        row_00.addView(inner_txt_00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        row_00.addView(arrow_view, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        row_00.addView(inner_txt_01, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        row_00.addView(convert_btn, new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));

        row_01.addView(inner_txt_02, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        row_01.addView(inner_txt_03, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        row_00.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
        row_01.setBackgroundResource(R.drawable.shape_sch_far_bg_header);
        line_view.setBackgroundColor(getResources().getColor(schedule_colors[0]));

        row_00.setPadding(0, padding_dp, 0, 0);
        row_01.setPadding(padding_dp, 0, padding_dp, 0);
        line_view.setPadding(padding_dp, 0, padding_dp, 0);
        addView(row_00, table_lp);
        addView(row_01, table_lp);
    }

    /**
     * Adds the column-title row and then one row per train of the chosen direction.
     * setContentString runs first because the title cells and the next-day suffix in the train
     * rows read its fields.
     */
    private void addTrafficUpdatesContent() {
        setContentString();
        int padding_dp = (int) DimenUtil.convertPixelsToDp(20, getContext());
        int box_padding_dp = (int) DimenUtil.convertPixelsToDp(2, getContext());

        LayoutParams table_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TableRow row_title = new TableRow(getContext());
        TextView text_00 = new TextView(getContext());
        TextView text_01 = new TextView(getContext());
        TextView text_02 = new TextView(getContext());
        TextView text_03 = new TextView(getContext());
        TextView text_04 = new TextView(getContext());

        text_00.setText(label_train_no_str);
        text_01.setText(label_schedule_time_str);
        text_02.setText(label_distination_origin_str);
        text_03.setText(label_estimate_time_str);
        text_04.setText(label_status_str);

        text_00.setGravity(Gravity.CENTER);
        text_01.setGravity(Gravity.CENTER);
        text_02.setGravity(Gravity.CENTER);
        text_03.setGravity(Gravity.CENTER);
        text_04.setGravity(Gravity.CENTER);

        text_00.setPadding(padding_dp, 0, padding_dp, 0);
        text_01.setPadding(padding_dp, 0, padding_dp, 0);
        text_02.setPadding(padding_dp, 0, padding_dp, 0);
        text_03.setPadding(padding_dp, 0, padding_dp, 0);
        text_04.setPadding(padding_dp, 0, padding_dp, 0);

        text_00.setTextColor(getResources().getColor(schedule_colors[3]));
        text_01.setTextColor(getResources().getColor(schedule_colors[3]));
        text_02.setTextColor(getResources().getColor(schedule_colors[3]));
        text_03.setTextColor(getResources().getColor(schedule_colors[3]));
        text_04.setTextColor(getResources().getColor(schedule_colors[3]));

        text_00.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
        text_01.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
        text_02.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
        text_03.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);
        text_04.setBackgroundResource(R.drawable.shape_sch_far_bg_sub);

        text_00.setTextSize(11);
        text_01.setTextSize(11);
        text_02.setTextSize(11);
        text_03.setTextSize(11);
        text_04.setTextSize(11);

        text_00.setTypeface(text_00.getTypeface(), Typeface.BOLD);
        text_01.setTypeface(text_01.getTypeface(), Typeface.BOLD);
        text_02.setTypeface(text_00.getTypeface(), Typeface.BOLD);
        text_03.setTypeface(text_01.getTypeface(), Typeface.BOLD);
        text_04.setTypeface(text_01.getTypeface(), Typeface.BOLD);

        text_00.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
        text_01.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
        text_02.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
        text_03.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);
        text_04.setPadding(box_padding_dp, box_padding_dp, box_padding_dp, box_padding_dp);

        // The weights 4,3,6,3,3 must match the ones in addTrafficUpdatesItem so the header and
        // data columns line up.
        row_title.addView(text_00, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        row_title.addView(text_01, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        row_title.addView(text_02, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 6));
        row_title.addView(text_03, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        row_title.addView(text_04, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));

        addView(row_title, table_lp);
        List<Train> trainArray;
        // Direction 0 reads the northbound train list and 1 the southbound one; the chosen bound
        // and its list must be non-null. An empty list leaves just the title row.
        if (isCurrentReverse == 0) {
            trainArray = line.getNorthBound().getTrainArray();
        } else {
            trainArray = line.getSouthBound().getTrainArray();
        }
        int trainsLength = trainArray.size();
        // Even indexes pass true, so rows 0, 2, 4 get the title background and odd rows the
        // content background, producing alternating stripes.
        for (int index = 0; index < trainsLength; index++) {
            addTrafficUpdatesItem(trainArray.get(index), (index % 2) == 0);
        }
    }

    /**
     * Builds one data row with the same five-column weights as the title row. isDual only chooses
     * the background drawable. Time and station cells are derived from the train's station list by
     * the helpers below.
     */
    private void addTrafficUpdatesItem(Train train, boolean isDual) {
        String train_no_str = train.getTrainNo();
        String ktt = getKTT(train);
        // Non-empty introduce text for the current language is appended in parentheses, so train
        // number N with text K shows as "N(K)".
        if (!TextUtils.isEmpty(ktt)) {
            train_no_str += "(" + ktt + ")";
        }
        String schedule_time_str = getScheduleTime(train.getStationArray());
        String distination_str = getStations(train.getStationArray());
        String estimate_time_str = getEstimateTime(train.getStationArray());
        String status_str = getStatus(train);
        int padding_dp = (int) DimenUtil.convertPixelsToDp(2, getContext());

        TableRow row = new TableRow(getContext());
        LayoutParams table_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView trainNo = new TextView(getContext());
        TextView scheduleTime = new TextView(getContext());
        TextView distination = new TextView(getContext());
        TextView estimateTime = new TextView(getContext());
        TextView status = new TextView(getContext());
        trainNo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        scheduleTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        distination.setGravity(Gravity.LEFT | Gravity.TOP);
        estimateTime.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        status.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        trainNo.setText(train_no_str);
        scheduleTime.setText(schedule_time_str);
        distination.setText(distination_str);
        estimateTime.setText(estimate_time_str);
        // TextUtils.isEmpty is true for null as well, so a missing status shows as empty text.
        if (TextUtils.isEmpty(status_str)) {
            status_str = "";
        }
        status.setText(status_str);

        trainNo.setTextSize(12);
        scheduleTime.setTextSize(12);
        distination.setTextSize(12);
        estimateTime.setTextSize(12);
        status.setTextSize(12);

        trainNo.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
        scheduleTime.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
        distination.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
        estimateTime.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));
        status.setTextColor(getResources().getColor(R.color.schedule_contetnt_text_color));

        trainNo.setTypeface(trainNo.getTypeface(), Typeface.BOLD);
        scheduleTime.setTypeface(trainNo.getTypeface(), Typeface.BOLD);
        distination.setTypeface(trainNo.getTypeface(), Typeface.BOLD);
        estimateTime.setTypeface(trainNo.getTypeface(), Typeface.BOLD);
        status.setTypeface(trainNo.getTypeface(), Typeface.BOLD);

        // The two drawables alternate by row parity, as chosen in addTrafficUpdatesContent.
        int bgID = isDual ? R.drawable.shape_sch_far_bg_text_title : R.drawable.shape_sch_far_bg_text_content;
        trainNo.setBackgroundResource(bgID);
        scheduleTime.setBackgroundResource(bgID);
        distination.setBackgroundResource(bgID);
        estimateTime.setBackgroundResource(bgID);
        status.setBackgroundResource(bgID);

        trainNo.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
        scheduleTime.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
        distination.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
        estimateTime.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
        status.setPadding(padding_dp, padding_dp, padding_dp, padding_dp);
        row.addView(trainNo, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        row.addView(scheduleTime, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        row.addView(distination, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 6));
        row.addView(estimateTime, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        row.addView(status, new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        addView(row, table_lp);
    }

    /**
     * Arrival station of the shown direction in the current language. Any language value other
     * than the three cases falls back to English.
     */
    private String getToLocation() {
        String location;
        switch (Language.current_lang) {
            case Language.LANG_EN:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getArrivalStationEN();
                } else {
                    location = line.getSouthBound().getArrivalStationEN();
                }
                break;
            case Language.LANG_SC:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getArrivalStationSC();
                } else {
                    location = line.getSouthBound().getArrivalStationSC();
                }
                break;
            case Language.LANG_TC:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getArrivalStationTC();
                } else {
                    location = line.getSouthBound().getArrivalStationTC();
                }
                break;
            default:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getArrivalStationEN();
                } else {
                    location = line.getSouthBound().getArrivalStationEN();
                }
                break;
        }
        return location;
    }

    /**
     * Departure station, chosen the same way as in getToLocation; unknown language values fall
     * back to English.
     */
    private String getFromLocation() {
        String location;
        switch (Language.current_lang) {
            case Language.LANG_EN:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getDepartureStationEN();
                } else {
                    location = line.getSouthBound().getDepartureStationEN();
                }
                break;
            case Language.LANG_SC:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getDepartureStationSC();
                } else {
                    location = line.getSouthBound().getDepartureStationSC();
                }
                break;
            case Language.LANG_TC:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getDepartureStationTC();
                } else {
                    location = line.getSouthBound().getDepartureStationTC();
                }
                break;
            default:
                if (isCurrentReverse == 0) {
                    location = line.getNorthBound().getDepartureStationEN();
                } else {
                    location = line.getSouthBound().getDepartureStationEN();
                }
                break;
        }
        return location;
    }

    /**
     * Returns the train's introduce text for the current language, English by default; the caller
     * skips the suffix when it is null or empty.
     */
    private String getKTT(Train train) {
        String ktt;
        switch (Language.current_lang) {
            case Language.LANG_EN:
                ktt = train.getIntroduceEN();
                break;
            case Language.LANG_SC:
                ktt = train.getIntroduceSC();
                break;
            case Language.LANG_TC:
                ktt = train.getIntroduceTC();
                break;
            default:
                ktt = train.getIntroduceEN();
                break;
        }
        return ktt;
    }

    /**
     * Station name in the current language, English by default; getStations drops null, empty or
     * "null" results.
     */
    private String getStationName(Station station) {
        String name;
        switch (Language.current_lang) {
            case Language.LANG_EN:
                name = station.getStationNameEN();
                break;
            case Language.LANG_SC:
                name = station.getStationNameSC();
                break;
            case Language.LANG_TC:
                name = station.getStationNameTC();
                break;
            default:
                name = station.getStationNameEN();
                break;
        }
        return name;
    }

    // Converts full-width characters (and the ideographic space) to their half-width forms.
    private String ToDBC(String input) {
        // U+3000 (12288) becomes an ordinary space. Characters strictly between 65280 and 65375,
        // that is U+FF01 to U+FF5E, are shifted down by 65248 onto ASCII 33 to 126; for example
        // 65313 becomes 65, "A". All other characters are copied unchanged.
        char[] charArray = input.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == 12288) {
                charArray[i] = (char) 32;
            } else if (charArray[i] > 65280 && charArray[i] < 65375) {
                charArray[i] = (char) (charArray[i] - 65248);
            }
        }
        return new String(charArray);
    }

    /**
     * Returns the first station whose code equals "HUH", ignoring case, or null when none matches.
     * Both time formatters use this same lookup.
     */
    private Station getStation(List<Station> stationArray) {
        Station targetStatio = null;
        for (Station station : stationArray) {
            if (station.getStationCode().equalsIgnoreCase("HUH")) {
                targetStatio = station;
                break;
            }
        }
        return targetStatio;
    }

    /**
     * Gives the scheduled time at that station as hours and minutes. It keeps the text after the
     * first space up to the last colon. For "d 08:15:00", indexOf(" ") is 1 and lastIndexOf(":")
     * is 7, giving substring(2, 7) = "08:15". With no space the start is 0, so "08:15:00" also
     * yields "08:15".
     */
    private String getScheduleTime(List<Station> stationArray) {
        String schedule_time_str = "";
        Station station = getStation(stationArray);
        if (station != null) {
            schedule_time_str = station.getScheduledTime();
        }
        // A missing station, an empty time or "--" all show as "--". Because a null station leaves
        // the string empty, the else branch only runs with a non-null station.
        if (TextUtils.isEmpty(schedule_time_str) || schedule_time_str.equalsIgnoreCase("--")) {
            schedule_time_str = "--";
        } else {
            schedule_time_str = schedule_time_str.substring(schedule_time_str.indexOf(" ") + 1, schedule_time_str.lastIndexOf(":"));
            // A next-day flag of "Y" in any case adds a newline and label_next_day, which
            // setContentString set earlier.
            if (!TextUtils.isEmpty(station.getIsNextDayScheduled()) && station.getIsNextDayScheduled().equalsIgnoreCase("Y")) {
                schedule_time_str += "\n" + label_next_day;
            }
        }
        return schedule_time_str;
    }

    /**
     * Trims the estimated time exactly as getScheduleTime does, for example "d 08:15:00" gives
     * "08:15", and logs the next-day flag and the result.
     */
    private String getEstimateTime(List<Station> stationArray) {
        String estimate_time_str = "";
        Station station = getStation(stationArray);
        if (station != null) {
            estimate_time_str = station.getEstimatedTime();
        }
        if (TextUtils.isEmpty(estimate_time_str) || estimate_time_str.equalsIgnoreCase("--")) {
            estimate_time_str = "--";
        } else {
            estimate_time_str = estimate_time_str.substring(estimate_time_str.indexOf(" ") + 1, estimate_time_str.lastIndexOf(":"));
            LogMgr.logInfo("station.getIsNextDayEstimated()---------------->" + station.getIsNextDayEstimated());
            if (!TextUtils.isEmpty(station.getIsNextDayEstimated()) && station.getIsNextDayEstimated().equalsIgnoreCase("Y")) {
                estimate_time_str += "\n" + label_next_day;
                LogMgr.logInfo("estimate_time_str---------------->" + estimate_time_str);
            }
        }
        return estimate_time_str;
    }

    /**
     * Lists every station in the train's list except those coded HUH or whose English name is
     * "Hong Hum", one name per line. Names that are empty or the text "null" are skipped. The
     * joined text goes through ToDBC, and an empty list gives an empty string.
     */
    private String getStations(List<Station> stationArray) {
        String distinations = "";
        for (Station station : stationArray) {
            if (!station.getStationCode().equalsIgnoreCase("HUH") && !station.getStationNameEN().equalsIgnoreCase("Hong Hum")) {
                String str = getStationName(station);
                if (!TextUtils.isEmpty(str) && !str.equalsIgnoreCase("null")) {
                    // The first kept name is added with no leading newline, so the cell never
                    // starts with a blank line.
                    if (TextUtils.isEmpty(distinations)) {
                        distinations = getStationName(station);
                    } else {
                        distinations += "\n" + getStationName(station);
                    }
                }
            }
        }
        return ToDBC(distinations);
    }

    /**
     * Status text in the current language, English by default; it may be null, which
     * addTrafficUpdatesItem turns into empty text.
     */
    private String getStatus(Train train) {
        String statusStr;
        switch (Language.current_lang) {
            case Language.LANG_EN:
                statusStr = train.getStatusEng();
                break;
            case Language.LANG_SC:
                statusStr = train.getStatusSch();
                break;
            case Language.LANG_TC:
                statusStr = train.getStatusTch();
                break;
            default:
                statusStr = train.getStatusEng();
                break;
        }
        return statusStr;
    }
}
