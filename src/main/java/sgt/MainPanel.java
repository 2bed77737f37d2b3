package sgt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.AbstractTableModel;

//This is the main programe.  It implements several interfaces of SGT
//GUI, kepp track of states of the programme, and handles communications
//between other classes.

public class MainPanel extends JPanel implements MessageHandler
{
	// the application states
	final static int STATE_AWAIT_USER_FILE_SELECTION = 1, //user to select a data file from the list
			STATE_READING_FILE_VALIDITY_UNKNOWN = 2, //the application is processing file chosen by the user
			STATE_READING_FILE_VALIDITY_CONFIRMED = 3, //the application concluded that the data in the file are valid
			STATE_AWAIT_USER_SERIES_SELECTION = 4, //waiting for user to select a series for graphing
			STATE_AWAIT_USER_FILE_INVALID = 5, //the application concluded that the data in the file are invalid
			STATE_RETRIEVING_SERIES_BEFORE_READ_DONE = 6, //the series is being retrieved, reading of the file not complete
			STATE_RETRIEVING_SERIES_AFTER_READ_DONE = 7, //the series is being retrieved, reading of the file complete
			STATE_READING_FILE_DURING_GRAPHING = 8, //graphing in progress, the file is still being read
			STATE_AWAIT_USER_ON_GRAPH = 9, //graphing is in progress, data already read in
			STATE_ZOOMING_BEFORE_READ_DONE = 10, //graphing, zoom data being retrieved, reading of the file not complete
			STATE_ZOOMING_AFTER_READ_DONE = 11; //graphing, zoom data being retrieved, reading of the file complete
	
	private Map<String, String> params = new HashMap<String, String>();
	private String getParameter(String name){
		return params.get(name);
	}

	//-------------- GUI components declaration -------------------

	public URL documentBase;
	private URL getDocumentBase(){
		return documentBase;
	}
	
	private Container getContentPane(){
		return this;
	}

	volatile int appState;
	boolean singleLogMode = false;
	String singleLogFile;

	JLabel upperScreenLabel = new JLabel();

	JScrollPane scrollPaneText;
	JTextArea text = new JTextArea();
    
	JScrollPane fileListPanel;
	DefaultListModel<String> fileListModel = new DefaultListModel<String>();
	JList<String> fileListBox = new JList<String>(fileListModel);

	JPanel buttonPanel = new JPanel();
	JButton optionsButton = new JButton("Options");
	JButton graphButton = new JButton("Graph");
	JButton refreshButton = new JButton("Refresh List");
	JButton aboutButton = new JButton("About");
	JButton quitButton = new JButton("Quit");
	JButton printButton = new JButton("Print");
	JButton zoomButton = new JButton("Zoom"); //not added to the button panel

	JButton backButton = new JButton("◄ Back");


	//the information about the selected log file belongs to a listpanel
	JPanel seriesListPanel = new JPanel();
	JSeriesTableModel seriesTableModel;
	JTable seriesListTable = new JTable();
	JScrollPane seriesListTablePanel = new JScrollPane(seriesListTable);
	JLabel seriesLineCountLabel = new JLabel("");
	JLabel seriesRecordCountLabel = new JLabel("");
	JLabel seriesSummaryLabel = new JLabel("");
	JLabel seriesIrregularLineLabel = new JLabel("");

	//GUI comonents for the graph.  in addition to the graph itself, a platform is designed for the graph to sit on.
	Observer m_graph_Observer = null; //inform the main panel of user interaction on the graph via message
	JPanel graphPanel = new JPanel(); //this JPanel serves as a bedding of the graph
    
	Graph graph = new Graph(this);
	JLabel graphLeftLabel = new JLabel();
	JLabel graphRightLabel = new JLabel();

	//primarly buffer for parsing and storing data series
	//The primary reader reads lines from the log file.
	//The primary parser parses the lines and stores the resulted
	//	data series into a series container.  The "series backup"
	//	container holds the previously parsed series with their records
	//	cleared, so their titles and axis labels can be carried over.
	URL selectedLogFileURL; //selected using the filelist after parsing the index file
    
	BufferedReader IndexFileReader; //the index file consists of a list of log files
	Vector<URL> logFileURLs = new Vector<URL>(); //after parsing the index file, this vector holds URLs of all found log files
    
	Observer m_primaryParser_Observer = null; //observer of SeriesContainer and logFileParser
	logFileReader m_primaryReader = null;
	logFileParser m_primaryParser = null;
	SeriesContainer m_primarySeriesContainer = null;
	SeriesContainer m_primarySeriesContainerBackup = null;

	//secondary buffer for parsing and storing data series
	//		-- retrieves an entire selected series, specified by a start and an end line number,
	//		   or a specific zooming range of it.
    
	Observer m_secondaryParser_Observer = null; //observer of logFileParser
	logFileReader m_secondaryReader = null;
	logFileParser m_secondaryParser = null;
	SeriesContainer m_secondarySeriesContainer = null;

	//option parameters common to both readers and parsers
	OptionParameters m_optionParameters = new OptionParameters();

	//the following data stores the aspects of how the SGT looks
	//		- these data are needed by all GUI components
	ColorScheme m_colorScheme = null;
    

	//--------------------- ButtonActionListeners ---------------------------

	ActionListener graphButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (appState == STATE_AWAIT_USER_FILE_SELECTION) {

					if (singleLogMode){
						try{
							getContentPane().remove(fileListPanel);
							getContentPane().add(seriesListPanel);
							seriesRecordCountLabel.setText("");
							seriesLineCountLabel.setText("");
							seriesSummaryLabel.setText("");
							String escapedPath = singleLogFile.replaceAll(" ", "%20");
							selectedLogFileURL = new URL(getDocumentBase(), escapedPath);
							selectedLogFileURL.openStream().close();
							refreshSeriesList();
							refreshButtons();
						}catch (Exception e){
							JOptionPane.showMessageDialog(getContentPane(), "The selected file cannot be found.",
									"Unable to graph", JOptionPane.ERROR_MESSAGE);
						}
					}else if (fileListBox.getSelectedIndex() >= 0){
						//selected valid log file from the list
						try{
							selectedLogFileURL = logFileURLs.get(fileListBox.getSelectedIndex()); 
							selectedLogFileURL.openStream().close(); //this line tests if the selected file exists
							getContentPane().remove(fileListPanel);
							getContentPane().add(seriesListPanel);
							seriesRecordCountLabel.setText("");
							seriesLineCountLabel.setText("");
							seriesSummaryLabel.setText("");
							refreshSeriesList();
							refreshButtons();
						}catch (Exception e){
							JOptionPane.showMessageDialog(getContentPane(), "The selected file cannot be found.",
									"Unable to graph", JOptionPane.ERROR_MESSAGE);
						}
					}else{
						if (fileListModel.size() > 0){
							JOptionPane.showMessageDialog(getContentPane(), "Please select a data file from the list.",
									"Unable to graph", JOptionPane.ERROR_MESSAGE);
						}else{
							JOptionPane.showMessageDialog(getContentPane(), "No data files have been found.",
									"Unable to graph", JOptionPane.ERROR_MESSAGE);
						}
					}
				} else if (appState == STATE_AWAIT_USER_FILE_INVALID) {
					JOptionPane.showMessageDialog(getContentPane(), 
							getHttpURLFileName(selectedLogFileURL) + 
							" is not a valid data file.",
							"Unable to graph", JOptionPane.ERROR_MESSAGE);
				} else if (appState == STATE_AWAIT_USER_SERIES_SELECTION) {
					if (seriesListTable.getSelectedRow() >= 0){ //at leat one series selected
						graphSeries(seriesListTable.getSelectedRow() + 1);
					}else{
						JOptionPane.showMessageDialog(getContentPane(), "Please select a series from the list.",
								"Unable to graph", JOptionPane.ERROR_MESSAGE);
					}
				} else if (appState == STATE_READING_FILE_VALIDITY_CONFIRMED) {
					if (seriesListTable.getSelectedRow() >= 0){ //at least one series selected
						if (seriesListTable.getSelectedRow() == m_primarySeriesContainer.size() - 1)
							//the series selected is the last series in the series list.
							//this last series is still the "current" series being processed by the parser.
							JOptionPane.showMessageDialog(getContentPane(), "The data belonging to this series is still being processed.",
									"Unable to graph", JOptionPane.ERROR_MESSAGE);
						else{
							graphSeries(seriesListTable.getSelectedRow() + 1);
						}
					}else{
						JOptionPane.showMessageDialog(getContentPane(), "Please select a series from the list.",
								"Unable to graph", JOptionPane.ERROR_MESSAGE);
					}
				}
				SwingUtilities.updateComponentTreeUI(getContentPane());
				getContentPane().repaint();
			}
		};

	ActionListener backButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if ((appState == STATE_READING_FILE_VALIDITY_UNKNOWN) || (appState == STATE_READING_FILE_VALIDITY_CONFIRMED)
					|| (appState == STATE_AWAIT_USER_SERIES_SELECTION) || (appState == STATE_AWAIT_USER_FILE_INVALID)) {
					//goes back to the file list
					m_primaryReader.stop();
					m_primaryParser.stop();
					m_primaryParser_Observer.EndProcessingWait();
					getContentPane().remove(seriesListPanel);
					upperScreenLabel.setForeground(Color.black);
					upperScreenLabel.setText("<html><font size = 4>Please select a data file for graphing.");
					getContentPane().add(fileListPanel);
					m_primarySeriesContainer.clearData();
					m_primarySeriesContainerBackup.clearData();
					appState = STATE_AWAIT_USER_FILE_SELECTION;
				} else if ((appState == STATE_AWAIT_USER_ON_GRAPH)||
					(appState == STATE_READING_FILE_DURING_GRAPHING) ||
					(appState == STATE_ZOOMING_BEFORE_READ_DONE) ||
					(appState == STATE_ZOOMING_AFTER_READ_DONE) ||
					(appState == STATE_RETRIEVING_SERIES_BEFORE_READ_DONE) ||
					(appState == STATE_RETRIEVING_SERIES_AFTER_READ_DONE)) {
					//goes back to the series screen
					if (appState == STATE_READING_FILE_DURING_GRAPHING) 
						appState = STATE_READING_FILE_VALIDITY_CONFIRMED;
					else if (appState == STATE_AWAIT_USER_ON_GRAPH) 
						appState = STATE_AWAIT_USER_SERIES_SELECTION;
					else if ((appState == STATE_ZOOMING_BEFORE_READ_DONE) ||
						(appState == STATE_RETRIEVING_SERIES_BEFORE_READ_DONE)) {
						appState = STATE_READING_FILE_VALIDITY_CONFIRMED;
						m_secondaryReader.stop();
						m_secondaryParser.stop();
						m_secondarySeriesContainer.clearData();
						m_primaryReader.unpause(); //used to be paused by mainPanel
					} else if ((appState == STATE_ZOOMING_AFTER_READ_DONE) ||
						(appState == STATE_RETRIEVING_SERIES_AFTER_READ_DONE)) {
						appState = STATE_AWAIT_USER_SERIES_SELECTION;
						m_secondaryReader.stop();
						m_secondaryParser.stop();
						m_secondarySeriesContainer.clearData();
					}
					graph.cancelGraph();

					graphLeftLabel.setText("");
					graphRightLabel.setText("");
					getContentPane().remove(graphPanel);
					getContentPane().add(seriesListPanel);
					getContentPane().add(upperScreenLabel);

					DataSeries series = m_primarySeriesContainer.get(m_primarySeriesContainer.m_selectedSeriesNo-1);
					if (series.size() > 0) {
						if ((graph.m_minDataX != series.getStartTimeInMillis())
							|| (graph.m_maxDataX != series.getEndTimeInMillis()))
							series.clearRecords();
					}
				}
				refreshButtons();
				getContentPane().repaint();
				getContentPane().validate();
				SwingUtilities.updateComponentTreeUI(getContentPane());
			}
		};

	ActionListener refreshButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (appState == STATE_AWAIT_USER_FILE_SELECTION) {
					refreshFileList();
				} else if ((appState == STATE_READING_FILE_VALIDITY_UNKNOWN) || (appState == STATE_READING_FILE_VALIDITY_CONFIRMED) ||
					(appState == STATE_AWAIT_USER_SERIES_SELECTION) || (appState == STATE_AWAIT_USER_FILE_INVALID))
				{
					refreshSeriesList();
				}
				getContentPane().repaint();
			}
		};

	ActionListener aboutButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				showAboutDialog();
			}
		};

	ActionListener optionsButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				showOptionsDialog();
			}
		};

	ActionListener quitButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				stop();
			}
		};

	ActionListener printButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// capture the graph before printer window pops up
				captureComponentImage(graphPanel);
				PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null); //select from all available printers
				PrintService service = PrintServiceLookup.lookupDefaultPrintService();
				PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
				attr.add(OrientationRequested.LANDSCAPE); //by default print landscape

				service = ServiceUI.printDialog(null, 100, 100, services, service, null, attr);
				if (service !=null) {
					DocFlavor flavor = DocFlavor.INPUT_STREAM.PNG; //the graph is captured as PNG
					String fileName = "SGT-GraphImageCapture.png";
					FileInputStream inStream = null;
					try {
						inStream = new FileInputStream(fileName);
					} catch (IOException ie) {
						System.out.println(ie);
						return;
					}

					SimpleDoc myDoc = new SimpleDoc(inStream, flavor, null);
					DocPrintJob printJob = service.createPrintJob();
					try {
						printJob.print(myDoc, attr);
					} catch (PrintException pe) {
						System.out.println(pe);
					}
					try {
						inStream.close();
					} catch (IOException ie) {}
				}
			}
		};

	ActionListener zoomButtonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
			}
		};

	//--------------------- A JTableModel to provide data for the series list table ---------------------------
	class JSeriesTableModel extends AbstractTableModel{
		Vector<Object[]> m_data = new Vector<Object[]>(); //each element is a Object[7]:
		// 0 = series number, 1 = port or URL, 2 = model, 3 = unit of measure (if scalar), 4 = start time, 5 = end time, 6 = record count

		public JSeriesTableModel(){
			super();

		}

		public String getColumnName(int column){
			switch (column){
			case 0:
				return "Series";
			case 1:
				return "URL or Port";
			case 2:
				return "Model";
			case 3:
				return "Unit of Measure or States";
			case 4:
				return "Start Date\\Time";
			case 5:
				return "End Date\\Time";
			case 6:
				return "Records";
			}
			return null;
		}

		public int getRowCount(){
			return m_data.size();
		}

		public int getColumnCount(){
			return 7;
		}

		public Object getValueAt(int row, int column){
			Object[] elem = m_data.get(row);
			return elem[column];
		}

		public void setValueAt(Object aValue, int row, int column){
			//the aValue class should always be String
			if ((aValue instanceof String) && (row < m_data.size()) && (column < 7)){
				Object[] elem = m_data.get(row);
				elem[column] = aValue;
				this.fireTableCellUpdated(row, column);
			}
		}

		public void removeRow(int row){
			m_data.removeElementAt(row);
			this.fireTableRowsDeleted(row, row);
		}

		public void addRow(Object[] rowElement){
			//rowElement should have 7 String elements
			m_data.addElement(rowElement);
			this.fireTableRowsInserted(m_data.size() - 1, m_data.size() - 1);
		}
	}

	//------------------------------------------------- MAIN PROG STARTS HERE ---------------------------//
	private void captureComponentImage(Component c)
	{
		Rectangle temp = c.getBounds();
		BufferedImage bi = new BufferedImage(temp.width, temp.height, BufferedImage.TYPE_INT_ARGB);

		try{
			String type = "png";
			String fileName = "SGT-GraphImageCapture."+type;
			c.paint(bi.getGraphics());
			ImageIO.write(bi, type, new File(fileName));

			System.out.printf("The screenshot of %s was saved to disk!\n", fileName);
		}catch (IOException ie){
			System.err.println(ie);
		}
	}

	//------------------- init ---------------------
	// Initialize the applet by setting initial parameters and obtaining the contents of the main screen
	//------------------------------------------------
	public void init(String[] args){
		try{
			for(String str: args) {
				int pos = str.indexOf('=');
				if (pos < 0)
					throw new IllegalArgumentException("Illegal JNLP argument! Doesn't contain sign '='.");
				params.put(str.substring(0, pos), str.substring(pos+1));
			}
			
			documentBase = new URL(params.get("documentBase"));
			HttpURLConnection conn = (HttpURLConnection)documentBase.openConnection();
			conn.getContent();
			conn.getHeaderFields();

			singleLogFile = getParameter("singleLogFile");
			if (singleLogFile != null){
				singleLogMode = true;
				singleLogFile = singleLogFile.trim();
			}else{
				singleLogMode = false;
				//got the log index file url,
				//it could be a relative url,
				//we need to make it a full url by combining it with the documentBase
				m_optionParameters.indexFileURL = new URL(getDocumentBase(), getParameter("logIndexfile")).toString();
				refreshFileList();
			}

			m_graph_Observer = new Observer(this);
			graph.m_multicast.register(m_graph_Observer); //graph events

			//m_primarySeriesContainer will get data series from m_primaryParser.
			m_primarySeriesContainer = new SeriesContainer(text,m_optionParameters);
			m_primarySeriesContainer.m_multicast.m_ID = 1;
			m_primaryReader = new logFileReader(selectedLogFileURL, text);
			m_primaryParser = new logFileParser(text, m_primaryReader, m_primarySeriesContainer, m_optionParameters);
			m_primaryParser.m_multicast.m_ID = 0;
			m_primarySeriesContainerBackup = new SeriesContainer(text,m_optionParameters);
			m_primaryParser_Observer = new Observer(this);
			m_primarySeriesContainer.m_multicast.register(m_primaryParser_Observer);
			m_primaryParser.m_multicast.register(m_primaryParser_Observer);
			appState = STATE_AWAIT_USER_FILE_SELECTION;

			setupGUI();

			if (singleLogMode){
				graphButtonActionListener.actionPerformed(null);
			}
		}catch (Exception e){
			text.append("Exception occured: " + e.toString() + "\n");
		}
	}

	//------------ start ------------------	
	// Activates the applet.
	//------------------------------
	public void start(){
		text.append("Applet started.\n");
	}

	//------------ stop -------------------
	// De-activates the applet.
	//----------------------------------
	public void stop(){
		try{
			URL doneUrl = new URL ( documentBase, "RWME1000059.html"); 
			doneUrl.openConnection(); 
			doneUrl.getContent(); 
		}catch(IOException ie){
			System.out.println(ie);
		}
		System.exit(0);
	}

	//--------------- destroy ---------------------
	// Destroys the applet.
	//---------------------------------------------------------------
	public void destroy(){
		if (m_primaryReader != null){		
			m_primaryReader.stop();
		}
		if (m_secondaryReader != null){
			m_secondaryReader.stop();
		}
	}

	//------------------- setupGUI -----------------------
	//Sets up the graphical user interface.
	//----------------------------------------------------
	protected void setupGUI() throws Exception{
		Container contentPane = getContentPane();

		// Setup the action listeners
		graphButton.addActionListener(graphButtonActionListener);
		backButton.addActionListener(backButtonActionListener);
		refreshButton.addActionListener(refreshButtonActionListener);
		aboutButton.addActionListener(aboutButtonActionListener);
		optionsButton.addActionListener(optionsButtonActionListener);
		quitButton.addActionListener(quitButtonActionListener);
		printButton.addActionListener(printButtonActionListener);
		zoomButton.addActionListener(zoomButtonActionListener);

		scrollPaneText = new JScrollPane(text);
		fileListPanel = new JScrollPane(fileListBox);
		fileListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); //only 1 file can be selectedat a time

		contentPane.setLayout(null); //absolute positioning.
		contentPane.add(upperScreenLabel);
		upperScreenLabel.setBounds(2,2,756,23);
		upperScreenLabel.setForeground(Color.black);
		upperScreenLabel.setText("<html><font size = 4>Please select a data file for graphing.");
		contentPane.add(scrollPaneText);
		scrollPaneText.setBounds(896,2,301,748);
		contentPane.add(buttonPanel);
		buttonPanel.setBounds(2,435,756,40);
		refreshButtons();

		seriesListTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		seriesListPanel.setLayout(null);
		seriesListPanel.setBounds(2,25,756,410);
		seriesListPanel.add(seriesListTablePanel);
		seriesListTablePanel.setBounds(2,0,752,300);
		seriesListPanel.add(seriesSummaryLabel);
		seriesSummaryLabel.setBounds(2,310,756,15);
		seriesListPanel.add(seriesLineCountLabel);
		seriesLineCountLabel.setBounds(2,325,756,15);
		seriesListPanel.add(seriesRecordCountLabel);
		seriesRecordCountLabel.setBounds(2,340,756,15);
		seriesListPanel.add(seriesIrregularLineLabel);
		seriesIrregularLineLabel.setBounds(2,355,756,15);

		seriesTableModel = new JSeriesTableModel();
		seriesListTable.setModel(seriesTableModel);
		seriesListTable.getColumn(seriesTableModel.getColumnName(0)).setPreferredWidth(58);
		seriesListTable.getColumn(seriesTableModel.getColumnName(2)).setPreferredWidth(103);
		seriesListTable.getColumn(seriesTableModel.getColumnName(3)).setPreferredWidth(157);
		seriesListTable.getColumn(seriesTableModel.getColumnName(4)).setPreferredWidth(127);
		seriesListTable.getColumn(seriesTableModel.getColumnName(5)).setPreferredWidth(127);
		seriesListTable.getColumn(seriesTableModel.getColumnName(6)).setPreferredWidth(75);

		graphPanel.setLayout(null);
		graphPanel.add(graph);
		graphPanel.add(graphLeftLabel);
		graphPanel.add(graphRightLabel);
		graph.setBounds(0,0,756,290);

		contentPane.add(fileListPanel);
		fileListPanel.setBounds(2,25,756,410);

		String f = getParameter("lookAndFeel");
		try {
		    switch (Integer.valueOf(f)) {
			case 1:	UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				break;
			case 2:	UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
				break;
			case 3:	UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				break;
			default: break;
		    }
		} catch (NumberFormatException exc) {} //use default look and feel

		//setup the colorscheme
		m_colorScheme = ColorScheme.createColorScheme(getParameter("colorScheme"));

		if (m_colorScheme != null) {
			contentPane.setBackground(m_colorScheme.m_viewOutterColor);

			UIManager.put("ScrollBar.thumb" ,m_colorScheme.m_buttonColor);
			UIManager.put("ScrollBar.background", m_colorScheme.m_scrollBarTrackColor);
			UIManager.put("Slider.background", Color.red);
			UIManager.put("Slider.foreground", Color.red);

			//setting button colors
			UIManager.put("Button.background", m_colorScheme.m_buttonColor);
			UIManager.put("Button.foreground", m_colorScheme.m_buttonTextColor);
			UIManager.put("Button.select", m_colorScheme.m_buttonDownColor);

			//set the panel backgrounds to theouter color
			UIManager.put("Panel.background", m_colorScheme.m_viewOutterColor);

			//also set the background color of the controls that have background
			UIManager.put("List.background", m_colorScheme.m_viewInnerColor);
			UIManager.put("Table.background", m_colorScheme.m_viewInnerColor);
			UIManager.put("TextField.background", m_colorScheme.m_viewInnerColor);
			UIManager.put("Table.selectionBackground", m_colorScheme.m_selectionBackground);
			UIManager.put("Table.selectionForeground", m_colorScheme.m_selectionForeground);
			UIManager.put("List.selectionBackground", m_colorScheme.m_selectionBackground);
			UIManager.put("List.selectionForeground", m_colorScheme.m_selectionForeground);
			UIManager.put("TableHeader.background", m_colorScheme.m_viewOutterColor);
			UIManager.put("Viewport.background", m_colorScheme.m_viewOutterColor);
			UIManager.put("OptionPane.background", m_colorScheme.m_viewOutterColor);
			UIManager.put("Table.foreground", m_colorScheme.m_viewInnerTextColor);
			UIManager.put("List.foreground", m_colorScheme.m_viewInnerTextColor);
			UIManager.put("TextField.foreground", m_colorScheme.m_viewInnerTextColor);
			UIManager.put("Table.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
			if (m_colorScheme.m_borderColor == 1){
				UIManager.put("TitledBorder.border", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
				UIManager.put("Table.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
				UIManager.put("List.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
				UIManager.put("TextField.border", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
			}else{
				UIManager.put("TitledBorder.border", BorderUIResource.LineBorderUIResource.createGrayLineBorder());
				UIManager.put("Table.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createGrayLineBorder());
				UIManager.put("List.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createGrayLineBorder());
				UIManager.put("TextField.border", BorderUIResource.LineBorderUIResource.createGrayLineBorder());
			}

			graph.m_color_Background = m_colorScheme.m_graphBackColor;
			graph.m_color_GraphLine = m_colorScheme.m_graphLineColor;
			graph.m_color_Grid = m_colorScheme.m_graphGridColor;
			graph.m_color_ZoomBox = m_colorScheme.m_graphZoomBoxColor;
			graph.m_color_plotBorder = m_colorScheme.m_graphPlotBorderColor;
			graph.m_color_graphText = m_colorScheme.m_graphTextColor;

			fileListPanel.getViewport().setBackground(m_colorScheme.m_viewInnerColor);

			if (m_colorScheme.m_colorScheme == 2){
				UIManager.put("TableHeader.cellBorder", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
				UIManager.put("Table.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
				UIManager.put("List.focusCellHighlightBorder", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
				UIManager.put("TextField.border", BorderUIResource.LineBorderUIResource.createBlackLineBorder());
			}
		}

		SwingUtilities.updateComponentTreeUI(getContentPane());
	}

	//------------------ refreshButtons -----------------------
	//Adjusts the buttons on the main screen according the the application's state.
	//It also sets up the tool tip for buttons.
	//---------------------------------------------------------
	void refreshButtons(){
		buttonPanel.removeAll();
		if (appState == STATE_AWAIT_USER_FILE_SELECTION) {
			//the file list is shown
			buttonPanel.add(graphButton);
			buttonPanel.add(refreshButton);
			buttonPanel.add(optionsButton);
			buttonPanel.add(aboutButton);
			buttonPanel.add(quitButton);
		}else if ((appState == STATE_READING_FILE_VALIDITY_UNKNOWN) ||
				(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) ||
				(appState == STATE_AWAIT_USER_SERIES_SELECTION) ||
				(appState == STATE_AWAIT_USER_FILE_INVALID)){
			//the series list of the selected file is shown
			if (!singleLogMode) buttonPanel.add(backButton);
			buttonPanel.add(graphButton);
			buttonPanel.add(refreshButton);
			buttonPanel.add(optionsButton);
			buttonPanel.add(aboutButton);
			buttonPanel.add(quitButton);
		}else if ((appState == STATE_READING_FILE_DURING_GRAPHING) ||
				(appState == STATE_ZOOMING_BEFORE_READ_DONE) ||
				(appState == STATE_ZOOMING_AFTER_READ_DONE) ||
				(appState == STATE_AWAIT_USER_ON_GRAPH) ||
				(appState == STATE_RETRIEVING_SERIES_BEFORE_READ_DONE) ||
				(appState == STATE_RETRIEVING_SERIES_AFTER_READ_DONE)){
			//the series is being graphed
			buttonPanel.add(backButton);
			buttonPanel.add(optionsButton);
			buttonPanel.add(printButton);
			buttonPanel.add(aboutButton);
			buttonPanel.add(quitButton);
		}
		backButton.setEnabled(true);
		graphButton.setEnabled(true);
		refreshButton.setEnabled(true);
		optionsButton.setEnabled(true);
		aboutButton.setEnabled(true);
		quitButton.setEnabled(true);
		printButton.setEnabled(true);
		zoomButton.setToolTipText("You can also drag the mouse across graph to zoom in");
		if (!(appState == STATE_AWAIT_USER_ON_GRAPH) && !(appState == STATE_AWAIT_USER_SERIES_SELECTION) &&
			!(appState == STATE_AWAIT_USER_FILE_INVALID) && !(appState == STATE_AWAIT_USER_FILE_SELECTION)){
			optionsButton.setEnabled(false);
			printButton.setEnabled(false); 
		}
		if (appState == STATE_AWAIT_USER_FILE_INVALID){
			graphButton.setEnabled(false);
			printButton.setEnabled(false); 
		}
		buttonPanel.validate();
	}

	//----------------- showAboutDialog --------------------------
	//Shows the about dialog when the about button is pressed.
	//---------------------------------------------------------
	public void showAboutDialog(){
		AboutDialog aboutDia = new AboutDialog(this, documentBase);
		aboutDia.setVisible(true);
	}

	//----------------- showOptionsDialog --------------------------
	//Shows the option dialog when the option button is pressed.
	//---------------------------------------------------------
	public void showOptionsDialog(){
		OptionsDialog optionsDia = new OptionsDialog(this);
		optionsDia.setVisible(true);
	}
    
	//--------------- refreshFileList ---------------------------------
	//Refreshes the log file list from the log index page.
	//Not used in single log mode.
	//-----------------------------------------------------------------
	void refreshFileList(){
		try{
		    fileListModel.removeAllElements();
		    URL url = new URL(m_optionParameters.indexFileURL);
		    IndexFileReader = new BufferedReader(new InputStreamReader(url.openStream()));
		    parseIndexFile();
		    IndexFileReader.close();
		    for (int i = 0; i < logFileURLs.size(); i++){
			fileListModel.addElement(getHttpURLFileName(logFileURLs.get(i)));
		    }
		    if (fileListModel.size() > 0) fileListBox.setSelectedIndex(0); //select the first item on the list by default
		} catch (Exception e){
			try{ IndexFileReader.close(); }catch (Exception ce){ }
			JOptionPane.showMessageDialog(getContentPane(), "The log file list cannot be read: " + e,
					"Unable to list log files", JOptionPane.ERROR_MESSAGE);
		}
	}

	//--------------- refreshSeriesList ---------------------------------
	//Refreshes the series list
	//When invoked, this method will stop the read and parse operations,
	//restart them, and make appropriate changes to the GUI.
	//-----------------------------------------------------------------
	void refreshSeriesList(){
		m_primaryReader.stop();
		m_primaryParser.stop();
		m_primaryParser_Observer.EndProcessingWait();
		appState = STATE_READING_FILE_VALIDITY_UNKNOWN;
		refreshButtons();

		while (seriesTableModel.getRowCount() > 0){
			seriesTableModel.removeRow(0);
		}

		m_primarySeriesContainerBackup.clearData();
		while (m_primarySeriesContainer.size() > 0){
			DataSeries tmp = m_primarySeriesContainer.remove(0);
			tmp.clearRecords();
			m_primarySeriesContainerBackup.add(tmp);
		}
		m_primarySeriesContainer.m_selectedSeriesNo = -1;

		m_primaryReader.setLogURL(selectedLogFileURL); //set the reader to read the log file selected by the user
		upperScreenLabel.setForeground(Color.black);
		upperScreenLabel.setText("<html><font size = 4>Reading " + getHttpURLFileName(selectedLogFileURL) + " ...");
		seriesLineCountLabel.setText("");
		seriesRecordCountLabel.setText("");
		seriesSummaryLabel.setText("");
		
		m_primaryReader.startRead();
		m_primaryParser.startParse();
	}

	//--------------- parseIndexFile ---------------------------------
	//This allows the application to parse the index ASCII file and list out all the
	//  log files, which are of the type ".txt" or ".log"
	//------------------------------------------------------------------
	private void parseIndexFile() throws Exception{
		try{
		    logFileURLs.removeAllElements();
		    String line;
		    while (((line = IndexFileReader.readLine()) != null)){
			int pos = 0;
			int parseState = 0;
			int urlStart = 0;
			while (pos + 6 < line.length()){
			    if (parseState == 0){
				//find the file name entries which are within 'href="' and '">'
				if (line.substring(pos, pos + 6).equals("href=\"")){
				    urlStart = pos + 6;
				    pos = urlStart;
				    parseState = 1;
				}else{
				    pos++;
				}
			    }
			    if (parseState == 1){
				if (line.substring(pos, pos + 2).equals("\">")){
				    String httpURLString = line.substring(urlStart, pos);
				    urlStart = pos + 3;
				    pos = urlStart;
				    //only ".log" and ".txt" files are listed
				    if (httpURLString.toLowerCase().endsWith(".log") || httpURLString.toLowerCase().endsWith(".txt")){
					//make an URL of the file name.
					boolean isAbsoluteUrl = false; //does the httpURLString looks like an absolute url, e.g. "C:\sample.bin"
					if ((httpURLString.indexOf("\\") >= 0)&&
					    (httpURLString.indexOf("/") >= 0)){
					    //if both "\" and "/" apper in the string
					    //we say the string indicate an absolute URL.
					    //otherwise we say it is an relative URL
					    isAbsoluteUrl = true;
					}
					URL newURL;
					try{
					    if (isAbsoluteUrl){
						//==> the file name is of absolute path:
						newURL = new URL(httpURLString.replaceAll(" ","%20"));
					    }else{
						//==> the file name is of relative path:
						//will combine the url entry with the base url
						newURL = new URL(new URL(m_optionParameters.indexFileURL), httpURLString.replaceAll(" ","%20"));
					    }
					    logFileURLs.add(logFileURLs.size(), newURL);
					}catch (Exception e){
					    //if create URL faile, we do nothing
					}
				    }
				    parseState = 0;
				}else{
				    pos++;
				}
			    }
			} //while (pos + 6 < line.length())
		    }// while (((line = IndexFileReader.readLine()) != null))
		}catch (Exception e){
		    throw e;
		}
	}


	//--------------- updateGraph ---------------------------------
	//This method should be called whenever the graph is modified to
	//  ensure the GUI display is kept up-to-date.
	//-----------------------------------------------------------------
	void updateGraph(int seriesNo){
		DataSeries series = m_primarySeriesContainer.get(seriesNo-1);

		graph.setSeries(series);
		displayStatistics();
		graphPanel.repaint();
		graphPanel.validate();
	}

	//--------------- displayStatistics ---------------------------------
	//This method should be called whenever the graph is modified to
	//  keep the GUI up-to-date. It displays series and graph statistics.
	//-----------------------------------------------------------------
	void displayStatistics(){
		DataSeries graphedSeries = graph.m_series;
		String strTmp = "";

		if (graphedSeries == null) return;

		if (graph.m_graphState == Graph.STATE_ZOOMED) {
			graphLeftLabel.setBorder(BorderFactory.createTitledBorder("General Information"));
			graphRightLabel.setBorder(BorderFactory.createTitledBorder("Series Statistics"));
		} else {
			graphLeftLabel.setBorder(BorderFactory.createTitledBorder("General Information"));
			graphRightLabel.setBorder(BorderFactory.createTitledBorder("Series Statistics"));
		}
		graphLeftLabel.setBounds(0,295,252,137);
		int num = m_optionParameters.max_num_of_significant_digits;
		String fileName = getHttpURLFileName(selectedLogFileURL);
		String recordCount = String.valueOf(graphedSeries.m_recordCount);
		String seriesNumStr = String.valueOf(graphedSeries.m_seriesNumber);
		String seriesStartTime = (String)seriesListTable.getValueAt(seriesListTable.getSelectedRow(), 4);
		String seriesEndTime = (String)seriesListTable.getValueAt(seriesListTable.getSelectedRow(), 5);
		String portNumOrURL = graphedSeries.getUrlOrPort();
		String model = graphedSeries.m_model;

		if (fileName.length()>25) fileName = fileName.substring(0,23) + " ...";
		if (model.length()>25) model = model.substring(0,23) + " ...";

		if (graphedSeries.m_dataClassType == 0){
			graphRightLabel.setBounds(257,295,252,50);
			BooleanSeries series = (BooleanSeries)graphedSeries;
			double dutyCycle = 100.0;
			if ((series.getBoolString(true) == null) || (series.getBoolString(false) == null)){
			}else{
				dutyCycle = series.getDutyCycle();
			}
			strTmp = Graph.numToString(dutyCycle, num) + "% " + series.getBoolString(false);
			
			graphRightLabel.setText("<html><TR ALIGN=LEFT><FONT SIZE = 2>Duty Cycle: " + strTmp + "<BR></TR>"); 
			strTmp = "Boolean";
		}else if(graphedSeries.m_dataClassType == 1){
			graphRightLabel.setBounds(257,295,252,114);
			ScalarSeries series = (ScalarSeries) graphedSeries;
			double max = series.getMaxValue();
			double min = series.getMinValue();
			double range = max - min;
			double avg = 0.0;
			double stdDev = 0.0;
			double median = 0.0;
			if (max != min) {
				range = max - min;
				avg = series.getAvgValue();
				median = series.getMedianValue();
				stdDev = series.getStandardDeviationValue();
			} else {
				range = 0.0; avg = max; median = max; stdDev = 0.0;
			}
			strTmp = "Scalar";

			//-----------------------------------
			//set the statistics of the scalar series
			String maxStr = Graph.numToString(max, num) + " " + series.getUnitOfMeasure() ;
			String minStr = Graph.numToString(min, num) + " " + series.getUnitOfMeasure() ;
			String rangeStr = Graph.numToString(range, num) + " " + series.getUnitOfMeasure() ;
			String avgStr = Graph.numToString(avg, num) + " " + series.getUnitOfMeasure() ;
			String medianStr = Graph.numToString(median, num) + " " + series.getUnitOfMeasure() ;
			String stdDevStr = Graph.numToString(stdDev, num) + " " + series.getUnitOfMeasure() ;
			graphRightLabel.setText("<html><TR ALIGN=LEFT><FONT SIZE = 2>Maximum: " + maxStr + "<BR>Minimum: " + minStr + "<BR>Range: " + rangeStr +
					"<BR>Median: " + medianStr + "<BR>Mean (Average): " + avgStr + "<BR>Standard Deviation: " + stdDevStr + "</TR>");
		}
		graphLeftLabel.setText("<html><TR ALIGN=LEFT><FONT SIZE = 2>File name: " + fileName + "<BR>Number of records: " + recordCount + 
								"<BR>Series number: " + seriesNumStr + "<BR>Data class: " + strTmp + 
								"<BR>Start: " + seriesStartTime + "<BR>End: " + seriesEndTime + 
								"<BR>URL or Port: " + portNumOrURL + "<BR>Model: " + model + "</TR>");
	}
    
	//--------------- graphSeries ---------------------------------
	//This method will display selected series on the graph.
	//If the data are already read in and parsed, the series will be shown immediated.
	//Other wise, the application will need to retrieve the data using secondary reader/paser.
	//-----------------------------------------------------------------
	void graphSeries(int selectedSeriesNo){
		if (!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) &&
			!(appState == STATE_AWAIT_USER_SERIES_SELECTION))
		{
			return;
		}
		getContentPane().remove(seriesListPanel);
		getContentPane().remove(upperScreenLabel);
		getContentPane().add(graphPanel);
		graphPanel.setBounds(2,2,756,435);
		m_primarySeriesContainer.m_selectedSeriesNo = selectedSeriesNo;
		DataSeries series = m_primarySeriesContainer.get(selectedSeriesNo-1);
	
		if (series.size() == 0){
			//a series in the list with record count = 0
			//means that the series is not being parsed yet.
			//so we need to parse the data series.
			
			graphLeftLabel.setBorder(null);
			graphRightLabel.setBorder(null);
			graphLeftLabel.setText("<html><TR ALIGN=CENTER><FONT SIZE = 3 FACE = \"times\">Retrieving data, please wait...</FONT></TR>");
		
			//we need to change state because we are parsing data from a log file
			if (appState == STATE_READING_FILE_VALIDITY_CONFIRMED) {
				appState = STATE_RETRIEVING_SERIES_BEFORE_READ_DONE; //the series is being parsed
				m_primaryReader.pause(); //only for the series retrieving state, we'll need to pause the primary reader
			} else if (appState == STATE_AWAIT_USER_SERIES_SELECTION) {
				appState = STATE_RETRIEVING_SERIES_AFTER_READ_DONE; //the series is being parsed
			}
			
			//using the secondary reader and parser to parse only this series
			if ((m_secondarySeriesContainer == null) ||
				(m_secondaryReader == null) ||
				(m_secondaryParser == null) ||
				(m_secondaryParser_Observer == null))
			{
				m_secondaryParser_Observer = new Observer(this);
				m_secondarySeriesContainer = new SeriesContainer(text, m_optionParameters);
				m_secondarySeriesContainer.m_multicast.m_ID = 3;
				m_secondaryReader = new logFileReader(selectedLogFileURL, text);
				m_secondaryParser = new logFileParser(text, m_secondaryReader, m_secondarySeriesContainer, m_optionParameters);
				m_secondaryParser.m_multicast.m_ID = 2;
				m_secondaryParser.m_multicast.register(m_secondaryParser_Observer);
			}
			m_secondaryReader.stop();
			m_secondaryParser.stop();
		
			m_secondaryReader.setLogURL(selectedLogFileURL); //need to reset because user can select a different series from another log file
			m_secondarySeriesContainer.clearData();
			m_secondaryReader.setLineLimit(series.m_startLineNum, series.m_endLineNum);
			m_secondaryParser.m_zooming = false;
			m_secondaryReader.startRead();
			m_secondaryParser.startParse();
		} else {
			if (appState == STATE_READING_FILE_VALIDITY_CONFIRMED) {
				appState = STATE_READING_FILE_DURING_GRAPHING;
			} else if (appState == STATE_AWAIT_USER_SERIES_SELECTION) {
				appState = STATE_AWAIT_USER_ON_GRAPH;
			}
			//need to import lines from primary buffer to the plot window			
			updateGraph(selectedSeriesNo);
		}
		refreshButtons();
	}

	// ==============================================================================
	// Callback to process messages from the logFileParser and SeriesContainer.
	// As well, Graph will send user interaction messages via this function.
	// This function simply call a corresponding function to handle each message.
	// ==============================================================================
	synchronized public void ProcessMessage(Message msg){
			synchronized(text){
			notify();
		}
		switch (msg.m_header){
		//======================== messages from readers or parsers ======================
		case 0: //new series created
			ProcessMessageNewSeriesCreated(msg);
			break;
		case 1: //series ended
			ProcessMessageSeriesEnded(msg);
			break;
		case 2: //record count update
			ProcessMessageUpdateRecordCount(msg);
			break;
		case 3: //new bool string
			ProcessMessageNewBoolString(msg);
			break;
		case 4: //parsed all records
			ProcessMessageParsedAllRecords(msg);
			break;
		case 5: //found irregular line
			ProcessMessageFoundIrregularLine(msg);
			break;
		case 6: //found maximum irregular lines
			ProcessMessageMaxIrregularLines(msg);
			break;
		case 7: //zoom needs data
			ProcessMessageZoomNeedData(msg);
			break;
		}
		notify();
	}

	// ==============================================================================
	// For primary parser;
	// If the state is READING_FILE_VALIDITY_UNKNOWN, READING_FILE_VALIDITY_CONFIRMED
	// or READING_FILE_DURING_GRAPHING, then:
	// 	  --> add a data series to the series table.
	// For secondary parser;
	//	 --> discard the data messages
	//============================================================
	private void ProcessMessageNewSeriesCreated(Message msg){
		if ((msg.m_SenderID != 0) && //from primary buffer
			(msg.m_SenderID != 1)) return; //for refreshSeriesList
		if (!(appState == STATE_READING_FILE_VALIDITY_UNKNOWN) && 
			!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) && 
			!(appState == STATE_READING_FILE_DURING_GRAPHING))
		{
			return; //ignoring
		}
		MessageNewSeriesCreated newSeriesMsg = (MessageNewSeriesCreated) msg;

		String[] rowElementData = {"", "", "", "", "", "", String.valueOf(1)};
		rowElementData[0] = String.valueOf(newSeriesMsg.m_seriesNumber);
		rowElementData[1] = newSeriesMsg.m_url_or_port;
		rowElementData[2] = newSeriesMsg.m_model;
		rowElementData[4] = newSeriesMsg.m_startTime.getString();
		if (newSeriesMsg.m_dataClassType == 1) //scalar
			rowElementData[3] = newSeriesMsg.m_unitOfMeasure;
		
		seriesTableModel.addRow(rowElementData);
		if (seriesListTable.getSelectedRow() < 0) //the user has not selected any series yet
			seriesListTable.changeSelection(0, 0, false, false); //by default the first series is selected.

		if (appState == STATE_READING_FILE_VALIDITY_UNKNOWN){
			//now we know that this file contains at least one series.
			//the file is considered valid.
			appState = STATE_READING_FILE_VALIDITY_CONFIRMED;
		}
	}

	// ==============================================================================
	// This function will update the series parameters to the seriesList.
	// This function will be called when a series ended. Series end can be caused by
	// changing the model, or  the unit of measure, or the data class type, or the loop number.
	//	  Note: For primary buffer:
	// 		 --> need to check for duplication. If a identical series is found in the
	//			 the primary_container_backup, then this series has been already displayed
	//			 in the series list, we need to remove this series.
	//============================================================
	private void ProcessMessageSeriesEnded(Message msg){
		if ((msg.m_SenderID != 0) && //from primary buffer
			(msg.m_SenderID != 1)) return; //for refreshSeriesList
		if (!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) && 
			!(appState == STATE_READING_FILE_DURING_GRAPHING))
			return; //ignoring
		MessageSeriesEnded seriesEndedMsg = (MessageSeriesEnded) msg;
		DataSeries series = seriesEndedMsg.m_series;

		seriesTableModel.setValueAt(seriesEndedMsg.m_endTime.getString(), seriesTableModel.getRowCount()-1, 5);
		seriesTableModel.setValueAt(String.valueOf(seriesEndedMsg.m_numberOfRecords), seriesTableModel.getRowCount()-1, 6);

		DataSeries tmpSeries;
		boolean found = false;
		for (int i = 0; i<m_primarySeriesContainerBackup.size(); i++){
			tmpSeries = m_primarySeriesContainerBackup.get(i);
			found = true;
			if (tmpSeries.m_model.toUpperCase().equals(series.m_model.toUpperCase()) &&
				tmpSeries.compareUrlorPort(series.getUrlOrPort()) &&
				(tmpSeries.m_dataClassType == series.m_dataClassType) &&
				(tmpSeries.m_seriesNumber == series.m_seriesNumber))
			{
				//if the two series have the same model, url/port, data class and series#:
				if (tmpSeries.m_dataClassType == 0){ //if the data class is boolean, we need to check if at least one of the bool string is the same.
					BooleanSeries boolSeries1 = (BooleanSeries)tmpSeries;
					BooleanSeries boolSeries2 = (BooleanSeries)series;
					if ((boolSeries1.getBoolStringValue(boolSeries2.getBoolString(true)) != -1.0F) || //at least one allowable
						(boolSeries1.getBoolStringValue(boolSeries2.getBoolString(false)) != -1.0F)) //string is the same.
					{
						found = true;
					}else{
						//if none matches, the two series are not the same
						found = false;
					}
				}else if (tmpSeries.m_dataClassType == 1){ //if the data class is scalar we need to check if the unit of measure is the same
					ScalarSeries scalarSeries1 = (ScalarSeries) tmpSeries;
					ScalarSeries scalarSeries2 = (ScalarSeries) series;
					if (!scalarSeries1.compareUnitOfMeasure(scalarSeries2.getUnitOfMeasure())){
						found = false;
					}
				}
			}else{
				//if the two series' model, url/port or data class or series# is not the same
				//they are not the same series.
				found = false;
			}
			if (found){
				if ((tmpSeries.m_seriesTitle != null) || //if one of the data statistics is not null (a null means that it is from refreshSeriesList)
					(tmpSeries.m_xAxisLabel != null) ||
					(tmpSeries.m_yAxisLabel != null)){
					series.m_seriesTitle = tmpSeries.m_seriesTitle;
					series.m_xAxisLabel = tmpSeries.m_xAxisLabel;
					series.m_yAxisLabel = tmpSeries.m_yAxisLabel;
				}
				m_primarySeriesContainerBackup.removeElementAt(i);
				break;
			}
		}
	}

	// ==============================================================================
	// This function will update the record count of current series.
	//	  Note: For primary buffer:
	// 		 --> Change the GUI display of the table to reflect on the latest update to
	//			 the record count.
	//============================================================
	private void ProcessMessageUpdateRecordCount(Message msg){
		if ((msg.m_SenderID != 0) && //from primary buffer
			(msg.m_SenderID != 1)) return; //for refreshSeriesList
		if (!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) && 
			!(appState == STATE_READING_FILE_DURING_GRAPHING))
			return; //ignoring
		//-- render the GUI update.
		MessageUpdateRecordCount recordCountMsg = (MessageUpdateRecordCount) msg;
		seriesTableModel.setValueAt(String.valueOf(recordCountMsg.m_numberOfRecords), seriesTableModel.getRowCount()-1, 6);
	}

	// ==============================================================================
	// This function will modify the unit-of-measure column of the seriesList.
	//	  Note: For primary buffer:
	// 		 --> Add the new bool string to the unit of measure column.
	//============================================================
	private void ProcessMessageNewBoolString(Message msg){
		if ((msg.m_SenderID != 0) && //from primary buffer
			(msg.m_SenderID != 1)) return; //for refreshSeriesList
		if (!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) && 
			!(appState == STATE_READING_FILE_DURING_GRAPHING))
			return; //ignoring

		//-- render the GUI update.
		MessageNewBoolString boolStringMsg = (MessageNewBoolString) msg;
		int rowNo = seriesTableModel.getRowCount() - 1;
		String newBoolString = boolStringMsg.m_boolString;
		String boolStringLine = (String)(seriesTableModel.getValueAt(rowNo, 3));
		if (boolStringLine.equals("")) //first bool string
			seriesTableModel.setValueAt(newBoolString, rowNo, 3);
		else //append bool string to exisiting ones
			seriesTableModel.setValueAt(boolStringLine + " \\ " + newBoolString, rowNo, 3);
	}
	
	// ==============================================================================
	// A parser has parsed all records.
	//	  Note: For primary buffer:
	// 		 --> The data are ready to be graphed.
	// 		 --> Change the GUI based on the valididty of the selected file.	
	//	  Note: For secondary buffer:
	// 		 --> Swap the retrieved or zoomed series into the primary container.
	//============================================================
	private void ProcessMessageParsedAllRecords(Message msg){
		if ((msg.m_SenderID != 1) // after called refreshSeriesList()
			&& (msg.m_SenderID != 0)) {
			
			// sent by the secondary buffer after graphSeries() or a zoom request
			if ((msg.m_SenderID == 3) || (msg.m_SenderID == 2)) {
				if ((appState == STATE_RETRIEVING_SERIES_BEFORE_READ_DONE) || (appState == STATE_RETRIEVING_SERIES_AFTER_READ_DONE)) {
					//The series has been extracted by the secondary parser
					int graphingSeries = seriesListTable.getSelectedRow();

					//swap the new series (the secondary series) with the old one
					DataSeries oldSeries = m_primarySeriesContainer.remove(graphingSeries);
					DataSeries newRetrievedSeries = m_secondarySeriesContainer.remove(0);
					newRetrievedSeries.m_startLineNum = oldSeries.m_startLineNum;
					newRetrievedSeries.m_endLineNum = oldSeries.m_endLineNum;
					newRetrievedSeries.m_seriesNumber = oldSeries.m_seriesNumber;
					newRetrievedSeries.m_xAxisLabel = oldSeries.m_xAxisLabel;
					newRetrievedSeries.m_yAxisLabel = oldSeries.m_yAxisLabel;
					newRetrievedSeries.m_seriesTitle = oldSeries.m_seriesTitle;
					m_primarySeriesContainer.insertElementAt(newRetrievedSeries, graphingSeries); //preserving the same position in the array
					m_secondarySeriesContainer.clearData();

					//restart the reader --> the reader may have been paused or stopped already depending on what state the app was in
					if (appState == STATE_RETRIEVING_SERIES_BEFORE_READ_DONE) {
						appState = STATE_READING_FILE_DURING_GRAPHING;
						m_primaryReader.unpause();
					} else if (appState == STATE_RETRIEVING_SERIES_AFTER_READ_DONE) {
						m_primarySeriesContainer.reduceDataToFitMem();
						appState = STATE_AWAIT_USER_ON_GRAPH;
					}
					updateGraph(graphingSeries+1);
				}else if ((appState == STATE_ZOOMING_BEFORE_READ_DONE) || (appState == STATE_ZOOMING_AFTER_READ_DONE)){
					//Data parsing for zoom is complete
					int currentSeriesNo = m_primarySeriesContainer.m_selectedSeriesNo - 1;
					DataSeries oldSeries = m_primarySeriesContainer.remove(currentSeriesNo);
					DataSeries newZoomSeries = m_secondarySeriesContainer.remove(0); //there should be only 1 series parsed
					newZoomSeries.m_startLineNum = oldSeries.m_startLineNum;
					newZoomSeries.m_endLineNum = oldSeries.m_endLineNum;
					newZoomSeries.m_seriesNumber = oldSeries.m_seriesNumber;
					newZoomSeries.m_xAxisLabel = oldSeries.m_xAxisLabel;
					newZoomSeries.m_yAxisLabel = oldSeries.m_yAxisLabel;
					newZoomSeries.m_seriesTitle = oldSeries.m_seriesTitle;
					newZoomSeries.m_valueCounterList = oldSeries.m_valueCounterList;
					newZoomSeries.m_recordCount = oldSeries.m_recordCount; //keep the record count of the entire series
					if (oldSeries.m_dataClassType == 0){
						//the orginal one is a boolean series
						//the duty cycle on the line details panel should be based on the series that represents the entire series,
						//so we need to be consistent here with the boolString
						int invertState = 0;
						BooleanSeries oldBooleanSeries = (BooleanSeries)oldSeries;
						BooleanSeries newBooleanSeries = (BooleanSeries)newZoomSeries;
						if ((oldBooleanSeries.getBoolString(false) != null) && 
							(newBooleanSeries.getBoolString(true) != null) && 
							(oldBooleanSeries.compareBoolString(false, newBooleanSeries.getBoolString(true)))){
							invertState++;
						}
						if ((oldBooleanSeries.getBoolString(true) != null) &&
							(newBooleanSeries.getBoolString(false) != null) &&
							(oldBooleanSeries.compareBoolString(true, newBooleanSeries.getBoolString(false)))){
							invertState++;
						}
						if (invertState != 0){
							newBooleanSeries.invertBoolValues();
						}
						newBooleanSeries.setBoolString(false, oldBooleanSeries.getBoolString(false));
						newBooleanSeries.setBoolString(true, oldBooleanSeries.getBoolString(true));
					}
					m_primarySeriesContainer.insertElementAt(newZoomSeries, currentSeriesNo); //preserving the same position in the array
					m_secondarySeriesContainer.clearData();

					//restart the reader
					//--> the reader may be paused or stopped already depending on what state the app was in
					if (appState == STATE_ZOOMING_BEFORE_READ_DONE) {
						appState = STATE_READING_FILE_DURING_GRAPHING;
						m_primaryReader.unpause();
					} else if (appState == STATE_ZOOMING_AFTER_READ_DONE){
						m_primarySeriesContainer.reduceDataToFitMem();
						appState = STATE_AWAIT_USER_ON_GRAPH;
					}
					graph.setZoomSeries(newZoomSeries);
				}
			} //end if ((msg.m_SenderID == 3) || (msg.m_SenderID == 2))

			refreshButtons();
			return;
		} //end if ((msg.m_SenderID != 1) && (msg.m_SenderID != 0))

		// After calling refreshSeriesList(), we must send this message
		if (!(appState == STATE_READING_FILE_VALIDITY_UNKNOWN) && 
			!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) &&
			!(appState == STATE_READING_FILE_DURING_GRAPHING)){
			return; //ignoring
		}

		MessageParsedAllRecords parseCompleteMsg = (MessageParsedAllRecords) msg;

		//-- render the GUI update.
		if ((appState == STATE_READING_FILE_VALIDITY_CONFIRMED) ||
			(appState == STATE_READING_FILE_DURING_GRAPHING)){
			if (appState == STATE_READING_FILE_VALIDITY_CONFIRMED) appState = STATE_AWAIT_USER_SERIES_SELECTION;
			else if (appState == STATE_READING_FILE_DURING_GRAPHING) appState = STATE_AWAIT_USER_ON_GRAPH;
			upperScreenLabel.setForeground(Color.black);
			upperScreenLabel.setText("<html><font size = 4>" + getHttpURLFileName(selectedLogFileURL) + " - please select a series to be graphed.");
			seriesSummaryLabel.setText("Summary:");
			seriesLineCountLabel.setText("   Number of lines read: " + String.valueOf(parseCompleteMsg.m_lineCount));
			seriesRecordCountLabel.setText("   Number of valid records found: " + String.valueOf(parseCompleteMsg.m_recordCount));
			seriesIrregularLineLabel.setText("");
		}else if (appState == STATE_READING_FILE_VALIDITY_UNKNOWN){
			//the current file has no records.
			//so it is invalid.
			if (m_colorScheme == null){
				upperScreenLabel.setForeground(Color.red);
			}else if (m_colorScheme.m_colorScheme == 2){
				upperScreenLabel.setForeground(Color.black);
			}else{
				upperScreenLabel.setForeground(Color.red);
			}
			upperScreenLabel.setText(getHttpURLFileName(selectedLogFileURL) + " is not a valid data file.");
			appState = STATE_AWAIT_USER_FILE_INVALID;
		}
		refreshButtons();
	}

	// ==============================================================================
	// The primary parser has found an irregular line
	//	  Note: For primary buffer:
	// 		 --> Show the irregular line on the main screen.
	//============================================================
	private void ProcessMessageFoundIrregularLine(Message msg){
		if ((msg.m_SenderID != 0) && //from primary buffer
			(msg.m_SenderID != 1)) return; //for refreshSeriesList
		if (!(appState == STATE_READING_FILE_VALIDITY_UNKNOWN) && 
			!(appState == STATE_READING_FILE_VALIDITY_CONFIRMED) && 
			!(appState == STATE_READING_FILE_DURING_GRAPHING)){
			return; //ignoring
		}

		//-- render the GUI update.
		MessageFoundIrregularLine irregularLineMsg = (MessageFoundIrregularLine) msg;
		seriesIrregularLineLabel.setText("Irregular line found: \"" + irregularLineMsg.m_irregularLine + " ...\"");
	}

	// ==============================================================================
	// The primary parser has found too many irregular line
	//	  Note: For primary buffer:
	// 		 --> Show "File is invalid" on the main screen.
	//============================================================
	private void ProcessMessageMaxIrregularLines(Message msg){
		if ((msg.m_SenderID != 0) && //from primary buffer
			(msg.m_SenderID != 1)) return; //for refreshSeriesList
		if (!(appState == STATE_READING_FILE_VALIDITY_UNKNOWN)){
			return; //ignoring
		}
		m_primaryReader.stop();
		m_primaryParser.stop();
		m_primaryParser_Observer.EndProcessingWait();
		seriesIrregularLineLabel.setText("");
		if (m_colorScheme == null){
			upperScreenLabel.setForeground(Color.red);
		}else if (m_colorScheme.m_colorScheme == 2){
			upperScreenLabel.setForeground(Color.black);
		}else{
			upperScreenLabel.setForeground(Color.red);
		}
		upperScreenLabel.setText(getHttpURLFileName(selectedLogFileURL) + " is not a valid data file.");
		appState = STATE_AWAIT_USER_FILE_INVALID;
		refreshButtons();
	}


	// ==============================================================================
	// User is trying to zoom a series, but parsed records are not enough -- as a result,
	//  MessageZoomNeedData is sent this way.
	// This function will initiate secondary parser for redo skimming.
	//============================================================
	private void ProcessMessageZoomNeedData(Message msg){
		// only zoom requests with sender ID 4 are handled
		if (msg.m_SenderID != 4) return;
		if (!((appState == STATE_AWAIT_USER_ON_GRAPH) || (appState == STATE_READING_FILE_DURING_GRAPHING)))
			return; //ignoring

		//---- begin initializing secondary reader and  parser -----------------
		if (appState == STATE_READING_FILE_DURING_GRAPHING) {
			appState = STATE_ZOOMING_BEFORE_READ_DONE; //the series is being parsed
			m_primaryReader.pause(); //the primary reader is paused while the zoom data are retrieved
		} else if (appState == STATE_AWAIT_USER_ON_GRAPH) {
			appState = STATE_ZOOMING_AFTER_READ_DONE; //the series is being parsed
		}
		refreshButtons();
		MessageZoomNeedData zoomMsg = (MessageZoomNeedData) msg;
		DataSeries series = m_primarySeriesContainer.get(m_primarySeriesContainer.m_selectedSeriesNo-1);
		if ((m_secondarySeriesContainer == null) ||
			(m_secondaryReader == null) ||
			(m_secondaryParser == null) ||
			(m_secondaryParser_Observer == null))
		{
			m_secondaryParser_Observer = new Observer(this);
			m_secondarySeriesContainer = new SeriesContainer(text, m_optionParameters);
			m_secondarySeriesContainer.m_multicast.m_ID = 3;
			m_secondaryReader = new logFileReader(selectedLogFileURL, text);
			m_secondaryParser = new logFileParser(text, m_secondaryReader, m_secondarySeriesContainer, m_optionParameters);
			m_secondaryParser.m_multicast.m_ID = 2;
			m_secondaryParser.m_multicast.register(m_secondaryParser_Observer);
		}
		m_secondaryReader.stop();
		m_secondaryParser.stop();
		m_secondaryReader.setLogURL(selectedLogFileURL); //need to reset because user can select a different series from another log file
		m_secondarySeriesContainer.clearData();
		m_secondaryReader.setLineLimit(series.m_startLineNum, series.m_endLineNum);
		m_secondaryParser.m_zooming = true;
		m_secondaryParser.m_zoomStartTimeInMillis = zoomMsg.m_zoomStartTimeInMillis;
		m_secondaryParser.m_zoomEndTimeInMillis = zoomMsg.m_zoomEndTimeInMillis;
		m_secondaryReader.startRead();
		m_secondaryParser.startParse();
	}

	//================================= MISCELANEOUS =============================================
	//Gets a short local name from a full URL
	//i.e. the filename with no URL etc.
	//============================================================
	public static String getHttpURLFileName(URL url){
		int i;
		String fileName = url.getFile();
		for (i = fileName.length() - 1; i >= 0; i--){
		    if ((fileName.charAt(i) == '\\') ||
			(fileName.charAt(i) == '/') ||
			(fileName.charAt(i) == '=')){
			fileName = fileName.substring(i+1);
			break;
		    }
		}
		fileName = fileName.replaceAll("%20", " ");
		return fileName;
	}

	//================================= MAIN METHOD =============================================
	//This main method is for stand-alone run of the application
	//============================================================
	private static void createAndShowGUI(String[] args) {
		JFrame frame = new JFrame("Sensorsoft Graphing Tool (SGT)");
		MainPanel newContentPane = new MainPanel();
		newContentPane.init(args);
		newContentPane.start();
		newContentPane.setPreferredSize(new Dimension(760,475));
		frame.setContentPane(newContentPane);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); 
		frame.setResizable(false);
		frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e){
					newContentPane.stop();
					newContentPane.destroy();
				}
			});
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					createAndShowGUI(args);
				}
			});
	}
}
