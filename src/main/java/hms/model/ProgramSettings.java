package hms.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings of the program that its windows show values by, with those that follow them.
 */
public class ProgramSettings
{
    /**
     * Listeners add and remove themselves; copy-on-write lets the list be walked while one
     * releases.
     */
    final List<ProgramSettingsListener> listeners = new CopyOnWriteArrayList<ProgramSettingsListener>();
}
