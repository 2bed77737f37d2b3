/*
 * Reads the log at m_logURL line by line on its own thread and passes the lines to a consumer
 * through a queue of at most 50. The handoff uses wait/notify on this object: putLine blocks while
 * the queue is full, and getLine blocks while it is empty and returns null once reading is done or
 * stopped. setLogURL and setLineLimit take effect at the next startRead. pause, unpause and stop
 * steer the thread through volatile flags and interrupts.
 */
package sgt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.JTextArea;

class logFileReader implements Runnable {
	static int	STATE_RUNNING	= 0;
	static int	STATE_PAUSED	= 1;
	static int	STATE_STOPPED	= 2;
	
	/**
	 * The reader thread moves this between RUNNING and PAUSED, and it returns to STOPPED when
	 * run() ends.
	 */
	public volatile int		m_readerState	= STATE_STOPPED;
	public volatile boolean	m_on			= true;
	public volatile boolean	m_pause			= false;
	public volatile boolean	m_done			= false;
	
	protected Thread			m_thread;
	protected Vector<String>	m_queue		= new Vector<String>();
	protected int				m_maxQueue	= 50;
	protected JTextArea			m_textArea;
	protected URL				m_logURL;
	/**
	 * Line limits are 1-based and inclusive; zero or negative means no limit.
	 */
	protected int				m_startLineNo	= -1;
	protected int				m_endLineNo	= -1;
	
	//---------------------------------------------------------------------------------------
	logFileReader( URL a_url, JTextArea a_textArea ) {
		m_textArea = a_textArea;
		m_logURL = a_url;
	}
	
	//---------------------------------------------------------------------------------------
	public void setLogURL( URL a_url ) {
		m_logURL = a_url;
	}
	
	//---------------------------------------------------------------------------------------
	public void setLineLimit( int a_startLineNo, int a_endLineNo ) {
		m_startLineNo = a_startLineNo;
		m_endLineNo = a_endLineNo;
	}
	
	//---------------------------------------------------------------------------------------
	public void startRead() {
		if ( m_readerState == STATE_STOPPED ) {
			m_done = false;
			m_on = true;
			m_pause = false;
			m_readerState = STATE_RUNNING;
			
			// Clearing the queue keeps lines from a previous run from reaching getLine.
			m_queue.removeAllElements();
			m_thread = new Thread( this );
			m_thread.start();
		}
	}
	
	//---------------------------------------------------------------------------------------
	public void stop() {
		if ( m_readerState == STATE_STOPPED ) {
			return;
		}
		if ( m_readerState == STATE_PAUSED ) {
			// A paused reader is resumed first so that it reaches the m_on check.
			unpause();
		}
		
		// Flags are set before the interrupt, so a reader woken in putLine or in the pause sleep
		// finds m_on false and leaves.
		m_done = true;
		m_on = false;
		if ( m_thread != null ) {
			m_thread.interrupt();
		}
		try {
			m_thread.join();
		}
		catch ( InterruptedException e ) {}
	}
	
	//---------------------------------------------------------------------------------------
	public void pause() {
		if ( m_readerState == STATE_RUNNING ) {
			m_pause = true;
		}
	}
	
	//---------------------------------------------------------------------------------------
	public void unpause() {
		// A pause asked for while the reader is still RUNNING (e.g. blocked on a full queue) is
		// withdrawn too, so it never reaches the pause loop.
		m_pause = false;
		if ( m_readerState == STATE_PAUSED ) {
			// The interrupt cuts the 10-second pause sleep short; the caller then spins until the
			// reader reports RUNNING.
			m_thread.interrupt();
			
			while ( m_readerState == STATE_PAUSED ) { // wait for reader to resume
			}
		}
	}
	
	//---------------------------------------------------------------------------------------
	public void run() {
		BufferedReader dis = null;
		try {
			dis = new BufferedReader( new InputStreamReader( m_logURL.openStream() ) );
			String str;
			m_queue.removeAllElements();
			int lineNum = 0;
			
			while ( ( str = dis.readLine() ) != null && m_on == true ) {
				// Pause is checked once per line read, and the sleep repeats every 10 seconds
				// until unpaused or interrupted.
				while ( m_pause == true ) {
					m_readerState = STATE_PAUSED;
					try {
						Thread.sleep( 10 * 1000 );
					}
					catch ( InterruptedException e ) {}
				}
				m_readerState = STATE_RUNNING;
				
				lineNum++;
				
				if ( m_startLineNo > 0 ) {
					if ( lineNum >= m_startLineNo ) {
						putLine( str );
					}
				}
				else {
					putLine( str );
				}
				if ( m_endLineNo > 0 && lineNum >= m_endLineNo ) {
					// The queued null reaches the parser through getLine as end of input.
					putLine( null );
					break;
				}
			}
		}
		catch ( IOException e ) {
			System.out.println( e );
		}
		// Setting m_done and notifying wakes a consumer waiting in getLine on an empty queue,
		// so it can return null, also when the log could not be opened or read.
		m_done = true;
		synchronized ( this ) {
			notify();
		}
		try {
			if ( dis != null ) {
				dis.close();
			}
		}
		catch ( IOException e ) {}
		
		m_readerState = STATE_STOPPED;
	}
	
	//---------------------------------------------------------------------------------------
	protected synchronized void putLine( String a_string ) {
		// A full queue blocks the reader until getLine removes a line and notifies; stop() clears
		// m_on to end the wait.
		while ( m_queue.size() >= m_maxQueue && m_on == true ) {
			try {
				wait();
			}
			catch ( InterruptedException e ) {}
		}
		
		if ( m_on == false ) {
			return;
		}
		
		// New lines go at the tail, and notify wakes a getLine waiting on an empty queue.
		m_queue.add( m_queue.size(), a_string );
		notify();
	}
	
	//---------------------------------------------------------------------------------------
	public synchronized String getLine() {
		// m_done is checked only while the queue is empty, so lines still queued are handed out
		// after reading finishes. An interrupt or a cleared m_on returns null at once.
		while ( m_queue.size() <= 0 && m_on == true ) {
			if ( m_done == true ) {
				return ( null );
			}
			try {
				wait();
			}
			catch ( InterruptedException e ) {
				return ( null ); 
			}
		}
		if ( m_on == false ) {
			return ( null );
		}
		// The oldest line leaves first; notify wakes a reader blocked on a full queue.
		String str = m_queue.remove( 0 );
		notify();
		return ( str );
	}
	
	// -----------------------------------------------------------------------------------
	// *** END OF CLASS ***
}
