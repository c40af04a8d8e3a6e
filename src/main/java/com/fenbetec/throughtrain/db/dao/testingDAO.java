/*
 * Data-access object for testing rows; it hands the testing class, the Context and the db.sqlite
 * file name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.testing;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class testingDAO extends SQLiteSimpleDAO<testing> {
    private static final String DATABASE_NAME = "db.sqlite";
    public testingDAO(Context context) {
        super(testing.class, context, DATABASE_NAME);
    }
}
