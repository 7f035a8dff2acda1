/*
 * Each method is one call on a shared Gson instance that turns a protocol message between JSON
 * text and its class. Incoming messages are parsed by the FromJsonString methods. Only
 * OperationResponse and FormResponse are written back out, by the two ToJsonString methods.
 */
package com.evneto.khenshin.protocol;

import com.google.gson.Gson;

/** Reads and writes the protocol messages as JSON: keys are field names, enums their names. */
public final class Converter {
    /**
     * Gson instances keep no per-call state and may be shared across threads, so one instance
     * serves every method. With its default settings, null fields are left out of the written
     * JSON.
     */
    private static final Gson GSON = new Gson();

    private Converter() {
    }

    /**
     * Malformed JSON throws Gson's JsonSyntaxException. Keys without a matching field are ignored,
     * and fields whose key is absent keep the values set by the class's constructor and field
     * initializers.
     */
    public static OperationRequest OperationRequestFromJsonString(String json) {
        return GSON.fromJson(json, OperationRequest.class);
    }

    public static String OperationResponseToJsonString(OperationResponse value) {
        return GSON.toJson(value);
    }

    public static AuthorizationRequest AuthorizationRequestFromJsonString(String json) {
        return GSON.fromJson(json, AuthorizationRequest.class);
    }

    /**
     * Nested items, options, grouped options and data tables are read recursively into FormItem,
     * ListOption, GroupedOptions and DataTable.
     */
    public static FormRequest FormRequestFromJsonString(String json) {
        return GSON.fromJson(json, FormRequest.class);
    }

    public static String FormResponseToJsonString(FormResponse value) {
        return GSON.toJson(value);
    }

    public static OpenAuthorizationApp OpenAuthorizationAppFromJsonString(String json) {
        return GSON.fromJson(json, OpenAuthorizationApp.class);
    }

    public static OperationInfo OperationInfoFromJsonString(String json) {
        return GSON.fromJson(json, OperationInfo.class);
    }

    public static OperationSuccess OperationSuccessFromJsonString(String json) {
        return GSON.fromJson(json, OperationSuccess.class);
    }

    public static OperationFailure OperationFailureFromJsonString(String json) {
        return GSON.fromJson(json, OperationFailure.class);
    }

    public static OperationWarning OperationWarningFromJsonString(String json) {
        return GSON.fromJson(json, OperationWarning.class);
    }

    public static OperationMustContinue OperationMustContinueFromJsonString(String json) {
        return GSON.fromJson(json, OperationMustContinue.class);
    }

    public static ProgressInfo ProgressInfoFromJsonString(String json) {
        return GSON.fromJson(json, ProgressInfo.class);
    }

    public static Translations TranslationsFromJsonString(String json) {
        return GSON.fromJson(json, Translations.class);
    }

    public static SiteOperationComplete SiteOperationCompleteFromJsonString(String json) {
        return GSON.fromJson(json, SiteOperationComplete.class);
    }
}
