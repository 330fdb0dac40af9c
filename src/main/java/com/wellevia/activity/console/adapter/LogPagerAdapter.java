/*
 * Supplies one ListView page per tab name to the console's pager, all sharing one LogListAdapter.
 * Selecting a tab turns its name into a level filter on that shared adapter, so every page shows
 * the same filtered data. Log additions and clears pass straight through to it.
 */
package com.wellevia.activity.console.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.widget.viewpager.ConsolePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志记录适配器
 */
public class LogPagerAdapter extends ConsolePagerAdapter {
	/**
	 * 显示的内容页
	 */
	private String[] tabNames;
	private int selectedIndex = 0;
	/**
	 * Module every page filters on; it matches the "sdk" module that ConsoleWindow.log gives its
	 * entries.
	 */
	private String moduleName = "sdk";
	/**
	 * 缓存选卡内容视图
	 */
	private List pages;
	/**
	 * 每个选卡视图的适配器
	 */
	private LogListAdapter listAdapter;

	/**
	 * Maps the tab name to the level strings ConsoleLogger writes. "Warn" becomes "warning", and
	 * "Error", "Debug" and "Info" are lowercased. "All" or any other name gives an empty level,
	 * which means no level filter.
	 */
	private void applyFilter() {
		// Fetch view type
		String type = tabNames[selectedIndex];
		// Apply appropriate local filters
		if ("Error".equals(type) || "Debug".equals(type) || "Info".equals(type)) {
			listAdapter.applyFilter(moduleName, type.toLowerCase());
		} else if ("Warn".equals(type)) {
			listAdapter.applyFilter(moduleName, "warning");
		} else{
			listAdapter.applyFilter(moduleName, "");
		}
	}

	// Public API

	public void selectTab(int idx){
		// idx must be a valid index into the names given to the constructor, or the lookup in
		// applyFilter throws.
		selectedIndex = idx;
		applyFilter();
	}

	public void clearLogs() {
		listAdapter.clear();
	}
	
	public void addLog(LogEntry entry) {
		listAdapter.addLog(entry);
	}

	public void addLogs(List list) {
		listAdapter.addLogs(list);
	}
////////////////////////////////////////////////////////////////////////////////
// Initialization and lifecycle
	/**
	 * 构造方法
	 *
	 * @param context 上下文环境
	 */
	public LogPagerAdapter(Context context, String[] names) {
		tabNames = names;
		pages = new ArrayList();
		// No filter is applied here, so the pages stay empty until selectTab first sets the module
		// filter.
		listAdapter = new LogListAdapter(context, new ArrayList());
		// Allocate pages
		for (String name : names) {
			// Create ListView and adapter
			ListView list = new ListView(context);
			list.setAdapter(listAdapter);
			pages.add(list);
		}

	}
	
////////////////////////////////////////////////////////////////////////////////
// PagerAdapter Interface
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are created once in the constructor and reused; isViewFromObject compares against
		// this cached ListView itself.
		ListView v = (ListView) pages.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object _view) {
		View view = (View) _view;
		container.removeView(view);
	}

	@Override 
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getCount() {
		return tabNames.length;
	}
}
