/*
 * Report fields shared by two kinds of report: id, title, summary, body and reporters, with plain
 * accessors. DraftReportModel adds a mode for local drafts, and ReportFormNetModel.DataBean adds
 * editors and body components from the server. Reporters is a single string, stored as it is in
 * the draft table.
 */
package com.norrenia.reportback.model;

public class BaseReprotModel {
    private long id;
    private String title;
    private String summary;
    private String body;
    private String reporters;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getReporters() {
        return reporters;
    }

    public void setReporters(String reporters) {
        this.reporters = reporters;
    }
}
