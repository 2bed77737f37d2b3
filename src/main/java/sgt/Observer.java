/*
 * Queues the messages that reach it from any thread and hands them, in arrival order, to its
 * MessageHandler on the Swing event thread, where the handler may touch the GUI. A queue that
 * was empty asks for one run on the event thread, which empties it. EndProcessingWait returns
 * once every message queued so far is handled: on the event thread it handles them itself, which
 * also holds when it is called from inside the handler, so it never waits on itself.
 */
package sgt;

import java.util.Vector;

import javax.swing.SwingUtilities;

class Observer
{
  protected MessageHandler  m_handler;
  protected Vector<Message> m_queue = new Vector<Message>();
  protected Runnable        m_queueProcessor = new Runnable()
    {
      public void run()
      {
        processQueue();
      }
    };

  //-----------------------------------------------------------------------------------
  public Observer( MessageHandler a_handler )
  {
    m_handler = a_handler;
  }

  //-----------------------------------------------------------------------------------
  public void receiveMessage( Message a_message )
  {
    synchronized ( m_queue )
    {
      m_queue.add( a_message );
      if ( m_queue.size() > 1 )
      {
        return; // a run on the event thread is already asked for
      }
    }
    SwingUtilities.invokeLater( m_queueProcessor );
  }

  //-----------------------------------------------------------------------------------
  protected void processQueue()
  {
    while ( true )
    {
      Message message;
      synchronized ( m_queue )
      {
        if ( m_queue.isEmpty() )
        {
          return;
        }
        message = m_queue.remove( 0 );
      }
      m_handler.ProcessMessage( message );
    }
  }

  //-----------------------------------------------------------------------------------
  public void EndProcessingWait()
  {
    if ( SwingUtilities.isEventDispatchThread() )
    {
      processQueue();
      return;
    }
    try
    {
      SwingUtilities.invokeAndWait( m_queueProcessor );
    }
    catch ( Exception e ) {}
  }
}
