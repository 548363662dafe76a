/*
 * A request body for a report: the object's type and id, and the chosen reason id.
 */
package com.calnelor.video.model.req;

public class ReqReportModel {
    public String type;
    public String objectId;
    public int reasonId;
}
