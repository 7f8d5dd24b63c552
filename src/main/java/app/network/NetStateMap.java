package app.network;

/**
 * The index is state minus one, so state 1 (Wi-Fi) reads levels[0], which is 4.
 */
public final class NetStateMap {

	// Network level by state - 1 (states: 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 none)
	public static final int[] levels = new int[] {
		4, // Wi-Fi
		1, // 2G
		2, // 3G
		3, // 4G
		0  // none
	};
}
