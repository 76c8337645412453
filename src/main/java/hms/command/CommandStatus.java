package hms.command;

/**
 * The status attribute of a response.
 */
public enum CommandStatus {
    /**
     * The constant names are written verbatim into the status attribute, so renaming one changes
     * what clients receive.
     */
    Success,
    Error_CommandFailed
}
