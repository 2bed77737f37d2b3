/*
 * Base of every message that a Multicast hands to its Observers. m_header names the kind of
 * message (0 new series, 1 series ended, 2 record count, 3 new bool string, 4 parsed all records,
 * 5 irregular line, 6 too many irregular lines, 7 zoom needs data) and m_SenderID is stamped by
 * the Multicast that broadcasts it.
 */
package sgt;

class Message
{
  public int m_header;
  public int m_SenderID = -1;

  //-----------------------------------------------------------------------------------
  public Message( int a_header )
  {
    m_header = a_header;
  }
}
