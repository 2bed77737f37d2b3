/*
 * Starts MainPanel with start parameters against the files under stubs/www, served by an
 * HttpServer on a free loopback port, then drives it as a user would: it clicks buttons on the
 * event thread, posts mouse events to the plot area and opens the dialogs. Because the panel's
 * state moves on after a click returns, tests poll appState or the graph state with waitFor before
 * they assert. Other tests check the look-and-feel and colour parameters, the PNG capture and the
 * exit path, where a SecurityManager turns System.exit into an exception so the JVM lives on.
 */
package sgt;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;
import javax.swing.DebugGraphics;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Runs the program's jobs against stubs/www, served by a loopback server of the test's own. */
class MainPanelTest {
	/**
	 * Shared by every test: started once before them all and stopped after.
	 */
	static HttpServer server;
	static String base;
	/**
	 * Counts requests for the page that quitting loads; the exit test compares it before and
	 * after.
	 */
	static AtomicInteger quitPageHits = new AtomicInteger();

	@BeforeAll
	static void serve() throws Exception {
		// Port 0 lets the system pick a free port, so base is only known after the server is
		// created.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Counted before the file is looked up, so a request counts even if no such file
			// exists.
			if (ex.getRequestURI().getPath().endsWith("RWME1000059.html")) quitPageHits.incrementAndGet();
			// The request path is resolved under stubs/www; a directory gets an empty html page
			// and a missing file a 404.
			Path file = Paths.get("stubs/www", ex.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file)
					: Files.isDirectory(file) ? "<html></html>".getBytes() : new byte[0];
			ex.getResponseHeaders().add("Content-Type", "text/html");
			// A length of -1 means no body is sent, so writing the empty array afterwards adds
			// nothing.
			ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/**
	 * Creates and initialises the panel on the event thread, as Swing requires, and returns it
	 * once init has run; the one-element array carries the panel out of the lambda.
	 */
	static MainPanel start(String... args) throws Exception {
		MainPanel[] panel = new MainPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new MainPanel();
			panel[0].init(args);
		});
		return panel[0];
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds, then runs an empty task on the event
	 * thread, so every task queued before it, such as an Observer's queued messages, is handled
	 * before the final check.
	 */
	static void waitFor(IntSupplier actual, int state) throws Exception {
		for (int i = 0; i < 200 && actual.getAsInt() != state; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {});
		// If the state never arrives, this fails showing the last value seen.
		assertEquals(state, actual.getAsInt());
	}

	/**
	 * Opens a single log and shows the panel in a 760 by 500 frame so the graph has a real size,
	 * waits for the series list, then clicks Graph to draw the first series.
	 */
	static MainPanel graphFirstSeries() throws Exception {
		MainPanel p = start("documentBase=" + base, "singleLogFile=temperatures.log");
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setContentPane(p);
			frame.setSize(760, 500);
			frame.setVisible(true);
		});
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_ON_GRAPH);
		return p;
	}

	/**
	 * Shows the window later on the event thread, since showing a modal dialog blocks until it
	 * closes, and searches all windows for a showing one of the given type for about 5 seconds.
	 */
	static <T extends Window> T openDialog(Runnable show, Class<T> type) throws Exception {
		SwingUtilities.invokeLater(show);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Sends a left-button event at the given x and height 100 straight to the plot area on the
	 * event thread; press, release and click are each sent separately.
	 */
	static void mouse(MainPanel p, int id, int x) throws Exception {
		SwingUtilities.invokeAndWait(() -> p.graph.m_plotArea.dispatchEvent(
				new MouseEvent(p.graph.m_plotArea, id, 0, 0, x, 100, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void listsParsesAndGraphsALogFile() throws Exception {
		MainPanel p = start("documentBase=" + base, "logIndexfile=index.html");
		// The index page lists four files, temperatures.log first, and the list is filled by init
		// without any click.
		assertEquals(4, p.fileListModel.size());
		assertEquals("temperatures.log", p.fileListModel.get(0));

		// The first click parses the file and stops at the series list, three series here; the
		// second click draws a series.
		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		assertEquals(3, p.seriesTableModel.getRowCount());
		assertEquals("1200", p.seriesTableModel.getValueAt(0, 6));
		assertEquals("C", p.seriesTableModel.getValueAt(0, 3));

		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_ON_GRAPH);
		// The drawn series is a decimated one, as it held more records than memory keeps.
		assertTrue(p.graph.m_series.m_doneDecimation);
		assertTrue(p.graphRightLabel.getText().contains("Standard Deviation"));
	}

	@Test
	void turnsDownAFileThatIsNotALog() throws Exception {
		MainPanel p = start("documentBase=" + base, "logIndexfile=index.html");
		SwingUtilities.invokeAndWait(() -> {
			// Index 2 is a file that is not a log, so parsing ends in the invalid-file state; Back
			// returns to the file list at once, without waiting.
			p.fileListBox.setSelectedIndex(2);
			p.graphButton.doClick();
		});
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_FILE_INVALID);
		assertTrue(p.upperScreenLabel.getText().contains("not a valid data file"));
		SwingUtilities.invokeAndWait(() -> p.backButton.doClick());
		assertEquals(MainPanel.STATE_AWAIT_USER_FILE_SELECTION, p.appState);
	}

	@Test
	void graphsASingleBooleanLogWithItsDutyCycle() throws Exception {
		MainPanel p = start("documentBase=" + base, "singleLogFile=doors.txt");
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		assertEquals(2, p.seriesTableModel.getRowCount());
		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_ON_GRAPH);
		// doors.txt is boolean: 75.0% of its records are in the CLOSED state, printed with that
		// state's string.
		assertTrue(p.graphRightLabel.getText().contains("75.0% CLOSED"), p.graphRightLabel.getText());
	}

	@Test
	void refreshesTheFileListAndTheSeriesList() throws Exception {
		MainPanel p = start("documentBase=" + base, "logIndexfile=index.html");
		SwingUtilities.invokeAndWait(() -> {
			// Emptying the list first shows that Refresh reads the index page again; on the file
			// screen this happens within the click, while on the series list Refresh reparses and
			// must be waited for.
			p.fileListModel.clear();
			p.refreshButton.doClick();
		});
		assertEquals(4, p.fileListModel.size());
		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		SwingUtilities.invokeAndWait(() -> p.refreshButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		assertEquals(3, p.seriesTableModel.getRowCount());
	}

	@Test
	void zoomsReadsTheWindowAgainAndRefetchesAClearedSeries() throws Exception {
		MainPanel p = graphFirstSeries();
		// Dragging from x 50 to 150 zooms; the decimated series fetches the window's data again,
		// which arrives without thinning. A single click then unzooms.
		mouse(p, MouseEvent.MOUSE_PRESSED, 50);
		mouse(p, MouseEvent.MOUSE_RELEASED, 150);
		waitFor(() -> p.graph.m_graphState, Graph.STATE_ZOOMED);
		assertFalse(p.graph.m_series.m_doneDecimation);
		mouse(p, MouseEvent.MOUSE_CLICKED, 100);
		waitFor(() -> p.graph.m_graphState, Graph.STATE_UNZOOMED);

		mouse(p, MouseEvent.MOUSE_PRESSED, 50);
		mouse(p, MouseEvent.MOUSE_RELEASED, 150);
		waitFor(() -> p.graph.m_graphState, Graph.STATE_ZOOMED);
		// Back clears the series' records from memory, so graphing it again must fetch them anew,
		// leaving 601 records in memory.
		SwingUtilities.invokeAndWait(() -> p.backButton.doClick());
		assertEquals(MainPanel.STATE_AWAIT_USER_SERIES_SELECTION, p.appState);
		assertEquals(0, p.m_primarySeriesContainer.get(0).size());
		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(() -> p.appState, MainPanel.STATE_AWAIT_USER_ON_GRAPH);
		assertEquals(601, p.graph.m_series.size());
	}

	/** What the read-out writes with the mouse midway between records a and b, moved and drawn in one event-thread turn so no repaint clears the move first. */
	static String readOut(MainPanel p, int a, int b) throws Exception {
		// The read-out's drawing calls are logged as text by DebugGraphics, so the test can search
		// the strings it draws.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		SwingUtilities.invokeAndWait(() -> {
			Graph.PlotArea area = p.graph.m_plotArea;
			// A time halfway between the two records, turned into a pixel by the plot area's own
			// scaling.
			double mid = (p.graph.m_series.getElementTimeInMillis(a) + p.graph.m_series.getElementTimeInMillis(b)) / 2.0;
			area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_MOVED, 0, 0,
					(int) Math.round(area.xPix(area.XVal2XPos(mid))), 100, 0, false));
			DebugGraphics.setLogStream(new PrintStream(log));
			DebugGraphics g = new DebugGraphics(new BufferedImage(760, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
			g.setDebugOptions(DebugGraphics.LOG_OPTION);
			p.graph.drawMouseVals(g);
		});
		return log.toString();
	}

	@Test
	void readsOutTheValueUnderTheMouseOrNoReadingOverAGap() throws Exception {
		MainPanel p = graphFirstSeries();
		// Finds the first pair of records at least graph_min_break_time_in_millis apart, where the
		// line breaks; the first series must have such a gap or this runs off its end.
		int gap = 1;
		while (p.graph.m_series.getElementTimeInMillis(gap) - p.graph.m_series.getElementTimeInMillis(gap - 1)
				< p.m_optionParameters.graph_min_break_time_in_millis) gap++;
		String overGap = readOut(p, gap - 1, gap);
		// Over the gap no Y value is written; between records 5 and 6 both X and Y are.
		assertTrue(overGap.contains("No reading recorded") && !overGap.contains("Y ="), overGap);
		String overData = readOut(p, 5, 6);
		assertTrue(overData.contains("X = ") && overData.contains("Y =") && !overData.contains("No reading"), overData);
	}

	@Test
	void optionsApplyOnOkAndNotOnCancel() throws Exception {
		MainPanel p = graphFirstSeries();
		OptionsDialog d = openDialog(p::showOptionsDialog, OptionsDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Two significant digits show the maximum as 24; then Cancel after unticking lines
			// must leave graph_draw_line true.
			d.digitsSpinner.setValue(2);
			d.okButton.doClick();
		});
		assertTrue(p.graphRightLabel.getText().contains("Maximum: 24 C"), p.graphRightLabel.getText());
		OptionsDialog c = openDialog(p::showOptionsDialog, OptionsDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			c.drawLineBox.setSelected(false);
			c.cancelButton.doClick();
		});
		assertTrue(p.m_optionParameters.graph_draw_line);
		AboutDialog a = openDialog(p::showAboutDialog, AboutDialog.class);
		// The About text is the editor pane inside the scroll pane that is first in the content
		// pane; it must end with the base the panel reads from.
		javax.swing.text.Document about = ((javax.swing.JEditorPane) ((javax.swing.JScrollPane) a.getContentPane()
				.getComponent(0)).getViewport().getView()).getDocument();
		String text = about.getText(0, about.getLength());
		SwingUtilities.invokeAndWait(a::dispose);
		assertTrue(text.contains("graphing tool for data-logger log files") && text.contains("Reading from: " + base), text);
	}

	@Test
	void capturesTheGraphAsAPngForPrinting() throws Exception {
		MainPanel p = graphFirstSeries();
		// The capture goes to this file in the working directory; deleting it first stops a file
		// from an earlier run from passing the test.
		File png = new File("SGT-GraphImageCapture.png");
		png.delete();
		// captureComponentImage is private, so reflection opens it, and it is called on the event
		// thread.
		java.lang.reflect.Method capture = MainPanel.class.getDeclaredMethod("captureComponentImage", java.awt.Component.class);
		capture.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try { capture.invoke(p, p.graphPanel); } catch (Exception e) { throw new RuntimeException(e); }
		});
		BufferedImage img = ImageIO.read(png);
		assertEquals(p.graphPanel.getWidth(), img.getWidth());
		// Samples every fourth pixel; more than 100 differing from the top-left corner mean the
		// graph was drawn, not a blank image.
		int first = img.getRGB(0, 0), differing = 0;
		for (int x = 0; x < img.getWidth(); x += 4)
			for (int y = 0; y < img.getHeight(); y += 4)
				if (img.getRGB(x, y) != first) differing++;
		assertTrue(differing > 100, "blank capture");
	}

	@Test
	void looksAndColoursFollowTheStartParameters() throws Exception {
		// lookAndFeel=2 selects Motif and colorScheme=2 the black and white scheme: a white panel
		// and a black graph line.
		MainPanel p = start("documentBase=" + base, "logIndexfile=index.html", "lookAndFeel=2", "colorScheme=2");
		assertEquals("Motif", UIManager.getLookAndFeel().getID());
		assertEquals(java.awt.Color.white, p.getBackground());
		assertEquals(java.awt.Color.black, p.graph.m_color_GraphLine);
		// Restores Metal so that later tests in the same JVM do not run under Motif.
		UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	}

	@Test
	void quitAndClosingTheWindowTellTheServerThenExit() throws Exception {
		int before = quitPageHits.get();
		// Allows every permission but turns System.exit into an exception, so the test JVM
		// survives the exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			MainPanel p = start("documentBase=" + base, "logIndexfile=index.html");
			// stop requests the quit page, the first hit, and then exits, which throws here.
			assertThrows(SecurityException.class, p::stop);
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
			// main builds its own frame; closing that frame must request the quit page too, the
			// second hit, and the exit it then attempts throws inside the event dispatch.
			MainPanel.main(new String[] {"documentBase=" + base, "logIndexfile=index.html"});
			JFrame frame = openDialog(() -> {}, JFrame.class);
			SwingUtilities.invokeAndWait(() -> {
				try { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); } catch (SecurityException e) {}
			});
			frame.dispose();
		} finally {
			// Removed in finally so that a failure here cannot leave exits blocked for later
			// tests.
			System.setSecurityManager(null);
		}
		// One hit from stop and one from closing the window.
		assertEquals(before + 2, quitPageHits.get());
	}
}
