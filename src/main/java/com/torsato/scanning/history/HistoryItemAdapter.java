/*
 * Shows history records as rows with display text, a Chinese type label and date and time, and
 * tracks which rows are ticked for batch deletion. The selection is a set of HistoryItem objects
 * kept apart from the list, so it survives view recycling. setChecked shows or hides the boxes,
 * and setAllChecked fills or clears the set. The delete methods remove rows from the database by
 * time, then drop them from the list and the set.
 */
package com.torsato.scanning.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.torsato.scanning.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 历史记录列表的适配器，批量删除时每行显示一个CheckBox
 */
public class HistoryItemAdapter extends BaseAdapter {

	/** 各类型的名称，与ShowActivity的标题一致，其余为文本 */
	private static final Map<ParsedResultType, String> KINDS = new EnumMap<ParsedResultType, String>(
			ParsedResultType.class);
	static {
		KINDS.put(ParsedResultType.URI, "网址");
		KINDS.put(ParsedResultType.ADDRESSBOOK, "名片");
		KINDS.put(ParsedResultType.EMAIL_ADDRESS, "邮箱");
		KINDS.put(ParsedResultType.SMS, "短信");
		KINDS.put(ParsedResultType.TEL, "电话");
		KINDS.put(ParsedResultType.WIFI, "WIFI");
		KINDS.put(ParsedResultType.PRODUCT, "商品");
		KINDS.put(ParsedResultType.CALENDAR, "日历");
		KINDS.put(ParsedResultType.GEO, "位置");
		KINDS.put(ParsedResultType.ISBN, "书籍");
	}

	private final Context context;
	private final List<HistoryItem> items;
	private final HistoryManager manager;
	/**
	 * HistoryItem overrides neither equals nor hashCode, so membership is by object identity and
	 * only the instances held in items match.
	 */
	private final Set<HistoryItem> selected = new HashSet<HistoryItem>();
	private boolean checked = false;

	public HistoryItemAdapter(Context context, List<HistoryItem> items) {
		this.context = context;
		this.items = items;
		// This adapter has its own manager instance; HistoryManager opens the database lazily on
		// each call.
		this.manager = new HistoryManager(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(
				context).inflate(R.layout.historyitem, parent, false);
		final HistoryItem item = items.get(position);
		((TextView) view.findViewById(R.id.text)).setText(ResultParser
				.parseResult(item.getResult()).getDisplayResult());
		// Types missing from KINDS, such as plain text, give null here.
		String kind = KINDS.get(item.getType());
		((TextView) view.findViewById(R.id.type)).setText(kind == null ? "文本" : kind);
		((TextView) view.findViewById(R.id.time)).setText(DateFormat
				.getDateTimeInstance().format(new Date(item.getTime())));
		CheckBox check = (CheckBox) view.findViewById(R.id.check);
		check.setVisibility(checked ? View.VISIBLE : View.GONE);
		// The old listener is removed before setChecked, so a recycled view does not add or remove
		// the item it showed before.
		check.setOnCheckedChangeListener(null);
		check.setChecked(selected.contains(item));
		// The final item captured here ties this box to the record the row shows now.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selected.add(item);
				} else {
					selected.remove(item);
				}
			}
		});
		return view;
	}

	/** 是否显示选择框 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		notifyDataSetChanged();
	}

	public void setAllChecked(boolean all) {
		selected.clear();
		if (all) {
			// Adds every record, including rows scrolled out of view.
			selected.addAll(items);
		}
		notifyDataSetChanged();
	}

	public boolean hasSelected() {
		return !selected.isEmpty();
	}

	public void deleteItem(HistoryItem item) {
		manager.deleteHistoryItem(item.getTime());
		items.remove(item);
		selected.remove(item);
		notifyDataSetChanged();
	}

	public void deleteSelectItems() {
		// Each deletion opens and closes the database on its own. Rows are matched by time, which
		// addHistoryItem keeps unique.
		for (HistoryItem item : selected) {
			manager.deleteHistoryItem(item.getTime());
		}
		// removeAll must come before clear, since nothing would be removed once the set is empty.
		items.removeAll(selected);
		selected.clear();
		notifyDataSetChanged();
	}
}
