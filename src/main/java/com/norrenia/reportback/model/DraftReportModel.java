/*
 * A report draft: the base fields plus an int mode, which ReportManageDao saves with the row.
 */
package com.norrenia.reportback.model;

public class DraftReportModel extends BaseReprotModel {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
