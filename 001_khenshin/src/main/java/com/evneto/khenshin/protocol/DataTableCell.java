package com.evneto.khenshin.protocol;

/** One cell of a data table row. */
public class DataTableCell {
    private String text;

    public DataTableCell() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
