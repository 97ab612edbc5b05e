package com.myscript.iink;

/**
 * The {@code ItemIdHelper} class allows a certain level of comparison on itemIds.
 */
public class ItemIdHelper implements java.lang.AutoCloseable
  {
  /**
   * Constructor.
   */
  ItemIdHelper(final Engine engine, final OffscreenEditor offscreenEditor)
    {
    this.engine = engine;
    this.offscreenEditor = offscreenEditor;
    // Keeping the engine and editor in fields holds them reachable, so they are not collected
    // while this helper is.
    nativeRef = NativeFunctions.createItemIdHelper(engine.nativeRef, offscreenEditor.nativeRef);
    }

  /**
   * The empty synchronized block makes writes made before any synchronized keepAlive call visible
   * to the finalizer thread before it reads nativeRef. The native object is destroyed here only if
   * close has not already done so.
   */
  protected void finalize() throws Throwable
    {
    synchronized (this)
      {
      }
    if (nativeRef != 0)
      {
      NativeFunctions.destroyItemIdHelper(nativeRef);
      nativeRef = 0;
      }
    }

  /**
   * Called after every native call so this object stays reachable until that call returns.
   * Otherwise the finalizer could destroy the native object while it is still in use.
   */
  synchronized void keepAlive()
    {
    }

  long nativeRef;
  private final Engine engine;
  private final OffscreenEditor offscreenEditor;

  @Override
  public final void close()
    {
    // Clearing nativeRef before destroying makes a second close a no-op, and makes later calls
    // fail in checkNotClosed.
    long ref = nativeRef;
    if (ref != 0)
      {
      nativeRef = 0;
      NativeFunctions.destroyItemIdHelper(ref);
      }
    keepAlive();
    }

  public final boolean isClosed()
    {
    return nativeRef == 0;
    }

  private void checkNotClosed()
    {
    // Every public method calls this first, so use after close throws IllegalStateException
    // instead of handing a zero reference to native code.
    if (nativeRef == 0)
      throw new IllegalStateException(getClass().getName() + " closed");
    }

  /**
   * Test the emptyness of a block.
   *
   * @param blockId the id of a block to find emptyness
   *
   */
  public final boolean isEmpty(final String blockId)
    {
    checkNotClosed();
    final boolean blockIsEmpty;
    blockIsEmpty = NativeFunctions.itemIdHelperIsEmpty(nativeRef, blockId);
    keepAlive();
    return blockIsEmpty;
    }

  /**
   * Return all itemIds in a block.
   *
   * @param blockId the id of the block
   *
   * @return an array of items
   */
  public final String[] getItemsByBlockId(final String blockId)
    {
    checkNotClosed();
    final String[] items;
    items = NativeFunctions.itemIdHelperGetItemsByBlockId(nativeRef, blockId);
    keepAlive();
    return items;
    }

  /**
   * Combine two arrays of itemIds.
   *
   * Call to this function allow to combine two list of itemIds and return the result.
   *
   * @param  itemIds     an array of Items providing a base for the modification
   * @param  otherItemIds an array of Items to be used for the modification
   * @param  itemIdCombinationModifier the modifier to be applied to the itemIds
   *
   * @return an array of items
   */
  public final String[] combine(final String[] itemIds, final String[] otherItemIds, final ItemIdCombinationModifier itemIdCombinationModifier)
    {
    checkNotClosed();
    // Null arrays are rejected with NullPointerException before anything reaches native code.
    if(itemIds == null || otherItemIds == null)
      {
      throw new NullPointerException("Item ids arrays are required");
      }
    if(itemIdCombinationModifier == null)
      {
      throw new NullPointerException("Item id combination modifier is required");
      }
    // The modifier crosses to native code as its ordinal, so the ItemIdCombinationModifier
    // declaration order matters.
    final String[] result = NativeFunctions.itemIdHelperCombine(nativeRef, itemIds, otherItemIds, itemIdCombinationModifier.ordinal());
    keepAlive();
    return result;
    }

  /**
   * Check if the given item is a partial item.
   *
   * @param itemId the item id to check
   *
   * @return true if itemId is a partial itemId, false otherwise
   */
  public final boolean isPartialItem(final String itemId)
    {
    checkNotClosed();
    if(itemId == null)
      {
      throw new NullPointerException("Item id is required");
      }
    final boolean isPartialItem;
    isPartialItem = NativeFunctions.itemIdHelperIsPartialItem(nativeRef, itemId);
    keepAlive();
    return isPartialItem;
    }

  /**
   * Get the full itemId of a given partial itemId.
   *
   * @param  partialItemId the partial item id
   *
   * @return the full itemId associated to the given partial item id
   */
  public final String getFullItemId(final String partialItemId)
    {
    checkNotClosed();
    if(partialItemId == null)
      {
      throw new NullPointerException("Partial item id is required");
      }
    final String fullItemId;
    fullItemId = NativeFunctions.itemIdHelperGetFullItemId(nativeRef, partialItemId);
    keepAlive();
    return fullItemId;
    }

  /**
   * Get points associated to itemId.
   *
   * @param  itemId the item id
   *
   * @return an array of points associated to itemId
   */

  public final PointerEvent[] getPointsForItemId(final String itemId)
    {
    checkNotClosed();
    if(itemId == null)
      {
      throw new NullPointerException("Item id is required");
      }
    final PointerEvent[] pointerEvents;
    pointerEvents = NativeFunctions.itemIdHelperGetPointsForItemId(nativeRef, itemId);
    keepAlive();
    return pointerEvents;
    }


  /**
   * Returns a list of canonical item ids based on a list of given item ids in input.
   *
   * @param  itemIds list of item ids from which we want the canonical items
   *
   * @return the list of the canonical items in input.
   */
  public final String[] toCanonicalItemIds(final String[] itemIds)
    {
    checkNotClosed();
    if(itemIds == null)
      {
      throw new NullPointerException("Item ids is required");
      }
    final String[] canonicalItemIds;
    canonicalItemIds = NativeFunctions.itemIdHelperToCanonicalItemIds(nativeRef, itemIds);
    keepAlive();
    return canonicalItemIds;
    }

  }
