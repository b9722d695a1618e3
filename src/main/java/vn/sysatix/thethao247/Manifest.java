package vn.sysatix.thethao247;

/** Constants related to the app's manifest. */
public final class Manifest {
	/** Permission constants. */
	public static final class permission {
		/** Contains the complete permission name for C2DM messages. */
		public static final String C2D_MESSAGE = "vn.sysatix.thethao247.permission.C2D_MESSAGE";
	}
}
