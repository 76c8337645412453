/*
 * Lets the user pick computable items of the current project and run them: a check-box tree lists
 * them, flat for one class or in a folder per class, with items that need computing already
 * checked. A combo sets how many run at once. The compute action submits one ComputableRun per
 * checked leaf to a fixed pool of that size. Each run blocks its pool thread until the progress
 * dialog it opens on the event thread reports completion, so the pool size caps how many items are
 * in progress at once. Constructors given one item check only that item and start computing
 * straight away.
 */
package com.ixnebex.editors;

import com.ixnebex.client.Browser;
import com.ixnebex.client.BrowserI18n;
import com.ixnebex.client.ComputeProgressParent;
import com.ixnebex.model.Computable;
import com.ixnebex.model.ComputeCompleteListener;
import com.ixnebex.model.Manager;
import com.ixnebex.model.Project;
import com.ixnebex.swing.tree.DefaultCheckBoxNode;
import com.ixnebex.ui.ProjectTree;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;
import rma.util.RMASort;

/**
 * Not modal in any constructor. computeComplete here only wakes a thread waiting on _runThread;
 * progress for each item goes through ComputableRun instead.
 */
public class ComputeSelectorDialog extends RmaJDialog
	implements ComputeProgressParent
{
	protected CheckBoxTree _simulationTree;
	private JButton _computeSimulationButton;
	protected ButtonCmdPanel _cmdPanel;

	/**
	 * Exactly one of _simClass and _simClasses is set by init, and fillForm reads whichever is set
	 * to choose the flat or the per-class folder layout.
	 */
	protected Class _simClass;
	protected Class[] _simClasses;
	/**
	 * Set only by the constructors that take a Computable; selectSimulation matches it against
	 * tree nodes by identity, not equals.
	 */
	private Computable _selectedSim;
	private Runnable _forLoopRun;
	private Thread _runThread;
	private Computable _currentComputingSim;
	private ComputeProgressDialog _currentProgressDialog;

	protected DefaultMutableTreeNode _root;
	protected DefaultTreeModel _treeModel;

	private JLabel _processorLabel;
	private RmaJComboBox _processorCntCombo;
	/**
	 * Together with _lastX, holds the location of the last placed progress dialog so that later
	 * ones cascade; the starting value 0 is turned into -1 by computeSimulationsAction.
	 */
	private int _lastY;
	private int _lastX;
	private Action _selectAllAction;

	public ComputeSelectorDialog(Frame parent, Class simulationClass)
	{
		super(parent, false);

		init(simulationClass, true, "");
	}
	public ComputeSelectorDialog(Frame parent, Class[] computableClasses)
	{
		super(parent, false);

		init(computableClasses, true, "");
	}
	/**
	 * init runs with setVisible false, so the dialog only appears if selectSimulation finds this
	 * very object in the tree, and then computing starts at once; otherwise the dialog stays
	 * hidden.
	 */
	public ComputeSelectorDialog(Frame parent, Computable selectedSim)
	{
		super(parent, false);

		_selectedSim = selectedSim;
		init(_selectedSim.getClass(), false, "");

		if (selectSimulation())
		{
			setVisible(true);
			computeSimulationsAction();
		}
	}
	public ComputeSelectorDialog(Dialog parent, Class simulationClass)
	{
		super(parent, false);

		init(simulationClass, true, "");
	}
	public ComputeSelectorDialog(Dialog parent, Computable selectedSim)
	{
		super(parent, false);

		_selectedSim = selectedSim;
		init(_selectedSim.getClass(), false, "");

		if (selectSimulation())
		{
			setVisible(true);
			computeSimulationsAction();
		}
	}

	public ComputeSelectorDialog(Frame parent, Class simulationClass, String type)
	{
		super(parent, false);

		init(simulationClass, true, type);
	}
	public ComputeSelectorDialog(Frame parent, Computable selectedSim, String type)
	{
		super(parent, false);

		_selectedSim = selectedSim;
		init(_selectedSim.getClass(), false, type);

		if (selectSimulation())
		{
			setVisible(true);
			computeSimulationsAction();
		}
	}
	public ComputeSelectorDialog(Dialog parent, Class simulationClass, String type)
	{
		super(parent, false);

		init(simulationClass, true, type);
	}
	public ComputeSelectorDialog(Dialog parent, Computable selectedSim, String type)
	{
		super(parent, false);

		_selectedSim = selectedSim;
		init(_selectedSim.getClass(), false, type);

		if (selectSimulation())
		{
			setVisible(true);
			computeSimulationsAction();
		}
	}

	/**
	 * RmaJDialog(Window) takes no modal flag, so modality is switched off explicitly to match the
	 * other constructors.
	 */
	public ComputeSelectorDialog(Window window, Class forecastClass)
	{
		super(window);

		setModal(false);

		init(forecastClass, true, "");
	}



	/**
	 * buildControls must run before addListeners, which attaches to the components it creates.
	 * _simClass must be set before fillForm reads it. Hiding the processor controls makes
	 * getThreadCnt fall back to 1 thread.
	 */
	protected void init(Class simulationClass, boolean setVisible, String type)
	{
		buildControls(type);
		addListeners();

		_simClass = simulationClass;

		if (!Browser.getBrowser().supportsSimultaneousComputes())
		{
			_processorCntCombo.setVisible(false);
			_processorLabel.setVisible(false);
		}

		fillForm();

		pack();
		setLocationRelativeTo(getParent());

		if (setVisible)
			setVisible(true);
	}

	/**
	 * A one-element array still gives the flat layout, because fillForm unwraps it into _simClass.
	 */
	protected void init(Class[] computableClasses, boolean setVisible, String type)
	{
		buildControls(type);
		addListeners();

		_simClasses = computableClasses;

		if (!Browser.getBrowser().supportsSimultaneousComputes())
		{
			_processorCntCombo.setVisible(false);
			_processorLabel.setVisible(false);
		}

		fillForm();
		pack();
		setLocationRelativeTo(getParent());

		if (setVisible)
			setVisible(true);
	}

	protected void buildControls(String type)
	{
		getContentPane().setLayout(new GridBagLayout());

		setTitle(BrowserI18n.getI18n("ComputeSelector.Title").format(type));

		_root = new DefaultMutableTreeNode("root");
		_treeModel = new DefaultTreeModel(_root);
		_simulationTree = new CheckBoxTree(_treeModel)
			{
				@Override
				public Dimension getPreferredScrollableViewportSize()
				{
					// Sizes the tree for at most 10 rows plus 20 pixels, but never under 200. With
					// a row height of 19, 10 or more rows give 210, while 4 rows give 96, which is
					// raised to 200.
					Dimension size = super.getPreferredScrollableViewportSize();
					int cnt = getRowCount();
					if (cnt > 10)
						cnt = 10;
					int height = cnt * getRowHeight() + 20;
					if (height < 200)
						height = 200;
					size.height = height;
					return size;
				}
			};
		_simulationTree.addMouseListener(new NodeSelectionListener(_simulationTree));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_simulationTree), gbc);

		JPanel processorPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(processorPanel, gbc);

		_processorLabel = BrowserI18n.getI18n("ComputeSelector.ProcessorCountLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		processorPanel.add(_processorLabel, gbc);

		// The system property Compute.NumberThreads, when set to an integer, replaces the core
		// count. The combo then offers 1 through that number, for example 1 to 8 on 8 cores.
		int processors = Runtime.getRuntime().availableProcessors();
		processors = Integer.getInteger("Compute.NumberThreads", processors).intValue();
		List<Integer> processorCntList = new ArrayList<Integer>(processors);
		for (int i = 0; i < processors; ++i)
			processorCntList.add(Integer.valueOf(i+1) );
		_processorCntCombo = new RmaJComboBox(new RmaListModel(false, processorCntList));
		_processorLabel.setLabelFor(_processorCntCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		processorPanel.add(_processorCntCombo, gbc);

		// Index 0 means 1 thread by default. A count of 0 leaves the list empty, and hiding the
		// controls then makes getThreadCnt return 1.
		if (_processorCntCombo.getItemCount() > 0)
			_processorCntCombo.setSelectedIndex(0);
		else
		{
			_processorCntCombo.setVisible(false);
			_processorLabel.setVisible(false);
		}

		_computeSimulationButton = BrowserI18n.getI18n("ComputeSelector.ComputeButton").createJButton();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS5550;
		getContentPane().add(_computeSimulationButton, gbc);

		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.insets(5, 0, 5, 5);
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(
			new ButtonCmdPanelListener()
			{
				@Override
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch (e.getID())
					{
					// Closing only hides the dialog, and only when the okToClose hook agrees,
					// which it always does here.
					case ButtonCmdPanel.CLOSE_BUTTON:
						if (okToClose())
							setVisible(false);
						break;
					default:
						break;
					}
				}
			}
		);

		_computeSimulationButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					computeSimulationsAction();
				}
			}
		);

		_simulationTree.addMouseListener(
			new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
						buildPopupMenu(e.getPoint());
				}
			}
		);

		_selectAllAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectAllTreeNodes();
				}
			};
		// Binding in the content pane's WHEN_IN_FOCUSED_WINDOW map lets the select-all keystroke
		// work whichever control has focus.
		ActionMap amap = ((JComponent) getContentPane()).getActionMap();
		InputMap imap = ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		KeyStroke keyStroke = BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").getKeyStroke();
		amap.put("selectAll", _selectAllAction);
		imap.put(keyStroke, "selectAll");

		// Putting the same action under the tree's own "selectAll" name makes any tree binding to
		// that name check boxes.
		amap = _simulationTree.getActionMap();
		amap.put("selectAll", _selectAllAction);

	}

	protected void buildPopupMenu(Point point)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem selectAllMenu = BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").createMenuItem();
		menu.add(selectAllMenu);
		selectAllMenu.addActionListener(_selectAllAction);

		menu.show(_simulationTree, (int) point.getX(), (int) point.getY());
	}

	/**
	 * Only rows currently shown are visited, so nodes under collapsed parents are skipped;
	 * disabled nodes keep their state. nodeChanged is needed for each node so the tree repaints
	 * its check box.
	 */
	protected void selectAllTreeNodes()
	{
		int rowCnt = _simulationTree.getRowCount();
		for (int i = 0; i < rowCnt; ++i)
		{
			TreePath path = _simulationTree.getPathForRow(i);
			Object obj = path.getLastPathComponent();
			if (obj instanceof CheckBoxNode && ((CheckBoxNode) obj).isEnabled())
			{
				CheckBoxNode cbNode = (CheckBoxNode) obj;
				cbNode.setSelected(true);
				_treeModel.nodeChanged((TreeNode) cbNode);
			}
		}
	}

	protected boolean selectSimulation()
	{
		if (_selectedSim == null)
			return false;

		return selectSimulation(_root);
	}
	/**
	 * Searches depth first and returns true as soon as a subtree holds the match. At each level it
	 * checks the matching leaf and unchecks every sibling it passes. Folders are themselves
	 * unchecked when they do not match.
	 */
	protected boolean selectSimulation(DefaultMutableTreeNode parent)
	{
		boolean selected = false;

		for (int i = 0; i < parent.getChildCount(); ++i)
		{
			DefaultCheckBoxNode item = (DefaultCheckBoxNode) parent.getChildAt(i);
			if (!item.isLeaf())
				if (selectSimulation((DefaultCheckBoxNode) item))
					return true;
			if (item.getUserObject() == _selectedSim)
			{
				item.setSelected(true);
				selected = true;
			}
			else
				item.setSelected(false);
		}

		return selected;
	}

	protected void fillForm()
	{
		if (_simClasses != null)
		{
			if (_simClasses.length == 1)
			{
				_simClass = _simClasses[0];
				fillForm(_simClass);
				return;
			}

			fillForm(_simClasses);
		}
		else
			fillForm(_simClass);
	}

	/**
	 * Rebuilds the flat list: non-Computable entries are skipped, and a node is preselected from
	 * needToCompute only when isComputable enables it. nodeStructureChanged must come before
	 * expandAll, or the tree has no rows to expand.
	 */
	protected void fillForm(Class simClass)
	{
		_root.removeAllChildren();
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List simulations = proj.getManagerListForType(simClass);

		RmaListModel listModel = new RmaListModel(true);
		for (int i = 0; i < simulations.size(); ++i)
		{
			Object obj = simulations.get(i);
			if (obj instanceof Computable)
			{
				Computable simulation = (Computable) obj;
				DefaultCheckBoxNode item = createTreeItem(simulation);
				item.setEnabled(simulation.isComputable());
				if (item.isEnabled())
					item.setSelected(simulation.needToCompute());
				_root.add(item);
			}
		}

		_treeModel.nodeStructureChanged(_root);
		expandAll();
	}

	/**
	 * Each class's list is sorted, and a folder named from its first entry is added to the root,
	 * holding one node per Computable. Nodes are checked when needToCompute is true. Classes with
	 * an empty list get no folder.
	 */
	protected void fillForm(Class[] simClasses)
	{
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List[] sims = new ArrayList[simClasses.length];

		for (int i = 0; i < simClasses.length; ++i)
		{
			sims[i] = proj.getManagerListForType(simClasses[i]);
		}

		DefaultCheckBoxNode folder = null;
		for (int i = 0; i < sims.length; ++i)
		{
			List l = sims[i];
			RMASort.quickSort(l);

			folder = null;
			for (int s = 0; s < l.size(); ++s)
			{
				Object obj = l.get(s);
				if (obj instanceof Computable)
				{
					if (s == 0)
					{
						folder = new DefaultCheckBoxNode(getFolderName((Computable) obj), _simulationTree);
						_root.add(folder);
					}

					DefaultCheckBoxNode child = new DefaultCheckBoxNode(obj, _simulationTree);
					if (((Computable) obj).needToCompute())
						child.setSelected(true);
					if (folder != null)
						folder.add(child);
				}
			}
		}
		_treeModel.nodeStructureChanged(_root);
		expandAll();
	}

	/**
	 * Uses the name of the manager's parent node in the project tree. Without a tree or a Manager,
	 * it uses the class name from its last dot onward, dot included: "a.b.Sim" gives ".Sim".
	 */
	protected String getFolderName(Computable obj)
	{
		ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
		if (tree != null && obj instanceof Manager)
		{
			MutableTreeNode mgrNode = tree.getNodeForManager((Manager)obj);
			TreeNode parent = mgrNode.getParent();
			return parent.toString();
		}

		String name = obj.getClass().getName();
		int idx = name.lastIndexOf(".");
		if (idx > -1)
			return name.substring(idx);
		else
			return name;
	}

	public void expandAll()
	{
		// getRowCount is read again on each pass, because expanding a row adds rows below it that
		// also need expanding.
		for (int i = 0; i < _simulationTree.getRowCount(); ++i)
			_simulationTree.expandRow(i);
	}

	protected DefaultCheckBoxNode createTreeItem(Computable sim)
	{
		return new DefaultCheckBoxNode(sim, _simulationTree);
	}

	protected boolean okToClose()
	{
		return true;
	}

	/**
	 * With nothing checked, shows a message and starts nothing. Otherwise it returns at once while
	 * the items run in the background.
	 */
	public void computeSimulationsAction()
	{
		List<Computable> selectedSimulations = _simulationTree.getCheckedSims();
		int cnt = selectedSimulations.size();
		if (cnt == 0)
		{
			JOptionPane.showMessageDialog(ComputeSelectorDialog.this,
					BrowserI18n.getI18n("ComputeSelector.NoSimulationsSelectedMsg").getText(),
					BrowserI18n.getI18n("ComputeSelector.NoSimulationsSelectedMsg.Title").getText(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The decrement turns the starting 0,0 into -1,-1, so positionWindow keeps the first
		// progress dialog where it opened and records that spot.
		_lastX--;
		_lastY--;
		int threads = getThreadCnt();
		ExecutorService executor = Executors.newFixedThreadPool(threads);
		List<Future<ComputeResults>> futures = new ArrayList<Future<ComputeResults>>();
		final ExecutorCompletionService<ComputeResults> cservice = new ExecutorCompletionService<ComputeResults>(executor);

		// Set before any ComputableRun is submitted, so it is already in effect for the first
		// progress dialog.
		ComputeProgressDialog.setRunUnattended(true);
		for (int i = 0; i < cnt; ++i)
		{
			ComputableRun run = new ComputableRun(selectedSimulations.get(i));
			cservice.submit(run);
		}
		// The submitted computes still run; the pool's threads end once they are done.
		executor.shutdown();
		Runnable futureWaiter = new Runnable() {
			public void run()
			{
				Future<ComputeResults> future;
				ComputeResults results;
				// Takes exactly one future per submitted run, so the waiter ends after the last
				// item completes. Results are not kept, and failures are only printed.
				for (int i = 0; i < cnt; ++i)
				{
					try
					{
						future = cservice.take();
						results = future.get();
					}
					catch(Exception e) {System.out.println("computeSimulationsAction:exception "+e);}
				}
			}
		};
		Thread t = new Thread(futureWaiter, "Compute Future Thread Waiter");
		// Priority 4 is just under Thread.NORM_PRIORITY (5).
		t.setPriority(4);
		t.start();
	}

	/**
	 * Reads the combo only while it is shown, so hidden controls always mean a single thread.
	 */
	private int getThreadCnt()
	{
		if (_processorCntCombo.isVisible())
		{
			Object cntObj = _processorCntCombo.getSelectedItem();
			if (cntObj instanceof Integer)
				return ((Integer) cntObj).intValue();
		}
		return 1;
	}

	public void computeComplete(boolean successful)
	{
		System.out.println("computeComplete:runThread="+_runThread);
		if (_runThread != null)
		{
			synchronized(_runThread)
			{
				_runThread.notify();
			}
		}
	}

	protected class CheckBoxTree extends JTree
	{
		public CheckBoxTree(TreeModel model)
		{
			super(model);
			setRootVisible(false);
			setCellRenderer(new CheckBoxTreeRenderer());

			// Three extra pixels per row make room for the check box renderer; a look and feel
			// whose rows take their renderer's height (row height 0) keeps that.
			int rowHeight = getRowHeight();
			if (rowHeight > 0)
				setRowHeight(rowHeight + 3);
		}

		/**
		 * Collects checked leaves in tree order. Folder nodes add only their children, and a
		 * folder's own check box is ignored.
		 */
		public List<Computable> getCheckedSims()
		{
			List<Computable> l = new ArrayList<Computable>();
			getCheckedSims(l, _root);
			return l;
		}

		private void getCheckedSims(List<Computable> l, DefaultMutableTreeNode parent)
		{
			int cnt = parent.getChildCount();
			for (int i = 0; i < cnt; ++i)
			{
				DefaultCheckBoxNode child = (DefaultCheckBoxNode) parent.getChildAt(i);
				if (!child.isLeaf())
					getCheckedSims(l, child);
				else if (child.isSelected())
					l.add((Computable) child.getUserObject());
			}
		}

	}
	public void positionWindow(ComputeProgressDialog progressDialog)
	{
		getThreadCnt();

		// Cascades each dialog 20 pixels down and right from the last one. From 100,100 the next
		// goes to 120,120. If 120 plus the dialog's width or height would reach the screen edge,
		// the dialog stays where it opened and the stored spot becomes 119,119.
		if (_lastX != -1 && _lastY != -1)
		{
			_lastX += 20;
			_lastY += 20;
			int width = getGraphicsConfiguration().getDevice().getDisplayMode().getWidth();
			int height = getGraphicsConfiguration().getDevice().getDisplayMode().getHeight();
			if (_lastX + progressDialog.getWidth() < width && _lastY + progressDialog.getHeight() < height)
				progressDialog.setLocation(_lastX, _lastY);
			else
			{
				_lastX--;
				_lastY--;
			}
			return;
		}
		_lastX = progressDialog.getX();
		_lastY = progressDialog.getY();
	}

	/**
	 * call runs on a pool thread and posts run to the event thread, which creates the progress
	 * dialog and registers for its completion. computeComplete stores the outcome and releases the
	 * latch, so call returns only after that callback.
	 */
	public class ComputableRun implements Callable<ComputeResults>, ComputeCompleteListener, Runnable
	{
		Computable _simulation;
		private ComputeProgressDialog _progressDialog;
		private ComputeResults _results;
		private Thread _thread;
		private CountDownLatch _latch;

		public ComputableRun(Computable sim)
		{
			_simulation = sim;
			_latch = new CountDownLatch(1);
		}


		public ComputeResults call() throws Exception
		{
			System.out.println("call:current computing sim = "+_simulation+" on thread "+Thread.currentThread());
			EventQueue.invokeLater(this);

			_latch.await();

			return _results;
		}

		public void run()
		{
			System.out.println("run:current computing sim = "+_simulation);
			_progressDialog = new ComputeProgressDialog(ComputeSelectorDialog.this, _simulation);
			positionWindow(_progressDialog);
			_progressDialog.addComputeCompleteListener(this);
		}

		public void computeComplete(boolean successful)
		{
			_results = new ComputeResults(_simulation, successful);
			_latch.countDown();
		}
	}

	/**
	 * Pairs an item with whether its compute succeeded; it is what each ComputableRun future
	 * yields.
	 */
	public class ComputeResults
	{
		Computable _simulation;
		boolean _successful;

		public ComputeResults(Computable sim, boolean successful)
		{
			_simulation = sim;
			_successful = successful;
		}
	}
}
