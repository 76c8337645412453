/*
 * Definition-level record for the annual ET method, with the common parameters read and written
 * through readCommon and writeCommon; it turns itself into AnnualEvap run objects for each met
 * run, either fresh from its index or copied from an existing AnnualEvap.
 */
package hms.model.met.et;

import hms.model.data.DataChangeEvent;
import hms.model.met.MetModel;
import hms.model.met.MetRun;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

public class AnnualEvapMethod extends EtMethodDefinition {
	public AnnualEvapMethod(MetModel node) {
		super(node);
	}

	public AnnualEvapMethod(AnnualEvapMethod other, MetModel parent) {
		super(other, parent);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public EvapotransMethod getEvapotransMethod() {
		return EvapotransMethod.ANNUAL_EVAP;
	}

	/***
	 * Reads method parameters from a list of parameter records
	 * @param lineParts
	 */
	@Override
	public void read(List lineParts) {
		// readCommon consumes the shared records first; the loop then only marks every
		// still-unprocessed "End" record as processed, without breaking at the first one.
		setNotificationsEnabled(false);
		super.readCommon(lineParts);
		final int numberLines = lineParts.size();
		for (int i = 0; i < numberLines; i++) {
			ParameterRecord linei = (ParameterRecord) lineParts.get(i);
			if (!linei.processed) {
				if (linei.name.equalsIgnoreCase("End")) { //$NON-NLS-1$
					linei.processed = true;
				}
			}
		}
		setNotificationsEnabled(true);
	}

	/**
	 * Write data for this evapotranspiration method
	 * @param out File writer
	 */
	@Override
	public int write(PrintWriter out) {
		out.println();
		// Writes a header naming the method type, then the common block and "End:", then whatever
		// the parent class writes, returning its result.
		out.println("Evapotranspiration Method Parameters: " + getEvapotransMethod().toString()); //$NON-NLS-1$;
		writeCommon(out);
		out.println("End:"); //$NON-NLS-1$;

		return super.write(out);
	}

	@Override
	public synchronized EtMethodBase createMethod(final MetRun parent) {
		return new AnnualEvap(getIndex(), parent);
	}

	@Override
	public synchronized EtMethodBase copyMethod(final EtMethodBase copyOf, final MetRun parent) {
		// copyOf must be an AnnualEvap, or the cast throws ClassCastException.
		return new AnnualEvap((AnnualEvap) copyOf, parent);
	}

	/**
	 * Adds nothing; the pattern reference is added by AnnualEvap.addDataReferences on the run
	 * object.
	 */
	@Override
	public void addDataReferences(DataChangeEvent dce) {
	}
}
