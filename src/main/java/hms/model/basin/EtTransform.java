package hms.model.basin;

import hms.model.met.et.EtMethodBase;

/**
 * An element method that takes evapotranspiration and must hear when the method giving it
 * changes.
 */
public interface EtTransform
{
	/**
	 * Receives the method now giving evapotranspiration to this element.
	 */
	void etMethodChanged(EtMethodBase method);
}
