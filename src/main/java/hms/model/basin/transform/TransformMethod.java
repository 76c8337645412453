/*
 * Lists the transform methods of a subbasin, each pairing a fixed label with a Localizer key.
 * toString gives the label, which BasinTransform.writeTransformBlock writes after "Transform:", so
 * changing a label changes the text written to the element's block.
 */
package hms.model.basin.transform;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Transform methods of a subbasin.
 */
public enum TransformMethod implements ComputationMethod
{
	CLARK("Clark", "TransformMethod_Clark"),
	KINEMATIC_WAVE("Kinematic Wave", "TransformMethod_KinematicWave"),
	MOD_CLARK("ModClark", "TransformMethod_ModClark"),
	SCS_TRANSFORM("SCS", "TransformMethod_Scs"),
	SNYDER("Snyder", "TransformMethod_Snyder"),
	S_GRAPH_TRANSFORM("S-Graph", "TransformMethod_SGraph"),
	TABULAR_TRANSFORM("User Specified Unit Hydrograph", "TransformMethod_Tabular"),
	TRANSFORM_NONE("None", "TransformMethod_None"),
	UNSPECIFIED_TRANSFORM("Unspecified", "TransformMethod_Unspecified");

	private String label;
	private String resourceKey;

	TransformMethod(String name, String resourceKey)
	{
		label = name;
		this.resourceKey = resourceKey;
	}

	public String getDisplayString()
	{
		return Localizer.getString(resourceKey);
	}

	/**
	 * The label also begins each parameter's record name through TransformParameter.internalName,
	 * so the Snyder parameter STREAM_LENGTH becomes "Snyder Stream Length".
	 */
	public String toString()
	{
		return label;
	}

	public ComputationMethodCategory category()
	{
		return ComputationMethodCategory.TRANSFORM;
	}
}
