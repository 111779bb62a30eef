/*
 * Carries a result value together with its message and code; only the constructors set the fields,
 * and the getters return them unchanged.
 */
package app.pr.payload;

/**
 * Holds a value together with a message and an integer code.
 */
public class ResultPayload {

    private Object value;
    private String message;
    private int code;

    /**
     * code keeps the int default of 0.
     */
    public ResultPayload(Object value, String message) {
        this.value = value;
        this.message = message;
    }

    public ResultPayload(Object value, String message, int code) {
        this.value = value;
        this.message = message;
        this.code = code;
    }

    public Object getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
