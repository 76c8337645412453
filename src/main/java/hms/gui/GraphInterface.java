package hms.gui;

/**
 * A window showing a graph that can be made active again.
 */
public interface GraphInterface {
	/**
	 * Makes the graph window active again.
	 */
	void enableGraph();
}
