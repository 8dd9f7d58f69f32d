/*
 * Supplies a RadioCommand on request; implementations decide how it is built.
 */
package app.command;

import com.taldera.common.models.RadioCommand;

public abstract interface CommandProvider {
    public abstract RadioCommand getRadioCommand();
}
