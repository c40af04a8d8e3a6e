/*
 * Data-access object for Promotion rows; it hands the Promotion class, the Context and the
 * db.sqlite file name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.Promotion;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class PromotionDAO extends SQLiteSimpleDAO<Promotion> {
    private static final String DATABASE_NAME = "db.sqlite";
    public PromotionDAO(Context context) {
        super(Promotion.class, context, DATABASE_NAME);
    }
}
