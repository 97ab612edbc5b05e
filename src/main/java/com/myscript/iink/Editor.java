package com.myscript.iink;

import com.myscript.iink.graphics.ICanvas;
import com.myscript.iink.graphics.Point;
import com.myscript.iink.graphics.Transform;
import com.myscript.iink.text.IFontMetricsProvider;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * Editor that can observe and manipulate an input content.
 */
public class Editor implements AutoCloseable
{
  private final Engine engine;
  private final Renderer renderer;
  private final ToolController toolController;
  private final boolean ownsToolController;
  private ContentPart part;

  private final ListenerList<IEditorListener> listeners;
  private IGestureHandler gestureHandler;

  /**
   * Zero means closed; every public operation except isClosed and toString checks this before use.
   */
  long nativeRef;

  private final Configuration configuration;

  Editor(Engine engine, Renderer renderer)
  {
    this.engine = engine;
    this.renderer = renderer;
    // This constructor owns a tool controller it creates from the engine. The other constructor
    // takes the caller's instance instead, and close() shuts down only the owned one.
    this.toolController = engine.createToolController();
    this.ownsToolController = true;
    nativeRef = NativeFunctions.createEditor(engine.nativeRef,
        renderer.nativeRef, toolController.nativeRef,
        this);
    part = null;

    listeners = new ListenerList<IEditorListener>();
    gestureHandler = null;

    // One Configuration wraps the editor's native configuration for the editor's whole life.
    // getConfiguration returns this same instance, and close() closes it.
    configuration = new Configuration(NativeFunctions.editorGetConfiguration(nativeRef));

    // After creating the native editor, the renderer and tool controller keepAlive calls keep both
    // objects reachable until it has returned, so their native handles stay valid for its whole
    // duration.
    renderer.keepAlive();
    toolController.keepAlive();
  }

  Editor(Engine engine, Renderer renderer, ToolController toolController)
  {
    this.engine = engine;
    this.renderer = renderer;
    this.toolController = toolController;
    this.ownsToolController = false;
    nativeRef = NativeFunctions.createEditor(engine.nativeRef,
        renderer.nativeRef,
        toolController.nativeRef,
        this);
    part = null;

    listeners = new ListenerList<IEditorListener>();

    configuration = new Configuration(NativeFunctions.editorGetConfiguration(nativeRef));

    renderer.keepAlive();
    toolController.keepAlive();
  }

  @Override
  protected void finalize() throws Throwable
  {
    // waits for any synchronized call still running on this instance
    synchronized (this) {
    }
    // A zero handle means close() already released the native editor, so finalize only destroys it
    // when the editor was never closed explicitly.
    if (nativeRef != 0) {
      NativeFunctions.destroyEditor(nativeRef);
      nativeRef = 0;
    }
  }

  // keeps this instance reachable until the native call before it has returned
  synchronized void keepAlive()
  {
  }

  @Override
  public final void close()
  {
    if (nativeRef != 0) {
      // The configuration is closed before the native editor is destroyed. The tool controller is
      // closed after it, and only when this editor created it; one passed in by the caller is left
      // open, as is the renderer.
      configuration.close();

      // The handle is copied and the field zeroed before the native destroy call, so isClosed and
      // checkNotClosed already report closed, and finalize finds 0 and never destroys the same
      // native editor a second time.
      long tmp = nativeRef;
      nativeRef = 0;
      NativeFunctions.destroyEditor(tmp);
      if (ownsToolController) {
        toolController.close();
      }
    }

    // Runs whether or not this call did the closing. Because keepAlive is synchronized, close also
    // waits here for any gesture callback or handler change still holding the monitor.
    keepAlive();
  }

  /**
   * Returns whether the editor has been closed.
   */
  public final boolean isClosed()
  {
    // Reads only the field and makes no native call, so it works after close.
    return nativeRef == 0;
  }

  /**
   * Every public operation that reaches the native editor calls this first. The message names the
   * runtime class.
   */
  private void checkNotClosed()
  {
    if (nativeRef == 0) {
      throw new IllegalStateException(getClass().getName() + " closed");
    }
  }

  public final void addListener(IEditorListener listener)
  {
    // Listeners cannot be registered on a closed editor.
    checkNotClosed();

    listeners.add(listener);
  }

  public final void removeListener(IEditorListener listener)
  {
    // Removing a listener also requires an open editor.
    checkNotClosed();

    listeners.remove(listener);
  }

  /**
   * Synchronized so the new handler only takes effect between gesture callbacks, never during one.
   */
  public final synchronized void setGestureHandler(IGestureHandler gestureHandler)
  {
    checkNotClosed();

    this.gestureHandler = gestureHandler;

    keepAlive();
  }

  public final void removeGestureHandler()
  {
    // Same as setting a null handler, after which every gesture defaults to APPLY_GESTURE.
    setGestureHandler(null);
  }

  /**
   * Sets the font metrics provider for the editor.
   */
  public final void setFontMetricsProvider(IFontMetricsProvider fontMetricsProvider)
  {
    checkNotClosed();

    // keepAlive runs after the native call, not before, so the editor stays reachable until the
    // call has returned.
    NativeFunctions.setFontMetricsProvider(nativeRef, fontMetricsProvider);

    keepAlive();
  }

  final void partChanging(ContentPart oldPart, ContentPart newPart)
  {
    // Every listener is called with this editor, the part being replaced and the part about to be
    // bound; either part may be null.
    listeners.forEach(listener -> {
      listener.partChanging(Editor.this, oldPart, newPart);
    });
  }

  final void partChanged()
  {
    listeners.forEach(listener -> {
      listener.partChanged(Editor.this);
    });
  }

  /**
   * The block identifiers from the native side are passed to each listener unchanged.
   */
  final void contentChanged(String[] blockIds)
  {
    listeners.forEach(listener -> {
      listener.contentChanged(Editor.this, blockIds);
    });
  }

  final void selectionChanged()
  {
    listeners.forEach(listener -> {
      listener.selectionChanged(Editor.this);
    });
  }

  final void activeBlockChanged(String blockId)
  {
    listeners.forEach(listener -> {
      listener.activeBlockChanged(Editor.this, blockId);
    });
  }

  /**
   * Each error is forwarded to every listener together with the block it concerns.
   */
  final void onError(String blockId, EditorError error, String message)
  {
    listeners.forEach(listener -> {
      listener.onError(Editor.this, blockId, error, message);
    });
  }

  /**
   * Synchronized, like setGestureHandler, so the handler cannot be swapped while a callback is
   * running, and finalize waits until the callback completes.
   */
  final synchronized int onTap(PointerTool pointerTool, String blockId, float x,
      float y)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      ret = gestureHandler.onTap(this, pointerTool, blockId, x, y).ordinal();
    }
    return ret;
  }

  final synchronized int onDoubleTap(PointerTool pointerTool, String[] blockIds, float x,
      float y)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      ret = gestureHandler.onDoubleTap(this, pointerTool, blockIds, x, y).ordinal();
    }
    return ret;
  }

  final synchronized int onLongPress(PointerTool pointerTool, String blockId, float x,
      float y)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      ret = gestureHandler.onLongPress(this, pointerTool, blockId, x, y).ordinal();
    }
    return ret;
  }

  final synchronized int onUnderline(PointerTool pointerTool, String blockId,
      ContentSelection selection)
  {
    // No handler means the gesture is applied. The native side receives the GestureAction ordinal,
    // so reordering GestureAction changes the value returned.
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      // Ownership of the selection ends here on both branches. With a handler, the selection is
      // wrapped in a handle that is closed once the handler returns, so the handler must not keep
      // it. Without one, the selection is closed directly.
      NativeObjectHandle<ContentSelection> hSelect = new NativeObjectHandle<>(selection);
      ret = gestureHandler.onUnderline(this, pointerTool, blockId, hSelect)
          .ordinal();
      hSelect.close();
    } else {
      selection.close();
    }
    return ret;
  }

  final synchronized int onSurround(PointerTool pointerTool, String blockId,
      ContentSelection selection)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      NativeObjectHandle<ContentSelection> hSelect = new NativeObjectHandle<>(selection);
      ret = gestureHandler.onSurround(this, pointerTool, blockId, hSelect)
          .ordinal();
      hSelect.close();
    } else {
      selection.close();
    }
    return ret;

  }

  final synchronized int onJoin(PointerTool pointerTool, String blockId,
      ContentSelection selection, ContentSelection otherSelection)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      // Both selections follow the same rule: each is wrapped and its handle closed after the
      // handler returns, or both are closed directly when no handler is set.
      NativeObjectHandle<ContentSelection> hSelect1 = new NativeObjectHandle<>(selection);
      NativeObjectHandle<ContentSelection> hSelect2 = new NativeObjectHandle<>(otherSelection);
      ret = gestureHandler
          .onJoin(this, pointerTool, blockId, hSelect1, hSelect2)
          .ordinal();
      hSelect1.close();
      hSelect2.close();
    } else {
      selection.close();
      otherSelection.close();
    }
    return ret;

  }

  final synchronized int onInsert(PointerTool pointerTool, String blockId,
      ContentSelection selection, ContentSelection otherSelection)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      NativeObjectHandle<ContentSelection> hSelect1 = new NativeObjectHandle<>(selection);
      NativeObjectHandle<ContentSelection> hSelect2 = new NativeObjectHandle<>(otherSelection);
      ret = gestureHandler
          .onInsert(this, pointerTool, blockId, hSelect1, hSelect2)
          .ordinal();
      hSelect1.close();
      hSelect2.close();
    } else {
      selection.close();
      otherSelection.close();
    }

    return ret;
  }

  final synchronized int onStrikethrough(PointerTool pointerTool, String blockId,
      ContentSelection selection)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      NativeObjectHandle<ContentSelection> hSelect = new NativeObjectHandle<>(selection);
      ret = gestureHandler.onStrikethrough(this, pointerTool, blockId, hSelect)
          .ordinal();
      hSelect.close();
    } else {
      selection.close();
    }
    return ret;
  }

  final synchronized int onScratch(PointerTool pointerTool, String blockId,
      ContentSelection selection)
  {
    int ret = GestureAction.APPLY_GESTURE.ordinal();
    if (gestureHandler != null) {
      NativeObjectHandle<ContentSelection> hSelect = new NativeObjectHandle<>(selection);
      ret = gestureHandler.onScratch(this, pointerTool, blockId, hSelect)
          .ordinal();
      hSelect.close();
    } else {
      selection.close();
    }
    return ret;
  }

  /**
   * Returns the engine instance the editor belongs to.
   */
  public final Engine getEngine()
  {
    return engine;
  }

  /**
   * Returns the renderer instance the editor belongs to.
   */
  public final Renderer getRenderer()
  {
    return renderer;
  }

  /**
   * Returns the tool controller instance the editor belongs to.
   */
  public final ToolController getToolController()
  {
    return toolController;
  }

  /**
   * Returns the part instance currently associated with the editor.
   */
  public final ContentPart getPart()
  {
    return part;
  }

  /**
   * Sets the part instance to be associated with the editor.
   * <p>
   * Changing the part triggers the {@link IEditorListener#partChanging IEditorListener::partChanging}
   * callback of the listeners, if any.
   * 
   * @param part the part instance to set, or {@code null} to unset the current part
   * @throws IllegalStateException if the editor or the part has been closed
   */
  public final void setPart(ContentPart part)
  {
    checkNotClosed();
    // The new part is checked before anything changes, so a closed part leaves the editor, its
    // listeners and the native side untouched.
    if (part != null)
      part.checkNotClosed();

    // Identity comparison: setting the part that is already bound does nothing and notifies no
    // one.
    if (part == this.part)
      return;

    // Listeners are told before the field and the native part change, so during partChanging
    // getPart still returns the old part.
    partChanging(this.part, part);

    this.part = part;
    // Unsetting the part sends a native handle of 0.
    NativeFunctions.setPart(nativeRef, part == null ? 0 : part.nativeRef);

    if (part != null) {
      // Keeps the part reachable until the native setPart call has returned, since only its raw
      // handle was passed.
      part.keepAlive();
    }

    keepAlive();
  }

  /**
   * Clears the editor content.
   */
  public final void clear()
  {
    checkNotClosed();

    NativeFunctions.editorClear(nativeRef);

    keepAlive();
  }

  /**
   * Checks whether the editor history can be undone.
   * 
   * @return {@code true} if there are some actions available in the undo history
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final boolean canUndo()
  {
    checkNotClosed();

    boolean ret = NativeFunctions.canUndo(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Undo a previous action from history.
   * 
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void undo()
  {
    checkNotClosed();

    NativeFunctions.undo(nativeRef);

    keepAlive();
  }

  /**
   * Checks whether the editor history can be redone.
   * 
   * @return {@code true} if there are some actions available in the redo history
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final boolean canRedo()
  {
    checkNotClosed();

    boolean ret = NativeFunctions.canRedo(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Redo a previous action from history.
   * 
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void redo()
  {
    checkNotClosed();

    NativeFunctions.redo(nativeRef);

    keepAlive();
  }

  /**
   * Get the current index in the undo stack.
   */
  public final int getUndoStackIndex()
  {
    checkNotClosed();

    int ret = NativeFunctions.getUndoStackIndex(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Get the number of actions that can be canceled with {@link #undo undo()}.
   */
  public final int getPossibleUndoCount()
  {
    checkNotClosed();

    int ret = NativeFunctions.getPossibleUndoCount(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Get the number of actions that can be redone with {@link #redo redo()}.
   */
  public final int getPossibleRedoCount()
  {
    checkNotClosed();

    int ret = NativeFunctions.getPossibleRedoCount(nativeRef);

    keepAlive();
    return ret;
  }

  /**
   * Get the id of the undo or redo action at specified index.
   * 
   * @param index position in the undo or redo action stack
   * @return id of the action
   */
  public final String getUndoRedoIdAt(int index)
  {
    checkNotClosed();

    String ret = NativeFunctions.getUndoRedoIdAt(nativeRef, index);

    keepAlive();

    return ret;
  }

  /**
   * Notifies the editor that a new stroke is starting at a specified location.
   * 
   * @param x       The x-coordinate of the pointer.
   * @param y       The y-coordinate of the pointer.
   * @param t       The timestamp of the pointer event.
   * @param f       The pressure of the pointer.
   * @param type    The type of the pointer.
   * @param pointerId The id of the pointer event.
   * @return the id of the block on which this stroke occurred
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final String pointerDown(float x, float y, long t, float f, PointerType type,
                                  int pointerId)
  {
    checkNotClosed();

    // The pointer type travels as its ordinal, so PointerType order must stay aligned with the
    // native side. A null type throws NullPointerException.
    String ret = NativeFunctions.editorPointerDown(nativeRef,
        x, y, t, f, type.ordinal(), pointerId);

    keepAlive();

    return ret;
  }

  /**
   * Notifies the editor that the stroke is moving at a specified location.
   * 
   * @param x       The x-coordinate of the pointer.
   * @param y       The y-coordinate of the pointer.
   * @param t       The timestamp of the pointer event.
   * @param f       The pressure of the pointer.
   * @param type    The type of the pointer.
   * @param pointerId The id of the pointer event.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void pointerMove(float x, float y, long t, float f, PointerType type,
                                int pointerId)
  {
    checkNotClosed();

    NativeFunctions.editorPointerMove(nativeRef, x, y, t, f, type.ordinal(), pointerId);

    keepAlive();
  }

  /**
   * Notifies the editor that the stroke is ending at a specified location.
   * 
   * @param x       The x-coordinate of the pointer.
   * @param y       The y-coordinate of the pointer.
   * @param t       The timestamp of the pointer event.
   * @param f       The pressure of the pointer.
   * @param type    The type of the pointer.
   * @param pointerId The id of the pointer event.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void pointerUp(float x, float y, long t, float f, PointerType type,
                              int pointerId)
  {
    checkNotClosed();

    NativeFunctions.editorPointerUp(nativeRef, x, y, t, f, type.ordinal(), pointerId);

    keepAlive();
  }

  /**
   * Notifies the editor that the stroke has been canceled.
   * 
   * @param pointerId The id of the pointer event.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void pointerCancel(int pointerId)
  {
    checkNotClosed();

    NativeFunctions.editorPointerCancel(nativeRef, pointerId);

    keepAlive();
  }

  /**
   * Notifies the editor of multiple pointer events.
   * 
   * @param events The array of events to process by the editor.
   * @param flush  Determine whether the event queue must be flushed at the end
   *               of the execution.
   * @throws NullPointerException if events is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   * @see PointerEvent
   */
  public final void pointerEvents(PointerEvent[] events, boolean flush)
  {
    // Unlike drawStroke, the closed check comes first here, so a closed editor reports
    // IllegalStateException even when events is null.
    checkNotClosed();

    if (events == null) {
      throw new NullPointerException("Event array required");
    }

    NativeFunctions.editorPointerEvents(nativeRef, events, flush);

    keepAlive();
  }

  /**
   * Sets the view size.
   * 
   * @param w    width in points
   * @param h    height in points
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void setViewSize(int w, int h)
  {
    checkNotClosed();

    NativeFunctions.setViewSize(nativeRef, w, h);

    keepAlive();
  }

  /**
   * @return view width in points
   */
  public final int getViewWidth()
  {
    checkNotClosed();

    int ret = NativeFunctions.getViewWidth(nativeRef);

    keepAlive();

    return ret;
  }


  /**
   * @return view height in points
   */
  public final int getViewHeight()
  {
    checkNotClosed();

    int ret = NativeFunctions.getViewHeight(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Clamps the view offset if necessary.
   * 
   * @param point a non null instance that contains the x and y coordinates. The
   * point is modified in place.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public void clampViewOffset(Point point)
  {
    checkNotClosed();

    // The native call writes the clamped coordinates back into point.
    NativeFunctions.clampViewOffset(nativeRef, point);

    keepAlive();
  }

  /**
   * Sets the theme to be used for all the further content rendering
   * 
   * @param theme a string describing the new theme
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void setTheme(String theme)
  {
    checkNotClosed();

    NativeFunctions.setTheme(nativeRef, theme);

    keepAlive();
  }

  /**
   * Returns the current theme used by the editor
   * 
   * @return string describing the current theme
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final String getTheme()
  {
    checkNotClosed();

    String ret = NativeFunctions.getTheme(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Get the root content block.
   * 
   * @return the root content block
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentBlock getRootBlock()
  {
    checkNotClosed();

    ContentBlock ret = NativeFunctions.getRootBlock(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Get the content block that matches the identifier.
   * 
   * @param blockId the identifier of the block
   * @return the block
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentBlock getBlockById(String blockId)
  {
    checkNotClosed();

    ContentBlock ret = NativeFunctions.getBlockById(nativeRef, blockId);

    keepAlive();

    return ret;
  }

  /**
   * Check if the selection is empty.
   * 
   * @param selection the selection to check. May be {@code null}. 
   * 
   * @return true if selection is empty.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final boolean isEmpty(ContentSelection selection)
  {
    checkNotClosed();

    boolean ret = NativeFunctions.isEmpty(nativeRef, selection == null ? 0 : selection.nativeRef);

    // Only the selection's raw handle went to the native call, so its keepAlive keeps it reachable
    // until that call has returned. A null selection is sent as 0.
    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Get the content types of blocks that can be added.
   * 
   * @return Supported content types of blocks that can be added.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final String[] getSupportedAddBlockTypes()
  {
    checkNotClosed();

    String[] ret = NativeFunctions.getSupportedAddBlockTypes(nativeRef);

    keepAlive();

    return ret;
  }

  /**
   * Get the data mime types supported when adding a block of a content type.
   * 
   * @param blockType type of block
   * @return Supported data mime types that can be added to block of blockType
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final MimeType[] getSupportedAddBlockDataMimeTypes(String blockType)
  {
    checkNotClosed();

    // Native values are mime type codes mapped through MimeType.forValue, not ordinals.
    int[] tmp = NativeFunctions.getSupportedAddBlockDataMimeTypes(nativeRef, blockType);

    MimeType[] ret = new MimeType[tmp.length];
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = MimeType.forValue(tmp[i]);
    }

    keepAlive();

    return ret;
  }

  /**
   * Adds a block to the content of the currently bound part.
   * 
   * @param x         First possible location to center the block horizontally
   * @param y         First possible location to center the block vertically
   * @param blockType Type of the requested block
   * @return the new block
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentBlock addBlock(float x, float y, String blockType)
  {
    checkNotClosed();

    // -1 takes the place of the mimeType.value() that the overload below passes, and no data is
    // supplied with the new block.
    ContentBlock ret = NativeFunctions.addBlock(nativeRef, x, y,
        blockType, -1, "");

    keepAlive();

    return ret;
  }

  /**
   * Adds a block to the content of the currently bound part.
   * 
   * @param x         First possible location to center the block horizontally
   * @param y         First possible location to center the block vertically
   * @param blockType Type of the requested block
   * @param mimeType  Format of the data that describes the new block
   * @param data      Data to instanciate the block
   * @return the new block
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentBlock addBlock(float x, float y, String blockType,
      MimeType mimeType, String data)
  {
    checkNotClosed();

    // A null mimeType throws NullPointerException here, after the closed check.
    ContentBlock ret = NativeFunctions.addBlock(nativeRef, x, y,
        blockType, mimeType.value(), data);

    keepAlive();

    return ret;
  }

  /**
   * Adds an image block to the content of the currently bound part.
   * 
   * @param x         First possible location to center the block horizontally
   * @param y         First possible location to center the block vertically
   * @param imageFile File containing the image
   * @param mimeType  Image format of the file
   * @return the new block
   * @throws NullPointerException     if the file or the mime type is {@code null}
   * @throws IOException              if an I/O error occurs while reading the
   *                                  file
   * @throws IllegalStateException    if using this method on a closed editor
   * @throws IllegalArgumentException if the mime type is not an image format
   */
  public final ContentBlock addImage(float x, float y, File imageFile, MimeType mimeType)
      throws NullPointerException, IllegalArgumentException, IOException
  {
    checkNotClosed();

    // The argument checks run in order, so a null file is reported before a missing or non-image
    // mime type.
    if (imageFile == null) {
      throw new NullPointerException("Input file required");
    } else if (mimeType == null) {
      throw new NullPointerException("Mime type required");
    } else if (!mimeType.isImage()) {
      throw new IllegalArgumentException("Needs image input format");
    }

    // The absolute path is sent, so a relative File is resolved against the JVM working directory.
    ContentBlock ret = NativeFunctions.addImage(nativeRef, x, y,
        imageFile.getAbsolutePath(), mimeType.value());

    keepAlive();

    return ret;
  }

  /**
   * Erase the specified selection.
   * 
   * @param selection the selection to erase. May be {@code null}.
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void erase(ContentSelection selection)
  {
    checkNotClosed();

    NativeFunctions.erase(nativeRef, selection == null ? 0 : selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Returns the block at specified location.
   * 
   * @param x x-coordinate in view coordinates
   * @param y y-coordinate in view coordinates
   * @return the block hit by the specified point
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentBlock hitBlock(float x, float y)
  {
    checkNotClosed();

    ContentBlock ret = NativeFunctions.hitBlock(nativeRef, x, y);

    keepAlive();

    return ret;
  }

  /**
   * Returns the supported target conversion states.
   * 
   * @param selection optional selection to restrict the blocks to be considered
   * @return list of supported conversion states
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ConversionState[] getSupportedTargetConversionStates(ContentSelection selection)
  {
    checkNotClosed();

    int[] tmp = NativeFunctions.getSupportedTargetConversionStates(nativeRef, selection == null ? 0 : selection.nativeRef);

    // each state is reported as a bit flag: 1 << ordinal
    ConversionState[] ret = new ConversionState[tmp.length];
    for (int i = 0; i < ret.length; ++i) {
      if (tmp[i] == 1 << ConversionState.HANDWRITING.ordinal())
        ret[i] = ConversionState.HANDWRITING;
      else if (tmp[i] == 1 << ConversionState.DIGITAL_PUBLISH.ordinal())
        ret[i] = ConversionState.DIGITAL_PUBLISH;
      else if (tmp[i] == 1 << ConversionState.DIGITAL_EDIT.ordinal())
        ret[i] = ConversionState.DIGITAL_EDIT;
    }

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Converts the content spanned by the given selection (or the whole part if
   * no selection) to the target state.
   * 
   * @param selection optional selection to define block to be converted
   * @param state     target conversion state
   * @throws IllegalStateException if using this method on a closed editor
   * @see ConversionState
   */
  public final void convert(ContentSelection selection, ConversionState state)
  {
    checkNotClosed();

    // This uses the same bit encoding as getSupportedTargetConversionStates. A null state throws
    // NullPointerException at the switch, and any constant other than the three listed sends 0.
    int st = 0;
    switch (state) {
    case HANDWRITING:
      st = 1 << ConversionState.HANDWRITING.ordinal();
      break;
    case DIGITAL_PUBLISH:
      st = 1 << ConversionState.DIGITAL_PUBLISH.ordinal();
      break;
    case DIGITAL_EDIT:
      st = 1 << ConversionState.DIGITAL_EDIT.ordinal();
      break;
    default:
      // nothing to do
    }

    // A null selection sends 0, which converts the whole part.
    NativeFunctions.convert(nativeRef, selection == null ? 0 : selection.nativeRef, st);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Returns the mime types that support export in the editor
   * 
   * @param selection optional selection to restrict the blocks to be considered
   * @return array of supported mime types
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final MimeType[] getSupportedExportMimeTypes(ContentSelection selection)
  {
    checkNotClosed();

    int[] tmp = NativeFunctions.getSupportedExportMimeTypes(nativeRef, selection == null ? 0 : selection.nativeRef);

    MimeType[] ret = new MimeType[tmp.length];
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = MimeType.forValue(tmp[i]);
    }

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Exports the content of the currently bound part in a given textual format.
   * 
   * If valid, returns a string describing the content, in a textual format
   * selected by mimeType.
   * 
   * @param selection optional selected blocks to be considered
   * @param mimeType  textual mime type of the resource to export
   * @return exported textual data
   * @throws NullPointerException     if mimeType is {@code null}
   * @throws IllegalArgumentException if mimeType is not textual
   * @throws IllegalStateException    if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException              if an I/O error occurs while creating the
   *                                  export
   */
  public final String export_(ContentSelection selection, MimeType mimeType)
      throws NullPointerException, IllegalArgumentException, IllegalStateException,
      UnsupportedOperationException, IOException
  {
    checkNotClosed();

    if (mimeType == null) {
      throw new NullPointerException("Mime type required");
    }
    else if (!mimeType.isTextual()) {
      throw new IllegalArgumentException("Needs textual output format");
    }

    // 0 stands for no parameter set in this overload.
    String ret = NativeFunctions.doExport1(
        nativeRef, selection == null ? 0 : selection.nativeRef,
        mimeType.value(), 0);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Exports the content of the currently bound part to an output stream.
   * 
   * Textual mime types are written as UTF-8 text; other mime types are
   * rendered using the given painter.
   * 
   * @param selection optional selected blocks to be considered
   * @param os        non null stream that handle the data
   * @param mimeType  non null mime type of the resource to export
   * @param painter   callback to draw on a canvas
   * @throws NullPointerException if stream or mimeType is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException if an I/O error occurs while creating the export
   */
  public final void export_(ContentSelection selection, OutputStream os,
      MimeType mimeType, IImagePainter painter)
      throws NullPointerException, IllegalStateException,
      UnsupportedOperationException, IOException
  {
    export_(selection, os, mimeType, painter, null);
  }

  /**
   * Exports the content of the currently bound part to an output stream, using
   * conversion options.
   * 
   * Textual mime types are written as UTF-8 text; other mime types are
   * rendered using the given painter.
   * 
   * @param selection optional selected blocks to be considered
   * @param os        non null stream that handle the data
   * @param mimeType  non null mime type of the resource to export
   * @param painter   callback to draw on a canvas
   * @param params    Parameter set to the export to specify conversion options
   * @throws NullPointerException if stream or mimeType is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException if an I/O error occurs while creating the export
   */
  public final void export_(ContentSelection selection, OutputStream os,
      MimeType mimeType, IImagePainter painter, ParameterSet params)
      throws NullPointerException, IllegalStateException,
      UnsupportedOperationException, IOException
  {
    checkNotClosed();

    if (os == null) {
      throw new NullPointerException("Output stream required");
    }
    else if (mimeType == null) {
      throw new NullPointerException("Mime type required");
    }

    // Textual data comes back from the native side as one String; every other mime type is
    // streamed through a channel and may use the painter.
    if (mimeType.isTextual()) {
      String data = NativeFunctions.doExport1(nativeRef,
          selection == null ? 0 : selection.nativeRef,
          mimeType.value(),
          params == null ? 0 : params.nativeRef);

      // closing the writer also closes the stream
      try (final Writer tmp = new OutputStreamWriter(os, StandardCharsets.UTF_8)) {
        tmp.write(data);
        tmp.flush();
      }
    } else {
      // On this branch the channel wraps os, and the method does not close it; only the textual
      // branch closes the caller's stream.
      WritableByteChannel channel = Channels.newChannel(os);

      NativeFunctions.doExport3(nativeRef,
          selection == null ? 0 : selection.nativeRef,
          channel,
          mimeType.value(), painter,
          params == null ? 0 : params.nativeRef);
    }

    if (selection != null) {
      selection.keepAlive();
    }
    // Only the raw handle of the parameter set was passed, so it is kept reachable in the same way
    // as the selection. A null params is sent as 0, meaning no options.
    if (params != null) {
      params.keepAlive();
    }

    keepAlive();
  }

  /**
   * Exports the content of the currently bound part to a file, without an
   * explicit mime type.
   * 
   * @param selection optional selected blocks to be considered
   * @param fileName  path of the output file
   * @param painter   callback to draw on a canvas
   * @throws NullPointerException     if fileName is {@code null}
   * @throws IllegalStateException    if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException              if an I/O error occurs while creating the
   *                                  export
   */
  public final void export_(ContentSelection selection, String fileName,
      IImagePainter painter)
      throws NullPointerException, IllegalArgumentException,
      IllegalStateException, UnsupportedOperationException, IOException
  {
    checkNotClosed();

    if (fileName == null) {
      throw new NullPointerException("Output file name required");
    }

    // -1 takes the place of a mime type value, so no explicit type is given, and 0 means no
    // parameter set.
    NativeFunctions.doExport2(nativeRef,
        selection == null ? 0 : selection.nativeRef,
        fileName,
        -1, painter, 0);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Exports the content of the currently bound part to a file.
   * 
   * @param selection optional selected blocks to be considered
   * @param fileName  path of the output file
   * @param mimeType  non null mime type of the resource to export
   * @param painter   callback to draw on a canvas
   * @throws NullPointerException     if fileName or mimeType is {@code null}
   * @throws IllegalStateException    if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException              if an I/O error occurs while creating the
   *                                  export
   */
  public final void export_(ContentSelection selection, String fileName,
      MimeType mimeType, IImagePainter painter)
      throws NullPointerException,
      IllegalStateException, UnsupportedOperationException, IOException
  {
    checkNotClosed();

    if (fileName == null) {
      throw new NullPointerException("Output file name required");
    }
    else if (mimeType == null) {
      throw new NullPointerException("Mime type required");
    }

    NativeFunctions.doExport2(nativeRef,
        selection == null ? 0 : selection.nativeRef,
        fileName,
        mimeType.value(), painter, 0);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Exports the content of the currently bound part as a textual format.
   * If valid, returns a string describing the content, in a textual format
   * selected by mimeType.
   * 
   * @param selection optional selected blocks to be considered
   * @param mimeType  textual mime type of the resource to export
   * @param params    Parameter set to the export to specify conversion options
   * @throws NullPointerException     if mimeType is {@code null}
   * @throws IllegalArgumentException if mimeType is not a textual format
   * @throws IllegalStateException    if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException              if an I/O error occurs while creating the
   *                                  export
   */
  public final String export_(ContentSelection selection, MimeType mimeType, ParameterSet params)
      throws NullPointerException, IllegalArgumentException, IllegalStateException,
      UnsupportedOperationException, IOException
  {
    checkNotClosed();

    if (mimeType == null) {
      throw new NullPointerException("Mime type required");
    }
    else if (!mimeType.isTextual()) {
      throw new IllegalArgumentException("Needs textual output format");
    }

    String ret = NativeFunctions.doExport1(
        nativeRef, selection == null ? 0 : selection.nativeRef,
        mimeType.value(),
        params == null ? 0 : params.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    if (params != null) {
      params.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Exports the content of the currently bound part to a file, without an
   * explicit mime type, using conversion options.
   * 
   * @param selection optional selected blocks to be considered
   * @param fileName  non null name of the output file-to-write
   * @param painter   callback to draw on a canvas
   * @param params    Parameter set to the export to specify conversion options
   * @throws NullPointerException if fileName is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException if an I/O error occurs while creating the export
   */
  public final void export_(ContentSelection selection, String fileName,
      IImagePainter painter, ParameterSet params)
      throws NullPointerException, IllegalArgumentException, IOException
  {
    checkNotClosed();

    if (fileName == null) {
      throw new NullPointerException("Output file name required");
    }

    // -1 takes the place of a mime type value, as in the overload without params.
    NativeFunctions.doExport2(nativeRef,
        selection == null ? 0 : selection.nativeRef,
        fileName,
        -1, painter,
        params == null ? 0 : params.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    if (params != null) {
      params.keepAlive();
    }
    keepAlive();
  }

  /**
   * Exports the content of the currently bound part to a file, using
   * conversion options.
   * 
   * @param selection optional selected blocks to be considered
   * @param fileName  non null name of the output file-to-write
   * @param mimeType  non null mime type of the resource to export
   * @param painter   callback to draw on a canvas
   * @param params    Parameter set to the export to specify conversion options
   * @throws NullPointerException if fileName or mimeType is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   * @throws UnsupportedOperationException if exporting is not supported
   * @throws IOException if an I/O error occurs while creating the export
   */
  public final void export_(ContentSelection selection, String fileName,
      MimeType mimeType, IImagePainter painter,
      ParameterSet params)
      throws NullPointerException, IllegalStateException, UnsupportedOperationException,
      IOException
  {
    checkNotClosed();

    if (fileName == null) {
      throw new NullPointerException("Output file name required");
    }
    else if (mimeType == null) {
      throw new NullPointerException("Mime type required");
    }

    NativeFunctions.doExport2(nativeRef,
        selection == null ? 0 : selection.nativeRef,
        fileName,
        mimeType.value(),
        painter,
        params == null ? 0 : params.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    if (params != null) {
      params.keepAlive();
    }
    keepAlive();
  }

  /**
   * Returns the mime types that support import in the editor
   * 
   * @param selection optional selection to restrict the blocks to be
   *                  considered
   * @return array of supported mime types
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final MimeType[] getSupportedImportMimeTypes(ContentSelection selection)
  {
    checkNotClosed();

    int[] tmp = NativeFunctions.getSupportedImportMimeTypes(nativeRef,
        selection == null ? 0 : selection.nativeRef);

    MimeType[] ret = new MimeType[tmp.length];
    for (int i = 0; i < ret.length; ++i) {
      ret[i] = MimeType.forValue(tmp[i]);
    }

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Imports input data of given mimeType into the currently bound part.
   * 
   * @param mimeType  format of the input data
   * @param data      textual description of the data to import
   * @param selection optional selected blocks to be considered
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void import_(MimeType mimeType, String data,
      ContentSelection selection) throws IllegalStateException
  {
    checkNotClosed();

    // A null mimeType throws NullPointerException, and 0 means no parameter set.
    NativeFunctions.doImport(nativeRef, mimeType.value(), data, selection == null ? 0 : selection.nativeRef, 0);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Imports input data of given mimeType into the currently bound part, using
   * conversion options.
   * 
   * @param mimeType  format of the input data
   * @param data      textual description of the data to import
   * @param selection optional selected blocks to be considered
   * @param params    Parameter set to the import to specify conversion options
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void import_(MimeType mimeType, String data,
      ContentSelection selection, ParameterSet params)
      throws IllegalStateException
  {
    checkNotClosed();

    NativeFunctions.doImport(nativeRef, mimeType.value(), data,
        selection == null ? 0 : selection.nativeRef,
        params == null ? 0 : params.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    if (params != null) {
      params.keepAlive();
    }
    keepAlive();
  }

  /**
   * Copy the specified selection.
   * 
   * @param selection the selection to copy
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void copy(ContentSelection selection) throws IllegalStateException
  {
    checkNotClosed();

    // A null selection is sent as 0.
    NativeFunctions.copy(nativeRef, selection == null ? 0 : selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Paste the copied content at the specified location.
   * 
   * @param x the abscissa where to paste
   * @param y the ordinate where to paste
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void paste(float x, float y) throws IllegalStateException
  {
    checkNotClosed();

    NativeFunctions.paste(nativeRef, x, y);

    keepAlive();
  }

  /**
   * Is the editor idle
   * 
   * @return true if the editor is idle
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final boolean isIdle()
  {
    checkNotClosed();

    boolean ret = NativeFunctions.editorIsIdle(nativeRef);

    keepAlive();
    return ret;
  }

  /**
   * Wait for editor idle
   * 
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void waitForIdle()
  {
    checkNotClosed();

    NativeFunctions.editorWaitForIdle(nativeRef);

    keepAlive();
  }

  /**
   * Is the scroll allowed
   * 
   * @return true if the scroll is allowed
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final boolean isScrollAllowed()
  {
    checkNotClosed();
    
    boolean ret = NativeFunctions.isScrollAllowed(nativeRef);
    
    keepAlive();
    return ret;
  }

  /**
   * The configuration.
   * 
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final Configuration getConfiguration()
  {
    checkNotClosed();

    // Does not touch the native editor; the closed check only stops use of a configuration that
    // close() has already closed.
    return configuration;
  }

  /**
   * Draw the stroke described by a list of pointer events with the given canvas
   * 
   * @param events array of pointer event
   * @param canvas the canvas that will draw the ink stroke
   * @throws NullPointerException if events or canvas is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void drawStroke(PointerEvent[] events, ICanvas canvas)
  {
    // The arguments are checked before the editor, so a null argument on a closed editor throws
    // NullPointerException rather than IllegalStateException.
    if (events == null) {
      throw new NullPointerException("Event array required");
    }
    else if (canvas == null) {
      throw new NullPointerException("Canvas required");
    }
    checkNotClosed();

    NativeFunctions.drawStroke(nativeRef, events, canvas);

    keepAlive();
  }
  
  /**
   * Check if selection is set.
   * 
   * @return true if selection is set
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final boolean hasSelection()
  {
    checkNotClosed();

    boolean ret = NativeFunctions.editorHasSelection(nativeRef);
    keepAlive();

    return ret;
  }

  /**
   * Get active selection.
   * 
   * @return selection instance
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentSelection getSelection()
  {
    checkNotClosed();

    ContentSelection ret = NativeFunctions.editorGetSelection(nativeRef);

    keepAlive();
    return ret;
  }

  /**
   * Set the selection
   * 
   * @param selection selection instance to set
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void setSelection(ContentSelection selection)
  {
    checkNotClosed();
    
    NativeFunctions.editorSetSelection(nativeRef, selection == null ? 0 : selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Get selection hit at given location.
   * 
   * @param x x
   * @param y y
   * @return selection hit at the location
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentSelection hitSelection(float x, float y)
  {
    checkNotClosed();

    ContentSelection ret = NativeFunctions.editorHitSelection(nativeRef, x, y);
    keepAlive();
    return ret;
  }

  /**
   * Get blockIds intersecting given selection
   * 
   * @param selection selection
   * @return blockIds
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final String[] getIntersectingBlocks(ContentSelection selection)
  {
    checkNotClosed();

    String[] ret = NativeFunctions.editorGetIntersectingBlocks(nativeRef, selection == null ? 0 : selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
    return ret;
  }

  /**
   * Get blockIds included in given selection
   * 
   * @param selection selection
   * @return blockIds
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final String[] getIncludedBlocks(ContentSelection selection)
  {
    checkNotClosed();

    String[] ret = NativeFunctions.editorGetIncludedBlocks(nativeRef, selection == null ? 0 : selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
    return ret;
  }

  /**
   * Get the transform status of the selection
   * 
   * @param selection selection
   * @param transform the transform parameters
   * @return transformStatus
   * @throws NullPointerException if transform is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final EnumSet<TransformError> getTransformStatus(ContentSelection selection, Transform transform)
  {
    checkNotClosed();

    // Checked after the closed check, so a closed editor always reports IllegalStateException
    // first.
    if (transform == null) {
      throw new NullPointerException("Transform required");
    }
    
    int val = NativeFunctions.editorGetTransformStatus(nativeRef, selection == null ? 0 : selection.nativeRef, transform);

    // 0 means allowed; otherwise bit (ordinal - 1) is set for each error
    EnumSet<TransformError> ts = EnumSet.noneOf(TransformError.class);
    if (val == 0) {
      ts.add(TransformError.ALLOWED);
    } else {
      for (TransformError e : TransformError.values()) {
        if (e.ordinal() != 0) {
          if ((1 << (e.ordinal() - 1) & val) != 0)
            ts.add(e);
        }
      }
    }

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ts;
  }

  /**
   * Perform the selection transformation
   * 
   * @param selection selection
   * @param transform the transform parameters
   * @throws NullPointerException if transform is {@code null}
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void transform(ContentSelection selection, Transform transform)
  {
    checkNotClosed();

    if (transform == null) {
      throw new NullPointerException("Transform required");
    }

    NativeFunctions.editorTransform(nativeRef, selection == null ? 0 : selection.nativeRef, transform);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Apply a style to the selection.
   * 
   * @param selection the selection
   * @param style the style
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void applyStyle(ContentSelection selection, String style)
  {
    checkNotClosed();
    
    NativeFunctions.editorApplyStyle(nativeRef, selection == null ? 0 : selection.nativeRef, style);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Set the text format of a selection
   * 
   * @param selection the selection
   * @param format the format
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void setTextFormat(ContentSelection selection, TextFormat format)
  {
    checkNotClosed();

    // The native side receives the ordinal, so reordering TextFormat changes the value sent. A
    // null format throws NullPointerException.
    NativeFunctions.editorSetTextFormat(nativeRef,
        selection == null ? 0 : selection.nativeRef,
        format.ordinal());

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Get text formats that can be applied to a selection
   *
   * @param selection the selection
   * @return formats
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final EnumSet<TextFormat> getSupportedTextFormats(ContentSelection selection)
  {
    checkNotClosed();

    // The selection's native handle is read directly, so selection must be non-null here. The null
    // check further down comes too late to allow null.
    int[] tmp = NativeFunctions.editorGetSupportedTextFormats(nativeRef, selection.nativeRef);

    EnumSet<TextFormat> ret = EnumSet.noneOf(TextFormat.class);

    // Values are TextFormat ordinals. A value matching no constant is dropped, and duplicates
    // collapse into a single entry of the set.
    for (int t : tmp) {
      for (TextFormat e : TextFormat.values()) {
        if (t == e.ordinal())
          ret.add(e);
      }
    }

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Get the selection mode.
   * 
   * @return selection mode
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final ContentSelectionMode getSelectionMode()
  {
    checkNotClosed();

    int tmp = NativeFunctions.editorGetSelectionMode(nativeRef);

    // No further native call follows, so keepAlive can run before the int is mapped to a constant.
    keepAlive();

    // A value that matches no constant ordinal falls back to NONE.
    ContentSelectionMode ret = ContentSelectionMode.NONE;

    for (ContentSelectionMode e : ContentSelectionMode.values()) {
      if (tmp == e.ordinal())
        ret = e;
    }

    return ret;
  }

  /**
   * Set the selection mode.
   * 
   * @param mode selection mode
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void setSelectionMode(ContentSelectionMode mode)
  {
    checkNotClosed();

    // The native side receives the ordinal, so reordering ContentSelectionMode changes the value
    // sent. A null mode throws NullPointerException.
    NativeFunctions.editorSetSelectionMode(nativeRef, mode.ordinal());

    keepAlive();
  }

  /**
   * Get the selection modes that can be set.
   * 
   * @return selection modes
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final EnumSet<ContentSelectionMode> getAvailableSelectionModes()
  {
    checkNotClosed();

    int[] tmp = NativeFunctions.editorGetAvailableSelectionModes(nativeRef);

    EnumSet<ContentSelectionMode> ret = EnumSet.noneOf(ContentSelectionMode.class);

    // Native values are ContentSelectionMode ordinals; unknown values are dropped and duplicates
    // collapse.
    for (int t : tmp) {
      for (ContentSelectionMode e : ContentSelectionMode.values()) {
        if (t == e.ordinal())
          ret.add(e);
      }
    }

    keepAlive();

    return ret;
  }

  /**
   * Enable or disable a selection type.
   * 
   * @param selection the selection
   * @param type the selection type
   * @param enable set whether the type is enabled
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void setSelectionType(ContentSelection selection, String type, boolean enable)
  {
    checkNotClosed();
    // selection must be non-null here because its native handle is read without a check.
    NativeFunctions.editorSetSelectionType(nativeRef, selection.nativeRef, type, enable);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }

  /**
   * Get the available selection types.
   * 
   * @param selection the selection
   * @return selection types
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final String[] getAvailableSelectionTypes(ContentSelection selection)
  {
    checkNotClosed();

    // selection must be non-null here because its native handle is read without a check.
    String[] ret = NativeFunctions.editorGetAvailableSelectionTypes(nativeRef, selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Get how the blocks can be indented
   * 
   * @param selection selection
   * @return indentation levels
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final IndentationLevels getIndentationLevels(ContentSelection selection)
  {
    checkNotClosed();

    // selection must be non-null here because its native handle is read without a check.
    IndentationLevels ret = NativeFunctions.editorGetIndentationLevels(nativeRef, selection.nativeRef);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();

    return ret;
  }

  /**
   * Indent selection
   * 
   * @param selection selection
   * @param delta the indent delta
   * @throws IllegalStateException if using this method on a closed editor
   */
  public final void indent(ContentSelection selection, int delta)
  {
    checkNotClosed();

    // selection must be non-null here because its native handle is read without a check.
    NativeFunctions.editorIndent(nativeRef, selection.nativeRef, delta);

    if (selection != null) {
      selection.keepAlive();
    }
    keepAlive();
  }
  
  /**
   * {@inheritDoc}
   * 
   * The generated string is not intended to be parsed.
   */
  @Override
  public String toString()
  {
    String ret = getClass().getSimpleName() + " ";
    // Never throws on a closed editor, because the native call is skipped once the handle is 0.
    if (!isClosed())
      ret += NativeFunctions.editorToString(nativeRef);
    else
      ret += "closed";

    keepAlive();
    return ret;
  }
}
