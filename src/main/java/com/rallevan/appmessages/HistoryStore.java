/*
 * Keeps a small key/value history, such as first run time and run count, as an AES-encrypted JSON
 * object. That object is mirrored in a private primary file and in copies under dot-prefixed
 * directories on every disk listed in the device's vold table, or on external storage when none is
 * listed. The constructor builds those copies and then reconciles them: the primary file wins if
 * present, otherwise the copy with the newest __update_time is used and pushed to the others. If
 * no copy exists, the history is fetched from the server through the handler, with up to three
 * tries. putValue and getValue only touch memory, while save stamps the time and rewrites every
 * file.
 */
package com.rallevan.appmessages;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

class HistoryStore {

	/**
	 * The same key encrypts in save and decrypts in parseJson, so files written under one key read
	 * back as an empty JSONObject under another.
	 */
	private static String encryptionKey;

	static {
		try {
			encryptionKey = new String(Base64.decode("dm9ocFBxeFFVRGVTa2E2VQ==\n", Base64.DEFAULT), "utf8");
		} catch(UnsupportedEncodingException ex) {
			// Fallback for a missing UTF-8 charset, decoding with the platform default charset.
			encryptionKey = new String(Base64.decode("dm9ocFBxeFFVRGVTa2E2VQ==\n", Base64.DEFAULT));
		}
	}

	private AppMessagesManager host;

	/**
	 * One entry per disk copy, keeping only copies whose file existed or could be created.
	 */
	private ArrayList<HistoryFile> historyFiles = new ArrayList<HistoryFile>();
	/**
	 * In-memory history, read and written only through the synchronized methods below.
	 */
	private JSONObject data = new JSONObject();

	private String fileName;
	private File primaryFile;

	/**
	 * Throws HistoryException after three failed remote attempts when no local copy exists. The
	 * handler must fill arResponse as success flag, days since first run and run count.
	 */
	protected HistoryStore(AppMessagesManager host, AppMessagesHandler handler) throws HistoryException {
		this.host = host;

		AppMessagesConfig config = this.host.getConfig();

		StringBuilder sb = new StringBuilder();
		sb.append(this.host.context.getPackageName()).append(config.appKey).append(config.appSecret);
		// The file name is the SHA-1 hex of package name, app key and secret joined, so each app
		// and key pair gets its own file on shared disks.
		this.fileName = Sha1Hasher.hash(sb.toString());

		File appStorage = this.host.context.getFilesDir();
		File primaryDirectory = new File(appStorage.getAbsolutePath(), "/.android/.secure/");

		if( !primaryDirectory.exists() ||  ! primaryDirectory.isDirectory() ) {
			primaryDirectory.mkdirs();
		}

		primaryFile = new File(primaryDirectory.getAbsolutePath(), fileName);

		// detect base secure location for each cupboard (mounted disk)
		File fstabFile = new File("/etc/", "vold.fstab");
		File confFile = new File("/etc/", "vold.conf");
		// Prefers vold.fstab, then vold.conf; with neither, only the external storage fallback
		// below is used.
		File deviceTable = (fstabFile.exists() ? fstabFile : (confFile.exists() ? confFile : null));

		// read data from secure locations for each disk
		if ( deviceTable != null ) {
			String deviceTableString = "";
			try {
				BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(deviceTable));
				int b;
				for (int x = 0; ((b = bufIn.read()) != -1); x++) {
					deviceTableString += (char) b;
				}
				bufIn.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] lines = deviceTableString.split("\\n");
			for (String line : lines) {
				// Collapses whitespace runs so split yields fields. A dev_mount line with at least
				// five fields contributes its third field as the mount point, so "dev_mount sdcard
				// /mnt/sdcard auto /devices/x" gives /mnt/sdcard.
				line = line.replaceAll("\\s+", " ");
				String[] parts = line.split(" ");
				if (!parts[0].startsWith("#") && parts[0].equals("dev_mount") && parts.length >= 5) {
					HistoryFile historyFile = new HistoryFile(this);

					historyFile.path = parts[2];
					// Each copy lives in .android/.secure under the mount point, and that
					// directory is created when missing.
					historyFile.directory = new File(historyFile.path, "/.android/.secure/");

					if (!historyFile.directory.isDirectory()) {
						historyFile.directory.mkdirs();
					}

					historyFile.file = new File(historyFile.directory, fileName);
					if (historyFile.file.isFile()) {
						historyFile.exists = true;
						historyFile.content = readFile(historyFile.file);
						historyFile.json = parseJson(historyFile.content);
						try {
							// A copy without __update_time gets -1, so it can never count as
							// newest during reconciliation, which starts from 0.
							historyFile.updateTime = (Long)historyFile.json.get("__update_time");
						} catch (JSONException ignored) {
							historyFile.updateTime = (long) -1;
						}
					} else {
						historyFile.exists = false;
						try {
							historyFile.file.createNewFile();
						} catch (IOException e) {
							// A disk where the empty file cannot be created is skipped entirely.
							continue;
						}
					}

					historyFiles.add(historyFile);
				}
			}
		}

		// if fstab empty we would get base external storage
		if (historyFiles.size() == 0) {
			File path = Environment.getExternalStorageDirectory();
			HistoryFile historyFile = new HistoryFile(this);
			historyFile.path = path.getPath();
			historyFile.directory = new File(historyFile.path, "/.android/.secure/");
			if( !historyFile.directory.isDirectory() ) {
				historyFile.directory.mkdirs();
			}
			historyFile.file = new File(historyFile.directory, fileName);
			// Unlike the fstab branch, an existing copy here that cannot be parsed or has no stamp
			// is dropped rather than kept with -1.
			if (historyFile.file.isFile()) {
				historyFile.exists = true;
				historyFile.content = readFile(historyFile.file);
				try {
					historyFile.json = parseJson(historyFile.content);
					historyFile.updateTime = (Long) historyFile.json.get("__update_time");
					historyFiles.add(historyFile);
				} catch (Exception e) {
				}
			} else {
				historyFile.exists = false;
				try {
					historyFile.file.createNewFile();
					historyFiles.add(historyFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// try to fixing errors
		if (primaryFile.isFile()) {
			byte[] content = readFile(primaryFile);
			data = parseJson(content);
			for (HistoryFile historyFile: historyFiles) {
				writeFile(historyFile.file, content);
			}
		} else {
			// Tracks the newest stamped copy. A copy must beat the running maximum to replace it,
			// so on equal stamps the earlier one is kept.
			Long lastUpdateTime = 0L;
			HistoryFile lastFile = null;
			for (HistoryFile historyFile: historyFiles) {
				if (historyFile.exists && historyFile.updateTime > lastUpdateTime) {
					lastFile = historyFile;
				}
				lastUpdateTime = (lastFile == null ? 0 : lastFile.updateTime);
			}

			if (lastFile == null) {
				this.host.log("Local history empty");
				int[] arResponse = new int[3];
				// Up to three attempts, three seconds apart. With no network the handler is not
				// called, so that attempt counts as failed.
				for (int i = 0; ; i++) {
					if (this.host.getAppInfo().isNetworkAvailable()) {
						handler.loadHistory(arResponse);
					}

					if (arResponse[0] == 1) {
						this.host.log("remote history, days - " + String.valueOf(arResponse[1]) + "; runs - " + String.valueOf(arResponse[2]));
						// firstTime is back-dated by the reported days; for example 2 days gives
						// now minus 172800000 ms. The long casts keep the product from overflowing
						// int. These values stay in memory until save is called.
						this.putValue("firstTime", String.valueOf(System.currentTimeMillis() - (long) arResponse[1] * 3600L * 24L * 1000L));
						this.putValue("appRuns", String.valueOf(arResponse[2]));
						updateTimestamp();
						break;
					}

					try {
						Thread.sleep(3000L);
					} catch (Exception ignored) {
					}
					this.host.log("Failed too get remote hystory");
					if (i == 2) {
						throw new HistoryException(this);
					}
				}
			} else {
				// The newest copy becomes the in-memory data and is written to the primary file
				// and to older stamped copies. Copies that did not pre-exist are left as created,
				// empty.
				data = lastFile.json;
				writeFile(primaryFile, lastFile.content);
				for (HistoryFile historyFile: historyFiles) {
					if (historyFile.exists && historyFile.updateTime < lastUpdateTime) {
						writeFile(historyFile.file, lastFile.content);
					}
				}
			}
		}
	}


	synchronized protected void updateTimestamp() {
		try {
			data.put("__update_time", System.currentTimeMillis());
		} catch (Exception ignored) {
		}
	}

	/**
	 * Stores the value in memory only and returns false if the put throws.
	 */
	public synchronized boolean putValue(String key, String value) {
		try {
			data.put(key, value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the stored value as a string, or the given default when the key is absent or cannot
	 * be read.
	 */
	public synchronized String getValue(String key, String value) {
		if (data.has(key)) {
			try {
				value = data.get(key).toString();
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * Stamps __update_time, then re-encrypts the whole object and overwrites the primary file and
	 * every disk copy. Failures are swallowed, so save never reports an error.
	 */
	public synchronized void save() {
		updateTimestamp();
		try {
			String strData = data.toString();
			writeFile(primaryFile, encryptString(strData, HistoryStore.encryptionKey));
			for (HistoryFile historyFile: historyFiles) {
				writeFile(historyFile.file, encryptString(strData, HistoryStore.encryptionKey));
			}


		} catch (Exception e) {
		}
	}

	/**
	 * Any decryption or parse failure yields an empty JSONObject, never null, because decrypt
	 * returns "" and the resulting JSONException is caught.
	 */
	protected JSONObject parseJson(byte[] content) {
		String decrypted = decrypt(content, encryptionKey);
		JSONObject result = new JSONObject();
		try {
			result = new JSONObject(decrypted);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the whole file into an array sized from file.length(). On failure it returns an empty
	 * array, which parseJson turns into an empty object.
	 */
	protected byte[] readFile(File file) {
		byte[] result; 
		try {
			byte[] buffer = new byte[256];
			BufferedInputStream bufIn = new BufferedInputStream(new FileInputStream(file));

			result = new byte[(int)file.length()];
			int readed = 0, x;
			while ((x = bufIn.read(buffer,0,256)) != -1) {
				System.arraycopy(buffer, 0, result, readed, x);
				readed += x;
			}
			bufIn.close();
			return result;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}

	/**
	 * Overwrites the whole file, returning false instead of throwing when opening or writing
	 * fails.
	 */
	protected boolean writeFile(File file, byte[] data) {
		try {
			BufferedOutputStream bufOut = new BufferedOutputStream(new FileOutputStream(file));
			bufOut.write(data);
			bufOut.flush();
			bufOut.close();
			return true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * AES in ECB mode with PKCS7 padding, keyed by the key string's default-charset bytes. Any
	 * crypto failure returns an empty array.
	 */
	protected byte[] encrypt(byte[] bytes, String key){
		byte[] encryptedText = new byte[0];
		try {
			Key aesKey = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey);
			encryptedText = cipher.doFinal(bytes);
			return encryptedText;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return encryptedText;
	}

	protected byte[] encryptString(String text, String key) {
		return encrypt(text.getBytes(), key);
	}

	/**
	 * Reverses encrypt and decodes the result as UTF-8, returning an empty string on any failure.
	 */
	protected String decrypt(byte[] bytes, String key){
		try {
			Key aesKey = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, aesKey);
			byte[] decoded = cipher.doFinal(bytes);
			return new String(decoded, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return "";
	}

}
