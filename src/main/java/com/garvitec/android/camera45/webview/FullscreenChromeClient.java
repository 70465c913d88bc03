/*
 * Swaps a page's full-screen custom view, such as a video, into a container and hides the normal
 * content view, then reverses the swap. It also shows JavaScript alerts as native dialogs.
 * onShowCustomView stores the view and its callback and sets isFullscreen, and onHideCustomView
 * uses them to undo the swap before clearing them. Both steps notify an optional
 * FullscreenListener, and the constructor's context is used only to build the alert dialog.
 */
package com.garvitec.android.camera45.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullscreenChromeClient extends WebChromeClient {
    private ViewGroup container;
    private View contentView;
    private FrameLayout fullscreenView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * True only between a handled show and the next hide, so a hide that arrives without a
     * matching show changes nothing.
     */
    private boolean isFullscreen;
    private FullscreenListener fullscreenListener;
    private Context context;

    public FullscreenChromeClient(Context context, View contentView, ViewGroup container) {
        this.contentView = contentView;
        this.container = container;
        this.isFullscreen = false;
        this.context = context;
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public void onShowCustomView(View customView, CustomViewCallback customViewCallback) {
        // Views that are not a FrameLayout are ignored and leave every field unchanged, so the
        // later hide also does nothing.
        if (customView instanceof FrameLayout) {
            // A video wants to be shown
            FrameLayout newFullscreenView = (FrameLayout)customView;
            // An opaque black background keeps the hidden content from showing around a
            // letterboxed video.
            newFullscreenView.setBackgroundColor(0xff000000);
            this.isFullscreen = true;
            this.fullscreenView = newFullscreenView;
            this.customViewCallback = customViewCallback;
            this.contentView.setVisibility(View.GONE);
            // The view fills the whole container, and onHideCustomView removes it again using the
            // stored fullscreenView reference.
            this.container.addView(this.fullscreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.container.setVisibility(View.VISIBLE);
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChanged(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is dropped, so this form behaves exactly like the two-argument
        // one.
        this.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (this.isFullscreen) {
            // Hide a video if there is any
            this.container.setVisibility(View.GONE);
            this.container.removeView(this.fullscreenView);
            this.contentView.setVisibility(View.VISIBLE);
            // The callback is told the view is gone only when its class name does not contain
            // ".chromium."; otherwise it is just released.
            if (this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
                this.customViewCallback.onCustomViewHidden();
            }
            // Clearing the state here makes a second hide a no-op and drops the references to the
            // removed view.
            this.isFullscreen = false;
            this.fullscreenView = null;
            this.customViewCallback = null;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenChanged(false);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }); builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    /**
     * Gets true after a custom view is shown and false after it is hidden, always after the view
     * swap has finished.
     */
    public  interface FullscreenListener {
        void onFullscreenChanged(boolean full);
    }
}
