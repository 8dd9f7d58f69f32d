/*
 * Holds one static int, read and written through the accessors or the public field.
 */
package grip;

public final class StaticIntHolder {

    public static int value;

    public static int getValue() {
        return value;
    }

    public static void setValue(int value) {
        StaticIntHolder.value = value;
    }
}
