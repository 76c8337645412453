package hms.model.basin;

/**
 * A link bringing flow into an element: from an upstream element's outflow, or from a
 * diversion's diverted flow.
 */
public class Component
{
	private final BasinElementBase element;
	/**
	 * True when the link reads the diversion's diverted series; false when it reads the element's
	 * outflow.
	 */
	private final boolean diversion;

	public Component(BasinElementBase element, boolean diversion)
	{
		this.element = element;
		this.diversion = diversion;
	}

	public BasinElementBase getElement()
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
