/*
 * Ranks priority in five levels whose numbers rise by ten, from VERY_LOW at 0 to REQUIRED at 40.
 */
package protocol;

public enum Priority {
    VERY_LOW(0),
    LOW(10),
    MEDIUM(20),
    HIGH(30),
    REQUIRED(40);

    public final int value;

    Priority(int value) {
        this.value = value;
    }

    /**
     * Returns the numeric priority value.
     */
    public final int getValue() {
        return value;
    }
}
