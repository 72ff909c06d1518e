/*
 * Base fragment that inflates one shared page layout holding two ViewStubs and passes them to
 * subclasses. Once the activity is created, the title-bar stub goes to onCreateBannerView first,
 * then the content stub to onCreateContentView. Because onCreateView is final, subclasses shape
 * the page only through these two stubs.
 */
package com.quaroren.credentials.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.quaroren.kzxg.R;

public abstract class BannerOnePageFragment extends Fragment {
	protected View contentView;
	protected View bannerView;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.credcam_pageone, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		View view = getView();
		ViewStub bannerStub = view.findViewById(R.id.fpo_titlebar);
		onCreateBannerView(bannerStub);
		ViewStub contentStub = view.findViewById(R.id.fpo_content);
		onCreateContentView(contentStub);
		super.onActivityCreated(savedInstanceState);
	}
	protected abstract void onCreateBannerView(ViewStub bannerView);
	protected abstract void onCreateContentView(ViewStub contentView);
}
