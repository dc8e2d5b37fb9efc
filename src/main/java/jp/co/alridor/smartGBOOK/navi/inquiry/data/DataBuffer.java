/*
 * Caches pages of list items by position, keeping at most mPageMax pages and dropping the oldest
 * first; addData stores a page and getPage finds the page holding a given position.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.data;

import java.util.ArrayList;
import java.util.List;

public class DataBuffer<T> {
	
	private static final int DEFAULT_PAGE_MAX = 20;

	public static class DataPage<T> {
		public int index;
		public int count;
		public List<T> items;
		
		public DataPage() {
			items = new ArrayList<T>();;
		}
	}

	private final int mPageMax;
	private List<DataPage<T>> mPages;

	public DataBuffer() {
		mPageMax = DEFAULT_PAGE_MAX;
		init();
	}
	
	public DataBuffer(int pageMax) {
		mPageMax = pageMax;
		init();
	}

	private void init() {
		mPages = new ArrayList<DataPage<T>>();
	}

	public void addData(int index, int count, T[] items) {
		// A call with fewer items than count is ignored and stores no page.
		if (items.length < count) {
			return;
		}
		
		if (mPages.size() >= mPageMax) {
			mPages.remove(0);
		}

		DataPage<T> page = new DataPage<T>();
		page.index = index;
		page.count = count;
		
		for (int i = 0; i < page.count; ++i) {
			page.items.add(items[i]);
		}

		mPages.add(page);
	}

	public DataPage<T> getPage(int index) {
		for (DataPage<T> page : mPages) {
			// A page with index 40 and count 20 covers positions 40 to 59; the earliest stored
			// match wins.
			if (index >= page.index && index < page.index + page.count) {
				return page;
			}
		}

		return null;
	}
}
