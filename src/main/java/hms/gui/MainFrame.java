/*
 * Builds the program's main window and keeps it in step with the engine's open project. The
 * constructor and a project listener both rebuild the tree and then queue updaters on the event
 * thread, so the menus and the compute list follow each project change. Each compute-list entry is
 * a kind label plus a name, and selectedName parses it back; the Compute button and the forecast,
 * element-results and uncertainty-graph items all start from that parse. Computes run through
 * Tasks in the background, with the Compute button off and the progress bar following. A success
 * is recorded as the last compute before the list is updated. Tree selections are written to
 * ApplicationSettings, where the results actions read the first selected element.
 */
package hms.gui;

import com.ixnebex.client.BrowserFrame;
import com.ixnebex.client.BrowserPreferences;
import com.ixnebex.editors.DateSliderDialog;
import com.ixnebex.editors.ComputeSelectorDialog;
import com.ixnebex.ui.ProjectTree;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorObserver;
import hms.ErrorProcessor;
import hms.Hms;
import hms.Messages;
import hms.model.Project;
import hms.model.ProjectManagerListener;
import hms.model.ProjectOpener;
import hms.model.basin.BasinElementBase;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.gui.results.ResultsView;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComponentType;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;
import hms.model.project.analysis.AnalysisKind;
import hms.model.project.analysis.DepthAreaDefinition;
import hms.model.project.ComputeProgress;
import hms.model.project.ProgressListener;
import hms.model.project.ProjectComputation;
import hms.gui.results.ResultsFrame;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.montecarlo.AnalysisPoint;
import hms.model.montecarlo.MonteCarloRun;
import hms.model.project.optimizer.OptimizerTrial;
import hms.model.project.Run;
import hms.util.Tasks;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window: menus, the compute toolbar, the project tree, the desktop for internal frames
 * and the message list.
 */
public class MainFrame extends JFrame implements BrowserFrame, InternalFrameListener {
	/**
	 * The compute list; updateComputeComboBox replaces its model whole, so the selection goes back
	 * to the default entry each time.
	 */
	JComboBox computeComboBox;
	JButton computeButton;
	/**
	 * Range 0 to 100; followProgress writes percent values straight into it.
	 */
	JProgressBar computeProgress;

	JMenuItem openItem;
	JMenuItem saveItem;
	JMenuItem closeItem;
	JMenuItem exitItem;
	JMenuItem resultsItem;
	JMenuItem uncertaintyGraphItem;
	JMenuItem computeRunsItem;
	JMenuItem timeSliderItem;
	JMenuItem reservoirForecastItem;
	JMenuItem forecastParametersItem;
	JMenuItem initialBaseflowItem;

	/**
	 * Holds the Parameters menu itself, which fits here because JMenu extends JMenuItem.
	 */
	JMenuItem basinDependentItem;
	JMenu routeMenu;
	JMenuItem kinematicWaveRouteItem;
	JMenuItem lagRouteItem;
	JMenuItem modifiedPulsRouteItem;
	JMenuItem muskingumCungeRouteItem;
	JMenuItem muskingumRouteItem;
	JMenuItem straddleStaggerRouteItem;
	JMenuItem routeEditItem;
	JMenu channelLossMenu;
	JMenuItem constantLossItem;
	JMenuItem percolationLossItem;
	JMenuItem channelLossEditItem;
	JMenu erosionMenu;
	JMenuItem erosionBuildUpWashOffItem;
	JMenuItem erosionMusleItem;
	JMenuItem erosionEditItem;
	JMenu sedimentRouteMenu;
	JMenuItem noSedimentRouteItem;
	JMenuItem swatSedimentRouteItem;
	JMenuItem linearReservoirSedimentRouteItem;
	JMenuItem fischerSedimentRouteItem;
	JMenuItem sedimentRouteEditItem;

	JTree projectTree;
	DefaultTreeModel treeModel;
	/**
	 * Package-visible: DialogManager removes closed internal frames from it and repaints it
	 * directly.
	 */
	JDesktopPane desktop;
	DefaultListModel<String> messageModel;
	JList<String> messageList;
	/**
	 * Passes notes, warnings and errors alike to the message list; release detaches it.
	 */
	private final ErrorObserver messageObserver;
	/**
	 * Rebuilds the tree and refreshes the window on each project change the engine reports;
	 * release clears it.
	 */
	private final ProjectManagerListener projectListener;
	/** Basin models the tree shows; it holds each until it is rebuilt. */
	private final List<BasinProxy> shownBasins = new ArrayList<BasinProxy>();
	/**
	 * One instance per window; getPreferences hands out this same object every time.
	 */
	private final BrowserPreferences preferences = new BrowserPreferences();
	/** Label key of each kind of compute in the compute list, in list order. */
	private static final Map<ComputeType, String> COMPUTE_LABELS = new LinkedHashMap<ComputeType, String>();

	static {
		// The insertion order of this LinkedHashMap is the order in which updateComputeComboBox
		// groups entries, runs first and depth-area analyses last; selectedName looks up a kind's
		// prefix here.
		COMPUTE_LABELS.put(ComputeType.RUN, "MainFrame_CurrentCompute_Run");
		COMPUTE_LABELS.put(ComputeType.FORECAST, "MainFrame_CurrentCompute_Forecast");
		COMPUTE_LABELS.put(ComputeType.TRIAL, "MainFrame_CurrentCompute_Trial");
		COMPUTE_LABELS.put(ComputeType.MONTE_CARLO, "MainFrame_CurrentCompute_Uncertainty");
		COMPUTE_LABELS.put(ComputeType.DEPTH_AREA, "MainFrame_CurrentCompute_DepthArea");
	}

	/**
	 * Order matters: the menu bar is built before rebuildTree, which enables computeRunsItem, and
	 * the toolbar is built before updateComputeComboBox, which sets computeComboBox's model.
	 */
	public MainFrame() {
		super(Messages.getString("MainFrame_Title"));
		// Closing the window does nothing by itself; the listener below sends it through exit, so
		// the interface and engine shut down just as they do from the menu.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		setJMenuBar(createMenuBar());

		JToolBar toolBar = new JToolBar();
		computeComboBox = new JComboBox(new DefaultComboBoxModel());
		// Caps the widget's width so the toolbar does not stretch it across the window.
		computeComboBox.setMaximumSize(new Dimension(320, 28));
		toolBar.add(computeComboBox);
		computeButton = new JButton(Messages.getString("MainFrame_Compute"));
		computeButton.addActionListener(e -> computeSelected());
		toolBar.add(computeButton);
		computeProgress = new JProgressBar(0, 100);
		computeProgress.setStringPainted(true);
		computeProgress.setMaximumSize(new Dimension(200, 28));
		toolBar.add(computeProgress);

		// Placeholder root until rebuildTree replaces it at the end of the constructor.
		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(Messages.getString("MainFrame_NoProject")));
		projectTree = new JTree(treeModel);
		projectTree.addTreeSelectionListener(e -> treeSelectionChanged());
		desktop = new JDesktopPane();
		messageModel = new DefaultListModel<String>();
		messageList = new JList<String>(messageModel);

		JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(projectTree), desktop);
		top.setDividerLocation(260);
		JScrollPane messages = new JScrollPane(messageList);
		messages.setPreferredSize(new Dimension(900, 140));
		JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, messages);
		// The top split gets 80% of any extra height: growing the window by 100 pixels adds 80 to
		// the tree and desktop and 20 to the messages.
		main.setResizeWeight(0.8);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(main, BorderLayout.CENTER);
		setSize(1000, 700);

		messageObserver = new ErrorObserver() {
			public void observeNote(String note) {
				showMessage(note);
			}

			public void observeWarning(String warning) {
				showMessage(warning);
			}

			public void observeError(String error) {
				showMessage(error);
			}
		};
		// Both steps are queued on the event thread because they touch Swing widgets; the tree is
		// rebuilt first, so projectChanged and its updaters see the new project's tree with an
		// empty selection.
		projectListener = new ProjectManagerListener(Hms.hmsEngine()) {
			public void onProjectChanged(Project project) {
				SwingUtilities.invokeLater(() -> {
					rebuildTree();
					projectChanged();
				});
			}
		};
		// Initial state: the tree for any project already open, the compute list built once, then
		// the same updaters that a project change queues.
		rebuildTree();
		updateComputeComboBox();
		projectChanged();
	}

	/**
	 * Each item is kept in a package-visible field, so code outside this method can reach it after
	 * the bar is built.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu(Messages.getString("MainFrame_File"));
		openItem = file.add(Messages.getString("MainFrame_Open"));
		openItem.addActionListener(e -> openProject());
		saveItem = file.add(Messages.getString("MainFrame_Save"));
		saveItem.addActionListener(e -> saveProject());
		closeItem = file.add(Messages.getString("MainFrame_Close"));
		closeItem.addActionListener(e -> Hms.hmsEngine().closeProject());
		file.addSeparator();
		exitItem = file.add(Messages.getString("MainFrame_Exit"));
		exitItem.addActionListener(e -> exit());
		bar.add(file);

		JMenu parameters = new JMenu(Messages.getString("MainFrame_Parameters"));
		basinDependentItem = parameters;
		routeMenu = new JMenu(Messages.getString("MainFrame_Routing"));
		kinematicWaveRouteItem = routeMenu.add(Messages.getString("MainFrame_KinematicWave"));
		lagRouteItem = routeMenu.add(Messages.getString("MainFrame_Lag"));
		modifiedPulsRouteItem = routeMenu.add(Messages.getString("MainFrame_ModifiedPuls"));
		muskingumCungeRouteItem = routeMenu.add(Messages.getString("MainFrame_MuskingumCunge"));
		muskingumRouteItem = routeMenu.add(Messages.getString("MainFrame_Muskingum"));
		straddleStaggerRouteItem = routeMenu.add(Messages.getString("MainFrame_StraddleStagger"));
		routeMenu.addSeparator();
		routeEditItem = routeMenu.add(Messages.getString("MainFrame_Edit"));
		parameters.add(routeMenu);
		channelLossMenu = new JMenu(Messages.getString("MainFrame_ChannelLoss"));
		constantLossItem = channelLossMenu.add(Messages.getString("MainFrame_Constant"));
		percolationLossItem = channelLossMenu.add(Messages.getString("MainFrame_Percolation"));
		channelLossMenu.addSeparator();
		channelLossEditItem = channelLossMenu.add(Messages.getString("MainFrame_Edit"));
		parameters.add(channelLossMenu);
		erosionMenu = new JMenu(Messages.getString("MainFrame_Erosion"));
		erosionBuildUpWashOffItem = erosionMenu.add(Messages.getString("MainFrame_BuildUpWashOff"));
		erosionMusleItem = erosionMenu.add(Messages.getString("MainFrame_Musle"));
		erosionMenu.addSeparator();
		erosionEditItem = erosionMenu.add(Messages.getString("MainFrame_Edit"));
		parameters.add(erosionMenu);
		sedimentRouteMenu = new JMenu(Messages.getString("MainFrame_SedimentRoute"));
		noSedimentRouteItem = sedimentRouteMenu.add(Messages.getString("MainFrame_NoSedimentRoute"));
		swatSedimentRouteItem = sedimentRouteMenu.add(Messages.getString("MainFrame_Swat"));
		linearReservoirSedimentRouteItem = sedimentRouteMenu.add(Messages.getString("MainFrame_LinearReservoir"));
		fischerSedimentRouteItem = sedimentRouteMenu.add(Messages.getString("MainFrame_Fischer"));
		sedimentRouteMenu.addSeparator();
		sedimentRouteEditItem = sedimentRouteMenu.add(Messages.getString("MainFrame_Edit"));
		parameters.add(sedimentRouteMenu);
		bar.add(parameters);

		JMenu compute = new JMenu(Messages.getString("MainFrame_Compute"));
		computeRunsItem = compute.add(Messages.getString("MainFrame_ComputeRuns"));
		// Opens the run selector with this frame as owner; the dialog is not kept.
		computeRunsItem.addActionListener(e -> new ComputeSelectorDialog(this, Run.class, Messages.getString("MainFrame_Runs")));
		reservoirForecastItem = compute.add(Messages.getString("MainFrame_ReservoirForecast"));
		reservoirForecastItem.addActionListener(e -> openReservoirForecast());
		forecastParametersItem = compute.add(Messages.getString("MainFrame_ForecastParameters"));
		forecastParametersItem.addActionListener(e -> openForecastParameters());
		initialBaseflowItem = compute.add(Messages.getString("MainFrame_InitialBaseflow"));
		initialBaseflowItem.addActionListener(e -> openInitialBaseflow());
		bar.add(compute);

		JMenu results = new JMenu(Messages.getString("MainFrame_Results"));
		resultsItem = results.add(Messages.getString("MainFrame_ElementResults"));
		resultsItem.addActionListener(e -> showResults());
		uncertaintyGraphItem = results.add(Messages.getString("MainFrame_UncertaintyGraph"));
		uncertaintyGraphItem.addActionListener(e -> showUncertaintyGraph());
		timeSliderItem = results.add(Messages.getString("MainFrame_TimeSlider"));
		timeSliderItem.addActionListener(e -> showTimeSlider());
		bar.add(results);
		return bar;
	}

	/**
	 * The open project, or null.
	 */
	public Project getProject() {
		// A missing engine gives null rather than an exception.
		return Hms.hmsEngine() == null ? null : Hms.hmsEngine().project();
	}

	public Project getCurrentProject() {
		return getProject();
	}

	public BrowserPreferences getPreferences() {
		return preferences;
	}

	/**
	 * The tree's node of each data object shown.
	 */
	public ProjectTree getProjectTree() {
		// Each call returns a fresh lookup that reads treeModel's current root, so it stays right
		// after rebuildTree swaps the root. It walks breadth-first, matches nodes by identity
		// rather than equals, and returns null for an object that is not shown.
		return manager -> {
			Enumeration<?> nodes = ((DefaultMutableTreeNode) treeModel.getRoot()).breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (node.getUserObject() == manager) {
					return node;
				}
			}
			return null;
		};
	}

	/**
	 * Whether the tree selection lies in a basin model.
	 */
	boolean isBasinModelSelected() {
		// Only the first selected path counts when several are selected; the basin node itself
		// counts as inside, as do its element nodes.
		TreePath path = projectTree.getSelectionPath();
		if (path == null) {
			return false;
		}
		for (Object node : path.getPath()) {
			if (((DefaultMutableTreeNode) node).getUserObject() instanceof BasinProxy) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the compute list: the default entry first, then the project's computes.
	 */
	void updateComputeComboBox() {
		// A new model is built rather than the old one edited; the default entry becomes the
		// selection, since DefaultComboBoxModel selects the first element added.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(Messages.getString("MainFrame_CurrentCompute_None"));
		Project project = getProject();
		if (project != null) {
			for (Map.Entry<ComputeType, String> kind : COMPUTE_LABELS.entrySet()) {
				// Names of each kind follow in the project's order after the label: for example,
				// label L and run Base give the entry "L Base".
				for (String name : project.getComputeNames(kind.getKey())) {
					model.addElement(Messages.getString(kind.getValue()) + " " + name);
				}
			}
		}
		computeComboBox.setModel(model);
	}

	/**
	 * The name of the compute of that kind selected in the compute list, or null when the open
	 * project has none selected of that kind.
	 */
	private String selectedName(ComputeType type) {
		// Example: with label L for runs, the entry "L Base" yields "Base"; the default entry and
		// entries of other kinds fail startsWith and yield null.
		String selected = (String) computeComboBox.getSelectedItem();
		String prefix = Messages.getString(COMPUTE_LABELS.get(type)) + " ";
		// The project check comes first, so callers can use getProject() whenever a name is
		// returned.
		return getProject() == null || selected == null || !selected.startsWith(prefix) ? null : selected.substring(prefix.length());
	}

	/**
	 * The run selected in the compute list, or null.
	 */
	private Run selectedRun() {
		String name = selectedName(ComputeType.RUN);
		return name == null ? null : getProject().getRunManager().getRun(name);
	}

	/**
	 * Opens the time slider over the open results views: each shows the row of the slider's time.
	 */
	private void showTimeSlider() {
		// A snapshot of the results views on the desktop at the moment the slider opens.
		List<ResultsView> views = new ArrayList<ResultsView>();
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (frame instanceof ResultsView) {
				views.add((ResultsView) frame);
			}
		}
		new DateSliderDialog(this, views, "TimeSlider").setVisible(true);
	}

	/**
	 * Opens the results of the run selected in the compute list, at the element selected in the
	 * tree.
	 */
	private void showResults() {
		// Without a run selected in the compute list, nothing opens.
		Run run = selectedRun();
		if (run == null) {
			return;
		}
		ResultsView view = new ResultsView(run.getName());
		desktop.add(view);
		view.setVisible(true);
		// The element is selected later on the event thread, after the events already queued for
		// the new view; with nothing selected in the tree, the view opens without a selection.
		Object[] elements = ApplicationSettings.getSelectedElements();
		if (elements.length > 0) {
			SwingUtilities.invokeLater(() -> view.select(elements[0].toString()));
		}
	}

	/**
	 * Computes the compute selected in the list in the background, showing its progress; once
	 * it succeeds it is the last compute.
	 */
	private void computeSelected() {
		// A selected run takes precedence; any other entry, the default one included, falls
		// through to computeSelectedAnalysis, which does nothing when no kind matches.
		Project project = getProject();
		Run run = selectedRun();
		if (run == null) {
			computeSelectedAnalysis();
			return;
		}
		// The computation is built here so that its progress object can be handed to
		// computeInBackground before compute runs.
		ProjectComputation computation = new ProjectComputation(project, run);
		computeInBackground(ComputeType.RUN, run.getName(), computation.getProgress(), computation::compute);
	}

	/**
	 * The toolbar's progress bar follows the progress, or stays as it is for none.
	 */
	private ProgressListener followProgress(ComputeProgress progress) {
		// A null progress, as passed for uncertainty, trial and depth-area computes, gives no
		// listener; onComputeEnd leaves the bar at the last percent reached.
		return progress == null ? null : new ProgressListener(progress) {
			public void onComputeStart() {
				// The compute runs on a Tasks thread, so each value is posted to the event thread
				// before the bar is set.
				SwingUtilities.invokeLater(() -> computeProgress.setValue(0));
			}

			public void onComputeProgress(int percent) {
				SwingUtilities.invokeLater(() -> computeProgress.setValue(percent));
			}

			public void onComputeEnd(boolean successful) {
			}
		};
	}

	/**
	 * Computes the forecast, uncertainty analysis, optimization trial or depth-area analysis
	 * selected in the compute list, if one is.
	 */
	private void computeSelectedAnalysis() {
		// All four lookups run; the checks below take forecast, uncertainty, trial and depth-area
		// in that order, and the first non-null one wins.
		hms.model.forecast.Forecast forecast = selectedForecast();
		MonteCarloRun analysis = selectedAnalysis();
		String trialName = selectedName(ComputeType.TRIAL);
		OptimizerTrial trial = trialName == null ? null : getProject().basinOptimizerManager().getTrial(trialName);
		String depthAreaName = selectedName(ComputeType.DEPTH_AREA);
		DepthAreaDefinition depthArea = depthAreaName == null ? null
			: (DepthAreaDefinition) getProject().getAnalysisManager().getAnalysis(depthAreaName, AnalysisKind.DEPTH_AREA, false);
		if (forecast != null) {
			computeInBackground(ComputeType.FORECAST, forecast.getName(), forecast.getComputeProgress(), forecast::compute);
		}
		else if (analysis != null) {
			computeInBackground(ComputeType.MONTE_CARLO, analysis.getName(), null, analysis::compute);
		}
		else if (trial != null) {
			computeInBackground(ComputeType.TRIAL, trial.getName(), null, trial::compute);
		}
		else if (depthArea != null) {
			// The name taken from the list is recorded, not one read from the definition.
			computeInBackground(ComputeType.DEPTH_AREA, depthAreaName, null, depthArea::compute);
		}
	}

	/**
	 * Runs the compute in the background with the Compute button off until it ends, failed or not,
	 * the progress bar following its progress; once it succeeds it is the last compute.
	 */
	private void computeInBackground(ComputeType type, String name, ComputeProgress progress, Callable<Boolean> compute) {
		// Turned off on the calling thread, which is the event thread for the Compute button, so a
		// second click cannot start another compute before this one ends.
		computeButton.setEnabled(false);
		// Made before the task is submitted; the finally block releases it whatever the outcome.
		ProgressListener listener = followProgress(progress);
		Tasks.submit(() -> {
			try {
				// An exception from call skips the recording below but still passes through
				// finally.
				boolean success = compute.call();
				if (success) {
					// Only a true result is recorded; false leaves the last compute and the list
					// as they were.
					ApplicationSettings.setLastCompute(new ComputeRecord(type, name));
					// Runs on the Tasks thread; computeAdded only queues its updater on the event
					// thread.
					computeAdded(type);
				}
				return success;
			}
			finally {
				if (listener != null) {
					listener.releaseReferences();
				}
				// Posted after any updater that computeAdded queued, so the button comes back on
				// only once the list update has been queued ahead of it.
				SwingUtilities.invokeLater(() -> computeButton.setEnabled(true));
			}
		});
	}

	/**
	 * The uncertainty analysis selected in the compute list, or null.
	 */
	private MonteCarloRun selectedAnalysis() {
		String name = selectedName(ComputeType.MONTE_CARLO);
		return name == null ? null : getProject().getMonteCarloManager().getMonteCarloRun(name);
	}

	/**
	 * Opens the uncertainty graph of the analysis selected in the compute list at the element
	 * selected in the tree: the statistics of the element's first series of the analysis, else
	 * of its outflow.
	 */
	private void showUncertaintyGraph() {
		MonteCarloRun analysis = selectedAnalysis();
		Object[] elements = ApplicationSettings.getSelectedElements();
		// Returns early when no analysis is selected, when no element is selected, or when the
		// analysis has no element of that name.
		if (analysis == null || elements.length == 0 || analysis.getElement(elements[0].toString()) == null) {
			return;
		}
		String element = elements[0].toString();
		// The series used when no analysis point names the element.
		TimeSeriesFactory spec = TimeSeriesFactory.create(TimeSeriesTypeEnum.OUTFLOW);
		// The loop does not stop at a match: names compare ignoring case, and when several points
		// match, the first series of the last one that has any series wins.
		for (AnalysisPoint point : analysis.getAnalysisPoints()) {
			if (point.getName().equalsIgnoreCase(element) && !point.getTimeSeries().isEmpty()) {
				spec = (TimeSeriesFactory) point.getTimeSeries().get(0);
			}
		}
		// The frame is added to the desktop and filled by refreshLater rather than at once.
		ResultsFrame frame = new ResultsFrame(analysis, element, spec);
		desktop.add(frame);
		frame.refreshLater();
	}

	/**
	 * The forecast selected in the compute list, or null.
	 */
	private hms.model.forecast.Forecast selectedForecast() {
		String name = selectedName(ComputeType.FORECAST);
		return name == null ? null : getProject().getForecastManager().getForecast(name);
	}

	/**
	 * Opens the reservoir settings of the forecast selected in the compute list.
	 */
	private void openReservoirForecast() {
		hms.model.forecast.Forecast forecast = selectedForecast();
		if (forecast != null) {
			new hms.gui.forecast.ReservoirForecastDialog(this, getProject(), forecast).initButtons();
		}
	}

	/**
	 * Opens the zone adjustments of the forecast selected in the compute list, of the method its
	 * first zone adjustment adjusts.
	 */
	private void openForecastParameters() {
		hms.model.forecast.Forecast forecast = selectedForecast();
		// Needs at least one zone adjustment; the dialog edits the method of the first one,
		// whatever the others adjust.
		if (forecast != null && !forecast.getZoneAdjustments().isEmpty()) {
			hms.model.ComputationMethod method = forecast.getZoneAdjustments().get(0).getParameter().getMethod();
			new hms.gui.forecast.ForecastParamDialog(this, forecast, method).scheduleLayout();
		}
	}

	/**
	 * Opens the initial baseflow of the subbasins of the zones of the forecast selected in the
	 * compute list.
	 */
	private void openInitialBaseflow() {
		hms.model.forecast.Forecast forecast = selectedForecast();
		if (forecast != null) {
			new hms.gui.forecast.InitialBaseflowDialog(this, getProject(), forecast).buildContent();
		}
	}

	private void openProject() {
		JFileChooser chooser = new JFileChooser();
		// Lists only files with the hms extension; cancelling the chooser opens nothing.
		chooser.setFileFilter(new FileNameExtensionFilter(Messages.getString("MainFrame_ProjectFiles"), "hms"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			new ProjectOpener().openProject(this, Hms.hmsEngine(), chooser.getSelectedFile().getPath());
		}
	}

	private void saveProject() {
		Project project = getProject();
		// A negative result from saveAll is taken as failure and reported as an error to the
		// display list; without a project nothing happens.
		if (project != null && project.saveAll() < 0) {
			ErrorProcessor.notifyError(16051, null, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
		}
	}

	/**
	 * Shows the open project's components: its basin models with their elements, meteorologic
	 * models, control specifications, runs and the other computes.
	 */
	private void rebuildTree() {
		// Proxies held for the previous tree are released before the list is cleared, so each is
		// released once per rebuild; the selection is reset because the old nodes go away.
		for (BasinProxy proxy : shownBasins) {
			proxy.release();
		}
		shownBasins.clear();
		ApplicationSettings.setSelection(null, new Object[0]);
		Project project = getProject();
		computeRunsItem.setEnabled(project != null);
		// Without a project, the root is a label node and no folders are added, so the tree shows
		// only that label.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(project == null ? Messages.getString("MainFrame_NoProject") : project);
		if (project != null) {
			DefaultMutableTreeNode basins = folder(root, "MainFrame_BasinModels", project.getBasinProxyList());
			// Each basin proxy's model is fetched and the proxy kept in shownBasins until the next
			// rebuild releases it; the model's elements become the basin node's children.
			for (int i = 0; i < basins.getChildCount(); i++) {
				DefaultMutableTreeNode basinNode = (DefaultMutableTreeNode) basins.getChildAt(i);
				BasinProxy proxy = (BasinProxy) basinNode.getUserObject();
				BasinModel model = proxy.getModel();
				shownBasins.add(proxy);
				// The elements returned for ComponentType.UNSPECIFIED are added in the order
				// returned.
				for (BasinElementBase element : model.getElements(ComponentType.UNSPECIFIED)) {
					basinNode.add(new DefaultMutableTreeNode(element));
				}
			}
			// The remaining folders show their items as leaves, in list order.
			folder(root, "MainFrame_MetModels", project.getMetProxyList());
			folder(root, "MainFrame_Controls", project.getControlList());
			folder(root, "MainFrame_Runs", project.getRunManager().getRuns());
			folder(root, "MainFrame_Forecasts", project.getComputeNames(ComputeType.FORECAST));
			folder(root, "MainFrame_Trials", project.getComputeNames(ComputeType.TRIAL));
			folder(root, "MainFrame_Uncertainty", project.getComputeNames(ComputeType.MONTE_CARLO));
			folder(root, "MainFrame_DepthArea", project.getComputeNames(ComputeType.DEPTH_AREA));
		}
		treeModel.setRoot(root);
		// getRowCount grows as rows expand, so the loop also reaches the rows it has just
		// uncovered: expanding the root at row 0 adds the folders as rows 1 and up, which are
		// expanded in turn, opening every level.
		for (int row = 0; row < projectTree.getRowCount(); row++) {
			projectTree.expandRow(row);
		}
	}

	/**
	 * Adds one child per item, in order, under a labelled folder appended to root, and returns the
	 * folder so basin nodes can be filled in; an empty list still gives an empty folder.
	 */
	private static DefaultMutableTreeNode folder(DefaultMutableTreeNode root, String key, List<?> items) {
		DefaultMutableTreeNode folder = new DefaultMutableTreeNode(Messages.getString(key));
		for (Object item : items) {
			folder.add(new DefaultMutableTreeNode(item));
		}
		root.add(folder);
		return folder;
	}

	/**
	 * The selected basin model is that of the first selected node; its selected elements are the
	 * selection that the method menus follow.
	 */
	private void treeSelectionChanged() {
		// A path's basin is the deepest basin node on it; the chosen basin is the first non-null
		// one across the selected paths.
		BasinProxy proxy = null;
		List<Object> elements = new ArrayList<Object>();
		TreePath[] paths = projectTree.getSelectionPaths();
		for (TreePath path : paths == null ? new TreePath[0] : paths) {
			BasinProxy basin = null;
			for (Object node : path.getPath()) {
				Object item = ((DefaultMutableTreeNode) node).getUserObject();
				if (item instanceof BasinProxy) {
					basin = (BasinProxy) item;
				}
			}
			// proxy stays null until a path with a basin comes along, so paths outside any basin
			// never fix it.
			if (proxy == null) {
				proxy = basin;
			}
			Object item = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			// Only element nodes of the chosen basin count: selecting two elements of basin A and
			// then one of basin B selects A with its two elements.
			if (basin != null && basin == proxy && item instanceof BasinElementBase) {
				elements.add(item);
			}
		}
		// With nothing selected, the selection becomes null and an empty array.
		ApplicationSettings.setSelection(proxy, elements.toArray());
		selectionChanged();
	}

	/**
	 * The selected basin or elements changed: the method menus follow.
	 */
	void selectionChanged() {
		// Queued in this order and run on the event thread after the current event, so they see
		// the selection already written to ApplicationSettings.
		SwingUtilities.invokeLater(new RouteButtonUpdater(this));
		SwingUtilities.invokeLater(new ChannelLossButtonUpdater(this));
		SwingUtilities.invokeLater(new ErosionButtonUpdater(this));
		SwingUtilities.invokeLater(new SedimentRouteButtonUpdater(this));
		SwingUtilities.invokeLater(new ButtonVisibilityUpdater(this));
	}

	/**
	 * A project was opened or closed.
	 */
	void projectChanged() {
		// Queued ahead of selectionChanged's five updaters; without a project ViewRefresher runs,
		// otherwise ComboSelectionRestorer.
		SwingUtilities.invokeLater(new BasinDependentButtonUpdater(this));
		SwingUtilities.invokeLater(getProject() == null ? new ViewRefresher(this) : new ComboSelectionRestorer(this));
		selectionChanged();
	}

	/**
	 * A compute was added or finished: the list is rebuilt and shows the last compute.
	 */
	void computeAdded(ComputeType type) {
		// MONTE_CARLO, and any kind not listed here, falls to the default.
		switch (type) {
			case RUN:
				SwingUtilities.invokeLater(new RunComputeComboUpdater(this));
				break;
			case FORECAST:
				SwingUtilities.invokeLater(new ForecastComputeComboUpdater(this));
				break;
			case DEPTH_AREA:
				SwingUtilities.invokeLater(new DepthAreaComputeComboUpdater(this));
				break;
			case TRIAL:
				SwingUtilities.invokeLater(new TrialComputeComboUpdater(this));
				break;
			default:
				SwingUtilities.invokeLater(new UncertaintyComputeComboUpdater(this));
		}
	}

	/**
	 * A compute was deleted: its entry leaves the list.
	 */
	void computeRemoved(ComputeType type, String name) {
		// The same mapping as computeAdded, with the deleted compute's name passed to the remover.
		switch (type) {
			case RUN:
				SwingUtilities.invokeLater(new RunComputeItemRemover(this, name));
				break;
			case FORECAST:
				SwingUtilities.invokeLater(new ForecastComputeItemRemover(this, name));
				break;
			case DEPTH_AREA:
				SwingUtilities.invokeLater(new DepthAreaComputeItemRemover(this, name));
				break;
			case TRIAL:
				SwingUtilities.invokeLater(new TrialComputeItemRemover(this, name));
				break;
			default:
				SwingUtilities.invokeLater(new UncertaintyComputeItemRemover(this, name));
		}
	}

	/**
	 * Callable from any thread: the append and the scroll to the new last entry both run on the
	 * event thread.
	 */
	private void showMessage(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messageModel.addElement(text);
				messageList.ensureIndexIsVisible(messageModel.size() - 1);
			}
		});
	}

	/**
	 * Stops the message list from receiving messages.
	 */
	public void release() {
		// The window itself stays; only the message observer and the project listener are
		// detached.
		messageObserver.releaseReferences();
		projectListener.clear();
	}

	private void exit() {
		// The interface shuts down before the engine.
		Hms.shutdownInterface();
		Hms.shutdownEngine();
	}

	/**
	 * A window of the desktop that closed is taken off it; the other events of the desktop's
	 * windows need nothing.
	 */
	public void internalFrameClosed(InternalFrameEvent event) {
		// The repaint clears the area the closed frame covered.
		desktop.remove(event.getInternalFrame());
		desktop.repaint();
	}

	public void internalFrameOpened(InternalFrameEvent event) {
	}

	public void internalFrameClosing(InternalFrameEvent event) {
	}

	public void internalFrameIconified(InternalFrameEvent event) {
	}

	public void internalFrameDeiconified(InternalFrameEvent event) {
	}

	public void internalFrameActivated(InternalFrameEvent event) {
	}

	public void internalFrameDeactivated(InternalFrameEvent event) {
	}
}
