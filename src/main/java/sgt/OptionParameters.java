/*
 * The settings that MainPanel, the parsers and Graph share through one instance; OptionsDialog
 * edits them. indexFileURL is set from the logIndexfile start parameter.
 */
package sgt;

class OptionParameters
{
  public String  indexFileURL                   = null;
  /** Join consecutive records with a line. */
  public boolean graph_draw_line                = true;
  /** Mark every record with a dot. */
  public boolean graph_draw_marker              = false;
  /** Records at least this far apart are not joined: the line breaks there. */
  public long    graph_min_break_time_in_millis = 60 * 60 * 1000;
  public int     max_num_of_significant_digits  = 4;
  /** More irregular lines than this before the first record make a file invalid; negative: no limit. */
  public int     max_tolerable_irregular_lines  = 10;
}
