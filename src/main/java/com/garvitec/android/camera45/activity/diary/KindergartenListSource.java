/*
 * Gives a count and positional lookup of kindergarten list items to callers that index into them.
 */
package com.garvitec.android.camera45.activity.diary;

import com.garvitec.android.camera45.model.KindergertenListModel;

public interface KindergartenListSource {
    int getItemCount();

    KindergertenListModel.MsgBean.KindergertenList getItem(int position);
}
