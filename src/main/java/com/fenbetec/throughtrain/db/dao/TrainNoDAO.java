/*
 * Data-access object for TrainNo rows; it hands the TrainNo class, the Context and the db.sqlite
 * file name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.TrainNo;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class TrainNoDAO extends SQLiteSimpleDAO<TrainNo> {
    private static final String DATABASE_NAME = "db.sqlite";
    public TrainNoDAO(Context context) {
        super(TrainNo.class, context, DATABASE_NAME);
    }
}
