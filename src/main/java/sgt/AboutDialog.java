/*
 * Shows what the program is and how it is used. The text is the resource About.html beside this
 * class; the server that the program reads from is added below it.
 */
package sgt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class AboutDialog
  extends JDialog
{
  //-----------------------------------------------------------------------------------
  public AboutDialog( MainPanel a_mainPanel, URL a_documentBase )
  {
    super( SwingUtilities.getWindowAncestor( a_mainPanel ), "About", Dialog.ModalityType.APPLICATION_MODAL );

    JEditorPane text = new JEditorPane( "text/html", Utils.resourceToString( "About.html" )
                                        + "<p>Reading from: " + a_documentBase + "</p>" );
    text.setEditable( false );
    JButton okButton = new JButton( "OK" );
    okButton.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent ae )
        {
          dispose();
        }
      } );
    JPanel buttons = new JPanel();
    buttons.add( okButton );

    getContentPane().add( new JScrollPane( text ), BorderLayout.CENTER );
    getContentPane().add( buttons, BorderLayout.SOUTH );
    setSize( 460, 360 );
    setLocationRelativeTo( a_mainPanel );
  }
}
