/*
 * Hands every broadcast message to each registered Observer, after stamping it with m_ID so that
 * the receiver knows who sent it (0 primary parser, 1 primary container, 2 secondary parser,
 * 3 secondary container, 4 graph).
 */
package sgt;

import java.util.Vector;

class Multicast
{
  public int                m_ID        = -1;
  protected Vector<Observer> m_observers = new Vector<Observer>();

  //-----------------------------------------------------------------------------------
  public void register( Observer a_observer )
  {
    m_observers.add( a_observer );
  }

  //-----------------------------------------------------------------------------------
  public void broadcastMessage( Message a_message )
  {
    a_message.m_SenderID = m_ID;
    for ( Observer observer : m_observers )
    {
      observer.receiveMessage( a_message );
    }
  }
}
