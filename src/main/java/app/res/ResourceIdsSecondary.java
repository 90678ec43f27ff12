package app.res;

public abstract class ResourceIdsSecondary {
	/**
	 * Same names as ResourceIdsPrimary but different values; qualify with the class name.
	 */
	public static int resourcea = 2131361798;
	public static int resourceb = 2131361807;
}
