package hms.model.basin.routing;

import hms.model.NumericMethodParameter;

/**
 * A routing whose channel hands it each changed parameter, and asks it to rebuild when the
 * channel's shape changes.
 */
public interface RoutingModel extends RoutingContext {
	/**
	 * A parameter of the channel has changed.
	 */
	void setParameter(NumericMethodParameter parameter);

	/**
	 * The channel's shape has changed: what was derived from it must be computed again.
	 */
	void refreshModel();
}
