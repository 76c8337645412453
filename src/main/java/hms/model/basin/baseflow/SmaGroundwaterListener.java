/*
 * Callbacks for changes to a baseflow's groundwater layers; each value callback gets the layer's
 * number and its new formatted value.
 */
package hms.model.basin.baseflow;

import hms.FormattedValue;

/**
 * Follows the groundwater layers of a subbasin's baseflow.
 */
public interface SmaGroundwaterListener {
	void onFlowChanged(int layer, FormattedValue value);

	void onStorageChanged(int layer, FormattedValue value);

	void onOutflowChanged(int layer, FormattedValue value);

	void onRatioChanged(int layer, FormattedValue value);

	void onLayersChanged();

	void onLayerCountChanged(int count);
}
