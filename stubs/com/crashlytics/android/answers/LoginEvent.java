// Stand-in for Crashlytics Answers' LoginEvent: plain, carries its attributes.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("login");
    }
}
