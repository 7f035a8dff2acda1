/*
 * Filled by Gson from one entry of the options array inside GroupedOptions. All four members are
 * strings, and each stays null when its key is absent. Nothing here checks that tag appears in the
 * enclosing tagsOrder or that value is unique.
 */
package com.evneto.khenshin.protocol;

/** One choice of a GROUPED_LIST item, shown under the tab of its tag. */
public class GroupedOption {
    private String tag;
    private String name;
    private String value;
    private String image;

    public GroupedOption() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
