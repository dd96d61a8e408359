/*
 * Pages through a list of ImageData in a ViewPager and lets the user delete the visible image.
 * init takes the list from the Serializable ViewImage extra, dropping entries whose id equals
 * IMAGE_ID, or else from getImageDataFromIntent (a JSON extra, or an async load from a URL).
 * pagerPosition follows the selected page and survives recreation through the saved state and the
 * intent. Deleting returns the remaining list and the removed entry with RESULT_VIEW_IMG, then
 * closes the screen.
 */
package com.cyrero.wiseface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyrero.utils.AnimateFirstDisplayListener;
import com.cyrero.widget.adapter.ViewImageAdapter;
import com.cyrero.wiseface.entity.ImageData;
import com.cyrero.wiseface.helper.MessageResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * View the image in a ViewPager
 * 
 */
public class ViewImageActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = ViewImageActivity.class.getSimpleName();
	public static final int REQUEST_VIEW_IMAGE = 40001;
	private Context mContext = this;
	private List<ImageData> displayImages = new ArrayList<ImageData>();
	private List<ImageData> deletedImages = new ArrayList<ImageData>();
	private ViewPager mPager;
	private ViewImageAdapter mImgAdapter;
	public static final String FLAG_VIEW_IMAGE_PRESENT = "ViewImageJSON";
	public static final String FLAG_VIEW_IMAGE_URL = "ViewImageURL";
	public static final String FLAG_VIEW_IMG_POSITION = "ViewImagePosition";
	public static final String FLAG_VIEW_IMG = "ViewImage";
	public static final String FLAG_VIEW_IMG_DEL = "ViewImageDel";
	public static final String FLAG_VIEW_IMG_HIDDEN = "ViewImageHidden";
	/**
	 * Entries whose image id equals this value are removed in init and never shown.
	 */
	public static final String IMAGE_ID = "-1";
	public static final int RESULT_VIEW_IMG = 0x01;
	private WiseApplication app;

	/**
	 * Index of the visible page: set by onPageSelected, read by delImg, restored after recreation.
	 */
	private int pagerPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.activity_view_image);

		super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.header_view_image);
		findViewById();
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState
					.getInt(FLAG_VIEW_IMG_POSITION);
			// Written back into the intent because init reads the position from the extras, so the
			// restored page overrides the one first passed in.
			getIntent().putExtra(FLAG_VIEW_IMG_POSITION, pagerPosition);
		}
		init();
	}

	/**
	 * 保存当前页的位置，活动实例重建时（如屏幕旋转）在onCreate中恢复。
	 */

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(FLAG_VIEW_IMG_POSITION, mPager.getCurrentItem());
	}

	private void findViewById() {
		headerBack = (ImageButton) findViewById(R.id.back);
		headerTitle = (TextView) findViewById(R.id.title);
		headerDel = (ImageButton) findViewById(R.id.del);
		mPager = (ViewPager) findViewById(R.id.view_image);
	}

	/**
	 * Returns the parsed JSON extra when present and valid. Otherwise it starts a request to the
	 * URL extra and returns an empty list at once; the response later appends to displayImages and
	 * installs a new adapter.
	 */
	protected List<ImageData> getImageDataFromIntent() {
		final String imageJson = getIntent().getStringExtra(FLAG_VIEW_IMAGE_PRESENT);
		final String imageUrl = getIntent().getStringExtra(FLAG_VIEW_IMAGE_URL);
		if (!TextUtils.isEmpty(imageJson)) {
			try {
				return MessageResponse.parse(ImageData.class, imageJson);
			} catch (Exception ex) {
			}
		}
		// Fall back to loading the images from the URL
		MessageResponse.execute(this, imageUrl, new MessageResponse.OnTaskExecuteListener() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(MessageResponse resp) {
				displayImages.addAll(resp.parseResults(ImageData.class));
				mImgAdapter = new ViewImageAdapter(mContext,
						displayImages);
				mPager.setAdapter(mImgAdapter);

			}
		});
		return new ArrayList<ImageData>();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		app = (WiseApplication) getApplication();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Unchecked cast: the extra must be a List of ImageData.
			displayImages = (List<ImageData>) bundle
					.getSerializable(FLAG_VIEW_IMG);
			pagerPosition = bundle
					.getInt(FLAG_VIEW_IMG_POSITION, 0);
			if(displayImages != null) {
				for (int i = 0; i < displayImages.size(); i++) {
					if(IMAGE_ID.equals(displayImages.get(i).getImageId())) {
						// The index steps back so the element shifted into slot i is checked too,
						// e.g. ids [-1, -1, 7] leave only 7.
						displayImages.remove(i--);
					}
				}
			} else {
				// Reached only when extras exist without a ViewImage list; with no extras at all,
				// displayImages stays the empty list.
				displayImages = getImageDataFromIntent();
			}
		}
		// Any non-empty value hides the delete button.
		String hidDel = getIntent().getStringExtra(FLAG_VIEW_IMG_HIDDEN);
		
		if(!TextUtils.isEmpty(hidDel)) {
			headerDel.setVisibility(View.GONE);
		}
		headerBack.setOnClickListener(this);
		headerDel.setOnClickListener(this);

		headerTitle.setText(R.string.title_view_images);
		
		mImgAdapter = new ViewImageAdapter(mContext, displayImages);
		mPager.setAdapter(mImgAdapter);

		mPager.setCurrentItem(pagerPosition);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				pagerPosition = position;

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the static displayedImages collection shared through AnimateFirstDisplayListener
		// when this screen is destroyed.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			AppManager.getAppManager().finishActivity();
		} else if (id == R.id.del) {
			delImg();
		}
	}

	/**
	 * Expects pagerPosition to be a valid index into displayImages; an empty list returns without
	 * setting a result.
	 */
	private void delImg() {
		if (displayImages.isEmpty()) {
			return;
		}
		ImageData deletedImage = new ImageData();
		deletedImage.setImageId(displayImages.get(pagerPosition).getImageId());
		String imgName = displayImages.get(pagerPosition).getImageName();
		if(TextUtils.isEmpty(imgName)) {
			String imgUrl = displayImages.get(pagerPosition).getImageUrl();
			// With no image name, the text after the last "/" of the URL is used, e.g. a path
			// ending in /a/photo.jpg gives photo.jpg.
			imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.length());
			deletedImage.setImageName(imgUrl);
		} else {
			deletedImage.setImageName(displayImages.get(pagerPosition).getImageName());
		}
		displayImages.remove(pagerPosition);
		Intent data = new Intent();
		data.putExtra(FLAG_VIEW_IMG, (Serializable) displayImages);
		data.putExtra(FLAG_VIEW_IMG_DEL, deletedImage);
		// The caller reads the remaining list under ViewImage and the removed entry's id and name
		// under ViewImageDel.
		setResult(RESULT_VIEW_IMG, data);
		AppManager.getAppManager().finishActivity(this);
	}
}
