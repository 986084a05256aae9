/*
 * Lists the given files in a ListView in array order, showing a folder, image or plain-file icon
 * beside each name. Images are told apart with SelectImageFolder.checkEndsWithInStringArray
 * against the extension list passed in.
 */
package com.torsato.scanning.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsato.scanning.R;
import com.torsato.scanning.SelectImageFolder;

import java.io.File;

/**
 * 文件列表的适配器：按给出的顺序每个文件一行，图标区分文件夹、图片和其它文件
 */
public class FileAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Kept as given and never sorted here, so the caller decides the order.
	 */
	private final File[] files;
	private final String[] imgtypes;

	public FileAdapter(Context context, File[] files, String[] imgtypes) {
		this.context = context;
		this.files = files;
		this.imgtypes = imgtypes;
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the array is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次新建行，选中时改过背景的行不会被复用
		View view = LayoutInflater.from(context).inflate(R.layout.fileitem, parent, false);
		File file = files[position];
		// Folders are checked first, so a folder whose name ends in an image extension still gets
		// the folder icon.
		int icon = file.isDirectory() ? R.drawable.folder : SelectImageFolder
				.checkEndsWithInStringArray(file.getName(), imgtypes) ? R.drawable.image
				: R.drawable.file;
		((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.name)).setText(file.getName());
		return view;
	}
}
