/*
 * Stand-in for the host framework's result of one table, which the host program supplies at run
 * time and which can't be had here: the table's name and its rows.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {
    private String table;
    private final Vector<Object[]> dataVector = new Vector<>();
    private boolean emptyRun;

    public Message(String table) {
        this.table = table;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public Vector<Object[]> getDataVector() {
        return dataVector;
    }

    /** True when the run gave this table no row and the host is to store it as an empty run. */
    public boolean isEmptyRun() {
        return emptyRun;
    }

    public void setEmptyRun(boolean emptyRun) {
        this.emptyRun = emptyRun;
    }
}
