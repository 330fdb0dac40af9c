/*
 * Has plain public fields and no methods. Because an unset int is 0, a fresh instance has result
 * 0, which is the passing value.
 */
package com.wellevia.activity.bean.open;

/** Speech recognition of a voice file: result 0 passes, else label/labelName name the audit hit. */
public class AudioRecognizedResult {
    public int result;
    public String content;
    public int label;
    public String labelName;
}
