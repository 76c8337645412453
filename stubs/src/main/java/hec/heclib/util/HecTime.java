/*
 * Stand-in for the hec.heclib.util library: a date and time to the minute that may be undefined.
 * Parses and prints the "ddMMMyyyy, HH:mm" form ("24:00" is read as midnight of the next day).
 */
package hec.heclib.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public class HecTime {
	private static final LocalDateTime BASE = LocalDateTime.of(1900, 1, 1, 0, 0);
	private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy").toFormatter(Locale.US);
	private static final DateTimeFormatter PRINT = DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm", Locale.US);

	private long minutes;
	private boolean defined;

	public HecTime() {
	}

	/** An undefined time; the argument is the caller's granularity and is not needed here. */
	public HecTime(int granularity) {
	}

	public HecTime(String text) {
		set(text);
	}

	public HecTime(HecTime other) {
		set(other);
	}

	public void set(HecTime other) {
		defined = other != null && other.defined;
		minutes = defined ? other.minutes : 0;
	}

	/** Sets from text; returns 0 when it was read, -1 (and undefined) when not. */
	public int set(String text) {
		defined = false;
		minutes = 0;
		if (text == null) return -1;
		String t = text.trim().replace(",", " ");
		if (t.isEmpty()) return -1;
		String[] parts = t.split("\\s+");
		try {
			LocalDateTime when = java.time.LocalDate.parse(parts[0], DATE).atStartOfDay();
			if (parts.length > 1) {
				String[] hm = parts[1].split(":");
				String hh = hm[0];
				String mm = hm.length > 1 ? hm[1] : (hh.length() == 4 ? hh.substring(2) : "0");
				if (hm.length == 1 && hh.length() == 4) hh = hh.substring(0, 2);
				when = when.plusHours(Integer.parseInt(hh)).plusMinutes(Integer.parseInt(mm));
			}
			minutes = ChronoUnit.MINUTES.between(BASE, when);
			defined = true;
			return 0;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public void setCurrent() {
		minutes = ChronoUnit.MINUTES.between(BASE, LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES));
		defined = true;
	}

	public boolean isDefined() {
		return defined;
	}

	public void addMinutes(int count) {
		minutes += count;
	}

	/** Whole intervals of the given minutes from this time to the end time. */
	public int computeNumberIntervals(HecTime end, int intervalMinutes) {
		return (int) ((end.minutes - minutes) / intervalMinutes);
	}

	public boolean lessThan(HecTime other) {
		return minutes < other.minutes;
	}

	public boolean greaterThan(HecTime other) {
		return minutes > other.minutes;
	}

	public boolean greaterThanEqualTo(HecTime other) {
		return minutes >= other.minutes;
	}

	/** The date and time text, or an empty string when undefined. */
	public String toString() {
		return defined ? PRINT.format(BASE.plusMinutes(minutes)) : "";
	}

	/** The same text for every style. */
	public String toString(int style) {
		return toString();
	}

	public String dateAndTime(int style) {
		return toString();
	}
}
