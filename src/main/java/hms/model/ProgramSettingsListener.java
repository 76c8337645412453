package hms.model;

/**
 * Hears of the changes of the program's settings, from its making until it is released.
 */
public abstract class ProgramSettingsListener
{
    private ProgramSettings settings;

    /**
     * Registers itself on construction; the settings keep it until release is called.
     */
    public ProgramSettingsListener(ProgramSettings settings)
    {
        this.settings = settings;
        settings.listeners.add(this);
    }

    public void release()
    {
        // A second release finds settings null and does nothing.
        if (settings != null)
        {
            settings.listeners.remove(this);
            settings = null;
        }
    }

    public abstract void onChanged(boolean datumTypeChanged);
}
