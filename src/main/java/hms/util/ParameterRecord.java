package hms.util;

/**
 * One "Key: value" record of a project file: the key without blanks, the value text, and whether a
 * reader has taken the record.
 */
public class ParameterRecord
{
    public String name;
    public String value;
    public boolean processed;
}
