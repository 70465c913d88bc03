/*
 * Lists the current user's friends and lets them delete a friend or add one by scanning a QR code.
 * A presenter is built with this activity as its view, and the activity receives its list, add and
 * delete results through three callbacks. A successful add or delete reloads the list. The scanner
 * is started with request code 4, and onActivityResult takes the text after "?" in the scan
 * result. addFriendByCode parses that text and sends an add request.
 */
package com.garvitec.android.camera45.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.adapter.FriendAdapter;
import com.garvitec.android.camera45.dialog.ConfirmDialog;
import com.garvitec.android.camera45.domain.Friend;
import com.garvitec.android.camera45.model.AddFriendModel;
import com.garvitec.android.camera45.model.FriendModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.mvp.UserFriendPresenter;
import com.garvitec.android.camera45.mvp.data.remote.UserFriendDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.NotificationPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理好友界面...
 */
public class FriendManageActivity extends BaseActivity implements View.OnClickListener, FriendAdapter.OnDeleteListener, UserFriendPresenter.FriendManageView {

    private View header;
    private McImageView logoImg, backImg, moreImg, noDataImg, noDataScanImg, tipImg;
    private RelativeLayout contentLayout;

    private ListView listView;
    /**
     * Starts as the adapter's backing list; onDestroy clears and drops it.
     */
    private List<Friend> friends;
    private FriendAdapter adapter;
    private UserFriendPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_manage);

        initViews();
        // Created after initViews so the adapter and views exist before any result arrives, and
        // before loadData sends the first request.
        presenter = new UserFriendPresenter(new UserFriendDataSource(), this);
        loadData();
        bindListeners();
    }

    private void initViews() {
        header = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        header.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));

        logoImg = (McImageView) findViewById(R.id.center_logo);
        logoImg.setImageResource(R.drawable.pc_title_fri);
        backImg = (McImageView) findViewById(R.id.imgBack);
        backImg.setImageResource(R.drawable.page_close);

        listView = (ListView) this.findViewById(R.id.setting_friend_listview);
        moreImg = (McImageView) this.findViewById(R.id.more);
        noDataImg = (McImageView) this.findViewById(R.id.noDataImg);
        noDataScanImg = (McImageView) this.findViewById(R.id.noDataScanImg);
        contentLayout = (RelativeLayout) this.findViewById(R.id.rel);
        tipImg = (McImageView) this.findViewById(R.id.tipImg);

        // set up
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        friends = new ArrayList<>();
        adapter = new FriendAdapter(this, friends);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setOnDeleteListener(this);
        moreImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        noDataScanImg.setOnClickListener(this);
    }

    private void loadData() {
        // 获得所有好友列表
        loadFriendList();
    }

    /**
     * 获取好友列表
     */
    private void loadFriendList() {
        presenter.getUserFriendList(AppPreferences.getUserID(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                // Request code 4 is the one onActivityResult treats as a scan result.
                launchActivityForResult(ScanAddFriendActivity.class, 4);
                break;

            case R.id.imgBack:
                finish();
                break;

            case R.id.noDataScanImg:
                // The empty-state scan button starts the same scan as the header button.
                launchActivityForResult(ScanAddFriendActivity.class, 4);
                break;
        }
    }

    @Override
    public void onDelete(final int position) {
        // A new dialog is built for each delete request; the field holds the latest one so both
        // buttons can dismiss it.
        dialog = new ConfirmDialog(this);
        dialog.setMessage("确定删除好友吗？");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除好友
                presenter.getUserFriendDel(AppPreferences.getUserID(FriendManageActivity.this), ((Friend) adapter.getFriends().get(position)).getId());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private ConfirmDialog dialog;

    @Override
    public void getUserFriendList(FriendModel model) {
        // A null or empty list shows the empty state with its scan button and hides the list, the
        // header scan button and the tip.
        if (model.list == null || model.list.size() == 0) {
            noDataImg.setVisibility(View.VISIBLE);
            noDataScanImg.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            moreImg.setVisibility(View.GONE);
            tipImg.setVisibility(View.GONE);
        } else {
            noDataImg.setVisibility(View.GONE);
            noDataScanImg.setVisibility(View.GONE);
            moreImg.setVisibility(View.VISIBLE);
            moreImg.setImageResource(R.drawable.qr_scan);
            contentLayout.setVisibility(View.VISIBLE);
            tipImg.setVisibility(View.VISIBLE);
            // The adapter receives the model's list here, so later deletes look up positions in
            // this list.
            adapter.setFriends(model.list);
        }
    }

    @Override
    public void getUserFriendAdd(AddFriendModel model) {
        // Error code 0 reloads the list, code 2 shows a popup, and any other code is ignored.
        if (model.err == 0) {
            loadFriendList();
        } else if (model.err == 2) {
            NotificationPopup.show(this, 0, R.string.user_manage_activity_no_add, R.drawable.bg_popup_notification);
        }
    }

    @Override
    public void getUserFriendDel(ResponseModel model) {
        // Only a successful delete reloads; on any other code the list is left as it was.
        if (model.err == 0) {
            loadFriendList();
        }
    }


    // 扫描二维码添加好友
    private void addFriendByCode(String scanStr) {
        // E.g. "ab=123&c=45" splits into "ab=123" and "c=45"; the first 3 characters of the first
        // part and the first 2 of the second are dropped, giving "123" and "45".
        String[] sourceStrArray = scanStr.split("&");
        // Needs at least two "&"-separated parts, the first at least 3 characters long and the
        // second at least 2; parts after the second are ignored.
        if (sourceStrArray.length < 2 || sourceStrArray[0].length() < 3 || sourceStrArray[1].length() < 2) {
            showMessage("无法识别");
            return;
        }

        String st = sourceStrArray[0];
        String fd = st.substring(3, st.length());
        String mc = sourceStrArray[1];
        String userId = mc.substring(2, mc.length());

        // Only the value taken from the first part is sent, together with the current user's id.
        presenter.getUserFriendAdd(AppPreferences.getUserID(this), fd);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            // A missing intent or extras bundle ends handling without any message.
            if (data == null) return;
            //处理扫描结果
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            // result_type 1 carries the scanned text and 2 reports a decoding failure; any other
            // value is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                Log.i("scanstr", result.toString());
                if (result.contains("?")) {
                    // Keeps everything after the first "?", e.g. "x?ab=123&c=45" becomes
                    // "ab=123&c=45".
                    String scanStr = result.substring((result.indexOf("?") + 1), result.length());
                    addFriendByCode(scanStr);
                } else
                    showMessage("无法识别");

            } else if (bundle.getInt("result_type") == 2) {
                showMessage("解析二维码失败");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list that was handed to the adapter and drops the activity's reference to
        // it.
        if (friends != null) {
            friends.clear();
            friends = null;
        }
    }
}
