package hms.model.basin;

/**
 * A function of one variable whose roots RootFinder looks for.
 */
public interface ObjectiveFunction
{
	/**
	 * An interface with a single abstract method, so a lambda can implement it.
	 */
	double evaluate(double x);
}
