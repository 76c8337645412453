package hms.model.data;

/**
 * A kind of parameter grid; its data type is 2.
 */
public interface ParameterGridType extends DataTypeSpec
{
}
