/*
 * One reading of a series: its time and its value (0 or 1 for a boolean series).
 */
package sgt;

class DataRecord
{
  public long  m_timeInMillis;
  public float m_value;

  //-----------------------------------------------------------------------------------
  public DataRecord( long a_timeInMillis, float a_value )
  {
    m_timeInMillis = a_timeInMillis;
    m_value = a_value;
  }
}
