// Stand-in for Crashlytics Answers' ShareEvent: plain, carries its attributes.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {

    public ShareEvent() {
        super("share");
    }

    public ShareEvent putContentType(String value) {
        return put("contentType", value);
    }

    public ShareEvent putContentName(String value) {
        return put("contentName", value);
    }
}
