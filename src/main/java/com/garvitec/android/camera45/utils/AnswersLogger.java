/*
 * Sends analytics events to Crashlytics Answers: device brand, model and Google Play availability,
 * shares, content views, sign-ups, logins and activity views. Every method that builds an event
 * returns early when AppConstants.DEBUG is true. logActivityView goes through logContentView2, so
 * debug builds send nothing. Each method hands one event to Answers.getInstance(), except
 * logDeviceInfo, which sends two.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.os.Build;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;

public class AnswersLogger {

    public static void logDeviceInfo(Context context) {
        if (AppConstants.DEBUG) {
            return;
        }
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // The availability result is sent twice as 1 or 0: once as a custom attribute and once as
        // the rating value. A device with Google Play therefore reports 1 in both events.
        boolean installed = GooglePlayUtils.isGooglePlayAvailable(context);
        CustomEvent event = new CustomEvent("gmsInstalled");
        event.putCustomAttribute("Brand", brand);
        event.putCustomAttribute("Model", Build.MODEL);
        event.putCustomAttribute("installed", installed ? 1 : 0);
        Answers.getInstance().logCustom(event);
        // The same three values are sent again as a rating event, with brand as content name,
        // model as content id and availability as the rating.
        RatingEvent rating = new RatingEvent();
        rating.putContentName(brand);
        rating.putContentId(model);
        rating.putRating(installed ? 1 : 0);
        Answers.getInstance().logRating(rating);
    }

    public static void logShare2(String name, String type) {
        if (AppConstants.DEBUG) {
            return;
        }
        ShareEvent event = new ShareEvent()
                .putContentType(type).putContentName(name);
        Answers.getInstance().logShare(event);
    }

    public static void logContentView2(String name, String type, String id) {
        if (AppConstants.DEBUG) {
            return;
        }
        ContentViewEvent event = new ContentViewEvent()
                .putContentName(name)
                .putContentType(type)
                .putContentId(id);
        Answers.getInstance().logContentView(event);
    }

    public static void logSignUp2(int id, String mobile) {
        if (AppConstants.DEBUG) {
            return;
        }
        // The int id becomes a string before it is attached as a custom attribute; the login event
        // below does the same.
        SignUpEvent event = new SignUpEvent().putCustomAttribute("id", String.valueOf(id))
                .putCustomAttribute("mobile", mobile);
        Answers.getInstance().logSignUp(event);
    }

    public static void logLogin2(int id, String mobile) {
        if (AppConstants.DEBUG) {
            return;
        }
        LoginEvent event = new LoginEvent().putCustomAttribute("id", String.valueOf(id))
                .putCustomAttribute("mobile", mobile);
        Answers.getInstance().logLogin(event);
    }

    public static void logActivityView(Context context, String id) {
        // The content name is the runtime class name of the passed context. An Activity subclass
        // named HomeActivity logs "HomeActivity", while an application context would log the
        // application class name.
        logContentView2(context.getClass().getSimpleName(), "ActivityView", id);
    }
}
