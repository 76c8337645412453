package hms.model.basin;

import hms.model.basin.sediment.FallVelocityMethod;
import hms.model.basin.sediment.SedimentModel;
import hms.model.basin.sediment.TransportPotential;

/**
 * A class which notifies changes to a BasinModel.
 * This class provides base class methods for subclasses to override.
 * The methods include add sediment, remove sediment, auto update and
 * sediment settings.
 */
public class BasinListener
{
	private BasinRegistry m_registry;

	/**
	 * Registers with the registry while constructing, before any subclass constructor body has
	 * run. Callbacks arriving this early see unset subclass fields.
	 */
	public BasinListener(BasinRegistry registry)
	{
		m_registry = registry;
		m_registry.addListener(this);
	}
	
	public void release()
	{
		// A second call finds m_registry null. The NullPointerException is swallowed, so release
		// may be called more than once.
		try
		{
			m_registry.removeListener( this );
			m_registry = null;
		}
		catch(NullPointerException e)
		{
		}
	}

	/**
	 * Add a TransportPotential
	 * @param sediment the TransportPotential to add
	 */
	public void addSediment( TransportPotential sediment ){}
	
	/**
	 * Remove a TransportPotential
	 * @param sediment the TransportPotential to remove
	 */
	public void removeSediment( TransportPotential sediment ){}
	
	/**
	 * Set the auto update flag
	 * @param autoUpdate
	 */
	public void setAutoUpdate( boolean autoUpdate ){}
	
	/**
	 * Set the sediment settings
	 * @param sedSettings
	 */
	public void setSedimentSettings( SedimentModel sedSettings ){}
	
	/**
	 * Set the calibrated flag
	 * @param value
	 */
	public void setCalibrated( boolean value ){}
	
	/**
	 * Set the FallVelocityMethod
	 * @param method
	 */
	public void setFallVelocityMethod( FallVelocityMethod method) {}
	
	/**
	 * Set the routed flag
	 * @param value
	 */
	public void setRouted( boolean value ){}
}
