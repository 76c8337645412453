package hms.model.met.et;

import hms.model.data.DataChangeEvent;
import hms.model.met.MetModel;
import hms.model.met.MetRun;

import java.io.PrintWriter;
import java.util.List;

/**
 * The evapotranspiration method of a meteorologic model as its file holds it: it keeps the
 * method's parameters (read and written with the model) and makes the method at work for each
 * run from them.
 */
public abstract class EtMethodDefinition {
	/**
	 * Made once in the constructor and kept for the life of the definition, and dispose disposes
	 * it.
	 */
	private final EtMethodBase method;

	/**
	 * The method is made for a run of the model itself, without a compute.
	 */
	public EtMethodDefinition(MetModel model) {
		// createMethod runs before subclass fields are set, so overrides must use only their
		// arguments and getIndex.
		method = createMethod(new MetRun(model.getName(), null));
	}

	public EtMethodDefinition(EtMethodDefinition other, MetModel model) {
		// The copy gets its own run, named after the new model, not the other definition's run.
		method = copyMethod(other.method, new MetRun(model.getName(), null));
	}

	public abstract EvapotransMethod getEvapotransMethod();

	/**
	 * Position of the method in its meteorologic model.
	 */
	public int getIndex() {
		// Always 0, so every method made by a definition gets index 0.
		return 0;
	}

	/**
	 * The method whose parameters the model holds.
	 */
	public EtMethodBase getMethod() {
		return method;
	}

	/**
	 * A new method with default parameters, for a run.
	 */
	public abstract EtMethodBase createMethod(MetRun parent);

	/**
	 * A method with the parameters of another, for a run.
	 */
	public abstract EtMethodBase copyMethod(EtMethodBase copyOf, MetRun parent);

	public abstract void read(List lineParts);

	/**
	 * Reads the parameters of the method from the block's records.
	 */
	protected void readCommon(List lineParts) {
		method.read(lineParts);
	}

	/**
	 * Writes the parameters of the method.
	 */
	protected void writeCommon(PrintWriter out) {
		method.write(out);
	}

	/**
	 * Returns 0: the block is written.
	 */
	public int write(PrintWriter out) {
		return 0;
	}

	public abstract void addDataReferences(DataChangeEvent event);

	public void setNotificationsEnabled(boolean enabled) {
		method.setNotificationsEnabled(enabled);
	}

	public void dispose() {
		method.dispose();
	}
}
