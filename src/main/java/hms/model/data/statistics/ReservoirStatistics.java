package hms.model.data.statistics;

/**
 * The summary statistics of a reservoir's last compute, which include its pool elevation.
 */
public class ReservoirStatistics extends ElementStatistics
{
}
