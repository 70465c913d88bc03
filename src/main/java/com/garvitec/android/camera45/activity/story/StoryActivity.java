/*
 * Lists the stories from the first group of the StoryContentConfig.json asset in a wheel, each row
 * showing a bundled thumbnail and the story's "item_name". Selecting a row sends that story's JSON
 * text to StoryDetailsActivity. onCreate must load the config before building the views, because
 * the adapter reads the shared stories array for its count and rows. Leaving the screen by the
 * back image or back key either just finishes or, when the intent's "isMenuPage" flag was set,
 * first brings MainActivity forward.
 */
package com.garvitec.android.camera45.activity.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garvitec.android.camera45.BaseActivity;
import com.garvitec.android.camera45.MainActivity;
import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.story.adapter.LayoutWheelAdapter;
import com.garvitec.android.camera45.listener.OnWheelSelectListener;
import com.garvitec.android.camera45.utils.AppUtils;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事列表页面
 */
public class StoryActivity extends BaseActivity implements View.OnClickListener {

	private McImageView backImage;
	private WheelView wheel;
	private View header;

	/**
	 * Story objects from the "d" array of the config's first element. The adapter and the select
	 * listener read it directly, so it must be filled before the wheel is built.
	 */
	private JSONArray stories = null;

	/**
	 * Read once from the "isMenuPage" extra, which defaults to false when absent. It picks the
	 * back behaviour in both onClick and onKeyDown.
	 */
	private boolean fromMenu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story);
		fromMenu = this.getIntent().getBooleanExtra("isMenuPage", false);
		// Must come before initViews, since the adapter created there counts and renders items
		// from stories.
		loadStoryConfig();
		initViews();
		bindListeners();
	}

	private void loadStoryConfig() {
		String config = FileUtils.readAssetText(this, "StoryContentConfig.json");
		try {
			JSONArray contents = new JSONArray(config);
			// An empty top-level array skips both reads and leaves stories null.
			if (contents.length() > 0) {
				if (contents.length() > 0) {
					JSONObject content = contents.optJSONObject(0);
					// optJSONArray gives null when "d" is missing or is not an array.
					stories = content.optJSONArray("d");
				}
				// Retry with the first group when no stories were read
				if ((stories == null || stories.length() == 0) && contents.length() > 0) {
					JSONObject content = contents.optJSONObject(0);
					stories = content.optJSONArray("d");
				}
			}
		} catch (JSONException e) {
			// A parse failure is only logged, and stories keeps its earlier value, which is null
			// on first creation.
			e.printStackTrace();
		}

	}

	private void bindListeners() {
		backImage.setOnClickListener(this);

		wheel.addSelectListener(new OnWheelSelectListener() {
			@Override
			public void onItemSelected(WheelView wheel, int selected) {
				try {
					Intent intent = new Intent(StoryActivity.this, StoryDetailsActivity.class);
					// The story is passed as its JSON text, via the string concatenation calling
					// toString, and the details screen parses it back. If the entry at that index
					// is not an object, getJSONObject throws, the error is logged and no screen
					// starts.
					intent.putExtra("storyConfig", stories.getJSONObject(selected) + "");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initViews() {
		wheel = (WheelView) findViewById(R.id.mWheelView);
		backImage = (McImageView) findViewById(R.id.imgBack);
		header = findViewById(R.id.header);
		// Pushes the header's content down by the status bar height; for example, a 72 px status
		// bar gives 72 px of top padding.
		findViewById(R.id.header).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

		header.setBackgroundResource(R.drawable.camera_title_bg);

		wheel.setVisibleItems(3);
		adapter = new StoryWheelAdapter(this);
		wheel.setViewAdapter(adapter);
		// Starts with the first story selected.
		wheel.setCurrentItem(0);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBack) {
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
			// the task and brings it forward, then this screen closes too.
			if (fromMenu) {
				Intent intent = new Intent(StoryActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back image's handling, and the key event is still passed to the superclass
		// afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMenu) {
				Intent intent = new Intent(StoryActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private StoryWheelAdapter adapter;

	/**
	 * Inflates R.layout.img_layout for each row through the base adapter and fills it from stories
	 * by position.
	 */
	private class StoryWheelAdapter extends LayoutWheelAdapter {
		boolean visible = false;
		String itemName;

		/**
		 * Matched to stories by index, so story i shows thumbResIds[i].
		 */
		private int[] thumbResIds = { R.drawable.thumb_101, R.drawable.thumb_102,
				R.drawable.thumb_103, R.drawable.thumb_104, R.drawable.thumb_105,
				R.drawable.thumb_106, R.drawable.thumb_107, R.drawable.thumb_108,
				R.drawable.thumb_109, R.drawable.thumb_110, R.drawable.thumb_111,
				R.drawable.thumb_201, R.drawable.thumb_202, R.drawable.thumb_203,
				R.drawable.thumb_204, R.drawable.thumb_206, R.drawable.thumb_207,
				R.drawable.thumb_208, R.drawable.thumb_301, R.drawable.thumb_302,
				R.drawable.thumb_303, R.drawable.thumb_304, R.drawable.thumb_305 };

		protected StoryWheelAdapter(Context context) {
			super(context, R.layout.img_layout, 0, 0);
		}

		@Override
		public View getView(int index, View cachedView, ViewGroup parent) {
			// The base adapter inflates a new row or reuses cachedView.
			View view = super.getView(index, cachedView, parent);
			McImageView img = (McImageView) view.findViewById(R.id.img);

			McTextView nameView = (McTextView) view.findViewById(R.id.name);
			try {
				JSONObject ob = stories.getJSONObject(index);
				ob.optInt("is_show");
				itemName = ob.optString("item_name");
				// An index past the end of this array throws before setText, and the general catch
				// below takes it, so that row's name is not set.
				img.setImageResource(thumbResIds[index]);
				nameView.setText(itemName);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		@Override
		public int getItemsCount() {
			// The wheel's size follows the parsed array.
			return stories.length();
		}

		@Override
		protected CharSequence getItemText(int index) {
			try {
				JSONObject ob = stories.getJSONObject(index);
				return ob.optString("item_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached when the entry is not a JSON object, so the wheel gets an empty label.
			return "";
		}
	}

}
