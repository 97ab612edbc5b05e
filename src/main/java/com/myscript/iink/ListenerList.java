/*
 * Keeps listeners in insertion order under the instance lock; forEach snapshots them through
 * toArray, so callbacks run outside the lock and may add or remove listeners without disturbing
 * the current pass.
 */
package com.myscript.iink;

import java.util.ArrayList;

class ListenerList<T>
  {
  public ListenerList()
    {
    }

  public final synchronized void add(T listener)
    {
    if (listener == null)
      throw new IllegalArgumentException("`listener` is null");

    listeners.add(listener);
    }

  public final synchronized void remove(T listener)
    {
    if (listener == null)
      throw new IllegalArgumentException("`listener` is null");

    int count = listeners.size();
    for (int i = 0; i < count; i++)
      {
      // Matches by identity, not equals; since add accepts duplicates, the break removes only the
      // first occurrence.
      if (listeners.get(i) == listener)
        {
        listeners.remove(i);
        break;
        }
      }
    }

  public final synchronized T[] toArray()
    {
    return (T[])listeners.toArray();
    }

  public final void forEach(Consumer<T> f)
    {
    T[] listeners = this.toArray();
    for (T l : listeners)
      f.accept(l);
    }

  private final ArrayList<T> listeners = new ArrayList<T>();

  interface Consumer<T>
    {
    void accept(T listener);
    }
  }
