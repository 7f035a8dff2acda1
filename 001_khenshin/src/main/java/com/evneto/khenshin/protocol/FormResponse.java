/*
 * Written to JSON by Converter.FormResponseToJsonString. type goes out as its enum name, for
 * example "FORM_RESPONSE", and answers keep the array's order, one JSON object per FormItemAnswer.
 */
package com.evneto.khenshin.protocol;

/** A FORM_RESPONSE message: one answer per item of the form request. */
public class FormResponse {
    private String id;
    private MessageType type;
    private FormItemAnswer[] answers;

    public FormResponse() {
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public FormItemAnswer[] getAnswers() {
        return answers;
    }

    public void setAnswers(FormItemAnswer[] answers) {
        this.answers = answers;
    }
}
