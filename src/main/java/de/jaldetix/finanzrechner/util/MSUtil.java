package de.jaldetix.finanzrechner.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import de.obvarex.lib.io.io;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers of the screens: the free build's limits, the progress dialog and the PDF files.
 */
public class MSUtil {
	/**
	 * This is the free build: the hint bar and the caps below stay in force.
	 */
	public static final boolean FREE_VERSION = true;
	public static final int MAX_KREDITSUM = 50000;
	public static final int MAX_TILGBETRAG = 50000;
	public static final int MAX_STARTKAP = 10000;
	public static final String curr = " €";

	private static MSUtil inst;
	private ProgressDialog dialog;

	public static MSUtil getInst() {
		if (inst == null)
			inst = new MSUtil();
		return inst;
	}

	public void loading(Activity activity, String text) {
		dialog = ProgressDialog.show(activity, null, text);
	}

	public void stopLoading() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}

	/**
	 * Date and time for the PDF header, e.g. "17.12.2026 10:20".
	 */
	public static String getTime() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
	}

	public static boolean checkExtStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * name, the time and ext, e.g. "Kredit_20261217_102000.pdf".
	 */
	public static String makeFileName(String name, String ext) {
		return name + new SimpleDateFormat("_yyyyMMdd_HHmmss").format(new Date()) + "." + ext;
	}

	/**
	 * Writes the PDF, one byte per char, into the app's external files folder and returns its path,
	 * or null when it could not be written.
	 */
	public static String writeToExtStorage(String filename, Context context, StringBuffer pdf) {
		String pfad = new File(context.getExternalFilesDir(null), filename).getPath();
		return io.setFileFromStringBuffer(pfad, pdf) ? pfad : null;
	}
}
