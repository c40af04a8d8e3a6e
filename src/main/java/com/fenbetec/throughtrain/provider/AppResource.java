package com.fenbetec.throughtrain.provider;

import com.fenbetec.throughtrain.R;

/**
 * Each array is indexed by position, so the three language variants of a set must keep the same
 * length and the same order.
 */
public class AppResource {
    // Drawable ids of the navigation buttons, normal/selected pairs
    public static int[] naviagtion_btn_id_en = 
        {2130837588, 2130837589,
        2130837600, 2130837601,
        2130837606, 2130837607,
        2130837594, 2130837595};

    public static int[] naviagtion_btn_id_sc = 
        {2130837590, 2130837591,
        2130837602, 2130837603,
        2130837608, 2130837609,
        2130837596, 2130837597};

    public static int[] naviagtion_btn_id_tc =
        {2130837592, 2130837593,
        2130837604, 2130837605,
        2130837610, 2130837611,
        2130837598, 2130837599};

    /**
     * Order: tickets, map, train manager, train map, return; the sc and tc arrays follow the same
     * order.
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
