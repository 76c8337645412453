/*
 * Checks that each message reaches the observer method for its level, with the level and number
 * prefixed. It checks that a log writer gets one line per message while it is set, and that after
 * release the collector receives nothing more.
 */
package hms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ErrorProcessorTest {
	/**
	 * Records each call prefixed by the method's level, so order and routing can be asserted.
	 */
	static class Collector extends ErrorObserver {
		final List<String> seen = new ArrayList<>();
		public void observeNote(String note) { seen.add("note " + note); }
		public void observeWarning(String warning) { seen.add("warning " + warning); }
		public void observeError(String error) { seen.add("error " + error); }
	}

	@Test
	void messagesGoToObserversByLevelAndToTheLogUntilReleased() {
		Collector collector = new Collector();
		StringWriter log = new StringWriter();
		ErrorProcessor.setLogFileStream(new PrintWriter(log));
		ErrorProcessor.notifyError(16056, new Object[] {"/tmp/x"}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
		ErrorProcessor.notifyError(16053, null, ErrorLevel.NOTE, ErrorDestination.DISPLAYLIST);
		ErrorProcessor.setLogFileStream(null);
		// After release the warning below must not reach the collector, leaving two entries.
		collector.releaseReferences();
		ErrorProcessor.notifyError(16053, null, ErrorLevel.WARNING, ErrorDestination.DISPLAYLIST);

		assertEquals(2, collector.seen.size());
		assertTrue(collector.seen.get(0).startsWith("error ERROR 16056: "));
		assertTrue(collector.seen.get(0).contains("/tmp/x"), collector.seen.get(0));
		assertTrue(collector.seen.get(1).startsWith("note NOTE 16053: "));
		assertEquals(2, log.toString().split("\\R").length);
	}
}
