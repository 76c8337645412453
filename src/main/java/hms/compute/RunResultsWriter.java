/*
 * Holds the results of one run and writes them as a pretty-printed XML document to a ".results"
 * file in the project directory. The run supplies its name, compute name, last compute time and
 * time window. save copies these into the inherited fields, writes them as header elements, and
 * then has writeElements append the element results. Result objects are made by the inherited
 * createResult, keyed by run name and the run's compute name.
 */
package hms.compute;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.data.DataCatalog;
import hms.model.project.ComponentType;
import hms.model.project.ComputeType;
import hms.model.project.Run;
import hms.model.project.TimeWindow;

import hms.util.StringUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class RunResultsWriter extends AbstractFraResults {
  private Run run;

  public RunResultsWriter(Run run) {
    // The run is stored before the inherited initialize() is called, so any override it reaches
    // can read the run through the getters here.
    this.run = run;
    initialize();
  }

  @Override
  protected ComputeResult createBasinResult(hms.model.basin.BasinElementBase basin) {
    return createResult(getRunName(), basin, getRunCompute());
  }

  @Override
  protected ComputeResult createComponentResult(ComponentType ct, String name) {
    return createResult(getRunName(), ct, name, getRunCompute());
  }

  @Override
  public String getFileName() {
    // The name comes from the "RUN_" prefix plus the run name, converted by StringUtil.toFileName
    // with the ".results" extension.
    return StringUtil.toFileName(("RUN_" + getRunName()), ".results");
  }

  @Override
  public void save() {
    // The root RunResults holds RunName, ExecutionTime, StartTime and EndTime in that order,
    // followed by whatever writeElements adds.
    Element root = new Element("RunResults");
    Document doc = new Document(root);
    Element node;

    //Run name
    String runName = getRunName();
    node = new Element("RunName");
    node.addContent(runName);
    root.addContent(node);

    //Execution Time
    Run r = getRun();

    // Each setter stores the run's current value in the inherited state before it is formatted, so
    // the getters read back what was just set.
    setExecutionTime(r.getLastComputeTime());
    node = new Element("ExecutionTime");
    node.addContent(StringUtil.toHecTime(getExecutionTime()).dateAndTime(4));
    root.addContent(node);

    //Start Time
    TimeWindow tw = r.getTimeWindow();
    setStartTime(tw.getStartTime());
    node = new Element("StartTime");
    node.addContent(getStartTime().toString(4));
    root.addContent(node);

    //End Time
    setEndTime(tw.getEndTime());
    node = new Element("EndTime");
    node.addContent(getEndTime().toString(4));
    root.addContent(node);

    writeElements(root);

    Writer w = null;

    // The file always sits directly in the project directory, under the name from getFileName.
    String filePath = StringUtil.joinPath(DataCatalog.getProjectDirectory(), getFileName());

    // A write failure is reported, leaving the modified flag true so a later write is attempted
    // again.
    try {
      w = new FileWriter(filePath);
      XMLOutputter xo = new XMLOutputter(Format.getPrettyFormat());
      xo.output(doc, w);
      // The modified flag is cleared only after output completes without an IOException.
      setModified(false);
    }
    catch (IOException e) {
      ErrorProcessor.notifyError(16011, new Object[] { runName, filePath }, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
    }
    finally {
      if (w!=null) {
        try {
          // A failure on close is ignored, and the modified flag is left as the try block set it.
          w.close();
        }
        catch (IOException e) {
        }
      }
    }
  }


  private Run getRun() {
    return run;
  }

  private String getRunName() {
    return getRun().getName();
  }

  private String getRunCompute() {
    return getRun().getComputeName();
  }

  @Override
  protected String getComputeName() {
    // This returns the run name, while createResult is given the run's separate compute name.
    return getRunName();
  }

  @Override
  protected ComputeType getComputeType() {
    return ComputeType.RUN;
  }

}
