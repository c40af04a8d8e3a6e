/*
 * Data-access object for Location rows; it hands the Location class, the Context and the db.sqlite
 * file name to SQLiteSimpleDAO.
 */
package com.fenbetec.throughtrain.db.dao;

import android.content.Context;

import com.fenbetec.throughtrain.db.model.Location;

import garin.artemiy.sqlitesimple.library.SQLiteSimpleDAO;

public class LocationDAO extends SQLiteSimpleDAO<Location> {
    private static final String DATABASE_NAME = "db.sqlite";
    public LocationDAO(Context context) {
        super(Location.class, context, DATABASE_NAME);
    }
}
