/*
 * Draws an interactive time plot of one DataSeries. The outer panel paints the title, the axis
 * labels, the tick labels and a readout of the values under the mouse. An inner PlotArea paints
 * the grid, the data line and the zoom band, and a YAxisLabel strip paints the rotated y label.
 * setSeries moves the graph from no-series to unzoomed. A drag in PlotArea calls zoom, which
 * either goes straight to zoomed or to zooming while it broadcasts a MessageZoomNeedData, and
 * setZoomSeries ends that wait; a click returns to the full range. Each outer repaint runs
 * calculateGeometry, and the inner panels then read the plot ranges and tick positions it leaves
 * behind.
 */
package sgt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Outer panel coordinates come from the static xPix/yPix, which put plot-area point (0,0) at pixel
 * (100,235) with y growing upward.
 */
public class Graph extends JPanel
{
  // Sub-Objects of Graph
  public PlotArea   m_plotArea    = new PlotArea(this);
  public YAxisLabel m_yAxisLabel  = new YAxisLabel();
  /**
   * Used to broadcast MessageZoomNeedData when zooming needs data the current series does not
   * hold.
   */
  public Multicast  m_multicast   = new Multicast();

  /**
   * STATE_NO_SERIES holds until setSeries. ZOOMING and UNZOOMING are waiting states in which mouse
   * input is ignored and the plot shows a please-wait message until setZoomSeries arrives.
   */
  public static int STATE_NO_SERIES     = 0;
  public static int STATE_UNZOOMED      = 1;
  public static int STATE_ZOOMING       = 2;
  public static int STATE_UNZOOMING     = 3;
  public static int STATE_ZOOMED        = 4;

  public int        m_graphState        = STATE_NO_SERIES;


  /**
   * Tick x positions in plot-area pixels (0..500), refilled by drawXTickers on each outer paint
   * and read by PlotArea.drawVerticalGrid.
   */
  public Vector<Double>       m_xTickerPositions = new Vector<Double>();
  /**
   * Tick y positions in upward plot-area units (0 at the bottom, 205 at the top), refilled by
   * drawYTickers and read by drawHorizontalGrid.
   */
  public Vector<Double>       m_yTickerPositions = new Vector<Double>();

  public double       m_pointCount        = 0.0;
  /**
   * Time range of the whole series in milliseconds, set only in the unzoomed state, so a click can
   * restore it after zooming.
   */
  public double       m_maxDataX          = 0.0;
  public double       m_minDataX          = 0.0;
  public double       m_maxDataY          = 0.0;
  public double       m_minDataY          = 0.0;

  /**
   * Visible window: x in milliseconds and y in data values. All of PlotArea's value-to-pixel
   * conversions use these four fields.
   */
  public double       m_maxPlotX          = 0.0;
  public double       m_minPlotX          = 0.0;
  public double       m_maxPlotY          = 0.0;
  public double       m_minPlotY          = 0.0;

  public DataSeries   m_series             = null;

  public Color        m_color_Background   = Color.white;
  public Color        m_color_GraphLine    = Color.blue;
  public Color        m_color_Grid         = Color.lightGray;
  public Color        m_color_ZoomBox      = Color.gray;
  public Color        m_color_graphText    = Color.black;
  public Color        m_color_plotBorder   = Color.black;

  /**
   * Source of option parameters, the selected series row, the log file URL and displayStatistics.
   */
  protected MainPanel m_mainPanel        = null;

  //===========================================
  public Graph(MainPanel mainPanel)               // Constructor
  //===========================================
  {    
    m_mainPanel    = mainPanel;
    m_multicast.m_ID  = 4;    

    // Only the y label strip is added here; the plot area is added in paintComponent.
    add(m_yAxisLabel);
  }  // end Graph

  //--------------------------------------------------
  public void paintComponent(Graphics g)             // Title,Axis Labels,Tickers
  //--------------------------------------------------
  {
    setOpaque(true);
    super.paintComponent(g);
    this.setBackground (m_color_Background);   

    // With no series or an empty series, only the background is painted, so calculateGeometry
    // never sees a missing series.
    if (m_series == null)  { return; }
    if (m_series.size() == 0)     { return; }

    // Must run before any drawing, because the ticker labels and the mouse readout convert through
    // the plot ranges it sets.
    calculateGeometry();

    // The readout appears only when a mouse event arrived since the last paint, and not while zoom
    // data is pending, when the ranges are in flux.
    if (m_plotArea.m_mouseMoving == true)
    { 
      if ((m_graphState != STATE_ZOOMING) && (m_graphState != STATE_UNZOOMING))     
      {   drawMouseVals(g);     }      
    }
    
    g.setColor(m_color_plotBorder);
    // Border one pixel outside the plot area: x 99 to 601 and y 29 to 236, while the plot area
    // spans x 100..599 and y 30..234.
    g.drawRect ((int)xPix(-1.0), (int)yPix(200.0+6.0), 500+2, 200+6+1);

    drawTitle  (g);
    drawXAxisLabel (g);
    drawXTickers  (g);
    drawYTickers  (g);

    // Matches the static mapping: xPix(0)=100 and yPix(205)=30 give a 500x205 plot panel at
    // (100,30).
    add   (m_plotArea);
    m_plotArea.setBounds((int) xPix (0.0), (int) yPix(200+5.0),500,200+5);
    // Label strip 30 pixels wide at x=10, with the same vertical extent as the plot area.
    m_yAxisLabel.setBounds (10,(int) yPix(200+5.0),30,200+5);
    // Cleared after painting, so the readout reappears only on the next mouse move or drag.
    m_plotArea.m_mouseMoving = false;

  }  // end paintComponent

  //---------------------------------
  void drawMouseVals(Graphics g)   // Draws X=______  & Y=_______
  //---------------------------------
  {
    // t0isKnown records that a pair of records overlapping the visible window has been seen;
    // noReading suppresses the Y value when the mouse is over a gap.
    int t0isKnown = 0;
    int  noReading = 0;
    
    g.setColor(m_color_graphText);
    g.setFont  (new Font("Dialog",Font.PLAIN,10));

    // Check for 'No reading recorded' 
    if (m_plotArea.m_mouseMoving == true)
    {
      // PlotArea.xPos is the identity, so the mouse x in plot pixels converts straight to a time
      // in milliseconds.
      double x_val = m_plotArea.XPos2XVal(m_plotArea.m_mouseX);
      // A mouse position outside the series time range reports no reading without scanning the
      // records.
      if ((x_val <= m_maxDataX) && (x_val >= m_minDataX))
      {  // The mouse is in-bounds, check if it's within a data gap
        for (int n = 1; n < m_series.size(); n++)
        {
          DataRecord d1 = m_series.get(n-1); // Optimize?
          DataRecord d2 = m_series.get(n);          // Optimize?
          long t1 = d1.m_timeInMillis;
          long t2 = d2.m_timeInMillis;
          // Only record pairs whose interval overlaps the visible window can be under the mouse.
          if ((t2 >= m_minPlotX) && (t1 <= m_maxPlotX))
          {
            t0isKnown = 1;
            long t1Pix = Math.round(m_plotArea.xPix(m_plotArea.XVal2XPos(t1)));
            long t2Pix = Math.round(m_plotArea.xPix(m_plotArea.XVal2XPos(t2)));
            // Uses the same break test as PlotArea.plot: line drawing is on, the time gap reaches
            // the configured minimum and the endpoints are at least 3 pixels apart. A gap flagged
            // here is therefore one drawn without a line.
            if ((m_mainPanel.m_optionParameters.graph_draw_line) &&
                (t2 - t1 >= m_mainPanel.m_optionParameters.graph_min_break_time_in_millis) &&
                (t2Pix - t1Pix >= 3))  
            {
              // Strictly between the two endpoints, so hovering exactly on a point still shows its
              // value.
              if ((m_plotArea.m_mouseX > t1Pix) && (m_plotArea.m_mouseX < t2Pix))
              {
                // Drawn right of the plot at outer pixel (605,163), below the X and Y readout
                // lines at y 133 and 148.
                g.drawString ("No reading recorded", (int) xPix (500.0 + 5),  (int) yPix(72.0));                  
                noReading = 1;
                break;
              }
            }
          }
          else
          {
            // After the overlapping pairs, the first pair past the window ends the scan, since
            // later pairs lie further right when records are in time order.
            if (t0isKnown == 1)   
            { 	break; }
          }
        }  // end for

      }
      else
      {
        // No reading recorded
        g.drawString ("No reading recorded", (int) xPix (500.0 + 5),  (int) yPix(72.0));  
        noReading = 1;
      }
    }
    // Readout text sits at outer (605,133): xPix(505)=605 and yPix(102)=133.
    int xText = (int) xPix (500.0 + 5);
    int yText = (int) yPix(100.0 + 2);
    // format string to date time format as X = "x_val" using EnhancedCalendar.
    double xVal = m_plotArea.XPos2XVal(m_plotArea.xPos(m_plotArea.m_mouseX));
    // The millisecond value is truncated to a long and formatted by EnhancedCalendar.
    String t = (new EnhancedCalendar((long)xVal)).getString();
    g.drawString ("X = " + t, xText, yText);
    // only print Y value when it is a ScalarSeries
    if (m_series.m_dataClassType == 1) 
    {
      // Only print Y val if the mouse is not within a data gap
      if ( noReading == 0) 
      {
        // yPos flips the panel's downward mouse y into the upward plot coordinate, which YPos2YVal
        // turns into a data value with the configured number of significant digits.
        g.drawString ("Y =" + numToString(m_plotArea.YPos2YVal(m_plotArea.yPos(m_plotArea.m_mouseY)),m_mainPanel.m_optionParameters.max_num_of_significant_digits), xText, yText + 15);
      }
    }
  }  // end drawMouseVals

  //----------------------
  public void drawTitle(Graphics g)
  //----------------------
  {
    if (m_series == null)  { return; }  // Empty graph
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(m_color_graphText);
    String title = getTitle();

    Font titleFont = new Font("Dialog", Font.BOLD, 17);
    g2.setFont (titleFont);
   
    FontRenderContext frc = g2.getFontRenderContext();
    // Descent is used as a spacing unit above the plot's top edge.
    double descent = titleFont.getLineMetrics(title, frc).getDescent();
    // Centers the text over the 500-pixel plot width, for example a 200-pixel title starts at plot
    // x 150, which is outer x 250.
    double X  = (500.0 - titleFont.getStringBounds(title,frc).getWidth()) / 2.0;
    // Baseline two descents above the top of the plot; with a descent of 4, Y=213, which is outer
    // y 22.
    double Y  = 200.0+5.0+(descent*2.0);
    g2.drawString (title,(float)xPix(X),(float)yPix(Y));      
  }  // end drawTitle
  
  //--------------------------
  public void drawXAxisLabel(Graphics g)
  //--------------------------
  {
    if (m_series == null)  { return; }  // Empty graph
    Graphics2D g2 = (Graphics2D) g;
          
    g2.setColor(m_color_graphText);              
    String xAxisLabel = getXAxisLabel();
    Font labelFont = new Font("Arial", Font.BOLD, 17);
    g2.setFont (labelFont);
    
    FontRenderContext frc = g2.getFontRenderContext();
    double descent = labelFont.getLineMetrics(xAxisLabel, frc).getDescent();
    double X  = (500.0 - labelFont.getStringBounds(xAxisLabel, frc).getWidth()) / 2.0;
    // Y here is already an outer pixel (yPix is not applied): 290 minus four descents, for example
    // 274 for a descent of 4, below the tick labels.
    double Y  = 290.0-(descent*4.0);         
    g2.drawString (xAxisLabel, (float)xPix(X), (float)Y);         
  }  // end drawXAxisLabel
      
  //------------------------------------
  public String getDefaultTitle()     
  //------------------------------------
  {
    // JTable.getSelectedRow gives -1 with no selection, which would make this "Series 0".
    int seriesID = m_mainPanel.seriesListTable.getSelectedRow();
    String title = "Series "+String.valueOf(seriesID+1)+" of "+MainPanel.getHttpURLFileName(m_mainPanel.selectedLogFileURL);
    return title;
  }  // end getDefaultTitle

  //---------------------------------------
  public String getYAxisLabel()     
  //---------------------------------------
  {
    // Scalar series fall back to their unit of measure and boolean series to an empty label; any
    // other type gets an empty label.
    if (m_series.m_dataClassType == 1)   // scalar series
    {   return m_series.m_yAxisLabel == null ? ((ScalarSeries)m_series).getUnitOfMeasure() : m_series.m_yAxisLabel;   }   
    if (m_series.m_dataClassType == 0)   // boolean series
    {        return m_series.m_yAxisLabel == null ? ""  : m_series.m_yAxisLabel;  }
    
    return "";        
  }  // end getYAxisLabel

  //---------------------------------------
  public String getXAxisLabel()
  //---------------------------------------
  //MM:DD:YY HH:MM:SS
  {
    return  m_series.m_xAxisLabel == null ? "Date/Time (MM:DD:YY hh:mm:ss)"  : m_series.m_xAxisLabel;   
  }    // end getXAxisLabel

  //---------------------------
  public String getTitle()     
  //---------------------------
  {
    return m_series.m_seriesTitle == null  ? getDefaultTitle() : m_series.m_seriesTitle;    
  }  // end getTitle     
    
  //--------------------------
  public void drawXTickers(Graphics g)
  //--------------------------
  {
    if (m_series == null)  { return; }  // Empty graph
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(m_color_graphText);
  
    Font dialog = new Font("Dialog", Font.PLAIN, 10);
    g2.setFont (dialog);     
    
    FontRenderContext frc = g2.getFontRenderContext();
    // Positions are rebuilt on every paint, so the grid always follows the latest ticks.
    m_xTickerPositions.removeAllElements();
    for (int n = 0; n < 5; n++)
    {
      // Five evenly spaced ticks at plot x 0, 125, 250, 375 and 500.
      double x = 500*n/4.0;
      m_xTickerPositions.addElement (x);
      String label = "";
      if ((m_graphState == STATE_UNZOOMED) && (n == 0))  
      { 
        // When unzoomed, the end labels take the earlier start (and, below, the later end) of the
        // series bounds and the padded window, so they never lie inside the data.
        long t = m_series.getStartTimeInMillis() < m_minPlotX ? m_series.getStartTimeInMillis() : (long)m_minPlotX;
        label = (new EnhancedCalendar (t)).getString();     
      }
      else if ((m_graphState == STATE_UNZOOMED) && (n == 4))  
      {  
        long t = m_series.getEndTimeInMillis() > m_maxPlotX ? m_series.getEndTimeInMillis() : (long)m_maxPlotX;
        label = (new EnhancedCalendar (t)).getString();      
      }      
      else                                                    
      {
        // Inner ticks show the time at their pixel through the current window.
        double X = m_plotArea.XPos2XVal(x);
        label  = (new EnhancedCalendar ((long)X)).getString();       
      }  // end if/else
      double ascent = dialog.getLineMetrics(label, frc).getAscent();

      // Label centered on its tick; its baseline at plot y -(ascent+5) puts it just below the
      // border.
      double X = xPix(x-(dialog.getStringBounds(label,frc).getWidth() / 2.0));
      double Y = yPix(-ascent-5.0); 
      // Short tick mark from plot y -1 to -3, just under the border line.
      g2.drawLine((int)xPix(x),           (int) yPix (-1.0), (int)xPix(x),   (int) yPix (-3.0));
      g2.drawString (label,               (float) X, (float) Y              );
    } // end n  
  }  // end drawXTickers
  
  //----------------------------
  public void drawYTickers(Graphics g)
  //----------------------------
  {
    if (this.m_series == null)  { return; }    // Empty graph
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(m_color_graphText);

    Font dialog = new Font("Dialog", Font.PLAIN, 10);
    g2.setFont (dialog);
 
    FontRenderContext frc = g2.getFontRenderContext();
    // The ascent of "0" is both the minimum tick spacing in pixels and the offset used to center
    // labels on their ticks.
    double ascent = dialog.getLineMetrics("0", frc).getAscent();
    m_yTickerPositions.removeAllElements();
    int  dataClassType = m_series.m_dataClassType;
    
    // Candidate steps follow the 1, 2, 5, 10, 20, 50, ... series; tickStep stays 1 for boolean
    // series.
    int step[] = {1,2,5};
    double decade = 1.0;
    double tickStep = 1.0;
    if (dataClassType == 1)   // scalar series
    { 
      // Determine effective y value space between tickers
      boolean done = false;      
      // Picks the smallest step whose pixel height exceeds the text ascent. For example, with a
      // range of 1000 over 205 pixels and an ascent of 8, step 20 gives 4.1 pixels and step 50
      // gives 10.25, so tickStep=50. Steps never go below 1.
      for (int s = 0; s < 200; s++)
      {
        for (int ti = 0; ti < step.length; ti++)
        {
          tickStep = step[ti] * decade;
          if (m_plotArea.yPixDiff (tickStep) > ascent)      { done = true; break; }
        }
        if (done == true)                                { break; }
        decade *= 10.0;
      }

      // Labels start at the ceiling of the lowest visible value and advance by the step while they
      // are no greater than the floor of the highest.
      for (double Y = Math.ceil(m_minPlotY); Y <= Math.floor(m_maxPlotY); Y += tickStep)
      {
        String label  = numToString(Y,4);   //4 SigDigs
      
        // Right-aligned 5 pixels left of the plot's left edge.
        double X      = xPix(-dialog.getStringBounds(label,frc).getWidth() - 5.0);
        // The plot-area position is stored for the grid, and its outer pixel is used for this
        // tick.
        double Ypix0  = m_plotArea.YVal2YPos(Y);
        double Ypix   = yPix(Ypix0);
              
        m_yTickerPositions.addElement (Ypix0);
        g2.drawLine((int)xPix(-3.0), (int) Ypix,      (int)xPix((0.0)-1),   (int)Ypix);
        g2.drawString (label,        (float) X, (float) ((ascent/2.0)+Ypix));
      }  // end for y
    }
    else if (dataClassType == 0)   // boolean series
    {
      // With the fixed boolean range -0.5..1.5 this loop visits Y=0 and Y=1 (Math.ceil(-0.5) is
      // -0.0, which equals 0.0).
      int round_up_minPlotY = (int) Math.ceil(m_minPlotY);
      BooleanSeries bs = (BooleanSeries)m_series;

      for (double Y = round_up_minPlotY; Y <= Math.floor(m_maxPlotY); Y+=tickStep)
      {
        String label = null;        
        // State strings come from the series; a missing string shows as "UNKNOWN STATE". Values
        // other than 0 and 1 get no label.
        if (Y == 0.0)               
        {
          if (null == bs.getBoolString(false) )   {label = "UNKNOWN STATE";}
          else                           {label = bs.getBoolString(false);}
        }
        else if (Y == 1.0)          
        {
          if ( null == bs.getBoolString(true))           {label = "UNKNOWN STATE";}
          else                        {label = bs.getBoolString(true);}
        }
        else if (Y > 1.0)           {break;} 

        if (label != null)
        {
          double X     = xPix(-dialog.getStringBounds(label,frc).getWidth() - (5.0)); 
          double Ypix0 = m_plotArea.YVal2YPos(Y);
          double Ypix  = yPix(Ypix0);

          m_yTickerPositions.addElement (Ypix0);
          g2.drawLine((int)xPix(-3.0), (int) Ypix,   (int) xPix(0-1),


                      (int)Ypix);   // Horiz.Tick
          g2.drawString (label, (float) X, (float) ((ascent/2.0)+Ypix) );
        }
      } // end for, y
    }
  } // end drawYTickers

  //----------------------------
  void calculateGeometry()
  //----------------------------
  //
  {
    // While zoom data is pending, the ranges set by zoom or by a click are kept unchanged.
    if ((m_graphState != STATE_UNZOOMED) && 
        (m_graphState != STATE_ZOOMED)   &&
        (m_graphState != STATE_NO_SERIES))  { return; }
    
    if (m_graphState == STATE_UNZOOMED)         
    {
      m_pointCount = m_series.size();
      // Unzoomed, the window is the full series time range, padded on both sides.
      m_minDataX   = m_series.getStartTimeInMillis();
      m_maxDataX   = m_series.getEndTimeInMillis();
      m_minPlotX   = m_minDataX;
      m_maxPlotX   = m_maxDataX;
      double timeSpan = m_maxDataX-m_minDataX;
      // A single instant gets ±1 ms so the x conversions never divide by zero. Otherwise each side
      // is padded by 1/250 of the span, for example 1000 ms for a span of 250000 ms.
      if (timeSpan == 0.0)    {m_minPlotX = m_minPlotX -1.0;  m_maxPlotX = m_maxPlotX +1.0;}
      else                    {m_minPlotX = m_minPlotX - timeSpan/250.0;  m_maxPlotX = m_maxPlotX + timeSpan/250.0;}
    }
    else if (m_graphState == STATE_ZOOMED)      
    {
      // Zoomed, only the records inside the visible window are counted, and the statistics are
      // refreshed for that window.
      m_pointCount = m_series.getNumRecordsInMem(m_minPlotX,m_maxPlotX);
      m_mainPanel.displayStatistics();
    }   // end if

    // Y extremes over the whole data time range, independent of the zoom.
    m_maxDataY   = m_series.getRecordWithLargestValue((long)m_minDataX,(long)m_maxDataX).m_value;
    m_minDataY   = m_series.getRecordWithSmallestValue((long)m_minDataX,(long)m_maxDataX).m_value;

    
    double dataYPadding = 0.0;
    double dataYPaddingM = 0.0;  

    // One point gets a ±1 margin so the y range is never empty.
    if (m_pointCount == 1.0)                       // YMin,Max = Val +/- 1.0
    {
      dataYPadding    = 1.0;
      dataYPaddingM   = 1.0;
    }
    else if (m_pointCount > 1.0)
    {
      if (m_graphState == STATE_UNZOOMED)                 
      {
        // Unzoomed padding is 10% of the full y span; zoomed padding is 10% of the span inside the
        // window.
        dataYPadding = (m_maxDataY - m_minDataY)/10.0;
        dataYPaddingM = dataYPadding;
        m_mainPanel.displayStatistics();
      }
      else if (m_graphState == STATE_ZOOMED)              
      {
        dataYPadding = (m_series.getRecordWithLargestValue(m_minPlotX,m_maxPlotX).m_value -
              m_series.getRecordWithSmallestValue( m_minPlotX,m_maxPlotX).m_value) / 10.0F;
        dataYPaddingM = dataYPadding;
        m_mainPanel.displayStatistics();
      }  // end if/elseif

      // Padding is at least 1: values from 3 to 7 give a span of 4, so padding 0.4 becomes 1 and
      // the plot runs from 2 to 8.
      if (dataYPadding  < 1.0) { dataYPadding = 1;  }
      if (dataYPaddingM < 1.0) { dataYPaddingM = 1; }

    }    // end Y limits for multiple points ('else if') 

    // The y limits follow the extremes inside the visible window. If either lookup returns null,
    // the previous y limits stay.
    DataRecord max = m_series.getRecordWithLargestValue(m_minPlotX,m_maxPlotX);
    DataRecord min = m_series.getRecordWithSmallestValue(m_minPlotX,m_maxPlotX);
    if ((max != null ) && (min != null))
    {
      if (m_series.m_dataClassType == 1)   // scalar series
      {
        m_maxPlotY   = max.m_value + dataYPadding;
        m_minPlotY   = min.m_value - dataYPaddingM;   
      }
      else if (m_series.m_dataClassType == 0)   // boolean series
      {
        // A fixed boolean range places false and true at 1/4 and 3/4 of the height:
        // YVal2YPos(0)=51.25 and YVal2YPos(1)=153.75.
        m_maxPlotY =1.5;
        m_minPlotY = -0.5;
      }   
    }
  }    // end calculateGeometry

  //==============================
  public void setSeries(DataSeries s)
  //==============================
  {
    // Ignored unless no series is shown; cancelGraph must run first to switch to another series.
    if (m_graphState == STATE_NO_SERIES)
    {
      m_series  = s;
      m_graphState = STATE_UNZOOMED;
      this.repaint();
    }
  }
  
  //====================================
  public void setZoomSeries (DataSeries s)
  //====================================
  {
    // Accepted only while a zoom or unzoom is waiting, and it completes that transition; a series
    // arriving at any other time is dropped.
    if      (m_graphState == STATE_ZOOMING )        { m_graphState = STATE_ZOOMED;     } 
    else if (m_graphState == STATE_UNZOOMING)       { m_graphState = STATE_UNZOOMED;   } 
    else                { return;   }
    
    m_series = s;
    this.repaint();
  }
    
  //========================
  public void cancelGraph()
  //========================
  {
    // Does not repaint; the next paint shows only the background because m_series is null.
    m_graphState = STATE_NO_SERIES;
    m_series = null;
  }
  
  //=================================
  public static double xPix(double x)
  //=================================
  {
    // Plot-area x to outer pixel: the plot's left edge is outer x 100.
    return x + 100.0;
  }
  
  //=================================
  public static double yPix(double y)
  //=================================
  {
    // Plot-area y (upward) to outer pixel: y=0 maps to 235 and y=205 to 30.
    return (-y) + 290.0 - 55.0;
  }

  //=================================
  public static int mostSignificantDigitExp(double number)
  //=================================
  {
    // Floor of log10: 1234 gives 3 and 0.05 gives -2. The log of a negative number is NaN, whose
    // int value is 0.
    return (int) Math.floor(Math.log(number)/Math.log(10.0));
  }

  //======================================
  public static String numToString(double number, int maxSigDigs)
  //======================================
  {
    // Zero is handled first because its logarithm is undefined.
    if (number == 0.0)  { return "0";  }
    String numStr = null;
    int msde      = mostSignificantDigitExp(number);

    // Scales to maxSigDigs integer digits, rounds, then scales back to a d.ddd mantissa. For
    // 123.456 with 4 digits: msde=2, 123.456/10^-1=1234.56, rounded 1235, divided by 1000 gives
    // 1.235.
    int    exp     = msde-(maxSigDigs-1);
    long   rounded = Math.round(number/Math.pow(10.0,exp));
    // A rounding that carries into the next power of ten (99.6 to 100 at 2 digits) moves up a digit.
    if (rounded >= Math.pow(10.0,maxSigDigs))  { msde++; exp++; rounded /= 10; }
    double newNum  = rounded / Math.pow(10.0,maxSigDigs-1);

    // Exponents beyond ±maxSigDigs use mantissa-E-exponent form, for example 1.5E7 for 15000000
    // with 4 digits; others are rescaled to plain form.
    if ((msde > maxSigDigs) || (msde < -maxSigDigs))
    {
      numStr = newNum + "E" + msde;
    }
    else
    {
      // Built from the rounded integer and an exact power of ten, so no float noise falls below
      // the value: 1.013 * 1000 would give 1012.9999999999999 and be cut to "1012".
      numStr = String.valueOf((exp >= 0) ? rounded * Math.pow(10.0,exp) : rounded / Math.pow(10.0,-exp));
    }

    // Truncate to the maximum number of significant digits
    int firstDecimalIndex   = -1;
    int firstExponentIndex  = -1;
    for (int i = 0; i < numStr.length(); i++)
    {
      // Records where the exponent and the decimal point are, so that floating-point noise after
      // rescaling can be cut off.
      if ((numStr.charAt(i) == 'E') || (numStr.charAt(i) == 'e'))      {firstExponentIndex = i;}
      else if (numStr.charAt(i) == '.')                                {firstDecimalIndex  = i;}
    }

    if (firstExponentIndex != -1)
    {
      if ((firstDecimalIndex != -1) && (firstExponentIndex > (maxSigDigs))) 
      {
        // Keeps the leading digit, the point and maxSigDigs-1 decimals before the exponent, for
        // example "1.235E9" for 4 digits.
        numStr = numStr.substring(0,(maxSigDigs)+1)+numStr.substring(firstExponentIndex);        
      }
      else if ((firstDecimalIndex == -1) && (firstExponentIndex >= (maxSigDigs)))
      {
        numStr = numStr.substring(0,(maxSigDigs))+numStr.substring(firstExponentIndex);              
      }                   
    }  
    else if ((firstDecimalIndex == -1) && 
             (numStr.length() > maxSigDigs) || 
             (firstDecimalIndex != -1) && (numStr.length() > (maxSigDigs+1)))
    {
      if ((msde >= 0) && (((msde-maxSigDigs) >= -1)))       
      {
        numStr = numStr.substring(0,maxSigDigs);
        for (int i = msde-maxSigDigs+1; i > 0; i--)     { numStr = numStr+"0";             }
      }
      else if ((msde >= 0) && ((msde-maxSigDigs) < 0))
      {
        // Keeps maxSigDigs digits plus the point. For 123.456 the rescaled string (123.5 plus any
        // float noise) becomes "123.5".
        numStr = numStr.substring(0,maxSigDigs+1);
      }
      else if ((msde < 0)  && ((msde-maxSigDigs) < 0))  
      {
        // Keeps "0.", the leading zeros and maxSigDigs digits. For 0.0012345678 with 4 digits,
        // msde=-3 and 8 characters give "0.001235".
        numStr = numStr.substring(0,Math.min(numStr.length(),-msde+1+maxSigDigs));
      }
    }    
    return numStr;
  }  // end numToString                        
                          
  //================
  public class PlotArea extends JPanel
  //================
  {
    /**
     * The owning graph, used to trigger outer repaints, which also redraw the tick labels and
     * readout.
     */
    Graph   m_graph     = null;
    public boolean m_zoomDragging = false; 
    /**
     * Shared with Graph.paintComponent, which draws the readout when this is set and then clears
     * it.
     */
    public boolean m_mouseMoving  = false;
    
    public double    m_mousePressedX    = 0.0;
    /**
     * Mouse position in this panel's pixels; y grows downward and is flipped by yPos before
     * conversion.
     */
    public double    m_mouseX           = 0.0; 
    public double    m_mouseY           = 0.0; 
    
    //=========================
    public PlotArea                             // Constructor
    (Graph graph)               
    //==========================
    {
      m_graph = graph;
      // Field initializers run before this body, so both listener fields are already set here.
      addMouseListener(mouseButtonListener);
      addMouseMotionListener(mouseMovementListener);
    }  //end PlotArea
       
    // ==================
    MouseListener mouseButtonListener  = new MouseListener()
    // ==================
    {
      public void mousePressed(MouseEvent e)
      {
        m_mousePressedX = e.getX();
      }
    
      public void mouseReleased(MouseEvent e)
      {
        m_zoomDragging = false;
        // A release during a pending zoom is ignored, and the band flag is cleared first so no
        // band is left drawn.
        if ((m_graphState == STATE_ZOOMING) || (m_graphState == STATE_UNZOOMING)) { return; }

        double x1, x2 = 0.0;
    
        if (e.getX() > m_mousePressedX)       {  x1 = m_mousePressedX;  x2 = e.getX();  }
        else                                    {  x1 = e.getX();       x2 = m_mousePressedX;  }
        // Bands narrower than 3 pixels or shorter than 1000 ms only erase the band. This also
        // keeps a plain click from zooming.
        if (((x2-x1) < 3.0 ) || ((XPos2XVal(x2)-XPos2XVal(x1)) < 1000.0))     
        { // Limit zoom area to represent at least 1 second   
          PlotArea.this.repaint();            
          return;
        }
         
        // zoom clamps and orders the two ends itself.
        zoom (xPos(e.getX()), xPos(m_mousePressedX));
      }    
  
      public void mouseExited (MouseEvent e)
      {
        m_mouseMoving = false;
        m_graph.repaint();
      }
      
      public void mouseEntered (MouseEvent e) { }
  
      public void mouseClicked (MouseEvent e)
      {
        // A click restores the full data range; it is ignored while waiting for data.
        if ((m_graphState == STATE_ZOOMING) || (m_graphState == STATE_UNZOOMING)) { return; }

        m_minPlotX = m_minDataX;
        m_maxPlotX = m_maxDataX;

        // If the series held covers less than the full data range (loaded for a zoom), full-range
        // data is requested and the graph waits in UNZOOMING; otherwise it unzooms at once.
        if ((m_series.getStartTimeInMillis() > m_minDataX) ||
            (m_series.getEndTimeInMillis() < m_maxDataX))
        {
          m_graphState = STATE_UNZOOMING;
          m_multicast.broadcastMessage (new MessageZoomNeedData ((long)m_minDataX, (long)m_maxDataX));
        }
        else
        {
          m_graphState= STATE_UNZOOMED;
          m_mainPanel.displayStatistics();
        }
        m_graph.repaint();        
      }
    }; // end MouseListener()
    
    // ===================================
    MouseMotionListener mouseMovementListener  = new MouseMotionListener()
    // ===================================
    {
      public void mouseDragged  (MouseEvent e)
      {
        if ((m_graphState == STATE_ZOOMING) || (m_graphState == STATE_UNZOOMING)) { return; }
    
        m_mouseX = e.getX();
        m_mouseY = e.getY();
        // Inside PlotArea, xPix is this panel's identity version, so the drag x is clamped to
        // 0..500. The y position is not clamped.
        if (m_mouseX < xPix(0))                        { m_mouseX = xPix(0);                }
        else if (m_mouseX > xPix(500))               { m_mouseX = xPix(500);              }

        m_zoomDragging = true;
        m_mouseMoving  = true;

        m_graph.repaint();
      } 
     
      // Moves update the readout in every state; Graph suppresses it while waiting.
      public void mouseMoved  (MouseEvent e)
      {
        m_mouseX = e.getX();
        m_mouseY = e.getY();
        m_mouseMoving  = true;          
        m_graph.repaint();
      }
    };  // end MouseMotionListener
    
    //---------------------------------------------------
    public void paintComponent(Graphics g)             // Grid,plot,select-zoom-band
    //---------------------------------------------------
    {
      if (m_series == null)  
      {  return;  }
      if (m_series.size() == 0)     
      {  return;  }

      // Clears the full 500x205 area before redrawing.
      g.clearRect(0,0,500,200+5);
      
      setOpaque(true);
      super.paintComponent(g);
      this.setBackground (m_color_Background);     
          
      g.setColor(m_color_graphText);           
     
      // While data is pending, only a message at (200,102) is shown, with no grid or data.
      if (m_graphState == STATE_ZOOMING) 
      {
        g.drawString ("Zooming in, please wait....", 200,100+2);                 
      }
      else if (m_graphState == STATE_UNZOOMING) 
      {
        g.drawString ("Zooming out, please wait....", 200,100+2);                         
      }
      else
      {
        drawVerticalGrid  (g);
        drawHorizontalGrid(g);
        plot              (g);
    
        // The band is drawn only once the drag spans at least 3 pixels in either direction,
        // matching the smallest band mouseReleased accepts.
        if (m_zoomDragging == true) 
        {
          g.setColor(m_color_ZoomBox);
          if (m_mouseX >= (m_mousePressedX + 3))
          {  g.drawRect((int)m_mousePressedX, 0, (int)(m_mouseX - m_mousePressedX), 200+5); }
          else if (m_mouseX <= (m_mousePressedX - 3))      
          { g.drawRect((int)m_mouseX, 0, (int)(m_mousePressedX - m_mouseX), 200+5); }
        }     
      }
    }  // end paintComponent (Data points,zoom band)
    
    //-----------------------------------
    void drawVerticalGrid(Graphics g)   // Dotted vertical grid lines at the X tickers
    //-----------------------------------
    {
      g.setColor(m_color_Grid);
      for (int n = 0; n < m_xTickerPositions.size(); n++)
      {
        // Ticker x values are already plot-area pixels, and this panel's xPix is the identity.
        double Xa = xPix(m_xTickerPositions.get(n));
        // Dotted effect: one-pixel dots every 4 pixels down the full height.
        for (int y = 0; y < 200+5; y+= 4)
        {
          g.drawLine((int)Xa,y,(int)Xa,y);
        }
      }
    }  // end drawVerticalGrid
    
    //-----------------------------------
    void drawHorizontalGrid(Graphics g)
    //-----------------------------------
    {
      g.setColor(m_color_Grid);
      int tickerWidth = 500;
    
      for (int n=0; n < m_yTickerPositions.size(); n++)            
      {
        // Converts the stored upward position to this panel's downward pixel row.
        double Ya = yPix(m_yTickerPositions.get(n));
        for (int i=0; i < tickerWidth; i+= 4)
        {
          g.drawLine(i,(int)Ya,i,(int)Ya);
        }
      }
    }  // end drawHorizontalGrid
    
    //-----------------------------------
    void plot(Graphics g)
    //-----------------------------------
    {
      g.setColor(m_color_GraphLine);
      DataRecord d1;
      DataRecord d2;
      
      // A single record is drawn as an 8-pixel disc centered on its point.
      if (m_series.size() == 1)    // Only 1 point:
      {
        d1 = m_series.get(0);
        g.fillOval((int)Math.round(xPix(XVal2XPos(d1.m_timeInMillis)))-4, (int)Math.round(yPix(YVal2YPos(d1.m_value)))-4, 8, 8);          
      }    
      else if (m_series.size()>1)  // Data line to be drawn
      {
        long x1 = 0;
        long y1 = 0;
        long x2 = 0;
        long y2 = 0;
        int continuousData = 0;
        int markerDrawn = 0;
        
        for (int n=1; n<m_series.size();n++)
        {
          d1 = m_series.get(n-1);
          d2 = m_series.get(n);              

          long t1 = d1.m_timeInMillis;
          long t2 = d2.m_timeInMillis;
          // Only pairs whose interval overlaps the visible window are drawn.
          if ((t2 >= m_minPlotX) && (t1 <= m_maxPlotX))
          {
            x1 = Math.round(xPix(XVal2XPos(t1)));
            y1 = Math.round(yPix(YVal2YPos(d1.m_value)));
            x2 = Math.round(xPix(XVal2XPos(t2)));               
            y2 = Math.round(yPix(YVal2YPos(d2.m_value)));    

            // Bounds off-screen coordinates, which can be far out when zoomed, before they are
            // narrowed to int.
            if (x1 >  200000 ) { x1 =  200000; } else if (x1 < -200000) { x1 = -200000; }
            if (y1 >  200000 ) { y1 =  200000; } else if (y1 < -200000) { y1 = -200000; }
            if (x2 >  200000 ) { x2 =  200000; } else if (x2 < -200000) { x2 = -200000; }
            if (y2 >  200000 ) { y2 =  200000; } else if (y2 < -200000) { y2 = -200000; }    
           
            if (m_mainPanel.m_optionParameters.graph_draw_line)
            {
              // Detect for data break if two consecutive data points satisfy both conditions
              if (((t2 - t1) >= m_mainPanel.m_optionParameters.graph_min_break_time_in_millis) &&
                  ((x2 - x1) >= 3)) {                  
                // continuousData tells whether the previous pair was connected. A point with
                // breaks on both sides would otherwise be invisible, so it gets a 2-pixel dot.
                if (continuousData == 1)
                {
                  continuousData = 0;
                }
                else if (continuousData == 0)
                {
                  g.fillOval((int)x1-1, (int)y1-1, 2, 2);                    
                }
              }
              else
              {                  
                // Scalar series are joined directly; other series draw a step: horizontal at the
                // old value, then vertical at the new time.
                if (m_series.m_dataClassType == 1)   // scalar series
                {
                  g.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
                }
                else
                {
                  g.drawLine((int)x1, (int)y1, (int)x2, (int)y1);
                  g.drawLine((int)x2, (int)y1, (int)x2, (int)y2);
                  
                }
                
                // Consecutive data count
                continuousData = 1;                  
              }
            }

            // Markers go at each pair's first point; the last point is handled after the loop.
            if (m_mainPanel.m_optionParameters.graph_draw_marker)
            {
              g.fillOval((int)x1-1, (int)y1-1, 2, 2);
            }                
            // markerDrawn marks that visible pairs have begun, so the first pair past the window
            // ends the loop.
            markerDrawn = 1;
          }
          else {
            if (markerDrawn == 1) {
              break;
            }
          }
        } // for loop
        // Draw the last point
        if ((m_mainPanel.m_optionParameters.graph_draw_marker) ||
            ((m_mainPanel.m_optionParameters.graph_draw_line) && (continuousData == 0))){
          g.fillOval((int)x2-1, (int)y2-1, 2, 2);
        }    
      }
    }    // end plot
    
    
    //-----------------------------------
    protected void zoom(double x1, double x2)   // called when user finishes "rubber band" on graph
    //-----------------------------------
    {
      // Clamps both ends to the plot width before converting them to times.
      if (x1 < 0)                 {x1 = 0;}
      else if (x1 > 500)         {x1 = 500;}
    
      if (x2 < 0)                 {x2 = 0;}
      else if (x2 > 500)         {x2 = 500;}
    
      double x1Plot = XPos2XVal(x1);
      double x2Plot = XPos2XVal(x2);
    
      // The ends are ordered, so dragging right-to-left zooms the same as left-to-right.
      if (x1 > x2)              { m_maxPlotX  = x1Plot; m_minPlotX = x2Plot; }
      else                        { m_minPlotX  = x1Plot; m_maxPlotX = x2Plot; }
    
      
      // The plot shows a wait message until setZoomSeries supplies data for the new window.
      if (m_series.m_doneDecimation == true)  // decimated series: request the data of the zoomed range
      {
        m_graphState = STATE_ZOOMING;
        m_multicast.broadcastMessage (new MessageZoomNeedData ((long)m_minPlotX, (long)m_maxPlotX));
      } 
      else                                    
      {
        // Otherwise the zoom uses the data already held, and calculateGeometry recomputes the y
        // range on the next paint.
        m_graphState = STATE_ZOOMED;
        m_mainPanel.displayStatistics();
      }
      m_graph.repaint();
    }  // end zoom
    
    //=================================
    public double XVal2XPos(double v1)
    //=================================
    {
      // Linear time-to-pixel map over the window: with a window of 0..10000 ms, 2500 ms maps to x
      // 125.
      return 500.0 * (v1 - m_minPlotX) / (m_maxPlotX-m_minPlotX);
    } 
    
    //==================================
    public double YVal2YPos(double v1)
    //==================================
    {
      // Same map for values over a height of 205, with the result measured upward from the bottom.
      return 205.0 * (v1 - m_minPlotY) / (m_maxPlotY-m_minPlotY);
    } 
    
    //=================================
    public double XPos2XVal(double p1)
    //=================================
    {
      // Inverse of XVal2XPos; pixel 125 in a 0..10000 ms window gives 2500 ms.
      return (((m_maxPlotX-m_minPlotX) * p1) / 500.0) + m_minPlotX;
    } 
    
    //==================================
    public double YPos2YVal(double p1)
    //==================================
    {
      return (((m_maxPlotY-m_minPlotY) * p1) / 205.0) + m_minPlotY;
    } 
    
    //=================================
    public double xPix(double x)
    //=================================
    {
      return x;
    }
    
    //=================================
    public double yPix(double y)
    //=================================
    {
      // Flips an upward plot position to this panel's downward pixel row: 0 becomes 205.
      return (-y) + 205.0;
    }
    //=================================
    public double xPos(double p)
    //=================================
    {
      return p;
    }
    
    //=================================
    public double yPos(double p)
    //=================================
    {
      // Flips a downward mouse row to an upward plot position, for use with YPos2YVal.
      return (-p) + 205.0;
    }
    
    //=================================
    public double yPixDiff(double y)
    //=================================
    {
      // Pixel height of a value difference, independent of the offset; drawYTickers uses it to
      // choose the tick step.
      return (y/(m_maxPlotY-m_minPlotY))*205.0;
    }
      
    //=================================
    public double xPixDiff(double x)
    //=================================
    {
      return (x/(m_maxPlotX-m_minPlotX))*500.0;
    }
  };  //end PlotArea class 

  //=============================
  class YAxisLabel extends JPanel
  //=============================
  {  
    //---------------------------------------------------
    public void paintComponent(Graphics g)
    //---------------------------------------------------
    {
      if (m_series == null)  { return; }  // Empty graph
      setOpaque(false);
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g; 
      // After rotating by -90° and translating by (-height, width), text runs bottom-to-top, with
      // drawing y=0 at the strip's right edge.
      g2.rotate(-Math.PI/2.0);
      g2.translate(-getHeight(),getWidth());
            
      g2.setColor(m_color_graphText);          
      String yAxisLabel = getYAxisLabel();
      Font labelFont = new Font("Arial", Font.BOLD, 17);
      g2.setFont (labelFont);
      
      FontRenderContext frc = g2.getFontRenderContext();
      float descent = labelFont.getLineMetrics(yAxisLabel, frc).getDescent();
      // Centers the label along the strip's height; its baseline sits two descents in from the
      // right edge.
      float X  = (getHeight() - (float) labelFont.getStringBounds(yAxisLabel,frc).getWidth())/2.0F;
      g2.drawString (yAxisLabel, X, (-2.0F*descent)) ;
    }  // end paintComponent()
  };  // end YAxisLabel  
}  // end Graph
