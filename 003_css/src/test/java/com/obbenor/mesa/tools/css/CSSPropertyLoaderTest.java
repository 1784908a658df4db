/*
 * Feeds property text to CSSPropertyLoader and checks the models it builds. The tests cover pages
 * linked to the images and style sheets they name, tolerance of unknown keys, substitution of the
 * install directory, and addProperties merging by name.
 */
package com.obbenor.mesa.tools.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbenor.mesa.tools.css.model.CSSModel;
import com.obbenor.mesa.tools.css.model.GISImageModel;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.tools.css.model.GISStyleModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Loaders share static state such as the install directory, so a test that changes it restores it.
 */
class CSSPropertyLoaderTest {

	// "login" comes first in the loader's page map and has no images of its own
	private static final String SKINS = String.join("\n",
			"page.home.description=Home",
			"page.home.location=home.html",
			"page.home.availableImages=logo,missing",
			"page.home.availableStyleSheets=main",
			"page.home.imageLocations=app/images,app2/images",
			"page.home.cssLocations=app/css",
			"page.login.description=Login",
			"page.login.availableStyleSheets=main",
			"image.logo.location=/x/images/logo.gif",
			"css.main.location=/x/css/main.css");

	@BeforeAll
	static void plugin() throws Exception {
		PlainJvm.setUp();
	}

	private static CSSPropertyLoader load(String properties) throws Exception {
		CSSPropertyLoader loader = new CSSPropertyLoader();
		// ISO-8859-1 is the encoding java.util.Properties uses for byte streams.
		loader.loadProperties(new ByteArrayInputStream(properties.getBytes(StandardCharsets.ISO_8859_1)));
		return loader;
	}

	private static GISPageModel page(CSSPropertyLoader loader, String name) {
		for (Iterator iter = loader.getPages().iterator(); iter.hasNext();) {
			GISPageModel page = (GISPageModel) iter.next();
			if (page.getName().equals(name))
				return page;
		}
		// The error message names the page that was not loaded.
		throw new AssertionError(name);
	}

	@Test
	void everyPageGetsTheModelsItNames() throws Exception {
		CSSPropertyLoader loader = load(SKINS);

		GISPageModel home = page(loader, "home");
		// names without a definition are dropped
		assertEquals(1, home.getAvailableImages().size());
		// From "/x/images/logo.gif" the image file name is "/logo.gif", with its slash; from
		// "/x/css/main.css" the style sheet name is "main.css".
		assertEquals("/logo.gif", ((GISImageModel) home.getAvailableImages().iterator().next()).getFileName());
		assertEquals("main.css", ((CSSModel) home.getAvailableStyleSheets().iterator().next()).getFileName());
		// Comma-separated locations become a list in their given order.
		assertEquals(Arrays.asList("app/images", "app2/images"), home.getImageLocations());
		assertEquals(List.of("app/css"), home.getCssLocations());

		GISPageModel login = page(loader, "login");
		assertEquals(0, login.getAvailableImages().size());
		// Both pages name "main", so their style sheet collections are equal.
		assertEquals(home.getAvailableStyleSheets(), login.getAvailableStyleSheets());
	}

	@Test
	void aKeyNamingNoFieldIsReportedAndTheRestLoads() throws Exception {
		// The unknown field "colour" on home must not stop the known keys of home, or the login
		// page, from loading.
		CSSPropertyLoader loader = load(SKINS + "\npage.home.colour=red\n");

		assertEquals("Home", page(loader, "home").getDescription());
		assertEquals(2, loader.getPages().size());
	}

	@Test
	void theInstallDirectoryIsPutInAsItIs() throws Exception {
		// the directory is shared by every loader
		new CSSPropertyLoader().setInstallDir("C:\\Program Files\\gis\\skin\\");
		try {
			// INSTALL_DIR is replaced by the directory text exactly, backslashes and trailing
			// separator kept, and the rest follows unchanged, so the separators end up mixed.
			assertEquals("C:\\Program Files\\gis\\skin\\html/home.html",
					page(load("page.home.location=INSTALL_DIRhtml/home.html"), "home").getLocation());
		} finally {
			// Restored to the value PlainJvm set, for the tests that run after this one.
			new CSSPropertyLoader().setInstallDir(PlainJvm.installDir.getPath() + "/");
		}
	}

	@Test
	void addedModelsReplaceThoseOfTheSameName() throws Exception {
		CSSPropertyLoader loader = load(SKINS + "\nstyle.hdr.description=Header\n");

		loader.addProperties(load(String.join("\n",
				"style.hdr.description=Banner",
				"image.logo.location=/y/images/logo.png",
				"css.main.location=/y/css/site.css")));

		// A second "hdr", "logo" and "main" replace the first ones instead of being added, and the
		// newer values win.
		assertEquals(1, loader.getStyles().size());
		assertEquals("Banner", ((GISStyleModel) loader.getStyles().iterator().next()).getDescription());
		assertEquals(1, loader.getImages().size());
		assertEquals("/logo.png", ((GISImageModel) loader.getImages().iterator().next()).getFileName());
		assertEquals(1, loader.getStyleSheets().size());
		assertEquals("site.css", ((CSSModel) loader.getStyleSheets().iterator().next()).getFileName());
	}
}
