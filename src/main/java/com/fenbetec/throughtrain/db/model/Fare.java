/*
 * Maps one table row through SQLiteSimple @Column annotations, with ID as the INTEGER primary key
 * and eight more INTEGER columns. Each column has a getter that returns the field as stored.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class Fare {
    /**
     * All columns are INTEGER, yet every field is a String, so callers must parse a value such as
     * a price before doing arithmetic on it. Nothing in this class assigns the fields.
     */
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    @Column(type = "INTEGER")
    private String Line;

    /**
     * Line, TrainNo, Location and Seat have the same names as other models here, and each of those
     * models has an INTEGER ID key.
     */
    @Column(type = "INTEGER")
    private String TrainNo;

    @Column(type = "INTEGER")
    private String Location;

    @Column(type = "INTEGER")
    private String Seat;

    @Column(type = "INTEGER")
    private String PriceAdult;

    @Column(type = "INTEGER")
    private String PriceChild;

    @Column(type = "INTEGER")
    private String RoundTrip;

    /**
     * ReverseTrip also appears as an INTEGER column in MonthSchedule and Schedule.
     */
    @Column(type = "INTEGER")
    private String ReverseTrip;

    public String getID() {
        return ID;
    }

    public String getLine() {
        return Line;
    }

    public String getTrainNo() {
        return TrainNo;
    }

    public String getLocation() {
        return Location;
    }

    public String getSeat() {
        return Seat;
    }

    public String getPriceAdult() {
        return PriceAdult;
    }

    public String getPriceChild() {
        return PriceChild;
    }

    public String getRoundTrip() {
        return RoundTrip;
    }

    public String getReverseTrip() {
        return ReverseTrip;
    }
}
