/*
 * Lets the user pick a folder, starting at /sdcard, and a file name and image extension to save
 * to, then returns the full path with result code 1. Tapping a directory in the list makes it
 * currentFile, and load() lists it again. The back button and the system back key go to the parent
 * directory, or close the screen at the root. The name box is filled from a counter kept in shared
 * preferences. Confirming a new path, or agreeing to overwrite an existing one, saves the counter
 * plus one and closes the screen.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torsato.scanning.file.FileAdapter;

import java.io.File;

public class SaveImageFolder extends Activity {

	private EditText imgName;
	private Spinner spinner;
	private Button sure, back;
	private ListView list;
	/**
	 * The directory being shown; every navigation step replaces it and then calls load().
	 */
	private File currentFile = new File("/sdcard");
	private FileAdapter ladapter;
	/**
	 * The listing from the latest load(); item positions index into it because the adapter is
	 * built from the same array.
	 */
	private File[] files;
	/**
	 * Extensions have no leading dot; the path adds "." before the spinner's entry, so a spinner
	 * index maps directly into this array.
	 */
	private String[] imgtypes = new String[] { "jpg", "png", "jpeg", "bmp",
			"gif" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saveimagefolder);

		list = (ListView) findViewById(R.id.filelist);
		list.setCacheColorHint(Color.TRANSPARENT);

		sure = (Button) findViewById(R.id.sure);
		back = (Button) findViewById(R.id.back);
		spinner = (Spinner) findViewById(R.id.imgTypes);
		imgName = (EditText) findViewById(R.id.file_name);
		SharedPreferences imgPer = getSharedPreferences("imgName", MODE_PRIVATE);
		// The stored counter becomes the default name, e.g. a stored 7 shows "7"; with nothing
		// stored it shows "0".
		imgName.setText(imgPer.getInt("name", 0) + "");

		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner, imgtypes);
		// 设置下拉列表框的下拉选项样式
		itemAdapter.setDropDownViewResource(R.layout.spinner_drop_style);
		// 将适配器添加到下拉列表框上
		spinner.setAdapter(itemAdapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getParentFile() returns null only at the file system root, which closes the
				// screen instead of moving up.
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
				// Example: currentFile /sdcard, name "7" and spinner position 1 give
				// "/sdcard/7.png".
				final String path = currentFile.getAbsolutePath() + "/"
						+ imgName.getText().toString() + "."
						+ imgtypes[spinner.getSelectedItemPosition()];
				if (imgName.getText() == null
						|| imgName.getText().length() == 0
						|| currentFile == null
						|| spinner.getSelectedItemPosition() < 0) {

					Toast.makeText(SaveImageFolder.this, "请填写文件名和格式！",
							Toast.LENGTH_SHORT).show();
				} else {
					File file = new File(path);
					// A new path is returned at once; an existing one first asks the user whether
					// to overwrite it.
					if (!file.exists()) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("path", path);
						mIntent.putExtras(mBundle);
						// The caller receives result code 1, not RESULT_OK (-1), with the path
						// under the "path" extra.
						SaveImageFolder.this.setResult(1, mIntent);
						SharedPreferences imgPer = getSharedPreferences(
								"imgName", MODE_PRIVATE);
						SharedPreferences.Editor editor = imgPer.edit();
						// Raises the counter so the next visit suggests the next number, e.g. 7
						// becomes 8; commit() writes synchronously, and the screen closes only if
						// it returns true.
						editor.putInt("name", imgPer.getInt("name", 0) + 1);
						if (editor.commit()) {
							SaveImageFolder.this.finish();
						}
					} else {
						LayoutInflater inflater = getLayoutInflater();
						View alertview = inflater.inflate(R.layout.alert, null);
						final AlertDialog alert = new AlertDialog.Builder(
								SaveImageFolder.this).create();
						// The dialog is shown first and its window content is then replaced by the
						// custom layout, so the buttons and texts are looked up through the
						// window.
						alert.show();
						Window win = alert.getWindow();

						win.setContentView(alertview);
						Button sure = (Button) win.findViewById(R.id.btnSure);
						TextView alertTitle = (TextView) win
								.findViewById(R.id.alert);
						alertTitle.setText("文件覆盖提示");
						TextView content = (TextView) win
								.findViewById(R.id.content);
						content.setText("已存在同名文件，是否覆盖？");
						// Confirming the overwrite repeats the new-file steps: it returns the same
						// path and raises the counter.
						sure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent mIntent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("path", path);
								mIntent.putExtras(mBundle);
								SaveImageFolder.this.setResult(1, mIntent);
								SharedPreferences imgPer = getSharedPreferences(
										"imgName", MODE_PRIVATE);
								SharedPreferences.Editor editor = imgPer.edit();
								editor.putInt("name",
										imgPer.getInt("name", 0) + 1);
								if (editor.commit()) {
									SaveImageFolder.this.finish();
								}
							}
						});
						Button cancel = (Button) win
								.findViewById(R.id.btnCancel);
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Cancelling closes only the dialog, so the user can change the
								// name or folder.
								alert.cancel();
							}
						});

					}
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores positions that don't match the current listing, including when the last
				// load() left files null.
				if (position < 0 || files == null || position >= files.length) {
					return;
				}
				File file = files[position];
				// Only directories can be entered; files are shown but can't be chosen here.
				if (file.isDirectory()) {
					currentFile = files[position];
					load();
				} else {
					Toast.makeText(SaveImageFolder.this, "该项为文件，不能选择！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		load();
	}

	/**
	 * Only the checked name is lower-cased; endings are compared as given. For example, "A.JPG"
	 * matches "jpg", and because these endings have no dot, so does "xjpg".
	 */
	public static boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		boolean found = false;
		for (String aEnd : fileEndings) {
			if (checkItsEnd.toLowerCase().endsWith(aEnd)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public void onBackPressed() {
		// Behaves the same as the on-screen back button.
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
				// listFiles() returns null when the path isn't a readable directory. files then
				// becomes null, so item clicks are ignored while the old adapter stays on screen.
				files = currentFile.listFiles();
				if (files != null) {
					ladapter = new FileAdapter(SaveImageFolder.this, files,
							imgtypes);
					list.setAdapter(ladapter);
				} else {
					Toast.makeText(SaveImageFolder.this, "扫雷，加载文件失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SaveImageFolder.this, "扫雷，加载文件失败！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(SaveImageFolder.this, "扫雷，加载文件失败！",
					Toast.LENGTH_SHORT).show();
		}
	}
}
