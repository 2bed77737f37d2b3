/*
 * Sent after each record with the record count of the series it joined (header 2).
 */
package sgt;

class MessageUpdateRecordCount
  extends Message
{
  public int m_numberOfRecords;

  //-----------------------------------------------------------------------------------
  public MessageUpdateRecordCount( int a_numberOfRecords )
  {
    super( 2 );
    m_numberOfRecords = a_numberOfRecords;
  }
}
