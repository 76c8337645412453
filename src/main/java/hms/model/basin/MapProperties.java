package hms.model.basin;

import hms.util.ParameterRecord;

import java.io.File;
import java.util.List;

/**
 * The background map of a basin model: the path of its map file, kept as the "Map File" record
 * among the settings of the basin file.
 */
public class MapProperties
{
	/**
	 * Matched case-insensitively, so a record named "mapfile" is found too.
	 */
	private static final String KEY = "MapFile";
	/**
	 * The list is held as given, so records added here go into the caller's list.
	 */
	private final List<ParameterRecord> records;
	private String mapPath;

	MapProperties(List<ParameterRecord> records)
	{
		this.records = records;
		reload();
	}

	/**
	 * Updates the first matching record or appends one. mapPath keeps its old value until reload
	 * is called.
	 */
	public void setMapPath(String path)
	{
		ParameterRecord record = find();
		if (record == null)
		{
			record = new ParameterRecord();
			record.name = KEY;
			records.add(record);
		}
		record.value = path;
	}

	/**
	 * Moves the map path as loaded to the folder; the file name stays. Without a map nothing
	 * changes.
	 */
	public void updateMapPath(String folder)
	{
		// Uses the path as last loaded, not the last one set. For example, "a/b/map.shp" moved to
		// folder "c" becomes "c/map.shp".
		if (mapPath != null)
		{
			setMapPath(new File(folder, new File(mapPath).getName()).getPath());
		}
	}

	/**
	 * Reads the map path again from the basin's settings.
	 */
	public void reload()
	{
		ParameterRecord record = find();
		mapPath = record == null ? null : record.value;
	}

	private ParameterRecord find()
	{
		for (ParameterRecord record : records)
		{
			if (record.name.equalsIgnoreCase(KEY))
			{
				return record;
			}
		}
		return null;
	}
}
