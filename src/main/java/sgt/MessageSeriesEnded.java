/*
 * Sent when a series has received its last record (header 1), with its end time and record count.
 */
package sgt;

class MessageSeriesEnded
  extends Message
{
  public EnhancedCalendar m_endTime;
  public int              m_numberOfRecords;
  public DataSeries       m_series;

  //-----------------------------------------------------------------------------------
  public MessageSeriesEnded( EnhancedCalendar a_endTime, int a_numberOfRecords, DataSeries a_series )
  {
    super( 1 );
    m_endTime = a_endTime;
    m_numberOfRecords = a_numberOfRecords;
    m_series = a_series;
  }
}
