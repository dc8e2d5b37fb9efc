/*
 * Orders FormItems by one string key chosen with SortItem, ascending when sortAsc is true and
 * descending by swapping the operands.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import java.util.Comparator;

public class FormItemComparator implements Comparator<FormItem>{
	public enum  SortItem{
		ID,
		VALUE,
		EXTRA,
		EXTRA2
	};

	public enum SortType {
		NONE,
		DATA_ASC,
		DATA_DESC,
		TITLE_ASC,
		TITLE_DESC
	};
	
	private SortItem sortItem = null;
	private boolean sortAsc = false;
	
	/**
	 * With no arguments the order is by ID, descending.
	 */
	public FormItemComparator(){
		this.sortItem = SortItem.ID;
		this.sortAsc = false;
	}

	public FormItemComparator(SortItem sortItem, boolean sortAsc){
		this.sortItem = sortItem;
		this.sortAsc = sortAsc;
	}
	
    /**
     * sortItem と sortAsc に従って比較する
     *
     * 
     * @param item    FormItem
     * @param another FormItem
     * @return 並び順
     */
	public int compare(FormItem item, FormItem another) {
		// EXTRA2 matches no branch and returns 0, as does any exception such as a null key, so
		// such items compare equal and a stable sort keeps their relative order.
		try{
			// ID順
			if(sortItem == SortItem.ID) {
				if(sortAsc) {
					return item.getId().compareTo(another.getId());
				} else {
					return another.getId().compareTo(item.getId());
				}
			// Value順
			} else if(sortItem == SortItem.VALUE) {
				if(sortAsc) {
					return item.getValue().compareTo(another.getValue());
				} else {
					return another.getValue().compareTo(item.getValue());
				}
			// Extra順
			} else if(sortItem == SortItem.EXTRA) {
				if(sortAsc) {
					return item.getExtra().compareTo(another.getExtra());
				} else {
					return another.getExtra().compareTo(item.getExtra());
				}
			}
		}catch(Exception e){
			return 0;
		}
		return 0;
	}


}
