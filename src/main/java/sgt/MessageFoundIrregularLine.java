/*
 * Sent by logFileParser for each line that it cannot parse (header 5).
 */
package sgt;

class MessageFoundIrregularLine
  extends Message
{
  public String m_irregularLine;

  //-----------------------------------------------------------------------------------
  public MessageFoundIrregularLine( String a_irregularLine )
  {
    super( 5 );
    m_irregularLine = a_irregularLine;
  }
}
