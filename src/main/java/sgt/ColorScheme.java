/*
 * The colours of the screens and the graph, chosen by the colorScheme start parameter:
 * 1 blue, 2 black and white. Any other value, or none, keeps the look and feel's own colours.
 * m_borderColor 1 asks for black borders, 0 for grey ones.
 */
package sgt;

import java.awt.Color;

/**
 * Holds one scheme's colours in public fields that createColorScheme fills; a null result from it
 * means the look and feel's own colours stay.
 */
class ColorScheme
{
  /**
   * The parsed scheme number; in any scheme that createColorScheme returns it is 1 or 2.
   */
  public int   m_colorScheme;
  public int   m_borderColor;
  public Color m_viewOutterColor;
  public Color m_viewInnerColor;
  public Color m_viewInnerTextColor;
  public Color m_buttonColor;
  public Color m_buttonTextColor;
  public Color m_buttonDownColor;
  public Color m_scrollBarTrackColor;
  public Color m_selectionBackground;
  public Color m_selectionForeground;
  public Color m_graphBackColor;
  public Color m_graphLineColor;
  public Color m_graphGridColor;
  public Color m_graphZoomBoxColor;
  public Color m_graphPlotBorderColor;
  public Color m_graphTextColor;

  //-----------------------------------------------------------------------------------
  public static ColorScheme createColorScheme( String a_colorScheme )
  {
    // No colorScheme start parameter at all gives null, so the look and feel's colours stay.
    if ( a_colorScheme == null ) { return null; }
    ColorScheme scheme = new ColorScheme();
    try
    {
      // The value is trimmed, so " 2 " still selects scheme 2; a non-number such as "blue" throws
      // and gives null.
      scheme.m_colorScheme = Integer.parseInt( a_colorScheme.trim() );
    }
    catch ( NumberFormatException e ) { return null; } // keeps the look and feel's colours
    // Each case sets every colour field and m_borderColor, so no field of a returned scheme is
    // left null.
    switch ( scheme.m_colorScheme )
    {
      case 1: // blue
        // The blue scheme asks for grey borders.
        scheme.m_borderColor = 0;
        scheme.m_viewOutterColor = new Color( 0xC8D8EC );
        scheme.m_viewInnerColor = new Color( 0xF4F8FC );
        scheme.m_viewInnerTextColor = new Color( 0x10203C );
        scheme.m_buttonColor = new Color( 0x4A74B0 );
        scheme.m_buttonTextColor = Color.white;
        scheme.m_buttonDownColor = new Color( 0x2A4C80 );
        scheme.m_scrollBarTrackColor = new Color( 0xE0EAF6 );
        scheme.m_selectionBackground = new Color( 0x2A4C80 );
        scheme.m_selectionForeground = Color.white;
        scheme.m_graphBackColor = new Color( 0xF4F8FC );
        scheme.m_graphLineColor = new Color( 0x1040A0 );
        scheme.m_graphGridColor = new Color( 0x9AB0CC );
        scheme.m_graphZoomBoxColor = new Color( 0x4A74B0 );
        scheme.m_graphPlotBorderColor = new Color( 0x10203C );
        scheme.m_graphTextColor = new Color( 0x10203C );
        break;
      case 2: // black and white
        // Black borders, to match this scheme's black lines and text.
        scheme.m_borderColor = 1;
        scheme.m_viewOutterColor = Color.white;
        scheme.m_viewInnerColor = Color.white;
        scheme.m_viewInnerTextColor = Color.black;
        scheme.m_buttonColor = Color.white;
        scheme.m_buttonTextColor = Color.black;
        scheme.m_buttonDownColor = Color.lightGray;
        scheme.m_scrollBarTrackColor = Color.white;
        scheme.m_selectionBackground = Color.black;
        scheme.m_selectionForeground = Color.white;
        scheme.m_graphBackColor = Color.white;
        scheme.m_graphLineColor = Color.black;
        scheme.m_graphGridColor = Color.gray;
        scheme.m_graphZoomBoxColor = Color.black;
        scheme.m_graphPlotBorderColor = Color.black;
        scheme.m_graphTextColor = Color.black;
        break;
      default:
        // Any other number, such as 0 or 3, also gives null, so only the two filled schemes are
        // ever returned.
        return null;
    }
    return scheme;
  }
}
