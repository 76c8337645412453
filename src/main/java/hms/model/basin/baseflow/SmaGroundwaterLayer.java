package hms.model.basin.baseflow;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.MethodParameter;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.BasinComputationMethod;
import hms.util.ParameterRecord;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A groundwater layer of a subbasin's baseflow, numbered from 1: its flow at the start (m3/s),
 * storage coefficient (hours) and number of reservoirs, read from the records that follow its
 * "Sma Groundwater Layer: <number>" record.
 */
public abstract class SmaGroundwaterLayer implements ParameterValue {
	protected BasinComputationMethod basin;
	protected int index;
	/**
	 * Fields are set before the constructor body runs, so setIndex there can number all four
	 * parameters.
	 */
	protected final NumericMethodParameter flowParameter = parameter(SmaGroundwaterParameterType.INITIAL_FLOW, 0.0, 1.0e7);
	protected final NumericMethodParameter storageParameter = parameter(SmaGroundwaterParameterType.INITIAL_STORAGE, 0.0, 1.0e15);
	protected final NumericMethodParameter coefficientParameter = parameter(SmaGroundwaterParameterType.STORAGE_COEFFICIENT, 0.001, 1.0e6);
	protected final NumericMethodParameter reservoirsParameter = parameter(SmaGroundwaterParameterType.NUMBER_RESERVOIRS, 1.0, 100.0);

	protected SmaGroundwaterLayer(BasinComputationMethod basin, int index) {
		this.basin = basin;
		setIndex(index);
		// One reservoir is the lowest allowed; flow and coefficient stay unset, and validate
		// reports them until load gives them.
		reservoirsParameter.setValueFromString("1");
	}

	private static NumericMethodParameter parameter(SmaGroundwaterParameterType type, double minimum, double maximum) {
		return new NumericMethodParameter(type, new FormattedValue(minimum, maximum, 3, DimensionType.NON_DIMENSIONAL, "", ""));
	}

	/**
	 * Numbers the layer, and its parameters with it.
	 */
	public void setIndex(int index) {
		this.index = index;
		// find matches on this attribute, so it must always equal index.
		for (NumericMethodParameter parameter : Arrays.asList(flowParameter, storageParameter, coefficientParameter, reservoirsParameter)) {
			parameter.setAttribute(index);
		}
	}

	public abstract SmaGroundwaterTransformMethod getTransformMethod();

	/**
	 * Back to the state before a compute.
	 */
	public abstract void refresh();

	/**
	 * The layer is no longer used.
	 */
	public void dispose() {
		basin = null;
	}

	/**
	 * The parameters the records name and write, in order.
	 */
	protected List<NumericMethodParameter> getParameters() {
		// Storage is left out because it is derived, so load leaves a storage record unprocessed
		// and validate never checks it.
		return Arrays.asList(flowParameter, coefficientParameter, reservoirsParameter);
	}

	/**
	 * Takes the records that follow the record of this layer's number, up to the next layer's,
	 * marking them processed.
	 */
	public void load(List records, int layer) {
		// Records before the first layer record belong to no layer and are skipped.
		boolean own = false;
		for (Object item : records) {
			ParameterRecord record = (ParameterRecord) item;
			if (record.name.equalsIgnoreCase("SmaGroundwaterLayer")) {
				// Each layer record switches ownership on or off, so layer 2 takes only what
				// follows "2" up to the next layer record.
				own = record.value.trim().equals(String.valueOf(layer));
				continue;
			}
			for (NumericMethodParameter parameter : getParameters()) {
				// Records already processed are left alone; two unprocessed records with one name
				// both apply, and the later value wins.
				if (own && !record.processed && parameter.getParameterType().noBlanksName().equalsIgnoreCase(record.name)) {
					parameter.setValueFromString(record.value);
					record.processed = true;
				}
			}
		}
	}

	/**
	 * Reports each parameter that is not given or outside its range (41863); returns the number
	 * of errors.
	 */
	public int validate() {
		int errors = 0;
		for (NumericMethodParameter parameter : getParameters()) {
			if (!parameter.getValue().isDefined() || parameter.getValue().checkRange() != 0) {
				// Needs basin, so it must run before dispose.
				ErrorProcessor.notifyError(41863, new Object[]{basin.getName(), index, parameter.getParameterType().internalName()},
					ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}
		}
		return errors;
	}

	/**
	 * Sets one of this layer's parameters; returns 1 when it took the value, else 0.
	 */
	public int setParameter(NumericMethodParameter parameter, HecDouble value) {
		NumericMethodParameter own = find(parameter);
		// refresh runs only when the value was accepted; a nonzero result from setFromDouble means
		// rejected.
		if (own == null || own.setFromDouble(value) != 0) {
			return 0;
		}
		refresh();
		return 1;
	}

	public int setParameterValue(NumericMethodParameter parameter, HecDouble value) {
		return setParameter(parameter, value);
	}

	/**
	 * The value of one of this layer's parameters; an undefined value for another.
	 */
	public FormattedValue getParameterValue(NumericMethodParameter parameter) {
		NumericMethodParameter own = find(parameter);
		return own == null ? new FormattedValue() : new FormattedValue(own.getValue());
	}

	/**
	 * This layer when the parameter is one of its own, else null.
	 */
	public ParameterValue findParameterValue(NumericMethodParameter parameter) {
		return find(parameter) == null ? null : this;
	}

	private NumericMethodParameter find(NumericMethodParameter parameter) {
		for (NumericMethodParameter own : Arrays.asList(flowParameter, storageParameter, coefficientParameter, reservoirsParameter)) {
			// The attribute of the given parameter is matched against this layer's number, so the
			// same type on another layer gives null.
			if (own.getParameterType() == parameter.getParameterType() && parameter.getAttribute() == index) {
				return own;
			}
		}
		return null;
	}

	public List getFlowParameters() {
		return Collections.singletonList(flowParameter);
	}

	public List getStorageParameters() {
		return Collections.singletonList(storageParameter);
	}

	public List getOutflowParameters() {
		return Collections.singletonList(coefficientParameter);
	}

	public List getRatioParameters() {
		return Collections.singletonList(reservoirsParameter);
	}

	/**
	 * The parameter a text names: the parameter's name then the layer number, as "Initial Flow
	 * 2"; null when it names none.
	 */
	public static MethodParameter parseParameter(String text, int decimals) {
		// "Initial Flow 2" gives name "Initial Flow" and number "2"; text without trailing digits
		// gives an empty number and null.
		String name = text.trim().replaceAll("\\s*\\d+$", "");
		String number = text.trim().substring(name.length()).trim();
		for (SmaGroundwaterParameterType type : SmaGroundwaterParameterType.values()) {
			if (number.length() > 0 && type.noBlanksName().equalsIgnoreCase(name.replace(" ", ""))) {
				// Every type gets the range 0 to 1e15 here, not the range of its layer field.
				NumericMethodParameter parameter = parameter(type, 0.0, 1.0e15);
				parameter.setPrecision(decimals);
				parameter.setAttribute(Integer.parseInt(number));
				return parameter;
			}
		}
		return null;
	}
}
