/*
 * Lets the user browse from /sdcard to an existing image file and returns its absolute path with
 * RESULT_OK. currentFile holds either the directory being listed or, after a file row is tapped,
 * that file. In the second case the row is highlighted and oldview remembers it. Confirming
 * accepts only a file whose name ends in one of the listed extensions. Going back first steps from
 * a selected file to its folder, then moves up one level.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.torsato.scanning.file.FileAdapter;

import java.io.File;

public class SelectImageFolder extends Activity {

	private Button sure, back;
	private ListView list;
	private File currentFile = new File("/sdcard");
	private FileAdapter ladapter;
	private File[] files;
	/**
	 * The highlighted file row; it is reset in load() because the new adapter creates new row
	 * views.
	 */
	private View oldview = null;

	/**
	 * Endings include the dot, so "photo.jpg" matches but "xjpg" does not.
	 */
	private String[] imgtypes = new String[] { ".jpg", ".png", ".gif", ".jpeg",
			".bmp" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectimagefolder);

		list = (ListView) findViewById(R.id.filelist);
		list.setCacheColorHint(Color.TRANSPARENT);

		sure = (Button) findViewById(R.id.sure);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a file selected, currentFile first moves to that file's folder, so back
				// still moves one level above the listing, e.g. /sdcard/DCIM/a.jpg to /sdcard.
				if (currentFile.isFile()) {
					currentFile = currentFile.getParentFile();
				}
				if (currentFile.getParentFile() != null) {
					currentFile = currentFile.getParentFile();
					load();
				} else {
					finish();
				}
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A directory here means no file row has been tapped since the last load.
				if (currentFile.isDirectory()) {
					Toast.makeText(SelectImageFolder.this, "请选择图片文件！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (checkEndsWithInStringArray(currentFile.getName(),
							imgtypes)) {
						Intent data = new Intent();
						data.putExtra("path", currentFile.getAbsolutePath());
						SelectImageFolder.this.setResult(RESULT_OK, data);
						SelectImageFolder.this.finish();
					} else {
						Toast.makeText(SelectImageFolder.this, "请选择图片文件！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < 0 || files == null || position >= files.length) {
					return;
				}

				// Assigned before the type check, so tapping a file selects it without reloading
				// the list.
				currentFile = files[position];
				if (currentFile.isDirectory()) {
					load();
				} else {
					// Highlight the selected file and reset the previous one
					if (oldview != null) {
						// Puts the previous selection back to the normal row background before
						// highlighting the new row.
						oldview.setBackgroundResource(R.drawable.itemsty);
					}
					view.setBackgroundResource(R.drawable.itemf);
					oldview = view;

				}
			}
		});
		load();
	}

	public static boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		boolean found = false;
		for (String aEnd : fileEndings) {
			// The check ignores letter case in the file name, so "IMG.PNG" matches ".png".
			if (checkItsEnd.toLowerCase().endsWith(aEnd)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public void onBackPressed() {
		if (currentFile.isFile()) {
			currentFile = currentFile.getParentFile();
		}
		if (currentFile.getParentFile() != null) {
			currentFile = currentFile.getParentFile();
			load();
		} else {
			finish();
		}
	}

	private void load() {
		try {
			if (currentFile != null) {
				oldview = null;
				// A null listing leaves the previous adapter on screen but makes item clicks
				// return early.
				files = currentFile.listFiles();
				if (files != null) {
					ladapter = new FileAdapter(SelectImageFolder.this, files,
							imgtypes);
					list.setAdapter(ladapter);
				} else {
					Toast.makeText(SelectImageFolder.this, "扫雷，加载文件失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SelectImageFolder.this, "扫雷，加载文件失败！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(SelectImageFolder.this, "扫雷，加载文件失败！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
