/*
 * Comparator that orders ChildInfo objects by date, newest first; the FatherView it holds is not
 * used in the comparison.
 */
package cn.galvizo.v2.ui;

import cn.galvizo.v2.model.ChildInfo;

import java.sql.Date;
import java.util.Comparator;

final class FatherDateComparator implements Comparator {

	FatherDateComparator(FatherView fatherview) {
		fatherView = fatherview;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		ChildInfo first = (ChildInfo) lhs;
		ChildInfo second = (ChildInfo) rhs;
		Date date = new Date(first.getDate());
		Date date1 = new Date(second.getDate());
		// An earlier lhs returns 1 and so sorts after rhs: dates 100 and 200 give 1, which puts
		// 200 first, and equal dates give 0.
		if (date.before(date1))
			return 1;
		else if (date1.before(date))
			return -1;
		else
			return 0;
	}

	final FatherView fatherView;
}
