/*
 * Maps a table row that holds an INTEGER key, a TEXT TrainNo column and an INTEGER KTT column,
 * each exposed through a getter.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class TrainNo {
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    /**
     * This field has the same name as its class; getTrainNo returns this TEXT value, while getID
     * returns the INTEGER key.
     */
    @Column(type = "TEXT")
    private String TrainNo;

    @Column(type = "INTEGER")
    private String KTT;

    public String getID() {
        return ID;
    }

    public String getTrainNo() {
        return TrainNo;
    }

    public String getKTT() {
        return KTT;
    }
}
