package hms.gui;

import hms.model.data.TimeSeriesFactory;

/**
 * A results window: the compute, element and kind of series it shows.
 */
public interface HmsFrameInterface
{
    String getRunName();

    String getComponentName();

    TimeSeriesFactory getDataSpec();
}
