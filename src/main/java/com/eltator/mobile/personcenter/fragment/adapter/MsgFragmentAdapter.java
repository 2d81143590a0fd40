/*
 * Lists messages with author, time and content, styling each row by its read state. addData only
 * appends rows. On each bind getView opens two raw drawable streams chosen by the read flag,
 * decodes them into the notice and go-to images, closes them and clears the stream fields, so no
 * stream outlives a single bind. The bitmaps are decoded fresh for every row and are not cached.
 */
package com.eltator.mobile.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.model.MsgFragmentJBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏--消息
 */
public class MsgFragmentAdapter extends BaseAdapter {

	private List<MsgFragmentJBean.Datas> mList = new ArrayList<MsgFragmentJBean.Datas>();
	/**
	 * These fields hold streams only within one getView call and are null between binds.
	 */
	private InputStream mNoticeInputStream;
	private InputStream mGotoInputStream;
	private Bitmap mGotoBitmap;
	private Bitmap mNoticeBitmap;

	public void addData(List<MsgFragmentJBean.Datas> list) {
		mList.addAll(list);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tw_listview_fragment_personcenter_msg, parent, false);

			vh.imageNotice = (ImageView) convertView
					.findViewById(R.id.tw_msg_img);
			vh.from = (TextView) convertView
					.findViewById(R.id.tw_tv_msg_title);
			vh.date = (TextView) convertView.findViewById(R.id.tw_tv_msg_date);
			vh.content = (TextView) convertView
					.findViewById(R.id.tw_tv_msg_content);
			vh.imgGotoMsg = (ImageView) convertView
					.findViewById(R.id.tw_msg_gotomsg);

			convertView.setTag(vh);
		}

		// Read back in both branches so new and recycled rows bind the same way.
		vh = (ViewHolder) convertView.getTag();

		MsgFragmentJBean.Datas data = mList.get(position);

		vh.from.setText(data.getAuthor());
		vh.date.setText(data.getCreate_time());
		vh.content.setText(data.getContent());
		// Read state 0 gives orange unread styling and 1 gives grey read styling. Any other value
		// opens no streams and keeps the recycled view's colours from the previous bind.
		if (data.getRead() == 0) {
			// The streams are closed and cleared once decoded, so a value outside 0 and 1 decodes
			// nothing.
			mNoticeInputStream = parent.getContext().getResources()
					.openRawResource(R.drawable.tw_msg_notice);
			mGotoInputStream = parent.getContext().getResources()
					.openRawResource(R.drawable.tw_gotomsg);
			// Colours are opaque ARGB ints. Unread rows use one colour for all three texts, while
			// read rows give the title a darker colour than the date and content.
			vh.from.setTextColor(0xFFFF9A17);
			vh.date.setTextColor(0xFFFF9A17);
			vh.content.setTextColor(0xFFFF9A17);
		} else if (data.getRead() == 1) {
			mNoticeInputStream = parent.getContext().getResources()
					.openRawResource(R.drawable.tw_msg_notice_already);
			mGotoInputStream = parent.getContext().getResources()
					.openRawResource(R.drawable.tw_already_gotomsg);
			vh.from.setTextColor(0xFF363636);
			vh.date.setTextColor(0xFF616161);
			vh.content.setTextColor(0xFF616161);
		}
		// Decoded from whichever pair of streams the branch above opened.
		mNoticeBitmap = BitmapFactory.decodeStream(mNoticeInputStream);
		mGotoBitmap = BitmapFactory.decodeStream(mGotoInputStream);
		try {
			// Both streams are opened together, so checking the notice stream also covers the
			// go-to stream. A failed close is ignored.
			if (mNoticeInputStream != null) {
				mNoticeInputStream.close();
				mGotoInputStream.close();
			}
		} catch (IOException e) {
		}
		mNoticeInputStream = null;
		mGotoInputStream = null;
		vh.imageNotice.setImageBitmap(mNoticeBitmap);
		vh.imgGotoMsg.setImageBitmap(mGotoBitmap);

		return convertView;
	}

	class ViewHolder {
		ImageView imageNotice;
		ImageView imgGotoMsg;
		TextView from;
		TextView date;
		TextView content;
	}
}
