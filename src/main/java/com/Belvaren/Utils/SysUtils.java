package com.Belvaren.Utils;

import java.io.File;
import java.util.UUID;

public class SysUtils {
	private static final String UDID_FILE = ".openudid";
	private static String processUDID;

	/**
	 * This device's one id, kept in a file on external storage; without external storage a new
	 * id lives for the process.
	 */
	public String getOpenUDID()
	{
		File file = FileUtils.obtainFile(UDID_FILE);
		if (file != null && file.exists())
		{
			String udid = FileUtils.readFromFile(file, "UTF-8");
			if (udid != null && udid.trim().length() > 0)
				return udid.trim();
		}
		synchronized (SysUtils.class)
		{
			if (processUDID == null)
				processUDID = UUID.randomUUID().toString().replace("-", "");
			if (file != null)
				FileUtils.writeToFile(processUDID, file);
			return processUDID;
		}
	}
}
