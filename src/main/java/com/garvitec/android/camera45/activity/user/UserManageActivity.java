/*
 * Lets a signed-in user edit name, gender and birthday, shows the bound phone number or a link to
 * bind one, and logs out. Stored values load from AppPreferences into the views, and edits stay in
 * the views and genderCode until the back image or back key calls saveUserInfo. If nothing differs
 * from what is stored, that call just closes the screen; otherwise it sends the values through
 * UserManagePresenter. The presenter answers through getUserUpdate or getUserUpdateError, and only
 * a zero err stores the new values and closes the screen.
 */
package com.garvitec.android.camera45.activity.user;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.mvp.UserManagePresenter;
import com.garvitec.android.camera45.mvp.data.remote.UserManageDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.utils.ProgressDialogs;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.view.McEditText;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.NotificationPopup;
import com.garvitec.android.camera45.webview.NewWebViewActivity;

import java.util.Calendar;

public class UserManageActivity extends BaseActivity implements View.OnClickListener, UserManagePresenter.UserManageView {

    private McImageView backImg; //返回按钮
    private View headerView;        //头部布局
    private McImageView centerLogo;      //顶部logo图标
    private McEditText usernameEdit;    //用户名
    private McTextView boyText;        //男
    private McTextView girlText;     //女
    private String birthday;        //用户生日
    private McTextView birthdayText;   //生日
    private McImageView boyImg;         //男logo
    private McImageView girlImg;        //女logo
    private McImageView quitImg;        //注销
    private McTextView telText;        //绑定手机号
    private McTextView telNumberText;  //绑定的手机号
    /**
     * Today's date, captured in loadUserInfo and used as the upper bound when a birthday is
     * picked.
     */
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    /**
     * Set by updateGender to "男"/"1" or "女"/"0"; genderCode is what gets sent to the presenter and
     * compared with the stored gender.
     */
    private String genderText = "";
    private String genderCode = "";
    private UserManagePresenter presenter;
    private ProgressDialog progressDialog;

    /**
     * Snapshots written by hasChanges each time it runs.
     */
    private String username;          //用户名
    private String birthdayValue;    //生日
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        // Views must be found before the presenter callbacks, listeners and loaded values can use
        // them.
        initViews();
        presenter = new UserManagePresenter(new UserManageDataSource(), this);
        bindListeners();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the binding page shows a number stored
        // meanwhile; the click listener is attached only while no number is stored.
        if (TextUtils.isEmpty(AppPreferences.getTel(this))){
            telText.setVisibility(View.VISIBLE);
            telNumberText.setVisibility(View.GONE);
            telText.setOnClickListener(this);
        }else {
            telText.setVisibility(View.GONE);
            telNumberText.setVisibility(View.VISIBLE);
            telNumberText.setText(AppPreferences.getTel(this));
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        headerView = findViewById(R.id.header);
        findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        headerView.setBackgroundColor(getResources().getColor(R.color.bg_04ccfd));
        centerLogo = (McImageView) findViewById(R.id.center_logo);
        centerLogo.setImageResource(R.drawable.pc_title_info);
        birthdayText = (McTextView) findViewById(R.id.birthdayDateText);
        usernameEdit = (McEditText) findViewById(R.id.usernameEdit);
        quitImg = (McImageView) findViewById(R.id.quitImg);
        backImg = (McImageView) findViewById(R.id.imgBack);
        backImg.setImageResource(R.drawable.page_close);
        boyText = (McTextView) findViewById(R.id.boyText);
        girlText = (McTextView) findViewById(R.id.girlText);
        boyImg = (McImageView) findViewById(R.id.boyImg);
        girlImg = (McImageView) findViewById(R.id.girlImg);
        telText = (McTextView) findViewById(R.id.telText);
        telNumberText = (McTextView) findViewById(R.id.telNumber);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        usernameEdit.setText(AppPreferences.getName(this));
        birthdayText.setText(AppPreferences.getBirthday(this));
        //0：女；1：男
        updateGender(AppPreferences.getGender(this));
        // Read once at creation, so a screen left open past midnight keeps the earlier day as its
        // limit.
        maxYear = DateFormatUtil.getCurrentYear();
        maxMonth = DateFormatUtil.getCurrentMonth();
        maxDay = DateFormatUtil.getCurrentDay();
    }

    /**
     * 更新性别
     *
     * @param gender 性别
     */
    private void updateGender(String gender) {
        //0：女；1：男
        if ("1".equals(gender)) {
            genderText = "男";
            genderCode = "1";
            boyImg.setImageResource(R.drawable.bg_blue_fram_radius);
            girlImg.setImageResource(R.drawable.bg_white_fram_radius);
            boyText.setTextColor(getResources().getColor(R.color.white_text));
            girlText.setTextColor(getResources().getColor(R.color.text_333333));
        } else {
            // Any gender other than "1", including an empty stored one, lands here and is treated
            // as "0".
            genderText = "女";
            genderCode = "0";
            girlImg.setImageResource(R.drawable.bg_blue_fram_radius);
            boyImg.setImageResource(R.drawable.bg_white_fram_radius);
            girlText.setTextColor(getResources().getColor(R.color.white_text));
            boyText.setTextColor(getResources().getColor(R.color.text_333333));
        }
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        birthdayText.setOnClickListener(this);
        quitImg.setOnClickListener(this);
        boyImg.setOnClickListener(this);
        girlImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.imgBack) {
            // The close image saves rather than finishing directly, so unchanged data closes at
            // once and changed data is sent first.
            saveUserInfo();
        } else if (viewId == R.id.quitImg) {
            logout();
        } else if (viewId == R.id.birthdayDateText) {
            // The picker opens on today's date.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            if (isValidBirthday(year, monthOfYear, dayOfMonth)) {
                                // DatePicker months are zero-based, so year 2015, monthOfYear 0,
                                // day 7 becomes "2015-1-7"; a refused choice leaves the previous
                                // text in place.
                                birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                birthdayText.setText(birthday);
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } else if (viewId == R.id.boyImg) {
            // Selecting a gender only updates the highlight and genderCode; nothing is saved until
            // the screen is left.
            updateGender("1");
        } else if (viewId == R.id.girlImg) {
            updateGender("0");
        } else if (viewId == R.id.telText) {
            Intent intent = new Intent(this, NewWebViewActivity.class);
            // The binding page opens in the in-app web view with the isBundingNumber extra set to
            // true.
            intent.putExtra("url", UrlBuilder.buildTimedUrl(this, AppConstants.USER_TEL_BIND_URL));
            intent.putExtra("isBundingNumber",true);
            startActivity(intent);
        }
    }

    /**
     * 生日校验逻辑
     * <p>
     * 1、不能大于当天or当月or当年
     * 2、必须是三岁以上的日期选择
     *
     * @param birthdayYear       年
     * @param birthdayMonthOfDay 月
     * @param birthdayOfDay      日
     * @return boolean
     */
    private boolean isValidBirthday(int birthdayYear, int birthdayMonthOfDay, int birthdayOfDay) {
        // Compared with today as one date, year first, then month, then day.
        if (birthdayYear * 10000 + birthdayMonthOfDay * 100 + birthdayOfDay > maxYear * 10000 + maxMonth * 100 + maxDay) {
            // For instance year 2030, month 5, day 9 packs to 20300509, and any packed value above
            // today's is refused with this popup.
            NotificationPopup.show(this, 0, R.string.user_manage_activity_can_not_exceed_current_time, R.drawable.bg_popup_notification);
            return false;
        }
        // 1095 is 3 × 365, so a daysBetween count below it is refused as younger than three years.
        if (DateFormatUtil.daysBetween(birthdayYear, birthdayMonthOfDay, birthdayOfDay) < 1095L) {
            NotificationPopup.show(this, 0, R.string.user_manage_activity_can_not_less_than_three_years_olde, R.drawable.bg_popup_notification);
            return false;
        }
        return true;
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // With nothing changed, the screen closes without a request or a progress dialog.
        if (!hasChanges()) {
            finish();
            return;
        }
        // The dialog stays up until one of the presenter callbacks dismisses it.
        progressDialog = ProgressDialogs.createProgressDialog(this);
        progressDialog.show();
        // The birthday is sent as the displayed text, so an unchanged birthday goes back in the
        // format it was stored in.
        presenter.getUserUpdate(AppPreferences.getUserID(this), usernameEdit.getText().toString().trim(),
                genderCode, birthdayText.getText().toString());
    }


    @Override
    public void getUserUpdate(ResponseModel responseModel) {
        Log.i("45camera", "responseModel===========" + responseModel.toString());
        progressDialog.dismiss();
        if (responseModel.err == 0) {
            // An empty name is still sent, but it is not stored, so the saved name stays as it
            // was.
            if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                AppPreferences.setName(this, usernameEdit.getText().toString().trim());
            }
            AppPreferences.setBirthday(this, birthdayText.getText().toString());
            AppPreferences.setGender(this, genderCode);
            // Only a zero err reaches finish; any other value leaves the screen open with the
            // edits.
            finish();
        }
    }

    @Override
    public void getUserUpdateError(HttpErrorModel error) {
        // After a failed request the screen stays open with its edits, so leaving again retries
        // the save.
        progressDialog.dismiss();
    }

    /**
     * 判断是否有变更
     *
     * @return true 有变更
     */
    private boolean hasChanges() {
        username = usernameEdit.getText().toString().trim();
        birthdayValue = birthdayText.getText().toString();
        // Returns true when any of the three values differs; because genderCode comes from
        // updateGender, a stored gender other than "1" or "0" always counts as a change.
        return (!username.equals(AppPreferences.getName(this))) ||
                (!birthdayValue.equals(AppPreferences.getBirthday(this))) ||
                (!genderCode.equals(AppPreferences.getGender(this)));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same save path instead of super, so it closes only after the
        // unchanged check or a successful update.
        saveUserInfo();
    }

    /**
     * 注销
     */
    private void logout() {
        // Clears the stored account fields, with the user ID reset to 0, before going home.
        AppPreferences.setAvatar(this,"");
        AppPreferences.setLoginToken(this,"");
        AppPreferences.setUserID(this,0);
        AppPreferences.setName(this,"");
        AppPreferences.setPasswd(this,"");
        AppPreferences.setTel(this,"");
        AppPreferences.setGender(this,"");
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes the activities above MainActivity when it is already in the task, so
        // this screen is gone when it appears.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
