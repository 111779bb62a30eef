/*
 * Holds a value with a string label and an int position, set once by the constructor and exposed
 * only through getters; two static strings are declared alongside.
 */
package app.belvatro.event;

public class TaggedValue<T> {
    private T value;
    private String label;
    private int position;

    public static String MAIN_CODE_TYPE = "BELVATRO_MAIN_CODE0";
    public static String LIST_TYPE = "BELVATRO_LIST";

    public TaggedValue(T value, String label, int position) {
        this.value = value;
        this.label = label;
        this.position = position;
    }

    public T getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }
}
