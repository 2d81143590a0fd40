/*
 * Lists downloadable games from a bean that getInstance stores in a static field, and on a tap
 * shows a popup with the game's name, introduction and an image read from external storage.
 * getInstance returns one shared instance and replaces the bean on each call. It must run before
 * onCreateView, which reads the bean's data. The same list feeds both the adapter and the click
 * handler, so a row position indexes that list directly.
 */
package com.eltator.mobile.personcenter.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.model.DownLoadFragmentJBean;
import com.eltator.mobile.personcenter.fragment.adapter.DownLoadFragmentAdapter;
import com.eltator.mobile.popwindows.GameIntroducePop;
import com.eltator.mobile.utils.ImageUtils;

import java.util.List;

public class TwPersonCenterFrgmentDownLoad extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView mDownLoadFragment_listview;
	private DownLoadFragmentAdapter mDownLoadFragmentAdapter;
	private static TwPersonCenterFrgmentDownLoad mPersonCenterFragment;
	private static DownLoadFragmentJBean mDownLoadBean;

	/**
	 * The same list is handed to the adapter, so onItemClick can index it by row position.
	 */
	private List<DownLoadFragmentJBean.DownLoadList> mDownLoadList;
	private final String PATH = "/EltatorDownload/";

	/**
	 * The framework needs this public no-argument constructor to recreate the fragment.
	 */
	public TwPersonCenterFrgmentDownLoad() {

	}

	public static TwPersonCenterFrgmentDownLoad getInstance(
			DownLoadFragmentJBean downLoadBean) {

		if (mPersonCenterFragment == null) {
			mPersonCenterFragment = new TwPersonCenterFrgmentDownLoad();
		}
		mDownLoadBean = downLoadBean;
		return mPersonCenterFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tw_personcenter_download_fragment, null);
		mDownLoadFragment_listview = (ListView) view
				.findViewById(R.id.tw_listview_fragment_download);
		mDownLoadFragmentAdapter = new DownLoadFragmentAdapter();
		mDownLoadFragment_listview.setAdapter(mDownLoadFragmentAdapter);
		// Fails with a NullPointerException if getInstance was never called, because mDownLoadBean
		// is then null.
		mDownLoadList = mDownLoadBean.getData();

		mDownLoadFragmentAdapter.addData(mDownLoadList, getActivity());
		mDownLoadFragment_listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownLoadFragmentJBean.DownLoadList downloadFrag = mDownLoadList
				.get(position);
		String gameName = downloadFrag.getGame_name();
		String introduce = downloadFrag.getGame_intr();
		// The image file is named by game id plus "download" under the EltatorDownload folder on
		// external storage.
		String fileName = downloadFrag.getGame_id() + "download";
		// For example, game id 12 gives the file 12download inside EltatorDownload on external
		// storage.
		String filePath = Environment.getExternalStorageDirectory() + PATH
				+ fileName;

		// decodeFile returns null when the file is missing or cannot be decoded, and that null
		// goes to the popup.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		int width = ImageUtils.getScreenWidth(getActivity());
		int height = ImageUtils.getScreenHeight(getActivity());
		GameIntroducePop popWin = new GameIntroducePop(getActivity(), gameName,
				bitmap, introduce, width * 2 / 5, height / 2);
		popWin.showAtLocation(popWin.getContentView(), Gravity.CENTER, 0, 0);
		ImageUtils.setBackGroundAlpha(popWin, getActivity());
	}
}
