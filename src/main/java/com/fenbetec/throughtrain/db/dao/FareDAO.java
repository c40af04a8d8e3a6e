/*
 * Data-access object for Fare rows; it hands the Fare class, the Context and the db.sqlite file
 * name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.Fare;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class FareDAO extends SQLiteSimpleDAO<Fare> {
    private static final String DATABASE_NAME = "db.sqlite";
    public FareDAO(Context context) {
        super(Fare.class, context, DATABASE_NAME);
    }
}
