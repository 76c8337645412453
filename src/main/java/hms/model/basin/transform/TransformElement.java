package hms.model.basin.transform;

/**
 * Something that follows a transform's settings (a view or copy of them), kept in the
 * transform's list of elements.
 */
public interface TransformElement
{
}
