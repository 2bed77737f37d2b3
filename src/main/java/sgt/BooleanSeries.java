/*
 * Holds one run of two-state readings. The state strings are learned from the records: a pair
 * such as "OFF/ON" names the 0 and the 1 state, and a lone reading takes the first free state,
 * 0 first. A string that is known already keeps its state, so the values of records already held
 * never change meaning. Each record stores 0 or 1; a reading in neither known state, once both
 * are taken, is not stored.
 */
package sgt;

import javax.swing.JTextArea;

class BooleanSeries
  extends DataSeries
{
  /** [0] the string of value 0 (false), [1] the string of value 1 (true); null while unknown. */
  protected String[] m_boolStrings = { null, null };

  //-----------------------------------------------------------------------------------
  public BooleanSeries( int a_seriesNo, String a_urlOrPort, String a_model, JTextArea a_text,
                        OptionParameters a_optionsParametesHandle )
  {
    // data class type 0 = boolean
    super( a_seriesNo, 0, a_urlOrPort, a_model, a_text, a_optionsParametesHandle );
  }

  //-----------------------------------------------------------------------------------
  public String getBoolString( boolean a_state )
  {
    return m_boolStrings[ a_state ? 1 : 0 ];
  }

  //-----------------------------------------------------------------------------------
  public void setBoolString( boolean a_state, String a_boolString )
  {
    m_boolStrings[ a_state ? 1 : 0 ] = a_boolString;
  }

  //-----------------------------------------------------------------------------------
  public boolean compareBoolString( boolean a_state, String a_boolString )
  {
    return a_boolString.equals( getBoolString( a_state ) );
  }

  //-----------------------------------------------------------------------------------
  /** 0 or 1 for a known state string, -1 for any other. */
  public float getBoolStringValue( String a_boolString )
  {
    if ( a_boolString == null ) { return -1; }
    if ( a_boolString.equals( m_boolStrings[ 0 ] ) ) { return 0; }
    if ( a_boolString.equals( m_boolStrings[ 1 ] ) ) { return 1; }
    return -1;
  }

  //-----------------------------------------------------------------------------------
  /** Swaps the two state strings and flips every record in memory, which keeps their meaning. */
  public void invertBoolValues()
  {
    String zero = m_boolStrings[ 0 ];
    m_boolStrings[ 0 ] = m_boolStrings[ 1 ];
    m_boolStrings[ 1 ] = zero;
    for ( DataRecord record : this )
    {
      record.m_value = 1 - record.m_value;
    }
  }

  //-----------------------------------------------------------------------------------
  /** Percentage of all the series' records in state 0, the state of getBoolString( false ). */
  public double getDutyCycle()
  {
    int zeros = 0, total = 0;
    for ( DataSeries.ValueCounter counter : m_valueCounterList )
    {
      total += counter.m_count;
      if ( counter.m_value == 0 ) { zeros += counter.m_count; }
    }
    return total == 0 ? 0.0 : 100.0 * zeros / total;
  }

  //-----------------------------------------------------------------------------------
  public void insertRecord( EnhancedCalendar a_calendar, String a_boolString, String a_boolZero, String a_boolOne )
  {
    learnBoolString( a_boolZero, 0 );
    learnBoolString( a_boolOne, 1 );
    learnBoolString( a_boolString, 0 );

    float value = getBoolStringValue( a_boolString );
    if ( value != -1 )
    {
      super.insertRecord( new DataRecord( a_calendar.getTimeInMillis(), value ) );
    }
  }

  //-----------------------------------------------------------------------------------
  protected void learnBoolString( String a_boolString, int a_preferredState )
  {
    if ( a_boolString == null || getBoolStringValue( a_boolString ) != -1 ) { return; }
    if ( m_boolStrings[ a_preferredState ] == null )
    {
      m_boolStrings[ a_preferredState ] = a_boolString;
    }
    else if ( m_boolStrings[ 1 - a_preferredState ] == null )
    {
      m_boolStrings[ 1 - a_preferredState ] = a_boolString;
    }
  }
}
