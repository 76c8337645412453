/*
 * Holds one text method parameter, starting empty, and writes it as an indented "name: text" line
 * only when the text is non-empty.
 */
package hms.model;

import hms.model.data.DataCatalog;

import java.io.PrintWriter;

public class TextMethodParameter extends MethodParameter
{
	private String text;

    public TextMethodParameter(NamedParameter parameter)
    {
        super(parameter);
		text = "";
    }

    public TextMethodParameter(TextMethodParameter parameter)
    {
        super(parameter);
		text = parameter.getText();
    }

	public String getText()
	{
		return text;
	}

	public boolean setText(String parameterText)
	{
		boolean modified = false;

		// When both the old and new text are non-null, the DataCatalog name comparator decides
		// whether they differ. If either is null, the new text is stored and reported as a change.
		if(text != null && parameterText != null)
		{
			if(!DataCatalog.getNameComparator().equals(text, parameterText))
			{
				modified = true;
				text = parameterText;
			}
		}
		else
		{
			modified = true;
			text = parameterText;
		}

		return modified;
	}

    public int writeText(PrintWriter out)
    {
        int lineCount = 0;
		String parameterText = getText();

		if(parameterText != null && parameterText.length() > 0)
		{
			out.println("     " + getParameterType().internalName() + ": " + parameterText);
			++lineCount;
		}

        return lineCount;
    }


}
