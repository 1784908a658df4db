/*
 * Stand-in for the maker's graphical process modeler, which can't be had. The studio's GBMLauncher
 * starts it as "FlowBuilderMain <host> <port> <adminContext> file:<business process file>". It reads
 * the business process file (a zip: the BPML text in stercomm.bpml, the layout in stercomm.gpl),
 * reports it on standard output and, when there is a display, shows the BPML text in a window.
 */
package com.obbenor.woodstock.gbm.editor.jgo;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class FlowBuilderMain {

	public static void main(String[] args) throws IOException {
		if (args.length < 4 || !args[3].startsWith("file:")) {
			System.err.println("usage: FlowBuilderMain <host> <port> <adminContext> file:<business process file>");
			System.exit(2);
		}
		File file = new File(args[3].substring("file:".length()));
		System.out.println("Process modeler (stand-in) of http://" + args[0] + ":" + args[1] + "/" + args[2]);
		System.out.println("Opening " + file);
		String bpml = null;
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(file))) {
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				byte[] data = zin.readAllBytes();
				System.out.println("  " + e.getName() + ": " + data.length + " bytes");
				if (e.getName().equalsIgnoreCase("stercomm.bpml"))
					bpml = new String(data, StandardCharsets.UTF_8);
			}
		}
		if (bpml == null) {
			System.err.println(file + " holds no stercomm.bpml");
			System.exit(1);
		}
		System.out.println(bpml);
		if (GraphicsEnvironment.isHeadless())
			return;
		String text = bpml;
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Process Modeler (stand-in) - " + file.getName());
			JTextArea area = new JTextArea(text, 30, 90);
			area.setEditable(false);
			frame.add(new JScrollPane(area));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
