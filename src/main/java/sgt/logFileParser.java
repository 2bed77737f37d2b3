/*
 * Runs on its own thread, pulling lines from logFileReader.getLine until it returns null. Each
 * line is tokenized into date, time, model, URL or port, and then either a numeric value with a
 * unit or a boolean string. Valid lines go to SeriesContainer.InsertRecord with their line number;
 * invalid ones are counted and broadcast. With m_zooming set, only records inside the zoom window
 * are inserted at once, while the nearest records before and after the window are held back and
 * inserted at end of file, followed by series-ended and parsed-all messages.
 */
package sgt;

import java.util.Calendar;

import javax.swing.JTextArea;

/**
 * The Class logFileParser.
 */
class logFileParser implements Runnable {
	/**
	 * Cleared by stop() to end the loop in run().
	 */
	public volatile boolean m_on = true;
	protected Thread m_thread;
	/**
	 * True from startParse until run() returns, so startParse cannot launch a second thread
	 * meanwhile.
	 */
	protected volatile boolean m_running = false;

	protected logFileReader m_logFileReader;
	protected JTextArea m_textArea;
	public SeriesContainer m_seriesContainer;
	/**
	 * When true, run() inserts at once only records whose time lies in
	 * m_zoomStartTimeInMillis..m_zoomEndTimeInMillis, both ends included.
	 */
	public boolean m_zooming = false;
	public long m_zoomStartTimeInMillis = 0;
	public long m_zoomEndTimeInMillis = 0;
	/**
	 * Keeps one parsed line's fields so the nearest out-of-window records can be inserted after
	 * the whole file is read.
	 */
	protected static class RawRecord {
		public int m_dataClassType = 1;
		public String m_model = null;
		public String m_url_or_port = null;
		public String m_boolString = null;
		public String m_boolZeroString = null;
		public String m_boolOneString = null;
		public float m_value = 0;
		public String m_unitOfMeasure = null;
		public EnhancedCalendar m_calendar = null;

		public RawRecord(int a_dataClassType, String a_model, String a_url_or_port, String a_boolString,
                     String a_boolZeroString, String a_boolOneString, float a_value, String a_unitOfMeasure, 
                     EnhancedCalendar a_calendar )
		{
			m_dataClassType = a_dataClassType;
			m_model = a_model;
			m_url_or_port = a_url_or_port;
			m_boolString = a_boolString;
			m_boolZeroString = a_boolZeroString;
			m_boolOneString = a_boolOneString;
			m_value = a_value;
			m_unitOfMeasure = a_unitOfMeasure;
			m_calendar = a_calendar;
		}

	}

	public Multicast m_multicast = new Multicast();
	private OptionParameters m_optionParametersHandle = null;

	// -----------------------------------------------------------------------------------
	logFileParser(JTextArea a_textArea, logFileReader a_logFileReader, SeriesContainer a_seriesContainer,
			OptionParameters a_optionParametersHandle) {
		m_logFileReader = a_logFileReader;
		m_textArea = a_textArea;
		m_seriesContainer = a_seriesContainer;
		m_optionParametersHandle = a_optionParametersHandle;
	}

	// -----------------------------------------------------------------------------------
	public void startParse() {
		if (m_running == false) {
			m_on = true;
			m_running = true;
			m_thread = new Thread(this);
			m_thread.start();
		}
	}

	// -----------------------------------------------------------------------------------
	public void stop() {
		if (m_running == false) {
			return; // ignore
		}

		// The interrupt wakes this thread if it is waiting in getLine, which then returns null;
		// run() handles that null as end of file before exiting.
		m_on = false;
		if (m_thread != null) {
			m_thread.interrupt();
		}
		try {
			m_thread.join();
		} catch (InterruptedException e) {
		}
	}

	// -----------------------------------------------------------------------------------
	public void run() {

		RawRecord earlyClosestRecord = null;
		RawRecord lateClosestRecord = null;

		String line = null;
		int lineNum = 0;
    // Counts invalid lines for the tolerance check, never reset within a run.
    int irregularLineCount = 0;
		while (m_on == true) {
			line = m_logFileReader.getLine();

			if (line != null) { // not end of file

				// PARSE LINE...

				// ... initialize
				int dataClassType = 1; // scalar
				String model = null;
				String url_or_port = null;
				String boolString = null;
				String boolZeroString = null;
				String boolOneString = null;
				float value = 0.0f;
				String unitOfMeasure = null;
				// A fresh calendar per line, so each held-back RawRecord keeps its own time;
				// parseDate and parseTime fill in its fields.
				EnhancedCalendar calendar = new EnhancedCalendar( 0, 0, 0, 0, 0, 0 );

				// j counts tokens read: 0 date, 1 time, 2 model, 3 URL or port, 4 value, 5 unit or
				// bool string, 6 all read. The value 7 means the line parsed and 8 means it is
				// invalid; both end the scan.
				int j = 0; // token counter
				int lineState = 0; // WAITING FOR TOKEN
				int i = 0; // char counter
				int tokenStart = 0; // index of char where token starts
				int tokenEnd = 0; // index of char just after where token ends
									// << special case of end-of-line detection

				lineNum++;

				// One character per pass; i may reach line.length(), which acts as a trailing
				// space that closes the last token and then triggers the end-of-line decision.
				while (j != 7 && j != 8) {

					if (lineState == 0) { // waiting for token
						// The end-of-line check accepts only j of 6. A scalar line with no unit
						// token stops at j 5 and is invalid, while a lone boolean string sets j to
						// 6 and is valid.
						if (i >= line.length()) { // emulated space at end of
													// line
							if (j >= 0 && j <= 5) { // tokens still missing
								j = 8; // line invalid
							} else if (j == 6) { // all tokens read
								j = 7; // LINE SUCCESSFULLY PARSED
							}
						} else if (line.charAt(i) != ' ' && line.charAt(i) != '\t') // got
																					// token
																					// start
						{
							if (j >= 0 && j <= 5) { // token expected
								tokenStart = i;
								lineState = 1; // look for token end
							} else if (j == 6) { // extra token
								j = 8; // line invalid
							}
						}
					} else if (lineState == 1) { // look for token end
						tokenEnd = 0;
						if (i >= line.length()) { // special case of end-of-line
													// detection
							tokenEnd = 1;
						} else if (line.charAt(i) == ' ' || line.charAt(i) == '\t') // end
																					// of
																					// token
						{
							tokenEnd = 1;
						}

						if (tokenEnd == 1) // found a token
						{
							String token = line.substring(tokenStart, i);

							switch (j) {
							case 0: // date
								if (parseDate(token, calendar) == false) {
									j = 8; // line invalid
								} else {
									j++;
								}
								break;

							case 1: // time
								if (parseTime(token, calendar) == false) {
									j = 8; // line invalid
								} else {
									j++;
								}
								break;

							case 2: // model
								model = token;
								j++;
								break;

							case 3: // url or port
								url_or_port = token;
								j++;
								break;

							case 4: // value or boolean string?
								// A token starting with a quote is rejected rather than read as a
								// boolean string.
								if (token.charAt(0) == '"') {
									j = 8; // line invalid
									break;
								}
								try {
									value = Float.parseFloat(token);
									// Float.parseFloat returns Infinity for values like "1e40", so
									// these are rejected before the ±9E15 range check.
									if (Float.isInfinite(value) == true) {
										j = 8; // line invalid
										break;
									}

									// < handle weird case where value is too
									// large >
									if (value > 9E15F || value < -9E15F) {
										j = 8; // line invalid
										break;
									}

									dataClassType = 1; // scalar
									j++;
								} catch (NumberFormatException e) {
									// A non-numeric token is upper-cased and treated as boolean.
									// "off/on" becomes zero "OFF" and one "ON", and the reading
									// itself must follow as the next token. A lone "ON" is itself
									// the reading and must end the line. A slash at either end, or
									// two identical halves, makes the line invalid.
									dataClassType = 0; // boolean
									boolString = token.toUpperCase();
									int slashLoc = boolString.indexOf('/');
									if (slashLoc != -1) // boolean string is
														// actually two Strings
														// ( considered as two
														// bool strings )
									{
										if (slashLoc > 0 && slashLoc < (boolString.length() - 1)) {
											boolZeroString = boolString.substring(0, slashLoc);
											boolOneString = boolString.substring(slashLoc + 1);
											boolString = null; // taken from the
																// next token
											if (boolZeroString.compareTo(boolOneString) != 0) {
												j = 5; // read the boolean
														// string next
											} else {
												j = 8; // bool with 2 identical
														// strings is invalid
											}

										} else {
											j = 8; // line invalid
										}
									} else {
										j = 6; // expect end of line
									}
								}
								break;

							case 5: // unit of measure / boolean string
								if (dataClassType == 1) {
									unitOfMeasure = token;
									j = 6;
								} else {
									// The reading is upper-cased like the pair. If it matches
									// neither pair string, j stays 5, so unless a later token
									// matches, the line ends invalid.
									token = token.toUpperCase();
									if ((token.compareTo(boolZeroString) == 0) || (token.compareTo(
                                                            boolOneString) == 0)) {
										boolString = token;
										j = 6; 
									}
								}
								break; 

							default:
								break;
							}

							// Back to waiting for a token; j has already advanced or been set to
							// 8.
							lineState = 0; // reset to wait-for-token state

						}
					}

					i++;
				}

				if (j == 7) // means tokens parsed successfully in this line
				{
					// Example with a window of 1000..2000 ms: records at 900 then 950 leave 950 as
					// earlyClosestRecord, 2100 then 2050 leave 2050 as lateClosestRecord, and 1500
					// is inserted at once.
					if (m_zooming == true) // looking for in-range
					{
						if (calendar.getTimeInMillis() < m_zoomStartTimeInMillis) // too
																					// early
						{
							if (earlyClosestRecord == null) {
								earlyClosestRecord = new RawRecord(dataClassType, model, url_or_port, boolString,
										boolZeroString, boolOneString, value, unitOfMeasure, calendar);
							} else if (calendar.getTimeInMillis() > earlyClosestRecord.m_calendar
									.getTimeInMillis()) {

								earlyClosestRecord = new RawRecord(dataClassType, model, url_or_port, boolString,
										boolZeroString, boolOneString, value, unitOfMeasure, calendar);
							}
						} else if (calendar.getTimeInMillis() > m_zoomEndTimeInMillis) // too
						// late
						{
							if (lateClosestRecord == null) {
								lateClosestRecord = new RawRecord(dataClassType, model, url_or_port, boolString,
										boolZeroString, boolOneString, value, unitOfMeasure, calendar);
							} else if (calendar.getTimeInMillis() < lateClosestRecord.m_calendar
									.getTimeInMillis()) {

								lateClosestRecord = new RawRecord(dataClassType, model, url_or_port, boolString,
										boolZeroString, boolOneString, value, unitOfMeasure, calendar);
							}
						} else // just right
						{
							m_seriesContainer.InsertRecord(dataClassType, model, url_or_port, boolString,
									boolZeroString, boolOneString, value, unitOfMeasure, calendar, lineNum);

						}
					} else // no interest in zooming, so just add
					{
						m_seriesContainer.InsertRecord(dataClassType, model, url_or_port, boolString, boolZeroString,
								boolOneString, value, unitOfMeasure, calendar, lineNum);
					}
				} else { // not a parsable line
          
          // Message 6 goes out once the count passes max_tolerable_irregular_lines while no series
          // exists yet, and again for each further irregular line until one does. A negative limit
          // turns this off.
          irregularLineCount++;
					m_multicast.broadcastMessage( new MessageFoundIrregularLine( line ) );
          //...notify if too many irregular lines and no data found.
          if ( m_optionParametersHandle.max_tolerable_irregular_lines >=0 &&
               irregularLineCount > m_optionParametersHandle.max_tolerable_irregular_lines &&
               m_seriesContainer.size() == 0 )
          {
            m_multicast.broadcastMessage( new Message( 6 ) );
          }
				}
			} else { // end of log file has been reached

				if (m_zooming == true) {
					// < insert the closest records outside the zoom range >
					if (earlyClosestRecord != null)
					{
						// Held-back records are inserted after all in-window ones, with line
						// number 1 as their line, so they land at the end of the series list.
						m_seriesContainer.InsertRecord(earlyClosestRecord.m_dataClassType,
								earlyClosestRecord.m_model, earlyClosestRecord.m_url_or_port,
								earlyClosestRecord.m_boolString, earlyClosestRecord.m_boolZeroString,
								earlyClosestRecord.m_boolOneString, earlyClosestRecord.m_value,
								earlyClosestRecord.m_unitOfMeasure, earlyClosestRecord.m_calendar, 1);
					}

					if (lateClosestRecord != null)
					{
						m_seriesContainer.InsertRecord(lateClosestRecord.m_dataClassType, lateClosestRecord.m_model,
								lateClosestRecord.m_url_or_port, lateClosestRecord.m_boolString,
								lateClosestRecord.m_boolZeroString, lateClosestRecord.m_boolOneString,
								lateClosestRecord.m_value, lateClosestRecord.m_unitOfMeasure,
								lateClosestRecord.m_calendar, 1);
					}
				}
				// InsertRecord announces a series' end only when a newer series replaces it, so
				// the last series is announced here, held-back records included.
				if (m_seriesContainer.size() > 0) {
					DataSeries series = m_seriesContainer.lastElement();
					EnhancedCalendar end = new EnhancedCalendar(series.getEndTimeInMillis());
					int newRecordCount = series.m_recordCount;
					m_multicast.broadcastMessage(
							new MessageSeriesEnded(end, newRecordCount, m_seriesContainer.lastElement()));
				}
				// Reports the lines read and the container's total record count; the break then
				// ends run().
				m_multicast.broadcastMessage(new MessageParsedAllRecords(lineNum, m_seriesContainer.getRecordCount()));
				break;
			}

		}
		// Reset on exit so startParse can start a new run.
		m_running = false;

	}

	// -----------------------------------------------------------------------------------
	public boolean parseDate(String a_dateString, EnhancedCalendar a_calendar) {
		// Accepts exactly MM-DD-YYYY: ten characters with dashes at indexes 2 and 5. The month is
		// stored 0-based, so "03" becomes Calendar.MONTH 2. Field ranges are not checked here.
		int month = 0, day = 0, year = 0;

		if (a_dateString == null || a_calendar == null) {
			return false;
		}

		if (a_dateString.length() != 10) {
			return false;
		}

		if (a_dateString.charAt(2) != '-' || a_dateString.charAt(5) != '-') {
			return false;
		}

		try {
			month = Integer.parseInt(a_dateString.substring(0, 2));
			day = Integer.parseInt(a_dateString.substring(3, 5));
			year = Integer.parseInt(a_dateString.substring(6, 10));

			a_calendar.set(Calendar.MONTH, month - 1);
			a_calendar.set(Calendar.DAY_OF_MONTH, day);
			a_calendar.set(Calendar.YEAR, year);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	// -----------------------------------------------------------------------------------
	public boolean parseTime(String a_timeString, EnhancedCalendar a_calendar) {
		// Accepts exactly HH:MM:SS in 24-hour form with colons at indexes 2 and 5, setting only
		// hour, minute and second.
		int hour = 0, min = 0, sec = 0;

		if (a_timeString == null || a_calendar == null) {
			return false;
		}

		if (a_timeString.length() != 8) {
			return false;
		}

		if (a_timeString.charAt(2) != ':' || a_timeString.charAt(5) != ':') {
			return false;
		}

		try {
			hour = Integer.parseInt(a_timeString.substring(0, 2));
			min = Integer.parseInt(a_timeString.substring(3, 5));
			sec = Integer.parseInt(a_timeString.substring(6, 8));

			a_calendar.set(Calendar.HOUR_OF_DAY, hour);
			a_calendar.set(Calendar.MINUTE, min);
			a_calendar.set(Calendar.SECOND, sec);
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}
	// -----------------------------------------------------------------------------------
	// *** END OF CLASS ***
}
