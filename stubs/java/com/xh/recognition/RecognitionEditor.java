/*
 * Stand-in for the licensed handwriting recognition engine wrapper (com.xh.recognition): the
 * editor an activated engine hands out. The stand-in engine never activates, so none is made.
 */
package com.xh.recognition;

public class RecognitionEditor {
}
