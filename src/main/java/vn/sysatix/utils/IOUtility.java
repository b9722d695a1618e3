/*
 * Static helpers that move text and bytes between app assets, the app's private files directory,
 * absolute paths and external storage. Two formats are used. The first is plain text, where the
 * readers end every line with "\n". The second is a single DataOutputStream.writeUTF record,
 * written by writeStrToInternalMemory and by the no-card branch of writeStrToFile and read back
 * only by readStrFromInternalMemory. Exceptions are caught and logged or printed; readers then
 * return null and writers return without signalling.
 */
package vn.sysatix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class IOUtility {

	/**
	 * Every line, the last included, gets "\n" appended, so an asset holding a\r\nb comes back as
	 * "a\nb\n"; a missing asset gives null.
	 */
	public static String readStringFromAssets(Context mContext, String mNameFile) {
		try {
			InputStream mInputStream = mContext.getAssets().open(mNameFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(mInputStream));
			StringBuilder contents = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				contents.append(line);
				contents.append("\n");
			}
			mInputStream.close();
			br.close();
			return contents.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * mPath is joined to the external storage root with no separator, so "/app" gives <root>/app
	 * while "app" gives <root>app. The file is overwritten, and nothing happens when
	 * Utils.hasSDcard() is false.
	 */
	public static void writeStrToSdCard(String mData, String mPath, String mNameFile) {
		if (Utils.hasSDcard()) {
			String mSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File mDirFile = new File(mSdCardPath + mPath);
			if (!mDirFile.exists()) {
				mDirFile.mkdirs();
			}
			try {
				File mFile = new File(mDirFile.getAbsolutePath() + "/" + mNameFile);
				BufferedWriter buf = new BufferedWriter(new FileWriter(mFile, false));
				buf.append(mData);
				buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies in 1 KB chunks; both streams are closed, also after a failed read or write.
	 */
	public static void writeToSdCard(InputStream mInputStream, String mPath, String mNameFile) {
		if (mInputStream != null) {
			if (Utils.hasSDcard()) {
				String mSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File mDirFile = new File(mSdCardPath + mPath);
				if (!mDirFile.exists()) {
					mDirFile.mkdirs();
				}
				File mFile = new File(mDirFile.getAbsolutePath() + "/" + mNameFile);
				try (InputStream in = mInputStream; OutputStream mOutputStream = new FileOutputStream(mFile)) {
					byte buf[] = new byte[1024];
					int len;
					// read returns -1 at end of stream, which ends the loop; a 2500-byte input is
					// written as 1024, 1024 and 452 bytes.
					while ((len = mInputStream.read(buf)) > 0) {
						mOutputStream.write(buf, 0, len);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * openFileOutput takes a bare name, so only the last component of mNameFile is used, e.g.
	 * "x/y.txt" writes y.txt, and MODE_PRIVATE replaces any earlier content. writeUTF stores a
	 * two-byte length before modified UTF-8, so text that encodes to more than 65535 bytes fails
	 * with an IOException that is only logged.
	 */
	public static void writeStrToInternalMemory(Context mContext, String mData, String mNameFile) {
		try {
			File mFile = new File(mContext.getFilesDir(), mNameFile);
			RBLog.d("writeStrToInternalMemory","writeStrToInternalMemory ="+(mFile == null) + " , "+(mContext == null) +" , "+(mNameFile == null));
			DataOutputStream fos = new DataOutputStream(mContext.openFileOutput(mFile.getName(),Context.MODE_PRIVATE));
			
			fos.writeUTF(mData);
			fos.close();
		} catch (FileNotFoundException e) {
			RBLog.d("RBIOUtils", e.getMessage());
		} catch (IOException e) {
			RBLog.d("RBIOUtils", e.getMessage());
		}

	}

	/**
	 * Reads from an absolute path, not from the storage root. It returns null for a missing file,
	 * and after a read error it returns the lines gathered so far instead of null; readStrFromFile
	 * below behaves the same way.
	 */
	public static String readStrFromSdcard(String path) {
		File file = new File(path);
		if (file.exists()) {
			StringBuilder text = new StringBuilder();

			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			return text.toString();
		}
		return null;
	}

	public static String readStrFromFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			StringBuilder text = new StringBuilder();

			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
			return text.toString();
		}
		return null;
	}

	/**
	 * Reads exactly one writeUTF record and returns null if the file is missing or does not hold a
	 * complete record.
	 */
	public static String readStrFromInternalMemory(Context mContext, String mNameFile) {

		try {
			DataInputStream in = new DataInputStream(mContext.openFileInput(mNameFile));
			String s = in.readUTF();
			in.close();
			return s;
		} catch (FileNotFoundException e) {
			RBLog.d("RBIOUtils", e.getMessage());
		} catch (IOException e) {
			RBLog.d("RBIOUtils", e.getMessage());
		}
		return null;
	}

	public static void deleteFile(Context mContext, String mNameFile) {
		File cacheDir = mContext.getFilesDir();
		if (cacheDir.exists()) {
			File mFile = new File(cacheDir, mNameFile);
			if (mFile.exists()) {
				mFile.delete();
			}
		}

	}

	/**
	 * The two branches differ. With a card, mData is appended as plain text to mFile's full path,
	 * readable by readStrFromFile; without one, a writeUTF record replaces the private file named
	 * mFile.getName().
	 */
	public static void writeStrToFile(Context mContext, File mFile, String mData) {

		if (Utils.hasSDcard()) {
			try {
				BufferedWriter buf = new BufferedWriter(new FileWriter(mFile, true));
				buf.append(mData);
				buf.close();
			} catch (IOException e) {

				e.printStackTrace();
			}

		} else {
			try {
				DataOutputStream fos = new DataOutputStream(mContext.openFileOutput(mFile.getName(),
						Context.MODE_PRIVATE));
				fos.writeUTF(mData);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies byte by byte and decodes the result with the platform default charset; closing bis
	 * also closes in.
	 */
	public static String readInputStreamAsString(InputStream in) {
		BufferedInputStream bis = new BufferedInputStream(in);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int result;
		try {
			result = bis.read();
			while (result != -1) {
				byte b = (byte) result;
				buf.write(b);
				result = bis.read();
			}
			String s = buf.toString();
			bis.close();
			buf.close();
			return s;
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;

	}
}
