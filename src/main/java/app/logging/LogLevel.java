/*
 * Logging severities; ordinals follow declaration order, so INFO is 0 and WARN 3.
 */
package app.logging;

public enum LogLevel {
    INFO,
    ERROR,
    DEBUG,
    WARN;
    
    private LogLevel() {
    }
}
