/*
 * Turns typed text into a QR code image and stores it in the static codeImg field. It may also log
 * the text to history, then opens ImageCodeActivity, which displays that field.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.torsato.scanning.config.ConfigManager;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;

/**
 * 由输入的文本生成二维码
 */
public class CreateActivity extends Activity {

	/**
	 * Read by ImageCodeActivity when it is created; replaced on every successful generation.
	 */
	public static Bitmap codeImg;

	private EditText text;
	private HistoryManager manager = new HistoryManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create);
		text = (EditText) findViewById(R.id.text);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.create).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				create(text.getText().toString());
			}
		});
	}

	private void create(String content) {
		// Empty input is rejected before any encoding, while text made only of spaces still
		// passes.
		if (content.length() == 0) {
			Toast.makeText(this, "请输入要生成的内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A Result with no raw bytes or points, so the rendering and history code used for scans
		// can take generated text too.
		Result r = new Result(content, null, null, BarcodeFormat.QR_CODE);
		try {
			// Time 0 only serves the rendering; the history entry gets its own time from
			// addHistoryItem.
			codeImg = ShowActivity.createCodeImg(new HistoryItem(r, null, 0));
		} catch (WriterException e) {
			Toast.makeText(this, "扫雷，生成失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Saving comes after the image was made, so a failed generation leaves no history row.
		if (ConfigManager.getOn_createcodehistory(this)) {
			manager.addHistoryItem(r);
		}
		startActivity(new Intent(this, ImageCodeActivity.class));
	}
}
