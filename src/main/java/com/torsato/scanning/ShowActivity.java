/*
 * Shows one scanned barcode as a typed detail screen with action buttons, and can re-encode it as
 * an image. onCreate takes the HistoryItem left in CaptureActivity.result, creates three
 * main-thread handlers, then calls load(), whose Show worker parses the raw scan with ResultParser
 * and posts to handler, which fills the showcode column and the operation bar according to the
 * ParsedResultType. For URI, product and ISBN results with no stored details, a Url, Product or
 * Book worker fetches a summary over HTTP, saves it to history through HistoryManager and posts it
 * to webHandler, sharing the img, url, productID and isbn fields with the main thread. The create
 * button runs a Create worker that stores createCodeImg's bitmap in CreateActivity.codeImg and,
 * through imageHandler, opens ImageCodeActivity; the isLoading flag keeps the parse and encode
 * jobs from overlapping.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsato.scanning.config.ConfigManager;
import com.torsato.scanning.decoding.Contents;
import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryManager;
import com.torsato.scanning.http.HttpHelper;
import com.torsato.scanning.http.LocaleManager;
import com.torsato.scanning.validation.Validator;
import com.torsato.scanning.wifi.WifiConnect;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity state is spread over fields that the main thread and several worker threads both touch:
 * workers read their inputs (url, productID, isbn, result) from fields and write their outputs
 * (parsedResult, img) to fields before posting a Message, and the handlers read those fields once
 * the message arrives on the main thread.
 */
public class ShowActivity extends Activity {
	/**
	 * Scan being shown, copied in onCreate from the static CaptureActivity.result rather than from
	 * the launching Intent. Every worker and button reads it, and its getTime() value is the key
	 * under which fetched details are written back into history.
	 */
	private HistoryItem result;
	/**
	 * Progress view shown by load() and create() and hidden again by handler and imageHandler when
	 * their worker reports back. It is separate from webPro, which covers only the network-details
	 * box.
	 */
	private LinearLayout pro;
	/**
	 * Vertical column that receives the label and value pairs built for the parsed result; labels
	 * are added with the 4 px margin params and values with the 6 px ones.
	 */
	private LinearLayout showcode;
	/**
	 * Horizontal bar of action buttons. On the success path handler adds copy and share first,
	 * each followed by a spacer image, then one button specific to the result type, each with
	 * weight 1.
	 */
	private LinearLayout operation;
	private Button back;
	private Button create;
	private TextView title;
	/**
	 * Written by the Show worker thread and read on the main thread only after handler receives
	 * what == 1. It stays null if parsing threw, in which case handler shows the load-failure
	 * toast instead of building any views.
	 */
	private ParsedResult parsedResult;
	/**
	 * Busy flag shared by load() and create() so that only one of the parse or encode workers runs
	 * at a time. It is set on the main thread before a worker starts and cleared in handler or
	 * imageHandler; the web workers neither check nor change it.
	 */
	private boolean isLoading = false;
	/**
	 * Receives the Show worker's outcome: what 1 builds the whole detail UI, what 0 or any other
	 * value shows a failure toast.
	 */
	private Handler handler;
	/**
	 * Receives the Create worker's outcome and opens ImageCodeActivity when encoding succeeded.
	 */
	private Handler imageHandler;
	/**
	 * Receives the Url, Product or Book worker's text in msg.obj; what 0 carries an error text,
	 * what 1 the fetched summary, with any downloaded picture left in img.
	 */
	private Handler webHandler;
	/**
	 * isbn, display, productID and url pass inputs to the background workers through fields rather
	 * than constructor arguments. Each is assigned on the main thread just before the matching
	 * Thread is started, so it must be set before start() is called.
	 */
	private String isbn = "";
	private String display = "";
	private EditText webTxt;
	private ImageView webImage;
	private ProgressBar webPro;
	/**
	 * Product ID read by the Product worker; holds the ID from whichever product branch (expanded
	 * or standard) started the fetch.
	 */
	private String productID = "";/* productID for ProductParsedResult */	
	/**
	 * Starting address for the Url worker, which overwrites it with every redirect target it
	 * follows, so after the loop it holds the last address reached and all later downloads use
	 * that one.
	 */
	private String url;/* url for URIParsedResult */
	/**
	 * Picture downloaded by the Book or Product worker before it posts what 1, then read by
	 * webHandler on the main thread. Each web worker resets it to null first, so a picture left
	 * from an earlier fetch is not shown with new text.
	 */
	private Bitmap img = null;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// The handlers below are constructed here on the main thread, so their handleMessage runs
		// on that thread. load() is called only at the very end because its worker posts to
		// handler, which must already exist when the thread starts.
		setContentView(R.layout.show);
		// If the static field is null, the Show worker posts what 0 and the screen only shows the
		// load-failure toast, with no fields and no action buttons.
		result = CaptureActivity.result;
		pro = (LinearLayout) findViewById(R.id.pro);
		showcode = (LinearLayout) findViewById(R.id.showcode);
		operation = (LinearLayout) findViewById(R.id.operation);
		back = (Button) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		create = (Button) findViewById(R.id.create);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing the activity is the back button's only action; nothing is saved or
				// cleared on exit.
				ShowActivity.this.finish();
			}

		});
		create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The create button goes through create(), which refuses to start while a parse or
				// encode job is still running.
				create();
			}

		});
		// Runs on the main thread for each Show outcome. Before any branch it hides the progress
		// view and clears isLoading, so load() or create() can start again even after a failure.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				pro.setVisibility(View.GONE);
				isLoading = false;
				if (msg.what == 0) {
					/*
					 * handle progress is failed
					 */
					Toast.makeText(ShowActivity.this, "扫雷，加载失败！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					/*
					 * handle progress is success
					 */
					if (result != null && result.getResult() != null
							&& parsedResult != null) {
						// op gives each operation button weight 1 with wrap-content size, so copy,
						// share and the one type-specific action split the bar's spare width
						// evenly while the spacer images keep their natural width between them.
						LinearLayout.LayoutParams op = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						op.weight = 1;
						// Copy button: an icon above a label inside a clickable, focusable
						// LinearLayout. Every action button built below repeats this same
						// icon-plus-label pattern.
						LinearLayout clip = new LinearLayout(ShowActivity.this);
						clip.setClickable(true);
						clip.setFocusable(true);
						clip.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);						
						ImageView clip_img = new ImageView(ShowActivity.this);
						clip_img.setImageResource(R.drawable.copy);
						clip.addView(clip_img);
						TextView clip_lbl = new TextView(ShowActivity.this);
						clip_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.txt));
						clip_lbl.setTextColor(getResources().getColor(R.color.white));
						clip_lbl.setText("复制");
						clip_lbl.setGravity(Gravity.CENTER);
						clip.addView(clip_lbl);
						operation.addView(clip, op);
						ImageView clipSpace = new ImageView(ShowActivity.this);
						clipSpace.setImageResource(R.drawable.space);
						operation.addView(clipSpace);						
						clip.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Copies the parsed display text followed directly by the stored
								// details with no separator; a null details value contributes an
								// empty string, so display "abc" with null details copies just
								// "abc".
								ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);   
						        clipboardManager.setText(parsedResult.getDisplayResult()+(result.getDetails()==null?"":result.getDetails()));
						        Toast.makeText(ShowActivity.this,"已复制到粘贴板",Toast.LENGTH_SHORT).show();
							}
						});
						LinearLayout share = new LinearLayout(ShowActivity.this);
						share.setClickable(true);
						share.setFocusable(true);
						share.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);						
						ImageView share_img = new ImageView(ShowActivity.this);
						share_img.setImageResource(R.drawable.share);
						share.addView(share_img);
						TextView share_lbl = new TextView(ShowActivity.this);
						share_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.txt));
						share_lbl.setTextColor(getResources().getColor(R.color.white));
						share_lbl.setText("分享");
						share_lbl.setGravity(Gravity.CENTER);
						share.addView(share_lbl);
						operation.addView(share, op);
						ImageView shareSpace = new ImageView(ShowActivity.this);
						shareSpace.setImageResource(R.drawable.space);
						operation.addView(shareSpace);						
						share.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Bitmap bitmap;
								try {
									// The shared image is re-encoded from the raw text and barcode
									// format, not taken from any view on screen; a
									// WriterException, any other exception, or a null bitmap ends
									// the share with a failure toast.
									bitmap = createCodeImg(result);
								} catch (Exception e) {
									Toast.makeText(ShowActivity.this,"分享失败！",Toast.LENGTH_SHORT).show();
									return;
								}
								if (bitmap == null) {
									Toast.makeText(ShowActivity.this,"分享失败！",Toast.LENGTH_SHORT).show();
									return;
								}
								// The image is written under a TorsaTo/code folder on external
								// storage. The share stops with a toast only when that folder is
								// absent and mkdirs also fails to create it.
								File bsRoot = new File(Environment
										.getExternalStorageDirectory(),
										"TorsaTo");
								File barcodesRoot = new File(bsRoot, "code");
								if (!barcodesRoot.exists()
										&& !barcodesRoot.mkdirs()) {
									Toast.makeText(ShowActivity.this,"分享失败！",Toast.LENGTH_SHORT).show();
									return;
								}
								// The file name is the current title text, set by the type branch,
								// plus ".png"; two results of the same type therefore reuse one
								// file name, and the delete removes the previous copy before
								// writing.
								File barcodeFile = new File(barcodesRoot, title.getText() + ".png");
								barcodeFile.delete();
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(barcodeFile);
									// PNG is a lossless format, so the quality argument 0 does not
									// reduce the image quality of the saved file.
									bitmap.compress(
											Bitmap.CompressFormat.PNG, 0, fos);
								} catch (FileNotFoundException fnfe) {
									// Only a missing or unopenable file is caught here; a failure
									// when closing the stream in the finally block also shows a
									// toast and aborts the share before any intent is built.
									Toast.makeText(ShowActivity.this,"分享失败！！",Toast.LENGTH_SHORT).show();
									return;
								} finally {
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException ioe) {
											Toast.makeText(ShowActivity.this,"分享失败！！",Toast.LENGTH_SHORT).show();
											return;
										}
									}
								}
								Intent intent = new Intent(
										Intent.ACTION_SEND, Uri
												.parse("mailto:"));
								intent
										.putExtra(
												Intent.EXTRA_SUBJECT,
												getString(R.string.app_name)
														+ " - " + title.getText());
								// The message body is the same display-plus-details text that the
								// copy button puts on the clipboard.
								intent.putExtra(Intent.EXTRA_TEXT, parsedResult.getDisplayResult() + (result.getDetails()==null?"":result.getDetails()));
								intent.putExtra(Intent.EXTRA_STREAM, Uri
										.parse("file://"
												+ barcodeFile
														.getAbsolutePath()));
								intent.setType("image/png");
								intent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								// createChooser with a null title still shows the system chooser,
								// so the user picks the target app each time instead of a default
								// one being used.
								startActivity(Intent.createChooser(intent,
										null));
							}

						});
						// p (6 px bottom margin) is used for value fields and their frames, lp (4
						// px) for the labels above them; both stretch to the full width of the
						// showcode column.
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						p.bottomMargin = 6;
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.bottomMargin = 4;
						// Dispatch on the parsed type. Each branch sets the title, adds a label
						// and EditText pair for every non-empty field, and appends one action
						// button; any type not tested here falls through to the final branch,
						// which shows the raw text.
						if (parsedResult.getType() == ParsedResultType.URI) {
							/*
							 * handle Parsed Result as URIParsedResult
							 */
							title.setText("网址");
							final URIParsedResult r = (URIParsedResult) parsedResult;
							if (r != null) {
								// Everything for a URI, including its open button, is built only
								// when the URI string is non-empty; an empty URI leaves just the
								// copy and share buttons.
								if (r.getURI() != null && r.getURI().length() > 0) {
									TextView lbl = new TextView(ShowActivity.this);
									lbl.setText("网址：");
									EditText txt = new EditText(ShowActivity.this);
									txt.setText(r.getURI());
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
									// Stored details from an earlier fetch are shown directly.
									// Only when none exist and ConfigManager's web-request option
									// is on does the screen start a fresh fetch; the Url worker
									// saves what it finds, so the next opening of this item takes
									// this stored-details path.
									if (result.getDetails() != null
											&& result.getDetails().length() > 0) {
										TextView lbll = new TextView(
												ShowActivity.this);
										lbll.setText("详细信息：");
										FrameLayout f = new FrameLayout(ShowActivity.this);
										EditText txtt = new EditText(ShowActivity.this);
										lbll.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbll.setTextColor(getResources().getColor(R.color.result_text));
										txtt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txtt.setTextColor(getResources().getColor(R.color.result_text));
										txtt.setBackgroundResource(R.drawable.txtsty);
										txtt.setGravity(Gravity.TOP);
										txtt.setMinLines(5);
										showcode.addView(lbll, lp);
										f.addView(txtt, p);
										showcode.addView(f, p);
										txtt.setText(result.getDetails());
									} else {
										// Network details box: webTxt sits inside a FrameLayout
										// with a centred progress bar stacked over it, and
										// webHandler hides the bar and fills webTxt when the
										// worker reports back.
										if(ConfigManager.getWebrequest(ShowActivity.this)){
											TextView lbll = new TextView(
													ShowActivity.this);
											lbll.setText("网络详细信息：");
											FrameLayout f = new FrameLayout(ShowActivity.this);
											webTxt = new EditText(ShowActivity.this);
											lbll.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbll.setTextColor(getResources().getColor(R.color.result_text));
											webTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											webTxt.setTextColor(getResources().getColor(R.color.result_text));
											webTxt.setBackgroundResource(R.drawable.txtsty);
											webTxt.setGravity(Gravity.TOP);
											webTxt.setMinLines(5);
											showcode.addView(lbll, lp);
											f.addView(webTxt, p);
											showcode.addView(f, p);
											// ll fills the whole frame in both directions and
											// centres webPro, so the spinner appears over the
											// middle of the still-empty text box while the fetch
											// runs.
											LinearLayout ll = new LinearLayout(ShowActivity.this);
											ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
											LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT);
											f.addView(ll, llp);
											webPro = new ProgressBar(ShowActivity.this);
											ll.addView(webPro);
											// url must be assigned before the thread starts,
											// because the Url worker reads and rewrites the field
											// rather than receiving the address as an argument.
											url = r.getURI();
											display = r.getDisplayResult();
											new Thread(new Url()).start();
										}
									}
									LinearLayout open = new LinearLayout(ShowActivity.this);
									open.setClickable(true);
									open.setFocusable(true);
									open.setGravity(Gravity.CENTER_HORIZONTAL
											| Gravity.CENTER_VERTICAL);									
									ImageView open_img = new ImageView(ShowActivity.this);
									open_img.setImageResource(R.drawable.url);
									open.addView(open_img);
									TextView open_lbl = new TextView(ShowActivity.this);
									open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									open_lbl.setTextColor(getResources().getColor(R.color.white));
									open_lbl.setText("访问");
									open_lbl.setGravity(Gravity.CENTER);
									open.addView(open_lbl);
									operation.addView(open, op);
									open.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Validator.isUrl is checked at click time, so an
											// address it rejects produces the invalid-address
											// toast instead of an ACTION_VIEW launch.
											if (r != null
													&& r.getURI() != null
													&& r.getURI().length() > 0
													&& Validator.isUrl(r.getURI())) {
												Intent intent = new Intent();
												intent.setAction(Intent.ACTION_VIEW);
												Uri content_url = Uri.parse(r
														.getURI());
												intent.setData(content_url);
												startActivity(intent);
											} else {
												Toast.makeText(ShowActivity.this, "网址无效！", Toast.LENGTH_SHORT).show();
											}
										}

									});
								}
							}
						} else if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK) {
							/*
							 * handle Parsed Result as Address Book
							 */
							title.setText("名片");
							// Each array-valued field gets one heading label, added only when i ==
							// 0, followed by one EditText per entry; a null array adds nothing,
							// and an empty array adds no heading either because the loop body
							// never runs.
							final AddressBookParsedResult r = (AddressBookParsedResult) parsedResult;
							if (r != null) {
								if (r.getNames() != null) {
									for (int i = 0; i < r.getNames().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("姓名：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getNames()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getPhoneNumbers() != null) {
									for (int i = 0; i < r.getPhoneNumbers().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("电话：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getPhoneNumbers()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getEmails() != null) {
									for (int i = 0; i < r.getEmails().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("邮箱：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getEmails()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								// Single-valued fields such as the messenger handle, organisation,
								// note and birthday are shown only when they are non-null and
								// non-empty.
								if (r.getInstantMessenger() != null
										&& r.getInstantMessenger().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("即时通讯：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getInstantMessenger());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getAddresses() != null) {
									for (int i = 0; i < r.getAddresses().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("地址：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getAddresses()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getOrg() != null && r.getOrg().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("组织：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getOrg());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getNote() != null && r.getNote().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("注释：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getNote());
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getNicknames() != null) {
									for (int i = 0; i < r.getNicknames().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("昵称：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getNicknames()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getURLs() != null) {
									for (int i = 0; i < r.getURLs().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("网址：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getURLs()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getBirthday() != null
										&& r.getBirthday().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("生日：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getBirthday());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getGeo() != null) {
									for (int i = 0; i < r.getGeo().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("位置：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										// Geo entries are linkified as map addresses and given
										// LinkMovementMethod so the detected links respond to taps
										// inside the EditText.
										txt.setAutoLinkMask(Linkify.MAP_ADDRESSES);
										txt.setMovementMethod(LinkMovementMethod
												.getInstance());
										txt.setText(r.getGeo()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								// Save-contact button; its listener builds an insert-or-edit
								// contacts intent from the values held in r at the moment of the
								// click.
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.card);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("存联系人");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Only the first name is passed. Values that can be null
										// here, such as the name and pronunciation, go through
										// Contents.putExtra rather than Intent.putExtra.
										final Intent intent = new Intent(
												Intent.ACTION_INSERT_OR_EDIT,
												ContactsContract.Contacts.CONTENT_URI);
										intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
										Contents
												.putExtra(
														intent,
														ContactsContract.Intents.Insert.NAME,
														r.getNames() != null ? r
																.getNames()[0]
																: null);
										Contents
												.putExtra(
														intent,
														ContactsContract.Intents.Insert.PHONETIC_NAME,
														r.getPronunciation());
										// Phone numbers beyond the number of keys in
										// Contents.PHONE_KEYS are dropped, e.g. five numbers
										// against three keys send only the first three. A phone
										// type is added only when r has a type at that index and
										// Contents maps it to a non-negative contract value.
										final int phoneCount = Math
												.min(r.getPhoneNumbers() != null ? r
														.getPhoneNumbers().length
														: 0,
														Contents.PHONE_KEYS.length);
										for (int x = 0; x < phoneCount; x++) {
											Contents
													.putExtra(
															intent,
															Contents.PHONE_KEYS[x],
															r
																	.getPhoneNumbers()[x]);
											if (r.getPhoneTypes() != null
													&& x < r.getPhoneTypes().length) {
												final int type = Contents
														.toPhoneContractType(r
																.getPhoneTypes()[x]);
												if (type >= 0) {
													intent
															.putExtra(
																	Contents.PHONE_TYPE_KEYS[x],
																	type);
												}
											}
										}
										// Emails are capped and typed the same way as phone
										// numbers, using the EMAIL_KEYS and EMAIL_TYPE_KEYS
										// tables.
										final int emailCount = Math.min(
												r.getEmails() != null ? r
														.getEmails().length : 0,
												Contents.EMAIL_KEYS.length);
										for (int x = 0; x < emailCount; x++) {
											Contents
													.putExtra(
															intent,
															Contents.EMAIL_KEYS[x],
															r.getEmails()[x]);
											if (r.getEmailTypes() != null
													&& x < r.getEmailTypes().length) {
												final int type = Contents
														.toEmailContractType(r
																.getEmailTypes()[x]);
												if (type >= 0) {
													intent
															.putExtra(
																	Contents.EMAIL_TYPE_KEYS[x],
																	type);
												}
											}
										}
										// Notes gather URLs, birthday, note, nicknames and geo,
										// each piece prefixed with a newline; substring(1) later
										// drops the first one. E.g. URL "u" and note "n" build
										// "\nu\nn", which is sent as "u\nn".
										StringBuilder aggregatedNotes = new StringBuilder();
										if (r.getURLs() != null) {
											for (String url : r.getURLs()) {
												if (url != null
														&& url.length() > 0) {
													aggregatedNotes.append(
															'\n').append(url);
												}
											}
										}
										String[] otherNotes = { r.getBirthday(),
												r.getNote(), };
										// Birthday and note are appended whenever they are
										// non-null, even if empty, whereas URLs and nicknames are
										// skipped when empty.
										for (String note : otherNotes) {
											if (note != null) {
												aggregatedNotes.append('\n')
														.append(note);
											}
										}
										if (r.getNicknames() != null) {
											for (String nickname : r
													.getNicknames()) {
												if (nickname != null
														&& nickname.length() > 0) {
													aggregatedNotes.append(
															'\n')
															.append(nickname);
												}
											}
										}
										// Geo is written as its first and second entries joined by
										// a comma, on one line of the notes.
										if (r.getGeo() != null) {
											aggregatedNotes.append('\n')
													.append(r.getGeo()[0])
													.append(',').append(
															r.getGeo()[1]);
										}
										// When no piece was appended the NOTES extra is left out
										// entirely rather than sent empty.
										if (aggregatedNotes.length() > 0) {
											Contents
													.putExtra(
															intent,
															ContactsContract.Intents.Insert.NOTES,
															aggregatedNotes
																	.substring(1));
										}
										Contents
												.putExtra(
														intent,
														ContactsContract.Intents.Insert.IM_HANDLE,
														r
																.getInstantMessenger());
										// Only the first address and the first address type are
										// used; the postal type is added only when Contents maps
										// that type to a non-negative value.
										String address1 = r.getAddresses() != null
												&& r.getAddresses().length >= 1 ? r
												.getAddresses()[0]
												: null;
										String type1 = r.getAddressTypes() != null
												&& r.getAddressTypes().length >= 1 ? r
												.getAddressTypes()[0]
												: null;
										Contents.putExtra(intent,
												ContactsContract.Intents.Insert.POSTAL, address1);
										if (type1 != null) {
											final int addressContractType = Contents
													.toAddressContractType(type1);
											if (addressContractType >= 0) {
												intent
														.putExtra(
																ContactsContract.Intents.Insert.POSTAL_TYPE,
																addressContractType);
											}
										}
										Contents.putExtra(intent,
												ContactsContract.Intents.Insert.COMPANY, r
														.getOrg());
										Contents.putExtra(intent,
												ContactsContract.Intents.Insert.JOB_TITLE, r
														.getTitle());
										intent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										startActivity(intent);
									}
								});
							}
						} else if (parsedResult.getType() == ParsedResultType.EMAIL_ADDRESS) {
							/*
							 * handle Parsed Result as Email Address
							 */
							title.setText("邮箱");
							// Address, subject and body are each shown when non-empty; the body
							// gets a five-line, top-aligned field like other long texts.
							final EmailAddressParsedResult r = (EmailAddressParsedResult) parsedResult;
							if (r != null) {
								if (r.getEmailAddress() != null
										&& r.getEmailAddress().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("邮箱：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getEmailAddress());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getSubject() != null
										&& r.getSubject().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("主题：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getSubject());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getBody() != null && r.getBody().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("内容：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getBody());
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.email);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("发送");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The address is checked with Validator.isEmail at click
										// time; if it fails, a toast is shown and no intent is
										// started.
										if (r.getEmailAddress() != null
												&& r.getEmailAddress().length() > 0
												&& Validator.isEmail(r.getEmailAddress())) {
											// ACTION_SEND is built with the mailto URI from r,
											// then setType("text/plain") replaces that data with a
											// type, so recipient, subject and body travel as
											// extras.
											final Intent intent = new Intent(
													Intent.ACTION_SEND, Uri
															.parse(r
																	.getMailtoURI()));
											if (r.getEmailAddress() != null) {
												intent
														.putExtra(
																Intent.EXTRA_EMAIL,
																new String[] { r
																		.getEmailAddress() });
											}
											Contents
													.putExtra(
															intent,
															Intent.EXTRA_SUBJECT,
															r.getSubject());
											Contents
													.putExtra(
															intent,
															Intent.EXTRA_TEXT,
															r.getBody());
											intent.setType("text/plain");
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										} else {
											Toast.makeText(ShowActivity.this, "邮箱无效！", Toast.LENGTH_SHORT).show();
										}
									}

								});
							}
						} else if (parsedResult.getType() == ParsedResultType.SMS) {
							/*
							 * handle Parsed Result as SMS
							 */
							title.setText("短信");
							// Numbers use the same heading-on-first-entry pattern as the
							// address-book arrays.
							final SMSParsedResult r = (SMSParsedResult) parsedResult;
							if (r != null) {
								if (r.getNumbers() != null) {
									for (int i = 0; i < r.getNumbers().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("电话：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getNumbers()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getSubject() != null
										&& r.getSubject().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("主题：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getSubject());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getBody() != null && r.getBody().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("内容：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getBody());
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.msg);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("发送");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {										
										// Joins all numbers with commas into one smsto: address,
										// e.g. numbers "123" and "456" give "smsto:123,456"; the
										// body and compose_mode travel as extras.
										String phones = r.getNumbers()[0];
										for (int i = 1; i < r.getNumbers().length; i++) {
											phones += ","+r.getNumbers()[i];
										}
										final Intent intent = new Intent(
												Intent.ACTION_SENDTO, Uri
														.parse("smsto:"
																+ phones));
										Contents
												.putExtra(intent, "sms_body", r
														.getBody());
										intent.putExtra("compose_mode", true);
										intent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										startActivity(intent);
									}

								});
							}
						} else if (parsedResult.getType() == ParsedResultType.TEL) {
							/*
							 * handle Parsed Result as TEL
							 */
							title.setText("电话");
							// The number is shown when non-empty; the call button additionally
							// requires Validator.isPhone to accept it.
							final TelParsedResult r = (TelParsedResult) parsedResult;
							if (r != null) {
								if (r.getNumber() != null && r.getNumber().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("电话：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getNumber());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.phone);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("拨打");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (r.getNumber() != null
												&& r.getNumber().length() > 0
												&& Validator.isPhone(r.getNumber())) {
											// ACTION_DIAL with the tel URI opens the dialer with
											// the number filled in, without placing the call.
											final Intent intent = new Intent(
													Intent.ACTION_DIAL, Uri
															.parse(r.getTelURI()));
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										} else {
											Toast.makeText(ShowActivity.this, "电话无效！", Toast.LENGTH_SHORT).show();
										}
									}

								});
							}
						} else if (parsedResult.getType() == ParsedResultType.WIFI) {
							title.setText("WIFI");
							// SSID, password and encryption type are each shown in plain editable
							// fields when non-empty.
							final WifiParsedResult r = (WifiParsedResult) parsedResult;
							if (r != null) {
								if (r.getSsid() != null && r.getSsid().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("账号：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getSsid());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getPassword() != null
										&& r.getPassword().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("密码：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getPassword());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getNetworkEncryption() != null
										&& r.getNetworkEncryption().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("加密类型：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getNetworkEncryption());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.wifi);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("连接");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// WifiConnect.Connect receives SSID, password and
										// encryption type; only when it returns true is the
										// wireless settings screen opened and the success toast
										// shown.
										WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
										WifiConnect wifi = new WifiConnect(
												mWifiManager);
										if (wifi.Connect(r.getSsid(), r
												.getPassword(), r
												.getNetworkEncryption())) {
											startActivity(new Intent(
													Settings.ACTION_WIRELESS_SETTINGS));
											Toast.makeText(ShowActivity.this, "恭喜，连接成功", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(ShowActivity.this, "扫雷，连接失败！", Toast.LENGTH_SHORT).show();
										}
									}

								});
							}
						} else if (parsedResult.getType() == ParsedResultType.PRODUCT) {
							title.setText("商品");
							// RSS Expanded barcodes are cast to ExpandedProductParsedResult and
							// every other product format to ProductParsedResult in the else
							// branch, so each cast relies on this format check.
							if (result.getResult().getBarcodeFormat() == BarcodeFormat.RSS_EXPANDED) {
								final ExpandedProductParsedResult r = (ExpandedProductParsedResult) parsedResult;
								if (r != null) {
									if (r.getProductID() != null
											&& r.getProductID().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("商品号：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getProductID());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getSscc() != null
											&& r.getSscc().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("包装箱代码：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getSscc());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getLotNumber() != null
											&& r.getLotNumber().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("批号：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getLotNumber());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getProductionDate() != null
											&& r.getProductionDate().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("生产日期：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getProductionDate());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getPackagingDate() != null
											&& r.getPackagingDate().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("包装日期：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getPackagingDate());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getBestBeforeDate() != null
											&& r.getBestBeforeDate().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("保质期：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getBestBeforeDate());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getExpirationDate() != null
											&& r.getExpirationDate().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("过期日期：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getExpirationDate());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getWeight() != null
											&& r.getWeight().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("重量：");
										EditText txt = new EditText(
												ShowActivity.this);
										// Weight and its type are joined with no separator between
										// them.
										txt.setText(r.getWeight()
												+ r.getWeightType());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getPrice() != null
											&& r.getPrice().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("价格：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getPrice());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									// Same stored-or-fetch choice as the URI branch, but the
									// network box also gets a row holding webImage above the text,
									// for the picture the Product worker may download.
									if (result.getDetails() != null
											&& result.getDetails().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("详细信息：");
										FrameLayout f = new FrameLayout(ShowActivity.this);
										EditText txt = new EditText(
												ShowActivity.this);
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										txt.setGravity(Gravity.TOP);
										txt.setMinLines(5);
										showcode.addView(lbl, lp);
										f.addView(txt, p);
										showcode.addView(f, p);
										txt.setText(result.getDetails());
									} else {
										if(ConfigManager.getWebrequest(ShowActivity.this)){
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("网络详细信息：");
											FrameLayout f = new FrameLayout(ShowActivity.this);
											webTxt = new EditText(
													ShowActivity.this);
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											webTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											webTxt.setTextColor(getResources().getColor(R.color.result_text));
											webTxt.setBackgroundResource(R.drawable.txtsty);
											webTxt.setGravity(Gravity.TOP);
											webTxt.setMinLines(5);
											showcode.addView(lbl, lp);
											// webImage sits in its own padded, left-aligned row
											// above the frame; webHandler fills it only when img
											// is non-null at message time.
											webImage = new ImageView(ShowActivity.this);
											LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											LinearLayout lll = new LinearLayout(ShowActivity.this);
											lll.setGravity(Gravity.LEFT);
											lll.addView(webImage);
											lll.setPadding(6, 6, 6, 6);
											showcode.addView(lll,lllp);
											f.addView(webTxt, p);
											showcode.addView(f, p);
											LinearLayout ll = new LinearLayout(ShowActivity.this);
											ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
											LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT);
											f.addView(ll, llp);
											webPro = new ProgressBar(ShowActivity.this);
											ll.addView(webPro);
											// productID must be set before the Product thread
											// starts, since the worker reads the field.
											productID = r.getProductID();
											display = r.getDisplayResult();											
											new Thread(new Product()).start();
										}
									}
									LinearLayout open = new LinearLayout(ShowActivity.this);
									open.setClickable(true);
									open.setFocusable(true);
									open.setGravity(Gravity.CENTER_HORIZONTAL
											| Gravity.CENTER_VERTICAL);
									ImageView open_img = new ImageView(ShowActivity.this);
									open_img.setImageResource(R.drawable.good);
									open.addView(open_img);
									TextView open_lbl = new TextView(ShowActivity.this);
									open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									open_lbl.setTextColor(getResources().getColor(R.color.white));
									open_lbl.setText("搜索");
									open_lbl.setGravity(Gravity.CENTER);
									open.addView(open_lbl);
									operation.addView(open, op);
									open.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Search builds a product query from the product ID
											// and opens it with ACTION_VIEW; here the host is
											// fixed, while the standard-product branch takes its
											// host suffix from the system country.
											Uri uri = Uri
													.parse("http://www.google.cn/m/products?q="
															+ r.getProductID()
															+ "&source=zxing");
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										}

									});
								}
							} else {
								// Standard product: shows the product ID and the normalized ID
								// when present, then offers the same stored-or-fetch details box.
								final ProductParsedResult r = (ProductParsedResult) parsedResult;
								if (r != null) {
									if (r.getProductID() != null
											&& r.getProductID().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("商品号：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getProductID());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (r.getNormalizedProductID() != null
											&& r.getNormalizedProductID()
													.length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("规范化商品号：");
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getNormalizedProductID());
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(lbl, lp);
										showcode.addView(txt, p);
									}
									if (result.getDetails() != null
											&& result.getDetails().length() > 0) {
										TextView lbl = new TextView(
												ShowActivity.this);
										lbl.setText("详细信息：");
										FrameLayout f = new FrameLayout(ShowActivity.this);
										EditText txt = new EditText(
												ShowActivity.this);
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										txt.setGravity(Gravity.TOP);
										txt.setMinLines(5);
										showcode.addView(lbl, lp);
										f.addView(txt, p);
										showcode.addView(f, p);
										txt.setText(result.getDetails());
									} else {
										if(ConfigManager.getWebrequest(ShowActivity.this)){
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("网络详细信息：");
											FrameLayout f = new FrameLayout(ShowActivity.this);
											webTxt = new EditText(
													ShowActivity.this);
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											webTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											webTxt.setTextColor(getResources().getColor(R.color.result_text));
											webTxt.setBackgroundResource(R.drawable.txtsty);
											webTxt.setGravity(Gravity.TOP);
											webTxt.setMinLines(5);
											showcode.addView(lbl, lp);
											webImage = new ImageView(ShowActivity.this);
											LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											LinearLayout lll = new LinearLayout(ShowActivity.this);
											lll.setGravity(Gravity.LEFT);
											lll.setPadding(6, 6, 6, 6);
											lll.addView(webImage);
											showcode.addView(lll,lllp);
											f.addView(webTxt, p);
											showcode.addView(f, p);
											LinearLayout ll = new LinearLayout(ShowActivity.this);
											ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
											LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.MATCH_PARENT);
											f.addView(ll, llp);
											webPro = new ProgressBar(ShowActivity.this);
											ll.addView(webPro);
											productID = r.getProductID();
											display = r.getDisplayResult();
											new Thread(new Product()).start();
										}
									}
									LinearLayout open = new LinearLayout(ShowActivity.this);
									open.setClickable(true);
									open.setFocusable(true);
									open.setGravity(Gravity.CENTER_HORIZONTAL
											| Gravity.CENTER_VERTICAL);
									ImageView open_img = new ImageView(ShowActivity.this);
									open_img.setImageResource(R.drawable.good);
									open.addView(open_img);
									TextView open_lbl = new TextView(ShowActivity.this);
									open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									open_lbl.setTextColor(getResources().getColor(R.color.white));
									open_lbl.setText("搜索");
									open_lbl.setGravity(Gravity.CENTER);
									open.addView(open_lbl);
									operation.addView(open, op);
									open.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The host suffix comes from
											// LocaleManager.getSystemCountry(), so the search site
											// depends on the device's country setting.
											Uri uri = Uri.parse("http://www.google."
													+ LocaleManager
															.getSystemCountry()
													+ "/m/products?q="
													+ r.getProductID()
													+ "&source=zxing");
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										}

									});
								}
							}
						} else if (parsedResult.getType() == ParsedResultType.CALENDAR) {
							title.setText("日历");
							final CalendarParsedResult r = (CalendarParsedResult) parsedResult;
							// One English-locale formatter renders both start and end as
							// year-month-day with 24-hour hours, minutes and seconds.
							DateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
							if (r != null) {
								if (r.getStart() != null) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("起始时间：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(format.format(r.getStart()));
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getEnd() != null) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("结束时间：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(format.format(r.getEnd()));
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getSummary() != null
										&& r.getSummary().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("内容：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getSummary());
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getOrganizer() != null
										&& r.getOrganizer().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("组织者：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getOrganizer());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getAttendees() != null) {
									for (int i = 0; i < r.getAttendees().length; i++) {
										if (i == 0) {
											TextView lbl = new TextView(
													ShowActivity.this);
											lbl.setText("参与者：");
											lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
													getResources().getDimensionPixelSize(
															R.dimen.txt));
											lbl.setTextColor(getResources().getColor(R.color.result_text));
											showcode.addView(lbl, lp);
										}
										EditText txt = new EditText(
												ShowActivity.this);
										txt.setText(r.getAttendees()[i]);
										txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										txt.setTextColor(getResources().getColor(R.color.result_text));
										txt.setBackgroundResource(R.drawable.txtsty);
										showcode.addView(txt, p);
									}
								}
								if (r.getLocation() != null
										&& r.getLocation().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("地点：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getLocation());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								// Longitude and latitude are shown only when they are not NaN.
								if (!Double.isNaN(r.getLongitude())) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("经度：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText("" + r.getLongitude());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (!Double.isNaN(r.getLatitude())) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("纬度：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText("" + r.getLatitude());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getDescription() != null
										&& r.getDescription().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("说明：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getDescription());
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.date);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("存储");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Builds an insert-event intent carrying begin and end
										// times in epoch milliseconds plus title, location,
										// description and attendees.
										final Intent intent = new Intent(
												Intent.ACTION_INSERT);
										intent
												.setType("vnd.android.cursor.item/event");
										long startMilliseconds = r.getStart()
												.getTime();
										intent.putExtra("beginTime",
												startMilliseconds);
										boolean allDay = r.isStartAllDay();
										if (allDay) {
											intent.putExtra("allDay", true);
										}
										Date end = r.getEnd();
										// Without an end date, an all-day event ends 24 * 60 * 60
										// * 1000 = 86,400,000 ms after its start and a timed event
										// ends at its start; e.g. an all-day start of 1,000 gives
										// an end of 86,401,000.
										long endMilliseconds = end == null ? allDay ? startMilliseconds + 24 * 60 * 60 * 1000
												: startMilliseconds
												: end.getTime();
										intent.putExtra("endTime",
												endMilliseconds);
										intent.putExtra("title", r.getSummary());
										intent.putExtra("eventLocation", r
												.getLocation());
										intent.putExtra("description", r
												.getDescription());
										// Attendees are passed as the email extra so the calendar
										// app can list them.
										if (r.getAttendees() != null) {
											intent.putExtra(
													Intent.EXTRA_EMAIL, r
															.getAttendees());
										}
										// If no app handles ACTION_INSERT, the same intent is
										// retried as ACTION_EDIT; a second
										// ActivityNotFoundException is not caught here.
										try {
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										} catch (ActivityNotFoundException e) {
											intent.setAction(Intent.ACTION_EDIT);
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										}
									}

								});
							}
						} else if (parsedResult.getType() == ParsedResultType.GEO) {
							title.setText("位置");
							// Altitude is shown only when strictly positive, so zero and negative
							// altitudes are hidden; coordinates use the same NaN rule as calendar
							// results.
							final GeoParsedResult r = (GeoParsedResult) parsedResult;
							if (r != null) {
								if (!Double.isNaN(r.getLongitude())) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("经度：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText("" + r.getLongitude());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (!Double.isNaN(r.getLatitude())) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("纬度：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText("" + r.getLatitude());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getAltitude() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("高度：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText("" + r.getAltitude());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (r.getQuery() != null
										&& r.getQuery().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("容差：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getQuery());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.location);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("定位");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the geo URI from r with ACTION_VIEW, or shows the
										// invalid-location toast when it is empty.
										if (r.getGeoURI() != null
												&& r.getGeoURI().length() > 0) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(r.getGeoURI()));
											intent
													.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
										} else {
											Toast.makeText(ShowActivity.this, "地理位置无效！", Toast.LENGTH_SHORT).show();
										}
									}

								});
							}
						} else if (parsedResult.getType() == ParsedResultType.ISBN) {
							title.setText("书籍");
							// Same stored-or-fetch layout as products; the Book worker receives
							// the ISBN through the isbn field.
							final ISBNParsedResult r = (ISBNParsedResult) parsedResult;
							if (r != null) {
								if (r.getISBN() != null && r.getISBN().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("ISBN号：");
									EditText txt = new EditText(
											ShowActivity.this);
									txt.setText(r.getISBN());
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									showcode.addView(lbl, lp);
									showcode.addView(txt, p);
								}
								if (result.getDetails() != null
										&& result.getDetails().length() > 0) {
									TextView lbl = new TextView(
											ShowActivity.this);
									lbl.setText("详细信息：");
									FrameLayout f = new FrameLayout(ShowActivity.this);
									EditText txt = new EditText(
											ShowActivity.this);
									lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									lbl.setTextColor(getResources().getColor(R.color.result_text));
									txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
											getResources().getDimensionPixelSize(
													R.dimen.txt));
									txt.setTextColor(getResources().getColor(R.color.result_text));
									txt.setBackgroundResource(R.drawable.txtsty);
									txt.setGravity(Gravity.TOP);
									txt.setMinLines(5);
									showcode.addView(lbl, lp);
									f.addView(txt, p);
									showcode.addView(f, p);
									txt.setText(result.getDetails());
								} else {
									if(ConfigManager.getWebrequest(ShowActivity.this)){
										TextView lbl = new TextView(
											ShowActivity.this);
										lbl.setText("网络详细信息：");
										FrameLayout f = new FrameLayout(ShowActivity.this);
										webTxt = new EditText(
											ShowActivity.this);
										lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										lbl.setTextColor(getResources().getColor(R.color.result_text));
										webTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
												getResources().getDimensionPixelSize(
														R.dimen.txt));
										webTxt.setTextColor(getResources().getColor(R.color.result_text));
										webTxt.setBackgroundResource(R.drawable.txtsty);
										webTxt.setGravity(Gravity.TOP);
										webTxt.setMinLines(5);
										showcode.addView(lbl, lp);
										webImage = new ImageView(ShowActivity.this);
										LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										LinearLayout lll = new LinearLayout(ShowActivity.this);
										lll.setGravity(Gravity.LEFT);
										lll.setPadding(6, 6, 6, 6);
										lll.addView(webImage);
										showcode.addView(lll,lllp);
										f.addView(webTxt, p);
										showcode.addView(f, p);
										LinearLayout ll = new LinearLayout(ShowActivity.this);
										ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
										LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.MATCH_PARENT);
										f.addView(ll, llp);
										webPro = new ProgressBar(ShowActivity.this);
										ll.addView(webPro);
										// isbn must be set before the Book thread starts, since
										// the worker builds its request from the field.
										isbn = r.getISBN();
										display = r.getDisplayResult();
										new Thread(new Book()).start();
									}
								}
								LinearLayout open = new LinearLayout(ShowActivity.this);
								open.setClickable(true);
								open.setFocusable(true);
								open.setGravity(Gravity.CENTER_HORIZONTAL
										| Gravity.CENTER_VERTICAL);
								ImageView open_img = new ImageView(ShowActivity.this);
								open_img.setImageResource(R.drawable.book);
								open.addView(open_img);
								TextView open_lbl = new TextView(ShowActivity.this);
								open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								open_lbl.setTextColor(getResources().getColor(R.color.white));
								open_lbl.setText("搜索");
								open_lbl.setGravity(Gravity.CENTER);
								open.addView(open_lbl);
								operation.addView(open, op);
								open.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens a book search page keyed by the ISBN, on a host
										// whose suffix is the system country.
										Uri uri = Uri
												.parse("http://books.google."
														+ LocaleManager
																.getSystemCountry()
														+ "/books?vid=isbn"
														+ r.getISBN());
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										intent
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										startActivity(intent);
									}

								});
							}
						} else {
							// Fallback for every remaining parsed type: shows the raw decoded text
							// from result.getResult() rather than a parsed field, and offers
							// saving it to a file.
							title.setText("文本");
							if (result.getResult().getText() != null
									&& result.getResult().getText().length() > 0) {
								TextView lbl = new TextView(ShowActivity.this);
								lbl.setText("文本：");
								EditText txt = new EditText(ShowActivity.this);
								txt.setText(result.getResult().getText());
								txt.setGravity(Gravity.TOP);
								txt.setMinLines(5);
								lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								lbl.setTextColor(getResources().getColor(R.color.result_text));
								txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										getResources().getDimensionPixelSize(
												R.dimen.txt));
								txt.setTextColor(getResources().getColor(R.color.result_text));
								txt.setBackgroundResource(R.drawable.txtsty);
								showcode.addView(lbl, lp);
								showcode.addView(txt, p);
							}
							LinearLayout open = new LinearLayout(ShowActivity.this);
							open.setClickable(true);
							open.setFocusable(true);
							open.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							ImageView open_img = new ImageView(ShowActivity.this);
							open_img.setImageResource(R.drawable.txt);
							open.addView(open_img);
							TextView open_lbl = new TextView(ShowActivity.this);
							open_lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									getResources().getDimensionPixelSize(
											R.dimen.txt));
							open_lbl.setTextColor(getResources().getColor(R.color.white));
							open_lbl.setText("保存");
							open_lbl.setGravity(Gravity.CENTER);
							open.addView(open_lbl);
							operation.addView(open, op);
							open.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									FileOutputStream fos = null;
									// The file name is the current time in milliseconds, so each
									// save creates a new file under a fixed sdcard folder; mkdirs
									// is called only when the folder is absent.
									String path = "/sdcard/torsato/"+System.currentTimeMillis()+".txt";
									try {
										File file = new File("/sdcard/torsato");
										if(!file.exists()){
											file.mkdirs();
										}
										File f = new File(path);
										fos = new FileOutputStream(f);
										// getBytes() without an argument encodes the text with the
										// platform default charset.
										fos.write(result.getResult().getText().getBytes());
										fos.flush();
										// On success the toast shows the full path of the saved
										// file.
										Toast.makeText(ShowActivity.this, path, Toast.LENGTH_SHORT).show();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										Toast.makeText(ShowActivity.this, "扫雷，保存失败！", Toast.LENGTH_SHORT).show();
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(ShowActivity.this, "扫雷，保存失败！", Toast.LENGTH_SHORT).show();
									}finally{
										// The stream is closed in finally whenever it was opened;
										// a close failure shows the same failure toast, which can
										// follow an earlier success toast.
										if(fos!=null){
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
												Toast.makeText(ShowActivity.this, "扫雷，保存失败！", Toast.LENGTH_SHORT).show();
											}
										}
									}
								}

							});
						}
					} else {
						/*
						 * handle progress is failed
						 */
						Toast.makeText(ShowActivity.this, "扫雷，加载失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Any what value other than 0 or 1 is treated as a failure.
					Toast.makeText(ShowActivity.this, "扫雷，加载失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}

		};
		// Main-thread receiver for the Create worker. It clears the busy flag and progress view
		// before acting, then opens ImageCodeActivity; the worker stored the image in
		// CreateActivity.codeImg before posting.
		imageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				pro.setVisibility(View.GONE);
				isLoading = false;
				if (msg.what == 0) {
					/*
					 * handle progress is failed
					 */
					Toast.makeText(ShowActivity.this, "扫雷，生成失败！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1) {
					/*
					 * handle progress is success
					 */
					startActivity(new Intent(ShowActivity.this, ImageCodeActivity.class));
				}
			}

		};
		// Unlike the other two handlers, it leaves isLoading and pro untouched because web fetches
		// do not use the busy flag; webPro is hidden on every message.
		webHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){				
				if(webPro!=null)webPro.setVisibility(View.GONE);
				// webTxt is the field set by whichever branch started the worker; the branches are
				// exclusive, so only one web box exists per screen.
				if (msg.what == 0) {
					/*
					 * handle progress is failed
					 */
					webTxt.setText(msg.obj.toString());
				} else if (msg.what == 1) {
					/*
					 * handle progress is success
					 */
					if(img!=null && webImage!=null)try{
						// The picture is set before the text; any exception while setting it is
						// printed and does not stop the text update.
						webImage.setImageBitmap(img);
					}catch(Exception e){
						e.printStackTrace();
					}
					webTxt.setText(msg.obj.toString());
				}				
			}
		};
		load();
	}

	/**
	 * Downloads a URL with a GET request and decodes the body as a bitmap; called from the Book
	 * and Product worker threads. Returns null when the response code is not 200, the body is
	 * empty, a URL or I/O error occurs, or BitmapFactory cannot decode the bytes; the connection
	 * is disconnected in finally on every path.
	 */
	public Bitmap getImage(String urlpath) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlpath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Six-second connect timeout, 6 * 1000 ms.
			conn.setConnectTimeout(6 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				// Reads in 1 KB chunks until read returns -1, so the whole image body is held in
				// memory before decoding.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}
				outstream.close();
				inputStream.close();
				byte[] data = outstream.toByteArray();
				if(data!=null && data.length>0)return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Starts the Create worker unless a parse or encode job is running. isLoading is set and the
	 * progress view shown before the thread starts, and imageHandler undoes both; a null result
	 * gives the failure toast without starting anything.
	 */
	private void create() {
		if (!isLoading) {
			if (result != null) {
				isLoading = true;
				pro.setVisibility(View.VISIBLE);
				new Thread(new Create()).start();
			} else {
				Toast.makeText(ShowActivity.this, "扫雷，生成失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ShowActivity.this, "正在生成中…", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Re-encodes the item's raw text in its original barcode format, with UTF-8 as the
	 * character-set hint. Width is fixed at 480 px and height comes from a per-format
	 * width-to-height ratio, truncated by the int cast. Being static, it serves both the share
	 * button and the Create worker; encoding errors reach the caller as WriterException.
	 */
	public static Bitmap createCodeImg(HistoryItem h) throws WriterException {
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(
				EncodeHintType.class);
		BarcodeFormat format = h.getResult().getBarcodeFormat();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		int width = 480;
		int height = 480;
		if (format == BarcodeFormat.EAN_8) {
			// EAN_8: 480 / 1.62 = 296.3, stored as 296. EAN_13 or UPC_A: 480 / 2.26 = 212.4,
			// stored as 212.
			height = (int) (width * 1.0d / 1.62d);
		} else if (format == BarcodeFormat.EAN_13
				|| format == BarcodeFormat.UPC_A) {
			height = (int) (width * 1.0d / 2.26d);
		} else if (format == BarcodeFormat.UPC_E) {
			// UPC_E gives 358 px, CODE_128 153 px, and CODE_39 or CODABAR 150 px high.
			height = (int) (width * 1.0d / 1.34d);
		} else if (format == BarcodeFormat.CODE_128) {
			height = (int) (width * 1.0d / 3.12d);
		} else if (format == BarcodeFormat.CODE_39
				|| format == BarcodeFormat.CODABAR) {
			height = (int) (width * 1.0d / 3.18d);
		} else if (format == BarcodeFormat.CODE_93) {
			// CODE_93 gives 176 px, PDF_417 162, RSS_14 260, RSS_EXPANDED 202 and ITF 116 px high.
			height = (int) (width * 1.0d / 2.72d);
		} else if (format == BarcodeFormat.PDF_417) {
			height = (int) (width * 1.0d / 2.96d);
		} else if (format == BarcodeFormat.RSS_14) {
			height = (int) (width * 1.0d / 1.84d);
		} else if (format == BarcodeFormat.RSS_EXPANDED) {
			height = (int) (width * 1.0d / 2.375d);
		} else if (format == BarcodeFormat.ITF) {
			height = (int) (width * 1.0d / 4.13d);
		} else if (format == BarcodeFormat.AZTEC
				|| format == BarcodeFormat.QR_CODE
				|| format == BarcodeFormat.DATA_MATRIX) {
			// AZTEC, QR_CODE and DATA_MATRIX get a 480 by 480 square; any other format falls back
			// to half the width, 240 px.
			height = (int) (width * 1.0d / 1.0d);
		} else {
			height = (int) (width * 1.0d / 2.0d);
		}
		// MultiFormatWriter may return a matrix whose size differs from the request, so the bitmap
		// is sized from the matrix rather than from width and height.
		BitMatrix matrix = multiFormatWriter.encode(h.getResult().getText(),
				format, width, height, hints);
		Bitmap m = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Copies the matrix pixel by pixel, i as x and j as y, with set bits black and clear bits
		// white, giving an opaque ARGB_8888 image through one setPixel call per pixel.
		for (int i = 0; i < m.getWidth(); i++) {
			for (int j = 0; j < m.getHeight(); j++) {
				m.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
			}
		}
		return m;
	}

	/**
	 * Starts the Show parsing worker, guarded by the same isLoading flag as create(); the toast
	 * branch is reached only while another job is running.
	 */
	private void load() {
		if (!isLoading) {
			isLoading = true;
			pro.setVisibility(View.VISIBLE);
			new Thread(new Show()).start();
		} else {
			Toast.makeText(ShowActivity.this, "正在加载中…", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Worker for ISBN results. It fetches JSON for the isbn field from a book-information web
	 * service through HttpHelper and builds a multi-line summary from its subtitle, price, author,
	 * publisher, pubdate and summary keys. It then downloads the medium cover into img and saves
	 * the summary as the item's details, keyed by result.getTime(), before posting what 1.
	 */
	class Book implements Runnable {

		@Override
		public void run() {
			img = null;
			Message msg = new Message();
			try {
				CharSequence content = HttpHelper
						.downloadViaHttp("https://api.douban.com/v2/book/isbn/:"
								+ isbn, HttpHelper.ContentType.JSON);
				if (content != null && content.length() > 0) {
					// nextValue() is cast to JSONObject; a non-object reply, or any key missing
					// for getString or getJSONObject, throws and lands in the catch below, which
					// posts the generic failure text.
					JSONObject obj = (JSONObject) new JSONTokener(
							content.toString()).nextValue();
					msg.obj = obj.getString("subtitle")
							+ "\n参考价：" + obj.getString("price")
							+ "\n作者：" + obj.getString("author")
							+ "\n出版社：" + obj.getString("publisher")
							+ "\n出版日期：" + obj.getString("pubdate")
							+ "\n简介：" + obj.getString("summary");
					String imgUrl = obj.getJSONObject("images").getString("medium");
					if (imgUrl != null && imgUrl.length() > 0) {
						img = getImage(imgUrl);
					}
					msg.what = 1;
					HistoryManager m = new HistoryManager(ShowActivity.this);
					// Details are saved on this worker thread, through a new HistoryManager on the
					// activity context, before the message is posted.
					m.addHistoryItemDetails(result.getTime(),msg.obj.toString());
					webHandler.sendMessage(msg);
				} else {
					msg.what = 0;
					msg.obj = "加载数据失败！";
					webHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 0;
				msg.obj = "加载数据失败！";
				webHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Encodes the current result off the main thread and hands the bitmap to the next screen
	 * through the static CreateActivity.codeImg; any exception, WriterException included, posts
	 * what 0 instead.
	 */
	class Create implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				CreateActivity.codeImg = createCodeImg(result);
				msg.obj = "";
				msg.what = 1;
				imageHandler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = 0;
				imageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Worker for product results. It queries a barcode-lookup web service with productID, turns
	 * the JSON reply into a summary whose fields depend on the numeric sort_id, downloads the
	 * titleSrc image into img, then saves and posts the summary the same way Book does.
	 */
	class Product implements Runnable {

		@Override
		public void run() {
			img = null;
			Message msg = new Message();
			try {
				CharSequence content = HttpHelper
						.downloadViaHttp(
								"http://www.liantu.com/tiaoma/query.php?ean="
										+ productID, HttpHelper.ContentType.JSON);
				if (content != null && content.length() > 0) {
					if (content.equals("false")) {
						msg.obj = "只能查询规范的Ean-13/Ean-8国际商品条码";
						msg.what = 0;
						webHandler.sendMessage(msg);
					} else {
						JSONObject obj = (JSONObject) new JSONTokener(
								content.toString()).nextValue();
						// sort_id 1 (book) and 3 (magazine) list price, country and maker code; 4
						// to 6 give a fixed sentence; 7 lists price, maker, country, code and
						// status; any other value, or an empty sort_id, adds place of origin. A
						// non-numeric sort_id makes parseInt throw and posts the failure text.
						String sort = obj.getString("sort_id");
						if (sort != null && sort.length() > 0) {
							int sortId = Integer.parseInt(sort);
							if (sortId == 1) {
								// The name prefers supplier and falls back to fac_name only when
								// supplier is present but empty; getString throws on a missing
								// key, so an absent supplier fails the lookup.
								msg.obj = "图书\n参考价格："
										+ obj.getString("price")
										+ "元\n作者："
										+ obj.getString("place")
										+ "\n出版社："
										+ (obj.getString("supplier") != null&& obj.getString("supplier").length() > 0 ? obj
										.getString("supplier") : obj
										.getString("fac_name"))
										+ "\n商品国别："
										+ obj.get("guobie")
										+ "\n厂商代码："
										+ obj.getString("faccode")
										+ "\n注册状态:"+obj.getString("fac_status");
							} else if (sortId == 3) {
								msg.obj = "杂志\n参考价格："
										+ obj.getString("price")
										+ "元\n商品国别："
										+ obj.get("guobie")
										+ "\n厂商代码："
										+ obj.getString("faccode");
							} else if (sortId == 4) {
								msg.obj = "这是一个应收票据条码";
							} else if (sortId == 5) {
								msg.obj = "这是一个普通流通券条码";
							} else if (sortId == 6) {
								msg.obj = "这是一个优惠券条码";
							} else if (sortId == 7) {
								msg.obj = "参考价格："
										+ obj.getString("price")
										+ "元\n厂商名称："
										+ (obj.getString("supplier") != null&& obj.getString("supplier").length() > 0 ? obj
										.getString("supplier") : obj
										.getString("fac_name"))
										+ "\n商品国别："
										+ obj.get("guobie")
										+ "\n厂商代码："
										+ obj.getString("faccode")
										+ "\n注册状态:"+obj.getString("fac_status");
							} else {
								msg.obj = "参考价格："
										+ obj.getString("price")
										+ "元\n厂商名称："
										+ (obj.getString("supplier") != null
												&& obj.getString("supplier")
														.length() > 0 ? obj
												.getString("supplier") : obj
												.getString("fac_name"))
										+ "\n商品产地："
										+ obj.getString("place")
										+ "\n商品国别："
										+ obj.get("guobie")
										+ "\n厂商代码："
										+ obj.getString("faccode")
										+ "\n注册状态:"+obj.getString("fac_status");
							}
						} else {
							msg.obj = "参考价格："
									+ obj.getString("price")
									+ "元\n厂商名称："
									+ (obj.getString("supplier") != null
											&& obj.getString("supplier").length() > 0 ? obj
											.getString("supplier") : obj
											.getString("fac_name"))
									+ "\n商品产地："
									+ obj.getString("place")
									+ "\n商品国别："
									+ obj.get("guobie")
									+ "\n厂商代码："
									+ obj.getString("faccode")
									+ "\n注册状态:"+obj.getString("fac_status");
						}						
						// titleSrc is read with getString, so a reply without it fails the whole
						// lookup even after the summary text was built.
						String imgUrl = obj.getString("titleSrc");
						if (imgUrl != null && imgUrl.length() > 0) {
							img = getImage(imgUrl);
						}
						msg.what = 1;
						HistoryManager m = new HistoryManager(ShowActivity.this);
						m.addHistoryItemDetails(result.getTime(),msg.obj.toString());
						webHandler.sendMessage(msg);
					}
				} else {
					msg.what = 0;
					msg.obj = "加载数据失败！";
					webHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 0;
				msg.obj = "加载数据失败！";
				webHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Parsing worker started by load(). It converts the raw scan into a typed ParsedResult with
	 * ResultParser.parseResult, stores it in parsedResult and posts what 1; a null result or any
	 * exception posts what 0. The field is written before sendMessage, so handler reads the parsed
	 * value.
	 */
	class Show implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			try {
				if (result != null) {
					parsedResult = ResultParser
							.parseResult(result.getResult());
					msg.obj = "";
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Worker for URI results. It resolves redirects, checks the content type of the final address,
	 * turns it into a short description, then saves that to history and posts it to webHandler.
	 */
	class Url implements Runnable {

		@Override
		public void run() {
			img = null;
			Message msg = new Message();
			try {
				// title starts empty and, while redirects are followed, collects each new address
				// with no separator; later branches usually replace it, but an HTML page whose
				// download comes back empty keeps that collected text.
				String title = "";
				URI oldURI = new URI(url);
				URI newURI = HttpHelper.unredirect(oldURI);
				int count = 0;
				// Follows at most 10 redirects, since count++ < 10 allows counts 0 to 9; the loop
				// stops sooner when HttpHelper.unredirect returns an equal URI. url is updated
				// each step so later downloads use the last address.
				while (count++ < 10 && !oldURI.equals(newURI)) {
					url = newURI.toString();
					title += newURI.toString();
					oldURI = newURI;
					newURI = HttpHelper.unredirect(newURI);
				}
				// getUrlContentType is asked about the final URI; a null type falls back to a TEXT
				// download with a limit of 128.
				String filetype = HttpHelper.getUrlContentType(newURI.toURL());
				if (filetype != null) {
					if (filetype.equals("text/html")) {
						// HTML is downloaded with a limit of 1024, so the title and description
						// tags are looked for only in that first part of the page.
						CharSequence contents = HttpHelper
								.downloadViaHttp(url, HttpHelper.ContentType.HTML, 1024);
						if (contents != null && contents.length() > 0) {
							// TITLE_PATTERN takes the text after a lowercase <title> up to the
							// next '<', e.g. "<title>News</title>" gives "News"; an uppercase
							// TITLE tag does not match and falls to the else branch.
							Pattern TITLE_PATTERN = Pattern.compile("<title>([^<]+)");
							// DES_PATTERN captures the attributes of a meta tag whose name is
							// description, e.g. <meta name="description" content="Hi there">
							// yields name="description" content="Hi there" with a leading space.
							Pattern DES_PATTERN = Pattern.compile("<meta([^>]+name=\"?description\"?[^>]+)>");
							Matcher m = TITLE_PATTERN.matcher(contents);
							if (m.find()) {
								title = m.group(1);
								m = DES_PATTERN.matcher(contents);
								if(m.find()){
									String des = m.group(1);
									// Takes the content value: after an opening quote, the
									// lookbehind lets it run to the next quote; otherwise up to
									// whitespace or '>'. So content="Hi there" gives Hi there and
									// content=abc gives abc.
									m = Pattern.compile("content=\"?((?<=\")[^\"]*|[^\\s>]*)").matcher(des);
									if(m.find()){
										title += "\n网站简介："+m.group(1);
									}
								}
							}else{
								// With no title found, the page is described by a TEXT download
								// with a limit of 256, after a web-page prefix.
								title = "网页:"+HttpHelper.downloadViaHttp(url, HttpHelper.ContentType.TEXT, 256).toString();
							}
						}
					} else if (filetype.startsWith("text/")) {
						title = "文本：\n" + HttpHelper.downloadViaHttp(url,
								HttpHelper.ContentType.TEXT, 128).toString();
					} else if (filetype.startsWith("video/")) {
						// For video, audio, image and application types, the subtype after the
						// slash leads a fixed note, e.g. "video/mp4" gives "mp4" followed by the
						// video-file note.
						title = filetype.substring(filetype.indexOf("/") + 1)+ "视频文件:查看请访问下载";
					} else if (filetype.startsWith("audio/")) {
						title = filetype.substring(filetype.indexOf("/") + 1)+ "音频文件:查看请访问下载";
					} else if (filetype.startsWith("image/")) {
						title = filetype.substring(filetype.indexOf("/") + 1)+ "图片文件:查看请访问下载";
					} else if (filetype.startsWith("application/")) {
						title = filetype.substring(filetype.indexOf("/") + 1)+ "应用程序文件:查看请访问下载";
					} else {
						title = HttpHelper.downloadViaHttp(url,
								HttpHelper.ContentType.TEXT, 128).toString();
					}
				} else {
					title = HttpHelper.downloadViaHttp(url,
							HttpHelper.ContentType.TEXT, 128).toString();
				}
				// An empty description after all branches counts as a failure and posts the
				// generic failure text.
				if (title != null && title.length() > 0) {
					msg.obj = title;
					msg.what = 1;
					HistoryManager hm = new HistoryManager(ShowActivity.this);
					hm.addHistoryItemDetails(result.getTime(),title);
					webHandler.sendMessage(msg);
				} else {
					msg.what = 0;
					msg.obj = "加载数据失败！";
					webHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 0;
				msg.obj = "加载数据失败！";
				webHandler.sendMessage(msg);
			}
		}

	}

}
