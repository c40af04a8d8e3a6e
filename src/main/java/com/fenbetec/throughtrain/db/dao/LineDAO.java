/*
 * Data-access object for Line rows; it hands the Line class, the Context and the db.sqlite file
 * name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.Line;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class LineDAO extends SQLiteSimpleDAO<Line> {
    private static final String DATABASE_NAME = "db.sqlite";
    public LineDAO(Context context) {
        super(Line.class, context, DATABASE_NAME);
    }
}
