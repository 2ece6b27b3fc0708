/*
 * Copies product images into an app-private image folder and lists the images found there.
 * copiarImagensProdutos creates the folder and copies .jpg and .png files from the asset root into
 * it. copiarArquivo copies one named file from the public Downloads folder into it. The two list
 * methods scan a folder, keep .jpg, .jpeg and .png names lowercased and sorted, and add a " None"
 * entry. The folder path is a static field set by the constructor, so an instance must be built
 * before any method runs, and all instances share that path.
 */
package classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CopyImage {
	
	/**
	 * Ends with a slash, so callers append a bare file name; being static, the latest constructor
	 * call sets it for every instance.
	 */
	private static String PATH_IMG;
	private final Context context;

	public CopyImage(@NonNull final Context context) {
		this.context = context;
		PATH_IMG = String.format("/data/data/%s/image/", context.getPackageName());
	}  	

	public boolean copiarArquivo(@NonNull final String imgFile) throws IOException {
		@SuppressLint("SdCardPath")
		File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File sourceLocation = new File(downloadFolder, imgFile);
		File targetLocation = new File("", PATH_IMG + imgFile);

		if(sourceLocation.exists()) {
			try (FileChannel src = new FileInputStream(sourceLocation).getChannel();
				 FileChannel dst = new FileOutputStream(targetLocation).getChannel()) {
				// Copies the whole source, size bytes from position 0; any failure while opening
				// or copying returns false instead of throwing.
				dst.transferFrom(src, 0, src.size());
			}catch(Exception e){
				return false;
			}
			return true;
		}else{
			return false;
		}
	}	  
	
	public ArrayList<String> listaImagens(@NonNull final String pathIMG) {
		final ArrayList<String> lista = new ArrayList<>();
		final File[] imgFiles = new File(pathIMG).listFiles();
		if(imgFiles != null) addLista(lista, imgFiles);
		// " None" is added only when the folder can't be listed or holds no image, so the returned
		// list is never empty.
		if(imgFiles==null||lista.isEmpty()) lista.add(" None");
		return lista;
	}
	
	public ArrayList<String> listaImagensPasta(final boolean semFoto) {
		final File[] imgFiles = new File(PATH_IMG).listFiles();
		final ArrayList<String> lista = new ArrayList<>();
		// The leading space sorts before letters and digits, so " None" stays first after the sort
		// in addLista.
		if(semFoto) lista.add(" None");
		if(imgFiles != null) addLista(lista, imgFiles);
		return lista;
	}
	
	private void addLista(@NonNull ArrayList<String> lista, @NonNull File[] imgFiles) {
		for (final File imgFile : imgFiles) {
			final String fileName = imgFile.getName().toLowerCase(Locale.getDefault()).trim();
			if(fileName.endsWith(".jpg")||fileName.endsWith(".jpeg")||fileName.endsWith(".png"))
				lista.add(fileName);
		}
		Collections.sort(lista);
	}

	public void copiarImagensProdutos() {
		createDirImg();
		try {
			String[] files = context.getAssets().list("");
			for (String file : files) {
				String nome = file.toLowerCase(Locale.getDefault()).trim();
				if(nome.endsWith(".jpg") || nome.endsWith(".png"))
					try{ copiarFileAssets(file, nome); }catch(IOException ignored){}
		    }
		}catch(IOException ignored){
		}
	}

	private void copiarFileAssets(@NonNull String file, @NonNull String nome) throws IOException {
		final String outFileName = PATH_IMG + nome;
		try (InputStream in = context.getAssets().open(file);
			 OutputStream out = new FileOutputStream(outFileName)) {
			final byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.flush();
		}
	}

	private void createDirImg() {
		try{
			File dir = new File(PATH_IMG);
			if(!dir.exists()) dir.mkdir();
		}catch(Exception ignored){}
	}
	
}
