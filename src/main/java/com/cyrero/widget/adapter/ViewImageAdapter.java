package com.cyrero.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.utils.AnimateFirstDisplayListener;
import com.cyrero.wiseface.R;
import com.cyrero.wiseface.entity.ImageData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page an image; a relative image URL is on the server.
 */
public class ViewImageAdapter extends PagerAdapter {
	private final Context mContext;
	private final List<ImageData> images;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public ViewImageAdapter(Context context, List<ImageData> images) {
		this.mContext = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mContext).inflate(R.layout.item_pager_image, container, false);
		ImageView image = (ImageView) page.findViewById(R.id.image);
		String url = ApplicationUtils.getServerRelativeAddress(mContext, images.get(position).getImageUrl());
		ImageLoader.getInstance().displayImage(url, image, options, new AnimateFirstDisplayListener());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
