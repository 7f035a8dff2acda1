package com.evneto.khenshin.protocol;

/** The choices of a GROUPED_LIST item and the order of their tags (comma separated). */
public class GroupedOptions {
    private String tagsOrder;
    private GroupedOption[] options;

    public GroupedOptions() {
    }

    public String getTagsOrder() {
        return tagsOrder;
    }

    public void setTagsOrder(String tagsOrder) {
        this.tagsOrder = tagsOrder;
    }

    public GroupedOption[] getOptions() {
        return options;
    }

    public void setOptions(GroupedOption[] options) {
        this.options = options;
    }
}
