/*
 * Stand-in for the hec.heclib.dss library: the data store file. Records are kept by pathname in a
 * text file, one block per record:
 *
 *   /A/B/C/D/E/F/
 *   Type: INST-VAL          (or PAIRED)
 *   Units: CFS              (paired data: X Units, Y Units)
 *   Start: 01Jan2000, 00:00
 *   Interval: 60
 *   Values: 1 2 3           (paired data: X: ..., then one Y: line per curve)
 *   End:
 *
 * Files are read once and kept until closed; every write rewrites the file.
 */
package hec.heclib.dss;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DssFile {
	private static final Map<String, DssFile> open = new HashMap<>();

	private final File file;
	/** Pathname (upper case) to the record's "Key: value" lines, in file order. */
	private final Map<String, Map<String, String>> records = new LinkedHashMap<>();

	private DssFile(File file) {
		this.file = file;
	}

	static synchronized DssFile of(String fileName) {
		String key = new File(fileName).getAbsolutePath();
		DssFile dss = open.get(key);
		if (dss == null) {
			dss = new DssFile(new File(key));
			dss.load();
			open.put(key, dss);
		}
		return dss;
	}

	static synchronized void close(String fileName) {
		open.remove(new File(fileName).getAbsolutePath());
	}

	private void load() {
		if (!file.exists()) return;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			Map<String, String> record = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("/")) {
					record = new LinkedHashMap<>();
					records.put(line.toUpperCase(), record);
				} else if (line.equalsIgnoreCase("End:")) {
					record = null;
				} else if (record != null && line.indexOf(':') > 0) {
					int colon = line.indexOf(':');
					String key = line.substring(0, colon).trim();
					String value = line.substring(colon + 1).trim();
					record.merge(key, value, (a, b) -> a + "\n" + b);
				}
			}
		} catch (IOException e) {
			records.clear();
		}
	}

	private void save() {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(file)) {
			for (Map.Entry<String, Map<String, String>> record : records.entrySet()) {
				out.println(record.getKey());
				for (Map.Entry<String, String> field : record.getValue().entrySet()) {
					for (String value : field.getValue().split("\n")) {
						out.println(field.getKey() + ": " + value);
					}
				}
				out.println("End:");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy of the record's fields, or null. */
	synchronized Map<String, String> record(String pathname) {
		Map<String, String> record = records.get(pathname.toUpperCase());
		return record == null ? null : new LinkedHashMap<>(record);
	}

	/** Stores the fields as the record of the pathname. */
	synchronized void put(String pathname, Map<String, String> record) {
		records.put(pathname.toUpperCase(), new LinkedHashMap<>(record));
		save();
	}

	synchronized void delete(java.util.Collection<?> pathnames) {
		for (Object pathname : pathnames) records.remove(((String) pathname).toUpperCase());
		save();
	}

	synchronized List<String> pathnames() {
		return new ArrayList<>(records.keySet());
	}

	private static String join(double[] values, int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) text.append(i == 0 ? "" : " ").append(values[i]);
		return text.toString();
	}

	private static double[] numbers(String text) {
		if (text == null || text.trim().isEmpty()) return new double[0];
		String[] parts = text.trim().split("[\\s,]+");
		double[] values = new double[parts.length];
		for (int i = 0; i < parts.length; i++) values[i] = Double.parseDouble(parts[i]);
		return values;
	}

	synchronized void write(TimeSeriesContainer tsc) {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("Type", tsc.type);
		record.put("Units", tsc.units);
		record.put("Start", tsc.startTime);
		record.put("Interval", Integer.toString(tsc.interval));
		record.put("Values", join(tsc.values, tsc.numberValues));
		records.put(tsc.fullName.toUpperCase(), record);
		save();
	}

	/** Fills the container from the record of its pathname; -1 when there is no such record. */
	synchronized int read(TimeSeriesContainer tsc) {
		Map<String, String> record = records.get(tsc.fullName.toUpperCase());
		if (record == null || "PAIRED".equals(record.get("Type"))) return -1;
		tsc.type = record.getOrDefault("Type", "");
		tsc.units = record.getOrDefault("Units", "");
		tsc.startTime = record.getOrDefault("Start", "");
		tsc.interval = Integer.parseInt(record.getOrDefault("Interval", "0"));
		tsc.values = numbers(record.get("Values"));
		tsc.numberValues = tsc.values.length;
		tsc.fileName = file.getPath();
		return 0;
	}

	synchronized void write(PairedDataContainer pdc) {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("Type", "PAIRED");
		record.put("X Units", pdc.xunits);
		record.put("Y Units", pdc.yunits);
		record.put("X", join(pdc.xOrdinates, pdc.numberOrdinates));
		StringBuilder curves = new StringBuilder();
		for (int c = 0; c < pdc.numberCurves; c++) curves.append(c == 0 ? "" : "\n").append(join(pdc.yOrdinates[c], pdc.numberOrdinates));
		record.put("Y", curves.toString());
		records.put(pdc.fullName.toUpperCase(), record);
		save();
	}

	/** Fills the container from the record of its pathname; -1 when there is no such record. */
	synchronized int read(PairedDataContainer pdc) {
		Map<String, String> record = records.get(pdc.fullName.toUpperCase());
		if (record == null || !"PAIRED".equals(record.get("Type"))) return -1;
		pdc.xunits = record.getOrDefault("X Units", "");
		pdc.yunits = record.getOrDefault("Y Units", "");
		pdc.xOrdinates = numbers(record.get("X"));
		pdc.numberOrdinates = pdc.xOrdinates.length;
		String[] curves = record.getOrDefault("Y", "").split("\n");
		pdc.numberCurves = curves.length;
		pdc.yOrdinates = new double[curves.length][];
		for (int c = 0; c < curves.length; c++) pdc.yOrdinates[c] = numbers(curves[c]);
		pdc.fileName = file.getPath();
		return 0;
	}
}
