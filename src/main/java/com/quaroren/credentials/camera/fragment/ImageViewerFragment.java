/*
 * Shows one image in a zoomable PhotoView, optionally under a title bar whose back button finishes
 * the activity. Arguments are read from the saved state or, failing that, from the activity's
 * intent extras, and onSaveInstanceState writes them back. On each resume the image is loaded
 * through ImageLoader. A Paragraph with a picture overrides the url, and its subject fills in a
 * missing title.
 */
package com.quaroren.credentials.camera.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.prileria.android.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaroren.kzxg.R;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerFragment extends BannerOnePageFragment {

	/**
	 * The Parcel constructor reads subject, desc, pic in the same order writeToParcel writes them,
	 * and both paths pass desc through StringUtils.ToSBC.
	 */
	public static class Paragraph implements Parcelable {
		String subject;
		String pic;
		String desc;

		public static final Parcelable.Creator<Paragraph> CREATOR = new Parcelable.Creator<Paragraph>() {
			public Paragraph createFromParcel(Parcel in) {
				return new Paragraph(in);
			}

			public Paragraph[] newArray(int size) {
				return new Paragraph[size];
			}
		};

		public Paragraph(String subject, String desc, String pic) {
			super();
			this.subject = subject;
			setDesc(desc);
			this.pic = pic;
		}

		private Paragraph(Parcel in) {
			this.subject = in.readString();
			setDesc(in.readString());
			this.pic = in.readString();
		}

		public String getSubject() {
			return subject;
		}

		public void setDesc(String desc) {
			this.desc = StringUtils.ToSBC(desc);
		}

		public String getDesc() {
			return desc;
		}

		public String getPic() {
			return pic;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(subject);
			dest.writeString(desc);
			dest.writeString(pic);
		}
	}

	public static final String EXTRA_PARAGRAPH = "para";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_FULLWINDOW = "full";

	private Paragraph paragraph;
	private String url;
	private String title;
	private boolean fullWindow = false;

	private PhotoView photoView;

	private TextView txtTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes priority over the intent, so a url or title replaced in populateImage
		// survives recreation.
		Bundle args = savedInstanceState;
		if (args == null) {
			args = getActivity().getIntent().getExtras();
		}
		if (args != null) {
			paragraph = args.getParcelable(EXTRA_PARAGRAPH);
			url = args.getString(EXTRA_URL);
			title = args.getString(EXTRA_TITLE);
			// getBoolean gives false when the extra is absent, so the title bar is shown by
			// default.
			fullWindow = args.getBoolean(EXTRA_FULLWINDOW);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_PARAGRAPH, paragraph);
		outState.putString(EXTRA_URL, url);
		outState.putString(EXTRA_TITLE, title);
		outState.putBoolean(EXTRA_FULLWINDOW, fullWindow);
	}

	@Override
	protected void onCreateContentView(ViewStub stub) {
		stub.setLayoutResource(R.layout.credcam_imageviewer);
		photoView = PhotoView.class.cast(stub.inflate());
	}

	@Override
	protected void onCreateBannerView(ViewStub stub) {
		// In full-window mode the stub is never inflated, so txtTitle stays null and populateImage
		// skips setting the title.
		if (!fullWindow) {
			stub.setLayoutResource(R.layout.credcam_titlebar_full);
			View viewInflated = stub.inflate();
			viewInflated.findViewById(R.id.ctb_btn_back).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							getActivity().finish();
						}
					});
			txtTitle = viewInflated.findViewById(R.id.ctb_title_label);
			txtTitle.setText(title);
		}
	}

	@Override
	public void onResume() {
		populateImage();
		super.onResume();
	}

	/**
	 * Runs on every resume. If neither a url nor a paragraph picture is present, nothing is loaded
	 * and the PhotoView stays empty. The title is set again here because it may come from the
	 * paragraph only after the banner was built.
	 */
	private void populateImage() {
		if (paragraph != null && paragraph.getPic() != null) {
			url = paragraph.getPic();
			if (title == null)
				title = paragraph.getSubject();
		}
		if (url != null) {
			if (title != null && txtTitle != null) {
				txtTitle.setText(title);
			}
			ImageLoader.getInstance().displayImage(url, photoView);
		}
	}

}
