package com.evneto.khenshin.protocol;

/** The kinds of form item. */
public enum FormItemTypes {
    CHECKBOX,
    COORDINATES,
    DATA_TABLE,
    GROUPED_LIST,
    HEADER_CHECKBOX,
    IMAGE_CHALLENGE,
    LIST,
    OTP,
    RUT,
    SEPARATOR,
    SWITCH,
    TEXT
}
