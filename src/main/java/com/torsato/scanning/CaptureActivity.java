/*
 * Serves as the main menu and reads a barcode from an image file picked in SelectImageFolder. The
 * scan button starts that picker for a result, and onActivityResult hands the returned path to
 * decode. decode turns the bitmap into ZXing luminance data and reads it with only the formats
 * enabled in ConfigManager. On success it beeps and vibrates as the settings allow, stores the
 * outcome in the static result field and opens ShowActivity, which reads that field. A failed load
 * or decode shows a toast and starts nothing.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.torsato.scanning.config.ConfigManager;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * 启动activity：主菜单，扫描图片中的条码
 * 没有摄像头，扫描读取图片文件
 */
public class CaptureActivity extends Activity {

	/**
	 * Hand-off to ShowActivity, set just before it is started. It holds either the stored history
	 * record or an unsaved item whose details are null.
	 */
	public static HistoryItem result;

	private static final int SELECT_IMAGE = 1;
	private HistoryManager manager = new HistoryManager(this);
	/**
	 * Created on the first successful scan with the sound alert on, then reused; released in
	 * onDestroy.
	 */
	private ToneGenerator beep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		findViewById(R.id.scan_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CaptureActivity.this,
						SelectImageFolder.class), SELECT_IMAGE);
			}
		});
		open(R.id.create, CreateActivity.class);
		open(R.id.history, HistoryActivity.class);
		open(R.id.setting, SettingActivity.class);
		open(R.id.help, HelpActivity.class);
	}

	/**
	 * Binds a menu button to start the given activity without waiting for a result.
	 */
	private void open(int id, final Class<?> activity) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CaptureActivity.this, activity));
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (beep != null) {
			beep.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's OK answer carries a path extra; a cancel or any other request code is
		// ignored.
		if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null) {
			decode(data.getStringExtra("path"));
		}
	}

	private void decode(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			Toast.makeText(this, "扫雷，图片加载失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, row by row with a stride equal to the width; a 200x200 image
		// needs 40,000 entries.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer turns luminance into black and white using local thresholds, and the
		// TRY_HARDER hint makes the reader search longer.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Result r;
		try {
			Map<DecodeHintType, Object> hints = hints();
			// 没有格式时zxing会识别所有格式：所有格式都关闭时什么都不识别
			if (((Set<?>) hints.get(DecodeHintType.POSSIBLE_FORMATS)).isEmpty()) {
				throw NotFoundException.getNotFoundInstance();
			}
			r = new MultiFormatReader().decode(image, hints);
		} catch (NotFoundException e) {
			Toast.makeText(this, "图片中没有发现条码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (ConfigManager.getPlay_codealert(this)) {
			if (beep == null) {
				beep = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
			}
			beep.startTone(ToneGenerator.TONE_PROP_BEEP);
		}
		if (ConfigManager.getVibration_codealert(this)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
		}
		// With history on, addHistoryItem returns the stored record, whose time later details
		// updates key on. Otherwise the item takes the current time and is never saved.
		result = ConfigManager.getOn_codehistory(this) ? manager.addHistoryItem(r)
				: new HistoryItem(r, null, System.currentTimeMillis());
		startActivity(new Intent(this, ShowActivity.class));
	}

	/** 按设置选择要识别的条码格式：条形码（一维码）、二维码、DataMatrix码 */
	private Map<DecodeHintType, Object> hints() {
		// Starts empty, and each enabled setting adds its group. With all three off the set stays
		// empty, and decode stops before calling the reader.
		EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		if (ConfigManager.getBarcode(this)) {
			// The one-dimensional group (UPC, EAN, RSS, Code 39/93/128, ITF, Codabar) is switched
			// on or off together by a single setting.
			formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
					BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
					BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		}
		if (ConfigManager.getQrcode(this)) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		if (ConfigManager.getDmcode(this)) {
			formats.add(BarcodeFormat.DATA_MATRIX);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
				DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		return hints;
	}
}
