package hms.model.basin;

/**
 * A link bringing flow into an element: from an upstream element's outflow, or from a
 * diversion's diverted flow.
 */
public class Component
{
	private final BasinElement2 element;
	private final boolean diversion;

	public Component(BasinElement2 element, boolean diversion)
	{
		this.element = element;
		this.diversion = diversion;
	}

	public BasinElement2 getElement()
	{
		return element;
	}

	/**
	 * Whether the link carries the diverted flow of a diversion.
	 */
	public boolean isDiversion()
	{
		return diversion;
	}
}
