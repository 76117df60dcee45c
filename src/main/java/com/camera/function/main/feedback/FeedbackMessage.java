/*
 * A plain data holder for one message of the feedback conversation. FeedbackStore fills it from
 * server JSON or saved history and writes it back out.
 */
package com.camera.function.main.feedback;

/**
 * One line of the feedback conversation: the user's own message or a reply.
 */
public class FeedbackMessage {
    /** Shown time, "yyyy-MM-dd HH:mm:ss". */
    public String time;
    public String content;
    /** 0 the user's own message, 1 a reply. */
    public int type;
    /** Whether the user has seen the reply. */
    public boolean read;
    /** Time in milliseconds, used to remember the newest message. */
    public long timestamp;

    public FeedbackMessage() {
    }
}
