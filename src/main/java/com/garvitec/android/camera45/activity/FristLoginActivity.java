/*
 * Splash screen that, on every resume, asks HomeStagePresenter for home-stage data on a new thread
 * and then opens HomeActivity. After an error it moves on at once. After a successful reply it
 * fills the progress bar, starts prefetching each section's background image with Picasso, and
 * stores the splash flag before moving on.
 */
package com.garvitec.android.camera45.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.ResponseModel;
import com.garvitec.android.camera45.model.HomeStageModel;
import com.garvitec.android.camera45.model.HttpErrorModel;
import com.garvitec.android.camera45.mvp.HomeStagePresenter;
import com.garvitec.android.camera45.mvp.data.remote.HomeDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.squareup.picasso.Picasso;

public class FristLoginActivity extends BaseActivity implements HomeStagePresenter.HomeView {

    private HomeStagePresenter presenter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new HomeStagePresenter(new HomeDataSource(), this);
        initViews();
    }

    private void initViews() {
        //使用标准的进度显示控件Progress，滚动条显示读取进度
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchHomeStage();
    }

    public void fetchHomeStage() {
        // Each resume starts a new thread, which keeps the request off the main thread; nothing
        // here cancels that thread if the user leaves the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter.getHomeStage();
            }
        }).start();
    }

    @Override
    public void getError(HttpErrorModel model) {
        startActivity(new Intent(FristLoginActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void getHomeCity(ResponseModel model) { }

    @Override
    public void getHomeStage(HomeStageModel model) {
        // A nonzero err code or a null section list leaves the splash screen showing, with no
        // navigation.
        if (0 == model.getErr()) {
            if(null == model.getSection()) {
                return;
            }

            progressBar.setProgress(100);

            for (int i = 0; i < model.getSection().size();i++) {
                // fetch() downloads each image into Picasso's cache without displaying it
                // anywhere.
                Picasso.with(this)
                        .load(model.getSection().get(i).getBg()).fetch();
            }
            // The flag is stored as the string "false", not as a boolean.
            AppPreferences.setSplashFirst("false");
            startActivity(new Intent(FristLoginActivity.this, HomeActivity.class));
            finish();

        }
    }
}
