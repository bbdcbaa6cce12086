package core;

/**
 * Logging hooks. All methods are empty.
 */
public class Log
{
	public static void logError(String msg)
	{
	}

	public static void logDebug(String msg)
	{
	}
}
