/*
 * Asks the StuNoIdenSource for its list, passing the stored Context, and hands the JSONObject it
 * calls back with, unparsed, to the StuNoIdenView.
 */
package com.garvitec.android.camera45.mvp;

import android.content.Context;

import com.garvitec.android.camera45.mvp.data.StuNoIdenSource;

import org.json.JSONObject;

public class StuNoIdenPresenter {

    private StuNoIdenView mStuNoIdenView;

    private StuNoIdenSource mStuNoIdenSource;

    /**
     * The Context is kept only to pass to the source on each getStuNoIdenList call.
     */
    private Context mContext;

    public StuNoIdenPresenter(Context context, StuNoIdenSource stuListDetailSource,
                              StuNoIdenView stuNoIdenView) {
        mContext = context;
        mStuNoIdenSource = stuListDetailSource;
        mStuNoIdenView = stuNoIdenView;
    }

    public void getStuNoIdenList() {
        mStuNoIdenSource.getStuNoIdenListData(mContext, new StuNoIdenSource.StuNoIdenListCallback() {
            @Override
            public void getStuNoIdenList(JSONObject object) {
                // No parsing or null check is done here; the view gets whatever object the source
                // supplied.
                mStuNoIdenView.getStuNoIdenList(object);
            }
        });
    }

    public interface StuNoIdenView {
        void getStuNoIdenList(JSONObject jsonObject);
    }
}
