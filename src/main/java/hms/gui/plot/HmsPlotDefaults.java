package hms.gui.plot;

import hec.gfx2d.PlotDefaults;

import java.awt.Color;

/**
 * The look of the program's plots: a white background.
 */
public class HmsPlotDefaults extends PlotDefaults
{
    public HmsPlotDefaults()
    {
        background = Color.white;
    }
}
