/*
 * Data-access object for DiscountedFare rows; it passes the model class, the caller's Context and
 * the db.sqlite file name to the SQLiteSimpleDAO base class.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.DiscountedFare;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class DiscountedFareDAO extends SQLiteSimpleDAO<DiscountedFare> {
    private static final String DATABASE_NAME = "db.sqlite";
    public DiscountedFareDAO(Context context) {
        super(DiscountedFare.class, context, DATABASE_NAME);
    }
}
