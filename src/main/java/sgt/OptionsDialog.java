/*
 * Edits the shared OptionParameters. OK applies them at once to the graph on screen, and the
 * parsers read them on their next run; Cancel leaves them as they were.
 */
package sgt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The controls start from the shared OptionParameters and write back only in applyOptions, so
 * Cancel or closing the window leaves every option untouched.
 */
class OptionsDialog
  extends JDialog
{
  /**
   * Gives the dialog both the shared options and the panel to refresh after OK.
   */
  protected MainPanel m_mainPanel;
  JCheckBox drawLineBox   = new JCheckBox( "Draw lines between readings" );
  JCheckBox drawMarkerBox = new JCheckBox( "Draw a marker at each reading" );
  /**
   * The spinners and buttons are package-visible; MainPanelTest sets digitsSpinner and clicks
   * okButton and cancelButton directly.
   */
  JSpinner  breakTimeSpinner;
  JSpinner  digitsSpinner;
  JSpinner  irregularLinesSpinner;
  JButton   okButton     = new JButton( "OK" );
  JButton   cancelButton = new JButton( "Cancel" );

  //-----------------------------------------------------------------------------------
  public OptionsDialog( MainPanel a_mainPanel )
  {
    super( SwingUtilities.getWindowAncestor( a_mainPanel ), "Options", Dialog.ModalityType.APPLICATION_MODAL );
    m_mainPanel = a_mainPanel;
    OptionParameters options = a_mainPanel.m_optionParameters;

    drawLineBox.setSelected( options.graph_draw_line );
    drawMarkerBox.setSelected( options.graph_draw_marker );
    // The break time is stored in milliseconds but edited in minutes: 3 600 000 ms shows as 60.0,
    // steps by one minute and may reach 10 000 000 minutes.
    breakTimeSpinner = new JSpinner( new SpinnerNumberModel( options.graph_min_break_time_in_millis / 60000.0, 0.0, 1.0E7, 1.0 ) );
    // The stored digit count must lie from 1 to 8, or SpinnerNumberModel's constructor throws
    // IllegalArgumentException.
    digitsSpinner = new JSpinner( new SpinnerNumberModel( options.max_num_of_significant_digits, 1, 8, 1 ) );
    // The floor of -1 lets the user choose no limit; any stored value below it would likewise make
    // the model's constructor throw.
    irregularLinesSpinner = new JSpinner( new SpinnerNumberModel( options.max_tolerable_irregular_lines, -1, 1000000, 1 ) );

    // Two columns and as many rows as needed: each label sits beside its spinner, and the two
    // check boxes share the first row.
    JPanel fields = new JPanel( new GridLayout( 0, 2, 8, 6 ) );
    fields.add( drawLineBox );
    fields.add( drawMarkerBox );
    fields.add( new JLabel( "Break the line at gaps of at least (minutes):" ) );
    fields.add( breakTimeSpinner );
    fields.add( new JLabel( "Significant digits:" ) );
    fields.add( digitsSpinner );
    fields.add( new JLabel( "Irregular lines tolerated (-1: any number):" ) );
    fields.add( irregularLinesSpinner );

    okButton.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent ae )
        {
          // Options are written before dispose, so they are in place when the dialog closes.
          applyOptions();
          dispose();
        }
      } );
    cancelButton.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent ae )
        {
          dispose();
        }
      } );
    JPanel buttons = new JPanel();
    buttons.add( okButton );
    buttons.add( cancelButton );

    getContentPane().add( fields, BorderLayout.CENTER );
    getContentPane().add( buttons, BorderLayout.SOUTH );
    pack();
    setLocationRelativeTo( a_mainPanel );
  }

  //-----------------------------------------------------------------------------------
  protected void applyOptions()
  {
    OptionParameters options = m_mainPanel.m_optionParameters;
    options.graph_draw_line = drawLineBox.isSelected();
    options.graph_draw_marker = drawMarkerBox.isSelected();
    // Minutes back to milliseconds, rounded to whole ones: 1.5 minutes becomes 90 000 ms.
    options.graph_min_break_time_in_millis = Math.round( ( (Number)breakTimeSpinner.getValue() ).doubleValue() * 60000.0 );
    options.max_num_of_significant_digits = ( (Number)digitsSpinner.getValue() ).intValue();
    options.max_tolerable_irregular_lines = ( (Number)irregularLinesSpinner.getValue() ).intValue();

    // Redraws the statistics text and the graph at once, so the new digit count and line and
    // marker choices show on the current graph.
    m_mainPanel.displayStatistics();
    m_mainPanel.graph.repaint();
  }
}
