package hms.model.data;

/**
 * A change to the data of a project (gages, tables) passed to the methods that use that data.
 */
public class DataChangeEvent
{
}
