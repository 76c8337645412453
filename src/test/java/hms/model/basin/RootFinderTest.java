/*
 * Tests RootFinder.findRoot, which searches for the x where a function reaches a target value. It
 * starts from two guesses and stops within a tolerance. When it fails it returns -Float.MAX_VALUE,
 * and in one case it reports the failure to any ErrorObserver that exists at the time.
 */
package hms.model.basin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.ErrorObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RootFinderTest {
	@Test
	void findsTheRootOfAMonotoneFunction() {
		RootFinder finder = new RootFinder();
		// The arguments are the function, the target, the two starting points and the tolerance: x
		// cubed = 8, starting from 0 and 1, gives 2.
		double root = finder.findRoot(x -> x * x * x, 8.0, 0.0, 1.0, 1.0e-9);
		assertEquals(2.0, root, 1.0e-7);
	}

	@Test
	void reportsABracketItCannotFind() {
		List<String> errors = new ArrayList<>();
		// The observer is never passed to the finder, yet it receives the finder's error, so it
		// gets messages just by being created. releaseReferences ends that after the call.
		ErrorObserver observer = new ErrorObserver() {
			public void observeNote(String note) { }
			public void observeWarning(String warning) { }
			public void observeError(String error) { errors.add(error); }
		};
		RootFinder finder = new RootFinder();
		// With the bounds set to 0 to 10, the root of x + 100 = 0 lies at -100, outside them. No
		// bracket is found, and exactly one error, number 40200, is reported.
		finder.setBounds(0.0, 10.0);
		double result = finder.findRoot(x -> x + 100.0, 0.0, 1.0, 2.0, 1.0e-9);
		observer.releaseReferences();
		assertEquals(-Float.MAX_VALUE, result);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("ERROR 40200"), errors.get(0));
		// within the default bounds no bracket, and a failed evaluation, give the failure value too
		assertEquals(-Float.MAX_VALUE, new RootFinder().findRoot(x -> x * x + 1.0, 0.0, 1.0, 2.0, 1.0e-9));
		// For x of 3 or more the function itself returns -Float.MAX_VALUE, a failed evaluation,
		// and findRoot returns that same failure value.
		assertEquals(-Float.MAX_VALUE, new RootFinder().findRoot(x -> x < 3.0 ? x : -Float.MAX_VALUE, 10.0, 1.0, 2.0, 1.0e-9));
	}

	@Test
	void convergesOnALargeRootWithASmallTolerance() {
		List<String> notes = new ArrayList<>();
		ErrorObserver observer = new ErrorObserver() {
			public void observeNote(String note) { notes.add(note); }
			public void observeWarning(String warning) { }
			public void observeError(String error) { }
		};
		// The root of x squared = 2e20 is about 1.414e10. A tolerance of 1e-9 at that size must
		// still converge, without any note being sent to the observer.
		double root = new RootFinder().findRoot(x -> x * x, 2.0e20, 1.0e10, 2.0e10, 1.0e-9);
		observer.releaseReferences();
		assertEquals(Math.sqrt(2.0e20), root, 1.0e-4);
		assertTrue(notes.isEmpty(), notes.toString());
	}
}
