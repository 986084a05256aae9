/*
 * Shows the scan history as a list filtered by barcode result type, with a strip of twelve
 * category tabs and two list views inside a flipper that swap on each category change. load starts
 * a History thread that fills items and posts a Message to handler, which on the UI thread calls
 * loadAdapter to build the adapter for the current category. animFlipper is the one path for
 * changing category, reached from tab taps and horizontal flings. A long press stores selectedItem
 * and shows the operation panel, whose detail, copy, share and delete buttons act on that item;
 * bulk deletion goes through DeleteActivity and reloads on return.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torsato.scanning.control.SViewFlipper;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryItemAdapter;
import com.torsato.scanning.history.HistoryManager;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnGestureListener so the flipper can pass its touch gestures here; only onFling acts
 * on them.
 */
public class HistoryActivity extends Activity implements OnGestureListener {
	private Button back;
	private Button delete;
	private ListView historys;
	private ListView historys1;
	private LinearLayout history_null;

	private HistoryItemAdapter adapter;
	/**
	 * Set by a long press in either list and read by the four operation buttons; null until the
	 * first long press and kept after the panel is hidden.
	 */
	private HistoryItem selectedItem;
	private LinearLayout operation;
	private LinearLayout detail;
	private LinearLayout copy;
	private LinearLayout share;
	private LinearLayout op_delete;

	/**
	 * Stops load from starting a second thread while one is running; set in load and cleared only
	 * when handler receives the result.
	 */
	private boolean isLoading = false;
	/**
	 * The full, unfiltered history; replaced as a whole by the background thread, and every
	 * category view is rebuilt from it by loadAdapter.
	 */
	private List<HistoryItem> items = new ArrayList<HistoryItem>();
	private LinearLayout pro;
	private Handler handler;
	private Animation animInRight;
	private Animation animInLeft;
	private Animation animOutRight;
	private Animation animOutLeft;

	private HistoryManager manager = new HistoryManager(this);

	private SViewFlipper flipper;
	private HorizontalScrollView menu_scroll;
	/**
	 * Current category, 0 to 11, indexing lines with the mapping given below; listIndex tells
	 * which ListView is on screen, 0 for historys and 1 for historys1.
	 */
	private int index = 0;
	private int listIndex = 0;
	private LinearLayout all_menu;
	private LinearLayout txt_menu;
	private LinearLayout url_menu;
	private LinearLayout good_menu;
	private LinearLayout book_menu;
	private LinearLayout card_menu;
	private LinearLayout msg_menu;
	private LinearLayout wifi_menu;
	private LinearLayout phone_menu;
	private LinearLayout email_menu;
	private LinearLayout location_menu;
	private LinearLayout date_menu;
	private View[] lines = new View[12];// 0:all,1:txt,2:url,3:good,4:book,5:card,6:msg,7:wifi,8:phone,9:email,10:location,11:date
	/**
	 * Default swipe threshold in pixels, replaced in onCreate with a third of the display width,
	 * e.g. 720 px wide gives 240.
	 */
	private int FLING_MIN_DISTANCE = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		FLING_MIN_DISTANCE = getWindowManager().getDefaultDisplay().getWidth()
				/ 3;

		pro = (LinearLayout) findViewById(R.id.pro);
		history_null = (LinearLayout) findViewById(R.id.history_null);
		operation = (LinearLayout) findViewById(R.id.operation);
		detail = (LinearLayout) findViewById(R.id.op_detail);
		copy = (LinearLayout) findViewById(R.id.op_copy);
		share = (LinearLayout) findViewById(R.id.op_share);
		op_delete = (LinearLayout) findViewById(R.id.op_delete);
		// Tapping anywhere on the panel outside its buttons dismisses it.
		operation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation.setVisibility(View.GONE);
			}
		});
		detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedItem != null) {
					Intent intent = new Intent(HistoryActivity.this,
							ShowActivity.class);
					// The item reaches ShowActivity through a static field on CaptureActivity
					// rather than intent extras, so it must be set before startActivity.
					CaptureActivity.result = selectedItem;
					startActivity(intent);
				}
				operation.setVisibility(View.GONE);
			}
		});
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedItem != null) {
					ParsedResult p = ResultParser.parseResult(selectedItem
							.getResult());
					ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// Copies the parsed display text with the item's details appended directly,
					// with no separator, when details are present.
					c.setText(p.getDisplayResult()
							+ (selectedItem.getDetails() == null ? ""
									: selectedItem.getDetails()));
					Toast.makeText(HistoryActivity.this, "已复制到粘贴板",
							Toast.LENGTH_SHORT).show();
				}
				operation.setVisibility(View.GONE);
			}
		});
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedItem != null) {
					ParsedResult p = ResultParser.parseResult(selectedItem
							.getResult());
					// 定义图像
					Bitmap codeImg = null;

					try {
						// createCodeImg can either throw or return null; both cases end in the
						// same failure toast and no share.
						codeImg = ShowActivity.createCodeImg(selectedItem);
					} catch (Exception e1) {
						Toast.makeText(HistoryActivity.this, "分享失败！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (codeImg == null) {
						Toast.makeText(HistoryActivity.this, "分享失败！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Images go to TorsaTo/code under external storage; the directory is created
					// on first use, and a failed mkdirs aborts the share.
					File bsRoot = new File(
							Environment.getExternalStorageDirectory(),
							"TorsaTo");
					File barcodesRoot = new File(bsRoot, "code");

					if (!barcodesRoot.exists() && !barcodesRoot.mkdirs()) {
						Toast.makeText(HistoryActivity.this, "分享失败！",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// The file is named after the item type, so sharing another item of the same
					// type overwrites it; the delete clears any earlier copy first.
					File file = new File(barcodesRoot, selectedItem.getType()
							+ ".png");

					file.delete();
					FileOutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(file);
					} catch (FileNotFoundException e1) {
						Toast.makeText(HistoryActivity.this, "分享失败！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					try {

						// PNG is lossless, so the quality argument of 0 has no effect on the
						// output.
						codeImg.compress(Bitmap.CompressFormat.PNG, 0,
								outputStream);
					} finally {

						// A failure while closing the stream aborts the share with a toast, even
						// though the image may already be written.
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e1) {
								Toast.makeText(HistoryActivity.this, "分享失败！",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}

					Intent intent = new Intent(Intent.ACTION_SEND,
							Uri.parse("mailto:"));
					intent.putExtra(
							Intent.EXTRA_SUBJECT,
							getString(R.string.app_name) + " - "
									+ selectedItem.getType());
					intent.putExtra(Intent.EXTRA_TEXT, p.getDisplayResult()
							+ (selectedItem.getDetails() == null ? ""
									: selectedItem.getDetails()));
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + file.getAbsolutePath()));
					intent.setType("image/png");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(Intent.createChooser(intent, null));
				}
				operation.setVisibility(View.GONE);
			}
		});
		// Removes the item from both the adapter and items, so later category switches, which
		// rebuild from items, do not bring it back.
		op_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedItem != null) {
					adapter.deleteItem(selectedItem);
					items.remove(selectedItem);
					Toast.makeText(HistoryActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
				}
				operation.setVisibility(View.GONE);
			}
		});

		// Two lists let the flipper animate from the old category to the new one; loadAdapter
		// fills whichever listIndex names.
		historys = (ListView) findViewById(R.id.historys);
		historys1 = (ListView) findViewById(R.id.historys1);
		flipper = (SViewFlipper) findViewById(R.id.flipper);
		// Hands the activity to the flipper as its gesture listener, so flings on the list area
		// reach onFling.
		flipper.setGDetector(this);

		menu_scroll = (HorizontalScrollView) findViewById(R.id.menu_scroll);
		{
			// Tabs are wired in a different order from their indices; each tab passes its own
			// index, matching the mapping on lines and the branches in loadAdapter.
			lines[0] = findViewById(R.id.all_menu_line);
			all_menu = (LinearLayout) findViewById(R.id.all_menu);
			all_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(0);
				}
			});

			lines[1] = findViewById(R.id.txt_menu_line);
			txt_menu = (LinearLayout) findViewById(R.id.txt_menu);
			txt_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(1);
				}
			});

			lines[2] = findViewById(R.id.url_menu_line);
			url_menu = (LinearLayout) findViewById(R.id.url_menu);
			url_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(2);
				}
			});

			lines[5] = findViewById(R.id.card_menu_line);
			card_menu = (LinearLayout) findViewById(R.id.card_menu);
			card_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(5);
				}
			});

			lines[6] = findViewById(R.id.msg_menu_line);
			msg_menu = (LinearLayout) findViewById(R.id.msg_menu);
			msg_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(6);
				}
			});

			lines[7] = findViewById(R.id.wifi_menu_line);
			wifi_menu = (LinearLayout) findViewById(R.id.wifi_menu);
			wifi_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(7);
				}
			});

			lines[8] = findViewById(R.id.phone_menu_line);
			phone_menu = (LinearLayout) findViewById(R.id.phone_menu);
			phone_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(8);
				}
			});

			lines[9] = findViewById(R.id.email_menu_line);
			email_menu = (LinearLayout) findViewById(R.id.email_menu);
			email_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(9);
				}
			});

			lines[3] = findViewById(R.id.good_menu_line);
			good_menu = (LinearLayout) findViewById(R.id.good_menu);
			good_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(3);
				}
			});

			lines[4] = findViewById(R.id.book_menu_line);
			book_menu = (LinearLayout) findViewById(R.id.book_menu);
			book_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(4);
				}
			});

			lines[10] = findViewById(R.id.location_menu_line);
			location_menu = (LinearLayout) findViewById(R.id.location_menu);
			location_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(10);
				}
			});

			lines[11] = findViewById(R.id.date_menu_line);
			date_menu = (LinearLayout) findViewById(R.id.date_menu);
			date_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					animFlipper(11);
				}
			});
		}

		back = (Button) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both lists read from the single adapter field, which loadAdapter always sets to the
		// adapter of the visible list, so position refers to the current category.
		historys.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HistoryActivity.this,
						ShowActivity.class);
				CaptureActivity.result = (HistoryItem) adapter
						.getItem(position);
				startActivity(intent);
			}
		});

		historys1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HistoryActivity.this,
						ShowActivity.class);
				CaptureActivity.result = (HistoryItem) adapter
						.getItem(position);
				startActivity(intent);
			}
		});

		// Returning true consumes the long press so the ordinary item click does not also open
		// ShowActivity.
		historys.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedItem = (HistoryItem) adapter.getItem(position);
				operation.setVisibility(View.VISIBLE);
				return true;
			}
		});

		historys1.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedItem = (HistoryItem) adapter.getItem(position);
				operation.setVisibility(View.VISIBLE);
				return true;
			}
		});

		// Passes the current category to DeleteActivity; request code 2 is matched in
		// onActivityResult to trigger a reload.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HistoryActivity.this,
						DeleteActivity.class);
				intent.putExtra("index", index);
				startActivityForResult(intent, 2);
			}
		});

		// Created on the UI thread, so handleMessage may touch views; what 0 means the load failed
		// and 1 means items was replaced.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				pro.setVisibility(View.GONE);
				isLoading = false;
				if (msg.what == 0) {
					Toast.makeText(HistoryActivity.this, "扫雷，加载失败！",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1) {
					if (items != null) {
						loadAdapter();
					}
				}
			}
		};

		// Right-side animations serve moves to a higher index, left-side ones moves to a lower
		// index.
		animInRight = AnimationUtils
				.loadAnimation(this, R.anim.in_from_right);
		animInLeft = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
		animOutRight = AnimationUtils
				.loadAnimation(this, R.anim.out_from_right);
		animOutLeft = AnimationUtils.loadAnimation(this, R.anim.out_from_left);

		// Called last so handler, the views and the animations all exist before the background
		// thread can post its result.
		load();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open operation panel and only otherwise finishes; false is returned
		// for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (operation.getVisibility() == View.VISIBLE) {
				operation.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * A dest equal to index changes nothing; out-of-range targets only show a toast, e.g. a fling
	 * toward the next tab at index 11 gives dest 12 and the last-page message.
	 */
	private void animFlipper(int dest) {
		if ((dest >= 0) && (lines != null) && (dest < lines.length)) {
			// Both branches toggle listIndex and flip once; with two children, showNext and
			// showPrevious each bring the other list forward, only the animations differ.
			if (dest > index) {
				flipper.setOutAnimation(animOutRight);
				flipper.setInAnimation(animInRight);
				lines[index].setBackgroundResource(R.color.trans);
				if (listIndex == 1) {
					listIndex = 0;
					flipper.showPrevious();
				} else {
					listIndex = 1;
					flipper.showNext();
				}
				// index and listIndex must be updated before loadAdapter, which filters by index
				// and assigns the adapter to the list named by listIndex.
				index = dest;
				loadAdapter();
				lines[index].setBackgroundResource(R.color.line);
				int[] xy = new int[2];
				lines[index].getLocationOnScreen(xy);
				int[] parent_xy = new int[2];
				menu_scroll.getLocationOnScreen(parent_xy);
				// Scrolls the tab strip so the chosen tab is centred: with the tab at screen x
				// 500, the strip at x 0 and 480 wide, and the tab 80 wide, it scrolls by 500 - 0 -
				// 200 = 300, putting the tab's left edge at 200 and its centre at 240.
				menu_scroll.scrollBy(xy[0] - parent_xy[0]
						- ((menu_scroll.getWidth() - lines[index].getWidth()) / 2),
						0);
			} else if (dest < index) {
				flipper.setInAnimation(animInLeft);
				flipper.setOutAnimation(animOutLeft);
				lines[index].setBackgroundResource(R.color.trans);
				if (listIndex == 1) {
					listIndex = 0;
					flipper.showPrevious();
				} else {
					listIndex = 1;
					flipper.showNext();
				}
				index = dest;
				loadAdapter();
				lines[index].setBackgroundResource(R.color.line);
				int[] xy = new int[2];
				lines[index].getLocationOnScreen(xy);
				int[] parent_xy = new int[2];
				menu_scroll.getLocationOnScreen(parent_xy);
				menu_scroll.scrollBy(xy[0] - parent_xy[0]
						- ((menu_scroll.getWidth() - lines[index].getWidth()) / 2),
						0);
			}
		} else if (dest < 0) {
			Toast.makeText(HistoryActivity.this, "已经是第一个页面了",
					Toast.LENGTH_SHORT).show();
		} else if (dest >= lines.length) {
			Toast.makeText(HistoryActivity.this, "已经是最后一个页面了",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the list for the current category; index 0 uses items itself, and every other index
	 * parses each item with ResultParser and keeps those of one ParsedResultType, so an index
	 * outside 0 to 11 gives an empty list.
	 */
	private void loadAdapter() {
		List<HistoryItem> itemTypes = new ArrayList<HistoryItem>();
		if (index == 0) { // 所有
			itemTypes = items;
		} else if (index == 1) { // 文本
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.TEXT) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 2) { // URL
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.URI) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 5) { // 名片
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.ADDRESSBOOK) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 6) { // 短信
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.SMS) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 7) { // WiFi
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.WIFI) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 8) { // 电话号码
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.TEL) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 9) { // 电子邮件
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.EMAIL_ADDRESS) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 3) { // 商品
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.PRODUCT) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 4) { // 图书
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.ISBN) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 10) { // 地址
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.GEO) {
					itemTypes.add(items.get(i));
				}
			}
		} else if (index == 11) { // 日历
			for (int i = 0; i < items.size(); i++) {
				ParsedResult r =ResultParser
						.parseResult(items.get(i).getResult());
				if (r.getType() == ParsedResultType.CALENDAR) {
					itemTypes.add(items.get(i));
				}
			}
		}

		// A new adapter is made on every call; history_null is shown whenever the chosen category
		// has no items.
		adapter = new HistoryItemAdapter(HistoryActivity.this, itemTypes);
		if (adapter.getCount() > 0) {
			history_null.setVisibility(View.GONE);
		} else {
			history_null.setVisibility(View.VISIBLE);
		}

		if (listIndex == 0) {
			historys.setAdapter(adapter);
		} else {
			historys1.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from DeleteActivity with result code 2 reloads; other results leave the
		// current list as it is.
		if (requestCode == 2 && resultCode == 2) {
			load();
		}
	}

	/**
	 * While a load is running, a second call only shows a toast, so at most one History thread
	 * runs at a time.
	 */
	private void load() {
		if (!isLoading) {
			isLoading = true;
			pro.setVisibility(View.VISIBLE);
			new Thread(new History()).start();
		} else {
			Toast.makeText(HistoryActivity.this, "正在加载中…", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs off the UI thread; on an exception items keeps its previous contents and only the
	 * failure message is sent.
	 */
	class History implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				// items is replaced before the message is posted, so the handler's loadAdapter
				// sees the new list.
				items = manager.buildHistoryItems();
				msg.obj = "";
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 拖动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag leftward beyond the threshold moves to the next category and a drag rightward to
		// the previous one; shorter or vertical movements change nothing.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
			animFlipper(index + 1);
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
			animFlipper(index - 1);
		}
		// Every fling is reported as consumed, whether or not it changed category.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Scrolls are left unconsumed, so the lists keep their own vertical scrolling.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Returning false leaves taps to the lists' own item click handling.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
