/*
 * Tests the parsing rules on small inputs and logs written to temporary files: series statistics,
 * significant-digit formatting, learned boolean states, the irregular-line limit, unit-based
 * series splitting, reader shutdown and message delivery. The parse tests all go through
 * headersOfParse, which runs a real reader and parser and returns the header of every message the
 * parser broadcasts, so each expectation is a header sequence.
 */
package sgt;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: statistics, boolean states, the irregular-line limit and message routing. */
class RulesTest {
	@Test
	void statisticsCountEveryRecordReceived() {
		DataSeries.ValueCounterList list = new DataSeries.ValueCounterList();
		// Sorted 1, 1, 3, 4: mean 9/4 = 2.25; squared deviations sum to 6.75, and 6.75/4 = 1.6875,
		// whose root is 1.299, so the deviation divides by the count, not count minus one.
		for (float v : new float[] { 4, 1, 3, 1 }) list.addValue(v);
		assertEquals(2.0f, list.getMedianValue()); // mean of the two middle values 1 and 3
		assertEquals(2.25f, list.getAvgValue());
		assertEquals(1.299f, list.getStandardDeviationValue(), 0.001f);
		list.addValue(9);
		// With 9 added the sorted values are 1, 1, 3, 4, 9, an odd count, so the median is the
		// single middle value.
		assertEquals(3.0f, list.getMedianValue());
		assertEquals(9.0f, list.getMaxValue());
		assertEquals(1.0f, list.getMinValue());
	}

	@Test
	void numbersKeepTheirSizeAtTheSignificantDigits() {
		assertEquals("14500", Graph.numToString(14498.9, 4)); // the cut-off integer digits become zeros
		assertEquals("12000", Graph.numToString(12000.0, 4));
		assertEquals("0.00133", Graph.numToString(0.0013297, 4)); // shorter than the digits asked for
		assertEquals("1013", Graph.numToString(1013.0, 4)); // no float noise one unit below the last digit
		assertEquals("0.5137", Graph.numToString(0.5137011669140814, 4));
		assertEquals("101.3", Graph.numToString(101.3, 4));
		assertEquals("100", Graph.numToString(99.6, 2)); // the rounding carries into the next power of ten
		assertEquals("10000", Graph.numToString(9999.7, 4));
		// Rounding 99999.6 to four digits gives 100000, one digit more than asked, and the
		// expected text switches to exponent form.
		assertEquals("1.0E5", Graph.numToString(99999.6, 4));
	}

	@Test
	void booleanStatesAreLearnedKeptAndInverted() {
		BooleanSeries series = new BooleanSeries(1, "3", "DS200", null, null);
		for (String s : new String[] { "CLOSED", "OPEN", "CLOSED", "AJAR", "CLOSED" })
			series.insertRecord(new EnhancedCalendar(series.size() * 60000L), s, null, null);
		// The first state seen is taken as false and the second as true.
		assertEquals("CLOSED", series.getBoolString(false));
		assertEquals("OPEN", series.getBoolString(true));
		assertEquals(4, series.size()); // AJAR is in neither known state
		assertEquals(75.0, series.getDutyCycle());

		BooleanSeries paired = new BooleanSeries(2, "4", "DS200", null, null);
		// The state strings are passed with the record, so ON is true and the value is 1 without
		// learning from earlier records.
		paired.insertRecord(new EnhancedCalendar(0L), "ON", "OFF", "ON");
		assertEquals(1.0f, paired.getElementValue(0));
		paired.invertBoolValues();
		assertEquals("ON", paired.getBoolString(false));
		assertEquals(0.0f, paired.getElementValue(0));
	}

	@Test
	void tooManyIrregularLinesBeforeTheFirstRecordAreReported(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("some.log");
		Files.writeString(log, "notes\nnotes\nnotes\n12-01-2026 08:00:00 TM100 1 20.0 C\nnotes\n");
		// With a limit of 1 the three leading irregular lines add two 6 headers that a limit of -1
		// never produces.
		assertEquals(List.of(5, 5, 6, 5, 6, 5, 1, 4), headersOfParse(log, 1));
		assertEquals(List.of(5, 5, 5, 5, 1, 4), headersOfParse(log, -1));
	}

	@Test
	void readingsJoinASeriesByUnitAndPairedStatesInEitherCase(@TempDir Path dir) throws Exception {
		SeriesContainer container = new SeriesContainer(null, new OptionParameters());
		for (String unit : new String[] { null, null, "C" })
			container.InsertRecord(1, "TM100", "1", null, null, null, 20f, unit, new EnhancedCalendar(container.getRecordCount() * 60000L), 1);
		assertEquals(2, container.size()); // the two readings without a unit, then the one in C

		Path log = dir.resolve("doors.log");
		Files.writeString(log, "12-03-2026 06:00:00 DS200 3 off/on off\n12-03-2026 06:15:00 DS200 3 off/on on\n");
		assertEquals(List.of(1, 4), headersOfParse(log, 1)); // no irregular line
	}

	@Test
	void aLogThatCannotBeReadOrAPauseWithdrawnEarlyDoesNotHangTheParse(@TempDir Path dir) throws Exception {
		// A missing file must still end the parse with the final header alone, not block the test
		// thread.
		assertEquals(List.of(4), assertTimeoutPreemptively(Duration.ofSeconds(5), () -> headersOfParse(dir.resolve("gone.log"), 1)));

		Path log = dir.resolve("long.log");
		Files.writeString(log, "line\n".repeat(60));
		logFileReader reader = new logFileReader(log.toUri().toURL(), null);
		reader.startRead();
		while (reader.m_queue.size() < reader.m_maxQueue) Thread.sleep(10); // blocked on the full queue, still running
		reader.pause();
		reader.unpause();
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			int lines = 0;
			while (reader.getLine() != null) lines++;
			assertEquals(60, lines);
		});
	}

	/**
	 * Parses one log with the given irregular-line limit; startRead must come before run, which
	 * runs on the calling thread. A Vector collects headers because its methods are synchronized.
	 */
	static List<Integer> headersOfParse(Path log, int limit) throws Exception {
		OptionParameters options = new OptionParameters();
		options.max_tolerable_irregular_lines = limit;
		logFileReader reader = new logFileReader(log.toUri().toURL(), null);
		logFileParser parser = new logFileParser(null, reader, new SeriesContainer(null, options), options);
		List<Integer> headers = new Vector<>();
		parser.m_multicast.register(new Observer(null) {
			public void receiveMessage(Message m) {
				headers.add(m.m_header);
			}
		});
		reader.startRead();
		parser.run();
		return headers;
	}

	@Test
	void messagesArriveStampedInOrderOnTheEventThreadWithoutDeadlock() throws Exception {
		List<String> handled = new Vector<>();
		// A one-element array lets the handler refer to its own observer, which a local variable
		// could not do before assignment.
		Observer[] observer = new Observer[1];
		observer[0] = new Observer(m -> {
			assertTrue(SwingUtilities.isEventDispatchThread());
			handled.add(m.m_SenderID + ":" + m.m_header);
			if (m.m_header == 0) observer[0].EndProcessingWait(); // as the handler itself may do
		});
		Multicast multicast = new Multicast();
		multicast.m_ID = 3;
		multicast.register(observer[0]);
		SwingUtilities.invokeAndWait(() -> {
			// Broadcasting from the event thread itself checks that delivery there does not
			// deadlock.
			for (int h = 0; h < 3; h++) multicast.broadcastMessage(new Message(h));
		});
		// The handled list is read right after this call, so the test relies on all three messages
		// being handled by then, each stamped with sender ID 3.
		observer[0].EndProcessingWait();
		assertEquals(List.of("3:0", "3:1", "3:2"), handled);
	}
}
