package com.evneto.khenshin.protocol;

/** One row of a data table. */
public class DataTableRow {
    private DataTableCell[] cells;

    public DataTableRow() {
    }

    public DataTableCell[] getCells() {
        return cells;
    }

    public void setCells(DataTableCell[] cells) {
        this.cells = cells;
    }
}
