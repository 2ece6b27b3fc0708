package classes;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipManager {

	/**
	 * zipFileName is a file name in the public Downloads folder. Every file entry is extracted into
	 * that same folder, flat (any folder part of the entry name is dropped), and the bare file names
	 * are returned. Directory entries are skipped.
	 */
	public static String[] unzip(String zipFileName) throws IOException {
		File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		ArrayList<String> nomes = new ArrayList<>();
		byte[] buffer = new byte[1024];

		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(new File(downloadFolder, zipFileName)))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					String nome = new File(entry.getName()).getName();
					if (!nome.isEmpty()) {
						try (OutputStream out = new FileOutputStream(new File(downloadFolder, nome))) {
							int length;
							while ((length = zis.read(buffer)) > 0) {
								out.write(buffer, 0, length);
							}
						}
						nomes.add(nome);
					}
				}
				zis.closeEntry();
			}
		}
		return nomes.toArray(new String[0]);
	}
}
