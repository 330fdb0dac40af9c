// Stand-in for Tencent's cloud upload SDK (com.tencent.upload): file kinds.
package com.tencent.upload;

public class Const {
    public enum FileType { Photo }
}
