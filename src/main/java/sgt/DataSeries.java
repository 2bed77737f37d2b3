/*
 * One series of a log file: the records held in memory, in time order, and what is known of the
 * whole series. m_recordCount and m_valueCounterList count every record the series ever received,
 * so the statistics stay whole when records are cleared from memory or thinned out. Past
 * MAX_RECORDS_IN_MEM records the series is decimated: every second record is dropped, only every
 * m_keepEvery-th record is kept from then on, and m_doneDecimation tells Graph to fetch a zoom
 * window's full data again. The newest record is always held, so the series in memory spans the
 * same time as the whole series.
 */
package sgt;

import java.util.Vector;

import javax.swing.JTextArea;

class DataSeries
  extends Vector<DataRecord>
{
  public static final int MAX_RECORDS_IN_MEM = 1000;

  public int     m_seriesNumber;
  /** 0 boolean, 1 scalar */
  public int     m_dataClassType;
  public String  m_model;
  protected String m_urlOrPort;
  public int     m_recordCount = 0;
  /** Log file lines of the series' first and last record. */
  public int     m_startLineNum = 0;
  public int     m_endLineNum = 0;
  /** Null until the user names them; Graph then shows its defaults. */
  public String  m_seriesTitle = null;
  public String  m_xAxisLabel = null;
  public String  m_yAxisLabel = null;
  public boolean m_doneDecimation = false;
  public ValueCounterList m_valueCounterList = new ValueCounterList();

  protected int     m_keepEvery = 1;
  /** The newest record is held only until the next one arrives, as it is off the kept grid. */
  protected boolean m_lastIsProvisional = false;

  //-----------------------------------------------------------------------------------
  /** A value and how many records of the series carried it. */
  static class ValueCounter
  {
    public float m_value;
    public int   m_count;

    public ValueCounter( float a_value, int a_count )
    {
      m_value = a_value;
      m_count = a_count;
    }
  }

  //-----------------------------------------------------------------------------------
  /** The counters of every value a series received, in ascending value order. */
  static class ValueCounterList
    extends Vector<ValueCounter>
  {
    protected int    m_total = 0;
    protected double m_sum = 0.0;

    public void addValue( float a_value )
    {
      int low = 0, high = size();
      while ( low < high )
      {
        int mid = ( low + high ) / 2;
        if ( get( mid ).m_value < a_value ) { low = mid + 1; } else { high = mid; }
      }
      if ( low < size() && get( low ).m_value == a_value )
      {
        get( low ).m_count++;
      }
      else
      {
        insertElementAt( new ValueCounter( a_value, 1 ), low );
      }
      m_total++;
      m_sum += a_value;
    }

    public float getMaxValue()
    {
      return isEmpty() ? 0.0f : lastElement().m_value;
    }

    public float getMinValue()
    {
      return isEmpty() ? 0.0f : firstElement().m_value;
    }

    public float getAvgValue()
    {
      return m_total == 0 ? 0.0f : (float)( m_sum / m_total );
    }

    /** The middle value, or the mean of the two middle values for an even count. */
    public float getMedianValue()
    {
      if ( m_total == 0 ) { return 0.0f; }
      return ( valueAtRank( ( m_total - 1 ) / 2 ) + valueAtRank( m_total / 2 ) ) / 2.0f;
    }

    protected float valueAtRank( int a_rank )
    {
      int seen = 0;
      for ( ValueCounter counter : this )
      {
        seen += counter.m_count;
        if ( a_rank < seen ) { return counter.m_value; }
      }
      return getMaxValue();
    }

    /** Standard deviation of all values received (population form). */
    public float getStandardDeviationValue()
    {
      if ( m_total == 0 ) { return 0.0f; }
      double mean = m_sum / m_total;
      double squares = 0.0;
      for ( ValueCounter counter : this )
      {
        squares += counter.m_count * ( counter.m_value - mean ) * ( counter.m_value - mean );
      }
      return (float)Math.sqrt( squares / m_total );
    }
  }

  //-----------------------------------------------------------------------------------
  public DataSeries( int a_seriesNo, int a_dataClassType, String a_urlOrPort, String a_model, JTextArea a_text,
                     OptionParameters a_optionsParametesHandle )
  {
    m_seriesNumber = a_seriesNo;
    m_dataClassType = a_dataClassType;
    m_urlOrPort = a_urlOrPort;
    m_model = a_model;
  }

  //-----------------------------------------------------------------------------------
  public String getUrlOrPort()
  {
    return m_urlOrPort;
  }

  //-----------------------------------------------------------------------------------
  public boolean compareUrlorPort( String a_urlOrPort )
  {
    return m_urlOrPort.equalsIgnoreCase( a_urlOrPort );
  }

  //-----------------------------------------------------------------------------------
  public void insertRecord( DataRecord a_record )
  {
    m_recordCount++;
    m_valueCounterList.addValue( a_record.m_value );

    int pos = size();
    while ( pos > 0 && get( pos - 1 ).m_timeInMillis > a_record.m_timeInMillis )
    {
      pos--;
    }
    if ( pos == size() ) // the newest record so far
    {
      if ( m_lastIsProvisional )
      {
        removeElementAt( --pos );
      }
      m_lastIsProvisional = ( m_recordCount - 1 ) % m_keepEvery != 0;
    }
    insertElementAt( a_record, pos );

    if ( size() > MAX_RECORDS_IN_MEM )
    {
      // keep the even positions and the newest record
      Vector<DataRecord> kept = new Vector<DataRecord>();
      for ( int i = 0; i < size(); i++ )
      {
        if ( i % 2 == 0 || i == size() - 1 ) { kept.add( get( i ) ); }
      }
      removeAllElements();
      addAll( kept );
      m_keepEvery *= 2;
      m_lastIsProvisional = ( m_recordCount - 1 ) % m_keepEvery != 0;
      m_doneDecimation = true;
    }
  }

  //-----------------------------------------------------------------------------------
  public void clearRecords()
  {
    removeAllElements();
    m_lastIsProvisional = false; // no held record is left to replace
  }

  //-----------------------------------------------------------------------------------
  public long getStartTimeInMillis()
  {
    return isEmpty() ? 0 : firstElement().m_timeInMillis;
  }

  //-----------------------------------------------------------------------------------
  public long getEndTimeInMillis()
  {
    return isEmpty() ? 0 : lastElement().m_timeInMillis;
  }

  //-----------------------------------------------------------------------------------
  public float getElementValue( int a_index )
  {
    return get( a_index ).m_value;
  }

  //-----------------------------------------------------------------------------------
  public long getElementTimeInMillis( int a_index )
  {
    return get( a_index ).m_timeInMillis;
  }

  //-----------------------------------------------------------------------------------
  public int getNumRecordsInMem( double a_startTimeInMillis, double a_endTimeInMillis )
  {
    int count = 0;
    for ( DataRecord record : this )
    {
      if ( record.m_timeInMillis >= a_startTimeInMillis && record.m_timeInMillis <= a_endTimeInMillis ) { count++; }
    }
    return count;
  }

  //-----------------------------------------------------------------------------------
  /** The record in memory with the largest value within the time window, or null if none is. */
  public DataRecord getRecordWithLargestValue( double a_startTimeInMillis, double a_endTimeInMillis )
  {
    return getExtremeRecord( a_startTimeInMillis, a_endTimeInMillis, 1 );
  }

  //-----------------------------------------------------------------------------------
  public DataRecord getRecordWithSmallestValue( double a_startTimeInMillis, double a_endTimeInMillis )
  {
    return getExtremeRecord( a_startTimeInMillis, a_endTimeInMillis, -1 );
  }

  //-----------------------------------------------------------------------------------
  protected DataRecord getExtremeRecord( double a_startTimeInMillis, double a_endTimeInMillis, int a_sign )
  {
    DataRecord found = null;
    for ( DataRecord record : this )
    {
      if ( record.m_timeInMillis >= a_startTimeInMillis && record.m_timeInMillis <= a_endTimeInMillis &&
           ( found == null || a_sign * ( record.m_value - found.m_value ) > 0 ) )
      {
        found = record;
      }
    }
    return found;
  }
}
