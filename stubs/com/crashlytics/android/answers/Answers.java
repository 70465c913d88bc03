// Stand-in for Crashlytics Answers: plain analytics kit; events are logged locally and sent nowhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static Answers instance;

    public Answers() {
        instance = this;
    }

    /**
     * Builds one on demand; the real kit needs Fabric started first.
     */
    public static synchronized Answers getInstance() {
        return instance != null ? instance : new Answers();
    }

    private void log(AnswersEvent<?> event) {
        Log.d("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logRating(RatingEvent event) {
        log(event);
    }

    public void logShare(ShareEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }
}
