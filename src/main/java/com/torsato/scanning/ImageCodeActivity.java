/*
 * Shows the generated code bitmap from CreateActivity.codeImg and writes it to a path chosen in
 * SaveImageFolder, as JPEG or PNG depending on the file extension.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 显示生成的条码图片，并可保存
 */
public class ImageCodeActivity extends Activity {

	private static final int SAVE_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagecode);
		((ImageView) findViewById(R.id.code_img)).setImageBitmap(CreateActivity.codeImg);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ImageCodeActivity.this,
						SaveImageFolder.class), SAVE_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SaveImageFolder以结果码1返回保存路径
		if (requestCode == SAVE_IMAGE && resultCode == 1 && data != null) {
			String path = data.getStringExtra("path");
			// Lowercased only to test the extension, so .JPG and .Jpeg count as JPEG; the original
			// path is still used for writing.
			String name = path.toLowerCase();
			// Bitmap没有BMP、GIF编码器，除jpg外都存为PNG
			Bitmap.CompressFormat format = name.endsWith(".jpg")
					|| name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
					: Bitmap.CompressFormat.PNG;
			try {
				// Creates or truncates the file. Any failure to open, write or close ends in the
				// IOException branch and shows the failure toast.
				FileOutputStream out = new FileOutputStream(path);
				try {
					// Quality 100; PNG is lossless and ignores the value.
					CreateActivity.codeImg.compress(format, 100, out);
				} finally {
					// The stream is closed even if compress throws, before the outer catch reports
					// the error.
					out.close();
				}
				// On success the saved path itself serves as the confirmation.
				Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this, "扫雷，保存失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
