/*
 * Definition-level record for the specified ET method, with the common parameters read and written
 * through readCommon and writeCommon; it turns itself into SpecifiedEt run objects for each met
 * run, either fresh or copied.
 */
package hms.model.met.et;

import hms.model.data.DataChangeEvent;
import hms.model.met.MetModel;
import hms.model.met.MetRun;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

public class SpecifiedEtMethod extends EtMethodDefinition {

	public SpecifiedEtMethod(MetModel node) {
		super(node);
	}

	public SpecifiedEtMethod(EtMethodDefinition other, MetModel node) {
		super(other, node);
	}

	@Override
	public EvapotransMethod getEvapotransMethod() {
		return EvapotransMethod.SPECIFIED_ET;
	}

	@Override
	public void read(List lineParts) {
		setNotificationsEnabled(false);
		super.readCommon(lineParts);
		ParameterRecord linei;
		final int numberLines = lineParts.size();
		for (int i = 0; i < numberLines; i++) {
			linei = (ParameterRecord) lineParts.get(i);
			if (!linei.processed) {
				// Stops at the first unprocessed "End" record, leaving any later records for other
				// readers.
				if (linei.name.equalsIgnoreCase("End")) { //$NON-NLS-1$
					linei.processed = true;
					break;
				}
			}
		}
		setNotificationsEnabled(true);
	}

	@Override
	public int write(PrintWriter out) {
		out.println();
		// Writes a header naming the method type, then the common block and "End:", then the
		// parent's output.
		out.println("Evapotranspiration Method Parameters: " + getEvapotransMethod().toString()); //$NON-NLS-1$
		writeCommon(out);
		out.println("End:"); //$NON-NLS-1$
		return super.write(out);
	}

	@Override
	public EtMethodBase createMethod(MetRun parent) {
		return new SpecifiedEt(getIndex(), parent);
	}

	@Override
	public EtMethodBase copyMethod(EtMethodBase copyOf, MetRun parent) {
		// copyOf must be a SpecifiedEt; since the copy constructor leaves the scale factor at 1.0,
		// the parent run's factor is applied here.
		SpecifiedEt copy = new SpecifiedEt((SpecifiedEt) copyOf, parent);
		copy.setScaleFactor(parent.getScaleFactor());
		return copy;
	}

	@Override
	public void addDataReferences(DataChangeEvent dce) {
	}
}
