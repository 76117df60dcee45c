/*
 * A plain data holder for one outgoing feedback: device, user and product fields plus an optional
 * attached picture, set one by one before sending.
 */
package com.camera.function.main.feedback;

/**
 * One feedback to send: the fields FeedBackMoreActivity.toJson writes.
 */
public class FeedbackRecord {
    public String uid;
    public String content;
    public String email;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    /** The chosen picture as Base64 JPEG. */
    public String image;
    /** The chosen picture's file name. */
    public String screenshot;
    public String productName;
    public String productVersion;
    public int productVersionCode;

    public FeedbackRecord() {
    }
}
