/*
 * Shows the saved scan history as a checkable list so several entries can be deleted at once,
 * optionally narrowed to one parsed result type picked by the "index" extra. onCreate wires the
 * buttons and then calls load(), which starts a History runnable on a worker thread; that runnable
 * stores the entries in items and posts a message to the handler. The handler runs on the main
 * thread, hides the progress view, filters items by index and builds the adapter. The confirm,
 * select-all and delete paths act only once that adapter exists.
 */
package com.torsato.scanning;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsato.scanning.history.HistoryItem;
import com.torsato.scanning.history.HistoryItemAdapter;
import com.torsato.scanning.history.HistoryManager;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除查询记录的activity
 * 
 *
 */
public class DeleteActivity extends Activity {

	private ListView historys;//记录显示
	private List<HistoryItem> items;//历史记录项
	private HistoryItemAdapter adapter;
	/**
	 * Set by load() and cleared by the handler, so load() starts at most one worker at a time.
	 */
	private boolean isLoading = false;
	private Handler handler;
	private HistoryManager manager = new HistoryManager(this);
	
	private LinearLayout pro;
	private Button back;
	private LinearLayout cancel;//取消按钮
	private LinearLayout sure;//确认按钮
	private CheckBox select;//全选check
	/**
	 * Category filter: 0 keeps every entry, and 1 to 11 each keep a single ParsedResultType, as
	 * mapped in the handler.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete);
		pro = (LinearLayout) findViewById(R.id.pro);
		historys = (ListView) findViewById(R.id.historys);
        // A missing extra gives 0, so the full history is shown.
        index = getIntent().getIntExtra("index", 0);
		back = (Button) findViewById(R.id.back);
		sure = (LinearLayout) findViewById(R.id.sure);
		cancel = (LinearLayout) findViewById(R.id.cancel);
		select = (CheckBox) findViewById(R.id.allselect);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   finish();				
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter stays null until a successful load, so taps before then do nothing.
				if(adapter != null){
					if(adapter.hasSelected()){
					
						View layout = getLayoutInflater().inflate
								(R.layout.alert, null);
						final AlertDialog   alert  = new AlertDialog.Builder(DeleteActivity.this).create();
						// The dialog is shown first, then its window content is replaced with the
						// inflated alert layout, and the buttons are looked up in that window.
						alert.show();
						Window win  = alert.getWindow();
						win.setContentView(layout);
						// This local shadows the sure field; inside the listener below it is the
						// dialog's button.
						Button sure = (Button) win.findViewById(R.id.btnSure);
						((TextView) win.findViewById(R.id.alert)).setText("删除提示");
						((TextView) win.findViewById(R.id.content)).setText("确定要删除？");
						sure.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								try{
									// If deletion throws, only the failure toast appears; the
									// result is not set and both the dialog and the activity stay
									// open.
									adapter.deleteSelectItems();
									// Result code 2 is set before finish() so the starting
									// activity can tell that records were removed.
									setResult(2);
									Toast.makeText(DeleteActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
									finish();
								}catch(Exception e){
									Toast.makeText(DeleteActivity.this, "扫雷，删除失败！", Toast.LENGTH_SHORT).show();
								}
							
						    }
						});
						Button cancel = (Button) win.findViewById(R.id.btnCancel);
						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								alert.cancel();
							}
						});
					}else{
						Toast.makeText(DeleteActivity.this, "请选择要删除的项！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		// Before the list loads, toggling has no effect because the adapter is null.
		select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			   if(adapter != null){
				   adapter.setAllChecked(isChecked);
			   }
			   
			}
		});

		// Built in onCreate on the main thread, so handleMessage runs there even though the worker
		// thread sends the messages.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Done for both outcomes, which re-enables load() after a failure as well as after
				// a success.
				pro.setVisibility(View.GONE);
				isLoading = false;
				// what 0 is sent when buildHistoryItems throws.
				if(msg.what == 0){
			      Toast.makeText(DeleteActivity.this, "扫雷，加载失败！", Toast.LENGTH_SHORT).show();
				  return;
				}
				if(msg.what == 1){
				   if(items != null){
					   // Index 0 reuses items itself; every other index fills this new list.
					   // Example: index 2 keeps only entries whose text parses as URI. An index
					   // outside 0 to 11 leaves the list empty, so nothing is shown.
					   List<HistoryItem> itemTypes = new ArrayList<HistoryItem>();			            
					   if(index==0){
						   itemTypes = items;
					   }else if(index==1){
						   for(int i=0; i<items.size(); i++){
							   // Each entry's raw text is parsed again here to find its type,
							   // which costs one parse per entry.
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.TEXT){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==2){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.URI){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==3){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.PRODUCT){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==4){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.ISBN){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==5){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.ADDRESSBOOK){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==6){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.SMS){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==7){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.WIFI){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==8){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.TEL){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==9){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.EMAIL_ADDRESS){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==10){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.GEO){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }else if(index==11){
						   for(int i=0; i<items.size(); i++){
							   ParsedResult r = ResultParser.parseResult(items.get(i).getResult());
							   if(r.getType() == ParsedResultType.CALENDAR){
								   itemTypes.add(items.get(i));
							   }
						   }
					   }
					   // A new adapter is built on each successful load, replacing any earlier
					   // one.
					   adapter = new HistoryItemAdapter(DeleteActivity.this, itemTypes);
					   adapter.setChecked(true);
					   historys.setAdapter(adapter);
				   }
				}	
			}
			
		};
		
		load();
	
	}
	
	
	private void load(){
		if(!isLoading){
			isLoading = true;
			pro.setVisibility(View.VISIBLE);
			// The database read runs off the main thread; the result comes back through handler.
			new Thread(new History()).start();
		}else{
			Toast.makeText(DeleteActivity.this, "正在加载中…", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/*==========================Runnable=====================================*/
	/**
	 * 加载扫描历史记录
	 *
	 *
	 */
	class History implements Runnable{
		@Override
		public void run() {
			// Runs on the worker thread; items is written here and read later by the handler after
			// the message arrives.
			Message msg = new Message();
			try{
			   // Any exception here turns into a what 0 message instead of crashing the worker
			   // thread.
			   items = manager.buildHistoryItems();
			   msg.obj = "";
			   msg.what = 1;
			   handler.sendMessage(msg);
			}catch(Exception e){
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
		
	}
}
