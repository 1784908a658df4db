/*
 * Pairs a colored caption label with a value shown either as a plain label or as a hyperlink, in
 * consecutive cells of the parent's grid. The constructor decides once, through isLink, which of
 * text or link to create; the other stays null, and getValue, setValue and setLink each act on the
 * one they need. Activating the link opens its current text as a URL in the workbench's external
 * browser.
 */
package com.obbenor.mesa.studio.editors.control;

import com.obbenor.mesa.studio.GisStudioPlugin;
import com.obbenor.mesa.studio.Messages;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Common display for label/field sets
 */

public class FormEntry {
	private static final String BLANK = "";
	private boolean isLink = false;
	private Label label = null;
	private Label text = null;
	protected Hyperlink link = null;
	/**
	 * Localized text shown by setValue and setLink in place of a null value.
	 */
	private String unavail = null;
	
	public FormEntry(final Composite parent, final FormToolkit toolkit, String labelText, String labelValue, boolean isLink) {
		unavail = Messages.getString("Unavailable");
		this.isLink = isLink;
		label = toolkit.createLabel(parent, labelText);
		label.setForeground(toolkit.getColors().getColor("org.eclipse.ui.forms.TITLE"));
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));

		// A null initial value shows as blank, unlike later null updates, which show the
		// unavailable text.
		if (labelValue != null) {
			if (isLink) {
				makeLink(parent, toolkit, labelValue);
			} else {
				text = toolkit.createLabel(parent, labelValue, SWT.SINGLE);
			}
		} else {
			if (isLink) {
				makeLink(parent, toolkit, BLANK);
			} else {
				text = toolkit.createLabel(parent, BLANK, SWT.SINGLE);
			}
		}
		// Only the widget that was created gets layout data, and the value cell fills
		// horizontally.
		if (isLink) {
			link.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		} else {
			text.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		}
	}
	public FormEntry(Composite parent, FormToolkit toolkit, String labelText, boolean isLink) {
		this(parent, toolkit, labelText, null, isLink);
	}
	
	private void makeLink(final Composite parent, final FormToolkit toolkit, String value) {
		// Create this link
		link = toolkit.createHyperlink(parent, value, SWT.NO_FOCUS);
		link.addHyperlinkListener(new IHyperlinkListener() {
			public void linkEntered(HyperlinkEvent e) {}
			public void linkExited(HyperlinkEvent e) {}
			public void linkActivated(HyperlinkEvent e) {
				// Open the URL in a browser
				IWebBrowser myBrowser = null;
				try	{
					myBrowser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
					// The URL is read from the link's current text, so setLink changes the target.
					// A malformed value throws, and the error is only logged.
					myBrowser.openURL(new URL(link.getText()));
				} catch (Throwable t) {
					GisStudioPlugin.logException(t);
				}
			}
		});
	}
	
	/**
	 * Reads whichever widget the constructor created.
	 */
	public String getValue() {
		String val = null;
		if (isLink) {
			val = link.getText();
		} else {
			val = text.getText();
		}
		return val;
	}
	/**
	 * Does nothing on a link entry, since text is null there.
	 */
	public void setValue(String value) {
		if (text != null) {
			text.setText((value != null) ? value : unavail);
		}
	}
	/**
	 * Does nothing on a plain entry, since link is null there.
	 */
	public void setLink(String value, boolean underlineLink) {
		if (link != null) {
			link.setText((value != null) ? value : unavail);
			link.setUnderlined(underlineLink);
		}
	}
}
