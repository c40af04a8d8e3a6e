/*
 * Maps one table row through SQLiteSimple @Column annotations, with ID as the INTEGER primary key
 * and seven more INTEGER columns. Each column has a getter that returns the field as stored.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class DiscountedFare {
    /**
     * Every column is declared INTEGER but held as a String, so a caller that needs a number must
     * parse the returned text. Nothing in this class assigns the fields.
     */
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    /**
     * Line, Location, Seat and Promotion have the same names as other models in this package, and
     * each of those models has an INTEGER primary key called ID.
     */
    @Column(type = "INTEGER")
    private String Line;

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

    @Column(type = "INTEGER")
    private String Promotion;

    public String getID() {
        return ID;
    }

    public String getLine() {
        return Line;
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

    public String getPromotion() {
        return Promotion;
    }

}
