/*
 * A GregorianCalendar in the local time zone that prints itself the way the graph's x-axis label
 * announces it: MM:DD:YY hh:mm:ss, with a 24-hour clock.
 */
package sgt;

import java.util.GregorianCalendar;

class EnhancedCalendar
  extends GregorianCalendar
{
  //-----------------------------------------------------------------------------------
  public EnhancedCalendar( long a_timeInMillis )
  {
    setTimeInMillis( a_timeInMillis );
  }

  //-----------------------------------------------------------------------------------
  public EnhancedCalendar( int a_year, int a_month, int a_day, int a_hour, int a_minute, int a_second )
  {
    // a_month is 0-based, as in GregorianCalendar
    super( a_year, a_month, a_day, a_hour, a_minute, a_second );
  }

  //-----------------------------------------------------------------------------------
  public String getString()
  {
    return String.format( "%02d:%02d:%02d %02d:%02d:%02d", get( MONTH ) + 1, get( DAY_OF_MONTH ), get( YEAR ) % 100,
                          get( HOUR_OF_DAY ), get( MINUTE ), get( SECOND ) );
  }
}
