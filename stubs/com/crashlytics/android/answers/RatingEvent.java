// Stand-in for Crashlytics Answers' RatingEvent: plain, carries its attributes.
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {

    public RatingEvent() {
        super("rating");
    }

    public RatingEvent putContentName(String value) {
        return put("contentName", value);
    }

    public RatingEvent putContentId(String value) {
        return put("contentId", value);
    }

    public RatingEvent putRating(int rating) {
        return put("rating", rating);
    }
}
