/*
 * Data-access object for MonthSchedule rows; it hands the MonthSchedule class, the Context and the
 * db.sqlite file name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.MonthSchedule;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class MonthScheduleDAO extends SQLiteSimpleDAO<MonthSchedule> {
    private static final String DATABASE_NAME = "db.sqlite";
    public MonthScheduleDAO(Context context) {
        super(MonthSchedule.class, context, DATABASE_NAME);
    }
}
