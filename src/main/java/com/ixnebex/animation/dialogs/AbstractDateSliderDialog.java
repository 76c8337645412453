package com.ixnebex.animation.dialogs;

import com.ixnebex.animation.AnimationListener;
import com.ixnebex.client.BrowserI18n;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;

/**
 * An animation player: a slider over the time range of its listeners, one step an hour, that
 * tells each listener the current time; Play steps it on with the play delay (milliseconds)
 * between steps until the end. A subclass decides how a listener's window changes the range and
 * where the stored play delay comes from.
 */
public abstract class AbstractDateSliderDialog extends JDialog
{
	/** Minutes of one step of the slider. */
	private static final int STEP_MINUTES = 60;

	/**
	 * The maximum stays 0 until fillForm sets it from a defined range.
	 */
	protected JSlider _slider = new JSlider(0, 0, 0);

	private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
	private final HecTime startTime = new HecTime();
	private final HecTime endTime = new HecTime();
	private final HecTime currentDate = new HecTime();
	private final JLabel dateLabel = new JLabel(" ");
	/**
	 * 500 ms is the delay returned by getPlayDelay until play sets the stored one.
	 */
	private final Timer player = new Timer(500, e -> playStep());

	/**
	 * Every element is cast to AnimationListener here, so any other type throws ClassCastException
	 * from the constructor.
	 */
	public AbstractDateSliderDialog(Frame parent, List listeners, String propPrefix)
	{
		super(parent, BrowserI18n.getI18n(propPrefix + ".Title").getText(), false);
		for (Object listener : listeners)
		{
			this.listeners.add((AnimationListener) listener);
		}
		JButton play = BrowserI18n.getI18n(propPrefix + ".Play").createJButton();
		play.addActionListener(e -> play());
		JButton stop = BrowserI18n.getI18n(propPrefix + ".Stop").createJButton();
		stop.addActionListener(e -> player.stop());
		JPanel buttons = new JPanel();
		buttons.add(play);
		buttons.add(stop);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(dateLabel, BorderLayout.NORTH);
		panel.add(_slider, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		_slider.addChangeListener(e -> {
			// Nothing is sent while the knob is dragged or before the start is defined; only the
			// settled value reaches the listeners.
			if (!_slider.getValueIsAdjusting() && startTime.isDefined())
			{
				HecTime time = new HecTime(startTime);
				// Slider value 3 gives the start plus 180 minutes.
				time.addMinutes(_slider.getValue() * STEP_MINUTES);
				currentDate.set(time);
				dateLabel.setText(time.toString());
				for (AnimationListener listener : this.listeners)
				{
					listener.setCurrentTime(new HecTime(time));
				}
			}
		});
		// updateTimes runs from this constructor, before a subclass's own field initializers have
		// run.
		for (AnimationListener listener : this.listeners)
		{
			updateTimes(listener.getStartTime(), listener.getEndTime());
		}
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * The delay between the steps of Play when none is stored.
	 */
	public int getPlayDelay()
	{
		return player.getDelay();
	}

	public int getStoredPlayDelay()
	{
		return getPlayDelay();
	}

	/**
	 * Takes a listener's time window into the range.
	 */
	public abstract void updateTimes(HecTime listenerStart, HecTime listenerEnd);

	public HecTime getStartTime()
	{
		return new HecTime(startTime);
	}

	public HecTime getEndTime()
	{
		return new HecTime(endTime);
	}

	public HecTime getCurrentDate()
	{
		return new HecTime(currentDate);
	}

	public void setStartDate(HecTime time)
	{
		startTime.set(time);
	}

	public void setEndDate(HecTime time)
	{
		endTime.set(time);
	}

	public void setCurrentDate(HecTime time)
	{
		currentDate.set(time);
	}

	/**
	 * Shows the range and the current date on the slider.
	 */
	public void fillForm()
	{
		if (!startTime.isDefined() || !endTime.isDefined())
		{
			return;
		}
		// The minutes from start to end divided by 60: two days give a maximum of 48, and a
		// partial last hour is dropped.
		_slider.setMaximum(startTime.computeNumberIntervals(endTime, 1) / STEP_MINUTES);
		// An undefined current date starts the slider at 0; a changed value fires the listener
		// above.
		_slider.setValue(currentDate.isDefined() ? startTime.computeNumberIntervals(currentDate, 1) / STEP_MINUTES : 0);
		dateLabel.setText(getCurrentDate().toString());
	}

	private void play()
	{
		player.setDelay(getStoredPlayDelay());
		// The first step also waits one full delay.
		player.setInitialDelay(player.getDelay());
		player.start();
	}

	private void playStep()
	{
		// Play at the last step stops on its first tick without moving.
		if (_slider.getValue() >= _slider.getMaximum())
		{
			player.stop();
			return;
		}
		_slider.setValue(_slider.getValue() + 1);
	}
}
