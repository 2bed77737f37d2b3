/*
 * Receives the messages that an Observer delivers; MainPanel implements it.
 */
package sgt;

interface MessageHandler
{
  void ProcessMessage( Message a_message );
}
