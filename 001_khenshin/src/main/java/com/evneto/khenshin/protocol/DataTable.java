package com.evneto.khenshin.protocol;

/** A table of text cells shown under a list option. */
public class DataTable {
    private DataTableRow[] rows;

    public DataTable() {
    }

    public DataTableRow[] getRows() {
        return rows;
    }

    public void setRows(DataTableRow[] rows) {
        this.rows = rows;
    }
}
