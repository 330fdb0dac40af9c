/*
 * Backs the console's log list. It keeps every entry in allLogs, plus a second list of those whose
 * tag equals the module filter and, when a level filter is set, whose level equals it. addLog and
 * applyFilter keep the two lists in step, and getView renders only the filtered list, coloured by
 * the current level filter.
 */
package com.wellevia.activity.console.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.utils.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志数据
 */
class LogListAdapter extends BaseAdapter {
	/**
	 * 日志数据
	 */
	private List allLogs;
	/**
	 * Subset of allLogs shown by the list; applyFilter rebuilds it and addLog extends it.
	 */
	private List filteredLogs;
	/**
	 * Until applyFilter runs moduleFilter is null, so no entry matches and the list stays empty.
	 */
	private String moduleFilter;
	/**
	 * An empty or null level means every level of the chosen module is shown.
	 */
	private String levelFilter;
	private Context context;
	/**
	 * 构造方法
	 *
	 * @param context 上下文环境
	 * @param logs 日志数据
	 */
	public LogListAdapter(Context context, List<LogEntry> logs) {
		this.context = context;
		allLogs = logs;
		filteredLogs = new ArrayList();
	}
	
	/**
	 * With filters "sdk" and "error", an entry tagged "sdk" at level "warning" is skipped and one
	 * at "error" is kept. An entry with any other tag is skipped whatever its level.
	 */
	private void addIfMatching(LogEntry entry) {
		if (entry.getTag().equals(moduleFilter)) {
			if (!TextUtils.isEmpty(levelFilter) && !(entry.getLevel().equals(levelFilter))) {
				return;
			}
			filteredLogs.add(entry);
		}
	}

	public void addLog(LogEntry entry) {
		// Add to cache
		allLogs.add(entry);
		// Test whether to add to filter
		addIfMatching(entry);
		notifyDataSetChanged();
	}
	
	/**
	 * 视图持有者
	 */
	static class ViewHolder {
		public TextView label;
	}

	@Override
	public int getCount() {
		return filteredLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		// Rows are recycled: a view is inflated only when convertView is null, and its TextView is
		// cached in the view's tag.
		if (v == null) {				
			// Create the holder object
			holder = new ViewHolder();
			// Inflate a Views
			LayoutInflater vi = LayoutInflater.from(context);
			v = vi.inflate(android.R.layout.activity_list_item, null, false);
			// Grab payload TextView
			holder.label = (TextView) v.findViewById(android.R.id.text1);
			// Save view tag
			v.setTag(holder);
		} else {
			// Fetch holder
			holder = (ViewHolder) v.getTag();
		}
		// Update text field

		if (TextUtils.isEmpty(levelFilter)) {
			// Without a level filter the row shows "level:message", e.g. "info:started"; with a
			// level filter the prefix is dropped.
			holder.label.setText(((LogEntry) filteredLogs.get(position)).getLevel() +
					":" + ((LogEntry)filteredLogs.get(position)).getMessage());
		} else {
			if (levelFilter.equals(((LogEntry) filteredLogs.get(position)).getLevel())) {
				holder.label.setText(((LogEntry) filteredLogs.get(position)).getMessage());
			} else {
				holder.label.setText("");
			}
		}
		// The colour follows the active level filter, not the row's own level, so in the All view
		// every row uses the all colour.
		if ("error".equals(levelFilter)) {
			holder.label.setTextColor(DisplayHelper.getInstance().getColor(context, "log_console_level_error"));
		} else if ("warning".equals(levelFilter)) {
			holder.label.setTextColor(DisplayHelper.getInstance().getColor(context, "log_console_level_warn"));
		} else if ("debug".equals(levelFilter)) {
			holder.label.setTextColor(DisplayHelper.getInstance().getColor(context, "log_console_level_debug"));
		} else if ("info".equals(levelFilter)) {
			holder.label.setTextColor(DisplayHelper.getInstance().getColor(context, "log_console_level_info"));
		} else {
			holder.label.setTextColor(DisplayHelper.getInstance().getColor(context,"log_console_level_all"));
		}
		
		// Return view
		return v;
	}

	public void addLogs(List list) {
		// Replaces the list instead of appending; the current filters pick what shows.
		this.allLogs = list;
		applyFilter(moduleFilter, levelFilter);
	}

	/**
	 * 日志过滤模块
	 * @param module
	 * @param level
	 */
	public void applyFilter(String module, String level) {
		// Update filters
		moduleFilter = module;
		levelFilter = level;
		// Refresh cache
		filteredLogs.clear();
		// Scans the whole stored list on each call, so every filter change costs one pass over all
		// entries.
		for (LogEntry entry : (List<LogEntry>)allLogs) {
			addIfMatching(entry);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		// allLogs is the list object the caller passed in, not a copy, so this empties that list
		// too.
		allLogs.clear();
		filteredLogs.clear();
		notifyDataSetChanged();
	}
}
