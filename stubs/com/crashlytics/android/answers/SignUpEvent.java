// Stand-in for Crashlytics Answers' SignUpEvent: plain, carries its attributes.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent() {
        super("signUp");
    }
}
