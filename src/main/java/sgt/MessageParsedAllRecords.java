/*
 * Sent by logFileParser at the end of its input (header 4), with the lines read and the records
 * held by its container.
 */
package sgt;

class MessageParsedAllRecords
  extends Message
{
  public int m_lineCount;
  public int m_recordCount;

  //-----------------------------------------------------------------------------------
  public MessageParsedAllRecords( int a_lineCount, int a_recordCount )
  {
    super( 4 );
    m_lineCount = a_lineCount;
    m_recordCount = a_recordCount;
  }
}
