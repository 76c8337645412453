package hms.model.basin;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.ModelProxy;

import java.io.File;
import java.io.IOException;

/**
 * Handle of a basin model of the project.
 */
public class BasinProxy extends ModelProxy<BasinModel>
{
	public BasinProxy(String name, String description, File file)
	{
		super(name, description, file);
	}

	protected BasinModel create()
	{
		return new BasinModel(getName());
	}

	protected boolean read(BasinModel basin)
	{
		return basin.read(file);
	}

	protected boolean isModified(BasinModel basin)
	{
		return basin.isModified();
	}

	/**
	 * A new model read from the basin file, apart from the shared one, for a compute that changes
	 * its parameters; null when the file cannot be read.
	 */
	public BasinModel readCopy()
	{
		BasinModel copy = create();
		// A separate instance, so the shared model is not touched. An unreadable file gives null.
		return copy.read(file) ? copy : null;
	}

	/**
	 * The loaded model has changed and must be written by the next save.
	 */
	public synchronized void markModified()
	{
		if (model != null)
		{
			model.markModified();
		}
	}

	/**
	 * Writes the model if it has changed; false when writing failed.
	 */
	public synchronized boolean save()
	{
		// If nothing is loaded or nothing has changed, the save counts as done.
		if (model == null || !model.isModified())
		{
			return true;
		}
		try
		{
			model.write(file);
			return true;
		}
		catch (IOException e)
		{
			// Reported as message 16011 with the model name and path. The model stays modified.
			ErrorProcessor.notifyError(16011, new Object[]{getName(), file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			return false;
		}
	}
}
