package com.evneto.khenshin.protocol;

/** The place of a form among the steps of the operation. */
public class Progress {
    private Integer current;
    private Integer total;

    public Progress() {
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
