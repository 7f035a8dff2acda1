/*
 * Runs Converter on hand-written JSON and checks how Gson maps it onto the protocol classes. It
 * covers nested arrays and objects, and numbers landing in Long, Integer, Double and double
 * members. It also covers absent keys becoming null, false or initialized defaults, and enum names
 * in both directions. The FormResponse output is re-read with org.json.
 */
package com.evneto.khenshin.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ConverterTest {

    @Test
    public void formRequestFromJson() {
        FormRequest form = Converter.FormRequestFromJsonString("{\"id\":\"f1\",\"title\":\"Login\","
                + "\"timeout\":120000,\"progress\":{\"current\":1,\"total\":3},\"items\":["
                + "{\"id\":\"user\",\"type\":\"RUT\",\"placeHolder\":\"12.345.678-K\",\"maxLength\":12},"
                + "{\"id\":\"otp\",\"type\":\"OTP\",\"length\":6,\"number\":true},"
                + "{\"id\":\"acct\",\"type\":\"LIST\",\"options\":[{\"name\":\"CC\",\"value\":\"9\","
                + "\"dataTable\":{\"rows\":[{\"cells\":[{\"text\":\"$ 5\"}]}]}}]}]}");

        assertEquals("f1", form.getID());
        assertEquals(Long.valueOf(120000), form.getTimeout());
        assertEquals(Integer.valueOf(1), form.getProgress().getCurrent());
        assertEquals(Integer.valueOf(3), form.getProgress().getTotal());
        // No rememberValues key was sent, so the Boolean stays null.
        assertNull(form.getRememberValues());

        FormItem[] items = form.getItems();
        assertEquals(3, items.length);
        assertEquals("user", items[0].getID());
        assertEquals(FormItemTypes.RUT, items[0].getType());
        assertEquals("12.345.678-K", items[0].getPlaceHolder());
        // The JSON integer 12 lands in a Double member as 12.0.
        assertEquals(Double.valueOf(12), items[0].getMaxLength());
        // The RUT item sends no number key, so the primitive stays false.
        assertFalse(items[0].getNumber());
        assertEquals(FormItemTypes.OTP, items[1].getType());
        // A delta of 0.0 demands exactly 6.0, which the double read from the JSON 6 gives.
        assertEquals(6.0, items[1].getLength(), 0.0);
        assertTrue(items[1].getNumber());
        assertEquals(FormItemTypes.LIST, items[2].getType());
        // Walks option 0, its table, row 0 and cell 0 to reach the text "$ 5".
        assertEquals("$ 5", items[2].getOptions()[0].getDataTable().getRows()[0].getCells()[0].getText());
    }

    @Test
    public void formResponseToJson() {
        FormItemAnswer answer = new FormItemAnswer();
        answer.setID("user");
        answer.setValue("11111111-1");
        answer.setType(FormItemTypes.RUT);
        FormResponse response = new FormResponse();
        response.setID("f1");
        response.setType(MessageType.FORM_RESPONSE);
        response.setAnswers(new FormItemAnswer[] {answer});

        // Reads the output back with org.json, so the check covers the actual keys and enum text
        // rather than Gson's own round trip.
        JSONObject json = new JSONObject(Converter.FormResponseToJsonString(response));
        assertEquals("f1", json.getString("id"));
        assertEquals("FORM_RESPONSE", json.getString("type"));
        JSONArray answers = json.getJSONArray("answers");
        assertEquals(1, answers.length());
        assertEquals("user", answers.getJSONObject(0).getString("id"));
        assertEquals("11111111-1", answers.getJSONObject(0).getString("value"));
        assertEquals("RUT", answers.getJSONObject(0).getString("type"));
    }

    @Test
    public void outcomeAndInfoFromJson() {
        OperationFailure failure = Converter.OperationFailureFromJsonString(
                "{\"operationID\":\"abcdefghijkl\",\"reason\":\"FORM_TIMEOUT\",\"events\":[{\"name\":\"n\",\"timestamp\":17,\"type\":\"t\"}]}");
        assertEquals("abcdefghijkl", failure.getOperationID());
        assertEquals(FailureReasonType.FORM_TIMEOUT, failure.getReason());
        // timestamp was sent as the number 17 and reads into the String field as "17".
        assertEquals("17", failure.getEvents()[0].getTimestamp());
        // An enum name the client lacks yields null instead of an exception.
        assertNull(Converter.OperationWarningFromJsonString("{\"reason\":\"SOMETHING_NEW\"}").getReason());

        OperationInfo info = Converter.OperationInfoFromJsonString("{\"amount\":\"$ 1\"}");
        // There is no urls key, yet the field initializer keeps a Urls object in place.
        assertNotNull(info.getUrls());
        assertNotNull(new OperationInfo().getUrls());
    }
}
