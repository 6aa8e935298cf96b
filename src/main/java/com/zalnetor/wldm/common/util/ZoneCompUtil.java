/*
 * Sorts zones by their letter string and puts every "#" entry after all lettered ones, so rows
 * that share a letter end up next to each other.
 */
package com.zalnetor.wldm.common.util;

import com.zalnetor.wldm.common.entity.Zone;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#"排在最后，同一字母的行相邻
 */
public class ZoneCompUtil implements Comparator<Zone> {

	@Override
	public int compare(Zone o1, Zone o2) {
		boolean other1 = "#".equals(o1.getLetter());
		boolean other2 = "#".equals(o2.getLetter());
		if (other1 || other2) {
			// Only o1 being "#" gives 1, only o2 being "#" gives -1, and both being "#" gives 0.
			return (other1 ? 1 : 0) - (other2 ? 1 : 0);
		}
		return o1.getLetter().compareTo(o2.getLetter());
	}
}
