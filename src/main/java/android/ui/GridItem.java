/*
 * Immutable pair of a grid cell's label text and its drawable resource id.
 */
package android.ui;

final class GridItem {

	public GridItem(String label,Integer icon) {
		this.label=label;
		this.icon=icon;
	}

	private String label;
	private Integer icon;
	
	public final String getLabel() {
		return label;
	}
	public final Integer getIcon() {
		return icon;
	}

}
