/*
 * Lists downloadable games, filling each row with a cached or fetched icon, the game name and an
 * intro, and starts a download service once the user confirms a row. addData appends rows and
 * rebuilds one placeholder ImageView per row. getView hands each placeholder the row's real icon
 * view so ImageUtils can fill it when no cached file decodes. A button click stores the row index
 * in shared state and opens TwGameDownLoadSurePop with this adapter as its listener, and the
 * confirm callback reads that index back to build the service Intent. Only the most recently
 * clicked row is remembered.
 */
package com.eltator.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.DownLoadFragmentJBean;
import com.eltator.mobile.popwindows.TwGameDownLoadSurePop;
import com.eltator.mobile.service.TwDownLoadGameService;
import com.eltator.mobile.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏--下载
 */
public class DownLoadFragmentAdapter extends BaseAdapter implements
		TwListeners.OnSureDownLoadListener {
	/**
	 * Rows in display order; addData only appends, so earlier rows stay.
	 */
	private List<DownLoadFragmentJBean.DownLoadList> mList = new ArrayList<DownLoadFragmentJBean.DownLoadList>();
	/**
	 * One placeholder per row in mList, indexed by position; its tag points at the icon view of
	 * the row view last bound for that position.
	 */
	private ImageView mImgGameIcons[];
	private Activity mActivity;
	/**
	 * Row index of the last pressed download button, read by onSureDownLoadListener; each later
	 * click overwrites it.
	 */
	private int mPostion;
	/**
	 * Folder under external storage, used both for the icon cache and as the download service's
	 * path extra.
	 */
	private final String PATH = "/EltatorDownload/";

	public void addData(List<DownLoadFragmentJBean.DownLoadList> list, Activity activity) {
		mActivity = activity;
		mList.addAll(list);
		// Rebuilt over the whole list after appending, so its length matches getCount and getView
		// can index it by any position.
		getImgGameIcons(mList);
		notifyDataSetChanged();
	}

	private void getImgGameIcons(List<DownLoadFragmentJBean.DownLoadList> list) {
		mImgGameIcons = new ImageView[list.size()];

		for (int i = 0; i < mImgGameIcons.length; i++) {
			mImgGameIcons[i] = new ImageView(mActivity);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tw_listview_fragment_personcenter_download, parent, false);

			vh.gameIcon = (ImageView) convertView
					.findViewById(R.id.tw_img_gameicon);
			vh.gameName = (TextView) convertView
					.findViewById(R.id.tw_tv_gamename);
			vh.gameIntroduce = (TextView) convertView
					.findViewById(R.id.tw_tv_game_introduce);
			vh.downLoadGame = (Button) convertView
					.findViewById(R.id.tw_btn_download);

			convertView.setTag(vh);
		}

		// Read back in both branches, so new and recycled views bind the same way.
		vh = (ViewHolder) convertView.getTag();

		if (mImgGameIcons != null) {
			mImgGameIcons[position].setTag(vh.gameIcon);
		}

		final DownLoadFragmentJBean.DownLoadList downloadFrag = mList.get(position);
		// Cache name is the game id plus "download", e.g. game 42 reads
		// "/EltatorDownload/42download" under external storage.
		final String fileName = downloadFrag.getGame_id() + "download";
		final String IconUrl = downloadFrag.getGame_img();

		// Null when the file is absent or cannot be decoded, which sends the row to the fetch
		// branch.
		final Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + PATH + fileName);

		if (bitmap != null) {
			vh.gameIcon.setImageBitmap(bitmap);
		} else {
			// The placeholder's tag is this row's own icon view, set just above, so the fetched
			// bitmap lands in the visible row.
			final ImageView img = (ImageView) mImgGameIcons[position].getTag();

			if (img != null) {
				ImageUtils.downLoadAndSetBitmap(position, img, parent,
						fileName, IconUrl);
			}
		}

		vh.gameName.setText(downloadFrag.getGame_name());
		vh.gameIntroduce.setText("游戏简介：" + downloadFrag.getGame_intr());
		vh.downLoadGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved before the pop is shown, because the confirm callback receives no
				// position.
				mPostion = position;
				// Passes the bitmap decoded from cache at bind time, which is null when the icon
				// had not been cached yet.
				TwGameDownLoadSurePop pop = new TwGameDownLoadSurePop(DownLoadFragmentAdapter.this, mActivity, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, bitmap, downloadFrag.getGame_name());
				pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
				ImageUtils.setBackGroundAlpha(pop, mActivity);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView gameIcon;
		TextView gameName;
		TextView gameIntroduce;
		Button downLoadGame;
	}

	private void startDownLoadService(Activity activity,
			DownLoadFragmentJBean.DownLoadList downloadFrag, String fileName) {
		Intent intent = new Intent(activity, TwDownLoadGameService.class);

		intent.putExtra("name", downloadFrag.getGame_name());
		intent.putExtra("url", downloadFrag.getGame_down());
		intent.putExtra("filename", fileName);
		intent.putExtra("path", PATH);

		activity.startService(intent);
	}

	@Override
	public void onSureDownLoadListener() {
		// The service file name is the game id followed by the row index, so game 42 at row 3
		// gives "423". This differs from the icon cache name.
		startDownLoadService(mActivity, mList.get(mPostion), mList.get(mPostion).getGame_id() + "" + mPostion);
	}
}
