/*
 * Maps a table row that holds an INTEGER primary key and three TEXT content columns, ContentTC,
 * ContentEN and ContentSC. Each column is returned unchanged by its getter.
 */
package com.fenbetec.throughtrain.db.model;

import garin.artemiy.sqlitesimple.library.annotations.Column;

public class Promotion {
    /**
     * The key is kept as a String even though the column is INTEGER.
     */
    @Column(type = "INTEGER", isPrimaryKey = true)
    private String ID;

    @Column(type = "TEXT")
    private String ContentTC;

    @Column(type = "TEXT")
    private String ContentEN;

    @Column(type = "TEXT")
    private String ContentSC;

    public String getID() {
        return ID;
    }

    public String getContentEN() {
        return ContentEN;
    }

    public String getContentTC() {
        return ContentTC;
    }

    public String getContentSC() {
        return ContentSC;
    }
}
