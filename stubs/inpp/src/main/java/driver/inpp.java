/*
 * Stand-in for the template preprocessor the skin editor calls, which can't be had.
 * A template (for example main.css.in) names a value as @key@, where key is a key of one of the
 * property files given to the constructor (for example @style.header.value@, from
 * skins.properties_style_ext). mungeFile writes the template with every known @key@ replaced by its
 * value; text around it, and any @word@ that is no key, is copied as it is. Later files override
 * earlier ones.
 */
package driver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class inpp {

	private static final Pattern PLACEHOLDER = Pattern.compile("@([A-Za-z0-9_.\\-]+)@");

	private final Properties values = new Properties();

	/**
	 * Reads the property files now. A file that cannot be read is reported on standard error and
	 * adds no values.
	 */
	public inpp(Vector<String> configFiles) {
		for (String file : configFiles) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				System.err.println("inpp: cannot read " + file + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Writes targetFile from the template inputFile. When the template cannot be read, or the
	 * target cannot be written, this is reported on standard error and the target is left as it
	 * was.
	 */
	public void mungeFile(String inputFile, String targetFile) {
		String template;
		try {
			template = Files.readString(Path.of(inputFile), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			System.err.println("inpp: cannot read " + inputFile + ": " + e.getMessage());
			return;
		}
		Matcher m = PLACEHOLDER.matcher(template);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String value = values.getProperty(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(out);
		try {
			Files.writeString(Path.of(targetFile), out, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			System.err.println("inpp: cannot write " + targetFile + ": " + e.getMessage());
		}
	}
}
