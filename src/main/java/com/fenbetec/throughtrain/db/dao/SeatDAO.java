/*
 * Data-access object for Seat rows; it hands the Seat class, the Context and the db.sqlite file
 * name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.Seat;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class SeatDAO extends SQLiteSimpleDAO<Seat> {
    private static final String DATABASE_NAME = "db.sqlite";
    public SeatDAO(Context context) {
        super(Seat.class, context, DATABASE_NAME);
    }
}
