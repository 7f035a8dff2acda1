package com.evneto.khenshin.protocol;

import java.util.Map;

/** A TRANSLATION message: the screen texts by key. */
public class Translations {
    private Map<String, String> data;

    public Translations() {
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
