package hms.model.basin;

import java.util.List;

/**
 * Elements of a basin model that follow one method, such as the subbasins whose transforms take
 * a meteorologic model's evapotranspiration.
 */
public class BasinElements
{
	private final List elements;

	public BasinElements(List elements)
	{
		// Keeps the list it is given; changes to it show through getElements.
		this.elements = elements;
	}

	public List getElements()
	{
		return elements;
	}
}
