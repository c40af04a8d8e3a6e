/*
 * Groups drawable ids per language so callers can pick the English, simplified or traditional
 * image set. Each navigation array holds four normal/selected pairs in the order news, schedule,
 * ticketing, others, so the selected image of button k sits at index 2k+1; for example, ticketing
 * selected is index 5. The news page arrays list five buttons in the same order for every
 * language.
 */
package com.fenbetec.throughtrain.provider;

import com.fenbetec.throughtrain.R;

public class AppResource {
    // Drawable ids of the navigation buttons, normal/selected pairs
    public static int[] navigation_btn_id_en = 
        {R.drawable.menu_news_en, R.drawable.menu_news_en_over,
        R.drawable.menu_schedule_en, R.drawable.menu_schedule_en_over,
        R.drawable.menu_ticketing_en, R.drawable.menu_ticketing_en_over,
        R.drawable.menu_others_en, R.drawable.menu_others_en_over};

    /**
     * Must keep the English array's order and length so that one index names the same button in
     * each language.
     */
    public static int[] navigation_btn_id_sc = 
        {R.drawable.menu_news_sc, R.drawable.menu_news_sc_over,
        R.drawable.menu_schedule_sc, R.drawable.menu_schedule_sc_over,
        R.drawable.menu_ticketing_sc, R.drawable.menu_ticketing_sc_over,
        R.drawable.menu_others_sc, R.drawable.menu_others_sc_over};

    public static int[] navigation_btn_id_tc =
        {R.drawable.menu_news_tc, R.drawable.menu_news_tc_over,
        R.drawable.menu_schedule_tc, R.drawable.menu_schedule_tc_over,
        R.drawable.menu_ticketing_tc, R.drawable.menu_ticketing_tc_over,
        R.drawable.menu_others_tc, R.drawable.menu_others_tc_over};

    /**
     * Normal-state images only; index 4 is the return button in every language.
     */
    public static int[] news_page_btn_id_en ={
        R.drawable.t1_red_btn_tickets_en_normal,
        R.drawable.t1_blue_btn_map_en_normal,
        R.drawable.t1_btn_train_mgr_en_normal,
        R.drawable.t1_btn_ww_train_map_en_normal,
        R.drawable.t1_btn_return_en_normal};
    public static int[] news_page_btn_id_sc ={
        R.drawable.t1_red_btn_tickets_sc_normal,
        R.drawable.t1_blue_btn_map_sc_normal,
        R.drawable.t1_btn_train_mgr_sc_normal,
        R.drawable.t1_btn_ww_train_map_sc_normal,
        R.drawable.t1_btn_return_sc_normal};
    public static int[] news_page_btn_id_tc ={
        R.drawable.t1_red_btn_tickets_tc_normal,
        R.drawable.t1_blue_btn_map_tc_normal,
        R.drawable.t1_btn_train_mgr_tc_normal,
        R.drawable.t1_btn_ww_train_map_tc_normal,
        R.drawable.t1_btn_return_tc_normal};
}
