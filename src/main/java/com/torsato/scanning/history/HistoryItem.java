/*
 * An immutable record of one code: the ZXing result, optional fetched details, and the time that
 * identifies its database row.
 */
package com.torsato.scanning.history;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * 一条扫描历史：扫描结果、网络详细信息和记录时间
 */
public class HistoryItem {

	private final Result result;
	private final String details;
	private final long time;

	public HistoryItem(Result result, String details, long time) {
		this.result = result;
		this.details = details;
		this.time = time;
	}

	public Result getResult() {
		return result;
	}

	/** 网络详细信息，尚未获取时为null */
	public String getDetails() {
		return details;
	}

	/** 记录时间，也是该条记录的键 */
	public long getTime() {
		return time;
	}

	/**
	 * The result is parsed again on every call; the parsed form is not kept.
	 */
	public ParsedResultType getType() {
		return ResultParser.parseResult(result).getType();
	}
}
