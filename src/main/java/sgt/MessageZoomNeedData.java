/*
 * Sent by Graph when the window it zooms to needs more data than the series holds (header 7).
 */
package sgt;

class MessageZoomNeedData
  extends Message
{
  public long m_zoomStartTimeInMillis;
  public long m_zoomEndTimeInMillis;

  //-----------------------------------------------------------------------------------
  public MessageZoomNeedData( long a_zoomStartTimeInMillis, long a_zoomEndTimeInMillis )
  {
    super( 7 );
    m_zoomStartTimeInMillis = a_zoomStartTimeInMillis;
    m_zoomEndTimeInMillis = a_zoomEndTimeInMillis;
  }
}
