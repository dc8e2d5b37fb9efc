/*
 * Caches result pages of Poi items, each tagged with the list index of its first item and its item
 * count. Pages are kept in arrival order, and the oldest is dropped once the cap is reached. A
 * lookup scans the pages in that order and returns the first one whose range covers the index, or
 * null if none does.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;

public class InquiryItemBuffer {

    /** 保持するページ数の上限 */
    public static final int PAGE_MAX = 20;

    public static class Page {
        private List<InquiryPoi.Poi> mItems;
        private int mPos = 0;
        private int mCount = 0;

        public int getPos() {
            return mPos;
        }

        public InquiryPoi.Poi getItem(int idx) {
            return mItems.get(idx);
        }
    }

    private List<Page> pages = new ArrayList<Page>();

    public void clean() {
        pages.clear();
    }

    public void addDataWithTopIndex(final int idx, int num, List<InquiryPoi.Poi> items) {

        // Evicts only the single oldest page, so the list never holds more than PAGE_MAX pages.
        if(pages.size() >= PAGE_MAX) {
            pages.remove(0);
        }

        Page page = new Page();
        page.mPos = idx;
        page.mCount = num;

        page.mItems = new ArrayList<InquiryPoi.Poi>(items);
        pages.add(page);
    }

    public Page getPage(final int idx) {

        for(Page page : pages) {
            // The range is half-open: a page at position 50 with 50 items covers indexes 50
            // through 99.
            if(idx >= page.mPos && idx < page.mPos + page.mCount) {
                return page;
            }
        }

        return null;
    }

}
