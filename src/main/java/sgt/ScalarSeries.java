/*
 * Holds one run of scalar readings that share a unit of measure. The five statistics getters pass
 * straight through to the inherited m_valueCounterList. insertRecord turns each calendar/value
 * pair into a timestamped DataRecord for the base series. SeriesContainer calls
 * compareUnitOfMeasure to decide whether an incoming reading may join this series or must start a
 * new one.
 */
package sgt;

import javax.swing.JTextArea;

class ScalarSeries
  extends DataSeries
{
  /**
   * Unit text exactly as it came from the log line; displayContents prints it for the series.
   */
  private String m_unitOfMeasure = null;
  protected JTextArea m_text;

  //-----------------------------------------------------------------------------------
  public ScalarSeries( int a_seriesNo, String a_urlOrPort, String a_model, String a_unitOfMeasure, JTextArea a_text,
                       OptionParameters a_optionsParametesHandle )
  {
    // data class type 1 = scalar
    super( a_seriesNo, 1, a_urlOrPort, a_model, a_text, a_optionsParametesHandle );
    m_unitOfMeasure = a_unitOfMeasure;
  }

  //-----------------------------------------------------------------------------------
  public float getMaxValue()
  {
    // All statistics getters here delegate to the base class's m_valueCounterList and add no work
    // of their own.
    return m_valueCounterList.getMaxValue();
  }

  //-----------------------------------------------------------------------------------
  public float getMinValue()
  {
    return m_valueCounterList.getMinValue();
  }

  //-----------------------------------------------------------------------------------
  public float getMedianValue()
  {
    return m_valueCounterList.getMedianValue();
  }

  //-----------------------------------------------------------------------------------
  public float getAvgValue()
  {
    return m_valueCounterList.getAvgValue();
  }

  //-----------------------------------------------------------------------------------
  public float getStandardDeviationValue()
  {
    return m_valueCounterList.getStandardDeviationValue();
  }

  //-----------------------------------------------------------------------------------
  public void setUnitOfMeasure( String a_unitOfMeasure )
  {
    m_unitOfMeasure = a_unitOfMeasure;
  }

  //-----------------------------------------------------------------------------------
  public String getUnitOfMeasure()
  {
    return m_unitOfMeasure;
  }

  //-----------------------------------------------------------------------------------
  public boolean compareUnitOfMeasure( String a_unitOfMeasure )
  {
    // A null unit matches only another null unit, so in SeriesContainer a reading without a unit
    // starts a new series after a series that has one, and the other way round.
    if( a_unitOfMeasure == null || m_unitOfMeasure == null )
    {
      return a_unitOfMeasure == m_unitOfMeasure;
    }

    // Case is ignored, so "mV" and "MV" compare equal and the reading stays in the same series.
    if( a_unitOfMeasure.toUpperCase().compareTo( m_unitOfMeasure.toUpperCase() ) == 0 )
    {
      return true;
    }

    return false;
  }

  //-----------------------------------------------------------------------------------
  public void insertRecord( EnhancedCalendar a_calendar, float a_value )
  {
    // Only the millisecond time is kept from the calendar; the value and time go to the base
    // class's insertRecord as one DataRecord.
    super.insertRecord( new DataRecord( a_calendar.getTimeInMillis(), a_value ) );
  }

}
