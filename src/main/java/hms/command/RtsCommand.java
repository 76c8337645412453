/*
 * The commands the handler answers, each paired with the exact text that a request's command
 * attribute must hold.
 */
package hms.command;

/**
 * The requests the command server answers; commandString is the request's "command" attribute.
 */
public enum RtsCommand {
    CREATE_PROJECT("CreateProject"),
    OPEN_PROJECT("OpenProject"),
    START_INTERFACE("StartInterface"),
    SAVE_PROJECT("SaveProject"),
    SAVE_CURRENT_PROJECT("SaveCurrentProject"),
    CLOSE_PROJECT("CloseProject"),
    GET_PROJECT_NAME("GetProjectName"),
    GET_PROJECT_DIRECTORY("GetProjectDirectory"),
    GET_LOG_FILE_NAME("GetLogFileName"),
    GET_VERSION("GetVersion"),
    GET_DIRECTORY("GetDirectory"),
    SET_MAP_PATH("SetMapPath"),
    UPDATE_MAP_PATH("UpdateMapPath"),
    GET_GRAPHIC_ELEMENTS("GetGraphicElements"),
    COMPUTE("Compute"),
    EXIT("Exit");

    /**
     * Compared with String.equals, so case matters; if two constants shared a text, handle would
     * take the one declared first.
     */
    private final String command;

    RtsCommand(String command) {
        this.command = command;
    }

    public String commandString() {
        return command;
    }
}
