/*
 * A report reason: reasonId identifies it, and reason is the text ReportAdapter shows.
 */
package com.calnelor.video.model;

public class ReportReasonModel {
    public int reasonId;
    public String reason;
}
