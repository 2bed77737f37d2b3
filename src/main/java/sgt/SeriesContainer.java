/*
 * Keeps the ordered list of data series built from parsed log lines, and new records only ever go
 * into the last series. InsertRecord decides for each record whether it continues that series or
 * starts a new one; a new series must have the same class type, model, URL or port, and unit or
 * boolean strings to be avoided. Messages go out through m_multicast in a fixed order: series
 * ended, new series, new bool strings, then record count. Before a new series is added,
 * reduceDataToFitMem clears older series while more than 70000 records are in memory, sparing the
 * selected one. displayContents dumps everything to the text area.
 */
package sgt;

import java.util.Vector;

import javax.swing.JTextArea;

class SeriesContainer
  extends Vector<DataSeries>
{
  JTextArea              m_text;
  
  /**
   * 1-based number of the series the user has selected, or -1 for none; reduceDataToFitMem never
   * clears this series.
   */
  public int             m_selectedSeriesNo = -1;
  /**
   * Listeners added here receive every message InsertRecord sends.
   */
  public Multicast       m_multicast = new Multicast();
  private OptionParameters  m_optionsParametesHandle = null;
  
 //-----------------------------------------------------------------------------------
  public SeriesContainer( JTextArea a_text, OptionParameters a_optionsParametesHandle )
  {
    m_text = a_text;
    m_optionsParametesHandle = a_optionsParametesHandle;
  }
  
//-----------------------------------------------------------------------------------
  public void clearData()
  {
    removeAllElements();
  }
  
//-----------------------------------------------------------------------------------
  public int getRecordInMemCount()
  {
    // Sums size() of each series, the figure displayContents labels as records in memory.
    int count = 0; 
    for( int s = 0; s < size(); s++ )
    {
      count+= elementAt(s).size();
    }
    return count;
  }
  
//-----------------------------------------------------------------------------------
  public int getRecordCount()
  {
    // Sums each series' m_recordCount, the figure displayContents labels as records in the log
    // file.
    int count = 0; 
    for( int s = 0; s < size(); s++ )
    {
      count+= elementAt(s).m_recordCount;
    }
    return count;
  }
  
  //-----------------------------------------------------------------------------------
  boolean InsertRecord( int    a_dataClassType, String a_model,     String a_urlOrPort,
                        String a_boolString,    String a_boolZero,  String a_boolOne,
                        float  a_value,                String a_unitOfMeasure, EnhancedCalendar a_calendar, 
                        int    a_startLineNum )
  {
    
    // Returns true when the record started a new series. a_dataClassType is 0 for boolean and 1
    // for scalar.
    boolean newSeriesFlag = false;
    DataSeries lastSeries = null;
    
    if ( size() == 0 )
    {
      newSeriesFlag = true;
    }
    else
    {
    // Only the last series is compared, so a record that matches an older series still starts a
    // new one.
    lastSeries = lastElement(); 
    
    // A change in data class type, model or URL/port always forces a new series; only when all
    // three match are unit or bool strings checked.
    if ( lastSeries.m_dataClassType != a_dataClassType || !lastSeries.m_model.equals( a_model ) || 
        lastSeries.compareUrlorPort( a_urlOrPort ) != true )
    {
      newSeriesFlag = true;
    }
    else
    {
      if ( a_dataClassType == 1 ) // scalar
      {
        
        if ( ((ScalarSeries)lastSeries).compareUnitOfMeasure( a_unitOfMeasure ) == false )
        {
          newSeriesFlag = true;
        }
      }
      else if ( a_dataClassType == 0 ) // boolean
      {
        // Each stored bool string (1 and 0) is matched against the incoming pair in either order,
        // and a match nulls both sides so the leftovers show what failed to match. Example: stored
        // 0 is "OFF" and 1 is null, incoming pair is "OFF"/"ON"; the zero match nulls both,
        // nothing stored is left, and the series continues. Stored "OFF"/"ON" against incoming
        // "LOW"/"HIGH" matches nothing, both sides stay non-null, and a new series follows.
        String oldBoolZeroString = ((BooleanSeries)lastSeries).getBoolString( false );
        String oldBoolOneString = ((BooleanSeries)lastSeries).getBoolString( true );
        
        if ( oldBoolZeroString != null )
        {
          if ( a_boolZero != null && a_boolZero.compareTo( oldBoolZeroString ) == 0 )
          {
            a_boolZero = null;
            oldBoolZeroString = null;
          }
          else if ( a_boolOne != null && a_boolOne.compareTo( oldBoolZeroString ) == 0 )
          {
            a_boolOne = null;
            oldBoolZeroString = null;
          }
        }

        if ( oldBoolOneString != null )
        {
          if ( a_boolZero != null && a_boolZero.compareTo( oldBoolOneString ) == 0 )
          {
            a_boolZero = null;
            oldBoolOneString = null;
          }
          else if ( a_boolOne != null && a_boolOne.compareTo( oldBoolOneString ) == 0 )
          {
            a_boolOne = null;
            oldBoolOneString = null;
          }
        }
        
        // The series continues when every stored string found a match. It also continues when
        // stored strings remain unmatched but the incoming pair is absent or fully consumed.
        if ( oldBoolZeroString == null && oldBoolOneString == null )
        {
          // old was fine as is, so just keep appending
        }
        else if ( a_boolZero != null || a_boolOne != null )
        {
          // old is no longer good, so a new series is needed
          newSeriesFlag = true;
        }
      }
    }
    }
    
    if ( newSeriesFlag == true )
    {
      if ( size() != 0 )
      {
        // lastElement() still points to the previous series here, so its end time and record count
        // are announced before the new series is added.
        EnhancedCalendar end = new EnhancedCalendar( lastSeries.getEndTimeInMillis() );
        int newRecordCount = lastSeries.m_recordCount;
        m_multicast.broadcastMessage( new MessageSeriesEnded( end, newRecordCount, lastElement() ) );
      }
      
      // Memory is trimmed before the new series exists, so the new series is never among those
      // cleared.
      reduceDataToFitMem();
        
      //...create a new series
      int seriesNo = size() + 1; 

      // seriesNo is size()+1, so a series' number is its index plus one, the same convention
      // reduceDataToFitMem applies to m_selectedSeriesNo.
      switch( a_dataClassType )
      {
        case 0: // boolean
          addElement( new BooleanSeries( seriesNo, a_urlOrPort, a_model, m_text, m_optionsParametesHandle ) );
          break;
          
        case 1: // scalar
          addElement( new ScalarSeries( seriesNo, a_urlOrPort, a_model, a_unitOfMeasure, m_text, m_optionsParametesHandle ) );
          break;
          
        default:
          break;
      }
      
      m_multicast.broadcastMessage( new MessageNewSeriesCreated( a_dataClassType, seriesNo, 
                                                                 a_urlOrPort, a_model, 
                                                                 a_unitOfMeasure, a_calendar ) );
    }
    
    //...insert record in current active series
    lastSeries =  lastElement();
    // The start line is set only on a series' first record, while the end line moves with every
    // record; together they bracket the log lines the series came from.
    if ( newSeriesFlag == true ){ lastSeries.m_startLineNum = a_startLineNum; }
    lastSeries.m_endLineNum =  a_startLineNum; 
    switch( a_dataClassType )
    {
      case 0: // boolean
        
        BooleanSeries booleanSeries = (BooleanSeries)lastSeries;

        // The reading's string is broadcast as new when getBoolStringValue returns -1 and the
        // series still lacks either its 1 or its 0 string.
        float value = booleanSeries.getBoolStringValue( a_boolString );
                    
        if ( value == -1 )
        {
          String oneBoolString = booleanSeries.getBoolString( true ); 
          String zeroBoolString = booleanSeries.getBoolString( false ); 
          if ( oneBoolString == null || zeroBoolString == null )
          {
            m_multicast.broadcastMessage( new MessageNewBoolString( a_boolString ) );
          }
        }        

        
        // The pair string that differs from the reading itself is also announced, but because of
        // the else at most one of the two is sent.
        if ( a_boolZero != null && a_boolZero.compareTo( a_boolString ) != 0 )
        {
          m_multicast.broadcastMessage( new MessageNewBoolString( a_boolZero ) );
        }
        else if ( a_boolOne != null && a_boolOne.compareTo( a_boolString ) != 0 )
        {
          m_multicast.broadcastMessage( new MessageNewBoolString( a_boolOne ) );
        }
        
        booleanSeries.insertRecord( a_calendar, a_boolString,a_boolZero, a_boolOne );
        break;
        
      case 1: // scalar
        ((ScalarSeries)lastSeries).insertRecord( a_calendar, a_value );
        break;
        
      default:
        break;
    }
    
    // The broadcast count is the current series' m_recordCount, not the container total.
    m_multicast.broadcastMessage( new MessageUpdateRecordCount( lastSeries.m_recordCount ) );
    
    return newSeriesFlag;
 
  }
  
  //-----------------------------------------------------------------------------------
  public void reduceDataToFitMem()
  {
    // The in-memory total is re-checked before each series, clearing from the oldest first and
    // stopping once it is 70000 or less. Example: series of 40000, 30000 and 10000 total 80000;
    // clearing series 1 drops the total to 40000, and the loop ends. The selected series is
    // skipped, so the total can stay above the limit.
    for ( int s = 0; getRecordInMemCount() > 70000 && s < size() ; s++ )
    {
      if ( m_selectedSeriesNo != (s+1) )
      {
        DataSeries series = elementAt( s );
        series.clearRecords();
      }
    }
  }
  
// ***********************************************************************************
  void displayContents()
  {
    // Writes the container totals, then for each series its header fields, its type-specific
    // strings and every in-memory value with raw millis and calendar date.
    m_text.append( "*** " + String.valueOf( size() ) + " SERIES IN CONTAINER ***" + "\n" );
    m_text.append( "*** " + String.valueOf( getRecordCount() ) + " RECORDS IN LOG FILE ***" + "\n" );
    m_text.append( "*** " + String.valueOf( getRecordInMemCount() ) + " RECORDS IN MEMORY ***" + "\n" );
    
    for ( int s = 0; s < size(); s++ )
    {
      DataSeries series = elementAt( s );
      
      m_text.append( "SERIES " + String.valueOf( s+1 ) + " model" + ": " + series.m_model +  "\n" );
      m_text.append( "SERIES " + String.valueOf( s+1 ) + " URL_OR_PORT" + ": " + series.getUrlOrPort() +  "\n" );
      m_text.append( "SERIES " + String.valueOf( s+1 ) + " starting line number in log file" + ": " + series.m_startLineNum+ "\n" );
      m_text.append( "SERIES " + String.valueOf( s+1 ) + " ending line number in log file" + ": " + series.m_endLineNum+  "\n" );
      m_text.append( "SERIES " + String.valueOf( s+1 ) + " number of records in log file" + ": " + series.m_recordCount+  "\n" );
      m_text.append( "SERIES " + String.valueOf( s+1 ) + " number of records in memory" + ": " + series.size()+  "\n" );
      
      switch( series.m_dataClassType )
      {
        case 0: // boolean
          m_text.append( "SERIES " + String.valueOf( s+1 ) + " data class type: BOOLEAN" +  "\n" );
          m_text.append( "SERIES " + String.valueOf( s+1 ) + " 1 String" + ": " + ( (BooleanSeries)series ).getBoolString( true ) +  "\n" );
          m_text.append( "SERIES " + String.valueOf( s+1 ) + " 0 String" + ": " + ( (BooleanSeries)series ).getBoolString( false ) +  "\n" );
          break;
          
        case 1: // scalar
          m_text.append( "SERIES " + String.valueOf( s+1 ) + " data class type: SCALAR" +  "\n" );
          m_text.append( "SERIES " + String.valueOf( s+1 ) + " unitOfMeasure" + ": " + ( (ScalarSeries)series ).getUnitOfMeasure() +  "\n" );
          break;
          
        default:
          break;
      }
      
      for ( int d = 0; d < series.size(); d++ )
      {
        m_text.append( "  SERIES " + String.valueOf( s+1 ) + " value" + ": " + String.valueOf( series.getElementValue(d) ) + 
                      ", time" + ": " + String.valueOf( series.getElementTimeInMillis(d) ) +
                      ", " + ( new EnhancedCalendar( series.getElementTimeInMillis(d) ) ).getTime().toString() +
		      "\n" );
      }
      
      // A blank line separates consecutive series in the dump.
      m_text.append( "" + "\n" );
    }

  }

}
