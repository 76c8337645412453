/*
 * Turns each parsed XML request into a response document. handle matches the request's command
 * attribute against RtsCommand, prepares a Success response carrying the command name and the
 * request id, and answer passes both to the method for that command, most of them inherited.
 * Compute and save register a ProjectComputation with setCurrentProject around the work and clear
 * it afterwards. A failure returns a new error response, built from the request and a numbered
 * message, in place of the prepared one. The input and output listings come from the project
 * file's Filename records and from the other files in the project folder.
 */
package hms.command;

import hms.ErrorProcessor;
import hms.model.Project;
import hms.model.ProjectOpener;
import hms.model.basin.BasinProxy;
import hms.model.project.ComponentType;
import hms.model.project.ProjectComputation;
import hms.model.project.Run;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The command server's handler: answers each request through the base class's method for its
 * command.
 */
class HmsCommandHandler extends CommandHandler {
    HmsCommandHandler(boolean headless) {
        setHeadless(headless);
    }

    /**
     * An unknown command gives an error response.
     */
    Document handle(Document request) {
        Element root = request.getRootElement();
        String name = root.getAttributeValue("command");
        for (RtsCommand command : RtsCommand.values()) {
            if (command.commandString().equals(name)) {
                // The response starts as Success; a method that fails returns the document from
                // errorResponseFor instead of editing this one.
                return answer(command, request, newResponse(name, root.getAttributeValue("id"), CommandStatus.Success));
            }
        }
        // Reached when no constant's text equals the attribute, also when the attribute is absent,
        // since equals(null) is false.
        return errorResponseFor(request, CommandStatus.Error_CommandFailed, ErrorProcessor.getMessage(16055, new Object[]{name}));
    }

    private Document answer(RtsCommand command, Document request, Document response) {
        // A switch expression over the enum with no default must cover every constant, so a
        // constant added to RtsCommand without a case here does not compile.
        return switch (command) {
            case CREATE_PROJECT -> createProject(request, response);
            case OPEN_PROJECT -> openProjectDirectory(request, response);
            case START_INTERFACE -> startInterface(request, response);
            case SAVE_PROJECT -> saveProject(request, response);
            case SAVE_CURRENT_PROJECT -> saveCurrentProject(request, response);
            case CLOSE_PROJECT -> closeProject(request, response);
            case GET_PROJECT_NAME -> getProjectName(request, response);
            case GET_PROJECT_DIRECTORY -> getProjectDirectory(request, response);
            case GET_LOG_FILE_NAME -> getLogFileName(request, response);
            case GET_VERSION -> getVersionInfo(request, response);
            case GET_DIRECTORY -> getDirectory(request, response);
            case SET_MAP_PATH -> setBasinMapPath(request, response);
            case UPDATE_MAP_PATH -> updateBasinMapPath(request, response);
            case GET_GRAPHIC_ELEMENTS -> getGraphicElements(request, response);
            case COMPUTE -> compute(request, response);
            case EXIT -> closeHms(request, response);
        };
    }

    /**
     * Computes the run named by the SimulationName of the ComputeOptions; its progress and
     * messages reach the client while it computes.
     */
    private Document compute(Document request, Document response) {
        Project project = getProject();
        if (project == null) {
            return noProjectResponse(request);
        }
        RequestComputeOptions options = readComputeOptions(request);
        // With the options disabled no run is looked up, so the request ends in the missing-run
        // error below.
        Run run = options.enabled ? project.getRunManager().getRun(options.simulationName) : null;
        // A name that is not a run but is a forecast is computed as a forecast; when a run and a
        // forecast share a name, the run is used.
        if (run == null && options.enabled && project.getForecastManager().getForecast(options.simulationName) != null) {
            return computeForecast(request, response, project.getForecastManager().getForecast(options.simulationName));
        }
        if (run == null) {
            return errorResponseFor(request, CommandStatus.Error_CommandFailed, ErrorProcessor.getMessage(13001, new Object[]{options.simulationName}));
        }
        ProjectComputation computation = new ProjectComputation(project, run);
        // The computation is registered only while compute runs and is cleared whether it returns
        // true or false.
        setCurrentProject(computation);
        boolean computed = computation.compute();
        setCurrentProject(null);
        if (!computed) {
            return errorResponseFor(request, CommandStatus.Error_CommandFailed, ErrorProcessor.getMessage(10004, new Object[]{run.getName()}));
        }
        return response;
    }

    /**
     * Computes a forecast of the project; its progress and messages reach the client as a run's.
     */
    private Document computeForecast(Document request, Document response, hms.model.forecast.Forecast forecast) {
        ProjectComputation computation = forecast.getComputation();
        setCurrentProject(computation);
        // Relies on the forecast's own computation being a ForecastComputation, since it is cast
        // back before being handed to the forecast.
        boolean computed = forecast.compute((hms.model.forecast.ForecastComputation) computation);
        setCurrentProject(null);
        if (!computed) {
            return errorResponseFor(request, CommandStatus.Error_CommandFailed, ErrorProcessor.getMessage(10004, new Object[]{forecast.getName()}));
        }
        return response;
    }

    /**
     * Saves the open project through a computation of it, registered while the base class saves;
     * with no project open nothing is registered, so nothing is saved.
     */
    protected Document saveProject(Document request, Document response) {
        setCurrentProject(getProject() == null ? null : new ProjectComputation(getProject(), false));
        super.saveProject(request, response);
        // Cleared once the base class has saved, as compute does after computing.
        setCurrentProject(null);
        return response;
    }

    /**
     * The elements of the basin model named by the BasinName child.
     */
    private Document getGraphicElements(Document request, Document response) {
        Project project = getProject();
        if (project == null) {
            return noProjectResponse(request);
        }
        // Without a BasinName child this is null, and getBasinProxy decides whether that name is
        // found; a null proxy gives message 16054 naming it.
        String basinName = request.getRootElement().getChildText("BasinName");
        BasinProxy proxy = project.getBasinProxy(basinName);
        if (proxy == null) {
            return errorResponseFor(request, CommandStatus.Error_CommandFailed, ErrorProcessor.getMessage(16054, new Object[]{basinName}));
        }
        // UNSPECIFIED asks for elements of every kind; the proxy is released only after they are
        // copied into the response.
        addGraphicElements(response, proxy.getModel().getElements(ComponentType.UNSPECIFIED));
        proxy.release();
        return response;
    }

    /**
     * The FilePath child, or "" without one.
     */
    protected String getFilePath(Document request) {
        String path = request.getRootElement().getChildText("FilePath");
        return path == null ? "" : path;
    }

    protected Document openFile(Document request, Document response, String filePath) {
        // The opener gets no parent component and this handler's project manager; a false result
        // becomes an error naming the path.
        if (!new ProjectOpener().openProject(null, getProjectManager(), filePath, true)) {
            return errorResponseFor(request, CommandStatus.Error_CommandFailed, ErrorProcessor.getMessage(16056, new Object[]{filePath}));
        }
        return response;
    }

    /**
     * The project file and the files it lists, one File child each.
     */
    protected Document getInputs(Document request, Document response) {
        return addFiles(response, inputFiles(getProject()));
    }

    /**
     * The other files of the project folder: the log and what the computes write.
     */
    protected Document getOutputs(Document request, Document response) {
        List<File> inputs = inputFiles(getProject());
        List<File> outputs = new ArrayList<File>();
        // Only regular files count, so subfolders are skipped. contains uses File.equals, so an
        // input is excluded only when its built path matches the listed one: folder /p with
        // Filename=a.basin gives File("/p","a.basin"), the same as the listed /p/a.basin.
        for (File file : new File(getProject().projectDirectory()).listFiles()) {
            if (file.isFile() && !inputs.contains(file)) {
                outputs.add(file);
            }
        }
        return addFiles(response, outputs);
    }

    private static List<File> inputFiles(Project project) {
        List<File> files = new ArrayList<File>();
        files.add(project.getProjectFile());
        // Records named Filename, in any case and in any block, each add a file relative to the
        // project folder.
        for (List<ParameterRecord> block : StringUtil.readBlocks(project.getProjectFile())) {
            for (ParameterRecord record : block) {
                if (record.name.equalsIgnoreCase("Filename")) {
                    files.add(new File(project.projectDirectory(), record.value));
                }
            }
        }
        return files;
    }

    private static Document addFiles(Document response, List<File> files) {
        for (File file : files) {
            Element child = new Element("File");
            // The path is taken as File.getPath gives it, without making it absolute; children
            // follow the list's order.
            child.addContent(file.getPath());
            response.getRootElement().addContent(child);
        }
        return response;
    }
}
