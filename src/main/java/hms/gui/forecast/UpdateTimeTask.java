package hms.gui.forecast;

import hec.heclib.util.HecTime;

/**
 * The forecast's start time changed: the rows show the observed flows and estimates at that time;
 * it runs on the event thread.
 */
class UpdateTimeTask implements Runnable {
    private final InitialBaseflowPanel panel;

    UpdateTimeTask(InitialBaseflowPanel panel, HecTime startTime) {
        this.panel = panel;
    }

    @Override
    public void run() {
        new ReloadTask(panel).run();
    }
}
