/*
 * Shows one diary photo page: the photo from a local file, a fixed sentence with the model's
 * remark set in a coloured font, and the user's avatar. The constructor puts the model into the
 * arguments, and onCreateView reads it back and builds the views. onActivityCreated then wires the
 * delete button, so it relies on onCreateView having already set deleteButton. Taps go to the
 * hosting activity, which onAttach casts to OnDeleteClickListener. The avatar is loaded through a
 * Picasso Target that also writes the downloaded bitmap to disk.
 */
package com.garvitec.android.camera45.activity.diary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.model.CameraPhotosModel;
import com.garvitec.android.camera45.storage.AppPreferences;
import com.garvitec.android.camera45.utils.FileUtils;
import com.garvitec.android.camera45.view.CircleImageView;
import com.garvitec.android.camera45.view.McTextView;
import com.garvitec.android.camera45.view.RoundCornerImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

public class DiaryImageFragment extends Fragment {

	private McTextView detailText;
    private ImageView deleteButton;

    /**
     * Set by the constructor, but onCreateView replaces it with the copy kept in the arguments, so
     * the arguments are what the views show.
     */
    private CameraPhotosModel model;
	/**
	 * The hosting activity, captured in onAttach before any view exists.
	 */
	private OnDeleteClickListener listener;

	public interface OnDeleteClickListener {
		void onDeleteClick();
	}
    
    public static DiaryImageFragment newInstance(CameraPhotosModel model) {
        return new DiaryImageFragment(model);
    }

    public DiaryImageFragment(){}

    /**
     * The model also goes into the arguments, so a fragment the system re-creates with the empty
     * constructor reads it back in onCreateView.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
	public DiaryImageFragment(CameraPhotosModel model){
        this.model = model;
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding a "model" entry; a fragment built with the empty constructor
		// and never given arguments has none to read.
		model = (CameraPhotosModel) getArguments().getSerializable("model");
		View view = inflater.inflate(R.layout.activity_diary_stu_detail, null);
		initViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so deleteButton is already found when the click listener is
		// attached.
		bindListeners();
	}

	private void initViews(View view) {
		RoundCornerImageView diaryImg = (RoundCornerImageView) view
				.findViewById(R.id.diaryDetailImg);
		CircleImageView avatarImg = (CircleImageView) view
				.findViewById(R.id.avatarImg);
		detailText = (McTextView) view.findViewById(R.id.diaryDetailText);
		deleteButton = (ImageView) view.findViewById(R.id.diaryDetailDelete);
		// The remark is concatenated as is into the HTML, so a null remark shows as the text
		// "null", and any tags inside it are parsed by Html.fromHtml.
		String str = "我学习了关于\"<font color='#29abe1'>" + model.getRemark() + "</font>\"的新知识，要和我一起寻找身边更多的新事物吗？";
		detailText.setText(Html.fromHtml(str));
		Picasso.with(getContext())
				.load(Uri.fromFile(new File(model.getFilePath())))
				.placeholder(R.drawable.bg_explorer_normal).into(diaryImg);
		// With no stored avatar the default drawable is shown directly and no network load or disk
		// write happens.
		if (cz.msebera.android.httpclient.util.TextUtils.isEmpty(AppPreferences.getAvatar(getContext()))) {
			avatarImg.setImageResource(R.drawable.diary_default_img);
		} else {
			loadImage(AppPreferences.getAvatar(getContext()), avatarImg);
		}
		
	}

	private void bindListeners() {
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick();

				}
			}
		});
	}

	/**
	 * The Target is stored as the view's tag because Picasso holds targets only weakly; without
	 * this strong reference it could be collected before the bitmap arrives.
	 */
	private void loadImage(String imgUrl, final ImageView imageView) {
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				try {
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
					// Each successful load overwrites the jpg named after the user ID in the
					// update directory; for user ID 42 the path ends in "/42.jpg".
					FileUtils.saveBitmap(bitmap, new File(FileUtils.getUpdateDir(getContext()) + "/" +
                            AppPreferences.getUserID(getContext()) + ".jpg").getAbsolutePath());
				} catch (IOException e) {
					// A failed save is only logged; the bitmap has already been set on the view.
					e.printStackTrace();
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				// Receives the diary_default_img drawable given to error() below.
				imageView.setImageDrawable(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				imageView.setImageDrawable(placeHolderDrawable);
			}
		};
		imageView.setTag(target);
		Picasso.with(getContext()).load(imgUrl)
				.placeholder(R.drawable.diary_default_img)
				.error(R.drawable.diary_default_img)
				.into(target);
	}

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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting activity must implement OnDeleteClickListener, otherwise this cast throws
		// ClassCastException when the fragment attaches.
		listener = (OnDeleteClickListener) getActivity();
	}
}
