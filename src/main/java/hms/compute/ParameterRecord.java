package hms.compute;

import hms.model.NumericMethodParameter;

import org.jdom.Element;

/**
 A ParameterRecord contains the parameter paths and descriptions.
 It writes the parameter description to the FRA results.
 */
public class ParameterRecord
{
    private String target;
    private NumericMethodParameter parameter;
    private String dssFileName;
    private String dssPathname;

    final ProjectContext owner;

    /**
     Constructs a new ParameterRecord.
     @param owner the ProjectContext that owns this record.
     */
    protected ParameterRecord(ProjectContext owner)
    {
        this.owner = owner;

        // Empty strings rather than null let writeTo test the pathname length and add text without
        // null checks.
        this.target = "";
        this.parameter = null;
        this.dssFileName = "";
        this.dssPathname = "";
    }

    /**
     Returns the name of the component this record describes.
     @return any project element name or empty string.
     */
    public String getTarget()
    {
        return target;
    }

    /**
     Set the element that this parameter describes.
     @param target element name.
     */
    protected void setTarget(String target)
    {
        this.target = target;
    }

    /**
     Returns the parameter description.
     @return a <code>NumericMethodParameter</code>
     */
    public NumericMethodParameter getParameter()
    {
        return parameter;
    }

    /**
     Set the numeric method parameter that describes the state.
     @param parameter the parameter
     */
    protected void setParameter(NumericMethodParameter parameter)
    {
        this.parameter = parameter;
    }

    /**
     Returns the DSS file name to open to control the parameter during compute.
     @return a file name.
     */
    public String getDssFileName()
    {
        return dssFileName;
    }

    /**
     Set the DSS file name to open to control the parameter during compute.
     @param fileName the parameter's source DSS file name.
     */
    protected void setDssFileName(String fileName)
    {
        this.dssFileName = fileName;
    }

    /**
     Returns the DSS pathname for the parameter.
     @return a pathname.
     */
    public String getDssPathname()
    {
        return dssPathname;
    }

    /**
     Set the DSS pathname for the parameter.
     @param pathname the parameter's source pathname.
     */
    protected void setDssPathname(String pathname)
    {
        this.dssPathname = pathname;
    }

    /**
     Writes the information in this object to a document <code>Element</code>.
     @param parent the Element to write the information to.
     */
    protected void writeTo(Element parent)
    {
        // With no parameter or an empty pathname, nothing is added to the parent. Target and file
        // name are not checked, so they may be written as empty text.
        if ((parameter == null) || (dssPathname.length() < 1))
            return;

        Element p = new Element("Parameter");

        // Type, display string and units go on one ParameterType element as attributes.
        Element pt = new Element("ParameterType");
        NumericMethodParameter mp = getParameter();
        pt.setAttribute("type", mp.getParameterType().internalName());
        pt.setAttribute("displayString", mp.getParameterType().getDisplayString(true));
        pt.setAttribute("units", mp.getValue().getUnits());
        p.addContent(pt);

        Element e = new Element("Target");
        e.addContent(getTarget());
        p.addContent(e);

        e = new Element("DssFileName");
        e.addContent(getDssFileName());
        p.addContent(e);

        e = new Element("DssPathname");
        e.addContent(getDssPathname());
        p.addContent(e);

        // The Parameter element is attached only after all its children are built, so an exception
        // part-way through leaves the parent unchanged.
        parent.addContent(p);
    }
}
