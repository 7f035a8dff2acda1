/*
 * Filled by Gson from one entry of a FormItem options array, for example
 * {"name":"CC","value":"9","dataTable":{...}}. name and value are separate strings, and dataTable
 * stays null unless the entry sends one.
 */
package com.evneto.khenshin.protocol;

/** One choice of a LIST item, with an optional table of details. */
public class ListOption {
    private String name;
    private String value;
    private DataTable dataTable;

    public ListOption() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public DataTable getDataTable() {
        return dataTable;
    }

    public void setDataTable(DataTable dataTable) {
        this.dataTable = dataTable;
    }
}
