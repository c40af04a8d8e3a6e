/*
 * Shows a four-line timetable screen with three tabs (schedule, fare, traffic updates) and a title
 * list for choosing the line. onCreateView inflates the layout and init wires views, labels and
 * listeners, then draws the first page. A tab click sets currentPage, restyles the buttons and
 * calls drawTables, which empties contentLayout and adds the tables for that page. The line shown
 * is always pageOrder[0], passed to every table as a 1-based number. Traffic updates come from a
 * JsonAsyncTask; the line list it returns is kept in lineArray and reused, and a reload panel is
 * shown while there is none.
 */
package com.fenbetec.throughtrain.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.lib.utils.DimenUtil;
import com.galredor.lib.widget.RefreshScrollView;
import com.fenbetec.throughtrain.R;
import com.fenbetec.throughtrain.asynctask.JsonAsyncTask;
import com.fenbetec.throughtrain.bean.Line;
import com.fenbetec.throughtrain.bean.RealTime;
import com.fenbetec.throughtrain.db.dao.LineDAO;
import com.fenbetec.throughtrain.db.dao.LocationDAO;
import com.fenbetec.throughtrain.db.dao.MonthScheduleDAO;
import com.fenbetec.throughtrain.db.dao.ScheduleDAO;
import com.fenbetec.throughtrain.db.dao.TrainNoDAO;
import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.Constant;
import com.fenbetec.throughtrain.provider.JsonData;
import com.fenbetec.throughtrain.provider.JsonRealTime;
import com.fenbetec.throughtrain.provider.LogMgr;
import com.fenbetec.throughtrain.ui.DiscountFareTable;
import com.fenbetec.throughtrain.ui.FareTable;
import com.fenbetec.throughtrain.ui.OperationDateTable;
import com.fenbetec.throughtrain.ui.ScheduleTable;
import com.fenbetec.throughtrain.ui.SingleTicketFareTable;
import com.fenbetec.throughtrain.ui.TrafficUpdatesTable;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class ScheduleAndFarePageFragment extends Fragment{
    /**
     * Values of currentPage; setBtnBitmap, drawTables and closeRefreshView all switch on them.
     */
    private static final int PAGE_SCHEDULE = 0;
    private static final int PAGE_FARE = 1;
    private static final int PAGE_TRAFFIC_UPDATES = 2;
    /**
     * Number of title text views, and the number of entries in pageOrder and lineNumber.
     */
    private static final int TEXTVIEW_SIZE = 4;

    private LinearLayout btnLayout, allLayout,contentLayout;
    private FrameLayout pagerLayout;
    private Button scheduleBtn, fareBtn, trafficUpdatesBtn;
    private TextView[] textViews;
    /**
     * Selected tab, one of the PAGE_ constants; starts at PAGE_SCHEDULE.
     */
    private int currentPage;
    /**
     * isFirst lets the first global layout run showUI just once; isExpand tracks whether the title
     * list is slid open; isDone is false while an expand or collapse animation runs, so title
     * clicks are ignored until it ends.
     */
    private boolean isFirst, isExpand, isDone;
    /**
     * Zero-based line indices in display order: slot 0 is the selected line, the rest follow in
     * ascending order. Every table gets pageOrder[0] + 1 as its line number.
     */
    private int[] pageOrder = {0, 1, 2, 3};
    /**
     * Indexed by Language.current_lang, so the en, sc, tc order here must match that index.
     */
    private int[] labelThroughTrain = {R.string.Label_Through_Train_en, R.string.Label_Through_Train_sc, R.string.Label_Through_Train_tc};
    private LineDAO lineDAO;
    private RefreshScrollView refreshView;

    private RelativeLayout reloadLayout;
    private RelativeLayout loadingLayout;
    private TextView loadingTxt, noticeTxt;
    private Button reloadBtn;
    /**
     * Lines from the last successful realtime fetch; null until the first one succeeds, and never
     * cleared, so later failures keep the old data on screen.
     */
    private List<Line> lineArray;

    private JsonAsyncTask loadingTask;
    /**
     * Message shown in the reload panel, indexed by Language.current_lang like the other
     * three-entry arrays.
     */
    int[] failedUpdateID = {R.string.No_Connection_Ticketing_en, R.string.No_Connection_Ticketing_sc, R.string.No_Connection_Ticketing_tc};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule_and_fare, container, false);

        init(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoadingTask();
    }

    public static ScheduleAndFarePageFragment newInstance() {
        ScheduleAndFarePageFragment fragment = new ScheduleAndFarePageFragment();
        return fragment;
    }

    /**
     * The order matters: textViews is allocated before initComponent fills it, contentLayout
     * exists before drawTables adds to it, and lineDAO is created before setTextViewTitle reads
     * line names. Only the schedule page is drawn here, so the reload panel, which needs
     * getView(), is never built during onCreateView.
     */
    private void init(View v){
        initVariables();
        initComponent(v);
        addContentLayout();
        // Each label array is indexed by Language.current_lang, which must be 0, 1 or 2.
        scheduleBtn.setText((new int[]{R.string.Schedule_en, R.string.Schedule_sc, R.string.Schedule_tc})[Language.current_lang]);
        fareBtn.setText((new int[]{R.string.Fare_en, R.string.Fare_sc, R.string.Fare_tc})[Language.current_lang]);
        trafficUpdatesBtn.setText((new int[]{R.string.TrafficUpdates_en, R.string.TrafficUpdates_sc, R.string.TrafficUpdates_tc})[Language.current_lang]);
        // Pull-to-refresh stays off until the traffic updates page has data to refresh.
        refreshView.setEnableRefresh(false);
        refreshView.setHeaderLanguage(Language.current_lang);
        loadDatabase();
        setOnClickListener(fareBtn);
        setOnClickListener(scheduleBtn);
        setOnClickListener(trafficUpdatesBtn);
        setOnRefreshListener();
        setTextViewTitle();
        setTextViewOnClickListener();
        setBtnBitmap();
        drawTables();
        // Sizes are read in showUI, and they are only known after the first layout pass.
        getViewTreeObserver();
    }


    private void initVariables() {
        textViews = new TextView[TEXTVIEW_SIZE];
        isFirst = true;
        isExpand = false;
        isDone = true;
        currentPage = PAGE_SCHEDULE;
    }

    private void initComponent(View v) {
        scheduleBtn = (Button) v.findViewById(R.id.schedule_btn);
        fareBtn = (Button) v.findViewById(R.id.fare_btn);
        trafficUpdatesBtn = (Button) v.findViewById(R.id.trafficUpdates_btn);
        btnLayout = (LinearLayout) v.findViewById(R.id.btn_layout);
        pagerLayout = (FrameLayout) v.findViewById(R.id.pager_layout);
        allLayout = (LinearLayout) v.findViewById(R.id.all_layout);
        refreshView = (RefreshScrollView) v.findViewById(R.id.refresh_view);
        textViews[0] = (TextView) v.findViewById(R.id.textView_00);
        textViews[1] = (TextView) v.findViewById(R.id.textView_01);
        textViews[2] = (TextView) v.findViewById(R.id.textView_02);
        textViews[3] = (TextView) v.findViewById(R.id.textView_03);
    }

    /**
     * Pushes allLayout down by a third of the button bar and shrinks it by the same amount.
     * Example: a 300-pixel bar gives a 100-pixel top margin and a pager height reduced by 100.
     */
    private void showUI() {
        int extendBtnLength = btnLayout.getHeight() / 3;

        int pagerWidth = pagerLayout.getWidth();
        int pagerHeight = pagerLayout.getHeight() - extendBtnLength;
        FrameLayout.LayoutParams pagerLp = new FrameLayout.LayoutParams(pagerWidth, pagerHeight);
        pagerLp.setMargins(0, extendBtnLength, 0, 0);
        allLayout.setLayoutParams(pagerLp);

    }

    private void showUIThread() {
        // Flipping isFirst from true to false stops the global layout listener from calling showUI
        // again on later layout passes.
        isFirst = !isFirst;
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUI();
            }
        });
    }

    /**
     * Builds the vertical container that every draw method empties and refills, and hands it to
     * the refresh view as its scrolling content.
     */
    private void addContentLayout(){
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        refreshView.setupContainer(getActivity(),contentLayout);

    }

    /**
     * Slides allLayout down by two thirds of the button bar, then makes the move permanent. With a
     * 300-pixel bar it slides 200 pixels and ends with a 300-pixel top margin, 200 more than the
     * 100 set by showUI.
     */
    private void onExpandBtnClicked() {
        isDone = false;
        final int extendBtnLength = btnLayout.getHeight() / 3;

        final int pagerWidth = pagerLayout.getWidth();
        final int pagerHeight = pagerLayout.getHeight() - extendBtnLength;

        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, extendBtnLength * 2);
        slide.setDuration(500);

        slide.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The height stays pager height minus one third, as in showUI; only the margin
                // changes.
                FrameLayout.LayoutParams pagerLp = new FrameLayout.LayoutParams(pagerWidth, pagerHeight);
                pagerLp.setMargins(0, extendBtnLength * 3, 0, 0);
                allLayout.setLayoutParams(pagerLp);
                // recovery
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                allLayout.setAnimation(anim);
                // Title clicks are accepted again only after the view has reached its new
                // position.
                isDone = true;
            }
        });
        allLayout.startAnimation(slide);

    }
    /**
     * Reverses onExpandBtnClicked: slides up by two thirds of the bar and restores the one-third
     * top margin that showUI set, e.g. from 300 back to 100 for a 300-pixel bar.
     */
    private void onUnexpandBtnClicked() {
        isDone = false;
        final int extendBtnLength = btnLayout.getHeight() / 3;

        final int pagerWidth = pagerLayout.getWidth();
        final int pagerHeight = pagerLayout.getHeight() - extendBtnLength;

        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -extendBtnLength * 2);
        slide.setDuration(500);
        slide.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FrameLayout.LayoutParams pagerLp = new FrameLayout.LayoutParams(pagerWidth, pagerHeight);
                pagerLp.setMargins(0, extendBtnLength, 0, 0);
                allLayout.setLayoutParams(pagerLp);
                // recovery
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0);
                allLayout.setAnimation(anim);
                isDone = true;

            }
        });
        allLayout.startAnimation(slide);

    }





    /**
     * Gives the tab named by currentPage the highlighted background and the other two the plain
     * one; any other value changes nothing.
     */
    private void setBtnBitmap() {
        switch (currentPage) {
            case PAGE_SCHEDULE:
                scheduleBtn.setBackgroundResource(R.drawable.sf_bg_onclick);
                fareBtn.setBackgroundResource(R.drawable.sf_bg);
                trafficUpdatesBtn.setBackgroundResource(R.drawable.sf_bg);
                break;
            case PAGE_FARE:
                fareBtn.setBackgroundResource(R.drawable.sf_bg_onclick);
                scheduleBtn.setBackgroundResource(R.drawable.sf_bg);
                trafficUpdatesBtn.setBackgroundResource(R.drawable.sf_bg);
                break;
            case PAGE_TRAFFIC_UPDATES:
                fareBtn.setBackgroundResource(R.drawable.sf_bg);
                scheduleBtn.setBackgroundResource(R.drawable.sf_bg);
                trafficUpdatesBtn.setBackgroundResource(R.drawable.sf_bg_onclick);
                break;

            default:
                break;
        }
    }



    //set Text
    private void setTextViewTitle() {
        // Fills the four titles from the lines in ascending order, picked through pageOrder, so
        // the database must hold at least four lines. Each title is the line name in the current
        // language followed by the localized label; any other language leaves the name empty.
        for (int i = 0; i < TEXTVIEW_SIZE; i++) {
            String txt = "";
            switch (Language.current_lang) {
                case Language.LANG_EN:
                    txt = (lineDAO.readAllAsc().get(pageOrder[i])).getNameEN();
                    break;
                case Language.LANG_SC:
                    txt = (lineDAO.readAllAsc().get(pageOrder[i])).getNameSC();
                    break;
                case Language.LANG_TC:
                    txt = (lineDAO.readAllAsc().get(pageOrder[i])).getNameTC();
                    break;

                default:
                    break;
            }
            String space = "";

            if (Language.current_lang == Language.LANG_EN) {
                // Only English titles are left-aligned; the other languages keep the gravity from
                // the layout.
                textViews[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

            textViews[i].setText(space + txt + " " + getResources().getString(labelThroughTrain[Language.current_lang]));
            // The line at ascending index 1 is never shown as a title, whichever slot it is in.
            if (pageOrder[i] == 1) {
                textViews[i].setVisibility(View.GONE);
            } else {
                textViews[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTextViewOnClickListener() {
        for (int i = 0; i < TEXTVIEW_SIZE; i++) {
            // The listener is shared by all four titles; textViewEventListener tells them apart by
            // view id.
            textViews[i].setTextColor(Color.WHITE);
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textViewEventListener(v);
                }
            });
        }
    }

    private void setOnClickListener(Button v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the page changes, so it still sees the page being left.
                closeRefreshView(v);
                switch (v.getId()) {
                    case R.id.schedule_btn:
                        scheduleBtnEventListener();
                        btnLayout.setBackgroundResource(R.drawable.schedule_menu_extend);
                        break;
                    case R.id.fare_btn:
                        fareBtnEventListener();
                        btnLayout.setBackgroundResource(R.drawable.fare_menu_extend);
                        break;
                    case R.id.trafficUpdates_btn:
                        trafficUpdatesBtnEventListener();
                        btnLayout.setBackgroundResource(R.drawable.schedule_menu_extend);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only when leaving the traffic updates page: stops any refresh, turns pull-to-refresh off,
     * swaps the reload panel back for the scroll view and cancels the fetch, so a late result
     * cannot redraw another page. Clicking the traffic updates tab again leaves all of this alone.
     */
    private void closeRefreshView(View v){
        if(currentPage==PAGE_TRAFFIC_UPDATES && v.getId()!=R.id.trafficUpdates_btn){
            refreshView.stopRefresh();
            refreshView.setEnableRefresh(false);
            if(reloadLayout.getVisibility()==View.VISIBLE){
                reloadLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }
            cancelLoadingTask();
        }
    }

    private void setOnRefreshListener() {
        refreshView.setOnRefreshScrollViewListener(new RefreshScrollView.OnRefreshScrollViewListener() {
            @Override
            public void onRefresh() {
                // A pull on the traffic updates page starts a new fetch; the result updates
                // lineArray and redraws through the task callback.
                startLoadingTask();
            }
        });
    }

    //get view width , height value
    private void getViewTreeObserver() {
        // The listener stays registered, but showUIThread clears isFirst, so later layouts do
        // nothing.
        ViewTreeObserver vto = pagerLayout.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (isFirst) {
                    showUIThread();
                }
            }
        });
    }

    /**
     * The three tab handlers differ only in the page they select; each then restyles the buttons
     * and redraws.
     */
    private void scheduleBtnEventListener() {
        currentPage = PAGE_SCHEDULE;
        setBtnBitmap();
        drawTables();


    }

    private void fareBtnEventListener() {
        currentPage = PAGE_FARE;
        setBtnBitmap();
        drawTables();
    }

    private void trafficUpdatesBtnEventListener() {
        currentPage = PAGE_TRAFFIC_UPDATES;
        setBtnBitmap();
        drawTables();
    }




    /**
     * Toggles the title list between its collapsed and expanded positions and records the new
     * state.
     */
    public void ExpandFunction() {
        if (!isExpand) {
            onExpandBtnClicked();
        } else {
            onUnexpandBtnClicked();
        }
        isExpand = !isExpand;
    }

    /**
     * The first title toggles the list open or shut. Any other title makes its line the selected
     * one: pageOrder is rebuilt with that line first and the rest in ascending order, then titles
     * and tables are redrawn. Clicks are ignored while an animation is running.
     */
    private void textViewEventListener(View v) {

        if (isDone) {
            int currPage = 0;
            switch (v.getId()) {
                case R.id.textView_00:
                    ExpandFunction();
                    return;
                case R.id.textView_01:
                    currPage = pageOrder[1];
                    break;
                case R.id.textView_02:
                    currPage = pageOrder[2];
                    break;
                case R.id.textView_03:
                    currPage = pageOrder[3];
                    break;

                default:
                    break;
            }
            // An open list is slid shut before the new order is shown.
            if (isExpand) {
                onUnexpandBtnClicked();
            }
            isExpand = !isExpand;
            // selected line goes first, the rest keep ascending order
            int page = 0;
            // Example with the line at index 2 picked: slot 0 gets 2, slot 1 gets 0, slot 2 gets
            // 1, and at slot 3 the picked index is skipped, giving 3. Result {2, 0, 1, 3}.
            for (int i = 0; i < TEXTVIEW_SIZE; i++) {
                if (i == 0) {
                    pageOrder[i] = currPage;
                } else if (currPage != page) {
                    pageOrder[i] = page++;
                } else {
                    pageOrder[i] = ++page;
                    page++;
                }
            }
            setTextViewTitle();
            drawTables();
        }

    }



    private void loadDatabase(){
        lineDAO = new LineDAO(getActivity());

    }

    /**
     * Rebuilds contentLayout for the current tab and the selected line.
     */
    private void drawTables(){
        switch (currentPage) {
            case PAGE_SCHEDULE:
                drawScheduleTables();
                break;
            case PAGE_FARE:
                if(pageOrder[0] + 1>2)
                    drawFareTables();
                else
                    drawSingleTicketTable();
                break;
            case PAGE_TRAFFIC_UPDATES:
                drawTrafficUpdatesTables();
                break;
            default:
                break;
        }
    }


    /**
     * New DAOs are made on each draw and passed to the tables. The schedule is added above the
     * operation dates.
     */
    private void drawScheduleTables(){
        // load database.
        ScheduleDAO scheduleDAO = new ScheduleDAO(getActivity());
        MonthScheduleDAO monthScheduleDAO = new MonthScheduleDAO(getActivity());
        TrainNoDAO trainNoDAO = new TrainNoDAO(getActivity());
        LocationDAO locationDAO = new LocationDAO(getActivity());

        // One third of the dp value for 100 pixels, truncated. Example: a result of 50 gives 16.
        int paddingDp = (int) DimenUtil.convertPixelsToDp(100, getActivity())/3;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // init operation date table
        OperationDateTable dateTable = new OperationDateTable(getActivity(), pageOrder[0] + 1, monthScheduleDAO, trainNoDAO);
        dateTable.setPadding(paddingDp, 2, paddingDp, paddingDp);
        // init schedule table
        ScheduleTable scheduleTable = new ScheduleTable(getActivity(), pageOrder[0] + 1, scheduleDAO, trainNoDAO, locationDAO);
        scheduleTable.setPadding(paddingDp, paddingDp, paddingDp, 25);
        contentLayout.removeAllViews();
        contentLayout.addView(scheduleTable, param);
        contentLayout.addView(dateTable, param);
        scrollToTop();

    }


    /**
     * The table is built from the line number alone, with equal padding on all sides.
     */
    private void drawSingleTicketTable(){
        int paddingDp = (int) DimenUtil.convertPixelsToDp(100, getActivity())/3;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        SingleTicketFareTable ticketTable = new SingleTicketFareTable(getActivity(), pageOrder[0] + 1);
        ticketTable.setPadding(paddingDp,paddingDp,paddingDp,paddingDp);
        contentLayout.removeAllViews();
        contentLayout.addView(ticketTable, param);
        scrollToTop();

    }

    private void drawFareTables() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int paddingDp = (int) DimenUtil.convertPixelsToDp(100, getActivity())/3;
        FareTable fareTable = new FareTable(getActivity(), pageOrder[0] + 1);
        fareTable.setPadding(paddingDp, paddingDp / 2, paddingDp, paddingDp / 2);
        DiscountFareTable discountFareTable_00 = new DiscountFareTable(getActivity(), pageOrder[0] + 1, 1);
        discountFareTable_00.setPadding(paddingDp, paddingDp / 2, paddingDp, paddingDp / 2);
        DiscountFareTable discountFareTable_02 = new DiscountFareTable(getActivity(), pageOrder[0] + 1, 3);
        discountFareTable_02.setPadding(paddingDp, paddingDp / 2, paddingDp, paddingDp / 2);
        // two-digit year of the 2000s
        int intCurrentYear = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        // Example: in 2013 the value is 13, so discount table 1 is shown; from 2014 on it is left
        // out.
        if(intCurrentYear <14){
            fareTable.addDiscountFare(discountFareTable_00);
        }

        fareTable.addDiscountFare(discountFareTable_02);
        contentLayout.removeAllViews();
        contentLayout.addView(fareTable, param);
        if(intCurrentYear <14){
            contentLayout.addView(discountFareTable_00, param);
        }

        contentLayout.addView(discountFareTable_02, param);
        scrollToTop();

    }

    /**
     * Without fetched data, shows the reload panel and starts a fetch, whose callback calls this
     * method again on success. With data, it turns on pull-to-refresh and shows the realtime table
     * for the selected line above its operation dates.
     */
    private void drawTrafficUpdatesTables() {
        if (lineArray == null) {
            // showReloadLayout must run first: on first use it builds the panel and finds
            // reloadBtn, which startReloadTask uses.
            showReloadLayout();
            startReloadTask();

        } else {
            if (reloadLayout != null) {
                reloadLayout.setVisibility(View.GONE);
            }

            refreshView.setEnableRefresh(true);
            refreshView.setVisibility(View.VISIBLE);
            MonthScheduleDAO monthScheduleDAO = new MonthScheduleDAO(getActivity());
            TrainNoDAO trainNoDAO = new TrainNoDAO(getActivity());
            int paddingDp = (int) DimenUtil.convertPixelsToDp(100, getActivity())/3;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // getLine may return null if the fetched list has no entry for this line code; the
            // table receives that null.
            TrafficUpdatesTable currentTable = new TrafficUpdatesTable(getActivity(), pageOrder[0]+1, getLine(pageOrder[0]+1));
            currentTable.setPadding(paddingDp, paddingDp, paddingDp, 25);
            OperationDateTable dateTable = new OperationDateTable(getActivity(), pageOrder[0]+1, monthScheduleDAO, trainNoDAO);
            dateTable.setPadding(paddingDp, 2, paddingDp, paddingDp);
            contentLayout.removeAllViews();
            contentLayout.addView(currentTable, param);
            contentLayout.addView(dateTable, param);
            scrollToTop();

        }
    }

    /**
     * Hides the scroll view and shows the reload button and notice with the spinner hidden,
     * building the panel the first time it is needed.
     */
    private void showReloadLayout() {

        refreshView.setVisibility(View.GONE);
        if (reloadLayout != null) {
            reloadLayout.setVisibility(View.VISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
            noticeTxt.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else
            initReloadLayout();
    }

    /**
     * Finds the panel through getView(), so it can only run after onCreateView has returned.
     * Loading and failure texts are picked by Language.current_lang.
     */
    private void initReloadLayout() {
        String[] nowLoadingText = getActivity().getResources().getStringArray(R.array.Now_Loading);
        String failedToLoadText = getActivity().getString(failedUpdateID[Language.current_lang]);
        reloadLayout = (RelativeLayout) getView().findViewById(R.id.reload_layout);
        reloadBtn = (Button) reloadLayout.findViewById(R.id.btn_reload);
        noticeTxt = (TextView) reloadLayout.findViewById(R.id.tv_notice);
        loadingLayout = (RelativeLayout) reloadLayout.findViewById(R.id.rl_loading);
        loadingTxt = (TextView) reloadLayout.findViewById(R.id.tv_loading);
        loadingTxt.setText(nowLoadingText[Language.current_lang]);
        noticeTxt.setText(failedToLoadText);
        reloadLayout.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.VISIBLE);
        noticeTxt.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry uses the same path as the first attempt: hide the button and notice,
                // show the spinner, fetch.
                startReloadTask();
            }
        });
    }
    /**
     * Swaps the button and notice for the spinner; on failure the callback calls showReloadLayout,
     * which swaps them back.
     */
    private void startReloadTask(){
        reloadBtn.setVisibility(View.GONE);
        noticeTxt.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingTask();
    }

    private void startLoadingTask(){
        // Each call makes a new task and overwrites loadingTask, so cancelLoadingTask reaches only
        // the most recent one.
        loadingTask = new JsonAsyncTask(Constant.JSON_TYPE_REALTIME, null, new JsonAsyncTask.JsonAsyncTaskListener() {
            @Override
            public void jsonAsyncTaskListener(int type) {
                // Skips everything once the fragment is detached, e.g. after onDestroy.
                if (getActivity() != null) {
                    // Ends the pull animation and records the time whether or not the fetch
                    // succeeded.
                    refreshView.saveLastRefreshTime();
                    refreshView.stopRefresh();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RealTime realTime = null;
                            try {
                                // Reads the parsed reply from the shared
                                // JsonData.json_obj_version; parse errors and null values inside
                                // the parse are logged and leave realTime null.
                                if (JsonData.json_obj_version != null) {
                                    realTime = JsonRealTime.resolveRealTime(JsonData.json_obj_version);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                LogMgr.logError(e.toString());
                            }
                            catch (NullPointerException e) {
                                e.printStackTrace();
                                LogMgr.logError(e.toString());
                            }

                            // Shows the reload panel again only when the fetch failed, there are
                            // no earlier lines, and the user is still on traffic updates. A failed
                            // refresh with old lines cached changes nothing on screen.
                            if ((realTime == null || realTime.getStatus().equalsIgnoreCase("N") || !realTime.getErrorCode().equals("200") || realTime.getLines() == null) && lineArray == null && currentPage == PAGE_TRAFFIC_UPDATES) {
                                LogMgr.logInfo("showReloadLayout");
                                showReloadLayout();
                            } else if (realTime != null && realTime.getStatus().equalsIgnoreCase("Y") && realTime.getErrorCode().equals("200") && realTime.getLines() != null) {
                                LogMgr.logInfo("drawRealTimeTables");
                                lineArray = realTime.getLines();

                                if (currentPage == PAGE_TRAFFIC_UPDATES) {
                                    drawTrafficUpdatesTables();

                                }
                            }
                        }
                    });

                }

            }
        });
        loadingTask.execute("");
    }
    /**
     * Clearing the field afterwards makes a second call do nothing.
     */
    private void cancelLoadingTask(){
        if(loadingTask!=null)
            loadingTask.cancel(true);
        loadingTask = null;
    }
    /**
     * Line codes by 1-based line number minus one; this order must match the line numbering the
     * tables use.
     */
    private String[] lineNumber ={"GZ_JL","ZQ_JL","BJ_JL","SH_JL"};

    /**
     * Takes a 1-based line number (1 to 4), looks up its code and returns the first line in
     * lineArray whose code matches ignoring case, or null if none does. lineArray must already be
     * set.
     */
    public Line getLine(int currentLine){
        String lineNo = lineNumber[currentLine-1];
        int lineArraySize = lineArray.size();
        for(int lineIndex = 0;lineIndex<lineArraySize;lineIndex++){
            Line line = lineArray.get(lineIndex);
            if(line.getLineCode().equalsIgnoreCase(lineNo)){
                return line;
            }
        }
        return null;
    }

    // get tips by language
    public String getTips(RealTime realTime ) {
        String tips = "";
        switch (Language.current_lang) {
            case Language.LANG_EN:
                tips = realTime.getTipsEN();
                break;

            case Language.LANG_SC:
                tips = realTime.getTipsSC();
                break;

            case Language.LANG_TC:
                tips = realTime.getTipsTC();
                break;

            default:
                tips = realTime.getTipsEN();
                break;
        }
        return tips;
    }


    private void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Scrolls back to the top so each newly drawn page opens at its start; nothing happens if the
     * refresh view is not set.
     */
    private void scrollToTop(){
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(refreshView!=null) {
                    refreshView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
    }

}
