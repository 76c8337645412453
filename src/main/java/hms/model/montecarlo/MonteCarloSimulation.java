package hms.model.montecarlo;

import hec.heclib.util.HecDouble;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.ModelException;
import hms.model.NumericMethodParameter;
import hms.model.Project;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.FlowElement;
import hms.model.project.ProjectComputation;
import hms.model.project.Run;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One realization of an uncertainty analysis: a compute of its simulation run on a copy of the
 * basin model read from its file, with the sampled parameter values set on the elements' methods.
 * Its series are stored under the analysis' name in the analysis' data store file; the run's own
 * results are left as they are.
 */
public class MonteCarloSimulation extends ProjectComputation {
	private final MonteCarloRun analysis;
	private final int collectionSequence;
	/** Element name to the parameters and values sampled for it. */
	private final Map<String, Map<NumericMethodParameter, Double>> samples = new LinkedHashMap<String, Map<NumericMethodParameter, Double>>();

	public MonteCarloSimulation(Project project, Run run, MonteCarloRun analysis, int collectionSequence) {
		super(project, run);
		this.analysis = analysis;
		this.collectionSequence = collectionSequence;
	}

	/**
	 * The realization's place in the analysis, from 1.
	 */
	public int getCollectionSequence() {
		return collectionSequence;
	}

	/**
	 * Sets the element's parameter to the value for this realization.
	 */
	public void setSample(String elementName, NumericMethodParameter parameter, double value) {
		// Several parameters of one element share one inner map.
		samples.computeIfAbsent(elementName, name -> new LinkedHashMap<NumericMethodParameter, Double>()).put(parameter, value);
	}

	/**
	 * The series are stored under the analysis' name.
	 */
	public String getRunName() {
		return analysis.getName();
	}

	/**
	 * The run's results do not change, so its followers are not told.
	 */
	protected void beginCompute() {
	}

	protected BasinModel takeBasinModel(BasinProxy proxy) {
		// Each realization works on its own copy read from the file, so sampled values never reach
		// the model the project shares.
		proxy.getModel();
		return proxy.readCopy();
	}

	/**
	 * Takes the models, then sets the sampled values on the elements' methods.
	 */
	protected void initializeModels() {
		// Must come first, since getBasinModel is only set once the models are taken.
		super.initializeModels();
		for (Map.Entry<String, Map<NumericMethodParameter, Double>> element : samples.entrySet()) {
			BasinElementBase basinElement = getBasinModel().getElement(element.getKey());
			for (Map.Entry<NumericMethodParameter, Double> sample : element.getValue().entrySet()) {
				// An element that is missing or not a FlowElement, or a setParameter result below
				// 1, reports an error. The ModelException then aborts this realization.
				if (!(basinElement instanceof FlowElement)
					|| ((FlowElement) basinElement).setParameter(sample.getKey(), new HecDouble(sample.getValue())) < 1) {
					ErrorProcessor.notifyError(15952, new Object[]{analysis.getName(), element.getKey(),
						sample.getKey().getParameterType().internalName()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
					throw new ModelException();
				}
			}
		}
	}

	/**
	 * The analysis keeps the results of its realizations.
	 */
	protected void saveResults() {
	}
}
