package hms.model.basin;

import hms.model.data.ApplicationSettings;

/**
 * What owns calibration variables: it gives their decimal places, the basin model whose element
 * methods they adjust, and is told when a variable's default or bounds change.
 */
public interface CalibrationModel
{
	/**
	 * The settings whose precision the variables' values take.
	 */
	ApplicationSettings getSettings();

	/**
	 * The basin model whose elements the variables name.
	 */
	BasinModel getBasinModel();

	/**
	 * The variable has changed, so results made with its old settings no longer hold.
	 */
	void detach(CalibrationVariable variable);
}
