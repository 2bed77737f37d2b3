/*
 * Checks that a series stays within MAX_RECORDS_IN_MEM while keeping its newest record, and that
 * its counts go on across clearRecords.
 */
package sgt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules a series keeps while records are thinned out or cleared from memory. */
class DataSeriesTest {
	@Test
	void decimatesKeepsTheNewestAndTakesRecordsAgainAfterClearing() {
		DataSeries series = new DataSeries(1, 1, "1", "TM100", null, null);
		// 1002 records pass the 1000 limit, so a decimation runs; values cycle 0 to 9, so the
		// largest value seen is 9.
		for (int i = 0; i < 1002; i++) series.insertRecord(new DataRecord(i * 60000L, i % 10));
		assertTrue(series.m_doneDecimation);
		assertTrue(series.size() <= DataSeries.MAX_RECORDS_IN_MEM);
		assertEquals(1001 * 60000L, series.getEndTimeInMillis());

		series.clearRecords();
		series.insertRecord(new DataRecord(1002 * 60000L, 5));
		assertEquals(1, series.size());
		// 1003 counts every record ever inserted, although memory now holds one.
		assertEquals(1003, series.m_recordCount);
		// The counter list survives clearing, so the maximum of 9 from before it still holds while
		// only a 5 is in memory.
		assertEquals(9.0f, series.m_valueCounterList.getMaxValue());
	}
}
