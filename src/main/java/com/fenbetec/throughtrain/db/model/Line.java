/*
 * Maps a table row that holds an INTEGER primary key and three TEXT name columns, NameTC, NameEN
 * and NameSC. Each column is returned unchanged by its getter.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class Line {
    /**
     * The key is kept as a String even though the column is INTEGER.
     */
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    @Column(type = "TEXT")
    private String NameTC;

    @Column(type = "TEXT")
    private String NameEN;

    @Column(type = "TEXT")
    private String NameSC;

    public String getID() {
        return ID;
    }

    public String getNameEN() {
        return NameEN;
    }

    public String getNameTC() {
        return NameTC;
    }

    public String getNameSC() {
        return NameSC;
    }
}
