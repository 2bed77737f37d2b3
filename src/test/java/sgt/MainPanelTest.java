package sgt;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Runs the program's jobs against stubs/www, served by a loopback server of the test's own. */
class MainPanelTest {
	static HttpServer server;
	static String base;

	@BeforeAll
	static void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			Path file = Paths.get("stubs/www", ex.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file)
					: Files.isDirectory(file) ? "<html></html>".getBytes() : new byte[0];
			ex.getResponseHeaders().add("Content-Type", "text/html");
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

	static MainPanel start(String... args) throws Exception {
		MainPanel[] panel = new MainPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new MainPanel();
			panel[0].init(args);
		});
		return panel[0];
	}

	static void waitFor(MainPanel p, int state) throws Exception {
		for (int i = 0; i < 200 && p.appState != state; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(state, p.appState);
	}

	@Test
	void listsParsesAndGraphsALogFile() throws Exception {
		MainPanel p = start("documentBase=" + base, "logIndexfile=index.html");
		assertEquals(4, p.fileListModel.size());
		assertEquals("temperatures.log", p.fileListModel.get(0));

		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(p, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		assertEquals(3, p.seriesTableModel.getRowCount());
		assertEquals("1200", p.seriesTableModel.getValueAt(0, 6));
		assertEquals("C", p.seriesTableModel.getValueAt(0, 3));

		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(p, MainPanel.STATE_AWAIT_USER_ON_GRAPH);
		assertTrue(p.graph.m_series.m_doneDecimation);
		assertTrue(p.graphRightLabel.getText().contains("Standard Deviation"));
	}

	@Test
	void turnsDownAFileThatIsNotALog() throws Exception {
		MainPanel p = start("documentBase=" + base, "logIndexfile=index.html");
		SwingUtilities.invokeAndWait(() -> {
			p.fileListBox.setSelectedIndex(2);
			p.graphButton.doClick();
		});
		waitFor(p, MainPanel.STATE_AWAIT_USER_FILE_INVALID);
		assertTrue(p.upperScreenLabel.getText().contains("not a valid data file"));
		SwingUtilities.invokeAndWait(() -> p.backButton.doClick());
		assertEquals(MainPanel.STATE_AWAIT_USER_FILE_SELECTION, p.appState);
	}

	@Test
	void graphsASingleBooleanLogWithItsDutyCycle() throws Exception {
		MainPanel p = start("documentBase=" + base, "singleLogFile=doors.txt");
		waitFor(p, MainPanel.STATE_AWAIT_USER_SERIES_SELECTION);
		assertEquals(2, p.seriesTableModel.getRowCount());
		SwingUtilities.invokeAndWait(() -> p.graphButton.doClick());
		waitFor(p, MainPanel.STATE_AWAIT_USER_ON_GRAPH);
		assertTrue(p.graphRightLabel.getText().contains("75.0% CLOSED"), p.graphRightLabel.getText());
	}
}
