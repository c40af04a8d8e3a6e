/*
 * Maps a table row whose columns match DiscountedFare except that LineName replaces Line. Every
 * column apart from the key is declared TEXT.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class testing {
    /**
     * Only the key is INTEGER; every field, the key included, is a String and is returned
     * unchanged by its getter.
     */
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    /**
     * LineName is a TEXT column, while DiscountedFare has an INTEGER Line column in this position.
     */
    @Column(type = "TEXT")
    private String LineName;

    @Column(type = "TEXT")
    private String Location;

    @Column(type = "TEXT")
    private String Seat;

    @Column(type = "TEXT")
    private String PriceAdult;

    @Column(type = "TEXT")
    private String PriceChild;

    @Column(type = "TEXT")
    private String RoundTrip;

    @Column(type = "TEXT")
    private String Promotion;

    public String getID() {
        return ID;
    }

    public String getLineName() {
        return LineName;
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
