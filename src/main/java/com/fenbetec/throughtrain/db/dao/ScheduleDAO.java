/*
 * Data-access object for Schedule rows; it hands the Schedule class, the Context and the db.sqlite
 * file name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.Schedule;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class ScheduleDAO extends SQLiteSimpleDAO<Schedule> {
    private static final String DATABASE_NAME = "db.sqlite";
    public ScheduleDAO(Context context) {
        super(Schedule.class, context, DATABASE_NAME);
    }
}
