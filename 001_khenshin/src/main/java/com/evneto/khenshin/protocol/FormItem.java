/*
 * Holds one field of a form as read by Gson, which sets the private fields directly by reflection.
 * JSON keys are matched to field names, so the key is "id" even though the accessors say ID. Most
 * members are wrapper types that stay null when their key is absent, so "not sent" can be told
 * apart from a sent value. length and number are primitives and fall back to 0.0 and false
 * instead. The class itself checks nothing.
 */
package com.evneto.khenshin.protocol;

/** One field of a form; its type says which of the other members apply. */
public class FormItem {
    private String id;
    private FormItemTypes type;
    private String label;
    private String[] labels;
    private String placeHolder;
    private String hint;
    private String title;
    private String bottomText;
    private String defaultValue;
    private String prefix;
    private String pattern;
    private String replacePattern;
    private String replaceValue;
    /**
     * JSON numbers arrive as Double even for whole counts, so a maxLength of 12 reads as 12.0. An
     * absent key leaves null rather than 0.
     */
    private Double minLength;
    private Double maxLength;
    private Double minValue;
    private Double maxValue;
    private Double truncateTo;
    /**
     * Primitive, so a missing key leaves 0.0, which cannot be told apart from an explicit 0. An
     * OTP item with "length":6 reads as 6.0.
     */
    private double length;
    /**
     * Primitive boolean, so an absent key means false. By contrast, decimal, email, secure,
     * mandatory and checked below are Boolean and stay null when absent.
     */
    private boolean number;
    private Boolean decimal;
    private Boolean email;
    private Boolean secure;
    private Boolean mandatory;
    private Boolean checked;
    /**
     * There are three separate choice members: plain strings, ListOption entries with a name, a
     * value and an optional table, and a GroupedOptions set. Each stays null unless its key is
     * sent.
     */
    private String[] items;
    private ListOption[] options;
    private GroupedOptions groupedOptions;
    private String image;
    private DataTable dataTable;

    public FormItem() {
    }

    /**
     * Named getID, but Gson ignores accessors, so renaming it leaves the JSON key "id" unchanged.
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public FormItemTypes getType() {
        return type;
    }

    public void setType(FormItemTypes type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getReplacePattern() {
        return replacePattern;
    }

    public void setReplacePattern(String replacePattern) {
        this.replacePattern = replacePattern;
    }

    public String getReplaceValue() {
        return replaceValue;
    }

    public void setReplaceValue(String replaceValue) {
        this.replaceValue = replaceValue;
    }

    public Double getMinLength() {
        return minLength;
    }

    public void setMinLength(Double minLength) {
        this.minLength = minLength;
    }

    public Double getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Double maxLength) {
        this.maxLength = maxLength;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getTruncateTo() {
        return truncateTo;
    }

    public void setTruncateTo(Double truncateTo) {
        this.truncateTo = truncateTo;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    /**
     * Named getNumber rather than isNumber. It returns the primitive, so it cannot yield null.
     */
    public boolean getNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }

    public Boolean getDecimal() {
        return decimal;
    }

    public void setDecimal(Boolean decimal) {
        this.decimal = decimal;
    }

    public Boolean getEmail() {
        return email;
    }

    public void setEmail(Boolean email) {
        this.email = email;
    }

    public Boolean getSecure() {
        return secure;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public ListOption[] getOptions() {
        return options;
    }

    public void setOptions(ListOption[] options) {
        this.options = options;
    }

    public GroupedOptions getGroupedOptions() {
        return groupedOptions;
    }

    public void setGroupedOptions(GroupedOptions groupedOptions) {
        this.groupedOptions = groupedOptions;
    }

    /**
     * image has no setter, so only the JSON reader fills it; code that builds a FormItem by hand
     * cannot set it.
     */
    public String getImage() {
        return image;
    }

    /**
     * The same holds for dataTable: it is set only when the item's JSON carries a "dataTable" key.
     */
    public DataTable getDataTable() {
        return dataTable;
    }
}
