/*
 * Splits an output path into a directory, an .htm page name and a companion ".files/" folder name,
 * and clears earlier output at those locations. The target also acts as the filelist.xml resource
 * itself. This class writes image resources into the companion folder and records them in the
 * entries list, which subclasses also append to and read back. Subclasses decide how the page and
 * other resources are stored.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public abstract class HtmlFileTarget implements ResourceLink {
    protected String filesDirName;
    protected String fileName;
    protected String dirPath;
    protected List entries;
    
    /**
     * Example: "C:\out\Book.xlsx" becomes "C:/out/Book.htm", with dirPath "C:/out/", fileName
     * "Book.htm" and filesDirName "Book.files/". A path with no extension gets ".htm" appended,
     * and a path ending in "/" sets only dirPath. Old output is deleted before the empty entries
     * list is created.
     */
    HtmlFileTarget(String filePath) {
        if (filePath == null)
            throw new IllegalArgumentException("filePath must be initalized !");
        filePath = filePath.replace('\\', '/');
        int lastSlash = filePath.lastIndexOf('/');
        int lastDot = filePath.lastIndexOf(".");
        
        if (lastDot > lastSlash) {
            if(!(filePath.endsWith(".htm") || filePath.endsWith(".html")))
                filePath = filePath.substring(0, lastDot) + ".htm";
            this.dirPath = filePath.substring(0, lastSlash + 1);
            this.fileName = filePath.substring(lastSlash+1);
            // The folder name stops at the first dot, so "a.b.htm" gives "a.files/".
            int index = fileName.indexOf(".");
            this.filesDirName= fileName.substring(0, index) + ".files/";
        } else {
            if (filePath.endsWith("/")) {
                this.dirPath = filePath;
            } else {
                this.dirPath = filePath.substring(0, lastSlash + 1);
                this.fileName = filePath.substring(lastSlash + 1) + ".htm";
                this.filesDirName= filePath.substring(lastSlash + 1) + ".files/";
            }
        }
        deleteOldOutput();
        entries = new ArrayList();
    }
    
	/**
	 * If exists old output with duplicate file path, the files are to be
	 * removed.
	 */
	private void deleteOldOutput(){
		XFile file = new XFile(dirPath + fileName);
		if( file.exists())
			file.delete();
		XFile filesDir = new XFile(dirPath + filesDirName );

		if (filesDir.exists() ) {
			// Only the folder's direct children are deleted, and then the folder itself.
			XFile[] children = filesDir.listFiles();
			for (int i = 0; i < children .length; i++)
				children[i].delete();
			filesDir.delete();
		}
	}
	
	/**
	 * Set the given file path as html file path at first
	 * 
	 * @param filePath
	 *            the file path.
	 */
	public void setFilePath(String filePath) {
		// Only the part after the last slash is used; dirPath keeps its constructor value. Unlike
		// the constructor, the folder name here stops at the last dot: "x/report.csv" gives
		// "report.htm" and "report.files/".
		String name = filePath.replace('\\', '/');
		int index = name.lastIndexOf('/');

		if (index > -1) {
			name = name.substring(index + 1);
		}

		if (name != null) {
			int lastIndex = name.lastIndexOf('.');
			if (lastIndex > -1) {
				boolean htmlOrHtmFileType = name.endsWith(".htm")
						|| name.endsWith(".html");
				if (!htmlOrHtmFileType) {
					this.fileName = name.substring(0, lastIndex) + ".htm";
				} else {
					this.fileName = name;
				}
				this.filesDirName = name.substring(0, lastIndex) + ".files/";
			} else {
				this.fileName = name + ".htm";
				this.filesDirName = name + ".files/";
			}
			//Delete the duplicate files.
			deleteOldOutput();
		}
	}
	
	public String getHtmlFileName() {
		return fileName;
	}
	
	public String getFullPath() {
		return dirPath + fileName;
	}
	
	public String resolvePath(ResourceLink res) {
            // kind 5 is the html page itself
            if (res.getType() == KIND_SHEET)
                return dirPath;
            return dirPath + filesDirName + res.getName();
	}

	public String getFilesDirName() {
		return filesDirName;
	}
	
	/**
	 * The name is cut at its first dot, so "data.v2" gives "data.files/". Unlike setFilePath, this
	 * does not delete existing output.
	 */
	public void setFilesDirName(String dirName) {
		if (dirName.indexOf('.') > -1) {
			this.filesDirName = dirName.substring(0, dirName.indexOf('.')) + ".files/";
		} else {
			this.filesDirName = dirName + ".files/";
		}
	}
	
	/**
	 * The target itself is a type-2 resource named filelist.xml, which is the type FileListTarget
	 * checks for.
	 */
	public int getType() {
		return 2;
	}

	public String getName() {
		return "filelist.xml";
	}
	
	public void setType(int kind) {
		throw new IllegalStateException("Not support !");
	}
	
	public void setName(String name) {
		throw new IllegalStateException("Not support !");
	}
	
	boolean addEntry(ResourceLink res) throws IOException {
            // kind 0 is an image resource
            if (res.getType() == 0) {
                XFile inDir = new XFile(dirPath + getFilesDirName());
                if (!inDir.exists())
                    inDir.mkdirs();
                // The stream is closed in the finally block even if the write fails, and the entry
                // is recorded only after a successful write. Other kinds return false so that
                // subclasses can handle them.
                OutputStream out = XFUtil.getOutputStream(new XFile(dirPath + getFilesDirName() + res.getName()));
                try {
                    res.write(out);
                } finally {
                    out.close();
                }
                entries.add(res);
                return true;
            }
            return false;
	}
    
    public List getEntries() {
        return entries;
    }
	
	public void write(OutputStream out) throws IOException {
		throw new IOException("not support !");
	}
	
	public abstract void write(Writer out) throws IOException;
}
