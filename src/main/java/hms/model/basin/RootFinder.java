package hms.model.basin;

import hec.heclib.util.doubleContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;

/**
 * RootFinder solves a single-valued function for a given value of the dependent
 * variable using Brent's method. The search interval is first expanded until it
 * brackets the root, then narrowed by interpolation or bisection.
 */
public class RootFinder
{

	/** Machine precision. */
	public final double epsilon = 2.220446049250313e-16;

	/** Lower search bound. */   
	private double lowerBound = -1.7E308;

	/** Upper search bound. */
	private double upperBound = 1.7E308;
   
	/**
	 * Set the search bounds. Subinterval [a, b] must be within (lower, upper).
	 * @param lower The lower search bound.
	 * @param upper The upper search bound.
	 */
	public void setBounds(double lower, double upper)
	{
		lowerBound = lower;
		upperBound = upper;
	}
   
	/**
	 * Returns the independent variable value that, for the given distribution function,
	 * yields the given dependent variable value as its 'root' value. The algorithm seeks
	 * the x where <code>distFunc.evaluate(x) - y</code> is zero, starting from the
	 * sub-interval [a, b].
	 * 
	 * @param distFunc 		The distribution function which takes the independent variable
	 * 						value as input and returns the dependent variable value.
	 * @param y 			The value of the dependent variable.
	 * @param a 			The lower end of the subinterval.
	 * @param b				The upper end of the subinterval.
	 * @param tolerance 	The desired precision of the root calculation.
	 * @return double the root, or -Float.MAX_VALUE if the root could not be bracketed
	 */
	public double findRoot(
			ObjectiveFunction distFunc,
			double 			  y,
			double            a,
			double            b,
			double 			  tolerance)
	{

		// After 100 iterations without convergence, note 40203 is raised and the last estimate is
		// returned.
		int    iter = 100;

		// Create local function variables instances and call the bracketRoot procedure.
		doubleContainer min = new doubleContainer(a);
		doubleContainer max = new doubleContainer(b);
		doubleContainer yMin  = new doubleContainer(0.0);
		doubleContainer yMax  = new doubleContainer(0.0);
		// bracketRoot moves min and max outward and leaves yMin and yMax holding f(x) - y at those
		// ends.
		if (!bracketRoot(distFunc, y, min, max, yMin, yMax))
		{
			// Bracketing stops with false when an end value is exactly zero. That end is then the
			// root itself.
			if (yMin.value == 0.0) 
				return min.value;
			if (yMax.value == 0.0) 
				return max.value;
         
			// If the root is not bracketed, report the error.
			Object errMsg[] = {null, null, null, null};
			// Bounds are reported low-to-high because expansion can leave min above max.
			if (min.value < max.value)
			{
				errMsg[0] = Double.toString(min.value);
				errMsg[2] = Double.toString(max.value);
			}
			else
			{
				errMsg[0] = Double.toString(max.value);
				errMsg[2] = Double.toString(min.value);
			}
			errMsg[1] = Double.toString(lowerBound);
			errMsg[3] = Double.toString(upperBound);

			// Reports which search bound stopped expansion, within 1e-6. If neither bound was
			// reached (the expansions ran out or an evaluation failed), only the sentinel tells of it.
			if(Math.abs(min.value - lowerBound) < 1.0E-6)
			{
				ErrorProcessor.notifyError(40200, errMsg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else if(Math.abs(max.value - upperBound) < 1.0E-6)
			{
				ErrorProcessor.notifyError(40201, errMsg, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			}
			else 
			{
				return -Float.MAX_VALUE;
			}

			// Callers must test for this sentinel. It is the same value bracketRoot treats as a
			// failed evaluation.
			return -Float.MAX_VALUE;
		}

		// Root is bounded from search interval [a, b].
		double d = 0;
		double e = 0;
		double xm;
		double tolerance2;
		double p;
		double q;
		double r;
		double s;

		// c is the contrapoint. yMax and yc keep opposite signs, so the root lies between max and
		// c.
		double c = max.value;
		doubleContainer yc   = new doubleContainer(yMax.value);

		for (int i = 0; i < iter; i++) 
		{
			// The new estimate has the same sign as c, so the previous estimate becomes the
			// contrapoint.
			if (yMax.value*yc.value > 0) 
			{
				c  = min.value;
				yc.value = yMin.value;
				d = max.value - min.value;
				e = d;
			}
			// Swap so that max always holds the estimate with the smallest |f|.
			if (Math.abs(yc.value) < Math.abs(yMax.value)) 
			{
				min.value = max.value;
				max.value = c;
				c  = min.value;
				yMin.value = yMax.value;
				yMax.value = yc.value;
				yc.value = yMin.value;
			}

			// Relative machine precision plus half the requested tolerance. Example: max = 100 and
			// tolerance = 1e-6 give about 5.0000000004e-7.
			tolerance2 = 2.0 * epsilon * Math.abs(max.value) + 0.5 * tolerance;
			xm         = 0.5 * (c - max.value);
			if (Math.abs(xm) <= tolerance2 || yMax.value == 0.0) 
			{
				return max.value;
			}

			// attempt Interpolation
			if (Math.abs(e) >= tolerance2 && Math.abs(yMin.value) > Math.abs(yMax.value)) 
			{
				s = yMax.value / yMin.value;
				if (min.value == c) 
				{
					// attempt linear interpolation
					p = 2.0 * xm * s;
					q = 1.0 - s;
				}
				else 
				{
					// attempt inverse quadratic interpolation
					q = yMin.value / yc.value;
					r = yMax.value / yc.value;
					p = s * (2.0 * xm * q * (q - r) - (max.value - min.value) * (r - 1.0));   
					q = (q - 1.0) * (r - 1.0) * (s - 1.0);
				}

				// Normalize so p >= 0 and the sign of the step d = p/q lives in q.
				if (p > 0) 
				{ 
					q = -q; 
				}
            
				p = Math.abs(p);
				{
					double min1 = 3.0 * xm * q - Math.abs(tolerance2 * q);
					double min2 = Math.abs(e * q);
					// Accept interpolation only if the step is under about 3/4 of the interval and
					// under half the step before last. Otherwise fall back to bisection.
					if ((2.0 * p) < (min1 < min2 ? min1 : min2)) 
					{
						e = d;
						d = p / q;
					}
					else 
					{
						// interpolation failed, use bisection 
						d = xm;
						e = d;
					}
				}
			}
			else 
			{
				// bounds descreasing too slowly, use bisection 
				d = xm;
				e = d;
			}

			// move last best guess to min
			min.value    = max.value;
			yMin.value = yMax.value;

			// Steps never shrink below tolerance2 toward c, so successive evaluations stay
			// distinct.
			if (Math.abs(d) > tolerance2) 
				max.value += d;
			else 
				max.value += (xm > 0.0 ? Math.abs(tolerance2) : -Math.abs(tolerance2));
         
			yMax.value = distFunc.evaluate(max.value) - y;
		}

		// iteration limit reached without convergence
		ErrorProcessor.notifyError(40203, null, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
		return max.value;
	}
   
	/**
	 * Bracket the solution of an objective function between points a and b. Input values
	 * <code>a</code> and <code>b</code> will be modified.
   
	 * @param distFunc 		The objective function.
	 * @param y 			The desired dependent variable value.
	 * @param a 			a doubleContainer variable that contains the lower end of the subinterval.
	 * @param b				a doubleContainer variable that contains the upper end of the subinterval.
	 * @param yA          	a doubleContainer variable containing the value of
	 *                    	the objective function evaluated at a.
	 * @param yB          	a doubleContainer variable containing the value of
	 *                    	the objective function evaluated at b.
	 * @return boolean true on success and false on failure.
	 */
	protected boolean bracketRoot(
			ObjectiveFunction distFunc,
			double            y,
			doubleContainer   a,
			doubleContainer   b,
			doubleContainer   yA,
			doubleContainer   yB)
	{

		final double expand =      1.6;

		boolean   success  = false;

		// A zero-width start is widened by 1%. Example: a = b = 10 gives b = 10.1.
		if (a.value == b.value) b.value *= 1.01;

		yA.value = distFunc.evaluate(a.value) - y;
		yB.value = distFunc.evaluate(b.value) - y;

		// A shifted value equal to -Float.MAX_VALUE is treated as an evaluation failure.
		if (yA.value == -Float.MAX_VALUE || yB.value == -Float.MAX_VALUE) return false;

		// At most 50 expansions are tried. Failing to change sign in them returns false.
		for (int i = 0; i < 50; i++) 
		{
			if (yA.value*yB.value < 0.0) 
			{
				success = true;
				break;
			}
			else if (yA.value*yB.value == 0.0) 
			{
				return false;
			}
			else if (Math.abs(yA.value) < Math.abs(yB.value)) 
			{
				a.value += expand*(a.value-b.value);
				// Clamped ends can stick at a bound, using up the remaining expansions.
				if (a.value < lowerBound)   a.value = lowerBound;
				else	if (a.value > upperBound) a.value = upperBound;
				yA.value = distFunc.evaluate(a.value) - y;
			}
			else 
			{
				b.value += expand*(b.value-a.value);
				if (b.value < lowerBound)   b.value = lowerBound;
				else if (b.value > upperBound) b.value = upperBound;
				yB.value = distFunc.evaluate(b.value) - y;
			}

			if (yA.value == -Float.MAX_VALUE || yB.value == -Float.MAX_VALUE) 
				return false;
		}

		if (!success)
			return false;

		return true;
	}
}
