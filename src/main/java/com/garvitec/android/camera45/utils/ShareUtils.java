/*
 * Builds ACTION_SEND intents for an image file exposed through the app's FileProvider. These go to
 * a fixed activity of a package, to a package whose matching activity the system picks, or to the
 * system chooser. Text is sent through the chooser too. The isXInstalled checks let callers test a
 * target first, because startActivity throws ActivityNotFoundException when the package or
 * component is absent.
 */
package com.garvitec.android.camera45.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares an image file to WeChat (chat or Moments), QQ, Weibo or any app, and plain text through
 * the system chooser.
 */
public class ShareUtils {
    /**
     * Package names used both for the install checks and as share targets.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, WECHAT);
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, QQ);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, WEIBO);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which maps
            // to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareToWechat(Context context, String imagePath) {
        // The activity class is named explicitly, so the intent reaches only that screen and fails
        // if the installed app lacks it.
        shareImage(context, imagePath, new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    public static void shareToMoments(Context context, String imagePath) {
        shareImage(context, imagePath, new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
    }

    public static void shareToQQ(Context context, String imagePath) {
        shareImage(context, imagePath, new ComponentName(QQ, "com.tencent.mobileqq.activity.JumpActivity"));
    }

    public static void shareToWeibo(Context context, String imagePath) {
        Intent intent = imageIntent(context, imagePath);
        // Only the package is fixed; the system picks that package's activity that accepts the
        // intent.
        intent.setPackage(WEIBO);
        context.startActivity(intent);
    }

    /** Lets the user pick any app that takes an image. */
    public static void shareToMore(Context context, String imagePath) {
        // A null title leaves the chooser its default heading. NEW_TASK is needed because the
        // context may not be an Activity.
        context.startActivity(Intent.createChooser(imageIntent(context, imagePath), null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void shareImage(Context context, String imagePath, ComponentName target) {
        Intent intent = imageIntent(context, imagePath);
        intent.setComponent(target);
        context.startActivity(intent);
    }

    private static Intent imageIntent(Context context, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority is the package name plus ".fileProvider". The file must lie under a path
        // the provider declares, or getUriForFile throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileProvider", new File(imagePath)));
        // The read grant lets the receiving app open the content Uri; NEW_TASK allows starting
        // from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Shares text through the system chooser, titled title. */
    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // title is shown as the chooser's heading.
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
