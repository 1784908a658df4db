/*
 * Runs the skin editor's jobs against the GIS server that PlainJvm started. It checks files on
 * both sides: the server's working copy under gisData and the local skin under installDir. All
 * tests share one download, done by the first test that needs it. Later edits, merges, deploys and
 * applied styles build up on the same local skin and server.
 */
package com.obbenor.mesa.tools.css;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.mesa.tools.css.action.MergeCSSAction;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapter;
import com.obbenor.mesa.tools.css.adapter.SkinServiceAdapterFactory;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.tools.css.model.GISStyleModel;
import com.obbenor.mesa.tools.css.resources.SkinEditHistory;
import com.obbenor.mesa.tools.css.utils.SkinBackupUtil;
import com.obbenor.mesa.tools.css.utils.ZipResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The skin editor's jobs on the stand-in GIS server: download, merge of edits, deploy, and
 * applying a saved style.
 */
class SkinJobsTest {

	/**
	 * Set only after every download step succeeded, so a failed download is tried again by the
	 * next test.
	 */
	private static boolean downloaded;
	private static String dir;
	private static File server;

	@BeforeAll
	static void setUp() throws Exception {
		PlainJvm.setUp();
		dir = PlainJvm.installDir.getPath() + "/";
		// The server's install folder inside its working copy, where its applications, properties
		// and backups live.
		server = new File(PlainJvm.gisData, "installDir");
	}

	/** The steps of the download job (DownloadCSSAction), once. */
	private static synchronized void download() throws Exception {
		if (downloaded)
			return;
		CSSEditorAppConfiguration config = CSSEditorAppConfiguration.getInstance();
		// The first load gives the pages and style values that the downloads below need.
		config.loadConfiguration();
		// the style values come with the first configuration, before the style sheets
		assertEquals("RGB(0,102,204)", style("linkColor").getValue());
		SkinServiceAdapter skinService = SkinServiceAdapterFactory.getInstance().getSkinServiceAdapter();
		// Backed up before anything is downloaded or deployed, so the server keeps its skin as it
		// was.
		skinService.backupSkin(false);
		// One preview per page, fetched by the page's war name into html/.
		for (Iterator iter = config.getGISPages().iterator(); iter.hasNext();)
			skinService.downloadSkinPreview(((GISPageModel) iter.next()).getWarName(), dir + "html/");
		skinService.downloadImages("", dir + "images/");
		skinService.downloadStyleSheets("", dir + "css/");
		// Runs on the style sheets just downloaded, before the first snapshot is taken.
		SkinBackupUtil.getInstance().mungeStyleSheet(config.getStylesheets());
		SkinBackupUtil.getInstance().saveSkinSnapshot();
		// Loaded again so the editable models see the downloaded files.
		config.loadConfiguration();
		downloaded = true;
	}

	private static GISStyleModel style(String name) {
		for (Iterator iter = CSSEditorAppConfiguration.getInstance().getEditableStyles().iterator(); iter.hasNext();) {
			GISStyleModel style = (GISStyleModel) iter.next();
			if (style.getName().equals(name))
				return style;
		}
		throw new AssertionError(name);
	}

	private static GISImageModel image(String fileName) {
		for (Iterator iter = CSSEditorAppConfiguration.getInstance().getEditableImages().iterator(); iter.hasNext();) {
			GISImageModel image = (GISImageModel) iter.next();
			// Editable image file names start with "/".
			if (image.getFileName().equals("/" + fileName))
				return image;
		}
		throw new AssertionError(fileName);
	}

	private static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	private static Properties properties(File file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	/** A one-colour GIF. */
	private static void gif(String file, int width, int height) {
		// An 8-bit image with a one-entry palette, so every pixel has that colour.
		ImageData data = new ImageData(width, height, 8, new PaletteData(new RGB[] { new RGB(200, 0, 0) }));
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		loader.save(file, SWT.IMAGE_GIF);
	}

	@Test
	void downloadBacksUpTheServerSkinAndFetchesPagesImagesAndStyleSheets() throws Exception {
		download();

		assertEquals(3, CSSEditorAppConfiguration.getInstance().getGISPages().size());
		for (String page : new String[] { "home", "login", "reports" })
			assertTrue(new File(dir + "html/" + page + ".html").isFile(), page);
		// Byte-identical to the reports application's copy on the server.
		assertArrayEquals(Files.readAllBytes(new File(server, "container/Applications/reports/images/chart.gif").toPath()),
				Files.readAllBytes(Path.of(dir + "images/chart.gif")));
		assertTrue(new File(dir + "css/portal.css.in").isFile());
		assertTrue(read(new File(dir + "css/portal.css")).contains("font-family: Verdana;"));
		// the server's skin as it was, in the server's backup folder
		assertTrue(new File(server, "mesa/data/skin/backup/images/logo.gif").isFile());
		assertTrue(new File(server, "mesa/data/skin/backup/css/portal.css.in").isFile());
		// background-image is an image style, not a colour
		assertEquals(GISStyleModel.TYPE_IMAGE, style("headerBanner").getType());
		assertEquals(GISStyleModel.TYPE_COLOR, style("pageBackground").getType());
		assertEquals("../images/banner.gif", style("headerBanner").getImageLocation());
	}

	@Test
	void mergeWritesTheEditsRegeneratesTheStyleSheetsAndTakesASnapshot() throws Exception {
		download();
		style("headerColor").setRGBValue(new RGB(255, 204, 0));
		style("bodyFont").setValue("Georgia");
		// The new images are written beside installDir, not inside it.
		String banner = PlainJvm.installDir.getParent() + "/banner2.gif";
		gif(banner, 300, 20);
		style("headerBanner").setImageLocation(banner);
		String logo = PlainJvm.installDir.getParent() + "/logo2.gif";
		gif(logo, 20, 10);
		image("logo.gif").setImageData(new ImageData(logo));

		new MergeCSSAction().run(null);

		String css = read(new File(dir + "css/portal.css"));
		// The banner's url is the absolute path exactly as it was given.
		assertTrue(css.contains(".header { color: RGB(255,204,0); background-image: url(" + banner + ");"), css);
		assertTrue(css.contains("font-family: Georgia;"), css);
		// The font edit reaches every generated sheet, not only portal.css.
		assertTrue(read(new File(dir + "css/reports.css")).contains("font-family: Georgia;"));
		// The 20-pixel logo replaced the downloaded one.
		assertEquals(20, new ImageData(dir + "images/logo.gif").width);
		// The snapshot's index is the suffix of every file saved for it in backupDir.
		int snapshot = SkinEditHistory.getInstance().getIndex();
		assertEquals("RGB(255,204,0)", properties(new File(PlainJvm.backupDir, "skins.properties_style_ext." + snapshot))
				.getProperty("style.headerColor.value"));
		assertTrue(new File(PlainJvm.backupDir, "images/logo.gif." + snapshot).isFile());
	}

	@Test
	void aStyleFileThatCannotBeReadIsNotWrittenOver() throws Exception {
		download();
		// The local style values file that the download fetched.
		Path values = Path.of(dir + "skins.properties_style_ext");
		// Kept so the file can be restored for the tests that follow.
		byte[] downloaded = Files.readAllBytes(values);
		// a value edited by hand with a Windows path: a backslash before "users" begins an
		// escape that is not one, and the file can't be read
		String edited = new String(downloaded, StandardCharsets.ISO_8859_1) + "style.logoImage.value=url(C:\\users\\logo.gif)\n";
		Files.writeString(values, edited, StandardCharsets.ISO_8859_1);
		try {
			// refreshStyleValue meets the unreadable file; the test then checks that the file was
			// left byte for byte.
			style("linkColor").refreshStyleValue();

			// ISO-8859-1 on both sides compares the exact bytes.
			assertEquals(edited, Files.readString(values, StandardCharsets.ISO_8859_1));
		} finally {
			Files.write(values, downloaded);
		}
	}

	@Test
	void deployUploadsTheStyleValuesAndImagesAndTheServerAppliesThem() throws Exception {
		download();
		style("tableHeader").setRGBValue(new RGB(1, 2, 3));
		String chart = PlainJvm.installDir.getParent() + "/chart2.gif";
		gif(chart, 16, 16);
		image("chart.gif").setImageData(new ImageData(chart));
		new MergeCSSAction().run(null);

		SkinServiceAdapter skinService = SkinServiceAdapterFactory.getInstance().getSkinServiceAdapter();
		// The merge changed only local files; deploy uploads them, and applyAllSkins lets the
		// server regenerate its sheets.
		skinService.deploySkin(false);
		skinService.applyAllSkins();

		assertEquals("RGB(1,2,3)", properties(new File(server, "properties/skins.properties_style_ext"))
				.getProperty("style.tableHeader.value"));
		// 16 is the width of the GIF made above.
		assertEquals(16, new ImageData(new File(server, "container/Applications/reports/images/chart.gif").getPath()).width);
		String css = read(new File(server, "container/Applications/reports/css/reports.css"));
		assertTrue(css.contains("th { background-color: RGB(1,2,3);"), css);
		// the next download keeps the backup of the skin as it was first
		skinService.backupSkin(false);
		// 32 is the chart's width on the server before this test replaced it.
		assertEquals(32, new ImageData(new File(server, "mesa/data/skin/backup/images/chart.gif").getPath()).width);
	}

	@Test
	void aSavedStyleIsUnpackedIntoTheSkinAndItsStyleSheetsRegenerated() throws Exception {
		download();
		// a saved style (.sty) as ZipResource.compress makes it: style.properties, css-<name>.zip
		// with the style values, image-<name>.zip with the images
		File saved = Files.createTempDirectory(PlainJvm.installDir.getParentFile().toPath(), "saved").toFile();
		File css = new File(saved, "css");
		File images = new File(saved, "images");
		File sty = new File(saved, "sty");
		css.mkdirs();
		images.mkdirs();
		sty.mkdirs();
		// Starts from the downloaded values and changes only linkColor, so the other styles stay
		// as they are.
		Properties values = properties(new File(dir + "skins.properties_style_ext"));
		values.setProperty("style.linkColor.value", "RGB(9,9,9)");
		try (FileOutputStream out = new FileOutputStream(new File(css, "skins.properties_style_ext"))) {
			values.store(out, null);
		}
		gif(images.getPath() + "/banner.gif", 40, 4);
		// The style name "sunset" picks the two inner archives below.
		Files.writeString(new File(sty, "style.properties").toPath(), "style.name=sunset\n");
		ZipResource.compress(css.getPath(), sty.getPath() + "/css-sunset.zip");
		ZipResource.compress(images.getPath(), sty.getPath() + "/image-sunset.zip");
		// The outer .sty archive holds the sty folder's three files.
		ZipResource.compress(sty.getPath(), saved.getPath() + "/sunset.sty");

		// the steps of LoadSavedStyleAction
		File applied = new File(saved, "appliedstyles/sunset.sty");
		// The target folder is named after the .sty file.
		applied.mkdirs();
		new ZipResource(saved.getPath() + "/sunset.sty").decompress(applied.getPath());
		String name = properties(new File(applied, "style.properties")).getProperty("style.name");
		// Style values unpack into the install folder's root, where skins.properties_style_ext
		// lives; images unpack into images.
		new ZipResource(applied + "/css-" + name + ".zip").decompress(dir);
		new ZipResource(applied + "/image-" + name + ".zip").decompress(dir + "images");
		// The same tail as the download steps: regenerate, take a snapshot, reload.
		SkinBackupUtil.getInstance().mungeStyleSheet(CSSEditorAppConfiguration.getInstance().getStylesheets());
		SkinBackupUtil.getInstance().saveSkinSnapshot();
		CSSEditorAppConfiguration.getInstance().loadConfiguration();
		// the next edit keeps what the style brought
		new MergeCSSAction().run(null);

		// RGB(9,9,9) and the 40-pixel banner come only from the saved style.
		assertTrue(read(new File(dir + "css/portal.css")).contains("a { color: RGB(9,9,9); }"));
		assertEquals(40, new ImageData(dir + "images/banner.gif").width);
		assertEquals("RGB(9,9,9)", style("linkColor").getValue());
	}

	@Test
	void anArchiveEntryLeadingOutOfTheTargetFolderIsNotUnpacked() throws Exception {
		File tmp = PlainJvm.installDir.getParentFile();
		File zip = new File(tmp, "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The leading "/../" would resolve to tmp, beside target, if the name were joined to
			// target as it is.
			out.putNextEntry(new ZipEntry("/../escaped.css"));
			out.write("x".getBytes());
		}
		File target = new File(tmp, "target");
		target.mkdirs();

		new ZipResource(zip.getPath()).decompress(target.getPath());

		// An escaped.css next to target would mean the entry left the target folder.
		assertFalse(new File(tmp, "escaped.css").exists());
	}
}
