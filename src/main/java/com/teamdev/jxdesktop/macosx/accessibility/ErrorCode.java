/*
 * Represents a native accessibility result code as a 32-bit integer that JNIWrapper calls write
 * into. The known codes are kept as constants that carry readable descriptions. Instances from the
 * public constructor start at 0 and take their value from a native call. AXException.check then
 * compares them with SUCCESS through equals, which looks only at the numeric value. toString maps
 * a value back to a description by testing it against each constant in turn.
 */
package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.Int32;

public final class ErrorCode extends Int32 {
    public static final ErrorCode SUCCESS = new ErrorCode(0, "Sucess");
    private static ErrorCode FAILURE = new ErrorCode(-25200, "Failure");
    private static ErrorCode ILLEGAL_ARGUMENT = new ErrorCode(-25201, "Illegal argument");
    private static ErrorCode INVALID_UI_ELEMENT = new ErrorCode(-25202, "Invalid UIElement");
    private static ErrorCode INVALID_OBSERVER = new ErrorCode(-25203, "Invalid UIElement observer");
    private static ErrorCode CANNOT_COMPLETE = new ErrorCode(-25204, "Cannot complete");
    private static ErrorCode ATTRIBUTE_UNSUPPORTED = new ErrorCode(-25205, "Attribute unsupported");
    private static ErrorCode ACTION_UNSUPPORTED = new ErrorCode(-25206, "Action unsupported");
    private static ErrorCode NOTIFICATION_UNSUPPORTED = new ErrorCode(-25207, "Notification unsupported");
    private static ErrorCode NOT_IMPLEMENTED = new ErrorCode(-25208, "Not implemented");
    private static ErrorCode NOTIFICATION_ALREADY_REGISTERED = new ErrorCode(-25209, "Notification already registered");
    private static ErrorCode NOTIFICATION_NOT_REGISTERED = new ErrorCode(-25210, "Notification not registered");
    private static ErrorCode API_DISABLED = new ErrorCode(-25211, "API disabled");
    private static ErrorCode NO_VALUE = new ErrorCode(-25212, "No value");
    private static ErrorCode PARAMETERIZED_ATTRIBUTE_UNSUPPORTED = new ErrorCode(-25213,
            "Parametrized attribute unsupported");
    private static ErrorCode NO_ENOUGH_PRECISION = new ErrorCode(-25214, "No enough precision");

    /**
     * Null for instances made by the public constructor until toString fills it in. Once set it is
     * kept, so later calls to toString return the stored text without looking at the value again.
     */
    private String description = null;

    /**
     * Starts at 0, which equals SUCCESS until a native call writes a code.
     */
    public ErrorCode() {
        this(0);
    }

    private ErrorCode(int value) {
        this(value, null);
    }

    private ErrorCode(int value, String description) {
        super(value);
        this.description = description;
    }

    @Override
    public final String toString() {
        if (description == null) {
            long errCode = getValue();
            // Chained comparison against each constant, e.g. -25205 matches ATTRIBUTE_UNSUPPORTED
            // and yields "Attribute unsupported". A value that matches no constant yields an empty
            // string, which is then stored like any other description.
            description = (errCode == SUCCESS.getValue()) ? SUCCESS.description
                    : (errCode == FAILURE.getValue()) ? FAILURE.description
                    : (errCode == ILLEGAL_ARGUMENT.getValue()) ? ILLEGAL_ARGUMENT.description
                    : (errCode == INVALID_UI_ELEMENT.getValue()) ? INVALID_UI_ELEMENT.description
                    : (errCode == INVALID_OBSERVER.getValue()) ? INVALID_OBSERVER.description
                    : (errCode == CANNOT_COMPLETE.getValue()) ? CANNOT_COMPLETE.description
                    : (errCode == ATTRIBUTE_UNSUPPORTED.getValue()) ? ATTRIBUTE_UNSUPPORTED.description
                    : (errCode == ACTION_UNSUPPORTED.getValue()) ? ACTION_UNSUPPORTED.description
                    : (errCode == NOTIFICATION_UNSUPPORTED.getValue()) ? NOTIFICATION_UNSUPPORTED.description
                    : (errCode == NOT_IMPLEMENTED.getValue()) ? NOT_IMPLEMENTED.description
                    : (errCode == NOTIFICATION_ALREADY_REGISTERED.getValue()) ? NOTIFICATION_ALREADY_REGISTERED.description
                    : (errCode == NOTIFICATION_NOT_REGISTERED.getValue()) ? NOTIFICATION_NOT_REGISTERED.description
                    : (errCode == API_DISABLED.getValue()) ? API_DISABLED.description
                    : (errCode == NO_VALUE.getValue()) ? NO_VALUE.description
                    : (errCode == PARAMETERIZED_ATTRIBUTE_UNSUPPORTED.getValue()) ?
                    PARAMETERIZED_ATTRIBUTE_UNSUPPORTED.description
                    : (errCode == NO_ENOUGH_PRECISION.getValue()) ? NO_ENOUGH_PRECISION.description : "";
        }
        return description;
    }

    @Override
    public final int hashCode() {
        // The hash is the code itself, which matches equals comparing only the numeric value.
        return (int) getValue();
    }

    @Override
    public final boolean equals(Object obj) {
        // Any ErrorCode with the same numeric value counts as equal, whatever its description, so
        // a freshly written 0 equals the SUCCESS constant.
        if (obj == null || !(obj instanceof ErrorCode)) {
            return false;
        } else {
            if (getValue() == ((ErrorCode)obj).getValue()) {
                return true;
            }
            return false;
        }
    }
}
