/*
 * Writes the sheet page and its companion resources to disk and produces the filelist.xml manifest
 * that names them. addEntry sends images to the superclass, writes the sheet page to the main file
 * and other named resources into the companion folder, and records non-page resources in the
 * shared entries list. write then lists those entries, and mode decides how resolvePath makes
 * resource paths relative.
 */
package com.tf.calc.view.filter.html.write;

import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileListTarget extends HtmlFileTarget {
	private int mode;

	public FileListTarget(int mode, String filePath) {
		super(filePath);
		this.mode = mode;
	}
	
	boolean addEntry(ResourceLink res) throws IOException {
        // an empty file list is not written
        if (res.getType() == 2 && (entries == null || entries.size() == 0))
            return true;

        // Images are handled by the superclass; only resources it declines reach the branches
        // below.
        if (super.addEntry(res))
            return true;

        XFile dir = null;
        XFile file = null;
        // The sheet page goes to the main file rather than the companion folder, and a non-sheet
        // resource with no name is refused with false.
        if (res.getType() == KIND_SHEET) {
            file = new XFile(dirPath + fileName);
        } else {
            String fname = res.getName();
            if (fname == null)
                return false;

            dir = new XFile(dirPath + filesDirName);
            if (!dir.exists())
                dir.mkdirs();

            file = new XFile(dirPath + filesDirName + res.getName());
        }

        try (Writer out = new OutputStreamWriter(XFUtil.getOutputStream(file), "utf-8")) {
            res.write(out);
            if (res.getType() != KIND_SHEET)
                entries.add(res);
            return true;
        } catch (IOException e) {
            file.delete();

            if (dir != null && (dir.list() == null
                        || dir.list().length == 0))
                dir.delete();
            throw e;
        }
    }
	
	/**
	 * The list sits inside the companion folder, so the main file is referenced one level up, e.g.
	 * "../Book.htm", while entries and filelist.xml itself are referenced by bare name.
	 */
	public void write(Writer out) throws IOException {
		if (entries == null || entries.size() == 0)
			throw new IOException("filelist is empty !");
		out.write("<xml xmlns:o=\"urn:schemas-microsoft-com:office:office\">\n");
		out.write(" <o:MainFile HRef=\"../" + fileName + "\"/>\n");
		for (int i = 0; i < entries.size(); i++) {
			ResourceLink linkRes = (ResourceLink) entries.get(i);
			out.write(" <o:File HRef=\"" + linkRes.getName() + "\"/>\n");
		}
		out.write(" <o:File HRef=\"" + getName() + "\"/>\n");
		out.write("</xml>");
	}
	
	public String resolvePath(ResourceLink res) {
            if (res.getType() == KIND_SHEET)
                return dirPath;
            // Mode 0 gives paths relative to the companion folder; any other mode adds the folder
            // name, e.g. "Book.files/image001.gif".
            if (mode == 0)
                return res.getName();
            return filesDirName + res.getName();
	}
}
