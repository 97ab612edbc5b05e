package com.myscript.iink;

import java.util.Objects;

/**
 * This group of three values are used to give you additional information about how much a line is indented.
 * Each value is based on the same unit, for example if it is one character, then each of the three values will
 * count the number of characters for each value.
 **/
public final class IndentationLevels
  {
  /**
   * Low indentation threshold.
   **/
  public final long low;

  /**
   * High indentation threshold.
   **/
  public final long high;

  /**
   * The maximum indentation.
   **/
  public final long max;

  /**
   * Constructor.
   *
   * @param low low indentation threshold
   * @param high high indentation threshold
   * @param max maximum indentation for the text
   **/
  public IndentationLevels(final long low, final long high, final long max)
    {
    this.low = low;
    this.high = high;
    this.max = max;
    }

  /**
   * Value equality over all three fields. The constructor enforces no ordering between low, high
   * and max, so any three longs form an instance.
   */
  @Override
  public boolean equals(final Object o)
    {
    if (o == this)
      return true;
    if (!(o instanceof IndentationLevels))
      return false;
    IndentationLevels oInd = (IndentationLevels)o;
    return (this.low == oInd.low &&
            this.high == oInd.high &&
            this.max == oInd.max);
    }

  /**
   * Hashes exactly the fields that equals compares, so equal instances hash alike.
   */
  @Override
  public int hashCode()
    {
    return Objects.hash(this.low, this.high, this.max);
    }

  @Override
  public String toString()
    {
    // For example, (2, 4, 8) prints as IndentationLevels(2, 4, 8).
    return getClass().getSimpleName() + "(" + this.low + ", " + this.high + ", " + this.max + ")";
    }
  }
