/*
 * Public fields named exactly like the audit service's JSON keys, so renaming any of them breaks
 * the mapping. Each ScanDetail entry carries its own list of matched keywords.
 */
package com.wellevia.activity.bean;

import java.util.List;

/** The content audit of a voice message; field names are the audit service's JSON keys. */
public class AuditResult {
    public int audit_res;
    public String Label;
    public String AsrText;
    public List<ScanDetailBean> ScanDetail;

    public static class ScanDetailBean {
        public List<String> KeyWord;
    }
}
