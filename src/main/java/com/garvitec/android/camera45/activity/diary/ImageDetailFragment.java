/*
 * Shows one kindergarten list item as a read-only detail page. The cover image is loaded by URL
 * through Picasso, and the creation date is split into year, month, day and weekday labels. The
 * play, delete and record controls of the shared layout are hidden. onCreateView restores the item
 * from the arguments and binds the views before onActivityCreated attaches the click handler, so
 * the handler always finds coverImage set. Tapping the cover opens SingleImageBrowseActivity with
 * the cover passed as the img extra.
 */
package com.garvitec.android.camera45.activity.diary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.activity.SingleImageBrowseActivity;
import com.garvitec.android.camera45.model.KindergertenListModel;
import com.garvitec.android.camera45.utils.DateUtil;
import com.garvitec.android.camera45.utils.DateFormatUtil;
import com.garvitec.android.camera45.view.AudioRecordView;
import com.garvitec.android.camera45.view.McImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;

public class ImageDetailFragment extends Fragment {

    private McImageView deleteButton;
    private RoundCornerImageView coverImage;
    private ImageView playButton;
    private AudioRecordView recordView;
    /**
     * Filled by the item constructor, then replaced in onCreateView by the copy in the arguments,
     * which is its only source after the system re-creates the fragment.
     */
    private KindergertenListModel.MsgBean.KindergertenList item;
    private McTextView yearText;
    private McTextView monthText;
    private McTextView dayText;
    private McTextView weekText;

    public static ImageDetailFragment newInstance(KindergertenListModel.MsgBean.KindergertenList item) {
        return new ImageDetailFragment(item);
    }

    /**
     * The system needs this no-argument constructor to re-create the fragment. The other
     * constructor also puts the item into the arguments, where onCreateView reads it.
     */
    public ImageDetailFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ImageDetailFragment(KindergertenListModel.MsgBean.KindergertenList item) {
        this.item = item;
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the fragment must carry arguments holding an item under the key item, as
        // newInstance arranges; getArguments() is null otherwise.
        item = (KindergertenListModel.MsgBean.KindergertenList) getArguments().getSerializable("item");
        // Inflated without a parent, so layout_ attributes on the layout's root are dropped; the
        // container applies its own parameters when it adds the view.
        View view = inflater.inflate(R.layout.activity_diary_image_detail, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        coverImage = (RoundCornerImageView) view.findViewById(R.id.diary_detail_img);
        playButton = (ImageView) view.findViewById(R.id.diary_detail_play_btn_image);
        deleteButton = (McImageView) view.findViewById(R.id.diary_detail_delete);
        recordView = (AudioRecordView) view.findViewById(R.id.diary_detail_record);
        // The layout is shared with PhotoDetailFragment, which uses these controls; this page
        // hides them.
        playButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
        yearText = (McTextView) view.findViewById(R.id.diary_detail_date_year);
        monthText = (McTextView) view.findViewById(R.id.diary_detail_date_month);
        dayText = (McTextView) view.findViewById(R.id.diary_detail_date_day);
        weekText = (McTextView) view.findViewById(R.id.diary_detail_date_week);
        // The timestamp is reformatted into the string form that each DateUtil getter below
        // parses.
        String time = DateFormatUtil.formatUnixSecondsCompact(item.getCreate_time());
        // Appending an empty string makes the argument a String, so setText shows it as text
        // rather than reading a number as a resource id.
        yearText.setText(DateUtil.getYearOfDate(time) + "");
        monthText.setText(DateUtil.getMonthOfDate(time) + "");
        dayText.setText(DateUtil.getDayOfMonth(time) + "");
        weekText.setText(DateUtil.getWeekdayName(time) + "");
        // The placeholder shows until the download finishes.
        Picasso.with(getContext()).load(item.getCover()).placeholder(R.drawable.bg_explorer_normal).into(coverImage);
    }

    private void setListeners() {
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SingleImageBrowseActivity.class);
                intent.putExtra("img",item.getCover());
                startActivity(intent);
            }
        });
    }

    /**
     * The lifecycle overrides from here on only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
