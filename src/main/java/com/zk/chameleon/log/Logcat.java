package com.zk.chameleon.log;

import android.content.Context;

import com.zk.chameleon.channel.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class Logcat {

	// 0.获得日志
	public static void getlog(Context context) {
		Process process = null;
		try {
			// -d dumps the current buffer and exits, so readLine eventually returns null; without
			// it logcat keeps streaming and the loop never ends.
			process = Runtime.getRuntime().exec(
					"logcat -d -v threadtime *:V");
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			StringBuilder builder = new StringBuilder();
			String newLine = "\r\n";
			while ((line = bufferReader.readLine()) != null) {
				builder.append(line + newLine);
			}
			// An IOException while reading skips the write entirely.
			writeLogtoFile(context, builder.toString());
			bufferReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d("===getlog", e.getMessage());
		} finally {
			// Destroying the process also closes the stream the reader wraps, even when reading
			// failed.
			if (process != null) {
				process.destroy();
			}
		}
	}

	// 1.创建文件，写入日志信息
	private static void writeLogtoFile(Context context, String log) {
		File logFile = new File(context.getFilesDir(), "ZKlog.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("===writeLogtoFile1", e.getMessage());
			}
		}
		// 以追加的方式写入日志
		// Append mode: each call adds a full dump after the last one, so the file keeps growing.
		try (FileWriter fileWriter = new FileWriter(logFile, true);
			 BufferedWriter bufWriter = new BufferedWriter(fileWriter)) {
			bufWriter.write(log);// 输入日志的具体信息
			bufWriter.newLine();// 换行操作
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d("===writeLogtoFile", e.getMessage());
		}
	}

}
