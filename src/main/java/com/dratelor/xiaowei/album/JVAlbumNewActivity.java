/*
 * Album home screen with two tiles, one for the device's own captures and recordings and one for
 * downloads. Each tile opens the album detail screen with an isMyDoc flag that tells which set to
 * show. The counts under each tile are recomputed in onResume by listing the matching storage
 * directories, so they catch up with changes made on the detail screen once the user returns.
 */
package com.dratelor.xiaowei.album;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.io.File;

public class JVAlbumNewActivity extends BaseActivity {
	
	private TopBarLayout mTopBarView;
	private TextView album_number_left, album_number_right;
	
	/**
	 * These roots are built the same way as the album manager's, so the counts cover the
	 * directories it scans; the beauty directory is not counted here.
	 */
	private final String APP_NAME = AppConsts.APP_NAME;
	private final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
	private final String CAPTURE_PATH = SD_CARD_PATH + APP_NAME + File.separator + "capture" + File.separator;
	private final String VIDEO_PATH = SD_CARD_PATH + APP_NAME + File.separator + "video" + File.separator;
	private final String DOWNLOAD_VIDEO_PATH = SD_CARD_PATH + APP_NAME + File.separator	+ "downvideo" + File.separator;
	private final String DOWNLOAD_IMAGE_PATH = SD_CARD_PATH + APP_NAME + File.separator	+ "downimage" + File.separator;
	
	@Override
	protected void doWhenHome() {
		
	}

	@Override
	protected void freeMe() {
		
	}

	@Override
	protected void initSettings() {
		
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.albumnew_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTitle(R.string.left_myalbum);
		album_number_left = (TextView)findViewById(R.id.album_number_left);
		album_number_right = (TextView)findViewById(R.id.album_number_right);
		findViewById(R.id.album_mydoc).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// true selects captured photos and videos; the download tile passes false.
				mIntent.putExtra("isMyDoc", true);
				mIntent.setClass(JVAlbumNewActivity.this, JVAlbumDetailActivity.class);
				startActivity(mIntent);
			}
			
		});
		findViewById(R.id.album_mydownload).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putExtra("isMyDoc", false);
				mIntent.setClass(JVAlbumNewActivity.this, JVAlbumDetailActivity.class);
				startActivity(mIntent);
			}
			
		});
		
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each label joins a localized word with its count, e.g. the picture word plus 5, four
		// spaces, then the video word plus 2.
		album_number_left.setText(getResources().getString(R.string.album_picture)+getNumberOfPath(CAPTURE_PATH)+"    "+
		getResources().getString(R.string.album_video)+getNumberOfPath(VIDEO_PATH));
		album_number_right.setText(getResources().getString(R.string.album_picture)+getNumberOfPath(DOWNLOAD_IMAGE_PATH)+"    "+
		getResources().getString(R.string.album_video)+getNumberOfPath(DOWNLOAD_VIDEO_PATH));
	}

	private int getNumberOfPath(String path){
		int number = 0;
		File root = new File(path);
		// A missing root counts as zero.
		if (root.exists()) {
			File[] fileArray = root.listFiles();
			number = getFileName(fileArray);
		}
		return number;
	}
	
	@Override
	protected void saveSettings() {
		
	}
	
	@Override
	public void onBackPressed() {
	    // Checking isFinishing first avoids finishing again when back is pressed while the
	    // activity is already closing.
	    if (!isFinishing()) {
	        finish();
	    }
	}
	
	// counts the files inside each sub directory
	private int getFileName(File[] str) {
		// Example: a root holding directory A with 3 entries, directory B with 2 and one loose
		// file gives 5; loose files are not counted, and a nested folder counts as one entry.
		int i = 0;
    	// A null array from listFiles yields zero.
    	if(str != null){
	    	for (File file : str) {
				if (file.isDirectory()) {
					i = i+file.listFiles().length;
				}
			}
    	}
		return i;
	}
	
	
}
