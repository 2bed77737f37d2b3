/*
 * Sent when the current boolean series meets a state string it did not know yet (header 3).
 */
package sgt;

class MessageNewBoolString
  extends Message
{
  public String m_boolString;

  //-----------------------------------------------------------------------------------
  public MessageNewBoolString( String a_boolString )
  {
    super( 3 );
    m_boolString = a_boolString;
  }
}
