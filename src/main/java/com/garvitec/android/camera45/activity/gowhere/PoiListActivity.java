/*
 * Shows a paged list of points of interest over a live camera preview, with a strip of nearby
 * friends filled in once. onResume starts the camera, builds a fresh presenter and requests the
 * current page only if the list is empty. The scroll listener asks for the next page when the last
 * row comes into view, and canLoadMore blocks further requests until showPOIMarkers receives a
 * non-empty page. Each POI in a page gets a random background and ring colour pair before it is
 * appended and handed to the adapter. Tapping a POI records a daily visit in the local database,
 * stops the camera and opens either one of its videos or its detail screen, chosen at random.
 */
package com.garvitec.android.camera45.activity.gowhere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.adapter.PoiListAdapter;
import com.garvitec.android.camera45.db.PhotoDao;
import com.garvitec.android.camera45.model.AugmentedPOI;
import com.garvitec.android.camera45.model.GoWhereAttracDataModel;
import com.garvitec.android.camera45.model.PoiFriend;
import com.garvitec.android.camera45.model.PoiListModel;
import com.garvitec.android.camera45.mvp.POIListPresenter;
import com.garvitec.android.camera45.mvp.data.remote.POIListDataSource;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.AppConstants;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.BitmapUtils;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.UrlBuilder;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.preview.PreviewView;
import com.garvitec.android.camera45.webview.NewWebViewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiListActivity extends BaseActivity
    implements View.OnClickListener, PoiListAdapter.OnPoiClickListener, POIListPresenter.POIListView {

  /**
   * BG_COLORS and RING_COLORS are read with the same random index, so a background and its ring
   * always come from the same position, and both arrays must keep the same length and order.
   */
  private static final int[] BG_COLORS =
      new int[] {
        R.color.bg_a0d828,
        R.color.bg_ff8711,
        R.color.bg_fd4c3f,
        R.color.bg_ffb81f,
        R.color.bg_05aaff,
        R.color.bg_f4dc56
      };

  private static final int[] RING_COLORS =
      new int[] {
        R.color.bg_466209,
        R.color.bg_6f4412,
        R.color.bg_681a14,
        R.color.bg_7d6021,
        R.color.bg_05547d,
        R.color.bg_66580d
      };
  private POIListPresenter presenter;
  private PreviewView previewView;
  private McImageView backButton;
  private McImageView centerLogo;
  private McImageView moreButton;
  private McImageView animationImage;
  private McImageView sceneFlowButton;
  private PoiFriend[] friends;
  private RecyclerView recyclerView;
  private PoiListAdapter adapter;
  private LinearLayoutManager layoutManager;
  public List<AugmentedPOI> pois = new ArrayList<>();
  /**
   * Cleared when a scroll asks for the next page and set again only when a non-empty page arrives,
   * so an empty reply or a failed request leaves scroll paging off.
   */
  boolean canLoadMore = true;
  /**
   * Starts at 1 and goes up by one before each scroll-triggered request; resuming the activity
   * does not reset it.
   */
  private int page = 1;
  /**
   * Set when onResume reloads an empty list, so the next non-empty page replaces the list instead
   * of being appended to it.
   */
  private boolean reloadPending = false;
  /**
   * Tracks whether startCamera has been called without a matching stopCamera, so each start is
   * paired with exactly one stop.
   */
  private boolean previewRunning = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_poi_list);
    initViews();
    bindClicks();
  }

  private void initViews() {
    backButton = findViewById(R.id.imgBack);
    // Pads the header by the status bar height so its content is not drawn under the bar.
    findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
    centerLogo = findViewById(R.id.center_logo);
    centerLogo.setVisibility(View.GONE);
    moreButton = findViewById(R.id.more);
    moreButton.setVisibility(View.VISIBLE);
    moreButton.setImageResource(R.drawable.gw_scene);
    animationImage = findViewById(R.id.poAnimationImg);
    sceneFlowButton = findViewById(R.id.goSceneFlowList);
    recyclerView = findViewById(R.id.poi_list_recyclerview);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemViewCacheSize(5);
    adapter = new PoiListAdapter(this);
    adapter.setOnPoiClickListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
              int visibleItemCount = layoutManager.getChildCount();
              int totalItemCount = layoutManager.getItemCount();
              int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
              if (canLoadMore) {
                // The bottom is reached when the visible rows plus the first visible position
                // cover every item: with 6 rows visible, first visible position 14 and 20 items, 6
                // + 14 = 20 >= 20 and page 2 is requested.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                  // Cleared before the request, so scroll events that arrive while it is pending
                  // do not ask for the same page twice.
                  canLoadMore = false;
                  page += 1;
                  loadPois();
                }
              }
            }
          }
        });
    previewView = findViewById(R.id.mySurfaceView);
  }

  private void loadPois() {
    int userId;
    HashMap<String, String> param = new HashMap<>();
    String token = AppPreferences.getLoginToken(this);
    // Without a login token, user id 0 is sent in place of the stored one.
    if (token.isEmpty()) {
      userId = 0;
    } else {
      userId = AppPreferences.getUserID(this);
    }
    // Fixed fallback coordinates are saved only when no latitude or longitude is stored and the
    // AppUtils device check is true; otherwise empty values are passed through as they are.
    if (TextUtils.isEmpty(AppPreferences.getLatitude(this)) && AppUtils.isSonyG1109()) {
      AppPreferences.setLatitude(this, "23.09774");
    }
    String latitude = AppPreferences.getLatitude(this);
    if (TextUtils.isEmpty(AppPreferences.getLongitude(this)) && AppUtils.isSonyG1109()) {
      AppPreferences.setLongitude(this, "113.268377");
    }
    String longitude = AppPreferences.getLongitude(this);
    // The POI page is always requested, while the friend list is requested, always as page 1, only
    // until a reply has been parsed into friends.
    presenter.getPOIList(token, userId, latitude, longitude, page);
    if (friends != null) {
      return;
    }
    presenter.getPOIFriendList(
        userId, AppPreferences.getLatitude(this), AppPreferences.getLongitude(this), 1);
  }

  private void bindClicks() {
    backButton.setOnClickListener(this);
    moreButton.setOnClickListener(this);
    animationImage.setOnClickListener(this);
    sceneFlowButton.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag keeps a second resume from calling startCamera again while the preview is already
    // running.
    if (!this.previewRunning) {
      this.previewRunning = true;
      this.previewView.startCamera();
    }
    // A new presenter is made on every resume, and the current page is requested only while the
    // list is empty, so pages already loaded are kept.
    presenter = new POIListPresenter(new POIListDataSource(), this);
    if (pois.isEmpty()) {
      reloadPending = true;
      loadPois();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops the camera only if it was started, so it is not stopped twice after a click handler
    // has already stopped it.
    if (this.previewRunning) {
      this.previewRunning = false;
      this.previewView.stopCamera();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBack:
        returnHome();
        break;
      case R.id.more:
        // Opens a web page whose URL is built from the stored coordinates; note that longitude is
        // passed before latitude.
        Intent intent = new Intent(this, NewWebViewActivity.class);
        intent.putExtra("isFromPoiList", true);
        intent.putExtra(
            "url",
            UrlBuilder.buildLocationUrl(
                this,
                AppConstants.SCENEFLOW_URL,
                AppPreferences.getLongitude(this),
                AppPreferences.getLatitude(this)));
        startActivity(intent);
        break;
      case R.id.goSceneFlowList:
        // The flag is cleared before the camera is stopped, so onStop does not stop it again after
        // finish.
        this.previewRunning = false;
        this.previewView.stopCamera();
        finish();
        startActivity(new Intent(this, GoWhereARActivity.class));
        break;
    }
  }

  @Override
  public void onPoiClick(AugmentedPOI poi) {
    // The visit is recorded before the camera stops and the next screen opens.
    recordAttraction(poi.getId());
    // Clearing the flag lets onResume start the camera again when the user comes back.
    this.previewRunning = false;
    this.previewView.stopCamera();
    int[] vids = poi.getVids();
    if (vids != null && vids.length > 0) {
      // One extra slot beyond the videos opens the detail page instead
      int idx = (int) (Math.random() * (vids.length + 1));
      // With 3 videos idx falls in 0 to 3; 3 opens the detail page and 0 to 2 play vids[idx], so
      // each of the four outcomes has the same chance.
      if (idx >= vids.length) {
        GoWherePoiDetailActivity.launch(this, poi);
      } else {
        int vid = vids[idx];
        GoWhereMediaActivity.launchForBus(this, vid);
      }
    } else {
      GoWherePoiDetailActivity.launch(this, poi);
    }
  }

  private void recordAttraction(int id) {
    // A record is looked up by the compact date and the attraction id, so this method saves at
    // most one record per attraction per day, with status 0 and an empty remark.
    String date = DateUtil.currentDateCompact();
    List<GoWhereAttracDataModel> attracList = PhotoDao.getInstance().findGoWhereAttracs(date, id);
    if (attracList.size() == 0) {
      GoWhereAttracDataModel mGoWhereAttracInfoModel = new GoWhereAttracDataModel();
      mGoWhereAttracInfoModel.setStatus(0);
      mGoWhereAttracInfoModel.setRemark("");
      mGoWhereAttracInfoModel.setDate(DateUtil.currentDateCompact());
      mGoWhereAttracInfoModel.setCameraDate(System.currentTimeMillis());
      mGoWhereAttracInfoModel.setUID(AppPreferences.getUserID(context));
      mGoWhereAttracInfoModel.setAttracID(id);
      mGoWhereAttracInfoModel.save();
    }
  }

  private void returnHome() {
    Intent mainIntent = new Intent(this, MainActivity.class);
    // CLEAR_TOP removes any activities above an existing MainActivity, and finish closes this one
    // as well.
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(mainIntent);
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here and sends the user home instead of simply closing this screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      returnHome();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void showFriends(PoiFriend[] friends) {
    // A null array is ignored and leaves the container unchanged.
    if (friends == null) return;
    ViewGroup frientsContainer = findViewById(R.id.poi_list_friends);
    // At most the first two friends get a row.
    for (int i = 0; i < friends.length && i < 2; i++) {
      Log.d(
          "haha",
          "friend:" + friends[i].getAvatarPath() + " " + friends[i].getThumbPath());
      final View itemView = View.inflate(this, R.layout.layout_poi_friend, null);
      final McImageView imageView = itemView.findViewById(R.id.poi_list_friend_image);
      // The row stays hidden until its thumbnail loads, so a failed load leaves that friend
      // invisible.
      itemView.setVisibility(View.GONE);
      McTextView tvName = itemView.findViewById(R.id.poi_list_friend_name);
      McTextView tvDistance = itemView.findViewById(R.id.poi_list_friend_distance);
      frientsContainer.addView(itemView);
      Target target =
          new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
              Log.d("haha", "loadbitmap loaded");
              itemView.setVisibility(View.VISIBLE);
              imageView.setImageBitmap(
                  BitmapUtils.drawRoundedBorder(
                      bitmap,
                      getResources().getDimensionPixelSize(R.dimen.width_40),
                      getResources().getDimensionPixelSize(R.dimen.width_10),
                      Color.parseColor("#efa00f")));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
              Log.d("haha", "loadbitmap failed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
          };
      // Keeps a reference to the target while the image loads
      itemView.setTag(target);
      Picasso.with(this).load(friends[i].getThumbPath()).into(target);
      tvName.setText(friends[i].getTitle());
      // The distance is truncated to whole metres. Exactly 1000 shows as "1000m".
      int distanceNum = (int) friends[i].getDistance();
      // Over 1000 the metres are divided into kilometres and passed to AppUtils.formatDecimal with
      // 2 as its second argument: 1534 becomes 1.534 before formatting, while 850 shows as "850m".
      if (distanceNum > 1000) {
        tvDistance.setText(
            AppUtils.formatDecimal(distanceNum / 1000.0 + "", 2) + "Km"); // 总距离
      } else {
        tvDistance.setText(distanceNum + "m");
      }
    }
  }

  @Override
  public void showPOIMarkers(PoiListModel poiListModel) {
    // An empty page leaves both the list and canLoadMore unchanged.
    if (poiListModel.getList().size() > 0) {
      int colorIndex;
      Log.i("45camera", "===========poiListModel" + poiListModel);
      // The first page, or the first page after a reload, replaces the current rows instead of
      // adding to them.
      if (page == 1 || reloadPending) {
        pois.clear();
        reloadPending = false;
      }
      for (AugmentedPOI poi : poiListModel.getList()) {
        // Each POI gets its own random index, so neighbouring rows may share a colour pair.
        colorIndex = new Random().nextInt(BG_COLORS.length);
        poi.setRingColor(getResources().getColor(RING_COLORS[colorIndex]));
        poi.setColor(getResources().getColor(BG_COLORS[colorIndex]));
      }
      pois.addAll(poiListModel.getList());
      // The adapter is given the same list object that later pages are appended to.
      adapter.setPois(pois);
      canLoadMore = true;
    }
  }

  @Override
  public void showPoiFriendList(JSONObject response) {
    try {
      Log.i("45camera", "========jSONObject" + response);
      // Once a list has been shown, later replies are dropped so rows are not added twice.
      if (friends != null) {
        return;
      }
      // A non-zero err is ignored and friends stays null, so a later loadPois call requests the
      // friend list again.
      if (response.getInt("err") != 0) {
      } else {
        JSONObject msg = response.getJSONObject("msg");
        String listStr = msg.getString("list");
        Gson gson = new Gson();
        friends = gson.fromJson(listStr, PoiFriend[].class);
        showFriends(friends);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
