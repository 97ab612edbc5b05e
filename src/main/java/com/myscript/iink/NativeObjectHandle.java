package com.myscript.iink;

/**
 * Wrapper around any objet that ensures the object is closed at the proper time in the lifetime of the parent object
 */
public class NativeObjectHandle<T extends AutoCloseable>
{
  T     object;
  boolean ownsObject;

  NativeObjectHandle(T jniObject)
  {
    object = jniObject;
    ownsObject = true;
  }

  /**
   * Hands ownership to the caller; close() no longer closes the object after this.
   */
  public T get()
  {
    ownsObject = false;
    return object;
  }

  /**
   * Closes at most once, and only while still owned. Exceptions from close() are swallowed.
   */
  final
  void close()
  {
    if (ownsObject)
    {
      try
      {
        object.close();
      }
      catch (Exception e)
      {
        // ignore
      }
      ownsObject = false;
    }
  }
}
