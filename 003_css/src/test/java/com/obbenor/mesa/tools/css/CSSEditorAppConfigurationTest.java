/*
 * Each test binds a fresh table to the "gisPages" child of the shared application model. It then
 * drives the model through appModel.setValue and the table through setSelection. The configuration
 * is one instance for the whole JVM, so setup clears the current page and no test inherits
 * another's selection.
 */
package com.obbenor.mesa.tools.css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obbenor.mesa.tools.css.forms.GISPageListForm;
import com.obbenor.mesa.tools.css.model.GISPageModel;
import com.obbenor.mesa.ui.common.binding.BindingFactory;
import com.obbenor.mesa.ui.common.datamodel.DataModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The page list of the skin editor (GISPageListForm): a table bound to the "gisPages" child of the
 * application model.
 */
class CSSEditorAppConfigurationTest {

	private Shell shell;
	private TableViewer viewer;
	private DataModel appModel;
	private DataModel pageModel;

	/**
	 * Arguments come in pairs, name then description; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static List pages(String... namesAndDescriptions) {
		List pages = new ArrayList();
		for (int i = 0; i < namesAndDescriptions.length; i += 2) {
			GISPageModel page = new GISPageModel();
			page.setName(namesAndDescriptions[i]);
			page.setDescription(namesAndDescriptions[i + 1]);
			pages.add(page);
		}
		return pages;
	}

	@BeforeAll
	static void plugin() throws Exception {
		PlainJvm.setUp();
	}

	@BeforeEach
	void bind() {
		shell = new Shell(Display.getDefault());
		viewer = new TableViewer(shell, SWT.NONE);
		appModel = CSSEditorAppConfiguration.getInstance().getGISAppModel();
		pageModel = appModel.getChildModel("gisPages");
		pageModel.setBean(null);
		BindingFactory.getInstance().createTableViewerBinding(viewer, pageModel, new String[] { "description" });
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void theTableListsThePagesAndItsSelectionIsTheCurrentPage() {
		List pages = pages("home", "Home", "login", "Login");
		final List<Object> told = new ArrayList<>();
		// Records the current page each time PROP_BEAN fires.
		pageModel.addPropertyChangeListener("datamodel.bean", evt -> told.add(pageModel.getBean()));

		// The test runs on the UI thread, so the table is updated before setValue returns.
		appModel.setValue("gisPages", pages);

		Table table = viewer.getTable();
		assertEquals(2, pageModel.size());
		// getGISPages returns what the setter stored, which equals the list given.
		assertEquals(pages, CSSEditorAppConfiguration.getInstance().getGISPages());
		assertEquals("Home", table.getItem(0).getText());
		assertEquals("Login", table.getItem(1).getText());

		// A selection set in code fires the viewer's selection listener, which makes that page the
		// model's current page.
		viewer.setSelection(new StructuredSelection(pages.get(1)));
		assertSame(pages.get(1), pageModel.getBean());
		assertSame(pages.get(1), told.get(told.size() - 1));
	}

	@Test
	void loadingThePagesAgainKeepsTheCurrentPageByName() {
		List pages = pages("home", "Home", "login", "Login");
		appModel.setValue("gisPages", pages);
		// The current page is now "login".
		viewer.setSelection(new StructuredSelection(pages.get(1)));

		List reloaded = pages("login", "Sign in", "home", "Home");
		appModel.setValue("gisPages", reloaded);

		// The reloaded list holds new objects; the new "login" is found by its name, although it
		// moved to the first row.
		assertSame(reloaded.get(0), pageModel.getBean());
		assertSame(reloaded.get(0), ((IStructuredSelection) viewer.getSelection()).getFirstElement());
		assertEquals("Sign in", viewer.getTable().getItem(0).getText());
	}

	@Test
	void aClosedPageListNoLongerFollowsThePages() {
		// The second list sits on a shell disposed at once, so it has removed its model listener.
		// Setting pages and a current page must then reach only this test's table, without
		// throwing.
		appModel.setValue("gisPages", new ArrayList());
		Shell view = new Shell(Display.getDefault());
		new GISPageListForm(view);
		view.dispose();

		List pages = pages("home", "Home");
		appModel.setValue("gisPages", pages);
		pageModel.setBean(pages.get(0));

		// the list still open follows them
		assertEquals("Home", viewer.getTable().getItem(0).getText());
	}
}
