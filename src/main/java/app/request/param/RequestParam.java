/*
 * Holds a named parameter in one of two shapes: a target object with an integer code, or a string
 * value with a description.
 */
package app.request.param;

public class RequestParam {
    private Object target;
    private String name;
    private int code;
    private String value;
    private String description;

    /**
     * Value and description stay null here. Only target and name have getters.
     */
    public RequestParam(Object target, String name, int code) {
        this.target = target;
        this.name = name;
        this.code = code;
    }

    public RequestParam(String name, String value, String description) {
        this.name = name;
        this.value = value;
        this.description = description;
    }

    public Object getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }
}
