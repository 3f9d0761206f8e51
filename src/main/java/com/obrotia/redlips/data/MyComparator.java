package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.homebean.HomeListEntity;

import java.util.Comparator;

/**
 * 按 sort 升序比较
 */

public class MyComparator implements Comparator<HomeListEntity> {

	@Override
	public int compare(HomeListEntity lhs, HomeListEntity rhs) {
        int lhsSort = lhs.sort;
        int rhsSort = rhs.sort;

		// Uses explicit comparisons rather than subtraction, so sort values near the int limits
		// cannot overflow. Equal values tie.
		if (lhsSort < rhsSort)
			return -1;
		if (lhsSort == rhsSort)
			return 0;
		return 1;
	}
}
