/*
 * Maps one table row that ties a Line, TrainNo and Location value to a Time, together with
 * DepartArriveType, NextDay and ReverseTrip columns. Each column is returned unchanged by a
 * getter.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class Schedule {
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    @Column(type = "INTEGER")
    private String Line;

    @Column(type = "INTEGER")
    private String TrainNo;

    /**
     * DepartArriveType, NextDay and ReverseTrip are INTEGER columns held as Strings, so a caller
     * must parse them before comparing them as numbers.
     */
    @Column(type = "INTEGER")
    private String DepartArriveType;

    @Column(type = "INTEGER")
    private String Location;

    /**
     * Time is stored as TEXT and is returned without any parsing.
     */
    @Column(type = "TEXT")
    private String Time;

    @Column(type = "INTEGER")
    private String NextDay;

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

    public String getDepartArriveType() {
        return DepartArriveType;
    }

    public String getLocation() {
        return Location;
    }

    public String getTime() {
        return Time;
    }

    public String getNextDay() {
        return NextDay;
    }

    public String getReverseTrip() {
        return ReverseTrip;
    }
}
