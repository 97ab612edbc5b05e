/*
 * Declares the package-private JNI entry points through which the Java classes of this package
 * reach the native engine. The static initializer calls NativeLibrary.init(), which forces
 * NativeLibrary's own static initializer to load the shared libraries before any of these methods
 * is first called. Native objects cross the boundary as long handles: create-style methods return
 * a long, the matching destroy-style method takes one, and most other calls take such a handle as
 * their first argument. Some calls return or accept Java objects instead, such as ContentPart,
 * ContentBlock, Rectangle, Point, Transform or PointerEvent arrays. A few declare exceptions that
 * the native side can raise into Java.
 */
package com.myscript.iink;

import com.myscript.iink.graphics.ICanvas;
import com.myscript.iink.graphics.IStrokerFactory;
import com.myscript.iink.graphics.Point;
import com.myscript.iink.graphics.Rectangle;
import com.myscript.iink.graphics.Transform;
import com.myscript.iink.text.IFontMetricsProvider;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

class NativeFunctions
{
  /**
   * Runs on first use of this class and must come before any native call. JNI can bind these
   * methods only once the libraries are loaded, so touching NativeLibrary here ties library
   * loading to the first use of NativeFunctions.
   */
  static
  {
    NativeLibrary.init();
  }

  static native long getConfiguration(long engine);

  /**
   * One of several calls that hand a Java object to native code along with a handle. Others are
   * setConfigurationListener, registerStroker, createEditor, createRenderer, createRecognizer and
   * createOffscreenEditor.
   */
  static native void setFontMetricsProvider(long engine, IFontMetricsProvider fontMetricsProvider);

  static native long getPackageMetadata(long handle);

  static native long getPartMetadata(long handle);

  /**
   * Mime types come back as raw ints, so any mapping to a Java type has to happen in the Java
   * caller.
   */
  static native int[] getSupportedImportMimeTypes(long engine, long part);

  static native int[] getSupportedExportMimeTypes(long engine, long part);

  static native ContentSelection editorGetSelection(long editor);

  /**
   * save, saveAs and saveToTemp declare IOException, so a native write failure reaches Java as a
   * checked exception the caller must handle.
   */
  static native void save(long package_) throws IOException;

  static native void saveAs(long package_, String path) throws IOException;

  static native void saveToTemp(long package_) throws IOException;

  static native void setConfigurationListener(long engine, Configuration listener);

  static native boolean isScrollAllowed(long editor);

  /**
   * Takes the engine, render target and model handles plus the Java Editor, and returns the new
   * native editor as a long. destroyEditor takes a long of the same kind.
   */
  static native long createEditor(long engine, long renderTarget, long model, Editor editor);

  static native void destroyEditor(long editor);

  /**
   * Strokers are registered and unregistered by a String type name, so unregisterStroker must be
   * given the same string.
   */
  static native void registerStroker(long engine, String strokerType, IStrokerFactory strokerFactory);

  static native void unregisterStroker(long engine, String strokerType);

  static native String itemIdHelperGetFullItemId(long itemIdHelper, String itemId);

  static native String[] itemIdHelperGetItemsByBlockId(long itemIdHelper, String id);

  static native String[] itemIdHelperToCanonicalItemIds(long itemIdHelper, String[] ids);

  static native String[] itemIdHelperCombine(long itemIdHelper, String[] id1, String[] id2, int mode);

  static native boolean itemIdHelperIsEmpty(long itemIdHelper, String item);

  static native boolean itemIdHelperIsPartialItem(long itemIdHelper, String item);

  /**
   * Returns a PointerEvent array, the same Java type that drawStroke, editorPointerEvents and the
   * offscreen stroke calls accept.
   */
  static native PointerEvent[] itemIdHelperGetPointsForItemId(long itemIdHelper, String item);

  static native long clonePart(long part, long newPart);

  static native void convert(long editor, long model, int mask);

  static native void copy(long editor, long model);

  static native void clearJniObjectsList();

  static native String listJniObjects();

  static native void editorClear(long editor);

  static native void erase(long editor, long itemIdHelper);

  static native boolean canUndo(long editor);

  static native boolean canRedo(long editor);

  static native String editorToString(long editor);

  static native String getUndoRedoIdAt(long editor, int idx);

  static native void drawCaptureStrokes(long engine, int startStroke, int startPoint, int length, int timestampWrapAround, ICanvas canvas);

  /**
   * Unlike the other drawing calls, this one returns a long rather than void.
   */
  static native long drawModelAsync(long editor, int left, int top, int width, int height, ICanvas canvas);

  static native void editorWaitForIdle(long editor);

  static native void redo(long editor);

  static native void undo(long editor);

  static native void setTheme(long editor, String json);

  static native String getTheme(long editor);

  /**
   * The 2-suffixed form adds a defaultValue of the matching type. The same pair pattern repeats
   * for string arrays, strings, numbers as double, and booleans, each with a setter that takes the
   * path and value.
   */
  static native String[] getStringArray(long editor, String path);

  static native String[] getStringArray2(long editor, String path, String[] defaultValue);

  static native void setStringArray(long editor, String path, String[] values);

  static native String getString(long editor, String path);

  static native String getString2(long editor, String path, String defaultValue);

  static native void setString(long editor, String path, String value);

  static native double getNumber(long editor, String path);

  static native double getNumber2(long editor, String path, double defaultValue);

  static native void setNumber(long editor, String path, double value);

  static native boolean getBoolean(long editor, String path);

  static native boolean getBoolean2(long editor, String path, boolean defaultValue);

  static native void setBoolean(long editor, String path, boolean value);

  static native long getSection(long editor, String path);

  static native long createParameterSet(long engine);

  /**
   * Parts can be fetched either by String id or by int index. getPartCount and indexOfPart give
   * the int side of that pair.
   */
  static native ContentPart getPartById(long package_, String id);

  static native ContentPart getPartByIndex(long package_, int index);

  static native String getPartId(long part);

  static native String getPartType(long part);

  static native String getPartLanguage(long part);

  static native Rectangle getPartViewBox(long part);

  static native int getPartCount(long package_);

  static native void injectJson(long editor, String json);

  static native ContentBlock hitBlock(long part, float x, float y);

  /**
   * Takes the block data as a String with a separate int size, and returns a Java ContentBlock
   * rather than a handle.
   */
  static native ContentBlock addBlock(long editor, float x, float y, String blockType, int mimedataSize, String mimedataArr);

  static native ContentBlock addImage(long editor, float x, float y, String url, int resourceSize);

  static native long createToolController(long editor);

  static native void setPart(long editor, long part);

  static native void setViewSize(long editor, int width, int height);

  /**
   * The renderer calls take the renderer handle, not the editor. The scale comes back as a float
   * and the offset as a Point.
   */
  static native void rendererSetViewScale(long renderer, float scale);

  static native void rendererSetViewOffset(long renderer, float x, float y);

  static native void rendererZoomAt(long renderer, float scaleFactor, float x, float y);

  static native void rendererZoom(long renderer, float scaleFactor);

  static native float rendererGetViewScale(long renderer);

  static native Point rendererGetViewOffset(long renderer);

  /**
   * View width and height are read from the editor as ints, while the renderer reports scale, DPI
   * and pixel size as floats.
   */
  static native int getViewWidth(long editor);

  static native int getViewHeight(long editor);

  /**
   * Returns void and takes a Point, so any result reaches the caller only through that Point
   * argument.
   */
  static native void clampViewOffset(long editor, Point out);

  /**
   * Drag-and-drop session handles come from getDragAndDropSession or createDragAndDropSession. The
   * start, update, canDrop, drop and cancel calls each take such a session, and
   * destroyDragAndDropSession releases it.
   */
  static native long getDragAndDropSession(long editor);

  static native boolean dragAndDropCanDrop(long session, float x, float y);

  static native void dragAndDropDrop(long session, float x, float y);

  static native void dragAndDropStart(long session, float x, float y);

  static native void dragAndDropUpdate(long session, float x, float y);

  static native void destroyToolController(long toolController);

  static native String toolControllerToString(long toolController);

  /**
   * Tool controller settings are keyed by an int type. Tools travel as ints, and styles and style
   * classes as Strings.
   */
  static native int getToolForType(long toolController, int type);

  static native void setToolForType(long toolController, int type, int tool);

  static native void setToolStyle(long toolController, int type, String style);

  static native String getToolStyle(long toolController, int type);

  static native void setToolStyleClasses(long toolController, int type, String classes);

  static native String getToolStyleClasses(long toolController, int type);

  static native void destroyParameterSet(long parameterSet);

  static native void destroyPart(long part);

  /**
   * Opens a package by path and int mime type and returns a Java ContentPackage. Failures surface
   * as the declared IOException.
   */
  static native ContentPackage openPackage(long engine, String path, int mimeType) throws IOException;

  static native String[] getSupportedPartTypes(long engine);

  static native int getUndoStackIndex(long editor);

  static native int getPossibleUndoCount(long editor);

  static native int getPossibleRedoCount(long editor);

  static native boolean isEmpty(long editor, long rootBlock);

  static native int indexOfPart(long package_, long part);

  /**
   * IndexOutOfBoundsException is unchecked, so this throws clause documents the native error
   * without forcing callers to catch it. The same holds for removePart's IllegalArgumentException.
   */
  static native void movePart(long package_, int from, int to) throws IndexOutOfBoundsException;

  static native void removePart(long package_, long part) throws IllegalArgumentException;

  /**
   * Both declared exceptions are unchecked. Errors can also be read back as a String through
   * getCompilationErrors.
   */
  static native void compile(long editor, String grammar, String theme) throws IllegalArgumentException, RuntimeException;

  static native String getCompilationErrors(long editor);

  static native void setPartMetadata(long editor, long metadata);

  /**
   * The only creation call that takes no handle; it builds the engine from certificate bytes.
   * destroyEngine takes the resulting long.
   */
  static native long createEngine(byte[] pemCertificate);

  static native void destroyEngine(long engine);

  static native long createPart(long engine, String type);

  static native long createRecognitionAssetsBuilder(long engine);

  static native String[] getSupportedRecognitionAssetsTypes(long engine);

  static native void destroyRenderer(long renderer);

  static native void setPackageMetadata(long package_, long metadata);

  /**
   * Draws a single stroke given as a PointerEvent array onto the supplied ICanvas.
   */
  static native void drawStroke(long editor, PointerEvent[] points, ICanvas canvas);

  static native ContentPackage getPartPackage(long contentPart);

  static native String[] getSupportedAddBlockTypes(long engine);

  /**
   * Three export forms share the engine, part, mime type and metadata arguments. The first returns
   * its result as a String, the second writes to a path, and the third writes to a
   * WritableByteChannel. The last two also take an IImagePainter.
   */
  static native String doExport1(long engine, long part, int mimeType, long metadata);

  static native void doExport2(long engine, long part, String path, int mimeType, IImagePainter imagePainter, long metadata);

  static native void doExport3(long engine, long part, WritableByteChannel output, int mimeType, IImagePainter imagePainter, long metadata);

  static native String[] getSupportedRecognizerTypes(long engine);

  static native int[] editorGetSupportedTextFormats(long editor, long selection);

  static native void editorIndent(long editor, long selection, int direction);

  static native void editorSetTextFormat(long editor, long selection, int textFormat);

  /**
   * Declares IOException like the package save calls.
   */
  static native void store(long editor, String toolStyle) throws IOException;

  /**
   * The scale factors given here are what recognizerGetScaleX and recognizerGetScaleY return as
   * floats. The languages come as a single String.
   */
  static native long createRecognizer(long engine, float scaleX, float scaleY, String languageList, Recognizer recognizer);

  static native void recognizerWaitForIdle(long recognizer);

  static native int[] getSupportedAddBlockDataMimeTypes(long engine, String blockId);

  static native float rendererGetDpiY(long renderer);

  static native String getPackagePath(long package_);

  static native ContentBlock getRootBlock(long package_);

  static native ContentBlock getBlockById(long part, String id);

  static native String recognizerToString(long recognizer);

  /**
   * Returns void, so import failures cannot be reported through a return value.
   */
  static native void doImport(long engine, int mimeType, String path, long part, long metadata);

  static native void paste(long editor, float xHiml, float yHiml);

  static native boolean editorHasSelection(long selection);

  static native ContentSelection editorHitSelection(long editor, float x, float y);

  static native void recognizerClear(long recognizer);

  /**
   * The dpiX and dpiY given here are the values rendererGetDpiX and rendererGetDpiY report.
   */
  static native long createRenderer(long engine, float dpiX, float dpiY, IRenderTarget renderTarget, Renderer renderer);

  static native void extractObject(long engine, String objectUri, String outputDir) throws IOException;

  static native String recognizerGetResult(long recognizer, int format);

  static native long recognizerGetConfiguration(long recognizer);

  static native float recognizerGetScaleX(long recognizer);

  static native float recognizerGetScaleY(long recognizer);

  /**
   * Item id helpers are created per engine and part. All itemIdHelper-prefixed calls take the
   * resulting long, and destroyItemIdHelper releases it.
   */
  static native long createItemIdHelper(long engine, long part);

  static native void destroyItemIdHelper(long itemIdHelper);

  static native int[] offscreenEditorGetSupportedExportMimeTypes(long engine, String[] requestedMimeTypes);

  static native int[] recognizerGetSupportedResultMimeTypes(long recognizer);

  static native void destroyRecognizer(long recognizer);

  /**
   * The offscreen editor takes its width and height as floats rather than the int view size used
   * by setViewSize.
   */
  static native long createOffscreenEditor(long engine, float width, float height, OffscreenEditor offscreenEditor);

  static native void offscreenEditorSetPart(long offscreenEditor, long part);

  static native void destroyOffscreenEditor(long offscreenEditor);

  static native void offscreenEditorErase(long offscreenEditor, String[] ids);

  static native String offscreenEditorDoExport(long offscreenEditor, String[] blockIds, int mimeType, long metadata);

  /**
   * Strokes go in as PointerEvent arrays and ids come back as a String array.
   * offscreenEditorReplaceStrokes takes existing ids with the new points.
   */
  static native String[] offscreenEditorAddStrokes(long offscreenEditor, PointerEvent[] iinkpoints, boolean createNewGeometry);

  static native String[] offscreenEditorReplaceStrokes(long offscreenEditor, String[] ids, PointerEvent[] iinkpoints);

  static native boolean offscreenEditorIsIdle(long offscreenEditor);

  static native boolean editorIsIdle(long editor);

  static native void offscreenEditorTransform(long offscreenEditor, String[] blockIds, Transform transform);

  static native int offscreenEditorGetTransformStatus(long offscreenEditor, String[] blockIds, Transform transform);

  static native void offscreenEditorWaitForIdle(long offscreenEditor);

  /**
   * The recognizer pointer sequence has down, move, up and cancel calls. Only down returns a
   * String; timestamps are longs and pressure is a float.
   */
  static native String recognizerPointerDown(long recognizer, float x, float y, long timestamp, float pressure);

  static native void recognizerPointerMove(long recognizer, float x, float y, long timestamp, float pressure);

  static native void recognizerPointerUp(long recognizer, float x, float y, long timestamp, float pressure);

  /**
   * Batch counterpart of the per-event editor pointer calls. The boolean picks between synchronous
   * and other handling.
   */
  static native void editorPointerEvents(long editor, PointerEvent[] points, boolean doSynchronous);

  static native void editorSetSelectionMode(long editor, int mode);

  static native int editorGetSelectionMode(long editor);

  static native long getUserObjCount(long engine);

  static native void offscreenEditorClear(long offscreenEditor);

  static native void commitModelDraw(long engine, long args);

  static native void destroyDragAndDropSession(long session);

  static native float offscreenEditorGetScaleY(long offscreenEditor);

  static native void editorSetSelectionType(long editor, long item, String type, boolean doSetCommon);

  static native String[] editorGetIncludedBlocks(long editor, long selection);

  static native void dragAndDropCancel(long session);

  static native float rendererGetPixelSize(long renderer);

  /**
   * Takes fromSystem as an int rather than a boolean.
   */
  static native void editorPointerCancel(long editor, int fromSystem);

  static native void destroyContentBlock(long contentBlock);

  static native void editorApplyStyle(long editor, long part, String jsonStyle);

  static native void editorSetSelection(long editor, long selection);

  static native int[] getSupportedTargetConversionStates(long editor, long rootBlock);

  static native String contentSelectionToString(long selection);

  static native void recognizerPointerCancel(long recognizer);

  static native String[] editorGetAvailableSelectionTypes(long editor, long selection);

  static native Rectangle dragAndDropGetDragItemSize(long session);

  static native float rendererGetDpiX(long renderer);

  static native String[] editorGetIntersectingBlocks(long editor, long selection);

  static native boolean recognizerIsIdle(long recognizer);

  static native String contentBlockGetAttributes(long contentBlock);

  static native float offscreenEditorGetScaleX(long offscreenEditor);

  /**
   * Declares IllegalStateException, which is unchecked, for a selection whose part cannot be
   * returned.
   */
  static native ContentPart contentSelectionGetPart(long selection) throws IllegalStateException;

  static native String contentPackageToString(long package_);

  static native Rectangle contentSelectionGetBox(long selection);

  static native int contentSelectionGetConversionState(long selection);

  static native void recognizerPointerEvents(long recognizer, PointerEvent[] points);

  static native void destroyRecognitionAssetsBuilder(long recognitionAssetsBuilder);

  /**
   * Pairs with contentBlockGetChildCount for walking a block's children by int index.
   * contentBlockGetParent goes the other way.
   */
  static native ContentBlock contentBlockGetChildAt(long contentBlock, int idx);

  static native int contentBlockGetChildCount(long contentBlock);

  static native ContentBlock contentBlockGetParent(long contentBlock);

  static native String contentBlockGetRenderingId(long contentBlock);

  static native String contentBlockGetType(long contentBlock);

  static native Transform rendererGetViewTransform(long renderer);

  static native String contentBlockToString(long contentBlock);

  static native void destroyPackage(long package_);

  static native String contentBlockGetId(long contentBlock);

  /**
   * Returns the status as an int for the same selection and Transform that editorTransform then
   * applies. The offscreen editor has the same pair keyed by block ids.
   */
  static native int editorGetTransformStatus(long editor, long selection, Transform transform);

  static native void editorTransform(long editor, long selection, Transform transform);

  /**
   * Declares both an unchecked IllegalArgumentException and a checked IOException.
   */
  static native void deletePackage(long package_, String path) throws IllegalArgumentException, IOException;

  static native IndentationLevels editorGetIndentationLevels(long editor, long part);

  static native String offscreenEditorGetRootBlockId(long offscreenEditor);

  static native long offscreenEditorGetConfiguration(long offscreenEditor);

  /**
   * The editor pointer calls add an int pointer type and pointer id to the recognizer's x, y,
   * timestamp and pressure. Only down returns a String.
   */
  static native String editorPointerDown(long editor, float x, float y, long timestamp, float pressure, int pointerType, int pointerId);

  static native void editorPointerMove(long editor, float x, float y, long timestamp, float pressure, int pointerType, int pointerId);

  static native void editorPointerUp(long editor, float x, float y, long timestamp, float pressure, int pointerType, int pointerId);

  static native void destroyContentSelection(long contentSelection);

  static native void destroyConfiguration(long configuration);

  static native boolean contentSelectionIsValid(long selection);

  static native int[] editorGetAvailableSelectionModes(long editor);

  static native long editorGetConfiguration(long editor);

  static native String contentPartToString(long part);

  static native long createDragAndDropSession(long editor);

  /**
   * Setter for the Rectangle that dragAndDropGetDragItemSize returns.
   */
  static native void dragAndDropSetDragItemSize(long session, Rectangle size);
}
