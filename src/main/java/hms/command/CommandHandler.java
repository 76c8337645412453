/*
 * Turns XML request documents into XML response documents for a command interface; subclasses
 * supply file-path extraction, file opening and input and output listing. The constructor starts
 * the engine first, and the handlers then work on the project held by the engine's ProjectManager,
 * several of them returning noProjectResponse when none is open. Every reply is built by
 * newResponse as a Response root that echoes the request's command and id and adds a status;
 * failures add ErrorMessage and ExceptionMessage children. Apart from replies, compute progress
 * and engine messages are pushed as XML strings through the CallbackMessenger by a listener and an
 * observer that hold a back reference to this handler.
 */
package hms.command;

import hec.heclib.util.HecTime;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.Hms;
import hms.Localizer;
import hms.Version;
import hms.gui.MainFrame;
import hms.model.PointCoordinates;
import hms.model.Project;
import hms.model.ProjectManager;
import hms.model.ProjectOpener;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.DiversionElement;
import hms.model.project.ComponentType;
import hms.model.project.ProjectComputation;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.swing.WindowUtilities;

public abstract class CommandHandler {
    /**
     * Computation set through setCurrentProject, separate from the ProjectManager's project; null
     * means none. saveProject and the error observer read it.
     */
    private ProjectComputation currentProject = null;
    /**
     * Non-null only while currentProject is non-null; it is replaced on every non-null
     * setCurrentProject call.
     */
    private ComputeProgressListener projectWatcher;
    private CommandErrorObserver errorObserver;
    private XMLOutputter xmlOutputter;
    /**
     * Stays null until setMessenger is called, and while it is null sendMessage drops every
     * message.
     */
    private CallbackMessenger messenger = null;
    /**
     * Only closeHms sets this, and only to true; nothing in this class resets it.
     */
    private boolean closing = false;
    /**
     * When false and no computation is current, observer messages go out as Message documents
     * rather than ComputeMessage documents.
     */
    private boolean headless = false;
    /**
     * Directory given to the previous openProjectDirectory call that had a name and a directory;
     * it limits the multiple-projects dialog to once per run of requests for the same directory.
     */
    private String lastDirectory;

    public CommandHandler() {
        // The engine must be running before the observer and outputter are created and before any
        // handler asks Hms for the project manager.
        initEngine();
        errorObserver = new CommandErrorObserver(this);
        xmlOutputter = new XMLOutputter();
        lastDirectory = "";
    }

    private void initEngine() {
        // The new instance is not kept; only the effect of constructing it, with both flags true,
        // is wanted.
        new Hms(true, true);
    }

    protected ProjectManager getProjectManager() {
        return Hms.hmsEngine();
    }

    protected Project getProject() {
        return getProjectManager().project();
    }

    protected String documentToString(Document response) {
        return xmlOutputter.outputString(response);
    }

    protected static Document errorResponseFor(Document request, CommandStatus status, String text) {
        return exceptionResponseFor(request, status, text, null);
    }

    /**
     * Echoes the request's command and id so the client can match the failure to its request. A
     * root without a command attribute gives command UnrecognizedDocument, and one without an id
     * gives id -1, so the response always carries both.
     */
    protected static Document exceptionResponseFor(Document request, CommandStatus status, String text, Exception e) {
        Element rootR = request.getRootElement();
        String command = rootR.getAttributeValue("command");
        if (command == null) command = "UnrecognizedDocument";
        String requestId = rootR.getAttributeValue("id");
        if (requestId == null) requestId = "-1";
        return failureResponse(command, requestId, status, text, e);
    }

    protected static Document errorResponse(String command, String requestId, CommandStatus status, String text) {
        return failureResponse(command, requestId, status, text, null);
    }

    /**
     * ErrorMessage is added only for non-empty text, and ExceptionMessage only when the exception
     * has a non-empty message. If both are empty, the response carries just the command, id and
     * status.
     */
    protected static Document failureResponse(String command, String requestId, CommandStatus status, String text, Exception e) {
        Document response = newResponse(command, requestId, status);
        Element rootE = response.getRootElement();
        if (text != null && text.length() > 0) {
            Element message = new Element("ErrorMessage");
            message.addContent(text);
            rootE.addContent(message);
        }
        if (e != null) {
            String exc = e.getMessage();
            if (exc != null && exc.length() > 0) {
                Element message = new Element("ExceptionMessage");
                message.addContent(exc);
                rootE.addContent(message);
            }
        }
        return response;
    }

    /**
     * The root has no children; success handlers append their data to it, and failureResponse
     * appends the messages.
     */
    protected static Document newResponse(String command, String id, CommandStatus status) {
        Element rootE = new Element("Response");
        rootE.setAttribute("command", command);
        rootE.setAttribute("id", id);
        rootE.setAttribute("status", status.toString());
        return new Document(rootE);
    }

    /**
     * Applies the request's MapPath to every basin in the open project, reloading the map and
     * saving each basin in turn. If MapPath is absent, getChildText returns null and that null is
     * passed to every basin. On success the response comes back unchanged.
     */
    protected Document setBasinMapPath(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            return noProjectResponse(request);
        }
        Element root = request.getRootElement();
        String path = root.getChildText("MapPath");
        List basinProxyList = project.getBasinProxyList();
        for (Iterator iterator = basinProxyList.iterator(); iterator.hasNext();) {
            BasinProxy proxy = (BasinProxy) iterator.next();
            BasinModel basinModel = proxy.getModel();
            basinModel.getMapProperties().setMapPath(path);
            basinModel.getMapProperties().reload();
            proxy.markModified();
            proxy.save();
        }
        return response;
    }

    /**
     * Walks the same loop as setBasinMapPath, but calls updateMapPath with the new path in place
     * of setMapPath.
     */
    protected Document updateBasinMapPath(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            return noProjectResponse(request);
        }
        Element root = request.getRootElement();
        String newPath = root.getChildText("MapPath");
        List basinProxyList = project.getBasinProxyList();
        for (Iterator iterator = basinProxyList.iterator(); iterator.hasNext();) {
            BasinProxy proxy = (BasinProxy) iterator.next();
            BasinModel basinModel = proxy.getModel();
            basinModel.getMapProperties().updateMapPath(newPath);
            basinModel.getMapProperties().reload();
            proxy.markModified();
            proxy.save();
        }
        return response;
    }

    /**
     * Closes in a fixed order: the closing flag first, then the project manager, then the
     * interface (only when a main frame exists). Engine shutdown is queued with invokeLater and
     * runs later on the event dispatch thread, so this call returns the response without waiting
     * for it.
     */
    protected Document closeHms(Document request, Document response) {
        setClosing(true);
        getProjectManager().close();
        if (Hms.hmsFrame() != null) {
            Hms.shutdownInterface();
        }
        SwingUtilities.invokeLater(new EngineShutdownTask(this));
        return response;
    }

    protected Document closeProject(Document request, Document response) {
        getProjectManager().closeProject();
        return response;
    }

    protected boolean isClosing() {
        return closing;
    }

    private void setClosing(boolean closing) {
        this.closing = closing;
    }

    boolean isHeadless() {
        return headless;
    }

    protected void setHeadless(boolean headless) {
        this.headless = headless;
    }

    /**
     * Saves the current computation, not the ProjectManager's project. With no computation it
     * returns the response unchanged and reports no error, unlike saveCurrentProject.
     */
    protected Document saveProject(Document request, Document response) {
        ProjectComputation computation = getCurrentProject();
        if (computation != null) {
            computation.save();
        }
        return response;
    }

    protected Document createProject(Document request, Document response) {
        Element root = request.getRootElement();
        String projectName = root.getChildText("ProjectName");
        // The description comes from the text of a ProjectDescription child; openProjectDirectory
        // reads a Description element's value attribute instead.
        String projectDir = root.getChildText("ProjectDirectory");
        String projectDesc = "";
        Element description = root.getChild("ProjectDescription");
        if (description != null) {
            projectDesc = description.getText();
        }
        Project project = getProjectManager().createProject(projectName, projectDir, projectDesc);
        // A null project from the manager is the only failure this method reports; after a
        // successful create the project is saved at once.
        if (project != null) {
            project.saveProject();
        } else {
            String message = ErrorProcessor.getMessage(16051, new Object[0]);
            response = errorResponseFor(request, CommandStatus.Error_CommandFailed, message);
        }
        return response;
    }

    /**
     * A non-empty path from getFilePath opens that file and leaves the interface hidden. Otherwise
     * the request's project directory is opened, and the main window is launched, shown and raised
     * whatever the outcome of that open, whose error response is still returned.
     */
    protected Document startInterface(Document request, Document response) {
        Document r;
        String openFilePath = getFilePath(request);
        if (openFilePath.length() > 0) {
            r = openFile(request, response, openFilePath);
        } else {
            r = openProjectDirectory(request, response);
            Hms.launchInterface(false);
            MainFrame mainFrame = Hms.hmsFrame();
            mainFrame.setVisible(true);
            WindowUtilities.toFront(mainFrame);
        }
        return r;
    }

    /**
     * Must not return null: startInterface calls length() on the result, and an empty string
     * selects the project-directory path.
     */
    protected abstract String getFilePath(Document request);

    protected abstract Document openFile(Document request, Document response, String filePath);

    protected Document getProjectDirectory(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            return noProjectResponse(request);
        }
        String directory = project.projectDirectory();
        Element dir = new Element("Directory");
        dir.addContent(directory);
        response.getRootElement().addContent(dir);
        return response;
    }

    protected Document getLogFileName(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            return noProjectResponse(request);
        }
        String fileName = project.getProjectLogFileName();
        Element logFileName = new Element("LogFileName");
        logFileName.addContent(fileName);
        response.getRootElement().addContent(logFileName);
        return response;
    }

    /**
     * Direction is compared ignoring case, so input or OUTPUT both match; a missing Direction or
     * any other word gives an error response.
     */
    protected Document getDirectory(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            return noProjectResponse(request);
        }
        Element root = request.getRootElement();
        String direction = root.getChildText("Direction");
        if ("Input".equalsIgnoreCase(direction)) {
            response = getInputs(request, response);
        } else if ("Output".equalsIgnoreCase(direction)) {
            response = getOutputs(request, response);
        } else {
            String message = ErrorProcessor.getMessage(16052, new Object[0]);
            response = errorResponseFor(request, CommandStatus.Error_CommandFailed, message);
        }
        return response;
    }

    protected abstract Document getInputs(Document request, Document response);

    protected abstract Document getOutputs(Document request, Document response);

    protected Document getProjectName(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            return noProjectResponse(request);
        }
        String pName = project.name();
        Element projectName = new Element("ProjectName");
        projectName.addContent(pName);
        response.getRootElement().addContent(projectName);
        return response;
    }

    protected Document getVersionInfo(Document request, Document response) {
        Element rootE = response.getRootElement();
        Element hmsVersion = new Element("HmsVersion");
        rootE.addContent(hmsVersion);
        Element verEl = new Element("Version");
        verEl.addContent(Version.getVersion(1));
        hmsVersion.addContent(verEl);
        String theVersion = Version.getVersion(3);
        String major = "";
        String minor = "";
        int firstDelim = theVersion.indexOf('.');
        if (firstDelim > 0) {
            String tempVer = theVersion.substring(firstDelim + 1);
            int secondDelim = tempVer.indexOf('.');
            if (secondDelim > 0) {
                major = tempVer.substring(0, secondDelim);
                minor = tempVer.substring(secondDelim + 1);
            } else {
                major = tempVer;
            }
        }
        Element el = new Element("MajorRevision");
        el.addContent(major);
        hmsVersion.addContent(el);
        el = new Element("MinorRevision");
        el.addContent(minor);
        hmsVersion.addContent(el);
        el = new Element("Type");
        el.addContent(Version.getType());
        hmsVersion.addContent(el);
        el = new Element("Build");
        el.addContent(Version.getBuild());
        hmsVersion.addContent(el);
        el = new Element("Time");
        el.addContent(Version.getBuildTime());
        hmsVersion.addContent(el);
        return response;
    }

    /**
     * Unless both name and directory are non-empty, the response is returned unchanged with no
     * error. A missing directory is created. Exactly one .hms file opens that project; zero or
     * several, a path that is no folder, or a failed open give an error response.
     */
    protected Document openProjectDirectory(Document request, Document response) {
        Element root = request.getRootElement();
        String projectName = root.getChildText("ProjectName");
        String projectDir = root.getChildText("ProjectDirectory");
        if (projectName != null && projectDir != null && projectName.length() > 0 && projectDir.length() > 0) {
            String projectDesc = "";
            Element description = root.getChild("Description");
            if (description != null) {
                projectDesc = description.getAttributeValue("value");
            }
            File f = new File(projectDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            File[] hmsFiles = f.listFiles(new HmsFileFilter());
            Project project = null;
            if (hmsFiles != null && hmsFiles.length == 1) {
                ProjectManager manager = getProjectManager();
                ProjectOpener opener = new ProjectOpener();
                // The project is taken from the manager only when openProject reports success;
                // otherwise it stays null and the error response below is built.
                if (opener.openProject(null, manager, hmsFiles[0].getPath(), true)) {
                    project = manager.project();
                }
            } else if (hmsFiles != null && hmsFiles.length > 1) {
                // only show the dialog once for the same directory
                if (!projectDir.equals(lastDirectory)) {
                    Object[] arguments = new Object[]{projectDir};
                    String title = Localizer.getString("Cmd_MultipleProjectsTitle");
                    String message = ErrorProcessor.getMessage(16057, arguments);
                    // The dialog is queued on the event thread while the same numbered error, with
                    // the directory as its argument, goes to the display list.
                    SwingUtilities.invokeLater(new MessageDialogTask(this, message, title));
                    ErrorProcessor.notifyError(16057, arguments, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
                }
                project = null;
            }
            // Updated on every call that gets this far, including single-project and failed opens.
            // So directory A with several projects shows the dialog, a repeat of A does not, and A
            // again after a request for B shows it again.
            lastDirectory = projectDir;
            if (project == null) {
                // The message names the requested project name, not any file found in the
                // directory.
                String message = ErrorProcessor.getMessage(16056, new Object[]{projectName});
                response = errorResponseFor(request, CommandStatus.Error_CommandFailed, message);
            }
        }
        return response;
    }

    /**
     * Returns the value of the first parameter record named Project, ignoring case. A missing
     * file, or a file with no such record, yields an empty string.
     */
    protected String readProjectName(File requestProject) {
        String projectName = "";
        FileReader reader = null;
        try {
            reader = new FileReader(requestProject);
            BufferedReader input = new BufferedReader(reader);
            List list = new ArrayList(25);
            StringUtil.readRecords(input, list, false, false);
            Iterator i = list.iterator();
            while (i.hasNext()) {
                ParameterRecord record = (ParameterRecord) i.next();
                if (record.name.equalsIgnoreCase("Project")) {
                    projectName = record.value;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
        } finally {
            // Closing the FileReader releases the file handle; the BufferedReader wrapping it
            // holds no resource of its own.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return projectName;
    }

    /**
     * Works on the ProjectManager's project. A negative saveAll status gives an error response,
     * while zero or a positive status counts as success.
     */
    protected Document saveCurrentProject(Document request, Document response) {
        Project project = getProjectManager().project();
        if (project == null) {
            String message = ErrorProcessor.getMessage(16053, new Object[0]);
            response = errorResponseFor(request, CommandStatus.Error_CommandFailed, message);
        } else {
            int saveStatus = project.saveAll();
            if (saveStatus < 0) {
                String message = ErrorProcessor.getMessage(16051, new Object[0]);
                response = errorResponseFor(request, CommandStatus.Error_CommandFailed, message);
            }
        }
        return response;
    }

    /**
     * Shares the handler's monitor with setCurrentProject, so a read from another thread sees the
     * computation most recently set.
     */
    final synchronized ProjectComputation getCurrentProject() {
        return currentProject;
    }

    /**
     * Setting null releases and drops the progress listener. A non-null computation gets a new
     * listener, in place of the released old one, that forwards its progress through this handler.
     */
    protected synchronized void setCurrentProject(ProjectComputation currentProject) {
        this.currentProject = currentProject;
        if (this.currentProject == null) {
            if (projectWatcher != null) {
                projectWatcher.releaseReferences();
                projectWatcher = null;
            }
        } else {
            if (projectWatcher != null) {
                projectWatcher.releaseReferences();
            }
            // The new listener registers against the new computation's progress object and sends
            // its events through this handler.
            projectWatcher = new ComputeProgressListener(currentProject.getProgress(), this);
        }
    }

    protected void setMessenger(CallbackMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * A missing messenger or a RemoteException drops the message quietly, so callers such as the
     * progress listener never see a send fail.
     */
    protected void sendMessage(String message) {
        if (messenger != null) {
            try {
                messenger.send(message);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Used by several handlers as their early return; saveCurrentProject builds the same message
     * itself.
     */
    protected Document noProjectResponse(Document request) {
        String message = ErrorProcessor.getMessage(16053, new Object[0]);
        return errorResponseFor(request, CommandStatus.Error_CommandFailed, message);
    }

    /**
     * For example, type Note and text done give a Message element with type Note and program HMS
     * whose body is done.
     */
    Document messageDocument(String type, String text) {
        Element rootE = new Element("Message");
        rootE.setAttribute("type", type);
        rootE.setAttribute("program", "HMS");
        rootE.addContent(text);
        return new Document(rootE);
    }

    /**
     * Same shape as messageDocument; only the root name differs, which lets the client tell
     * compute-time messages apart.
     */
    protected Document computeMessageDocument(String type, String text) {
        Element rootE = new Element("ComputeMessage");
        rootE.setAttribute("type", type);
        rootE.setAttribute("program", "HMS");
        rootE.addContent(text);
        return new Document(rootE);
    }

    /**
     * For Computing at 40 this yields a ComputeProgress root with a Status child Computing and a
     * PercentDone child 40. Unlike the message documents, it carries no program attribute.
     */
    Document computeProgressDocument(String status, int percent) {
        Element rootE = new Element("ComputeProgress");
        Element statusEl = new Element("Status");
        statusEl.addContent(status);
        rootE.addContent(statusEl);
        Element percentDone = new Element("PercentDone");
        percentDone.addContent(Integer.toString(percent));
        rootE.addContent(percentDone);
        return new Document(rootE);
    }

    /**
     * JDOM refuses content that already has a parent, so the element passed in must be detached.
     */
    protected Document notificationDocument(Element content) {
        Element rootE = new Element("Notification");
        rootE.setAttribute("program", "HMS");
        rootE.addContent(content);
        return new Document(rootE);
    }

    /**
     * Without a ComputeOptions child, only enabled is set, to false, and the other fields keep
     * their defaults. Missing child elements give null strings, which are stored or passed to
     * HecTime as they are.
     */
    protected RequestComputeOptions readComputeOptions(Document request) {
        RequestComputeOptions options = new RequestComputeOptions();
        Element root = request.getRootElement();
        Element compute = root.getChild("ComputeOptions");
        if (compute != null) {
            options.enabled = true;
            options.dssFileName = compute.getChildText("DssFileName");
            options.outputFPart = compute.getChildText("OutputFPart");
            options.computeDirectory = compute.getChildText("ComputeDirectory");
            String timeString = compute.getChildText("LookbackStartTime");
            options.lookbackStartTime = new HecTime(timeString);
            timeString = compute.getChildText("ForecastStartTime");
            options.forecastStartTime = new HecTime(timeString);
            timeString = compute.getChildText("ForecastEndTime");
            options.forecastEndTime = new HecTime(timeString);
            options.simulationName = compute.getChildText("SimulationName");
            String recompute = compute.getChildText("ForceRecompute");
            // parseBoolean is true only for the text true in any letter case, so a missing or
            // misspelled ForceRecompute means false.
            options.forceRecompute = Boolean.parseBoolean(recompute);
        } else {
            options.enabled = false;
        }
        return options;
    }

    /**
     * Every entry must be a BasinElementBase. Each becomes a GraphicElement child with a BasePoint.
     * Only reaches add a FromPoint, and only diversions with a target add a DivertToPoint. Types
     * not listed below get no type attribute.
     */
    protected void addGraphicElements(Document response, List elements) {
        Element root = response.getRootElement();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            // The cast fails with ClassCastException on any other type, and no elements are
            // appended after that.
            BasinElementBase element = (BasinElementBase) i.next();
            Element rootE = new Element("GraphicElement");
            rootE.setAttribute("name", element.getName());
            Element child = new Element("Description");
            child.addContent(element.getDescription());
            rootE.addContent(child);
            child = new Element("ComputationPoint");
            if (element.isComputationPoint()) {
                child.addContent("Yes");
            } else {
                child.addContent("No");
            }
            rootE.addContent(child);
            // An element with no downstream element gets no DownstreamElement child at all, rather
            // than an empty one.
            if (element.getDownstreamElement() != null) {
                child = new Element("DownstreamElement");
                child.setAttribute("name", element.getDownstreamElement().getName());
                rootE.addContent(child);
            }
            PointCoordinates coords = element.getCoordinates();
            child = new Element("BasePoint");
            child.setAttribute("x", Double.toString(coords.getBaseX()));
            child.setAttribute("y", Double.toString(coords.getBaseY()));
            rootE.addContent(child);
            if (element.getComponentType().equals(ComponentType.REACH)) {
                rootE.setAttribute("type", "Reach");
                child = new Element("FromPoint");
                child.setAttribute("x", Double.toString(coords.getFromX()));
                child.setAttribute("y", Double.toString(coords.getFromY()));
                rootE.addContent(child);
            } else if (element.getComponentType().equals(ComponentType.JUNCTION)) {
                rootE.setAttribute("type", "Junction");
            } else if (element.getComponentType().equals(ComponentType.SUB_BASIN)) {
                rootE.setAttribute("type", "Subbasin");
            } else if (element.getComponentType().equals(ComponentType.DIVERSION)) {
                rootE.setAttribute("type", "Diversion");
                // The cast relies on every element of DIVERSION type being a DiversionElement.
                DiversionElement div = (DiversionElement) element;
                BasinElementBase divertToElement = div.getDivertToElement();
                if (divertToElement != null) {
                    // DivertToPoint uses the target element's From coordinates, not its base
                    // point.
                    coords = divertToElement.getCoordinates();
                    child = new Element("DivertToPoint");
                    child.setAttribute("x", Double.toString(coords.getFromX()));
                    child.setAttribute("y", Double.toString(coords.getFromY()));
                    rootE.addContent(child);
                }
            } else if (element.getComponentType().equals(ComponentType.RESERVOIR)) {
                rootE.setAttribute("type", "Reservoir");
            } else if (element.getComponentType().equals(ComponentType.SOURCE)) {
                rootE.setAttribute("type", "Source");
            } else if (element.getComponentType().equals(ComponentType.SINK)) {
                rootE.setAttribute("type", "Sink");
            }
            root.addContent(rootE);
        }
    }
}
