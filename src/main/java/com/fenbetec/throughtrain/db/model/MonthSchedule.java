/*
 * Maps one table row that pairs a Line and a TrainNo value with a Date, an OddEvenType and a
 * ReverseTrip column. Each column is returned unchanged by a getter.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class MonthSchedule {
    /**
     * Every field is a String, including the INTEGER columns, so numeric use needs parsing by the
     * caller.
     */
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    @Column(type = "INTEGER")
    private String Line;

    @Column(type = "INTEGER")
    private String TrainNo;

    /**
     * Date is a TEXT column, and no parsing or format check happens in this class.
     */
    @Column(type = "TEXT")
    private String Date;

    @Column(type = "INTEGER")
    private String OddEvenType;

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

    public String getDate() {
        return Date;
    }

    public String getOddEvenType() {
        return OddEvenType;
    }

    public String getReverseTrip() {
        return ReverseTrip;
    }


}
