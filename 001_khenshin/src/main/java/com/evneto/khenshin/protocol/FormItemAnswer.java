/*
 * Gson writes the three fields under the keys "id", "value" and "type", the type as its enum name
 * such as "RUT". A null field is left out of the output.
 */
package com.evneto.khenshin.protocol;

/** The user's answer to one form item. */
public class FormItemAnswer {
    private String id;
    private String value;
    private FormItemTypes type;

    public FormItemAnswer() {
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FormItemTypes getType() {
        return type;
    }

    public void setType(FormItemTypes type) {
        this.type = type;
    }
}
