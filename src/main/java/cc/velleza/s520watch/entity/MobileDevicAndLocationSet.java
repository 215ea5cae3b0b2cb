/*
 * Wraps the Rows list of devices that searchDevices parses.
 */
package cc.velleza.s520watch.entity;

import java.util.List;

public class MobileDevicAndLocationSet {
	private List<MobileDevicAndLocation> Rows;

	public List<MobileDevicAndLocation> getRows() {
		return Rows;
	}
}
