/*
 * Sent by SeriesContainer when a record starts a new series (header 0).
 */
package sgt;

/**
 * Carries what is known of a series when its first record arrives: its class type (0 boolean, 1
 * scalar, as DataSeries numbers them), its number, source, model, unit and a start time.
 */
class MessageNewSeriesCreated
  extends Message
{
  public int              m_dataClassType;
  public int              m_seriesNumber;
  public String           m_url_or_port;
  public String           m_model;
  public String           m_unitOfMeasure;
  public EnhancedCalendar m_startTime;

  //-----------------------------------------------------------------------------------
  public MessageNewSeriesCreated( int a_dataClassType, int a_seriesNumber, String a_url_or_port, String a_model,
                                  String a_unitOfMeasure, EnhancedCalendar a_startTime )
  {
    // Header 0 is the value receivers test to tell this message from the others.
    super( 0 );
    m_dataClassType = a_dataClassType;
    m_seriesNumber = a_seriesNumber;
    m_url_or_port = a_url_or_port;
    m_model = a_model;
    m_unitOfMeasure = a_unitOfMeasure;
    m_startTime = a_startTime;
  }
}
