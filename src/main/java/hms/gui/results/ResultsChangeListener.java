package hms.gui.results;

/**
 * Updates the selection of the results view when the watched index changes.
 * Calls made after release are ignored.
 */
class ResultsChangeListener extends hms.model.IndexModelWatcher {
    final ResultsView outer;

    public ResultsChangeListener(ResultsView outer, hms.model.IndexModel a_model, ResultsView a_owner) {
        super(a_model);
        this.outer = outer;
		view = a_owner;
    }

    @Override
    public void release() {
        // After release the view is null, so index notifications that arrive late are silently
        // dropped.
        super.release(); view = null;
	}

    @Override
    public void onIndexChanged(int a_index) {
        // The swallowed NullPointerException covers a released listener, and also any raised
        // inside updateSelection itself.
        try {
            view.updateSelection();
        } catch (java.lang.NullPointerException e) {}
	}

    private ResultsView view;
}
