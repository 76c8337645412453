package hms.model.basin;

/**
 * A value with the weight it carries when values are averaged, such as the flow of one element
 * and its share of the area.
 */
public class FlowRecord
{
	/**
	 * Value and weight are set once in the constructor and never checked or changed.
	 */
	private final double value;
	private final double weight;

	public FlowRecord(double value, double weight)
	{
		this.value = value;
		this.weight = weight;
	}

	public double getValue()
	{
		return value;
	}

	public double getWeight()
	{
		return weight;
	}
}
